/*
 * Writes a text pedigree chart for an IndividualRecord inside an HTML PRE block, with each name
 * linked through writeLink. printPedigree sizes one column per generation with collectWidths.
 * printRow then recurses so that each person's father branch prints above their row and the mother
 * branch below it. printLines draws the vertical connectors from a bit mask of the path taken. Two
 * options registered in the static block set the depth and whether printDates adds years.
 */
package com.allavo;

import java.util.Formatter;
import java.util.Iterator;
import java.util.Locale;

public class PedigreeChart extends HtmlWriter {

static {
	Configuration config = Configuration.getInstance();

	config.setDefault("PEDIGREE_DEPTH",
			"Number of generations in pedigree charts, 0 for no charts.",
			new Integer(0));
	config.setDefault("PEDIGREE_DATES",
			"If true, include birth/marriage/death years in pedigree charts.",
			new Boolean(false));
}

	@Override
	public void writeContent(Object record) {
		if (record instanceof IndividualRecord) {
			printPedigree((IndividualRecord) record);
		}
	}

	/**
	 * For each individual, draws a simple text pedigree chart in fixed-width
	 * font.
	 */
	protected void printPedigree(IndividualRecord person) {
		int depth = ((Integer) settings.getOption("PEDIGREE_DEPTH")).intValue();
		// A depth of 0 or 1 prints nothing; depth 2 shows the subject, parents and grandparents.
		if (depth < 2)
			return;

		int[] widths = new int[depth + 1];
		for (int i = 0; i <= depth; i++)
			widths[i] = 2;
		// collectWidths puts the subject in widths[depth] and the oldest generation in widths[0];
		// the reversal below makes widths[level] the column for generation level.
		collectWidths(person, depth, widths);
		// Reverse order of entries in widths.
		for (int hi = depth, lo = 0; lo < hi; lo++, hi--) {
			int temp = widths[hi];
			widths[hi] = widths[lo];
			widths[lo] = temp;
		}

		writer.println("<PRE>");

		printRow(person, person, null, depth, widths, 0, 0);

		writer.println("</PRE>");
	}

	/**
	 * Recursively computes the widths of each entry in an individual's pedigree.
	 */
	protected void collectWidths(IndividualRecord person, int depth, int[] widths) {
		if (((Boolean) settings.getOption("PEDIGREE_DATES")).booleanValue()
				&& person != null) {
			// A date line needs 14 characters, one pad space plus "(yyyy - yyyy)", and 21 when " m
			// yyyy" for a marriage may follow.
			if (14 > widths[depth])
				widths[depth] = 14;
			if (person.getSpouseFamilies().hasNext() && 21 > widths[depth])
				widths[depth] = 21;
		}

		PersonalName name = person.getName();
		String nameString;
		boolean inSpace;
		char ch;
		int len;
		if (name != null) {
			nameString = name.getDisplayName();
			inSpace = false;
			len = 0;
			// Counts characters the way printName prints them, with runs of spaces collapsed to
			// one, so "Ann  Lee" counts 7; the extra 2 leave room for the pad and at least one
			// trailing underscore.
			for (int i = 0; i < nameString.length(); i++) {
				ch = nameString.charAt(i);
				if (!inSpace || ch != ' ')
					len++;
				if (ch == ' ')
					inSpace = true;
				else
					inSpace = false;
			}
			len += 2;
			if (len > widths[depth])
				widths[depth] = len;
		}

		if (depth > 0) {
			// Look for parents.
			FamilyRecord family = null;
			// Only the first child family is followed, as in printRow, so the widths match what is
			// printed.
			Iterator families = person.getChildFamilies();
			if (families.hasNext()) {
				family = (FamilyRecord) families.next();
			}

			IndividualRecord parent = null;
			if (family != null && (parent = family.getHusband()) != null) {
				collectWidths(parent, depth - 1, widths);
			}
			if (family != null && (parent = family.getWife()) != null) {
				collectWidths(parent, depth - 1, widths);
			}

		}
	}

