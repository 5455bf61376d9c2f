package unnamed;

import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Provides a foundation for a given product installer with a GUI interface.
 * Subclasses supply the installer class, the name of the main JAR file and
 * the list of files to be installed.
 * 
 */
public abstract class InstallerBase
{
  /**
   * A structure which holds release information read from the 
   * <tt>RELEASE_INFO</tt> file that has been placed into the installer JAR
   * package.
   */
  protected ReleaseInfo releaseInfo;

  /**
   * The main frame for the application.
   */
  protected JFrame frame;
  
  // Widgets used on dynamically-generated installer GUI
  JTextField folderField;
  JPanel welcomePanel, folderPanel, installPanel, shortcutPanel, completePanel;

  // Working variables
  String savedHome, installDir;
  
  /**
   * Creates a bare minimum installer object which can be used to run
   * the program.
   */
  protected InstallerBase()
  {
    // getInstallerClass is called from the superclass constructor, before subclass fields are set;
    // the shown overrides use only getClass().
    releaseInfo = InstallUtils.loadReleaseInfo(getInstallerClass());
    frame = new JFrame();

    // Panel order matters only for folderField; each panel is built once and reused by showPage.
    welcomePanel = buildWelcomePanel();
    // Created before buildFolderPanel, which adds this field to its layout.
    folderField = new JTextField();
    folderPanel = buildFolderPanel();
    installPanel = buildInstallPanel();
    shortcutPanel = buildShortcutPanel();
    completePanel = buildCompletePanel();
  }


  /**
   * Returns the name of the product being installed (this should not contain
   * the version number, etc.).
   * 
   * @return The name of the product being installed.
   */
  protected String getProductName()
  {
    return (String)releaseInfo.getValue("PRODUCT_NAME");
  }
  
  
  /**
   * Returns the version number of the product being installed.
   * 
   * @return The version number of the product being installed.
   */
  protected String getProductVersion()
  {
    return (String)releaseInfo.getValue("PRODUCT_VERSION");
  }
  
  
  /**
   * Returns the release number of the product being installed (this typically
   * has the form <tt>YYYYMMDDHHNNSS</tt>).
   * 
   * @return The release number of the product being installed.
   */
  protected String getProductRelease()
  {
    return (String)releaseInfo.getValue("PRODUCT_RELEASE");
  }
  
  
  /**
   * Returns the main class for the installer package.  This information is
   * needed from within the <tt>InstallerBase</tt> class to load resources 
   * from the JAR file.
   * 
   * @return The main class.
   */
  protected abstract Class getInstallerClass();

  /**
   * Returns the name of the main JAR file for the product.
   * 
   * @return The name of the main JAR file for the product.
   */
  protected abstract String getJarName();

  /**
   * Returns the list of files to be installed for the product.
   * 
   * @return The list of files to be installed for the product.
   */
  protected abstract String[] getInstallFiles();

  private String buildWelcomeText()
  {
    StringBuffer buffer = new StringBuffer();
    // With no RELEASE_INFO, releaseInfo is null and these lookups throw during construction unless
    // the subclass overrides them.
    buffer.append("<H2 ALIGN=center>" + getProductName() + 
                  " Installer</H2>\n");
    buffer.append("<P ALIGN=center>This tool will install <B>" + getProductName() +
                  " " + getProductVersion() +
                  " " + "(" + getProductRelease() + ")" +
                  "</B>.</P>\n");
    buffer.append("<P ALIGN=center>To continue, select one of the options below.</P>\n");

    return buffer.toString();
  }
  
  private JPanel buildWelcomePanel()
  {
    JPanel polyPanel = new JPanel();
    polyPanel.setLayout(new BoxLayout(polyPanel, BoxLayout.X_AXIS));

    // Create the buttons
    
    JButton installButton = new JButton("Install");
    // Buttons point to action objects that reach back into this installer for panels and the
    // frame.
    installButton.addActionListener(new WelcomeNextAction(this));
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new WelcomeCancelAction(this));

