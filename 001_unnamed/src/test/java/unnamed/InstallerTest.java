package unnamed;

import static org.junit.Assert.*;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InstallerTest
{
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  InstallerBase installer;

  @After
  public void closeWindows()
  {
    // Closing every window keeps a dialog left open by one test from being found and answered by
    // the next.
    for (Window w : Window.getWindows())
      w.dispose();
  }

  static InstallerBase viewerInstaller() throws Exception
  {
    // The class is loaded by name and its constructor made accessible, so the constructor need not
    // be public.
    Constructor c = Class.forName(
        "com.allavo.applications.gedcomviewer.GedcomViewerInstaller").getDeclaredConstructor();
    c.setAccessible(true);
    return (InstallerBase)c.newInstance();
  }

  /** Runs a listener off the event thread; answers the dialog it opens and returns its message. */
  static String answer(Runnable action, Object reply) throws Exception
  {
    Thread t = new Thread(action);
    t.start();
    // Polls up to 100 times at 100 ms, so a dialog has about ten seconds to appear.
    for (int i = 0; i < 100; i++)
    {
      for (Window w : Window.getWindows())
        if (w instanceof JDialog && w.isShowing())
        {
          // Assumes the dialog's first content component is the JOptionPane.
          JOptionPane pane = (JOptionPane)((JDialog)w).getContentPane().getComponent(0);
          String message = String.valueOf(pane.getMessage());
          // Setting the value on the event thread closes the dialog and hands the reply to the
          // blocked listener.
          SwingUtilities.invokeAndWait(() -> pane.setValue(reply));
          t.join(5000);
          return message;
        }
      // The listener finished without opening a dialog, which callers read as a check that passed
      // silently.
      if (!t.isAlive())
        return null;
      Thread.sleep(100);
    }
    fail("no dialog");
    return null;
  }

  String confirmFolder(String path, Object reply) throws Exception
  {
    installer.folderField.setText(path);
    return answer(() -> new FolderConfirmListener(installer).actionPerformed(null), reply);
  }

  void install(File home) throws Exception
  {
    installer.start(new String[0]);
    // Null means the folder was accepted without any dialog.
    assertNull(confirmFolder(home.getPath(), JOptionPane.OK_OPTION));
    assertEquals("Install Program Files", installer.frame.getTitle());
    SwingUtilities.invokeAndWait(() -> new InstallAction(installer).actionPerformed(null));
    // Waits up to about ten seconds for the frame to reach its final title.
    for (int i = 0; i < 100 && !installer.frame.getTitle().equals("Installation Complete"); i++)
      Thread.sleep(100);
    assertEquals("Installation Complete", installer.frame.getTitle());
  }

  static byte[] resource(String name) throws Exception
  {
    try (InputStream in = InstallerTest.class.getClassLoader().getResourceAsStream(name))
    {
      return in.readAllBytes();
    }
  }

  @Test
  public void viewerInstallerCopiesInstallFilesIntoReleaseFolder() throws Exception
  {
    installer = viewerInstaller();
    File home = tmp.newFolder("home");
    install(home);
    File release = new File(home, installer.getProductRelease());
    assertEquals(release.getPath(), installer.installDir);
    assertArrayEquals(resource("gedcomviewer.jar"),
                      Files.readAllBytes(new File(release, "gedcomviewer.jar").toPath()));
    // The install home is recorded in preferences under the installer class.
    assertEquals(home.getPath(), InstallUtils.getInstallHome(installer.getInstallerClass()));
  }

  @Test
  public void testInstallerCopiesItsThreeFiles() throws Exception
  {
    installer = new TestProductInstaller();
    File home = tmp.newFolder("home");
    install(home);
    for (String name : installer.getInstallFiles())
      assertArrayEquals(resource(name),
                        Files.readAllBytes(new File(home, "20080717083100/" + name).toPath()));
  }

  @Test
  public void folderChecksRefuseBadFoldersAndAskBeforeReplacing() throws Exception
  {
    installer = new TestProductInstaller();
    File plain = tmp.newFile("plain");
    assertEquals("A file exists with that name.",
                 confirmFolder(plain.getPath(), JOptionPane.OK_OPTION));
    assertEquals("The folder could not be created.",
                 confirmFolder(new File(tmp.getRoot(), "no/such").getPath(), JOptionPane.OK_OPTION));
    File home = tmp.newFolder("home");
    // An existing release sub-folder forces the replace question.
    new File(home, "20080717083100").mkdir();
    assertEquals("Release sub-folder 20080717083100 exists, replace existing content?",
                 confirmFolder(home.getPath(), JOptionPane.NO_OPTION));
    // Answering no leaves installDir unset.
    assertNull(installer.installDir);
    confirmFolder(home.getPath(), JOptionPane.YES_OPTION);
    assertEquals(new File(home, "20080717083100").getPath(), installer.installDir);
  }

  @Test
  public void oldPreferenceNodeMovesOnce() throws Exception
  {
    Preferences root = Preferences.userRoot();
    // The new node is removed first so the move happens; the second run shows a changed old value
    // is not copied again.
    root.node("com/allavo/applications/gedcomviewer").removeNode();
    root.node("com/allavo/gedcom/viewer").put("INSTALL_HOME", "/old/home");
    Class main = Class.forName("com.allavo.applications.gedcomviewer.GedcomViewerInstaller");
    main.getMethod("main", String[].class).invoke(null, (Object)new String[0]);
    assertEquals("/old/home", InstallUtils.getInstallHome(main));
    root.node("com/allavo/gedcom/viewer").put("INSTALL_HOME", "/newer");
    main.getMethod("main", String[].class).invoke(null, (Object)new String[0]);
    assertEquals("/old/home", InstallUtils.getInstallHome(main));
  }

  static Object value(String text) throws Exception
  {
    ReleaseInfo info = new ReleaseInfo();
    info.load(new BufferedReader(new StringReader("K=" + text + "\n")));
    return info.getValue("K");
  }

  static String formatError(String line) throws Exception
  {
    try
    {
      new ReleaseInfo().load(new BufferedReader(new StringReader(line)));
      return null;
    }
    catch (PropertyFormatException e)
    {
      return e.getMessage();
    }
  }

  @Test
  public void releaseInfoValueTypes() throws Exception
  {
    // Inside quotes, \" gives a quote and a backslash followed by four hex digits gives that
    // character.
    assertEquals("a \"b\" \u0041", value("\"a \\\"b\\\" \\0041\""));
    assertEquals(20081222, value("20081222"));
    assertEquals(1.5, value("1.5"));
    assertEquals(Boolean.TRUE, value("TRUE"));
    // Only TRUE reads as true here; other words such as yes read as false.
    assertEquals(Boolean.FALSE, value("yes"));
    // A date in ReleaseInfo's own format: the JDK's long US date and time.
    Date date = new Date(1229925701000L);
    assertEquals(date, value(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US).format(date)));
    // An empty value loads as null.
    assertNull(value(""));
    // A tab and a trailing // comment after the value are dropped.
    assertEquals("x", value("\"x\"\t// a comment"));
  }

  @Test
  public void releaseInfoFormatErrors() throws Exception
  {
    assertEquals("Missing '='", formatError("NO_EQUALS"));
    assertEquals("Unmatched quote", formatError("K=\"open"));
    // Fourteen digits exceed the int range, so this is a number format error.
    assertEquals("Number format", formatError("K=20081222010141"));
    assertEquals("Date format", formatError("K=not a date"));
    // The test class has no release info, so null is returned.
    assertNull(InstallUtils.loadReleaseInfo(InstallerTest.class));
  }
}
