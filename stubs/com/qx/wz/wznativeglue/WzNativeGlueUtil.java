package com.qx.wz.wznativeglue;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/*
 * Stand-in for the positioning SDK's native signing library, which is not in the project. It
 * "loads" always and signs with HMAC-SHA256 keyed by the secret over the path, the parameters in
 * key order, the timestamp and the key (hex); it is not the vendor's signature.
 */
public final class WzNativeGlueUtil {

    private WzNativeGlueUtil() {
    }

    public static String getVersion() {
        return "stand-in-1.0";
    }

    public static boolean isLibLoadedSuccess() {
        return true;
    }

    public static String buildSignature(String path, Map<String, String> params, String timestamp, String key,
                                        String secret) {
        StringBuilder text = new StringBuilder(path);
        if (params != null) {
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                text.append('&').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        text.append('&').append(timestamp).append('&').append(key);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
