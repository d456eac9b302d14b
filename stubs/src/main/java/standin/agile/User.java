/*
 * Stand-in for the Agile PLM server, a host program that is not rebuilt here: a plain
 * in-memory server filled from a data file (see stubs/sample-data.properties).
 */
package standin.agile;

import com.agile.api.IUser;
import com.agile.api.UserConstants;

import java.util.Collections;

/** A user: object id, name and preferred language. */
public class User implements IUser {
    private final Integer id;
    private final String name;
    private final String language;

    User(Integer id, String name, String language) {
        this.id = id;
        this.name = name;
        this.language = language;
    }

    public Object getObjectId() {
        return id;
    }

    public Object getValue(Object attributeId) throws com.agile.api.APIException {
        if (!UserConstants.ATT_PREFERENCES_LANGUAGE.equals(attributeId)) {
            return null;
        }
        AgileList languages = new AgileList(attributeId, null,
            Collections.singletonList(new AgileList(0, language, null)));
        languages.setSelection(language.isEmpty() ? new Object[0] : new Object[] {language});
        return languages;
    }

    @Override
    public String toString() {
        return name;
    }
}
