/*
 * Declares a class with no fields or methods, so instances carry no state.
 */
package com.allavo.applications.gedcomviewer;

class EmptyMarker {
}
