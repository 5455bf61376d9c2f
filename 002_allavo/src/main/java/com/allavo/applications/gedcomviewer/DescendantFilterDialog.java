/*
 * Shows an HTML form naming the chosen individual or family by display name and XREF, with a
 * checkbox for including spouses. On Add Filter it builds a RecordSelectionFilter from that XREF
 * and the checkbox state. HelpDialog passes the submitted fields to accepts, which records the
 * submission and the checkbox. Callers check isPending after the dialog closes and call
 * createFilter only when it is false.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.FamilyRecord;
import com.allavo.GedcomDocument;
import com.allavo.GedcomRecord;
import com.allavo.HelpDialog;
import com.allavo.HtmlIndexWriter;
import com.allavo.IndividualRecord;
import com.allavo.PersonalName;
import com.allavo.RecordSelectionFilter;

import java.awt.Frame;
import java.util.Map;

/**
 * Dialog which creates a filter matching the descendants
 * of a given record, by XREF, optionally including
 * their spouses.
 * @see RecordSelectionFilter
 */

public class DescendantFilterDialog extends HelpDialog
{
	// true if OK button pressed
	private boolean submitted;
	// record whose descendants are being matched
	private GedcomRecord record;
	/** State of match spouses button. */
	private boolean matchSpouses;
	
	/**
	 * Creates the dialog and fills in its form
	 * for the given record.
	 */
	
	public DescendantFilterDialog(Frame frame, GedcomRecord record)
	{
		super(frame);
		this.record = record;
		setTitle("Descendant Filter");
		String description = describeRecord(record);
		// The description and XREF are HTML-encoded together, so a name containing '<' or '&'
		// shows as text. A record that is neither an individual nor a family gives an empty
		// description, leaving only the XREF in parentheses.
		setContent(
		  "<FORM ACTION=\"add_filter\" METHOD=POST>\n" +
		  "Match descendants of <B>" + HtmlIndexWriter.encodeHtml(description + " (" + record.getXref() + ")") + "</B>\n" +
		  "<BR>\n" +
		  "<BR>\n" +
		  "<INPUT TYPE=\"CHECKBOX\" NAME=\"match_spouses\"> " +
		    "Match spouses of descendants, " +
			"as well as direct descendants.<BR>\n" +
		  "<BR>\n" +
		  "<P ALIGN=\"RIGHT\">\n" +
		  "<INPUT TYPE=\"SUBMIT\" NAME=\"OK\" VALUE=\"Add Filter\">" +
		  "&nbsp" +
		  "<INPUT TYPE=\"SUBMIT\" NAME=\"CANCEL\" VALUE=\"Cancel\">\n" +
		  "</P>\n" +
		  "</FORM>\n"
		);
	}
	
	private String describeRecord(GedcomRecord record)
	{
		if (record instanceof IndividualRecord)
		{
			IndividualRecord individual = (IndividualRecord) record;
			PersonalName name = individual.getName();
			if (name != null)
				return name.getDisplayName();
			else
				return "";
		}
		if (record instanceof FamilyRecord)
		{
			FamilyRecord family = (FamilyRecord) record;
			IndividualRecord husband = null;
			PersonalName husbandName;
			String name = "";
			// Each spouse falls back to "???" when the spouse record or its name is missing, so a
			// family with no husband reads "??? and " followed by the wife's display name.
			if (((husband = family.getHusband()) != null) &&
			    ((husbandName = husband.getName()) != null))
				name += husbandName.getDisplayName();
			else
				name += "???";
			name += " and ";
	        IndividualRecord wife;
	        PersonalName wifeName;
			if (((wife = family.getWife()) != null) &&
			    ((wifeName = wife.getName()) != null))
				name += wifeName.getDisplayName();
			else
				name += "???";
			return name;
		}
		return "";
	}
	
	@Override
	protected boolean accepts(Map form)
	{
		// Cancel still returns true, so the dialog closes, but submitted and matchSpouses stay
		// unchanged and isPending keeps reporting true.
		if (form.containsKey("CANCEL"))
			return true;
		submitted = true;
		// An HTML checkbox that is checked is submitted with the value "on", and one that is
		// unchecked is left out. A missing key gives null, which makes the test false.
		matchSpouses = "on".equals(form.get("match_spouses"));
		return true;
	}
	
	public RecordSelectionFilter createFilter(GedcomDocument loader)
	{
		return new RecordSelectionFilter(loader, record.getXref(), matchSpouses);
	}
	
	public boolean isPending()
	{
		return !submitted;
	}
}
