/*
 * Computes the MD5 digest of a string's default-charset bytes and returns it as 32 lowercase hex
 * characters, or null if MD5 is unavailable.
 */
package com.galdador.android.cps.twitter.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtility {

    // One way encode 
    static public String getMd5Hash(String InputString) {
        String md5 = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] messageDigest = digest.digest(InputString.getBytes());
            md5 = new BigInteger(1, messageDigest).toString(16);
            // BigInteger drops leading zero digits, so a digest whose first byte is 0x0a prints as
            // 31 characters and gets one "0" prepended.
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

}
