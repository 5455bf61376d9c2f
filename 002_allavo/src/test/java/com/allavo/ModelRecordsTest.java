package com.allavo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** GEDCOM text read through GedcomFile and GedcomDocument, and read back through the record classes. */
public class ModelRecordsTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Three generations: John and Mary, their children Tom and Sue, Tom's son Bob with Alice. */
	static final String FAMILY = "0 HEAD\n1 SOUR MODELTEST\n2 NAME Model Test\n1 SUBM @U1@\n"
		+ "1 GEDC\n2 VERS 5.5\n2 FORM LINEAGE-LINKED\n1 CHAR UTF-8\n"
		+ "0 @U1@ SUBM\n1 NAME Ann Submitter\n1 PHON 555-0100\n"
		+ "0 @I1@ INDI\n1 NAME John /Smith/\n1 SEX M\n"
		+ "1 BIRT\n2 DATE 12 MAR 1850\n2 PLAC Springfield, Clark, Ohio, USA\n"
		+ "1 DEAT\n2 DATE ABT 1920\n2 PLAC Dayton, Montgomery, Ohio, USA\n1 FAMS @F1@\n"
		+ "0 @I2@ INDI\n1 NAME Mary /Jones/\n1 SEX F\n1 BIRT\n2 DATE BET 1850 AND 1852\n"
		+ "1 FAMS @F1@\n1 NOTE @N1@\n"
		+ "0 @I3@ INDI\n1 NAME Tom /Smith/\n1 SEX M\n1 BIRT\n2 DATE 1875\n2 SOUR @S1@\n3 PAGE p. 4\n"
		+ "1 FAMC @F1@\n1 FAMS @F2@\n"
		+ "0 @I4@ INDI\n1 NAME Sue /Smith/\n1 SEX F\n1 FAMC @F1@\n"
		+ "0 @I5@ INDI\n1 NAME Alice /Brown/\n1 SEX F\n1 FAMS @F2@\n"
		+ "0 @I6@ INDI\n1 NAME Bob /Smith/ Jr\n1 SEX M\n1 FAMC @F2@\n"
		+ "0 @F1@ FAM\n1 HUSB @I1@\n1 WIFE @I2@\n1 CHIL @I3@\n1 CHIL @I4@\n1 MARR\n2 DATE 1874\n"
		+ "0 @F2@ FAM\n1 HUSB @I3@\n1 WIFE @I5@\n1 CHIL @I6@\n"
		+ "0 @N1@ NOTE Mary kept the family bi\n1 CONC ble.\n1 CONT It is lost.\n"
		+ "0 @S1@ SOUR\n1 TITL Parish register\n1 REPO @R1@\n"
		+ "0 @R1@ REPO\n1 NAME County archive\n0 TRLR\n";

	/**
	 * Messages from both the file and the document land here. Tests expect it to be empty or to
	 * hold one given message.
	 */
	final ByteArrayOutputStream log = new ByteArrayOutputStream();

	GedcomDocument open(String text) throws Exception {
		File f = new File(tmp.getRoot(), "model.ged");
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		GedcomFile source = new GedcomFile(f);
		// Autoflush makes each message visible in log at once.
		PrintStream out = new PrintStream(log, true);
		source.setMessageSink(out);
		GedcomDocument doc = new GedcomDocument(source);
		// Both sinks are set before mapRecords, so that messages from loading are caught.
		doc.setMessageSink(out);
		doc.mapRecords(new GedcomStatistics());
		return doc;
	}

	static List<String> ids(Iterator it) {
		List<String> l = new ArrayList<String>();
		while (it.hasNext()) l.add(((GedcomRecord) it.next()).getXref());
		return l;
	}

	static String name(IndividualRecord ind) {
		return ind == null ? null : ind.getName().getDisplayName();
	}

	/**
	 * Parses the value as a "2 DATE" line of a file would be parsed.
	 */
	static GedcomDate date(String value) {
		return GedcomDate.create(GedcomNode.parseNode("2 DATE " + value + "\n", new TagKeys(), 2));
	}

	/** The job: a small GEDCOM read back through its links, with its dates, places and a continued note. */
	@Test
	public void readsFamilyBackThroughRecords() throws Exception {
		GedcomDocument doc = open(FAMILY);

		IndividualRecord john = doc.getIndividual("I1");
		assertEquals("12 MAR 1850", ((DateValue) john.getEvent("BIRT").getDate()).getDate().toString());
		// The place is split at its commas into four items, with the spaces after the commas
		// dropped.
		assertArrayEquals(new String[] {"Springfield", "Clark", "Ohio", "USA"},
			john.getEvent("BIRT").getPlace().getName().getItems());
		// ABT is written as "~" in US formatting.
		assertEquals("~1920", john.getEvent("DEAT").getDate().format(Locale.US));
		assertNull(john.getFather());
		assertEquals(Arrays.asList("F1"), ids(john.getSpouseFamilies()));

		IndividualRecord mary = doc.getIndividual("I2");
		// BET … AND is written as a range in parentheses.
		assertEquals("(1850-1852)", mary.getEvent("BIRT").getDate().format(Locale.US));
		NoteCitation noteLink = (NoteCitation) mary.getNotes().next();
		// CONC joins with no space ("bi" + "ble"). CONT starts a new line.
		assertEquals(Arrays.asList("Mary kept the family bible.", "It is lost."),
			noteLink.getNoteRecord().getTitle().getTextLines());

		IndividualRecord tom = doc.getIndividual("I3");
		// This citation hangs under the BIRT event, not under the individual.
		SourceCitation cite = (SourceCitation) tom.getEvent("BIRT").getSources().next();
		assertEquals("Parish register", cite.getSourceRecord().getTitle().getText());
		assertEquals("John Smith", name(tom.getFather()));
		assertEquals("Mary Jones", name(tom.getMother()));
		assertEquals(Arrays.asList("F1"), ids(tom.getChildFamilies()));
		assertEquals(Arrays.asList("F2"), ids(tom.getSpouseFamilies()));

		FamilyRecord f1 = doc.getFamily("F1");
		assertEquals("John Smith", name(f1.getHusband()));
		assertEquals("Mary Jones", name(f1.getWife()));
		assertEquals(Arrays.asList("I3", "I4"), ids(f1.getChildren()));

		IndividualRecord bob = doc.getIndividual("I6");
		assertEquals("Alice Brown", name(bob.getMother()));
		// Grandfather reached through two FAMC links: I6 to F2 to I3 to F1 to I1.
		assertEquals("John Smith", name(bob.getFather().getFather()));
		// A well-formed file reports nothing.
		assertEquals("", log.toString());
	}

	@Test
	public void dateFormsAndErrors() {
		assertEquals("3 JUN 1901", ((DateValue) date("3 JUN 1901")).getDate().toString());
		assertEquals("JUN 1901", ((DateValue) date("JUN 1901")).getDate().toString());
		assertEquals("~1850", date("EST 1850").format(Locale.US));
		assertEquals(">1850", date("AFT 1850").format(Locale.US));
		assertEquals("<1850", date("BEF 1850").format(Locale.US));
		assertEquals("(1900-1910)", date("FROM 1900 TO 1910").format(Locale.US));
		assertEquals("1850 (about then)", date("INT 1850 (about then)").format(Locale.US));
		// ABT gives an ApproximateDate whose year is still readable.
		assertEquals(1850, ((ApproximateDate) date("ABT 1850")).getDate().getYear().intValue());
		// Malformed or unsupported dates are kept as plain text.
		for (String bad : new String[] {"BET 1850 1852", "1714/15", "@#DJULIAN@ 1700", "12 MAR 1850 X", "soon"}) {
			GedcomDate d = date(bad);
			assertTrue(bad, d instanceof StringValue);
			assertEquals(bad, d.format(Locale.US));
		}
	}

	@Test
	public void malformedLineIsReportedAndSkipped() throws Exception {
		GedcomDocument doc = open("0 HEAD\n1 SOUR X\n0 @I1@ INDI\nX NAME Bad /Line/\n1 NAME Good /Line/\n0 TRLR\n");
		assertEquals("Good Line", name(doc.getIndividual("I1")));
		assertTrue(log.toString(), log.toString().startsWith("Missing level number at line 4 in GEDCOM file "));
	}

	@Test
	public void missingRelativesAreNullAndReported() throws Exception {
		// F9 is never defined, so I1 has no parents and the reference is reported. F1 has only a
		// husband, so I3 has a father and no mother.
		GedcomDocument doc = open("0 HEAD\n1 SOUR X\n0 @I1@ INDI\n1 NAME Lone /Child/\n1 FAMC @F9@\n"
			+ "0 @I2@ INDI\n1 NAME Only /Father/\n1 FAMS @F1@\n"
			+ "0 @I3@ INDI\n1 NAME Half /Orphan/\n1 FAMC @F1@\n"
			+ "0 @F1@ FAM\n1 HUSB @I2@\n1 CHIL @I3@\n0 TRLR\n");
		IndividualRecord lone = doc.getIndividual("I1");
		assertNull(lone.getFather());
		assertNull(lone.getMother());
		assertTrue(log.toString(), log.toString().contains("A record with ID F9 was referenced ("));
		IndividualRecord half = doc.getIndividual("I3");
		assertEquals("Only Father", name(half.getFather()));
		assertNull(half.getMother());
		// I2 is only a spouse in F1, so it has no parents.
		assertNull(doc.getIndividual("I2").getFather());
	}

	/** The Event filter: an open-ended filter against an open-ended event date, and a date on the filter's bound. */
	@Test
	public void eventFilterDateRanges() throws Exception {
		GedcomDocument doc = open("0 HEAD\n1 SOUR X\n0 @I1@ INDI\n1 BIRT\n2 DATE BEF 1850\n"
			+ "0 @I2@ INDI\n1 BIRT\n2 DATE AFT 1850\n0 @I3@ INDI\n1 BIRT\n2 DATE 12 MAR 1850\n0 TRLR\n");
		DateBound from1900 = new DateBound(1900, false), to1800 = new DateBound(1800, false);
		// A date before 1850 cannot reach a filter from 1900. Likewise a date after 1850 cannot
		// reach a filter up to 1800.
		assertFalse(new EventFilter(doc, null, from1900, null, false, false, null, false).matches("I1"));
		assertFalse(new EventFilter(doc, null, null, to1800, false, false, null, false).matches("I2"));
		// As the dialog builds it: the day the user typed, at midnight.
		DateBound day = new DateBound(new GregorianCalendar(1850, 2, 12).getTimeInMillis());
		assertTrue(new EventFilter(doc, null, day, day, false, false, null, false).matches("I3"));
	}

	/** Check GEDCOM: a valid submitter of a family passes, a repository pointer that leads nowhere is reported,
	 * a multimedia record's broken note once, though the record has a change date. */
	@Test
	public void checkReportsBrokenLinksOnly() throws Exception {
		GedcomDocument doc = open("0 HEAD\n1 SOUR X\n1 PLAC\n2 FORM Town, County\n0 @U1@ SUBM\n1 NAME Ann\n"
			+ "0 @I1@ INDI\n1 NAME A /B/\n1 SEX M\n1 FAMS @F1@\n0 @F1@ FAM\n1 HUSB @I1@\n1 SUBM @U1@\n"
			+ "0 @O1@ OBJE\n1 NOTE @N9@\n1 CHAN\n2 DATE 1 JAN 2000\n"
			+ "0 @S1@ SOUR\n1 TITL T\n1 REPO @R9@\n0 TRLR\n");
		// Two problems, one per broken pointer: R9 and N9. The valid SUBM link under F1 adds
		// nothing.
		assertEquals(2, doc.validate(null));
		// PLAC with its FORM inside HEAD is read as the header's place.
		assertEquals("Town, County", doc.getHeader().getPlace().getValue());
		assertTrue(log.toString(), log.toString().contains("Undefined ID R9 referenced as repository by record S1"));
		assertFalse(log.toString(), log.toString().contains("submitter"));
	}
}
