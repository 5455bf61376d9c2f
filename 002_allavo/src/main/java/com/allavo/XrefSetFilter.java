/*
 * Filters xrefs so that individual and family records pass only if a SubRecordIterator started at
 * the root record returns them. Xrefs of any other record type pass.
 */
package com.allavo;

import java.util.HashSet;
import java.util.Iterator;

public class XrefSetFilter implements StringFilter {

    private GedcomDocument database;
    private String rootXref;
    private HashSet matchingXrefs;

    public XrefSetFilter(GedcomDocument database, String rootXref) {
        this.database = database;
        this.rootXref = rootXref;
        buildMatchingXrefs();
    }

    public void buildMatchingXrefs() {
        // The set is built only once, so later calls return immediately, and the set does not
        // change if the document changes afterwards.
        if (matchingXrefs != null)
            return;  // already built
        matchingXrefs = new HashSet();
        GedcomRecord root = database.lookupRecord(rootXref);
        // If the root xref finds no record, the set stays empty, so every INDI and FAM xref is
        // rejected.
        if (root != null) {
            Iterator iter = new SubRecordIterator(root);
            GedcomRecord record;
            while (iter.hasNext()) {
                record = (GedcomRecord)iter.next();
                matchingXrefs.add(record.getXref());
            }
        }
    }

    public boolean matches(String value) {
        if (value == null)
            return false;
        // Only individual and family records are checked against
        // the set; xrefs with no record tag or any other tag
        // always match.
        String tagStr = database.getRecordType(value);
        if (tagStr == null)
            return true;
        GedcomTag tag = new GedcomTag(tagStr);
        if (!tag.matches("INDI") && !tag.matches("FAM"))
            return true;
        return matchingXrefs.contains(value);
    }
}
