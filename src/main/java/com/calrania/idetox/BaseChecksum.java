/*
 * Requests a whole-APK Merkle-root SHA-256 checksum of the app's own package and reports the
 * outcome to Unity as JSON. Every path ends in SendResult: code 0 with hex checksums, 1 when the
 * platform is too old, or 2 with error text. The success and null-list cases arrive later, from
 * the listener.
 */
package com.calrania.idetox;

import android.content.Context;
import android.content.pm.ApkChecksum;
import android.content.pm.Checksum;
import android.content.pm.PackageManager;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.security.cert.CertificateEncodingException;
import java.util.List;

public class BaseChecksum {
    static void SendResult(int type, String value) {
        Result result = new Result();
        result.resultType = type;
        result.value = value;

        UnityPlayer.UnitySendMessage("IDetox", "AndroidChecksumResult", result.ToJSON());
    }
    public static void requestChecksums(Context context) {
        // PackageManager.requestChecksums exists only from Android 12 (API 31), so older devices
        // get code 1 with an empty value.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            SendResult(1,"");
            return;
        }

        String appPackageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        try {
            // false leaves split APKs out; this call returns before the listener reports anything.
            packageManager.requestChecksums(appPackageName, false, Checksum.TYPE_WHOLE_MERKLE_ROOT_4K_SHA256, PackageManager.TRUST_ALL, new PackageManager.OnChecksumsReadyListener() {
                @Override
                public void onChecksumsReady(List<ApkChecksum> resultList) {
                    if(resultList != null) {
                        String values = "";
                        for (ApkChecksum c : resultList) {
                            // Digests from all returned entries are joined with no separator.
                            values += bytesToHex(c.getValue());
                        }
                        SendResult(0, values);
                    } else
                        SendResult(2, "List null");
                }
            });
        } catch (CertificateEncodingException e) {
            SendResult(2,"CertificateEncodingException - " + e.getMessage());
        } catch (PackageManager.NameNotFoundException e) {
            SendResult(2,"NameNotFoundException - " + e.getMessage());
        }
    }
    private static String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        // Each byte becomes two upper-case hex digits, read as unsigned: {0x0A, -1} gives "0AFF".
        for (byte b : bytes) {
            hexString.append(String.format("%02X", b));
        }
        return hexString.toString();
    }
    static class Result{
        public int resultType;
        public String value;

        public String ToJSON() {
            return "{\"resultType\":" + resultType + ", \"value\":\"" + value + "\"}";
        }
    }
}
