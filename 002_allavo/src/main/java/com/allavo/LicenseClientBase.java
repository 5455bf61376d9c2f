package com.allavo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * The base class of HTTP transport logic for license requests and responses.
 */
public class LicenseClientBase
{
	/**
	 * Submits the specified license as a POST request to the specified destination.
	 * @param construct The License instance to POST.
	 * @param destination The URL to post the license to.
	 * @return The input stream used to read the response.
	 * @throws IOException if the operation fails.
	 */
	protected InputStream postRequest(URL destination, License construct)
	  throws IOException
	{
		// Check the response code and any explicit error message for error handling.
		HttpURLConnection.setFollowRedirects(false);
		// setFollowRedirects is static and affects every HttpURLConnection in the JVM.
		HttpURLConnection con = (HttpURLConnection)destination.openConnection();
		con.setRequestMethod("POST");
		con.setConnectTimeout(10000);
		// Connecting may take up to 10 s, and each read may block up to 30 s.
		con.setReadTimeout(30000);
		
		if (construct != null)
		  writeRequest(construct, con);
		  
		InputStream responseStream = null;
		int responseCode = con.getResponseCode();
		// For codes of 400 and above, getInputStream throws an IOException before the check below
		// runs.
		responseStream = con.getInputStream();

		if (responseCode != 200)
		  throw new IOException("HTTP response code: " + responseCode);
		
		StringBuffer buf = new StringBuffer();
		int ch;
		// Reads the status line byte by byte up to the first newline, leaving the rest unread for
		// the caller. Each byte is cast to char, so only single-byte text decodes exactly.
		while ((ch = responseStream.read()) != -1 && ch != '\n')
			buf.append((char)ch);

		String line = buf.toString();
		// Any status line not starting with "OK: " becomes the exception message, with the text
		// before the first ": " removed. For example, "ERR: bad key" gives " bad key".
		if (!line.startsWith("OK: "))
		  {
		    int p = line.indexOf(": ");
		    if (p != -1)
		      line = line.substring(p + 1);
		    throw new IOException(line);
		    }
		
		// Return the input stream to read the rest of the response.
		return responseStream;
	}
	
	/**
	 * Sends a POST request with the specified construct to the given URL connection.
	 * @param construct The <code>License</code> instance to send.
	 * @param con The <code>URLConnection</code> instance to send it to.
	 * @throws IOException if a communication error occurs.
	 */
	protected void writeRequest(License construct, URLConnection con)
	  throws IOException
	{
		con.setDoOutput(true);

		// UTF-8 matches the decoding used by readLicense.
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(con.getOutputStream(), "UTF-8"));
		construct.writeLicense(pw);
		// Closing flushes and finishes the request body, which has to happen before
		// getResponseCode is called.
		pw.close();
	}
	
	/**
	 * Reads a new license from the input reader.
	 * @param stream The <code>InputStream</code> to read.
	 * @return A new <code>License</code> instance.
	 * @throws IOException if a communication or parsing error occurs.
	 */
	protected License readLicense(InputStream stream)
	  throws IOException
	{
		BufferedReader reader = null;
		
		// Bytes left after the status line are decoded as UTF-8.
		reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
		License license;
		try
		{
			license = new License();
			license.readLicense(reader);
			
			if (license == null)
				throw new IOException("No license received from server");
			if (!license.isValid())
				throw new IOException("Invalid license received from server");
			return license;
		}
		catch (LicenseException exc)
		{
			throw new IOException("License exception: " + exc.getMessage());
		}
		catch (GedcomDataException exc)
		{
			throw new IOException("License format error: " + exc.getMessage());
		}
		catch (IOException exc)
		{
			// Only the message of the caught exception is kept; the cause is not attached.
			throw new IOException("Error receiving license: " + exc.getMessage());
		}
	}
}
