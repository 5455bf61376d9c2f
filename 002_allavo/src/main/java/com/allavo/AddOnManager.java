/*
 * Keeps a registry of add-ons, each held as an AddOnEvent carrying its name, path, class name,
 * load listener and visitor. createMenu gives every entry a menu item, and loadAddOn loads the
 * class, builds it with the owner Marker, stores the instance on the entry and disables that item,
 * so the menu must exist before any load. unloadAddOn reverses this by passing the entry to its
 * visitor, re-enabling the item and clearing the instance. checkForUpdates compares each loaded
 * add-on's release with fetched product info and, if the user agrees, passes the download to a
 * worker thread through downloadAddOn.
 */
package com.allavo;

import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class AddOnManager {

	Marker owner = null;
	JFrame parentFrame = null;
	/**
	 * Static, so every manager shares one list, and each new manager's constructor replaces it
	 * with an empty one, dropping earlier registrations.
	 */
	private static ArrayList addOns;
	
	public AddOnManager(Marker owner, JFrame parentFrame) {
		this.owner = owner;
		this.parentFrame = parentFrame;
		addOns = new ArrayList();
	}

	/**
	 * Entries are appended in call order, which sets the menu order and the loadAll order; a
	 * repeated name adds a second entry, and findEntry only ever returns the first.
	 */
	public void register(String name, String path, String className, AddOnLoadListener listener, RecordVisitor vis) {
		addOns.add(new AddOnEvent(name, className, path, listener, vis));
	}
	
	/**
	 * Lists only add-ons whose instance is currently loaded, not every registered one.
	 */
	public List getAddOnNames() {
		List list = new ArrayList();

		for (Iterator iterator = addOns.iterator(); iterator.hasNext();) {
			AddOnEvent event = (AddOnEvent) iterator.next();
			if ( event.addOn != null ) 
				list.add(event.name);
		}
		return list;
	}
	
	private AddOnEvent findEntry(String name) {
		for (Iterator iterator = addOns.iterator(); iterator.hasNext();) {
			AddOnEvent event = (AddOnEvent) iterator.next();
			if ( event.name.equals(name) ) {
				return event;
			}
		}
		return null;
	}

	public AddOn getAddOn(String name) {
		AddOnEvent event = findEntry(name);
		if ( event == null ) {
			return null;
		}
		return event.addOn;
	}

	/**
	 * Each item is stored on its entry so loading and unloading can disable and re-enable it; one
	 * shared listener serves all items.
	 */
	public JMenu createMenu() {
		JMenu menu = new JMenu("Get add-ons");
		
		ActionListener downloadListener = new ActionCommandListener(this);
		for (Iterator iterator = addOns.iterator(); iterator.hasNext();) {
			AddOnEvent event = (AddOnEvent) iterator.next();
			JMenuItem item = new JMenuItem(event.name);
			
			event.menuItem = item;

			item.addActionListener(downloadListener);
			menu.add(item);
		}
		
		return menu;
	}

	public boolean checkForUpdates() {
		boolean found = false;
		for (Iterator iterator = addOns.iterator(); iterator.hasNext();) {
			AddOnEvent event = (AddOnEvent) iterator.next();
			
			AddOn addOn = event.addOn;
			if ( addOn == null ) {
				continue;
			}
			
			// Add-ons with no known release are skipped, as are those whose product info fails to
			// load, since the LoadException is discarded.
			String release = ProductSettings.getRelease(addOn.getClass());
			if ( release == null ) {
				continue;
			}
			
			GedcomRecord2 productInfo = null;
			if ( event.addOn != null ) {
				try {
					productInfo = AddOn.fetchProductInfo(event.name, owner.getClass());
				} catch (LoadException e) {}
			}
			
			if ( productInfo != null ) {
				// Any difference from the fetched release, not only a newer one, counts as an
				// update; answering no skips just this add-on.
				if ( release.equals(productInfo.getValue("RELEASE")) == false ) {
					found = true;

					String message = "An update is available.  Do you want to download " 
							+ productInfo.getValue("NAME") + " " + productInfo.getValue("VERSION")
							+ " (" + productInfo.getValue("RELEASE") + ")?";
					int answer = JOptionPane.showConfirmDialog(parentFrame, message, "Download update?", JOptionPane.YES_NO_OPTION);
					if ( answer == JOptionPane.NO_OPTION ) {
						continue;
					}
					
					// Download and notify
					downloadAddOn(event.name, productInfo);
				}
			}
		}
		return found;
	}
	
	/**
	 * Returns at once: the status dialog is shown, then a LoadTask on a new thread does the
	 * retrieval and the LoadResultNotifier is handed the dialog and entry to report the outcome.
	 */
	final void downloadAddOn(final String name, final GedcomRecord2 productInfo) {

		final AddOnEvent event = findEntry(name);
		if ( event == null ) {
			JOptionPane.showMessageDialog(parentFrame, name + ": unknown add-on");
			return;
		}
		
		final OptionsPanel2 statusDialog = new OptionsPanel2(parentFrame, "Attempting to retrieve " + name + " from server...");
		statusDialog.show();
		
		LoadResultNotifier loadResultRunnable = new LoadResultNotifier(this, statusDialog, event, name);

		Thread worker = new Thread(new LoadTask(this, name, event, productInfo, loadResultRunnable, statusDialog));
		worker.start();
	}

	/**
	 * An instance already loaded is unloaded first, so a reload goes through the visitor. A
	 * missing file is rethrown to the caller; a null class returns null quietly, and any other
	 * failure shows a message and returns null.
	 */
	AddOn loadAddOn(AddOnEvent event) throws FileNotFoundException {
		if ( event.addOn != null ) {
			unloadAddOn(event);
		}
		
		AddOn addOn = null;
		try {
			Class cls = AddOn.loadAddOn(event.path, owner.getClass(), event.className);
			if ( cls == null ) {
				return null;			
			}
			// The add-on class needs a public constructor taking a Marker; without one the failure
			// lands in the Throwable handler.
			Constructor cons = cls.getConstructor(new Class[] {com.allavo.Marker.class});
			addOn = (AddOn) cons.newInstance(new Object[] {owner});
			event.addOn = addOn;
			
			event.menuItem.setEnabled(false);

			event.listener.loadAddOn(event);
		} catch (FileNotFoundException e) {
			throw(e);
		} catch (LoadException e) {
			JOptionPane.showMessageDialog(parentFrame, "Problem loading add-on: (" + event.name + "): " + e.getMessage());
			return null;
		} catch (Throwable t) {
			JOptionPane.showMessageDialog(parentFrame, "Problem loading add-on (" + event.name + "): " + t.toString());
			return null;
		}
		
		return addOn;
	}
		
	public void unloadAddOn(AddOnEvent event) {
		if ( event.addOn != null ) {
			event.visitor.visit(event);
			event.menuItem.setEnabled(true);
			event.addOn = null;
		}
	}

	/**
	 * Missing files are skipped quietly here; other load failures still show one message per
	 * add-on.
	 */
	public void loadAll() {
		for (Iterator iter = addOns.iterator(); iter.hasNext();) {
			AddOnEvent event = (AddOnEvent) iter.next();
			
			try {
				loadAddOn(event);
			} catch (FileNotFoundException e) {
				// Ignore for auto-load
			}
		}
	}

}
