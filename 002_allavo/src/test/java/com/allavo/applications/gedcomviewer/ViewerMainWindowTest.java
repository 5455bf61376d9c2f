package com.allavo.applications.gedcomviewer;

import static com.allavo.applications.gedcomviewer.ViewerGate.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allavo.ComponentPrinter;
import com.allavo.Individual;
import com.allavo.KeyCollator;
import com.allavo.OptionsPanel;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Issue 7: the main window's jobs, driven through its menus behind the licence gate. */
public class ViewerMainWindowTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	GedcomViewer viewer;
	File file;

	/**
	 * Each test gets a fresh family file and a fresh viewer. The temporary folder is removed
	 * afterwards.
	 */
	@Before
	public void start() throws Exception {
		file = writeFamily(tmp.getRoot());
		viewer = open("standard", null);
	}

	@After
	public void close() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	String xref() throws Exception {
		return onEdt(() -> viewer.current == null ? null : viewer.current.getXref());
	}

	String text(JScrollPane scroll) throws Exception {
		return onEdt(() -> ((JEditorPane) scroll.getViewport().getView()).getText());
	}

	JScrollPane details() {
		return (JScrollPane) viewer.tabs.getComponentAt(0);
	}

	/**
	 * The lists fill after loadFile returns, so the load counts as done only once the surnames are
	 * there.
	 */
	void load() throws Exception {
		onEdt(() -> { viewer.loadFile(file, null); return null; });
		waitFor(() -> viewer.current != null && viewer.surnameList.getModel().getSize() > 0);
	}

	void choose(File f) throws Exception {
		JFileChooser chooser = find(JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(f);
			chooser.approveSelection();
			return null;
		});
	}

	@Test
	public void openFileFillsListsAndShowsChosenPerson() throws Exception {
		click(item(viewer, "File", "Open"));
		choose(file);
		waitFor(() -> viewer.current != null && viewer.surnameList.getModel().getSize() > 0);
		assertTrue(viewer.mainFrame.getTitle(), viewer.mainFrame.getTitle().endsWith(" -- family.ged"));
		// After a load the current record is the header, not a person.
		assertEquals("HEAD", onEdt(() -> viewer.current.getTag().toString()));
		assertEquals(4, viewer.surnameList.getModel().getSize());
		// Four named people plus forty Adams make 44 individuals.
		assertEquals(44, viewer.individualList.getModel().getSize());

		// Choosing a surname scrolls the individual list to it.
		assertEquals(0, (int) onEdt(() -> viewer.individualList.getFirstVisibleIndex()));
		onEdt(() -> { viewer.surnameList.setSelectedValue(Individual.intern("Smith"), false); return null; });
		// Row 43 is the last of the 44 rows, so the list has scrolled to its bottom.
		waitFor(() -> viewer.individualList.getFirstVisibleIndex() > 0 && viewer.individualList.getLastVisibleIndex() == 43);

		// Choosing a person shows the Details page, the GEDCOM text and the HTML source.
		onEdt(() -> {
			// The row is found by its sort name, so the test does not depend on the list's order.
			for (int i = 0; i < viewer.individualList.getModel().getSize(); i++)
				if (((KeyCollator) viewer.individualList.getModel().getElementAt(i)).getSortName().contains("Robert"))
					viewer.individualList.setSelectedIndex(i);
			return null;
		});
		waitFor(() -> "I3".equals(viewer.current.getXref()));
		// A chosen row is painted in its list's selection colour, in both lists.
		for (JList list : new JList[] { viewer.individualList, viewer.surnameList })
			assertEquals(list.getSelectionBackground().getRGB(), (int) onEdt(() -> {
				// Row 0 is rendered as selected, and the pixel at (1, 1) must be the selection
				// background.
				Component row = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(0), 0, true, false);
				row.setSize(20, 10);
				BufferedImage image = new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB);
				row.paint(image.getGraphics());
				return image.getRGB(1, 1);
			}));
		assertTrue(text(viewer.gedcomScroll).contains("1 NAME Robert /Smith/"));
		String html = text(viewer.htmlScroll);
		assertTrue(html, html.contains("Robert") && html.contains("HREF=\"I1\""));
		assertTrue(text(details()).contains("Robert"));

		// A link in Details goes to its record.
		onEdt(() -> {
			JEditorPane pane = (JEditorPane) details().getViewport().getView();
			for (HyperlinkListener l : pane.getHyperlinkListeners())
				l.hyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, null, "I1"));
			return null;
		});
		assertEquals("I1", xref());
	}

	@Test
	public void newGivesAnEmptyDocument() throws Exception {
		load();
		// current is cleared first so that the wait below sees the new document, not the one
		// already loaded.
		onEdt(() -> { viewer.current = null; return null; });
		click(item(viewer, "File", "New"));
		waitFor(() -> viewer.current != null);
		assertEquals(0, viewer.surnameList.getModel().getSize());
		assertEquals(0, viewer.individualList.getModel().getSize());
		assertEquals("HEAD", onEdt(() -> viewer.current.getTag().toString()));
	}

	@Test
	public void openUrlOfAFileAndOfAnUnknownHost() throws Exception {
		click(item(viewer, "File", "Open URL"));
		answer(file.toURI().toURL().toString());
		waitFor(() -> viewer.current != null && viewer.individualList.getModel().getSize() == 44);

		click(item(viewer, "File", "Open URL"));
		answer("http://no-such-host.invalid/x.ged");
		message("no-such-host.invalid");
	}

	@Test
	public void goMenuFollowsRelativesAndHistory() throws Exception {
		load();
		JMenuItem back = item(viewer, "Go", "Back"), forward = item(viewer, "Go", "Forward"),
			father = item(viewer, "Go", "Father"), mother = item(viewer, "Go", "Mother"),
			husband = item(viewer, "Go", "Husband"), wife = item(viewer, "Go", "Wife");
		// Right after a load there is no history, and the header has no relatives.
		assertFalse(back.isEnabled() || father.isEnabled() || husband.isEnabled());

		click(item(viewer, "Go", "by Gedcom ID"));
		answer("I3");
		waitFor(() -> "I3".equals(viewer.current.getXref()));
		// I3 is a child in F1, so he has a father and a mother. He has no family of his own, so
		// Husband and Wife stay off.
		assertTrue(back.isEnabled() && father.isEnabled() && mother.isEnabled());
		assertFalse(husband.isEnabled() || wife.isEnabled() || forward.isEnabled());

		clickAndWait(father);
		assertEquals("I1", xref());
		// I1 has no FAMC, so there is no father to go to.
		assertFalse(father.isEnabled());
		clickAndWait(back);
		assertEquals("I3", xref());
		assertTrue(forward.isEnabled());
		clickAndWait(forward);
		assertEquals("I1", xref());
		clickAndWait(back);
		clickAndWait(mother);
		assertEquals("I2", xref());

		click(item(viewer, "Go", "by Gedcom ID"));
		answer("F1");
		waitFor(() -> "F1".equals(viewer.current.getXref()));
		// F1 is a family record, so only Husband and Wife apply to it.
		assertFalse(father.isEnabled());
		clickAndWait(husband);
		assertEquals("I1", xref());
		clickAndWait(back);
		clickAndWait(wife);
		assertEquals("I2", xref());

		clickAndWait(item(viewer, "Go", "Home"));
		assertNull(xref());

		click(item(viewer, "Go", "by Gedcom ID"));
		answer("X99");
		message("There is no record with the specified Gedcom ID.");
		// An unknown ID leaves the current record unchanged.
		assertNull(xref());
	}

	List<String> boxes(JComponent content) throws Exception {
		return onEdt(() -> {
			List<PersonBox> found = new ArrayList<PersonBox>();
			collect(content, PersonBox.class, found);
			List<String> texts = new ArrayList<String>();
			for (PersonBox b : found)
				texts.add(b.getText());
			return texts;
		});
	}

	/**
	 * Counts only pure black pixels; the mask drops the alpha byte. Zero means no black lines or
	 * text were drawn.
	 */
	int blackPixels(JComponent c) throws Exception {
		return onEdt(() -> {
			BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
			c.paint(image.getGraphics());
			int n = 0;
			for (int y = 0; y < c.getHeight(); y++)
				for (int x = 0; x < c.getWidth(); x++)
					if ((image.getRGB(x, y) & 0xffffff) == 0)
						n++;
			return n;
		});
	}

	@Test
	public void ancestorAndDescendantTreesOfTheCurrentPerson() throws Exception {
		onEdt(() -> { viewer.loadFile(file, "I3"); return null; });
		waitFor(() -> viewer.current != null);
		onEdt(() -> { viewer.tabs.setSelectedComponent(viewer.ancestorsView); return null; });
		// Robert's ancestor tree holds his own box and his parents' boxes.
		waitFor(() -> boxes(viewer.ancestorsView.getContent()).size() >= 3);
		String ancestors = boxes(viewer.ancestorsView.getContent()).toString();
		assertTrue(ancestors, ancestors.contains("Robert") && ancestors.contains("John") && ancestors.contains("Mary"));

		clickAndWait(item(viewer, "Go", "Father"));
		onEdt(() -> { viewer.tabs.setSelectedComponent(viewer.descendantsView); return null; });
		waitFor(() -> boxes(viewer.descendantsView.getPanel()).toString().contains("Robert"));
		assertTrue(boxes(viewer.descendantsView.getPanel()).toString().contains("John"));

		// A cycle above or below the person is reported, and the view is left blank, without the
		// old tree's lines. In cycle.ged, I5 and I6 are each other's father; I7 is a son of I5, and
		// I8 a father of I6.
		File cycle = tmp.newFile("cycle.ged");
		Files.write(cycle.toPath(), ("0 HEAD\n1 CHAR ASCII\n0 @I5@ INDI\n1 FAMC @F3@\n1 FAMS @F4@\n1 FAMS @F5@\n"
			+ "0 @I6@ INDI\n1 FAMC @F4@\n1 FAMC @F6@\n1 FAMS @F3@\n0 @I7@ INDI\n1 FAMC @F5@\n0 @I8@ INDI\n1 FAMS @F6@\n"
			+ "0 @F3@ FAM\n1 HUSB @I6@\n1 CHIL @I5@\n0 @F4@ FAM\n1 HUSB @I5@\n1 CHIL @I6@\n"
			+ "0 @F5@ FAM\n1 HUSB @I5@\n1 CHIL @I7@\n0 @F6@ FAM\n1 HUSB @I8@\n1 CHIL @I6@\n0 TRLR\n").getBytes("US-ASCII"));
		onEdt(() -> { viewer.tabs.setSelectedComponent(viewer.ancestorsView); return null; });
		// Back returns to I3 and redraws a full tree first, so the blank view after the cycle
		// shows that the old lines were cleared.
		clickAndWait(item(viewer, "Go", "Back"));
		waitFor(() -> boxes(viewer.ancestorsView.getContent()).size() >= 3);
		// I7 is a son of I5, so its ancestors run into the I5 and I6 cycle. The message lists that
		// path.
		onEdt(() -> { viewer.loadFile(cycle, "I7"); return null; });
		message("A cycle of ancestors has been detected in the GEDCOM:\nI5 F4 I6 F3 I5");
		assertEquals(0, blackPixels(viewer.ancestorsView.getContent()));
		click(item(viewer, "Go", "by Gedcom ID"));
		answer("I8");
		waitFor(() -> "I8".equals(xref()));
		// invokeLater is used because switching to the tab opens a modal cycle message that would
		// block this thread.
		SwingUtilities.invokeLater(() -> viewer.tabs.setSelectedComponent(viewer.descendantsView));
		// I8 is a father of I6, so its descendants run into the same cycle from below.
		message("A cycle of descendants has been detected in the GEDCOM:\nI6 F4 I5 F3 I6");
		assertEquals(0, blackPixels(viewer.descendantsView.getPanel()));
	}

	@Test
	public void windowsMenuMovesEachViewToItsOwnWindowAndBack() throws Exception {
		load();
		Object[][] views = {
			{ "Ancestors", viewer.ancestorsView, viewer.ancestorsFrame },
			{ "Descendants", viewer.descendantsView, viewer.descendantsFrame },
			{ "HTML", viewer.htmlScroll, viewer.htmlFrame },
			{ "GEDCOM", viewer.gedcomScroll, viewer.gedcomFrame } };
		for (Object[] v : views) {
			JMenuItem item = item(viewer, "Windows", (String) v[0]);
			Component view = (Component) v[1];
			JFrame frame = (JFrame) v[2];
			clickAndWait(item);
			waitFor(() -> frame.isShowing() && view.getParent() == frame.getContentPane());
			// While the view sits in its own frame it is no longer a tab, so its index is -1.
			assertEquals(-1, viewer.tabs.indexOfComponent(view));
			clickAndWait(item);
			// A second click puts the view back among the tabs and clears the item's check mark.
			waitFor(() -> !frame.isShowing() && viewer.tabs.indexOfComponent(view) >= 0 && !item.isSelected());
		}
	}

	@Test
	public void printingDrawsTheViewIntoPages() throws Exception {
		onEdt(() -> { viewer.loadFile(file, "I3"); return null; });
		waitFor(() -> viewer.current != null);
		assertTrue(item(viewer, "File", "Print").isEnabled());
		// ComponentPrinter is what printComponent hands the PrinterJob; here it draws into an image.
		BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		int result = onEdt(() -> {
			java.awt.Graphics2D g = page.createGraphics();
			g.setColor(java.awt.Color.WHITE);
			g.fillRect(0, 0, 612, 792);
			int r = new ComponentPrinter((JComponent) details().getViewport().getView(), true).print(g, new PageFormat(), 0);
			g.dispose();
			return r;
		});
		assertEquals(Printable.PAGE_EXISTS, result);
		int dark = 0;
		for (int y = 0; y < 792; y++)
			for (int x = 0; x < 612; x++)
				if ((page.getRGB(x, y) & 0xff) < 128)
					dark++;
		assertTrue("page is blank", dark > 100);
		// Page 5 lies past the end of this short Details page, so no page is printed.
		assertEquals(Printable.NO_SUCH_PAGE, (int) onEdt(() -> new ComponentPrinter(
			(JComponent) details().getViewport().getView(), true).print(page.createGraphics(), new PageFormat(), 5)));
	}

	@Test
	public void optionsLoadEditSaveAndLanguage() throws Exception {
		File in = tmp.newFile("in.ini");
		DateFormat longDate = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US);
		Date when = new Date(1229925701000L);
		// WHEN is written in the US long date-time form, which is how the options read it back.
		Files.write(in.toPath(), ("MAX_ANCESTORS=7\nWHEN=" + longDate.format(when) + "\n").getBytes("US-ASCII"));
		click(item(viewer, "Options", "Load options"));
		// Folders are shown, so the user can browse into them.
		assertTrue(find(JFileChooser.class).accept(tmp.getRoot()));
		choose(in);
		// The options parse MAX_ANCESTORS into the Integer 7, not a string.
		waitFor(() -> Integer.valueOf(7).equals(viewer.options.getOption("MAX_ANCESTORS")));

		click(item(viewer, "Options", "Edit options"));
		OptionsPanel panel = onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof OptionsPanel && w.isShowing())
					return (OptionsPanel) w;
			return null;
		});
		javax.swing.JList keys = search(panel, javax.swing.JList.class);
		JTextField value = search(panel, JTextField.class);
		// Change a key and reset it to its default.
		onEdt(() -> {
			keys.setSelectedValue("MAX_ANCESTORS", false);
			value.setText("9");
			value.postActionEvent();
			return null;
		});
		assertEquals(9, viewer.options.getOption("MAX_ANCESTORS"));
		onEdt(() -> { press(panel, "Reset"); return null; });
		// Reset restores the default of 100.
		assertEquals(100, viewer.options.getOption("MAX_ANCESTORS"));
		// A date is shown in the form it is saved in, so an edit of its year is saved.
		SwingUtilities.invokeLater(() -> {
			keys.setSelectedValue("WHEN", false);
			value.setText(value.getText().replace("2008", "2009"));
			value.postActionEvent();
		});
		// Moving the year on by one must add exactly 365 days, which is 31,536,000,000 ms.
		waitFor(() -> ((Date) viewer.options.getOption("WHEN")).getTime() == when.getTime() + 365 * 86400000L);
		// Add a key, give it a value, and delete it.
		onEdt(() -> { javax.swing.SwingUtilities.invokeLater(() -> press(panel, "Add")); return null; });
		answer("TEST_KEY");
		waitFor(() -> "TEST_KEY".equals(keys.getSelectedValue()) || value.isEditable());
		onEdt(() -> {
			value.setText("abc");
			value.postActionEvent();
			return null;
		});
		assertEquals("abc", viewer.options.getOption("TEST_KEY"));
		onEdt(() -> { press(panel, "Delete"); return null; });
		assertFalse(viewer.options.getKeys().contains("TEST_KEY"));
		onEdt(() -> { press(panel, "Close"); return null; });

		// Set language: the Details page is drawn again in German.
		onEdt(() -> { viewer.loadFile(file, "I3"); return null; });
		waitFor(() -> viewer.current != null);
		String english = text(details());
		JMenuItem german = onEdt(() -> {
			javax.swing.JMenu languages = (javax.swing.JMenu) item(viewer, "Options", "Set language");
			for (int i = 0; i < languages.getItemCount(); i++)
				if (languages.getItem(i).getText().equals("German"))
					return languages.getItem(i);
			return null;
		});
		clickAndWait(german);
		// The German item stores the language code "de".
		assertEquals("de", viewer.options.getOption("LANGUAGE"));
		String deutsch = text(details());
		assertFalse(deutsch, english.equals(deutsch));
		viewer.options.reset("LANGUAGE");

		File out = new File(tmp.getRoot(), "out.ini");
		click(item(viewer, "Options", "Save options"));
		assertTrue(find(JFileChooser.class).accept(tmp.getRoot()));
		choose(out);
		waitFor(() -> out.exists());
		// The saved options record the file last loaded, quoted, with its absolute path.
		assertTrue(new String(Files.readAllBytes(out.toPath()), "US-ASCII").contains("LAST_FILE=\"" + file.getAbsolutePath()));
	}

	@Test
	public void quitSavesTheOptions() throws Exception {
		// Everything is allowed except exit, so Quit's System.exit throws instead of ending the
		// test JVM.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			onEdt(() -> { viewer.options.setValueFromText("LAST_URL", "http://quit.example/"); return null; });
			try {
				clickAndWait(item(viewer, "File", "Quit"));
			} catch (Exception e) {
				// The exit is refused here, after the options were written.
			}
			// Quit writes to optionsFile, the temporary file that open gave the viewer.
			assertTrue(new String(Files.readAllBytes(viewer.optionsFile.toPath()), "UTF-8").contains("http://quit.example/"));
		} finally {
			System.setSecurityManager(old);
		}
	}
}
