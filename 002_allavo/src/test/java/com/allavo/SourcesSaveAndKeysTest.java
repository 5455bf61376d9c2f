package com.allavo;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The name list's keys, and a source saved on its own. */
public class SourcesSaveAndKeysTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void aNameGivenTwiceIsListedOnce() throws Exception {
		File f = SourcesReadTest.write(tmp.getRoot(), "twice.ged", ("0 HEAD\n1 CHAR UTF-8\n"
			+ "0 @I1@ INDI\n1 NAME John /Smith/\n1 NAME John /Smith/\n0 TRLR\n").getBytes(StandardCharsets.UTF_8));
		GedcomDocument doc = SourcesReadTest.open(new GedcomFile(f));
		assertEquals(1, SourcesReadTest.list(doc.iteratePersonKeys()).size());
	}

	@Test
	public void aSourceSavedInUtf8SaysSoAndReadsBack() throws Exception {
		File in = SourcesReadTest.write(tmp.getRoot(), "in.ged", ("0 HEAD\n1 CHAR ANSI\n"
			+ "0 @I1@ INDI\n1 NAME Zoë /Jones/\n0 TRLR\n").getBytes(StandardCharsets.ISO_8859_1));
		GedcomFile source = new GedcomFile(in);
		source.mapRecords(new GedcomStatistics());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		source.save(out);
		File saved = SourcesReadTest.write(tmp.getRoot(), "saved.ged", out.toByteArray());
		assertEquals("Zoë Jones", SourcesReadTest.name(SourcesReadTest.open(new GedcomFile(saved)), "I1"));
	}

	@Test(expected = IOException.class)
	public void anEmptyGedcomReportsAStreamThatFails() throws Exception {
		EmptyGedcom empty = new EmptyGedcom();
		empty.mapRecords(new GedcomStatistics());
		empty.save(new OutputStream() {
			public void write(int b) throws IOException {
				throw new IOException("No space left on device");
			}
		});
	}
}
