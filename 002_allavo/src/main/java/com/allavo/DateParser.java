/*
 * Turns a GEDCOM date value into a GedcomDate subtype chosen by its leading keyword: FROM/TO gives
 * a DatePeriod, BEF/AFT/BET a BeforeAfterRange, ABT/CAL/EST an ApproximateDate, INT a
 * LabeledValue, and anything else a plain DateValue. The value is split into whitespace tokens,
 * and every helper advances the shared cursor pos through them. Each helper reads its bounds with
 * parseDate and, except INT, requires that all tokens be consumed. Any RecordException makes parse
 * return the line as a StringValue. The cursor is never reset, so one instance serves one parse.
 */
package com.allavo;

import java.util.HashMap;

/**
 * Parses various forms of GEDCOM date values. Possible formats:
 * 
 * <pre>
 *    ABT, CAL,  EST, INT
 *    AFT, BEF, BET
 *    FROM, TO
 *    Gregorian
 * </pre>
 */

class DateParser {
	private GedcomNode line;
	private String text;
	private String[] tokens;
	private int pos;
	private int  year;
	private int  month;
	private int  day;
	private boolean bc = false;
	/**
	 * Keys are the entries of DateBound.MONTH_ABBREVIATIONS and values their array index;
	 * parseMonth looks up the upper-cased token.
	 */
	private static final HashMap MONTHS = new HashMap();

	static {
		for (int i = 0; i < DateBound.MONTH_ABBREVIATIONS.length; i++)
			MONTHS.put(DateBound.MONTH_ABBREVIATIONS[i], Integer.valueOf(i));
	}

	public DateParser(GedcomNode line) {
		this.line = line;
		text = line.getValue();
		tokens = text.split("\\s+");
		pos = 0;
	}
	
	public GedcomDate parse() {
		String token = tokens[pos];

		try {
			if (token.equals("FROM") || token.equals("TO"))
				return parseRange();
			else if (token.equals("BEF") || token.equals("AFT") || token.equals("BET"))
				return parseBeforeAfter();
			else if (token.equals("ABT") || token.equals("CAL") || token.equals("EST"))
				return parseApproximate();
			else if (token.equals("INT"))
				return parseInterpreted();
			else
				return parseSimple();
		} catch (RecordException e) {
			return new StringValue(line);
		}
	}

	private DatePeriod parseRange() throws RecordException {
		DateBound from = null;
		DateBound toDate = null;

		if (tokens[pos].equals("FROM")) {
			pos++;
			from = parseDate();
		}
		// FROM and TO are each optional, so "FROM 1800", "TO 1850" and "FROM 1800 TO 1850" are all
		// accepted.
		if (pos < tokens.length && tokens[pos].equals("TO")) {
			pos++;
			toDate = parseDate();
		}
		if (pos == tokens.length)
			return new DatePeriod(line, from, toDate);
		throw new RecordException();
	}

	private BeforeAfterRange parseBeforeAfter() throws RecordException {
		DateBound startDate = null;
		DateBound endDate = null;

		if (tokens[pos].equals("AFT")) {
			pos++;
			startDate = parseDate();
		} else if (tokens[pos].equals("BEF")) {
			pos++;
			endDate = parseDate();
		} else if (tokens[pos].equals("BET")) {
			pos++;
			startDate = parseDate();
			// AFT sets only the start, BEF only the end, and BET needs AND between both: "BET 1800
			// AND 1850" gives 1800 to 1850.
			if (pos >= tokens.length || !tokens[pos].equals("AND"))
				throw new RecordException();
			pos++;
			endDate = parseDate();
		} else
			throw new RecordException();

		if (pos == tokens.length)
			return new BeforeAfterRange(line, startDate, endDate);
		throw new RecordException();
	}

