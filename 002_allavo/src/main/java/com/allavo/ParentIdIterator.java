package com.allavo;

import java.util.Iterator;

/**
 * A class enumerates Ids of the husbands and wives of all the families in which a given person is
 * a child, that is, the person's parents.
 */

class ParentIdIterator implements Iterator
{
	Iterator									familyIterator;
	private String						husbandId;
	private String						wifeId;
	private String						nextId;
	final String							personId;
	final RelationshipChecker validator;

	/**
	 * The person ID must name an individual in validator.gedcom; otherwise this constructor fails
	 * on a null.
	 */
	ParentIdIterator(RelationshipChecker validator, String personId)
	{
		super();
		this.validator = validator;
		this.personId = personId;
		IndividualRecord person = validator.gedcom.getIndividual(this.personId);
		familyIterator = person.getChildFamilies();
		husbandId = null;
		wifeId = null;
		nextId = null;
	}

	/**
	 * Each family yields its husband ID and then its wife ID, and a missing spouse is skipped. IDs
	 * are not de-duplicated, so a person appears once per family.
	 */
	public boolean hasNext()
	{
		while (nextId == null)
		{
			// The husband comes before the wife, and both come before the next family is read.
			if (husbandId != null)
			{
				nextId = husbandId;
				husbandId = null;
				break;
			}
			if (wifeId != null)
			{
				nextId = wifeId;
				wifeId = null;
				break;
			}
			else if (familyIterator.hasNext())
			{
				FamilyRecord family = (FamilyRecord) familyIterator.next();
				IndividualRecord parent = family.getHusband();
				husbandId = (parent == null) ? null : parent.getXref();
				parent = family.getWife();
				wifeId = (parent == null) ? null : parent.getXref();
				continue;
			}
			// This is reached only when all families are used up. nextId then stays null and
			// hasNext returns false.
			break;
		}

		return (nextId != null);
	}

	/**
	 * Returns null, not an exception, once all IDs are used up.
	 */
	public String next()
	{
		// Fills nextId when hasNext was not called first.
		hasNext();

		String next = nextId;
		// Clearing this makes the next call advance instead of returning the same ID again.
		nextId = null;
		return next;
	}

	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
