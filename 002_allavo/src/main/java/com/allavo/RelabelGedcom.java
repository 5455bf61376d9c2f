/*
 * Presents another GEDCOM database under new sequential IDs. mapRecords maps the source, labels
 * each ID with a type letter and a running number, keeping maps both ways, then adds each source
 * record to the given tree with its cross-references rewritten. getRecord turns a new ID back into
 * the old one, fetches the source record and rewrites it the same way, and throws until mapping
 * has finished.
 */
package com.allavo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RelabelGedcom extends GedcomMapBase {
  private GedcomDatabase source;
  private Map newToOld = new LinkedHashMap(); // new, old
  private Map oldToNew = new HashMap(); // old, new

  public RelabelGedcom(GedcomDatabase source) {
    this.source = source;
  }

  @Override
  public String getName() {
    return "relabeling of "+source.getName();
  }

  public PropertyList mapRecords(PropertyList tree) throws MappingException {
    if (isLoaded()) return this.tree;
    source.setProgressMonitor(progress);
    source.mapRecords(new PropertyList());

    // Select new labels to guarantee uniqueness.
    int n=1;
    // n grows only for non-empty IDs and is shared by all types, so labels stay unique: INDI, FAM,
    // INDI become I1, F2, I3; the empty ID maps to itself.
    for (Iterator i = source.iterateIds(); i.hasNext(); ) {
      String xref = (String) i.next();
      String newXref = "";
      if (!xref.equals("")) newXref = newLabel(xref, n++);
      newToOld.put(newXref, xref);
      oldToNew.put(xref, newXref);
    }

    int progressMin = 0;
    if (progress != null) {
      // A separate counting pass lets the progress maximum grow by one step per record before
      // copying starts.
      int recordCount = 0;
      for (Iterator i2 = source.iterateIds(); i2.hasNext(); ) {
        i2.next();
        recordCount++;
      }
      progressMin = progress.getMaximum();
      progress.setMaximum(progressMin+recordCount);
    }
    int count = 0;
    for (Iterator i = source.iterateIds();
         i.hasNext() && (progress == null || !progress.isCanceled()); ) {
      String xref = (String) i.next();
      GedcomNode node = source.getRecord(xref);
      try {
        tree.addNode(node.remapXrefs(oldToNew));
      } catch (GedcomLineException e) {
        out.println(e.getMessage()+" while mapping relabeled GEDCOM "+getName());
      }
      if (progress != null) {
        int status = progressMin + count;
        // Capping at maximum minus one keeps the bar short of full until the loop ends.
        if (status >= progress.getMaximum())
          status = progress.getMaximum() - 1;
        progress.setProgress(status);
        count++;
        if (count%10 == 0) Thread.yield();
      }
    }
    if (progress != null && progress.isCanceled())
      throw new MappingException("GEDCOM mapping canceled by user");

    mapped = true;
    this.tree = tree;
    return tree;
  }

  private String newLabel(String xref, int number) {
    String type = source.getRecordType(xref);
    if (type.equals("INDI")) return "I"+number;
    else if (type.equals("FAM")) return "F"+number;
    else if (type.equals("NOTE")) return "N"+number;
    else if (type.equals("SOUR")) return "S"+number;
    else return "R"+number;
  }

  @Override
  public GedcomNode getRecord(String xref) {
    if (!mapped) throw new IllegalStateException("GEDCOM is not yet mapped");
    if (xref.equals("")) return source.getRecord(xref).remapXrefs(oldToNew);

    // Find the node in the source GEDCOM.
    String oldXref = (String) newToOld.get(xref);
    // IDs this relabeling never issued have no entry and return null.
    if (oldXref == null) return null;
    GedcomNode node = source.getRecord(oldXref);
    if (node == null) return null;

    return node.remapXrefs(oldToNew);
  }
}
