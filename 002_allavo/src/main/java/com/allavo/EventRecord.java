/*
 * Parses an event node's children into typed fields: for STAT, DATE, TEMP and PLAC the last such
 * child wins, while each SOUR and NOTE child adds one citation. Children with any other tag are
 * ignored. The getters return the parsed date and place, which stay null when no such child
 * exists, and fresh iterators over the collected source and note citations.
 */
package com.allavo;

import java.util.Iterator;
import java.util.Vector;

public class EventRecord extends EventDetail
{
	private RecordType status;
	private GedcomDate date;
	private RecordType temple;
	PlaceRecord place;
	private Vector sources = new Vector();
	private Vector notes = new Vector();

	public EventRecord(GedcomDocument doc, GedcomNode node)
	{
		super(doc, node);
		Iterator itr = node.childIterator();
		while (itr.hasNext())
		{
			GedcomNode child = (GedcomNode)itr.next();
			GedcomTag t = child.getTag();
			if (t.matches("STAT"))
			{
				status = new RecordType(child);
			}
			else if (t.matches("DATE"))
			{
				date = GedcomDate.create(child);
			}
			else if (t.matches("TEMP"))
			{
				temple = new RecordType(child);
			}
			else if (t.matches("PLAC"))
			{
				place = new PlaceRecord(doc, child);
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
	}

	@Override
	public GedcomDate getDate()
	{
		return date;
	}

	@Override
	public PlaceRecord getPlace()
	{
		return place;
	}

	@Override
	public Iterator getSources()
	{
		return sources.iterator();
	}

	@Override
	public Iterator getNotes()
	{
		return notes.iterator();
	}
}
