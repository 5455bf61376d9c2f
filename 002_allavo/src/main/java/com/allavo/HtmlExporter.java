package com.allavo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;

/**
 * Generates HTML file(s) from Java objects.
 *
 */
public class HtmlExporter {

    private ExportContext exporter;
    private LinkResolver uriFactory;


    /**
     * Creates an HtmlExporter instance.
     *
     * @param exporter The <code>ExportContext</code> that generates the
     *        page header and the page contents.
     */
    public HtmlExporter(ExportContext exporter) {
        this.exporter = exporter;
        // The LinkResolver is captured once at construction, so later changes to the context's
        // factory are not seen.
        uriFactory = exporter.getLinkResolver();
    }


    /**
     * Exports a Java object to an HTML file.
     *
     * The method creates the HTML file at a location derived from the object's
     * URI.
     *
     * @param obj The object to be exported.
     * @throws ExportException On I/O error or if an unexpected problem occurs
     *         during export or if the object is not recognized by the
     *         LinkResolver.
     */
    public void export(Object obj) throws ExportException {
        // The resolved URI must be absolute and use the file scheme, because the File constructor
        // below rejects anything else with IllegalArgumentException.
        URI uri = uriFactory.build(obj);
        if (uri == null)
            throw new ExportException("Unable to create URI for object");
        try {
            File outfile = new File(uri);
            File parDir = outfile.getParentFile();
            // Missing parent directories are created before the file is opened, so exporting into
            // a fresh directory tree works.
            if (parDir != null && !parDir.isDirectory()) {
                if (!parDir.mkdirs())
                    throw new ExportException("Cannot create directory: "
                                              + parDir.getAbsolutePath());
            }
            // Passing false truncates any existing file instead of appending to it.
            FileOutputStream fstream = new FileOutputStream(outfile, false);
            PrintWriter pstream = null;
            try {
                pstream = new PrintWriter(new OutputStreamWriter(fstream, "UTF-8"));
            }
            catch (UnsupportedEncodingException ex) {
                // This should never happen
                throw new ExportException("Unsupported character encoding"
                                          + " (UTF-8) in HTML export");
            }
            exporter.setWriter(pstream);
            try {
                exporter.writeDocument(obj);
            }
            finally {
                pstream.close();
            }
            // PrintWriter does not throw on write errors, so they are only detected through
            // checkError after closing.
            if (pstream.checkError())
                throw new ExportException("I/O error during HTML export");
        }
        catch (FileNotFoundException ex) {
            throw new ExportException("File not found for URI: " + uri);
        }
        catch (IllegalArgumentException ex) {
            // This should never happen
            throw new ExportException("(internal error)");
        }
    }

}
