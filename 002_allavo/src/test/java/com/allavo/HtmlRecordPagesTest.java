package com.allavo;

import static org.junit.Assert.*;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Record pages as the Details tab writes them (HtmlSpouseRenderer), on a small family read from HtmlFamily.ged. */
public class HtmlRecordPagesTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** Copies HtmlFamily.ged into dir and reads it through GedcomFile and GedcomDocument. */
	static GedcomDocument load(File dir) throws Exception {
		// Named family.ged because the header page shows the file name, checked as
		// <H2>family.ged</H2>.
		File ged = new File(dir, "family.ged");
		// The resource is looked up next to this class in com/allavo; if it is missing, in is null
		// and Files.copy throws.
		try (InputStream in = HtmlRecordPagesTest.class.getResourceAsStream("HtmlFamily.ged")) {
			Files.copy(in, ged.toPath());
		}
		GedcomDocument doc = new GedcomDocument(new GedcomFile(ged));
		// Records are mapped once here, before any test looks them up.
		doc.mapRecords(new GedcomStatistics());
		return doc;
	}

	/**
	 * Renders one record into a string with the renderer the Details tab uses; no link resolver is
	 * set, and the tests expect bare xref links such as HREF="I2".
	 */
	String page(GedcomRecord record, Locale locale) {
		ExportContext renderer = new HtmlSpouseRenderer();
		StringWriter out = new StringWriter();
		renderer.setWriter(new PrintWriter(out));
		renderer.setLocale(locale);
		renderer.writeDocument(record);
		return out.toString();
	}

	/**
	 * Returns the text from <PRE> up to, but not including, </PRE>, or "" when the page has no
	 * chart; a closing </PRE> must follow.
	 */
	static String chart(String page) {
		int start = page.indexOf("<PRE>");
		return start < 0 ? "" : page.substring(start, page.indexOf("</PRE>", start));
	}

	@After
	public void resetPedigreeOptions() {
		Configuration.getInstance().reset("PEDIGREE_DEPTH");
		Configuration.getInstance().reset("PEDIGREE_DATES");
	}

	@Test
	public void individualPageNamesPersonDatesPlacesAndRelativesLinkedByXref() throws Exception {
		GedcomDocument doc = load(tmp.getRoot());
		String html = page(doc.getIndividual("I1"), Locale.US);
		assertTrue(html, html.contains("<TITLE>I1: John Smith</TITLE>"));
		assertTrue(html, html.contains("<A NAME=\"I1\">John Smith</A>"));
		assertTrue(html, html.contains("Mar 5, 1950, Springfield, Illinois"));
		assertTrue(html, html.contains("Jun 1, 2010, Chicago"));
		assertTrue(html, html.contains("Father: </B><A HREF=\"I2\">Robert Smith</A>"));
		assertTrue(html, html.contains("Mother: </B><A HREF=\"I3\">Mary Jones</A>"));
		assertTrue(html, html.contains("<A HREF=\"F2\">Family 1</A>"));
		assertTrue(html, html.contains("<A HREF=\"I4\">Anne Brown</A>"));
		assertTrue(html, html.contains("<LI> <A HREF=\"I5\">Tom Smith</A>"));
		assertTrue(html, html.contains("MARR</EM>: 1975, Boston"));
		// PEDIGREE_DEPTH is 0 by default: no chart.
		assertEquals("", chart(html));
	}

	@Test
	public void pedigreeChartHasTheGenerationsThePedigreeOptionsSet() throws Exception {
		GedcomDocument doc = load(tmp.getRoot());
		// Its static block declares the PEDIGREE_* options, with their types.
		Class.forName("com.allavo.PedigreeChart");
		// At depth 2 the chart reaches I2 and I6 but not I7 beyond them.
		Configuration.getInstance().setValueFromText("PEDIGREE_DEPTH", "2");
		String two = chart(page(doc.getIndividual("I1"), Locale.US));
		assertTrue(two, two.contains("<A HREF=\"I2\">_Robert Smith"));
		assertTrue(two, two.contains("<A HREF=\"I6\">_George Smith"));
		// George is on the last level and has parents beyond the chart.
		assertTrue(two, two.contains("George Smith_</A>+"));
		assertFalse(two, two.contains("I7"));
		// PEDIGREE_DATES is not set yet, so John's birth year 1950 is absent from the chart.
		assertFalse(two, two.contains("1950"));

		Configuration.getInstance().setValueFromText("PEDIGREE_DEPTH", "3");
		Configuration.getInstance().setValueFromText("PEDIGREE_DATES", "true");
		String three = chart(page(doc.getIndividual("I1"), Locale.US));
		assertTrue(three, three.contains("<A HREF=\"I7\">_Henry Smith"));
		// With dates on, a line shows the life years and, after "m", the marriage year.
		assertTrue(three, three.contains("(1950 - 2010) m 1975"));
	}

	@Test
	public void familySourceAndHeaderEachRenderTheirOwnPage() throws Exception {
		GedcomDocument doc = load(tmp.getRoot());
		String family = page(doc.getFamily("F2"), Locale.US);
		assertTrue(family, family.contains("<TITLE>F2: John Smith / Anne Brown</TITLE>"));
		assertTrue(family, family.contains("Husband: </B><B><A HREF=\"I1\">John Smith</A>"));
		assertTrue(family, family.contains("Wife: </B><B><A HREF=\"I4\">Anne Brown</A>"));
		assertTrue(family, family.contains("Name: <TD><A HREF=\"I5\">Tom Smith</A>"));

		// A _SPOUSE link gets its own row, written by the viewer's renderer.
		String spouse = page(doc.getFamily("F3"), Locale.US);
		assertTrue(spouse, spouse.contains("Spouse: <B><A HREF=\"I8\">Alice Green</A>"));

		String source = page(doc.getSourceRecord("S1"), Locale.US);
		assertTrue(source, source.contains("<TITLE>S1: Source</TITLE>"));
		assertTrue(source, source.contains("<A NAME=\"S1\">[S1]</A>"));
		assertTrue(source, source.contains("TITL</EM>: Parish register"));

		String header = page(doc.getHeader(), Locale.US);
		assertTrue(header, header.contains("<H2>family.ged</H2>"));
		assertTrue(header, header.contains("8 individuals, 4 families, 4 surnames"));
		assertTrue(header, header.contains("Jan 1, 2000"));
		assertTrue(header, header.contains("<B>Test Submitter</B>"));
	}

	@Test
	public void submitterAddressGivenOnlyInPartsShowsBothLines() throws Exception {
		File ged = tmp.newFile("addr.ged");
		// A minimal file: the header points at submitter U1, whose ADDR line is empty and whose
		// address is only in ADR1 and ADR2.
		Files.write(ged.toPath(), "0 HEAD\n1 SUBM @U1@\n0 @U1@ SUBM\n1 NAME Ann\n1 ADDR\n2 ADR1 12 Main Street\n2 ADR2 Flat 3\n0 TRLR\n".getBytes());
		// Read the same way as load(), but from this file.
		GedcomDocument doc = new GedcomDocument(new GedcomFile(ged));
		doc.mapRecords(new GedcomStatistics());
		String html = page(doc.getHeader(), Locale.US);
		assertTrue(html, html.contains("12 Main Street<BR>"));
		assertTrue(html, html.contains("Flat 3<BR>"));
	}
}
