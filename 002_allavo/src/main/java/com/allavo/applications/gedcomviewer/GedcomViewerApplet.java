/*
 * Applet entry point that hosts a GedcomViewer. init runs an AppletInitializer on the event thread
 * with invokeAndWait and shows any exception in a dialog. readParameters copies the GEDCOM, BUTTON
 * and LAUNCH parameters into fields. launchViewer creates the viewer and, if a resource name was
 * given, loads that GEDCOM through the class loader.
 */
package com.allavo.applications.gedcomviewer;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class GedcomViewerApplet extends JApplet {
    JApplet applet;
    JFrame frame;
    GedcomViewer viewer;
    private String gedcomResource;
    String buttonLabel;
    String launchFlag;

    public void init() {
        try {
            applet = this;
            // invokeAndWait wraps an exception thrown by the task in InvocationTargetException, so
            // the dialog shows its cause rather than the wrapper.
            SwingUtilities.invokeAndWait(new AppletInitializer(this));
        }
        catch (InvocationTargetException ite) {
            JOptionPane.showMessageDialog(
                applet, "Applet threw an exception: " + ite.getCause());
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(
                applet, "Applet threw an exception: " + e);
        }
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
    }

    public String getAppletInfo() {
        return "Gedcom Viewer Applet";
    }

    public String[][] getParameterInfo() {
        return new String[][] {
            { "GEDCOM", "string", "Name of GEDCOM resource to load" },
            { "BUTTON", "string", "Label for viewer launch button, omit for no button" },
            { "LAUNCH", "string", "If present, launch viewer immediately" }
        };
    }

    final void readParameters() {
        gedcomResource = getParameter("GEDCOM");
        buttonLabel = getParameter("BUTTON");
        launchFlag = getParameter("LAUNCH");
    }

    final void launchViewer() {
        // Once a viewer exists, later calls return at once; a null result from createViewer leaves
        // viewer null, so the next call tries again.
        if (viewer == null) {
            try {
                viewer = GedcomViewer.createViewer(frame, this);
                if (viewer != null) {
                    if (gedcomResource != null) {
                        ClassLoader cl = getClass().getClassLoader();
                        // The name is looked up on the class path, not as a file path or URL.
                        URL url = cl.getResource(gedcomResource);
                        if (url != null) {
                            viewer.setGedcom(url);
                        }
                        else {
                            JOptionPane.showMessageDialog(
                                applet, "Resource not found: " + gedcomResource);
                        }
                    }
                }
                else {
                    JOptionPane.showMessageDialog(applet, "Failed to initialize viewer");
                }
            }
            catch (Throwable t) {
                JOptionPane.showMessageDialog(applet, "Error: " + t.getMessage());
            }
        }
    }
}
