package com.allavo;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * Decodes ANSEL into Java's internal UTF-16 character encoding.
 */
public class AnselDecoder extends CharsetDecoder {
	/**
	 * Output strings for the ANSEL special characters, indexed by the
	 * unsigned byte value minus 0xA1.
	 */
	private static final String[] SPECIAL_TABLE = {
	    "\u0141",
	    "\u00d8",
	    "\u0110",
	    "\u00de",
	    "\u00c6",
	    "\u0152",
	    "\u02b9",
	    "\u00b7",
	    "\u266d",
	    "\u00ae",
	    "\u00b1",
	    "\u01a0",
	    "\u01af",
	    "\u02bc",
	    "",
	    "\u02bb",
	    "\u0142",
	    "\u00f8",
	    "\u0111",
	    "\u00fe",
	    "\u00e6",
	    "\u0153",
	    "\u02ba",
	    "\u0131",
	    "\u00a3",
	    "\u00f0",
	    "",
	    "\u01a1",
	    "\u01b0",
	    "",
	    "",
	    "\u00b0",
	    "\u2113",
	    "\u2117",
	    "\u00a9",
	    "\u266f",
	    "\u00bf",
	    "\u00a1",
	    "\u00df",
	    "\u20ac",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "",
	    "\u00df"
};

	/**
	 * Saves the first byte of a two-byte sequence if the second byte 
	 * needed to decode a character was not available in the input
	 * buffer, or if the output had no room for the character and the
	 * first byte came from the previous buffer.
	 */
	private int pendingByte = -1;
	
	/**
	 * @param cs The charset used to create this decoder.
	 */
	public AnselDecoder(AnselCharset cs) {
		// On average one char per input byte, and at most two.
		super(cs,1.0f,2.0f);
	}

	private static boolean isAscii(int b) {
		return (b >= 0 && b <= 0x7F);
	}
	
	/**
	 * 0xA1 maps to index 0 of the table and 0xCF to index 46, its last; the entries for 0xC9 to
	 * 0xCE are never reached.
	 */
	private static boolean isSpecialLetter(int b) {
		/* Ansel special characters begin at 0xA1; 0xC9 to 0xCE are undefined.
		 */
		return (b >= 0xA1 && b <= 0xC8) || b == 0xCF;
	}

	private static boolean isCombiningMark(int b) {
		/* Ansel combining marks begin at 0xE0.
		 */
		return (b >= 0xE0 && b <= 0xFF);
	}
	
	protected void implReset() {
		pendingByte = -1;
	}


