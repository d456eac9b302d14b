/*
 * Stand-in for the Agile PLM server, a host program that is not rebuilt here: a plain
 * in-memory server filled from a data file (see stubs/sample-data.properties).
 */
package standin.agile;

import com.agile.api.APIException;
import com.agile.api.IAttribute;
import com.agile.api.ICell;
import com.agile.api.IRow;

import java.util.HashMap;
import java.util.Map;

/** A row of a table: values by attribute id. */
public class Row implements IRow {
    private final Table table;
    private final Object id;
    private final Map<Object, Object> values = new HashMap<Object, Object>();

    Row(Table table, Object id) {
        this.table = table;
        this.id = id;
    }

    public Object getId() {
        return id;
    }

    public Map<Object, Object> getValues() {
        return new HashMap<Object, Object>(values);
    }

    /**
     * The raw key is looked up as given, so an unknown attribute, or a name, gives null here,
     * where the Agile API throws APIException.
     */
    public Object getValue(Object attributeId) {
        return values.get(attributeId);
    }

    public void setValue(Object attributeId, Object value) throws APIException {
        Attribute attribute = table.session.attribute(attributeId);
        Object kept = attribute.convert(value);
        if (kept == null) {
            values.remove(attribute.id);
        } else {
            values.put(attribute.id, kept);
        }
    }

    public void setValues(Map<?, ?> newValues) throws APIException {
        for (Map.Entry<?, ?> entry : newValues.entrySet()) {
            setValue(entry.getKey(), entry.getValue());
        }
    }

    public ICell[] getCells() {
        IAttribute[] attributes = table.getAttributes();
        ICell[] cells = new ICell[attributes.length];
        for (int i = 0; i < attributes.length; i++) {
            cells[i] = new Cell(this, (Attribute) attributes[i]);
        }
        return cells;
    }

    public ICell getCell(Object attributeId) throws APIException {
        return new Cell(this, table.session.attribute(attributeId));
    }
}
