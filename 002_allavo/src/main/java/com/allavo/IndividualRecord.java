package com.allavo;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

/**
 * A record type containing data on an individual.
 */
public class IndividualRecord extends GedcomRecord
{
	/**
	 * List fields stay null until their first line is added; each getter returns an empty iterator
	 * for null instead of exposing null.
	 */
	private Vector        names;
	private SexValue      sex;
	private Vector        events;
	private Vector        attributes;
	private RecordType    occupation;
	private RecordType    religion;
	private Vector        ldsOrdinances;
	private Vector        childLinks;
	private Vector        spouseLinks;
	private Vector        associations;
	private Vector        facts;
	private Vector        sources;
	private Vector        notes;
	private Vector        multimedia;
	private ChangeDate    changeDate;

	/**
	 * Builds an IndividualRecord from the child lines of the given node.
	 */
	public IndividualRecord(GedcomDocument document, GedcomNode node)
	{
		super(document, node);

		Iterator it = node.childIterator();
		while (it.hasNext())
		{
			GedcomNode child = (GedcomNode) it.next();
			GedcomTag tag = child.getTag();
			// key is the tag's text, used for the TagKeys lookups.
			String key = tag.getValue();

			// Order matters: BIRT, CHR and ADOP are tested before isEventTag, so they get their
			// own classes, and OCCU and RELI before isAttributeTag, so they always land in their
			// own fields. SEX, OCCU, RELI and CHAN keep only the last line seen. Tags matching no
			// branch are dropped.
			if (tag.matches("NAME"))
				names = add(names, new PersonalName(document, child));
			else if (tag.matches("SEX"))
				sex = new SexValue(child);
			else if (tag.matches("BIRT") || tag.matches("CHR"))
				events = add(events, new ChildRecord(document, child));
			else if (tag.matches("ADOP"))
				events = add(events, new AdoptionEvent(document, child));
			else if (TagKeys.isEventTag(key))
				events = add(events, new IndividualEvent(document, child));
			else if (tag.matches("OCCU"))
				occupation = new RecordType(child);
			else if (tag.matches("RELI"))
				religion = new RecordType(child);
			else if (TagKeys.isAttributeTag(key))
				attributes = add(attributes, new IndividualAttribute(document, child));
			else if (tag.matches("BAPL") || tag.matches("CONL") || tag.matches("ENDL")
				|| tag.matches("SLGC"))
				ldsOrdinances = add(ldsOrdinances, new LdsOrdinance(document, child));
			else if (tag.matches("FAMC"))
				childLinks = add(childLinks, new FamilyChildLink(document, child));
			else if (tag.matches("FAMS"))
				spouseLinks = add(spouseLinks, new FamilySpouseLink(document, child));
			else if (tag.matches("ASSO"))
				associations = add(associations, new AssociationRecord(document, child));
			else if (tag.matches("REFN"))
				facts = add(facts, new ReferenceNumber(document, child));
			else if (tag.matches("SOUR"))
				sources = add(sources, new SourceCitation(document, child));
			else if (tag.matches("OBJE"))
				multimedia = add(multimedia, new MultimediaLink(document, child));
			else if (tag.matches("NOTE"))
				notes = add(notes, new NoteCitation(document, child));
			else if (tag.matches("CHAN"))
				changeDate = new ChangeDate(document, child);
		}
	}

	/**
	 * Creates the vector lazily, so individuals without such lines hold no empty list.
	 */
	private static Vector add(Vector list, Object value)
	{
		// Creates the vector lazily, so a caller must always store the returned list.
		if (list == null)
			list = new Vector();
		list.add(value);
		return list;
	}

	private static Iterator iterate(Vector list)
	{
		if (list == null)
			return Collections.emptyIterator();
		return list.iterator();
	}

	/**
	 * Get the first name of this individual, or null if there is no <code>NAME</code> line.
	 */
	public PersonalName getName()
	{
		// Only the first NAME line is returned; getNames yields all of them in file order.
		return (names == null) ? null : (PersonalName) names.get(0);
	}

	public Iterator getNames()
	{
		return iterate(names);
	}

	public SexValue getSex()
	{
		return sex;
	}

	public RecordType getOccupation()
	{
		return occupation;
	}

	public RecordType getReligion()
	{
		return religion;
	}

	public Iterator getEvents()
	{
		return iterate(events);
	}

	/**
	 * Get the first event with the given tag, or null if there is none.
	 */
	public IndividualEvent getEvent(String tag)
	{
		// Scans in file order, so the first matching line wins.
		for (Iterator it = iterate(events); it.hasNext();)
		{
			IndividualEvent event = (IndividualEvent) it.next();
			if (event.getTag().matches(tag))
				return event;
		}
		return null;
	}

