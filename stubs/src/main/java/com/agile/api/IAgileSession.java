/*
 * Stand-in for the Agile API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.api;

import java.util.Map;

public interface IAgileSession {
    IAdmin getAdminInstance() throws APIException;

    IDataObject getObject(int objectType, Map<?, ?> params) throws APIException;

    IUser getCurrentUser() throws APIException;

    Object getManager(Class<?> managerClass) throws APIException;

    void disableWarning(Integer warningId) throws APIException;

    void close();
}
