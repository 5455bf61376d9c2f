package com.allavo.applications.gedcomviewer;

import static com.allavo.applications.gedcomviewer.ViewerGate.click;
import static com.allavo.applications.gedcomviewer.ViewerGate.find;
import static com.allavo.applications.gedcomviewer.ViewerGate.item;
import static com.allavo.applications.gedcomviewer.ViewerGate.message;
import static com.allavo.applications.gedcomviewer.ViewerGate.onEdt;
import static com.allavo.applications.gedcomviewer.ViewerGate.pane;
import static com.allavo.applications.gedcomviewer.ViewerGate.press;
import static com.allavo.applications.gedcomviewer.ViewerGate.search;
import static com.allavo.applications.gedcomviewer.ViewerGate.showingPane;
import static com.allavo.applications.gedcomviewer.ViewerGate.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.allavo.FamilyRecord;
import com.allavo.GedcomDocument;
import com.allavo.GedcomFile;
import com.allavo.GedcomStatistics;
import com.allavo.IndividualRecord;

import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
/**
 * Tools ▸ Check GEDCOM, Tools ▸ Relabel GEDCOM and File ▸ Save as, driven through the viewer's own
 * menu items behind the licence gate (PLAN.md): the test gives the viewer an unsigned licence it
 * sets itself, and answers the dialogs by finding them on screen and pressing their buttons.
 */
