/*
 * Stand-in for the Agile API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.api;

import java.util.ArrayList;
import java.util.List;

/** An error of the Agile server; its root causes are the chain of causes it was given. */
public class APIException extends Exception {
    public APIException(Integer errorCode, Throwable rootCause, String message) {
        super(message, rootCause);
    }

    public Throwable[] getRootCauses() {
        List<Throwable> causes = new ArrayList<Throwable>();
        for (Throwable cause = getCause(); cause != null; cause = cause.getCause()) {
            causes.add(cause);
        }
        return causes.toArray(new Throwable[0]);
    }
}
