package com.allavo.applications.gedcomviewer;

import static org.junit.Assert.assertEquals;

import com.allavo.GedcomDocument;
import com.allavo.GedcomFile;
import com.allavo.GedcomStatistics;
import com.allavo.EventFilter;
import com.allavo.StringFilter;
import com.allavo.XrefSetFilter;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rules of the filter classes that the Filters menu test (FilterMenuTest) does not reach, on its
 * data (FilterFamily.ged): the ancestor walk from a family, and an exact place match.
 */
public class FilterRulesTest {
	static GedcomDocument doc;
	static final List<String> IDS = Arrays.asList("I1", "I2", "I3", "I4", "I5", "I6", "I7", "I8", "F1", "F2", "F3");

	@BeforeClass
	public static void load() throws Exception {
		File file = new File(FilterRulesTest.class.getResource("FilterFamily.ged").toURI());
		doc = new GedcomDocument(new GedcomFile(file));
		doc.mapRecords(new GedcomStatistics());
	}

	static String passing(StringFilter f) {
		TreeSet<String> ids = new TreeSet<String>();
		for (String id : IDS)
			if (f.matches(id))
				ids.add(id);
		return ids.toString();
	}

	@Test
	public void ancestorsOfAFamilyAreItsSpousesAndTheirForebears() {
		// F2 leads up through both spouses (I3, I5) to F1 and F3; its child I6 is not an ancestor.
		assertEquals("[F1, F2, F3, I1, I2, I3, I5, I7]", passing(new XrefSetFilter(doc, "F2")));
	}

	@Test
	public void placeExactMatchNeedsTheWholeComponent() {
		assertEquals("[]", passing(new EventFilter(doc, "BIRT", null, null, false, false, "chic", true)));
		assertEquals("[F2, F3, I5, I6, I7]", passing(new EventFilter(doc, "BIRT", null, null, false, false, "chicago", true)));
	}
}
