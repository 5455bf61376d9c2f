package com.allavo;

/**
 * Encodes digests as text for product IDs (base64; the caller replaces '/').
 */
public class HexCodec {

	/**
	 * Standard base64 alphabet with '=' padding, so the output can contain '+' and '/'.
	 */
	public static String encode(byte[] bytes) {
		return java.util.Base64.getEncoder().encodeToString(bytes);
	}
}
