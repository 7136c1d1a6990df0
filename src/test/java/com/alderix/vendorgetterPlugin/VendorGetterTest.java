/*
 * Tests isStoreVersion: only the installer name com.android.vending counts as the store version,
 * while another installer or none does not. A lookup with no current Unity activity also counts as
 * the store version.
 */
package com.alderix.vendorgetterPlugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.Host;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VendorGetterTest {
    @Test
    public void onlyThePlayStoreInstallerIsTheStoreVersion() {
        Activity activity = Host.start();
        String app = activity.getPackageName();

        // The installer is changed on the same package between checks, so each assertion sees only
        // the latest setting.
        activity.getPackageManager().setInstallerPackageName(app, "com.android.vending");
        assertTrue(VendorGetter.isStoreVersion());

        activity.getPackageManager().setInstallerPackageName(app, "com.amazon.venezia");
        assertFalse(VendorGetter.isStoreVersion());

        activity.getPackageManager().setInstallerPackageName(app, null);
        assertFalse(VendorGetter.isStoreVersion());
    }

    @Test
    public void aFailedLookupCountsAsTheStoreVersion() {
        // With no current activity the lookup cannot proceed, and the result is expected to be
        // true.
        UnityPlayer.currentActivity = null;

        assertTrue(VendorGetter.isStoreVersion());
    }
}
