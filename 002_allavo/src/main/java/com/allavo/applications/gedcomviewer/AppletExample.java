package com.allavo.applications.gedcomviewer;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * Example of the host's part for {@link GedcomViewerApplet}, standing in for a browser page:
 * it gives the applet a code base and its parameters, calls init(), and shows it in a window.
 * Arguments are NAME=value pairs: CODEBASE (default http://localhost/), GEDCOM (a class-path
 * resource), BUTTON (a label), and LAUNCH (launch at once if present).
 */

public class AppletExample implements AppletStub
{
	final URL codeBase;
	final Properties parameters;

	AppletExample(URL codeBase, Properties parameters)
	{
		this.codeBase = codeBase;
		this.parameters = parameters;
	}

	/**
	 * The applet always sees itself as active, because this host never stops it.
	 */
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return codeBase; }
	public URL getCodeBase() { return codeBase; }
	public String getParameter(String name) { return parameters.getProperty(name); }
	/**
	 * There is no browser here, so the applet gets a null context and must not depend on it.
	 */
	public AppletContext getAppletContext() { return null; }
	public void appletResize(int width, int height) { }

	public static void main(String[] args) throws Exception
	{
		Properties parameters = new Properties();
		for (String arg : args)
		{
			int eq = arg.indexOf('=');
			// "LAUNCH" alone gives LAUNCH="", so a presence test passes. "A=b=c" gives key A with
			// value "b=c".
			parameters.setProperty((eq < 0) ? arg : arg.substring(0, eq), (eq < 0) ? "" : arg.substring(eq + 1));
		}
		// A malformed CODEBASE throws out of main before any window appears.
		URL codeBase = new URL(parameters.getProperty("CODEBASE", "http://localhost/"));
		GedcomViewerApplet applet = new GedcomViewerApplet();
		applet.setStub(new AppletExample(codeBase, parameters));
		// The stub must be set before init, so that init can read the parameters.
		applet.init();
		JFrame page = new JFrame("Applet host: " + codeBase);
		page.add(applet);
		page.setSize(300, 100);
		page.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		page.setVisible(true);
	}
}
