package com.allavo.applications.gedcomviewer;

import com.allavo.HtmlIndexWriter;
import com.allavo.IndividualRecord;
import com.allavo.GedcomDate;
import com.allavo.PersonalName;
import com.allavo.PlaceRecord;
import com.allavo.IndividualEvent;

import java.awt.Color;
import java.util.Locale;

import javax.swing.JEditorPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Displays a short summary of an individual: a hyperlinked name
 * followed by the birth and death date and place, if known.
 */
class PersonBox extends JEditorPane {

	private Locale locale = Locale.getDefault();

	public PersonBox(IndividualRecord person, HyperlinkListener listener, Locale locale) {
		super();
		// The field's default is always replaced by the constructor argument.
		this.locale = locale;
		
		LineBorder border = new LineBorder(Color.BLACK, 1);
		EmptyBorder padding = new EmptyBorder(2,2,2,2);
		setBorder(new CompoundBorder(border, padding));

		setEditable(false);
		// The HTML kit is installed before any setText, so the markup below is rendered rather
		// than shown as raw tags.
		setEditorKit(new HTMLEditorKit());
		if (listener != null) {
			addHyperlinkListener(listener);
		}

		// With no person the box shows only a placeholder and no link, though the listener stays
		// attached.
		if (person == null) {
			setText("<FONT SIZE=-1>...</FONT>");
			return;
		}
		String html =
			"<FONT SIZE=-1>\n" + 
			"<A HREF=\"" + HtmlIndexWriter.encodeHtml(person.getXref()) + "\">";
		PersonalName name = person.getName();
		if (name != null) {
			html += HtmlIndexWriter.encodeHtml(name.getDisplayName());
		} else {
			html += "___";
		}
		html += "</A>\n";
		IndividualEvent birth = person.getEvent("BIRT");
		IndividualEvent death = person.getEvent("DEAT");
		if ((birth != null) || (death != null)) {
			if (birth != null) {
				GedcomDate date = birth.getDate();
				PlaceRecord place = birth.getPlace();
				// The date goes through escapeHtml, the place (like the name) through encodeHtml. With
				// neither date nor place the line reads just "b.".
				html += "<BR><B>b.</B> " + (date == null ? "" : escapeHtml(date.format(locale))) + (place == null ? "" : (" " + HtmlIndexWriter.encodeHtml(formatPlace(place)))) + "\n";
			}
			if (death != null) {
				GedcomDate date = death.getDate();
				PlaceRecord place = death.getPlace();
				html += "<BR><B>d.</B> " + (date == null ? "" : escapeHtml(date.format(locale))) + (place == null ? "" : (" " + HtmlIndexWriter.encodeHtml(formatPlace(place)))) + "\n";				
			}
		}
		html += "</FONT>\n";
		setText(html);
	}
	
	/**
	 * Only '<' and '>' are replaced; '&' and quotes pass through. For example "<1900" becomes
	 * "&lt;1900".
	 */
	private String escapeHtml(String text) {
		StringBuilder b = new StringBuilder();
		for (int i=0; i<text.length(); i++) {
			char c = text.charAt(i);
			if (c == '>') {
				b.append("&gt;");
			} else if (c == '<') {
				b.append("&lt;");
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}
	
	/** Joins the non-empty parts of the place name with commas. */
	private String formatPlace(PlaceRecord place) {
		// Parts {"Boston", "", "Suffolk"} give "Boston,Suffolk", with no space after the comma.
		// All-empty parts give "".
		boolean firstPart = true;
		String value = "";
		String[] names = place.getName().getItems();
		for (int i=0; i<names.length; i++) {
			String part = names[i];		
			if (part.equals("")) continue;
			if (firstPart) {
				firstPart = false;
			} else {
				value += ",";
			}
			value += part;
		}
		return value;
	}
}
