/*
 * Reads lines from a random-access file through a 1024-byte buffer. The first bytes are checked
 * for a UTF-8 or UTF-16 byte-order mark to choose the charset and the code-unit width. Lines end
 * at LF, CR or CR LF. A line's raw bytes are gathered across buffer refills and decoded at once.
 * The current position is the buffer's file offset plus its read index, and seek only records a
 * new offset for the next refill.
 */
package com.allavo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

class TextLineReader {
	private RandomAccessFile file;
	private Charset charset;
	private Charset detectedCharset;
	/**
	 * Bytes per code unit: 1 for single-byte text and 2 for UTF-16. bigEndian sets a 2-byte unit's
	 * byte order, and wide records that a UTF-16 mark was found.
	 */
	private int unitSize = 1;
	private boolean bigEndian = false;
	private boolean wide = false;
	
	private byte[] buffer = new byte[1024];
	private int bufferLength, bufferPos;
	/**
	 * File offset of buffer[0]. getPosition adds bufferPos to it.
	 */
	private long bufferStart;
	
	/**
	 * The line's bytes from every buffer piece, decoded together so a character split between two
	 * pieces comes out whole.
	 */
	private ByteArrayOutputStream lineBuilder = new ByteArrayOutputStream();
	
	public TextLineReader(File file, String mode) throws IOException {
		this.file = new RandomAccessFile(file, mode);
		try {
			detectEncoding();
		} catch (IOException e) {
			this.file.close();
			throw e;
		}
	}
	
	private void detectEncoding() throws IOException {
		bufferLength = 0;
		bufferPos = 0;
		bufferStart = 0;
		fillBuffer();
		
		// Without a mark, the platform default charset is used. A UTF-8 mark moves bufferPos past
		// its three bytes, so the UTF-16 test then looks at the bytes after it.
		charset = detectedCharset = Charset.defaultCharset();
		if (bufferLength >= 3 && buffer[bufferPos] == (byte)0xef &&
				buffer[bufferPos+1] == (byte)0xbb &&
				buffer[bufferPos+2] == (byte)0xbf) {
			charset = Charset.forName("UTF-8");
			bufferPos += 3;
			unitSize = 1;
			bigEndian = false;
			wide = false;
		}
		
		if (bufferLength >= 2) {
			if (buffer[bufferPos] == (byte)0xff &&
					buffer[bufferPos+1] == (byte)0xfe) {
				charset = Charset.forName("UTF-16LE");
				bufferPos += 2;
				unitSize = 2;
				bigEndian = false;
				wide = true;
			} else if (buffer[bufferPos] == (byte)0xfe &&
					buffer[bufferPos+1] == (byte)0xff) {
				charset = Charset.forName("UTF-16BE");
				bufferPos += 2;
				unitSize = 2;
				bigEndian = true;
				wide = true;
			}
		}
	}
	
	public void setCharset(Charset charset) throws GedcomIOException {
		if (charset == null)
			charset = Charset.defaultCharset();
		// The request is compared with the last charset requested, not the one in use, so
		// repeating a request stays silent. Every real change throws: for UTF-16 input the request
		// is ignored, and otherwise it takes effect before the throw.
		if (charset != detectedCharset) {
			detectedCharset = charset;
			if (wide)
				throw new GedcomIOException("Character set change to "+charset+" ignored, using "+this.charset);
			else {
				this.charset = charset;
				throw new GedcomIOException("Character set changed to "+this.charset);
			}
		}
	}
	
	public void setCharsetByName(String charsetName) throws GedcomIOException {
		if (charsetName == null)
			setCharset(null);
		else
			setCharset(Charset.forName(charsetName));
	}
	
	public long getPosition() {
		return bufferStart + bufferPos;
	}
	
	/**
	 * An empty buffer forces the next fillBuffer call to read from pos.
	 */
	public void seek(long pos) {
		bufferStart = pos;
		bufferLength = 0;
		bufferPos = 0;
	}
	
	/**
	 * Returns true only when no whole unit remains even after a refill, which means end of file.
	 * bufferStart first moves past the consumed bytes, so the read starts exactly at the current
	 * position.
	 */
	private boolean fillBuffer() throws IOException {
		if (atBufferEnd()) {
			bufferStart += bufferPos;
			file.seek(bufferStart);
			bufferLength = file.read(buffer);
			bufferPos = 0;
		}
		return atBufferEnd();
	}

	private boolean atBufferEnd() {
		// A unit counts only if all its bytes are buffered. For example, with unitSize 2 and
		// bufferLength 1023, position 1022 counts as the end, and that odd byte is read again
		// after the refill.
		return (bufferPos + (unitSize-1)) >= bufferLength;
	}
	
	private int readUnit() throws IOException {
		if (unitSize == 1)
			return buffer[bufferPos] & 0xff;
		else if (unitSize == 2) {
			if (bigEndian)
				return ((buffer[bufferPos] & 0xff) << 8) |
					(buffer[bufferPos+1] & 0xff);
			else
				return ((buffer[bufferPos+1] & 0xff) << 8) |
					(buffer[bufferPos] & 0xff);
		} else
			throw new IOException("Unknown multi-byte encoding");
	}
	
	private void advance() {
		bufferPos += unitSize;
	}
	
	public String readLine() throws IOException {
		int startPos = bufferPos;
		int endPos = startPos;
		lineBuilder.reset();
		boolean skipLineFeed = false;
		boolean eof = false;
		
		int ch = 0;
		while (true) {
			if (!atBufferEnd()) {
				ch = readUnit();
				// endPos is set before advance so a terminator is never copied. For an ordinary
				// character it moves past the unit.
				endPos = bufferPos;
				advance();
				
				if (ch != '\n') {
					if (ch != '\r') {
						// Ordinary character: extend the current line.
						endPos = bufferPos;
						if (skipLineFeed)
							skipLineFeed = false;
						continue;
					}
					
					// Carriage return: swallow a line feed right after it.
					if (!atBufferEnd()) {
						// A unit after CR that is not LF stays unread for the next line. ch is set
						// to '\n' here only to end this line.
						ch = readUnit();
						if (ch == '\n')
							advance();
						else
							ch = '\n';
					} else {
						// The CR was the buffer's last unit, so the LF check waits until after the
						// refill.
						skipLineFeed = true;
					}
				}
			}

			// Keeps the raw bytes from startPos; the whole line is decoded at its end.
			lineBuilder.write(buffer, startPos, endPos-startPos);
			if (ch == '\n')
				break;

			if (fillBuffer()) {
				eof = true;
				break;
			}
			
			startPos = bufferPos;
			endPos = bufferPos;
			if (!skipLineFeed)
				continue;
			
			// The previous buffer ended in a carriage return; drop a line
			// feed that follows it.
			if (readUnit() == '\n')
				advance();
			// After a CR at a buffer boundary, the line ends here whether or not an LF followed.
			break;
		}
		
		// A partial last line is still returned. Null comes back only when end of file arrives
		// with no bytes collected.
		if (eof && lineBuilder.size() == 0)
			return null;
		else
			return lineBuilder.toString(charset);
	}
}
