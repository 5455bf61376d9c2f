/*
 * Turns genealogy records into HTML on a PrintWriter; writeContent picks a renderer by record type
 * (header, individual, family, source, note, or any other record shown as preformatted text).
 * While one record is written, each note, source or multimedia citation is added to one of three
 * per-record lists and shown inline as a numbered link such as "[S2]". At the end of the page the
 * matching list is printed with anchors of the same numbers, so the link methods and the list
 * methods must number entries in the same order. Labels go through translate, whose per-language
 * strings init registers, and layout options come from settings, declared with their defaults in
 * the static block. A companion ExportContext gets the same writer, link resolver and locale, and
 * adds its own output to the page of any individual with a known parent.
 */
package com.allavo;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * HTML Report Writer.
 */
public class HtmlReportWriter extends HtmlWriter {
    /**
     * Source citations collected while one record is written. An entry's 1-based position is the
     * number used both in its inline "S" link and in its list anchor. initLists replaces the list
     * for each record.
     */
    private List sourceRefs;
    /**
     * Note citations for the current record, numbered by position for the "N" links and anchors.
     * The ordering rules are the same as for sourceRefs.
     */
    private List noteRefs;
    /**
     * Multimedia links for the current record, numbered by position for the "O" links and anchors.
     */
    private List objectRefs;
    
