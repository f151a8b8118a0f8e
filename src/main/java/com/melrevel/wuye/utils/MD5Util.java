package com.melrevel.wuye.utils;

import java.security.MessageDigest;

/**
 * MD5 of the passwords sent to the server, as 32 lower-case hex digits.
 */
public class MD5Util {

    public static String encode(String plain) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(plain.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
