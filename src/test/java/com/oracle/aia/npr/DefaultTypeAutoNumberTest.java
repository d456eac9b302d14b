/*
 * Checks that NPRPartAutoNumber and NPRDocumentAutoNumber, called with no session and no source,
 * return numbers of the form PREFIX-n once the AIA service is started, each kind on a counter of
 * its own.
 */
package com.oracle.aia.npr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.agile.px.ActionResult;

import org.junit.jupiter.api.Test;

class DefaultTypeAutoNumberTest {

    /**
     * Asserts status 0, reporting the returned object on failure, and returns the digits after the
     * first hyphen: PART-41 gives 41.
     */
    private static int sequence(ActionResult result) {
        assertEquals(0, result.getStatus(), String.valueOf(result.getObject()));
        String number = (String) result.getObject();
        return Integer.parseInt(number.substring(number.indexOf('-') + 1));
    }

    @Test
    void partNumbersFollowEachOtherOnTheirOwnSequence() throws Exception {
        StandIns.aia();
        ActionResult first = new NPRPartAutoNumber().getAutoNumber(null, null);
        ActionResult document = new NPRDocumentAutoNumber().getAutoNumber(null, null);
        ActionResult second = new NPRPartAutoNumber().getAutoNumber(null, null);

        // A document number taken between the two part numbers does not break the step of one, so
        // the two counters are separate.
        assertEquals(sequence(first) + 1, sequence(second));
        assertEquals("PART-", ((String) second.getObject()).substring(0, 5));
        assertEquals("DOCUMENT-", ((String) document.getObject()).substring(0, 9));
    }

    @Test
    void documentNumbersFollowEachOther() throws Exception {
        StandIns.aia();
        ActionResult first = new NPRDocumentAutoNumber().getAutoNumber(null, null);
        ActionResult second = new NPRDocumentAutoNumber().getAutoNumber(null, null);

        assertEquals(sequence(first) + 1, sequence(second));
    }
}
