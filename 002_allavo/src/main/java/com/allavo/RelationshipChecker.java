package com.allavo;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Validates the consistency of the relationships in a GEDCOM.
 */
public class RelationshipChecker {
  /**
   * Gathers relationship facts through the add methods, then reports inconsistencies.
   */
  GedcomDocument gedcom;
  private PrintStream out;
  private OptionsPanel2 progress;

  /** Set of all individual IDs seen. */
  Set individualIds = new HashSet();

  /** Set of all males. */
  private Set males = new HashSet();

  /** Set of all females. */
  private Set females = new HashSet();

  /** Family ID, indexed by husband ID. */
  private Map husbandOf = new HashMap();

  /** Family ID, indexed by wife ID. */
  private Map wifeOf = new HashMap();

  /** Husband IID (individual ID), indexed by family ID. */
  private Map husbandFamilies = new HashMap();

  /** Wife IID (individual ID), indexed by family ID. */
  private Map wifeFamilies = new HashMap();

  /** List of children, indexed by family ID. */
  private Map familyChildren = new HashMap();

  /** List of spouse families, indexed by individual ID. */
  private Map spouseFamilies = new HashMap();

  /** List of child families, indexed by individual ID. */
  private Map childFamilies = new HashMap();


  /**
   * Create a checker for the given document, reporting to the given
   * progress listener.
   */
  public RelationshipChecker(GedcomDocument gedcom,
                             OptionsPanel2 progress) {
    this.gedcom = gedcom;
    this.progress = progress;
    this.out = gedcom.getLogStream();
  }

  /**
   * Procedures to populate the relationship database.
   */
  public void addChildFamily(IndividualRecord indi, FamilyRecord fam) {
    individualIds.add(indi.getXref());
    addEntry(indi.getXref(), fam.getXref(), childFamilies);
  }
  public void addSpouseFamily(IndividualRecord indi, FamilyRecord fam) {
    individualIds.add(indi.getXref());
    addEntry(indi.getXref(), fam.getXref(), spouseFamilies);
  }
  public void addHusband(FamilyRecord fam, IndividualRecord indi) {
    individualIds.add(indi.getXref());
    // Each husband keeps only the last family added; husbandFamilies keeps the last husband per
    // family.
    husbandOf.put(indi.getXref(), fam.getXref());
    husbandFamilies.put(fam.getXref(), indi.getXref());
  }
  public void addWife(FamilyRecord fam, IndividualRecord indi) {
    individualIds.add(indi.getXref());
    wifeOf.put(indi.getXref(), fam.getXref());
    wifeFamilies.put(fam.getXref(), indi.getXref());
  }
  public void addChild(FamilyRecord fam, IndividualRecord indi) {
    individualIds.add(indi.getXref());
    addEntry(fam.getXref(), indi.getXref(), familyChildren);
  }
  public void addMale(IndividualRecord indi) {
    individualIds.add(indi.getXref());
    males.add(indi.getXref());
  }
  public void addFemale(IndividualRecord indi) {
    individualIds.add(indi.getXref());
    females.add(indi.getXref());
  }

  /**
   * Count male/female errors only.
   */
  public int countIndividualErrors() {
    // Each individual yields at most one error: the first matching check, in the order below.
    int errors = 0;
    for (Iterator i1 = individualIds.iterator(); i1.hasNext(); ) {
      String iid = (String) i1.next();
      boolean isMale = males.contains(iid);
      boolean isFemale = females.contains(iid);
      boolean hasFamAsHusb = husbandOf.containsKey(iid);
      boolean hasFamAsWife = wifeOf.containsKey(iid);
      String xFam;
      // -------------------------------------------
      if (isMale && isFemale) {
        // --------- iid is both male and female
        out.println("Individual "+iid+" is both male and female.");
        errors++;
        // --------- iid is male but is wife in xFam
      } else if (isMale && hasFamAsWife) {
        xFam = (String) wifeOf.get(iid);
        out.println("Individual "+iid+" is specified to be male,"
          + " but is wife in family "+xFam+".");
        errors++;
        // --------- iid is female but is husband in xFam
      } else if (isFemale && hasFamAsHusb) {
        xFam = (String) husbandOf.get(iid);
        out.println("Individual "+iid+" is specified to be female,"
          + " but is husband in family "+xFam+".");
        errors++;
        // --------- iid is both husband and wife
      } else if (hasFamAsHusb && hasFamAsWife) {
        xFam = (String) husbandOf.get(iid);
        String xFam2 = (String) wifeOf.get(iid);
        out.println("Individual "+iid+" is husband in family "+xFam
            +" and wife in family "+xFam2+".");
        errors++;
      }
    }
    return errors;
  }

