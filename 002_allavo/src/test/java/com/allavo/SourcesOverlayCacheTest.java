package com.allavo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** The library parts the HTML-import add-on uses: the overlay database and the URL cache. */
public class SourcesOverlayCacheTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void overlayOverridesDeletesAndAliases() throws Exception {
		GedcomFile base = new GedcomFile(SourcesReadTest.write(tmp.getRoot(), "family.ged",
			SourcesReadTest.FAMILY.getBytes(StandardCharsets.UTF_8)));
		base.mapRecords(new GedcomStatistics());
		// The base file is mapped before it is wrapped. Changes go to the overlay only.
		OverlayDatabase overlay = new OverlayDatabase(base);
		TagRegistry keys = new TagRegistry();
		// Replaces I1 whole: only this NAME is left.
		overlay.putRecord("I1", GedcomNode.parseNode("0 @I1@ INDI\n1 NAME Jack /Smith/\n", keys, 0));
		overlay.deleteRecord("I2");
		overlay.putRecord("I9", GedcomNode.parseNode("0 @I9@ INDI\n1 NAME Ann /Smith/\n1 BIRT\n2 DATE 1900\n", keys, 0));
		// The merged record keeps the xref I3. Both have NAME Ann /Smith/, which is kept once.
		// BIRT comes from I9 and FAMC from I3.
		overlay.mergeAlias(new AliasPair("I3", "I9"));

		GedcomDocument doc = SourcesReadTest.open(overlay);
		assertEquals("Jack Smith", SourcesReadTest.name(doc, "I1"));
		assertNull(doc.lookupRecord("I2"));
		// Asking for I9 yields the merged record under I3.
		GedcomNode merged = overlay.getRecord("I9");
		assertEquals("I3", merged.getXref());
		assertEquals(1, count(merged, "NAME"));
		assertEquals(1, count(merged, "BIRT"));
		assertEquals(1, count(merged, "FAMC"));
		assertEquals("INDI", doc.getRecordType("I1"));
		assertNull(doc.getRecordType("I2"));
		// Two individuals: I1 replaced, I2 deleted, and I9 folded into I3.
		assertEquals(2, doc.getIndividualCount());
		assertEquals(java.util.Arrays.asList("I1", "I3", "F1"), SourcesReadTest.list(overlay.iterateIds()));
	}

	static int count(GedcomNode node, String tag) {
		int n = 0;
		for (java.util.Iterator it = node.iteratorByTag(tag); it.hasNext(); it.next()) n++;
		return n;
	}

	@Test
	public void urlCacheServesTheSecondReadFromTheCache() throws Exception {
		final AtomicInteger hits = new AtomicInteger();
		final byte[] page = "<html>cached page</html>".getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/page.html", ex -> {
			hits.incrementAndGet();
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		server.start();
		try {
			int port = server.getAddress().getPort();
			CachedResource first = UrlCache.getInstance().getResource(new URL("http://127.0.0.1:" + port + "/page.html"));
			// An upper-case scheme and a fragment still name the same cache entry as the first
			// URL.
			CachedResource second = UrlCache.getInstance().getResource(new URL("HTTP://127.0.0.1:" + port + "/page.html#top"));
			assertSame(first, second);
			InputStream in = first.getKind().openStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1; ) out.write(b);
			assertArrayEquals(page, out.toByteArray());
			// One request only: the second getResource did not fetch again.
			assertEquals(1, hits.get());
		} finally {
			server.stop(0);
		}
	}
}