public class ToolsMenuTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GedcomViewer viewer;

    /**
     * A child born before his father (I3), a wife that is not there (I9), a female husband (I4),
     * and two men who are each other's father (I5, I6).
     */
    static final String PROBLEMS = "0 HEAD\n1 CHAR UTF-8\n"
        + "0 @I1@ INDI\n1 NAME John /Smith/\n1 SEX M\n1 BIRT\n2 DATE 1 JAN 1950\n1 FAMS @F1@\n"
        + "0 @I2@ INDI\n1 NAME Mary /Jones/\n1 SEX F\n1 BIRT\n2 DATE 2 FEB 1952\n1 FAMS @F1@\n"
        + "0 @I3@ INDI\n1 NAME Tom /Smith/\n1 SEX M\n1 BIRT\n2 DATE 3 MAR 1940\n1 FAMC @F1@\n"
        + "0 @I4@ INDI\n1 NAME Ann /Brown/\n1 SEX F\n1 FAMS @F2@\n"
        + "0 @F1@ FAM\n1 HUSB @I1@\n1 WIFE @I2@\n1 CHIL @I3@\n"
        + "0 @F2@ FAM\n1 HUSB @I4@\n1 WIFE @I9@\n"
        + "0 @I5@ INDI\n1 SEX M\n1 FAMC @F3@\n1 FAMS @F4@\n0 @I6@ INDI\n1 SEX M\n1 FAMC @F4@\n1 FAMS @F3@\n"
        + "0 @F3@ FAM\n1 HUSB @I6@\n1 CHIL @I5@\n0 @F4@ FAM\n1 HUSB @I5@\n1 CHIL @I6@\n0 TRLR\n";

    /** Two families over three generations, every link named from both ends, and a submitter. */
    static final String CLEAN = "0 HEAD\n1 CHAR UTF-8\n"
        + "0 @I1@ INDI\n1 NAME John /Smith/\n1 SEX M\n1 FAMS @F1@\n"
        + "0 @I2@ INDI\n1 NAME Mary /Jones/\n1 SEX F\n1 FAMS @F1@\n"
        + "0 @I3@ INDI\n1 NAME Tom /Smith/\n1 SEX M\n1 FAMC @F1@\n1 FAMS @F2@\n"
        + "0 @I4@ INDI\n1 NAME Ann /Brown/\n1 SEX F\n1 FAMS @F2@\n"
        + "0 @I5@ INDI\n1 NAME Sue /Smith/\n1 SEX F\n1 FAMC @F2@\n"
        + "0 @F1@ FAM\n1 HUSB @I1@\n1 WIFE @I2@\n1 CHIL @I3@\n1 SUBM @U1@\n0 @U1@ SUBM\n1 NAME Ann Brown\n"
        + "0 @F2@ FAM\n1 HUSB @I3@\n1 WIFE @I4@\n1 CHIL @I5@\n0 TRLR\n";

    @Before
    public void openViewer() throws Exception {
        viewer = ViewerGate.open("standard", null);
    }

    @After
    public void closeViewer() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) w.dispose();
            return null;
        });
    }

    @Test
    public void checkCountsTheProblemsAndLogsThem() throws Exception {
        load(PROBLEMS);
        click(item(viewer, "Tools", "Check GEDCOM"));
        JOptionPane result = pane("Problems found");
        assertEquals("Problems found: 4", result.getMessage());
        String log = onEdt(() -> {
            press(result, "Show errors");
            return viewer.errorLog.getText();
        });
        assertTrue(log, log.contains("Undefined ID I9 referenced as wife in family F2"));
        assertTrue(log, log.contains("Individual I4 is specified to be female, but is husband in family F2."));
        assertTrue(log, log.matches("(?s).*Cycle of ancestors detected: I(5 -> I6 -> I5|6 -> I5 -> I6)\n.*"));
        assertTrue(log, log.matches("(?s).*Cycle of descendants detected: I(5 -> I6 -> I5|6 -> I5 -> I6)\n.*"));
        // The code has no birth-order check, so the child born before his father is not counted.
        assertFalse(log, log.contains("I3"));
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JFrame && "Error log".equals(((JFrame) w).getTitle())) return true;
            return false;
        });
    }

    @Test
    public void cleanFileHasNoProblems() throws Exception {
        load(CLEAN);
        click(item(viewer, "Tools", "Check GEDCOM"));
        message("no problems found");
        assertEquals("", onEdt(() -> viewer.errorLog.getText()));
    }

    @Test
    public void cancelStopsTheCheck() throws Exception {
        load(CLEAN);
        // The check reads each record from the file. The event thread holds the file and goes on
        // handling events inside it, so painting can still read records, while the check waits at
        // its first record until Cancel has been pressed. The test itself holds no lock.
        Object file = viewer.mapper.getSourceFile();
        SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
        SwingUtilities.invokeLater(() -> {
            synchronized (file) {
                loop.enter();
            }
        });
        try {
            click(item(viewer, "Tools", "Check GEDCOM"));
            message("Checking GEDCOM", "Cancel");
        } finally {
            loop.exit();
        }
        message("GEDCOM check cancelled");
        assertNull(onEdt(() -> showingPane("Checking GEDCOM")));
    }

    @Test
    public void relabelGivesNewLabelsAndKeepsEachFamily() throws Exception {
        load(CLEAN.replace("@I", "@P").replace("@F", "@G"));
        GedcomDocument old = viewer.mapper;
        List<String> before = families(old);
        click(item(viewer, "Tools", "Relabel GEDCOM"));
        waitForLoad(old);
        List<String> oldIds = ids(old), newIds = ids(viewer.mapper);
        assertEquals(8, newIds.size());
        for (String id : newIds) {
            assertTrue(id, id.matches("[IFR][0-9]+"));
            assertFalse(id, oldIds.contains(id));
        }
        assertEquals(before, families(viewer.mapper));
    }

    @Test
    public void saveAsWritesAFileThatOpensWithTheSameRecords() throws Exception {
        // A note longer than a line is saved on CONC lines one level below it.
        String note = String.join(" ", Collections.nCopies(30, "Lorem"));
        load(CLEAN.replace("@F1@\n0 @I2@", "@F1@\n1 NOTE " + note + "\n0 @I2@"));
        File out = new File(tmp.getRoot(), "saved.ged");
        click(item(viewer, "File", "Save as"));
        chooseFile(out);
        waitFor(() -> out.length() > 0);
        String saved = onEdt(() -> new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertTrue(saved, saved.matches("(?s).*\n1 NOTE Lorem[^\n]*\n2 CONC [^\n]*Lorem\n.*"));
        GedcomDocument again = open(out);
        assertEquals(ids(viewer.mapper), ids(again));
        for (String id : ids(again))
            assertEquals(id, String.valueOf(viewer.mapper.getRecord(id)), String.valueOf(again.getRecord(id)));
    }

    @Test
    public void saveOverAnExistingFileAsksAndNoKeepsIt() throws Exception {
        load(CLEAN);
        File out = tmp.newFile("old.ged");
        Files.write(out.toPath(), "0 HEAD\n0 TRLR\n".getBytes(StandardCharsets.UTF_8));
        click(item(viewer, "File", "Save as"));
        chooseFile(out);
        message("File exists, overwrite?", "No");
        // Read on the event thread, so that the menu action has run to its end first.
        assertEquals("0 HEAD\n0 TRLR\n",
            onEdt(() -> new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8)));
    }

    // ----- helpers -----

    private void load(String text) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        GedcomDocument old = viewer.mapper;
        onEdt(() -> { viewer.loadFile(f, null); return null; });
        waitForLoad(old);
    }

    /** Waits until a new document is mapped and the viewer shows its header. */
    private void waitForLoad(GedcomDocument old) throws Exception {
        waitFor(() -> {
            JOptionPane errors = showingPane("There were errors while reading");
            if (errors != null) press(errors, "OK");
            GedcomDocument doc = viewer.mapper;
            return doc != old && doc != null && doc.isLoaded() && viewer.current != null
                && viewer.current.getDocument() == doc;
        });
    }

    /** Types the file name into the file chooser on screen and presses its Save button. */
    private static void chooseFile(File f) throws Exception {
        JFileChooser chooser = find(JFileChooser.class);
        onEdt(() -> {
            search(chooser, JTextField.class).setText(f.getAbsolutePath());
            press(chooser, "Save");
            return null;
        });
    }

    /** The record IDs of a document, header left out, sorted. */
    private static List<String> ids(GedcomDocument doc) {
        List<String> ids = new ArrayList<>();
        for (Iterator i = doc.iterateIds(); i.hasNext(); ) {
            String id = (String) i.next();
            if (!id.equals("")) ids.add(id);
        }
        Collections.sort(ids);
        return ids;
    }

    private static GedcomDocument open(File f) throws Exception {
        GedcomDocument doc = new GedcomDocument(new GedcomFile(f));
        doc.mapRecords(new GedcomStatistics());
        return doc;
    }

    /** Each family as "husband + wife : children", by name, sorted. */
    private static List<String> families(GedcomDocument doc) {
        List<String> result = new ArrayList<>();
        for (Iterator i = doc.getRecordIds("FAM"); i.hasNext(); ) {
            FamilyRecord fam = doc.getFamily((String) i.next());
            List<String> children = new ArrayList<>();
            for (Iterator c = fam.getChildren(); c.hasNext(); )
                children.add(name((IndividualRecord) c.next()));
            Collections.sort(children);
            result.add(name(fam.getHusband()) + " + " + name(fam.getWife()) + " : " + children);
        }
        Collections.sort(result);
        return result;
    }

    private static String name(IndividualRecord p) {
        return p == null ? "-" : p.getName().getDisplayName();
    }
}
