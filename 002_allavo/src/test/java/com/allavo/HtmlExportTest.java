package com.allavo;

import static org.junit.Assert.*;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** HtmlExporter writing a folder of pages: records through the BASIC format, the index through HtmlIndexWriter. */
public class HtmlExportTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Matches only upper-case HREF with double quotes, as the exporters write them.
	 */
	static final Pattern HREF = Pattern.compile("HREF=\"([^\"]*)\"");

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/** The files that the links of a page lead to, with the xrefs of their fragments added to targets. */
	static List<File> links(File page, Set<String> targets) throws Exception {
		List<File> files = new ArrayList<File>();
		Matcher m = HREF.matcher(read(page));
		while (m.find()) {
			// Resolved against the page's own URI, so relative links such as ../persons/... point
			// at real files.
			URI uri = page.toURI().resolve(m.group(1));
			if (uri.getFragment() != null)
				targets.add(uri.getFragment());
			// getPath drops the fragment and decodes escapes like %20, giving the path on disk.
			files.add(new File(uri.getPath()));
		}
		return files;
	}

	@After
	public void resetRecordsPerFile() {
		// Configuration is one shared instance; resetting stops the value of 1 set below from
		// reaching other tests.
		Configuration.getInstance().reset("RECORDS_PER_FILE");
	}

	@Test
	public void exportWritesAnIndexAndOnePagePerRecordThatTheIndexLinksReach() throws Exception {
		GedcomDocument doc = HtmlRecordPagesTest.load(tmp.newFolder("ged"));
		File site = tmp.newFolder("site");
		List<String> ids = new ArrayList<String>();
		for (Iterator i = doc.getRecordIds(null); i.hasNext(); )
			ids.add((String) i.next());
		LinkResolver links = new PageUriBuilder(site.toURI(), site.toURI(), ids.iterator());
		// One record per file gives each record its own page, which the page count below relies
		// on.
		Configuration.getInstance().setValueFromText("RECORDS_PER_FILE", "1");

		ExportContext pages = FormatRegistry.getInstance().create("BASIC");
		pages.setLinkResolver(links);
		pages.setLocale(Locale.US);
		HtmlExporter recordExporter = new HtmlExporter(pages);
		for (String id : ids)
			recordExporter.export(doc.lookupRecord(id));

		NameIndex index = new NameIndex(doc, Locale.US);
		HtmlIndexWriter indexWriter = new HtmlIndexWriter();
		indexWriter.setLinkResolver(links);
		indexWriter.setLocale(Locale.US);
		HtmlExporter indexExporter = new HtmlExporter(indexWriter);
		indexExporter.export(index);
		for (Iterator i = index.personIndex.iterator(); i.hasNext(); )
			indexExporter.export(i.next());
		for (Iterator i = index.surnameIndex.iterator(); i.hasNext(); )
			indexExporter.export(i.next());

		// One page per record, each holding its own record.
		File[] recordPages = new File(site, "0000").listFiles();
		// With one record per file, the number of pages in folder 0000 equals the number of
		// records.
		assertEquals(ids.size(), recordPages.length);
		for (String id : ids) {
			// build returns a file URI inside the site folder, which new File turns into the page
			// on disk.
			File page = new File(links.build(doc.lookupRecord(id)));
			assertTrue(id, read(page).contains("<A NAME=\"" + id + "\">"));
		}

		// The index carries the header summary and links to the two index trees.
		File home = new File(site, "index.html");
		String homeHtml = read(home);
		assertTrue(homeHtml, homeHtml.contains("<H2>family.ged</H2>"));
		assertTrue(homeHtml, homeHtml.contains("<B>Test Submitter</B>"));

		// Follow the links from the index through the index pages to the record pages.
		Set<String> reached = new TreeSet<String>();
		// TreeSet holds each file once, so pages that link to each other do not loop the walk.
		Set<File> seen = new TreeSet<File>();
		List<File> todo = links(home, reached);
		while (!todo.isEmpty()) {
			File f = todo.remove(0);
			assertTrue(f.getPath(), f.isFile());
			// Record pages in 0000 are checked to exist but not followed, so reached holds only
			// the records the index pages link to.
			if (seen.add(f) && !f.getParentFile().getName().equals("0000"))
				todo.addAll(links(f, reached));
		}
		// TreeSet sorts the xrefs, so the expected list is in string order.
		assertEquals("[I1, I2, I3, I4, I5, I6, I7, I8]", reached.toString());

		// A persons-index row gives the life dates, not a second document head.
		String persons = read(new File(site, "persons/0000000.html"));
		assertTrue(persons, persons.contains("John Smith</A><TD ALIGN=LEFT>(Mar 5, 1950 - Jun 1, 2010)"));
		// Equal first and last positions mean at most one <!DOCTYPE; both are -1 when there is
		// none.
		assertEquals(persons.indexOf("<!DOCTYPE"), persons.lastIndexOf("<!DOCTYPE"));
	}

	@Test
	public void treeOfGivenDepthHasLeavesAndItsPagesLinkUnderItsName() throws Exception {
		// A depth with no widths: the node width is found and leaves take the same width.
		TreeContext tree = TreeContext.create(Arrays.asList("a", "b", "c"), "all persons", 1, 0, 0);
		TreeNode root = tree.getRoot(), leaf = (TreeNode) root.getChildren().get(0);
		assertEquals(Arrays.asList("a", "b"), leaf.getObjects());

		File site = tmp.newFolder("site");
		LinkResolver pages = new PageUriBuilder(site.toURI(), site.toURI(), new ArrayList<String>().iterator());
		// A link from the root page to the leaf page is relative and escapes the space in the tree
		// name as %20.
		assertEquals("../all%20persons/0000000.html", pages.build(root, leaf).toString());
		assertEquals(new File(site, "all persons/0000000.html"), new File(pages.build(leaf)));
		// SimpleUriBuilder gives the same relative path, without the .html suffix.
		assertEquals("../all%20persons/0000000", new SimpleUriBuilder().build(root, leaf).toString());
	}
}
