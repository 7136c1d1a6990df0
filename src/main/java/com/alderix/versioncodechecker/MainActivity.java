/*
 * Logs the version code and version name of one hard-coded installed package by finding its APK
 * path and reading that archive's package info, and prints a tagged message if the package is not
 * installed.
 */
package com.alderix.versioncodechecker;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PackageManager pm = this.getPackageManager();
        PackageInfo info = null;
        try{
            // getApplicationInfo throws NameNotFoundException when the package is absent;
            // otherwise its publicSourceDir gives the APK path, which is parsed with no flags.
            info = pm.getPackageArchiveInfo(pm.getApplicationInfo("com.thunderbull_entertainment.fastcarrace", 0).publicSourceDir,0);
            System.out.println("[VERSION_CHECK] VersionCode : " + info.versionCode + ", VersionName : " + info.versionName);
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            System.out.println("[VERSION_CHECK] kupa " );
        }
    

        }
       
}
