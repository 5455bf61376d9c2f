/*
 * Renders GEDCOM records as simple HTML on top of HtmlReportWriter, deciding per record type
 * whether a page, a link or a note or source section is written. writeContent dispatches on the
 * object: lists recurse through writeList, while individuals, families, sources and notes go to
 * the base writers and get a home link when their GENERATE_*_PAGES option is on. Other records
 * fall back to a preformatted dump. writeHead builds the head from the stylesheet, font and image
 * options, and writeTitle derives the title from the record. Every option is read from settings at
 * each write, so a change takes effect on the next call.
 */
package com.allavo;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Prints simple HTML representation of records.
 *
 *
 */
public class BasicHtmlWriter extends HtmlReportWriter {

	static {
		// Runs once when the class loads, registering defaults in the shared Configuration store
		// so the Boolean casts below find a value; the three string options get no default here,
		// and the code treats a null value as unset.
		OptionStore store = Configuration.getInstance();

		store.setDefault("SUPPRESS_SOURCES", "If true, suppress the inclusion of source information in HTML pages.", new Boolean(false));
		store.setDefault("SUPPRESS_NOTES", "If true, suppress the inclusion of notes in HTML pages.", new Boolean(false));
		store.setDefault("GENERATE_INDIVIDUALS_PAGES", "If false, suppress the generation of HTML with information from the GEDCOM INDI records.", new Boolean(true));
		store.setDefault("GENERATE_FAMILIES_PAGES", "If false, suppress the generation of HTML with information from GEDCOM FAM records.", new Boolean(true));
		store.setDefault("GENERATE_SOURCES_PAGES", "If false, suppress the generation of HTML with information from GEDCOM SOUR records.", new Boolean(true));
		store.setDefault("GENERATE_NOTES_PAGES", "If false, suppress the generation of HTML with information from GEDCOM NOTE records.", new Boolean(true));

		store.declare("STYLE_URL", 2, "URL of a style sheet to be used in rendering HTML pages, or null for no style sheet.");
		store.declare("FONT_FAMILY", 2, "Prioritized comma-separated list of font family names, e.g. 'gill, helvetica, sans-serif'");
		store.declare("FONT_SIZE", 2, "Keyword describing either an absolute or relative font size, e.g. 12pt, small, medium, large, larger, smaller, 150%");
	}
	
	
	
	/**
	 * @see com.allavo.HtmlReportWriter#writeContent(java.lang.Object)
	 */
	public void writeContent(Object obj) {
		// Runs on every entry, including each recursive call that writeList makes for a list
		// element.
		initLists();
		
		if ( obj instanceof List ) {
			// Process multiple objects
			writeList((List)obj);
		}
		else if ( obj instanceof IndividualRecord ) {
			// A record type whose pages are off writes nothing at all; it does not fall through to
			// the generic GedcomRecord branch, which catches only other record types because the
			// specific tests come first.
			if ( ((Boolean)settings.getOption("GENERATE_INDIVIDUALS_PAGES")).booleanValue() ) {
				writeIndividual((IndividualRecord)obj);
				writeHomeLink(obj);
			}
		}
		else if ( obj instanceof FamilyRecord ) {
			if ( ((Boolean)settings.getOption("GENERATE_FAMILIES_PAGES")).booleanValue() ) {
				writeFamily((FamilyRecord)obj); 
				writeHomeLink(obj);
			}
		}
		else if ( obj instanceof SourceRecord ) {
			if ( ((Boolean)settings.getOption("GENERATE_SOURCES_PAGES")).booleanValue() ) {
				writeSource((SourceRecord)obj); 
				writeHomeLink(obj);
			}
		}
		else if ( obj instanceof NoteRecord ) {
			if ( ((Boolean)settings.getOption("GENERATE_NOTES_PAGES")).booleanValue() ) {
				writeNote((NoteRecord)obj); 
				writeHomeLink(obj);
			}
		}
		else if ( obj instanceof GedcomRecord ) {
			// Process one object
			String title = ((GedcomRecord)obj).getXref();
			
			// Fallback for other records: the xref as an anchored heading, then the escaped string
			// form of the record in a PRE block.
			writer.print("<H2>");
			writeAnchor(title);
			writer.print(encodeHtml(title));
			writeAnchorEnd();
			writer.print("</H2>");
			writer.println("<PRE>");
			writer.println(encodeHtml(String.valueOf(obj)));
			writer.println("</PRE>");
		}
	}

