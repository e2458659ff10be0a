/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex, 32 characters for the 16-byte
 * digest, or an empty string if MD5 or UTF-8 is unavailable; a null argument throws
 * NullPointerException.
 */
package com.branevia.ipbroadcast.channels.websocket;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Tool {
    public static String getMD5(String str){
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes("UTF-8"));

            byte [] byteArray=digest.digest();

            StringBuilder md5= new StringBuilder();

            for(byte b:byteArray){
                // Masking turns the signed byte into 0..255, e.g. -1 becomes 255 ("ff"); values
                // under 16 give a single hex digit, so 10 is padded to "0a" to keep two characters
                // per byte.
                int temp = b & 0xff;
                if(Integer.toHexString(temp).length()==1){
                    md5.append("0").append(Integer.toHexString(temp));
                }else{
                    md5.append(Integer.toHexString(temp));
                }
            }
            return md5.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
