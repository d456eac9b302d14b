/*
 * Turns the attribute values of a data object's tables into SOAP XML elements. Each of the three
 * public entry points looks up an element name for the table through PropertiesLookup and adds
 * that element under the caller's element. It then passes every attribute and its value to
 * emitCell, which picks a type-specific emitter. Each emitter gets the child element name from
 * getAttributeName, writes the trimmed value as text and may add LoginId, UOM, Currency or
 * xsd:type attributes. On page two and three tables, attributes whose name maps to "value" are
 * gathered under a FlexAttributes wrapper. Every entry point prints any error and rethrows it.
 */
package com.oracle.aia.npr;

import com.agile.api.IAgileList;
import com.agile.api.IAttribute;
import com.agile.api.IDataObject;
import com.agile.api.IMoney;
import com.agile.api.IRow;
import com.agile.api.ITable;
import com.agile.api.ITwoWayIterator;
import com.agile.api.IUnitOfMeasure;
import com.agile.api.ItemConstants;
import com.oracle.aia.npr.util.WSUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;

/**
 * Holds no state, and every method is static, so the only state shared between calls is the SOAP
 * element tree the caller passes in.
 */
public class ABMXmlWriter {

	  /**
	   * Handles a table with a single row, so each value is read from dataObj itself and rowIndex
	   * is always 0. The lookup key is "<superclass id>_<table id>"; for example, superclass 5 and
	   * table 7 give the key "5_7".
	   */
	  public static void buildPageOneElementXML(SOAPElement msgElem, IDataObject dataObj, Object pageOneTableId, String ns, String nsPrefix) throws Exception {
		    try {
		      ITable pageOneTable;
		      SOAPElement pageOneMsgElem;
		      IAttribute[] attrs;
		      int classId = ((Integer)dataObj.getAgileClass().getSuperClass().getId()).intValue();
		      String tableName = PropertiesLookup.lookupTableName(String.valueOf(classId) + "_" + String.valueOf(pageOneTableId));
		      // The element is added before the table is checked, so an empty table element stays
		      // in the output when the table, its descriptor or its attributes are null.
		      pageOneMsgElem = msgElem.addChildElement(tableName);
		      pageOneMsgElem.addNamespaceDeclaration(nsPrefix, ns);
		      pageOneTable = dataObj.getTable(pageOneTableId);
		      if (pageOneTable == null || pageOneTable.getTableDescriptor() == null)
		        return; 
		      attrs = pageOneTable.getAttributes();
		      if (attrs == null)
		        return; 
		      for (int j = 0; j < attrs.length; j++) {
		        Object value = dataObj.getValue(attrs[j].getId());
		        emitCell(pageOneTable, attrs[j], 0, pageOneMsgElem, dataObj, nsPrefix, value);
		      } 
		      return;
		    } catch (Exception e) {
		      System.out.println("Error in building XML Element for table : " + pageOneTableId);
		      e.printStackTrace();
		      // Rethrown after logging so the caller sees the failure; any elements already added
		      // stay under msgElem.
		      throw e;
		    } 
	}

