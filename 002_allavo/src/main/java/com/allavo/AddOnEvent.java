package com.allavo;

import javax.swing.JMenuItem;

public class AddOnEvent {
    public final String name;
    public final String label;
    public final String description;
    public final AddOnLoadListener loadListener;
    public final RecordVisitor visitor;
    public AddOn addOn;
    public JMenuItem menuItem;

    /**
     * addOn and menuItem start null; they are public and not final, so they can be assigned after
     * construction.
     */
    public AddOnEvent(String name, String label, String description,
            AddOnLoadListener loadListener, RecordVisitor visitor) {
        this.name = name;
        this.label = label;
        this.description = description;
        addOn = null;
        menuItem = null;
        this.loadListener = loadListener;
        this.visitor = visitor;
    }
}
