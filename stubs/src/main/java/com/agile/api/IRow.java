/*
 * Stand-in for the Agile API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.api;

import java.util.Map;

public interface IRow {
    Object getId() throws APIException;

    Map<?, ?> getValues() throws APIException;

    Object getValue(Object attributeId) throws APIException;

    void setValue(Object attributeId, Object value) throws APIException;

    void setValues(Map<?, ?> values) throws APIException;

    ICell[] getCells() throws APIException;

    ICell getCell(Object attributeId) throws APIException;
}
