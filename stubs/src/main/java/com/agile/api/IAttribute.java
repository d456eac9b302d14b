/*
 * Stand-in for the Agile API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.api;

public interface IAttribute {
    Object getId() throws APIException;

    String getName() throws APIException;

    String getFullName() throws APIException;

    int getDataType() throws APIException;

    int getListDataType() throws APIException;

    int getUIControlType() throws APIException;

    IProperty getProperty(Object propertyId) throws APIException;

    IAgileList getAvailableValues() throws APIException;
}
