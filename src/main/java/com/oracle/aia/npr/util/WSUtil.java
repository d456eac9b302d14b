/*
 * Shared helpers for the service layer: opening and closing an Agile session, disabling the
 * warning ids listed in AIAConstants, and finding table rows and next workflow statuses. It also
 * builds error text from an APIException and logs exceptions. The XML helpers create standalone
 * DOM elements and use JAXB to marshal a Calendar, Date, Double or String into such an element. A
 * SOAPFactory is created on first request and cached in a static field.
 */
package com.oracle.aia.npr.util;

import com.agile.api.APIException;
import com.agile.api.AgileSessionFactory;
import com.agile.api.IAgileSession;
import com.agile.api.IDataObject;
import com.agile.api.IRoutable;
import com.agile.api.IRow;
import com.agile.api.IStatus;
import com.agile.api.ITable;
import com.agile.api.ITwoWayIterator;
import com.agile.api.IWorkflow;
import com.oracle.aia.npr.log.WSXLogger;

import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFactory;

import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WSUtil 
{
  private static SOAPFactory factoryInstance=null;
  private static Logger log = WSXLogger.initialize();
  /**
   * Returns its argument unchanged.
   */
  public static boolean toBoolean(boolean value)
  {
    if (value)
    {
      return(true);
    }
    return(false);
  }

  /**
   * Compares rowId with equals against the string form of each row id, so a String rowId matches
   * when its text equals that form; a null table or rowId, or no match, gives null.
   */
  public static IRow findRow(ITable table, Object rowId) throws APIException
  {
    if((table != null) && (rowId != null))
    {
        ITwoWayIterator tableIterator = table.getTableIterator();
        while(tableIterator.hasNext())
        {
           IRow row = (IRow) tableIterator.next();
           if(rowId.equals(row.getId().toString()))
           {
               return row;
           }
       }
    }
    else
    {
        return (null);
    }
    return null;
  }
  
	/**
	 * Factory and session are both created with null arguments. An APIException is rethrown, while
	 * any other exception is printed and null is returned, so callers can receive a null session.
	 */
	public static IAgileSession getSession()
	throws APIException
	{
	  IAgileSession session = null;
		try
		{
		  AgileSessionFactory factory = AgileSessionFactory.getInstance(null);
		  session = factory.createSession(null);
		}
    catch (APIException apie)
    {
      throw apie;
    }
		catch(Exception ex)
		{
		  ex.printStackTrace();
		}
		return(session);
	}
	
	/**
	 * Closes a non-null session; any Exception from close is printed, not thrown.
	 */
	public static void cleanup(IAgileSession session)
	{
		try{
		 	if(session != null)
		 		session.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	 
	}

  /**
   * statusId is matched against status names, not ids, through compareID, so case is ignored. A
   * non-routable object, a null next-status array or no match gives null. A routable object
   * without a workflow raises an APIException built from the APDM_WORKFLOWNOTASSIGN constants.
   */
  public static IStatus getStatusByStatusName (IDataObject dataObject, String statusId) throws APIException
  {
    if (dataObject == null)
    {
      return null;
    }
    
    if (dataObject instanceof IRoutable)
    {
			
			IRoutable routableObj = (IRoutable) dataObject;
			IWorkflow currentWF = routableObj.getWorkflow();
			if (currentWF == null) {
				throw new APIException(AIAConstants.APDM_WORKFLOWNOTASSIGN,
						new Exception(AIAConstants.APDM_WORKFLOWNOTASSIGNMSG),
						AIAConstants.APDM_WORKFLOWNOTASSIGNMSG);
			}
    IStatus[] nextStates = routableObj.getNextStatuses();
    if (nextStates == null)
    {
      return null;
    }		
			 
			
			
			for (int i = 0; i < nextStates.length; i++) 
			{
				IStatus status = nextStates[i];
				String state = status.getName();
        if (WSUtil.compareID(state, statusId) == 0)
        {
          return (status);
				}
			}
		}
		return null;
  }

  /**
   * The same reference, including two nulls, gives 0, and a lone null sorts first. Otherwise the
   * toString forms are compared ignoring case, so 'Released' and 'RELEASED' give 0.
   */
  public static int compareID(Object id1, Object id2)
  {
    if(id1 == id2)
    {
      return(0);
    }
    if(id1 == null)
    {
      return(-1);
    }

    if(id2 == null)
    {
      return(1);
    }
    
   return(id1.toString().compareToIgnoreCase(id2.toString()));
  }
	
	/**
	 * With exactly one root cause, the exception's own message is returned; with several, their
	 * messages are concatenated. A '; ' follows only APIException causes that are not last, and a
	 * null cause adds the unknown-error text. For example, two APIException causes 'A' and 'B'
	 * give 'A; B'. A null array yields UNKNOWN_ERROR_MESSAGE, and an empty array an empty string.
	 */
	public static String getExceptionMessage(APIException ex)
	{	
    Throwable[] rootCauses = ex.getRootCauses();
    StringBuffer buffMsg = new StringBuffer("");
		if (rootCauses != null)
		{
			if (rootCauses.length == 1)
			{
				return(ex.getMessage());
			}
		for (int i = 0; i < rootCauses.length; i++)
			{
				Throwable th = rootCauses[i];
				if (th instanceof APIException)
				{
					APIException rootCause = (APIException) th;
					buffMsg.append(rootCause.getMessage());
					if ((i + 1) != rootCauses.length)
					{
						buffMsg.append("; ");
					}
				}
				else if (th != null)
				{
					buffMsg.append(th.getMessage());
				}
				else
				{
					buffMsg.append(AIAConstants.UNKNOWN_ERROR_MESSAGE); 			
				}
			}
			return (buffMsg.toString());
		}
		else
		{
			//or return default error message
			return (AIAConstants.UNKNOWN_ERROR_MESSAGE);

		}
	}
 
 
 
 /**
  * Builds one 'file:line - method()' line per non-null stack frame and logs the throwable with
  * that trail as a single error entry; a null throwable or frame array logs nothing.
  */
 public static void logExceptionTrail(Logger log, Throwable th)
 {
   if(th == null)
   {
     return;
   }
   StackTraceElement[] elements = th.getStackTrace();
   if(elements == null)
   {
     return;
   }
   StringBuffer exceptiontrail = new StringBuffer("");
   int n = elements.length;
   for (int i=0; i < n; i++)
   {
     StackTraceElement element = elements[i];
     if(element != null)
     {
       exceptiontrail.append( element.getFileName() + ":" + element.getLineNumber() + " - " + element.getMethodName() + "()\n");
     }
   }
   log.error("Server Exception >> " + th+"\n"+exceptiontrail.toString());
 }
 
 
 /**
  * Hands the throwable to the logger so the full stack trace is recorded with the message.
  */
 public static void logException(Logger log, Throwable th)
 {
   log.error("Server Exception >> ",th);
 }
 





	/**
	 * Each id is boxed and disabled in array order; an APIException from any call stops the loop,
	 * leaving the later ids enabled.
	 */
	public static void disableAllWarnings(IAgileSession session) throws APIException
	{
		for (int i = 0; i < AIAConstants.ALL_WARNINGS.length; i++)
		{
			session.disableWarning(new Integer(AIAConstants.ALL_WARNINGS[i]));
		}
	}	

  /**
   * Each call builds a new empty Document; the returned element belongs to it but is not attached
   * as its root. Null is returned if the parser cannot be configured.
   */
  public static Element createMessageElement(String namespaceURI, String tagName)
  {
    Document document =null;

    try{

       DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
       dbf.setNamespaceAware(true);
       DocumentBuilder docBuilder = dbf.newDocumentBuilder();
       document =docBuilder.newDocument();

    } catch (ParserConfigurationException e) { return null;}

    return document.createElementNS(namespaceURI, tagName) ;
  }
  
  
  /**
   * Same as the namespaced version but uses createElement, so the element has no namespace URI.
   */
  public static Element createMessageElement(String tagName)
  {
    Document document =null;

    try{

       DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
       dbf.setNamespaceAware(true);
       DocumentBuilder docBuilder = dbf.newDocumentBuilder();
       document =docBuilder.newDocument();

    } catch (ParserConfigurationException e) {return null;}

    return document.createElement(tagName);
  }



	/**
	 * Creates the factory on the first call and returns the cached instance afterwards.
	 */
	public static SOAPFactory getSoapFactory() throws SOAPException
	{
		if(factoryInstance==null)
		{
			factoryInstance=SOAPFactory.newInstance();
		}
		return factoryInstance;
	}


  /**
   * Marshals the calendar as a child of domElement, named with domElement's own namespace and node
   * name. It then returns domElement's first child, which is that new element when domElement
   * started empty. On JAXBException the trace is printed and domElement comes back unchanged.
   */
  public static Element marshal(Element domElement, Calendar calendar)
  {
  	try {


  		JAXBContext jc = JAXBContext.newInstance(Calendar.class);
  		Marshaller marshaller = jc.createMarshaller();

  		JAXBElement<Calendar> jaxbEl = new JAXBElement<Calendar>(
  				new QName(domElement.getNamespaceURI(),  domElement.getNodeName()), Calendar.class,calendar);

  		marshaller.marshal(jaxbEl,domElement);
  		 domElement =(Element)domElement.getFirstChild();

  	} catch (JAXBException e) 
  	{
  		e.printStackTrace();
  	}
  	return domElement;
  }

  /**
   * Same steps as the Calendar version, with a JAXBContext for Date built on every call.
   */
  public static Element marshal(Element domElement, Date date)
  {
  	try 
    {


  		JAXBContext jc = JAXBContext.newInstance(Date.class);
  		Marshaller marshaller = jc.createMarshaller();

  		JAXBElement<Date> jaxbEl = new JAXBElement<Date>(
  				new QName(domElement.getNamespaceURI(),  domElement.getNodeName()), Date.class,date);

  		marshaller.marshal(jaxbEl,domElement);
  		domElement =(Element)domElement.getFirstChild();

  	} catch (JAXBException e) 
  	{
  		e.printStackTrace();
  	}
  	return domElement;
  }


  /**
   * Same marshal-then-return-first-child steps for a Double value.
   */
  public static Element marshal(Element domElement, Double value)
  {

  	try {


  		JAXBContext jc = JAXBContext.newInstance(Double.class);
  		Marshaller marshaller = jc.createMarshaller();
  		JAXBElement<Double> jaxbEl = new JAXBElement<Double>(
  				new QName(domElement.getNamespaceURI(),  domElement.getNodeName()), Double.class,value);

  		marshaller.marshal(jaxbEl,domElement);
  		domElement =(Element)domElement.getFirstChild();

  	} catch (JAXBException e) 
  	{
  		e.printStackTrace();
  	}
  	return domElement;
  }	  

  /**
   * Same steps for a String value, again with a new JAXBContext per call.
   */
  public static Element marshal(Element domElement, String value)
  {

  	try {


  		JAXBContext jc = JAXBContext.newInstance(String.class);
  		Marshaller marshaller = jc.createMarshaller();


  		JAXBElement<String> jaxbEl = new JAXBElement<String>(
  				new QName(domElement.getNamespaceURI(),  domElement.getNodeName()), String.class,value);

  		marshaller.marshal(jaxbEl,domElement);
  		domElement =(Element)domElement.getFirstChild();

  	} catch (JAXBException e) 
  	{
  		e.printStackTrace();
  	}
  	return domElement;
  }	  
  
  
}
