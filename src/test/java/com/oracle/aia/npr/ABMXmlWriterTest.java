/*
 * Checks the XML that ABMXmlWriter appends to a request element for each table of an item. Title
 * Block, Page Two, Page Three and the table passed as 803 are each added as a child of the same
 * SyncItemRequest, in call order. The output is serialized by an identity transform and compared
 * as a string, so element order, prefixes and attribute text all matter.
 */
package com.oracle.aia.npr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.agile.api.IDataObject;
import com.agile.api.ItemConstants;
import com.oracle.aia.npr.util.WSUtil;

import java.io.StringWriter;
import java.util.TimeZone;

import javax.xml.soap.SOAPElement;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;

/** An object's tables written as ABM XML, by kind */
class ABMXmlWriterTest {

    /**
     * Serializes the element with an identity Transformer, then removes every xmlns declaration
     * and the XML declaration, so <a:X xmlns:a="u"> compares as <a:X>. Other attributes, such as
     * xsd:type, stay.
     */
    static String xml(SOAPElement element) throws Exception {
        StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(element), new StreamResult(out));
        return out.toString().replaceAll(" xmlns(:\\w+)?=\"[^\"]*\"", "").replaceFirst("<\\?xml[^>]*>", "");
    }

    /**
     * Each test starts from a fresh, empty request element under the abm prefix, which the writer
     * methods fill in place.
     */
    private static SOAPElement request() throws Exception {
        return WSUtil.getSoapFactory().createElement("SyncItemRequest", "abm", "http://xmlns.oracle.com/Agile/ABM/Item/V1");
    }

    /**
     * The expected text shows the rules. A multilist becomes one Value child per selection, a date
     * is written in GMT with a Z suffix, money carries Currency and weight carries UOM, flex
     * attributes become FlexAttribute elements keyed by Id with an xsd:type on value, and table
     * 803 is written as reference designators followed by item number and quantity.
     */
    @Test
    void writesEachKindOfValue() throws Exception {
        IDataObject part = StandIns.item(StandIns.session(), "P-1");
        SOAPElement msg = request();
        ABMXmlWriter.buildPageOneElementXML(msg, part, ItemConstants.TABLE_TITLEBLOCK, "urn:abo", "abo");
        ABMXmlWriter.buildP2P3ElementXML(msg, part, ItemConstants.TABLE_PAGETWO, "urn:cmn", "cmn");
        ABMXmlWriter.buildP2P3ElementXML(msg, part, ItemConstants.TABLE_PAGETHREE, "urn:cmn", "cmn");
        ABMXmlWriter.processOtherPage(msg, part, 803, "urn:abo", "abo");

        assertEquals("<abm:SyncItemRequest><TitleBlock><abo:Number>P-1</abo:Number><abo:PartType>Part</abo:PartType>"
            + "<abo:Description>Resistor 10k</abo:Description><abo:LifecyclePhase>Prototype</abo:LifecyclePhase>"
            + "<abo:Rev>A</abo:Rev></TitleBlock><PageTwo><cmn:Text01>first build</cmn:Text01>"
            + "<cmn:Multilist01><cmn:Value>Red</cmn:Value><cmn:Value>Blue</cmn:Value></cmn:Multilist01>"
            + "<cmn:Date01>2026-03-01T10:30:00Z</cmn:Date01><cmn:Money01 Currency=\"USD\">12.5</cmn:Money01>"
            + "<cmn:FlexAttributes><cmn:FlexAttribute Id=\"2006\"><cmn:name>Notes</cmn:name>"
            + "<cmn:value xsd:type=\"xsd:string\">fragile</cmn:value></cmn:FlexAttribute></cmn:FlexAttributes></PageTwo>"
            + "<PageThree><cmn:Weight UOM=\"kg\">3.5</cmn:Weight><cmn:Specifications>Specifications</cmn:Specifications>"
            + "<cmn:FlexAttributes><cmn:FlexAttribute Id=\"3003\"><cmn:name>Grade</cmn:name>"
            + "<cmn:value xsd:type=\"xsd:string\">B</cmn:value></cmn:FlexAttribute></cmn:FlexAttributes></PageThree>"
            + "<BOM><abo:ReferenceDesignators><abo:ReferenceDesignator>R1</abo:ReferenceDesignator>"
            + "<abo:ReferenceDesignator>R2</abo:ReferenceDesignator><abo:ReferenceDesignator>R3</abo:ReferenceDesignator>"
            + "</abo:ReferenceDesignators><abo:ItemNumber>C-1</abo:ItemNumber><abo:Qty>2</abo:Qty></BOM>"
            + "</abm:SyncItemRequest>", xml(msg));
    }

    /**
     * The JVM default zone is moved off GMT only around the write and restored in finally, so
     * other tests keep their zone. The stored date must still come out with the same Z time.
     */
    @Test
    void writesDatesInGmtOnAServerOutsideGmt() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        SOAPElement msg = request();
        try {
            ABMXmlWriter.buildP2P3ElementXML(msg, StandIns.item(StandIns.session(), "P-1"), ItemConstants.TABLE_PAGETWO, "urn:cmn", "cmn");
        } finally {
            TimeZone.setDefault(zone);
        }
        assertTrue(xml(msg).contains("<cmn:Date01>2026-03-01T10:30:00Z</cmn:Date01>"), xml(msg));
    }

    /**
     * Item C-1's Page Two starts with its one-value multilist, followed by its user attribute,
     * which is written as the user name with a LoginId attribute.
     */
    @Test
    void writesTheSelectedUserWithItsLoginId() throws Exception {
        SOAPElement msg = request();
        ABMXmlWriter.buildP2P3ElementXML(msg, StandIns.item(StandIns.session(), "C-1"), ItemConstants.TABLE_PAGETWO, "urn:cmn", "cmn");

        assertTrue(xml(msg).startsWith("<abm:SyncItemRequest><PageTwo><cmn:Multilist01><cmn:Value>Green</cmn:Value></cmn:Multilist01>"
            + "<cmn:Owner LoginId=\"102\">hmueller</cmn:Owner>"));
    }
}
