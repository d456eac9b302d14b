/*
 * Asks an external item synchronization web service for a new part number and hands it back as the
 * generated autonumber. getAutoNumber reads the endpoint, namespace and prefix settings into
 * instance fields. It looks up the item class that owns the triggering autonumber source, builds a
 * signed SOAP 1.1 request whose part type is that class name, and sends it. It then reads the
 * first value under the response's TitleBlock. createRequestSOAPEnvelope reads those fields, so it
 * must run after getAutoNumber has set them.
 */
package com.oracle.aia.npr.v2;

import com.agile.api.APIException;
import com.agile.api.IAgileClass;
import com.agile.api.IAgileSession;
import com.agile.api.IAutoNumber;
import com.agile.api.IDataObject;
import com.agile.api.INode;
import com.agile.api.IProperty;
import com.agile.api.PropertyConstants;
import com.agile.px.ActionResult;
import com.agile.px.ICustomAutoNumber;
import com.oracle.aia.npr.PropertiesLookup;
import com.oracle.aia.npr.helper.WSSESecurityHelper;
import com.oracle.aia.npr.util.WSUtil;

import java.io.ByteArrayOutputStream;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;

import org.w3c.dom.Node;

public class NPRAutoNumber implements ICustomAutoNumber
{

  /**
   * Filled from configuration at the start of every getAutoNumber call; createRequestSOAPEnvelope
   * reads these values when it builds the request.
   */
  private String wsLocation;
  private String wsTnsNs;
  private String wsAbmParamNs;
  private String wsAboParamNs;
  private String wsCommonParamNs;
  private String xsdNs;

  private String wsAbmPrefix;
  private String wsAboPrefix;
  private String wsCommonPrefix;
  private String xsdNsPrefix;

  private String wsName;
  private String wsPort;
  private String soapAction;
  private String style;
  /**
   * Name of the item class whose autonumber sources include the triggering one, or null when no
   * class matches; it becomes the request's PartType text.
   */
  private String defaultPartType;
  
