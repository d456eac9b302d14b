/*
 * Stand-in for the Agile PLM server, a host program that is not rebuilt here: a plain
 * in-memory server filled from a data file (see stubs/sample-data.properties).
 */
package standin.agile;

import com.agile.api.APIException;
import com.agile.api.IAdmin;
import com.agile.api.IAgileClass;
import com.agile.api.IAgileSession;
import com.agile.api.IAutoNumber;
import com.agile.api.IDataObject;
import com.agile.api.INode;
import com.agile.api.IProperty;
import com.agile.api.IStatus;
import com.agile.api.IUnitOfMeasure;
import com.agile.api.IUnitOfMeasureManager;
import com.agile.api.IUser;
import com.agile.api.ItemConstants;
import com.agile.api.NodeConstants;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A session on the data of one data file; it is also the admin instance and the
 * unit of measure manager.
 */
public class Session implements IAgileSession, IAdmin, IUnitOfMeasureManager {
    final Map<Integer, AgileClass> classes = new TreeMap<Integer, AgileClass>();
    final Map<Integer, Attribute> attributes = new TreeMap<Integer, Attribute>();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final List<Item> items = new ArrayList<Item>();
    private final User currentUser;
    /** The warnings disabled on this session. */
    public final Set<Integer> disabledWarnings = new HashSet<Integer>();

    public Session(String dataFile, String userName) throws APIException {
        Properties data = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data.load(in);
        } catch (IOException e) {
            throw new APIException(null, e, "Cannot read the data file " + dataFile);
        }
        Set<String> keys = new TreeSet<String>(data.stringPropertyNames());
        List<AgileList> userEntries = new ArrayList<AgileList>();
        for (String key : keys) {
            String[] f = fields(data, key);
            if (key.startsWith("user.")) {
                User user = new User(Integer.valueOf(key.substring(5)), f[0], f.length > 1 ? f[1] : "");
                users.put(f[0], user);
                userEntries.add(new AgileList(user.getObjectId(), f[0], null));
            } else if (key.startsWith("class.")) {
                String[] names = f[2].isEmpty() ? new String[0] : f[2].split(",");
                IAutoNumber[] sources = new IAutoNumber[names.length];
                for (int i = 0; i < sources.length; i++) {
                    sources[i] = new Named(names[i].trim(), null);
                }
                Integer id = Integer.valueOf(key.substring(6));
                classes.put(id, new AgileClass(this, id, f[0], f[1].isEmpty() ? null : Integer.valueOf(f[1]), sources));
            }
        }
        for (String key : keys) {
            String[] f = fields(data, key);
            if (key.startsWith("attr.")) {
                List<AgileList> values = null;
                if (f[2].endsWith("list")) {
                    values = f[2].equals("userlist") ? userEntries : new ArrayList<AgileList>();
                    for (String value : f[2].equals("userlist") ? new String[0] : f[4].split(",")) {
                        values.add(new AgileList(values.size(), value.trim(), null));
                    }
                }
                Integer id = Integer.valueOf(key.substring(5));
                String table = data.getProperty("table." + f[0]).split("\\|")[0].trim();
                attributes.put(id, new Attribute(id, Integer.valueOf(f[0]), table, f[1], f[2],
                    f.length > 3 ? f[3] : "", values));
            }
        }
        for (String key : keys) {
            String[] k = key.split("\\.");
            if (key.startsWith("item.") && k.length == 2) {
                items.add(loadItem(data, keys, k[1], fields(data, key)));
            }
        }
        currentUser = users.get(userName != null ? userName : data.getProperty("currentUser", "").trim());
    }

    private Item loadItem(Properties data, Set<String> keys, String number, String[] f) throws APIException {
        String[] next = f[2].isEmpty() ? new String[0] : f[2].split(",");
        IStatus[] statuses = new IStatus[next.length];
        for (int i = 0; i < next.length; i++) {
            statuses[i] = new Named(next[i].trim(), null);
        }
        Item item = new Item(this, classes.get(Integer.valueOf(f[0])), f[1].isEmpty() ? null : new Named(f[1], null),
            statuses);
        for (String key : keys) {
            String[] t = key.split("\\.");
            if (t[0].equals("table")) {
                Table table = new Table(this, Integer.valueOf(t[1]));
                if (fields(data, key)[1].equals("page")) {
                    table.rows.add(new Row(table, 0));
                }
                item.tables.put(Integer.valueOf(t[1]), table);
            }
        }
        item.tables.get(ItemConstants.TABLE_TITLEBLOCK).rows.get(0)
            .setValue(ItemConstants.ATT_TITLE_BLOCK_NUMBER, number);
        for (String key : keys) {
            String[] k = key.split("\\.");
            if (k.length > 2 && k[0].equals("item") && k[1].equals(number)) {
                Table table = item.tables.get(Integer.valueOf(k[2]));
                Row row = k.length == 3 ? table.rows.get(0) : new Row(table, Integer.valueOf(k[3]));
                if (k.length > 3) {
                    table.rows.add(row);
                }
                for (String cell : fields(data, key)) {
                    String[] attributeAndValue = cell.split("=", 2);
                    row.setValue(Integer.valueOf(attributeAndValue[0].trim()), attributeAndValue[1]);
                }
            }
        }
        return item;
    }

    private static String[] fields(Properties data, String key) {
        String[] f = data.getProperty(key).split("\\|", -1);
        for (int i = 0; i < f.length; i++) {
            f[i] = f[i].trim();
        }
        return f;
    }

    Attribute attribute(Object attributeId) throws APIException {
        // Only numeric attribute ids are accepted: a name, which the Agile API also takes, fails
        // here in Integer.valueOf with a NumberFormatException, not an APIException.
        Attribute attribute = attributes.get(Integer.valueOf(attributeId.toString()));
        if (attribute == null) {
            throw new APIException(null, null, "No such attribute: " + attributeId);
        }
        return attribute;
    }

    public IAdmin getAdminInstance() {
        return this;
    }

    /** The item whose number is the title block number given. */
    public IDataObject getObject(int objectType, Map<?, ?> params) {
        // The object type is ignored, and only items are searched by title block number; the Agile
        // API uses the type to choose which kind of object to look up.
        for (Item item : items) {
            if (item.toString().equals(String.valueOf(params.get(ItemConstants.ATT_TITLE_BLOCK_NUMBER)))) {
                return item;
            }
        }
        return null;
    }

    public IUser getCurrentUser() {
        return currentUser;
    }

    public Object getManager(Class<?> managerClass) {
        return managerClass.isInstance(this) ? this : null;
    }

    public void disableWarning(Integer warningId) {
        disabledWarnings.add(warningId);
    }

    public void close() {
        // nothing is held open
    }

    public IAgileClass[] getAgileClasses(int objectType) {
        // The object type is ignored, and every class loaded is returned, where the Agile API
        // returns only the classes of the type asked for.
        return classes.values().toArray(new IAgileClass[0]);
    }

    /** The server licences: this server never grants Sites. */
    public INode getNode(Object nodeId) {
        return NodeConstants.NODE_SERVER_LICENSES.equals(nodeId)
            ? new Node(Map.<Object, IProperty>of(1, new Named("Sites", "no"))) : null;
    }

    public IUser[] getUsers() {
        return users.values().toArray(new IUser[0]);
    }

    public IUnitOfMeasure createUOM(double value, String unit) {
        return new UnitOfMeasure(value, unit);
    }
}
