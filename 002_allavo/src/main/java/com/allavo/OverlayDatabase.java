package com.allavo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * A writable layer over a parent database. putRecord and deleteRecord change only this layer, and
 * lookups fall through to the parent for IDs neither overridden nor deleted. Aliases redirect
 * merged IDs to their targets.
 */
public class OverlayDatabase extends GedcomMapBase implements Recordable {
	// Fields
	GedcomDatabase parent;
	Map overrideRecords = new LinkedHashMap();
	Set deletedIds = new HashSet();
	private Map recordTypes = new HashMap();
	private Map aliases = new HashMap();
	private final int CACHE_SIZE = 100;
	/**
	 * Normalized trees are stored by canonical ID, so every write to an ID must evict it.
	 */
	private Map recordCache = new LruRecordCache(this, CACHE_SIZE, 0.75f, true);

	// Constructors
	public OverlayDatabase(GedcomDatabase parent) {
		this.parent = parent;
	}

	// Stores a record that overrides the parent's record with the same ID
	public synchronized void putRecord(String id, GedcomNode value) {
		// Writes go to the canonical ID, so writing to a merged-away alias updates its target. A
		// null value is ignored.
		id = resolveAlias(id);
		if (value != null) {
			overrideRecords.put(id, value);

			// Clear all traces of this record as a deleted record
			deletedIds.remove(id);
			// Evicting the entry makes the next getRecord normalize the new value.
			recordCache.remove(id);

			// Bookkeeping for performance
			this.recordTypes.put(id, value.getTag().getValue());
		}
	}

	/**
	 * Deletion also hides the parent's record, because getRecord and the iterators check
	 * deletedIds.
	 */
	public synchronized void deleteRecord(String id) {
		id = resolveAlias(id);
		overrideRecords.remove(id);
		deletedIds.add(id);

		// Drop any cached copy of the record
		recordCache.remove(id);

		// Bookkeeping for performance
		recordTypes.remove(id);
	}

	// Returns the canonical ID for an alias, shortening alias chains on the way
	private String resolveAlias(String alias) {
		// Each visited alias after the first is repointed one step further along. For A→B→C→D,
		// resolving A sets A→C and B→D, and returns D. A cycle would loop forever. mergeAlias only
		// points one canonical ID at a different one, so it never forms a cycle.
		String previous = null;
		for (;;) {
			String result = ((String) aliases.get(alias));
			if (result == null) return alias;
			if (previous != null) {
				// Point the previous alias directly at the later target
				this.aliases.put(previous, result);
			}
			previous = alias;
			alias = result;
		}
	}

	// Rebuilds a record tree with aliases resolved and duplicate children removed
	private GedcomNode normalizeRecord(GedcomNode node, int depth) {
		// Builds a new tree with the xref and pointers resolved through aliases. A child equal
		// under sameRecord to an earlier sibling is dropped, and the first is kept. Each line is
		// re-parsed from text, so its level equals depth, and an xref is written only at depth 0.
		if (node == null) return null;

		// Eliminate duplicate leaves from the tree
		List newChildren = new LinkedList();
		for (Iterator childIterator = node.childIterator(); childIterator.hasNext();) {
			// Children are normalized before comparison, so duplicates that differ only by alias
			// are caught.
			GedcomNode child = normalizeRecord((GedcomNode) childIterator.next(), depth + 1);
			boolean existingDuplicate = false;
			for (ListIterator innerIterator = newChildren.listIterator(); innerIterator.hasNext();) {
				GedcomNode newChild = (GedcomNode) innerIterator.next();
				if (sameRecord(child, newChild)) {
					existingDuplicate = true;
					break;
				}
			}
			if (!existingDuplicate) {
				newChildren.add(child);
			}
		}

		// Reconstruct the record tree with eliminated duplicates
		int line = node.getLineNumber();
		long offset = node.getOffset();
		GedcomTag tag = node.getTag();
		String xref = node.getXref();
		if (xref != null) xref = resolveAlias(xref);
		String value = node.getValue();
		String pointer = node.getPointer();
		if (pointer != null) pointer = resolveAlias(pointer);
		StringBuffer lineText = new StringBuffer();
		lineText.append(depth);
		lineText.append(" ");
		if (depth == 0 && xref != null) {
			lineText.append("@");
			lineText.append(xref);
			lineText.append("@");
			lineText.append(" ");
		}
		lineText.append(tag.getValue());
		lineText.append(" ");
		if (pointer != null) {
			lineText.append("@");
			lineText.append(pointer);
			lineText.append("@");
		} else {
			lineText.append(value);
		}
		GedcomLine gedcomLine = null;
		try {
			gedcomLine = GedcomLine.parse(lineText.toString(), line, offset);
		} catch (GedcomLineException ge2) {
			// A re-parse failure surfaces as an unchecked exception.
			throw new RuntimeException(ge2);
		}
		return new GedcomNode(node.getTag(), gedcomLine, newChildren);
	}

