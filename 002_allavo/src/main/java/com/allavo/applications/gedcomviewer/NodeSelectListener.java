/*
 * Shows the individual for an xref picked from a list; a null xref does nothing.
 */
package com.allavo.applications.gedcomviewer;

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
			viewer.pushRecord(
				viewer.mapper.getIndividual(xref));
			}
		}
	
	}
