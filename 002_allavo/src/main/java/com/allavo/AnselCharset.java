/*
 * Provides a decode-only ANSEL charset through one lazily created shared instance; newDecoder
 * hands out an AnselDecoder, while newEncoder throws and canEncode reports false.
 */
package com.allavo;

/**
 * Charset for decoding ANSEL text.  Encoding is not supported.
 */
public class AnselCharset extends java.nio.charset.Charset {
	private static AnselCharset instance;

	private AnselCharset() {
		super ("ANSEL", null);
	}

	public static AnselCharset getInstance() {
		if (instance == null) instance = new AnselCharset();
		return instance;
	}
	
	public boolean contains (java.nio.charset.Charset cs) {
		// Reports that no charset, including this one, is contained in it.
		return false;
	}
	
	public boolean canEncode () {
		return false;
	}
	
	public java.nio.charset.CharsetDecoder newDecoder () {
		return new AnselDecoder (this);
	}
	
	public java.nio.charset.CharsetEncoder newEncoder () {
		throw new UnsupportedOperationException ();
	}
}
