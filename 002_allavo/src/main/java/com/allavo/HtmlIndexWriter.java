package com.allavo;

import java.net.URI;
import java.util.ListIterator;
import java.util.Locale;

/**
 * A writer of HTML for the persons and surname indexes.
 **/
public class HtmlIndexWriter extends BasicHtmlWriter
{
	/**
	 * Registers this writer's options in the shared store when the class is loaded, so they have
	 * defaults and descriptions before any page is written.
	 */
	static
	{
		OptionStore options = Configuration.getInstance();
		
		// Defaults to true. writeIndexPage casts this option to Boolean, so any value stored under
		// this name must be a Boolean.
		options.setDefault("GENERATE_INDEX_PAGES", "If false, suppress the generation of the HTML pages that contain the hierarchical persons index.", new Boolean(true));
		
		// These three options get no default here. writeIndexPage writes no contact link when
		// CONTACT_URL is null, and uses the translated "EMAIL" label when CONTACT_NAME is null.
		options.declare("STYLE_URL", 2, "URL of a style sheet to be used in rendering HTML pages, or null for no style sheet.");
		options.declare("CONTACT_URL", 2, "URL for contacting the author or host of the information.");
		options.declare("CONTACT_NAME", 2, "Name to be used in the author contact link.");
	}
	
	
	/**
	 * Write the html for the content of an HTML page to the specified output stream.
	 * @param context a reference to the object that is to be the content of the page,
	 *  either a <code>NameIndex</code> object or a <code>TreeNode</code> contained
	 *  within a persons index or surname index.
	 **/
	@Override
	public void writeContent(Object context)
	{
		// The header comment is written before dispatch, so it appears even when the context is
		// neither a NameIndex nor a TreeNode and nothing else follows.
		writeHeaderComment();
		
		if (context instanceof NameIndex)
			writeIndexPage( (NameIndex)context );
		else
		if (context instanceof TreeNode)
			writeEntry( (TreeNode)context );
	}
	
	/**
	 * Write an HTML comment line that marks the page as an index page; nothing visible.
	 **/
	protected void writeHeaderComment()
	{
		writer.println("<!-- persons and surnames index -->");
	}
	
	/**
	 * Write the title (the page title that goes in the title bar), including the opening and closing
	 * <TITLE> tags.
	 * @param context a reference to the node containing the data being displayed on this page.
	 **/
	@Override
	protected void writeTitle(Object context)
	{
		writer.print("<TITLE>");
		// For any other context the TITLE element is written empty.
		if (context instanceof TreeNode)
		{
			String title = buildTitle( (TreeNode)context );
			writer.print(encodeHtml(title));
		}
		writer.println("</TITLE>");
	}
	
	/**
	 * Build a title for display in the HTML. 
	 * @param node the <code>TreeNode</code> for which the title is to be built.
	 * @return String the title.
	 **/
	protected String buildTitle(TreeNode node)
	{		
		// The title spans the names of the first and last objects held by the node.
		Object firstObject = node.getFirstObject();
		Object lastObject = node.getLastObject();
		
		String firstLabel = null;
		String lastLabel = null;
		
		if (firstObject instanceof ComparableKey)
		{
			firstLabel = ((ComparableKey)firstObject).key.getSortName();
		}
		else
		if (firstObject instanceof CollatingKey)
		{
			firstLabel = ((CollatingKey)firstObject).surname.toString();
		}
		
		if (lastObject instanceof ComparableKey)
		{
			lastLabel = ((ComparableKey)lastObject).key.getSortName();
		}
		else
		if (lastObject instanceof CollatingKey)
		{
			lastLabel = ((CollatingKey)lastObject).surname.toString();
		}
		
		// A null or empty name shows as "???". This includes an object of neither key type, so the
		// range always has two ends.
		if (firstLabel == null || firstLabel.equals(""))
			firstLabel = "???";
			
		if (lastLabel == null || lastLabel.equals(""))
			lastLabel = "???";
		
		// For example, first "Adams" and last "Baker" gives "Adams -- Baker". With neither object
		// recognized it gives "??? -- ???".
		return firstLabel + " -- " + lastLabel;
	}
	
