package com.oracle.aia.npr.helper;

import com.oracle.aia.npr.PropertiesLookup;
import com.oracle.aia.npr.util.WSUtil;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;

/**
 * This class builds the WS-Security header that the AIA flows require
 */
public class WSSESecurityHelper {

    /**
     * Security, UsernameToken, Username and Password all go in this WS-Security 1.0 namespace,
     * under the wsse prefix.
     */
    private static final String WSSE_NS =
        "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final String WSSE_PREFIX = "wsse";

    /**
     * Builds the Security header element holding a UsernameToken with the
     * configured user name and password
     * @return SOAPElement
     * @throws Exception
     */
    public static SOAPElement getSecurityHeaderElement() throws Exception {
        // The element is created on its own, outside any message; the caller has to add it to a
        // SOAP header.
        SOAPElement security = WSUtil.getSoapFactory().createElement("Security", WSSE_PREFIX, WSSE_NS);
        SOAPElement token = security.addChildElement("UsernameToken", WSSE_PREFIX, WSSE_NS);
        token.addChildElement("Username", WSSE_PREFIX, WSSE_NS).addTextNode(PropertiesLookup.lookupConfiguration("WS_USERNAME"));
        token.addChildElement("Password", WSSE_PREFIX, WSSE_NS).addTextNode(PropertiesLookup.lookupConfiguration("WS_PASSWORD"));
        return security;
    }

    /**
     * Builds the Security header element for the SyncItem flow: the same element,
     * marked mustUnderstand
     * @return SOAPElement
     * @throws Exception
     */
    public static SOAPElement getSecurityHeaderElementV2() throws Exception {
        SOAPElement security = getSecurityHeaderElement();
        // Set on a new element from getSecurityHeaderElement, so the plain header never carries
        // it. In SOAP 1.1, "1" means the receiver must process the header or fault.
        security.addAttribute(new QName(SOAPConstants.URI_NS_SOAP_1_1_ENVELOPE, "mustUnderstand", "SOAP-ENV"), "1");
        return security;
    }
}
