/*
 * Turns the page and site sections of a SOAP message body into attribute-id-to-value maps for an
 * Agile data object, using PropertiesLookup to map table numbers, element names and table ids. The
 * three parse methods each find the section element for one table and index that table's cells by
 * attribute id. They then pass each child element to buildMap, which resolves the attribute id and
 * skips cells that are missing or read-only. getAttributeValue converts the element text into the
 * attribute's type: user, multi-list, date, unit of measure, money or plain text. Page one and
 * pages two and three only fill the caller's map, while the sites method writes each matched row
 * itself.
 */
package com.oracle.aia.npr;

import com.agile.api.IAgileClass;
import com.agile.api.IAgileList;
import com.agile.api.IAgileSession;
import com.agile.api.IAttribute;
import com.agile.api.ICell;
import com.agile.api.IDataObject;
import com.agile.api.IRow;
import com.agile.api.ITable;
import com.agile.api.ITwoWayIterator;
import com.agile.api.IUnitOfMeasureManager;
import com.agile.api.IUser;
import com.agile.api.ItemConstants;
import com.agile.api.Money;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ABMXmlParser
{

  /**
   * Fills pageOneAttrValueMap with writable page-one values for the class. Table lookups are keyed
   * by class id, e.g. class 5 and table 1 look up the name "5_1", then the id "5_<name>". Only the
   * first row of the table is read, and elements are parsed only when the looked-up id equals
   * tableNumber. Any failure is logged with the table number and rethrown.
   */
  public static void parsePageOneElement(IDataObject affectedObject,
                                         IAgileSession session, IAgileClass agileClass,
                                         SOAPMessage soapEnv, int tableNumber,
                                         String documentType, String generalDocType,
                                         Map pageOneAttrValueMap) throws Exception
  {
    try
    {
      String strTableName = PropertiesLookup.lookupTableName(agileClass.getId() + "_" +
                                                             String.valueOf(tableNumber));
      Node pageOneNode = soapEnv.getSOAPBody().getElementsByTagNameNS(documentType,
                                                                      strTableName).item(0);
      String strTableId =
        PropertiesLookup.lookupTableId(agileClass.getId() + "_" + strTableName);

      // Cell map keyed by attribute id; buildMap uses it to drop attributes whose cell is absent
      // or read-only.
      Map attrIdCellMap = new HashMap();
      IRow pageOneRow =
        (IRow)(affectedObject.getTable(Integer.valueOf(strTableId)).getTableIterator().next());
      ICell[] cells = pageOneRow.getCells();
      if (attrIdCellMap.size() == 0)
      {
        for (int k = 0; k < cells.length; k++)
        {
          attrIdCellMap.put(cells[k].getId(), cells[k]);
        }
      }

      if (strTableId != null && Integer.parseInt(strTableId) == tableNumber)
      {
        NodeList childNodeList = pageOneNode.getChildNodes();
        for (int i = 0; i < childNodeList.getLength(); i++)
        {
          Node childNode = childNodeList.item(i);
          buildMap(session, childNode, pageOneAttrValueMap, agileClass, strTableId, false,
                   attrIdCellMap);
        }
      }
    }
    catch (Exception e)
    {
      System.out.println("Error in parsing XML Element for table : " + tableNumber);
      e.printStackTrace();
      throw e;
    }

  }
  
  /**
   * Removes every key whose cell on pageOneRow is not read-only, so only read-only attributes
   * remain in the map afterwards. Each key must name a cell on the row.
   */
  public static void checkReadOnly(Map pageOneAttrValueMap,IRow pageOneRow) throws Exception
  {
      Iterator keys = pageOneAttrValueMap.keySet().iterator();
      while (keys.hasNext())
      {
        Object key = keys.next();
        ICell cell = pageOneRow.getCell(key);
        if (!cell.isReadOnly())
          keys.remove();
      }
  }  

  /**
   * Updates existing site rows in place from every matching element in the body. Rows are indexed
   * by one cell, each element's values are built into their own map, and that map is applied to
   * the row whose indexed cell text equals the element's value for the same attribute. Elements
   * without that value, or with no matching row, are ignored and add no rows. attrValueMap is not
   * used.
   */
  public static void parseSitesElement(IDataObject affectedObject, IAgileSession session,
                                       IAgileClass agileClass, SOAPMessage soapEnv,
                                       int tableNumber, String documentType,
                                       String generalDocType,
                                       Map attrValueMap) throws Exception
  {
    try
    {
      String strTableName = PropertiesLookup.lookupTableName(agileClass.getId() + "_" +
                                                             String.valueOf(tableNumber));
      String strTableId =
        PropertiesLookup.lookupTableId(agileClass.getId() + "_" + strTableName);
      NodeList sitesNodeList =
        soapEnv.getSOAPBody().getElementsByTagNameNS(documentType, strTableName);
      if (sitesNodeList == null)
        return;
      Map siteRowID = new HashMap();
      Map attrIdCellMap = new HashMap();
      ITable sitesTable = affectedObject.getTable(new Integer(tableNumber));
      // Index the table rows by the text of cell 11972
      ITwoWayIterator tableIterator = sitesTable.getTableIterator();
      while (tableIterator.hasNext())
      {
        IRow row = (IRow)tableIterator.next();
        ICell[] cells = row.getCells();
        // Only the first row's cells are indexed; their read-only flags stand for every row when
        // buildMap filters values.
        if (attrIdCellMap.size() == 0)
        {
          for (int k = 0; k < cells.length; k++)
          {
            attrIdCellMap.put(cells[k].getId(), cells[k]);
          }
        }
        siteRowID.put(row.getCell(new Integer(11972)).toString(), row);
      }

      if (strTableId != null && Integer.parseInt(strTableId) == tableNumber)
      {
        for (int i = 0; i < sitesNodeList.getLength(); i++)
        {
          // A fresh map per site element keeps one site's values from leaking into the next row's
          // update.
          Map siteAttrValueMap = new HashMap();
          Node sitesNode = sitesNodeList.item(i);
          NodeList siteschildNodeList = sitesNode.getChildNodes();
          for (int j = 0; j < siteschildNodeList.getLength(); j++)
          {
            Node siteschildNode = siteschildNodeList.item(j);
            buildMap(session, siteschildNode, siteAttrValueMap, agileClass, strTableId,
                     false, attrIdCellMap);
          }
          IRow row =
            (IRow)siteRowID.get(siteAttrValueMap.get(new Integer(11972)));
          if (row != null)
            row.setValues(siteAttrValueMap);
        }
      }
    }

    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Fills attrValueMap from the first element for a page-two or page-three table. Unlike page one,
   * the name and id lookups are keyed without the class id. Regular children are mapped first and
   * the FlexAttributes child is held back and processed last. A flex value therefore replaces a
   * regular value for the same attribute id. Nothing happens when the element is absent.
   */
  public static void parseP2P3Element(IDataObject affectedObject, IAgileSession session,
                                      IAgileClass agileClass, SOAPMessage soapEnv,
                                      int tableNumber, String documentType,
                                      String generalDocType,
                                      Map attrValueMap) throws Exception
  {
    try
    {
      String strTableName =
        PropertiesLookup.lookupTableName(String.valueOf(tableNumber));
      Node pageNode = soapEnv.getSOAPBody().getElementsByTagNameNS(documentType,
                                                                   strTableName).item(0);

      if (pageNode == null)
        return;

      String strTableId = PropertiesLookup.lookupTableId(strTableName);

      Map attrIdCellMap = new HashMap();
      IRow pageRow =
        (IRow)(affectedObject.getTable(Integer.valueOf(strTableId)).getTableIterator().next());
      ICell[] cells = pageRow.getCells();
      if (attrIdCellMap.size() == 0)
      {
        for (int k = 0; k < cells.length; k++)
        {
          attrIdCellMap.put(cells[k].getId(), cells[k]);
        }
      }


      if (strTableId != null && Integer.parseInt(strTableId) == tableNumber)
      {
        NodeList childNodeList = pageNode.getChildNodes();
        Node flexNode = null;
        for (int i = 0; i < childNodeList.getLength(); i++)
        {
          Node childNode = childNodeList.item(i);
          if ("FlexAttributes".equals(childNode.getLocalName()))
          {
            flexNode = childNode;
            continue;
          }
          buildMap(session, childNode, attrValueMap, agileClass, strTableId, false,
                   attrIdCellMap);
        }
        if (flexNode != null)
        {
          //Means that flex Nodes exist
          NodeList flexChildNodeList = ((SOAPElement)flexNode).getElementsByTagNameNS("*", "FlexAttribute");
          for (int i = 0; i < flexChildNodeList.getLength(); i++)
          {
            Node flexChildNode = flexChildNodeList.item(i);
            buildMap(session, flexChildNode, attrValueMap, agileClass, strTableId,
                     true, attrIdCellMap);
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw e;
    }
  }

  /**
   * Resolves one element to an attribute and adds its converted value when the attribute's cell is
   * writable. Regular elements are resolved through the properties, using the element's local
   * name; flex elements carry the attribute id in their Id attribute, which must parse as an
   * integer. An unknown name, or an attribute with no cell in attrIdCellMap, adds nothing.
   */
  private static void buildMap(IAgileSession session, Node childNode, Map attrValueMap,
                               IAgileClass agileClass, String strTableId,
                               boolean isFlex, Map attrIdCellMap) throws Exception
  {
    Object attr_id = null;
    if (!isFlex)
    {
      attr_id = getAttributeId(((Integer)agileClass.getId()).intValue(),
                               Integer.parseInt(strTableId), childNode.getLocalName());
      if (attr_id != null)
      {
        IAttribute attr = agileClass.getAttribute(attr_id);
        ICell cell = (ICell)attrIdCellMap.get(attr.getId());
        if (cell != null && !cell.isReadOnly())
        {
          getAttributeValue(session, childNode, attr, attrValueMap);
        }

      }
    }
    else
    {
      String attrId = ((SOAPElement)childNode).getAttribute("Id");
      attr_id = Integer.valueOf(attrId);
      if (attr_id != null)
      {
        IAttribute attr = agileClass.getAttribute(attr_id);
        if (attr != null)
        {
          // Has to check only one child, not all the children of the elements
          Node flexNode = ((SOAPElement)childNode).getElementsByTagName("*").item(1);

          ICell cell = (ICell)attrIdCellMap.get(attr.getId());
          if (cell != null && !cell.isReadOnly())
            getAttributeValue(session, flexNode, attr, attrValueMap);
        }
      }
    }
  }

  /**
   * Converts the element into the Java value the attribute type needs and stores it under the
   * attribute id. The branches are checked in order: single object list, multi-list, date, unit of
   * measure, money, then plain text. Strings are trimmed and null results are not stored, so a
   * failed conversion leaves any earlier entry for that attribute in place.
   */
  private static void getAttributeValue(IAgileSession session, Node childNode,
                                        IAttribute attr, Map attrValueMap) throws Exception
  {
    Object attr_value = null;
    if (attr.getDataType() == NPRConstants.TYPE_SINGLELIST &&
        attr.getListDataType() == NPRConstants.TYPE_OBJECT)
    {
      IAgileList list = attr.getAvailableValues();
      if ((Integer)list.getAdminList().getId() == 361) // list of users, matched by LoginId
      {
        // LoginId is parsed as an integer and compared with each user's object id, so a
        // non-numeric value throws NumberFormatException. When no user matches, no value is
        // stored.
        String loginId = ((SOAPElement)childNode).getAttribute("LoginId");
        IUser[] users = session.getAdminInstance().getUsers();
        boolean userFound = false;
        for (int i = 0; i < users.length; i++)
        {
          Integer uId = (Integer)(users[i].getObjectId());
          if (uId.intValue() == Integer.parseInt(loginId))
          {
            list.setSelection(new Object[] { users[i] });
            userFound = true;
            break;
          }
        }
        if (userFound)
          attr_value = list;
      }
      else
        attr_value = ((SOAPElement)childNode).getValue();
    }

    else if (attr.getUIControlType() == NPRConstants.TYPE_MULTILIST)
    {
      // The selection is made on the admin list's value list, and each descendant element's text
      // becomes one selected value.
      IAgileList list = attr.getAvailableValues().getAdminList().getValues();

      NodeList multiListNodeList = ((SOAPElement)childNode).getElementsByTagName("*");
      Object[] listVal = new Object[multiListNodeList.getLength()];
      for (int i = 0; i < multiListNodeList.getLength(); i++)
      {
        Node multiListNode = multiListNodeList.item(i);
        listVal[i] = ((SOAPElement)multiListNode).getValue();
      }
      list.setSelection(listVal);
      attr_value = list;
    }
    else if (attr.getUIControlType() == NPRConstants.TYPE_DATE)
    {
      SOAPElement msg = (SOAPElement)childNode;
      String dateStr = msg.getValue();
      try
      {
        // agile date format is : 2003-12-02 01:04:36
        if (dateStr.indexOf('T') != -1)
          dateStr = dateStr.replace('T', ' ');

        if (dateStr.indexOf('Z') != -1)
          dateStr = dateStr.replace('Z', ' ');

        int zoneIndex = dateStr.lastIndexOf(".");
        String first = zoneIndex != -1 ?
          String.copyValueOf(dateStr.toCharArray(), 0, zoneIndex) : dateStr;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        attr_value = df.parse(first.trim());
      }
      catch (Exception e)
      {
        // A parse failure is only logged; attr_value stays null, so the date is left out of the
        // map.
        e.printStackTrace();
      }
    }

    else if (attr.getUIControlType() == NPRConstants.TYPE_UOM)
    {
      String amount = ((SOAPElement)childNode).getValue();
      String unit = ((SOAPElement)childNode).getAttribute("UOM");
      IUnitOfMeasureManager uomm =
        (IUnitOfMeasureManager)session.getManager(IUnitOfMeasureManager.class);
      // Both the number and the UOM attribute must be non-empty, e.g. text "2.5" with UOM set;
      // otherwise nothing is stored. A non-numeric amount makes parseDouble throw.
      if (amount != null && unit != null && amount.length() != 0 && unit.length() != 0)
      {
        attr_value = uomm.createUOM(Double.parseDouble(amount), unit);
      }
    }
    else if (attr.getUIControlType() == NPRConstants.TYPE_MONEY)
    {
      String amount = ((SOAPElement)childNode).getValue();
      String currency = ((SOAPElement)childNode).getAttribute("Currency");
      // Requires both amount text and a Currency attribute, e.g. "12.5" with a currency code; a
      // missing part stores nothing.
      if (amount != null && currency != null && amount.length() != 0 &&
          currency.length() != 0)
      {
        attr_value = new Money(Double.valueOf(amount), currency);
      }
    }
    else
    {
      attr_value = ((SOAPElement)childNode).getValue();
    }
    if (attr_value instanceof String)
      attr_value = ((String)attr_value).trim();
    if (attr_value != null)
      attrValueMap.put(attr.getId(), attr_value);
  }

  /**
   * Builds the properties key "<objectType>_<table>_<element>", e.g. 5, 1 and "Name" give
   * "5_1_Name", and returns it as an Integer. Returns null when the key is not found, and throws
   * if the stored value is not numeric.
   */
  private static Object getAttributeId(int objectType, int tableNumber,
                                       String elementName) throws Exception
  {
    Object ret = null;
    String prop_value = null;

    // Tables 1501 and 810 use class-independent keys
    if (tableNumber == ItemConstants.TABLE_PAGETWO ||
        tableNumber == ItemConstants.TABLE_PAGETHREE)
      prop_value = PropertiesLookup.lookupAttributeId("Common_" + tableNumber + "_" +
                                                      elementName);
    else
      prop_value = PropertiesLookup.lookupAttributeId(objectType + "_" + tableNumber +
                                                      "_" + elementName);

    if (prop_value != null)
      ret = Integer.valueOf(prop_value);

    return ret;
  }
}
