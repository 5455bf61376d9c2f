package com.allavo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class NameIndex
{
	public final GedcomDocument	gedcom;
	public final TreeContext				surnameIndex;
	public final TreeContext				personIndex;
	
	/**
	 * TreeMaps keyed by Individual, so keys must be mutually comparable. Keys that compare equal
	 * share one entry.
	 */
	public final Map surnameStarts = new TreeMap();
	public final Map surnameLeaves = new TreeMap();

	protected OptionStore options = Configuration.getInstance();
	
	/**
	 * The defaults are registered once, when the class loads, before any constructor reads them. A
	 * depth of 0 lets the widths decide the depth.
	 */
	static
	{
		OptionStore options = Configuration.getInstance();
		options.setDefault("PERSONS_NODE_WIDTH", "Maximum number of entries in each internal node of the persons index tree.", new Integer(20));
		options.setDefault("PERSONS_LEAF_WIDTH", "Maximum number of entries in each leaf node of the persons index tree.", new Integer(20));
		options.setDefault("PERSONS_DEPTH", "Maximum depth of the persons index tree.", new Integer(0));

		options.setDefault("SURNAMES_NODE_WIDTH", "Maximum number of entries in each internal node of the surnames index tree.", new Integer(20));
		options.setDefault("SURNAMES_LEAF_WIDTH", "Maximum number of entries in each leaf node of the surnames index tree.", new Integer(20));
		options.setDefault("SURNAMES_DEPTH", "Maximum depth of the surnames index tree.", new Integer(0));
	}
	
	public NameIndex(GedcomDocument gedcom, Locale locale)
	{
		super();
		
		this.gedcom = gedcom;
		
		// Make a short-lived list of CollatingKey objects and sort them
		// using the given locale.
		List list = new ArrayList();
		for (Iterator surnames = gedcom.iterateSurnames(); surnames.hasNext();)
		{	
			Individual surname = (Individual) surnames.next();
			list.add(new CollatingKey(surname));
		}

		// Sorting must come before tree building, because the tree splits consecutive sublists.
		// The page walks below rely on that order.
		Collections.sort(list, CollatingKey.getComparator(locale));
		
		// Use the sorted list to build a surname index.
		// The maximum tree depth and the maximum child width are configurable.
		
		int nodeWidth = ((Integer) options.getOption("SURNAMES_NODE_WIDTH")).intValue();
		int leafWidth = ((Integer) options.getOption("SURNAMES_LEAF_WIDTH")).intValue();
		int maxDepth = ((Integer) options.getOption("SURNAMES_DEPTH")).intValue();			

		surnameIndex = TreeContext.create(list, "surnames", maxDepth, nodeWidth, leafWidth);
		surnameIndex.setData(this);
		
		// Make a short-lived list of ComparableKey objects and sort them
		// using the given locale.
		
		list = new ArrayList();
		for (Iterator records = gedcom.iteratePersonKeys(); records.hasNext();)
		{	
			KeyCollator record = (KeyCollator) records.next();
			list.add(new ComparableKey(record));
		}
		
		Collections.sort(list, ComparableKey.comparatorFor(locale));

		// Use the sorted list to build a person index.
		// The maximum tree depth and the maximum child width are configurable.
		
		nodeWidth = ((Integer) options.getOption("PERSONS_NODE_WIDTH")).intValue();
		leafWidth = ((Integer) options.getOption("PERSONS_LEAF_WIDTH")).intValue();
		maxDepth = ((Integer) options.getOption("PERSONS_DEPTH")).intValue();			
		
		personIndex = TreeContext.create(list, "persons", maxDepth, nodeWidth, leafWidth);
		personIndex.setData(this);
		
		// Both calls walk the finished trees, so they must run after both indexes are built.
		indexSurnameStarts();
		indexSurnames();
	}
	
	/**
	 * For any given surname, find the first leaf page of the person index
	 * on which that surname appears.
	 */
	private void indexSurnameStarts()
	{
		Individual prev = null;

		for (Iterator pages = personIndex.iterator(); pages.hasNext();)
		{	
			TreeNode node = (TreeNode) pages.next();
			
			// Nodes deeper than 1 are skipped. The variable prev carries across pages, so order is
			// checked over the whole sorted sequence.
			if (node.getDepth() > 1)
				continue;
			
			for (Iterator records = node.getObjects().listIterator(); records.hasNext();)
			{
				ComparableKey record = (ComparableKey) records.next();

				Individual current = record.key.getNameType();

				// An entry is added only when the name sorts after the previous one. A surname
				// that spans pages therefore maps to the first page it appears on.
				if (prev == null || prev.compareName(current) < 0)
					surnameStarts.put(current, node);

				prev = current;
			}
		}
	}
	
	/**
	 * Map each surname to the leaf page of the surname index that lists it.
	 */
	private void indexSurnames()
	{
		for (Iterator pages = surnameIndex.iterator(); pages.hasNext();)
		{	
			TreeNode node = (TreeNode) pages.next();
			
			if (node.getDepth() > 1)
				continue;

			for (Iterator it = node.getObjects().listIterator(); it.hasNext();)
			{
				CollatingKey key = (CollatingKey) it.next();

				Individual surname = key.surname;
				// Later pages overwrite earlier ones, so a surname that appears on several pages
				// maps to the last of them.
				surnameLeaves.put(surname, node);
			}
		}
	}
}
