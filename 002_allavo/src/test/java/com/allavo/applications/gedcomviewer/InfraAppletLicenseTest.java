package com.allavo.applications.gedcomviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allavo.InfraScreen;
import com.allavo.InfraStandIn;
import com.allavo.InfraViewerJar;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JApplet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Updates > Get applet license, behind the licence gate (PLAN.md), with the viewer loaded from a
 * jar so that it has a product ID, against the licence server stand-in.
 */
public class InfraAppletLicenseTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private InfraStandIn standIn;
    private JFrame frame;

    @Before
    public void setUp() throws Exception {
        InfraScreen.watch();
        standIn = new InfraStandIn(tmp.newFolder());
        Object viewer = openViewer("standard");
        frame = (JFrame) field(viewer.getClass(), "mainFrame").get(viewer);
    }

    @After
    public void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
        standIn.close();
    }

    /** Builds the viewer (loaded from the jar) through its own constructor, with an unsigned licence of the type given. */
    static Object openViewer(String licenseType) throws Exception {
        AtomicReference<Object> result = new AtomicReference<Object>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                Class<?> viewerClass = InfraViewerJar.load(GedcomViewer.class.getName());
                Constructor<?> c = viewerClass.getDeclaredConstructor(JFrame.class, JApplet.class);
                c.setAccessible(true);
                JFrame f = new JFrame();
                Object viewer = c.newInstance(f, null);
                Method m = viewerClass.getDeclaredMethod("loadLicense");
                m.setAccessible(true);
                m.invoke(viewer);
                Object license = InfraViewerJar.load("com.allavo.License").getConstructor().newInstance();
                license.getClass().getMethod("setValueFromText", String.class, String.class)
                        .invoke(license, "LICENSE_TYPE", licenseType);
                File options = File.createTempFile("viewer", ".ini");
                options.deleteOnExit();
                Object[] fields = { "license", license, "licensed", true, "licenseType", licenseType, "optionsFile", options };
                for (int i = 0; i < fields.length; i += 2)
                    field(viewerClass, (String) fields[i]).set(viewer, fields[i + 1]);
                m = viewerClass.getDeclaredMethod("updateMenus");
                m.setAccessible(true);
                m.invoke(viewer);
                f.setSize(800, 500);
                f.setVisible(true);
                result.set(viewer);
            } catch (Exception e) {
                result.set(e);
            }
        });
        if (result.get() instanceof Exception)
            throw (Exception) result.get();
        return result.get();
    }

    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private JDialog openRequestDialog() throws Exception {
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            for (int j = 0; j < m.getItemCount(); j++)
                if (m.getItem(j) != null && "Get applet license".equals(m.getItem(j).getText())) {
                    assertTrue(m.getItem(j).isEnabled());
                    SwingUtilities.invokeLater(m.getItem(j)::doClick);
                }
        }
        return InfraScreen.dialog("Request Applet License", "Get license");
    }

    private void enterHost(JDialog request, String host) throws Exception {
        InfraScreen.press(request, "Get license");
        JDialog input = InfraScreen.dialog(null, "OK");
        assertEquals("Enter server name", InfraScreen.message(input));
        SwingUtilities.invokeAndWait(() -> InfraScreen.find(input, JTextField.class).setText(host));
        InfraScreen.answer("OK");
    }

    @Test
    public void requestIsSentAndTheRefusalShown() throws Exception {
        JDialog request = openRequestDialog();
        enterHost(request, "www.example.org");
        assertEquals("Error obtaining license:  No license can be issued for this request (applet)",
                InfraScreen.answer("OK"));
        assertTrue(standIn.log(), standIn.log().contains("request=applet"));
        assertTrue(standIn.log(), standIn.log().contains("server=www.example.org"));
        assertTrue(request.isShowing());
    }

    @Test
    public void emptyHostIsRefusedAndCancelCloses() throws Exception {
        JDialog request = openRequestDialog();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        enterHost(request, "");
        // Once the listener has returned, a request it sent would be on a thread of its own: wait
        // for that thread's end.
        SwingUtilities.invokeAndWait(() -> { });
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (!before.contains(t) && !t.isDaemon())
                t.join(60000);
        assertTrue(request.isShowing());
        assertFalse(standIn.log(), standIn.log().contains("license-server"));
        InfraScreen.answer("Cancel");
        assertFalse(request.isShowing());
    }
}
