/*
 * Walks the child lines of a reference element that carry the given tag, resolves each pointer
 * through the document, and yields only records that cast to the expected type. hasNext does the
 * lookahead and buffers one resolved record in nextRecord, and next hands that record over. A
 * child with no pointer is logged every time; an unknown or wrongly typed ID is logged only once
 * per ID, through the document's reported set.
 */
package com.allavo;

import java.util.Iterator;

class CrossReferenceIterator implements Iterator
{
    private Iterator references;
    private GedcomDocument document;
    private GedcomRecord nextRecord;
    private String tag;
    private Class expectedType;

    public CrossReferenceIterator(GedcomElement reference, String tag,
		      GedcomDocument document, Class expectedType)
    {
	this.references = reference.iterateChildren(tag);
	this.document = document;
	this.tag = tag;
	this.expectedType = expectedType;
    }

    public boolean hasNext()
    {
	// Skips bad references until one resolves or the children run out; while a record is already
	// buffered, repeated calls do no work.
	while (nextRecord == null && references.hasNext())
	{
	    GedcomElement ref = (GedcomElement)references.next();
	    String id = ref.getPointer();
	    if (id == null)
	    {
		document.getLogStream().println(
			"Missing cross-reference ID ("
			+ document.getSourceFile().getName()
			+ ", line " + ref.getLineNumber()
			+ ").");
		continue;
	    }

	    GedcomRecord rec = document.lookupRecord(id);
	    if (rec == null)
	    {
		if (!document.hasReported(id))
		{
		    document.addReported(id);
		    document.getLogStream().println("A record with ID "
			+ ref.getPointer() + " was referenced ("
			+ document.getSourceFile().getName()
			+ ", line " + ref.getLineNumber()
			+ "), but no such record exists.");
		}
		continue;
	    }

	    try
	    {
		// The cast serves only as a type test: a mismatch throws ClassCastException and goes to
		// the wrong-type branch.
		expectedType.cast(rec);
		nextRecord = rec;
	    }
	    catch (ClassCastException e)
	    {
		if (!document.hasReported(id))
		{
		    document.addReported(id);
		    document.getLogStream().println(
			"A record with ID "
			+ ref.getPointer() + " was referenced ("
			+ document.getSourceFile().getName()
			+ ", line "
			+ ref.getLineNumber()
			+ "), but did not have the expected tag: "
			+ tag + "."
		    );
		}
		continue;
	    }
	}
	return nextRecord != null;
    }

    public GedcomRecord next()
    {
	// Fills the buffer if it is empty; once the references are used up, this returns null instead
	// of throwing NoSuchElementException.
	hasNext();

	GedcomRecord r = nextRecord;
	nextRecord = null;
	return r;
    }

    public void remove()
    {
	throw new UnsupportedOperationException();
    }
}
