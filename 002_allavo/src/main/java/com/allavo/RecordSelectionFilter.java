package com.allavo;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Filters Xref IDs to select XREFs to INDIs and FAMs that are linked to
 * a given GEDCOM record.
 */
public class RecordSelectionFilter implements StringFilter {
	private GedcomDocument database;
	private String rootId;
	private boolean includeRelatives;
	private HashSet selectedIds;

	/**
	 * Constructor.
	 */
	public RecordSelectionFilter (GedcomDocument database, String rootId, boolean includeRelatives) {
		this.database = database;
		this.rootId = rootId;
		this.includeRelatives = includeRelatives;

		// Populate the set of selected record IDs
		this.populate();
	}

	/**
	 * Create a record selection for the record ID provided in the constructor
	 * and the records reached from it.
	 */
	
	public void populate () {
		// Do record selection only if necessary
		if (this.selectedIds != null) return;

		// Initialize the set of selected IDs
		this.selectedIds = new HashSet();

		// Get the given record
		GedcomRecord rootRecord = this.database.lookupRecord (this.rootId);
		if (rootRecord != null) {
			for (Iterator i = new DescendantIterator (rootRecord); i.hasNext(); ) {
				GedcomRecord descendantRecord = (GedcomRecord)i.next();
				this.selectedIds.add (descendantRecord.getXref());
			}
		}
	}

	/**
	 * Returns a true value to indicate that an INDI or FAM ID is in the
	 * selection, or that an INDI is married to a selected person if relatives
	 * were requested.  Returns true for any other ID type.
	 */
	public boolean matches (String id) {
		if (id == null) return false;

		String tag = this.database.getRecordType (id);

		// IDs the database does not know pass the filter; only a null ID is rejected.
		if (tag == null) return true;

		// Check if it's a person
		GedcomTag xrefTag = new GedcomTag (tag);
		if (xrefTag.matches ("INDI")) {
			if (this.selectedIds.contains (id)) {
				return true;
			} else {
				// The person is not in the selection.  Check if
				// one of the person's spouses is.
				if (this.includeRelatives) {
					// With relatives requested, a person is accepted when the husband or wife of
					// any of their spouse families is selected.
					IndividualRecord individualRecord = this.database.getIndividual (id);
					if (individualRecord == null) return false;

					for (Iterator spouseFamilies = individualRecord.getSpouseFamilies(); spouseFamilies.hasNext(); ) {
						FamilyRecord spouseFamily = (FamilyRecord) spouseFamilies.next();
						IndividualRecord spouse = spouseFamily.getHusband();
						if (spouse != null && this.selectedIds.contains (spouse.getXref())) {
							// The spouse is selected
							return true;
						}
						spouse = spouseFamily.getWife();
						if (spouse != null && this.selectedIds.contains (spouse.getXref())) {
							// The spouse is selected
							return true;
						}
					}
				}
				return false;
			}
		} else if (xrefTag.matches ("FAM")) {
			if (this.selectedIds.contains (id)) {
				return true;
			} else {
				return false;
			}
		} else {
			// Accept links to any other record type
			return true;
		}
	}
}