	/**
	 * Unlike the other two entry points, this one looks up the table name by the table id alone,
	 * with no class prefix.
	 */
	public static void buildP2P3ElementXML(SOAPElement msgElem, IDataObject dataObj, Object p2p3TableId, String ns, String nsPrefix) throws Exception {
	    try {
			ITable flexTable;
		     SOAPElement p2p3MsgElem;
		     IAttribute[] attrs;
		    String tableName = PropertiesLookup.lookupTableName(String.valueOf(p2p3TableId));
		    p2p3MsgElem = msgElem.addChildElement(tableName);
		    p2p3MsgElem.addNamespaceDeclaration(nsPrefix, ns);
		    flexTable = dataObj.getTable(p2p3TableId);
		    if (flexTable == null || flexTable.getTableDescriptor() == null)
		    return; 
		    attrs = flexTable.getAttributes();
		    if (attrs == null)
		    return; 
		    // The wrapper is made detached from the tree and is attached only at the end, so no
		    // empty FlexAttributes element is ever written.
		    SOAPElement flexAttsMsgElem = WSUtil.getSoapFactory().createElement("FlexAttributes", nsPrefix, ns).addNamespaceDeclaration(nsPrefix, ns);
		    for (int j = 0; j < attrs.length; j++) {
		    	// Attributes with their own mapped name are written directly under the table
		    	// element, while those that fall back to "value" go into the flex wrapper.
		    	if (isPredefinedFlexAttribute(flexTable, attrs[j])) {
		    		emitCell(flexTable, attrs[j], 0, p2p3MsgElem, dataObj, nsPrefix, dataObj.getValue(attrs[j].getId()));
		        } else {
		    		String name =attrs[j].getName();
		    		SOAPElement flexMsgElem = flexAttsMsgElem.addChildElement("FlexAttribute", nsPrefix);
		    		// A flex element's own value element is just called "value", so the Id
		    		// attribute and the name child are what identify which attribute it holds.
		    		flexMsgElem.setAttribute("Id", String.valueOf(attrs[j].getId()));
		        	SOAPElement flexNameMsgElem = flexMsgElem.addChildElement("name", nsPrefix);
		        	flexNameMsgElem.addTextNode(name);
		        	emitCell(flexTable, attrs[j], 0, flexMsgElem, dataObj, nsPrefix, dataObj.getValue(attrs[j].getId()));
		        } 
		    } 
		    if (flexAttsMsgElem.getChildNodes() != null && flexAttsMsgElem.getChildNodes().getLength() > 0)
		    	p2p3MsgElem.addChildElement(flexAttsMsgElem);
		    return;
		} catch (Exception e) {
		      System.out.println("Error in building XML Element for table : " + p2p3TableId);
		      e.printStackTrace();
		      throw e;
		} 
	}
	/**
	 * Handles multi-row tables: it writes one sibling element per row, all with the same name, and
	 * reads each value from the row, not from dataObj.
	 */
	public static void processOtherPage(SOAPElement msgElem, IDataObject dataObj, Object tableId, String ns, String nsPrefix) throws Exception {
	    try {
	      ITwoWayIterator tableIterator = null;
	      IRow row = null;
	      int classId = ((Integer)dataObj.getAgileClass().getSuperClass().getId()).intValue();
	      String tableName = PropertiesLookup.lookupTableName(String.valueOf(classId) + "_" + String.valueOf(tableId));
	      ITable table = dataObj.getTable(tableId);
	      IAttribute[] attrs = table.getAttributes();
	      if (attrs == null)
	        return; 
	      // A table with no rows adds nothing under msgElem.
	      for (tableIterator = table.getTableIterator(); tableIterator.hasNext(); ) {
	    	  SOAPElement childMsgElem = msgElem.addChildElement(tableName);
	    	  childMsgElem.addNamespaceDeclaration(nsPrefix, ns);
	        row = (IRow)tableIterator.next();
	        for (int j = 0; j < attrs.length; j++) {
	          Object value = row.getValue(attrs[j].getId());
	          emitCell(table, attrs[j], 0, childMsgElem, dataObj, nsPrefix, value);
	        } 
	      } 
	    } catch (Exception e) {
	      System.out.println("Error in building XML Element for table : " + tableId);
	      e.printStackTrace();
	      throw e;
	    } 
	  }
	/**
	 * The order of the checks decides the emitter. An object-valued single list goes to
	 * emitUserCell before any UI-type test is made. Reference designators are handled specially
	 * only when both the attribute id and the table id match the BOM constants. Returns true only
	 * when a child element was written.
	 */
	private static boolean emitCell(ITable table, IAttribute attr, int rowIndex, SOAPElement msgElem, IDataObject dataObj, String nsPrefix, Object value) throws Exception {
	    boolean isEmitted = false;
	    if (attr.getDataType() == NPRConstants.TYPE_SINGLELIST && attr.getListDataType() == NPRConstants.TYPE_OBJECT) {
	      isEmitted = emitUserCell(table, rowIndex, attr, msgElem, dataObj, nsPrefix, value);
	    } else if (attr.getUIControlType() == NPRConstants.TYPE_MULTILIST) {
	      isEmitted = emitMultiListCell(table, rowIndex, attr, msgElem, dataObj, nsPrefix, value);
	    } else if (attr.getUIControlType() == NPRConstants.TYPE_MONEY) {
	      isEmitted = emitMoneyCell(table, rowIndex, attr, msgElem, dataObj, nsPrefix, value);
	    } else if (attr.getUIControlType() == NPRConstants.TYPE_UOM) {
	      isEmitted = emitUOMCell(table, rowIndex, attr, msgElem, dataObj, nsPrefix, value);
	    } else if (((Integer)attr.getId()).intValue() == NPRConstants.ATT_BOMREFDESLIST && ((Integer)table.getId()).intValue() == NPRConstants.NODEID_BOM) {
	      isEmitted = emitRefDesCell(table, rowIndex, attr, msgElem, dataObj, nsPrefix, value);
	    } else {
	      isEmitted = emitStandardCell(table, rowIndex, attr, msgElem, dataObj, nsPrefix, value);
	    } 
	    return isEmitted;
	  }
	/**
	 * The xsd:type "ObjectType" is used only when the attribute name falls back to the generic
	 * "value".
	 */
	private static boolean emitUserCell(ITable table, int rowIndex, IAttribute attr, SOAPElement msgElem, IDataObject dataObj, String nsPrefix, Object val) throws Exception {
	    boolean isEmitted = false;
	    int classId = ((Integer)dataObj.getAgileClass().getSuperClass().getId()).intValue();
	    
	    String name = getAttributeName(table, classId, attr);
	    String flexTypeAttribute = "";
	    if (name.equals("value"))
	      flexTypeAttribute = "ObjectType"; 
	    IAgileList listObj = (IAgileList)val;
	    if (listObj == null)
	      return isEmitted; 
	    String value = listObj.toString();
	    // For the admin list with this id, the element is written only when the list text is
	    // non-empty, and it carries the id of the first selection as LoginId. Any other list is
	    // written even with empty text, and with no xsd:type.
	    if (((Integer)listObj.getAdminList().getId()).intValue() == 361) {
	      if (value.length() > 0) {
	        String loginId = listObj.getSelection()[0].getId().toString();
	        
	        SOAPElement childMsgElem = msgElem.addChildElement(name, nsPrefix);
	        childMsgElem.addTextNode(value.trim());
	        childMsgElem.setAttribute("LoginId", loginId);
	        if (!flexTypeAttribute.equals(""))
	          childMsgElem.addAttribute(new QName("http://www.w3.org/2001/XMLSchema", "type", "xsd"), flexTypeAttribute); 
	        isEmitted = true;
	      } 
	    } else {
	      SOAPElement childMsgElem = msgElem.addChildElement(name, nsPrefix);
	      childMsgElem.addTextNode(value.trim());
	      isEmitted = true;
	    } 
	    return isEmitted;
	  }
	  /**
	   * The wrapper element is added as soon as the value is non-null, even when parsing gives no
	   * tokens, and in that case the method returns false. For example, "R1,R2;R3" gives three
	   * ReferenceDesignator children.
	   */
	  private static boolean emitRefDesCell(ITable table, int rowIndex, IAttribute attr, SOAPElement msgElem, IDataObject dataObj, String nsPrefix, Object value) throws Exception {
	    boolean isEmitted = false;
	    String name = "ReferenceDesignators";
	    if (value == null)
	      return isEmitted; 
	    List listRefDes = parseRefDesString(value.toString());
	    SOAPElement refDesListMsgElem = msgElem.addChildElement(name, nsPrefix);
	    for (Iterator iterator = listRefDes.iterator(); iterator.hasNext();) {
	      String s = (String)iterator.next();
	      SOAPElement refDesMsgElem = refDesListMsgElem.addChildElement("ReferenceDesignator", nsPrefix);
	      refDesMsgElem.addTextNode(s);
	      isEmitted = true;
	    } 
	    return isEmitted;
	  }
	  private static List parseRefDesString(String refDes) {
	    List<String> result = new ArrayList<String>();
	    // Both ';' and ',' count as separators, and empty tokens are dropped, so "R1,,R2" gives
	    // two entries. Spaces are not separators, so " R2" is kept with its leading space.
	    for (StringTokenizer stringTokenizer = new StringTokenizer(refDes, ";,"); stringTokenizer.hasMoreTokens(); ) {
	      result.add(stringTokenizer.nextToken());
	    }
	    return result;
	  }
	  /**
	   * Nothing is written when the value string is null or empty. The name is looked up only
	   * after that check passes.
	   */
	  private static boolean emitStandardCell(ITable table, int rowIndex, IAttribute attr, SOAPElement msgElem, IDataObject dataObj, String nsPrefix, Object val) throws Exception {
		    String name ; 
		    boolean isEmitted = false;
		    int classId = ((Integer)dataObj.getAgileClass().getSuperClass().getId()).intValue();
		    String value = getRowValueAsString(table, rowIndex, attr, dataObj, val);
		    if (value != null && value.length() > 0) {
		    	name = getAttributeName(table, classId, attr);
		        String flexTypeAttribute = getFlexTypeAttribute(name, attr, rowIndex);
		        SOAPElement childMsgElem = msgElem.addChildElement(name, nsPrefix);
		        childMsgElem.addTextNode(value.trim());
		        if (!flexTypeAttribute.equals("")) {
		          childMsgElem.addAttribute(new QName("http://www.w3.org/2001/XMLSchema", "type", "xsd"), flexTypeAttribute);
		        }
		        isEmitted = true;
		       
		    } 
		    return isEmitted;
		  }
	  /**
	   * Page two and three tables use the key "Common_<attr id>" and fall back to "value" when no
	   * mapping exists. Other tables use "<classId>_<attr id>" and return the lookup result
	   * unchanged, with no fallback.
	   */
	  private static String getAttributeName(ITable table, int classId, IAttribute attr) throws Exception {
		    String name = "";
		    if (((Integer)table.getId()).intValue() == ItemConstants.TABLE_PAGETHREE || ((Integer)table.getId()).intValue() == ItemConstants.TABLE_PAGETWO) {
		      name = PropertiesLookup.lookupAttributeName("Common_" + String.valueOf(attr.getId()));
		      if (name == null)
		        name = "value"; 
		    } else {
		      name = PropertiesLookup.lookupAttributeName(String.valueOf(classId) + "_" + String.valueOf(attr.getId()));
		    } 
		    return name;
		  }
	  /**
	   * The class id is used only for heading attributes, whose text is replaced by their mapped
	   * attribute name.
	   */
	  private static String getRowValueAsString(ITable table, int rowIndex, IAttribute attr, IDataObject dataObj, Object val) throws Exception {
		    int classId = ((Integer)dataObj.getAgileClass().getSuperClass().getId()).intValue();
		    if (val == null)
		      return null; 
		    String value = convertObjectToString(val);
		    if (value == null)
		      return null; 
		    if (attr.getUIControlType() == NPRConstants.TYPE_HEADING)
		      value = getAttributeName(table, classId, attr); 
		    // A Date has already been formatted as "yyyy-MM-dd HH:mm:ss" in GMT by
		    // convertObjectToString. Parsing and reformatting it normalises the text, then the
		    // space becomes 'T' and a 'Z' is appended, giving the ISO 8601 UTC form.
		    if (attr.getUIControlType() == NPRConstants.TYPE_DATE) {
		      if (value == null)
		        return null; 
		      StringBuffer sb = new StringBuffer();
		      try {
		        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        df.setTimeZone(TimeZone.getTimeZone("GMT"));
		        Date tmpDate = df.parse(value);
		        value = df.format(tmpDate);
		      } catch (Exception e) {
		        e.printStackTrace();
		      } 
		      sb.append(value.replace(' ', 'T'));
		      sb.append('Z');
		      value = sb.toString();
		    } 
		    return value;
		  }
	  /**
	   * The numeric part becomes the text and the unit's name goes into the UOM attribute. No
	   * xsd:type is added here, even for flex "value" elements.
	   */
	  private static boolean emitUOMCell(ITable table, int rowIndex, IAttribute attr, SOAPElement msgElem, IDataObject dataObj, String nsPrefix, Object val) throws Exception {
		    boolean isEmitted = false;
		    int classId = ((Integer)dataObj.getAgileClass().getSuperClass().getId()).intValue();
		    IUnitOfMeasure uomObj = (IUnitOfMeasure)val;
		    if (uomObj == null)
		      return isEmitted; 
		    String value = String.valueOf(uomObj.getValue());
		    if (value != null && value.length() > 0) {
		      String name = getAttributeName(table, classId, attr);
		      String uom = uomObj.getUnit().getName();
		      SOAPElement childMsgElem = msgElem.addChildElement(name, nsPrefix);
		      childMsgElem.addTextNode(value.trim());
		      childMsgElem.setAttribute("UOM", uom);
		      isEmitted = true;
		    } 
		    return isEmitted;
		  }
	  /**
	   * Returns false without writing anything when the list is null or has no selection.
	   * Otherwise it writes one Value child for each selected entry, in selection order.
	   */
	  private static boolean emitMultiListCell(ITable table, int rowIndex, IAttribute attr, SOAPElement msgElem, IDataObject dataObj, String nsPrefix, Object val) throws Exception {
		    boolean isEmitted = false;
		    int classId = ((Integer)dataObj.getAgileClass().getSuperClass().getId()).intValue();
		    IAgileList listObj = (IAgileList)val;
		    if (listObj == null || listObj.getSelection().length == 0)
		      return isEmitted; 
		    IAgileList[] values = listObj.getSelection();
		    if (values != null) {
		      String name = getAttributeName(table, classId, attr);
		      String flexTypeAttribute = getFlexTypeAttribute(name, attr, rowIndex);
		      SOAPElement multiListMsgElem = msgElem.addChildElement(name, nsPrefix);
		      if (!flexTypeAttribute.equals(""))
		    	  multiListMsgElem.addAttribute(new QName("http://www.w3.org/2001/XMLSchema", "type", "xsd"), flexTypeAttribute); 
		      for (int i = 0; i < values.length; i++) {
		        SOAPElement multiListValueMsgElem = multiListMsgElem.addChildElement("Value", nsPrefix);
		        multiListValueMsgElem.addTextNode(values[i].getValue().toString());
		      } 
		      isEmitted = true;
		    } 
		    return isEmitted;
		  }
	  private static boolean emitMoneyCell(ITable table, int rowIndex, IAttribute attr, SOAPElement msgElem, IDataObject dataObj, String nsPrefix, Object val) throws Exception {
	    boolean isEmitted = false;
	    int classId = ((Integer)dataObj.getAgileClass().getSuperClass().getId()).intValue();
	    IMoney moneyObj = (IMoney)val;
	    if (moneyObj == null) {
	      return isEmitted;
	    }
	    // The amount goes through String.valueOf and then BigDecimal.toString, so the text follows
	    // BigDecimal's notation for that string.
	    String value = new BigDecimal(String.valueOf(moneyObj.getAmount())).toString();
	    if (value != null && value.length() > 0) {
	      String name = getAttributeName(table, classId, attr);
	      String flexTypeAttribute = getFlexTypeAttribute(name, attr, rowIndex);
	      String currency = moneyObj.getCurrency();
		SOAPElement childMsgElem = msgElem.addChildElement(name, nsPrefix);
		childMsgElem.addTextNode(value.trim());
		if (!flexTypeAttribute.equals("")) {
	           childMsgElem.addAttribute(new QName("http://www.w3.org/2001/XMLSchema", "type", "xsd"), flexTypeAttribute);
	        }
		// The currency code is set after any xsd:type, so money elements carry both attributes
		// when they are flex values.
		childMsgElem.setAttribute("Currency", currency);
		isEmitted = true;
	      }
	    return isEmitted; 
	}
	/**
	 * xsd:type is added only to generic "value" elements, because their element name alone does
	 * not show what kind of value they hold.
	 */
	private static String getFlexTypeAttribute(String attrName, IAttribute attr, int rowIndex) throws Exception {
	    if (attrName.equals("value"))
	      return getXSDType(attr, rowIndex); 
	    return "";
	}
	/**
	 * User list cells do not go through this method; emitUserCell sets "ObjectType" itself.
	 */
	private static String getXSDType(IAttribute attr, int rowIndex) throws Exception {
	    String result ="";
	    if (attr.getUIControlType() == NPRConstants.TYPE_MULTILIST) {
	      result = "MultiListType";
	    } else if (attr.getUIControlType() == NPRConstants.TYPE_MONEY) {
	      result = "MoneyType";
	    } else if (attr.getUIControlType() == NPRConstants.TYPE_UOM) {
	      result = "UOMType";
	    } else {
	      result = "xsd:string";
	    } 
	    return result;
	}
	private static boolean isPredefinedFlexAttribute(ITable table, IAttribute attr) throws Exception {
	    // Passes -1 as the class id because the page two and three branch of getAttributeName
	    // ignores it.
	    return !getAttributeName(table, -1, attr).equals("value");
	}
	/**
	 * Dates use the same GMT pattern that getRowValueAsString parses back. Any other object falls
	 * back to toString.
	 */
	private static String convertObjectToString(Object obj) {
	    if (obj instanceof Date) {
	      DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	      df.setTimeZone(TimeZone.getTimeZone("GMT"));
	      return df.format((Date)obj);
	    } 
	    return obj.toString();
	}
}
