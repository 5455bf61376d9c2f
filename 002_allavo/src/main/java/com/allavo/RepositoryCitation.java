/*
 * Parses a repository citation: a pointer value becomes a link to the repository, each NOTE child
 * adds a note citation and each CALN child a call number. countBrokenReferences logs and counts a
 * pointer that resolves to no record or to a non-repository record, then adds the counts from the
 * notes and call numbers.
 */
package com.allavo;

import java.util.Iterator;
import java.util.Vector;

public class RepositoryCitation extends GedcomElement
{
	private FamilyPointer repository;
	private Vector notes = new Vector();
	private Vector callNumbers = new Vector();

	public RepositoryCitation(GedcomDocument doc, GedcomNode node)
	{
		super(node);
		// Without a pointer no link is made, and the pointer checks in countBrokenReferences are
		// skipped.
		if (node.getPointer() != null)
			repository = new FamilyPointer(doc, node);
		Iterator itr = node.childIterator();
		while (itr.hasNext())
		{
			GedcomNode child = (GedcomNode)itr.next();
			GedcomTag t = child.getTag();
			if (t.matches("NOTE"))
			{
				notes.add(new NoteCitation(doc, child));
			}
			else if (t.matches("CALN"))
			{
				callNumbers.add(new CallNumber(doc, child));
			}
		}
	}
	
	public int countBrokenReferences(String ref)
	{
		int n = 0;
		if (repository != null)
		{
			if (repository.getRecord() == null)
			{
				repository.getDocument().getLogStream().println(
					"Undefined ID " + repository.getPointer() + 
					" referenced as repository by record " + ref);
				++n;
			}
			else
			{				
				if (repository.getRepository() == null)
				{
					repository.getDocument().getLogStream().println(
						"Non-repository record " + repository.getPointer() + 
						" referenced as repository by record " + ref);
					++n;
				}
			}
		}
		for (NoteCitation note : (Vector<NoteCitation>) notes)
		{
			n += note.countBrokenReferences(ref);
		}
		for (CallNumber callNumber : (Vector<CallNumber>) callNumbers)
		{
			n += callNumber.countErrors();
		}
		return n;
	}
}
