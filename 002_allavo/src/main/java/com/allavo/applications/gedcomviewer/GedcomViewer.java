/*
 * Builds and runs the main window of a GEDCOM viewer, either as a desktop application or inside an
 * applet, and holds the logic behind its menus, buttons and views. The static initializer
 * registers option defaults, the private constructor loads options and builds panels and menus,
 * and createViewer then works through the license agreement, license checks, add-ons and the
 * update check before it hands back a usable viewer or null. A database goes through loadGedcom,
 * which wraps it in a FilteredDatabase while filters are active, builds a GedcomDocument and maps
 * it on a background GedcomLoadTask. Navigation keeps a list of visited records with an index into
 * it: pushRecord and goBack move through that list, and showRecord refreshes every view and
 * enables controls from the current record.
 */
package com.allavo.applications.gedcomviewer;

import com.allavo.AddOn;
import com.allavo.Configuration;
import com.allavo.DateFormatter;
import com.allavo.DialogUtil;
import com.allavo.FamilyRecord;
import com.allavo.ChainedFilter;
import com.allavo.GedcomDocument;
import com.allavo.GedcomException;
import com.allavo.GedcomFile;
import com.allavo.MappingException;
import com.allavo.GedcomRecord;
import com.allavo.GedcomDatabase;
import com.allavo.HeaderRecord;
import com.allavo.IndividualRecord;
import com.allavo.SurnameFilter;
import com.allavo.License;
import com.allavo.LicensePurchase;
import com.allavo.LicenseServerClient;
import com.allavo.Marker;
import com.allavo.FilteredDatabase;
import com.allavo.OptionStore;
import com.allavo.ProductSettings;
import com.allavo.OptionSelector;
import com.allavo.OptionsPanel2;
import com.allavo.EventFilter;
import com.allavo.RecordSelectionFilter;
import com.allavo.RecordType;
import com.allavo.Recordable;
import com.allavo.StringFilter;
import com.allavo.XrefSetFilter;
import com.allavo.AddOnManager;
import com.allavo.ComponentPrinter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.ProgressMonitor;

/**
 *	This is the main class for a GEDCOM viewing application.
 *	It represents the application window, and provides the
 *	application logic for the user interface.
 */

public final class GedcomViewer implements Marker {
	/**
	 * Hosts the content pane and menu bar, and is the parent of nearly every dialog this class
	 * opens.
	 */
	JFrame mainFrame;
	/**
	 * mainSplit puts the name lists beside the tabs; adjustDividers positions each split pane only
	 * when it is non-null.
	 */
	private JSplitPane mainSplit, verticalSplit;
	IndividualList individualList;
	NameListPanel surnameList;
	JTabbedPane tabs;
	/**
	 * Collects messages from both the database and the document through its printStream; its count
	 * separates warnings from clean results in reportCheckResults.
	 */
	CountingTextArea errorLog;
	private RecordPane detailsView;
	private JScrollPane detailsScroll;
	private RecordPane gedcomView;
	JScrollPane gedcomScroll;
	JFrame gedcomFrame;
	private RecordPane htmlView;
	JScrollPane htmlScroll;
	JFrame htmlFrame;
	DescendantsPane descendantsView;
	JFrame descendantsFrame;
	AncestorTreePane ancestorsView;
	JFrame ancestorsFrame;
	/**
	 * Document built over activeGedcom, so it reflects any active filters; record lookups, the
	 * header shown in the title and saving all go through it.
	 */
	GedcomDocument mapper;
	// The document of the unfiltered source, which the filters read.
	GedcomDocument sourceMapper;
	/**
	 * The source as passed to loadGedcom; activeGedcom is what the views show, either this same
	 * object or a FilteredDatabase over it.
	 */
	GedcomDatabase gedcom;
	private GedcomDatabase activeGedcom;
	/**
	 * Stays null while no filter is active: addFilter creates it on demand and removeFilter drops
	 * it back to null once empty, so loadGedcom can test for null to decide whether to wrap the
	 * source.
	 */
	private ChainedFilter filterSet;
	/**
	 * Each of these four fields holds the filter currently added for its Filters menu item, so
	 * clearFilters can take it out of the set again.
	 */
	XrefSetFilter ancestorFilter;
	RecordSelectionFilter descendantFilter;
	SurnameFilter surnameFilter;
	EventFilter eventFilter;
	/**
	 * The shared Configuration instance, the same store the static initializer fills with
	 * defaults.
	 */
	OptionStore options;
	File optionsFile;
	private String optionsFileName = "default.ini";
	/**
	 * Records in visiting order; historyIndex points at the one on display, and entries after it
	 * are the ones Forward can return to.
	 */
	ArrayList history;
	int historyIndex;
	GedcomRecord current;
	JApplet applet;
	private String host;
	/**
	 * license can be non-null while licensed stays false, for example when the license has
	 * expired; loadLicense sets licensed only after every check passes.
	 */
	License license = null;
	boolean licensed = false;
	/**
	 * Stays true until release info or a development license has filled the product fields, so a
	 * development license never overwrites values that came from release info.
	 */
	private boolean useDefaultProductInfo = true;
	/**
	 * Each entry is called with the xref of every non-null record showRecord displays.
	 */
	private ArrayList listeners = new ArrayList();
	AddOnManager addOns;
	AddOn htmlImporter;
	/**
	 * The Import button is enabled only when both htmlImporter and importerMethod are non-null.
	 */
	Method importerMethod;
	AddOn htmlExporter;
	private JMenuItem saveItem,
		printItem, checkItem, relabelItem, getLicenseItem,
		backItem, forwardItem, 
		fatherItem, motherItem, husbandItem, wifeItem, byIdItem, homeItem;
	JMenuItem exportItem, importItem, autoImportItem;
	private JButton backButton, forwardButton, fatherButton, 
		motherButton, husbandButton, wifeButton, homeButton,
		importButton;
	JCheckBoxMenuItem ancestorItem, descendantItem, surnameItem,
		eventItem;
	/**
	 * These product strings are static and are filled by loadLicense; getTitleText joins them into
	 * the window title.
	 */
	static String productName;
	private static String productVersion, productRelease,
		licenseType, copyright;
	static String demoUrl = "http://www.vendor.example/gedcomviewer/demo.ged";
	/**
	 * Languages offered under Options > Set language, each labelled by its English display name.
	 */
	Locale[] supportedLocales = { new Locale("af"), new Locale("de"),
		new Locale("da"), new Locale("en"), new Locale("fi"), new Locale("fr"),
		new Locale("it"), new Locale("nl"), new Locale("no"), new Locale("pt"), 
		new Locale("sl"), new Locale("sv")};
	Locale locale;

	/**
	 * HTML body of the dialog opened by requestAppletLicense.
	 */
	private String appletLicenseText = 
	"<P>This product can be used on a Web server to permit "
	+ "visitors to browse your GEDCOM files.  When a visitor views "
	+ "your site, the viewer will be loaded into their browser and run "
	+ "as an applet.  In order to use the viewer in this way, a separate "
	+ "applet license is required that is keyed to the Web server from "
	+ "which the viewer will be deployed.  The license you already have "
	+ "for this product permits you to obtain, at no additional charge, "
	+ "a limited number of applet licenses that you can place on Web servers.</P>"
	+ "<P>To obtain an applet license, click on <CODE>Get license</CODE> and "
	+ "enter the hostname of the Web server that is to be licensed.  The best "
	+ "way to be sure of entering the correct hostname is to initially set your "
	+ "website up with everything except the required license file.  When you attempt "
	+ "to view the site, a 'no license' error message will be produced that will "
	+ "indicate the hostname of the Web server.  Then, come back to this screen "
	+ "and enter that hostname exactly as shown.</P>"
	+ "<P>If the applet license request is successful, the applet license file "
	+ "will have been saved in the installation folder for this product, "
	+ "with a name of the form <CODE>LICENSE_xxx</CODE>, where the "
	+ "<CODE>xxx</CODE> has been replaced by the hostname of the Web server.  "
	+ "Place a copy of that file on the Web server in the same place where you "
	+ "put the HTML file that launches the applet. "
	+ "<B>Do not place online any <CODE>LICENSE</CODE> file "
	+ "whose name does not contain a specific Web server hostname.</B>";
	
