/*
 * Stand-in for the maker's com.fr.detector.DetectorException: a status service server could not be reached
 * or did not answer as it should.
 */
package com.fr.detector;

public class DetectorException extends Exception {

    private static final long serialVersionUID = 1L;

    public DetectorException(String message) {
        super(message);
    }

    public DetectorException(String message, Throwable cause) {
        super(message, cause);
    }
}