	// Public methods
	// Merges the alias record into its target and redirects the alias
	public void mergeAlias(AliasPair pair) {
		// The order matters. The copy is read before deleteRecord hides it, and the alias entry
		// exists before merging, so the merged tree's pointers resolve to the target. The whole
		// cache is cleared because other cached trees may still hold the old ID.
		String target = pair.target;
		String alias = pair.alias;
		// Null pairs, and pairs already resolving to one ID, are ignored.
		if (target == null || alias == null) return;
		target = resolveAlias(target);
		alias = resolveAlias(alias);
		if (target.equals(alias)) return;

		// Create a copy of the alias record to merge
		GedcomNode copy = getRecord(alias);

		// Now delete the alias record to migrate, and create a migration redirect
		deleteRecord(alias);
		this.aliases.put(alias, target);

		// Merge the copied tree with the target
		recordCache.clear();
		mergeRecord(target, copy);
	}

	// Eliminates aliases from a database by merging their content
	public void mergeAliases(List mergedAliases) {
		for (ListIterator i = mergedAliases.listIterator(); i.hasNext();) {
			mergeAlias((AliasPair) i.next());
		}
	}

	// Moves all records and aliases whose IDs start with the old prefix to IDs with the new prefix
	public void replaceIdPrefix(String newPrefix, String oldPrefix) {
		// IDs are collected first and renamed afterwards, because mergeAlias changes the records
		// and alias map being iterated. Example: with old prefix "I" and new prefix "P", "I12"
		// pairs with "P12".
		List renamedIds = new LinkedList();
		for (Iterator i = iterateIds(); i.hasNext();) {
			String id = (String) i.next();
			if (id.startsWith(oldPrefix)) {
				String newId = newPrefix + id.substring(oldPrefix.length());
				renamedIds.add(new AliasPair(newId, id));
			}
		}
		for (Iterator i = aliases.keySet().iterator(); i.hasNext();) {
			String id = (String) i.next();
			if (id.startsWith(oldPrefix)) {
				String newId = newPrefix + id.substring(oldPrefix.length());
				renamedIds.add(new AliasPair(newId, id));
			}
		}
		mergeAliases(renamedIds);
	}

	// Updates a database by merging records with the same ID
	public void mergeRecord(String id, GedcomNode newTree) {
		// New children are appended after the old ones and the result is normalized, so exact
		// duplicates appear once.
		GedcomNode oldTree = getRecord(id);
		if (oldTree == null) {
			putRecord(id, newTree);
		} else {
			// Records with identical IDs, and their children, are merged
			putRecord(id, mergeTrees(oldTree, newTree));
		}
	}

	// Determines if two GEDCOM records are equivalent
	private boolean sameRecord(GedcomNode first, GedcomNode second) {
		// Compare two records by root
		if (!first.getTag().equals(second.getTag())) return false;
		// Pointers are compared after alias resolution. If either root is a value rather than a
		// pointer, the values are compared instead.
		String pointer = first.getPointer();
		String bpointer = second.getPointer();
		if (pointer != null && bpointer != null) {
			// Both records are reference pointers
			pointer = resolveAlias(pointer);
			bpointer = resolveAlias(bpointer);
			if (!pointer.equals(bpointer)) return false;
		} else {
			// At least one of the root nodes is a value
			String value = first.getValue();
			String bvalue = second.getValue();
			if (!value.equals(bvalue)) return false;
		}

		// Compare the children pairwise; their counts must match
		Iterator iterator = first.childIterator();
		Iterator biterator = second.childIterator();
		// Children are compared in order, so equal sets in a different order do not match.
		while (iterator.hasNext() && biterator.hasNext()) {
			GedcomNode child = (GedcomNode) iterator.next();
			GedcomNode bchild = (GedcomNode) biterator.next();
			if (!sameRecord(child, bchild)) return false;
		}
		if (!iterator.hasNext() && !biterator.hasNext()) return true;
		return false;
	}

