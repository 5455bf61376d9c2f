package com.allavo;

import java.util.Iterator;

/**
 * Generates extra family rows for the HTML writer when it encounters
 * _SPOUSE links, and writes image tags for individuals.
 */
public class HtmlSpouseRenderer extends HtmlReportWriter
{
	/**
	 * Writes the IMG tag for an individual image.
	 * @param individual The <code>IndividualRecord</code> instance to render.
	 */
	@Override
	protected void writeIndividualImage(IndividualRecord individual)
	{
		writer.print("<IMG ");
		// The source is the resolved IMAGE_URL, a slash, the xref, then IMAGE_EXT. For example,
		// base "img", xref "I1" and ext ".jpg" give "img/I1.jpg".
		writer.print(" src=\"" + resolveUri(individual, (String)settings.getOption("IMAGE_URL")) +
			"/" + individual.getXref() + (String)settings.getOption("IMAGE_EXT") + "\"");
		String alt = (String)settings.getOption("IMAGE_ALT");
		// The alt attribute is written only when IMAGE_ALT is set.
		if (alt != null)
			writer.print(" alt=\"" + alt + "\"");
		writer.println(">");
	}
	
	/**
	 * Writes the extra spouse rows and returns their number.
	 * @param family The <code>FamilyRecord</code> instance to render.
	 * @return The number of spouse rows written.
	 */
	@Override
	protected int countExtraRows(FamilyRecord family)
	{
		IndividualRecord husband = family.getHusband();
		IndividualRecord wife = family.getWife();
		
		int count = 0;
		for (Iterator i = family.iterateChildren("_SPOUSE"); i.hasNext(); )
		{
			GedcomElement spouseLink = (GedcomElement)i.next();
			String xref = spouseLink.getPointer();
			IndividualRecord spouse = family.getDocument().getIndividual(xref);
			// Links to the family's own husband or wife, or to an xref with no individual, are
			// skipped. The returned count therefore equals the rows actually written.
			if ((husband == null || !husband.getXref().equals(xref)) &&
				(wife == null || !wife.getXref().equals(xref)) &&
				spouse != null)
			{
				++count;
				startTableRow();
				writer.print(translate("Spouse"));
				writer.print(translate(": "));
				writer.print("<B>");
				writeLink(family, spouse);
				writeName(spouse.getName());
				writeAnchorEnd();
				writer.println("</B>");
				
				writeRule(3);
				writeParentTable(spouse, false);
				writeRule(3);
			}
		}
		
		return count;
	}
}