	/**
	 * Encode plain text so that it is rendered literally in HTML.
	 * @param text the text to be encoded.
	 * @return String the encoded text.
	 **/
	public static String encodeHtml(String text)
	{
		// Null passes through unchanged rather than becoming an empty string.
		if (text == null)
			return null;
		
		// The capacity is only a starting size, because each escaped character makes the output
		// longer.
		StringBuilder builder = new StringBuilder(text.length());
		
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			
			// Escapes the characters that can end text or a quoted attribute value. For example,
			// "O'Hara & Co" becomes "O&#39;Hara &amp; Co".
			switch (c)
			{
				case '&': builder.append("&amp;"); break;
				case '<': builder.append("&lt;"); break;
				case '>': builder.append("&gt;"); break;
				case '"': builder.append("&quot;"); break;
				case '\'': builder.append("&#39;"); break;
				default: builder.append(c);
			}
		}
		
		return builder.toString();
	}
	
	
	/**
	 * Write the index page.
	 * @param index the root <code>NameIndex</code> object.
	 **/
	protected void writeIndexPage(NameIndex index)
	{
		writer.println("<DIV ALIGN=CENTER>");
		
		HeaderRecord header = index.gedcom.getHeader();
		
		// The header is written only when the document has one.
		if (header != null)
			writeHeader(header);
		
		String url = (String)settings.getOption("CONTACT_URL");
		String name = (String)settings.getOption("CONTACT_NAME");
		
		// Used only as the link text; it has no effect unless a contact URL is set.
		if (name == null)
			name = translate("EMAIL");
		
		// Without a contact URL no contact line is written, even when a name is set.
		if (url != null)
			writer.println("<P><A HREF=\"" + url + "\">" + name + "</A></P>");
		
		if (((Boolean)settings.getOption("GENERATE_INDEX_PAGES")).booleanValue())
		{
			// Mode 0 is the home page, with links to the roots of both indexes.
			writeNavigation(header, index, 0);
		}
		
		writer.println("</DIV>");
	}
	
	/**
	 * Write an entry (i.e., a node and the nodes immediately below it in the tree) on the index.
	 **/
	protected void writeEntry(TreeNode node)
	{
		// The NameIndex is the tree context's data. Which of its two trees holds the node is
		// decided by identity, and a node from any other tree writes nothing.
		TreeContext context = node.getContext();
		NameIndex index = (NameIndex)context.getData();
		
		if (context == index.personIndex)
			writePersonIndex(node);
		else
		if (context == index.surnameIndex)
			writeSurnameIndex(node);
	}
	
	/**
	 * Write an entry on the person's index, which corresponds to a single node and 
	 * its immediate children.
	 **/
	protected void writePersonIndex(TreeNode node)
	{
		writer.println("<DIV ALIGN=CENTER>");
		writePersonsHeading(node);
		writer.println("<P>");
		
		NameIndex index = (NameIndex)node.getContext().getData();
		GedcomDocument document = index.gedcom;
		
		// At depth 1 the node's objects must be ComparableKey entries for individuals, as the cast
		// below requires. At any other depth the node's children are listed instead.
		if (node.getDepth() == 1)
		{
			//Write out the individuals listed in this node, one per table row.
			
			writer.println("<TABLE>");
			
			for (ListIterator iterator = node.getObjects().listIterator(); iterator.hasNext(); )
			{
				ComparableKey key = (ComparableKey)iterator.next();
				// Every key's xref must resolve to an individual in the document, since record is
				// used below without a null check.
				IndividualRecord record = document.getIndividual(key.key.id);
				
				URI uri = linkResolver.build(node, record);
				
				writer.print("<TR><TD ALIGN=RIGHT>");
				
				writer.print("<A HREF=\"" + uri + "\">");

				PersonalName name = record.getName();
				
				if (name != null)
					writer.print(encodeHtml(name.getDisplayName()));
				else
					writer.print(translate("(unknown)"));
				
				// A TITL attribute, when present, is added in parentheses after the name, inside
				// the link.
				IndividualAttribute attribute = record.getAttribute("TITL");
				
				if (attribute != null)
					writer.print(" (" + encodeHtml(attribute.getValue()) + ")");
				
				writeAnchorEnd();
				
				writer.print("<TD ALIGN=LEFT>");
				writer.print("(");
				// The second cell puts the record's life dates in parentheses.
				writeLifeDates(record);
				writer.println(")");
			}
			
			writer.println("</TABLE>");
		}
		else
		{
			//Write out children of this node, which are a list of surname letters and ranges.
			//These can go in a table too.
			
			writer.println("<TABLE>");
			
			// Each child link is labelled with the child's own first-to-last range.
			for (ListIterator iterator = node.getChildren().listIterator(); iterator.hasNext(); )
			{
				TreeNode child = (TreeNode)iterator.next();
				URI uri = linkResolver.build(node, child);
				
				writer.print("<TR><TD ALIGN=CENTER>");
				writer.print("<A HREF=\"" + uri + "\">");
				writer.print(encodeHtml(buildTitle(child)));
				writer.println("</A>");
			}
			
			writer.println("</TABLE>");
		}
		
		// The relatives bar and the global bar go inside the centred block. The footer comes after
		// the closing DIV.
		writeRelativesNav(node);
		// Mode 1 is a persons-index page, with links to home and to the surname root.
		writeNavigation(node, index, 1);
		writer.println("</DIV>");
		writeFooter(node);
	}
	
	/**
	 * Write the heading on a page in the persons index.
	 * @param node the node being displayed on the page.
	 **/
	protected void writePersonsHeading(TreeNode node)
	{
		//write out "Index of Persons" and a reference to the letters
		//corresponding to the current page.
		
		writer.println("<H2>" + translate("Index of Persons") + "</H2>");
		writer.println("<H3>(" + encodeHtml(buildTitle(node)) + ")</H3>");
	}
	
	/**
	 * Write an entry on the surname index, which corresponds to a single node and 
	 * its immediate children.
	 **/
	protected void writeSurnameIndex(TreeNode node)
	{
		writer.println("<DIV ALIGN=CENTER>");
		writeSurnamesHeading(node);
		writer.println("<P>");
		
		NameIndex index = (NameIndex)node.getContext().getData();
		GedcomDocument document = index.gedcom;
		
		// At depth 1 the objects must be CollatingKey surnames. At any other depth the node's
		// children are listed instead.
		if (node.getDepth() == 1)
		{
			//Write out children of this node, which are a list of surnames.
			
			writer.println("<TABLE>");
			
			for (ListIterator iterator = node.getObjects().listIterator(); iterator.hasNext(); )
			{
				CollatingKey key = (CollatingKey)iterator.next();
				Individual lastName = key.surname;
				
				// Surnames with a count of zero get no row and no link.
				if (document.countBySurname(lastName) > 0)
				{
					// surnameStarts must map every counted surname to a node, because the lookup
					// result goes to the link resolver unchecked.
					TreeNode surnameNode = (TreeNode)index.surnameStarts.get(lastName);
					URI uri = linkResolver.build(node, surnameNode);
					
					writer.print("<TR><TD ALIGN=CENTER>");
					writer.print("<A HREF=\"" + uri + "\">");
				
					// An empty surname prints as "???", which matches the placeholder used by
					// buildTitle.
					if (lastName.toString().equals(""))
						writer.print("???"); //print missing surnames as three question marks
					else
						writer.print(encodeHtml(lastName.toString()));
				
					writeAnchorEnd();
					writer.println();							
				}
			}
			
			writer.println("</TABLE>");
		}
		else
		{
			//Write out children of this node, which are a list of surname letters and ranges.
			//These can go in a table too.
			
			writer.println("<TABLE>");
			
			for (ListIterator iterator = node.getChildren().listIterator(); iterator.hasNext(); )
			{
				TreeNode child = (TreeNode)iterator.next();
				
				URI uri = linkResolver.build(node, child);
				
				writer.print("<TR><TD ALIGN=CENTER>");
				writer.print("<A HREF=\"" + uri + "\">");
				writer.print(encodeHtml(buildTitle(child)));
				writer.println("</A>");
			}
			
			writer.println("</TABLE>");
		}
		
		writeRelativesNav(node);
		// Mode 2 is a surname-index page, with links to the persons root and to home.
		writeNavigation(node, index, 2);
		writer.println("</DIV>");
		writeFooter(node);
	}
	
	/**
	 * Write the heading on a page in the surname index.
	 * @param node the node being displayed on the page.
	 **/
	protected void writeSurnamesHeading(TreeNode node)
	{
		//write out "Index of Surnames" and a reference to the letters
		//corresponding to the current page.
		
		writer.println("<H2>" + translate("Index of Surnames") + "</H2>");
		writer.println("<H3>(" + encodeHtml(buildTitle(node)) + ")</H3>");
	}
	
	
	/**
	 * Write an overall navigation bar, containing links to the top level of the 
	 * persons tree and the surname tree.
	 * @param which 0 for the home page, 1 for the persons index, 2 for the surname index.
	 **/
	protected void writeNavigation(Object context, NameIndex index, int which)
	{
		writer.print("<P>");
		
		// Each case writes two links separated by two non-breaking spaces. Any value other than 0,
		// 1 or 2 writes an empty paragraph.
		switch (which)
		{
			case 0:
			{
				writer.print("<A HREF=\"" + linkResolver.build(context, index.personIndex.getRoot()) + "\">" + translate("PERSONS") + "</A>");
				writer.print("&nbsp;");
				writer.print("&nbsp;");
				writer.print("<A HREF=\"" + linkResolver.build(context, index.surnameIndex.getRoot()) + "\">" + translate("SURNAMES") + "</A>");
				
				break;
			}
			
			case 1:
			{
				writer.print("<A HREF=\"" + linkResolver.build(context, index) + "\">" + translate("HOME") + "</A>");
				writer.print("&nbsp;");
				writer.print("&nbsp;");
				writer.print("<A HREF=\"" + linkResolver.build(context, index.surnameIndex.getRoot()) + "\">" + translate("SURNAMES") + "</A>");
				break;
			}
			
			case 2:
			{
				writer.print("<A HREF=\"" + linkResolver.build(context, index.personIndex.getRoot()) + "\">" + translate("PERSONS") + "</A>");
				writer.print("&nbsp;");
				writer.print("&nbsp;");
				writer.print("<A HREF=\"" + linkResolver.build(context, index) + "\">" + translate("HOME") + "</A>");
				break;
			}
		}
		
		writer.println("</P>");
	}
	
	/**
	 * Write a navigation bar that links from the specified node to its parent and 
	 * to the previous and subsequent siblings.
	 * @param node the node at the top of the navigation bar.
	 **/
	protected void writeRelativesNav(TreeNode node)
	{
		//write out the links to parent and siblings.
		
		writer.println("<P>");
		// The table has two rows. UP spans both columns, and BACK and NEXT share the second row at
		// 40% each.
		writer.println("<TABLE>");
		
		writer.println("<TR>");
		// A null parent leaves an empty cell, because writeNavCell skips the link when its target
		// is null.
		writeNavCell(node, node.getParent(), translate("UP"), 2, null);			
		
		writer.println("<TR>");
		writeNavCell(node, node.getPreviousSibling(), translate("BACK"), 1, "40%");
		writeNavCell(node, node.getNextSibling(), translate("NEXT"), 1, "40%");
		
		writer.println("</TABLE>");
	}
	
	/**
	 * Write a cell of the navigation table.  The cell has an anchor reference to the 
	 * specified node if the node is non-null.  If the node is null, no anchor reference 
	 * is generated.
	 * @param target the node to which the cell's anchor reference links, or null for 
	 *  no anchor reference.
	 * @param text the text of the anchor reference.
	 * @param span the number of columns to be spanned by the cell.
	 * @param width the width of the cell in HTML format.
	 **/
	protected void writeNavCell(TreeNode context, TreeNode target, String text, int span, String width)
	{
		// The cell is always opened, so the table keeps its shape when the target is null; only
		// the contents are skipped.
		writer.print("<TD COLSPAN=" + span);
		
		// A width is written only for single-column cells.
		if (span == 1 && width != null)
			writer.print(" WIDTH=" + width);
			
		writer.print(">");
		
		if (target != null)
		{
			writer.print("<DIV ALIGN=CENTER>");
			
			URI uri = linkResolver.build(context, target);
			writer.print("<A HREF=\"" + uri + "\">");
			
			// The text is printed without encodeHtml. Callers here pass values returned by
			// translate.
			writer.print(text);
			writer.print("</A>");
			writer.print("<BR>");
			writer.print(" ");
			writer.print("(");
			writer.print(encodeHtml(buildTitle(target)));
			writer.print(")");
			writer.print("</DIV>");
		}
	}
	
	/**
	 * Initialize the object.
	 **/
	@Override
	protected void init()
	{
		// The superclass is initialized first, and the entries below are then added to
		// translations.
		super.init();

		
		//Translations.

		Locale en = new Locale("en");
		
		Locale fr = new Locale("fr");
		// The keys are the literal strings passed to translate in this class. Adding a new label
		// means adding its key for each locale.
		translations.put("UP", fr, "PLUS HAUT");
		translations.put("BACK", fr, "PRÉCÉDENT");
		translations.put("NEXT", fr, "SUIVANT");
		translations.put("PERSONS", fr, "PERSONNES");
		translations.put("SURNAMES", fr, "NOMS DE FAMILLE");
		translations.put("Index of Persons", fr, "Index des Personnes");
		translations.put("Index of Surnames", fr, "Index des Noms de Famille");
		translations.put("EMAIL", fr, "Auteur");
		translations.put("HOME", fr, "PAGE D'ACCUEIL");
		
		Locale nl = new Locale("nl");
		translations.put("UP", nl, "OMHOOG");
		translations.put("BACK", nl, "VORIGE");
		translations.put("NEXT", nl, "VOLGENDE");
		translations.put("PERSONS", nl, "PERSONEN");
		translations.put("SURNAMES", nl, "ACHTERNAMEN");
		translations.put("Index of Persons", nl, "Lijst van personen");
		translations.put("Index of Surnames", nl, "Lijst van achternamen");
		translations.put("EMAIL", nl, "Auteur");
		translations.put("HOME", nl, "HOME");
		
		Locale de = new Locale("de");
		translations.put("UP", de, "NACH OBEN");
		translations.put("BACK", de, "VORHERIGE");
		translations.put("NEXT", de, "FOLGENDE");
		translations.put("PERSONS", de, "PERSONEN");
		translations.put("SURNAMES", de, "FAMILIENNAMEN");
		translations.put("Index of Persons", de, "Index der Personen");
		translations.put("Index of Surnames", de, "Index der Familiennamen");
		translations.put("EMAIL", de, "Autor");
		translations.put("HOME", de, "HOME");
		
		Locale no = new Locale("no");
		translations.put("UP", no, "OPP");
		translations.put("BACK", no, "TILBAKE");
		translations.put("NEXT", no, "NESTE");
		translations.put("PERSONS", no, "PERSONER");
		translations.put("SURNAMES", no, "FAMILIER");
		translations.put("Index of Persons", no, "Index på personer");
		translations.put("Index of Surnames", no, "Index på familie");
		translations.put("EMAIL", no, "Forfatter");
		translations.put("HOME", no, "HJEMMESIDE");
		
		Locale it = new Locale("it");
		translations.put("UP", it, "SOPRA");
		translations.put("BACK", it, "PRECEDENTE");
		translations.put("NEXT", it, "SEGUENTE");
		translations.put("PERSONS", it, "PERSONE");
		translations.put("SURNAMES", it, "COGNOMI");
		translations.put("Index of Persons", it, "Indice delle Persone");
		translations.put("Index of Surnames", it, "Indice dei Cognomi");
		translations.put("EMAIL", it, "Autore");
		translations.put("HOME", it, "HOME");
		
		Locale sv = new Locale("sv");
		translations.put("UP", sv, "UPP");
		translations.put("BACK", sv, "TILLBAKA");
		translations.put("NEXT", sv, "NÄSTA");
		translations.put("PERSONS", sv, "PERSONER");
		translations.put("SURNAMES", sv, "FAMILJER");
		translations.put("Index of Persons", sv, "Personindex");
		translations.put("Index of Surnames", sv, "Familjeindex");
		translations.put("EMAIL", sv, "Författare");
		translations.put("HOME", sv, "HEMSIDA");
		
		Locale da = new Locale("da");
		translations.put("UP", da, "OP");
		translations.put("BACK", da, "TILBAGE");
		translations.put("NEXT", da, "NÆSTE");
		translations.put("PERSONS", da, "PERSONER");
		translations.put("SURNAMES", da, "EFTERNAVNE");
		translations.put("Index of Persons", da, "Personregister");
		translations.put("Index of Surnames", da, "Efternavnsregister");
		translations.put("EMAIL", da, "Forfatter");
		translations.put("HOME", da, "HJEMMESIDE");
		
		Locale fi = new Locale("fi");
		translations.put("UP", fi, "YLÖS");
		translations.put("BACK", fi, "TAKAISIN");
		translations.put("NEXT", fi, "SEURAAVA");
		translations.put("PERSONS", fi, "HENKILÖT");
		translations.put("SURNAMES", fi, "SUKUNIMET");
		translations.put("Index of Persons", fi, "Henkilöhakemisto");
		translations.put("Index of Surnames", fi, "Sukunimihakemisto");
		translations.put("EMAIL", fi, "Kirjoittaja");
		translations.put("HOME", fi, "KOTISIVU");
		
		Locale sl = new Locale("sl");
		translations.put("UP", sl, "OSNOVNO KAZALO OSEB");
		translations.put("BACK", sl, "PREJ\u008aNJE KAZALO OSEB");
		translations.put("NEXT", sl, "NASLEDNJE KAZALO OSEB");
		translations.put("PERSONS", sl, "KAZALO OSEB");
		translations.put("SURNAMES", sl, "SEZNAM PRIIMKOV");
		translations.put("Index of Persons", sl, "Kazalo oseb");
		translations.put("Index of Surnames", sl, "Kazalo priimkov");
		translations.put("EMAIL", sl, "Avtor");
		translations.put("HOME", sl, "Rodovniki znanih Slovencev");
		
		Locale pt = new Locale("pt");
		translations.put("UP", pt, "ACIMA");
		translations.put("BACK", pt, "ANTERIORES");
		translations.put("NEXT", pt, "SEGUINTES");
		translations.put("PERSONS", pt, "PESSOAS");
		translations.put("SURNAMES", pt, "SOBRENOMES");
		translations.put("Index of Persons", pt, "Índice das Pessoas");
		translations.put("Index of Surnames", pt, "Índice dos Sobrenomes");
		translations.put("EMAIL", pt, "Autor");
		translations.put("HOME", pt, "HOME");
		
		Locale af = new Locale("af");
		translations.put("UP", af, "NA BO");
		translations.put("BACK", af, "TERUG");
		translations.put("NEXT", af, "VOLGENDE");
		translations.put("PERSONS", af, "PERSONE");
		translations.put("SURNAMES", af, "VANNE");
		translations.put("Index of Persons", af, "Lys van persone");
		translations.put("Index of Surnames", af, "Lys van vanne");
		translations.put("EMAIL", af, "Outeur");
		translations.put("HOME", af, "HOME");
	}
}
