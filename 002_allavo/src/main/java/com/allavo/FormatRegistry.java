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
      // Loads class R so its static initializer runs; if R is absent, nothing happens.
      Class.forName("com.allavo.R");
    } catch (ClassNotFoundException e) {
    }
  }

  private FormatRegistry() {
    register("BASIC", new R());
  }

  /**
   * Built lazily on first use.
   */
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
    // The first format registered becomes the default unless one is set.
    if (defaultFormat == null) setDefault(ec);
  }

  public ExportContext create(String name) {
    try {
      // Each call returns a new clone, so callers never share the registered instance.
      return (ExportContext) ((ExportContext) formats.get(name)).clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }
}
