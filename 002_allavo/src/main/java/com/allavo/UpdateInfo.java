/*
 * A RecordList configured with the header tags listed in HEADER_TAGS.
 */
package com.allavo;

public class UpdateInfo extends RecordList {

	private static final String[] HEADER_TAGS = { "NAME", "VERSION", "RELEASE",
			"PRODID", "URL" };

	public UpdateInfo() {
		super(HEADER_TAGS);
	}

}
