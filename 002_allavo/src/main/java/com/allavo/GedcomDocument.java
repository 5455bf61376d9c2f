package com.allavo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 Class <code>GedcomDocument</code> is a mapped representation of a
 GEDCOM file.
 */
public
class GedcomDocument extends GedcomMapBase
{
    private GedcomDatabase source;

    // The root level record tree, if any.
    private GedcomStatistics tree;

    // Records reported missing or invalid, so we don't keep reporting the
    // same problem, or an avalanche of them.
    private HashSet reportedIds = new HashSet();

    public GedcomDocument(GedcomDatabase source)
    {
	this.source = source;
    }

    public boolean hasReported(String id)
    {
	return reportedIds.contains(id);
    }

    public void addReported(String id)
    {
	reportedIds.add(id);
    }

    // Map the record tree.
    // If the map already exists, return it; otherwise,
    // create and remember a new map.
    public PropertyList mapRecords(PropertyList root)
       throws MappingException
    {
	// Once mapped, later calls return the cached tree without touching the source, so a new root
	// passed in is ignored until reset() clears the flag.
	if (mapped)
	    return tree;

	// Keys must reach the source before attaching, so the attached tree is built against this
	// document's key table.
	source.setKeys(parseContext);
	// The source does the reading, so it is the one that must move the monitor and see Cancel.
	source.setProgressMonitor(progress);
	PropertyList node = source.mapRecords(root);
	// A null result also lands here, so both a missing tree and a tree of the wrong kind are
	// discarded and rebuilt.
	if (!(node instanceof GedcomStatistics))
	{
	    // Bad map -- toss it.
	    reset();
	    source.reset();

	    // The rebuild is refused while either side is locked, since the old map could not really
	    // be removed.
	    if (isLoaded() || source.isLoaded())
		throw new MappingException(
		    "Unable to remove existing GEDCOM map");

	    // Create (and attach) a fresh record tree.
	    node = source.mapRecords(new GedcomStatistics());
	}

	this.tree = (GedcomStatistics)node;
	// mapped stays false if attaching still gives no tree, so every accessor guarded by mapped
	// keeps throwing.
	if (tree != null)
	{
	    mapped = true;
	    super.tree = tree;
	}

	return tree;
    }

    @Override
    public void reset()
       throws MappingException
    {
	// The base state is cleared first, then the tree reference, then the source, so no accessor
	// can see a half-reset map.
	super.reset();
	tree = null;
	source.reset();
    }

    public GedcomDatabase getSourceFile()
    {
	return source;
    }

    // Return an iterator to iterate through the surnames
    // in the GEDCOM file.
    public Iterator iterateSurnames()
    {
	if (!mapped)
	    throw new IllegalStateException("GEDCOM is not yet mapped");
	return tree.surnameIterator();
    }

    // Return an iterator to iterate through the name keys of the persons
    // in the GEDCOM file.
    public Iterator iteratePersonKeys()
    {
	if (!mapped)
	    throw new IllegalStateException("GEDCOM is not yet mapped");
	return tree.personIterator();
    }

    /**
     Get the GEDCOM header record from the file.

     @return The GEDCOM header, or null if there is none.
     */
    public HeaderRecord getHeader()
    {
	if (!mapped)
	    throw new IllegalStateException("GEDCOM is not yet mapped");
	String id = tree.getTitle();
	if (id == null)
	    return null;

	// The header ID found by the tree may still name a record of another kind; that case is
	// reported once and treated as no header.
	GedcomRecord rec = lookupRecord(id);
	if (rec == null)
	    return null;
	if (rec instanceof HeaderRecord)
	    return (HeaderRecord)rec;

	// Each bad ID is printed only once per document, however many times it is looked up.
	if (!hasReported(id))
	{
	    addReported(id);
	    out.println("ID " + id + " ought to refer to a HeaderRecord, "
			+ " but does not.");
	}
	return null;
    }

    /**
     Get a specific Individual record from the file.<br>&nbsp;<br>

     @param id The ID of the record to retrieve
     @return The Individual record, or null if either no such
		record exists or the ID refers to another kind of record
     */
    public IndividualRecord getIndividual(String id)
    {
	// Throws IllegalStateException through lookupRecord when not yet mapped; a null ID simply
	// returns null.
	GedcomRecord rec = lookupRecord(id);
	if (rec == null)
	    return null;
	if (rec instanceof IndividualRecord)
	    return (IndividualRecord)rec;

	if (!hasReported(id))
	{
	    addReported(id);
	    out.println("ID " + id + " ought to refer to an IndividualRecord, "
			+ " but does not.");
	}
	return null;
    }

