package com.allavo;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.swing.ProgressMonitor;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The .map file beside a GEDCOM, and the load progress monitor. */
public class SourcesMapFileTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * FAMILY with a fourth person, I4. Three or four individuals shows whether the old map was
	 * used.
	 */
	static final String MORE = SourcesReadTest.FAMILY.replace("0 TRLR\n", "0 @I4@ INDI\n1 NAME Eve /Smith/\n0 TRLR\n");

	@BeforeClass
	public static void registerOptions() throws Exception {
		// As the viewer does before it reads its options: the class declares the map options.
		Class.forName("com.allavo.GedcomFile");
	}

	@After
	public void defaults() {
		// Options are reset after every test so that a changed value cannot leak into the next
		// one.
		Configuration.getInstance().reset("USE_GEDCOM_MAP");
		Configuration.getInstance().reset("SAVE_GEDCOM_MAP");
	}

	File family() throws Exception {
		return SourcesReadTest.write(tmp.getRoot(), "family.ged", SourcesReadTest.FAMILY.getBytes(StandardCharsets.UTF_8));
	}

	static int individuals(File f) throws Exception {
		return SourcesReadTest.open(new GedcomFile(f)).getIndividualCount();
	}

	/** Adds a person to the file and dates the file the given time after its map. */
	static void addPerson(File f, File map, long after) throws Exception {
		SourcesReadTest.write(f.getParentFile(), f.getName(), MORE.getBytes(StandardCharsets.UTF_8));
		// A negative offset makes the file older than its map, so the map counts as current.
		assertTrue(f.setLastModified(map.lastModified() + after));
	}

	@Test
	public void secondOpenReusesTheMapAndAStaleMapIsRebuilt() throws Exception {
		File f = family();
		File map = new File(f.getPath() + ".map");
		// The first open builds the map and saves it beside the file as family.ged.map.
		assertEquals(3, individuals(f));
		assertTrue(map.isFile());
		addPerson(f, map, -10000);
		// The file is older than its map, so the map is used: the new person is not seen.
		SourcesReadTest.checkFamily(SourcesReadTest.open(new GedcomFile(f)));
		assertTrue(f.setLastModified(map.lastModified() + 10000));
		// The file is now newer than the map, so the map is rebuilt and I4 is seen.
		assertEquals("the file is newer than its map", 4, individuals(f));
		// Making the file older again still gives 4, which proves the rebuilt map replaced the old
		// one.
		assertTrue(f.setLastModified(map.lastModified() - 10000));
		assertEquals("the rebuilt map was saved", 4, individuals(f));
	}

	@Test
	public void mapOptionsAreObeyed() throws Exception {
		Configuration.getInstance().setValueFromText("SAVE_GEDCOM_MAP", "false");
		File f = family();
		File map = new File(f.getPath() + ".map");
		individuals(f);
		// With SAVE_GEDCOM_MAP off, reading leaves no map behind.
		assertFalse(map.exists());
		Configuration.getInstance().reset("SAVE_GEDCOM_MAP");
		// This saves a three-person map, which goes stale after the next line.
		individuals(f);
		addPerson(f, map, -10000);
		// With USE_GEDCOM_MAP off, the stale but current-looking map is ignored and the file is
		// read itself.
		Configuration.getInstance().setValueFromText("USE_GEDCOM_MAP", "false");
		assertEquals(4, individuals(f));
	}

	@Test
	public void charsetOfAReusedMapIsApplied() throws Exception {
		byte[] text = "0 HEAD\n1 CHAR ANSEL\n0 @I1@ INDI\n1 NAME Jos\u00e2e /M\u00e8uller/\n0 TRLR\n"
			.getBytes(StandardCharsets.ISO_8859_1);
		File f = SourcesReadTest.write(tmp.getRoot(), "ansel.ged", text);
		// The second open goes through the saved map, so the map must carry ANSEL for the same
		// names to come out.
		assertEquals("José Müller", SourcesReadTest.name(SourcesReadTest.open(new GedcomFile(f)), "I1"));
		assertTrue(new File(f.getPath() + ".map").isFile());
		assertEquals("José Müller", SourcesReadTest.name(SourcesReadTest.open(new GedcomFile(f)), "I1"));
	}

	@Test
	public void documentHandsItsMonitorToTheSource() throws Exception {
		File f = family();
		final int[] last = { -1 };
		ProgressMonitor monitor = new ProgressMonitor(null, "Mapping GEDCOM file", null, 0, 1) {
			public void setProgress(int n) { last[0] = n; }
		};
		GedcomDocument doc = new GedcomDocument(new GedcomFile(f));
		doc.setProgressMonitor(monitor);
		doc.mapRecords(new GedcomStatistics());
		// Progress counts bytes of the file plus one. A 200-byte file, for example, gives a
		// maximum of 201.
		assertEquals(1 + f.length(), monitor.getMaximum());
		// Progress past 1 shows that the source, not just the document, reported to the monitor.
		assertTrue(last[0] > 1);
	}

	@Test
	public void cancelStopsTheLoad() throws Exception {
		ProgressMonitor monitor = new ProgressMonitor(null, "Mapping GEDCOM file", null, 0, 1) {
			// Cancel is reported from the start, so the first check stops the mapping.
			public boolean isCanceled() { return true; }
		};
		GedcomDocument doc = new GedcomDocument(new GedcomFile(family()));
		doc.setProgressMonitor(monitor);
		try {
			doc.mapRecords(new GedcomStatistics());
			fail("mapping went on after Cancel");
		} catch (MappingException e) {
			assertEquals("GEDCOM mapping canceled by user", e.getMessage());
		}
		assertFalse(doc.isLoaded());
	}
}
