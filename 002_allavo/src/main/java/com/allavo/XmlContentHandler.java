package com.allavo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

class XmlContentHandler extends DefaultHandler {
    /**
     * Starts at -1 so the root element sits at depth 0; only deeper elements produce lines.
     */
    private int depth = -1;
    private String elementName = null;
    private Attributes attributes;
    private String text = null;
    final XmlDataFile dataFile;

    XmlContentHandler(XmlDataFile dataFile) {
        this.dataFile = dataFile;
    }

    public void startDocument() {
    }

    public void endDocument() {
    }

    public void startElement(String uri, String localName, String name, Attributes a) throws SAXParseException {
        // A parent is emitted here, with the text gathered so far, before its first child.
        if (elementName != null)
            try {
                addLine();
            } catch (GedcomLineException ex) {
                throw new SAXParseException("Gedcom/XML parse error", null, ex);
            }
        depth++;
        elementName = name;
        // Copied, since the parser reuses its Attributes object for the next element.
        attributes = new AttributesImpl(a);
        text = null;
        if (a.getLength() > 0)
            readAttributes(a);
    }

    public void endElement(String uri, String localName, String name) throws SAXParseException {
        if (elementName != null)
            try {
                addLine();
            } catch (GedcomLineException ex) {
                throw new SAXParseException("Gedcom/XML parse error", null, ex);
            }
        text = null;
        depth--;
    }

    public void characters(char[] ch, int start, int length) throws SAXParseException {
        // Gathers every text chunk of an element; addLine trims the whole text. The line is emitted
        // at the first child or the end tag, whichever comes first, once all its text is in.
        if (text == null)
            text = new String(ch, start, length);
        else
            text += new String(ch, start, length);
    }

    private void addLine() throws GedcomLineException {
        String xref = "";
        if (text == null)
            text = "";
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                if (attributes.getQName(i).equals("ID"))
                    xref = " @" + attributes.getValue(i) + "@";
                // A REF attribute replaces the text with a pointer value.
                if (attributes.getQName(i).equals("REF"))
                    text = "@" + attributes.getValue(i) + "@";
            }
        }

        // The GEDCOM level is depth - 1: an INDI element with ID="I1" at depth 1 becomes "0 @I1@
        // INDI " when it has no text.
        String lineText = (depth - 1) + xref + " " + elementName + " " + this.text.trim();

        // The root element itself yields no line.
        if (depth > 0)
            dataFile.records.add(GedcomLine.parse(lineText, dataFile.records.size(),
                    dataFile.records.size()));
        elementName = null;
        attributes = null;
        this.text = null;
    }

    private void readAttributes(Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            String name = attributes.getQName(i);
            String type = attributes.getType(i);
            String value = attributes.getValue(i);
        }
    }
}
