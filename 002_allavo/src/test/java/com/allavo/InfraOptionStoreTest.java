package com.allavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

/** OptionStore writes its options file and reads it back; each format error is reported. */
public class InfraOptionStoreTest {

    @Test
    public void writesAndReadsBackItsOptionsFile() throws Exception {
        OptionStore options = new OptionStore();
        // A date in OptionStore's own format: the JDK's long US date and time.
        Date date = new Date(1229925701000L);
        // UNSET has only a default, and defaults are not written, as the getKeys check below
        // shows.
        options.setDefault("UNSET", "not written", "default");
        // Quotes, a backslash and non-ASCII characters exercise the escaping of string values on
        // the round trip.
        options.setValueFromText("TITLE", "Say \"hi\"\\ caf\u00e9 \uac00");
        options.setDefault("COUNT", "how many", 7);
        // COUNT takes its Integer type from the default 7, so "-42" reads back as the Integer -42.
        options.setValueFromText("COUNT", "-42");
        options.setDefault("RATIO", null, 1.5);
        options.setValueFromText("RATIO", "2.25");
        options.setDefault("SHOW", null, Boolean.FALSE);
        options.setValueFromText("SHOW", "true");
        options.setDefault("WHEN", null, new Date());
        // The time is whole seconds (it ends in 000 ms) and the long format keeps seconds, so the
        // parsed Date equals the original.
        options.setValueFromText("WHEN", DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US).format(date));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        options.writeTo(file);

        OptionStore read = new OptionStore();
        read.read(new BufferedReader(new StringReader(file.toString())));
        assertEquals("Say \"hi\"\\ caf\u00e9 \uac00", read.getOption("TITLE"));
        assertEquals(-42, read.getOption("COUNT"));
        assertEquals("how many", read.getComment("COUNT"));
        assertEquals(2.25, read.getOption("RATIO"));
        assertEquals(Boolean.TRUE, read.getOption("SHOW"));
        assertEquals(date, read.getOption("WHEN"));
        assertFalse(read.getKeys().contains("UNSET"));

        // A default set for a loaded option is kept; an empty value is written back empty, also once
        // a default gives it a type; a single backslash typed before a word that is no escape is kept.
        read.setDefault("COUNT", "how many", 7);
        // reset returns COUNT to the default 7 set just above, though -42 was loaded from the
        // file.
        read.reset("COUNT");
        assertEquals(7, read.getOption("COUNT"));
        read.read(new BufferedReader(new StringReader("EMPTY=\nPATH=\"C:\\data\"\n")));
        read.setDefault("EMPTY", null, ""); // as a class does when it first loads
        assertEquals("C:\\data", read.getOption("PATH"));
        read.remove("PATH");
        file.reset();
        read.writeTo(file);
        // Checks that EMPTY is the last line written, with nothing after the "=".
        assertTrue(file.toString(), file.toString().endsWith("\nEMPTY=\n"));
    }

    @Test
    public void reportsEachFormatError() throws Exception {
        assertError("NAME \"x\"", "Missing '='");
        assertError("NAME=\"x", "Unmatched quote");
        assertError("COUNT=12x", "Number format");
        assertError("WHEN=December 32nd", "Date format");
    }

    /**
     * Reads a comment line and then the given line; passes only if read throws GedcomDataException
     * with exactly this message.
     */
    private static void assertError(String line, String message) throws Exception {
        try {
            new OptionStore().read(new BufferedReader(new StringReader("# options\n" + line + "\n")));
            fail("accepted: " + line);
        } catch (GedcomDataException e) {
            assertEquals(message, e.getMessage());
        }
    }
}
