/*
 * Wraps a stream so that every byte read updates a SHA-1 digest. getDigest and getDocument each
 * call digest(), which returns the hash and resets the digest. Only the first such call after
 * reading therefore reflects the data read.
 */
package com.allavo;

import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Input stream that calculates a SHA-1 digest of its contents.
 */
public class Sha1InputStream extends DigestInputStream {
    public Sha1InputStream(InputStream in) {
        super(in, null);
        try {
            setMessageDigest(MessageDigest.getInstance("SHA1"));
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }

    public UrlNormalizer getDigest() {
        return new UrlNormalizer(digest.digest());
    }

    public RetrievalDocument getDocument() {
        return RetrievalDocument.forId(new UrlNormalizer(digest.digest()));
    }
}
