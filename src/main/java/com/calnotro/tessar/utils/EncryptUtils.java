package com.calnotro.tessar.utils;

import android.util.Base64;

import com.calnotro.tessar.log.LogPrint;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what is posted to the collection server: AES/ECB with PKCS7 padding (PKCS5Padding is
 * the same for AES's 16-byte blocks), as NetUtils announces in Encrypt-Type, sent as Base64 text.
 */
public class EncryptUtils {
    private static final String TAG = "EncryptUtils";
    private static final String AES_KEY = "tessar#collector";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * Any failure gives "", which the server rejects.
     */
    public static String AESEncrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            LogPrint.Error_Print(TAG, "AESEncrypt: " + e);
            return "";
        }
    }
}
