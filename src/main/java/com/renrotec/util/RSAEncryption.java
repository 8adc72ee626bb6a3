package com.renrotec.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts request credentials with the server's 1024-bit RSA public key (PKCS#1 padding, so at
 * most 117 bytes a call) and returns the ciphertext in Base64.
 */
public class RSAEncryption {
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCMXhTvJ8Ag0+swWSvsge+mCOvJ+SpeWZMY006UrdWxZWfAax/wGWfmgIG2Ft3uO4+s5Yd40hDYGRjzJ6nCbwKe+/FYLfnG1Zse/2MFuJZYG2ngpIRUX+T9gg9U06WG0tpe/R5M7BSWMLmsseMyAbRR+1Uh5ru+uZCQYYvUSp3XKwIDAQAB";

    public static String encrypt(String text) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
