/*
 * Tests the strict-mode plug-in. Turning it on changes both the thread and the VM policy, a second
 * on keeps the policies saved by the first, and off restores the policies from before. Policies
 * are compared through their toString output.
 */
package com.alderix.strictmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.StrictMode;

import com.unity3d.player.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {
    @Test
    public void strictModeOnDetectsAllAndOffRestoresTheFirstSavedPolicies() {
        // Saved before any plug-in call, so that off is checked against the policies as they were
        // at the start.
        String thread = StrictMode.getThreadPolicy().toString();
        String vm = StrictMode.getVmPolicy().toString();

        UnityPlugin.turnOnStrictMode();
        String strictThread = StrictMode.getThreadPolicy().toString();
        assertNotEquals(thread, strictThread);
        assertNotEquals(vm, StrictMode.getVmPolicy().toString());

        // A second "on" must not save the strict policies over the first ones.
        UnityPlugin.turnOnStrictMode();
        assertEquals(strictThread, StrictMode.getThreadPolicy().toString());
        UnityPlugin.turnOffStrictMode();
        assertEquals(thread, StrictMode.getThreadPolicy().toString());
        assertEquals(vm, StrictMode.getVmPolicy().toString());
    }

    @Test
    public void debugProblemWritesTheFileThroughTheUnityActivity() {
        // Host.start supplies the activity whose files directory the debug problem writes into;
        // the expected size is 3,000,000 bytes.
        File file = new File(Host.start().getFilesDir(), "mydir/myfile");

        UnityPlugin.generateDebugProblem();

        assertEquals(3000000, file.length());
    }
}