  private void addEntry(String from, String to, Map map) {
    List toList = (List) map.get(from);
    if (toList == null) {
      toList = new LinkedList();
      map.put(from, toList);
    }
    toList.add(to);
  }

  /**
   * Count husband/wife/parent errors.
   */
  public int countFamilyErrors() {
    // Checks both directions: spouse and child links named from families and from individuals.
    int errors = 0;

    // husbands naming their family with FAMS
    for (Iterator i1 = husbandFamilies.keySet().iterator(); i1.hasNext(); ) {
      String fid = (String) i1.next();
      String hid = (String) husbandFamilies.get(fid);
      List famsA = (List) spouseFamilies.get(hid);
      // A missing list means the individual named no FAMS family at all.
      if (famsA == null || !famsA.contains(fid)) {
        out.println("Individual "+hid+" is husband in family "+fid
            + " but does not name that family with FAMS.");
        errors++;
      }
    }

    // wives naming their family with FAMS
    for (Iterator i2 = wifeFamilies.keySet().iterator(); i2.hasNext(); ) {
      String fid = (String) i2.next();
      String wid = (String) wifeFamilies.get(fid);
      List famsA = (List) spouseFamilies.get(wid);
      if (famsA == null || !famsA.contains(fid)) {
        out.println("Individual "+wid+" is wife in family "+fid
            + " but does not name that family with FAMS.");
        errors++;
      }
    }

    // children naming their family with FAMC
    for (Iterator i = familyChildren.keySet().iterator(); i.hasNext(); ) {
      String fid = (String) i.next();
      List children = (List) familyChildren.get(fid);
      for (Iterator i2 = children.listIterator(); i2.hasNext(); ) {
        String cid = (String) i2.next();
        List famcA = (List) childFamilies.get(cid);
        if (famcA == null || !famcA.contains(fid)) {
          out.println("Individual "+cid+" is child in family "+fid
            + " but does not name that family with FAMC.");
          errors++;
        }
      }
    }

    // FAMS families having the individual as husband or wife
    for (Iterator i = spouseFamilies.keySet().iterator(); i.hasNext(); ) {
      String iid = (String) i.next();
      for (Iterator i2 = ((List) spouseFamilies.get(iid)).iterator(); i2.hasNext(); ) {
        String fid = (String) i2.next();
        String hid = (String) husbandFamilies.get(fid);
        String wid = (String) wifeFamilies.get(fid);
        // The individual must be either husband or wife of each FAMS family.
        if ((hid == null || !hid.equals(iid))
        &&  (wid == null || !wid.equals(iid))) {
          out.println("Family "+fid+" is named with FAMS by individual "+iid
              + " but does not have that individual "
              + " as husband or wife.");
          errors++;
        }
      }
    }

    // FAMC families having the individual as a child
    for (Iterator i = childFamilies.keySet().iterator(); i.hasNext(); ) {
      String iid = (String) i.next();

      for (Iterator i2 = ((List) childFamilies.get(iid)).iterator(); i2.hasNext(); ) {
        String fid = (String) i2.next();
        List children = (List) familyChildren.get(fid);
        if (children == null || !children.contains(iid)) {
          out.println("Family "+fid+" is named with FAMC by individual "+iid
              + " but does not have that individual as a child.");
          errors++;
        }
      }
    }

    return errors;
  }

  /**
   * Return an ancestor iterator for the given ID.
   */
  Iterator ancestorIterator(String iid) { return new ParentIdIterator(this, iid); }

