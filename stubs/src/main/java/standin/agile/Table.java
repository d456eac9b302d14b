/*
 * Stand-in for the Agile PLM server, a host program that is not rebuilt here: a plain
 * in-memory server filled from a data file (see stubs/sample-data.properties).
 */
package standin.agile;

import com.agile.api.IAttribute;
import com.agile.api.ITable;
import com.agile.api.ITableDesc;
import com.agile.api.ITwoWayIterator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A table of an object: a page (one row) or a table of rows; it is its own descriptor. */
public class Table implements ITable, ITableDesc {
    final Session session;
    private final Integer id;
    final List<Row> rows = new ArrayList<Row>();

    Table(Session session, Integer id) {
        this.session = session;
        this.id = id;
    }

    public Object getId() {
        return id;
    }

    public IAttribute[] getAttributes() {
        List<IAttribute> attributes = new ArrayList<IAttribute>();
        for (Attribute attribute : session.attributes.values()) {
            if (attribute.tableId.equals(id)) {
                attributes.add(attribute);
            }
        }
        return attributes.toArray(new IAttribute[0]);
    }

    public ITableDesc getTableDescriptor() {
        return this;
    }

    public ITwoWayIterator getTableIterator() {
        Iterator<Row> it = new ArrayList<Row>(rows).iterator();
        return new ITwoWayIterator() {
            public boolean hasNext() {
                return it.hasNext();
            }

            public Object next() {
                return it.next();
            }
        };
    }

    public Iterator<?> iterator() {
        return getTableIterator();
    }
}
