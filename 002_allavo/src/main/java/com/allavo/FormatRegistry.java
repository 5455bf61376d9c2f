/*
 * Holds one lazily created registry of named ExportContext prototypes; the constructor registers
 * BASIC, the first registration becomes the default, and create returns a clone of the named
 * prototype rather than the stored one.
 */
package com.allavo;

import java.util.HashMap;

/**
 * Stores a list of supported export formats.
 */
public class FormatRegistry {
  private static FormatRegistry instance;
  private ExportContext defaultFormat;
  private HashMap formats = new HashMap();

  static {
    try {
      // Loads class BasicHtmlWriter so its static initializer runs; if it is absent, nothing happens.
      Class.forName("com.allavo.BasicHtmlWriter");
    } catch (ClassNotFoundException e) {
    }
  }

  private FormatRegistry() {
    register("BASIC", new BasicHtmlWriter());
  }

  public static FormatRegistry getInstance() {
    if (instance == null) {
      instance = new FormatRegistry();
    }

    return instance;
  }

  public void setDefault(ExportContext ec) {
    defaultFormat = ec;
  }

  public void register(String name, ExportContext ec) {
    formats.put(name, ec);
    // Only the first registration sets the default, so later ones, even under an existing name,
    // leave BASIC as default until setDefault is called.
    if (defaultFormat == null) setDefault(ec);
  }

  public ExportContext create(String name) {
    if (!formats.containsKey(name)) throw new IllegalArgumentException("Unknown export format: " + name);
    try {
      return (ExportContext) ((ExportContext) formats.get(name)).clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }
}
