/*
 * Maps ids to names, names to ids and configuration keys to values, each from its own property
 * file on the class path. Every lookup loads its file through loadProperties on first use and
 * keeps the Properties in a static field, so later calls reuse it. A file that cannot be found
 * gives an empty map, after which every lookup on it returns null, as does any absent key.
 */
package com.oracle.aia.npr;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesLookup {

    private static Properties m_tableIdNameMap = null;
    private static final String IDS_TABLE_PROPERTIES = "properties/table-ids.properties";
    private static Properties m_attributeIdNameMap = null;
    private static final String IDS_ATTRIBUTE_PROPERTIES = "properties/attribute-ids.properties";
    private static Properties m_classIdNameMap = null;
    private static final String IDS_CLASS_PROPERTIES = "properties/class-ids.properties";
    private static Properties m_NametableIdMap = null;
    private static final String TABLE_IDS_PROPERTIES = "properties/ids-table.properties";
    private static Properties m_NameattributeIdMap = null;
    private static final String ATTRIBUTE_IDS_PROPERTIES = "properties/ids-attribute.properties";
    private static Properties m_ConfigurationMap = null;
    private static final String CONFIGURATION_PROPERTIES = "properties/config.properties";
    
    /**
     * Calling toString on a null id throws NullPointerException before any lookup.
     */
    public static String lookupTableName(String id) throws Exception {
        m_tableIdNameMap = loadProperties(IDS_TABLE_PROPERTIES, m_tableIdNameMap);
        return (String)m_tableIdNameMap.get(id.toString());
    }
    
    public static String lookupTableId(String name) throws Exception {
        m_NametableIdMap = loadProperties(TABLE_IDS_PROPERTIES, m_NametableIdMap);
        return (String)m_NametableIdMap.get(name);
    }
    
    public static String lookupAttributeId(String name) throws Exception {
        m_NameattributeIdMap = loadProperties(ATTRIBUTE_IDS_PROPERTIES, m_NameattributeIdMap);
        return (String)m_NameattributeIdMap.get(name);
    }
    
    public static String lookupAttributeName(String id) throws Exception {
        m_attributeIdNameMap = loadProperties(IDS_ATTRIBUTE_PROPERTIES, m_attributeIdNameMap);
        return (String)m_attributeIdNameMap.get(id);
    }
    
    /**
     * The int becomes its decimal string, e.g. id 10000 looks up key "10000".
     */
    public static String lookupClassName(int id) 
        throws Exception {
        m_classIdNameMap = loadProperties(IDS_CLASS_PROPERTIES, m_classIdNameMap);
        return (String)m_classIdNameMap.get(new Integer(id).toString());
    }

    public static String lookupConfiguration(String key) throws Exception {
        m_ConfigurationMap= loadProperties(CONFIGURATION_PROPERTIES, m_ConfigurationMap);
        return (String)m_ConfigurationMap.get(key);
    }

    /**
     * Only a null map triggers a read; a map already loaded is returned untouched. The result is
     * stored by the caller, so a load that throws leaves the static field null and the next lookup
     * tries again.
     */
    private static Properties loadProperties(String propFile, Properties map) throws Exception {
    	try {
    		if (map == null) {
    			map = new Properties();

    			ClassLoader loader = PropertiesLookup.class.getClassLoader();
    			// An absent file gives a null stream, so the map stays empty; that empty map is
    			// then cached and the file is not looked for again.
    			InputStream in = loader.getResourceAsStream(propFile);
    			if (null != in) {
    				map.load(in);
    				in.close();
    			}
    		}
    		return map;
    	} catch (IOException e) {
    		// IOException is wrapped in a plain Exception to fit the callers' throws clauses.
    		throw new Exception(e);
    	}
    }
}
