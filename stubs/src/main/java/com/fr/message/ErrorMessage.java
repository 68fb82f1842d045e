/*
 * Stand-in for the maker's error record (com.fr.message.ErrorMessage): an error of the platform with its text
 * and the stack trace of its cause, as a @Track method returns it for the records.
 */
package com.fr.message;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorMessage {

    private final String message;
    private final String stackTrace;

    private ErrorMessage(String message, String stackTrace) {
        this.message = message;
        this.stackTrace = stackTrace;
    }

    public static ErrorMessage build(String message, Throwable throwable) {
        String trace = "";
        if (throwable != null) {
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            trace = writer.toString();
        }
        return new ErrorMessage(message, trace);
    }

    public String getMessage() {
        return message;
    }

    public String getStackTrace() {
        return stackTrace;
    }
}