	/**
	 * @see java.nio.charset.CharsetDecoder#decodeLoop(java.nio.ByteBuffer, java.nio.CharBuffer)
	 */
	public CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
		while (true) {
			// The pending byte is always a combining mark left over when the previous buffer ended
			// right after it.
			int b = pendingByte;
			// A mark kept from the previous buffer is no longer in this one.
			int markBytesHere = (b >= 0) ? 0 : 1;
			
			// First, check to see if there are any pending bytes.
			if (b >= 0) {
				// Reset the value so we don't try to use it again
				pendingByte = -1;
			} else {
				// If there was nothing saved over, then we need to read the next byte
				// from the input buffer.
				if (in.hasRemaining()) {
					b = in.get() & 0xFF; // read a byte, converting to an unsigned int;
				} else {
					// Nothing is pending and the input is used up, so more input is needed.
					return CoderResult.UNDERFLOW;
				}
			}
			// At this point, we should have b set to the unsigned value of the byte
			// we are trying to decode.
			
			
			if (isAscii(b)) {
				/* The unsigned value of the byte corresponds directly to the ASCII code,
			   which the first 128 Java chars also represent.
				 */
				if (out.hasRemaining()) {
					out.put((char)b);
				} else {
					// The byte stays in the input for the next call.
					in.position(in.position() - 1);
					return CoderResult.OVERFLOW;
				}
			} else if (isSpecialLetter(b)) {
				// ANSEL special characters are precomposed.  We obtain them by
				// using a lookup table on the unsigned value of the byte, minus 0xA1.
				String tc = SPECIAL_TABLE[b - 0xA1];
				// An empty table entry writes nothing, so its byte is consumed without output.
				for (int i=0; i<tc.length(); i++) {
					char c = tc.charAt(i);
					if (out.hasRemaining()) {
						out.put(c);
					} else {
						// No string is longer than one character, so nothing of this one was
						// put; the byte stays in the input for the next call.
						in.position(in.position() - 1);
						return CoderResult.OVERFLOW;
					}
				}
			} else if (isCombiningMark(b)) {
				// Ansel combining marks are followed by the character they apply to,
				// so we need to read the next character.
				int bb = -1;
				if (in.hasRemaining()) {
					bb = in.get() & 0xFF;
				} else {
					// The mark is already consumed, so it is kept here and the next call starts
					// from it with markBytesHere at 0.
					pendingByte = b;
					return CoderResult.UNDERFLOW;
				}
				// Now we decode the combination.  Marks without a precomposed form
				// pass the base character through unchanged.
				switch (b) {
					// Byte 0xB8 is the special letter for the dotless i, so every accent that
					// takes an i also takes it.
					case 0xE8: // umlaut
						switch (bb) {
							case 'A': bb = 'Ä'; break;
							case 'E': bb = 'Ë'; break;
							case 'I': bb = 'Ï'; break;
							case 'O': bb = 'Ö'; break;
							case 'U': bb = 'Ü'; break;
							case 'a': bb = 'ä'; break;
							case 'e': bb = 'ë'; break;
							case 'i': 
							case 0xB8:
								bb = 'ï'; break;
							case 'o': bb = 'ö'; break;
							case 'u': bb = 'ü'; break;
							case 'y': bb = 'ÿ'; break;
							// A base with no precomposed form for this mark, such as umlaut on
							// 'Y', is reported as malformed.
							default: bb = -1;
						} 
						break;
					case 0xE1: // grave accent
						switch (bb) {
							case 'A': bb = 'À'; break;
							case 'E': bb = 'È'; break;
							case 'I': bb = 'Ì'; break;
							case 'O': bb = 'Ò'; break;
							case 'U': bb = 'Ù'; break;
							case 'a': bb = 'à'; break;
							case 'e': bb = 'è'; break;
							case 'i': 
							case 0xB8:
								bb = 'ì'; break;
							case 'o': bb = 'ò'; break;
							case 'u': bb = 'ù'; break;
							default: bb = -1;
						} 
						break;
					case 0xE2: // acute accent
						switch (bb) {
							case 'A': bb = 'Á'; break;
							case 'E': bb = 'É'; break;
							case 'I': bb = 'Í'; break;
							case 'O': bb = 'Ó'; break;
							case 'U': bb = 'Ú'; break;
							case 'Y': bb = 'Ý'; break;
							case 'a': bb = 'á'; break;
							case 'e': bb = 'é'; break;
							case 'i': 
							case 0xB8:
								bb = 'í'; break;
							case 'o': bb = 'ó'; break;
							case 'u': bb = 'ú'; break;
							case 'y': bb = 'ý'; break;
							default: bb = -1;
						} 
						break;
					case 0xE3: // circumflex - no, you're not getting coffee.
						switch (bb) {
							case 'A': bb = 'Â'; break;
							case 'E': bb = 'Ê'; break;
							case 'I': bb = 'Î'; break;
							case 'O': bb = 'Ô'; break;
							case 'U': bb = 'Û'; break;
							case 'a': bb = 'â'; break;
							case 'e': bb = 'ê'; break;
							case 'i': 
							case 0xB8:
								bb = 'î'; break;
							case 'o': bb = 'ô'; break;
							case 'u': bb = 'û'; break;
							default: bb = -1;
						} 
						break;
					case 0xE4: // tilde, no Chuck Norris jokes
						switch (bb) {
							case 'A': bb = 'Ã'; break;
							case 'N': bb = 'Ñ'; break;
							case 'O': bb = 'Õ'; break;
							case 'a': bb = 'ã'; break;
							case 'n': bb = 'ñ'; break;
							case 'o': bb = 'õ'; break;
							default: bb = -1;
						}
						break;
					case 0xE9: // macron - kind of an odd looking bar accent
						// For marks like this one the following byte is output as it stands,
						// whatever its value.
						break;
					case 0xEA: // A ring 
						switch (bb) {
							case 'A': bb = 'Å'; break;
							case 'a': bb = 'å'; break;
							default: bb = -1;
						}
						break;
					case 0xEE: // breve
						break;
					case 0xEF: // dot above
						break;
					case 0xF0: // cedilla
						switch (bb) {
							case 'C': bb = 'Ç'; break;
							case 'c': bb = 'ç'; break;
							default: bb = -1;
						}
						break;
					case 0xF1: // low line
						break;
					case 0xF2: // overscore
						break;
					case 0xF3: // double low line
						break;
					case 0xF5: // double tilde - the swimming pool pH accent
						break;
					default:
						// Other marks pass the base character through unchanged.
						break;
				}
				// In all cases the decoded character is left in bb. If bb is
				// -1, then we don't have a character combination for the sequence we
				// were reading, so we report malformed input.
				if (bb == -1) {
					// The mark and the following byte form the malformed sequence, and
					// the input is left at its start (at the byte alone when the mark
					// came from the previous buffer), as the caller expects.
					in.position(in.position() - 1 - markBytesHere);
					// For example, an umlaut followed by 'B' in one buffer moves back two bytes
					// and reports a length of 2; with the mark from the previous buffer it is 1
					// and 1.
					return CoderResult.malformedForLength(1 + markBytesHere);
				} else {
					// We have an output byte ready to output.  Wait until
					// the next pass through the loop to read the next byte.
					if (out.hasRemaining()) {
						out.put((char)bb);
					} else {
						// The pair stays in the input for the next call; a mark that came
						// from the previous buffer is kept back again.
						in.position(in.position() - 1 - markBytesHere);
						if (markBytesHere == 0) pendingByte = b;
						return CoderResult.OVERFLOW;
					}
				}
			} else {
				/* Bytes outside the defined ranges decode to the replacement character.
				 */
				if (out.hasRemaining()) {
					// This covers 0x80 to 0xA0, 0xC9 to 0xCE and 0xD0 to 0xDF.
					out.put('\uFFFD');
				} else {
					in.position(in.position() - 1);
					return CoderResult.OVERFLOW;
				}
			}
		}
	}
}
