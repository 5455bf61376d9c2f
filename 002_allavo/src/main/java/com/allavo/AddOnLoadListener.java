package com.allavo;

/**
 * Told by {@link AddOnManager} when an add-on has been loaded.
 */
public interface AddOnLoadListener {
    /**
     * The event is the only argument and nothing is returned to the manager.
     */
    void loadAddOn(AddOnEvent event);
}
