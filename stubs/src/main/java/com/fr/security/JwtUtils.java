/*
 * Stand-in for the maker's JWT helpers (com.fr.security.JwtUtils): HS256 JSON Web Tokens signed with the
 * JDK's HMAC-SHA256, with a given key (its UTF-8 bytes) or the workspace's own secret key.
 */
package com.fr.security;

import com.fr.json.JSONObject;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

public class JwtUtils {

    private static final String HEADER = "{\"alg\":\"HS256\",\"typ\":\"JWT\"}";

    /**
     * A token with the id and subject, expiring after ttlMillis (never if not positive), signed with the
     * workspace's secret key.
     */
    public static String createJWT(String id, String subject, long ttlMillis) {
        long now = System.currentTimeMillis();
        JSONObject claims = JSONObject.create().put("jti", id).put("sub", subject).put("iat", now / 1000L);
        if (ttlMillis > 0) {
            claims.put("exp", (now + ttlMillis) / 1000L);
        }
        String content = encode(HEADER.getBytes(StandardCharsets.UTF_8)) + "."
                + encode(claims.toString().getBytes(StandardCharsets.UTF_8));
        return content + "." + encode(sign(content, SecurityToolbox.secretKeyBytes()));
    }

    /**
     * The claims of a token signed with the workspace's secret key.
     *
     * @throws IllegalArgumentException if the token is malformed, wrongly signed or expired
     */
    public static JwtClaims parseJWT(String token) {
        return parse(token, SecurityToolbox.secretKeyBytes(), true);
    }

    /**
     * The claims of a token signed with the key.
     *
     * @throws IllegalArgumentException if the token is malformed, wrongly signed or expired
     */
    public static JwtClaims parseJWT(String token, String key) {
        return parse(token, keyBytes(key), true);
    }

    /**
     * True if the token is signed with the key and not expired, false if it is expired.
     *
     * @throws IllegalArgumentException if the token is malformed or wrongly signed
     */
    public static boolean checkJWTExpired(String token, String key) {
        JwtClaims claims = parse(token, keyBytes(key), false);
        return claims.getExpiration() == null || claims.getExpiration().getTime() > System.currentTimeMillis();
    }

    private static JwtClaims parse(String token, byte[] key, boolean rejectExpired) {
        if (token == null) {
            throw new IllegalArgumentException("JWT is null");
        }
        String[] parts = token.split("\\.", -1);
        if (parts.length != 3) {
            throw new IllegalArgumentException("JWT must have 3 parts");
        }
        JSONObject header = new JSONObject(decode(parts[0]));
        if (!"HS256".equals(header.optString("alg"))) {
            throw new IllegalArgumentException("Unsupported JWT algorithm: " + header.optString("alg"));
        }
        byte[] expected = sign(parts[0] + "." + parts[1], key);
        if (!MessageDigest.isEqual(expected, Base64.getUrlDecoder().decode(parts[2]))) {
            throw new IllegalArgumentException("JWT signature does not match");
        }
        JwtClaims claims = new JwtClaims(new JSONObject(decode(parts[1])));
        if (rejectExpired && claims.getExpiration() != null && claims.getExpiration().getTime() <= System.currentTimeMillis()) {
            throw new IllegalArgumentException("JWT expired at " + claims.getExpiration());
        }
        return claims;
    }

    private static byte[] keyBytes(String key) {
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException("JWT key is empty");
        }
        return key.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] sign(String content, byte[] key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(content.getBytes(StandardCharsets.US_ASCII));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String decode(String part) {
        return new String(Base64.getUrlDecoder().decode(part), StandardCharsets.UTF_8);
    }
}
