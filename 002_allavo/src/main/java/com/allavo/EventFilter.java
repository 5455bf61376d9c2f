/*
 * Decides whether an individual or family record passes an event search by event tag, place
 * keyword and date window. matches looks up the id's record type and checks the record's own
 * events and those of related records. Each event goes through matchesEvent, which tests the tag
 * first, then the place keyword, then the dates. Unknown or other record types pass, while a null
 * id or an individual or family that cannot be loaded fails.
 */
package com.allavo;

import java.util.Iterator;

public class EventFilter implements StringFilter {
	
	private GedcomDocument gedcom;
	private DateBound startDate;
	private DateBound endDate;
	private boolean excludeDates;
	private String eventTag;
	private boolean allowPartial;
	private String keyword;
	private boolean exactMatch;
	
	public EventFilter(GedcomDocument gedcom, String eventTag,
			DateBound startDate, DateBound endDate, boolean allowPartial,
			boolean excludeDates, String keyword, boolean exactMatch)
	{
		this.gedcom = gedcom;
		this.eventTag = eventTag;
		this.startDate = startDate;
		this.endDate = endDate;
		this.allowPartial = allowPartial;
		this.excludeDates = excludeDates;
		// The keyword is lowercased once here, and place names are lowercased in matchesEvent, so
		// the keyword test ignores case.
		this.keyword = (keyword != null) ? keyword.toLowerCase() : null;
		this.exactMatch = exactMatch;
	}
	
	public boolean matches(String id) {
		if (id == null)
			return false;
		String type = gedcom.getRecordType(id);
		if (type == null)
			return true;
		GedcomTag tag = new GedcomTag(type);
		// An individual matches through its own events first, then the events of families where it
		// is a spouse, then of families where it is a child; the first hit returns true.
		if (tag.matches("INDI")) {
			IndividualRecord indi = gedcom.getIndividual(id);
			if (indi == null)
				return false;
			if (matchesEvents(indi))
				return true;
			for (Iterator j = indi.getSpouseFamilies(); j.hasNext(); ) {
				FamilyRecord fam = (FamilyRecord)j.next();
				if (matchesFamilyEvents(fam))
					return true;
			}
			for (Iterator j = indi.getChildFamilies(); j.hasNext(); ) {
				FamilyRecord fam = (FamilyRecord)j.next();
				if (matchesFamilyEvents(fam))
					return true;
			}
			return false;
		}
		else if (tag.matches("FAM")) {
			// A family matches through its own events, then the husband's, the wife's and each
			// child's individual events.
			FamilyRecord fam = gedcom.getFamily(id);
			if (fam == null)
				return false;
			if (matchesFamilyEvents(fam))
				return true;
			if (fam.getHusband() != null &&
					matchesEvents(fam.getHusband()))
				return true;
			if (fam.getWife() != null &&
					matchesEvents(fam.getWife()))
				return true;
			for (Iterator j = fam.getChildren(); j.hasNext(); ) {
				IndividualRecord child = (IndividualRecord)j.next();
				if (matchesEvents(child))
					return true;
			}
			return false;
		}
		else
			return true;
	}
	
	private boolean matchesEvents(IndividualRecord indi) {
		for (Iterator j = indi.getEvents(); j.hasNext(); ) {
			IndividualEvent event = (IndividualEvent)j.next();
			if (matchesEvent(event))
				return true;
		}
		return false;
	}
	
	private boolean matchesFamilyEvents(FamilyRecord fam) {
		for (Iterator j = fam.getEvents(); j.hasNext(); ) {
			FamilyEvent event = (FamilyEvent)j.next();
			if (matchesEvent(event))
				return true;
		}
		return false;
	}
	
	private boolean matchesEvent(EventDetail event) {
		if (eventTag != null && !event.getTag().matches(eventTag))
			return false;
		if (keyword != null) {
			boolean match = false;
			PlaceRecord place = event.getPlace();
			if (place == null)
				return false;
			DelimitedValue nameSet = place.getName();
			String names[] = nameSet.getItems();
			// In exact mode a whole place-name item must equal the keyword; otherwise a substring
			// is enough, so keyword york matches New York.
			for (int i = 0; i < names.length; ++i) {
				String name = names[i].toLowerCase();
				if (exactMatch) {
					if (name.equals(keyword)) {
						match = true;
						break;
					}
				}
				else {
					if (name.contains(keyword)) {
						match = true;
						break;
					}
				}
			}
			if (!match)
				return false;
		}
		// With neither bound set the date is never looked at, so an event with no date still
		// passes.
		if (startDate == null && endDate == null)
			return true;
		GedcomDate value = event.getDate();
		if (value == null)
			return false;
		// DateValue and LabeledValue dates are tested even when excludeDates is set. Approximate
		// dates and ranges are tested only when it is clear; otherwise they fall through to false.
		if (value instanceof DateValue) {
			DateBound date = ((DateValue)value).getDate();
			return date.isWithinRange(startDate, endDate);
		}
		else if (value instanceof LabeledValue) {
			DateBound date = ((LabeledValue)value).getKind();
			return date.isWithinRange(startDate, endDate);
		}
		else if (!excludeDates && value instanceof ApproximateDate) {
			DateBound date = ((ApproximateDate)value).getDate();
			return date.isWithinRange(startDate, endDate);
		}
		else if (!excludeDates && value instanceof DateRange) {
			DateBound d1 = ((DateRange)value).getStart();
			DateBound d2 = ((DateRange)value).getEnd();
			// With allowPartial, a range missing one end is judged by its other end alone. For
			// example, a range with only a start passes when that start lies in the window.
			if (allowPartial && (d1 == null || d2 == null)) {
				if (d1 != null)
					return d1.isWithinRange(startDate, endDate);
				else if (d2 != null)
					return d2.isWithinRange(startDate, endDate);
				else
					return false;
			}
			return DateBound.rangesOverlap(startDate, endDate, d1, d2);
		}
		return false;
	}
	
}
