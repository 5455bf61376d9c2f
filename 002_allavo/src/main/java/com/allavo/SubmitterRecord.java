package com.allavo;

import java.util.Iterator;
import java.util.Vector;

/**
 * A submitter to a GEDCOM file.
 */
public class SubmitterRecord extends GedcomRecord
{
  /**
   * The tag specifying the name of the submitter.
   */
  private RecordType name;
	
  /**
  * The tag specifying the address of the submitter.
   */
  private AddressStructure address;

  /**
   * The tag specifying a phone number for the submitter.
   */
  private RecordType phone;

  /**
   * The list of objects quoted by this record.
   */
  private Vector objects = new Vector();
	
  /**
   * The list of languages used in this record.
   */
  private Vector languages = new Vector();
	
  /**
   * The reference number of the submitter.
   */
  private RecordType rfn;
	
  /**
   * The user-assigned number for this record.
   */
  private RecordType recordId;
	
  /**
   * Information about the last changes to this record.
   */
  private ChangeDate changeDate;
	
  /**
   * Constructs a new <code>SubmitterRecord</code> instance from a GEDCOM record.
   * @param doc The <code>GedcomDocument</code> instance of this record.
   * @param node The <code>GedcomNode</code> instance to source.
   */
  public SubmitterRecord(GedcomDocument doc, GedcomNode node)
  {
    super(doc, node);
    // Only the listed tags are kept. For single-valued tags, a later occurrence replaces an
    // earlier one. OBJE and LANG accumulate in order.
    for (Iterator i = node.childIterator(); i.hasNext(); )
      {
	GedcomNode child = (GedcomNode)i.next();
	GedcomTag tag = child.getTag();
			
	if (tag.matches("NAME"))
	  name = new RecordType(child);
	else if (tag.matches("ADDR"))
	  address = new AddressStructure(doc, child);
	else if (tag.matches("PHON"))
	  phone = new RecordType(child);
	else if (tag.matches("OBJE"))
	  {
	    objects.add(new MultimediaLink(doc, child));
	  }
	else if (tag.matches("LANG"))
	  languages.add(new RecordType(child));
	else if (tag.matches("RFN"))
	  rfn = new RecordType(child);
	else if (tag.matches("RIN"))
	  recordId = new RecordType(child);
	else if (tag.matches("CHAN"))
	  changeDate = new ChangeDate(doc, child);
      }			
  }
	
  /**
   * Returns the record's name.
   * @return The <code>RecordType</code> instance of the name tag.
   */
  public RecordType getName()
  {
    return name;
  }
	
  /**
   * Returns the submitter's address.
   * @return The <code>AddressStructure</code> instance of the address tag.
   */
  public AddressStructure getAddress()
  {
    return address;
  }
	
  /**
   * Returns the submitter's main phone number.
   * @return The <code>RecordType</code> instance of the phone tag.
   */
  public RecordType getPhone()
  {
    return phone;
  }

  /**
   * Returns the sum of the validation counts of this record's parts.
   * @param context The validation context.
   * @return The total count for this record.
   */
  public int validate(RelationshipChecker context)
  {
    // name, phone, languages, rfn and recordId add nothing. Only address lines, multimedia
    // validation and change-date matches are summed.
    int count = 0;
    if (address != null)
      count += address.getLineCount();

    for (Iterator i = objects.iterator(); i.hasNext(); )
      {
	MultimediaLink link = (MultimediaLink)i.next();
	// Each multimedia link is validated against this submitter's own xref.
	count += link.validate(getXref());
      }

    if (changeDate != null)
      count += changeDate.countErrors(getXref());

    return count;
  }
}
