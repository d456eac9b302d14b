/*
 * Reads and writes rows of an Agile API table: counting and logging rows, finding an attribute id
 * by its full name, reading or setting a field across rows, and setting selections on list cells.
 * Fields are found either by attribute full name through getFieldId or by cell name within each
 * row. The multi-list setters split one delimited string into the selection array. All methods are
 * static and share one logger.
 */
package com.oracle.aia.npr.util;

import com.agile.api.APIException;
import com.agile.api.IAgileList;
import com.agile.api.IAttribute;
import com.agile.api.ICell;
import com.agile.api.IRow;
import com.agile.api.ITable;
import com.agile.api.ITwoWayIterator;
import com.oracle.aia.npr.log.WSXLogger;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.logging.log4j.Logger;

public class AgileObjectUtil
{
  private static Logger m_Logger = WSXLogger.initialize();

  /**
   * Walks the table's two-way iterator once, counting each next() call; an empty table yields 0.
   */
  public static int getNumberOfEntities(ITable table) throws APIException
  {
    int numberOfEntities = 0;
    ITwoWayIterator it = table.getTableIterator();
    while (it.hasNext())
    {
      numberOfEntities++;
      it.next();
    }
    return numberOfEntities;
  }

  /**
   * Logs each attribute full name, then each row's value map, at debug level, and returns the row
   * count, or 0 when the iterator is null.
   */
  public static int printTableEntries(ITable table) throws APIException
  {
    IAttribute ia[] = table.getAttributes();
    if(ia != null)
    {
      int numberOfAttributes = ia.length;
      for(int i=0; i< numberOfAttributes; i++)
      {
        m_Logger.debug(ia[i].getFullName());
      }
    }

    int numberOfRows=0;
    Iterator it = table.iterator();
    if(it != null)
    {
      while(it.hasNext())
      {
        numberOfRows++;
        IRow row = (IRow)it.next();
        m_Logger.debug(row.getValues());
        m_Logger.debug("***********************************************");
      }
    }
    return numberOfRows;
  }

  /**
   * Returns the id of the first attribute whose full name equals fieldName exactly and
   * case-sensitively, or null when none matches or there are no attributes.
   */
  public static Object getFieldId(ITable table, String fieldName) throws APIException
  {
    IAttribute ia[] = table.getAttributes();
    if(ia != null)
    {
      int numberOfAttributes = ia.length;
      for(int i=0; i< numberOfAttributes; i++)
      {
        if(ia[i].getFullName().equals(fieldName))
        {
          return(ia[i].getId());
        }
      }
    }
    return(null);
  }

  /**
   * Returns the value from the first row whose value map holds the field id, or null when no row
   * does; the id is looked up again on every row.
   */
  public static Object getFieldValue(ITable table, String fieldName) throws APIException
  {
    Iterator it = table.iterator();
    if(it != null)
    {
      while(it.hasNext())
      {
        IRow row = (IRow)it.next();
        Map values = row.getValues();
        Object fieldId = getFieldId(table, fieldName);
        if(values.containsKey(fieldId))
        {
          return(values.get(fieldId));
        }
      }
    }
    return(null);
  }

  /**
   * Writes the same value into the field on every row, using an id looked up once before the loop.
   */
  public static void setField(ITable table, String fieldName, Object value) throws APIException
  {
    Object fieldId = getFieldId(table, fieldName);

    Iterator it = table.iterator();
    if(it != null)
    {
      while(it.hasNext())
      {
        IRow row = (IRow)it.next();
        row.setValue(fieldId, value);
      }
    }
  }

  /**
   * Matches on cell name, not attribute full name, and stops at the first matching cell in a row,
   * so each row holding such a cell gets the value.
   */
  public static void setSingleListValue(ITable table, String fieldName, String fieldValue) throws APIException
  {
    Iterator it = table.iterator();
    while(it.hasNext())
    {
      IRow row = (IRow)it.next();
      ICell cellList[] = row.getCells();
      int numberOfCells = cellList.length;
      for(int j=0; j<numberOfCells; j++)
      {
        if(cellList[j].getName().equals(fieldName))
        {
          setSingleListValueToCell(cellList[j], fieldValue);
          break;
        }
      }
    }
  }

  /**
   * Same row walk as setSingleListValue, but each matched cell receives a delimited multi-value
   * string.
   */
  public static void setMultiListValue(ITable table, String fieldName, String fieldValue, String delimiter) throws APIException
  {
    Iterator it = table.iterator();
    while(it.hasNext())
    {
      IRow row = (IRow)it.next();
      ICell cellList[] = row.getCells();
      int numberOfCells = cellList.length;
      for(int j=0; j<numberOfCells; j++)
      {
        if(cellList[j].getName().equals(fieldName))
        {
          setMultiListValueToCell(cellList[j], fieldValue, delimiter);
          break;
        }
      }
    }
  }

  
  public static void setSingleListValueToCell(ICell cell, String value) throws APIException
  {
      cell.setValue(value);
  }
  
  /**
   * Splits value on the literal delimiter, since Pattern.quote keeps characters such as '|' from
   * acting as regex. For example, 'A|B' with '|' gives ['A','B'], while text without the delimiter
   * becomes a one-element array. The selection is set on the cell's available-values list, and
   * that list is then written back to the cell.
   */
  public static void setMultiListValueToCell(ICell cell, String value, String delimiter) throws APIException
  {
	  String[] values;
	  System.out.println("*****\tAOU: setMultiListValueToCell: value being set:"+value);
	  if (value.indexOf(delimiter) == -1)
	  {
		  values = new String[1]; // value does not contain any delimiters, so normalize as an array of 1.
		  values[0] = value;
	  }
	  else 
	  {
			  values = value.split(Pattern.quote(delimiter));
	  }
	 	IAgileList al=cell.getAvailableValues();
	 	al.setSelection( values);
	 	
	 	cell.setValue(al);
  }

  
  /**
   * Only changes the selection on the given list; no cell is written here.
   */
  public static void setMultiListValueToAgileList(IAgileList al, String value, String delimiter) throws APIException
  {
    m_Logger.debug(al.getValue());
    String[] values = value.split(Pattern.quote(delimiter));
    al.setSelection(values);
  }
  
  /**
   * True only when cell and value are non-null, value is not the text 'null' in any case, and
   * value occurs as a substring of the list's current value text. For example, 'Red' also passes
   * when that text is 'Dark Red'.
   */
  public static boolean isValidSingleListValue(ICell cell,String value) throws APIException
  {
    if(cell != null && value != null && !(value.equalsIgnoreCase("null")))     
    {
      IAgileList al = cell.getAvailableValues();
      if (al != null)
      {
        Object o = al.getValue();
        if (o != null)
        {
          String currentValues = o.toString();
          int index = currentValues.indexOf(value);
          if (index == -1)
          {
            return(false);
          }
          return(true);
        }
        return(false);
      }
      return(false);
    }
    return(false);
  }
  
}
