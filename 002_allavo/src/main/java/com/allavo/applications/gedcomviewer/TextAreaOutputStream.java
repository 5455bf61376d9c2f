package com.allavo.applications.gedcomviewer;

import java.io.OutputStream;

import javax.swing.JTextArea;

/**
 * Output stream that writes into a {@link JTextArea}.
 * Each completed line is also echoed to standard error
 * and counted by the owner.
 */

class TextAreaOutputStream extends OutputStream
{
	final CountingTextArea owner;
    StringBuffer buffer = new StringBuffer();
    JTextArea textArea;
    
    /**
     * Constructs a new output stream to append
     * to a {@link JTextArea}.
     *
     * @param area the text area where output will go.
     */
    
    TextAreaOutputStream(CountingTextArea owner, JTextArea area)
    {
    	this.owner = owner;
        this.textArea = area;
    }
    
    public void write(int b)
    {
        
        // Each byte is taken as one char.
        buffer.append((char)b);
        
        // Byte 10 is a newline. A line goes to standard error and the text area only once it ends,
        // so a trailing partial line stays buffered.
        if (b == 10)
        {
            System.err.print(buffer);
            textArea.append(buffer.toString());
            buffer = new StringBuffer();
            ++owner.count;
        }
    }
}
