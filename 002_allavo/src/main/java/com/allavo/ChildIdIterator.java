package com.allavo;

import java.util.Iterator;

/**
 * A class enumerates Ids of all the child records for a given person.
 */

class ChildIdIterator implements Iterator
{
	Iterator									familyIterator;
	Iterator									childIterator;
	private String						nextId;
	final String							personId;
	final RelationshipChecker validator;

	/**
	 * The person ID must name an individual in validator.gedcom; otherwise this constructor fails
	 * on a null.
	 */
	ChildIdIterator(RelationshipChecker validator, String personId)
	{
		super();
		this.validator = validator;
		this.personId = personId;
		IndividualRecord person = validator.gedcom.getIndividual(this.personId);
		familyIterator = person.getSpouseFamilies();
		childIterator = null;
		nextId = null;
	}

	/**
	 * At most one ID is buffered, so repeated calls are harmless. Families without children are
	 * skipped until one yields a child.
	 */
	public boolean hasNext()
	{
		while (nextId == null)
		{
			if (childIterator != null && childIterator.hasNext())
			{
				IndividualRecord child = (IndividualRecord) childIterator.next();
				nextId = child.getXref();
				return true;
			}
			else if (familyIterator.hasNext())
			{
				FamilyRecord family = (FamilyRecord) familyIterator.next();
				childIterator = family.getChildren();
				continue;
			}
			break;
		}

		return (nextId != null);
	}

	/**
	 * Returns null, not an exception, once all IDs are used up.
	 */
	public String next()
	{
		hasNext();

		String next = nextId;
		nextId = null;
		return next;
	}

	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
