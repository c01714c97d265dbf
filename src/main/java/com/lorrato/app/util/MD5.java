/*
 * Request signing. md5 hashes UTF-8 text into lowercase hex. getSignature covers a timestamp plus
 * a secret, while getSignatureByValue covers form parameters sorted by name plus a secret.
 */
package com.lorrato.app.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名
 */
public class MD5 {

    /**
     * 32位小写md5
     */
    private static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // UTF-8 bytes give the same digest for non-ASCII text on any device.
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff maps the signed byte into 0..255, so -1 prints as "ff". %02x pads to
                // two digits, giving 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // These checked exceptions are rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * json接口的签名：md5(时间戳 + secret)
     */
    public static String getSignature(String timeStamp, String secret) {
        return md5(timeStamp + secret);
    }

    /**
     * 表单接口的签名：参数按名称排序拼成"k1=v1&k2=v2"，末尾加secret后md5
     */
    public static String getSignatureByValue(Map<String, String> params, String secret) throws IOException {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in natural String order, so {"b":"2","a":"1"} becomes "a=1&b=2"
        // whatever the input map's order.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        // The secret is appended with no separator, as in "a=1&b=2" followed directly by the
        // secret.
        sb.append(secret);
        return md5(sb.toString());
    }
}
