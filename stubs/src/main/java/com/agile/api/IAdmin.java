/*
 * Stand-in for the Agile API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.api;

public interface IAdmin {
    IAgileClass[] getAgileClasses(int objectType) throws APIException;

    INode getNode(Object nodeId) throws APIException;

    IUser[] getUsers() throws APIException;
}