	/**
	 * Recursively draws each entry in an individual's pedigree. Entry parameter
	 * "bits" specifies which lines to trace.
	 */
	protected void printRow(IndividualRecord root, IndividualRecord person,
			FamilyRecord family, int depth, int[] widths, int level, int bits) {
		IndividualRecord father = null;
		IndividualRecord mother = null;

		if (level > depth) {
			return;
		}

		if (person != null) {
			// Look for parents.
			Iterator families = person.getChildFamilies();
			if (families.hasNext()) {
				family = (FamilyRecord) families.next();
				father = family.getHusband();
				mother = family.getWife();
			}
		}

		// The subject row starts with "|--" and gets no padding because printName receives width
		// 0; the mother branch gets bit 0 set.
		if (level == 0) {
			printRow(root, father, family, depth, widths, level + 1, bits);
			writer.println("|");
			writer.print("|--");
			printName(root, person, 0, "");
			writer.println("");
			if (((Boolean) settings.getOption("PEDIGREE_DATES")).booleanValue()) {
				writer.print("|  ");
				printDates(person, family, 0, "");
				writer.println("");
			} else {
				writer.println("|");
			}
			printRow(root, mother, family, depth, widths, level + 1, bits | 1);
			return;
		}

		// Here the person and their mother share one row, with the mother in the last column and
		// no row of her own, while the father still gets his own row through the recursion.
		if (level == depth - 1 && depth > 3) {
			// Special case for grandparent generation.
			printRow(root, father, family, depth, widths, level + 1, bits);
			printLines(widths, level, bits, 0);
			printName(root, person, widths[level], "_");
			writer.print("|");
			printName(root, mother, widths[level + 1], "_");
			writer.println("");
			if (((Boolean) settings.getOption("PEDIGREE_DATES")).booleanValue()) {
				printLines(widths, level, bits, 1);
				printDates(person, family, widths[level], " ");
				writer.print(" ");
				printDates(mother, family, widths[level + 1], " ");
				writer.println("");
			}
			return;
		}

		printRow(root, father, family, depth, widths, level + 1, bits);
		printLines(widths, level, bits, 0);
		printName(root, person, widths[level], "_");
		if (level < depth) {
			writer.print("|");
		} else if (person != null && person.getChildFamilies().hasNext()) {
			writer.print("+");
		}
		if (((Boolean) settings.getOption("PEDIGREE_DATES")).booleanValue()) {
			writer.println("");
			printLines(widths, level, bits, 1);
			printDates(person, family, widths[level], " ");
			if (level < depth)
				writer.print("|");
		}
		writer.println("");

		// Setting bit level records that the path passes through a mother at generation level + 1.
		printRow(root, mother, family, depth, widths, level + 1, bits | (1 << level));
	}

	/**
	 * Prints the name of an individual.
	 */
	protected void printName(IndividualRecord root, IndividualRecord person,
			int width, String pad) {
		if (person != null) {
			writeLink(root, person);
		}
		writer.print(pad);
		// The pad counts toward width and underscores fill whatever the name leaves, so a null
		// person prints only the pad and underscores, without a link.
		width -= pad.length();

		PersonalName name = null;
		if (person != null)
			name = person.getName();
		String nameString = "";
		if (name != null)
			nameString = name.getDisplayName();

		boolean inSpace = false;
		for (int i = 0; i < nameString.length(); i++) {
			char ch = nameString.charAt(i);
			if (!inSpace || ch != ' ') {
				writer.print(ch);
				width--;
			}
			if (ch == ' ')
				inSpace = true;
			else
				inSpace = false;
		}

		while (width-- > 0) {
			writer.print("_");
		}

		if (person != null) {
			writeAnchorEnd();
		}
	}