	/**
	 * Separators go only between items, so three objects get two rules and an empty list writes
	 * nothing.
	 */
	protected void writeList(List list) {
		for (Iterator iterator=list.listIterator(); iterator.hasNext();) {
			Object obj = iterator.next();

			writeContent(obj);
			
			if ( iterator.hasNext() ) {
				// Separate objects
				writer.println("<HR NOSHADE SIZE=5>");
			}
		}
	}
	
	protected void writeHtmlOpen(Object obj) {
		writer.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
		
		writer.println("<HTML>");
	}

	/**
	 * The head is written in a fixed order: optional stylesheet link, title, meta tags, then an
	 * embedded STYLE block that is always present, even when no font or image rule applies.
	 */
	protected void writeHead(Object obj) {
		writer.println("<HEAD>");

		String styleUrl = (String)settings.getOption("STYLE_URL");
		if ( styleUrl != null ) {
			writer.println("<LINK TYPE=text/css REL=stylesheet HREF=\"" + resolveUri(obj, styleUrl) + "\">");
		}
		writeTitle(obj);
		writeMeta(obj);
		
		// Embedded style settings
		writer.println("<STYLE>");
		String fontFamily = (String)settings.getOption("FONT_FAMILY");
		if ( fontFamily != null ) {
			writer.println("BODY { font-family: " + fontFamily + " }");
		}
		String fontSize = (String)settings.getOption("FONT_SIZE");
		if ( fontSize != null ) {
			writer.println("BODY { font-size: " + fontSize + " }");
		}
		boolean includeImages = ((Boolean)settings.getOption("INCLUDE_IMAGES")).booleanValue();
		if ( includeImages ) {
			String imageStyle = (String)settings.getOption("IMAGE_STYLE");
			String imageClass = (String)settings.getOption("IMAGE_CLASS");
			// The image rule needs both IMAGE_STYLE and IMAGE_CLASS; for example class photo and
			// style float: right give IMG.photo { float: right }.
			if ( imageStyle != null && imageClass != null ) {
				writer.println("IMG." + imageClass + " { " + imageStyle + " }");
			}
		}
		writer.println("</STYLE>");

		writer.println("</HEAD>");
	}
	
	/**
	 * The style-type meta tag appears only with a stylesheet; the date uses the default locale's
	 * date-time format at the moment of writing, so output differs from run to run.
	 */
	protected void writeMeta(Object obj) {
		// Add a metadata tag if we're using a style sheet.
		if ( settings.getOption("STYLE_URL") != null ) {
			writer.println("<META http-equiv=\"Content-Style-Type\" content=\"text/css\">");
		}

		// Add a date
		Date date = new Date();
		DateFormat format = DateFormat.getDateTimeInstance();
		String dateFormatted = format.format(date);
		writer.println("<META NAME=\"Date\" content=\"" + dateFormatted + "\">");
		
		// Add a content type
		writer.println("<META http-equiv=\"Content-Type\" content=\"text/html\" charset=UTF-8>");
	}
	
	/**
	 * A non-empty list takes its title from its first element only; an empty list falls to the
	 * else branch and, matching no record type, gets an empty TITLE element.
	 */
	protected void writeTitle(Object obj) {
		if ( obj instanceof List && ((List)obj).size() > 0 ) {
			writeTitle(((List)obj).get(0));
		}
		else {
			writer.print("<TITLE>");
			if ( obj instanceof HeaderRecord ) {
				HeaderRecord header = (HeaderRecord)obj;
				RecordType file = header.getFile();
				if ( file != null )
					writer.print(encodeHtml(file.getValue()));
			}
			else if ( obj instanceof IndividualRecord ) {
				IndividualRecord indi = (IndividualRecord)obj;
				
				PersonalName name = indi.getName();
				// Without a name only the xref appears; with one the title is xref, translated
				// separator and display name, so I1 with John Smith gives I1: John Smith when the
				// separator is left as it is.
				if ( name == null ) {
					writer.print(encodeHtml(indi.getXref()));
				}
				else {
					writer.print(encodeHtml(indi.getXref()) + translate(": ") + encodeHtml(name.getDisplayName()));
				}
			}
			else if ( obj instanceof FamilyRecord ) {
				FamilyRecord family = (FamilyRecord)obj;

				// Each spouse's label starts as the xref and is replaced by the display name when
				// a name exists.
				String husbName = null;
				String wifeName = null;
				
				IndividualRecord husb = family.getHusband();
				if ( husb != null ) {
					husbName = husb.getXref();
					PersonalName name = husb.getName();
					if ( name != null ) {
						husbName = name.getDisplayName();
					}
				}
				IndividualRecord wife = family.getWife();
				if ( wife != null ) {
					wifeName = wife.getXref();
					PersonalName name = wife.getName();
					if ( name != null ) {
						wifeName = name.getDisplayName();
					}
				}

				String familyXref = encodeHtml(family.getXref());
				// Both labels null gives (unknown) on both sides; otherwise a missing husband or
				// wife record gives (unknown) on that side, so F3 with only a wife named Ann gives
				// F3: (unknown) / Ann.
				if ( husbName == null && wifeName == null ) {
					writer.print(familyXref + translate(": ") + translate("(unknown)") + " / " + translate("(unknown)"));
				}
				else if ( husb == null ) {
					writer.print(familyXref + translate(": ") + translate("(unknown)") + " / " + encodeHtml(wifeName));
				}
				else if ( wife == null ) {
					writer.print(familyXref + translate(": ") + encodeHtml(husbName) + " / " + translate("(unknown)"));
				}
				else {
					writer.print(familyXref + translate(": ") + encodeHtml(husbName) + " / " + encodeHtml(wifeName));
				}
			}
			else if ( obj instanceof SourceRecord ) {
				SourceRecord source = (SourceRecord)obj;
				writer.print(encodeHtml(source.getXref())+ translate(": ") + translate("Source"));
			}
			else if ( obj instanceof NoteRecord ) {
				NoteRecord note = (NoteRecord)obj;
				writer.print(encodeHtml(note.getXref())+ translate(": ") + translate("Note"));
			}
			else if ( obj instanceof GedcomRecord ) {
				GedcomRecord record = (GedcomRecord)obj;
				writer.print(encodeHtml(record.getXref()));
			}
			writer.println("</TITLE>");
		}
	}
	