    /**
     * Second output object kept beside this writer. The setters below pass it the same writer,
     * resolver and locale. writeIndividual asks it to write extra content for a person with at
     * least one parent.
     */
    private ExportContext extension = new PedigreeChart();


/**
 * Starts three empty lists, so link numbering restarts at 1 for every record that writeContent
 * writes.
 */
protected void initLists() {
    sourceRefs = new LinkedList();
    noteRefs = new LinkedList();
    objectRefs = new LinkedList();
}

public Object clone() throws CloneNotSupportedException {
    // After the superclass makes the copy, the copy's extension is replaced by a clone of it.
    // Later setWriter, setLinkResolver and setLocale calls on the copy then configure that object
    // and not the one the original uses.
    HtmlReportWriter copy = (HtmlReportWriter)super.clone();
    copy.extension = (ExportContext)copy.extension.clone();
    return copy;
}

public void setWriter(PrintWriter out) {
    // The extension prints to the same PrintWriter, so its output lands exactly where
    // writeIndividual calls it.
    super.setWriter(out);
    extension.setWriter(out);
}

public void setLinkResolver(LinkResolver resolver) {
    // Forwarded so that links written by the extension resolve the same way as links written here.
    super.setLinkResolver(resolver);
    extension.setLinkResolver(resolver);
}

/** Sets the locale used for the output. */

public void setLocale(Locale locale) {
    // Forwarded so that the extension formats dates and labels for the same language as this
    // writer.
    super.setLocale(locale);
    extension.setLocale(locale);
}



/**
 * Write an HTML representation of the gedcom record to the
 * PrintWriter.
 */

public void writeContent(Object o) {
    // The per-record lists are reset before dispatch. The specific record types are tested first
    // and GedcomRecord last, as a catch-all for other kinds of record. An object of none of these
    // types produces no output.
    initLists();
    if (o instanceof HeaderRecord)
        writeHeader((HeaderRecord)o);
    else if (o instanceof IndividualRecord)
        writeIndividual((IndividualRecord)o);
    else if (o instanceof FamilyRecord)
        writeFamily((FamilyRecord)o);
    else if (o instanceof SourceRecord)
        writeSource((SourceRecord)o);
    else if (o instanceof NoteRecord)
        writeNote((NoteRecord)o);
    else if (o instanceof GedcomRecord) {
        // Fallback rendering: a heading that holds an anchor named by the xref, then the record's
        // toString, escaped, inside PRE.
        String name = ((GedcomRecord)o).getXref();
        writer.print("<H2>"); writeAnchor(name);
        writer.print(escapeHtml(name)); writeAnchorEnd(); writer.print("</H2>");
        writer.println("<PRE>");
        writer.println(escapeHtml(o.toString()));
        writer.println("</PRE>");
    }
}




/**
 * Each BODY attribute is written only when its option is set. Colors are copied as given, while
 * the background image is first passed through resolveUri relative to source. Example: with only
 * TEXT_COLOR set to "#000000", the output is the BODY tag with a single TEXT="#000000" attribute.
 */
protected void writeBodyOpen(Object source)
{
    writer.print("<BODY");
    if (settings.getOption("BACKGROUND_COLOR") != null)
        writer.print(" BGCOLOR=\"" + settings.getOption("BACKGROUND_COLOR") + "\"");
    if (settings.getOption("BACKGROUND_IMAGE") != null)
        writer.print(" BACKGROUND=\"" +
            resolveUri(source, (String)settings.getOption("BACKGROUND_IMAGE")) + "\"");
    if (settings.getOption("TEXT_COLOR") != null)
        writer.print(" TEXT=\"" + settings.getOption("TEXT_COLOR") + "\"");
    if (settings.getOption("LINK_COLOR") != null)
        writer.print(" LINK=\"" + settings.getOption("LINK_COLOR") + "\"");
    if (settings.getOption("VISITED_COLOR") != null)
        writer.print(" VLINK=\"" + settings.getOption("VISITED_COLOR") + "\"");
    writer.println(">");
}








/**
 * Write the TITLE element to the output stream.
 */
protected void writeTitle(Object source) {
    // A non-empty list is titled by its first element, through recursion. An empty list, or an
    // object of no listed type, yields an empty TITLE element.
    if (source instanceof List && ((List)source).size() > 0)
        writeTitle(((List)source).get(0));
    else {
        writer.print("<TITLE>");
        if (source instanceof HeaderRecord) {
            // A header is titled by its FILE value. With no FILE the element stays empty.
            RecordType file = ((HeaderRecord)source).getFile();
            if (file != null)
                writer.print(escapeHtml(file.getValue()));
        }
        else if (source instanceof IndividualRecord) {
            IndividualRecord ind = (IndividualRecord)source;
            // An individual is titled by its xref alone, or by "xref: display name" when a name
            // exists.
            PersonalName name = ind.getName();
            if (name == null)
                writer.print(escapeHtml(ind.getXref()));
            else
                writer.print(escapeHtml(ind.getXref()) + translate(": ") + escapeHtml(name.getDisplayName()));
        }
        else if (source instanceof FamilyRecord) {
            FamilyRecord fam = (FamilyRecord)source;
            // Each partner's label starts as the partner's xref and is replaced by the display
            // name when there is one. A missing partner leaves the label null.
            String husbName = null;
            String wifeName = null;
            IndividualRecord husb = fam.getHusband();
            if (husb != null) {
                husbName = husb.getXref();
                PersonalName name = husb.getName();
                if (name != null)
                    husbName = name.getDisplayName();
            }
            IndividualRecord wife = fam.getWife();
            if (wife != null) {
                wifeName = wife.getXref();
                PersonalName name = wife.getName();
                if (name != null)
                    wifeName = name.getDisplayName();
            }
            // The case is chosen by which partner is missing, and the missing side gets the
            // translated "(unknown)". Example: family F1 with husband "John Smith" and no wife
            // gives "F1: John Smith / (unknown)" in English.
            if (husbName == null && wifeName == null)
                writer.print(escapeHtml(fam.getXref()) + translate(": ") + translate("(unknown)") + " / " + translate("(unknown)"));
            else
                if (husb == null)
                    writer.print(escapeHtml(fam.getXref()) + translate(": ") + translate("(unknown)") + " / " + escapeHtml(wifeName));
                else if (wife == null)
                    writer.print(escapeHtml(fam.getXref()) + translate(": ") + escapeHtml(husbName) + " / " + translate("(unknown)"));
                else
                    writer.print(escapeHtml(fam.getXref()) + translate(": ") + escapeHtml(husbName) + " / " + escapeHtml(wifeName));
        }
        else if (source instanceof SourceRecord) {
            // Sources and notes are titled by their xref followed by a translated word for their
            // kind.
            SourceRecord sour = (SourceRecord)source;
            writer.print(escapeHtml(sour.getXref()) + translate(": ") + translate("Source"));
        }
        else if (source instanceof NoteRecord) {
            NoteRecord note = (NoteRecord)source;
            writer.print(escapeHtml(note.getXref()) + translate(": ") + translate("Note"));
        }
        else if (source instanceof GedcomRecord) {
            GedcomRecord rec = (GedcomRecord)source;
            writer.print(escapeHtml(rec.getXref()));
        }
        writer.println("</TITLE>");
    }
}

/**
 * Write an HTML representation of the given name to the
 * PrintWriter.
 */

protected void writeName(PersonalName name) {
    // A null name writes nothing, so callers can pass getName() of a person who has no name.
    if (name != null) {
        writer.print(escapeHtml(name.getDisplayName()));
    }
}

/**
 * Write an HTML representation of the given address to the
 * PrintWriter.
 */

protected void writeAddress(AddressStructure address) {
    // The address's own text lines take priority. They are written as preformatted text so that
    // their line breaks survive.
    TextValue addrs = address.getAddressLines();
    // An address with no text of its own (a single empty line) is written from its parts.
    if (addrs != null && (addrs.getTextLines().size() > 1 || !"".equals(addrs.getText())))
        writeText(addrs, true);
    else {
        writer.println("<P>");
        RecordType addr1 = address.getLine1();
        if (addr1 != null)
            writer.println(escapeHtml(addr1.getValue()) + "<BR>");
        RecordType addr2 = address.getLine2();
        if (addr2 != null)
            writer.println(escapeHtml(addr2.getValue()) + "<BR>");
        RecordType city = address.getCity();
        if (city != null)
            writer.print(escapeHtml(city.getValue()) + " ");
        RecordType state = address.getState();
        if (state != null)
            writer.print(escapeHtml(state.getValue()) + " ");
        RecordType country = address.getCountry();
        if (country != null)
            writer.print (escapeHtml(country.getValue()) + " ");
        RecordType postal = address.getPostalCode();
        if (postal != null)
            writer.print (escapeHtml(postal.getValue()));
        writer.println("");
        writer.println("<P>");
    }
}

/**
 * Writes the life dates of an individual in the form
 * "birth - death".  An unknown date is replaced with "____".
 */

protected void writeLifeDates(IndividualRecord ind) {
    // An event with no date counts as unknown, the same as a missing event. Example: a dated birth
    // event and no death event print the formatted birth date, then " - ", then "____".
    IndividualEvent birtEvent = ind.getEvent("BIRT");
    IndividualEvent deatEvent = ind.getEvent("DEAT");
    if (birtEvent == null && deatEvent == null) {
        writer.print("____");
        writer.print(" - ");
        writer.print("____");
    }
    else {
        GedcomDate birt;
        if (birtEvent != null && (birt = birtEvent.getDate()) != null)
            writer.print(escapeHtml(birt.format(locale)));
        else
            writer.print("____");
        writer.print(" - ");
        GedcomDate deat;
        if (deatEvent != null && (deat = deatEvent.getDate()) != null)
            writer.print(escapeHtml(deat.format(locale)));
        else
            writer.print("____");
    }
}

/**
 * Writes the optional type prefix and the date and place, then the address. It ends with inline
 * links to the detail's notes, sources and objects. Those links register the citations in the
 * per-record lists, so they reappear in the lists at the end of the page.
 */
protected void writeEventDetail(Object owner, EventDetail evd) {
    RecordType type = evd.getType();
    if (type != null)
        writer.print(escapeHtml(type.getValue()) + translate(": "));
    GedcomDate date = evd.getDate();
    PlaceRecord place = evd.getPlace();
    // Date and place together are joined by ", ". With neither, only an empty line is written.
    if (date != null && place != null) {
        writer.print(escapeHtml(date.format(locale)) + ", ");
        writePlace(place);
        writer.println("");
    }
    else if (date != null)
        writer.println(escapeHtml(date.format(locale)));
    else
        if (place != null)
            writePlace(place);
        else
            writer.println("");
    AddressStructure addr = evd.getAddress();
    if (addr != null)
        writeAddress(addr);
    writeNoteLinks(owner, evd.getNotes());
    writeSourceLinks(owner, evd.getSources());
    writeObjectLinks(owner, evd.getObjects());

}

/**
 * Consumes the iterator. Each ReferenceNumber becomes an LI holding the tag's label, its type in
 * parentheses when present, a translated colon and the escaped value. The caller must open and
 * close the surrounding UL.
 */
protected void writeFacts(Iterator iter) {
    while (iter.hasNext()) {
        ReferenceNumber fact = (ReferenceNumber)iter.next();
        writer.print("<LI><EM>"); writer.print(tagLabel(fact.getTag()));
        RecordType type = fact.getType();
        if (type != null)
            writer.print(" (" + escapeHtml(type.getValue()) + ")");
        else
            writer.print("");
        writer.print("</EM>"); writer.print(translate(": "));
        writer.println(escapeHtml(fact.getValue()));
    }
}

/**
 * Empty here. writeIndividual calls it only when INCLUDE_IMAGES is true, so a subclass can
 * override it to emit an image for the person.
 */
protected void writeIndividualImage(IndividualRecord ind) {
}

/**  Write an HTML representation of an individual to the PrintWriter. */

protected void writeIndividual(IndividualRecord ind) {
    // INCLUDE_IMAGES must hold a Boolean; its default is false in the static block. Null or any
    // other type makes the cast or unboxing throw.
    if (((Boolean)settings.getOption("INCLUDE_IMAGES")).booleanValue())
        writeIndividualImage(ind);
    // The heading carries an anchor named by the xref, the name, and any TITL attribute in
    // parentheses. The person's own note, source and object links follow.
    writer.print("<H2>"); writeAnchor(ind.getXref());
    writeName(ind.getName());
    IndividualAttribute title = ind.getAttribute("TITL");
    if (title != null)
        writer.print(" (" + escapeHtml(title.getValue()) + ")");
    writeAnchorEnd(); writer.println("</H2>");
    writeNoteLinks(ind, ind.getNotes());
    writeSourceLinks(ind, ind.getSources());
    writeObjectLinks(ind, ind.getMultimedia());
    writer.print("<H3>"); writeLifeDates(ind); writer.println("</H3>");


    // All iterators and values are fetched before writing anything. This lets the UL be opened
    // only when it will get at least one item, so an empty list is never emitted.
    Iterator nameIter = ind.getNames();
    Iterator attributeIter = ind.getAttributes();
    Iterator eventIter = ind.getEvents();
    Iterator ordinanceIter = ind.getLdsOrdinances();
    Iterator factIter = ind.getFacts();
    RecordType sex = ind.getSex();
    RecordType occup = ind.getOccupation();
    RecordType reli = ind.getReligion();

    if (nameIter.hasNext() || attributeIter.hasNext() || eventIter.hasNext() || ordinanceIter.hasNext() || factIter.hasNext()
        || sex != null || occup != null || reli != null) {
        writer.println("<UL>");
        while (nameIter.hasNext()) {
            PersonalName name = (PersonalName)nameIter.next();
            writer.print("<LI><EM>"); writer.print(translate("Name")); writer.print("</EM>" + translate(": "));
            writer.println(escapeHtml(name.getDisplayName()));
        }
        // Attributes, events and ordinances share one pattern: label, value followed by BR when
        // the value is non-empty, then date, place, address and links through writeEventDetail.
        while (attributeIter.hasNext()) {
            IndividualAttribute attr = (IndividualAttribute)attributeIter.next();
            writer.print("<LI><EM>"); writer.print(tagLabel(attr.getTag())); writer.print("</EM>");
            writer.print(translate(": "));
            String s = attr.getValue();
            if (!s.equals(""))
                writer.print(escapeHtml(s) + "<BR>");
            writeEventDetail(ind, attr);
        }
        while (eventIter.hasNext()) {
            IndividualEvent event = (IndividualEvent)eventIter.next();
            writer.print("<LI><EM>"); writer.print(tagLabel(event.getTag())); writer.print("</EM>");
            writer.print(translate(": "));
            String s = event.getValue();
            if (!s.equals(""))
                writer.print(escapeHtml(s) + "<BR>");
            writeEventDetail(ind, event);
        }
        // NO_LDS_ORDINANCES is tested on every pass and must hold a Boolean. When it is true the
        // loop never starts, so no ordinance is written.
        while (ordinanceIter.hasNext()  && !((Boolean)settings.getOption("NO_LDS_ORDINANCES")).booleanValue()) {
            LdsOrdinance ordinance = (LdsOrdinance)ordinanceIter.next();
            writer.print("<LI><EM>"); writer.print(tagLabel(ordinance.getTag())); writer.print("</EM>");
            writer.print(translate(": "));
            String s = ordinance.getValue();
            if (!s.equals(""))
                        writer.print(escapeHtml(s) + "<BR>");
            writeEventDetail(ind, ordinance);
        }
        if (sex != null) {
            writer.print("<LI><EM>"); writer.print(tagLabel(sex.getTag())); writer.print("</EM>"); writer.print(translate(": "));
            writer.println(escapeHtml(sex.getValue()));
        }
        if (occup != null) {
            writer.print("<LI><EM>"); writer.print(tagLabel(occup.getTag())); writer.print("</EM>"); writer.print(translate(": "));
            writer.println(escapeHtml(occup.getValue()));
        }
        // Facts are written between occupation and religion, inside the same UL.
        writeFacts(factIter);
        if (reli != null) {
            writer.print("<LI><EM>"); writer.print(tagLabel(reli.getTag())); writer.print("</EM>"); writer.print(translate(": "));
            writer.println(escapeHtml(reli.getValue()));
        }
        writer.println("</UL>");
    }

    // Here we have links to these folks' parents and marriages, if any.

    boolean wroteParents = false;
    // Each known parent gets a label and a link holding the parent's name. wroteParents records
    // that something was written, so one extra BR separates the parents from the families below.
    IndividualRecord dad = ind.getFather();
    if (dad != null) {
        wroteParents = true;
        writer.print("<B>"); writer.print(translate("Father")); writer.print(translate(": ")); writer.print("</B>");
        writeLink(ind, dad);
        writeName(dad.getName());
        writeAnchorEnd();
        writer.println ("<BR>");
    }
    IndividualRecord mom = ind.getMother();
    if (mom != null) {
        wroteParents = true;
        writer.print("<B>"); writer.print(translate("Mother")); writer.print(translate(": ")); writer.print("</B>");
        writeLink(ind, mom);
        writeName(mom.getName());
        writeAnchorEnd();
        writer.println("<BR>");
    }
    // Any families not already reported above
    Iterator childFamilies = ind.getChildFamilies();
    // A child family is skipped when its husband is the father or its wife is the mother, since
    // that parent was already linked above. Any other child family gets one generic "Father /
    // Mother" link to the family record itself.
    while (childFamilies.hasNext()) {
        FamilyRecord fam = (FamilyRecord)childFamilies.next();
        if (dad != null && dad.equals(fam.getHusband()))
            continue;
        if (mom != null && mom.equals(fam.getWife()))
            continue;
        wroteParents = true;
        writeLink(ind, fam);
        writer.print("<B>"); writer.print(translate("Father")); writer.print(" / ");
        writer.print(translate("Mother")); writer.print("</B>");
        writeAnchorEnd();
    writer.println("<BR>");
    }
    if (wroteParents)
        writer.println("<BR>");
    // Spouse families are numbered from 1 in iteration order. Example: the second family is
    // labelled "Family 2", and its label links to that family's record.
    int count = 1;
    Iterator spouseFamilies = ind.getSpouseFamilies();
    while (spouseFamilies.hasNext()) {
        FamilyRecord fam = (FamilyRecord)spouseFamilies.next();
        writer.print("<B>");
        writeLink(ind, fam);
        writer.print(translate("Family") + " " + count); writeAnchorEnd();
        writer.print(translate(": "));
        writer.println("</B>");
        // Partners are compared to ind by xref, so only the other partner is linked. If ind
        // matches neither partner's xref, both are linked.
        IndividualRecord husb = fam.getHusband(); IndividualRecord wife = fam.getWife();
        if (wife != null && !wife.getXref().equals(ind.getXref())) {
            writeLink(ind, wife);
            PersonalName n;
            if ((n = wife.getName()) != null)
                writer.print(escapeHtml(n.getDisplayName()));
            writeAnchorEnd();
        }
        if (husb != null && !husb.getXref().equals(ind.getXref())) {
            writeLink(ind, husb);
            PersonalName n;
            if ((n = husb.getName()) != null)
                writer.print(escapeHtml(n.getDisplayName()));
            writeAnchorEnd();
        }
        writer.println();
        // Family events, attributes, reference numbers and restriction get their own UL, with the
        // same guard against an empty list as the individual's items.
        Iterator eventIterator = fam.getEvents();
        Iterator attributeIterator = fam.getAttributes();
        Iterator factIterator = fam.getReferenceNumbers();
        RecordType restriction = fam.getRestriction();
        if (eventIterator.hasNext() || attributeIterator.hasNext() || factIterator.hasNext() || restriction != null) {
            writer.println("<UL>");
            while (eventIterator.hasNext()) {
                FamilyEvent event = (FamilyEvent)eventIterator.next();
                writer.print("<LI><EM>"); writer.print(tagLabel(event.getTag())); writer.print("</EM>");
                writer.print(translate(": "));
                String s = event.getValue();
                if (!s.equals(""))
                    writer.print(escapeHtml(s) + "<BR>");
                writeEventDetail(fam, event);
            }
            while (attributeIterator.hasNext() && !Boolean.TRUE.equals(settings.getOption("NO_LDS_ORDINANCES"))) {
                FamilyAttribute attr = (FamilyAttribute)attributeIterator.next();
                writer.print("<LI><EM>"); writer.print(tagLabel(attr.getTag())); writer.print("</EM>");
                writer.print(translate(": "));
                String s = attr.getValue();
                if (!s.equals(""))
                    writer.print(escapeHtml(s) + "<BR>");
                writeEventDetail(fam, attr);
           }
            while (factIterator.hasNext()) {
                ReferenceNumber fact = (ReferenceNumber)factIterator.next();
                writer.print("<LI><EM>"); writer.print(tagLabel(fact.getTag()));
                RecordType type = fact.getType();
                if (type != null)
                    writer.print(" (" + escapeHtml(type.getValue()) + ")");
                else
                    writer.print("");
                writer.print("</EM>"); writer.print(translate(": "));
                writer.println(escapeHtml(fact.getValue()));
            }
            if (restriction != null) {
                writer.print("<LI><EM>"); writer.print(escapeHtml(restriction.getValue())); writer.print("</EM>");
                writer.print(translate(": "));
            }
            writer.println("</UL>");
        }

        // Children are listed in an OL. A "+" after a name marks a child who has at least one
        // child of their own, as hasChildren finds. A family with no children gets a BR instead.
        Iterator children = fam.getChildren();
        if (children.hasNext()) {
            writer.println("<OL>");
            while (children.hasNext()) {
                IndividualRecord kid = (IndividualRecord)children.next();
                writer.print("<LI> ");
                writeLink(ind, kid);
                writeName(kid.getName());
                writeAnchorEnd();
                if (hasChildren(kid))
                    writer.print("<TT>+</TT>");
                writer.println();
            }
            writer.println("</OL>");
        }
        else
            writer.println("<BR>");
        count++;
    }
    // The extension writes only when the person has at least one known parent. Its output appears
    // between the families and the reference lists.
    if (mom != null || dad != null)
        extension.writeContent(ind);
    // The lists are written last, in the order objects, sources, notes. Object and source entries
    // can add note links through writeNoteLinks, and writing the note list after them gives those
    // links entries too.
    writeObjectList(ind, objectRefs.listIterator());
    writeSourceList(ind, sourceRefs.listIterator());
    writeNoteList(ind, noteRefs.listIterator());
}

/**
 * Returns true at the first spouse family that has any child. Returns false when there are no
 * spouse families or all of them are childless.
 */
protected boolean hasChildren(IndividualRecord ind) {
    Iterator iter = ind.getSpouseFamilies();
    while (iter.hasNext()) {
        Iterator kids = ((FamilyRecord)iter.next()).getChildren();
        if (kids.hasNext())
            return true;
    }
    return false;
}

/**
 * Writes a five-cell row: label, date, "at" label, place, and a last cell of inline links. The
 * place and link cells are filled only when a BIRT event exists; without one the row ends after
 * the empty place cell. Cells are opened but not closed, which HTML's optional TD end tags allow.
 */
protected void writeBirthRow(IndividualRecord ind) {
    writer.print("<TR VALIGN=TOP>");
    writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
    IndividualEvent evd = ind.getEvent("BIRT");
    writer.print(translate("Born")); writer.print(translate(": "));
    writer.print("<TD WIDTH=\"30%\">");
    // The date cell stays empty when there is no event or the event has no date.
    if (evd != null) {
        GedcomDate date = evd.getDate();
        if (date != null)
            writer.print(escapeHtml(date.format(locale)));
    }
    writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
    writer.print(translate("at")); writer.print(translate(": "));
    writer.print("<TD WIDTH=\"40%\">");
    if (evd != null) {
        PlaceRecord place = evd.getPlace();
        if (place != null)
            writePlace(place);
        writer.print("<TD>");
        writeNoteLinks(ind, evd.getNotes());
        writeSourceLinks(ind, evd.getSources());
        writeObjectLinks(ind, evd.getObjects());
    }
    writer.println("");
}

/**
 * Same five-cell layout as writeBirthRow, using the DEAT event and the "Died" label.
 */
protected void writeDeathRow(IndividualRecord ind) {
    writer.print("<TR VALIGN=TOP>");
    writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
    IndividualEvent evd = ind.getEvent("DEAT");
    writer.print(translate("Died")); writer.print(translate(": "));
    writer.print("<TD WIDTH=\"30%\">");
    if (evd != null) {
        GedcomDate date = evd.getDate();
        if (date != null)
            writer.print(escapeHtml(date.format(locale)));
    }
    writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
    writer.print(translate("at")); writer.print(translate(": "));
    writer.print("<TD WIDTH=\"40%\">");
    if (evd != null) {
        PlaceRecord place = evd.getPlace();
        if (place != null)
            writePlace(place);
        writer.print("<TD>");
        writeNoteLinks(ind, evd.getNotes());
        writeSourceLinks(ind, evd.getSources());
        writeObjectLinks(ind, evd.getObjects());
    }
    writer.println();
}

/**
 * With a person, writes the birth, death, father, mother and marriages rows. With null, writes
 * placeholder rows for Born, Died, Father and Mother with empty value cells, so a missing
 * partner's section keeps its layout. No marriages row is written in that case.
 */
protected void writeParentTable(IndividualRecord ind, boolean writeEvent) {
    if (ind != null) {
        writeBirthRow(ind);
        writeDeathRow(ind);
        writeFatherRow(ind);
        writeMotherRow(ind);
        writeMarriageRow(ind);
    }
    else {
        writer.print("<TR VALIGN=TOP>");
        writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
        writer.print(translate("Born")); writer.print(translate(": "));
        writer.print("<TD WIDTH=\"30%\">");
        writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
        writer.print(translate("at")); writer.print(translate(": "));
        writer.print("<TD WIDTH=\"40%\">");
        writer.print("<TD ALIGN=RIGHT>");
        writer.println("<TD>");
        writer.print("<TR VALIGN=TOP>");
        writer.print("<TD ALIGN=RIGHT>");
        writer.print(translate("Died")); writer.print(translate(": "));
        writer.print("<TD>");
        writer.print("<TD ALIGN=RIGHT>");
        writer.print(translate("at")); writer.print(translate(": "));
        writer.println("<TD>");
        writer.print("<TR VALIGN=TOP><TD ALIGN=RIGHT>");
        writer.print(translate("Father")); writer.print(translate(": "));
        writer.println("<TD>");
        writer.print("<TR VALIGN=TOP><TD ALIGN=RIGHT>");
        writer.print(translate("Mother")); writer.print(translate(": "));
        writer.println("<TD>");
    }
}

/**
 * The value cell stays empty when there is no father. Otherwise it holds a link wrapped around his
 * name.
 */
protected void writeFatherRow(IndividualRecord ind) {
    writer.print("<TR VALIGN=TOP>");
    writer.print("<TD ALIGN=RIGHT>");
    writer.print(translate("Father")); writer.print(translate(": "));
    writer.print("<TD>");
    IndividualRecord father;
    if ((father = ind.getFather()) != null) {
        writeLink(ind, father);
        writeName(father.getName());
        writeAnchorEnd();
    }
    writer.println();
}

/**
 * The value cell stays empty when there is no mother. Otherwise it holds a link wrapped around her
 * name.
 */
protected void writeMotherRow(IndividualRecord ind) {
    writer.print("<TR VALIGN=TOP>");
    writer.print("<TD ALIGN=RIGHT>");
    writer.print(translate("Mother")); writer.print(translate(": "));
    writer.print("<TD>");
    IndividualRecord mother;
    if ((mother = ind.getMother()) != null) {
        writeLink(ind, mother);
        writeName(mother.getName());
        writeAnchorEnd();
    }
    writer.println();
}

/**
 * For each spouse family at most one partner is named: the wife if her xref differs from ind's,
 * otherwise the husband if his does. The link targets the family, not the partner. The first flag
 * puts ", " only between entries, so a family with no other partner adds neither a name nor a
 * comma. Example: wives A and B in two families give "A, B".
 */
protected void writeMarriageRow(IndividualRecord ind) {
    writer.print("<TR VALIGN=TOP>");
    writer.print("<TD ALIGN=RIGHT>");
    writer.print(translate("Marriages")); writer.print(translate(": "));
    writer.print("<TD COLSPAN=3>");
    boolean first = true;
    Iterator spouseFamilies = ind.getSpouseFamilies();
    while (spouseFamilies.hasNext()) {
        FamilyRecord fam = (FamilyRecord)spouseFamilies.next();
        IndividualRecord wife = fam.getWife();
        IndividualRecord husb = fam.getHusband();
        if (wife != null && !wife.getXref().equals(ind.getXref())) {
            if (first == false)
                writer.print(", ");
            else
                first = false;
            writeLink(ind, fam);
            writeName(wife.getName());
            writeAnchorEnd();
        }
        else if (husb != null && !husb.getXref().equals(ind.getXref())){
            if (first == false)
                writer.print(", ");
            else
                first = false;
            writeLink(ind, fam);
            writeName(husb.getName());
            writeAnchorEnd();
        }
    }
    writer.println();
}

/**
 * COLSPAN=5 matches the five columns of the birth and death rows, so this cell spans the full
 * table width.
 */
protected void startTableRow() {
    writer.print("<TR><TD COLSPAN=5>");
}

/**
 * size becomes the HR height. writeFamily uses 3 between sections and 1 between children, each
 * rule in its own full-width row.
 */
protected void writeRule(int size) {
    startTableRow();
    writer.println("<HR NOSHADE SIZE=" + size + ">");
}

/**
 * Each citation is appended, and its new 1-based list position becomes its label. Example: with
 * two notes already in the list, the next one is shown as "[N3]" and links to "#N3", the anchor
 * writeNoteList gives the third entry.
 */
protected void writeNoteLinks(Object source, Iterator notes) {
    while (notes.hasNext()) {
        NoteCitation nc = (NoteCitation)notes.next();
        noteRefs.add(nc);
        String xref = "N" + noteRefs.size();
        writer.print("<A HREF=\"#" + xref + "\">");
        writer.print("[" + xref + "]");
        writeAnchorEnd();
        writer.println();
    }
}

/**
 * count starts at 1 and walks the list in insertion order, so each anchor matches the number its
 * inline link received. An entry holds the citation's source links, then a link to the note record
 * when the citation has an id, then its inline text.
 */
protected void writeNoteList(Object source, Iterator notes) {
    if (notes.hasNext()) {
        writer.println("<DL>");
        int count = 1;
        while (notes.hasNext()) {
            NoteCitation nc = (NoteCitation)notes.next();
            String xref = "N" + Integer.toString(count);
            writer.print("<DT><B>"); writeAnchor(xref);
            writer.print("[" + translate("Note") + " " + xref + "]"); writeAnchorEnd(); writer.println("</B></DT>");
            writer.println("<DD>");
            writeSourceLinks(source, nc.getSourceCitations());
            String id = nc.getNoteId();
            if (id != null) {
                writeLink(source, nc.getNoteRecord());
                writer.print("[" + escapeHtml(id) + "]");
                writeAnchorEnd();
                writer.println();
            }
            if (nc.getInlineNote() != null)
                writePreformattedText(nc.getInlineNote());
            writer.println("</DD>");
            count++;
        }
        writer.println("</DL>");
    }
}

/**
 * The same numbering scheme as writeNoteLinks, using the "S" prefix and the source list.
 */
protected void writeSourceLinks(Object source, Iterator sourceCites) {
    while (sourceCites.hasNext()) {
        SourceCitation sc = (SourceCitation)sourceCites.next();
        sourceRefs.add(sc);
        String xref = "S" + sourceRefs.size();
        writer.print("<A HREF=\"#" + xref + "\">");
        writer.print("[" + xref + "]");
        writeAnchorEnd();
        writer.println();
    }
}

/**
 * Each entry has the same numbering as writeNoteList. It holds a link to the source record when
 * the citation has a pointer, the page as " p. ", the inline text, any further texts, and links to
 * the citation's notes and objects.
 */
protected void writeSourceList(Object source, Iterator sources) {
    if (sources.hasNext()) {
        writer.println("<DL>");
        int count = 1;
        while (sources.hasNext()) {
            SourceCitation sc = (SourceCitation)sources.next();
            String xref = "S" + Integer.toString(count);
            writer.print("<DT><B>"); writeAnchor(xref);
            writer.print("[" + translate("Source") + " " + xref + "]"); writeAnchorEnd(); writer.println("</B></DT>");
            writer.println("<DD>");

            // The inline text is fetched here but written only after the record link and the page.
            TextValue inlineText = sc.getInlineText();
                String sourceXref = sc.getPointer();
                if (sourceXref != null) {
                    writeLink(source, sc.getSourceRecord());
                    writer.print("[" + escapeHtml(sourceXref) + "]");
                    writeAnchorEnd();
writer.println();
                }
                RecordType page = sc.getPage();
                if (page != null)
                    writer.print(" p. " + escapeHtml(page.getValue()));
                if (inlineText != null)
                    writePreformattedText(inlineText);
                Iterator altTextIterator = sc.iterateTexts();
                while (altTextIterator.hasNext()) {
                    TextValue altText = (TextValue)altTextIterator.next();
                    writePreformattedText(altText);
                }
                writeNoteLinks(source, sc.iterateNotes());
                writeObjectLinks(source, sc.iterateObjects());
                writer.println("</DD>");
            count++;
        }
        writer.println("</DL>");
    }
}



/**
 * Builds a family page: a centered heading with an anchor and the partner names, or translated
 * placeholders, then the family's own links. A full-width table follows with husband, wife and
 * children sections divided by rules. The reference lists come after the table.
 */
protected void writeFamily(FamilyRecord fam) {
    writer.print("<H2 ALIGN=CENTER>"); writeAnchor(fam.getXref()); writeAnchorEnd();
    IndividualRecord husb;
    if ((husb = fam.getHusband()) != null)
        writeName(husb.getName());
    else
        writer.print("(" + translate("husband") + ")");
    writer.print(" / ");
    IndividualRecord wife;
    if ((wife = fam.getWife()) != null)
        writeName(wife.getName());
    else
        writer.print("(" + translate("wife") + ")");
    writer.println("</H2>");
    writeNoteLinks(fam, fam.getNotes());
    writeSourceLinks(fam, fam.getSources());
    writeObjectLinks(fam, fam.getMultimedia());
    writer.println("<TABLE CELLSPACING=0 WIDTH=\"100%\">");
    writeRule(3);
    // countExtraRows returns 0 in this class, so both short branches are skipped. Each partner
    // section then gets the name row and a full parent table even when the partner is missing. An
    // override that returns non-zero shortens a missing partner's section to its header row.
    int rowCount = countExtraRows(fam);
    if (rowCount != 0 && husb == null) {
        startTableRow();
        writer.print("<B>"); writer.print(translate("Husband")); writer.print(translate(": ")); writer.print("</B>");
        writeRule(3);
    }
    else {
        startTableRow();
        writer.print("<B>"); writer.print(translate("Husband")); writer.print(translate(": ")); writer.print("</B>");
        if (husb != null) {
            writer.print("<B>");
            writeLink(fam, husb);
            writeName(husb.getName());
            writeAnchorEnd();
            writer.println("</B>");
        }
        writeRule(3);
        // writeParentTable also handles a null husband by writing placeholder rows.
        writeParentTable(husb, true);
        writeRule(3);
    }
    if (rowCount != 0 && wife == null) {
        startTableRow();
        writer.print("<B>"); writer.print(translate("Wife")); writer.print(translate(": ")); writer.print("</B>");
        writeRule(3);
    }
    else {
        startTableRow();
        writer.print("<B>"); writer.print(translate("Wife")); writer.print(translate(": ")); writer.print("</B>");
        if (wife != null) {
            writer.print("<B>");
            writeLink(fam, wife);
            writeName(wife.getName());
            writeAnchorEnd();
            writer.println("</B>");
        }
        writeRule(3);
        writeParentTable(wife, false);
        writeRule(3);
    }

    startTableRow();
    writer.print("<B>"); writer.print(translate("CHILDREN")); writer.println("</B>");
    writeRule(1);
    // For each child: a name row with a link and the "+" marker, the child's links, a birth row,
    // married rows, a death row and a marriages row, then a thin rule.
    Iterator children = fam.getChildren();
    while (children.hasNext()) {
        IndividualRecord kid = (IndividualRecord)children.next();
        writer.print("<TR VALIGN=TOP>");
        writer.print("<TD ALIGN=RIGHT>");
        writer.print(translate("Name")); writer.print(translate(": "));
        writer.print("<TD>");
        writeLink(fam, kid);
        writeName(kid.getName());
        writeAnchorEnd();
        if (hasChildren(kid))
            writer.print("<TT>+</TT>");
        writer.println("<TD><TD><TD>");
        writeNoteLinks(fam, kid.getNotes());
        writeSourceLinks(fam, kid.getSources());
        writeObjectLinks(fam, kid.getMultimedia());
        writer.print("<TR VALIGN=TOP>");
            writeBirthRow(kid);
            boolean marriageWritten = false;
            Iterator families = kid.getSpouseFamilies();
            // Each MARR event in any of the child's spouse families gets a Married row with date,
            // place and links. The pattern "MARR" has no regex metacharacters, so matches works as
            // an exact equality test here.
            while (families.hasNext()) {
                FamilyRecord kidfam = (FamilyRecord)families.next();
                Iterator eventIterator = kidfam.getEvents();
                while (eventIterator.hasNext()) {
                    FamilyEvent evt = (FamilyEvent)eventIterator.next();
                    if (!evt.getTag().matches("MARR"))
                        continue;
                    writer.print("<TR VALIGN=TOP>");
                    writer.print("<TD ALIGN=RIGHT>");
                    writer.print(translate("Married")); writer.print(translate(": "));
                    writer.print("<TD>");
                    GedcomDate date = evt.getDate();
                    if (date != null)
                        writer.print(escapeHtml(date.format(locale)));
                    writer.print("<TD ALIGN=RIGHT>");
                    writer.print(translate("at")); writer.print(translate(": "));
                    writer.print("<TD>");
                    PlaceRecord place = evt.getPlace();
                    if (place != null)
                        writePlace(place);
                    writer.print("<TD>");
                    writeNoteLinks(fam, evt.getNotes());
                    writeSourceLinks(fam, evt.getSources());
                    writeObjectLinks(fam, evt.getObjects());
                    writer.println();
                    marriageWritten = true;
                }
                // While no MARR event has yet been written for this child, a family without one
                // gets an empty Married row.
                if (marriageWritten == false) {
                    writer.print("<TR VALIGN=TOP>");
                    writer.print("<TD ALIGN=RIGHT>");
                    writer.print(translate("Married")); writer.print(translate(": "));
                    writer.print("<TD>");
                    writer.print("<TD ALIGN=RIGHT>");
                    writer.print(translate("at")); writer.print(translate(": "));
                    writer.println("<TD>");
                }
            }
            writeDeathRow(kid);
        writeMarriageRow(kid);
        writeRule(1);
    }
    writer.println("</TABLE>");
    // Lists are written in the same order as in writeIndividual, so note links added by the object
    // and source entries get entries.
    writeObjectList(fam, objectRefs.listIterator());
    writeSourceList(fam, sourceRefs.listIterator());
    writeNoteList(fam, noteRefs.listIterator());
}

/**
 * Returns 0 here. writeFamily treats a non-zero count as a signal to shorten the section of a
 * missing partner.
 */
protected int countExtraRows(FamilyRecord fam) {
    return 0;
}

/**
 * Joins the non-empty pieces of the place name with ", ". The first flag prevents a leading
 * separator. Example: pieces {"Springfield", "", "Ohio"} give "Springfield, Ohio", and the empty
 * piece adds no comma.
 */
protected void writePlace(PlaceRecord place) {
    boolean first = true;
    String[] pieces = place.getName().getItems();
    for (int i = 0; i < pieces.length; i++) {
        String piece = pieces[i];
        if (!piece.equals("")) {
            if (first)
                first = false;
            else
                writer.print(", ");
            writer.print(escapeHtml(piece));
        }
    }
}

/**
 * Write the text as a PRE section or as paragraphs.
 *
 * @param preformatted If true, emit the text preserving the original formatting
 */

protected void writeText(TextValue text, boolean preformatted) {
    // In preformatted mode the text goes inside PRE and each line is escaped. Otherwise each line
    // is trimmed and written unescaped inside P, and a blank line closes the paragraph and opens a
    // new one. Example: lines "a", "", "b" become two paragraphs, "a" and "b".
    if (preformatted == true)
        writer.println("<PRE>");
    else
        writer.println("<P>");
    Iterator iter = text.getTextLines().listIterator();
    while (iter.hasNext()) {
        String line = (String)iter.next();
        if (preformatted == false) {
                    String trimmed = line.trim();
                    if (trimmed.equals("")) {
                        writer.println("</P>");
                        writer.println("<P>");
                    }
                    else
                        writer.println(trimmed);
        }
        else
            if (preformatted)
                writer.println(escapeHtml(line));
            else
                writer.println(line);
    }
    if (preformatted == true)
        writer.println("</PRE>");
    else
        writer.println("</P>");
}

/**  Write an HTML representation of the text to the PrintWriter. */

protected void writePreformattedText(TextValue text) {
    // PREFORMATTED_TEXT must hold a Boolean. With its default of false, text is written as
    // paragraphs.
    writeText(text,((Boolean)settings.getOption("PREFORMATTED_TEXT")).booleanValue());
}

/**
 * Writes the heading, then a UL when a record id or facts exist, then the title text and the
 * note's own source citations as a list. The final note list comes from noteRefs. That list holds
 * only notes linked while the source entries were written, since nothing else here adds note
 * links.
 */
protected void writeNote(NoteRecord note) {
    writer.print("<H2>"); writeAnchor(note.getXref());
    writer.print("[" + escapeHtml(note.getXref()) + "]");
    writeAnchorEnd(); writer.println("</H2>");
    Iterator facts = note.iterateRefNumbers();
    RecordType recordId = note.getRecordId();
    if (facts.hasNext() || recordId != null) {
        writer.println("<UL>");
        if (recordId != null) {
            writer.print("<LI><EM>"); writer.print(tagLabel(recordId.getTag())); writer.print("</EM>" + translate(": "));
            writer.println(escapeHtml(recordId.getValue()));
        }
        writeFacts(facts);
        writer.println("</UL>");
    }
    if (note.getTitle() != null)
        writePreformattedText(note.getTitle());
    writeSourceList(note, note.iterateCitations());
    writeNoteList(note, noteRefs.listIterator());
}


/**
 * Author, title and publication are TextValues written through getText; abbreviation and record id
 * are single values. The text body is preformatted. Objects and notes are listed straight from the
 * source's own iterators rather than the per-record lists, so they are numbered by position in
 * those iterators.
 */
protected void writeSource(SourceRecord source) {
    writer.print("<H2>"); writeAnchor(source.getXref());
    writer.print("[" + escapeHtml(source.getXref()) + "]");
    writeAnchorEnd(); writer.println("</H2>");
    TextValue author = source.getAuthor();
    TextValue title = source.getTitle();
    RecordType abbreviation = source.getAbbreviation();
    TextValue pub = source.getPublication();
    Iterator facts = source.getRefNumbers();
    RecordType recordId = source.getRecordId();
    if (facts.hasNext() || recordId != null || author != null || title != null || pub != null || abbreviation != null) {
        writer.println("<UL>");
        if (author != null) {
            writer.print("<LI><EM>"); writer.print(tagLabel(author.getTag())); writer.print("</EM>" + translate(": "));
            writer.println(escapeHtml(author.getText()));
        }
        if (title != null) {
            writer.print("<LI><EM>"); writer.print(tagLabel(title.getTag())); writer.print("</EM>" + translate(": "));
            writer.println(escapeHtml(title.getText()));
        }
        if (abbreviation != null) {
            writer.print("<LI><EM>"); writer.print(tagLabel(abbreviation.getTag())); writer.print("</EM>" + translate(": "));
            writer.println(escapeHtml(abbreviation.getValue()));
        }
        if (pub != null) {
            writer.print("<LI><EM>"); writer.print(tagLabel(pub.getTag())); writer.print("</EM>" + translate(": "));
            writer.println(escapeHtml(pub.getText()));
        }
        if (recordId != null) {
            writer.print("<LI><EM>"); writer.print(tagLabel(recordId.getTag())); writer.print("</EM>" + translate(": "));
            writer.print(escapeHtml(recordId.getValue()));
        }
        writeFacts(facts);
        writer.println("</UL>");
    }
    if (source.getText() != null)
        writePreformattedText(source.getText());
    writeObjectList(source, source.getObjects());
    writeNoteList(source, source.getNotes());
}


/**
 * The same numbering scheme as writeNoteLinks, using the "O" prefix and the object list.
 */
protected void writeObjectLinks(Object source, Iterator objects) {
    while (objects.hasNext()) {
        MultimediaLink link = (MultimediaLink)objects.next();
        objectRefs.add(link);
        String xref = "O" + objectRefs.size();
        writer.print("<A HREF=\"#" + xref + "\">");
        writer.print("[" + xref + "]");
        writeAnchorEnd();
        writer.println();
    }
}

/**
 * A link without a multimedia record shows its title, escaped, or else the tag label. It becomes a
 * hyperlink only when a file value exists. A link to a record is written as a link to that record,
 * labelled with the record's xref.
 */
protected void writeObjectList(Object source, Iterator objects) {
    if (objects.hasNext()) {
        writer.println("<DL>");
        int count = 1;
        while (objects.hasNext()) {
            MultimediaLink mml = (MultimediaLink)objects.next();
            String xref = "O" + Integer.toString(count);
            writer.print("<DT><B>"); writeAnchor(xref);
            writer.print("[" + translate("Object") + " " + xref + "]"); writeAnchorEnd(); writer.println("</B></DT>");
            writer.println("<DD>");
            MultimediaRecord mmr = mml.getMultimedia();
            if (mmr == null) {
                String name = null;
                if (mml.getTitle() != null)
                    name = escapeHtml(mml.getTitle().getValue());
                else
                    name = tagLabel(mml.getTag());
                String link = null;
                if (mml.getFile() != null)
                    link = mml.getFile().getValue();
                if (link != null) {
                    // After escapeHtml, any remaining double quote becomes "&quot;", so a quote
                    // inside the file value cannot end the HREF attribute.
                    writer.print("[<A HREF=\"" + escapeHtml(link).replace("\"", "&quot;") + "\">"); writer.print(name); writer.println("</A>]");
                }
                else {
                    writer.println("[" + name + "]");
                }
                writeNoteLinks(source, mml.getNotes());
            }
            else {
                writeLink(source, mmr);
                writer.print("[" + escapeHtml(mmr.getXref()) + "]");
                writeAnchorEnd();
                writer.println();
            }
            writer.println("</DD>");
            count++;
        }
        writer.println("</DL>");
    }
}

/** Write a summary of the GEDCOM header and its submitter. */
protected void writeHeader(HeaderRecord header) {
    // The document supplies the record counts and the fallback lookup of a submitter.
    GedcomDocument gedcom = header.getDocument();
    header.getSource();
    header.getSourceVersion();
    header.getSourceName();
    header.getCorporationAddress();
    header.getSourceData();
    header.getSourceDate();
    header.getSourceCopyright();
    GedcomDate date = header.getDate();
    header.getDestination();
    RecordType file = header.getFile();
    RecordType copyright = header.getCopyright();
    header.getGedcomVersion();
    header.getGedcomForm();
    header.getCharset();
    header.getCharsetVersion();
    header.getLanguage();
    header.getPlace();
    NoteCitation note = header.getNote();
    SubmitterRecord submitter = header.getSubmitter();
    // Fall back to the first submitter/submission record of the file
    if (submitter == null) {
        // The first id returned for "SUBM" is used. If none exists, submitter stays null and the
        // submitter block below is skipped.
        Iterator ids = gedcom.getRecordIds("SUBM");
        if (ids.hasNext())
            submitter = gedcom.getSubmitter((String)ids.next());
    }
    if (header.getSubmission() == null) {
        Iterator ids = gedcom.getRecordIds("SUBN");
        if (ids.hasNext())
            gedcom.getSubmission((String)ids.next());
    }
    // The heading is the FILE value, or the translated placeholder in parentheses when there is
    // none.
    if (file != null)
        writer.println("<H2>" + escapeHtml(file.getValue()) + "</H2>");
    else
        writer.println("<H2>(" + translate("Anonymous GEDCOM File") + ")</H2>");
    writer.println("<P><B>");
    // Example: a file with 120 people, 45 families and 30 surnames prints "120 individuals, 45
    // families, 30 surnames" in English.
    writer.println(gedcom.getIndividualCount() + " " + translate("individuals") + ", " + gedcom.getFamilyCount() + " " + translate("families") + ", " + gedcom.getSurnameCount() + " "
        + translate("surnames") + "<BR>");
    // The date is printed only when it is a DateValue, formatted from its inner date for the
    // current locale.
    if (date != null && date instanceof DateValue)
        writer.println(escapeHtml(((DateValue)date).getDate().format(locale)) + "<BR>");
    if (copyright != null)
        writer.println(escapeHtml(copyright.getValue()) + "<BR>");
    writer.println("</B></P>");
    // The submitter's name, address (through writeAddress) and phone are each written only when
    // present.
    if (submitter != null) {
        RecordType name = submitter.getName();
        if (name != null)
            writer.println("<P><B>" + escapeHtml(name.getValue()) + "</B></P>");
        AddressStructure address = submitter.getAddress();
        if (address != null)
            writeAddress(address);
        RecordType phone = submitter.getPhone();
        if (phone != null)
            writer.println("<P>" + escapeHtml(phone.getValue()) + "</P>");
    }
    // Only the header note's inline text is shown, written as preformatted text or paragraphs
    // according to PREFORMATTED_TEXT.
    if (note != null && note.getInlineNote() != null) {
        writer.println("<P>");
        writePreformattedText(note.getInlineNote());
    }
}

protected void init() {
    // The superclass initialisation runs first, before the translations are registered. Each put
    // then ties an English phrase and a locale to a replacement. The keys are the exact strings
    // this class passes to translate, including the separator ": ", which French and Italian give
    // as " : ".
    super.init();

    Locale english = new Locale("en");                          // nothing to translate

    Locale french = new Locale("fr");
    // French entries. Locales are built from a language code alone, with no country.
    translations.put(": ", french, " : ");
    translations.put("(unknown)", french, "(inconnu)");
    translations.put("Source", french, "Source");
    translations.put("Note", french, "Note");
    translations.put("Name", french, "Nom");
    translations.put("Object", french, "Objet");
    translations.put("Father", french, "P\u00e8re");
    translations.put("Mother", french, "M\u00e8re");
    translations.put("Family", french, "Famille");
    translations.put("Born", french, "Naissance");
    translations.put("at", french, "\u00e0");   // Place=
    translations.put("Died", french, "D\u00e9c\u00e8s");
    translations.put("Marriages", french, "Conjoint(e)");
    translations.put("husband", french, "\u00e9poux");
    translations.put("wife", french, "\u00e9pouse");
    translations.put("Spouse", french, "Conjoint(e)");
    translations.put("Wife", french, "\u00C9pouse");
    translations.put("Husband", french, "\u00C9poux");
    translations.put("Married", french, "Mari\u00E9s");
    translations.put("Anonymous GEDCOM File", french, "GEDCOM ???");
    translations.put("CHILDREN", french, "ENFANTS");
    translations.put("individuals", french, "personnes");
    translations.put("families", french, "familles");
    translations.put("surnames", french, "noms de famille");

    Locale nederlands = new Locale("nl");
    translations.put(": ", nederlands, ": ");
    translations.put("(unknown)", nederlands, "(???)");
    translations.put("Source", nederlands, "Bron");
    translations.put("Note", nederlands, "Aantekening");
    translations.put("Name", nederlands, "Naam");
    translations.put("Object", nederlands, "Object");
    translations.put("Father", nederlands, "Vader");
    translations.put("Mother", nederlands, "Moeder");
    translations.put("Family", nederlands, "Gezin");
    translations.put("Born", nederlands, "Geboorte");
    translations.put("at", nederlands, "Plaats");   // Place=
    translations.put("Died", nederlands, "Overlijden");
    translations.put("Marriages", nederlands, "Echtgenoot");
    translations.put("husband", nederlands, "echtgenoot");
    translations.put("wife", nederlands, "echtgenote");
    translations.put("Spouse", nederlands, "Echtgenoot");
    translations.put("Wife", nederlands, "Echtgenote");
    translations.put("Husband", nederlands, "Echtgenoot");
    translations.put("Married", nederlands, "Huwelijk");
    translations.put("Anonymous GEDCOM File", nederlands, "GEDCOM ???");
    translations.put("CHILDREN", nederlands, "KINDEREN");
    translations.put("individuals", nederlands, "personen");
    translations.put("families", nederlands, "gezinnen");
    translations.put("surnames", nederlands, "achternamen");

    Locale deutsch = new Locale("de");
    translations.put(": ", deutsch, ": ");
    translations.put("(unknown)", deutsch, "(???)");
    translations.put("Source", deutsch, "Quelle");
    translations.put("Note", deutsch, "Anmerkung");
    translations.put("Name", deutsch, "Name");
    translations.put("Object", deutsch, "Objekt");
    translations.put("Father", deutsch, "Vater");
    translations.put("Mother", deutsch, "Mutter");
    translations.put("Family", deutsch, "Familie");
    translations.put("Born", deutsch, "Geburt");
    translations.put("at", deutsch, "in");   // Place=
    translations.put("Died", deutsch, "Tod");
    translations.put("Marriages", deutsch, "Ehegatte");
    translations.put("husband", deutsch, "Ehemann");
    translations.put("wife", deutsch, "Ehefrau");
    translations.put("Spouse", deutsch, "Ehegatte");
    translations.put("Wife", deutsch, "Ehefrau");
    translations.put("Husband", deutsch, "Ehemann");
    translations.put("Married", deutsch, "Geheiratet");
    translations.put("Anonymous GEDCOM File", deutsch, "GEDCOM ???");
    translations.put("CHILDREN", deutsch, "KINDER");
    translations.put("individuals", deutsch, "Personen");
    translations.put("families", deutsch, "Familien");
    translations.put("surnames", deutsch, "Familiennamen");

    Locale norsk = new Locale("no");
    translations.put(": ", norsk, ": ");
    translations.put("(unknown)", norsk, "(???)");
    translations.put("Source", norsk, "Kilde");
    translations.put("Note", norsk, "Notat");
    translations.put("Name", norsk, "Navn");
    translations.put("Object", norsk, "Objekt");
    translations.put("Father", norsk, "Far");
    translations.put("Mother", norsk, "Mor");
    translations.put("Family", norsk, "Familie");
    translations.put("Born", norsk, "F\u00f8dt");
    translations.put("at", norsk, "Plass");   // Place=
    translations.put("Died", norsk, "D\u00f8d");
    translations.put("Marriages", norsk, "Ektefelle");
    translations.put("husband", norsk, "Ektemann");
    translations.put("wife", norsk, "Hustru");
    translations.put("Spouse", norsk, "Ektefelle");
    translations.put("Wife", norsk, "Hustru");
    translations.put("Husband", norsk, "Ektemann");
    translations.put("Married", norsk, "Gift");
    translations.put("Anonymous GEDCOM File", norsk, "GEDCOM ???");
    translations.put("CHILDREN", norsk, "BARN");
    translations.put("individuals", norsk, "personer");
    translations.put("families", norsk, "familier");
    translations.put("surnames", norsk, "etternavn");

    Locale italiano = new Locale("it");
    translations.put(": ", italiano, " : ");
    translations.put("(unknown)", italiano, "(???)");
    translations.put("Source", italiano, "Sorgente");
    translations.put("Note", italiano, "Nota");
    translations.put("Name", italiano, "Nome");
    translations.put("Object", italiano, "Oggetto");
    translations.put("Father", italiano, "Padre");
    translations.put("Mother", italiano, "Madre");
    translations.put("Family", italiano, "Famiglia");
    translations.put("Born", italiano, "Nascita");
    translations.put("at", italiano, "a");   // Place=
    translations.put("Died", italiano, "Morte");
    translations.put("Marriages", italiano, "Coniuge");
    translations.put("husband", italiano, "sposo");
    translations.put("wife", italiano, "sposa");
    translations.put("Spouse", italiano, "Coniuge");
    translations.put("Wife", italiano, "Sposa");
    translations.put("Husband", italiano, "Sposo");
    translations.put("Married", italiano, "Sposato");
    translations.put("Anonymous GEDCOM File", italiano, "GEDCOM ???");
    translations.put("CHILDREN", italiano, "FIGLI");
    translations.put("individuals", italiano, "individui");
    translations.put("families", italiano, "famiglie");
    translations.put("surnames", italiano, "cognomi");

    Locale svenska = new Locale("sv");
    translations.put(": ", svenska, ": ");
    translations.put("(unknown)", svenska, "(???)");
    translations.put("Source", svenska, "K\u00e4lla");
    translations.put("Note", svenska, "Anteckning");
    translations.put("Name", svenska, "Namn");
    translations.put("Object", svenska, "Objekt");
    translations.put("Father", svenska, "Far");
    translations.put("Mother", svenska, "Mor");
    translations.put("Family", svenska, "Familj");
    translations.put("Born", svenska, "F\u00f6dd");
    translations.put("at", svenska, "Plats");   // Place=
    translations.put("Died", svenska, "D\u00f6d");
    translations.put("Marriages", svenska, "Make");
    translations.put("husband", svenska, "Make");
    translations.put("wife", svenska, "Hustru");
    translations.put("Spouse", svenska, "Make");
    translations.put("Wife", svenska, "Hustru");
    translations.put("Husband", svenska, "Make");
    translations.put("Married", svenska, "Gift");
    translations.put("Anonymous GEDCOM File", svenska, "GEDCOM ???");
    translations.put("CHILDREN", svenska, "B\u00D8RN");
    translations.put("individuals", svenska, "personer");
    translations.put("families", svenska, "familjer");

    Locale dansk = new Locale("da");
    translations.put(": ", dansk, ": ");
    translations.put("(unknown)", dansk, "(???)");
    translations.put("Source", dansk, "Kilde");
    translations.put("Note", dansk, "Bem\u00e6rkning");
    translations.put("Name", dansk, "Navn");
    translations.put("Object", dansk, "Genstand");
    translations.put("Father", dansk, "Far");
    translations.put("Mother", dansk, "Mor");
    translations.put("Family", dansk, "Familie");
    translations.put("Born", dansk, "F\u00f8dt");
    translations.put("at", dansk, "i");
    translations.put("Died", dansk, "D\u00f8d");
    translations.put("Marriages", dansk, "\u00c6gtef\u00e6lle");
    translations.put("husband", dansk, "\u00c6gtemand");
    translations.put("wife", dansk, "Hustru");
    translations.put("Spouse", dansk, "Make");
    translations.put("Wife", dansk, "Hustru");
    translations.put("Husband", dansk, "\u00c6gtemand");
    translations.put("Married", dansk, "Gift");
    translations.put("Anonymous GEDCOM File", dansk, "GEDCOM ???");
    translations.put("CHILDREN", dansk, "B\u00D8RN");
    translations.put("individuals", dansk, "personer");
    translations.put("families", dansk, "familier");
    translations.put("surnames", dansk, "efternavne");

    Locale suomi = new Locale("fi");
    translations.put(": ", suomi, ": ");
    translations.put("(unknown)", suomi, "(???)");
    translations.put("Source", suomi, "L\u00e4hde");
    translations.put("Note", suomi, "Lis\u00e4tieto");
    translations.put("Name", suomi, "Nimi");
    translations.put("Object", suomi, "Objekti");
    translations.put("Father", suomi, "Is\u00e4");
    translations.put("Mother", suomi, "\u00c4iti");
    translations.put("Family", suomi, "Perhe");
    translations.put("Born", suomi, "Syntynyt");
    translations.put("at", suomi, "Paikka");   // Place=
    translations.put("Died", suomi, "Kuollut");
    translations.put("Marriages", suomi, "Puoliso");
    translations.put("husband", suomi, "mies");
    translations.put("wife", suomi, "vaimo");
    translations.put("Spouse", suomi, "Puoliso");
    translations.put("Wife", suomi, "Vaimo");
    translations.put("Husband", suomi, "Mies");
    translations.put("Married", suomi, "Vihitty");
    translations.put("Anonymous GEDCOM File", suomi, "GEDCOM ???");
    translations.put("CHILDREN", suomi, "LAPSET");
    translations.put("individuals", suomi, "henkil\u00f6\u00e4");
    translations.put("families", suomi, "perhett\u00e4");
    translations.put("surnames", suomi, "sukunimet");

    Locale slovensko = new Locale("sl");
    translations.put(": ", slovensko, ": ");
    translations.put("(unknown)", slovensko, "(Neznano)");
    translations.put("Source", slovensko, "Vir");
    translations.put("Note", slovensko, "Opomba");
    translations.put("Name", slovensko, "Ime");
    translations.put("Object", slovensko, "Predmet");
    translations.put("Father", slovensko, "O\u00e8e");
    translations.put("Mother", slovensko, "Mati");
    translations.put("Family", slovensko, "Dru\u00ecina");
    translations.put("Born", slovensko, "Rojstvo");
    translations.put("at", slovensko, "v");   // Place=
    translations.put("Died", slovensko, "Smrt");
    translations.put("Marriages", slovensko, "Zakonec");
    translations.put("husband", slovensko, "Mo\u00ec");
    translations.put("wife", slovensko, "\u00D8ena");
    translations.put("Spouse", slovensko, "Zakonec");
    translations.put("Wife", slovensko, "\u00D8ena");
    translations.put("Husband", slovensko, "Mo\u00ec");
    translations.put("Married", slovensko, "Poroka");
    translations.put("Anonymous GEDCOM File", slovensko, "GEDCOM ???");
    translations.put("CHILDREN", slovensko, "OTROCI");
    translations.put("individuals", slovensko, "oseb");
    translations.put("families", slovensko, "dru\u00ecin");
    translations.put("surnames", slovensko, "priimkov");

    Locale portuguese = new Locale("pt");
    translations.put(": ", portuguese, ": ");
    translations.put("(unknown)", portuguese, "(???)");
    translations.put("Source", portuguese, "Fonte");
    translations.put("Note", portuguese, "Nota");
    translations.put("Name", portuguese, "Nome");
    translations.put("Object", portuguese, "Objeto");
    translations.put("Father", portuguese, "Pai");
    translations.put("Mother", portuguese, "M\u00e3e");
    translations.put("Family", portuguese, "Fam\u00edlia");
    translations.put("Born", portuguese, "Nascimento");
    translations.put("at", portuguese, "em");   // Place=
    translations.put("Died", portuguese, "Morte");
    translations.put("Marriages", portuguese, "C\u00f4njuge");
    translations.put("husband", portuguese, "esposo");
    translations.put("wife", portuguese, "esposa");
    translations.put("Spouse", portuguese, "C\u00f4njuge");
    translations.put("Wife", portuguese, "Esposa");
    translations.put("Husband", portuguese, "Esposo");
    translations.put("Married", portuguese, "Casamento");
    translations.put("Anonymous GEDCOM File", portuguese, "GEDCOM ???");
    translations.put("CHILDREN", portuguese, "FILHOS");
    translations.put("individuals", portuguese, "pessoas");
    translations.put("families", portuguese, "fam\u00edlias");
    translations.put("surnames", portuguese, "sobrenomes");

    Locale afrikaans = new Locale("af");
    translations.put(": ", afrikaans, ": ");
    translations.put("(unknown)", afrikaans, "(???)");
    translations.put("Source", afrikaans, "Bron");
    translations.put("Note", afrikaans, "Nota");
    translations.put("Name", afrikaans, "Naam");
    translations.put("Object", afrikaans, "Voorwerp");
    translations.put("Father", afrikaans, "Vader");
    translations.put("Mother", afrikaans, "Moeder");
    translations.put("Family", afrikaans, "Gesin");
    translations.put("Born", afrikaans, "Geboorte");
    translations.put("at", afrikaans, "Plek");   // Place=
    translations.put("Died", afrikaans, "Sterf");
    translations.put("Marriages", afrikaans, "Eggenotes");
    translations.put("husband", afrikaans, "Eggenoot");
    translations.put("wife", afrikaans, "Eggenote");
    translations.put("Spouse", afrikaans, "Eggenoot");
    translations.put("Wife", afrikaans, "Eggenote");
    translations.put("Husband", afrikaans, "Eggenoot");
    translations.put("Married", afrikaans, "Huwelik");
    translations.put("Anonymous GEDCOM File", afrikaans, "GEDCOM ???");
    translations.put("CHILDREN", afrikaans, "KINDERS");
    translations.put("individuals", afrikaans, "persone");
    translations.put("families", afrikaans, "gesinne");
    translations.put("surnames", afrikaans, "vanne");

}


static {

    // Add declarations of configurable options to the global OptionStore.

    OptionStore options = Configuration.getInstance();
    // These options are declared with a description and no default value. writeBodyOpen reads the
    // five of them and writes an attribute only when one is set.
    options.declare("BACKGROUND_COLOR", 2, "Page background color, specified in HTML #rrggbb format.");
    options.declare("BACKGROUND_IMAGE", 2, "URL of image file to use as page background image.");
    options.declare("TEXT_COLOR", 2, "Text color, specified in HTML #rrggbb format.");
    options.declare("LINK_COLOR", 2, "Hyperlink color, specified in HTML #rrggbb format.");
    options.declare("VISITED_COLOR", 2, "Visited hyperlink color, specified in HTML #rrggbb format.");
    // Options given defaults here have a value before any page is written. The Boolean ones are
    // read through casts elsewhere in this class, so they need these Boolean defaults.
    options.setDefault("NO_LDS_ORDINANCES", "If true, ignore LDS ordinances when producing HTML output.", new Boolean(false));
    options.setDefault("PREFORMATTED_TEXT",
        "If true, text appearing in notes and sources is assumed to be preformatted, "
        + "it is emitted between HTML <PRE></PRE>, and occurrences of < and > in the "
        + "text are escaped to &lt; and &gt; respectively, to prevent their "
        + "interpretation as HTML tags.  If false, the text is emitted between "
        + "HTML <P></P> and no escaping is performed, but each blank line in the "
        + "text is transformed into HTML </P><P>.", new Boolean(false));
    options.setDefault("INCLUDE_IMAGES", "If true, include HTML code in each individual" + " page that links to an user-supplied image.", new Boolean(false));
    options.setDefault("IMAGE_EXT", "Extension (e.g. '.jpg', '.png') to be appended to " + "the GEDCOM ID of an individual to form the name of the associated " +
        "image file.", ".jpg");
    options.setDefault("IMAGE_URL", "Base URL where individual image files can be found.", "images");
    options.setDefault("IMAGE_CLASS", "Class name used in style sheet to specify " +
        "attributes for included image links.", "image_of_individual");
    options.declare("IMAGE_ALT", 2, "Alternative text for " + "browser to use in case included image cannot be found, or null for no alternative text.");
    options.setDefault("IMAGE_STYLE", "Default style attributes to be used for included images.", "float: right;");

    // Load class PedigreeChart if it is available.
    try {
        // Class.forName with one argument loads and initializes the class, so its static
        // initializers run here. A missing class is silently ignored.
        Class.forName("com.allavo.PedigreeChart");
    } catch (ClassNotFoundException cnfe) {}
}

}
