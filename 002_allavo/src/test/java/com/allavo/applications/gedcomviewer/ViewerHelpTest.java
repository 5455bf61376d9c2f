package com.allavo.applications.gedcomviewer;

import static com.allavo.applications.gedcomviewer.ViewerGate.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.awt.Window;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** Issue 12: the Help menu and the applet, behind the licence gate and before it. */
public class ViewerHelpTest {

	/**
	 * Every window is disposed, including dialogs a failing test left open, so the next test's
	 * lookups do not find them.
	 */
	@After
	public void close() throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	@Test
	public void aboutShowsTheProductsOwnRelease() throws Exception {
		GedcomViewer viewer = open("standard", null);
		click(item(viewer, "Help", "About"));
		String about = dialogText("GEDCOM Viewer", "Close");
		assertTrue(about, about.contains("GEDCOM Viewer 1.0 (20081222010141)"));
		assertTrue(about, about.contains("This is licensed software."));
	}

	@Test
	public void licenseAgreementShowsTheSla() throws Exception {
		GedcomViewer viewer = open("standard", null);
		click(item(viewer, "Help", "License Agreement"));
		assertTrue(dialogText("Software License Agreement", "Close").contains("licensed, not sold"));
	}

	@Test
	public void loadDemoReadsTheDemoAddress() throws Exception {
		// A local proxy stands for the vendor web site and answers with a small GEDCOM.
		List<String> asked = new ArrayList<String>();
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		proxy.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().toString());
			byte[] body = getClass().getResourceAsStream("ViewerApplet.ged").readAllBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		proxy.start();
		// The old properties are copied so that the proxy settings are undone even when the test
		// fails.
		Properties saved = (Properties) System.getProperties().clone();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
		try {
			GedcomViewer viewer = open("standard", null);
			click(item(viewer, "Help", "Load demo"));
			// The served file yields a list of exactly one individual.
			waitFor(() -> viewer.current != null && viewer.individualList.getModel().getSize() == 1);
			// Through an HTTP proxy the request carries the absolute URI, so the vendor address
			// itself is what gets recorded.
			assertEquals("[http://www.vendor.example/gedcomviewer/demo.ged]", asked.toString());
		} finally {
			System.setProperties(saved);
			proxy.stop(0);
		}
	}

	/** An applet on a page of the given host, whose browser records the pages it is asked to show. */
	static GedcomViewerApplet applet(String host, List<String> shown, String... parameters) throws Exception {
		Properties p = new Properties();
		// Parameters come as name, value pairs. An odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < parameters.length; i += 2)
			p.setProperty(parameters[i], parameters[i + 1]);
		// Every AppletContext method returns null. Only showDocument is recorded, by its first
		// argument, the URL.
		AppletContext browser = (AppletContext) Proxy.newProxyInstance(AppletContext.class.getClassLoader(),
			new Class<?>[] { AppletContext.class }, (proxy, method, args) -> {
				if (method.getName().equals("showDocument"))
					shown.add(args[0].toString());
				return null;
			});
		// The applet is a Swing component, so it is built on the event thread.
		GedcomViewerApplet applet = onEdt(GedcomViewerApplet::new);
		applet.setStub(new AppletExample(new URL("http://" + host + "/"), p) {
			public AppletContext getAppletContext() {
				return browser;
			}
		});
		return applet;
	}

	@Test
	public void homeAndDocumentationOpenTheVendorPages() throws Exception {
		List<String> shown = new ArrayList<String>();
		GedcomViewer viewer = open("standard", applet("www.example.org", shown));
		clickAndWait(item(viewer, "Help", "Home"));
		clickAndWait(item(viewer, "Help", "Online Documentation"));
		assertEquals("[http://www.vendor.example/gedcomviewer/, http://www.vendor.example/gedcomviewer/doc/]", shown.toString());
	}

	@Test
	public void appletRefusesWithoutLicenceAndShowsItsButton() throws Exception {
		GedcomViewerApplet applet = applet("www.example.org", new ArrayList<String>(),
			"GEDCOM", "com/allavo/applications/gedcomviewer/ViewerApplet.ged", "BUTTON", "View family", "LAUNCH", "");
		// init runs on its own thread because it blocks on the modal messages that the test
		// answers below.
		Thread host = new Thread(applet::init);
		host.start();
		message("No license found for server: www.example.org");
		message("Failed to initialize viewer");
		// Waits up to 30 seconds for init to end before the applet's button is checked.
		host.join(30000);
		JButton button = search(applet, JButton.class);
		assertNotNull(button);
		assertEquals("View family", button.getText());
		assertEquals(null, applet.viewer);
	}
}
