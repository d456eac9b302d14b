/*
 * Stand-in for the Agile PLM server, a host program that is not rebuilt here: a plain
 * in-memory server filled from a data file (see stubs/sample-data.properties).
 */
package standin.agile;

import com.agile.api.INode;
import com.agile.api.IProperty;

import java.util.Map;

/** A node of the server: properties by id. */
public class Node implements INode {
    private final Map<Object, IProperty> properties;

    public Node(Map<Object, IProperty> properties) {
        this.properties = properties;
    }

    public IProperty getProperty(Object propertyId) {
        return properties.get(propertyId);
    }

    public IProperty[] getProperties() {
        return properties.values().toArray(new IProperty[0]);
    }
}
