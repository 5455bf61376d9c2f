package com.allavo.applications.gedcomviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.allavo.applications.gedcomviewer.ViewerGate.click;
import static com.allavo.applications.gedcomviewer.ViewerGate.find;
import static com.allavo.applications.gedcomviewer.ViewerGate.message;
import static com.allavo.applications.gedcomviewer.ViewerGate.onEdt;
import static com.allavo.applications.gedcomviewer.ViewerGate.press;
import static com.allavo.applications.gedcomviewer.ViewerGate.search;
import static com.allavo.applications.gedcomviewer.ViewerGate.waitFor;

import com.allavo.GedcomDocument;
import com.allavo.HelpDialog;
import com.allavo.KeyCollator;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.TreeSet;

import javax.swing.ButtonModel;
import javax.swing.ComboBoxModel;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JTextPane;
import javax.swing.ListModel;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;
import javax.swing.text.html.Option;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Filters menu, behind the licence gate: the viewer is built through its own constructor, given
 * an unsigned licence, and driven through its menu items; the filter dialogs are answered on screen.
 * Data: FilterFamily.ged (I3 Robert Smith married I5 Ellen Brown; I1, I2 his parents; I4 his sister;
 * I6 their son; I7 Ellen's father; I8 unrelated).
 */
public class FilterMenuTest {
	static GedcomViewer viewer;
	static final String ALL = "[I1, I2, I3, I4, I5, I6, I7, I8]";

	@BeforeClass
	public static void openViewer() throws Exception {
		viewer = ViewerGate.open("standard", null);
		File file = new File(FilterMenuTest.class.getResource("FilterFamily.ged").toURI());
		GedcomDocument before = viewer.mapper;
		onEdt(() -> { viewer.loadFile(file, null); return null; });
		waitReload(before);
	}

	@After
	public void allFiltersOff() throws Exception {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				onEdt(() -> { w.dispose(); return null; });
		for (JCheckBoxMenuItem item : new JCheckBoxMenuItem[] { viewer.ancestorItem, viewer.descendantItem, viewer.surnameItem, viewer.eventItem })
			if (item.isSelected())
				toggle(item, null);
	}

	@Test
	public void ancestorFilterKeepsThePersonAndTheirAncestorsThenOffRestores() throws Exception {
		choose("I3");
		toggle(viewer.ancestorItem, "Add Filter");
		assertEquals("[I1, I2, I3]", listed());
		toggle(viewer.ancestorItem, null);
		assertEquals(ALL, listed());
	}

	@Test
	public void descendantFilterWithSpousesKeepsDescendantsAndTheirSpouses() throws Exception {
		choose("I3");
		click(viewer.descendantItem);
		JDialog d = find(DescendantFilterDialog.class);
		ButtonModel spouses = (ButtonModel) model(d, "match_spouses");
		onEdt(() -> { spouses.setSelected(true); return null; });
		submit(d);
		assertEquals("[I3, I5, I6]", listed());
	}

	@Test
	public void surnameAndEventFiltersTogetherKeepWhatPassesBoth() throws Exception {
		choose("I6");
		toggle(viewer.surnameItem, "Add Filter");
		assertEquals("[I1, I3, I4, I6]", listed());
		eventFilter("BIRT", "Chicago", null, null);
		assertEquals("[I6]", listed());
		toggle(viewer.surnameItem, null);
		assertEquals("[I5, I6, I7]", listed());
	}

	@Test
	public void eventFilterOnADateRange() throws Exception {
		eventFilter("BIRT", null, date(1920, 0, 1), date(1930, 11, 31));
		assertEquals("[I3, I4, I5]", listed());
	}

	@Test
	public void cancelledDialogLeavesTheFilterOff() throws Exception {
		choose("I3");
		click(viewer.descendantItem);
		push(find(DescendantFilterDialog.class), "Cancel");
		waitFor(() -> !viewer.descendantItem.isSelected());
		assertNull(viewer.descendantFilter);
		assertEquals(ALL, listed());
	}

	@Test
	public void badDateIsRefusedWithItsMessageAndCancelLeavesTheFilterOff() throws Exception {
		click(viewer.eventItem);
		JDialog d = find(EventFilterDialog.class);
		type(d, "start_date", "no date");
		push(d, "Add Filter");
		message("The starting date could not be parsed");
		assertTrue(d.isShowing());
		push(d, "Cancel");
		waitFor(() -> !viewer.eventItem.isSelected());
		assertNull(viewer.eventFilter);
	}

	@Test
	public void surnameFilterWithNoPersonChosenIsRefused() throws Exception {
		onEdt(() -> { viewer.pushRecord(viewer.mapper.getFamily("F1")); return null; });
		click(viewer.surnameItem);
		message("First select an individual.");
		assertFalse(viewer.surnameItem.isSelected());
	}

	// --- helpers beside ViewerGate's: the individual list, filter reloads and the HTML form fields

	static void push(Container c, String label) throws Exception {
		onEdt(() -> { press(c, label); return null; });
	}

	static void waitReload(GedcomDocument before) throws Exception {
		waitFor(() -> viewer.mapper != before && viewer.individualList.database == viewer.mapper);
	}

	/** Clicks a filter's menu item; with a button label, presses it in the dialog that opens. */
	static void toggle(JCheckBoxMenuItem item, String button) throws Exception {
		GedcomDocument before = viewer.mapper;
		click(item);
		if (button != null)
			push(find(HelpDialog.class), button);
		waitReload(before);
	}

	static void submit(JDialog d) throws Exception {
		GedcomDocument before = viewer.mapper;
		push(d, "Add Filter");
		waitReload(before);
	}

	static void eventFilter(String type, String place, String start, String end) throws Exception {
		click(viewer.eventItem);
		JDialog d = find(EventFilterDialog.class);
		ComboBoxModel types = (ComboBoxModel) model(d, "event_type");
		onEdt(() -> {
			for (int i = 0; i < types.getSize(); i++)
				if (type.equals(((Option) types.getElementAt(i)).getValue()))
					types.setSelectedItem(types.getElementAt(i));
			return null;
		});
		type(d, "place_contains", place);
		type(d, "start_date", start);
		type(d, "end_date", end);
		submit(d);
	}

	static String date(int y, int m, int day) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM, viewer.locale).format(new GregorianCalendar(y, m, day).getTime());
	}

	static void choose(String id) throws Exception {
		onEdt(() -> {
			ListModel m = viewer.individualList.getModel();
			for (int i = 0; i < m.getSize(); i++)
				if (((KeyCollator) m.getElementAt(i)).id.equals(id))
					viewer.individualList.setSelectedIndex(i);
			return null;
		});
		assertEquals(id, viewer.current.getXref());
	}

	static String listed() throws Exception {
		return onEdt(() -> {
			TreeSet<String> ids = new TreeSet<String>();
			ListModel m = viewer.individualList.getModel();
			for (int i = 0; i < m.getSize(); i++)
				ids.add(((KeyCollator) m.getElementAt(i)).id);
			return ids.toString();
		});
	}

	/** The model behind the form field of the given name: what its text field, box or list shows. */
	static Object model(JDialog d, String name) throws Exception {
		return onEdt(() -> {
			ElementIterator it = new ElementIterator(search(d, JTextPane.class).getDocument());
			for (Element e = it.first(); e != null; e = it.next()) {
				AttributeSet a = e.getAttributes();
				if (name.equals(a.getAttribute(HTML.Attribute.NAME)))
					return a.getAttribute(StyleConstants.ModelAttribute);
			}
			return null;
		});
	}

	static void type(JDialog d, String name, String text) throws Exception {
		Document field = (Document) model(d, name);
		if (text != null)
			onEdt(() -> { field.insertString(0, text, null); return null; });
	}
}
