/*
 * Stand-in for the maker's logger (com.fr.log.FineLogger): error/warn/info/debug with a message, an
 * optional Throwable, or "{}" placeholders filled from arguments. Hands on to the relocated log4j.
 */
package com.fr.log;

import com.fr.third.apache.log4j.Level;
import com.fr.third.apache.log4j.Logger;

public class FineLogger {

    private final Logger logger;

    FineLogger(Logger logger) {
        this.logger = logger;
    }

    public void error(String message) {
        logger.log(Level.ERROR, message);
    }

    public void error(String message, Throwable e) {
        logger.log(Level.ERROR, message, e);
    }

    public void error(Throwable e, String message) {
        logger.log(Level.ERROR, message, e);
    }

    public void error(String format, Object... args) {
        log(Level.ERROR, format, args);
    }

    public void warn(String message) {
        logger.log(Level.WARN, message);
    }

    public void warn(String message, Throwable e) {
        logger.log(Level.WARN, message, e);
    }

    public void warn(String format, Object... args) {
        log(Level.WARN, format, args);
    }

    public void info(String message) {
        logger.log(Level.INFO, message);
    }

    public void info(String message, Throwable e) {
        logger.log(Level.INFO, message, e);
    }

    public void info(String format, Object... args) {
        log(Level.INFO, format, args);
    }

    public void debug(String message) {
        logger.log(Level.DEBUG, message);
    }

    public void debug(String message, Throwable e) {
        logger.log(Level.DEBUG, message, e);
    }

    public void debug(String format, Object... args) {
        log(Level.DEBUG, format, args);
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    private void log(Level level, String format, Object... args) {
        if (!logger.isEnabledFor(level)) {
            return;
        }
        Throwable thrown = null;
        int count = args == null ? 0 : args.length;
        if (count > 0 && args[count - 1] instanceof Throwable) {
            thrown = (Throwable) args[count - 1];
        }
        logger.log(level, format(format, args), thrown);
    }

    /**
     * Replaces each "{}" of the format, in order, with the next argument.
     */
    static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return format;
        }
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int argIndex = 0;
        int at;
        while (argIndex < args.length && (at = format.indexOf("{}", start)) >= 0) {
            sb.append(format, start, at).append(args[argIndex++]);
            start = at + 2;
        }
        sb.append(format.substring(start));
        return sb.toString();
    }
}
