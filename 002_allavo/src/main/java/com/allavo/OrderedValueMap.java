/*
 * Maps string keys, kept in insertion order, to lists of string values. The map can be parsed from
 * text and written back to text made of space-separated groups, each group being a key followed by
 * its comma-separated values.
 */
package com.allavo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

class OrderedValueMap {

    /**
     * Holds a LinkedHashMap, so keys() and toString() return keys in the order they were first
     * added.
     */
    private HashMap entries;

    public OrderedValueMap() {
        entries = new LinkedHashMap();
    }

    public void addKey(String name) {
        // A size of 0 only creates an empty list for a new key; an existing key's values stay
        // unchanged.
        ensureSize(name, 0);
    }

    public Set keys() {
        return entries.keySet();
    }

    public List getValues(String key) {
        return (List)entries.get(key);
    }

    public void setValue(String key, int offset, String value) {
        // Pads the list with empty strings so index offset exists. For example, offset 2 on an
        // empty list adds three "" entries, then replaces the one at index 2.
        ensureSize(key, offset + 1);
        ArrayList list = (ArrayList)entries.get(key);
        list.set(offset, value);
    }

    private void ensureSize(String key, int size) {
        ArrayList list = (ArrayList)entries.get(key);
        if (list == null) {
            list = new ArrayList();
            entries.put(key, list);
        }
        while (list.size() < size)
            list.add("");
    }

    /**
     * Parses a string in the format <code>key,value,... key,value,...</code>
     * and returns an OrderedValueMap object.
     *
     * If the string is <code>null</code> or an empty string, an empty
     * OrderedValueMap is returned.
     */
    public static OrderedValueMap parse(String value) {
        OrderedValueMap map = new OrderedValueMap();
        if (value == null || value.equals(""))
            return map;
        // For example, "a,1,2 b" gives key a with values 1 and 2, and key b with no values. Two
        // spaces in a row produce an empty-string key.
        String []pairs = value.split(" ");
        for (int i = 0; i < pairs.length; ++i) {
            String []pair = pairs[i].split(",");
            String key = pair[0];
            map.addKey(key);
            for (int j = 1; j < pair.length; ++j)
                map.setValue(key, j - 1, pair[j]);
        }
        return map;
    }

    @Override
    public String toString() {
        String ret = "";
        int n = 0;
        // Writes the same format that parse reads, so a parsed map prints back as its input when
        // that input has single spaces.
        for (String key : (Set<String>)entries.keySet()) {
            if (n++ > 0)
                ret += " ";
            ret += key;
            List list = (List)entries.get(key);
            for (int i = 0; i < list.size(); ++i)
                ret += "," + (String)list.get(i);
        }
        return ret;
    }

}
