package com.allavo;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The update check of the running program (Updates > Check for updates, and
 * the scheduled check at start): asks the update-info server for a newer
 * release of the program and of each loaded add-on, offers it, downloads it
 * and runs its installer.
 */
public class OptionSelector {
	final Class appClass;
	final AddOnManager addOns;
	final JFrame parent;

	public OptionSelector(Class appClass, AddOnManager addOns, JFrame parent) {
		this.appClass = appClass;
		this.addOns = addOns;
		this.parent = parent;
	}

	/**
	 * @param intervalDays Days until the next scheduled check; 0 means never
	 *        check (the UPDATE_CHECK_INTERVAL option).
	 * @param scheduled <code>true</code> for the check at start: it runs only
	 *        when the stored check date has come, and it reports no errors.
	 * @return 1 if an installer was started (the program should end), else 0.
	 */
	public int check(int intervalDays, boolean scheduled) {
		if (scheduled) {
			if (intervalDays <= 0)
				return 0;
			Date now = new Date();
			Date next = ProductSettings.getUpdateCheckDate(appClass);
			// A null date means no check date has been stored, so the check runs.
			if (next != null && now.before(next))
				return 0;
			// The next date is stored before contacting the server, so a failing check still waits
			// a full interval. For example, intervalDays 7 stores now plus 7 days.
			GregorianCalendar date = new GregorianCalendar();
			date.setTime(now);
			date.add(Calendar.DATE, intervalDays);
			ProductSettings.setUpdateCheckDate(appClass, date.getTime());
		}
		boolean found = false;
		try {
			String prodId = License.fingerprint(appClass);
			if (prodId == null)
				throw new IOException("The running application cannot be identified.");
			// Only the first result is considered.
			Iterator iter = new UpdateChecker().findUpdate(prodId).iterator();
			if (iter.hasNext()) {
				GedcomRecord2 info = (GedcomRecord2)iter.next();
				// This is plain string inequality, so any differing release, older as well as
				// newer, counts as an update.
				if (!info.getValue("RELEASE").equals(ProductSettings.getRelease(appClass))) {
					found = true;
					String message = "An update is available.  Do you want to download "
							+ info.getValue("NAME") + " " + info.getValue("VERSION")
							+ " (" + info.getValue("RELEASE") + ")?";
					int answer = JOptionPane.showConfirmDialog(parent, message, "Download update?", JOptionPane.YES_NO_OPTION);
					if (answer == JOptionPane.YES_OPTION) {
						File file = new ProductDownloader().download(License.load(appClass, "LICENSE"),
								info.getValue("PRODID"));
						JarLauncher.runJar(file, new String[0]);
						// Returning here skips the add-on check, because the program is about to
						// end.
						return 1;
					}
				}
			}
		} catch (GedcomValidationException e) {
			if (!scheduled)
				JOptionPane.showMessageDialog(parent, "Error checking for updates: " + e.getMessage());
			// Both error paths return before the add-on check, so add-ons are not checked after a
			// failure.
			return 0;
		} catch (IOException e) {
			if (!scheduled)
				JOptionPane.showMessageDialog(parent, "Error checking for updates: " + e.getMessage());
			return 0;
		}
		// Add-on updates count toward found, so "No updates" appears only when neither check found
		// one.
		if (addOns.checkForUpdates())
			found = true;
		if (!found && !scheduled)
			JOptionPane.showMessageDialog(parent, "No updates are available.");
		return 0;
	}
}
