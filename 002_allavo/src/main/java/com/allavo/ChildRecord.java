/*
 * Builds an individual event from a GEDCOM node and also keeps a family pointer built from the
 * node's FAMC child.
 */
package com.allavo;

import java.util.Iterator;

public class ChildRecord extends IndividualEvent {

    private FamilyPointer parentFamily;

    public ChildRecord(GedcomDocument document, GedcomNode node) {
        super(document, node);
        Iterator it = node.childIterator();
        while (it.hasNext()) {
            GedcomNode child = (GedcomNode)it.next();
            if (child.getTag().matches("FAMC")) {
                this.parentFamily = new FamilyPointer(document, child);
                // Only the first FAMC child is used; if there is none, the pointer stays null.
                break;
            }
        }
    }


}