	/**
	 * Writes the HOME label through writeLink with a null target, so none of the page-type checks
	 * in writeLink apply and the base class writes the link.
	 */
	protected void writeHomeLink(Object obj) {
		if ( obj instanceof GedcomRecord ) {
			GedcomRecord record = (GedcomRecord)obj;

			writer.print("<P>");
			writeLink(record, (GedcomRecord) null);

			writer.print(translate("HOME"));
			
			writeAnchorEnd();
			writer.println("</P>");
		}
	}
	
	/**
	 * Make this method conditional on the appropriate option when writing
	 * a null reference or a reference to a record we don't want to write.
	 * @param ref The label for the link.
	 * @param record The record we're making a link to.
	 */
	protected void writeLink(Object ref, GedcomRecord record) {
		// When pages of the target's type are turned off, no link opening is written, though the
		// caller still writes its label text; a null or other record goes straight to the base
		// class.
		if ( ( record instanceof IndividualRecord ) && !((Boolean)settings.getOption("GENERATE_INDIVIDUALS_PAGES")).booleanValue() ) {
			return;
		}
		
		if ( ( record instanceof FamilyRecord ) && !((Boolean)settings.getOption("GENERATE_FAMILIES_PAGES")).booleanValue() ) {
			return;
		}
		
		if ( ( record instanceof SourceRecord ) && !((Boolean)settings.getOption("GENERATE_SOURCES_PAGES")).booleanValue() ) {
			return;
		}
		
		if ( ( record instanceof NoteRecord ) && !((Boolean)settings.getOption("GENERATE_NOTES_PAGES")).booleanValue() ) {
			return;
		}
		
		super.writeLink(ref, record);
	}


	protected void writeIndividualImage(IndividualRecord indi) {
		String imageClass = (String)settings.getOption("IMAGE_CLASS");
		writer.print("<IMG class=\"" + imageClass + "\"");
		
		// The source is the resolved IMAGE_URL, a slash, the xref and IMAGE_EXT, so IMAGE_URL
		// images, xref I7 and IMAGE_EXT .jpg give the resolved form of images followed by /I7.jpg.
		writer.print(" src=\"" + resolveUri(indi, (String)settings.getOption("IMAGE_URL")) + "/" + indi.getXref() + (String)settings.getOption("IMAGE_EXT") + "\"");

		String altText = (String)settings.getOption("IMAGE_ALT");
		if ( altText != null ) {
			writer.print(" alt=\"" + altText + "\"");
		}
		writer.println(">");

	}

	/**
	 * The four note and source list overrides share one rule: when the matching SUPPRESS option is
	 * true they write nothing, otherwise the base class does the work.
	 */
	protected void writeNoteLinks(Object ref, Iterator iter) {
		if ( ((Boolean)settings.getOption("SUPPRESS_NOTES")).booleanValue() ) {
			return;
		}
		super.writeNoteLinks(ref, iter);
	}

