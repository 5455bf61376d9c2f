/*
 * Wraps a spouse-to-family link line: it builds a family pointer from the line and note citations
 * from its NOTE children, then counts problems for a given individual ID and logs each one to the
 * document's log stream.
 */
package com.allavo;

import java.util.Iterator;
import java.util.Vector;

public class FamilySpouseLink extends GedcomElement
{
    private FamilyPointer spouseRef;
    private Vector notes = new Vector();

    public FamilySpouseLink(GedcomDocument document, GedcomNode spouseLine)
    {
	super(spouseLine);

	spouseRef = new FamilyPointer(document, spouseLine);

	for (Iterator it = spouseLine.childIterator(); it.hasNext(); )
	{
	    GedcomNode child = (GedcomNode)it.next();
	    if (child.getTag().matches("NOTE"))
		notes.add(new NoteCitation(document, child));
	}
    }

    public FamilyRecord getFamily()
    {
	return spouseRef.getFamily();
    }

    public int countErrors(String indiID)
    {
	int cnt = 0;

	if (spouseRef != null)
	{
	    // A null record means the ID is undefined, while a record with no family means the ID
	    // names some other kind of record; either case adds one error.
	    if (spouseRef.getRecord() == null)
	    {
		spouseRef.getDocument().getLogStream().println(
		    "Undefined ID " + spouseRef.getXref()
		    + " referenced as family by spouse "
		    + indiID);
		++cnt;
	    }
	    else if (spouseRef.getFamily() == null)
	    {
		spouseRef.getDocument().getLogStream().println(
		    "Non-family record " + spouseRef.getXref()
		    + " referenced as family by spouse "
		    + indiID);
		++cnt;
	    }
	}

	for (Iterator it = notes.iterator(); it.hasNext(); )
	{
	    NoteCitation note = (NoteCitation)it.next();
	    cnt += note.countBrokenReferences(indiID);
	}

	return cnt;
    }
}