  @Override
  public ActionResult getAutoNumber(IAgileSession session, INode actionNode)
  {
    try
    {
      wsLocation = PropertiesLookup.lookupConfiguration("WS_LOCATION_SYNCITEMFLOW");
      wsTnsNs = PropertiesLookup.lookupConfiguration("WS_TNS_NAMESPACE_SYNCITEMFLOW");
      wsAbmParamNs = PropertiesLookup.lookupConfiguration("WS_ABM_PARAMETER_NAMESPACE");
      wsAboParamNs = PropertiesLookup.lookupConfiguration("WS_ABO_PARAMETER_NAMESPACE");
      wsCommonParamNs = PropertiesLookup.lookupConfiguration("WS_COMMON_PARAMETER_NAMESPACE");
      xsdNs = PropertiesLookup.lookupConfiguration("XSD_NAMESPACE");

      wsAbmPrefix = PropertiesLookup.lookupConfiguration("WS_ABM_PREFIX");
      wsAboPrefix = PropertiesLookup.lookupConfiguration("WS_ABO_PREFIX");
      wsCommonPrefix = PropertiesLookup.lookupConfiguration("WS_COMMON_PREFIX");
      xsdNsPrefix = PropertiesLookup.lookupConfiguration("XSD_NAMESPACE_PREFIX");

      wsName = PropertiesLookup.lookupConfiguration("WEB_SERVICE_NAME_SYNCITEMFLOW");
      wsPort = PropertiesLookup.lookupConfiguration("PORT_TYPE_SYNCITEMFLOW");
      soapAction = PropertiesLookup.lookupConfiguration("SOAP_ACTION");
      style = PropertiesLookup.lookupConfiguration("STYLE");
      
      // Must be resolved before the envelope is built, because createRequestSOAPEnvelope copies
      // this field into PartType.
      defaultPartType = this.getObjectType(session, actionNode);
      System.out.println(defaultPartType);
       
      QName webServiceName = new QName(wsTnsNs, wsName);
      QName portType = new QName(wsTnsNs, wsPort);

      // Builds a client without a WSDL: the port uses the SOAP 1.1 over HTTP binding at the
      // configured location, and MESSAGE mode sends and receives whole SOAP envelopes.
      Service service = Service.create(webServiceName);
      service.addPort(portType, "http://schemas.xmlsoap.org/wsdl/soap/http", wsLocation);

      Dispatch<SOAPMessage> dispatch = service.createDispatch(portType, SOAPMessage.class, Service.Mode.MESSAGE);
      MessageFactory mf = MessageFactory.newInstance(SOAPConstants.SOAP_1_1_PROTOCOL);
      SOAPMessage request = mf.createMessage();
      SOAPPart part = request.getSOAPPart();

      SOAPEnvelope env = part.getEnvelope();
      env = this.createRequestSOAPEnvelope(env, null);

      // Commits the envelope edits before the message is serialised for the log and sent.
      request.saveChanges();
      
      ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
      // Only the body is transformed, so the security header is left out of the logged request.
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(request.getSOAPBody()), new StreamResult(byteArrayOS));
      System.out.println("request:"+new String(byteArrayOS.toByteArray()));

  
      SOAPMessage nprResponseSOAPEnvelope = dispatch.invoke(request);
      ByteArrayOutputStream byteArrayOSr = new ByteArrayOutputStream();
      nprResponseSOAPEnvelope.writeTo(byteArrayOSr);
      System.out.println("response:"+new String(byteArrayOSr.toByteArray()));

      // Takes the first SyncItemResponse in the ABM namespace and its first unqualified ID
      // element; an ID whose text is FAILURE raises its Description text as the error message.
      Node syncItemResponseNode = nprResponseSOAPEnvelope.getSOAPBody().getElementsByTagNameNS(wsAbmParamNs,"SyncItemResponse").item(0);
      Node statusNode = ((SOAPElement)syncItemResponseNode).getElementsByTagNameNS("","ID").item(0);
      if(statusNode != null)
      {
        String id = ((SOAPElement)statusNode).getValue();
        if(id.equals("FAILURE"))
        {
          Node descriptionNode = ((SOAPElement)statusNode).getElementsByTagNameNS("","Description").item(0);
          String description = ((SOAPElement)descriptionNode).getValue();
          throw new Exception(description);
        }
      }
      
      // The number is the first descendant element of the first TitleBlock, whatever its name; for
      // a TitleBlock whose first child is Number holding P-100, the result is P-100.
      Node pageOneNode = nprResponseSOAPEnvelope.getSOAPBody().getElementsByTagNameNS(wsAbmParamNs,"TitleBlock").item(0);
      Node numberNode = ((SOAPElement)pageOneNode).getElementsByTagName("*").item(0);
      String nprPartNumber;
      // Reading the first child node throws when the element has no children, and the fallback
      // then reads the element's value instead.
      try
      {
        nprPartNumber = numberNode.getChildNodes().item(0).getNodeValue();
      } catch (Exception ex)
      {
         nprPartNumber = ((SOAPElement)numberNode).getValue();
      }    
      return new ActionResult(0, nprPartNumber);
    } 
    catch (Exception nprExcep)
    {
      // Any failure ends here with status -1, including a FAILURE status from the service, and
      // only the original message is kept.
      return new ActionResult(-1, new Exception(nprExcep.getMessage()));
    }
  }

  /**
   * Adds a security header and an AgileSyncItemListABM body. The body holds an ABMHeader and a
   * SyncItemRequest whose TitleBlock carries the looked-up part type. It returns the same envelope
   * it was given, now changed.
   */
  public SOAPEnvelope createRequestSOAPEnvelope(SOAPEnvelope env, IDataObject affectedObject) throws Exception
  {
    SOAPHeader header_env = env.getHeader();
    // A fresh message may have no header, so one is created before the security element is
    // attached.
    if (header_env == null)
    {
      header_env = env.addHeader();
    }

    header_env.addChildElement(WSSESecurityHelper.getSecurityHeaderElementV2());
    SOAPBody body = env.getBody();

    //Message Elements
    SOAPElement messageElem[] = new SOAPElement[12];
    messageElem[0] = WSUtil.getSoapFactory().createElement("AgileSyncItemListABM", wsAbmPrefix, wsAbmParamNs).addNamespaceDeclaration(wsAbmPrefix, wsAbmParamNs);
    messageElem[0].addNamespaceDeclaration(xsdNsPrefix, xsdNs);
    // CREATEREPLACE is the sync action code sent on the root element.
    messageElem[0].setAttribute("syncActionCode", "CREATEREPLACE");

    messageElem[1] = messageElem[0].addChildElement("ABMHeader", wsAbmPrefix);

    messageElem[2] = messageElem[1].addChildElement("ABMID", "", "");
    // The ABMID is the current time in milliseconds, so two requests in the same millisecond get
    // the same ID.
    messageElem[2].addTextNode(String.valueOf(System.currentTimeMillis()));

    // RequestABMID, Sender, Target and Timestamp are sent empty and without a namespace.
    messageElem[3] = messageElem[1].addChildElement("RequestABMID", "", "");

    messageElem[4] = messageElem[1].addChildElement("Sender", "", "");

    messageElem[5] = messageElem[1].addChildElement("Target", "", "");

    messageElem[6] = messageElem[1].addChildElement("Timestamp", "", "");

    messageElem[7] = messageElem[0].addChildElement("SyncItemRequest", wsAbmPrefix);
    messageElem[8] = messageElem[7].addChildElement("TitleBlock", wsAbmPrefix);
    // The ABO prefix is declared here so that the PartType child below can be qualified with it.
    messageElem[8].addNamespaceDeclaration(wsAboPrefix, wsAboParamNs);
    messageElem[9] = messageElem[8].addChildElement("PartType", wsAboPrefix);
    messageElem[9].addTextNode(defaultPartType);

    // The root was created apart from the envelope, so it joins the body only once the tree is
    // complete.
    body.addChildElement(messageElem[0]);

    return env;
  }

  

  /**
   * Compares the node's name property with the name of every autonumber source of every class
   * returned by the lookup. It returns the name of the first class that owns a match, or null when
   * none does.
   */
  private String getObjectType (IAgileSession agileSession, INode autoNumSource) throws APIException
  {
    IProperty property = autoNumSource.getProperty(PropertyConstants.PROP_NAME);
    Object autonumberName = property.getValue();
    IAutoNumber autoNumber;
    // 2 selects the item classes
    IAgileClass[] classes = agileSession.getAdminInstance().getAgileClasses(2);
    for(int i =0; i<classes.length; i++) 
    {
      IAgileClass kls = classes[i];
      IAutoNumber[] autonumbers = kls.getAutoNumberSources();
      String className = kls.getName();
      for (int j = 0; j < autonumbers.length; j++)
      {
        autoNumber = autonumbers[j];
        if (autoNumber.getName().equals(autonumberName)) 
        {
          return className;
        }
      }
    }
    return null;
  }
}
