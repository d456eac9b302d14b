/*
 * Stand-in for the Agile API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.api;

public class UserConstants {
    public static final Integer ATT_PREFERENCES_LANGUAGE = 1;
}
