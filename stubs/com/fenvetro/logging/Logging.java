// Stand-in for the maker's com.fenvetro.logging.Logging: hands on to java.util.logging.
package com.fenvetro.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class Logging {
    private final Logger logger;

    private Logging(Logger logger) {
        this.logger = logger;
    }

    public static Logging getLogging(Class<?> type) {
        return new Logging(Logger.getLogger(type.getName()));
    }

    public void info(String message) {
        logger.info(message);
    }

    public void warn(String message) {
        logger.warning(message);
    }

    public void warn(String message, Throwable thrown) {
        logger.log(Level.WARNING, message, thrown);
    }

    public void debug(String message) {
        logger.fine(message);
    }

    public boolean debugEnabled() {
        return logger.isLoggable(Level.FINE);
    }
}
