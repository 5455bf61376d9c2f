/*
 * Bundles what is known about one add-on: its name, class name and path, plus the listener and
 * visitor fixed at construction. The add-on and menu item start null for other code to fill in.
 */
package com.allavo;

import javax.swing.JMenuItem;

public class AddOnEvent {
    public final String name;
    public final String className;
    public final String path;
    public final AddOnLoadListener listener;
    public final RecordVisitor visitor;
    public AddOn addOn;
    public JMenuItem menuItem;

    public AddOnEvent(String name, String className, String path,
            AddOnLoadListener listener, RecordVisitor visitor) {
        this.name = name;
        this.className = className;
        this.path = path;
        addOn = null;
        menuItem = null;
        this.listener = listener;
        this.visitor = visitor;
    }
}
