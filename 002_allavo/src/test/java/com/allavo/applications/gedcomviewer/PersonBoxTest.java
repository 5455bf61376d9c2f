package com.allavo.applications.gedcomviewer;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.util.Locale;

import javax.swing.text.Document;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.allavo.GedcomDocument;
import com.allavo.GedcomFile;
import com.allavo.GedcomStatistics;

/** The boxes of the ancestor and descendant tree panes. */
public class PersonBoxTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void boxShowsNameAndPlaceAsWrittenInTheFile() throws Exception {
		File ged = tmp.newFile("box.ged");
		try (PrintWriter w = new PrintWriter(ged, "US-ASCII")) {
			w.println("0 HEAD\n1 CHAR ASCII\n0 @I1@ INDI\n1 NAME Anne <Nan> /Brown/\n1 BIRT\n2 PLAC Salem <Essex>\n0 TRLR");
		}
		GedcomDocument doc = new GedcomDocument(new GedcomFile(ged));
		doc.mapRecords(new GedcomStatistics());
		Document box = new PersonBox(doc.getIndividual("I1"), null, Locale.US).getDocument();
		String text = box.getText(0, box.getLength());
		assertTrue(text, text.contains("Anne <Nan> Brown"));
		assertTrue(text, text.contains("Salem <Essex>"));
	}
}
