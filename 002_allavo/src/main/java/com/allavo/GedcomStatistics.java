package com.allavo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Number of individuals, families and surnames in a GEDCOM database.
 */
public class GedcomStatistics extends PropertyList implements Serializable {
	private final String title = "";
	private int individualCount;
	private int familyCount;

	/**
	 * Only this list is serialized. The two transient tables are rebuilt from it in readObject, so
	 * every lookup added must also go here.
	 */
	private List people = new ArrayList();
	/**
	 * Keys are name lookups and values are xrefs. Hashtable rejects null keys and values, so a
	 * null lookup or xref throws NullPointerException.
	 */
	private transient Hashtable byPerson = new Hashtable();
	/**
	 * Maps a surname key to a sorted set of xrefs. The set counts a person once even if several of
	 * their names share that surname.
	 */
	private transient Hashtable bySurname = new Hashtable();

	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();

		// This rebuild must stay in step with addIndividual.
		byPerson = new Hashtable();
		bySurname = new Hashtable();
		Iterator lookups = people.listIterator();
		while (lookups.hasNext()) {
			KeyCollator lookup = (KeyCollator) lookups.next();
			byPerson.put(lookup, lookup.id);
			Individual surname = lookup.getNameType();
			TreeSet persons = (TreeSet) bySurname.get(surname);
			if (persons == null) {
				persons = new TreeSet();
				bySurname.put(surname, persons);
			}
			persons.add(lookup.id);
		}
	}

	/**
	 * Adds the given GEDCOM line to the statistics.
	 */
	@Override
	public void addNode(GedcomNode node) throws GedcomLineException {
		super.addNode(node);

		GedcomTag tag = node.getTag();
		if (tag.matches("HEAD"))
			;
		else if (tag.matches("INDI")) {
			// Counted once per INDI record, but one lookup is added for each name, so a person
			// with several names may fall under several surnames.
			individualCount++;
			IndividualRecord person = new IndividualRecord(null, node);
			addIndividual(person);
		} else if (tag.matches("FAM"))
			familyCount++;
	}

	private void addIndividual(IndividualRecord person) {
		Iterator names = person.getNames();
		while (names.hasNext()) {
			KeyCollator lookup = ((PersonalName) names.next()).getSubtagValue(person.getXref());
			people.add(lookup);
			byPerson.put(lookup, person.getXref());
			Individual surname = lookup.getNameType();
			TreeSet persons = (TreeSet) bySurname.get(surname);
			if (persons == null) {
				persons = new TreeSet();
				bySurname.put(surname, persons);
			}
			persons.add(person.getXref());
		}
	}

	/**
	 * Number of individuals in the database.
	 * 
	 */
	public int getIndividualCount() {
		return individualCount;
	}

	/**
	 * Number of families in the database.
	 * 
	 */
	public int getFamilyCount() {
		return familyCount;
	}

	/**
	 * Number of unique surnames in the database.
	 * 
	 */
	public int getSurnameCount() {
		// Counts distinct surname keys, not people.
		return bySurname.keySet().size();
	}

	/**
	 * Provides an iterator over the distinct surnames.
	 * 
	 * @see #getSurnameCount
	 */
	public Iterator surnameIterator() {
		return bySurname.keySet().iterator();
	}

	public Iterator personIterator() {
		// Iterates name lookups, not distinct people.
		return byPerson.keySet().iterator();
	}

	/** Name of the document. **/
	public String getTitle() {
		return title;
	}

	/**
	 * Number of people with a given surname.
	 * 
	 */
	public int countBySurname(Individual surname) {
		// Hashtable.get throws on a null key, hence this guard.
		if (surname == null)
			return 0;

		TreeSet persons = (TreeSet) bySurname.get(surname);
		if (persons == null)
			return 0;

		return persons.size();
	}
}
