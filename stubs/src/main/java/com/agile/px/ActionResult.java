/*
 * Stand-in for the Agile PX API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.px;

/** What a process extension hands back to the server: a status (0: done) and a value or an exception. */
public class ActionResult {
    private final int status;
    private final Object object;

    public ActionResult(int status, Object object) {
        this.status = status;
        this.object = object;
    }

    public int getStatus() {
        return status;
    }

    public Object getObject() {
        return object;
    }
}