	protected void printLines(int[] widths, int level, int bits, int  show_dates) {
		for (int j = 1; j < level; j++) {
			// Bit j - 1 is set when the path's generation-j ancestor is a mother; a bar crosses
			// column j when bits j - 1 and j differ, which places the row between that ancestor
			// and their child.
			if (((bits & (1 << (j - 1))) != 0) ^ ((bits & (1 << j)) != 0))
				writer.print("|");
			else
				writer.print(" ");
			for (int i = 0; i < widths[j]; i++)
				writer.print(" ");
		}

		if (((Boolean) settings.getOption("PEDIGREE_DATES")).booleanValue()) {
			// In the person's own column, a mother's connector comes from above and shows on the
			// name row, while a father's continues downward and shows on the date row.
			if ((bits & (1 << (level - 1))) != 0) {
				if (show_dates == 1)
					writer.print(" ");
				else
					writer.print("|");
			} else {
				if (show_dates == 1)
					writer.print("|");
				else
					writer.print(" ");
			}
		} else {
			if ((bits & (1 << (level - 1))) != 0) {
				writer.print("|");
			} else {
				writer.print(" ");
			}
		}
	}

	protected void printDates(IndividualRecord person, FamilyRecord family,
			int width, String pad) {
		int birth_year = 0;
		int death_year = 0;
		int marr_year = 0;

		writer.print(pad);
		width -= pad.length();

		if (person != null) {
			// Look for marriage date.
			for (Iterator families = person.getSpouseFamilies(); marr_year == 0
					&& families.hasNext();) {
				FamilyRecord spouseFamily = (FamilyRecord) families.next();
				for (Iterator events = spouseFamily.getEvents(); marr_year == 0
						&& events.hasNext();) {
					FamilyEvent event = (FamilyEvent) events.next();
					if (event.getTag().matches("MARR")) {
						marr_year = yearOf(event.getDate());
					}
				}
			}

			// Look for birth and death dates.
			for (Iterator events = person.getEvents(); events.hasNext();) {
				IndividualEvent event = (IndividualEvent) events.next();
				if (birth_year == 0 && event.getTag().matches("BIRT"))
					birth_year = yearOf(event.getDate());
				if (death_year == 0 && event.getTag().matches("DEAT"))
					death_year = yearOf(event.getDate());
			}

			if (birth_year != 0 || death_year != 0) {
				writer.print("(");
				if (birth_year != 0)
					writer.print(new Formatter().format("%4d", Integer.valueOf(birth_year)));
				else
					writer.print("....");
				writer.print(" - ");
				if (death_year != 0)
					writer.print(new Formatter().format("%4d", Integer.valueOf(death_year)));
				else
					writer.print("....");
				writer.print(")");
				// "(yyyy - yyyy)" is 13 characters and " m yyyy" is 7, with "...." standing for an
				// unknown year.
				width -= 13;
			}
		}

		if (marr_year != 0) {
			writer.print(new Formatter().format("%s%4d", " m ", Integer.valueOf(marr_year)));
			width -= 7;
		}

		while (width-- > 0)
			writer.print(" ");
	}

	protected int yearOf(GedcomDate date) {
		if (date instanceof DateValue) {
			return ((DateValue) date).getDate().getYear();
		} else if (date instanceof ApproximateDate) {
			return ((ApproximateDate) date).getDate().getYear();
		} else if (date instanceof BeforeAfterRange) {
			// The start bound is preferred, so "BET 1800 AND 1850" gives 1800 and "BEF 1850" gives
			// 1850; other date types yield 0, which callers treat as no year.
			DateBound bound1 = ((BeforeAfterRange) date).getStart();
			DateBound bound2 = ((BeforeAfterRange) date).getEnd();
			if (bound1 != null)
				return bound1.getYear();
			else if (bound2 != null)
				return bound2.getYear();
		}

		return 0;
	}

	@Override
	protected void init() {
		super.init();

		Locale english = new Locale("en");
		Locale french = new Locale("fr");
	}

}
