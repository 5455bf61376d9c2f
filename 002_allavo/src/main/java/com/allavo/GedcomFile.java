package com.allavo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GEDCOM file-reading functionality.  Reads the GEDCOM into an internal
 * data structure, including a memory map for faster subsequent reloading.
 */
public class GedcomFile extends GedcomMapBase {
  /**
   * Shared configuration; the static block below registers the defaults for both map options read
   * in mapRecords.
   */
  private OptionStore settings = Configuration.getInstance();

  /** Input data source. */
  private DataSource source;

  /** Memory-map file, if one has been loaded or will be created. */
  private File mapFile;

  /** Size of record LRU cache used in {@link #readRecord} method. */
  private final int cacheSize = 100;

  /** LRU cache of GEDCOM records returned by {@link #readRecord} method. */
  private Map recordCache = new LruCache(this, cacheSize, 0.75F, true);
  
  /**
   * IDs already reported as undefined, so each missing cross-reference is printed at most once per
   * file.
   */
  private Set undefinedXrefs = new HashSet();

  static {
    // Defaults are registered at class load, so getOption never returns null for these keys in
    // mapRecords.
    OptionStore options = Configuration.getInstance();
    options.setDefault(
      "USE_GEDCOM_MAP",
        "If true, when loading a GEDCOM look for a previously saved\n"
      + "'map file' to speed up the loading process.\n",
      new Boolean(true));
    options.setDefault(
      "SAVE_GEDCOM_MAP",
        "If true, after loading a GEDCOM a 'map file' is saved\n"
      + "in order to speed up loading of that GEDCOM in subsequent\n"
      + "sessions.",
      new Boolean(true));
  }

  /**
   * The map file path is derived from the file name and sits beside it.
   */
  public GedcomFile(File file) throws MappingException, IOException {
    openSource(file);
  }
  
  /**
   * A URL source has no map file, so mapping always parses in full and nothing is saved.
   */
  public GedcomFile(URL url) throws IOException {
    source = new UrlSource(url);
    mapFile = null;
  }

  private void openSource(File file) throws MappingException, IOException {
    // Files ending ".xml" are read as XML; every other name is read as GEDCOM text.
    boolean xml = file.getName().endsWith(".xml");
    if (xml) {
      source = new XmlDataFile(file);
    } else {
      source = new GedcomFileReader(file);
    }

    // For example "family.ged" in a folder gets "family.ged.map" in the same folder.
    this.mapFile = new File(file.getParentFile(), file.getName()+".map");
  }

  /**
   * Return the name of the underlying file, or file URL.
   */
  @Override
  public String getName() {
    return source.getPath();
  }

