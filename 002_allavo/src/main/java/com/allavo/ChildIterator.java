package com.allavo;

/** A filtered iterator over the children of a node. The filter
    selects only a specific type of child node. */
class ChildIterator extends TagFilterIterator {
	
	private GedcomDocument gedcom;
	
	public ChildIterator(GedcomDocument gedcom, GedcomNode parent, String tag) {
		super(parent.childIterator(), tag);
		this.gedcom = gedcom;
	}
	
	/**
	 * Returns the next matching child wrapped as an event, or null when next() gives null.
	 */
	public IndividualEvent nextEvent() {
		GedcomNode node = (GedcomNode)next();
		if (node == null)
			return null;
		return new IndividualEvent(gedcom, node);
	}
	
	/**
	 * Same as nextEvent, but wraps the node as an IndividualAttribute.
	 */
	public IndividualAttribute nextAttribute() {
		GedcomNode node = (GedcomNode)next();
		if (node == null)
			return null;
		return new IndividualAttribute(gedcom, node);
	}
	
}
