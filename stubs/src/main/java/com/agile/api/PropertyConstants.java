/*
 * Stand-in for the Agile API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.api;

public class PropertyConstants {
    public static final Integer PROP_NAME = 1;
    public static final Integer PROP_FLEXIBILITY = 2;
}
