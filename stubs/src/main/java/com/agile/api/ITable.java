/*
 * Stand-in for the Agile API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.api;

import java.util.Iterator;

public interface ITable {
    Object getId() throws APIException;

    IAttribute[] getAttributes() throws APIException;

    ITableDesc getTableDescriptor() throws APIException;

    ITwoWayIterator getTableIterator() throws APIException;

    Iterator<?> iterator();
}
