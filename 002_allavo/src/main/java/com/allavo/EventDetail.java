/*
 * Event detail built in one pass over a GEDCOM node's children. Each child is dispatched by tag
 * either into a single-valued field (type, date, place, address, phone, age, agency, cause) or
 * into a lazily created list of source citations, multimedia links or note citations, and other
 * tags are ignored. The list getters return an empty iterator while no entry of that kind was
 * seen, and countErrors sums per-part counts against a target.
 */
package com.allavo;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

public class EventDetail extends GedcomElement {

    private RecordType type;
    private GedcomDate date;
    private PlaceRecord place;
    private AddressStructure address;
    private RecordType phone;
    private RecordType age;
    private RecordType agency;
    private RecordType cause;
    private Vector sources;
    private Vector objects;
    private Vector notes;

    public EventDetail(GedcomDocument doc, GedcomNode node) {
        super(node);

        // A repeated single-valued tag overwrites the earlier field, so with two DATE children the
        // last one wins.
        Iterator i = node.childIterator();
        while (i.hasNext()) {
            GedcomNode child = (GedcomNode) i.next();
            GedcomTag tag = child.getTag();

            if (tag.matches("TYPE")) {
                type = new RecordType(child);
            } else if (tag.matches("DATE")) {
                date = GedcomDate.create(child);
            } else if (tag.matches("PLAC")) {
                place = new PlaceRecord(doc, child);
            } else if (tag.matches("ADDR")) {
                address = new AddressStructure(doc, child);
            } else if (tag.matches("PHONE")) {
                phone = new RecordType(child);
            } else if (tag.matches("AGE")) {
                age = new RecordType(child);
            } else if (tag.matches("AGNC")) {
                agency = new RecordType(child);
            } else if (tag.matches("CAUS")) {
                cause = new RecordType(child);
            } else if (tag.matches("SOUR")) {
                addSource(new SourceCitation(doc, child));
            } else if (tag.matches("OBJE")) {
                addObject(new MultimediaLink(doc, child));
            } else if (tag.matches("NOTE")) {
                addNote(new NoteCitation(doc, child));
            }
        }
    }

    /**
     * Each list is created on first add, so null means none were seen; the getters and countErrors
     * treat null as empty.
     */
    private void addSource(SourceCitation src) {
        if (sources == null) {
            sources = new Vector();
        }
        sources.add(src);
    }

    private void addObject(MultimediaLink obj) {
        if (objects == null) {
            objects = new Vector();
        }
        objects.add(obj);
    }

    private void addNote(NoteCitation note) {
        if (notes == null) {
            notes = new Vector();
        }
        notes.add(note);
    }

    public RecordType getType() {
        return type;
    }

    public GedcomDate getDate() {
        return date;
    }

    public PlaceRecord getPlace() {
        return place;
    }

    public AddressStructure getAddress() {
        return address;
    }

    public Iterator getSources() {
        if (sources == null) {
            return Collections.emptyIterator();
        }
        return sources.iterator();
    }

    public Iterator getObjects() {
        if (objects == null) {
            return Collections.emptyIterator();
        }
        return objects.iterator();
    }

    public Iterator getNotes() {
        if (notes == null) {
            return Collections.emptyIterator();
        }
        return notes.iterator();
    }

    /**
     * Adds the countBrokenReferences results of the place, each source citation and each note
     * citation, the validate result of each multimedia link, and the address's line count; absent
     * parts add nothing. A place giving 1 plus two notes giving 1 each totals 3.
     */
    public int countErrors(String target) {
        int n = 0;
        if (place != null) {
            n += place.countBrokenReferences(target);
        }
        if (address != null) {
            n += address.getLineCount();
        }
        if (sources != null) {
            Iterator i = sources.iterator();
            while (i.hasNext()) {
                SourceCitation s = (SourceCitation) i.next();
                n += s.countBrokenReferences(target);
            }
        }
        if (objects != null) {
            Iterator i = objects.iterator();
            while (i.hasNext()) {
                MultimediaLink m = (MultimediaLink) i.next();
                n += m.validate(target);
            }
        }
        if (notes != null) {
            Iterator i = notes.iterator();
            while (i.hasNext()) {
                NoteCitation note = (NoteCitation) i.next();
                n += note.countBrokenReferences(target);
            }
        }
        return n;
    }
}
