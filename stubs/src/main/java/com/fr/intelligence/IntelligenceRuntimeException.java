/*
 * Stand-in for the maker's coded runtime exception (com.fr.intelligence): an error that carries the error code
 * the platform answers with.
 */
package com.fr.intelligence;

public abstract class IntelligenceRuntimeException extends RuntimeException {

    public IntelligenceRuntimeException() {
        super();
    }

    public IntelligenceRuntimeException(String message) {
        super(message);
    }

    public IntelligenceRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public IntelligenceRuntimeException(Throwable cause) {
        super(cause);
    }

    /**
     * The code the platform answers with for this error.
     */
    public abstract String errorCode();
}
