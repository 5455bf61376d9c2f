/*
 * Declares URI builders for a target, an origin and target, or an alternate.
 */
package com.allavo;

import java.net.URI;

public interface LinkResolver {
	public URI build(Object target);
	public URI build(Object origin, Object target);
	public URI buildAlternate(Object target);
}
