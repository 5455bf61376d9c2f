package com.allavo;

import java.util.Iterator;
import java.util.Vector;

public class FamilySpouseLink extends ReferenceRecord
{
    private FamilyPointer spouseRef;
    private Vector notes = new Vector();

    public FamilySpouseLink(GedcomDocument document, GedcomLine spouseLine)
    {
	super(spouseLine);

	spouseRef = new FamilyPointer(document, spouseLine);

	for (Iterator it = spouseLine.childIterator(); it.hasNext(); )
	{
	    GedcomLine rec = (GedcomLine)it.next();
	    if (rec.getTag().is("NOTE"))
		notes.add(new NoteCitation(document, rec));
	}
    }

    public FamilyRecord getFamily()
    {
	return spouseRef.getFamily();
    }

    public int countErrors(String indiID)
    {
	int cnt = 0;

	// Errors are printed and counted one per bad reference, then any note errors are added.
	if (spouseRef != null)
	{
	    // No record at all means the ID is undefined; a record that is not a family is reported
	    // separately.
	    if (spouseRef.getRecord() == null)
	    {
		spouseRef.getDocument().getOutput().println(
		    "Undefined ID " + spouseRef.getId()
		    + " referenced as family by spouse "
		    + indiID);
		++cnt;
	    }
	    else if (spouseRef.getFamily() == null)
	    {
		spouseRef.getDocument().getOutput().println(
		    "Non-family record " + spouseRef.getId()
		    + " referenced as family by spouse "
		    + indiID);
		++cnt;
	    }
	}

	for (Iterator it = notes.iterator(); it.hasNext(); )
	{
	    NoteCitation note = (NoteCitation)it.next();
	    cnt += note.countErrors(indiID);
	}

	return cnt;
    }
}
