package com.allavo;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * A representation of an individual's name for index purposes.  Instances are interned
 * by their text.
 **/
public class Individual implements Serializable, Comparable
{
	String text;
		
	/**
	 * Keeps deserialized names interned. An instance already interned under the exact same text is
	 * returned in place of the new copy; otherwise the copy becomes the interned instance.
	 */
	private Object readResolve()
	{
		Individual i = (Individual)interned.get(this.text);
		
		if (i != null)
			return i;
		else
		{
			interned.put(this.text, this);
			return this;
		}
	}
	
	private static HashMap interned = new HashMap();
	
	/**
	 * Returns one shared instance per exact text. Entries are only ever added to the map, never
	 * removed.
	 */
	public static Individual intern(String text)
	{
		Individual i = (Individual)interned.get(text);
		
		if (i == null)
		{
			i = new Individual(text);
			interned.put(text, i);
		}
		
		return i;
	}
	
	/**
	 * Construct a new Individual with the specified name.
	 **/
	private Individual(String text)
	{
		this.text = text;
	}
	
	@Override
	public String toString()
	{
		return text;
	}
	
	/**
	 * Create a collator for this locale.
	 **/
	private static Collator collatorFor(Locale loc)
	{
		Collator collator = Collator.getInstance(loc);
		// At SECONDARY strength, names that differ only in case compare equal while accents still
		// tell them apart. For example, "smith" equals "Smith".
		collator.setStrength(Collator.SECONDARY);
		return collator;
	}
	
	/**
	 * Create a collator for the default locale.
	 **/
	private static Collator defaultCollator()
	{
		return collatorFor(Locale.getDefault());
	}
	
	/**
	 * Get a comparator for name sorting, using the specified locale.
	 **/
	public static Comparator comparatorFor(Locale loc)
	{
		Collator collator = collatorFor(loc);
		
		return new CollatorComparator(collator);
	}
	
	/**
	 * Get the default comparator for name sorting.  This comparator uses the 
	 * default locale.
	 **/
	public static Comparator defaultComparator()
	{
		return comparatorFor(Locale.getDefault());
	}
	
	/**
	 * The comparator used for comparing and equating names.
	 **/
	private static Comparator comparator = defaultComparator();

	/**
	* Get the comparison value of this individual with respect to the other name.
	* @return negative, 0, or positive if this individual should come before, is equivalent to,
	* or should come after the other individual.
	*/	
	public int compareName(Individual other)
	{
		return comparator.compare(this, other);
	}
	
	@Override
	public int hashCode()
	{
		// Builds a collator for the current default locale on each call, at the same SECONDARY
		// strength that the comparator uses.
		return defaultCollator().getCollationKey(text).hashCode();
	}
	
	@Override
	public boolean equals(Object other)
	{
		// Equality follows the collator, not the exact text, so two instances with different texts
		// can be equal. intern still keys on exact text.
		if (!(other instanceof Individual))
			return false;
		else
			return comparator.compare(this, (Individual)other) == 0;
	}
	
	public int compareTo(Object other)
	{
		return compareName((Individual)other);
	}
}
