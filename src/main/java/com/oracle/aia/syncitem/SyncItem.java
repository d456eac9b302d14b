/*
 * Sends the affected item to a configured SOAP sync web service and reports the outcome as an
 * action result. doAction builds the item payload around an ABM header from addABMHeaderMsgElem
 * and wraps it in a SOAP 1.1 message with a WS-Security header. It posts the message through a
 * Dispatch whose endpoint, namespaces and names come from the configuration lookup, then scans the
 * reply for a FAILURE status. Any exception, including a reported failure, becomes a result with
 * code -1; otherwise the code is 0 with a resolved success message. The two helper methods report
 * whether an item's pending-changes or change-history table has any row.
 */
package com.oracle.aia.syncitem;

import com.agile.api.APIException;
import com.agile.api.IAgileSession;
import com.agile.api.IDataObject;
import com.agile.api.IItem;
import com.agile.api.INode;
import com.agile.api.ITable;
import com.agile.api.ItemConstants;
import com.agile.px.ActionResult;
import com.agile.px.ICustomAction;
import com.oracle.aia.npr.PropertiesLookup;
import com.oracle.aia.npr.helper.WSSESecurityHelper;
import com.oracle.aia.npr.i18n.MessageResolver;
import com.oracle.aia.npr.item.builder.v2.ItemBuilder;
import com.oracle.aia.npr.util.WSUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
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
import javax.xml.ws.soap.SOAPBinding;

import org.w3c.dom.Node;

public class SyncItem implements ICustomAction {

    public ActionResult doAction(IAgileSession session, INode actionNode,
                                 IDataObject affectedObject) {
        try {
            System.out.println("sync item...");
            // find the item
            HashMap<Integer, String> params = new HashMap<Integer, String>();
            // The item number used for the lookup is the affected object's string form.
            params.put(ItemConstants.ATT_TITLE_BLOCK_NUMBER, affectedObject.toString());
            IItem item = (IItem)session.getObject(2, params);

            // build item xml structure
            ItemBuilder builder = new ItemBuilder(session);
            // The header is built first because the builder places it inside the item element it
            // returns.
            SOAPElement abmHeaderMsgElem = this.addABMHeaderMsgElem();
            SOAPElement itemElement = builder.getObject(session, affectedObject.toString(), abmHeaderMsgElem);
            // Marks the request as create-or-update, so the same call serves both new and existing
            // items.
            itemElement.setAttribute("syncActionCode", "CREATEUPDATE");

            String wsLocation = PropertiesLookup.lookupConfiguration("WS_LOCATION_SYNCITEMFLOW");
            String wsTnsNs = PropertiesLookup.lookupConfiguration("WS_TNS_NAMESPACE_SYNCITEMFLOW");
            String wsAbmParamNs = PropertiesLookup.lookupConfiguration("WS_ABM_PARAMETER_NAMESPACE");
            String wsNameLocalPart = PropertiesLookup.lookupConfiguration("WEB_SERVICE_NAME_SYNCITEMFLOW");
            String portName = PropertiesLookup.lookupConfiguration("PORT_TYPE_SYNCITEMFLOW");
            
            // The service and port names share the target namespace and differ only in their local
            // parts.
            QName webServiceName = new QName(wsTnsNs, wsNameLocalPart);
            QName portType = new QName(wsTnsNs, portName);
            
            Service service = Service.create(webServiceName);
            
            
            // The port must be registered with its endpoint address before createDispatch can bind
            // to it.
            service.addPort(portType, SOAPBinding.SOAP11HTTP_BINDING, wsLocation);
            // MESSAGE mode sends the whole envelope as built here, so the header and body added
            // below are exactly what goes on the wire.
            Dispatch<SOAPMessage> dispatch = service.createDispatch(portType, SOAPMessage.class, Service.Mode.MESSAGE);

            MessageFactory mf = MessageFactory.newInstance("SOAP 1.1 Protocol");
            SOAPMessage request = mf.createMessage();
             SOAPPart part = request.getSOAPPart();
             SOAPEnvelope env = part.getEnvelope();
             SOAPHeader header = env.getHeader();
             // A freshly created message may lack a header, so one is added before the security
             // element is attached.
             if(header==null){
             header = env.addHeader();
             }
             // add the WS-Security header
             header.addChildElement(WSSESecurityHelper.getSecurityHeaderElementV2());
             SOAPBody body= env.getBody();
             
             body.addChildElement(itemElement);
             // Commits the header and body edits before the message is serialized and sent.
             request.saveChanges();
            
            ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
            // Only the body is serialized for the log, so the security header is never printed.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(request.getSOAPBody()), new StreamResult(byteArrayOS));
            
            System.out.println("syncItemRequest:" + new String(byteArrayOS.toByteArray()));
            // Invoke the service
            SOAPMessage nprResponseSOAPEnvelope = dispatch.invoke(request);
            

            
            ByteArrayOutputStream byteArrayOSr = new ByteArrayOutputStream();
            nprResponseSOAPEnvelope.writeTo(byteArrayOSr);
            
            System.out.println("syncItemresponse:" + new String(byteArrayOSr.toByteArray()));

            // check for a failure status in the response
            Node syncItemResponseNode =
                nprResponseSOAPEnvelope.getSOAPBody().getElementsByTagNameNS(wsAbmParamNs,
                                                                             "SyncItemResponse").item(0);
            // Looks for an ID with no namespace under the first SyncItemResponse; if that response
            // element is absent, the call on null throws and the catch returns -1.
            Node statusNode = ((SOAPElement)syncItemResponseNode).getElementsByTagNameNS("", "ID").item(0);
            if (statusNode != null) {
                String id = ((SOAPElement)statusNode).getValue();
                // Only the exact value FAILURE counts as an error; any other ID, or no ID at all,
                // falls through to success.
                if (id.equals("FAILURE")) {
                    Node descriptionNode =
                        ((SOAPElement)statusNode).getElementsByTagNameNS("", "Description").item(0);
                 
                    String description = ((SOAPElement)descriptionNode).getValue();
                    // Throwing the description sends it through the catch block below, so it
                    // becomes the action's error message.
                    throw new Exception(description);
                }
            }
            
        } catch (Exception nprExcep) {
            nprExcep.printStackTrace();
            // Only the message is kept in the returned result; the stack trace goes to standard
            // error.
            return new ActionResult(-1, new Exception(nprExcep.getMessage()));

        }
        return new ActionResult(0, MessageResolver.resolve(session, "SYNCITEM_SUCCESS"));

    }

