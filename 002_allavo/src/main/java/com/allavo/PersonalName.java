/*
 * Splits a personal name value into given name, surname and suffix, then scans the child lines for
 * name-part subtags, source citations and notes. The name type starts as the interned surname from
 * the value. Because the child loop runs after parseName, a SURN child replaces it. validate adds
 * up the broken references from both citation lists.
 */
package com.allavo;

import java.util.Iterator;
import java.util.Vector;

public class PersonalName extends GedcomElement
{
    private Individual nameType;
    String surname;
    String givenName = "";
    String suffix = "";

    private RecordType prefixNode, givenNameNode, nicknameNode;
    private RecordType surnamePrefixNode;
    private RecordType surnameNode;
    private RecordType suffixNode;

    private Vector sourceCitations = new Vector();
    private Vector notes = new Vector();

    public PersonalName(GedcomDocument document, GedcomNode name)
    {
	super(name);

	parseName(name.getValue());

	for (Iterator it = name.childIterator(); it.hasNext(); )
	{
	    GedcomNode line = (GedcomNode)it.next();
	    GedcomTag tag = line.getTag();
	    if (tag.matches("NPFX"))
		prefixNode = new RecordType(line);
	    else if (tag.matches("GIVN"))
		givenNameNode = new RecordType(line);
	    else if (tag.matches("NICK"))
		nicknameNode = new RecordType(line);
	    else if (tag.matches("SPFX"))
		surnamePrefixNode = new RecordType(line);
	    else if (tag.matches("SURN"))
	    {
		surnameNode = new RecordType(line);
		// Replaces the name type that parseName set from the slashed value.
		nameType = Individual.intern(surnameNode.getValue());
	    }
	    else if (tag.matches("NSFX"))
		suffixNode = new RecordType(line);
	    else if (tag.matches("SOUR"))
		sourceCitations.add(new SourceCitation(document, line));
	    else if (tag.matches("NOTE"))
		notes.add(new NoteCitation(document, line));
	}
    }

    // Split a "given /surname/ suffix" value into its parts.
    private void parseName(String rawName)
    {
        // Example: "John /Smith/ Jr." gives given "John", leaves "Smith/ Jr.", and then surname
        // "Smith" and suffix "Jr.". With only one slash, "John /Smith" gives surname "Smith". With
        // no slash, the whole untrimmed value becomes the given name and the surname is empty.
        int slash = rawName.indexOf('/');
	if (slash == -1)
	{
	    givenName = rawName;
	    surname = "";
	    suffix = "";
	    nameType = Individual.intern(surname);
	    return;
	}

	givenName = rawName.substring(0, slash).trim();
	String afterSlash = rawName.substring(slash + 1).trim();
	slash = afterSlash.indexOf('/');
	if (slash == -1)
	{
	    surname = afterSlash;
	    suffix = "";
	    nameType = Individual.intern(surname);
	    return;
	}

	surname = afterSlash.substring(0, slash).trim();
	suffix = afterSlash.substring(slash + 1).trim();
	nameType = Individual.intern(surname);
    }

    // Combine name parts into a full-length name,
    // handling missing parts gracefully.
    static String joinParts(String given, String surname, String suffix)
    {
	// Examples: ("", "Smith", "") gives "Smith", ("", "Smith", "Jr.") gives "Smith Jr.", and
	// ("John", "Smith", "") gives "John Smith".
	if (given.equals("") && suffix.equals(""))
	    return surname;

	if (given.equals(""))
	    return surname + " " + suffix;

	if (suffix.equals(""))
	    return given + " " + surname;

	return given + " " + surname + " " + suffix;
    }

    /**
     Return the name as a single string suitable for display.
     */
    public String getDisplayName()
    {
	return joinParts(givenName, surname, suffix);
    }

    /**
     Get the name type of this object.
     */
    public Individual getNameType()
    {
	return nameType;
    }

    public KeyCollator getSubtagValue(String tag)
    {
	return new KeyCollator(this, tag);
    }

    /**
     * The ID is passed to each citation for its messages; the result is the total count of broken
     * references.
     */
    public int validate(String id)
    {
	int errors = 0;
	for (Iterator it = sourceCitations.iterator(); it.hasNext(); )
	    errors += ((SourceCitation)it.next()).countBrokenReferences(id);
	for (Iterator it = notes.iterator(); it.hasNext(); )
	    errors += ((NoteCitation)it.next()).countBrokenReferences(id);
	return errors;
    }
}
