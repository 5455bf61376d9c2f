package com.allavo;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class UrlSource implements DataSource {

    private URLConnection connection;
    private GedcomReader reader;


    /**
     * Creates a UrlSource instance.
     *
     * @param url The URL from which the data is read.
     */
    public UrlSource(URL url) throws IOException {
        this.connection = url.openConnection();
        // Get the character set name from a Content-Type
        // header like: "text/html; charset=ISO-8859-4"
        String contentType = connection.getContentType();
        String characterSet = null;
        if (contentType != null) {
            // Matches charset case-insensitively, allowing optional spaces and quotes. For
            // example, `text/plain; charset="utf-8"` yields UTF-8.
            Pattern pat = Pattern.compile("(?i)\\bcharset=\\s*\"?([^\\s;\"]*)");
            Matcher mat = pat.matcher(contentType);
            if (mat.find())
            characterSet = mat.group(1).trim().toUpperCase();
        }
        // A null character set is passed on when the header names none, leaving the choice to
        // GedcomReader.
        this.reader = new GedcomReader(connection.getInputStream(), characterSet);
    }

    /**
     * Passes the character set name on to the reader.
     */
    public void setCharset(String charset) {
        this.reader.setCharset(charset);
    }

    /**
     * Gets the URL string for this source.
     *
     * @return The URL string
     */
    public String getPath() {
        return connection.getURL().toString();
    }


    /**
     * Reads the next GEDCOM record from the input stream.
     *
     * @return The record or <code>null</code> if at EOF.
     * @throws GedcomLineException If a GEDCOM error occurs.
     * @throws IOException On an I/O error.
     */
    public GedcomLine readLine() throws GedcomLineException, IOException {
        return this.reader.readLine();
    }

    /**
     * Pushes the record back, so that the next readLine returns it.
     *
     * @param rec The record to push back.
     */
    public void pushBack(GedcomLine rec) {
        this.reader.pushBack(rec);
    }

    /**
     * Seeks to a specific offset within the input stream.
     *
     * The input stream must locate exactly at the beginning of a GEDCOM
     * record or the results will be undefined.
     *
     * @param offset The offset at which the stream should locate.
     */
    public void seek(long offset) {
        this.reader.seek(offset);
    }

    /**
     * Sets the line number on the underlying reader.
     *
     * @param lineNumber The line number.
     */
    public void setLineNumber(int lineNumber) {
        this.reader.setLineNumber(lineNumber);
    }

    /**
     * Gets the current stream position (the offset within the file).
     *
     * A <code>seek</code> operation to the returned offset will
     * position the reading position at the same point as the current
     * position.
     *
     * @return The offset
     */
    public long getPosition() {
        return this.reader.getPosition();
    }

    /**
     * Returns the content length reported by the connection, in bytes.
     *
     * @return The content length
     */
    public long getLength() {
        // Returns -1 when the server does not report a length.
        return this.connection.getContentLength();
    }


    public boolean isModifiedSince(long date) {
        long mdate = this.connection.getLastModified();
        // With no modification date available, the source is assumed to be modified so that
        // callers reload it.
        if (mdate == 0)  // Means data not available
            return true;
        return mdate > date;
    }
}
