/*
 * Stand-in for the Agile PLM server, a host program that is not rebuilt here: a plain
 * in-memory server filled from a data file (see stubs/sample-data.properties).
 */
package standin.agile;

import com.agile.api.APIException;
import com.agile.api.IAgileList;
import com.agile.api.IAttribute;
import com.agile.api.IMoney;
import com.agile.api.IProperty;
import com.agile.api.IUnitOfMeasure;
import com.agile.api.Money;
import com.agile.api.PropertyConstants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/** An attribute of a table: id, name, kind, read-only or not, flex or not, and its list values. */
public class Attribute implements IAttribute {
    private static final Map<String, Integer> KINDS = Map.of("text", 1, "list", 4, "userlist", 4,
        "multilist", 5, "date", 8, "heading", 9, "money", 12, "uom", 13);

    final Integer id;
    final Integer tableId;
    private final String tableName;
    private final String name;
    private final String kind;
    final boolean readOnly;
    private final boolean flex;
    private final List<AgileList> listValues;

    Attribute(Integer id, Integer tableId, String tableName, String name, String kind, String flags,
              List<AgileList> listValues) {
        if (!KINDS.containsKey(kind)) {
            throw new IllegalArgumentException("Unknown kind of attribute " + id + ": " + kind);
        }
        this.id = id;
        this.tableId = tableId;
        this.tableName = tableName;
        this.name = name;
        this.kind = kind;
        this.readOnly = flags.contains("r");
        this.flex = flags.contains("f");
        this.listValues = listValues;
    }

    public Object getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFullName() {
        return tableName + "." + name;
    }

    public int getDataType() {
        return KINDS.get(kind);
    }

    public int getListDataType() {
        return kind.equals("userlist") ? 6 : 0;
    }

    public int getUIControlType() {
        return KINDS.get(kind);
    }

    /**
     * Only the Flexibility property of a flex attribute is given here, and every other property id
     * gives null; the Agile API also returns an attribute's other properties, such as its name.
     */
    public IProperty getProperty(Object propertyId) {
        return flex && PropertyConstants.PROP_FLEXIBILITY.equals(propertyId) ? new Named("Flexibility", true) : null;
    }

    public IAgileList getAvailableValues() {
        return listValues == null ? null : new AgileList(kind.equals("userlist") ? 361 : id, null, listValues);
    }

    /** The value kept for what is set: a String, a list or its selection, a Date, a Money, a unit of measure. */
    Object convert(Object value) throws APIException {
        if (value == null || value.toString().isEmpty()) {
            return null;
        }
        String text = value.toString().trim();
        String[] amountAndUnit = text.split(" ");
        if (listValues != null) {
            IAgileList list = getAvailableValues();
            list.setSelection(value instanceof IAgileList ? ((IAgileList) value).getSelection()
                : kind.equals("multilist") ? text.split(",") : new Object[] {text});
            return list;
        } else if (kind.equals("date") && !(value instanceof Date)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return format.parse(text);
            } catch (ParseException e) {
                throw new APIException(null, e, "Not a date: " + text);
            }
        } else if (kind.equals("money") && !(value instanceof IMoney)) {
            return new Money(Double.valueOf(amountAndUnit[0]), amountAndUnit[1]);
        } else if (kind.equals("uom") && !(value instanceof IUnitOfMeasure)) {
            return new UnitOfMeasure(Double.parseDouble(amountAndUnit[0]), amountAndUnit[1]);
        }
        return kind.equals("text") ? text : value;
    }
}