    /**
     Get a specific Family record from the file.<br>&nbsp;<br>
     @param id The ID of the record to retrieve
     @return The Family record, or null if either no such
		record exists or the ID refers to another kind of record
     */
    public FamilyRecord getFamily(String id)
    {
	GedcomRecord rec = lookupRecord(id);
	if (rec == null)
	    return null;
	if (rec instanceof FamilyRecord)
	    return (FamilyRecord)rec;

	if (!hasReported(id))
	{
	    addReported(id);
	    out.println("ID " + id + " ought to refer to a FamilyRecord, "
			+ " but does not.");
	}
	return null;
    }

    /**
     Get a specific Source record from the file.<br>&nbsp;<br>
     @param id The ID of the record to retrieve
     @return The Source record, or null if either no such
		record exists or the ID refers to another kind of record
     */
    public SourceRecord getSourceRecord(String id)
    {
	GedcomRecord rec = lookupRecord(id);
	if (rec == null)
	    return null;
	if (rec instanceof SourceRecord)
	    return (SourceRecord)rec;

	if (!hasReported(id))
	{
	    addReported(id);
	    out.println("ID " + id + " ought to refer to a SourceRecord, "
			+ " but does not.");
	}
	return null;
    }

    /**
     Get a specific Note record from the file.<br>&nbsp;<br>
     @param id The ID of the record to retrieve
     @return The Note record, or null if either no such
		record exists or the ID refers to another kind of record
     */
    public NoteRecord getNote(String id)
    {
	GedcomRecord rec = lookupRecord(id);
	if (rec == null)
	    return null;
	if (rec instanceof NoteRecord)
	    return (NoteRecord)rec;

	if (!hasReported(id))
	{
	    addReported(id);
	    out.println("ID " + id + " ought to refer to a NoteRecord, "
			+ " but does not.");
	}
	return null;
    }

    /**
     Get a specific Submitter record from the file.<br>&nbsp;<br>
     @param id The ID of the record to retrieve
     @return The Submitter record, or null if either no such
		record exists or the ID refers to another kind of record
     */
    public SubmitterRecord getSubmitter(String id)
    {
	GedcomRecord rec = lookupRecord(id);
	if (rec == null)
	    return null;
	if (rec instanceof SubmitterRecord)
	    return (SubmitterRecord)rec;

	if (!hasReported(id))
	{
	    addReported(id);
	    out.println("ID " + id + " ought to refer to a SubmitterRecord, "
			+ " but does not.");
	}
	return null;
    }

    /**
     Get a specific Submission record from the file.<br>&nbsp;<br>
     @param id The ID of the record to retrieve
     @return The Submission record, or null if either no such
		record exists or the ID refers to another kind of record
     */
    public SubmissionRecord getSubmission(String id)
    {
	GedcomRecord rec = lookupRecord(id);
	if (rec == null)
	    return null;
	if (rec instanceof SubmissionRecord)
	    return (SubmissionRecord)rec;

	if (!hasReported(id))
	{
	    addReported(id);
	    out.println("ID " + id + " ought to refer to a SubmissionRecord, "
			+ " but does not.");
	}
	return null;
    }

    /**
     Get a specific Repository record from the file.<br>&nbsp;<br>
     @param id The ID of the record to retrieve
     @return The Repository record, or null if either no such
		record exists or the ID refers to another kind of record
     */
    public RepositoryRecord getRepository(String id)
    {
	GedcomRecord rec = lookupRecord(id);
	if (rec == null)
	    return null;
	if (rec instanceof RepositoryRecord)
	    return (RepositoryRecord)rec;

	if (!hasReported(id))
	{
	    addReported(id);
	    out.println("ID " + id + " ought to refer to a RepositoryRecord, "
			+ " but does not.");
	}
	return null;
    }

    /**
     Get a specific Multimedia record from the file.<br>&nbsp;<br>
     @param id The ID of the record to retrieve
     @return The Multimedia record, or null if either no such
		record exists or the ID refers to another kind of record
     */
    public MultimediaRecord getMultimedia(String id)
    {
	GedcomRecord rec = lookupRecord(id);
	if (rec == null)
	    return null;
	if (rec instanceof MultimediaRecord)
	    return (MultimediaRecord)rec;

	if (!hasReported(id))
	{
	    addReported(id);
	    out.println("ID " + id + " ought to refer to a MultimediaRecord, "
			+ " but does not.");
	}
	return null;
    }

    @Override
    public GedcomNode getRecord(String key)
    {
	return source.getRecord(key);
    }

