/*
 * Checks that ABMXmlParser copies the values of a SyncItem answer back onto an item. Each parse
 * call reads one table's elements from the SOAP body into a shared map keyed by attribute id, and
 * only the later setValues call writes that map to the item. Also checks that checkReadOnly prunes
 * such a map against a Title Block row, and that ItemBuilder turns the Sites table into one
 * element per row.
 */
package com.oracle.aia.npr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.agile.api.IAgileClass;
import com.agile.api.IAgileSession;
import com.agile.api.IDataObject;
import com.agile.api.IItem;
import com.agile.api.IRow;
import com.agile.api.ItemConstants;
import com.oracle.aia.npr.item.builder.v2.ItemBuilder;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.junit.jupiter.api.Test;

/** Answers read back onto the object and the Sites rows that go out */
class ABMXmlParserTest {

    /**
     * Wraps the given page elements in a SyncItemResponse in the urn:abm namespace inside a SOAP
     * 1.1 envelope, then parses it with the default MessageFactory; every parse call below is
     * given that same urn:abm namespace.
     */
    private static SOAPMessage answer(String pages) throws Exception {
        String xml = "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body>"
            + "<SyncItemResponse xmlns='urn:abm'>" + pages + "</SyncItemResponse></s:Body></s:Envelope>";
        return MessageFactory.newInstance().createMessage(null,
            new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * One map collects the values of all three pages before a single setValues. Title Block and
     * Page Two are read against the superclass of the item's class, and Page Three against the
     * class itself.
     */
    @Test
    void readsEachKindBackLeavingReadOnlyCells() throws Exception {
        IAgileSession session = StandIns.session();
        IDataObject part = StandIns.item(session, "P-1");
        IAgileClass parts = part.getAgileClass().getSuperClass();
        SOAPMessage answer = answer("<TitleBlock><Number>N-9</Number><Rev>Z</Rev>"
            + "<LifecyclePhase>Production</LifecyclePhase></TitleBlock>"
            + "<PageTwo><Owner LoginId='102'>hmueller</Owner><Multilist01><Value>Green</Value><Value>Blue</Value>"
            + "</Multilist01><Date01>2026-04-02T08:15:00Z</Date01><Money01 Currency='EUR'>7.25</Money01>"
            + "<FlexAttributes><FlexAttribute Id='2006'><name>Notes</name><value>handle with care</value>"
            + "</FlexAttribute></FlexAttributes></PageTwo><PageThree><Weight UOM='g'>120</Weight></PageThree>");
        Map values = new HashMap();
        ABMXmlParser.parsePageOneElement(part, session, parts, answer, ItemConstants.TABLE_TITLEBLOCK, "urn:abm", "urn:abo", values);
        ABMXmlParser.parseP2P3Element(part, session, parts, answer, ItemConstants.TABLE_PAGETWO, "urn:abm", "urn:abo", values);
        ABMXmlParser.parseP2P3Element(part, session, part.getAgileClass(), answer, ItemConstants.TABLE_PAGETHREE, "urn:abm", "urn:abo", values);
        // Nothing reaches the item until this call, so the assertions below check what setValues
        // made of the whole map.
        part.setValues(values);

        // The answer carries a Rev of Z, yet the map holds no entry for 1005 and the item keeps
        // Rev A: that read-only cell is left out.
        assertFalse(values.containsKey(1005));
        assertEquals("A", part.getValue(1005));
        // The item's toString gives its number, so N-9 shows that the answered Number was applied.
        assertEquals("N-9", part.toString());
        assertEquals("Production", part.getValue(1004).toString());
        assertEquals("hmueller", part.getValue(2005).toString());
        // The two Value children of the multilist come back as one selection, which prints
        // comma-joined.
        assertEquals("Green,Blue", part.getValue(2002).toString());
        // Compared through toInstant, so the JVM's default time zone plays no part in the check.
        assertEquals("2026-04-02T08:15:00Z", ((Date) part.getValue(2003)).toInstant().toString());
        // Money and weight keep their amount together with the Currency or UOM attribute: 7.25
        // with EUR prints as 7.25 EUR, and 120 with g as 120.0 g.
        assertEquals("7.25 EUR", part.getValue(2004).toString());
        // The FlexAttribute is matched by its Id, 2006, and the text of its value child is set on
        // that attribute.
        assertEquals("handle with care", part.getValue(2006));
        assertEquals("120.0 g", part.getValue(3001).toString());
    }

    /**
     * The same Page Two content, with newlines and indentation between the elements, must give the
     * same multilist and flex values as the compact form.
     */
    @Test
    void readsAnIndentedAnswer() throws Exception {
        IAgileSession session = StandIns.session();
        IDataObject part = StandIns.item(session, "P-1");
        SOAPMessage answer = answer("<PageTwo>\n  <Multilist01>\n    <Value>Green</Value>\n    <Value>Blue</Value>\n  </Multilist01>"
            + "\n  <FlexAttributes>\n    <FlexAttribute Id='2006'>\n      <name>Notes</name>\n      <value>handle with care</value>"
            + "\n    </FlexAttribute>\n  </FlexAttributes>\n</PageTwo>");
        Map values = new HashMap();
        ABMXmlParser.parseP2P3Element(part, session, part.getAgileClass().getSuperClass(), answer, ItemConstants.TABLE_PAGETWO, "urn:abm", "urn:abo", values);
        part.setValues(values);

        assertEquals("Green,Blue", part.getValue(2002).toString());
        assertEquals("handle with care", part.getValue(2006));
    }

    /**
     * Three Sites elements are parsed against an item whose site rows are San Jose and Austin.
     * Afterwards those rows read lead times 3 and 9, so each lead time lands on the row whose Site
     * matches, not on the row at the same position.
     */
    @Test
    void setsEachSiteOnTheRowOfThatSite() throws Exception {
        IAgileSession session = StandIns.session();
        IDataObject part = StandIns.item(session, "P-1");
        ABMXmlParser.parseSitesElement(part, session, part.getAgileClass().getSuperClass(),
            answer("<Sites><Site>Dublin</Site><LeadTime>4</LeadTime></Sites><Sites><Site>Austin</Site><LeadTime>9</LeadTime></Sites>"
                + "<Sites><Site>San Jose</Site><LeadTime>3</LeadTime></Sites>"),
            ItemConstants.TABLE_SITES, "urn:abm", "urn:abo", new HashMap());

        Iterator rows = part.getTable(ItemConstants.TABLE_SITES).iterator();
        assertEquals("San Jose 3", site((IRow) rows.next()));
        assertEquals("Austin 9", site((IRow) rows.next()));
    }

    /**
     * Joins the values of cells 11972 and 11973 with a space; the assertions compare the result to
     * a site name and its lead time.
     */
    private static String site(IRow row) throws Exception {
        return row.getValue(11972) + " " + row.getValue(11973);
    }

    /**
     * checkReadOnly is given a 1005 and a 1003 entry and keeps only the 1005 entry, which belongs
     * to the read-only cell of the first Title Block row.
     */
    @Test
    void keepsOnlyTheReadOnlyEntries() throws Exception {
        IDataObject part = StandIns.item(StandIns.session(), "P-1");
        Map values = new HashMap(Map.of(1005, "B", 1003, "Resistor 22k"));
        ABMXmlParser.checkReadOnly(values, (IRow) part.getTable(ItemConstants.TABLE_TITLEBLOCK).iterator().next());

        assertEquals(Map.of(1005, "B"), values);
    }

    /**
     * isSiteEnabled reads false for this session, and the two row elements are built all the same,
     * in row order.
     */
    @Test
    void buildsARowElementPerSiteBehindTheLicence() throws Exception {
        IAgileSession session = StandIns.session();
        ItemBuilder builder = new ItemBuilder(session);
        SOAPElement[] sites = builder.getSitesDetails("Sites", (IItem) StandIns.item(session, "P-1"), session);

        assertFalse(builder.isSiteEnabled());
        assertEquals(2, sites.length);
        // Compared through ABMXmlWriterTest.xml, which drops namespace declarations, so only
        // element names, prefixes and text are checked.
        assertEquals("<Sites><Site>San Jose</Site><LeadTime>5</LeadTime></Sites>", ABMXmlWriterTest.xml(sites[0]));
        assertEquals("<Sites><Site>Austin</Site><LeadTime>7</LeadTime></Sites>", ABMXmlWriterTest.xml(sites[1]));
    }
}
