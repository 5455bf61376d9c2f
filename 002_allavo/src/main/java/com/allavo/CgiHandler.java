/*
 * Writes CGI responses to standard output and turns URL-encoded query strings into name-value maps
 * for subclasses. printError sends its own plain-text header and message, then flushes and closes
 * standard output, so nothing can be written after it.
 */
package com.allavo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** Base class for handling HTTP CGI requests. */
public abstract class CgiHandler {
	
	protected static void printHeader(String mime) {
		System.out.print("Content-type: " + mime + "\r\n");
		System.out.print("\r\n");
	}
	
	protected static void printError(String message) {
		printHeader("text/plain");
		System.out.println("ERROR: " + message);
		closeOutput();
	}
	
	protected static void closeOutput() {
		System.out.flush();
		System.out.close();
	}
	
	/**
	 * Splits on & and then on =, decoding each side as UTF-8. A name without = gets a null value,
	 * and a repeated name replaces the earlier value. A pair with two = signs, as in a=b=c, sends
	 * an error response and returns null.
	 */
	protected Map parseQuery(String query) {
		Map map = new HashMap();
		if (query != null) {
			String pairs[] = query.split("\\&");
			for (int i = 0; i < pairs.length; ++i) {
				String parts[] = pairs[i].split("\\=");
				String name = null, value = null;
				try {
					if (parts.length >= 1) {
						name = URLDecoder.decode(
							parts[0], "UTF-8");
						if (parts.length >= 2) {
							value = URLDecoder.decode(
								parts[1], "UTF-8");
							if (parts.length > 2) {
								printError("Bad query parameter: "
									+ pairs[i]);
								return null;
							}
						}
					}
				} catch (UnsupportedEncodingException exc) {
					printError("Unsupported parameter encoding: "
						+ exc.getMessage());
					return null;
				}
				map.put(name, value);
			}
		}
		return map;
	}
	
}
