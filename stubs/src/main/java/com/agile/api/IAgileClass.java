/*
 * Stand-in for the Agile API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.api;

public interface IAgileClass {
    Object getId() throws APIException;

    String getName() throws APIException;

    IAgileClass getSuperClass() throws APIException;

    IAutoNumber[] getAutoNumberSources() throws APIException;

    IAttribute getAttribute(Object attributeId) throws APIException;
}
