/*
 * Stand-in for the Agile API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.api;

import java.util.Map;

public interface IDataObject {
    IAgileClass getAgileClass() throws APIException;

    ITable getTable(Object tableId) throws APIException;

    Object getValue(Object attributeId) throws APIException;

    void setValues(Map<?, ?> values) throws APIException;
}
