package com.allavo.applications.gedcomviewer;

import static org.junit.Assert.fail;

import com.allavo.License;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Behind the licence gate (PLAN.md): builds the viewer through its own constructor, gives it an
 * unsigned License whose LICENSE_TYPE the test sets, and finds the dialogs the listeners open.
 */
class ViewerGate {

	/**
	 * Runs on the event thread because it builds and shows Swing components. The licence fields
	 * are set only after loadLicense has run, so that step cannot overwrite the test's values.
	 */
	static GedcomViewer open(String licenseType, JApplet applet) throws Exception {
		return onEdt(() -> {
			JFrame frame = new JFrame();
			Constructor<GedcomViewer> c = GedcomViewer.class.getDeclaredConstructor(JFrame.class, JApplet.class);
			c.setAccessible(true);
			GedcomViewer viewer = c.newInstance(frame, applet);
			// The program's own step reads RELEASE_INFO; it finds no licence here.
			Method m = GedcomViewer.class.getDeclaredMethod("loadLicense");
			m.setAccessible(true);
			m.invoke(viewer);
			// Replaces whatever loadLicense found or left unset with a licence whose only value is
			// the type under test.
			License license = new License();
			license.setValueFromText("LICENSE_TYPE", licenseType);
			viewer.license = license;
			// licenseType is a static field, so set takes null as the instance. The value outlives
			// this viewer until the next open call sets it again.
			Field f = GedcomViewer.class.getDeclaredField("licenseType");
			f.setAccessible(true);
			f.set(null, licenseType);
			viewer.licensed = true;
			// A temporary options file keeps the test's saves away from any real options file. The
			// file is removed when the JVM exits.
			viewer.optionsFile = File.createTempFile("viewer", ".ini");
			viewer.optionsFile.deleteOnExit();
			// Menus are updated after the licence fields are set, so their enabled state follows
			// the test's licence type.
			viewer.updateMenus();
			frame.setSize(900, 600);
			frame.setVisible(true);
			return viewer;
		});
	}

