/*
 * Picks the XML builder for an Agile object from the ID of its class's superclass: parts get a
 * PartBuilder and documents get a DocumentBuilder, each bound to the given session.
 */
package com.oracle.aia.npr.helper;

import com.agile.api.IAgileSession;
import com.agile.api.IDataObject;
import com.agile.api.ItemConstants;
import com.oracle.aia.npr.item.builder.DocumentBuilder;
import com.oracle.aia.npr.item.builder.PartBuilder;
import com.oracle.aia.npr.log.WSXLogger;

import org.apache.logging.log4j.Logger;

public class ServiceLookUp {
    protected static Logger log = WSXLogger.initialize();

    public static Builder getBuilder(IAgileSession session, IDataObject affectedObject) throws Exception {
        Object id = affectedObject.getAgileClass().getSuperClass().getId();

        if (id.equals(ItemConstants.CLASS_PARTS_CLASS)) {
            return new PartBuilder(session);
        } else if (id.equals(ItemConstants.CLASS_DOCUMENTS_CLASS)) {
            return new DocumentBuilder(session);
        }
        // Any other superclass yields null, so callers must check the result before using it.
        return null;
    }
}
