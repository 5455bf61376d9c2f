/*
 * Parses a source citation in one of two forms: with a pointer it links to a source record and
 * reads PAGE, EVEN with ROLE, DATA with DATE and TEXT, QUAY, OBJE and NOTE children; without one
 * the line's own value is kept as inline text and only TEXT and NOTE children are read. Getters
 * return null for absent parts. countBrokenReferences logs and counts a dangling or non-source
 * pointer and adds the counts from the texts, multimedia links and notes that the form allows.
 */
package com.allavo;

import java.util.Iterator;
import java.util.Vector;

/**
 * An instance of SOURCE_CITATION, either pointing to a source record or given in-line.
 */
public class SourceCitation extends GedcomElement
{
	private FamilyPointer source;
	private TextValue inlineText;
	private RecordType page;
	private RecordType event;
	private RecordType role;
	private GedcomDate date;
	private RecordType quality;
	private Vector texts = new Vector();
	private Vector objects = new Vector();
	private Vector notes = new Vector();

	public SourceCitation(GedcomDocument doc, GedcomNode node)
	{
		super(node);

		if (node.getPointer() != null)
		{
			source = new FamilyPointer(doc, node);
		}
		else
		{
			inlineText = new TextValue(doc, node); //citation without link to source record
		}
		if (source != null)
		{
			//Parse properties of source citation having source link
			Iterator itr = node.childIterator();
			while (itr.hasNext())
			{
				GedcomNode child = (GedcomNode)itr.next();
				GedcomTag tag = child.getTag();
				if (tag.matches("PAGE"))
				{
					page = new RecordType(child);
				}
				else if (tag.matches("EVEN"))
				{
					event = new RecordType(child);
					// Only the first ROLE under this EVEN is read; a later EVEN without a ROLE
					// leaves the earlier role in place.
					ChildIterator cittr = new ChildIterator(doc, child, "ROLE");
					if (cittr.hasNext())
					{
						role = new RecordType(cittr.next());
					}
				}
				else if (tag.matches("DATA"))
				{
					// Only the first DATE under DATA is used, but every TEXT under it is
					// collected.
					ChildIterator cittr = new ChildIterator(doc, child, "DATE");
					if (cittr.hasNext())
					{
						date = GedcomDate.create(cittr.next());
					}
					cittr = new ChildIterator(doc, child, "TEXT");
					while (cittr.hasNext())
					{
						texts.add(new TextValue(doc, cittr.next()));
					}
				}
				else if (tag.matches("QUAY"))
				{
					quality = new RecordType(child);
				}
				else if (tag.matches("OBJE"))
				{
					objects.add(new MultimediaLink(doc, child));
				}
				else if (tag.matches("NOTE"))
				{
					notes.add(new NoteCitation(doc, child));
				}
			}
		}
		else
		{
			//Parse properties of in-line source citation
			Iterator itr = node.childIterator();
			while (itr.hasNext())
			{
				GedcomNode child = (GedcomNode)itr.next();
				GedcomTag tag = child.getTag();
				// In the inline form PAGE, EVEN, DATA, QUAY and OBJE children are ignored, and
				// TEXT children sit directly under the citation rather than under DATA.
				if (tag.matches("TEXT"))
				{
					texts.add(new TextValue(doc, child));
				}
				else if (tag.matches("NOTE"))
				{
					notes.add(new NoteCitation(doc, child));
				}
			}
		}
	}

	public SourceRecord getSourceRecord()
	{
		// Inline citations have no pointer, so both this and getPointer return null for them.
		if (source != null)
			return source.getSourceRecord();
		return null;
	}

	public String getPointer()
	{
		if (source != null)
			return source.getPointer();
		return null;
	}

	public TextValue getInlineText() { return inlineText; }

	/**
	 * @return The PAGE, if any, given for this source.
	 */
	public RecordType getPage() { return page; }
	public RecordType getEvent() { return event; }
	public RecordType getRole() { return role; }
	public GedcomDate getDate() { return date; }
	public RecordType getQuality() { return quality; }
	public Iterator iterateTexts() { return texts.iterator(); }
	public Iterator iterateObjects() { return objects.iterator(); }
	public Iterator iterateNotes() { return notes.iterator(); }

	public int countBrokenReferences(String ref)
	{
		int n = 0;
		if (source != null)
		{
			// A null record means the pointer names no record at all; an existing record that is
			// not a source fails the second test instead, so each pointer adds at most one.
			if (source.getRecord() == null)
			{
				source.getDocument().getLogStream().println(
					"Undefined ID " + source.getPointer() +
					" referenced as source by record " + ref);
				++n;
			}
			else
			{
				if (source.getSourceRecord() == null)
				{
					source.getDocument().getLogStream().println(
						"Non-source record " + source.getPointer() +
						" referenced as source by record " + ref);
					++n;
				}
			}
			for (TextValue text : (Vector<TextValue>) texts)
			{
				n += text.getCount();
			}
			for (MultimediaLink obj : (Vector<MultimediaLink>) objects)
			{
				n += obj.validate(ref);
			}
			for (NoteCitation note : (Vector<NoteCitation>) notes)
			{
				n += note.countBrokenReferences(ref);
			}
		}
		else
		{
			//In-line sources; check text and notes.
			for (TextValue text : (Vector<TextValue>) texts)
			{
				n += text.getCount();
			}
			for (NoteCitation note : (Vector<NoteCitation>) notes)
			{
				n += note.countBrokenReferences(ref);
			}
		}
		return n;
	}
}
