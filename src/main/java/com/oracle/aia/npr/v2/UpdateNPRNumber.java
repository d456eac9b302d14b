/*
 * Sends the affected item to the item synchronization web service as a CREATEREPLACE request. It
 * then copies the attribute values returned by the service back onto that item. ItemBuilder turns
 * the object into the request element, using a fresh ABMHeader from addABMHeaderMsgElem. The
 * signed SOAP 1.1 response is checked for a FAILURE status first. If it passes, three ABMXmlParser
 * calls fill one map, which is applied to the object at the end.
 */
package com.oracle.aia.npr.v2;

import com.agile.api.IAgileSession;
import com.agile.api.IDataObject;
import com.agile.api.INode;
import com.agile.api.ItemConstants;
import com.agile.px.ActionResult;
import com.agile.px.ICustomAction;
import com.oracle.aia.npr.ABMXmlParser;
import com.oracle.aia.npr.PropertiesLookup;
import com.oracle.aia.npr.helper.WSSESecurityHelper;
import com.oracle.aia.npr.i18n.MessageResolver;
import com.oracle.aia.npr.item.builder.v2.ItemBuilder;
import com.oracle.aia.npr.util.WSUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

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

public class UpdateNPRNumber implements ICustomAction
{
  /**
   * Returns status 0 with a resolved success message, or status -1 with the error message when
   * building, sending, parsing or applying the values fails.
   */
  public ActionResult doAction(IAgileSession session, INode actionNode, IDataObject affectedObject)
  {
    try
    {
      ItemBuilder builder = new ItemBuilder(session);
      SOAPElement header = addABMHeaderMsgElem();
      // The builder receives the header element and is called with the object's string form as its
      // identifier; its returned element is sent as the whole body.
      SOAPElement element = builder.getObject(session, affectedObject.toString(), header);
      element.setAttribute("syncActionCode","CREATEREPLACE");

      //NPR web service parameters
      String wsLocation = PropertiesLookup.lookupConfiguration("WS_LOCATION_SYNCITEMFLOW");
      String wsTnsNs = PropertiesLookup.lookupConfiguration("WS_TNS_NAMESPACE_SYNCITEMFLOW");
      String wsAbmParamNs = PropertiesLookup.lookupConfiguration("WS_ABM_PARAMETER_NAMESPACE");
      String wsAboParamNs = PropertiesLookup.lookupConfiguration("WS_ABO_PARAMETER_NAMESPACE");
      String wsName = PropertiesLookup.lookupConfiguration("WEB_SERVICE_NAME_SYNCITEMFLOW");
      String wsPort = PropertiesLookup.lookupConfiguration("PORT_TYPE_SYNCITEMFLOW");
      
      // Declaring SOAP variables to be used to create client
      QName webServiceName = new QName(wsTnsNs, wsName);
      QName portType = new QName(wsTnsNs, wsPort);

      Service service = Service.create(webServiceName);
      // The port is bound to the SOAP 1.1 over HTTP binding at the configured location; MESSAGE
      // mode exchanges whole envelopes.
      service.addPort(portType, "http://schemas.xmlsoap.org/wsdl/soap/http", wsLocation);

      Dispatch<SOAPMessage> dispatch = service.createDispatch(portType, SOAPMessage.class, Service.Mode.MESSAGE);
      MessageFactory mf = MessageFactory.newInstance(SOAPConstants.SOAP_1_1_PROTOCOL);
      SOAPMessage request = mf.createMessage();
      SOAPPart part = request.getSOAPPart();
      SOAPEnvelope env = part.getEnvelope();
      

      
      // Creating SOAP header for web service
      
      SOAPHeader header_env = env.getHeader();
      // A new message may lack a header, so one is added to hold the security element.
      if (header_env == null)
      {
        header_env = env.addHeader();
      }

      header_env.addChildElement(WSSESecurityHelper.getSecurityHeaderElementV2());
      
      SOAPBody body = env.getBody();
      body.addChildElement(element);
      request.saveChanges();
      
      ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
      TransformerFactory.newInstance().newTransformer().transform(new DOMSource(request.getSOAPBody()), new StreamResult(byteArrayOS));
      // Only the body is logged, so the security header stays out of the printout.
      System.out.println("updateNPRNumberRequest:"+new String(byteArrayOS.toByteArray()));


      SOAPMessage nprResponseSOAPEnvelope = dispatch.invoke(request);
      ByteArrayOutputStream byteArrayOSr = new ByteArrayOutputStream();
      nprResponseSOAPEnvelope.writeTo(byteArrayOSr);
      System.out.println("updateNPRNumberresponse:"+new String(byteArrayOSr.toByteArray()));
      
      // An unqualified ID of FAILURE under the first SyncItemResponse is turned into an exception
      // carrying its Description text.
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
      
      // One map collects the attribute values from all three tables before anything is written
      // back.
      Map attrValueMap = new HashMap();
      //parse Page One, Page Two and Page Three tables
      ABMXmlParser.parsePageOneElement(affectedObject, session, affectedObject.getAgileClass().getSuperClass(), nprResponseSOAPEnvelope, ItemConstants.TABLE_TITLEBLOCK, wsAbmParamNs, wsAboParamNs, attrValueMap);
      // Page Two is read against the superclass of the object's class, as Title Block is, while
      // Page Three uses the object's own class.
      ABMXmlParser.parseP2P3Element(affectedObject, session, affectedObject.getAgileClass().getSuperClass(), nprResponseSOAPEnvelope, ItemConstants.TABLE_PAGETWO, wsAbmParamNs, wsAboParamNs, attrValueMap);
      ABMXmlParser.parseP2P3Element(affectedObject, session, affectedObject.getAgileClass(), nprResponseSOAPEnvelope, ItemConstants.TABLE_PAGETHREE, wsAbmParamNs, wsAboParamNs, attrValueMap);

      // The collected values are applied in one call, after all three tables have been parsed.
      affectedObject.setValues(attrValueMap);
      
    }
    catch(Exception nprExcep)
    {
      return new ActionResult(-1,  new Exception(nprExcep.getMessage()));
    }   
    // The success text comes from the message resource key NPR_SUCCESS for this session.
    return new ActionResult(0, MessageResolver.resolve(session, "NPR_SUCCESS"));
  }
  
  /**
   * Builds a detached ABMHeader in the item ABM namespace with no prefix. ABMID holds the current
   * time in milliseconds, and the other four children are empty and unqualified.
   */
  public SOAPElement addABMHeaderMsgElem() throws Exception
  {
    SOAPElement abmHeaderMsgElem = WSUtil.getSoapFactory().createElement("ABMHeader", null, "http://xmlns.oracle.com/Agile/ABM/Item/V1");
    SOAPElement childMsgElem = abmHeaderMsgElem.addChildElement("ABMID", "", "");
    childMsgElem.addTextNode(String.valueOf(System.currentTimeMillis()));
    abmHeaderMsgElem.addChildElement("RequestABMID", "", "");
    abmHeaderMsgElem.addChildElement("Sender", "", "");
    abmHeaderMsgElem.addChildElement("Target", "", "");
    abmHeaderMsgElem.addChildElement("Timestamp", "", "");
    
    return abmHeaderMsgElem;
  }
}