  /**
   * Create GEDCOM memory map.  Loads the map from the map file if present
   * and up-to-date.  Otherwise, does a detailed mapping and optionally
   * saves a memory map file.
   */
  public PropertyList mapRecords(PropertyList root) throws MappingException {
    // Once mapped, the stored tree is returned and the argument is ignored.
    if (mapped) return this.tree;

    File mapFile = this.mapFile;

    Boolean option = (Boolean) settings.getOption("USE_GEDCOM_MAP");
    // The saved map is only trusted when enabled, readable, and not older than the source data.
    if (option.booleanValue() && mapFile != null && mapFile.canRead()
    &&  !source.isModifiedSince(mapFile.lastModified())) {

      ObjectInputStream stream = null;
      FileInputStream fileStream = null;
      try {
        fileStream = new FileInputStream(mapFile);
        GZIPInputStream zipStream =
            new GZIPInputStream(fileStream);
        // Deserialization is limited to classes accepted by isMapClass, and proxy classes are
        // always refused.
        stream = new ObjectInputStream(zipStream) {
          @Override
          protected Class resolveClass(ObjectStreamClass desc)
              throws IOException, ClassNotFoundException {
            if (!isMapClass(desc.getName()))
              throw new InvalidClassException(desc.getName(),
                  "Unexpected class in GEDCOM map file");
            return super.resolveClass(desc);
          }

          @Override
          protected Class resolveProxyClass(String[] interfaces)
              throws IOException, ClassNotFoundException {
            throw new InvalidClassException(
                "Unexpected proxy class in GEDCOM map file");
          }
        };
        // Any failure here, including a rejected class, drops to the catch and a full remap.
        this.tree = (PropertyList) stream.readObject();
        stream.close();
      } catch (Exception e) {
        // Map file was not usable
        // Close the streams, if opened, ignoring any exceptions.
        try { if (stream != null) stream.close(); }
          catch (IOException ignoredException) { }
        try { if (fileStream != null) fileStream.close(); }
          catch (IOException ignoredException) { }

        // Begin the mapping process from scratch.
        reset();
      }
    }

    // A tree loaded from the map means parsing is skipped; a source that cannot seek keeps its
    // position.
    if (this.tree != null) {
      // The charset stored with the map is applied again; the notice of a change is expected.
      try { source.setCharset(this.tree.getName()); }
      catch (GedcomIOException changed) { }
      try { source.seek(this.tree.getTimestamp()); }
      catch (GedcomIOException notXml) { }
      mapped = true;
    }

    // Recorded before parsing so a charset change can rewind to the start of the data.
    long startPos = source.getPosition();
    root.setTimestamp(startPos);
    int lineNumber = 1;

    if (!mapped) {
      long length = source.getLength();
      int progressMin = 0;
      // Progress covers the source length in bytes on top of any earlier maximum.
      if (progress != null && length >= 0) {
        progressMin = progress.getMaximum();
        progress.setMaximum(progressMin + (int) length);
      } else {
        progress = null; // Don't track progress if length is unknown
      }

      GedcomNode node;
      int count = 0;
      // Reads top-level nodes until the source is exhausted, a read fails, or the user cancels.
      while (progress == null || !progress.isCanceled()) {
        // Read next top-level node from GEDCOM.
        node = null;
        try {
          node = GedcomNode.readNode(source, parseContext, 0, out);
        } catch (IOException e) {
          out.print(e.getMessage());
          out.println(" in GEDCOM "+getName());
        }
        // A read error was already printed above and leaves node null, which ends the loop.
        if (node == null) break;

        String xref = node.getXref();
        // Only records with an xref go into the tree; of the rest, only HEAD is inspected for
        // CHAR.
        if (xref == null || xref.equals("")) {
          if (node.getTag().matches("HEAD")) {
            Iterator i = node.iteratorByTag("CHAR");
            while (i.hasNext()) {
              GedcomNode charNode = (GedcomNode) i.next();
              String specifiedCharset = charNode.getValue();
              try {
                // The charset goes to both the reader and the tree, so a later load from the map
                // decodes the same way.
                source.setCharset(specifiedCharset);
                root.setName(specifiedCharset);
              } catch (GedcomIOException e) {
                // Charset could not be applied: rewind to the start of the data.
                try {
                  // Rewinds to the first line so the data is reread from the start.
                  source.seek(startPos);
                  source.setLineNumber(lineNumber);
                } catch (IOException ioe) {
                  out.print(ioe.getMessage());
                  out.println(" in GEDCOM "+getName());
                  return null;
                }
              } catch (UnsupportedCharsetException | IllegalCharsetNameException e) {
                out.println("Unsupported character encoding: '"
                  +specifiedCharset+"' in GEDCOM "+getName()+
                  " -- using system default.");
                try {
                  // Null falls back to the system default encoding.
                  source.setCharset((String) null);
                  root.setName((String) null);
                } catch (GedcomIOException ignored) { }
              }
            }
          }
        } else {
          // Add record to memory map tree.
          try { root.addNode(node); }
          catch (GedcomLineException e) {
            out.print(e.getMessage());
            out.println(" in GEDCOM "+getName());
          }

          // Update status bar if necessary.
          if (progress != null) {
            // Clamped below the maximum so the bar never reads complete while mapping continues.
            // Example: minimum 50, length 1000, position 1000 gives 1050, shown as 1049.
            int status = progressMin + (int) source.getPosition();
            if (status >= progress.getMaximum())
              status = progress.getMaximum() - 1;
            progress.setProgress(status);
            count++;
            // Yields every 100 records to keep other threads responsive during long loads.
            if (count % 100 == 0) Thread.yield();
          }
        }
      }
      // A cancel throws before the tree is stored, so the object stays unmapped.
      if (progress != null && progress.isCanceled())
        throw new MappingException("GEDCOM mapping canceled by user");

      this.tree = root;
      mapped = true;

      option = (Boolean) settings.getOption("SAVE_GEDCOM_MAP");
      if (option.booleanValue() && mapFile != null) {
        // Write the map file.
        FileOutputStream fileStream = null;
        try {
          fileStream = new FileOutputStream(mapFile);
          ObjectOutputStream stream = new ObjectOutputStream(
            new GZIPOutputStream(fileStream));
          stream.writeObject(this.tree);
          stream.close();
        } catch (FileNotFoundException e) { // could not open file
          out.print("Cannot create GEDCOM map file "
                  + "-- map will not be saved");
          out.println(" for GEDCOM "+getName());
        } catch (IOException e) { // could not write map file
          // Closes and removes a partly written map so it is not loaded next time.
          try { fileStream.close(); }
            catch (IOException ignoredException) { }
          mapFile.delete();
          out.print("Error writing GEDCOM map file "
                  + "-- map will not be saved");
          out.println(" for GEDCOM "+getName());
        }
      }
    }

    return this.tree;
  }

