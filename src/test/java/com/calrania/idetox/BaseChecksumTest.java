/*
 * Tests the checksum request. With the package installed, Unity gets one
 * IDetox.AndroidChecksumResult message with resultType 0 and the APK's SHA-256 in upper-case hex.
 * With the package removed, the message has resultType 2 and the exception's name followed by the
 * package name.
 */
package com.calrania.idetox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.unity3d.player.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseChecksumTest {
    @Test
    public void theApksChecksumReachesUnityAsHex() throws Exception {
        Activity activity = Host.start();
        byte[] apk = Files.readAllBytes(Paths.get(activity.getApplicationInfo().publicSourceDir));
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) {
            // %02X gives two upper-case hex digits per byte, with a leading zero, so a byte 0x0A
            // appears as 0A and the whole string is 64 characters long.
            hex.append(String.format("%02X", b));
        }

        BaseChecksum.requestChecksums(activity);

        assertEquals(Arrays.asList("IDetox.AndroidChecksumResult({\"resultType\":0, \"value\":\"" + hex + "\"})"),
                Host.unityMessages());
    }

    @Test
    public void aPackageThatAndroidDoesNotKnowGivesItsExceptionsName() {
        Activity activity = Host.start();
        shadowOf(activity.getPackageManager()).removePackage(activity.getPackageName());

        BaseChecksum.requestChecksums(activity);

        assertEquals(Arrays.asList("IDetox.AndroidChecksumResult({\"resultType\":2, \"value\":\"NameNotFoundException - "
                + activity.getPackageName() + "\"})"), Host.unityMessages());
    }
}