    /**
     Look up a GEDCOM record by ID.<br>&nbsp;<br>

     @param id The ID of the record to retrieve,
		or an empty String to retrieve the root ("HEAD") record
     @return The requested record, or null if no such record exists
     */
    public GedcomRecord lookupRecord(String id)
    {
	if (!mapped)
	    throw new IllegalStateException("GEDCOM is not yet mapped");

	if (id == null)
	    return null;

	// A fresh record wrapper is created on every call, so callers must not rely on identity
	// between two lookups of one ID.
	GedcomNode rec = source.getRecord(id);
	if (rec != null)
	    return GedcomRecord.create(this, rec);
	return null;
    }

    public int countBySurname(Individual surname)
    {
	if (!mapped)
	    throw new IllegalStateException("GEDCOM is not yet mapped");

	return tree.countBySurname(surname);
    }

    /**
     Get the number of individuals in the GEDCOM file.
     */
    public int getIndividualCount()
    {
	if (!mapped)
	    throw new IllegalStateException("GEDCOM is not yet mapped");

	return tree.getIndividualCount();
    }

    /**
     Get the number of families in the GEDCOM file.
     */
    public int getFamilyCount()
    {
	if (!mapped)
	    throw new IllegalStateException("GEDCOM is not yet mapped");

	return tree.getFamilyCount();
    }

    /**
     Get the number of surnames in the GEDCOM file.
     */
    public int getSurnameCount()
    {
	if (!mapped)
	    throw new IllegalStateException("GEDCOM is not yet mapped");

	return tree.getSurnameCount();
    }

    /**
     Save a GEDCOM document to a file.  The file is opened,
     written, and closed.

     @param file The file to create.
     @throws IOException if an error occurs during writing
     */
    public void saveToFile(File file)
	    throws IOException
    {
	OutputStream out = new FileOutputStream(file);
	try
	{
	    save(out);
	}
	finally
	{
	    out.close();
	}
    }

