package com.allavo;

/**
 * The state of one option in an {@link OptionStore}.
 */
class OptionEntry {

    /** 0 no value, 1 Boolean, 2 String, 3 Integer, 4 Double, 5 Date. */
    int type = 0;

    /** The value set; <tt>null</tt> means the default applies. */
    Object value = null;

    /** The default value, or <tt>null</tt>. */
    Object defaultValue = null;

    /** The comment for the option (may be <tt>null</tt>). */
    String comment;

    /** Whether the value was set (read from a file or given by the user). */
    boolean set = false;
}
