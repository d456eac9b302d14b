package com.oracle.aia.npr.log;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Hands out the log4j logger of the NPR process extensions
 */
public class WSXLogger {

    private static final String LOGGER_NAME = "com.oracle.aia.npr";

    /**
     * Returns the logger that the callers keep
     * @return Logger
     */
    public static Logger initialize() {
        return LogManager.getLogger(LOGGER_NAME);
    }
}
