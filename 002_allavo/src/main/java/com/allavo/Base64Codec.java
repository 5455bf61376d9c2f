package com.allavo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Reads and writes the encoded blocks of key and licence files: a line with the
 * number of bytes, then lines of hex digits (32 bytes a line).
 */
public class Base64Codec {

	/**
	 * Reads a block: the byte count line, then the digits.  The line after the
	 * block (its end line) is left for the caller.
	 */
	public static byte[] decode(BufferedReader in) throws IOException {
		String line = in.readLine();
		if (line == null)
			throw new IOException("License format error");
		byte[] bytes;
		try {
			bytes = new byte[Integer.parseInt(line.trim())];
		} catch (NumberFormatException e) {
			throw new IOException("License format error");
		}
		int n = 0;
		while (n < bytes.length) {
			line = in.readLine();
			// Every line must hold whole hex pairs; an empty line passes but adds no bytes.
			if (line == null || line.length() % 2 != 0)
				throw new IOException("License format error");
			// Digits beyond the byte count on the last line are ignored.
			for (int i = 0; i < line.length() && n < bytes.length; i += 2) {
				int hi = Character.digit(line.charAt(i), 16);
				int lo = Character.digit(line.charAt(i + 1), 16);
				if (hi < 0 || lo < 0)
					throw new IOException("License format error");
				// For "A7", hi is 10 and lo is 7, giving 167, stored as the byte -89.
				bytes[n++] = (byte) (hi * 16 + lo);
			}
		}
		return bytes;
	}

	/**
	 * Writes a block in the form that {@link #decode} reads.
	 */
	public static void encode(byte[] bytes, PrintWriter out) {
		out.println(bytes.length);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; ++i) {
			sb.append(String.format("%02X", bytes[i] & 0xff));
			// Sixty-four characters are 32 bytes; a shorter last line is printed at the final
			// byte. Zero bytes print only the count line.
			if (sb.length() == 64 || i == bytes.length - 1) {
				out.println(sb);
				sb.setLength(0);
			}
		}
	}

	/**
	 * Reads a DSA public key written as <tt>begin public key</tt>, a block, and
	 * <tt>end public key</tt>, skipping <tt>#</tt> comment lines before it.
	 */
	public static PublicKey readPublicKey(BufferedReader in)
			throws ProcessingException, IOException {
		String line;
		do {
			line = in.readLine();
			if (line == null)
				throw new ProcessingException("No public key");
		} while (line.length() > 0 && line.charAt(0) == '#');
		if (!line.equals("begin public key"))
			throw new ProcessingException("Public key format error");
		byte[] keyBytes = decode(in);
		line = in.readLine();
		if (line == null || !line.equals("end public key"))
			throw new ProcessingException("Public key format error");
		try {
			// The block must hold an X.509 encoded DSA key.
			return KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(keyBytes));
		} catch (GeneralSecurityException e) {
			throw new ProcessingException(e);
		}
	}
}