    /**
         * Builds the ABM header message element.
         * @throws Exception
         */
        public SOAPElement addABMHeaderMsgElem() throws Exception {
            SOAPElement abmHeaderMsgElem;
            SOAPElement childMsgElem;

            // The header element uses a fixed namespace, while each child gets an empty prefix and
            // namespace URI.
            abmHeaderMsgElem =
                    WSUtil.getSoapFactory().createElement("ABMHeader", null, "http://xmlns.oracle.com/Agile/ABM/Item/V1");
            childMsgElem = abmHeaderMsgElem.addChildElement("ABMID", "", "");
            // ABMID is the current time in milliseconds, for example 1700000000000, and the
            // remaining children stay empty.
            childMsgElem.addTextNode(String.valueOf(System.currentTimeMillis()));
            abmHeaderMsgElem.addChildElement("RequestABMID", "", "");
            abmHeaderMsgElem.addChildElement("Sender", "", "");
            abmHeaderMsgElem.addChildElement("Target", "", "");
            abmHeaderMsgElem.addChildElement("Timestamp", "", "");

            return abmHeaderMsgElem;

        }


    /**
     * Returns true when the pending-changes table has at least one row; a null item or table gives
     * false.
     */
    public boolean hasPendingChanges(IItem item) throws APIException, Exception {
        // no pending changes unless the table has a row
        boolean hasChange = false;
        
        if (item == null || item.equals("")) {
            return false;
        }
        ITable table = item.getTable(ItemConstants.TABLE_PENDINGCHANGES);
        if (table == null || table.equals("")) {
            return false;
        }
        // Only the first hasNext is checked, so rows are never counted, just detected.
        Iterator it = table.iterator();
        if (it.hasNext()) {
            hasChange = true;
        }
        return hasChange;
    }

    /**
     * Returns true when the change-history table has at least one row; a null item or table gives
     * false.
     */
    public boolean hasReleasedChanges(IItem item) throws APIException, Exception {
        // no released changes unless the change history has a row
        boolean hasChange = false;
         
        if (item == null || item.equals("")) {
            return false;
        }
        ITable table = item.getTable(ItemConstants.TABLE_CHANGEHISTORY);
        if (table == null || table.equals("")) {
            return false;
        }
        Iterator it = table.iterator();
        if (it.hasNext()) {
            hasChange = true;
        }
        return hasChange;

    }
}
