/*
 * Checks WSUtil helpers: opening a session with warnings disabled and cleaning it up, finding a
 * row by id, finding a workflow status by name, comparing ids, joining exception causes, and
 * wrapping values in DOM elements.
 */
package com.oracle.aia.npr.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.agile.api.APIException;
import com.agile.api.IAgileSession;
import com.agile.api.ItemConstants;
import com.oracle.aia.npr.StandIns;


import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import standin.agile.Session;

/** Session, workflow and message helpers */
class WSUtilTest {

    @Test
    void opensASessionDisablesWarningsAndFindsRows() throws Exception {
        IAgileSession session = WSUtil.getSession();
        WSUtil.disableAllWarnings(session);

        // Every id in AIAConstants.ALL_WARNINGS must be recorded as disabled on the session.
        for (int warning : AIAConstants.ALL_WARNINGS) {
            assertTrue(((Session) session).disabledWarnings.contains(warning));
        }
        // findRow with id 2 returns the Austin row of the Sites table, and a null table gives null
        // instead of an exception.
        assertEquals("Austin", WSUtil.findRow(StandIns.item(session, "P-1").getTable(ItemConstants.TABLE_SITES), "2")
            .getValue(11972).toString());
        assertNull(WSUtil.findRow(null, "2"));
        WSUtil.cleanup(session);
    }

    @Test
    void findsTheNextStatusByName() throws Exception {
        IAgileSession session = WSUtil.getSession();
        // Status names match without regard to case, so released finds Released. A name outside
        // the workflow gives null, and an item with no workflow throws APIException with
        // APDM_WORKFLOWNOTASSIGNMSG.
        assertEquals("Released", WSUtil.getStatusByStatusName(StandIns.item(session, "P-1"), "released").getName());
        assertNull(WSUtil.getStatusByStatusName(StandIns.item(session, "P-1"), "Obsolete"));
        APIException noWorkflow = assertThrows(APIException.class,
            () -> WSUtil.getStatusByStatusName(StandIns.item(session, "C-1"), "Released"));
        assertEquals(AIAConstants.APDM_WORKFLOWNOTASSIGNMSG, noWorkflow.getMessage());
    }

    @Test
    void comparesIdsAndJoinsRootCauses() {
        // compareID ignores case and orders null first: (null, abc) gives -1 and (abc, null) gives
        // 1.
        assertEquals(0, WSUtil.compareID("ABC", "abc"));
        assertEquals(-1, WSUtil.compareID(null, "abc"));
        assertEquals(1, WSUtil.compareID("abc", null));
        // With a single cause the result is the exception's own message, one. With a chain of two
        // causes it is their messages joined by a semicolon, first; second, and the top message is
        // left out.
        assertEquals("one", WSUtil.getExceptionMessage(new APIException(1, new Exception("cause"), "one")));
        APIException several = new APIException(1, new APIException(2, new Exception("second"), "first"), "top");
        assertEquals("first; second", WSUtil.getExceptionMessage(several));
    }

    @Test
    void marshalsValuesIntoElements() {
        // createMessageElement with a namespace puts the element in that namespace, while the
        // one-argument form takes only a local name; marshal sets the value as text, so 2.5 reads
        // back as 2.5.
        Element qty = WSUtil.marshal(WSUtil.createMessageElement("urn:x", "Qty"), Double.valueOf(2.5));
        Element note = WSUtil.marshal(WSUtil.createMessageElement("Note"), "fragile");

        assertEquals("urn:x", qty.getNamespaceURI());
        assertEquals("Qty 2.5", qty.getLocalName() + " " + qty.getTextContent());
        assertEquals("Note fragile", note.getLocalName() + " " + note.getTextContent());
    }
}