	private ApproximateDate parseApproximate() throws RecordException {
		DateBound  date;
		String  modifier;

		if (tokens[pos].equals("ABT"))
			modifier = "ABT";
		else if (tokens[pos].equals("CAL"))
			modifier = "CAL";
		else if (tokens[pos].equals("EST"))
			modifier = "EST";
		else
			throw new RecordException();

		pos++;

		date = parseDate();

		if (pos == tokens.length)
			return new ApproximateDate(line, modifier, date);
		throw new RecordException();
	}

	private LabeledValue parseInterpreted() throws RecordException {
		if (!tokens[pos].equals("INT"))
			throw new RecordException();
		pos++;

		DateBound date = parseDate();

		// Hack: now we find the phrase the user entered as (....).
		String original = null;
		int left = text.indexOf("(");
		if (left == -1)
			throw new RecordException();
		// There is no end check here: for "INT 1850 (about 1850)" parseDate takes 1850 as a year
		// and original is "(about 1850)", parentheses included.
		original = text.substring(left);

		return new LabeledValue(line, date, original);
	}

	private DateValue parseSimple() throws RecordException {
		DateBound  date;

		date = parseDate();

		if (pos == tokens.length)
			return new DateValue(line, date);
		throw new RecordException();
	}

	private DateBound parseDate() throws RecordException {
		if (tokens.length <= pos)
			throw new RecordException();
		String first = tokens[pos];

		// If Gregorian, skip this.
		String gregorian = "@#DGREGORIAN@";
		// Any other "@" escape marks a non-Gregorian calendar and is rejected, which sends parse
		// to the StringValue fallback.
		if (first.startsWith("@")) {
			if (first.indexOf(gregorian) != 0)
				throw new RecordException("Non-Gregorian date");
			pos++;
		}

		// Try day-month-year, then month-year, then year alone.
		try {
			// The longest form is tried first, and each attempt starts from cleared scratch
			// fields: "12 MAR 1850" takes the first form, "MAR 1850" the second and "1850" the
			// third.
			if (tokens.length < pos + 3)
				throw new RecordException();
			day = (month = (year = -1));
			bc = false;
			parseDay();
			return new DateBound(year, month, day, bc);
		} catch (RecordException e1) {
			try {
				if (tokens.length < pos + 2)
					throw new RecordException();
				day = (month = (year = -1));
				bc = false;
				parseMonth();
				return new DateBound(year, month, bc);
			} catch (RecordException e2) {
				if (tokens.length < pos + 1)
					throw new RecordException();
				day = (month = (year = -1));
				bc = false;
				parseYear();
				return new DateBound(year, bc);
			}
		}
	}

	private void parseYear() throws RecordException {
		String token = tokens[pos];

		// The suffix must be on the year token itself: "44B.C." gives year 44 with bc set, while a
		// plain date "44 B.C." leaves a token over and falls back to StringValue.
		if (token.endsWith("B.C.")) {
			bc = true;
			token = token.substring(0, token.length() - 4);
		}

		// Check for double date (e.g. 1714/15); these are rejected.
		int slash = token.indexOf("/");
		if (slash != -1) {
			String lower = token.substring(slash + 1, token.length());
			String upper = token.substring(0, slash);
			throw new RecordException();
		}

		try {
			year = Integer.parseInt(token);
		} catch (NumberFormatException e) {
			throw new RecordException();
		}
		pos++;
	}

	private void parseMonth() throws RecordException {
		String token = tokens[pos];

		Integer m = (Integer) MONTHS.get(token.toUpperCase());
		if (m != null) {
			month = m.intValue();
		} else
			throw new RecordException();

		try {
			pos++;
			parseYear();
		} catch (RecordException e) {
			// Restores pos so the caller's next, shorter form starts from the same token.
			pos--;
			throw e;
		}
	}

	private void parseDay() throws RecordException {
		String token = tokens[pos];
		try {
			day = Integer.parseInt(token);
			pos++;
			parseMonth();
		} catch (NumberFormatException e) {
			throw new RecordException();
		} catch (RecordException e) {
			// Undoes the day token's step, so together with parseMonth's own undo, pos ends where
			// parseDay began; a non-number fails before pos moves.
			pos--;
			throw e;
		}
	}
}
