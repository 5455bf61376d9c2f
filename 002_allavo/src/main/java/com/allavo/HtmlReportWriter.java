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
    private List sourceRefs;
    private List noteRefs;
    private List objectRefs;
    
    private ExportContext extension = new l();


protected void initLists() {
    sourceRefs = new LinkedList();
    noteRefs = new LinkedList();
    objectRefs = new LinkedList();
}

public Object clone() throws CloneNotSupportedException {
    HtmlReportWriter o = (HtmlReportWriter)super.clone();
    o.extension = (ExportContext)o.extension.clone();
    return o;
}

public void setWriter(PrintWriter out) {
    super.setWriter(out);
    extension.setWriter(out);
}

public void setLinkResolver(UriBuilder resolver) {
    super.setLinkResolver(resolver);
    extension.setLinkResolver(resolver);
}

/** Sets the locale used for the output. */

public void setLocale(Locale locale) {
    super.setLocale(locale);
    extension.setLocale(locale);
}



/**
 * Write an HTML representation of the gedcom record to the
 * PrintWriter.
 */

public void writeContent(Object o) {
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
        String name = ((GedcomRecord)o).getName();
        writer.print("<H2>"); writeAnchor(name);
        writer.print(escapeHtml(name)); writeAnchorEnd(); writer.print("</H2>");
        writer.println("<PRE>");
        writer.println(escapeHtml(o.toString()));
        writer.println("</PRE>");
    }
}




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
    if (source instanceof List && ((List)source).size() > 0)
        writeTitle(((List)source).get(0));
    else {
        writer.print("<TITLE>");
        if (source instanceof HeaderRecord) {
            ValueField file = ((HeaderRecord)source).getFile();
            if (file != null)
                writer.print(escapeHtml(file.getValue()));
        }
        else if (source instanceof IndividualRecord) {
            IndividualRecord ind = (IndividualRecord)source;
            PersonalName name = ((IndividualRecord)source).getPersonalName();
            if (name == null)
                writer.print(escapeHtml(ind.getName()));
            else
                writer.print(escapeHtml(ind.getName()) + escapeText(": ") + escapeHtml(name.getDisplayName()));
        }
        else if (source instanceof FamilyRecord) {
            FamilyRecord fam = (FamilyRecord)source;
            String husbName = null;
            String wifeName = null;
            IndividualRecord husb = fam.getHusband();
            if (husb != null) {
                husbName = husb.getName();
                PersonalName name = husb.getPersonalName();
                if (name != null)
                    husbName = name.getDisplayName();
            }
            IndividualRecord wife = fam.getWife();
            if (wife != null) {
                wifeName = wife.getName();
                PersonalName name = wife.getPersonalName();
                if (name != null)
                    wifeName = name.getDisplayName();
            }
            if (husbName == null && wifeName == null)
                writer.print(escapeHtml(fam.getName()) + escapeText(": ") + escapeText("(unknown)") + " / " + escapeText("(unknown)"));
            else
                if (husb == null)
                    writer.print(escapeHtml(fam.getName()) + escapeText(": ") + escapeText("(unknown)") + " / " + escapeHtml(wifeName));
                else if (wife == null)
                    writer.print(escapeHtml(fam.getName()) + escapeText(": ") + escapeHtml(husbName) + " / " + escapeText("(unknown)"));
                else
                    writer.print(escapeHtml(fam.getName()) + escapeText(": ") + escapeHtml(husbName) + " / " + escapeHtml(wifeName));
        }
        else if (source instanceof SourceRecord) {
            SourceRecord sour = (SourceRecord)source;
            writer.print(escapeHtml(sour.getName()) + escapeText(": ") + escapeText("Source"));
        }
        else if (source instanceof NoteRecord) {
            NoteRecord note = (NoteRecord)source;
            writer.print(escapeHtml(note.getName()) + escapeText(": ") + escapeText("Note"));
        }
        else if (source instanceof GedcomRecord) {
            GedcomRecord rec = (GedcomRecord)source;
            writer.print(escapeHtml(rec.getName()));
        }
        writer.println("</TITLE>");
    }
}

/**
 * Write an HTML representation of the given name to the
 * PrintWriter.
 */

protected void writeName(PersonalName name) {
    if (name != null) {
        writer.print(escapeHtml(name.getDisplayName()));
    }
}

/**
 * Write an HTML representation of the given address to the
 * PrintWriter.
 */

