/*
 * Stand-in for the Agile PLM server, a host program that is not rebuilt here: a plain
 * in-memory server filled from a data file (see stubs/sample-data.properties).
 */
package standin.agile;

import com.agile.api.APIException;
import com.agile.api.IAgileList;
import com.agile.api.ICell;

/** The cell of a row for one attribute. */
public class Cell implements ICell {
    private final Row row;
    private final Attribute attribute;

    Cell(Row row, Attribute attribute) {
        this.row = row;
        this.attribute = attribute;
    }

    public Object getId() {
        return attribute.id;
    }

    public String getName() {
        return attribute.getName();
    }

    public boolean isReadOnly() {
        return attribute.readOnly;
    }

    public void setValue(Object value) throws APIException {
        row.setValue(attribute.id, value);
    }

    public IAgileList getAvailableValues() {
        return attribute.getAvailableValues();
    }

    @Override
    public String toString() {
        return String.valueOf(row.getValue(attribute.id));
    }
}
