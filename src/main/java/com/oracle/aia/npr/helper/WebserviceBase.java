package com.oracle.aia.npr.helper;

import com.agile.api.IAgileSession;
import com.oracle.aia.npr.log.WSXLogger;
import com.oracle.aia.npr.util.WSUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.logging.log4j.Logger;

/**
 * This class is the base class for the builders. It holds the
 * base functionality which's used by them.
 */
public abstract class WebserviceBase {

    // logger
    protected static Logger log;

    // define the property holder for property data
    protected static Properties properties = new Properties();

    // Agile session used by this instance
    protected IAgileSession session = null;


	/**
	 * static block that loads the properties which are used
	 * for building the XML
	 */
	static {
        // The property file loads once per class load into a static cache shared by all builders.
        // A missing file or an IOException is only logged and leaves the cache empty, so every
        // lookup then returns null.
        log = WSXLogger.initialize();

		// load property file into cache
		try {
			InputStream in = com.oracle.aia.npr.helper.WebserviceBase.class.getClassLoader().
					getResourceAsStream("properties/attribute-ids.properties");
			if (in == null) {
				log.error("attribute-ids.properties: Properties file not found");
			} else {
				properties.load(in);
				in.close();
			}
		} catch (IOException e) {
			log.error("attribute-ids.properties: Properties file not found");
		}
	}


	/**
	 * Gets the property value
	 * @param attributeID
	 * @return String
	 */
	protected String getPropertyValue(int attributeID) {
		// The key is the prefix, an underscore and the id; for example, prefix "Common" and id
		// 1001 give "Common_1001". Subclasses override getPropertyPrefix to read their own keys.
		String key = getPropertyPrefix() + "_" + attributeID;
		String prop = properties.getProperty(key);
		if (prop == null) {
			log.error("Property not predefined for attribute--> " + attributeID + ". Please check if its an infinite flex field.");
		}
		return prop;
	}


	/**
	 * Prefix used for identifying the location it's loaded
	 * 
	 * @return String
	 */
	public String getPropertyPrefix() {
		return "Common";
	}


    /**
     * Default Constructor
     */
	public WebserviceBase(){ /* nothing */ }


    /**
     * Constructs an instance
     * @param session
     */
    public WebserviceBase(IAgileSession session){
        this.session = session;
    }


	/**
	 * Returns the current session
	 * @return IAgileSession
	 */
	protected IAgileSession getSession(){
	    return session;
    }


	/**
	 * Sets the current session
     * @param newSession as IAgileSession
     * @return newSession as IAgileSession
	 */
	protected IAgileSession setSession(IAgileSession newSession){
	    session = newSession;
        return newSession;
	 }


	/**
	 * Basic cleanup routine.
	 */
    protected void cleanup(IAgileSession session) {
        log.info("Clean up...");
        try {
            // A null session is ignored, and a failure while closing is logged rather than thrown.
            if (session != null) {
                session.close();
            }
        } catch (Exception ex) {
            log.error("Error in closing session");
            WSUtil.logException(log, ex);
        }
    }
}
