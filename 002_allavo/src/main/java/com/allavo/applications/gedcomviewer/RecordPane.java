/*
 * Shows a record in one of three display modes. setMode swaps the editor kit and re-renders the
 * current record. showRecord builds the text from the record's toString, or has the shared
 * reporter write the record into a string. setLocale passes the locale to the reporter before
 * re-rendering.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.ExportContext;
import com.allavo.FormatRegistry;
import com.allavo.GedcomRecord;
import com.allavo.HtmlSpouseRenderer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

import javax.swing.JEditorPane;
import javax.swing.text.EditorKit;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Pane that displays a record.
 */

class RecordPane extends JEditorPane {
	
	// Display modes:
	// (0) the record's own text, plain
	// (1) the report output, shown as plain text
	// (2) the report output, rendered as HTML

	private static final int STYLE_TREEEDIT_ALL = 0;
	private static final int STYLE_TREEEDIT_TERSE = 1;
	private static final int STYLE_TREEEDIT_HYPERLINK = 2;

	static {
		// Runs once when the class loads, before any instance initialiser, so the format name is
		// registered before the reporter field asks the registry for it.
		FormatRegistry.getInstance().register("VIEWER_DEFAULT", new HtmlSpouseRenderer());
	}

	private GedcomRecord record;
	private HTMLEditorKit htmlKit = new HTMLEditorKit(); 
	/**
	 * Captures the kit installed by the superclass constructor, so modes 0 and 1 can switch back
	 * to it after HTML mode.
	 */
	private EditorKit defaultKit = getEditorKit(); 
	private ExportContext reporter = FormatRegistry.getInstance().create("VIEWER_DEFAULT");
	private int mode;
	private String text;
	
	RecordPane() {
		super();
		setEditable(false);
		setMode(STYLE_TREEEDIT_HYPERLINK);	
	}

	@Override
	public void setLocale(Locale locale) {
		reporter.setLocale(locale);
		showRecord(record);
	}
	
	public void setMode(int mode) {
		this.mode = mode;
		switch (mode) {
			case STYLE_TREEEDIT_ALL: setEditorKit(defaultKit); break;
			case STYLE_TREEEDIT_TERSE: setEditorKit(defaultKit); break;
			case STYLE_TREEEDIT_HYPERLINK: setEditorKit(htmlKit); break;
		}
		showRecord(record);
	}
	
	public void showRecord(GedcomRecord record) {
		this.record = record;
		if (record == null) {
			setText("");
		} else {
			switch (mode) {
				case STYLE_TREEEDIT_ALL:
					text = record.toString();
					break;
				case STYLE_TREEEDIT_TERSE:
				case STYLE_TREEEDIT_HYPERLINK:
					StringWriter s = new StringWriter();
					PrintWriter w = new PrintWriter(s);
					reporter.setWriter(w);
					reporter.writeDocument(record);
					// Flushes so buffered output reaches the StringWriter before it is read.
					w.flush();
					text = s.toString();
					break;
			}
			setText(text);
			setCaretPosition(0);
		}
	}
	

}
