/*
 * Asks an update server about products. It builds a query-string URL, sends it through the
 * inherited postRequest with no body, and parses the reply into an UpdateInfo. The no-argument
 * constructor uses a fixed server address, and the other accepts any base URL.
 */
package com.allavo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class UpdateChecker extends LicenseClientBase {
	private String baseUrl;

	public UpdateChecker() {
		this("http://updates.vendor.example/cgi-bin/update-info-server.cgi");
	}
	
	public UpdateChecker(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
	/**
	 * Call the server to find updates for a given product.
	 */
	public UpdateInfo findUpdate(String prodId)
			throws GedcomValidationException, IOException {
		// Encoding the id as UTF-8 keeps spaces or ampersands in it from splitting the query.
		String esc_prodId = URLEncoder.encode(prodId, "UTF-8");
		
		try {
			String locStr = baseUrl+"?" +
				"request=find-update" +
				"&prodid="+esc_prodId;
			URL loc = new URL(locStr);
			// All request data travels in the query string, so null is passed as the body.
			InputStream in = postRequest(loc, null);
			
			UpdateInfo updInfo = new UpdateInfo();
			BufferedReader bufIn = new BufferedReader(new InputStreamReader(in));
			updInfo.load(bufIn);
			in.close();
			return updInfo;
		} catch (MalformedURLException e) {
			// A malformed URL is rethrown as an IOException with its message, so callers handle a
			// single exception type.
			throw new IOException(e.getMessage());
		}
	}
	
	/**
	 * Call the server to find any product that closely matches the
	 * given name and release number.
	 */
	public UpdateInfo findProduct(String name, String release)
			throws GedcomValidationException, IOException {
		// Both values are encoded separately. For example, release "2.0 beta" becomes "2.0+beta".
		String esc_name = URLEncoder.encode(name, "UTF-8");
		String esc_release = URLEncoder.encode(release, "UTF-8");
		
		try {
			String locStr = baseUrl+"?" +
				"request=find-product" +
				"&name="+esc_name+
				"&release="+esc_release;
			URL loc = new URL(locStr);
			InputStream in = postRequest(loc, null);
			
			UpdateInfo updInfo = new UpdateInfo();
			BufferedReader bufIn = new BufferedReader(new InputStreamReader(in));
			updInfo.load(bufIn);
			in.close();
			return updInfo;
		} catch (MalformedURLException e) {
			throw new IOException(e.getMessage());
		}
	}
}
