/*
 * Filters record ids by surname for individuals, and for families through their members. The
 * family branch calls matches again with each member's id, so the individual branch is the only
 * place the surname collection is checked.
 */
package com.allavo;

import java.util.Collection;
import java.util.Iterator;

/**
 * Accepts an individual when the surname (an Individual) of any of its names is in the collection.
 * Accepts a family when a spouse or child is accepted.
 */
public class SurnameFilter implements StringFilter {
	
	private GedcomDocument gedcom;
	private Collection surnames;

	public SurnameFilter(GedcomDocument gedcom, Collection surnames) {
		this.gedcom = gedcom;
		this.surnames = surnames;
	}
	
	public boolean matches(String id) {
		if (id == null)
			return false;
		String recordType = gedcom.getRecordType(id);
		// Ids whose type cannot be found pass, as do records that are neither individuals nor
		// families.
		if (recordType == null)
			return true;
		GedcomTag tag = new GedcomTag(recordType);
		if (tag.matches("INDI")) {
			IndividualRecord indi = gedcom.getIndividual(id);
			if (indi == null)
				return false;
			for (Iterator j = indi.getNames(); j.hasNext(); ) {
				PersonalName name = (PersonalName)j.next();
				Individual surname = name.getNameType();
				if (surnames.contains(surname))
					return true;
			}
			return false;
		}
		else if (tag.matches("FAM")) {
			FamilyRecord fam = gedcom.getFamily(id);
			if (fam == null)
				return false;
			// A family passes as soon as the husband, then the wife, then any child passes; null
			// spouses are skipped.
			if (fam.getHusband() != null &&
					matches(fam.getHusband().getXref()))
				return true;
			if (fam.getWife() != null &&
					matches(fam.getWife().getXref()))
				return true;
			for (Iterator j = fam.getChildren(); j.hasNext(); ) {
				IndividualRecord child = (IndividualRecord)j.next();
				if (matches(child.getXref()))
					return true;
			}
			return false;
		}
		else
			return true;
	}	
	
}
