/*
 * Computes a lowercase hex SHA-256 fingerprint of this app's own first signing certificate, which
 * it reads through the context's PackageManager. getSigningCertificateHash picks the API path by
 * SDK level and takes the first certificate it finds. It passes that certificate's bytes to
 * sha256Hex and returns null when none is found.
 */
package com.rallenex.telrorex.utils;

import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class PopularSong {

    /**
     * Supplies the package manager and package name used for the lookup.
     */
    public final ContextWrapper context;

    public PopularSong(ContextWrapper context) {
        this.context = context;
    }

    /**
     * A 32-byte digest gives 64 hex characters. "%02x" formats a Byte as unsigned, so -1 becomes
     * "ff" and 10 becomes "0a". Locale.US keeps the digits ASCII.
     */
    public static String sha256Hex(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] d = md.digest(data);
        StringBuilder sb = new StringBuilder(d.length * 2);
        for (byte b : d) sb.append(String.format(Locale.US, "%02x", b));
        return sb.toString();
    }

    @SuppressWarnings("deprecation")
    public final String getSigningCertificateHash()
            throws PackageManager.NameNotFoundException, NoSuchAlgorithmException {
        PackageManager pm = this.context.getPackageManager();

        // API 28 and up read SigningInfo. Older levels read the deprecated signatures field, whose
        // warning the method suppresses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Signature[] sigs;
            PackageInfo info = pm.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);

            SigningInfo signingInfo = info.signingInfo;
            if (signingInfo != null) {
                // With multiple signers it takes the current APK signers, otherwise the signing
                // certificate history list.
                if (signingInfo.hasMultipleSigners()) sigs = signingInfo.getApkContentsSigners();
                else sigs = signingInfo.getSigningCertificateHistory();

                // Use only the first signer
                if (sigs != null && sigs.length != 0) return sha256Hex(sigs[0].toByteArray());
            }
        } else {
            PackageInfo info = pm.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] sigs = info.signatures;
            if (sigs != null && sigs.length != 0) {
                // Use only the first signature
                Signature signature = sigs[0];
                return sha256Hex(signature.toByteArray());
            }
        }
        // Reached when signing info is absent or the array is empty, so callers must handle null.
        // A NameNotFoundException from getPackageInfo propagates instead.
        return null;
    }
}
