/*
 * Named, typed options kept in insertion order, each entry holding a type code, value, default,
 * comment and set flag. setValueFromText parses text against a key's type, while read infers the
 * type from how a value is written. write emits that same form, key=value plus an optional tab, //
 * and escaped comment, for set entries only. getOption prefers the value over the default, and
 * clashes between known types raise IllegalArgumentException.
 */
package com.allavo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;

public class OptionStore {

    // value types
    private static final int UNKNOWN = 0;
    private static final int BOOLEAN_VALUE = 1;
    private static final int STRING_VALUE = 2;
    private static final int INTEGER_VALUE = 3;
    private static final int NUMERIC_VALUE = 4;
    private static final int DATE_VALUE = 5;

    /**
     * One US long date-time format serves read, write and setValueFromText, so written dates parse
     * back regardless of the default locale.
     */
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US);
    /**
     * A LinkedHashMap keeps first-insertion order for getKeys and write; re-putting an existing
     * key does not move it.
     */
    private HashMap options = new LinkedHashMap();

    public OptionStore() {}

    public void clear() {
        options.clear();
    }

    /**
     * Null for an unknown key; a stored value, even false or 0, hides the default until reset
     * clears it.
     */
    public Object getOption(String id) {
        OptionEntry entry = (OptionEntry) options.get(id);
        if (entry == null) {
            return null;
        }
        if (entry.value == null) {
            return entry.defaultValue;
        }
        return entry.value;
    }

    /**
     * Null and any unlisted class, such as Long or Float, give UNKNOWN.
     */
    private int typeOf(Object value) {
        if (value == null) {
            return OptionStore.UNKNOWN;
        }
        if (value instanceof String) {
            return OptionStore.STRING_VALUE;
        }
        if (value instanceof Boolean) {
            return OptionStore.BOOLEAN_VALUE;
        }
        if (value instanceof Integer) {
            return OptionStore.INTEGER_VALUE;
        }
        if (value instanceof Double) {
            return OptionStore.NUMERIC_VALUE;
        }
        if (value instanceof Date) {
            return OptionStore.DATE_VALUE;
        }
        return OptionStore.UNKNOWN;
    }

    /**
     * Looking up an unknown key inserts a fresh entry, so the key then shows in getKeys; isSet and
     * reset do the same.
     */
    public int getType(String key) {
        OptionEntry entry = (OptionEntry) options.get(key);
        if (entry == null) {
            entry = new OptionEntry();
            options.put(key, entry);
        }
        return entry.type;
    }

    /**
     * Empty string for an unknown key, but a known key's comment may be null.
     */
    public String getComment(String key) {
        OptionEntry entry = (OptionEntry) options.get(key);
        if (entry == null) {
            return "";
        }
        return entry.comment;
    }

    public boolean isSet(String key) {
        OptionEntry entry = (OptionEntry) options.get(key);
        if (entry == null) {
            entry = new OptionEntry();
            options.put(key, entry);
        }
        return entry.set;
    }

    /**
     * Only a new key takes this type and comment; an existing entry keeps both, and throws only
     * when its type is not UNKNOWN and differs.
     */
    public void declare(String key, int type, String comment) {
        OptionEntry entry = (OptionEntry) options.get(key);
        if (entry == null) {
            entry = new OptionEntry();
            entry.type = type;
            entry.comment = comment;
            options.put(key, entry);
        } else if (entry.type != OptionStore.UNKNOWN && entry.type != type) {
            throw new IllegalArgumentException(key + ": Option already existed with different type");
        }
    }

    /**
     * The default's class fixes the type: an Integer default makes an integer option, and throws
     * if the key was read earlier as a quoted string. A null default gives UNKNOWN, which clashes
     * with any known type.
     */
    public void setDefault(String key, String comment, Object defaultValue) {
        int type = typeOf(defaultValue);
        OptionEntry entry = (OptionEntry) options.get(key);
        if (entry == null) {
            entry = new OptionEntry();
            entry.type = type;
            options.put(key, entry);
        }
        if (entry.type == OptionStore.UNKNOWN) {
            entry.type = type;
        } else if (entry.type != type) {
            throw new IllegalArgumentException("Option already existed with different type: " + key);
        }
        entry.comment = comment;
        entry.defaultValue = defaultValue;
    }

    /**
     * The default and type survive, so getOption returns the default and write skips the key.
     */
    public void reset(String key) {
        OptionEntry entry = (OptionEntry) options.get(key);
        if (entry == null) {
            entry = new OptionEntry();
            options.put(key, entry);
        }
        entry.value = null;
        entry.set = false;
    }

    /**
     * A parse failure throws IllegalArgumentException before the value or set flag change; an
     * UNKNOWN entry takes the text as a string and becomes a string option.
     */
    public void setValueFromText(String key, String text) {
        OptionEntry entry = (OptionEntry) options.get(key);
        if (entry == null) {
            entry = new OptionEntry();
            options.put(key, entry);
        }

        if (entry.type != OptionStore.UNKNOWN) {
            switch (entry.type) {
                case BOOLEAN_VALUE:
                    // True only for "true" in any letter case; "yes" or "1" give false.
                    boolean boolVal = Boolean.parseBoolean(text);
                    entry.value = boolVal;
                    break;
                case INTEGER_VALUE:
                    try {
                        int intVal = Integer.parseInt(text);
                        entry.value = intVal;
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException("Error parsing integer value");
                    }
                    break;
                case NUMERIC_VALUE:
                    try {
                        double dblVal = Double.parseDouble(text);
                        entry.value = dblVal;
                    } catch (NumberFormatException e) {
                        throw new IllegalArgumentException("Error parsing numeric value");
                    }
                    break;
                case DATE_VALUE:
                    try {
                        Date date = dateFormat.parse(text);
                        entry.value = date;
                    } catch (ParseException e) {
                        throw new IllegalArgumentException("Error parsing date value");
                    }
                    break;
                default:
                    entry.value = text;
                    break;
            }
        } else {
            entry.type = OptionStore.STRING_VALUE;
            entry.value = text;
        }
        entry.set = true;
    }

    public void remove(String key) {
        options.remove(key);
    }

    /**
     * A live view of the map's keys, so removing through it removes options.
     */
    public Set getKeys() {
        return options.keySet();
    }

    /**
     * Quote and backslash get a backslash; ISO control characters and chars from 0xaf up become a
     * backslash and four upper-case hex digits, so a tab becomes \0009 and é becomes \00E9.
     * Written values and comments thus hold no tab or line break, which keeps read's splitting
     * unambiguous.
     */
    private static String escape(String text) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c == '\"' || c == '\\') {
                sb.append('\\');
                sb.append(c);
            } else if (Character.isISOControl(c) || c >= 0xaf) {
                sb.append('\\');
                sb.append(String.format("%04X", new Integer(c)));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * A backslash before a quote or backslash yields that character, before four hex digits the
     * char with that code, before anything else both characters; a trailing backslash throws
     * GedcomDataException.
     */
    private static String unescape(String text) throws GedcomDataException {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (c == '\\') {
                ++i;
                if (i == text.length()) {
                    throw new GedcomDataException("Escape format");
                }
                c = text.charAt(i);
                if (c == '\"') {
                    sb.append('\"');
                } else if (c == '\\') {
                    sb.append('\\');
                } else if (text.substring(i, Math.min(i + 4, text.length())).matches("[0-9A-Fa-f]{4}")) { // currently, only Unicode code points
                    String num = text.substring(i, i + 4);
                    i += 3;
                    int cp = Integer.parseInt(num, 16);
                    sb.append((char) cp);
                } else { // copy both characters if we don't recognize escape sequence
                    sb.append('\\');
                    sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void write(Writer out) throws IOException {
        Iterator i = options.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            OptionEntry entry = (OptionEntry) options.get(key);
            // Entries whose set flag is false, such as ones cleared by reset, are skipped.
            if (entry == null || !entry.set) {
                continue;
            }
            out.write(key);
            out.write('=');
            // An option with no value, read empty or added without one, is written empty, whatever
            // type a default gave it since.
            switch (entry.value == null ? OptionStore.UNKNOWN : entry.type) {
                case STRING_VALUE:
                    out.write('"');
                    out.write(escape(entry.value.toString()));
                    out.write('"');
                    break;
                // The US long form begins with a month name and contains spaces, so read sends it
                // to its date branch.
                case DATE_VALUE:
                    out.write(dateFormat.format((Date) entry.value));
                    break;
                case NUMERIC_VALUE:
                case INTEGER_VALUE:
                    out.write(entry.value.toString());
                    break;
                // true or false has no space and starts with a letter, so read takes it as a
                // boolean.
                case BOOLEAN_VALUE:
                    out.write(entry.value.toString());
                    break;
                default:
                    if (entry.value == null) {
                        break; // an empty value, read back as no value
                    }
                    out.write('"');
                    out.write(escape(entry.value.toString()));
                    out.write('"');
                    break;
            }
            if (entry.comment != null) {
                out.write("\t//");
                out.write(escape(entry.comment));
            }
            out.write('\n');
        }
        out.flush();
    }

    public void writeTo(OutputStream out) throws IOException {
        write(new OutputStreamWriter(out));
    }

    /**
     * Adds or updates one entry per line; the type comes from the written form and replaces any
     * declared type, and each entry read is marked set. Blank lines and lines starting with # are
     * skipped; a line without '=' throws GedcomDataException, leaving earlier lines applied.
     */
    public void read(BufferedReader in) throws IOException, GedcomDataException {
        String line;
        while ((line = in.readLine()) != null) {
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }
            String comment = null;
            // The comment starts at the first tab followed by //; escape keeps tabs out of values
            // written by write.
            int index = line.indexOf("\t//");
            if (index != -1) {
                comment = line.substring(index + "\t//".length());
                line = line.substring(0, index);
            }
            index = line.indexOf('=');
            if (index == -1) {
                throw new GedcomDataException("Missing '='");
            }
            // The key ends at the first '=', so a="x=y" gives key a and value "x=y".
            String key = line.substring(0, index);
            String value = line.substring(index + 1);
            int len = value.length();
            OptionEntry entry = (OptionEntry) options.get(key);
            if (entry == null) {
                entry = new OptionEntry();
            }
            // A comment from the file is used only when the entry has none, so one from declare or
            // setDefault is kept.
            if (entry.comment == null && comment != null) {
                entry.comment = unescape(comment);
            }
            if (len >= 1) {
                char c = value.charAt(0);
                if (c == '"') {
                    if (len < 2 || value.charAt(len - 1) != '"') {
                        throw new GedcomDataException("Unmatched quote");
                    }
                    entry.value = unescape(value.substring(1, len - 1));
                    entry.type = OptionStore.STRING_VALUE;
                } else if (c == '-' || Character.isDigit(c)) {
                    try {
                        if (value.indexOf(".") != -1) {
                            entry.value = Double.parseDouble(value);
                            entry.type = OptionStore.NUMERIC_VALUE;
                        } else {
                            entry.value = Integer.parseInt(value);
                            entry.type = OptionStore.INTEGER_VALUE;
                        }
                    } catch (NumberFormatException e) {
                        throw new GedcomDataException("Number format");
                    }
                } else if (value.indexOf(" ") != -1) {
                    try {
                        Date date = dateFormat.parse(value);
                        entry.value = date;
                    } catch (ParseException e) {
                        throw new GedcomDataException("Date format");
                    }
                    entry.type = OptionStore.DATE_VALUE;
                } else {
                    entry.value = Boolean.parseBoolean(value);
                    entry.type = OptionStore.BOOLEAN_VALUE;
                }
            } else {
                // An empty value stores no value and UNKNOWN type, yet still counts as set.
                entry.value = null;
                entry.type = OptionStore.UNKNOWN;
            }
            entry.set = true;
            // A new entry joins the map only here, after its line parsed without error.
            options.put(key, entry);
        }
    }

    public void readFrom(InputStream in) throws IOException, GedcomDataException {
        read(new BufferedReader(new InputStreamReader(in)));
    }
}
