/*
 * Turns text into a 16-character lowercase digest: the input loses every hyphen and its outer
 * whitespace, is hashed with SHA-256 or MD5, and the hash bits are mapped onto a 62-symbol
 * alphabet. generateUnique16CharString adds a process-wide record of the results it has handed
 * out, so it does not hand out the same digest twice.
 */
package com.meldelor.admodule.control.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class HashUtils {
    /**
     * Maps each final input, including any appended timestamps, to the digest issued for it; it
     * lasts for the life of the process and gains one entry per call.
     */
    private static HashMap<String, String> uniqueStringsMap = new HashMap<>();
    private static final char[] BASE62 =
        "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
    
    public static String generateUnique16CharString(String input) throws NoSuchAlgorithmException {
        String uniqueString = hashAndEncode(input);

        // 已存在相同结果时，追加时间戳重新计算
        while (uniqueStringsMap.containsValue(uniqueString)) {
            input += System.nanoTime();
            uniqueString = hashAndEncode(input);
        }

        uniqueStringsMap.put(input, uniqueString);
        return uniqueString;
    }

    public static String hashAndEncode(String text) {
        // Null or empty text returns a fixed placeholder without hashing.
        if(TextUtils.isEmpty(text)){
            return "unkown";
        }

        // Hyphens are removed before hashing, so "a-b" and "ab" give the same digest.
        text = text.replace("-","");
        text=text.trim();
        String encoded = text;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(text.getBytes());
            // The 32 hash bytes encode to 43 characters. Only the first 16 are kept, and
            // lowercasing merges the upper- and lower-case letters.
            encoded = base62Encode(hash).substring(0, 16).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
        }
        // If the algorithm lookup fails, the cleaned input text is returned unhashed.
        return encoded;
    }

    public static String getMd5Str(String text) {
        if(TextUtils.isEmpty(text)){
            return "unkown";
        }

        text = text.replace("-", "");
        text = text.trim();
        String encoded = text;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes());
            // The 16 MD5 bytes give 22 encoded characters, and the first 16 are kept.
            encoded = base62Encode(hash).substring(0, 16).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
        }
        return encoded;
    }

    /**
     * Reads the bytes as a bit stream six bits at a time. Values 62 and 63 wrap to 0 and 1, so the
     * output cannot be decoded back. Any leftover bits are padded with zeros on the right. For
     * example, byte 0xFF gives sextet 63, which is written as '1', and its last two bits become
     * 110000, which is 48 and is written as 'm'.
     */
    private static String base62Encode(byte[] data) {
        StringBuilder sb = new StringBuilder();
        int buffer = 0;
        int bitsLeft = 0;
        for (byte b : data) {
            // Only the low 6 + bitsLeft bits are ever read, so the high bits that shift out of the
            // int do not matter.
            buffer = (buffer << 8) | (b & 0xff);
            bitsLeft += 8;
            while (bitsLeft >= 6) {
                bitsLeft -= 6;
                int index = (buffer >> bitsLeft) & 0x3f;
                sb.append(BASE62[index >= 62 ? index % 62 : index]);
            }
        }
        if (bitsLeft > 0) {
            int index = (buffer << (6 - bitsLeft)) & 0x3f;
            sb.append(BASE62[index >= 62 ? index % 62 : index]);
        }
        return sb.toString();
    }
}
