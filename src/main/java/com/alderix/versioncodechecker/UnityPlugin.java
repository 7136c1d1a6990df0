/*
 * Gives Unity scripts the app's versionCode, read by parsing the APK file at the application's
 * publicSourceDir rather than from the installed package record.
 */
package com.alderix.versioncodechecker;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public  class UnityPlugin extends UnityPlayerActivity
{
    public  static int getVersionCode()
    {
        PackageManager manager = UnityPlayer.currentActivity.getPackageManager();
        try {
            // Read the version from the installed APK file itself.
            PackageInfo info = manager.getPackageArchiveInfo(manager.getApplicationInfo(UnityPlayer.currentActivity.getApplicationContext().getPackageName(), 0).publicSourceDir, 0);

            System.out.println("[VERSION_CHECK] VersionCode : " + info.versionCode + ", VersionName : " + info.versionName);

            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            System.out.println("[VERSION_CHECK] Could not get valid app version ");
        }

        // Reached only when the package name cannot be resolved; the error is printed to standard
        // output and the method falls back to 1.
        return 1;
    }
}
