package com.allavo;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * An immutable key made of bytes: a SHA-1 digest of a resource, or the normalized text of a URL.
 * Keys with the same bytes are equal; toString gives the bytes in hex.
 */
public final class UrlNormalizer {
	private final byte[] bytes;

	public UrlNormalizer(byte[] bytes) {
		// Copied so that later changes to the caller's array cannot change this key or its hash.
		this.bytes = bytes.clone();
	}

	/**
	 * The key of a URL: scheme and host in lower case, the default port and the fragment dropped.
	 */
	public static UrlNormalizer normalize(URL url) {
		int port = url.getPort();
		String text = url.getProtocol().toLowerCase() + "://" + url.getHost().toLowerCase()
			+ (port == -1 || port == url.getDefaultPort() ? "" : ":" + port) + url.getFile();
		return new UrlNormalizer(text.getBytes(StandardCharsets.UTF_8));
	}

	public boolean equals(Object o) {
		return o instanceof UrlNormalizer && Arrays.equals(bytes, ((UrlNormalizer) o).bytes);
	}

	public int hashCode() {
		return Arrays.hashCode(bytes);
	}

	public String toString() {
		StringBuilder buf = new StringBuilder();
		for (byte b : bytes)
			buf.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
		return buf.toString();
	}
}
