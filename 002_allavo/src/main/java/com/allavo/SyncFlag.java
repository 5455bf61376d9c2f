package com.allavo;

/**
 * Utility class providing synchronized access to a single boolean value.
 */
public class SyncFlag {

    /**
     * Both the setter and the getter lock this instance, so a value set in one thread is visible
     * in another.
     */
    private boolean flag = false;

    public SyncFlag(boolean inflag) {
        this.flag = inflag;
    }

    public synchronized void setFlag(boolean value) {
        flag = value;
    }

    public boolean isFlag() {
        synchronized (this) {
            return flag;
        }
    }
}