	/**
	 * When already on the event thread the task runs directly, because invokeAndWait throws there.
	 * An exception from the task is rethrown on the caller's thread as it was thrown, not wrapped.
	 */
	static <T> T onEdt(Callable<T> task) throws Exception {
		if (SwingUtilities.isEventDispatchThread())
			return task.call();
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Exception> error = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(task.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/**
	 * Separators come back from getItem as null, hence the null check. Because fail throws, the
	 * return after it is never reached.
	 */
	static JMenuItem item(GedcomViewer viewer, String menu, String text) {
		JMenuBar bar = viewer.mainFrame.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenu m = bar.getMenu(i);
			if (m.getText().equals(menu))
				for (int j = 0; j < m.getItemCount(); j++)
					if (m.getItem(j) != null && m.getItem(j).getText().equals(text))
						return m.getItem(j);
		}
		fail("no menu item " + menu + " > " + text);
		return null;
	}

	/** Clicks the item later on the event thread, so a modal dialog it opens does not block the test. */
	static void click(JMenuItem item) {
		SwingUtilities.invokeLater(item::doClick);
	}

	/**
	 * Blocks until the item's listeners have run. If they open a modal dialog this would hang, so
	 * click is used for those items.
	 */
	static void clickAndWait(JMenuItem item) throws Exception {
		SwingUtilities.invokeAndWait(item::doClick);
	}

	/** Waits for a showing dialog holding a component of the given type, and returns that component. */
	static <T extends Component> T find(Class<T> type) throws Exception {
		// 600 tries at 50 ms each give about 30 seconds before the test fails.
		for (int i = 0; i < 600; i++) {
			T found = onEdt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()) {
						// Only showing JDialogs are searched, so the main frame and disposed
						// dialogs never match.
						T c = search(w, type);
						if (c != null)
							return c;
					}
				return null;
			});
			if (found != null)
				return found;
			Thread.sleep(50);
		}
		fail("no dialog with " + type.getSimpleName());
		return null;
	}

	/**
	 * Depth-first search in component order that returns the first match. The component itself
	 * counts as a match.
	 */
	static <T extends Component> T search(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents()) {
				T found = search(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Waits until the condition holds, after pending event-thread work has run. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 600; i++) {
			if (onEdt(condition))
				return;
			Thread.sleep(50);
		}
		fail("condition not met");
	}

	/** Answers the input dialog that is showing, as a user would. */
	static void answer(String text) throws Exception {
		JOptionPane pane = find(JOptionPane.class);
		onEdt(() -> {
			search(pane, JTextField.class).setText(text);
			press(pane, "OK");
			return null;
		});
	}

	/**
	 * Only the first button whose text equals the label exactly is clicked.
	 */
	static void press(Container c, String label) {
		List<JButton> buttons = new ArrayList<JButton>();
		collect(c, JButton.class, buttons);
		for (JButton b : buttons)
			if (label.equals(b.getText())) {
				b.doClick();
				return;
			}
		throw new AssertionError("no button " + label);
	}

	/**
	 * Unlike search, this gathers every match, the component itself included, in depth-first
	 * order.
	 */
	static <T extends Component> void collect(Component c, Class<T> type, List<T> out) {
		if (type.isInstance(c))
			out.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				collect(child, type, out);
	}

	/** Waits for a message box containing the text, and closes it with OK. */
	static void message(String part) throws Exception {
		message(part, "OK");
	}

	/** Waits for a message box containing the text, and presses its button on the event thread. */
	static void message(String part, String button) throws Exception {
		JOptionPane p = pane(part);
		onEdt(() -> {
			press(p, button);
			return null;
		});
	}

	/** Waits for a message box on screen whose text contains the part. */
	static JOptionPane pane(String part) throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		// A lambda cannot assign to a local variable, so the pane found is kept in a one-element
		// array. waitFor runs the lambda on the event thread.
		waitFor(() -> (pane[0] = showingPane(part)) != null);
		return pane[0];
	}

	/**
	 * Unlike find, any showing window counts, not only JDialogs. The message goes through
	 * String.valueOf, so a non-string message can still match.
	 */
	static JOptionPane showingPane(String part) {
		for (Window w : Window.getWindows()) {
			JOptionPane p = w.isShowing() ? search(w, JOptionPane.class) : null;
			if (p != null && String.valueOf(p.getMessage()).contains(part))
				return p;
		}
		return null;
	}

	/** Waits for a dialog whose text pane holds the text, returns that text and presses the button. */
	static String dialogText(String part, String button) throws Exception {
		// The text is read and the button pressed in one event-thread task, so the dialog cannot
		// change between the two.
		for (int i = 0; i < 600; i++) {
			String text = onEdt(() -> {
				for (Window w : Window.getWindows()) {
					javax.swing.JTextPane p = (w instanceof JDialog && w.isShowing()) ? search(w, javax.swing.JTextPane.class) : null;
					if (p != null && p.getText().contains(part)) {
						String s = p.getText();
						press((Container) w, button);
						return s;
					}
				}
				return null;
			});
			if (text != null)
				return text;
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with: " + part);
	}

	/** A small GEDCOM: the Smith family, an unrelated Brown, and forty Adams to make the list scroll. */
	static File writeFamily(File dir) throws Exception {
		File file = new File(dir, "family.ged");
		// Written as US-ASCII to match the CHAR ASCII line in the header.
		try (PrintWriter w = new PrintWriter(file, "US-ASCII")) {
			w.println("0 HEAD\n1 SOUR TEST\n1 FILE family.ged\n1 GEDC\n2 VERS 5.5\n2 FORM LINEAGE-LINKED\n1 CHAR ASCII");
			w.println("0 @I1@ INDI\n1 NAME John /Smith/\n1 SEX M\n1 BIRT\n2 DATE 1 JAN 1900\n2 PLAC Boston\n1 FAMS @F1@");
			w.println("0 @I2@ INDI\n1 NAME Mary /Jones/\n1 SEX F\n1 FAMS @F1@");
			w.println("0 @I3@ INDI\n1 NAME Robert /Smith/\n1 SEX M\n1 BIRT\n2 DATE 5 MAR 1926\n1 FAMC @F1@");
			w.println("0 @I4@ INDI\n1 NAME Anna /Brown/\n1 SEX F");
			w.println("0 @F1@ FAM\n1 HUSB @I1@\n1 WIFE @I2@\n1 CHIL @I3@");
			// I10 to I49 are forty Adams. With the four named people this makes 44 individuals and
			// 4 surnames.
			for (int i = 10; i < 50; i++)
				w.println("0 @I" + i + "@ INDI\n1 NAME Person" + i + " /Adams/");
			w.println("0 TRLR");
		}
		return file;
	}
}