	// Merges two record trees
	private GedcomNode mergeTrees(GedcomNode oldTree, GedcomNode newTree) {
		if (oldTree == null) return newTree;
		if (newTree == null) return oldTree;
		for (Iterator innerIterator = newTree.childIterator(); innerIterator.hasNext();) {
			GedcomNode child = (GedcomNode) innerIterator.next();
			oldTree.addChild(child);
		}
		return normalizeRecord(oldTree, 0);
	}

	// Overridden methods
	public String getName() {
		return "shadowed from " + parent.getName();
	}

	/**
	 * The parent is processed with its own fresh list; this layer indexes every visible record
	 * into the list given. The monitor's maximum is extended by the record count, so progress
	 * continues from the current maximum.
	 */
	public PropertyList mapRecords(PropertyList propertyList) throws MappingException {
		// Don't do any work if the record index already exists
		if (isLoaded()) return tree;

		// Initialize the overlay index and map/filter the base database
		this.tree = propertyList;

		this.parent.setProgressMonitor(this.progress);
		this.parent.mapRecords(new PropertyList());

		// Use the shadowed database to populate this overlay database
		int progressShift = 0;
		if (this.progress != null) {
			// Count all the records on which to get the scale for progress
			int recordCount = 0;
			for (Iterator i = iterateIds(); i.hasNext();) {
				i.next();
				++recordCount;
			}
			progressShift = this.progress.getMaximum();
			this.progress.setMaximum(progressShift + recordCount);
		}

		int progressOffset = 0;
		// Cancellation is checked before each record. A cancelled run throws after the loop and
		// leaves mapped unset.
		for (Iterator i = iterateIds(); i.hasNext() && (this.progress == null || !this.progress.isCanceled());) {
			GedcomNode gedcomNode = getRecord((String) i.next());
			try {
				// Records that cannot be indexed are skipped silently.
				propertyList.addNode(gedcomNode);
			} catch (GedcomLineException ge) {
				// Records that cannot be indexed are skipped
			}

			if (this.progress != null) {
				// Adjust the progress but keep it below the maximum value
				// (or it will generate an exception)
				int progressNow = progressShift + progressOffset;
				if (progressNow >= this.progress.getMaximum()) progressNow = this.progress.getMaximum() - 1;
				this.progress.setProgress(progressNow);
				++progressOffset;
				// Yields every 10 records so other threads get time during a long load.
				if (progressOffset % 10 == 0) Thread.yield();
			}
		}
		if (this.progress != null && this.progress.isCanceled()) {
			throw new MappingException("GEDCOM mapping canceled by user");
		}

		this.mapped = true;
		return propertyList;
	}

	/**
	 * Entries are stored under canonical IDs, so a lookup by alias misses the cache but still
	 * finds the record through resolveAlias.
	 */
	public synchronized GedcomNode getRecord(String id) {
		// Do a quick lookup in the record cache
		GedcomNode recordCacheValue = ((GedcomNode) recordCache.get(id));
		if (recordCacheValue != null) return recordCacheValue;

		// The empty ID denotes the header
		if (id.equals("")) return createHeader();

		// Get a "fresh" instance of the record ID
		String newId = resolveAlias(id);

		// Look for an overriding record
		if (overrideRecords.containsKey(newId)) {
			GedcomNode overrideNotNormal = (GedcomNode) overrideRecords.get(newId);
			GedcomNode newNode = normalizeRecord(overrideNotNormal, 0);
			recordCache.put(newId, newNode);
			return newNode;
		}

		// Exclude deleted records
		if (deletedIds.contains(newId)) return null;

		// Otherwise, use the parent record
		GedcomNode parentNotNormal = parent.getRecord(newId);
		GedcomNode parentNode = normalizeRecord(parentNotNormal, 0);
		recordCache.put(newId, parentNode);
		return parentNode;
	}

	/**
	 * The ID is used as given, without alias resolution. Overrides answer from recordTypes, and
	 * deleted IDs give null.
	 */
	public String getRecordType(String id) {
		// Special-case overridden option records
		if (overrideRecords.containsKey(id)) {
			return (String) recordTypes.get(id);
		} else {
			if (deletedIds.contains(id)) return null;
			return parent.getRecordType(id);
		}
	}

	// Returns an iterator of the IDs of records with the given type, or of all IDs if the type is null
	public Iterator getRecordIds(String tag) {
		return new FilteredRecordIterator(this, tag);
	}

}