	static {
		// Define default values for options known to the core components.
		// Other components may add their own default values to the set.
	
		OptionStore options = Configuration.getInstance();
		// Defaults go into the shared store when the class initializes, before any constructor
		// reads an options file, so values read later land on keys that already have descriptions.
		options.setDefault("WORKING_DIRECTORY", 
			"Directory in which last GEDCOM load or save was performed.",
			"");
		options.declare("LANGUAGE", 2,
			"Lower-case, two-letter ISO-639 code for the language to use in rendering output.");
		options.setDefault("LAST_FILE", 
			"Name of the last file loaded or saved.",
			"");
		options.setDefault("LAST_URL",
			"Name of the last URL visited.",
			"");
		// createViewer runs the update check only when this value is above zero, so 0 or a
		// negative number turns it off.
		options.setDefault("UPDATE_CHECK_INTERVAL",
			"Number of days to elapse before checking again for an updated version of the software.\n"
			+"A value of 0 means never check.",
			Integer.valueOf(7));

		// Load other packages so that any default options they may have to offer
		// are known at configuration load time.

		try {
			// Each Class.forName runs that class's static initializer so its own option defaults
			// are registered; all seven calls share one try, so the first class that cannot be
			// found ends the sequence.
			Class.forName("com.allavo.HtmlReportWriter");
			Class.forName("com.allavo.GedcomFile");
			Class.forName("com.allavo.applications.gedcomviewer.AncestorTreePane");
			Class.forName("com.allavo.applications.gedcomviewer.DescendantsPane");
			Class.forName("com.allavo.applications.gedcomviewer.RecordPane");
			Class.forName("com.allavo.applications.gedcomviewer.IndividualList");
			Class.forName("com.allavo.applications.gedcomviewer.NameListPanel");
		} catch (ClassNotFoundException e) {
		}
	}

	/**
	 *	Retrieve the currently selected viewing locale.
	 */

	private Locale readLocale() {
		// A null LANGUAGE option yields the platform default locale; otherwise a language-only
		// locale is built, so a stored "de" gives new Locale("de").
		String languageCode = (String)options.getOption("LANGUAGE");
		String countryCode = null;

		if (languageCode == null) {
			return Locale.getDefault();
		}
		if (countryCode == null) {
			return new Locale(languageCode);
		}
		else {
			return new Locale(languageCode, countryCode);
		}
	}

	/**
	 *	Retrieve this viewer's containing JFrame.
	 */

	public JFrame getMainFrame() {
		return mainFrame;
	}

	/**
	 *	Retrieve this viewer's containing JApplet, if any.
	 */

	public JApplet getApplet() {
		return applet;
	}

	/**
	 *	Retrieve the GedcomDocument underlying
	 *	the current display.
	 */

	public GedcomDocument getMapper() {
		return mapper;
	}

	/**
	 *	Retrieve the GedcomDatabase object underlying
	 *	the current display.
	 */

	public GedcomDatabase getGedcom() {
		return gedcom;
	}

	/**
	 *	Retrieve the application's license object.
	 */

	public License getLicense() {
		return license;
	}

	/**
	 *	Retrieve the currently-selected record.
	 */

	public GedcomRecord getCurrent() {
		return current;
	}

	/**
	 *	Retrieve the viewer's current locale.
	 */

	public Locale getLocale() {
		return locale;
	}

	/**
	 *	Construct a GedcomViewer panel.
	 */

