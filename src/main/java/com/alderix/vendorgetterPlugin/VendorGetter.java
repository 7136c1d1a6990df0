/*
 * Reports whether the app was installed by the Play Store, judged by the installer package name
 * recorded for the current Unity activity's package.
 */
package com.alderix.vendorgetterPlugin;

import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class VendorGetter {
    public static boolean isStoreVersion() {
        try {
            final String installer = UnityPlayer.currentActivity.getPackageManager().getInstallerPackageName(UnityPlayer.currentActivity.getPackageName());
			Log.i("StoreInfo", "package: " + installer);

            // A null installer name counts as a mismatch.
            return TextUtils.equals(installer, "com.android.vending");
        } catch (Throwable e) {
            Log.i("StoreInfo", "error " + e.getMessage());
            // Any error makes the check report a store install.
            return true;
        }
    }
}