protected void writeAddress(AddressStructure address) {
    TextValue addrs = address.getAddressLines();
    if (addrs != null)
        writeText(addrs, true);
    else {
        writer.println("<P>");
        ValueField addr1 = address.getLine1();
        if (addr1 != null)
            writer.println(escapeHtml(addr1.getValue()) + "<BR>");
        ValueField addr2 = address.getLine1();
        if (addr2 != null)
            writer.println(escapeHtml(addr2.getValue()) + "<BR>");
        ValueField city = address.getCity();
        if (city != null)
            writer.print(escapeHtml(city.getValue()) + " ");
        ValueField state = address.getState();
        if (state != null)
            writer.print(escapeHtml(state.getValue()) + " ");
        ValueField country = address.getCountry();
        if (country != null)
            writer.print (escapeHtml(country.getValue()) + " ");
        ValueField postal = address.getPostalCode();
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
    IndividualEvent birtEvent = ind.getEvent("BIRT");
    IndividualEvent deatEvent = ind.getEvent("DEAT");
    if (birtEvent == null && deatEvent == null) {
        writer.print("____");
        writer.print(" - ");
        writer.print("____");
    }
    else {
        DateValue birt;
        if (birtEvent != null && (birt = birtEvent.getDate()) != null)
            writer.print(escapeHtml(birt.format(locale)));
        else
            writer.print("____");
        writer.print(" - ");
        DateValue deat;
        if (deatEvent != null && (deat = deatEvent.getDate()) != null)
            writer.print(escapeHtml(deat.format(locale)));
        else
            writer.print("____");
    }
}

protected void writeEventDetail(Object owner, EventDetail evd) {
    ValueField type = evd.getType();
    if (type != null)
        writer.print(escapeHtml(type.getValue()) + escapeText(": "));
    DateValue date = evd.getDate();
    PlaceRecord place = evd.getPlace();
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

protected void writeFacts(Iterator iter) {
    while (iter.hasNext()) {
        IndividualNameSubrecord child = (IndividualNameSubrecord)iter.next();
        writer.print("<LI><EM>"); writer.print(escapeText(child.getTag()));
        ValueField type = child.getType();
        if (type != null)
            writer.print(" (" + escapeHtml(type.getValue()) + ")");
        else
            writer.print("");
        writer.print("</EM>"); writer.print(escapeText(": "));
        writer.println(escapeHtml(child.getValue()));
    }
}

protected void writeIndividualImage(IndividualRecord ind) {
}

/**  Write an HTML representation of an individual to the PrintWriter. */

protected void writeIndividual(IndividualRecord ind) {
    if (((Boolean)settings.getOption("INCLUDE_IMAGES")).booleanValue())
        writeIndividualImage(ind);
    writer.print("<H2>"); writeAnchor(ind.getName());
    writeName(ind.getPersonalName());
    Attribute nick = ind.getAttribute("TITL");
    if (nick != null)
        writer.print(" (" + escapeHtml(nick.getValue()) + ")");
    writeAnchorEnd(); writer.println("</H2>");
    writeNoteLinks(ind, ind.getNotes());
    writeSourceLinks(ind, ind.getSources());
    writeObjectLinks(ind, ind.getMultimedia());
    writer.print("<H3>"); writeLifeDates(ind); writer.println("</H3>");


    Iterator nameIter = ind.getNames();
    Iterator attributeIter = ind.getAttributes();
    Iterator eventIter = ind.getEvents();
    Iterator ordinanceIter = ind.getLdsOrdinances();
    Iterator factIter = ind.getFacts();
    ValueField sex = ind.getSex();
    ValueField occup = ind.getOccupation();
    ValueField reli = ind.getReligion();

    if (nameIter.hasNext() || attributeIter.hasNext() || eventIter.hasNext() || ordinanceIter.hasNext() || factIter.hasNext()
        || sex != null || occup != null || reli != null) {
        writer.println("<UL>");
        while (nameIter.hasNext()) {
            PersonalName name = (PersonalName)nameIter.next();
            writer.print("<LI><EM>"); writer.print(escapeText("Name")); writer.print("</EM>" + escapeText(": "));
            writer.println(escapeHtml(name.getDisplayName()));
        }
        while (attributeIter.hasNext()) {
            Attribute attr = (Attribute)attributeIter.next();
            writer.print("<LI><EM>"); writer.print(escapeText(attr.getTag())); writer.print("</EM>");
            writer.print(escapeText(": "));
            String s = attr.getValue();
            if (!s.equals(""))
                writer.print(escapeHtml(s) + "<BR>");
            writeEventDetail(ind, attr);
        }
        while (eventIter.hasNext()) {
            IndividualEvent event = (IndividualEvent)eventIter.next();
            writer.print("<LI><EM>"); writer.print(escapeText(event.getTag())); writer.print("</EM>");
            writer.print(escapeText(": "));
            String s = event.getValue();
            if (!s.equals(""))
                writer.print(escapeHtml(s) + "<BR>");
            writeEventDetail(ind, event);
        }
        while (ordinanceIter.hasNext()  && !((Boolean)settings.getOption("NO_LDS_ORDINANCES")).booleanValue()) {
            ChildLinkRecord ordinance = (ChildLinkRecord)ordinanceIter.next();
            writer.print("<LI><EM>"); writer.print(escapeText(ordinance.getTag())); writer.print("</EM>");
            writer.print(escapeText(": "));
            String s = ordinance.getValue();
            if (!s.equals(""))
                        writer.print(escapeHtml(s) + "<BR>");
            writeEventDetail(ind, ordinance);
        }
        if (sex != null) {
            writer.print("<LI><EM>"); writer.print(escapeText(sex.getTag())); writer.print("</EM>"); writer.print(escapeText(": "));
            writer.println(escapeHtml(sex.getValue()));
        }
        if (occup != null) {
            writer.print("<LI><EM>"); writer.print(escapeText(occup.getTag())); writer.print("</EM>"); writer.print(escapeText(": "));
            writer.println(escapeHtml(occup.getValue()));
        }
        writeFacts(factIter);
        if (reli != null) {
            writer.print("<LI><EM>"); writer.print(escapeText(reli.getTag())); writer.print("</EM>"); writer.print(escapeText(": "));
            writer.println(escapeHtml(reli.getValue()));
        }
        writer.println("</UL>");
    }

    // Here we have links to these folks' parents and marriages, if any.

    boolean flag = false;
    IndividualRecord dad = ind.getFather();
    if (dad != null) {
        flag = true;
        writer.print("<B>"); writer.print(escapeText("Father")); writer.print(escapeText(": ")); writer.print("</B>");
        writeLink(ind, dad);
        writeName(dad.getPersonalName());
        writeAnchorEnd();
        writer.println ("<BR>");
    }
    IndividualRecord mom = ind.getMother();
    if (mom != null) {
        flag = true;
        writer.print("<B>"); writer.print(escapeText("Mother")); writer.print(escapeText(": ")); writer.print("</B>");
        writeLink(ind, mom);
        writeName(mom.getPersonalName());
        writeAnchorEnd();
        writer.println("<BR>");
    }
    // Any families not already reported above
    Iterator parentOf = ind.getChildOfFamilies();
    while (parentOf.hasNext()) {
        FamilyRecord fam = (FamilyRecord)parentOf.next();
        if (dad != null && dad.equals(fam.getHusband()))
            continue;
        if (mom != null && mom.equals(fam.getWife()))
            continue;
        flag = true;
        writeLink(ind, fam);
        writer.print("<B>"); writer.print(escapeText("Father")); writer.print(" / ");
        writer.print(escapeText("Mother")); writer.print("</B>");
        writeAnchorEnd();
    writer.println("<BR>");
    }
    if (flag)
        writer.println("<BR>");
    int count = 1;
    Iterator marri = ind.getMarriages();
    while (marri.hasNext()) {
        FamilyRecord fam = (FamilyRecord)marri.next();
        writer.print("<B>");
        writeLink(ind, fam);
        writer.print(escapeText("Family") + " " + count); writeAnchorEnd();
        writer.print(escapeText(": "));
        writer.println("</B>");
        IndividualRecord husb = fam.getHusband(); IndividualRecord wife = fam.getWife();
        if (wife != null && !wife.getName().equals(ind.getName())) {
            writeLink(ind, wife);
            PersonalName n;
            if ((n = wife.getPersonalName()) != null)
                writer.print(escapeHtml(n.getDisplayName()));
            writeAnchorEnd();
        }
        if (husb != null && !husb.getName().equals(ind.getName())) {
            writeLink(ind, husb);
            PersonalName n;
            if ((n = husb.getPersonalName()) != null)
                writer.print(escapeHtml(n.getDisplayName()));
            writeAnchorEnd();
        }
        writer.println();
        Iterator eventIterator = fam.getEvents();
        Iterator attributeIterator = fam.getAttributes();
        Iterator factIterator = fam.getReferenceNumbers();
        ValueField restriction = fam.getRestriction();
        if (eventIterator.hasNext() || attributeIterator.hasNext() || factIterator.hasNext() || restriction != null) {
            writer.println("<UL>");
            while (eventIterator.hasNext()) {
                FamilyEvent event = (FamilyEvent)eventIterator.next();
                writer.print("<LI><EM>"); writer.print(escapeText(event.getTag())); writer.print("</EM>");
                writer.print(escapeText(": "));
                String s = event.getValue();
                if (!s.equals(""))
                    writer.print(escapeHtml(s) + "<BR>");
                writeEventDetail(fam, event);
            }
            while (attributeIterator.hasNext() && !Boolean.TRUE.equals(settings.getOption("NO_LDS_ORDINANCES"))) {
                FamilyAttribute attr = (FamilyAttribute)attributeIterator.next();
                writer.print("<LI><EM>"); writer.print(escapeText(attr.getTag())); writer.print("</EM>");
                writer.print(escapeText(": "));
                String s = attr.getValue();
                if (!s.equals(""))
                    writer.print(escapeHtml(s) + "<BR>");
                writeEventDetail(fam, attr);
           }
            while (factIterator.hasNext()) {
                IndividualNameSubrecord child = (IndividualNameSubrecord)factIterator.next();
                writer.print("<LI><EM>"); writer.print(escapeText(child.getTag()));
                ValueField type = child.getType();
                if (type != null)
                    writer.print(" (" + escapeHtml(type.getValue()) + ")");
                else
                    writer.print("");
                writer.print("</EM>"); writer.print(escapeText(": "));
                writer.println(escapeHtml(child.getValue()));
            }
            if (restriction != null) {
                writer.print("<LI><EM>"); writer.print(escapeHtml(restriction.getValue())); writer.print("</EM>");
                writer.print(escapeText(": "));
            }
            writer.println("</UL>");
        }

        Iterator child = fam.getChildren();
        if (child.hasNext()) {
            writer.println("<OL>");
            while (child.hasNext()) {
                IndividualRecord kid = (IndividualRecord)child.next();
                writer.print("<LI> ");
                writeLink(ind, kid);
                writeName(kid.getPersonalName());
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
    if (mom != null || dad != null)
        extension.writeExtension(ind);
    writeObjectList(ind, objectRefs.listIterator());
    writeSourceList(ind, sourceRefs.listIterator());
    writeNoteList(ind, noteRefs.listIterator());
}

protected boolean hasChildren(IndividualRecord ind) {
    Iterator iter = ind.getMarriages();
    while (iter.hasNext()) {
        Iterator kids = ((FamilyRecord)iter.next()).getChildren();
        if (kids.hasNext())
            return true;
    }
    return false;
}

protected void writeBirthRow(IndividualRecord ind) {
    writer.print("<TR VALIGN=TOP>");
    writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
    IndividualEvent evd = ind.getEvent("BIRT");
    writer.print(escapeText("Born")); writer.print(escapeText(": "));
    writer.print("<TD WIDTH=\"30%\">");
    if (evd != null) {
        DateValue date = evd.getDate();
        if (date != null)
            writer.print(escapeHtml(date.format(locale)));
    }
    writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
    writer.print(escapeText("at")); writer.print(escapeText(": "));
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

protected void writeDeathRow(IndividualRecord ind) {
    writer.print("<TR VALIGN=TOP>");
    writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
    IndividualEvent evd = ind.getEvent("DEAT");
    writer.print(escapeText("Died")); writer.print(escapeText(": "));
    writer.print("<TD WIDTH=\"30%\">");
    if (evd != null) {
        DateValue date = evd.getDate();
        if (date != null)
            writer.print(escapeHtml(date.format(locale)));
    }
    writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
    writer.print(escapeText("at")); writer.print(escapeText(": "));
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
        writer.print(escapeText("Born")); writer.print(escapeText(": "));
        writer.print("<TD WIDTH=\"30%\">");
        writer.print("<TD ALIGN=RIGHT WIDTH=\"10%\">");
        writer.print(escapeText("at")); writer.print(escapeText(": "));
        writer.print("<TD WIDTH=\"40%\">");
        writer.print("<TD ALIGN=RIGHT>");
        writer.println("<TD>");
        writer.print("<TR VALIGN=TOP>");
        writer.print("<TD ALIGN=RIGHT>");
        writer.print(escapeText("Died")); writer.print(escapeText(": "));
        writer.print("<TD>");
        writer.print("<TD ALIGN=RIGHT>");
        writer.print(escapeText("at")); writer.print(escapeText(": "));
        writer.println("<TD>");
        writer.print("<TR VALIGN=TOP><TD ALIGN=RIGHT>");
        writer.print(escapeText("Father")); writer.print(escapeText(": "));
        writer.println("<TD>");
        writer.print("<TR VALIGN=TOP><TD ALIGN=RIGHT>");
        writer.print(escapeText("Mother")); writer.print(escapeText(": "));
        writer.println("<TD>");
    }
}

protected void writeFatherRow(IndividualRecord ind) {
    writer.print("<TR VALIGN=TOP>");
    writer.print("<TD ALIGN=RIGHT>");
    writer.print(escapeText("Father")); writer.print(escapeText(": "));
    writer.print("<TD>");
    IndividualRecord father;
    if ((father = ind.getFather()) != null) {
        writeLink(ind, father);
        writeName(father.getPersonalName());
        writeAnchorEnd();
    }
    writer.println();
}

protected void writeMotherRow(IndividualRecord ind) {
    writer.print("<TR VALIGN=TOP>");
    writer.print("<TD ALIGN=RIGHT>");
    writer.print(escapeText("Mother")); writer.print(escapeText(": "));
    writer.print("<TD>");
    IndividualRecord mother;
    if ((mother = ind.getMother()) != null) {
        writeLink(ind, mother);
        writeName(mother.getPersonalName());
        writeAnchorEnd();
    }
    writer.println();
}

protected void writeMarriageRow(IndividualRecord ind) {
    writer.print("<TR VALIGN=TOP>");
    writer.print("<TD ALIGN=RIGHT>");
    writer.print(escapeText("Marriages")); writer.print(escapeText(": "));
    writer.print("<TD COLSPAN=3>");
    boolean flag = true;
    Iterator marri = ind.getMarriages();
    while (marri.hasNext()) {
        FamilyRecord fam = (FamilyRecord)marri.next();
        IndividualRecord wife = fam.getWife();
        IndividualRecord husb = fam.getHusband();
        if (wife != null && !wife.getName().equals(ind.getName())) {
            if (flag == false)
                writer.print(", ");
            else
                flag = false;
            writeLink(ind, fam);
            writeName(wife.getPersonalName());
            writeAnchorEnd();
        }
        else if (husb != null && !husb.getName().equals(ind.getName())){
            if (flag == false)
                writer.print(", ");
            else
                flag = false;
            writeLink(ind, fam);
            writeName(husb.getPersonalName());
            writeAnchorEnd();
        }
    }
    writer.println();
}

protected void startTableRow() {
    writer.print("<TR><TD COLSPAN=5>");
}

protected void writeRule(int wide) {
    startTableRow();
    writer.println("<HR NOSHADE SIZE=" + wide + ">");
}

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

protected void writeNoteList(Object source, Iterator notes) {
    if (notes.hasNext()) {
        writer.println("<DL>");
        int count = 1;
        while (notes.hasNext()) {
            NoteCitation nc = (NoteCitation)notes.next();
            String xref = "N" + Integer.toString(count);
            writer.print("<DT><B>"); writeAnchor(xref);
            writer.print("[" + escapeText("Note") + " " + xref + "]"); writeAnchorEnd(); writer.println("</B></DT>");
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

protected void writeSourceList(Object source, Iterator sources) {
    if (sources.hasNext()) {
        writer.println("<DL>");
        int count = 1;
        while (sources.hasNext()) {
            SourceCitation sc = (SourceCitation)sources.next();
            String xref = "S" + Integer.toString(count);
            writer.print("<DT><B>"); writeAnchor(xref);
            writer.print("[" + escapeText("Source") + " " + xref + "]"); writeAnchorEnd(); writer.println("</B></DT>");
            writer.println("<DD>");

            TextValue tv = sc.getText();
                String refText = sc.getRefText();
                if (refText != null) {
                    writeLink(source, sc.getSource());
                    writer.print("[" + escapeHtml(refText) + "]");
                    writeAnchorEnd();
writer.println();
                }
                ValueField page = sc.getPage();
                if (page != null)
                    writer.print(" p. " + escapeHtml(page.getValue()));
                if (tv != null)
                    writePreformattedText(tv);
                sc.getEvidence();
                sc.getRepository();
                sc.getCitationNote();
                sc.getQuotations();
                Iterator altTextIterator = sc.getTexts();
                while (altTextIterator.hasNext()) {
                    TextValue altText = (TextValue)altTextIterator.next();
                    writePreformattedText(altText);
                }
                writeNoteLinks(source, sc.getNotes());
                writeObjectLinks(source, sc.getObjects());
                writer.println("</DD>");
            count++;
        }
        writer.println("</DL>");
    }
}



protected void writeFamily(FamilyRecord fam) {
    writer.print("<H2 ALIGN=CENTER>"); writeAnchor(fam.getName()); writeAnchorEnd();
    IndividualRecord husb;
    if ((husb = fam.getHusband()) != null)
        writeName(husb.getPersonalName());
    else
        writer.print("(" + escapeText("husband") + ")");
    writer.print(" / ");
    IndividualRecord wife;
    if ((wife = fam.getWife()) != null)
        writeName(wife.getPersonalName());
    else
        writer.print("(" + escapeText("wife") + ")");
    writer.println("</H2>");
    writeNoteLinks(fam, fam.getNotes());
    writeSourceLinks(fam, fam.getSources());
    writeObjectLinks(fam, fam.getMultimedia());
    writer.println("<TABLE CELLSPACING=0 WIDTH=\"100%\">");
    writeRule(3);
    int rowCount = countExtraRows(fam);
    if (rowCount != 0 && husb == null) {
        startTableRow();
        writer.print("<B>"); writer.print(escapeText("Husband")); writer.print(escapeText(": ")); writer.print("</B>");
        writeRule(3);
    }
    else {
        startTableRow();
        writer.print("<B>"); writer.print(escapeText("Husband")); writer.print(escapeText(": ")); writer.print("</B>");
        if (husb != null) {
            writer.print("<B>");
            writeLink(fam, husb);
            writeName(husb.getPersonalName());
            writeAnchorEnd();
            writer.println("</B>");
        }
        writeRule(3);
        writeParentTable(husb, true);
        writeRule(3);
    }
    if (rowCount != 0 && wife == null) {
        startTableRow();
        writer.print("<B>"); writer.print(escapeText("Wife")); writer.print(escapeText(": ")); writer.print("</B>");
        writeRule(3);
    }
    else {
        startTableRow();
        writer.print("<B>"); writer.print(escapeText("Wife")); writer.print(escapeText(": ")); writer.print("</B>");
        if (wife != null) {
            writer.print("<B>");
            writeLink(fam, wife);
            writeName(wife.getPersonalName());
            writeAnchorEnd();
            writer.println("</B>");
        }
        writeRule(3);
        writeParentTable(wife, false);
        writeRule(3);
    }

    startTableRow();
    writer.print("<B>"); writer.print(escapeText("CHILDREN")); writer.println("</B>");
    writeRule(1);
    Iterator child = fam.getChildren();
    while (child.hasNext()) {
        IndividualRecord kid = (IndividualRecord)child.next();
        writer.print("<TR VALIGN=TOP>");
        writer.print("<TD ALIGN=RIGHT>");
        writer.print(escapeText("Name")); writer.print(escapeText(": "));
        writer.print("<TD>");
        writeLink(fam, kid);
        writeName(kid.getPersonalName());
        writeAnchorEnd();
        if (hasChildren(kid))
            writer.print("<TT>+</TT>");
        writer.println("<TD><TD><TD>");
        writeNoteLinks(fam, kid.getNotes());
        writeSourceLinks(fam, kid.getSources());
        writeObjectLinks(fam, kid.getMultimedia());
        writer.print("<TR VALIGN=TOP>");
            writeBirthRow(kid);
            boolean flag = false;
            Iterator families = kid.getMarriages();
            while (families.hasNext()) {
                FamilyRecord kidfam = (FamilyRecord)families.next();
                Iterator eventIterator = kidfam.getEvents();
                while (eventIterator.hasNext()) {
                    FamilyEvent evt = (FamilyEvent)eventIterator.next();
                    if (!evt.getTag().matches("MARR"))
                        continue;
                    writer.print("<TR VALIGN=TOP>");
                    writer.print("<TD ALIGN=RIGHT>");
                    writer.print(escapeText("Married")); writer.print(escapeText(": "));
                    writer.print("<TD>");
                    DateValue date = evt.getDate();
                    if (date != null)
                        writer.print(escapeHtml(date.format(locale)));
                    writer.print("<TD ALIGN=RIGHT>");
                    writer.print(escapeText("at")); writer.print(escapeText(": "));
                    writer.print("<TD>");
                    PlaceRecord place = evt.getPlace();
                    if (place != null)
                        writePlace(place);
                    writer.print("<TD>");
                    writeNoteLinks(fam, evt.getNotes());
                    writeSourceLinks(fam, evt.getSources());
                    writeObjectLinks(fam, evt.getObjects());
                    writer.println();
                    flag = true;
                }
                if (flag == false) {
                    writer.print("<TR VALIGN=TOP>");
                    writer.print("<TD ALIGN=RIGHT>");
                    writer.print(escapeText("Married")); writer.print(escapeText(": "));
                    writer.print("<TD>");
                    writer.print("<TD ALIGN=RIGHT>");
                    writer.print(escapeText("at")); writer.print(escapeText(": "));
                    writer.println("<TD>");
                }
            }
            writeDeathRow(kid);
        writeMarriageRow(kid);
        writeRule(1);
    }
    writer.println("</TABLE>");
    writeObjectList(fam, objectRefs.listIterator());
    writeSourceList(fam, sourceRefs.listIterator());
    writeNoteList(fam, noteRefs.listIterator());
}

protected int countExtraRows(FamilyRecord fam) {
    return 0;
}

protected void writePlace(PlaceRecord place) {
    boolean first = true;
    String[] pieces = place.getHierarchy().getParts();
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

protected void writeText(TextValue tv, boolean preformatted) {
    if (preformatted == true)
        writer.println("<PRE>");
    else
        writer.println("<P>");
    Iterator iter = tv.getTextLines().listIterator();
    while (iter.hasNext()) {
        String line = (String)iter.next();
        if (preformatted == false) {
                    String line2 = line.trim();
                    if (line2.equals("")) {
                        writer.println("</P>");
                        writer.println("<P>");
                    }
                    else
                        writer.println(line2);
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

protected void writePreformattedText(TextValue tv) {
    writeText(tv,((Boolean)settings.getOption("PREFORMATTED_TEXT")).booleanValue());
}

protected void writeNote(NoteRecord note) {
    writer.print("<H2>"); writeAnchor(note.getName());
    writer.print("[" + escapeHtml(note.getName()) + "]");
    writeAnchorEnd(); writer.println("</H2>");
    Iterator facts = note.iterateRefNumbers();
    ValueField recordId = note.getRecordId();
    if (facts.hasNext() || recordId != null) {
        writer.println("<UL>");
        if (recordId != null) {
            writer.print("<LI><EM>"); writer.print(escapeText(recordId.getTag())); writer.print("</EM>" + escapeText(": "));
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


protected void writeSource(SourceRecord source) {
    writer.print("<H2>"); writeAnchor(source.getName());
    writer.print("[" + escapeHtml(source.getName()) + "]");
    writeAnchorEnd(); writer.println("</H2>");
    TextValue author = source.getAuthor();
    TextValue title = source.getTitle();
    ValueField abbreviation = source.getAbbreviation();
    TextValue pub = source.getPublication();
    Iterator facts = source.getRefNumbers();
    ValueField repo = source.getRecordId();
    if (facts.hasNext() || repo != null || author != null || title != null || pub != null || abbreviation != null) {
        writer.println("<UL>");
        if (author != null) {
            writer.print("<LI><EM>"); writer.print(escapeText(author.getTag())); writer.print("</EM>" + escapeText(": "));
            writer.println(escapeHtml(author.getText()));
        }
        if (title != null) {
            writer.print("<LI><EM>"); writer.print(escapeText(title.getTag())); writer.print("</EM>" + escapeText(": "));
            writer.println(escapeHtml(title.getText()));
        }
        if (abbreviation != null) {
            writer.print("<LI><EM>"); writer.print(escapeText(abbreviation.getTag())); writer.print("</EM>" + escapeText(": "));
            writer.println(escapeHtml(abbreviation.getValue()));
        }
        if (pub != null) {
            writer.print("<LI><EM>"); writer.print(escapeText(pub.getTag())); writer.print("</EM>" + escapeText(": "));
            writer.println(escapeHtml(pub.getText()));
        }
        if (repo != null) {
            writer.print("<LI><EM>"); writer.print(escapeText(repo.getTag())); writer.print("</EM>" + escapeText(": "));
            writer.print(escapeHtml(repo.getValue()));
        }
        writeFacts(facts);
        writer.println("</UL>");
    }
    if (source.getText() != null)
        writePreformattedText(source.getText());
    writeObjectList(source, source.getObjects());
    writeNoteList(source, source.getNotes());
}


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

protected void writeObjectList(Object source, Iterator objects) {
    if (objects.hasNext()) {
        writer.println("<DL>");
        int count = 1;
        while (objects.hasNext()) {
            MultimediaLink mml = (MultimediaLink)objects.next();
            String xref = "O" + Integer.toString(count);
            writer.print("<DT><B>"); writeAnchor(xref);
            writer.print("[" + escapeText("Object") + " " + xref + "]"); writeAnchorEnd(); writer.println("</B></DT>");
            writer.println("<DD>");
            MultimediaRecord mmr = mml.getMultimedia();
            if (mmr == null) {
                String name = null;
                if (mml.getTitle() != null)
                    name = escapeHtml(mml.getTitle().getValue());
                else
                    name = escapeText(mml.getTag());
                String link = null;
                if (mml.getFile() != null)
                    link = mml.getFile().getValue();
                if (link != null) {
                    writer.print("[<A HREF=\"" + escapeHtml(link).replace("\"", "&quot;") + "\">"); writer.print(name); writer.println("</A>]");
                }
                else {
                    writer.println("[" + name + "]");
                }
                writeNoteLinks(source, mml.getNotes());
            }
            else {
                writeLink(source, mmr);
                writer.print("[" + escapeHtml(mmr.getName()) + "]");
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
    GedcomDocument gedcom = header.getGedcom();
    header.getSourceSystem();
    header.getSourceVersion();
    header.getSourceName();
    header.getSourceCorporation();
    header.getSourceCorporationAddress();
    header.getSourceData();
    header.getSourceDataDate();
    header.getSourceDataCopyright();
    DateValue date = header.getDate();
    header.getDestination();
    ValueField file = header.getFile();
    ValueField copyright = header.getCopyright();
    header.getGedcomVersion();
    header.getGedcomForm();
    header.getCharacterSet();
    header.getCharacterSetVersion();
    header.getLanguage();
    header.getPlaceForm();
    NoteCitation note = header.getNote();
    SubmitterRecord submitter = header.getSubmitter();
    // Fall back to the first submitter/submission record of the file
    if (submitter == null) {
        Iterator ids = gedcom.getRecordIds("SUBM");
        if (ids.hasNext())
            submitter = gedcom.getSubmitter((String)ids.next());
    }
    if (header.getSubmission() == null) {
        Iterator ids = gedcom.getRecordIds("SUBN");
        if (ids.hasNext())
            gedcom.getSubmission((String)ids.next());
    }
    if (file != null)
        writer.println("<H2>" + escapeHtml(file.getValue()) + "</H2>");
    else
        writer.println("<H2>(" + escapeText("Anonymous GEDCOM File") + ")</H2>");
    writer.println("<P><B>");
    writer.println(gedcom.getIndividualCount() + " " + escapeText("individuals") + ", " + gedcom.getFamilyCount() + " " + escapeText("families") + ", " + gedcom.getSurnameCount() + " "
        + escapeText("surnames") + "<BR>");
    if (date != null && date instanceof DateTimeValue)
        writer.println(escapeHtml(((DateTimeValue)date).getDate().format(locale)) + "<BR>");
    if (copyright != null)
        writer.println(escapeHtml(copyright.getValue()) + "<BR>");
    writer.println("</B></P>");
    if (submitter != null) {
        ValueField name = submitter.getName();
        if (name != null)
            writer.println("<P><B>" + escapeHtml(name.getValue()) + "</B></P>");
        AddressStructure address = submitter.getAddress();
        if (address != null)
            writeAddress(address);
        ValueField phone = submitter.getPhone();
        if (phone != null)
            writer.println("<P>" + escapeHtml(phone.getValue()) + "</P>");
    }
    if (note != null && note.getInlineNote() != null) {
        writer.println("<P>");
        writePreformattedText(note.getInlineNote());
    }
}

protected void init() {
    super.init();

    Locale english = new Locale("en");                          // nothing to translate

    Locale french = new Locale("fr");
    LicensePurchase.addTranslation(": ", french, " : ");
    LicensePurchase.addTranslation("(unknown)", french, "(inconnu)");
    LicensePurchase.addTranslation("Source", french, "Source");
    LicensePurchase.addTranslation("Note", french, "Note");
    LicensePurchase.addTranslation("Name", french, "Nom");
    LicensePurchase.addTranslation("Object", french, "Objet");
    LicensePurchase.addTranslation("Father", french, "P\u00e8re");
    LicensePurchase.addTranslation("Mother", french, "M\u00e8re");
    LicensePurchase.addTranslation("Family", french, "Famille");
    LicensePurchase.addTranslation("Born", french, "Naissance");
    LicensePurchase.addTranslation("at", french, "\u00e0");   // Place=
    LicensePurchase.addTranslation("Died", french, "D\u00e9c\u00e8s");
    LicensePurchase.addTranslation("Marriages", french, "Conjoint(e)");
    LicensePurchase.addTranslation("husband", french, "\u00e9poux");
    LicensePurchase.addTranslation("wife", french, "\u00e9pouse");
    LicensePurchase.addTranslation("Spouse", french, "Conjoint(e)");
    LicensePurchase.addTranslation("Wife", french, "\u00C9pouse");
    LicensePurchase.addTranslation("Husband", french, "\u00C9poux");
    LicensePurchase.addTranslation("Married", french, "Mari\u00E9s");
    LicensePurchase.addTranslation("Anonymous GEDCOM File", french, "GEDCOM ???");
    LicensePurchase.addTranslation("CHILDREN", french, "ENFANTS");
    LicensePurchase.addTranslation("individuals", french, "personnes");
    LicensePurchase.addTranslation("families", french, "familles");
    LicensePurchase.addTranslation("surnames", french, "noms de famille");

    Locale nederlands = new Locale("nl");
    LicensePurchase.addTranslation(": ", nederlands, ": ");
    LicensePurchase.addTranslation("(unknown)", nederlands, "(???)");
    LicensePurchase.addTranslation("Source", nederlands, "Bron");
    LicensePurchase.addTranslation("Note", nederlands, "Aantekening");
    LicensePurchase.addTranslation("Name", nederlands, "Naam");
    LicensePurchase.addTranslation("Object", nederlands, "Object");
    LicensePurchase.addTranslation("Father", nederlands, "Vader");
    LicensePurchase.addTranslation("Mother", nederlands, "Moeder");
    LicensePurchase.addTranslation("Family", nederlands, "Gezin");
    LicensePurchase.addTranslation("Born", nederlands, "Geboorte");
    LicensePurchase.addTranslation("at", nederlands, "Plaats");   // Place=
    LicensePurchase.addTranslation("Died", nederlands, "Overlijden");
    LicensePurchase.addTranslation("Marriages", nederlands, "Echtgenoot");
    LicensePurchase.addTranslation("husband", nederlands, "echtgenoot");
    LicensePurchase.addTranslation("wife", nederlands, "echtgenote");
    LicensePurchase.addTranslation("Spouse", nederlands, "Echtgenoot");
    LicensePurchase.addTranslation("Wife", nederlands, "Echtgenote");
    LicensePurchase.addTranslation("Husband", nederlands, "Echtgenoot");
    LicensePurchase.addTranslation("Married", nederlands, "Huwelijk");
    LicensePurchase.addTranslation("Anonymous GEDCOM File", nederlands, "GEDCOM ???");
    LicensePurchase.addTranslation("CHILDREN", nederlands, "KINDEREN");
    LicensePurchase.addTranslation("individuals", nederlands, "personen");
    LicensePurchase.addTranslation("families", nederlands, "gezinnen");
    LicensePurchase.addTranslation("surnames", nederlands, "achternamen");

    Locale deutsch = new Locale("de");
    LicensePurchase.addTranslation(": ", deutsch, ": ");
    LicensePurchase.addTranslation("(unknown)", deutsch, "(???)");
    LicensePurchase.addTranslation("Source", deutsch, "Quelle");
    LicensePurchase.addTranslation("Note", deutsch, "Anmerkung");
    LicensePurchase.addTranslation("Name", deutsch, "Name");
    LicensePurchase.addTranslation("Object", deutsch, "Objekt");
    LicensePurchase.addTranslation("Father", deutsch, "Vater");
    LicensePurchase.addTranslation("Mother", deutsch, "Mutter");
    LicensePurchase.addTranslation("Family", deutsch, "Familie");
    LicensePurchase.addTranslation("Born", deutsch, "Geburt");
    LicensePurchase.addTranslation("at", deutsch, "in");   // Place=
    LicensePurchase.addTranslation("Died", deutsch, "Tod");
    LicensePurchase.addTranslation("Marriages", deutsch, "Ehegatte");
    LicensePurchase.addTranslation("husband", deutsch, "Ehemann");
    LicensePurchase.addTranslation("wife", deutsch, "Ehefrau");
    LicensePurchase.addTranslation("Spouse", deutsch, "Ehegatte");
    LicensePurchase.addTranslation("Wife", deutsch, "Ehefrau");
    LicensePurchase.addTranslation("Husband", deutsch, "Ehemann");
    LicensePurchase.addTranslation("Married", deutsch, "Geheiratet");
    LicensePurchase.addTranslation("Anonymous GEDCOM File", deutsch, "GEDCOM ???");
    LicensePurchase.addTranslation("CHILDREN", deutsch, "KINDER");
    LicensePurchase.addTranslation("individuals", deutsch, "Personen");
    LicensePurchase.addTranslation("families", deutsch, "Familien");
    LicensePurchase.addTranslation("surnames", deutsch, "Familiennamen");

    Locale norsk = new Locale("no");
    LicensePurchase.addTranslation(": ", norsk, ": ");
    LicensePurchase.addTranslation("(unknown)", norsk, "(???)");
    LicensePurchase.addTranslation("Source", norsk, "Kilde");
    LicensePurchase.addTranslation("Note", norsk, "Notat");
    LicensePurchase.addTranslation("Name", norsk, "Navn");
    LicensePurchase.addTranslation("Object", norsk, "Objekt");
    LicensePurchase.addTranslation("Father", norsk, "Far");
    LicensePurchase.addTranslation("Mother", norsk, "Mor");
    LicensePurchase.addTranslation("Family", norsk, "Familie");
    LicensePurchase.addTranslation("Born", norsk, "F\u00f8dt");
    LicensePurchase.addTranslation("at", norsk, "Plass");   // Place=
    LicensePurchase.addTranslation("Died", norsk, "D\u00f8d");
    LicensePurchase.addTranslation("Marriages", norsk, "Ektefelle");
    LicensePurchase.addTranslation("husband", norsk, "Ektemann");
    LicensePurchase.addTranslation("wife", norsk, "Hustru");
    LicensePurchase.addTranslation("Spouse", norsk, "Ektefelle");
    LicensePurchase.addTranslation("Wife", norsk, "Hustru");
    LicensePurchase.addTranslation("Husband", norsk, "Ektemann");
    LicensePurchase.addTranslation("Married", norsk, "Gift");
    LicensePurchase.addTranslation("Anonymous GEDCOM File", norsk, "GEDCOM ???");
    LicensePurchase.addTranslation("CHILDREN", norsk, "BARN");
    LicensePurchase.addTranslation("individuals", norsk, "personer");
    LicensePurchase.addTranslation("families", norsk, "familier");
    LicensePurchase.addTranslation("surnames", norsk, "etternavn");

    Locale italiano = new Locale("it");
    LicensePurchase.addTranslation(": ", italiano, " : ");
    LicensePurchase.addTranslation("(unknown)", italiano, "(???)");
    LicensePurchase.addTranslation("Source", italiano, "Sorgente");
    LicensePurchase.addTranslation("Note", italiano, "Nota");
    LicensePurchase.addTranslation("Name", italiano, "Nome");
    LicensePurchase.addTranslation("Object", italiano, "Oggetto");
    LicensePurchase.addTranslation("Father", italiano, "Padre");
    LicensePurchase.addTranslation("Mother", italiano, "Madre");
    LicensePurchase.addTranslation("Family", italiano, "Famiglia");
    LicensePurchase.addTranslation("Born", italiano, "Nascita");
    LicensePurchase.addTranslation("at", italiano, "a");   // Place=
    LicensePurchase.addTranslation("Died", italiano, "Morte");
    LicensePurchase.addTranslation("Marriages", italiano, "Coniuge");
    LicensePurchase.addTranslation("husband", italiano, "sposo");
    LicensePurchase.addTranslation("wife", italiano, "sposa");
    LicensePurchase.addTranslation("Spouse", italiano, "Coniuge");
    LicensePurchase.addTranslation("Wife", italiano, "Sposa");
    LicensePurchase.addTranslation("Husband", italiano, "Sposo");
    LicensePurchase.addTranslation("Married", italiano, "Sposato");
    LicensePurchase.addTranslation("Anonymous GEDCOM File", italiano, "GEDCOM ???");
    LicensePurchase.addTranslation("CHILDREN", italiano, "FIGLI");
    LicensePurchase.addTranslation("individuals", italiano, "individui");
    LicensePurchase.addTranslation("families", italiano, "famiglie");
    LicensePurchase.addTranslation("surnames", italiano, "cognomi");

    Locale svenska = new Locale("sv");
    LicensePurchase.addTranslation(": ", svenska, ": ");
    LicensePurchase.addTranslation("(unknown)", svenska, "(???)");
    LicensePurchase.addTranslation("Source", svenska, "K\u00e4lla");
    LicensePurchase.addTranslation("Note", svenska, "Anteckning");
    LicensePurchase.addTranslation("Name", svenska, "Namn");
    LicensePurchase.addTranslation("Object", svenska, "Objekt");
    LicensePurchase.addTranslation("Father", svenska, "Far");
    LicensePurchase.addTranslation("Mother", svenska, "Mor");
    LicensePurchase.addTranslation("Family", svenska, "Familj");
    LicensePurchase.addTranslation("Born", svenska, "F\u00f6dd");
    LicensePurchase.addTranslation("at", svenska, "Plats");   // Place=
    LicensePurchase.addTranslation("Died", svenska, "D\u00f6d");
    LicensePurchase.addTranslation("Marriages", svenska, "Make");
    LicensePurchase.addTranslation("husband", svenska, "Make");
    LicensePurchase.addTranslation("wife", svenska, "Hustru");
    LicensePurchase.addTranslation("Spouse", svenska, "Make");
    LicensePurchase.addTranslation("Wife", svenska, "Hustru");
    LicensePurchase.addTranslation("Husband", svenska, "Make");
    LicensePurchase.addTranslation("Married", svenska, "Gift");
    LicensePurchase.addTranslation("Anonymous GEDCOM File", svenska, "GEDCOM ???");
    LicensePurchase.addTranslation("CHILDREN", svenska, "B\u00D8RN");
    LicensePurchase.addTranslation("individuals", svenska, "personer");
    LicensePurchase.addTranslation("families", svenska, "familjer");

    Locale dansk = new Locale("da");
    LicensePurchase.addTranslation(": ", dansk, ": ");
    LicensePurchase.addTranslation("(unknown)", dansk, "(???)");
    LicensePurchase.addTranslation("Source", dansk, "Kilde");
    LicensePurchase.addTranslation("Note", dansk, "Bem\u00e6rkning");
    LicensePurchase.addTranslation("Name", dansk, "Navn");
    LicensePurchase.addTranslation("Object", dansk, "Genstand");
    LicensePurchase.addTranslation("Father", dansk, "Far");
    LicensePurchase.addTranslation("Mother", dansk, "Mor");
    LicensePurchase.addTranslation("Family", dansk, "Familie");
    LicensePurchase.addTranslation("Born", dansk, "F\u00f8dt");
    LicensePurchase.addTranslation("at", dansk, "i");
    LicensePurchase.addTranslation("Died", dansk, "D\u00f8d");
    LicensePurchase.addTranslation("Marriages", dansk, "\u00c6gtef\u00e6lle");
    LicensePurchase.addTranslation("husband", dansk, "\u00c6gtemand");
    LicensePurchase.addTranslation("wife", dansk, "Hustru");
    LicensePurchase.addTranslation("Spouse", dansk, "Make");
    LicensePurchase.addTranslation("Wife", dansk, "Hustru");
    LicensePurchase.addTranslation("Husband", dansk, "\u00c6gtemand");
    LicensePurchase.addTranslation("Married", dansk, "Gift");
    LicensePurchase.addTranslation("Anonymous GEDCOM File", dansk, "GEDCOM ???");
    LicensePurchase.addTranslation("CHILDREN", dansk, "B\u00D8RN");
    LicensePurchase.addTranslation("individuals", dansk, "personer");
    LicensePurchase.addTranslation("families", dansk, "familier");
    LicensePurchase.addTranslation("surnames", dansk, "efternavne");

    Locale suomi = new Locale("fi");
    LicensePurchase.addTranslation(": ", suomi, ": ");
    LicensePurchase.addTranslation("(unknown)", suomi, "(???)");
    LicensePurchase.addTranslation("Source", suomi, "L\u00e4hde");
    LicensePurchase.addTranslation("Note", suomi, "Lis\u00e4tieto");
    LicensePurchase.addTranslation("Name", suomi, "Nimi");
    LicensePurchase.addTranslation("Object", suomi, "Objekti");
    LicensePurchase.addTranslation("Father", suomi, "Is\u00e4");
    LicensePurchase.addTranslation("Mother", suomi, "\u00c4iti");
    LicensePurchase.addTranslation("Family", suomi, "Perhe");
    LicensePurchase.addTranslation("Born", suomi, "Syntynyt");
    LicensePurchase.addTranslation("at", suomi, "Paikka");   // Place=
    LicensePurchase.addTranslation("Died", suomi, "Kuollut");
    LicensePurchase.addTranslation("Marriages", suomi, "Puoliso");
    LicensePurchase.addTranslation("husband", suomi, "mies");
    LicensePurchase.addTranslation("wife", suomi, "vaimo");
    LicensePurchase.addTranslation("Spouse", suomi, "Puoliso");
    LicensePurchase.addTranslation("Wife", suomi, "Vaimo");
    LicensePurchase.addTranslation("Husband", suomi, "Mies");
    LicensePurchase.addTranslation("Married", suomi, "Vihitty");
    LicensePurchase.addTranslation("Anonymous GEDCOM File", suomi, "GEDCOM ???");
    LicensePurchase.addTranslation("CHILDREN", suomi, "LAPSET");
    LicensePurchase.addTranslation("individuals", suomi, "henkil\u00f6\u00e4");
    LicensePurchase.addTranslation("families", suomi, "perhett\u00e4");
    LicensePurchase.addTranslation("surnames", suomi, "sukunimet");

    Locale slovensko = new Locale("sl");
    LicensePurchase.addTranslation(": ", slovensko, ": ");
    LicensePurchase.addTranslation("(unknown)", slovensko, "(Neznano)");
    LicensePurchase.addTranslation("Source", slovensko, "Vir");
    LicensePurchase.addTranslation("Note", slovensko, "Opomba");
    LicensePurchase.addTranslation("Name", slovensko, "Ime");
    LicensePurchase.addTranslation("Object", slovensko, "Predmet");
    LicensePurchase.addTranslation("Father", slovensko, "O\u00e8e");
    LicensePurchase.addTranslation("Mother", slovensko, "Mati");
    LicensePurchase.addTranslation("Family", slovensko, "Dru\u00ecina");
    LicensePurchase.addTranslation("Born", slovensko, "Rojstvo");
    LicensePurchase.addTranslation("at", slovensko, "v");   // Place=
    LicensePurchase.addTranslation("Died", slovensko, "Smrt");
    LicensePurchase.addTranslation("Marriages", slovensko, "Zakonec");
    LicensePurchase.addTranslation("husband", slovensko, "Mo\u00ec");
    LicensePurchase.addTranslation("wife", slovensko, "\u00D8ena");
    LicensePurchase.addTranslation("Spouse", slovensko, "Zakonec");
    LicensePurchase.addTranslation("Wife", slovensko, "\u00D8ena");
    LicensePurchase.addTranslation("Husband", slovensko, "Mo\u00ec");
    LicensePurchase.addTranslation("Married", slovensko, "Poroka");
    LicensePurchase.addTranslation("Anonymous GEDCOM File", slovensko, "GEDCOM ???");
    LicensePurchase.addTranslation("CHILDREN", slovensko, "OTROCI");
    LicensePurchase.addTranslation("individuals", slovensko, "oseb");
    LicensePurchase.addTranslation("families", slovensko, "dru\u00ecin");
    LicensePurchase.addTranslation("surnames", slovensko, "priimkov");

    Locale portuguese = new Locale("pt");
    LicensePurchase.addTranslation(": ", portuguese, ": ");
    LicensePurchase.addTranslation("(unknown)", portuguese, "(???)");
    LicensePurchase.addTranslation("Source", portuguese, "Fonte");
    LicensePurchase.addTranslation("Note", portuguese, "Nota");
    LicensePurchase.addTranslation("Name", portuguese, "Nome");
    LicensePurchase.addTranslation("Object", portuguese, "Objeto");
    LicensePurchase.addTranslation("Father", portuguese, "Pai");
    LicensePurchase.addTranslation("Mother", portuguese, "M\u00e3e");
    LicensePurchase.addTranslation("Family", portuguese, "Fam\u00edlia");
    LicensePurchase.addTranslation("Born", portuguese, "Nascimento");
    LicensePurchase.addTranslation("at", portuguese, "em");   // Place=
    LicensePurchase.addTranslation("Died", portuguese, "Morte");
    LicensePurchase.addTranslation("Marriages", portuguese, "C\u00f4njuge");
    LicensePurchase.addTranslation("husband", portuguese, "esposo");
    LicensePurchase.addTranslation("wife", portuguese, "esposa");
    LicensePurchase.addTranslation("Spouse", portuguese, "C\u00f4njuge");
    LicensePurchase.addTranslation("Wife", portuguese, "Esposa");
    LicensePurchase.addTranslation("Husband", portuguese, "Esposo");
    LicensePurchase.addTranslation("Married", portuguese, "Casamento");
    LicensePurchase.addTranslation("Anonymous GEDCOM File", portuguese, "GEDCOM ???");
    LicensePurchase.addTranslation("CHILDREN", portuguese, "FILHOS");
    LicensePurchase.addTranslation("individuals", portuguese, "pessoas");
    LicensePurchase.addTranslation("families", portuguese, "fam\u00edlias");
    LicensePurchase.addTranslation("surnames", portuguese, "sobrenomes");

    Locale afrikaans = new Locale("af");
    LicensePurchase.addTranslation(": ", afrikaans, ": ");
    LicensePurchase.addTranslation("(unknown)", afrikaans, "(???)");
    LicensePurchase.addTranslation("Source", afrikaans, "Bron");
    LicensePurchase.addTranslation("Note", afrikaans, "Nota");
    LicensePurchase.addTranslation("Name", afrikaans, "Naam");
    LicensePurchase.addTranslation("Object", afrikaans, "Voorwerp");
    LicensePurchase.addTranslation("Father", afrikaans, "Vader");
    LicensePurchase.addTranslation("Mother", afrikaans, "Moeder");
    LicensePurchase.addTranslation("Family", afrikaans, "Gesin");
    LicensePurchase.addTranslation("Born", afrikaans, "Geboorte");
    LicensePurchase.addTranslation("at", afrikaans, "Plek");   // Place=
    LicensePurchase.addTranslation("Died", afrikaans, "Sterf");
    LicensePurchase.addTranslation("Marriages", afrikaans, "Eggenotes");
    LicensePurchase.addTranslation("husband", afrikaans, "Eggenoot");
    LicensePurchase.addTranslation("wife", afrikaans, "Eggenote");
    LicensePurchase.addTranslation("Spouse", afrikaans, "Eggenoot");
    LicensePurchase.addTranslation("Wife", afrikaans, "Eggenote");
    LicensePurchase.addTranslation("Husband", afrikaans, "Eggenoot");
    LicensePurchase.addTranslation("Married", afrikaans, "Huwelik");
    LicensePurchase.addTranslation("Anonymous GEDCOM File", afrikaans, "GEDCOM ???");
    LicensePurchase.addTranslation("CHILDREN", afrikaans, "KINDERS");
    LicensePurchase.addTranslation("individuals", afrikaans, "persone");
    LicensePurchase.addTranslation("families", afrikaans, "gesinne");
    LicensePurchase.addTranslation("surnames", afrikaans, "vanne");

}


static {

    // Add declarations of configurable options to the global OptionStore.

    OptionStore options = Configuration.getInstance();
    options.declare("BACKGROUND_COLOR", 2, "Page background color, specified in HTML #rrggbb format.");
    options.declare("BACKGROUND_IMAGE", 2, "URL of image file to use as page background image.");
    options.declare("TEXT_COLOR", 2, "Text color, specified in HTML #rrggbb format.");
    options.declare("LINK_COLOR", 2, "Hyperlink color, specified in HTML #rrggbb format.");
    options.declare("VISITED_COLOR", 2, "Visited hyperlink color, specified in HTML #rrggbb format.");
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

    // Load class l if it is available.
    try {
        Class.forName("com.allavo.l");
    } catch (ClassNotFoundException cnfe) {}
}

}