    // Add all of them to the panel
    
    polyPanel.add(Box.createHorizontalGlue());
    polyPanel.add(installButton);   
    polyPanel.add(Box.createHorizontalGlue());
    polyPanel.add(cancelButton);   
    polyPanel.add(Box.createHorizontalGlue());

    // Build the instructions blurb

    JTextPane quickStartBlurb = new JTextPane();
    quickStartBlurb.setEditorKit(new HTMLEditorKit());
    quickStartBlurb.setText(buildWelcomeText());
    quickStartBlurb.setCaretPosition(0);

    return buildPage(quickStartBlurb, polyPanel);
  }
  
  private String buildFolderText()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<H2 ALIGN=center>Choose Installation Folder</H2>\n");
    buffer.append("<P ALIGN=center>Choose a folder where you would like to store the <B>"
        + getProductName() + "</B> " +
                         "program files.</P>\n");

    return buffer.toString();
  }
  
  private JPanel buildFolderPanel()
  {
    JPanel polyPanel = new JPanel();
    polyPanel.setLayout(new BoxLayout(polyPanel, BoxLayout.X_AXIS));

    // Create the buttons
    
    JButton backButton = new JButton("Back");
    backButton.addActionListener(new FolderBackAction(this));
    JButton nextButton = new JButton("Next");
    nextButton.addActionListener(new FolderConfirmListener(this));
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new ExitListener(this));

    // Add all of them to the panel
    
    polyPanel.add(Box.createHorizontalGlue());
    polyPanel.add(backButton);   
    polyPanel.add(Box.createHorizontalGlue());
    polyPanel.add(nextButton);   
    polyPanel.add(Box.createHorizontalGlue());
    polyPanel.add(cancelButton);   
    polyPanel.add(Box.createHorizontalGlue());

    // Build the instructions blurb

    JTextPane quickStartBlurb = new JTextPane();
    quickStartBlurb.setEditorKit(new HTMLEditorKit());
    quickStartBlurb.setText(buildFolderText());
    quickStartBlurb.setCaretPosition(0);

    // Create a panel to nest the folder selection panel on top of the blurb

    JPanel middlePanel = new JPanel();
    middlePanel.setLayout(new BoxLayout(middlePanel, BoxLayout.Y_AXIS));
    // Matches the pane to the panel so the blurb blends in; buildPage then recolours the whole
    // middle panel.
    quickStartBlurb.setBackground(middlePanel.getBackground());
    middlePanel.add(quickStartBlurb);

    // Add the directory path for selection
    middlePanel.add(Box.createVerticalGlue());

    JPanel dirPanel = new JPanel();
    dirPanel.setLayout(new BoxLayout(dirPanel, BoxLayout.X_AXIS));
    dirPanel.add(folderField);

    dirPanel.add(Box.createHorizontalStrut(10));
    JButton selectButton = new JButton("Choose");
    selectButton.addActionListener(new ChooseFolderAction(this));
    dirPanel.add(selectButton);
    
    middlePanel.add(dirPanel);
    
    return buildPage(middlePanel, polyPanel);
  }

 private String buildInstallText()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<H2 ALIGN=center>Install Program Files</H2>\n");
    buffer.append("<P ALIGN=center>The program files will now be installed.</P>\n");

    return buffer.toString();
  }
  
  private JPanel buildInstallPanel()
  {
    JPanel polyPanel = new JPanel();
    polyPanel.setLayout(new BoxLayout(polyPanel, BoxLayout.X_AXIS));

    // Create the buttons
    
    JButton backButton = new JButton("Back");
    backButton.addActionListener(new InstallBackAction(this));
    JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(new CancelInstallAction(this));
    JButton installButton = new JButton("Install");
    installButton.addActionListener(new InstallAction(this));

    // Add all of them to the panel
    
    polyPanel.add(Box.createHorizontalGlue());
    polyPanel.add(backButton);   
    polyPanel.add(Box.createHorizontalGlue());
    polyPanel.add(installButton);   
    polyPanel.add(Box.createHorizontalGlue());
    polyPanel.add(cancelButton);   
    polyPanel.add(Box.createHorizontalGlue());

    // Build the instructions blurb

    JTextPane quickStartBlurb = new JTextPane();
    quickStartBlurb.setEditorKit(new HTMLEditorKit());
    quickStartBlurb.setText(buildInstallText());
    quickStartBlurb.setCaretPosition(0);

    return buildPage(quickStartBlurb, polyPanel);
  }
  
  private String buildShortcutText()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<H2 ALIGN=center>Create Shortcut?</H2>\n");
    buffer.append("<P ALIGN=center>Do you want to create a desktop shortcut?</P>\n");

    return buffer.toString();
  }
  
  private JPanel buildShortcutPanel()
  {
    JPanel polyPanel = new JPanel();
    polyPanel.setLayout(new BoxLayout(polyPanel, BoxLayout.X_AXIS));

    // Create the buttons
    
    JButton yesButton = new JButton("Yes");
    yesButton.addActionListener(new AcceptShortcutAction(this));
    JButton noButton = new JButton("No");
    noButton.addActionListener(new DeclineShortcutAction(this));

    // Add all of them to the panel
    
    polyPanel.add(Box.createHorizontalGlue());
    polyPanel.add(yesButton);   
    polyPanel.add(Box.createHorizontalGlue());
    polyPanel.add(noButton);   
    polyPanel.add(Box.createHorizontalGlue());

    // Build the instructions blurb

    JTextPane quickStartBlurb = new JTextPane();
    quickStartBlurb.setEditorKit(new HTMLEditorKit());
    quickStartBlurb.setText(buildShortcutText());
    quickStartBlurb.setCaretPosition(0);

    return buildPage(quickStartBlurb, polyPanel);
  }
  
  private String buildCompleteText()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<H2 ALIGN=center>Installation Complete</H2>\n");
    buffer.append("<P ALIGN=center>" +
                  "The installation was successful.</P>\n");

    return buffer.toString();
  }
  
  private JPanel buildCompletePanel()
  {
    JPanel polyPanel = new JPanel();
    polyPanel.setLayout(new BoxLayout(polyPanel, BoxLayout.X_AXIS));

    // Create the buttons
    
    JButton exitButton = new JButton("Exit Installer");
    exitButton.addActionListener(new ExitAction(this));
    JButton launchButton = new JButton("Launch Product");
    launchButton.addActionListener(new LaunchProductAction(this));

    // Add all of them to the panel
    
    polyPanel.add(Box.createHorizontalGlue());
    polyPanel.add(exitButton);   
    polyPanel.add(Box.createHorizontalGlue());
    polyPanel.add(launchButton);   
    polyPanel.add(Box.createHorizontalGlue());

    // Build the instructions blurb

    JTextPane quickStartBlurb = new JTextPane();
    quickStartBlurb.setEditorKit(new HTMLEditorKit());
    quickStartBlurb.setText(buildCompleteText());
    quickStartBlurb.setCaretPosition(0);

    return buildPage(quickStartBlurb, polyPanel);
  }
  
  /**
   * Builds a typical page to insert in the window.  The <tt>topPanel</tt>
   * parameter should go on top on one line by itself, while the
   * <tt>bottomPanel</tt>, containing the polyPanel buttons, should go as
   * a row at the bottom.
   */
  private JPanel buildPage(JComponent topPanel, JComponent bottomPanel)
  {
    JPanel vertPanel = new JPanel();
    // Glue at the top and bottom centres the content when the frame is taller than needed.
    vertPanel.setLayout(new BoxLayout(vertPanel, BoxLayout.Y_AXIS));
    vertPanel.add(Box.createVerticalGlue());

    // Top panel

    vertPanel.add(Box.createVerticalStrut(15));
    // Gives the HTML text pane the page background instead of the editor's white.
    topPanel.setBackground(vertPanel.getBackground());
    vertPanel.add(topPanel);

    // Bottom panel
    
    vertPanel.add(Box.createVerticalStrut(25));
    vertPanel.add(bottomPanel);
    vertPanel.add(Box.createVerticalStrut(25));

    vertPanel.add(Box.createVerticalGlue());
    
    // Add some horizontal space on both sides
    JPanel horizPanel = new JPanel();
    horizPanel.setLayout(new BoxLayout(horizPanel, BoxLayout.X_AXIS));
    horizPanel.add(Box.createHorizontalGlue());
    // The 50-pixel struts keep a margin on each side even at the smallest width.
    horizPanel.add(Box.createHorizontalStrut(50));
    horizPanel.add(vertPanel);
    horizPanel.add(Box.createHorizontalStrut(50));
    horizPanel.add(Box.createHorizontalGlue());

    return horizPanel;
  }

  // Copy file task
  void startCopy(JDialog waitingDialog)
  {
    // The copy runs on its own thread so the event thread can paint the wait dialog.
    Thread installThread = 
      new Thread(new FileCopyTask(this, waitingDialog));
    installThread.start();
  }
  
  /**
   * Must be called on a fully constructed installer, since it uses the frame and panels.
   */
  protected void start(String[] args)
  {
    // Set defaults based on previous user selections

    savedHome = InstallUtils.getInstallHome(getInstallerClass());

    // With no saved home the folder field stays empty.
    if (savedHome != null)
      folderField.setText(savedHome);

    // Intialize the frame but don't show it yet
    
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // Title and first page are set before pack so the frame is sized to the welcome page.
    frame.setLocationByPlatform(true);

    // First page to display is the welcome window

    showPage(welcomePanel, getProductName() + " Installer");

    // Now actually show the frame

    frame.pack();
    frame.setVisible(true);
  }

  // Switch to a new internal page
  void showPage(JPanel pageToShow, String frameTitle)
  {
    frame.setTitle(frameTitle);

    Container frameBody = frame.getContentPane();
    // Only one page is ever attached; removeAll detaches the old one so pages can be shown again.
    frameBody.removeAll();
    frameBody.add(pageToShow);
    // validate and repaint are needed after changing children of a visible container.
    frameBody.validate();
    frameBody.repaint();
  }

  // Create a desktop shortcut by running a generated VBScript with wscript
  final void createShortcut() throws IOException
  {
    File outFile = File.createTempFile("install", ".vbs");
    // deleteOnExit removes the script only when the JVM exits normally.
    outFile.deleteOnExit();
    PrintStream out = new PrintStream(new FileOutputStream(outFile));
    out.println("Set Shell = CreateObject(\"WScript.Shell\")");
    out.println("DesktopPath = Shell.SpecialFolders(\"Desktop\")");
    // The product name is written directly into the script; a name containing a quote breaks it.
    out.println("LinkPath = DesktopPath & \"\\" + getProductName() + ".lnk\"");
    out.println("Set filesys = CreateObject(\"Scripting.FileSystemObject\")");
    out.println("If filesys.FileExists(LinkPath) Then");
    out.println("   filesys.DeleteFile(LinkPath)");
    out.println("End if");
    out.println("Set link = Shell.CreateShortcut(LinkPath)");
    out.println("link.Description = \"" + getProductName() + "\"");
    // installDir may be null, which makes the path relative to the working directory.
    File jarFile = new File(installDir, getJarName());
    out.println("link.TargetPath = \"" + jarFile.getPath() + "\"");
    out.println("link.WorkingDirectory = DesktopPath");
    // WindowStyle 3 opens the target maximized.
    out.println("link.WindowStyle = 3");
    out.println("link.Save");
    // The file is closed before wscript runs so the whole script is on disk.
    out.close();
    // exec does not wait for the script to finish, so a script error is not seen.
    Runtime.getRuntime().exec(new String[]{"wscript.exe", outFile.getPath()});
  }
  
  public static void main(String[] args)
  {
    // Running the base class directly starts the fixed test product installer.
    new TestProductInstaller().start(args);
  }
}
