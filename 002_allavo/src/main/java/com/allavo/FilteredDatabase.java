/*
 * Presents a view of an underlying GEDCOM database in which only IDs accepted by a string filter
 * expose their full record. mapRecords first maps the whole source database, then copies the
 * record of each ID from a FilteredStringIterator over the source IDs into the given tree,
 * reporting progress and honoring cancellation. getRecord may only be called after mapping has
 * finished. For an ID the filter rejects, it builds a stub node holding just the ID and the record
 * tag.
 */
package com.allavo;

import java.util.Iterator;

public class FilteredDatabase extends GedcomMapBase {
    private GedcomDatabase database;
    StringFilter filter;

    public FilteredDatabase(GedcomDatabase database, StringFilter filter) {
        this.database = database;
        this.filter = filter;
    }

    public String getName() {
        return "filtered from " + database.getName();
    }

    public PropertyList mapRecords(PropertyList root) throws MappingException {
        // If isLoaded reports true, the earlier tree is returned and the new root is ignored.
        if (isLoaded())
            return tree;

        this.tree = root;
        PropertyList parent = new PropertyList();
        database.setProgressMonitor(progress);
        // The source is mapped into its own separate list, sharing this view's progress monitor.
        // Only the records copied in the loop below go into root.
        database.mapRecords(parent);

        int count = 0;
        int progressStart = 0;

        // Use the progress bar to show progress through the database.
        if (progress != null) {
            // This counting pass walks the iterator once just to size the progress bar. It extends
            // the existing maximum by the ID count, so a maximum of 100 with 40 IDs becomes 140.
            Iterator it = iterateSourceIds();
            while (it.hasNext()) {
                it.next();
                count++;
            }

            progressStart = progress.getMaximum();
            progress.setMaximum(progressStart + count);
        }

        count = 0;

        Iterator it = iterateSourceIds();
        while (it.hasNext() && (progress == null || !progress.isCanceled())) {
            String id = (String) it.next();
            GedcomNode record = database.getRecord(id);

            try {
                tree.addNode(record);
            } catch (GedcomLineException ex) {
                // skip faulty records
            }

            if (progress != null) {
                int progressCount = progressStart + count;
                // Clamped so progress stays below the maximum while copying. For example, start
                // 100, maximum 140 and count 45 give 145, which becomes 139.
                if (progressCount >= progress.getMaximum())
                    progressCount = progress.getMaximum() - 1;
                progress.setProgress(progressCount);

                // Throttle the number of update calls.
                count++;
                if (count % 10 == 0)
                    Thread.yield();
            }
        }

        if (progress != null && progress.isCanceled())
            throw new MappingException("GEDCOM mapping canceled by user");

        mapped = true;
        return this.tree;
    }

    public GedcomNode getRecord(String id) {
        if (!mapped)
            throw new IllegalStateException("GEDCOM is not yet mapped");
        // The empty ID bypasses the filter and goes straight to the source.
        if (id.equals(""))
            return database.getRecord(id);
        if (filter.matches(id))
            return database.getRecord(id);
        else {
            String tag = database.getRecordType(id);
            if (tag != null)
                return GedcomNode.parseNode("0@" + id + "@ " + tag,
                        database.getKeys(), 0);
            else
                return null;
        }
    }

    private Iterator iterateSource(String tag) {
        return new FilteredStringIterator(this, database.iterateIds());
    }

    private Iterator iterateSourceIds() {
        return iterateSource(null);
    }
}
