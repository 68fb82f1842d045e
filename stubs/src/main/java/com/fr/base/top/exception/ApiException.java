/*
 * Stand-in for the maker's market API error (com.fr.base.top.exception.ApiException): a call to the
 * maker's market API was refused, failed or could not be made.
 */
package com.fr.base.top.exception;

public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }
}
