package com.allavo.applications.gedcomviewer;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class LinkActivationListener implements HyperlinkListener
	{
	final GedcomViewer viewer;
	
	LinkActivationListener(GedcomViewer viewer)
		{
		this.viewer = viewer;
		}
	
	public void hyperlinkUpdate(HyperlinkEvent evt)
		{
		// Link activation does nothing at all unless the viewer is licensed.
		if (!viewer.licensed) return;
		if (evt.getEventType() ==
			HyperlinkEvent.EventType.ACTIVATED)
			{
			String desc = evt.getDescription();
			
			if (viewer.htmlImporter != null &&
			 viewer.importerMethod != null)
				{
				// See if this could be an HTML import request
				try
					{
					// Any description that parses as a URL is treated as an import request, even
					// if the user declines; only non-URLs fall through to record lookup.
					URL url = new URL(desc);
					if (JOptionPane.showConfirmDialog(
						viewer.mainFrame,
						"Import HTML from: " + url,
						"Import HTML?",
						JOptionPane.YES_NO_OPTION) ==
						JOptionPane.YES_OPTION)
						{
						viewer.importerMethod.invoke(
							viewer.htmlImporter,
							new Object[] { url });
						}
					return;
					}
				catch (MalformedURLException e)
					{
					// It wasn't a URL
					}
				catch (Throwable e)
					{
					JOptionPane.showMessageDialog(
						viewer.mainFrame,
						"Error importing HTML: " + e.getMessage());
					}
				}
			
			// If this is an anchor, ignore it, since
			// the component will scroll for us.
			if (desc.startsWith("#")) return;
			
			// It must be a record they want.
			viewer.pushRecord(viewer.mapper.lookupRecord(desc));
			}
		}
	}
