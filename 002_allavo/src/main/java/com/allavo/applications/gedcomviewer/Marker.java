/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.allavo.applications.gedcomviewer;

class Marker
	{
	}