	public Iterator getAttributes()
	{
		return iterate(attributes);
	}

	/**
	 * Get the first attribute with the given tag, or null if there is none.
	 */
	public IndividualAttribute getAttribute(String tag)
	{
		for (Iterator it = iterate(attributes); it.hasNext();)
		{
			IndividualAttribute attribute = (IndividualAttribute) it.next();
			if (attribute.getTag().matches(tag))
				return attribute;
		}
		return null;
	}

	public Iterator getLdsOrdinances()
	{
		return iterate(ldsOrdinances);
	}

	public Iterator getFacts()
	{
		return iterate(facts);
	}

	public Iterator getSources()
	{
		return iterate(sources);
	}

	public Iterator getNotes()
	{
		return iterate(notes);
	}

	public Iterator getMultimedia()
	{
		return iterate(multimedia);
	}

	/**
	 * Get the families in which this individual is a spouse, as referenced by the
	 * <code>FAMS</code> lines.
	 */
	public Iterator getSpouseFamilies()
	{
		// Built fresh on each call from the FAMS lines, not from spouseLinks.
		return new CrossReferenceIterator(this, "FAMS", document, FamilyRecord.class);
	}

	/**
	 * Get the families in which this individual is a child, as referenced by the
	 * <code>FAMC</code> lines.
	 */
	public Iterator getChildFamilies()
	{
		return new CrossReferenceIterator(this, "FAMC", document, FamilyRecord.class);
	}

	/**
	 * Get the husband of the first family in which this individual is a child, or null.
	 */
	public IndividualRecord getFather()
	{
		Iterator it = getChildFamilies();
		// Only the first FAMC family is used; any further child families are ignored.
		return it.hasNext() ? ((FamilyRecord) it.next()).getHusband() : null;
	}

	/**
	 * Get the wife of the first family in which this individual is a child, or null.
	 */
	public IndividualRecord getMother()
	{
		Iterator it = getChildFamilies();
		return it.hasNext() ? ((FamilyRecord) it.next()).getWife() : null;
	}

	/**
	 * Returns the number of problems found and prints each one to the document's log stream. The
	 * sex and the child and spouse families that resolve are registered with the checker.
	 */
	public int validate(RelationshipChecker checker)
	{
		// Every list is walked even when it holds nothing, since iterate returns an empty iterator
		// for null.
		int count = 0;
		String id = getXref();

		for (Iterator it = iterate(names); it.hasNext();)
			count += ((PersonalName) it.next()).validate(id);

		// A missing sex, or one that is neither male nor female, registers nothing with the
		// checker.
		if (sex != null && sex.isMale())
			checker.addMale(this);
		else if (sex != null && sex.isFemale())
			checker.addFemale(this);

		for (Iterator it = iterate(events); it.hasNext();)
			count += ((EventDetail) it.next()).countErrors(id);
		for (Iterator it = iterate(attributes); it.hasNext();)
			count += ((EventDetail) it.next()).countErrors(id);
		for (Iterator it = iterate(ldsOrdinances); it.hasNext();)
			count += ((EventDetail) it.next()).countErrors(id);

		for (Iterator it = iterate(childLinks); it.hasNext();)
		{
			FamilyChildLink link = (FamilyChildLink) it.next();
			count += link.validate(id);
			FamilyRecord family = link.getFamily();
			// A link whose family does not resolve still adds its own error count but is not
			// registered.
			if (family != null)
				checker.addChildFamily(this, family);
		}

		for (Iterator it = iterate(spouseLinks); it.hasNext();)
		{
			FamilySpouseLink link = (FamilySpouseLink) it.next();
			count += link.countErrors(id);
			FamilyRecord family = link.getFamily();
			if (family != null)
				checker.addSpouseFamily(this, family);
		}

		for (Iterator it = iterate(associations); it.hasNext();)
			count += ((AssociationRecord) it.next()).countErrors(id);
		for (Iterator it = iterate(facts); it.hasNext();)
			count += ((ReferenceNumber) it.next()).countErrors();
		for (Iterator it = iterate(sources); it.hasNext();)
			count += ((SourceCitation) it.next()).countBrokenReferences(id);
		for (Iterator it = iterate(multimedia); it.hasNext();)
			count += ((MultimediaLink) it.next()).validate(id);
		for (Iterator it = iterate(notes); it.hasNext();)
			count += ((NoteCitation) it.next()).countBrokenReferences(id);

		if (changeDate != null)
			count += changeDate.countErrors(id);

		return count;
	}
}
