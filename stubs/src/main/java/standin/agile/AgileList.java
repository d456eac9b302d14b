/*
 * Stand-in for the Agile PLM server, a host program that is not rebuilt here: a plain
 * in-memory server filled from a data file (see stubs/sample-data.properties).
 */
package standin.agile;

import com.agile.api.APIException;
import com.agile.api.IAdminList;
import com.agile.api.IAgileList;
import com.agile.api.IUser;

import java.util.ArrayList;
import java.util.List;

/**
 * A list: its values and the selection made of them. A value is itself an entry
 * of the list, with an id and a value and no values of its own.
 */
public class AgileList implements IAgileList, IAdminList {
    private final Object id;
    private final Object value;
    private final List<AgileList> values;
    private final List<AgileList> selection = new ArrayList<AgileList>();

    AgileList(Object id, Object value, List<AgileList> values) {
        this.id = id;
        this.value = value;
        this.values = values;
    }

    public Object getId() {
        return id;
    }

    /** An entry gives its value, a list the values it offers. */
    public Object getValue() {
        if (values == null) {
            return value;
        }
        List<Object> offered = new ArrayList<Object>();
        for (AgileList entry : values) {
            offered.add(entry.value);
        }
        return offered;
    }

    public IAgileList[] getSelection() {
        return selection.toArray(new IAgileList[0]);
    }

    /** Selects the entries given by value, by entry, or by user. */
    public void setSelection(Object[] wanted) throws APIException {
        selection.clear();
        for (Object one : wanted) {
            AgileList found = null;
            for (AgileList entry : values) {
                if (one instanceof IUser ? entry.id.equals(((IUser) one).getObjectId())
                    : entry.value.toString().equals(String.valueOf(
                        one instanceof IAgileList ? ((IAgileList) one).getValue() : one).trim())) {
                    found = entry;
                }
            }
            if (found == null) {
                throw new APIException(null, null, "Not a value of list " + id + ": " + one);
            }
            selection.add(found);
        }
    }

    public IAdminList getAdminList() {
        return this;
    }

    /** The same values, nothing selected. */
    public IAgileList getValues() {
        return new AgileList(id, value, values);
    }

    @Override
    public String toString() {
        if (values == null) {
            return String.valueOf(value);
        }
        StringBuilder text = new StringBuilder();
        for (AgileList entry : selection) {
            text.append(text.length() > 0 ? "," : "").append(entry.value);
        }
        return text.toString();
    }
}
