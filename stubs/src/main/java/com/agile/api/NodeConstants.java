/*
 * Stand-in for the Agile API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.api;

public class NodeConstants {
    public static final Integer NODE_SERVER_LICENSES = 1;
}
