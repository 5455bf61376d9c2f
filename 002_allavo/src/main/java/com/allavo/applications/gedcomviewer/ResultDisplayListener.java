package com.allavo.applications.gedcomviewer;

import com.allavo.Individual;

/**
 * Forwards display requests to the individual list selection; null is ignored.
 */
class ResultDisplayListener implements DisplayRequestListener
	{
	final GedcomViewer viewer;
	
	ResultDisplayListener(GedcomViewer viewer)
		{
		this.viewer = viewer;
		}
		
	public void onDisplayRequest(Individual ind)
		{
		// Somebody wants to show a node.
		if (ind != null)
			viewer.individualList.selectIndividual(ind);
		}
	}
