/*
 * Checks AgileObjectUtil helpers on the Title Block, Page Two and Sites tables of item P-1:
 * counting and printing rows, reading and writing cells by attribute name, and testing list
 * values.
 */
package com.oracle.aia.npr.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.agile.api.ICell;
import com.agile.api.IDataObject;
import com.agile.api.IRow;
import com.agile.api.ITable;
import com.agile.api.ItemConstants;
import com.oracle.aia.npr.StandIns;

import org.junit.jupiter.api.Test;

/** Agile table helpers */
class AgileObjectUtilTest {

    private static IDataObject part() throws Exception {
        return StandIns.item(StandIns.session(), "P-1");
    }

    @Test
    void countsAndPrintsRows() throws Exception {
        ITable sites = part().getTable(ItemConstants.TABLE_SITES);
        assertEquals(2, AgileObjectUtil.getNumberOfEntities(sites));
        // printTableEntries returns the number of rows it printed, the same 2 that
        // getNumberOfEntities counts.
        assertEquals(2, AgileObjectUtil.printTableEntries(sites));
    }

    @Test
    void getsAndSetsFieldsByFullName() throws Exception {
        IDataObject part = part();
        ITable titleBlock = part.getTable(ItemConstants.TABLE_TITLEBLOCK);
        ITable pageTwo = part.getTable(ItemConstants.TABLE_PAGETWO);
        // getFieldId and getFieldValue take the full name with the table prefix; for the
        // description this gives id 1003 and its text.
        assertEquals(1003, AgileObjectUtil.getFieldId(titleBlock, "Title Block.Description"));
        assertEquals("Resistor 10k", AgileObjectUtil.getFieldValue(titleBlock, "Title Block.Description"));

        AgileObjectUtil.setField(titleBlock, "Title Block.Description", "Resistor 22k");
        // setSingleListValue takes the attribute's short name, while setField above takes the full
        // name.
        AgileObjectUtil.setSingleListValue(titleBlock, "Lifecycle Phase", "Production");
        // The text is split on the given separator into list values; the second call with Red
        // replaces the Green and Blue selection instead of adding to it, as the check on 2002
        // shows.
        AgileObjectUtil.setMultiListValue(pageTwo, "Multilist01", "Green;Blue", ";");
        AgileObjectUtil.setMultiListValue(pageTwo, "Multilist01", "Red", ";");

        assertEquals("Resistor 22k", part.getValue(1003));
        assertEquals("Production", part.getValue(1004).toString());
        assertEquals("Red", part.getValue(2002).toString());
    }

    @Test
    void tellsWhetherAValueIsOneOfTheList() throws Exception {
        ICell phase = ((IRow) part().getTable(ItemConstants.TABLE_TITLEBLOCK).iterator().next()).getCell(1004);
        // Only a value from the cell's list is accepted: Production is in it and Obsolete is not,
        // and null gives false rather than an exception.
        assertTrue(AgileObjectUtil.isValidSingleListValue(phase, "Production"));
        assertFalse(AgileObjectUtil.isValidSingleListValue(phase, "Obsolete"));
        assertFalse(AgileObjectUtil.isValidSingleListValue(phase, null));
    }
}
