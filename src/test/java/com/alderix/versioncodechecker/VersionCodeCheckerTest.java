/*
 * Tests the version-code plug-in and the version-check screen. getVersionCode is expected to
 * return the installed APK's code, or 1 once the package is removed. The screen test captures
 * output, runs the screen once and reads from its NameNotFoundException line which package it
 * looks up. It then installs that package with this build's application info and runs the screen
 * again to see the version printed.
 */
package com.alderix.versioncodechecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.unity3d.player.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class VersionCodeCheckerTest {
    @Test
    public void versionCodeIsReadFromTheInstalledApk() {
        Host.start();

        assertEquals(755014402, UnityPlugin.getVersionCode());
    }

    @Test
    public void versionCodeFallsBackToOneWhenTheAppIsNotFound() {
        Activity activity = Host.start();
        shadowOf(activity.getPackageManager()).removePackage(activity.getPackageName());

        assertEquals(1, UnityPlugin.getVersionCode());
    }

    @Test
    public void screenPrintsTheNamedPackagesVersionOrItsNotFoundLine() throws Exception {
        Activity activity = Host.start();
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Both streams go into one buffer, since the screen's lines may go to either; the finally
        // block restores them, so later output still appears.
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(printed, true));
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // The first run, with the named package absent, prints this line.
            assertTrue(printed.toString().contains("[VERSION_CHECK] kupa"));

            // The screen names another package: install it, with this build's APK as its file.
            Matcher named = Pattern.compile("NameNotFoundException: (\\S+)").matcher(printed.toString());
            assertTrue(named.find());
            PackageInfo info = new PackageInfo();
            info.packageName = named.group(1);
            info.applicationInfo = activity.getApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(activity.getPackageManager()).installPackage(info);
            // Cleared so that the next assertion sees only the second run's output.
            printed.reset();

            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(printed.toString().contains("[VERSION_CHECK] VersionCode : 755014402, VersionName : 1.44.02"));
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
    }
}
