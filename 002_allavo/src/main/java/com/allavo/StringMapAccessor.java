/*
 * Makes CgiHandler's parseQuery callable as a public method, delegating unchanged.
 */
package com.allavo;

import java.util.Map;

final class StringMapAccessor extends CgiHandler {
	public Map parseQuery(String query) {
		return super.parseQuery(query);
	}
}
