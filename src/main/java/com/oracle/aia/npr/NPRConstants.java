/*
 * Holds the shared integer codes and XML element and attribute names used across the package; the
 * class is final and exposes only static final constants.
 */
package com.oracle.aia.npr;

public final class NPRConstants {
	
	
	/**
	 * Plain int codes, so every comparison against them depends on these exact values; changing
	 * one changes each check that uses it.
	 */
	public static final int TYPE_SINGLELIST = 4;
	public static final int TYPE_MULTILIST = 5;
	public static final int TYPE_OBJECT = 6;
	public static final int TYPE_DATE = 8;
	public static final int TYPE_HEADING = 9;
	public static final int TYPE_MONEY = 12;
	public static final int TYPE_UOM = 13;
	public static final int ATT_BOMREFDESLIST = 1019;
	
	public static final int NODEID_BOM  = 803;
	
	/**
	 * Element and child names for flex attributes: the group element, each entry, and the name and
	 * value children inside an entry.
	 */
	public static final String FLEX_ATTR_GROUP_NAME = "FlexAttributes";
    public static final String FLEX_ATTR_NAME = "FlexAttribute";
    public static final String FLEX_ATTR_NAME_ELEMENT = "name";
    public static final String FLEX_ATTR_VALUE_ELEMENT = "value";
    /**
     * Attribute and type names used when reading or writing typed values such as multi-lists,
     * money and units of measure.
     */
    public static final String OBJECT_TYPE = "ObjectType";
    public static final String LOGINID_ATTRIBUTE = "LoginId";
    public static final String REFDESS = "ReferenceDesignators";
    public static final String UOM_UOM_ATTRIBUTE = "UOM";
    public static final String MULTI_LIST_ELEMENT = "Value";
    public static final String MONEY_CURRENCY_ATTRIBUTE = "Currency";
    public static final String MULTI_LIST_TYPE = "MultiListType";
    public static final String MONEY_TYPE = "MoneyType";
    public static final String UOM_TYPE = "UOMType";
    
    public static final String REFDESELEMENT = "ReferenceDesignator";
    
    public static final String EMPTY_STRING = "";
}
