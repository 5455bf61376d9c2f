package com.allavo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** Reading GEDCOM from files, URLs and XML through GedcomFile and GedcomDocument. */
public class SourcesReadTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Zoë is not ASCII, so a wrong decoding shows in her name.
	 */
	static final String FAMILY = "0 HEAD\n1 SOUR TEST\n1 CHAR UTF-8\n"
		+ "0 @I1@ INDI\n1 NAME John /Smith/\n1 SEX M\n1 FAMS @F1@\n"
		+ "0 @I2@ INDI\n1 NAME Zoë /Jones/\n1 SEX F\n1 FAMS @F1@\n"
		+ "0 @I3@ INDI\n1 NAME Ann /Smith/\n1 FAMC @F1@\n"
		+ "0 @F1@ FAM\n1 HUSB @I1@\n1 WIFE @I2@\n1 CHIL @I3@\n0 TRLR\n";

	static File write(File dir, String name, byte[] bytes) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), bytes);
		return f;
	}

	static GedcomDocument open(GedcomDatabase source) throws Exception {
		GedcomDocument doc = new GedcomDocument(source);
		doc.mapRecords(new GedcomStatistics());
		return doc;
	}

	static String name(GedcomDocument doc, String id) {
		return doc.getIndividual(id).getName().getDisplayName();
	}

	static List<String> list(Iterator it) {
		List<String> l = new ArrayList<String>();
		while (it.hasNext()) l.add(String.valueOf(it.next()));
		return l;
	}

	/** What File ▸ Open and File ▸ Open URL show of the family above. */
	static void checkFamily(GedcomDocument doc) {
		assertNotNull(doc.getHeader());
		assertEquals("TEST", doc.getHeader().getSource().getValue());
		assertTrue(doc.lookupRecord("F1") instanceof FamilyRecord);
		assertEquals("John Smith", name(doc, "I1"));
		assertEquals("Zoë Jones", name(doc, "I2"));
		assertNull(doc.getIndividual("F1"));
		// Ids come in file order.
		assertEquals(Arrays.asList("I1", "I2", "I3", "F1"), list(doc.iterateIds()));
		assertEquals(new HashSet<String>(Arrays.asList("Smith", "Jones")), new HashSet<String>(list(doc.iterateSurnames())));
		List persons = new ArrayList();
		for (Iterator it = doc.iteratePersonKeys(); it.hasNext(); ) persons.add(it.next());
		Collections.sort(persons);
		List<String> ids = new ArrayList<String>();
		for (Object k : persons) ids.add(((KeyCollator) k).getId());
		// Keys sort by surname, then given name: Jones (I2), then Smith Ann (I3), then Smith John
		// (I1).
		assertEquals(Arrays.asList("I2", "I3", "I1"), ids);
		assertEquals(3, doc.getIndividualCount());
		assertEquals(1, doc.getFamilyCount());
		assertEquals(2, doc.getSurnameCount());
		// I1 and I3 are the two Smiths.
		assertEquals(2, doc.countBySurname(Individual.intern("Smith")));
		assertEquals("INDI", doc.getRecordType("I3"));
	}

	@Test
	public void opensGedcomFile() throws Exception {
		File f = write(tmp.getRoot(), "family.ged", FAMILY.getBytes(StandardCharsets.UTF_8));
		checkFamily(open(new GedcomFile(f)));
	}

	@Test
	public void opensUrl() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/family.ged", ex -> {
			// Read in UTF-8, the reader's fallback, Zo\u00eb would not come out.
			byte[] b = FAMILY.getBytes(StandardCharsets.ISO_8859_1);
			// The charset in the header is the only hint about these bytes.
			ex.getResponseHeaders().add("Content-Type", "text/plain; charset=ISO-8859-1");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		try {
			URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/family.ged");
			GedcomFile source = new GedcomFile(url);
			checkFamily(open(source));
			// A source opened from a URL is named by the full URL.
			assertEquals(url.toString(), source.getName());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void utf8FileWithBomAndACharacterAcrossTheReadBuffer() throws Exception {
		// The record is read from its own start: its ë begins on the last byte of the 1024-byte buffer.
		String pad = "x".repeat(1024 - 1 - "0 @I2@ INDI\n1 NAME ".length());
		byte[] body = ("0 HEAD\n1 CHAR UTF-8\n0 @I1@ INDI\n1 NAME Zoë /Ørsted/\n"
			+ "0 @I2@ INDI\n1 NAME " + pad + "ë /B/\n0 TRLR\n").getBytes(StandardCharsets.UTF_8);
		byte[] text = new byte[body.length + 3];
		// EF BB BF is the UTF-8 byte order mark. The header must still be found behind it.
		text[0] = (byte) 0xef; text[1] = (byte) 0xbb; text[2] = (byte) 0xbf;
		System.arraycopy(body, 0, text, 3, body.length);
		File f = write(tmp.getRoot(), "bom.ged", text);
		GedcomDocument doc = open(new GedcomFile(f));
		assertEquals("Zoë Ørsted", name(doc, "I1"));
		assertNotNull(doc.getHeader());
		assertEquals(pad + "ë B", name(doc, "I2"));
	}

	@Test
	public void readsGedcomXml() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GEDCOM>\n<HEAD><SOUR>X&amp;ML</SOUR></HEAD>\n"
			+ "<INDI ID=\"I1\"><NAME>Zoë /Smith/</NAME><FAMS REF=\"F1\"/></INDI>\n"
			+ "<FAM ID=\"F1\"><HUSB REF=\"I1\"/></FAM>\n</GEDCOM>\n";
		File f = write(tmp.getRoot(), "family.xml", xml.getBytes(StandardCharsets.UTF_8));
		GedcomDocument doc = open(new GedcomFile(f));
		// The &amp; entity is decoded to &.
		assertEquals("X&ML", doc.getHeader().getSource().getValue());
		assertEquals("Zoë Smith", name(doc, "I1"));
		// The REF attribute is resolved to the individual with that ID.
		assertEquals("I1", doc.getFamily("F1").getHusband().getXref());
		assertEquals(1, doc.getFamilyCount());
	}

	@Test
	public void anselTildeBeforeNAndAMarkWithNoCombination() throws Exception {
		// An acute accent (0xE2) before z has no combination: the two bytes become one replacement.
		byte[] text = ("0 HEAD\n1 CHAR ANSEL\n0 @I1@ INDI\n1 NAME Jos\u00e2e /Mu\u00e4noz/\n"
			+ "0 @I2@ INDI\n1 NAME Jan /Wo\u00e2zniak/\n0 TRLR\n").getBytes(StandardCharsets.ISO_8859_1);
		GedcomDocument doc = open(new GedcomFile(write(tmp.getRoot(), "ansel.ged", text)));
		assertEquals("Jos\u00e9 Mu\u00f1oz", name(doc, "I1"));
		assertEquals("Jan Wo\ufffdniak", name(doc, "I2"));
	}

	/** Decodes ANSEL into a one-character buffer, handing the decoder the bytes step at a time. */
	static String decodeAnsel(byte[] in, int step) throws Exception {
		CharsetDecoder d = AnselCharset.getInstance().newDecoder();
		// A one-character buffer makes the decoder report overflow after every character.
		CharBuffer out = CharBuffer.allocate(1);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < in.length; i += step) {
			ByteBuffer bb = ByteBuffer.wrap(in, i, Math.min(step, in.length - i));
			// End of input is signalled only with the last chunk. Each overflow empties the one
			// character and decodes again.
			while (d.decode(bb, out, i + step >= in.length).isOverflow()) {
				s.append(out.flip());
				out.clear();
			}
		}
		return s.append(out.flip()).toString();
	}

	@Test
	public void anselCharacterThatFindsTheOutputFullWaitsForTheNextCall() throws Exception {
		// ASCII, special characters (0xA1, 0xCF), a mark with its letter, and an undefined byte.
		byte[] in = { 'a', (byte) 0xA1, (byte) 0xE2, 'e', (byte) 0x80, (byte) 0xCF };
		assertEquals("a\u0141\u00e9\ufffd\u00df", decodeAnsel(in, in.length));
		// One byte per call splits the mark from its letter and the special characters from each
		// other, but the result must be the same.
		assertEquals("a\u0141\u00e9\ufffd\u00df", decodeAnsel(in, 1));
	}

	@Test
	public void macintoshFileAndACharValueThatNamesNoCharset() throws Exception {
		// The MACINTOSH value with MacRoman bytes must read exactly like the UTF-8 family.
		File mac = write(tmp.getRoot(), "mac.ged", FAMILY.replace("UTF-8", "MACINTOSH").getBytes("x-MacRoman"));
		checkFamily(open(new GedcomFile(mac)));
		// No charset name may hold a space: the system default is used, with a warning.
		File pc = write(tmp.getRoot(), "pc.ged", FAMILY.replace("UTF-8", "IBM PC").getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		GedcomFile source = new GedcomFile(pc);
		source.setMessageSink(new PrintStream(log, true));
		GedcomDocument doc = open(source);
		assertTrue(log.toString(), log.toString().startsWith("Unsupported character encoding: 'IBM PC' in GEDCOM "));
		// Even with the unknown charset, every record is still read.
		assertEquals(Arrays.asList("I1", "I2", "I3", "F1"), list(doc.iterateIds()));
		assertEquals("John Smith", name(doc, "I1"));
	}
}
