/*
 * Parses a PLAC node: its own value becomes the delimited place name, a FORM child sets the
 * hierarchy form, and each SOUR or NOTE child adds a citation. countBrokenReferences sums the
 * broken-reference counts of all those citations, passing ref along so their log lines name the
 * referring record.
 */
package com.allavo;

import java.util.Iterator;
import java.util.Vector;

/*
n PLAC <PLACE_VALUE> {1:1}
  n FORM <PLACE_HIERARCHY> {0:1}
*/
public class PlaceRecord extends GedcomElement
{
	private DelimitedValue name;
	private FormValue form;
	private Vector sources = new Vector();
	private Vector notes = new Vector();

	public PlaceRecord(GedcomDocument doc, GedcomNode node)
	{
		super(node);
		Iterator itr = node.childIterator();
		while (itr.hasNext())
		{
			GedcomNode child = (GedcomNode)itr.next();
			GedcomTag t = child.getTag();
			if (t.matches("FORM"))
			{
				form = new FormValue(child);
			}
			else if (t.matches("SOUR"))
			{
				sources.add(new SourceCitation(doc, child));
			}
			else if (t.matches("NOTE"))
			{
				notes.add(new NoteCitation(doc, child));
			}
		}
		name = new DelimitedValue(node);
	}
	public DelimitedValue getName()
	{
		return name;
	}
	
	public int countBrokenReferences(String ref)
	{
		int n = 0;
		for (SourceCitation c : (Vector<SourceCitation>) sources)
		{
			n += c.countBrokenReferences(ref);
		}
		for (NoteCitation c : (Vector<NoteCitation>) notes)
		{
			n += c.countBrokenReferences(ref);
		}
		return n;
	}
}
