/*
 * Sends the affected object to a create-item web service and copies values from the reply back
 * onto it. doAction gets the object's XML from ItemBuilder, puts the header from
 * addABMHeaderMsgElem in front of its children, and sends it in a SOAP 1.1 envelope with a
 * security header element from WSSESecurityHelper to the endpoint named by the CRETEITEMFLOW
 * settings. A FAILURE status in the reply becomes a -1 result with its description; otherwise
 * ABMXmlParser fills one map from three sections of the reply and setValues applies it. Success
 * returns the resolved NPR_SUCCESS message.
 */
package com.oracle.aia.npr;

import com.agile.api.IAgileSession;
import com.agile.api.IDataObject;
import com.agile.api.INode;
import com.agile.api.ItemConstants;
import com.agile.px.ActionResult;
import com.agile.px.ICustomAction;
import com.oracle.aia.npr.helper.WSSESecurityHelper;
import com.oracle.aia.npr.i18n.MessageResolver;
import com.oracle.aia.npr.item.builder.ItemBuilder;
import com.oracle.aia.npr.util.WSUtil;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPBinding;

import org.w3c.dom.Node;

public class UpdateNPRNumber implements ICustomAction {

	public UpdateNPRNumber() {}

	public ActionResult doAction(IAgileSession session, INode actionNode, IDataObject affectedObject) {
		try{
			ItemBuilder builder = new ItemBuilder(session);

			SOAPElement element = builder.getObject(session, affectedObject.toString());


			// The header must come first, so it goes before the current first child; if the
			// element has no children, firstChild is null and insertBefore appends it.
			Node firstChild = element.getFirstChild();
			SOAPElement header = addABMHeaderMsgElem();
			// importNode copies the header into the element's owner document, since a node from
			// another document cannot be inserted directly.
			element.insertBefore(element.getOwnerDocument().importNode(header, true), firstChild);
			String wsLocation = PropertiesLookup.lookupConfiguration("WS_LOCATION_CRETEITEMFLOW");
			String wsTnsNs = PropertiesLookup.lookupConfiguration("WS_TNS_NAMESPACE_CRETEITEMFLOW"); 
			// The ABM and ABO namespaces are the same settings the auto-number classes use;
			// endpoint, target namespace, service and port come from the CRETEITEMFLOW keys.
			String wsAbmParamNs = PropertiesLookup.lookupConfiguration("WS_ABM_PARAMETER_NAMESPACE");
			String wsAboParamNs = PropertiesLookup.lookupConfiguration("WS_ABO_PARAMETER_NAMESPACE");

			String wsName=PropertiesLookup.lookupConfiguration("WEB_SERVICE_NAME_CRETEITEMFLOW");
			String wsPort=PropertiesLookup.lookupConfiguration("PORT_TYPE_CRETEITEMFLOW");

			QName webServiceName = new QName(wsTnsNs, wsName);
			QName portType = new QName(wsTnsNs, wsPort);
			Service service = Service.create(webServiceName);
			service.addPort(portType, SOAPBinding.SOAP11HTTP_BINDING, wsLocation);
			Dispatch<SOAPMessage> dispatch = service.createDispatch(portType,SOAPMessage.class,Service.Mode.MESSAGE);

			MessageFactory mf = MessageFactory.newInstance("SOAP 1.1 Protocol");
			SOAPMessage request = mf.createMessage();

			SOAPPart part = request.getSOAPPart();
			SOAPEnvelope env = part.getEnvelope();
			SOAPHeader header_env = env.getHeader();

			// A header is added if the envelope lacks one, so the security element has a parent.
			if(header_env==null){
				header_env = env.addHeader();
			}
			
			header_env.addChildElement(WSSESecurityHelper.getSecurityHeaderElement());	

			SOAPBody body = env.getBody();
			body.addChildElement(element);
			request.saveChanges();


			SOAPMessage nprResponseSOAPEnvelope = dispatch.invoke(request);

			// If there is no CreateItemResponse, item(0) is null and the cast call throws, which
			// returns -1.
			Node createItemResponseNode = nprResponseSOAPEnvelope.getSOAPBody()
					.getElementsByTagNameNS(wsAbmParamNs, "CreateItemResponse").item(0);
			Node statusNode = ((SOAPElement) createItemResponseNode).getElementsByTagNameNS("", "ID")
					.item(0);
			// Same status check as the auto-number classes: an ID nested in an ID holding FAILURE
			// becomes an exception carrying the Description text.
			if (statusNode != null) {
				Node idNode = ((SOAPElement) statusNode).getElementsByTagNameNS("", "ID").item(0);
				String id = ((SOAPElement) idNode).getValue();
				if (id.equals("FAILURE")) {
					Node descriptionNode = ((SOAPElement) statusNode).getElementsByTagNameNS("",
							"Description").item(0);
					String description = ((SOAPElement) descriptionNode).getValue();
					throw new Exception(description);
				}
			}

			// One map collects values from all three parse calls so they reach the object in a
			// single setValues call.
			Map attrValueMap = new HashMap();
			 
			// Title block and page two are parsed against the superclass of the object's class,
			// page three against the object's own class.
			ABMXmlParser.parsePageOneElement(affectedObject, session, affectedObject.getAgileClass().getSuperClass(), nprResponseSOAPEnvelope, ItemConstants.TABLE_TITLEBLOCK, wsAbmParamNs, wsAboParamNs, attrValueMap); 
			ABMXmlParser.parseP2P3Element(affectedObject, session, affectedObject.getAgileClass().getSuperClass(), nprResponseSOAPEnvelope, ItemConstants.TABLE_PAGETWO, wsAbmParamNs, wsAboParamNs, attrValueMap); 
			ABMXmlParser.parseP2P3Element(affectedObject, session, affectedObject.getAgileClass(), nprResponseSOAPEnvelope, ItemConstants.TABLE_PAGETHREE, wsAbmParamNs, wsAboParamNs, attrValueMap); 
			
			affectedObject.setValues(attrValueMap); 
		}catch(Exception nprExcep){
			// Only the message is kept: the exception is rewrapped without its cause, and nothing
			// is printed.
			return new ActionResult(-1,new Exception(nprExcep.getMessage()));
		}

		// Reached only when no exception occurred; the text is resolved for the session from the
		// NPR_SUCCESS key.
		return new ActionResult(0,MessageResolver.resolve(session, "NPR_SUCCESS"));
	}
	/**
	 * Builds ABMHeader with an empty prefix in a fixed namespace URI; ABMID is the current time in
	 * milliseconds and the other four children are empty elements in no namespace.
	 */
	public SOAPElement addABMHeaderMsgElem()throws Exception {
		SOAPElement abmHeaderMsgElem = WSUtil.getSoapFactory().createElement("ABMHeader", "","http://xmlns.oracle.com/Agile/ABM/Item/V1");

		SOAPElement childMsgElem = abmHeaderMsgElem.addChildElement("ABMID", "", "");
		childMsgElem.addTextNode(String.valueOf(System.currentTimeMillis()));
		abmHeaderMsgElem.addChildElement("RequestABMID", "", "");
		abmHeaderMsgElem.addChildElement("Sender", "", "");
		abmHeaderMsgElem.addChildElement("Target", "", "");
		abmHeaderMsgElem.addChildElement("Timestamp", "", "");

		return abmHeaderMsgElem;
	}


}