	protected void writeNoteList(Object ref, Iterator iter) {
		if ( ((Boolean)settings.getOption("SUPPRESS_NOTES")).booleanValue() ) {
			return;
		}
		super.writeNoteList(ref, iter);
	}

	protected void writeSourceLinks(Object ref, Iterator iter) {
		if ( ((Boolean)settings.getOption("SUPPRESS_SOURCES")).booleanValue() ) {
			return;
		}
		super.writeSourceLinks(ref, iter);
	}

	protected void writeSourceList(Object ref, Iterator iter) {
		if ( ((Boolean)settings.getOption("SUPPRESS_SOURCES")).booleanValue() ) {
			return;
		}
		super.writeSourceList(ref, iter);
	}

	/**
	 * Suppressing notes also blanks a note's own page body, though writeContent still adds the
	 * home link after it; writeSource behaves the same for sources.
	 */
	protected void writeNote(NoteRecord note) {
		if ( ((Boolean)settings.getOption("SUPPRESS_NOTES")).booleanValue() ) {
			return;
		}
		super.writeNote(note);
	}

	protected void writeSource(SourceRecord source) {
		if ( ((Boolean)settings.getOption("SUPPRESS_SOURCES")).booleanValue() ) {
			return;
		}
		super.writeSource(source);
	}


	/**
	 * Objects are numbered from 1 in iteration order, with anchors O1, O2 and so on; an empty
	 * iterator writes nothing, not even the DL.
	 */
	protected void writeObjectList(Object ref, Iterator iter) {
		if ( iter.hasNext() ) {
			writer.println("<DL>");

			int i=1;
			while (iter.hasNext()) {
				MultimediaLink link = (MultimediaLink) iter.next();
				
				String key = "O" + Integer.toString(i);
				writer.print("<DT><B>");
				writeAnchor(key);
				writer.print("[" + translate("Object") + " " + key + "]");
				writeAnchorEnd();
				writer.println("</B></DT>");

				writer.println("<DD>");
				
				MultimediaRecord multimedia = link.getMultimedia();
				// An inline link without its own record shows its title, or a single space if
				// none, links to the resolved file when there is one, and then lists its notes; a
				// linked record shows its xref as the link text instead.
				if ( multimedia == null ) {
					String title = " ";
					if ( link.getTitle() != null ) {
						title = link.getTitle().getValue();
					}
						
					String uri = null;
					if ( link.getFile() != null ) {
						uri = resolveUri(ref, link.getFile().getValue());
					}
					
					if ( uri != null ) {
						writer.println("[<A HREF=\"" + encodeHtml(uri) + "\">" + encodeHtml(title) + "</A>]");
					}
					else {
						writer.println("[" + encodeHtml(title) + "]");
					}

					writeNoteLinks(ref, link.getNotes());
				}
				else {
					writeLink(ref, multimedia);
					
					writer.print("[" + encodeHtml(multimedia.getXref()) + "]");
					writeAnchorEnd();
					writer.println();
				}
				writer.println("</DD>");
				i++;
			}
			writer.println("</DL>");
		}
	}

	/**
	 * Escapes the five HTML-special characters and returns null for null; for example Tom &
	 * "Jerry" becomes Tom &amp; &quot;Jerry&quot;.
	 */
	private static String encodeHtml(String s) {
		if ( s == null ) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Base initialization runs first, then HOME gets a label for each listed language, several of
	 * which keep the English word.
	 */
	protected void init() {
		super.init();


		Locale english = new Locale("en");

		Locale french = new Locale("fr");
		translations.put("HOME", french, "PAGE D'ACCUEIL");
		Locale dutch = new Locale("nl");
		translations.put("HOME", dutch, "HOME");
		Locale german = new Locale("de");
		translations.put("HOME", german, "HOME");
		Locale norwegian = new Locale("no");
		translations.put("HOME", norwegian, "HJEMMESIDE");
		Locale italian = new Locale("it");
		translations.put("HOME", italian, "HOME");
		Locale swedish = new Locale("sv");
		translations.put("HOME", swedish, "HEMSIDA");
		Locale danish = new Locale("da");
		translations.put("HOME", danish, "HJEMMESIDE");
		Locale finnish = new Locale("fi");
		translations.put("HOME", finnish, "KOTISIVU");
		Locale slovenian = new Locale("sl");
		translations.put("HOME", slovenian, "Rodovniki znanih Slovencev");
		Locale portuguese = new Locale("pt");
		translations.put("HOME", portuguese, "HOME");
		Locale afrikaans = new Locale("af");
		translations.put("HOME", afrikaans, "HOME");
	}
	
}
