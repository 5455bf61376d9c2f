package com.allavo;

import java.io.PrintStream;
import java.util.Iterator;

import javax.swing.ProgressMonitor;

/**
 * Top-level GEDCOM records addressed by ID. mapRecords loads the source, and isLoaded reports whether
 * that has happened.
 */
public interface GedcomDatabase {
	/**
	 * Gets the header GEDCOM statements for this database.
	 */
	public abstract TagRegistry getKeys();

	/**
	 * Replaces the header statements that getKeys returns.
	 */
	public abstract void setKeys (TagRegistry header);

	/**
	 * Identifies the source and content of a database to a human reader.
	 * @return	a short description of the database
	 */
	public String getName();

	/**
	 * Loads a GEDCOM source into this database and prepares it for use.
	 * 
	 * @param index	an index, or null (depending on the implementation)
	 * @throws MappingException 
	 */
	public abstract PropertyList mapRecords (PropertyList index) throws MappingException;

	/**
	 * Like mapRecords, this can fail with a MappingException.
	 */
	public abstract void reset() throws MappingException;

	/**
	 * Determines if this database is ready for use.
	 * Note: There is no setter method to go along with this method because a
	 * database will be initialized by calls to its mapRecords() method.
	 */
	public abstract boolean isLoaded();

	public abstract void setMessageSink (PrintStream stream);

	public abstract void setProgressMonitor (ProgressMonitor monitor);

	/**
	 * Returns the given GEDCOM record.
	 */
	public abstract GedcomNode getRecord (String id);

	/**
	 * Returns the tag of the record with the given ID, such as INDI or SOUR.
	 * Return null if the ID is not defined in the database.
	 */
	public abstract String getRecordType (String id);

	/**
	 * Returns an iterator of record ID strings in an unspecified order that
	 * describe all of this database's top-level records.
	 */
	public abstract Iterator iterateIds();

}
