/*
 * Supplies item numbers from an external SOAP service as a custom autonumber source. getAutoNumber
 * loads endpoint, namespace and prefix settings into fields, then finds the class that owns the
 * autonumber source named by the action node. It builds a request with createRequestSOAPEnvelope
 * carrying that class name as PartType plus a WS-Security header, and sends it through a Dispatch.
 * The first element under Coverpage in the reply becomes the number. createRequestSOAPEnvelope
 * reads the fields that getAutoNumber sets, so it depends on them being loaded first.
 */
package com.oracle.aia.npr;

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
import com.oracle.aia.npr.helper.WSSESecurityHelper;
import com.oracle.aia.npr.util.WSUtil;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;
import javax.xml.soap.SOAPPart;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.soap.SOAPBinding;

import org.w3c.dom.Node;

/*
 * NPR Custom AutoNumber class
 * The custom autonumber code is used to call an external WS for generating number
 */

public class NPRAutoNumber implements ICustomAutoNumber{
    /**
     * These settings are overwritten on every getAutoNumber call and read later by
     * createRequestSOAPEnvelope.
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
     * Holds the class name found by getObjectType, which is written into the request's PartType
     * element.
     */
    private String defaultPartType;
    
    
	
	public ActionResult getAutoNumber(IAgileSession session, INode actionNode) {
		    try {
	        	this.wsLocation      =  PropertiesLookup.lookupConfiguration("WS_LOCATION_CRETEITEMFLOW");
	    		this.wsTnsNs         =  PropertiesLookup.lookupConfiguration("WS_TNS_NAMESPACE_CRETEITEMFLOW");
	    		this.wsAbmParamNs    =  PropertiesLookup.lookupConfiguration("WS_ABM_PARAMETER_NAMESPACE");
	    		this.wsAboParamNs    =  PropertiesLookup.lookupConfiguration("WS_ABO_PARAMETER_NAMESPACE");
	    		this.wsCommonParamNs =  PropertiesLookup.lookupConfiguration("WS_COMMON_PARAMETER_NAMESPACE");
	    		this.xsdNs           =  PropertiesLookup.lookupConfiguration("XSD_NAMESPACE");
	    		this.wsAbmPrefix     = PropertiesLookup.lookupConfiguration("WS_ABM_PREFIX");
	    		this.wsAboPrefix     = PropertiesLookup.lookupConfiguration("WS_ABO_PREFIX");
	    		this.wsCommonPrefix  = PropertiesLookup.lookupConfiguration("WS_COMMON_PREFIX");
	    		this.xsdNsPrefix     = PropertiesLookup.lookupConfiguration("XSD_NAMESPACE_PREFIX");
	    		this.wsName          = PropertiesLookup.lookupConfiguration("WEB_SERVICE_NAME_CRETEITEMFLOW");
	    		this.wsPort          = PropertiesLookup.lookupConfiguration("PORT_TYPE_CRETEITEMFLOW");
	    		this.soapAction      = PropertiesLookup.lookupConfiguration("SOAP_ACTION");
	    		this.style           = PropertiesLookup.lookupConfiguration("STYLE");
	           
	            // This must be set before createRequestSOAPEnvelope runs, because that method
	            // copies it into PartType.
	            defaultPartType =getObjectType(session,actionNode); 
	            System.out.println(defaultPartType);
	            QName webServiceName = new QName(this.wsTnsNs, this.wsName);
	            QName portType = new QName(this.wsTnsNs, this.wsPort);
	            // The service is built without a WSDL: a port with a SOAP 1.1 HTTP binding is
	            // added at the configured address. MESSAGE mode means this code builds and reads
	            // the whole envelope itself.
	            Service service = Service.create(webServiceName);
	            service.addPort(portType, SOAPBinding.SOAP11HTTP_BINDING, wsLocation);
	            // Create the dispatch
	            Dispatch<SOAPMessage> dispatch = service.createDispatch(portType, SOAPMessage.class, Service.Mode.MESSAGE);
	            SOAPMessage request = null;
	             MessageFactory mf = MessageFactory.newInstance(SOAPConstants.DEFAULT_SOAP_PROTOCOL);
			      request = mf.createMessage();
			      SOAPPart part = request.getSOAPPart();
			      SOAPEnvelope env = part.getEnvelope();
			      // Passes null as the affected object; the envelope builder only reads the fields
			      // set above.
			      env = createRequestSOAPEnvelope(env, null);
	            // Commits the edited envelope to the message before it is sent.
	            request.saveChanges();
	            // Send the request and read the reply.
	            final SOAPMessage nprResponseSOAPEnvelope = dispatch.invoke(request);
			    // Takes the first CreateItemResponse in the ABM namespace and searches it for an
			    // ID element with no namespace, then for a nested ID. When that nested ID reads
			    // "FAILURE", the Description text is thrown, and the outer catch turns it into a
			    // -1 result.
			    Node createItemResponseNode =nprResponseSOAPEnvelope.getSOAPBody().getElementsByTagNameNS(this.wsAbmParamNs,"CreateItemResponse").item(0);
			    Node statusNode =((SOAPElement) createItemResponseNode).getElementsByTagNameNS("","ID").item(0);
			    if(statusNode!=null){
			    	 Node idNode =((SOAPElement) statusNode).getElementsByTagNameNS("","ID").item(0);
			    	 String id =((SOAPElement) idNode).getValue();
			    	 if(id.equals("FAILURE")){
			    		 Node descriptionNode =((SOAPElement) statusNode).getElementsByTagNameNS("","Description").item(0);
			    		 String description =((SOAPElement) descriptionNode).getValue();
			    		 throw new Exception(description);
			    	 }
			    }
	            // The number is taken to be the first descendant element of the first Coverpage in
	            // the reply.
	            Node pageOneNode =nprResponseSOAPEnvelope.getSOAPBody().getElementsByTagNameNS(this.wsAbmParamNs,"Coverpage").item(0);
			    Node numberNode = ((SOAPElement)pageOneNode).getElementsByTagName("*").item(0);
			        String nprPartNumber= "";
			        try{
			    	// Reads the value of the first child node, and falls back to the element's
			    	// whole text content if that throws.
			    	nprPartNumber =numberNode.getChildNodes().item(0).getNodeValue();
			        }
			        catch(Exception ex){
			        	 nprPartNumber =numberNode.getTextContent();
			        }
	            return new ActionResult(0,nprPartNumber);
		    }catch(Exception nprExcep){
		    	// Only the message is kept; the original exception and its stack trace are not
		    	// passed on.
		    	return new ActionResult(-1,new Exception(nprExcep.getMessage()));
		    }
	}

	
	/**
	 * Builds the AgileCreateItemABM body. ABMID is the current time in milliseconds, and
	 * RequestABMID, Sender, Target and Timestamp are left empty. CreateItem/Coverpage/PartType
	 * uses the ABO prefix and namespace. The affectedObject parameter is not read.
	 */
	public SOAPEnvelope createRequestSOAPEnvelope(SOAPEnvelope env,IDataObject affectedObject)
		    throws Exception
		  {
		    SOAPElement[] messageElem = new SOAPElement[12];
		    messageElem[0] = WSUtil.getSoapFactory().createElement("AgileCreateItemABM", this.wsAbmPrefix, this.wsAbmParamNs);
		    messageElem[0].addNamespaceDeclaration(this.xsdNsPrefix, this.xsdNs);
		    messageElem[1] = messageElem[0].addChildElement("ABMHeader");
		    messageElem[2] = messageElem[1].addChildElement("ABMID", "", "");
		    messageElem[2].addTextNode(String.valueOf(System.currentTimeMillis()));
		    messageElem[3] = messageElem[1].addChildElement("RequestABMID", "", "");
		    
		    messageElem[4] = messageElem[1].addChildElement("Sender", "", "");
		    
		    messageElem[5] = messageElem[1].addChildElement("Target", "", "");
		    
		    messageElem[6] = messageElem[1].addChildElement("Timestamp", "", "");
		    messageElem[7] = messageElem[0].addChildElement("CreateItem");
		    messageElem[8] = messageElem[7].addChildElement("Coverpage");
		    messageElem[8].addNamespaceDeclaration(this.wsAboPrefix, this.wsAboParamNs);
		    messageElem[9] = messageElem[8].addChildElement("PartType", this.wsAboPrefix);
		    messageElem[9].addTextNode(defaultPartType);

		    env.getBody().addChildElement(messageElem[0]);
		    SOAPHeader header_env = env.getHeader();
		    // Adds a header only when the envelope has none, so that the security element always
		    // has a parent.
		    if (header_env == null) {
		      header_env = env.addHeader();
		    }
		    header_env.addChildElement(WSSESecurityHelper.getSecurityHeaderElement());
		      
		      
		    return env;
		  }
	
	
	 /**
	  * Takes the action node's name and scans the classes returned for argument 2. It returns the
	  * name of the first class that owns an autonumber source with that name, so class order
	  * decides when names repeat. It returns null when nothing matches.
	  */
	 private String getObjectType(IAgileSession session,INode actionNode) throws APIException {
		 IProperty property = actionNode.getProperty(PropertyConstants.PROP_NAME);
	     Object autonumberName = property.getValue();
	     
	        IAgileClass[] classes = session.getAdminInstance().getAgileClasses(2);
	        for (int i = 0; i < classes.length; i++) { 
	            IAgileClass kls = classes[i];
	            IAutoNumber[] autonumbers = kls.getAutoNumberSources();
	            String className = kls.getName();
	            for (int j = 0; j < autonumbers.length; j++) {
	                IAutoNumber autoNumber = autonumbers[j];
	                if (autoNumber.getName().equals(autonumberName)) {
	                    return className;
	                }
	            } 
	        } 
	        return null;
	    }
}
