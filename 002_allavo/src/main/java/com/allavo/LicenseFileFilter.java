package com.allavo;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filename filter that accepts only directories.
 */
final class LicenseFileFilter implements FilenameFilter {
    /**
     * The name is resolved against dir; plain files and missing entries are rejected.
     */
    public boolean accept(File dir, String name) {
        return (new File(dir,name)).isDirectory();
    }
}
