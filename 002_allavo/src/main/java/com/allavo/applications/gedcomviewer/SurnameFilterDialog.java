/*
 * Help dialog that asks whether to add a filter for a collection of surnames, and builds the
 * resulting SurnameFilter. The constructor renders an HTML form whose prompt lists the names,
 * HTML-encoded, with wording chosen by how many there are. accepts handles the form submission and
 * always returns true. Only a submission without a CANCEL parameter sets accepted, so isCancelled
 * is false after Add Filter and true after Cancel or when nothing was submitted.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.GedcomDocument;
import com.allavo.HelpDialog;
import com.allavo.HtmlIndexWriter;
import com.allavo.Individual;
import com.allavo.SurnameFilter;

import java.awt.Frame;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class SurnameFilterDialog extends HelpDialog {

    private boolean accepted;
    private Collection surnames;

    public SurnameFilterDialog(Frame owner, Collection surnames) {
        super(owner);
        this.surnames = surnames;
        setTitle("Surname Filter");
        String slist = HtmlIndexWriter.encodeHtml(joinSurnames());
        String prompt = "Match individuals having ";
        // Exactly one name gets the singular wording; zero or several get "one of the surnames".
        if (surnames.size() == 1) {
            prompt = prompt
                    + "the surname <B>"
                    + slist
                    + "</B>\n";
        }
        else {
            prompt = prompt
                    + "one of the surnames: <B>"
                    + slist
                    + "</B>\n";
        }
        String content =
            "<FORM ACTION=\"add_filter\" METHOD=POST>\n"
            + prompt
            + "<BR>\n"
            + "<BR>\n"
            + "<P ALIGN=\"RIGHT\">\n"
            + "<INPUT TYPE=\"SUBMIT\" NAME=\"OK\" VALUE=\"Add Filter\">"
            + "&nbsp"
            + "<INPUT TYPE=\"SUBMIT\" NAME=\"CANCEL\" VALUE=\"Cancel\">\n"
            + "</P>\n"
            + "</FORM>\n";
        setContent(content);
    }

    /**
     * Joins the names with ", ", e.g. three names give "A, B, C". Each element must be an Individual, or
     * the cast fails.
     */
    private String joinSurnames() {
        boolean first = true;
        String s = "";
        for (Iterator i = surnames.iterator(); i.hasNext(); ) {
            Individual surname = (Individual)i.next();
            if (!first) {
                s = s + ", ";
            }
            first = false;
            s = s + surname.toString();
        }
        return s;
    }

    @Override
    protected boolean accepts(Map params) {
        if (params.containsKey("CANCEL")) {
            return true;
        }
        accepted = true;
        return true;
    }

    /**
     * Does not look at accepted; the filter gets the same collection the dialog was built with.
     */
    public SurnameFilter createFilter(GedcomDocument database) {
        return new SurnameFilter(database, surnames);
    }

    public boolean isCancelled() {
        return !accepted;
    }
}
