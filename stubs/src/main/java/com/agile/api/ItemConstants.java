/*
 * Stand-in for the Agile API that the Agile PLM server provides: only the members
 * that the NPR process extensions call.
 */
package com.agile.api;

public class ItemConstants {
    public static final Integer CLASS_PARTS_CLASS = 10000;
    public static final Integer CLASS_DOCUMENTS_CLASS = 9000;
    public static final Integer TABLE_TITLEBLOCK = 1000;
    public static final Integer TABLE_PAGETWO = 1501;
    public static final Integer TABLE_PAGETHREE = 810;
    public static final Integer TABLE_SITES = 1100;
    public static final Integer TABLE_PENDINGCHANGES = 1200;
    public static final Integer TABLE_CHANGEHISTORY = 1300;
    public static final Integer ATT_TITLE_BLOCK_NUMBER = 1001;
}
