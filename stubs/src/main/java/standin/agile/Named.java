/*
 * Stand-in for the Agile PLM server, a host program that is not rebuilt here: a plain
 * in-memory server filled from a data file (see stubs/sample-data.properties).
 */
package standin.agile;

import com.agile.api.IAutoNumber;
import com.agile.api.IProperty;
import com.agile.api.IStatus;
import com.agile.api.IUnit;
import com.agile.api.IWorkflow;

/** A named thing of the server: a property, an autonumber source, a workflow, a status, a unit. */
public class Named implements IProperty, IAutoNumber, IWorkflow, IStatus, IUnit {
    private final String name;
    private final Object value;

    public Named(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
