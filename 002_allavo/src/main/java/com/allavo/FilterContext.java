package com.allavo;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Iterator;

/**
 * Holds records whose fields line up by index with the attributes array; subclasses store and
 * filter them.
 */
public abstract class FilterContext {
    /**
     * Attribute names for each field of a record.
     */
    String[] attributes;

    private FilterContext() {
    }

    public FilterContext(String[] attributes) {
        this.attributes = attributes;
    }

    /**
     * Returns the index of the given attribute.
     */
    final int indexOf(String a) {
        // Returns -1 when the name is absent; attributes must already be set.
        for (int index = 0; index < attributes.length; index++)
            if (attributes[index].equals(a))
                return index;
        return -1;
    }

    /**
     * Processes the given record.
     */
    public abstract void process(GedcomRecord2 record);

    /**
     * Returns an iterator over the records accepted by the given filter.
     */
    public abstract Iterator filter(RecordFilter filter);

    /**
     * Returns an iterator over every stored record.
     */
    public Iterator iterator() {
        return filter(new AcceptAllFilter(this));
    }

    /**
     * Reads tab-delimited records, the first line naming the attributes,
     * and processes each record.
     */
    public void load(BufferedReader in) throws GedcomValidationException, IOException {
        String pattern = in.readLine();
        if (pattern == null)
            throw new GedcomValidationException("Missing attributes line");

        // split drops trailing empty strings, so a header ending in tabs yields fewer names.
        String[] names = pattern.split("\t");
        int n = names.length;

        // If attributes are already set, the header must match them exactly in count and order;
        // otherwise the header becomes the attributes.
        if (attributes != null) {
            if (n != attributes.length)
                throw new GedcomValidationException(
                        "Number of imported attributes (" + names.length + ")" +
                        " doesn't match required number " + "(" +
                        attributes.length + ")");
            // Verify that each imported attribute name matches
            // the required name.
            for (int i = 0; i < attributes.length; i++) {
                if (!attributes[i].equals(names[i]))
                    throw new GedcomValidationException(
                            "Imported attribute (" + names[i] + ")" +
                            " doesn't match required attribute " + "(" +
                            attributes[i] + ")");
            }
        } else
            // No preexisting pattern, so use this one.
            attributes = names;

        String line;
        // Numbers data lines from 1, not counting the header. It advances only after a line
        // succeeds, so an error names the failing line.
        int lineNumber = 1;

        while ((line = in.readLine()) != null) {
            try {
                GedcomRecord2 record = parseLine(line);
                process(record);
                lineNumber++;
            } catch (GedcomValidationException ex) {
                // Rethrown with the line number appended; the original exception is not chained.
                throw new GedcomValidationException(ex.getMessage() +
                        " in line " + lineNumber);
            }
        }
    }

    /**
     * Returns a record using the current field pattern.
     *
     * @exception GedcomValidationException if the field pattern isn't set
     * or if the given record doesn't match up
     */
    protected GedcomRecord2 parseLine(String line) throws GedcomValidationException {
        if (attributes == null)
            throw new GedcomValidationException(
                    "No attributes have been specified");

        int n = attributes.length;
        // Limit n + 1 keeps trailing empty fields and turns an extra tab into an extra field, so
        // both too few and too many fields are caught. With 3 attributes, "a\tb\t" gives 3 fields
        // and "a\tb\tc\td" gives 4.
        String[] fields = line.split("\t", n + 1);

        if (fields.length != n)
            throw new GedcomValidationException(
                    "Number of fields (" + fields.length + ")" +
                    " doesn't match number of attributes " + "(" +
                    attributes.length + ")");

        return new GedcomRecord2(this, fields);
    }
}