	private GedcomViewer(JFrame frame, JApplet applet) {
		JMenuBar menuBar;
		Container cp;

		// The frame must be set before anything that uses mainFrame as a dialog parent or adds to
		// its content pane.
		this.mainFrame = frame;
		this.applet = applet;
		options = Configuration.getInstance();
		locale = readLocale();

		// History starts empty with index 0, so Back and Forward stay disabled until records are
		// pushed.
		history = new ArrayList();
		historyIndex = 0;

		// The manager has to exist before buildMenus, which registers the HTML add-ons with it and
		// asks it for the add-ons submenu.
		addOns = new AddOnManager(this, mainFrame);

		cp = frame.getContentPane();
		cp.setLayout(new BorderLayout());
		frame.addComponentListener(new ViewerShownListener(this));

		// Reads saved option values into the shared store; any error here is reported in a dialog
		// and construction continues.
		loadOptions();

		// *** Build the main panel ***
		buildPanels(cp);

		// *** Menu bar initialization ***

		menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);
		// Menus are built after the panels because buildMenus attaches listeners to the navigation
		// buttons and reads names from the views.
		buildMenus(menuBar);
	}

	/**
	 *	Load the application's configuration options.
	 */

	private void loadOptions() {
		URL config;

		try {
			// In applet mode the options come from the applet's class loader and optionsFile stays
			// null, which is why saveOptions does nothing there.
			if (applet == null) {
				// Lookup order for an application: the install home folder, then a class-path
				// resource turned into a file, then a file of that name in the working directory.
				String homeDir = ProductSettings.getInstallHome(getClass());
				if (homeDir != null) {
					optionsFile = new File(new File(homeDir), optionsFileName);
				}
				else {
					config = getClass().getClassLoader().getResource(optionsFileName);
					if (config == null) {
						optionsFile = new File(optionsFileName);
					}
					else {
						// toURI or the File constructor throws when the resource is not a plain
						// file, for example inside a jar; the Throwable handler below reports
						// that.
						optionsFile = new File(config.toURI());
					}
				}
				// A missing or unreadable file is skipped without a message, leaving the
				// registered defaults in place.
				if (optionsFile.canRead()) {
					BufferedReader reader = 
						new BufferedReader(new FileReader(optionsFile));
					options.read(reader);
					reader.close();
				}
			}
			else {
				InputStream in;

				in = applet.getClass().getClassLoader().getResourceAsStream(optionsFileName);
				if (in != null) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(in));
					options.read(reader);
					reader.close();
				}
			}
		} 
		catch (Throwable e) {
			// Every failure, not only I/O errors, ends in this message dialog rather than aborting
			// construction.
			JOptionPane.showMessageDialog(mainFrame, "Error loading options: "+e.getMessage());
		}
	}

	/**
	 *	Save the program's configuration options to a file.
	 */

	final void saveOptions() {
		// optionsFile is null in applet mode, or when loadOptions failed before assigning it.
		if (optionsFile == null) {
			// do nothing
		}
		else {
			try {
				// PrintStream(File) creates the file or truncates an existing one before the
				// options are written.
				PrintStream out = new PrintStream(optionsFile);
				options.writeTo(out);
				out.close();
			} catch (Throwable e) {
				JOptionPane.showMessageDialog(mainFrame, "Error saving options: "+e.getMessage());
			}
		}
	}

	/**
	 *	Build the navigation bar and the main panels into the given container.
	 */

	private void buildPanels(Container cp) {
		// Every navigation button starts disabled; showRecord enables each one once a record gives
		// it somewhere to go.
		JPanel nav = new JPanel();
		nav.setLayout(new FlowLayout(FlowLayout.LEFT));
		homeButton = new JButton("Home");
		homeButton.setEnabled(false);
		nav.add(homeButton);
		backButton = new JButton("Back");
		backButton.setEnabled(false);
		nav.add(backButton);
		forwardButton = new JButton("Forward");
		forwardButton.setEnabled(false);
		nav.add(forwardButton);
		fatherButton = new JButton("Father");
		fatherButton.setEnabled(false);
		nav.add(fatherButton);
		motherButton = new JButton("Mother");
		motherButton.setEnabled(false);
		nav.add(motherButton);
		husbandButton = new JButton("Husband");
		husbandButton.setEnabled(false);
		nav.add(husbandButton);
		wifeButton = new JButton("Wife");
		wifeButton.setEnabled(false);
		nav.add(wifeButton);
		importButton = new JButton("Import");
		importButton.setEnabled(false);
		nav.add(importButton);
		cp.add(nav, BorderLayout.NORTH);

		// Clicks in the individual list go to a NodeSelectListener, and the surname list reports
		// to a ResultDisplayListener.
		individualList = new IndividualList(mainFrame);
		individualList.addEntry(new NodeSelectListener(this));
		individualList.setLocale(locale);
		surnameList = new NameListPanel(mainFrame);
		surnameList.addListener(new ResultDisplayListener(this));
		surnameList.setLocale(locale);
		JSplitPane namePane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
			false, new JScrollPane(surnameList),
			new JScrollPane(individualList));
		JPanel leftPanel = new JPanel(new BorderLayout());
		leftPanel.add(namePane);

		// One link listener serves the details view and both tree panes, so hyperlinks in any of
		// them reach the same handler.
		LinkActivationListener linkListener = new LinkActivationListener(this);

		importButton.addActionListener(new ImportLocationListener(this));
		detailsView = new RecordPane();
		detailsView.addHyperlinkListener(linkListener);
		// The three RecordPane views share one class and are told apart by display mode 2, 1 and 0.
		detailsView.setMode(2);
		detailsView.setLocale(locale);
		detailsScroll = new JScrollPane(detailsView);
		detailsScroll.setName("Details");
		// Each secondary view gets its own 600 by 400 frame placed relative to the main frame,
		// with a menu bar whose Print item prints that view's component.
		htmlFrame = new JFrame();
		htmlFrame.setLocationRelativeTo(mainFrame);
		htmlFrame.setSize(600, 400);
		htmlView = new RecordPane();
		htmlView.setMode(1);
		htmlView.setLocale(locale);
		htmlScroll = new JScrollPane(htmlView);
		htmlScroll.setName("HTML");
		htmlFrame.setTitle(htmlScroll.getName());
		htmlFrame.getContentPane().add(htmlScroll);
		htmlFrame.setJMenuBar(createPrintMenuBar(htmlView));
		gedcomFrame = new JFrame();
		gedcomFrame.setLocationRelativeTo(mainFrame);
		gedcomFrame.setSize(600, 400);
		gedcomView = new RecordPane();
		gedcomView.setMode(0);
		gedcomScroll = new JScrollPane(gedcomView);
		gedcomScroll.setName("GEDCOM");
		gedcomFrame.setTitle(gedcomScroll.getName());
		gedcomFrame.getContentPane().add(gedcomScroll);
		gedcomFrame.setJMenuBar(createPrintMenuBar(gedcomView));
		descendantsFrame = new JFrame();
		descendantsFrame.setLocationRelativeTo(mainFrame);
		descendantsFrame.setSize(600, 400);
		descendantsView = new DescendantsPane(descendantsFrame, linkListener);
		descendantsView.setName("Descendants");
		descendantsFrame.setTitle(descendantsView.getName());
		descendantsFrame.setJMenuBar(createPrintMenuBar(descendantsView.getPanel()));
		ancestorsFrame = new JFrame();
		ancestorsFrame.setLocationRelativeTo(mainFrame);
		ancestorsFrame.setSize(600, 400);
		ancestorsView = new AncestorTreePane(ancestorsFrame, linkListener);
		ancestorsView.setName("Ancestors");
		ancestorsFrame.setTitle(ancestorsView.getName());
		ancestorsFrame.setJMenuBar(createPrintMenuBar(ancestorsView.getContent()));
		// JTabbedPane.add(Component) takes the tab title from the component's name, so the tabs
		// read Details, Ancestors, Descendants, GEDCOM and HTML in that order.
		tabs = new JTabbedPane();
		tabs.add(detailsScroll);
		tabs.add(ancestorsView);
		tabs.add(descendantsView);
		tabs.add(gedcomScroll);
		tabs.add(htmlScroll);
		// The log is not laid out in the main window; reportCheckResults puts it in a separate
		// frame on request.
		errorLog = new CountingTextArea(mainFrame);

		JPanel tabPanel = new JPanel(new BorderLayout());
		tabPanel.add(tabs);

		// Left side holds the surname and individual lists, right side the tabs; adjustDividers
		// later puts the divider at 30% of the width.
		mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, 
			leftPanel, tabPanel);
		cp.add(mainSplit);
	}

	/**
	 *	Build and initialize the menu bar.
	 */

	private void buildMenus(JMenuBar menuBar) {
		JMenu fileMenu, goMenu, toolsMenu, windowsMenu, filtersMenu, 
			optionsMenu, helpMenu, updateMenu, languageMenu;
		JMenuItem newItem, openItem, openUrlItem, quitItem;
		JMenuItem closeItem;
		JMenuItem ancestorWindowItem, descendantWindowItem, 
			htmlWindowItem, gedcomWindowItem, 
			loadOptionsItem, 
			editOptionsItem, saveOptionsItem,
			checkUpdatesItem;
		JMenuItem homePageItem, demoItem;
		JMenuItem docItem, aboutItem, licenseItem;

		// *** File menu ***
		
		fileMenu = new JMenu("File");
		menuBar.add(fileMenu);

		newItem = new JMenuItem("New");
		fileMenu.add(newItem);
		newItem.addActionListener(new NewGedcomListener(this));

		openItem = new JMenuItem("Open");
		// Opening a local file is offered only to the application; Open URL stays enabled in both
		// modes.
		openItem.setEnabled((applet == null));
		fileMenu.add(openItem);
		openItem.addActionListener(new OpenGedcomListener(this));

		openUrlItem = new JMenuItem("Open URL");
		openUrlItem.setEnabled(true);
		fileMenu.add(openUrlItem);
		openUrlItem.addActionListener(new OpenUrlListener(this));

		// Save as and Print start disabled; updateMenus enables them once a database is loaded.
		saveItem = new JMenuItem("Save as");
		saveItem.setEnabled(false);
		fileMenu.add(saveItem);
		saveItem.addActionListener(new SaveGedcomListener(this));

		printItem = new JMenuItem("Print");
		printItem.setEnabled(false);
		fileMenu.add(printItem);
		printItem.addActionListener(new PrintCommandListener(this));

		// *** Quit menu item ***

		if (applet == null) {
			quitItem = new JMenuItem("Quit");
			quitItem.setEnabled(applet == null);
			fileMenu.add(quitItem);
			quitItem.addActionListener(new ExitListener(this));
		}
		else {
			closeItem = new JMenuItem("Close");
			closeItem.setEnabled((applet != null));
			fileMenu.add(closeItem);
			closeItem.addActionListener(new HideWindowListener(this));
		}

		// *** Go menu ***

		goMenu = new JMenu("Go");
		menuBar.add(goMenu);

		homeItem = new JMenuItem("Home");
		homeItem.setEnabled(false);
		goMenu.add(homeItem);
		// One listener instance serves both the menu item and its toolbar button, so both controls
		// act the same; the same pairing is used for every Go entry.
		HeadRecordListener headListener = new HeadRecordListener(this);
		homeItem.addActionListener(headListener);
		homeButton.addActionListener(headListener);

		backItem = new JMenuItem("Back");
		backItem.setEnabled(false);
		goMenu.add(backItem);
		RefreshListener backListener = new RefreshListener(this);
		backItem.addActionListener(backListener);
		backButton.addActionListener(backListener);

		forwardItem = new JMenuItem("Forward");
		forwardItem.setEnabled(false);
		goMenu.add(forwardItem);
		// Forward is wired to a ClearSelectionListener and Back, above, to a RefreshListener.
		ClearSelectionListener forwardListener = new ClearSelectionListener(this);
		forwardItem.addActionListener(forwardListener);
		forwardButton.addActionListener(forwardListener);

		fatherItem = new JMenuItem("Father");
		fatherItem.setEnabled(false);
		goMenu.add(fatherItem);
		FatherNavigationListener fatherListener = new FatherNavigationListener(this);
		fatherItem.addActionListener(fatherListener);
		fatherButton.addActionListener(fatherListener);

		motherItem = new JMenuItem("Mother");
		motherItem.setEnabled(false);
		goMenu.add(motherItem);
		MotherNavigationListener motherListener = new MotherNavigationListener(this);
		motherItem.addActionListener(motherListener);
		motherButton.addActionListener(motherListener);

		husbandItem = new JMenuItem("Husband");
		husbandItem.setEnabled(false);
		goMenu.add(husbandItem);
		HusbandNavigationListener husbandListener = new HusbandNavigationListener(this);
		husbandItem.addActionListener(husbandListener);
		husbandButton.addActionListener(husbandListener);

		wifeItem = new JMenuItem("Wife");
		wifeItem.setEnabled(false);
		goMenu.add(wifeItem);
		WifeNavigationListener wifeListener = new WifeNavigationListener(this);
		wifeItem.addActionListener(wifeListener);
		wifeButton.addActionListener(wifeListener);

		// showRecord enables this item whenever a document exists.
		byIdItem = new JMenuItem("by Gedcom ID");
		byIdItem.setEnabled(false);
		goMenu.add(byIdItem);
		byIdItem.addActionListener(new FindByIdListener(this));

		// *** Tools menu ***

		toolsMenu = new JMenu("Tools");
		menuBar.add(toolsMenu);

		checkItem = new JMenuItem("Check GEDCOM");
		checkItem.setEnabled(false);
		toolsMenu.add(checkItem);
		checkItem.addActionListener(new CheckGedcomListener(this));

		relabelItem = new JMenuItem("Relabel GEDCOM");
		relabelItem.setEnabled(false);
		toolsMenu.add(relabelItem);
		relabelItem.addActionListener(new RelabelGedcomAction(this));

		// Both import items are created but not added to any menu here.
		importItem = new JMenuItem("Import HTML");
		importItem.setEnabled(false);

		autoImportItem = new JMenuItem("Auto-import HTML");
		autoImportItem.setEnabled(false);

		// Import and export items are created disabled. The add-on's loader and unloader decide
		// later whether they join the Tools menu.
		addOns.register("HTML Import Add-on", "htmlimport.jar",
			"com.allavo.applications.gedcomviewer.htmlimport.HTMLImportAddOn",
			new HtmlImporterLoader(this, toolsMenu),
			new HtmlImporterUnloader(this, toolsMenu));

		// Created disabled and not added here; updateMenus enables it only when htmlExporter is
		// set and a database is loaded.
		exportItem = new JMenuItem("Export HTML");
		exportItem.setEnabled(false);

		addOns.register("HTML Export Add-on", "htmlexport.jar",
			"com.allavo.applications.gedcomviewer.htmlexport.HTMLExportAddOn",
			new HtmlExporterLoader(this, toolsMenu),
			new HtmlExporterUnloader(this, toolsMenu));

		// *** Windows menu ***

		windowsMenu = new JMenu("Windows");
		menuBar.add(windowsMenu);

		// Each check box gets a toggle action, and its window gets a component listener holding
		// the same check box.
		ancestorWindowItem = new JCheckBoxMenuItem(ancestorsView.getName());
		windowsMenu.add(ancestorWindowItem);
		ancestorWindowItem.addActionListener(new AncestorsWindowToggleListener(this, ancestorWindowItem));
		ancestorsFrame.addComponentListener(new AncestorsWindowVisibilityListener(this, ancestorWindowItem));

		descendantWindowItem = new JCheckBoxMenuItem(descendantsView.getName());
		windowsMenu.add(descendantWindowItem);
		descendantWindowItem.addActionListener(new DescendantsWindowToggleListener(this, descendantWindowItem));
		descendantsFrame.addComponentListener(new DescendantsWindowVisibilityAdapter(this, descendantWindowItem));

		htmlWindowItem = new JCheckBoxMenuItem(htmlScroll.getName());
		windowsMenu.add(htmlWindowItem);
		htmlWindowItem.addActionListener(new HtmlWindowToggleAction(this,
			htmlWindowItem));
		htmlFrame.addComponentListener(new HtmlWindowVisibilityAdapter(this, 
			htmlWindowItem));

		gedcomWindowItem = new JCheckBoxMenuItem(gedcomScroll.getName());
		windowsMenu.add(gedcomWindowItem);
		gedcomWindowItem.addActionListener(new GedcomWindowToggleAction(this, gedcomWindowItem));
		gedcomFrame.addComponentListener(new GedcomWindowVisibilityAdapter(this, gedcomWindowItem));

		// *** Filters menu ***

		filtersMenu = new JMenu("Filters");
		menuBar.add(filtersMenu);

		// All four filter check boxes start disabled and are switched together by
		// setFilterMenusEnabled.
		ancestorItem = new JCheckBoxMenuItem("Ancestor");
		ancestorItem.setEnabled(false);
		filtersMenu.add(ancestorItem);
		ancestorItem.addActionListener(new AncestorFilterAction(this));

		descendantItem = new JCheckBoxMenuItem("Descendant");
		descendantItem.setEnabled(false);
		filtersMenu.add(descendantItem);
		descendantItem.addActionListener(new DescendantFilterAction(this));

		surnameItem = new JCheckBoxMenuItem("Surname");
		surnameItem.setEnabled(false);
		filtersMenu.add(surnameItem);
		surnameItem.addActionListener(new FilterIndividualsAction(this));

		eventItem = new JCheckBoxMenuItem("Event");
		eventItem.setEnabled(false);
		filtersMenu.add(eventItem);
		eventItem.addActionListener(new EventFilterAction(this));

		// *** Options menu ***

		optionsMenu = new JMenu("Options");
		menuBar.add(optionsMenu);

		// Loading and saving options are disabled in applets, which matches loadOptions never
		// setting optionsFile there.
		loadOptionsItem = new JMenuItem("Load options");
		loadOptionsItem.setEnabled((applet == null));
		optionsMenu.add(loadOptionsItem);
		loadOptionsItem.addActionListener(new LoadOptionsAction(this));

		editOptionsItem = new JMenuItem("Edit options");
		optionsMenu.add(editOptionsItem);
		editOptionsItem.addActionListener(new OpenSettingsDialogAction(this));

		saveOptionsItem = new JMenuItem("Save options");
		saveOptionsItem.setEnabled((applet == null));
		optionsMenu.add(saveOptionsItem);
		saveOptionsItem.addActionListener(new SaveOptionsAction(this));

		// Language sub-menu

		languageMenu = new JMenu("Set language");
		optionsMenu.add(languageMenu);

		Locale englishLocale = Locale.US;
		// A single LocaleSelectAction, built with the US locale, serves every language item.
		LocaleSelectAction languageListener = new LocaleSelectAction(this, englishLocale);

		for (int i=0; i<supportedLocales.length; i ++) {
			String languageName;

			// Names are rendered in English whatever the current locale, so new Locale("de") is
			// listed as German.
			languageName = supportedLocales[i].getDisplayLanguage(englishLocale);
			JMenuItem languageItem = new JMenuItem(languageName);
			languageItem.addActionListener(languageListener);
			languageMenu.add(languageItem);
		}

		// *** Updates menu ***

		updateMenu = new JMenu("Updates");
		menuBar.add(updateMenu);

		checkUpdatesItem = new JMenuItem("Check for updates");
		checkUpdatesItem.setEnabled((applet == null));
		updateMenu.add(checkUpdatesItem);
		checkUpdatesItem.addActionListener(new CheckUpdatesAction(this));

		// The add-ons submenu is disabled in applets, matching createViewer, which loads add-ons
		// only for the application.
		JMenu addOnsMenu = addOns.createMenu();
		addOnsMenu.setEnabled(applet == null);
		updateMenu.add(addOnsMenu);

		// The label says applet license, but the item is wired to a RefreshAction; updateMenus
		// enables it only for standard or development licenses.
		getLicenseItem = new JMenuItem("Get applet license");
		updateMenu.add(getLicenseItem);
		getLicenseItem.addActionListener(new RefreshAction(this));

		// *** Help menu ***

		helpMenu = new JMenu("Help");
		menuBar.add(helpMenu);

		aboutItem = new JMenuItem("About");
		helpMenu.add(aboutItem);
		aboutItem.addActionListener(new ShowAboutAction(this));

		homePageItem = new JMenuItem("Home");
		helpMenu.add(homePageItem);
		homePageItem.addActionListener(new OpenHomePageAction(this));

		demoItem = new JMenuItem("Load demo");
		helpMenu.add(demoItem);
		demoItem.addActionListener(new LoadDemoAction(this));

		docItem = new JMenuItem("Online Documentation");
		helpMenu.add(docItem);
		docItem.addActionListener(new OpenDocumentationAction(this));

		licenseItem = new JMenuItem("License Agreement");
		helpMenu.add(licenseItem);
		licenseItem.addActionListener(new ShowLicenseAction(this));
	}

	/**
	 *	Creates a menu bar that provides the
	 *	ability to print the given component.
	 */

	private JMenuBar createPrintMenuBar(JComponent component) {
		// A new bar is built per call because a Swing component can have only one parent, so a
		// shared bar could not sit in several frames.
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		menuBar.add(fileMenu);
		JMenuItem printItem = new JMenuItem("Print");
		fileMenu.add(printItem);
		printItem.addActionListener(new PrintButtonListener(this, component));
		return menuBar;
	}

	/**
	 *	Displays information about the results of running a GEDCOM
	 *	compliance check, and gives the user the opportunity
	 *	to see the complete log of errors.
	 */

	void reportCheckResults(int errorCount) {
		// showOptionDialog returns the index of the chosen button, so "OK" gives 0 and the second
		// button gives 1, which equals NO_OPTION; closing the dialog gives CLOSED_OPTION and shows
		// nothing.
		if (errorCount > 0) {
			int resultCode;
			String options[] = { "OK", "Show errors" };

			resultCode = JOptionPane.showOptionDialog(mainFrame, 
				"Problems found: "+errorCount, "Error", JOptionPane.OK_CANCEL_OPTION, 
				JOptionPane.WARNING_MESSAGE, null, options, null);
			if (resultCode == JOptionPane.NO_OPTION) {
				// Each request builds a new frame, and adding errorLog to it moves the shared log
				// component into that frame.
				JFrame frame = new JFrame("Error log");
				frame.add(new JScrollPane(errorLog));
				frame.pack();
				frame.setLocationByPlatform(true);
				frame.setVisible(true);
			}
		}
		else if (errorLog.getCount() > 0) {
			int resultCode;
			String options[] = { "OK", "Show warnings" };

			resultCode = JOptionPane.showOptionDialog(mainFrame, 
				"Warnings generated: "+errorLog.getCount(), "Error", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE, null, options, null);
			if (resultCode == JOptionPane.NO_OPTION) {
				JFrame frame = new JFrame("Error log");
				frame.add(new JScrollPane(errorLog));
				frame.pack();
				frame.setLocationByPlatform(true);
				frame.setVisible(true);
			}
		}
		else {
			JOptionPane.showMessageDialog(mainFrame, "GEDCOM check complete -- no problems found");
		}
	}

	/**
	 *	Display the given record in all of our tree views
	 */

	private void showRecord(GedcomRecord record) {
		// Update current record
		current = record;

		// The text views always get the record; the ancestor and descendant trees are re-rooted
		// only for individuals, so a family record leaves them on the previous person.
		gedcomView.showRecord(record);
		detailsView.showRecord(record);
		htmlView.showRecord(record);
		if (record instanceof IndividualRecord) {
			descendantsView.setRoot(record);
			ancestorsView.setRoot(record);
		}

		// De-select the name lists
		surnameList.clearSelection();
		individualList.clearSelection();

		// Back needs an earlier entry and Forward a later one: with three entries and index 1 both
		// are enabled, with index 2 only Back is.
		backItem.setEnabled((historyIndex > 0));
		backButton.setEnabled((historyIndex > 0));
		forwardItem.setEnabled((historyIndex < history.size()-1));
		forwardButton.setEnabled((historyIndex < history.size()-1));
		// Father and Mother apply only to individuals that have that parent, Husband and Wife only
		// to families that have that spouse.
		fatherItem.setEnabled((current instanceof IndividualRecord) && (((IndividualRecord)current).getFather() != null));
		fatherButton.setEnabled((current instanceof IndividualRecord) && (((IndividualRecord)current).getFather() != null));
		motherItem.setEnabled((current instanceof IndividualRecord) && (((IndividualRecord)current).getMother() != null));
		motherButton.setEnabled((current instanceof IndividualRecord) && (((IndividualRecord)current).getMother() != null));
		husbandItem.setEnabled((current instanceof FamilyRecord) && (((FamilyRecord)current).getHusband() != null));
		husbandButton.setEnabled((current instanceof FamilyRecord) && (((FamilyRecord)current).getHusband() != null));
		wifeItem.setEnabled((current instanceof FamilyRecord) && (((FamilyRecord)current).getWife() != null));
		wifeButton.setEnabled((current instanceof FamilyRecord) && (((FamilyRecord)current).getWife() != null));
		// Home needs a document with a header record; lookup by ID only needs a document.
		homeItem.setEnabled((mapper != null) && (mapper.getHeader() != null));
		homeButton.setEnabled((mapper != null) && (mapper.getHeader() != null));
		byIdItem.setEnabled((mapper != null));

		// Allow the "import" button only if the HTML importer is available
		// and the current record has a "_LOC" but no "_DEF" tag
		
		if ((htmlImporter != null) && (importerMethod != null) && (current != null)
			&& (current.firstChild("_DEF") == null)
			&& (current.firstChild("_LOC") != null)) {
			importButton.setEnabled(true);
		}
		else {
			importButton.setEnabled(false);
		}

		// Update XREF values held elsewhere
		if (record != null) {
			// Listeners are told only the xref, and only for a non-null record.
			Iterator iter = listeners.iterator();

			while (iter.hasNext()) {
				ListEntry listener = (ListEntry)iter.next();

				listener.onValue(record.getXref());
			}
		}
	}

	/**
	 *	Push a new record or a history position onto the history stack.
	 */

	void pushRecord(GedcomRecord record) {
		// A null argument means step forward: if an entry lies past historyIndex the index moves
		// onto it and that record is shown again, otherwise nothing happens.
		if (record == null) {
			if (historyIndex >= history.size()-1) {
				return;
			}
			record = (GedcomRecord)history.get(++historyIndex);
		}
		else {
			// Pushing from the middle of the history overwrites the next slot and drops everything
			// after it: with [A, B, C] at index 0, pushing D gives [A, D] at index 1.
			if (historyIndex < history.size()-1) {
				history.set(++historyIndex, record);
				while (historyIndex != history.size()-1) {
					// This operation is guaranteed to succeed
					history.remove(history.size()-1); 
				}
			}
			else {
				// At the end of the list the record is appended and the index moves onto it.
				history.add(record);
				historyIndex = history.size() - 1;
			}
		}
		showRecord(record);
	}

	/**
	 *	Go to the previous record on the history stack.
	 */

	final void goBack() {
		// At the oldest entry, or with an empty history, there is nothing to go back to.
		if (historyIndex == 0) {
			return;
		}
		historyIndex --;
		showRecord((GedcomRecord)history.get(historyIndex));
	}

	/**
	 *	Add a filter to the set.
	 */

	void addFilter(StringFilter filter) {
		// The chain is created lazily, so a null filterSet always means no filters.
		if (filterSet == null) {
			filterSet = new ChainedFilter();
		}
		filterSet.addItem(filter);
	}

	/**
	 *	Remove a filter from the set.
	 */

	void removeFilter(StringFilter filter) {
		// A null argument is ignored, so clearFilters can pass fields that were never set.
		if (filter == null) {
			return;
		}
		filterSet.removeItem(filter);
		// Dropping the empty chain makes the next loadGedcom show the source without a
		// FilteredDatabase wrapper.
		if (filterSet.size() == 0) {
			filterSet = null;
		}
	}

	/**
	 *	Clear all filters
	 */

	private void clearFilters() {
		// Each filter is removed from the chain, its field cleared and its check box unticked, so
		// the menu matches the filter state.
		removeFilter(ancestorFilter);
		ancestorFilter = null;
		ancestorItem.setSelected(false);
		removeFilter(descendantFilter);
		descendantFilter = null;
		descendantItem.setSelected(false);
		removeFilter(surnameFilter);
		surnameFilter = null;
		surnameItem.setSelected(false);
		removeFilter(eventFilter);
		eventFilter = null;
		eventItem.setSelected(false);
	}

	/**
	 *	Set the enabled state of all the filter menu items.
	 */

	private void setFilterMenusEnabled(boolean flag) {
		// The four filter items are always enabled or disabled together.
		ancestorItem.setEnabled(flag);
		descendantItem.setEnabled(flag);
		surnameItem.setEnabled(flag);
		eventItem.setEnabled(flag);
	}

	/**
	 *	Set the source of data for this viewing session.
	 */

	public void loadGedcom(GedcomDatabase source, String xref) throws MappingException, IOException {
		Thread thread;
		final ProgressMonitor loadMonitor;

		// Filters are cleared only when the source object changes; reloading the same source keeps
		// them and wraps it again.
		if (gedcom != source) {
			// Clear all filters
			clearFilters();
		}
		gedcom = source;
		if (filterSet != null) {
			// The filtered view reads the source through the current filter chain.
			activeGedcom = new FilteredDatabase(gedcom, filterSet);
		}
		else {
			activeGedcom = gedcom;
		}
		// Database and document both write their messages into the same log stream.
		activeGedcom.setMessageSink(errorLog.printStream);
		final GedcomDocument document = new GedcomDocument(activeGedcom);
		mapper = document;
		// A new source is always loaded unfiltered, since its filters were cleared above.
		if (activeGedcom == gedcom) {
			// During a filtered reload this is skipped, so sourceMapper keeps the document of the
			// unfiltered source that the filters read.
			sourceMapper = document;
		}
		document.setMessageSink(errorLog.printStream);
		final OptionsPanel2 mainProgress =
			new OptionsPanel2(mainFrame, "Loading GEDCOM...");

		// The loading window appears before mapping begins; the load task receives it together
		// with the progress monitor.
		mainProgress.show();

		loadMonitor = new ProgressMonitor(mainFrame, "Mapping GEDCOM file", null, 0, 1);
		document.setProgressMonitor(loadMonitor);
		// The log and its count are reset so a later check reports only messages from this load.
		errorLog.setText("");
		errorLog.resetCount();

		// Mapping runs on its own thread, so this method returns before the document is filled;
		// the task also receives xref, the record requested at start-up.
		thread = new Thread(new GedcomLoadTask(this, document, loadMonitor, mainProgress, xref));
		thread.start();
	}

	/**
	 *	Set the active gedcom source.
	 */

	public void setGedcom(GedcomDatabase gedcom) throws MappingException, IOException {
		// Loads with no starting record requested.
		loadGedcom(gedcom, null);
	}

	/**
	 *	Load a GEDCOM file to be viewed.
	 */

	public void loadFile(File file, String xref) throws MappingException, IOException {
		// The file's path is recorded first; a bare name such as "tree.ged" has a null parent, so
		// WORKING_DIRECTORY keeps its old value.
		options.setValueFromText("LAST_FILE", file.getAbsolutePath());
		String workingDir = file.getParent();
		if (workingDir != null) {
			options.setValueFromText("WORKING_DIRECTORY", workingDir);
		}
		loadGedcom(new GedcomFile(file), xref);
	}

	/**
	 *	Set the file to be viewed.
	 */

	public void setGedcom(File file) throws MappingException, IOException {
		loadFile(file, null);
	}

	/**
	 *	Set the URL containing a GEDCOM to be viewed.
	 */

	public void loadUrl(URL url, String xref) throws MappingException, IOException {
		// The full URL text is stored as LAST_URL before loading begins.
		options.setValueFromText("LAST_URL", url.toString());
		loadGedcom(new GedcomFile(url), xref);
	}

	/**
	 *	Set the URL to be viewed.
	 */

	public void setGedcom(URL url) throws MappingException, IOException {
		loadUrl(url, null);
	}

	/**
	 *	Load the given URL, displaying an error dialog in
	 *	case of any error.
	 */

	void loadUrlQuietly(String address) {
		// MalformedURLException is a subclass of IOException, so it has to be caught first to get
		// its own message; the Throwable handler covers anything else.
		try {
			setGedcom(new URL(address));
		} 
		catch (MalformedURLException mue) {
			JOptionPane.showMessageDialog(mainFrame, "Malformed URL: "+mue.getMessage());
		} 
		catch (MappingException me) {
			JOptionPane.showMessageDialog(mainFrame, "Error loading GEDCOM: "+me.getMessage());
		} 
		catch (IOException ioe) {
			JOptionPane.showMessageDialog(mainFrame, "I/O Error: "+ioe.getMessage());
		} 
		catch (Throwable t) {
			JOptionPane.showMessageDialog(mainFrame, "Error: "+t.getMessage());
		}
	}

	/**
	 *	Set the current language.
	 */

	void setLanguage(Locale newLocale) {
		// Only the language code is stored; the locale is then re-read through readLocale so it
		// matches what the options hold.
		String language = newLocale.getLanguage();

		options.setValueFromText("LANGUAGE", language);
		newLocale.getCountry();
		locale = readLocale();

		// The GEDCOM view is not given a locale here, just as in buildPanels.
		detailsView.setLocale(locale);
		htmlView.setLocale(locale);
		ancestorsView.setLocale(locale);
		descendantsView.setLocale(locale);
		individualList.setLocale(locale);
		surnameList.setLocale(locale);
	}

	/**
	 *	Select the record to be viewed.  If the same record is already
	 *	current, do nothing.  Otherwise, push the record onto the
	 *	history stack and make it the new current record.
	 *	The display is updated and other listeners are informed.
	 */

	public void setFocus(String xref) {
		// A record without an xref is compared as the empty string, so asking again for the record
		// already shown leaves the history unchanged.
		if (current != null) {
			String curXref = current.getXref();
			if (curXref == null) {
				curXref = "";
			}
			if (curXref.equals(xref)) {
				// Same record, don't change anything
				return;
			}
		}
		// mapper must already exist when this runs.
		pushRecord(mapper.lookupRecord(xref));
	}

	/**
	 *	Update our menu items, based on the current state.
	 */

	final void updateMenus() {
		GedcomDatabase gedcom;

		// activeGedcom is checked, so with filters active the menus follow the filtered view.
		gedcom = activeGedcom;
		if ((gedcom != null) && gedcom.isLoaded()) {
			checkItem.setEnabled(true);
			relabelItem.setEnabled(true);
			printItem.setEnabled(true);
			// Save as is enabled only for a non-demo license outside applets; with a demo license
			// this branch leaves it as it was.
			if (!license.isDemo()) {
				saveItem.setEnabled(applet == null);
			}
			setFilterMenusEnabled(true);
			if (htmlExporter != null) {
				exportItem.setEnabled(true);
			}
			else {
				exportItem.setEnabled(false);
			}
		}
		else {
			checkItem.setEnabled(false);
			relabelItem.setEnabled(false);
			printItem.setEnabled(false);
			saveItem.setEnabled(false);
			setFilterMenusEnabled(false);
			exportItem.setEnabled(false);
		}

		// Importing is offered when no database is loaded or the database is Recordable, and only
		// once htmlImporter is set.
		if (gedcom == null || (gedcom instanceof Recordable)) {
			if (htmlImporter != null) {
				importItem.setEnabled(true);
				autoImportItem.setEnabled(true);
			}
			else {
				importItem.setEnabled(false);
				autoImportItem.setEnabled(false);
			}
		}
		else {
			importItem.setEnabled(false);
			autoImportItem.setEnabled(false);
		}

		// The applet-license item is enabled only for standard or development licenses.
		if ((!license.isStandard()) && (!license.isDevel())) {
			getLicenseItem.setEnabled(false);
		}
		else {
			getLicenseItem.setEnabled(true);
		}

		// Change the title to show the current GEDCOM

		String fileName = null;

		// The file name comes from the FILE value of the header record when the document has one.
		if (mapper != null) {
			HeaderRecord header = mapper.getHeader();
			if (header != null) {
				RecordType tag = header.getFile();
				if (tag != null) {
					fileName = tag.getValue();
				}
			}
		}
		// The title shows the header's file name when there is one; otherwise it shows only the
		// product text.
		mainFrame.setTitle((fileName != null) ? getTitleText()+ " -- " + fileName : getTitleText());
	}

	/**
	 *	Adjust divider locations on the main window.
	 */

	final void adjustDividers() {
		// Insets are subtracted first: a frame 1000 pixels wide with 8-pixel left and right insets
		// puts the main divider at 0.3 × 984 = 295.
		Insets insets = mainFrame.getInsets();

		if (mainSplit != null) {
			int location = (int)(0.3 * (mainFrame.getWidth() - (insets.left + insets.right)));
			mainSplit.setDividerLocation(location);
		}
		if (verticalSplit != null) {
			// The vertical divider goes at 80% of the usable height.
			int location = (int)(0.8 * (mainFrame.getHeight() - (insets.top + insets.bottom)));
			verticalSplit.setDividerLocation(location);
		}
	}

	/**
	 *	Save the current data to the given file.
	 */

	void saveFile(File file) {
		// The options change before the overwrite question, so declining still updates LAST_FILE
		// and WORKING_DIRECTORY.
		options.setValueFromText("LAST_FILE", file.getAbsolutePath());
		String workingDir = file.getParent();
		if (workingDir != null) {
			options.setValueFromText("WORKING_DIRECTORY", workingDir);
		}
		if (file.exists()) {
			int resultCode = 
				JOptionPane.showConfirmDialog(mainFrame, "File exists, overwrite?", 
					"Overwrite file?", JOptionPane.YES_NO_OPTION);
			// Only an explicit No aborts; closing the dialog returns CLOSED_OPTION and the save
			// goes ahead.
			if (resultCode == JOptionPane.NO_OPTION) {
				return;
			}
		}
		try {
			// The document saved is mapper, the one built over activeGedcom.
			mapper.saveToFile(file);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(mainFrame, "Save failed: "+e.getMessage());
		} 
		catch (Throwable t) {
			JOptionPane.showMessageDialog(mainFrame, "Error: "+t.getMessage());
		}
	}

	/**
	 *	Attempt to locate and parse a license file.
	 */

	private void loadLicense() {
		// Release info, when found, sets the product fields and blocks a development license from
		// replacing them.
		OptionStore prodInfo = ProductSettings.loadReleaseInfo(getClass());
		if (prodInfo != null) {
			productName = (String)prodInfo.getOption("PRODUCT_NAME");
			productVersion = (String)prodInfo.getOption("PRODUCT_VERSION");
			productRelease = (String)prodInfo.getOption("PRODUCT_RELEASE");
			copyright = (String)prodInfo.getOption("COPYRIGHT");
			useDefaultProductInfo = false;
		}

		if (applet != null) {
			// An applet's license is tied to the host its code came from.
			host = applet.getCodeBase().getHost();
		}

		// Cleared first so a failed load leaves license null.
		license = null;
		try {
			if (applet != null) {
				// Applets look for a per-host file: host h gives LICENSE_h, while the application
				// reads plain LICENSE.
				String name = "LICENSE_" + host;
				license = License.load(getClass(), name);
			}
			else {
				license = License.load(getClass(), "LICENSE");
			}
			// Without a license file the method returns and licensed stays false.
			if (license == null) {
				return;
			}
			licenseType = (String)license.getOption("LICENSE_TYPE");
			// Product fields come from a development license only when release info supplied none;
			// the release then reads "unreleased".
			if (useDefaultProductInfo && license.isDevel()) {
				productName = (String)license.getOption("PRODUCT_NAME");
				productVersion = (String)license.getOption("PRODUCT_VERSION");
				productRelease = "unreleased";
				copyright = (String)license.getOption("COPYRIGHT");
				useDefaultProductInfo = false;
			}

			if (license.isExpired()) {
				// An expired license does not count as licensed
				return;
			}
		}
		catch (Throwable t) {
			// Any failure while loading or reading the license leaves licensed false; license may
			// already be set.
			return;
		}
		// The host check is skipped for development licenses and for an empty host name.
		if ((applet != null) && (!license.isDevel()) && (!host.equals("")) && (!license.isHostLicensed(host))) {
			System.out.println("Not licensed host: "+host);
			return;
		}

		if (applet == null) {
			// Applet licenses are not permitted if running as an application
			if ((licenseType != null) && (licenseType.equals("applet"))) {
				return;
			}
		}
		licensed = true;
	}

	/**
	 *	Print the foreground panel.
	 */

	final void printSelectedView() {
		// The selected tab decides what prints; the tree panes print their inner panel or content
		// instead of the tab component.
		Component panel = tabs.getSelectedComponent();

		if (panel == gedcomScroll) {
			printComponent(gedcomView);
		}
		else if (panel == detailsScroll) {
			printComponent(detailsView);
		}
		else if (panel == htmlScroll) {
			printComponent(htmlView);
		}
		else if (panel == descendantsView) {
			printComponent(descendantsView.getPanel());
		}
		else if (panel == ancestorsView) {
			printComponent(ancestorsView.getContent());
		}
	}

	/**
	 *	Print the given component.
	 */

	void printComponent(JComponent component) {
		PrinterJob job;
		// hoistText stays true for RecordPane and any type not listed and is false for both tree
		// panes; ComponentPrinter receives it.
		boolean hoistText = true;

		if (component instanceof RecordPane) {
			hoistText = true;
		}
		else if (component instanceof AncestorTreePane) {
			hoistText = false;
		}
		else if (component instanceof DescendantsPane) {
			hoistText = false;
		}

		job = PrinterJob.getPrinterJob();
		job.setPrintable(new ComponentPrinter(component, hoistText));
		// Cancelling the print dialog ends the job before anything is sent.
		if (!job.printDialog()) {
			return;
		}
		try {
			job.print();
		} 
		catch (PrinterException e) {
			// Printer errors go to standard output, not to a dialog.
			System.out.println("Error printing: "+e);
		}
	}

	/**
	 *	Get the contents of the "About" dialog box.
	 */

	final String getAboutText() {
		DateFormat formatter = 
			DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
		String about = "<H2 ALIGN=center>"+getTitleText()+"</H2>";

		// Add-ons are listed comma-separated under the title, each with its release in brackets
		// and a demo marker when the license treats its class as demo, for example "A (1.2), B
		// [demo]".
		Iterator iter = addOns.getAddOnNames().listIterator();
		if (iter.hasNext()) {
			about += "<H4 ALIGN=center>";
			while (iter.hasNext()) {
				String name = (String)iter.next();
				about += name;
				AddOn addOn = addOns.getAddOn(name);
				if (addOn != null) {
					String addOnRelease = addOn.getRelease();
					if (addOnRelease != null) {
						about += " ("+addOnRelease+")";
					}
					Class addOnClass = addOn.getClass();
					if (license.isDemoForClass(addOnClass)) {
						about += " [demo]";
					}
				}
				if (iter.hasNext()) {
					about += ", ";
				}
			}
			about += "</H4>";
		}

		about += 
			"<H3 ALIGN=center>"
			+"by Robin Doe "
			+"(<CODE>http://www.vendor.example</CODE>)"
			+"</H3>"
			+"<P>"
			+copyright
			+"</P>";
		String customerName = (String)license.getOption("CUSTOMER_NAME");
		String customerEmail = (String)license.getOption("CUSTOMER_EMAIL");
		String customerAddress = (String)license.getOption("CUSTOMER_POSTAL");
		// The licensee line needs a customer name; email and postal address are added only when
		// present.
		if (customerName != null) {
			about += "<P>This software is licensed for use by:<BR><EM>"
				+customerName+((customerEmail == null) ? "" : 
					" ("+customerEmail+") ")
				+((customerAddress == null) ? "" : customerAddress)
				+"</EM>.<BR>";
		}
		else {
			about += "<P>This is licensed software.<BR>";
		}
		// The expiry sentence appears only when the license has an expiry date.
		about += (license.getExpiryDate() == null) ? "" :
			("The license will expire on "
			+formatter.format(license.getExpiryDate())
			+".");
		about += "</P>";
		String installDir;
		// The install folder is shown only when it can be found.
		if ((installDir = ProductSettings.getInstallHome(getClass())) != null) {
			about += "<P>Installation folder: <CODE>"+installDir+"</CODE>"
				+"</P>";
		}
		return about;
	}

	/**
	 *	Return the product title text, with the license type
	 *	appended unless it is a standard license.
	 */

	private String getTitleText() {
		// With name "Viewer", version "2.0", release "r1" and type "demo" this gives "Viewer 2.0
		// (r1) [demo]"; a "standard" license drops the bracketed part.
		return productName+" "+productVersion+" "
			+"("+productRelease+")"
			+(licenseType.equals("standard") ? "" : " ["+licenseType+"]");
	}

	/**
	 *	Construct and initialize a GedcomViewer panel.
	 */

	public static GedcomViewer createViewer(JFrame frame, JApplet applet) {
		Date agreedDate, buildDate;
		// The viewer is built before any license work so later steps can use its frame, options
		// and add-on manager; every null return below means start-up was abandoned.
		GedcomViewer viewer = new GedcomViewer(frame, applet);

		// The license agreement is shown to the application when it was never accepted or the
		// build date is later than the acceptance, so each newer build asks again.
		agreedDate = ProductSettings.getSlaAgreedDate(GedcomViewer.class);
		buildDate = null;

		// Build date of this release
		try {
			buildDate = DateFormatter.parse("December 22, 2008 01:01:41 AM EST");
		} 
		catch (ParseException e) {
			// If the build date cannot be parsed the current time is used, which is later than any
			// stored acceptance, so the agreement dialog appears.
			buildDate = new Date();
		}
		if (applet == null && 
			((agreedDate == null) || buildDate.after(agreedDate))) {
			boolean agreed;

			agreed = DialogUtil.confirmLicense(frame, GedcomViewer.class, 
				new Dimension(600, 400));
			// Declining returns null, and main then disposes the frame.
			if (!agreed) {
				return null;
			}
			ProductSettings.setSlaAgreedDate(GedcomViewer.class, new Date());
		}
		viewer.loadLicense();
		if (applet == null) {
			// Outside development licenses the install folders must be known, and the install path
			// must be writable.
			if (viewer.license == null || (!viewer.license.isDevel())) {
				String homeDir = ProductSettings.getInstallHome(GedcomViewer.class);
				String installDir = ProductSettings.getInstallPath(GedcomViewer.class);

				if (homeDir == null) {
						JOptionPane.showMessageDialog(frame, 
							"The installation folder cannot be identified.\n"
							+"Please re-run the installer.");
						return null;
				}
				else if (installDir == null || (!(new File(installDir)).canWrite())) {
					JOptionPane.showMessageDialog(frame, 
						"This application was installed in the following folder:\n\n"
						+"    "+homeDir+"\n\n"
						+"However, this folder doesn't seem to look the way it should.\n"
						+"Please back up the contents of the existing installation folder,\n"
						+"re-run the installer, and restore any license key files from the backup.\n");
					return null;
				}
			}
		}
		if (applet == null) {
			if (!viewer.licensed) {
				if (viewer.license != null) {
					// An expired license is offered a renewal; a completed purchase ends start-up
					// so the new license is read on restart.
					if (viewer.license.isExpired()) {
						try {
							LicensePurchase purchase = new LicensePurchase(frame, viewer.getClass());
							if (purchase.showPurchaseDialog()) {
								JOptionPane.showMessageDialog(frame,
										"This application will now terminate.\n"
										+"Please restart it to recognize the new license.");
								return null;
							}
						}
						catch (GedcomException ge) {
							// do nothing
						}
					}
				}
			}
		}

		// Offered only to the unlicensed application, and only when the user answers Yes.
		if (applet == null && (!viewer.licensed) && JOptionPane.showConfirmDialog(frame, "A valid license for this product was not found.\nWould you like to try to obtain a demo license?", "Obtain demo license?", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			String fingerprint = License.fingerprint(viewer.getClass());

			if (fingerprint != null) {
				try {
					// The demo license is saved as LICENSE in the install folder and loadLicense
					// runs again to pick it up.
					License license = (new LicenseServerClient()).requestDemo(viewer.getClass(), fingerprint);
					license.saveToInstallDir(viewer.getClass(), "LICENSE");
					viewer.loadLicense();
				} 
				catch (IOException e) {
					JOptionPane.showMessageDialog(frame, "Error obtaining license: "+e.getMessage());
				}
			}
			else {
				JOptionPane.showMessageDialog(frame,
					"The product could not be identified, sorry.");
			}
		}

		// The order of checks picks the most specific message: no license, expired, invalid, then
		// host mismatch.
		if (!viewer.licensed) {
			if (viewer.license == null) {
				if (applet != null && viewer.host != null) {
					JOptionPane.showMessageDialog(frame,
						"No license found for server: "+viewer.host);
				}
				else {
					String homeDir = ProductSettings.getInstallHome(viewer.getClass());
					String installDir;
					installDir = "";
					if (homeDir != null) {
						installDir = "["+homeDir+"]";
					}
					JOptionPane.showMessageDialog(frame,
						"No license for this software was found.\n"
						+installDir);
				}
			}
			else if (viewer.license.isExpired()) {
				DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
				JOptionPane.showMessageDialog(frame,
					"The license for this software expired on "+formatter.format(viewer.license.getExpiryDate())+".\n"
					+"Please visit http://www.vendor.example/ to renew it.");
			}
			else if (!viewer.license.isValid()) {
				JOptionPane.showMessageDialog(frame,
					"No valid license for this software was found.\n");
			}
			else if ((viewer.host != null) && (!viewer.license.isHostLicensed(viewer.host))) {
				JOptionPane.showMessageDialog(frame, "License not valid for server: "+viewer.host);
			}
			else {
				JOptionPane.showMessageDialog(frame, "Unlicensed use, sorry.");
			}
			// The frame's components are removed before the null return so no partly built window
			// remains.
			frame.removeAll();
			return null;
		}
		if (applet == null) {
			// A demo license is offered a purchase on every start; completing it ends start-up.
			if (viewer.license.isDemo()) {
				try {
					LicensePurchase purchase = new LicensePurchase(frame, viewer.getClass());
					if (purchase.showPurchaseDialog()) {
						JOptionPane.showMessageDialog(frame,
								"This application will now terminate.\n"
								+"Please restart it to recognize the new license.");
						return null;
					}
				}
				catch (GedcomException ge) {
					// do nothing
				}
			}
		}

		// Attempt to load add-ons

		if (applet == null) {
			// Add-ons load only in application mode, and before the per-add-on purchase offers
			// that inspect them.
			viewer.addOns.loadAll();
		}

		// Offer license purchase for add-ons running in demo mode

		if (applet == null) {
			Iterator iter = viewer.addOns.getAddOnNames().listIterator();
			while (iter.hasNext()) {
				String addOnClassName = (String)iter.next();
				AddOn addOn = viewer.addOns.getAddOn(addOnClassName);
				if (addOn == null) {
					continue;
				}
				Class addOnClass = addOn.getClass();
				// An add-on is offered a purchase only when the main license is not a demo but
				// that add-on's class still runs as demo.
				if (viewer.license.isDemo() || (!viewer.license.isDemoForClass(addOnClass))) {
					continue;
				}
				try {
					LicensePurchase purchase = new LicensePurchase(frame, viewer.getClass(), addOnClass);
					if (purchase.showPurchaseDialog()) {
						JOptionPane.showMessageDialog(frame,
								"This application will now terminate.\n"
								+"Please restart it to recognize the new license.");
						return null;
					}
				}
				catch (GedcomException ge) {
					// do nothing
				}
			}
		}

		// Development licenses skip the update check entirely; it also needs application mode and
		// a positive interval.
		if (viewer.license == null || (!viewer.license.isDevel())) {
			OptionSelector checker = 
				new OptionSelector(GedcomViewer.class, viewer.addOns, frame);
			Integer checkInterval = 
				(Integer)viewer.options.getOption("UPDATE_CHECK_INTERVAL");
			// A result of 1 from the check ends start-up with a null return.
			if (applet == null && checkInterval != null && checkInterval.intValue() > 0 && checker.check(checkInterval.intValue(), true) == 1) {
				return null;
			}
		}

		// Menus are enabled from the final license state before the viewer is returned.
		viewer.updateMenus();
		if (applet == null) {
			// The About text appears in a dialog for 3000 milliseconds, only for the application.
			DialogUtil.showTimedDialog(viewer.mainFrame, viewer.getTitleText(), viewer.getAboutText(), 3000, null);
		}
		return viewer;
	}

	/**
	 *	Display a dialog to request an applet license for this product,
	 *	keyed to the hostname of a Web server.
	 */

	public void requestAppletLicense() {
		// The pane starts with a placeholder text pane; the real message, a scrolling pane around
		// the license text, replaces it before the dialog is built.
		JOptionPane pane = new JOptionPane(new JTextPane(), JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION);
		JTextPane details = DialogUtil.createTextPane(pane, appletLicenseText);
		pane.setMessage(new JScrollPane(details));
		pane.setPreferredSize(new Dimension(500, 300));
		JDialog dialog = pane.createDialog(mainFrame, "Request Applet License");
		JButton licenseButton = new JButton("Get license");
		licenseButton.addActionListener(new LicenseManager(this, dialog, pane));
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new DialogCancelListener(this, pane));
		// The two custom buttons replace the pane's default options; LicenseManager receives both
		// the dialog and the pane.
		pane.setOptions(new Object[] { licenseButton, cancelButton });
		dialog.pack();
		dialog.setVisible(true);
	}

	/**
	 *	Construct and initialize a GedcomViewer panel.
	 */

	public static GedcomViewer createViewer(JFrame frame) {
		// A null applet selects application mode for every check in the two-argument createViewer.
		return createViewer(frame, null);
	}

	/**
	 *	The main entry point for the GEDCOM viewer application.
	 */

	public static void main(String args[]) {
		GedcomViewer viewer;
		final JFrame frame;

		// A null viewer means start-up was refused or failed, and the empty frame is disposed.
		frame = new JFrame();
		viewer = GedcomViewer.createViewer(frame);
		if (viewer == null) {
			frame.dispose();
			return;
		}
		if (args.length > 0) {
			URL gedcomUrl;

			// The first argument is tried as a class-path resource and otherwise taken as a file
			// path; an optional second argument names the record to show first.
			gedcomUrl = viewer.getClass().getClassLoader().getResource(args[0]);
			try {
				String xref = (args.length > 1) ? args[1] : null;

				if (gedcomUrl == null) {
					viewer.loadFile(new File(args[0]), xref);
				}
				else {
					viewer.loadUrl(gedcomUrl, ((args.length > 1) ? args[1] : null));
				}
			} 
			catch (Throwable t) {
				// Any load failure is reported, and the window still opens with nothing loaded.
				JOptionPane.showMessageDialog(frame, "Error loading GEDCOM: "+t.getMessage());
			}
		}

		// Closing the window disposes it rather than calling System.exit.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(900, 600);
		frame.setLocationByPlatform(true);
		frame.setVisible(true);
	}
}