  /**
   * Return true if the named class may appear in a GEDCOM map file.
   */
  private static boolean isMapClass(String name) {
    // Counts leading '[' characters to unwrap array class names. Example: "[[Ljava.util.List;" has
    // 2, giving "java.util.List".
    int dims = 0;
    while (dims < name.length() && name.charAt(dims) == '[') dims++;
    if (dims > 0) {
      // Arrays of primitives, such as "[I", are always accepted.
      if (dims >= name.length() || name.charAt(dims) != 'L') return true;
      name = name.substring(dims + 1, name.length() - 1);
    }
    int dot = name.lastIndexOf('.');
    String pkg = dot < 0 ? "" : name.substring(0, dot);
    // Only java.lang, java.util and this package or its subpackages may appear in a map file.
    return pkg.equals("java.lang") || pkg.equals("java.util")
        || pkg.equals("com.allavo") || pkg.startsWith("com.allavo.");
  }

  /**
   * Discard all cached GEDCOM data and reset to the un-mapped state.
   * After this operation, the GEDCOM must be remapped before being used.
   */
  @Override
  public void reset() throws MappingException {
    // Clears mapped state first; the map file is then deleted, and failure to delete is an error.
    super.reset();
    if (mapFile != null) {
      if (mapFile.delete())
        mapFile = null;
      else
        throw new MappingException("Unable to delete corrupted/obsolete GEDCOM map file");
    }
  }

  /**
   * Return the GEDCOM record for a given ID. If xref is an empty string,
   * return the GEDCOM header record {@code (0 HEAD)}. Otherwise, if
   * the xref is defined in the GEDCOM, return the corresponding record.
   * Return {@code null} if the xref is not defined.
   * <p>
   * The details of the record are loaded into memory using a caching
   * algorithm.  See {@link #readRecord}.
   * <p>
   * This method should not be called unless record mapping has completed.
   */
  @Override
  public GedcomNode getRecord(String xref) {
    // An empty xref means the header, read from the tree's root offset.
    if (xref.equals("")) return readRecord(tree.getTimestamp());

    if (!mapped) throw new IllegalStateException("GEDCOM is not yet mapped");
    long offset = tree.getXrefOffset(xref);
    GedcomNode node = null;
    if (offset < 0) {
      // Undefined xrefs return null.
      if (!undefinedXrefs.contains(xref)) {
        undefinedXrefs.add(xref);
        out.print("Undefined cross-reference ID: "+xref);
        out.println(" ("+getName()+").");
      }
    } else {
      node = readRecord(offset);
    }
    return node;
  }

  /**
   * Return the GEDCOM record at a given offset in this file.
   * An LRU (least-recently-used) cache is used to store the most recently
   * accessed records; a clone of the cached record is returned.
   */
  private synchronized GedcomNode readRecord(long offset) {
    if (!mapped) throw new IllegalStateException("GEDCOM is not yet mapped");
    if (offset < 0) return null;

    // Callers get clones so they can never alter the cached copy.
    GedcomNode node = (GedcomNode) recordCache.get(new Long(offset));
    if (node != null)
      try { return (GedcomNode) node.clone(); }
      catch (CloneNotSupportedException e) { return null; }

    try {
      source.seek(offset);
      // Restores the line number so parse messages point to the right line.
      source.setLineNumber(tree.countAt(offset));
      node = GedcomNode.readNode(source, parseContext, 0, null);
    } catch (IOException e) {
      // An interrupt during the read is turned into a runtime exception rather than a null result.
      if (Thread.currentThread().isInterrupted())
        throw new RuntimeException("interrupted");
      return null;
    }
    if (node == null) return null;
    recordCache.put(new Long(offset), node);
    try { return (GedcomNode) node.clone(); }
    catch (CloneNotSupportedException e) { return null; }
  }
}
