/*
 * Builds signature headers for a request. They hold the current time in seconds, a random UUID
 * with its dashes removed as the nonce, and a lowercase hex SHA-256 of timestamp, nonce and a
 * fixed key joined by "&". A fresh nonce per call makes each header set differ even within the
 * same second.
 */
package com.pelnelix.ventures.tools.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;

/**
 * 请求签名头：timestamp（秒）、nonce 与 sign = SHA-256("timestamp&nonce&SIGN_KEY") 的十六进制
 */
public class TMEncryptBean {
    private static final String SIGN_KEY = "tm_app_sign_key";

    public HashMap<String, String> getEncryptHeader() {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Removing the four dashes leaves 32 hex characters.
        String nonce = UUID.randomUUID().toString().replace("-", "");
        HashMap<String, String> header = new HashMap<>();
        header.put("timestamp", timestamp);
        header.put("nonce", nonce);
        header.put("sign", sha256(timestamp + "&" + nonce + "&" + SIGN_KEY));
        return header;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x writes each byte as two lowercase hex digits, treating negative bytes as
                // unsigned, so the 32-byte digest becomes 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
