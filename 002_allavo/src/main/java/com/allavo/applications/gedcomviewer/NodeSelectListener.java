package com.allavo.applications.gedcomviewer;

import com.allavo.IndividualRecord;

/**
 * Shows the individual for a selected cross-reference; null xrefs are ignored.
 */
class NodeSelectListener implements ListEntry
	{
	final GedcomViewer viewer;
	
	NodeSelectListener(GedcomViewer viewer)
		{
		this.viewer = viewer;
		}
	
	public void onValue(String xref) {
		// Somebody wants to show a node
		if (xref != null)
			{
			IndividualRecord ind =
				viewer.mapper.getIndividual(xref);
			viewer.pushRecord(ind);
			}
		}
	
	}
