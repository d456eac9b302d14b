/*
 * Gets a new document number from a SOAP web service. getAutoNumber first reads endpoint,
 * namespace and prefix settings from the configuration file into fields, then
 * createRequestSOAPEnvelope reads those fields to build an AgileCreateItemABM request whose
 * Coverpage carries the configured default document type. The reply's CreateItemResponse is
 * checked for a FAILURE status, and the text of the first element inside the reply's Coverpage is
 * returned as the number. Any exception is printed and returned as a result with code -1.
 */
package com.oracle.aia.npr;

import com.agile.api.IAgileSession;
import com.agile.api.IDataObject;
import com.agile.api.INode;
import com.agile.px.ActionResult;
import com.agile.px.ICustomAutoNumber;
import com.oracle.aia.npr.util.WSUtil;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPBinding;

import org.w3c.dom.Node;

/**
 * The fields are written by getAutoNumber and read by createRequestSOAPEnvelope, so the builder
 * must run after they are loaded.
 */
public class NPRDocumentAutoNumber implements ICustomAutoNumber {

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
	private String defaultDocumentType;

	@Override
	public ActionResult getAutoNumber(IAgileSession session, INode actionNode) {
		try {
			// Each key is read from config.properties, which PropertiesLookup loads once and
			// caches; a key absent from the file gives null.
			wsLocation = PropertiesLookup.lookupConfiguration("WS_LOCATION");
			wsTnsNs = PropertiesLookup.lookupConfiguration("WS_TNS_NAMESPACE");
			wsAbmParamNs = PropertiesLookup
					.lookupConfiguration("WS_ABM_PARAMETER_NAMESPACE");
			wsAboParamNs = PropertiesLookup
					.lookupConfiguration("WS_ABO_PARAMETER_NAMESPACE");
			wsCommonParamNs = PropertiesLookup
					.lookupConfiguration("WS_COMMON_PARAMETER_NAMESPACE");
			xsdNs = PropertiesLookup.lookupConfiguration("XSD_NAMESPACE");
			wsAbmPrefix = PropertiesLookup.lookupConfiguration("WS_ABM_PREFIX");
			wsAboPrefix = PropertiesLookup.lookupConfiguration("WS_ABO_PREFIX");
			wsCommonPrefix = PropertiesLookup
					.lookupConfiguration("WS_COMMON_PREFIX");
			xsdNsPrefix = PropertiesLookup
					.lookupConfiguration("XSD_NAMESPACE_PREFIX");
			
			wsName=PropertiesLookup.lookupConfiguration("WEB_SERVICE_NAME");
			wsPort=PropertiesLookup.lookupConfiguration("PORT_TYPE");
			soapAction=PropertiesLookup.lookupConfiguration("SOAP_ACTION");
			style=PropertiesLookup.lookupConfiguration("STYLE");
			defaultDocumentType = PropertiesLookup.lookupConfiguration("DEFAULT_DOCUMENT_TYPE");

			// Service and port names share the WS_TNS_NAMESPACE namespace, and the port is bound
			// to SOAP 1.1 over HTTP at WS_LOCATION.
			QName webServiceName = new QName(wsTnsNs, wsName);
			QName portType = new QName(wsTnsNs, wsPort);
			Service service = Service.create(webServiceName);
			service.addPort(portType, SOAPBinding.SOAP11HTTP_BINDING, wsLocation);
			// MESSAGE mode sends and receives whole SOAP messages, so the request below must carry
			// a complete envelope with its body already filled.
			Dispatch<SOAPMessage> dispatch = service
					.createDispatch(portType, SOAPMessage.class,
							Service.Mode.MESSAGE);
			MessageFactory mf = MessageFactory.newInstance("SOAP 1.1 Protocol");
			SOAPMessage request = mf.createMessage();
			SOAPPart part = request.getSOAPPart();
			SOAPEnvelope env = part.getEnvelope();
			// null is passed for the affected object because the builder never reads it.
			env = createRequestSOAPEnvelope(env, null);
			// Commits the envelope edits so the body added above is part of the message that gets
			// sent.
			request.saveChanges();
			// Blocks until the service answers; transport errors and SOAP faults surface as
			// exceptions and reach the catch below.
			SOAPMessage nprResponseSOAPEnvelope = dispatch.invoke(request);
			// Takes the first CreateItemResponse in the ABM namespace; if there is none, item(0)
			// is null and the cast call on the next line throws, ending in a -1 result.
			Node createItemResponseNode = nprResponseSOAPEnvelope.getSOAPBody()
					.getElementsByTagNameNS(wsAbmParamNs, "CreateItemResponse")
					.item(0);
			// Searches the response for a descendant ID in the empty namespace; the nested search
			// then expects a second ID inside it that holds the status text.
			Node statusNode = ((SOAPElement)createItemResponseNode).getElementsByTagNameNS("", "ID").item(0);
			if(statusNode != null) {
				Node idNode = ((SOAPElement)statusNode).getElementsByTagNameNS("", "ID").item(0);
				String id = ((SOAPElement)idNode).getValue();
				// A FAILURE status becomes an exception whose message is the Description text, so
				// the caller sees it in the -1 result; any other status falls through to reading
				// the number.
				if(id.equals("FAILURE")) {
					Node descriptionNode = ((SOAPElement)statusNode).getElementsByTagNameNS("", "Description").item(0);
					String description = ((SOAPElement)descriptionNode).getValue();
					throw new Exception(description);
				}
			}
			// The first descendant element of any name under Coverpage supplies the number, e.g. a
			// Coverpage whose first child is <Number>D100</Number> yields D100.
			Node pageOneNode = nprResponseSOAPEnvelope.getSOAPBody()
					.getElementsByTagNameNS(wsAbmParamNs, "Coverpage").item(0);
			Node numberNode = ((SOAPElement)pageOneNode).getElementsByTagName("*").item(0);
			String nprDocumentNumber = numberNode.getTextContent();
			// Code 0 marks success, with the number as the result value.
			return new ActionResult(0, nprDocumentNumber);

		} catch (Exception nprExcep) {
			// Any exception on the way, from configuration, building, the call or parsing, is
			// printed and returned as code -1 carrying the exception.
			nprExcep.printStackTrace();
			return new ActionResult(-1, nprExcep);
		}
	}

