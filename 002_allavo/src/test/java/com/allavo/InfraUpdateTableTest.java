package com.allavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Iterator;

import org.junit.Test;

/** The update-info server's table (UpdateInfo): its rows, and each error it reports. */
public class InfraUpdateTableTest {
    /**
     * UpdateInfo requires these five attribute names, in this order and tab-separated.
     */
    static final String HEADER = "NAME\tVERSION\tRELEASE\tPRODID\tURL\n";

    @Test
    public void readsTheRows() throws Exception {
        // A PRODID with +, - and = is read back unchanged, and an empty PRODID is read back as "".
        UpdateInfo info = load(HEADER + "Viewer\t1.1\t20090101000000\tab+c-d=\thttp://x/1\n"
                + "Viewer\t1.2\t20100101000000\t\thttp://x/2\n");
        Iterator rows = info.iterator();
        GedcomRecord2 row = (GedcomRecord2) rows.next();
        assertEquals("1.1", row.getValue("VERSION"));
        assertEquals("ab+c-d=", row.getValue("PRODID"));
        row = (GedcomRecord2) rows.next();
        assertEquals("20100101000000", row.getValue("RELEASE"));
        assertEquals("", row.getValue("PRODID"));
        assertFalse(rows.hasNext());
        // A header with no rows loads without error and yields no rows.
        assertFalse(load(HEADER).iterator().hasNext());
    }

    @Test
    public void reportsEachError() throws Exception {
        // Empty text fails before any attribute is checked.
        assertError("", "Missing attributes line");
        // A short header fails on its count before any name is compared.
        assertError("NAME\tVERSION\tRELEASE\tPRODID\n",
                "Number of imported attributes (4) doesn't match required number (5)");
        assertError("NAME\tVERSION\tRELEASE\tID\tURL\n",
                "Imported attribute (ID) doesn't match required attribute (PRODID)");
        assertError(HEADER + "a\tb\tc\td\te\n" + "a\tb\tc\td\n",
                "Number of fields (4) doesn't match number of attributes (5) in line 2");
        assertError(HEADER + "a\tb\tc\td\te\tf\n",
                "Number of fields (6) doesn't match number of attributes (5) in line 1");
    }

    private static UpdateInfo load(String text) throws Exception {
        UpdateInfo info = new UpdateInfo();
        info.load(new BufferedReader(new StringReader(text)));
        return info;
    }

    private static void assertError(String text, String message) throws Exception {
        try {
            load(text);
            fail("accepted: " + text);
        } catch (GedcomValidationException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
