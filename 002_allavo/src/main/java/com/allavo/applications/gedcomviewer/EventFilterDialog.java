/*
 * Builds an HTML form for choosing an event filter and turns the submitted values into the inputs
 * of an EventFilter. The constructor lists every entry of EVENT_TYPES as a select option, with a
 * label looked up through TAG_FACTORY and DISPLAY_FORMATTER in the given locale, and hands the
 * page to setContent. accepts parses the two dates with the same locale's date format and copies
 * the fields and flags. The caller then checks wasCancelled and, if it is false, calls
 * createFilter with a document.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.DateBound;
import com.allavo.HelpDialog;
import com.allavo.GedcomDocument;
import com.allavo.GedcomLabels;
import com.allavo.GedcomTag;
import com.allavo.LabelTableBase;
import com.allavo.EventFilter;
import com.allavo.TagKeys;
import com.allavo.TagRegistry;

import java.awt.Frame;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.swing.JOptionPane;

public class EventFilterDialog extends HelpDialog
	{
	// Outputs
	private boolean accepted;
	private String eventType;
	/**
	 * Built from the parsed date's millisecond value; null until a non-blank date parses.
	 */
	private DateBound startDate;
	private DateBound endDate;
	private boolean ignoreOpenEnded;
	private boolean strictDateMatch;
	/**
	 * Null when the place field was submitted blank.
	 */
	private String placeContains;
	private boolean strictPlaceMatch;
	
	// Constants
	private static final String[] EVENT_TYPES = {
		"BIRT",
		"CHR",
		"DEAT",
		"BURI",
		"CREM",
		"ADOP",
		"BAPM",
		"BARM",
		"BASM",
		"BLES",
		"CHRA",
		"CONF",
		"FCOM",
		"ORDN",
		"NATU",
		"EMIG",
		"IMMI",
		"CENS",
		"PROB",
		"WILL",
		"GRAD",
		"RETI",
		"ANUL",
		"CENS",
		"DIV",
		"DIVF",
		"ENGA",
		"MARR",
		"MARB",
		"MARC",
		"MARL",
		"MARS"
		};
		
	/**
	 * Turns each event type code into a tag that DISPLAY_FORMATTER can label.
	 */
	private static final TagRegistry TAG_FACTORY =
		new TagKeys();
	private static final LabelTableBase DISPLAY_FORMATTER =
		new GedcomLabels();
		
	private DateFormat dateFormat;
		
	public EventFilterDialog(Frame owner, Locale locale)
		{
		super(owner);

		setTitle("Event Filter");
		
		// MEDIUM style in the dialog's locale serves both the example text in the form and the
		// parsing in accepts, so the user types dates in the shape shown.
		dateFormat = DateFormat.getDateInstance(
			DateFormat.MEDIUM, locale);
			
		// Empty value means any event type; accepts turns it into null.
		String eventOpts = "<OPTION VALUE=\"\">(any)</OPTION>\n";
		for (int n = 0; n < EVENT_TYPES.length; n++)
			{
			String type = EVENT_TYPES[n];
			GedcomTag tag = TAG_FACTORY.tagFor(type);
			String label =
				DISPLAY_FORMATTER.get(tag, locale);
			// The option value is the raw code, while the visible text is the label followed by
			// the code in parentheses, for example "<label> (BIRT)".
			eventOpts = eventOpts + "<OPTION VALUE=\"" +
				type + "\">" + label + " (" + type + ")" +
				"</OPTION>\n";
			}
			
		// The current date is formatted only to show a sample of the expected input shape.
		String currentDate = dateFormat.format(
			new Date());
	
		// The NAME attributes here are the keys that accepts reads: event_type, place_contains,
		// strict_place_match, start_date, end_date, ignore_open, strict_date_match and CANCEL.
		setContent(
			"<FORM ACTION=\"add_filter\" METHOD=POST>\n" +
			"<P>Match only those individuals having some event of type\n" +
			"<BLOCKQUOTE>\n" +
			"<SELECT NAME=\"event_type\">\n" +
			eventOpts +
			"</SELECT>\n" +
			"</BLOCKQUOTE>\n" +
			"with a place name containing component: " +
			"<INPUT TYPE=\"TEXT\" NAME=\"place_contains\" SIZE=24>\n" +
			"<BR>\n" +
			"<INPUT TYPE=\"CHECKBOX\" NAME=\"strict_place_match\"> " +
			"exact match required, rather than just containment<BR>\n" +
			"<BR>\n" +
			"with a date (<EM>e.g.</EM> \"" + currentDate + "\", or leave blank)\n" +
			"<BLOCKQUOTE>\n" +
			"not earlier than: " +
			"<INPUT TYPE=\"TEXT\" NAME=\"start_date\" SIZE=16>\n" +
			"</BLOCKQUOTE>\n" +
			"and\n" +
			"<BLOCKQUOTE>\n" +
			"not later than: " +
			"<INPUT TYPE=\"TEXT\" NAME=\"end_date\" SIZE=16>\n" +
			"</BLOCKQUOTE>\n" +
			"<BR>\n" +
			"<INPUT TYPE=\"CHECKBOX\" NAME=\"ignore_open\"> " +
				"Treat open-ended ranges (\"before DDD\" or \"after DDD\") " +
				"as exact dates." +
				"<BR>\n" +
			"<INPUT TYPE=\"CHECKBOX\" NAME=\"strict_date_match\"> " +
				"Do not match any approximate dates.<BR>\n" +
			"<BR>\n" +
			"<P ALIGN=\"RIGHT\">\n" +
			"<INPUT TYPE=\"SUBMIT\" NAME=\"OK\" VALUE=\"Add Filter\">" +
			"&nbsp" +
			"<INPUT TYPE=\"SUBMIT\" NAME=\"CANCEL\" VALUE=\"Cancel\">\n" +
			"</P>\n" +
			"</FORM>\n");
		}
		
	/**
	 * Each date field is parsed on its own, so the message shown tells which of the two failed.
	 */
	@Override
	protected boolean accepts(Map outputs)
		{
		// Cancel leaves accepted untouched, so wasCancelled reports from its previous value.
		if (outputs.containsKey("CANCEL")) return true;
	
		// A parse error returns false before accepted is set, so the dialog stays open and a
		// later Cancel still counts as cancelled.
		
		// Start date
		try
			{
			String s = (String) outputs.get("start_date");
			if (s != null && s.length() > 0)
				{
				// DateFormat.parse throws ParseException when no date can be read from the start
				// of the text, and getTime gives epoch milliseconds.
				startDate = new DateBound(dateFormat.parse(
					s).getTime());
				}
			}
		catch (ParseException e)
			{
			JOptionPane.showMessageDialog(
				this,
				"The starting date could not be parsed");
			return false;
			}
		
		// End date
		try
			{
			String s = (String) outputs.get("end_date");
			if (s != null && s.length() > 0)
				{
				endDate = new DateBound(dateFormat.parse(
					s).getTime());
				}
			}
		catch (ParseException e)
			{
			JOptionPane.showMessageDialog(
				this,
				"The ending date could not be parsed");
			return false;
			}
			
		// Flags
		eventType = (String) outputs.get("event_type");
		if (eventType != null && eventType.length() == 0)
			eventType = null;
		// "on".equals is null-safe, so a checkbox missing from outputs reads as false.
		ignoreOpenEnded = "on".equals(
			outputs.get("ignore_open"));
		strictDateMatch = "on".equals(
			outputs.get("strict_date_match"));
		placeContains = (String)
			outputs.get("place_contains");
		if (placeContains != null && placeContains.length() == 0)
			placeContains = null;
		strictPlaceMatch = "on".equals(
			outputs.get("strict_place_match"));
			
		// Reached only after both date fields are either blank or parsed.
		accepted = true;
		return true;
		}
		
	public EventFilter createFilter(GedcomDocument doc)
		{
		// Passes the fields as they stand, so if accepts has never succeeded they are null or
		// false.
		return new EventFilter(
			doc,
			eventType,
			startDate,
			endDate,
			ignoreOpenEnded,
			strictDateMatch,
			placeContains,
			strictPlaceMatch);
		}
		
	/**
	 * True unless a submit was parsed completely; Cancel and a failed parse leave it true.
	 */
	public boolean wasCancelled()
		{
		return !accepted;
		}
	}
