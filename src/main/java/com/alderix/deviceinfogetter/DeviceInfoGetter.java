/*
 * Collects app, device, locale, time zone, screen, carrier, CPU and storage details from Unity's
 * current activity and returns them as one JSON-style array string. Each value is read in its own
 * step, and most steps sit in try blocks that keep a default of 0 or an empty string when they
 * throw. Storage is measured by first checking that external storage is mounted, then reading byte
 * counts from StatFs through getters chosen by API level, and finally rounding to whole gigabytes.
 */
package com.alderix.deviceinfogetter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfoGetter extends UnityPlayerActivity 
{
	/**
	 * Needs UnityPlayer.currentActivity to be set before it is called, since every lookup goes
	 * through that context.
	 */
	public static String GetInfo()
	{
        Context context = UnityPlayer.currentActivity;

        String packageName = context.getPackageName();

        // These defaults are returned if the package lookup throws.
        int versionCode = 0;
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
            versionName = packageInfo.versionName;
        } catch (Exception e){}

        String platformVersion = Build.VERSION.RELEASE;

        String deviceModelName = Build.MODEL;
        
        Locale locale;
        try {
            locale = context.getResources().getConfiguration().locale;
        } catch (Exception e) {
            locale = Locale.getDefault();
        }

        // For example, English in the United States gives "en_US", and a locale with no country
        // gives "en_".
        String localeName = locale.getLanguage() + "_" + locale.getCountry();

        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        // Daylight time is checked at the current instant, so the short name matches the offset
        // now in force.
        boolean inDaylightTime = tz.inDaylightTime(now);

        String timezoneShortName = tz.getDisplayName(inDaylightTime, TimeZone.SHORT);//Display Short Name
        String timezoneFullName = tz.getID();	

        // The zero values stay if the window service is null or any step throws.
        int screenWidth = 0;
        int screenHeight = 0;
        double screenDensity = 0;
        try {
            WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null)
            {
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
                screenDensity = metrics.density;
            }
        } catch (Exception e){}
        // Locale.US keeps a dot as the decimal separator whatever the device language is, so a
        // density of 3.0 becomes "3.00".
        String screenDensityString = String.format(Locale.US, "%.2f", screenDensity);

        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrierName =tm.getNetworkOperatorName();
        if (carrierName.isEmpty())
        {
            carrierName = "NoCarrier";
        }

        // Clamped so that at least 1 is reported.
        int cpuCount = Math.max(Runtime.getRuntime().availableProcessors(), 1);
        
        long storageTotal = 0; //total storage
        long storageAvailable = 0; //available storage
        // If storage is not mounted, available stays 0 and converts to 0.
        try {
            if (externalStorageExists())
            {
                File externalDirectory = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(externalDirectory.getPath());
                storageAvailable = GetBloksAvailable(statFs);
            }
            storageAvailable = convertBytesToGB(storageAvailable);
        }catch(Exception e){};
        
        // Repeats the mount check and the StatFs lookup, this time for total size.
        try {
            if (externalStorageExists())
            {
                File externalDirectory = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(externalDirectory.getPath());
                storageTotal = GetBloksTotal(statFs);
            }
            storageTotal = convertBytesToGB(storageTotal);
        }catch(Exception e){};
        
        // The order is a fixed tag, package, version code, version name, OS release, model,
        // locale, short zone name, carrier, width, height, density, CPU count, total GB, available
        // GB and zone ID; numbers are left unquoted.
        String data = "[\"a2\",\"" + 
                      packageName   + "\"," + 
                      versionCode   + ",\"" +
                      versionName   + "\",\"" +
                      platformVersion           + "\",\"" + 
                      deviceModelName           + "\",\"" +  
                      localeName                + "\",\"" +  
                      timezoneShortName         + "\",\"" + 
                      carrierName    + "\"," +
                      screenWidth    + "," +
                      screenHeight   + ",\"" +
                      screenDensityString + "\"," +
                      cpuCount                  + "," + 
                      storageTotal              + "," +
                      storageAvailable          + ",\"" +
                      timezoneFullName          + "\"]";
        return data;
	}
	              
    /**
     * Only the fully mounted state counts, so a read-only mount returns false.
     */
    private static boolean externalStorageExists() 
    {
        final String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ;

    }

    //convert bytes into GB. 
    private static long convertBytesToGB(long bytes)
    {
        // Divides by 2^30 and rounds to the nearest whole number, so 1.5 GiB gives 2 and 0.4 GiB
        // gives 0.
        return Math.round(bytes/1073741824.0);
    }
    
    private static long GetBloksTotal(StatFs statFs)
    {
        long total = 0;
        // Below API 18 only the int getters exist, so each is cast to long before multiplying to
        // avoid int overflow.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 )
        {
            total =  (long)statFs.getBlockCount()  * (long)statFs.getBlockSize();
        }
        else
        {
            total =  statFs.getBlockCountLong() * statFs.getBlockSizeLong();
        }         
        return total; 
    }

    private static long GetBloksAvailable(StatFs statFs)
    {
        long available = 0;
        // Uses the same API-level split as the total, casting to long for the same reason.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 )
        {
            available =  (long)statFs.getAvailableBlocks() * (long)statFs.getBlockSize();
        }
        else
        {
            available =  statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        }
        return available; 
    }
}
