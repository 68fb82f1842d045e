/*
 * Part of the stand-in for the maker's JWT helpers (com.fr.security.JwtUtils): the claims of a checked token.
 */
package com.fr.security;

import com.fr.json.JSONObject;

import java.util.Date;

public class JwtClaims {

    private final JSONObject claims;

    JwtClaims(JSONObject claims) {
        this.claims = claims;
    }

    /**
     * The "jti" claim (the token's id); null if absent.
     */
    public String getId() {
        return claims.has("jti") ? claims.optString("jti") : null;
    }

    /**
     * The "sub" claim; null if absent.
     */
    public String getSubject() {
        return claims.has("sub") ? claims.optString("sub") : null;
    }

    /**
     * The "exp" claim (seconds since the epoch) as a date; null if absent.
     */
    public Date getExpiration() {
        return claims.has("exp") ? new Date(claims.optLong("exp") * 1000L) : null;
    }
}
