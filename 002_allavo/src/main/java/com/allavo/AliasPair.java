package com.allavo;

/**
 * An ID that is to be replaced by another: alias becomes target.
 */
public class AliasPair {
	/**
	 * Both fields are final, so a pair never changes after construction.
	 */
	public final String target;
	public final String alias;

	public AliasPair(String target, String alias) {
		this.target = target;
		this.alias = alias;
	}
}
