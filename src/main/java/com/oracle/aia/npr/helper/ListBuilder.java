package com.oracle.aia.npr.helper;

import com.agile.api.APIException;
import com.agile.api.IAgileSession;
import com.agile.api.IAttribute;
import com.agile.api.IRow;
import com.agile.api.ITable;
import com.oracle.aia.npr.log.WSXLogger;
import com.oracle.aia.npr.util.AgileObjectUtil;

import java.util.Map;

/**
 * This class has implementation to construct an XML document for the list mode of search screens
 */
public class ListBuilder extends Builder{

    /**
     * initialize logger
     */
    static{
        log = WSXLogger.initialize();
    }

    /**
     * Default constructor
     */
	public ListBuilder(){
        // no implementation
    }

    /**
     * overloaded constructor for agile session
     * @param session
     */
    public ListBuilder(IAgileSession session){
        this.session = session;
    }

	/**
	 * 
	 * This method should implement the rules for determining whether a row should
	 * be skipped or not.
	 * 
	 * If the method returns true, the row will NOT be written out.
	 * 
	 * Currently does not skip any rows.
	 * 
	 * @param input
	 *            Input object.
	 * @param row
	 *            IRow object.
	 * @return boolean
	 * @throws APIException 
	 */
	protected boolean skipRow(Object input, IRow row) throws APIException {
		// This base version keeps every row; subclasses override it, and returning true leaves the
		// row out.
		return false;
	}
	
	/**
	 * Gets the value of attribute
	 * @param row
	 * @param attr
	 * @param tab
	 * @return Object the value
	 * @throws APIException
	 */
	@SuppressWarnings("unchecked")
    private Object getValue(IRow row, IAttribute attr, ITable tab) throws APIException{
		Object value = null;
		// Row values are keyed by field id, which is resolved from the attribute's full name.
		Map<Object, Object> values = (Map<Object, Object>)row.getValues();

        Object fieldId = AgileObjectUtil.getFieldId(tab, attr.getFullName());

		// A missing field and a field mapped to null both come back as null.
		if (values.containsKey(fieldId)) {
			value = values.get(fieldId);
		} 
		return value;
	}
}
