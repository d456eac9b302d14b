/*
 * Runs the auto-number and custom-action process extensions against sample Agile sessions and the
 * AIA service, which is started once before all tests. Numbering extensions get the node of an
 * autonumber source. Update extensions renumber an item; the item is then looked up again under
 * its new number, and its attribute values are compared before and after. Further tests cover
 * logging of requests, the error for an item without a PartType, the SyncItem action and the
 * change-table queries.
 */
package com.oracle.aia.npr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.agile.api.IAgileSession;
import com.agile.api.IDataObject;
import com.agile.api.IItem;
import com.agile.px.ActionResult;
import com.agile.px.ICustomAction;
import com.agile.px.ICustomAutoNumber;
import com.oracle.aia.syncitem.SyncItem;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.agile.PxHost;

/** The process extensions as the Agile server runs them, against the AIA stand-in */
class ProcessExtensionsTest {

    /**
     * StandIns.aia caches the service it starts, so this and every later call share one instance.
     */
    @BeforeAll
    static void startAia() throws Exception {
        StandIns.aia();
    }

    /**
     * Asks the extension for a number, passing the node that PxHost returns for the named
     * autonumber source.
     */
    private static ActionResult number(ICustomAutoNumber px, String source) throws Exception {
        return px.getAutoNumber(StandIns.session(), PxHost.node(source));
    }

    /** The object holds the new number and the answered value of each kind. */
    private static void assertUpdated(ICustomAction px, String number, String prefix, Object... kinds)
        throws Exception {
        IAgileSession session = StandIns.session();
        IDataObject item = StandIns.item(session, number);
        // Values are read before the action so that each one can be compared once the item has
        // been renumbered and refilled from the answer.
        Object[] before = new Object[kinds.length];
        for (int i = 0; i < kinds.length; i++) {
            before[i] = item.getValue(kinds[i]);
        }
        ActionResult result = px.doAction(session, null, item);

        assertEquals("The NPR number was updated.", result.getObject());
        assertTrue(item.toString().startsWith(prefix), item.toString());
        // Looking the item up by its new number must give an equal object, which shows the new
        // number is the one the session finds.
        assertEquals(item, StandIns.item(session, item.toString()));
        for (int i = 0; i < kinds.length; i++) {
            // Each value must be a new object with the same text: assertNotSame shows it was
            // replaced from the answer, and the equal string shows the round trip kept it.
            assertNotSame(before[i], item.getValue(kinds[i]), "attribute " + kinds[i]);
            assertEquals(before[i].toString(), item.getValue(kinds[i]).toString());
        }
    }

    /** Every kind of value, and a selected user with a one-value multilist. */
    private static void assertUpdated(ICustomAction px) throws Exception {
        // For P-1 the checks cover description, lifecycle phase, multilist, date, money and
        // weight.
        assertUpdated(px, "P-1", "PART-", 1003, 1004, 2002, 2003, 2004, 3001);
        // C-1 adds a selected user, 2005, alongside a one-value multilist.
        assertUpdated(px, "C-1", "CAPACITOR-", 1003, 2002, 2005);
    }

    @Test
    void createItemNumberForTheSubclassOfTheSource() throws Exception {
        // The CapacitorNumber source gives a CAPACITOR- number, matching the subclass the test
        // name ties that source to.
        ActionResult result = number(new NPRAutoNumber(), "CapacitorNumber");
        assertEquals(0, result.getStatus());
        assertTrue(((String) result.getObject()).startsWith("CAPACITOR-"));
    }

    @Test
    void syncItemNumberForTheSubclassOfTheSource() throws Exception {
        ActionResult result = number(new com.oracle.aia.npr.v2.NPRAutoNumber(), "CapacitorNumber");
        assertEquals(0, result.getStatus());
        assertTrue(((String) result.getObject()).startsWith("CAPACITOR-"));
    }

    @Test
    void sourceThatNoClassHoldsGivesNoNumber() throws Exception {
        // An unknown source gives status -1 from both the older and the v2 extension.
        assertEquals(-1, number(new NPRAutoNumber(), "NoSuchSource").getStatus());
        assertEquals(-1, number(new com.oracle.aia.npr.v2.NPRAutoNumber(), "NoSuchSource").getStatus());
    }

    @Test
    void updateNumberThroughCreateItem() throws Exception {
        assertUpdated(new UpdateNPRNumber());
    }

    @Test
    void updateNumberThroughSyncItem() throws Exception {
        assertUpdated(new com.oracle.aia.npr.v2.UpdateNPRNumber());
    }

    /**
     * The default zone is changed only around the update and restored in finally; the date
     * attribute 2003 must keep its time through the round trip.
     */
    @Test
    void datesKeepTheirTimeOnAServerOutsideGmt() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            assertUpdated(new UpdateNPRNumber(), "P-1", "PART-", 2003);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Captures System.out while three extensions run, then checks that item descriptions appear in
     * the logged requests and the configured WS_PASSWORD does not.
     */
    @Test
    void requestsAreLoggedWithoutTheCredentials() throws Exception {
        IAgileSession session = StandIns.session();
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            number(new com.oracle.aia.npr.v2.NPRAutoNumber(), "PartNumber");
            new com.oracle.aia.npr.v2.UpdateNPRNumber().doAction(session, null, StandIns.item(session, "C-1"));
            new SyncItem().doAction(session, null, StandIns.item(session, "P-1"));
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString().contains("Capacitor 10uF</"), log.toString());
        assertTrue(log.toString().contains("Resistor 10k</"), log.toString());
        assertFalse(log.toString().contains(PropertiesLookup.lookupConfiguration("WS_PASSWORD")), log.toString());
    }

    /**
     * D-1 has no PartType, so the action returns status -1 with an exception carrying the
     * service's description, and the item keeps its number.
     */
    @Test
    void itemWithNoPartTypeGetsTheServiceDescription() throws Exception {
        IAgileSession session = StandIns.session();
        ActionResult result = new UpdateNPRNumber().doAction(session, null, StandIns.item(session, "D-1"));

        assertEquals(-1, result.getStatus());
        assertEquals("The item has no PartType: no number can be given", ((Exception) result.getObject()).getMessage());
        assertEquals("D-1", StandIns.item(session, "D-1").toString());
    }

    /**
     * SyncItem sends P-1 under its current number; afterwards the AIA service holds an entry for
     * P-1.
     */
    @Test
    void syncItemSendsTheItemUnderItsNumber() throws Exception {
        IAgileSession session = StandIns.session();
        ActionResult result = new SyncItem().doAction(session, null, StandIns.item(session, "P-1"));

        assertEquals("The item was sent to the SyncItem flow.", result.getObject());
        assertTrue(StandIns.aia().items.containsKey("P-1"));
    }

    /**
     * P-1 has rows in both change tables and C-1 in neither. A null item gives false for pending
     * changes rather than an exception.
     */
    @Test
    void tellsPendingAndReleasedChangesFromTheChangeTables() throws Exception {
        IAgileSession session = StandIns.session();
        SyncItem px = new SyncItem();
        IItem changed = (IItem) StandIns.item(session, "P-1");
        IItem unchanged = (IItem) StandIns.item(session, "C-1");

        assertTrue(px.hasPendingChanges(changed));
        assertTrue(px.hasReleasedChanges(changed));
        assertFalse(px.hasPendingChanges(unchanged));
        assertFalse(px.hasReleasedChanges(unchanged));
        assertFalse(px.hasPendingChanges(null));
    }
}
