/*
 * Captures the response metadata of an opened URLConnection (length, content type, encoding, date,
 * last-modified time and URL) under a UrlNormalizer id, and renders part of it as text.
 */
package com.allavo;

import java.net.URL;
import java.net.URLConnection;

/** Represents a cached resource. **/
public class CachedResource {
	private UrlNormalizer id;
	private URL url;
	/**
	 * The constructor replaces this with getContentLength, which itself gives -1 when the length
	 * is unknown.
	 */
	private int length = -1;
	private String contentType;
	private String encoding;
	private long date;
	private long lastModified;

	public CachedResource(UrlNormalizer id, URLConnection connection) {
		this.id = id;

		length = connection.getContentLength();
		contentType = connection.getContentType();
		encoding = connection.getContentEncoding();
		date = connection.getDate();
		lastModified = connection.getLastModified();
		url = connection.getURL();
	}

	public UrlNormalizer getId() {
		return id;
	}

	public RetrievalDocument getKind() {
		// Derived from the id on each call rather than stored.
		return RetrievalDocument.forId(id);
	}

	public URL getUrl() {
		return url;
	}

	public long getDate() {
		return date;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("ID: " + id + "\n");
		buffer.append("URL: " + url + "\n");
		buffer.append("Date: " + date + "\n");
		buffer.append("Type: " + contentType + "\n");
		buffer.append("Length: " + length + "\n");
		return buffer.toString();
	}
}
