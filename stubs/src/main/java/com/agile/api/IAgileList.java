/*
 * Stand-in for the Agile API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.api;

public interface IAgileList {
    Object getId() throws APIException;

    Object getValue() throws APIException;

    IAgileList[] getSelection() throws APIException;

    void setSelection(Object[] values) throws APIException;

    IAdminList getAdminList() throws APIException;
}
