/*
 * Stand-in for the Agile PLM server, a host program that is not rebuilt here: a plain
 * in-memory server filled from a data file (see stubs/sample-data.properties).
 */
package standin.agile;

import com.agile.api.APIException;
import com.agile.api.IAgileClass;
import com.agile.api.IItem;
import com.agile.api.IRoutable;
import com.agile.api.IStatus;
import com.agile.api.ITable;
import com.agile.api.IWorkflow;
import com.agile.api.ItemConstants;

import java.util.Map;
import java.util.TreeMap;

/** An item: its subclass, its tables, its workflow and next statuses; it is known by its number. */
public class Item implements IItem, IRoutable {
    private final Session session;
    private final IAgileClass agileClass;
    private final IWorkflow workflow;
    private final IStatus[] nextStatuses;
    final Map<Integer, Table> tables = new TreeMap<Integer, Table>();

    Item(Session session, IAgileClass agileClass, IWorkflow workflow, IStatus[] nextStatuses) {
        this.session = session;
        this.agileClass = agileClass;
        this.workflow = workflow;
        this.nextStatuses = nextStatuses;
    }

    public IAgileClass getAgileClass() {
        return agileClass;
    }

    public ITable getTable(Object tableId) {
        return tables.get(tableId);
    }

    /** The value on the page that holds the attribute. */
    public Object getValue(Object attributeId) throws APIException {
        return page(attributeId).getValue(session.attribute(attributeId).id);
    }

    public void setValues(Map<?, ?> values) throws APIException {
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            page(entry.getKey()).setValue(entry.getKey(), entry.getValue());
        }
    }

    private Row page(Object attributeId) throws APIException {
        return tables.get(session.attribute(attributeId).tableId).rows.get(0);
    }

    public IWorkflow getWorkflow() {
        return workflow;
    }

    public IStatus[] getNextStatuses() {
        return nextStatuses;
    }

    @Override
    public String toString() {
        return String.valueOf(tables.get(ItemConstants.TABLE_TITLEBLOCK).rows.get(0)
            .getValue(ItemConstants.ATT_TITLE_BLOCK_NUMBER));
    }
}
