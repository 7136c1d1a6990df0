// Stand-in for the device's part that Robolectric 4.18.1 lacks: its package manager does not answer
// PackageManager.requestChecksums. This Robolectric shadow answers it with the SHA-256 of the whole
// installed APK (the file at publicSourceDir), and raises NameNotFoundException for a package that
// it does not know, as Android does. Registered in robolectric.properties for tests and the example.
package com.alderix.host;

import android.app.ApplicationPackageManager;
import android.content.pm.ApkChecksum;
import android.content.pm.Checksum;
import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.List;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ChecksumPackageManager extends ShadowApplicationPackageManager {
    @Implementation(minSdk = 31)
    protected void requestChecksums(String packageName, boolean includeSplits, int required,
                                    List<Certificate> trustedInstallers,
                                    PackageManager.OnChecksumsReadyListener onChecksumsReadyListener)
            throws PackageManager.NameNotFoundException {
        String apk = getApplicationInfo(packageName, 0).publicSourceDir;
        try {
            byte[] sha256 = MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(Paths.get(apk)));
            onChecksumsReadyListener.onChecksumsReady(
                    Collections.singletonList(new ApkChecksum(null, Checksum.TYPE_WHOLE_SHA256, sha256)));
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException("Cannot read " + apk, e);
        }
    }
}