    /**
     Serialize a GEDCOM document to an <code>OutputStream</code>.
     For most user interface purposes,
     saving to a file via {@link #saveToFile(File) saveToFile}
     is probably more appropriate.

     @param out The stream to write.
     @throws IOException if an error occurs during writing
     */
    @Override
    public void save(OutputStream out)
	    throws IOException
    {
	PrintWriter o;
	// Output is always UTF-8, which is why writeHeader forces CHAR to UTF-8 and drops any original
	// CHAR line.
	o = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));

	// The empty key is taken to fetch the HEAD line, as the lookupRecord documentation states.
	writeHeader(o, getRecord(""));

	// First output the main record tree.  While we're at it, make a note
	// of cross-references.
	HashMap refs = new HashMap();
	// Records are written in root order while links to records absent from the tree are gathered
	// for stub records.
	for (Iterator it = iterateIds(); it.hasNext(); )
	{
	    String key = (String)it.next();
	    GedcomNode rec = getRecord(key);
	    o.print(rec);
	    collectLinks(rec, refs);
	}

	// We now have a cross-reference table.  Output it.
	writeCrossReferences(o, refs);

	// Last but not least, finish it off with a TRLR (trailer) record.
	o.println("0 TRLR");

	o.flush();
	// PrintWriter swallows I/O errors, so they only surface here after the flush.
	if (o.checkError())
	    throw new IOException("Error saving GEDCOM file");
    }

    private void writeCrossReferences(PrintWriter o, Map refs)
    {
	for (Iterator it = refs.keySet().iterator(); it.hasNext(); )
	{
	    String id = (String)it.next();
	    Set set = (Set)refs.get(id);
	    // Stub record types are taken from the first link, so all links to one missing ID are
	    // assumed to share a record type.
	    if (set.isEmpty())
		continue;
	    MissingLink link = (MissingLink)set.iterator().next();
	    // For example, a missing family F1 referenced by child I5 gives "0 @F1@ FAM" then "1 CHIL
	    // @I5@".
	    o.println("0 @" + id + "@" + " " + link.recordType);
	    for (Iterator i2 = set.iterator(); i2.hasNext(); )
	    {
		link = (MissingLink)i2.next();
		o.println("1 " + link.tag + " @"
			       + link.id + "@");
	    }
	}
    }

    /**
     * Collect direct lineage links (INDI-to-FAM, FAM-to-INDI)
     * whose target is not in the record tree, so that stub
     * records pointing back can be written for them.
     */
    private void collectLinks(GedcomNode rec, Map table)
    {
	GedcomTag tag = rec.getTag();
	if (tag.matches("INDI"))
	{
	    String targetType = "FAM";

	    collectLink(rec, "FAMC", targetType, "CHIL", table);

	    // The spouse role follows the individual's sex: male gives HUSB, female WIFE, unknown or
	    // absent _SPOUSE.
	    SexValue sex = getIndividual(rec.getXref()).getSex();
	    if (sex != null && sex.isMale())
		collectLink(rec, "FAMS", targetType, "HUSB", table);
	    else if (sex != null && sex.isFemale())
		collectLink(rec, "FAMS", targetType, "WIFE", table);
	    else
		collectLink(rec, "FAMS", targetType, "_SPOUSE", table);
	}
	else if (tag.matches("FAM"))
	{
	    String targetType = "INDI";
	    collectLink(rec, "HUSB", targetType, "FAMS", table);
	    collectLink(rec, "WIFE", targetType, "FAMS", table);
	    collectLink(rec, "CHIL", targetType, "FAMC", table);
	}
    }

    private void collectLink(GedcomNode rec, String linkTag, String recType,
		      String backTag, Map table)
    {
	for (Iterator it = rec.iteratorByTag(linkTag); it.hasNext();)
	{
	    String id = ((GedcomNode)it.next()).getPointer();
	    // A position of -1 marks an ID absent from the record tree, which is what makes it need a
	    // stub.
	    if (tree.getXrefOffset(id) == -1)
	    {
		Set set = (Set)table.get(id);
		if (set == null)
		{
		    set = new HashSet();
		    table.put(id, set);
		}
		set.add(new MissingLink(this, rec.getXref(), recType, backTag));
	    }
	}
    }

    private void writeHeader(PrintWriter out, GedcomNode header)
    {
	out.println("0 HEAD");
	out.println("1 CHAR UTF-8");

	for (Iterator it = header.childIterator(); it.hasNext(); )
	{
	    GedcomNode line = (GedcomNode)it.next();
	    GedcomTag tag = line.getTag();
	    // DATE and TIME are dropped along with CHAR, so a saved header never keeps the old save
	    // timestamp.
	    if (tag.matches("CHAR") || tag.matches("DATE") || tag.matches("TIME"))
	    {
		// Do not pass these along.
	    }
	    else
		out.print(line.serialize(1));
	}
    }

    /**
     Check a GEDCOM document for various errors.

     @param listener An OptionsPanel2 if progress should be reported,
		or null if the check should be performed silently
     @return The number of errors encountered
     @throws IllegalStateException if the document is not yet mapped
     */
    public int validate(OptionsPanel2 listener)
	throws LoadException
    {
	if (!mapped)
	    throw new IllegalStateException("GEDCOM is not yet mapped");

	int errors = 0;

	RelationshipChecker ctx = new RelationshipChecker(this, listener);

	// Perform individual checks.
	int i = 0;
	// Records are validated one at a time first; the context then runs cross-record checks that
	// need the whole pass.
	for (Iterator it = iterateIds(); it.hasNext(); )
	{
	    String id = (String)it.next();
	    if (listener != null)
	    {
		// Step for every record, but only report every 500 records.
		listener.checkAcknowledged();
		// The listener steps once per record but only gets text every 500, e.g. at 500, 1000 and
		// 1500.
		if (++i % 500 == 0)
		    listener.showMessage("Checking records...\n" + i);
	    }

	    GedcomRecord rec = lookupRecord(id);
	    if (rec instanceof HeaderRecord)
		errors += ((HeaderRecord)rec).validate(ctx);
	    else if (rec instanceof IndividualRecord)
		errors += ((IndividualRecord)rec).validate(ctx);
	    else if (rec instanceof FamilyRecord)
		errors += ((FamilyRecord)rec).validate(ctx);
	    else if (rec instanceof SourceRecord)
		errors += ((SourceRecord)rec).validate(ctx);
	    else if (rec instanceof NoteRecord)
		errors += ((NoteRecord)rec).validate(ctx);
	    else if (rec instanceof SubmitterRecord)
		errors += ((SubmitterRecord)rec).validate(ctx);
	    else if (rec instanceof SubmissionRecord)
		errors += ((SubmissionRecord)rec).validate(ctx);
	    else if (rec instanceof RepositoryRecord)
		errors += ((RepositoryRecord)rec).validate(ctx);
	    else if (rec instanceof MultimediaRecord)
		errors += ((MultimediaRecord)rec).validate(ctx);
	}

	if (listener != null)
	{
	    listener.checkAcknowledged();
	    listener.showMessage("Checking sex information...");
	}
	errors += ctx.countIndividualErrors();

	if (listener != null)
	{
	    listener.checkAcknowledged();
	    listener.showMessage("Checking lineage links...");
	}
	errors += ctx.countFamilyErrors();

	if (listener != null)
	{
	    listener.checkAcknowledged();
	    listener.showMessage("Checking for cycles...\nancestry");
	}
	errors += ctx.countAncestorCycles();

	if (listener != null)
	{
	    listener.checkAcknowledged();
	    listener.showMessage("Checking for cycles...\ndescendancy");
	}
	errors += ctx.countDescendantCycles();

	return errors;
    }

}
