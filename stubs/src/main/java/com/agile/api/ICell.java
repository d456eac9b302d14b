/*
 * Stand-in for the Agile API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.api;

public interface ICell {
    Object getId() throws APIException;

    String getName() throws APIException;

    boolean isReadOnly() throws APIException;

    void setValue(Object value) throws APIException;

    IAgileList getAvailableValues() throws APIException;
}