  /**
   * Return a descendant iterator for the given ID.
   */
  Iterator descendantIterator(String iid) { return new ChildIdIterator(this, iid); }

  /**
   * Count the number of cycles of ancestors starting and ending
   * with the same individual, and print them to the output stream.
   */
  public int countAncestorCycles() throws LoadException {
    return reportCycles(buildClosure(new TreeIterable(this)), "ancestors");
  }

  /**
   * Count the number of cycles of descendants starting and ending
   * with the same individual, and print them to the output stream.
   */
  public int countDescendantCycles() throws LoadException {
    return reportCycles(buildClosure(new ListIterable(this)), "descendants");
  }

  /**
   * Add a pair to a map indexed by its "from" and then its "to" name.
   */
  private void addPair(Map m, NameEntry pair) {
    Map toMap = (Map) m.get(pair.from);
    if (toMap == null) {
      toMap = new HashMap();
      m.put(pair.from, toMap);
    }
    toMap.put(pair.to, pair);
  }

  /**
   * Create the transitive closure of a set of name pairs.  A derived pair
   * keeps the "via" name of the pair it was extended from.
   */
  private Map buildClosure(IteratorSource pairs) throws LoadException {
    // Initialize the reference list with "pairs".
    Map m = new HashMap();
    // Worklist of pairs whose extensions have not been tried yet.
    List todo = new LinkedList();
    Iterator i = pairs.iterator();
    while (i.hasNext()) {
      NameEntry pair = (NameEntry) i.next();
      addPair(m, pair);
      todo.add(pair);
    }

    // Each new (from, to) pair is added once, so the loop ends. Example: A to B via x, plus B to
    // C, gives A to C via x.
    while (todo.size() > 0) {
      if (progress != null) progress.checkAcknowledged();
      NameEntry p = (NameEntry) todo.remove(0);
      String from = p.from;
      String mid = p.to;
      String via = p.via;
      // If midToMap does not exist, no pair starts at mid.
      Map midToMap = (Map) m.get(mid);
      if (midToMap != null) {
        Iterator j = midToMap.values().iterator();
        while (j.hasNext()) {
          NameEntry q = (NameEntry) j.next();
          // q.from is mid
          String to = q.to;
          Map fromToMap = (Map) m.get(from);
          // Pairs already known are skipped; this is what stops cycles from looping forever.
          if (fromToMap == null || fromToMap.get(to) == null) {
            NameEntry pair = new NameEntry(from, to, via);
            addPair(m, pair); todo.add(pair);
          } // else we already knew this relation -- ignore it.
        }
      }
    }

    return m;
  }

  private int reportCycles(Map closure, String relation) {
    int cycles = 0;
    Set cycleIds = new HashSet();
    // For each node, report the cycles that lead back to it.
    Iterator i = closure.keySet().iterator();
    while (i.hasNext()) {
      String node = (String) i.next();
      // Nodes already printed in a cycle are skipped, so each cycle is counted once.
      if (cycleIds.contains(node)) {
        continue;
      }
      Map nodeTo = (Map) closure.get(node);
      if (nodeTo == null) {
        continue;
      }
      Iterator j = nodeTo.values().iterator();
      while (j.hasNext()) {
        NameEntry pair = (NameEntry) j.next();
          // A pair leading from node back to node closes a cycle.
          if (pair.to.equals(node)) {
            cycles++;
            out.print("Cycle of "+relation+" detected: ");
            String current = node;
            while (true) {
              cycleIds.add(current);
              out.print(current);
              Map currentTo = (Map) closure.get(current);
              // Find the edge that leads back to "node".
              NameEntry p = null;
              for (Iterator i3 = currentTo.values().iterator(); i3.hasNext(); )
                if ((p = (NameEntry) i3.next()).to.equals(node)) break;
              // Follows the via links until the path returns to the start node.
              current = p.via;
              out.print(" -> ");
              if (current.equals(node)) break;
            }
            out.println(node);
          }
      }
    }
    return cycles;
  }
}
