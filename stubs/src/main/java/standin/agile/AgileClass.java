/*
 * Stand-in for the Agile PLM server, a host program that is not rebuilt here: a plain
 * in-memory server filled from a data file (see stubs/sample-data.properties).
 */
package standin.agile;

import com.agile.api.APIException;
import com.agile.api.IAgileClass;
import com.agile.api.IAttribute;
import com.agile.api.IAutoNumber;

/** An item class or subclass, with its autonumber sources. */
public class AgileClass implements IAgileClass {
    private final Session session;
    private final Integer id;
    private final String name;
    private final Integer superClassId;
    private final IAutoNumber[] autoNumbers;

    AgileClass(Session session, Integer id, String name, Integer superClassId, IAutoNumber[] autoNumbers) {
        this.session = session;
        this.id = id;
        this.name = name;
        this.superClassId = superClassId;
        this.autoNumbers = autoNumbers;
    }

    public Object getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public IAgileClass getSuperClass() {
        return session.classes.get(superClassId);
    }

    public IAutoNumber[] getAutoNumberSources() {
        return autoNumbers;
    }

    public IAttribute getAttribute(Object attributeId) throws APIException {
        return session.attribute(attributeId);
    }
}
