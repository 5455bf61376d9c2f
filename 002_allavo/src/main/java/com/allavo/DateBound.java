package com.allavo;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Represents an upper or lower bound on an open date range.  Note that
 * date bounds do not correspond exactly to GEDCOM date values, because
 * They do not handle uncertainly qualifiers such as "ABT", "BEF", "AFT".
 */
public class DateBound {
	private GregorianCalendar calendar;
	/**
	 * Precision 3 means day, 2 month and 1 year. toString and format print only the parts the
	 * precision covers.
	 */
	private int precision = 3;

	public static final String[] MONTH_ABBREVIATIONS = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

	public DateBound (int y, int m, int d, boolean bc){
		this.calendar = new GregorianCalendar();
		this.calendar.clear();
		// In GregorianCalendar, era 0 is BC and era 1 is AD. Months are zero-based (0 is January),
		// which matches the MONTH_ABBREVIATIONS index.
		this.calendar.set (GregorianCalendar.ERA, bc ? 0 : 1);
		this.calendar.set (GregorianCalendar.YEAR, y);
		this.calendar.set (GregorianCalendar.MONTH, m);
		this.calendar.set (GregorianCalendar.DAY_OF_MONTH, d);
		this.precision = 3;
	}

	public DateBound (int y, int m, boolean bc){
		this.calendar = new GregorianCalendar();
		this.calendar.clear();
		this.calendar.set (GregorianCalendar.ERA, bc ? 0 : 1);
		this.calendar.set (GregorianCalendar.YEAR, y);
		this.calendar.set (GregorianCalendar.MONTH, m);
		this.calendar.clear (GregorianCalendar.DAY_OF_MONTH);
		this.precision = 2;
	}
	
	/**
	 * Constructor for a date bound with year precision.
	 */
	public DateBound (int y, boolean bc){
		this.calendar = new GregorianCalendar();
		this.calendar.clear();
		this.calendar.set (GregorianCalendar.ERA, bc ? 0 : 1);
		this.calendar.set (GregorianCalendar.YEAR, y);
		this.calendar.clear (GregorianCalendar.MONTH);
		this.calendar.clear (GregorianCalendar.DAY_OF_MONTH);
		this.precision = 1;
	}

	public DateBound (long date){
		this.calendar = new GregorianCalendar();
		Date time = new Date (date);
		this.calendar.setTime (time);
		this.precision = 3;
	}

	public DateBound (){
		this.calendar = new GregorianCalendar();
		Date now = new Date ();
		this.calendar.setTime (now);
		this.precision = 3;
	}
	
	/**
	 * Convenience method for gettting the Gregorian year.
	 */
	public Integer getYear() {
		return Integer.valueOf(this.calendar.get(GregorianCalendar.YEAR));
	}

	/** Return true if and only if the date bound is less than the given date bound. */
	
	public boolean isBefore (DateBound dateBound) {
		// Comparisons are strict, and a null bound is never before or after anything. A null
		// minimum or maximum therefore leaves that side of isWithinRange open, and equal endpoints
		// count as inside.
		return dateBound != null && this.calendar.compareTo (dateBound.calendar) < 0;
	}

	/** Return true if and only if the date bound is later than the given date bound. */
	
	public boolean isAfter (DateBound dateBound) {
		return dateBound != null && this.calendar.compareTo (dateBound.calendar) > 0;
	}

	/** Return true if and only if the date bound is within the given date range. */
	
	public boolean isWithinRange (DateBound minimumBound, DateBound maximumBound) {
		if (this.isBefore (minimumBound) || this.isAfter (maximumBound))
			return false;
		else
			return true;
	}

	/** Return true if and only if the given ranges overlap each other.
	 * If either the start and/or end point of a range is null, then the
	 * range is open in that direction.  If both the start and end point
	 * are null, then the range is unbounded in both directions.
	 */
	
	public static boolean rangesOverlap (DateBound startingBoundA,
			DateBound endingBoundA, DateBound startingBoundB, DateBound endingBoundB) {
		// Start by determining if the ranges overlap
		boolean rangesOverlap = false;
		// A null bound in range B leaves that side of B open, so only B's other bound can rule out
		// an overlap. Touching endpoints also count as overlapping.
		if (startingBoundA == null && endingBoundA == null) {
			// The first range is infinite, so it overlaps any range
			rangesOverlap = true;
		} else if (startingBoundA != null && endingBoundA == null) {
			// The first range is open to the right
			if ((startingBoundB == null || startingBoundA.isAfter (startingBoundB))
					&& startingBoundA.isAfter (endingBoundB)) {
				// The entirety of the second range is less than
				// the starting bound of the first range, so we've found no overlap
				rangesOverlap = false;
			} else {
				// The second range may overlap the first
				rangesOverlap = true;
			}
		} else if (startingBoundA == null && endingBoundA != null) {
			// The first range is open to the left
			if (endingBoundA.isBefore (startingBoundB)
					&& (endingBoundB == null || endingBoundA.isBefore (endingBoundB))) {
				// The entirety of the second range is greater than
				// the ending bound of the first range, so we've found no overlap
				rangesOverlap = false;
			} else {
				// The second range may overlap the first
				rangesOverlap = true;
			}
		} else {
			// Both bounds in the first range are finite
			if (startingBoundA.isAfter (endingBoundB)
					|| endingBoundA.isBefore (startingBoundB)) {
				// The ranges are completely disjoint
				rangesOverlap = false;
			} else {
				// An intersection of the ranges is possible
				rangesOverlap = true;
			}
		}
		return rangesOverlap;
	}

	public String toString (){
		int year = this.calendar.get (GregorianCalendar.YEAR);
		int month = this.calendar.get (GregorianCalendar.MONTH);
		int day = this.calendar.get (GregorianCalendar.DAY_OF_MONTH);
		// Example: precision 2, year 1850 and month 2 print "MAR 1850".
		return (this.precision >= 3 ? Integer.toString (day) + " " : "")
				+ (this.precision >= 2 ? MONTH_ABBREVIATIONS [month] + " " : "")
				+ Integer.toString (year);
	}

	/**
	 * Day precision uses the locale's medium date style. Month precision uses the locale's short
	 * month name plus the year; year precision prints only the year.
	 */
	public String format (Locale locale) {
		DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		NumberFormat numberFormat = format.getNumberFormat();
		return this.precision >= 3 ?
				format.format(this.calendar.getTime()) :
				this.precision >= 2 ?
				new DateFormatSymbols(locale).getShortMonths()[this.calendar.get(calendar.MONTH)] + " " + numberFormat.format(this.calendar.get(calendar.YEAR)) :
				numberFormat.format(this.calendar.get(calendar.YEAR));
	}

}
