/*
 * Lets a Unity game switch Android StrictMode on and off and trigger a violation on purpose.
 * turnOnStrictMode saves the original thread and VM policies in static fields on its first call,
 * then installs policies that detect everything. turnOffStrictMode puts those saved policies back,
 * so it expects turnOnStrictMode to have run first. generateDebugProblem does a heavy file write
 * through the current Unity activity, which the strict thread policy logs and flags with a screen
 * flash.
 */
package com.alderix.strictmode;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class UnityPlugin extends UnityPlayerActivity {
    private final static boolean DEVELOPER_MODE = true;

    /**
     * Makes sure only the first turnOnStrictMode call records the policies; a later capture would
     * save the strict ones, and turnOffStrictMode would then restore nothing useful.
     */
    static boolean initialized = false;
    static String logTag = "StrictMode";
    static StrictMode.ThreadPolicy initialPolicy;
    static StrictMode.VmPolicy initialVmPolicy;

    static void getInitialPolicies(){
        initialPolicy = StrictMode.getThreadPolicy();
        initialVmPolicy = StrictMode.getVmPolicy();
    }

    public static void turnOnStrictMode(){
        if (!initialized){
            initialized = true;
            getInitialPolicies();
        }

        // The thread policy applies only to the thread that calls this method, while the VM policy
        // below covers the whole process.
        StrictMode.ThreadPolicy.Builder threadBuilder = new StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyLog()
                .penaltyFlashScreen();

        StrictMode.setThreadPolicy(threadBuilder.build());

        StrictMode.VmPolicy.Builder vmBuilder = new StrictMode.VmPolicy.Builder()
                .detectAll()
                .penaltyLog();

        StrictMode.setVmPolicy(vmBuilder.build());

        Log.i(logTag, "Strict mode is enabled");
    }

    public static void turnOffStrictMode(){
        StrictMode.setThreadPolicy(initialPolicy);
        StrictMode.setVmPolicy(initialVmPolicy);

        Log.i(logTag, "Strict mode is disabled");
    }

    // Writes a large file on the calling thread so StrictMode reports disk access.
    public static void generateDebugProblem(){
        Context context = UnityPlayer.currentActivity;

        writeFileOnInternalStorage(context, "myfile", "123");
    }

    public static void writeFileOnInternalStorage(Context context, String sFileName, String sBody){
        Log.i(logTag, "Write file start");

        File dir = new File(context.getFilesDir(), "mydir");
        if(!dir.exists()){
            dir.mkdir();
        }

        FileWriter writer = null;
        try {
            File file = new File(dir, sFileName);
            writer = new FileWriter(file);

            // With the "123" body from generateDebugProblem, this writes 3,000,000 characters.
            for (int i = 0; i < 1000000; i++){
                writer.append(sBody);
            }
            writer.flush();
            writer.close();

            Log.i(logTag, "Write file end");
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) writer.close();
            } catch (IOException e) {}
        }
    }
}
