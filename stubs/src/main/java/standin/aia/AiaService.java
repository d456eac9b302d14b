/*
 * A small working replacement of the AIA CreateItem and SyncItem flows, for running the PX
 * here: a SOAP 1.1 server on localhost that keeps a number sequence per part type and the
 * items it was sent, by number, and answers in the forms that the PX read.
 */
package standin.aia;

import com.oracle.aia.npr.PropertiesLookup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Usage: AiaService [port] (default: the port of WS_LOCATION in properties/config.properties) */
public class AiaService implements HttpHandler {
    private static final String ABM_NS = "http://xmlns.oracle.com/Agile/ABM/Item/V1";
    private static final String[] PAGES = {"TitleBlock", "PageTwo", "PageThree"};

    private final Map<String, Integer> sequences = new HashMap<String, Integer>();
    /** The items sent, by number: the request element that holds their pages. */
    public final Map<String, Element> items = new HashMap<String, Element>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
        start(port);
        System.out.println("AIA stand-in listening on http://localhost:" + port + "/");
    }

    /** The port of the locations in config.properties. */
    public static int configuredPort() throws Exception {
        return new URL(PropertiesLookup.lookupConfiguration("WS_LOCATION")).getPort();
    }

    /** Starts a service on the loopback address; it answers on any path. */
    public static AiaService start(int port) throws IOException {
        AiaService service = new AiaService();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", service);
        server.start();
        return service;
    }

    public synchronized void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int status = 200;
        try {
            MessageFactory factory = MessageFactory.newInstance();
            SOAPMessage response = factory.createMessage();
            answer(factory.createMessage(null, exchange.getRequestBody()), response);
            response.writeTo(out);
        } catch (SOAPException | RuntimeException e) {
            status = 500;
            out.write(String.valueOf(e).getBytes("UTF-8"));
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, out.size());
        exchange.getResponseBody().write(out.toByteArray());
        exchange.close();
    }

    /**
     * Answers a request of either flow: a number request (its title block holds only PartType)
     * with the next number of that part type, an item request with its pages, the number first.
     */
    private void answer(SOAPMessage request, SOAPMessage response) throws SOAPException {
        Element abm = children(request.getSOAPBody()).get(0);
        boolean sync = abm.getLocalName().equals("AgileSyncItemListABM");
        String action = sync ? abm.getAttribute("syncActionCode") : "CREATE";
        Element pages = child(abm, sync ? "SyncItemRequest" : "CreateItem");
        Element titleBlock = children(pages).get(0);
        SOAPElement answer = response.getSOAPBody()
            .addChildElement(sync ? "SyncItemResponse" : "CreateItemResponse", "abm", ABM_NS);
        String flow = (sync ? "SyncItem " : "CreateItem ") + action;
        String partType = text(titleBlock, "PartType");
        String number;
        if (action.equals("CREATEUPDATE")) {
            number = text(titleBlock, "Number");
            if (number == null) {
                failure(answer, sync, flow, "The item has no Number");
                return;
            }
        } else if (partType == null) {
            failure(answer, sync, flow, "The item has no PartType: no number can be given");
            return;
        } else {
            int next = sequences.merge(partType, 1, Integer::sum);
            number = partType.toUpperCase().replace(' ', '_') + "-" + String.format("%05d", next);
        }
        if (children(titleBlock).size() == 1 && !action.equals("CREATEUPDATE")) {
            answer.addChildElement(sync ? "TitleBlock" : "Coverpage", "abm", ABM_NS)
                .addChildElement("Number", "abm").addTextNode(number);
            System.out.println(flow + ": number " + number);
            return;
        }
        List<Element> sent = children(pages);
        for (int i = 0; i < sent.size() && i < PAGES.length; i++) {
            SOAPElement page = answer.addChildElement(PAGES[i], "abm", ABM_NS);
            if (i == 0) {
                page.addChildElement("Number", "abo", children(titleBlock).get(0).getNamespaceURI()).addTextNode(number);
            }
            for (Element cell : children(sent.get(i))) {
                if (i > 0 || !cell.getLocalName().equals("Number")) {
                    page.appendChild(page.getOwnerDocument().importNode(cell, true));
                }
            }
        }
        items.put(number, pages);
        System.out.println(flow + ": item " + number);
    }

    /** The failure status, in the form of each flow. */
    private static void failure(SOAPElement answer, boolean sync, String flow, String why) throws SOAPException {
        SOAPElement id = answer.addChildElement("ID", "", "");
        (sync ? id : id.addChildElement("ID", "", "")).addTextNode("FAILURE");
        id.addChildElement("Description", "", "").addTextNode(why);
        System.out.println(flow + ": FAILURE " + why);
    }

    private static List<Element> children(Node parent) {
        List<Element> elements = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                elements.add((Element) node);
            }
        }
        return elements;
    }

    private static Element child(Element parent, String localName) throws SOAPException {
        for (Element element : children(parent)) {
            if (localName.equals(element.getLocalName())) {
                return element;
            }
        }
        throw new SOAPException("No " + localName + " in " + parent.getLocalName());
    }

    /** The text of a child element, null where it is missing or empty. */
    private static String text(Element parent, String localName) {
        for (Element element : children(parent)) {
            if (localName.equals(element.getLocalName()) && !element.getTextContent().trim().isEmpty()) {
                return element.getTextContent().trim();
            }
        }
        return null;
    }
}
