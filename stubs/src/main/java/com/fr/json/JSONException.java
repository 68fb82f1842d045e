/*
 * Stand-in for the maker's JSON error (com.fr.json.JSONException): bad JSON text or a missing or
 * mistyped value.
 */
package com.fr.json;

public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}
