/*
 * Groups every retrieval of one document, together with the URLs they came from, under a
 * digest-derived id. forId keeps one instance per id in a static map for the life of the process,
 * so every caller asking for an equal id shares the same object and its lists. Adding a retrieval
 * also records its URL, if it has one, in a set that drops duplicates. Retrievals themselves stay
 * in insertion order, duplicates included.
 */
package com.allavo;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class RetrievalDocument {
    private static Map documents = new HashMap();

    private UrlNormalizer documentId;
    private Set urls = new HashSet();
    private List retrievals = new LinkedList();

    private RetrievalDocument(UrlNormalizer documentId) {
        this.documentId = documentId;
    }

    public static RetrievalDocument forId(UrlNormalizer documentId) {
        RetrievalDocument doc = (RetrievalDocument) documents.get(documentId);
        if (doc != null)
            return doc;
        doc = new RetrievalDocument(documentId);
        documents.put(documentId, doc);
        return doc;
    }

    public UrlNormalizer getDocumentId() {
        return documentId;
    }

    public InputStream openStream() {
        return UrlCache.getInstance().openCachedStream(this);
    }

    public void addUrl(URL url) {
        urls.add(url);
    }

    public Iterator iterateUrls() {
        return urls.iterator();
    }

    public void addRetrieval(CachedResource retrieval) {
        retrievals.add(retrieval);
        URL url = retrieval.getUrl();
        if (url != null)
            addUrl(url);
    }

    public ListIterator iterateRetrievals() {
        return retrievals.listIterator();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Document ID: " + documentId + "\n");

        // Retrievals are numbered from 1 in the text.
        int index = 1;
        Iterator ir = iterateRetrievals();

        while (ir.hasNext()) {
            buf.append("Retrieval #" + index + ":\n");
            buf.append(ir.next());
            buf.append("\n");
            index++;
        }

        return buf.toString();
    }
}