	/**
	 * Builds AgileCreateItemABM under the ABM prefix and namespace, with an ABMHeader and a
	 * CreateItem/Coverpage/PartType chain, and appends it to the passed envelope's body. The
	 * affectedObject parameter is not read.
	 */
	public SOAPEnvelope createRequestSOAPEnvelope(SOAPEnvelope env,
			IDataObject affectedObject) throws Exception {
		SOAPElement[] messageElem = new SOAPElement[12];
		messageElem[0] = WSUtil.getSoapFactory().createElement(
				"AgileCreateItemABM", wsAbmPrefix, wsAbmParamNs);
		// The XSD prefix is declared on the root so any descendant can use it.
		messageElem[0].addNamespaceDeclaration(xsdNsPrefix, xsdNs);
		messageElem[1] = messageElem[0].addChildElement("ABMHeader");
		// Header children get an empty prefix and URI, placing them in no namespace.
		messageElem[2] = messageElem[1].addChildElement("ABMID", "", "");
		// ABMID is the current time in milliseconds, so two requests built in the same millisecond
		// carry the same ID.
		messageElem[2].addTextNode(String.valueOf(System.currentTimeMillis()));
		messageElem[3] = messageElem[1].addChildElement("RequestABMID", "", "");
		messageElem[4] = messageElem[1].addChildElement("Sender", "", "");
		messageElem[5] = messageElem[1].addChildElement("Target", "", "");
		messageElem[6] = messageElem[1].addChildElement("Timestamp", "", "");
		messageElem[7] = messageElem[0].addChildElement("CreateItem");
		messageElem[8] = messageElem[7].addChildElement("Coverpage");
		// The ABO prefix is declared on Coverpage so PartType, the only qualified child, can use
		// it.
		messageElem[8].addNamespaceDeclaration(wsAboPrefix, wsAboParamNs);
		messageElem[9] = messageElem[8].addChildElement("PartType", wsAboPrefix);
		// The configured DEFAULT_DOCUMENT_TYPE is the only item data sent in the request.
		messageElem[9].addTextNode(defaultDocumentType);

		// The passed envelope is changed in place and also returned.
		env.getBody().addChildElement(messageElem[0]);
		
		return env;
	}
}
