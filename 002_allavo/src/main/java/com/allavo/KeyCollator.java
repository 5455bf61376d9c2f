/*
 * Holds a person's name parts, name type and ID as a sortable key. Ordering goes through one
 * static comparator, built from the default locale when the class loads. compareTo and compareKey
 * on every instance therefore use that locale's collator. comparatorFor builds comparators for
 * other locales without replacing it.
 */
package com.allavo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class KeyCollator implements Serializable, Comparable {
    String givenName;
    private String surname;
    String suffix;
    private Individual nameType;
    public final String id;
    private static Comparator comparator = defaultComparator();

    private void readObject(ObjectInputStream ois) throws IOException,
        ClassNotFoundException {
        ois.defaultReadObject();
    }

    public KeyCollator(PersonalName name, String id) {
        this.givenName = name.givenName;
        this.surname = name.surname;
        this.suffix = name.suffix;
        this.nameType = name.getNameType();
        this.id = id;
    }

    public String getSurname() {
        return surname;
    }

    public String getSortName() {
        return PersonalName.joinParts(givenName, surname, suffix);
    }

    public Individual getNameType() {
        return nameType;
    }

    public String getId() {
        return id;
    }

    public static Comparator comparatorFor(Locale locale) {
        Collator collator = Collator.getInstance(locale);
        return new KeyCollatorComparator(locale, collator);
    }

    public static Comparator defaultComparator() {
        return comparatorFor(Locale.getDefault());
    }

    public int compareKey(KeyCollator k2) {
        return comparator.compare(this, k2);
    }

    /**
     * Surname is left out of both hashCode and equals. The id is compared in equals but not
     * hashed; because the hash uses only fields that equals also checks, equal keys still hash
     * alike. Any null given name, name type or suffix throws NullPointerException here and in
     * equals.
     */
    public int hashCode() {
        return givenName.hashCode() ^ nameType.hashCode() ^
                suffix.hashCode();
    }

    public boolean equals(Object o) {
        if (!(o instanceof KeyCollator))
            return false;

        KeyCollator that = (KeyCollator) o;

        return (this.givenName.equals(that.givenName) &&
                this.nameType.equals(that.nameType) &&
                this.suffix.equals(that.suffix) &&
                this.id.equals(that.id));
    }

    /**
     * Throws ClassCastException for any object that is not a KeyCollator.
     */
    public int compareTo(Object o) {
        return compareKey((KeyCollator) o);
    }
}
