package com.allavo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Superclass for add-on products.
 */
public abstract class AddOn {

    /**
     * Gets the release information for the add-on component.
     *
     * @return A string containing the release information, or
     *               <code>null</code> if the information is missing.
     */
    public String getRelease() {
        return ProductSettings.getRelease(this.getClass());
    }

    /**
     * Loads an add-on into the running JVM.
     *
     * @param filePath Path of the 'jar' file containing the add-on.  Under a
     *        development license the path is taken literally; otherwise it
     *        is relative to the installation directory.
     * @param parent The caller's class.  Used to locate the license, the
     *        installation directory and the release of the main application.
     * @param mainName The name of the main class for the add-on or <code>null</code>,
     *        in which case the main class will be the main class named in the
     *        'jar' file's manifest.
     * @return Class object of the main class in the add-on.
     * @throws LoadException If the license is missing or not valid for
     *        the add-on, if the main class can't be determined or loaded, or if
     *        the add-on's release is older than that of the main application
     * @throws FileNotFoundException If the add-on jar file can't be found
     * @throws IOException If there is an I/O error loading the add-on
     */
    public static Class loadAddOn(String filePath, Class parent, String mainName)
                       throws LoadException, IOException {
        // Decode and validate the validation key
        License license = License.load(parent, "LICENSE");
        // The license is checked before the jar file is located, so a missing license is reported
        // even if the jar is missing too.
        if (license == null)
            throw new LoadException("Can't locate license for main application.");
        // Locate the 'jar' file containing the add-on.
        File jarFile = null;
        // Under a development license the path is used as given and the release check further down
        // is skipped.
        if (license.isDevel()) {
            // For 'devel' license, the file path is
            // just taken literally.
            jarFile = new File(filePath);
        }
        else {
            // The install path already includes the release, so add-ons are looked up beneath the
            // running release's own directory.
            String installPath = ProductSettings.getInstallPath(parent);
            if (installPath == null) {
                throw new LoadException("Can't locate installation directory: "
                                              + parent.getName());
            }
            File installDir = new File(installPath);
            jarFile = new File(installDir, filePath);
        }
        if (!jarFile.exists())
            throw new FileNotFoundException(jarFile.toString());
        // Validate the 'jar' file contents.
        String checksum = License.hashFile(jarFile);
        if (checksum == null) {
            throw new LoadException("Error reading jar file: "
                                          + jarFile.toString());
        }
        if (!license.isValidFor(checksum)) {
            throw new LoadException("No valid license for add-on: "
                                          + checksum);
        }
        // Get the classpath
        JarFile jar = new JarFile(jarFile);
        String className = mainName;
        try {
            // A main class passed by the caller takes priority over the manifest, so the manifest is
            // read only when none is given.
            if (className == null) {
                // If there's no main class name, get it
                // from the manifest.
                Manifest mf = jar.getManifest();
                if (mf == null)
                    throw new LoadException("No manifest in jar file");
                className = mf.getMainAttributes().getValue("Main-class");
            }
        }
        finally {
            jar.close();
        }
        if (className == null)
            throw new LoadException("No main class in manifest");
        // Load the add-on's main class
        URL url = jarFile.toURI().toURL();
        // Delegating to the parent's loader lets add-on classes see the application's classes. A
        // new loader per call means each load gets its own copy of the add-on classes.
        URLClassLoader loader = new URLClassLoader(new URL[]{url},
                                                   parent.getClassLoader());
        Class aoClass = null;
        try {
            // The class is initialized here, so its static initializers run before the release
            // check below can reject it.
            aoClass = Class.forName(className, true, loader);
        }
        catch (ClassNotFoundException ex) {
            throw new LoadException("Class not found: " + className);
        }
        // Make sure the add-on component's release is compatible
        // with the primary component's release.
        if (!license.isDevel()) {
            String parentRelease = ProductSettings.getRelease(parent);
            if (parentRelease == null)
                throw new LoadException("Main application has no release info");
            String aoRelease = ProductSettings.getRelease(aoClass);
            if (aoRelease == null)
                throw new LoadException("Add-on has no release info");
            // Releases are compared as strings, not as numbers. For example, "10" sorts before
            // "9", so an add-on at "10" is rejected under an application at "9".
            if (aoRelease.compareTo(parentRelease) < 0) {
                throw new LoadException("Add-on release (" + aoRelease
                      + ") is incompatible with application release (" + parentRelease + ")");
            }
        }
        return aoClass;
    }

    /**
     * Fetches an add-on's product information from the license server.
     *
     * The method first looks up the product record for the specific
     * product and then the update information record for it, which is
     * used for product download.
     *
     * @param productName The name of the product
     * @param parent The running program.  Used to ascertain the program's
     *        release number, which determines what specific version of the
     *        add-on is returned.
     * @return The update information record, or <code>null</code> if none
     *        was found.
     * @throws LoadException On a server error or if no information
     *        was found for the product.
     */
    public static GedcomRecord2 fetchProductInfo(String productName, Class parent)
                       throws LoadException {
        // Find the product release for this program instance.
        String progRel = ProductSettings.getRelease(parent);
        // Get add-on information from server
        GedcomRecord2 product = null;
        // Stays null when the server has no update record, so the caller can receive null without
        // an exception.
        GedcomRecord2 released = null;
        String release;
        try {
            Iterator productIter = new UpdateChecker()
                                           .findProduct(productName, progRel).iterator();
            if (!productIter.hasNext()) {
                throw new LoadException("No information found for product: "
                                              + productName + "(" + progRel + ")");
            }
            product = (GedcomRecord2)productIter.next();
            // The product's PRODID value is used as the key for the update lookup.
            release = product.getValue("PRODID");
        }
        catch (IOException ex) {
            throw new LoadException("Error getting product information: "
                                          + ex.getMessage());
        }
        catch (GedcomValidationException ex) {
            throw new LoadException("Error getting product information: "
                                          + ex.getMessage());
        }
        try {
            // Get update info for the product.  This is the
            // record used for downloading it.
            Iterator releasedIter = new UpdateChecker()
                                            .findUpdate(release).iterator();
            if (releasedIter.hasNext())
                released = (GedcomRecord2)releasedIter.next();
            return released;
        }
        catch (IOException ex) {
            throw new LoadException("Error getting update information: "
                                          + ex.getMessage());
        }
        catch (GedcomValidationException ex) {
            throw new LoadException("Error getting update information: "
                                          + ex.getMessage());
        }
    }

    /**
     * Downloads and installs an add-on.
     *
     * @param name The name of the add-on
     * @param installName The install file name within the installation
     *        directory.  The installed file can then be passed to the
     *        <code>loadAddOn</code> method.
     * @param parent The caller's class.  Used to locate the license and the
     *        installation directory.
     * @param released The update information record for the product to be installed,
     *        or <code>null</code> to fetch it from the server.
     */
    public static void installProductFile(String name, String installName,
                               Class parent, GedcomRecord2 released)
                            throws LoadException {
        // Get add-on information from server in case
        // caller hasn't done it yet and passed it in.
        if (released == null)
            released = fetchProductInfo(name, parent);
        if (released == null)
            throw new LoadException("No update information found for product: " + name);
        // If the update record has no PRODID, the null value goes on into the license check and
        // the download.
        String release = released.getValue("PRODID");
        // Determine if license needs to be upgraded.
        License license = License.load(parent, "LICENSE");
        if (license == null)
            throw new LoadException("Can't locate license for main application.");
        // Development installs cannot download add-ons, which matches how loadAddOn treats devel
        // paths literally.
        if (license.isDevel())
            throw new LoadException("Can't get add-ons for development version");
        // An upgraded license is saved before the download, so it persists even if the download
        // later fails.
        if (!license.isValidFor(release)) {
            try {
                LicenseServerClient client = new LicenseServerClient();
                license = client.requestUpgrade(null, license, release);
                license.saveToInstallDir(parent, "LICENSE");
            }
            catch (IOException ex) {
                throw new LoadException("Error upgrading license: "
                                              + ex.getMessage());
            }
        }
        String installPath = ProductSettings.getInstallPath(parent);
        if (installPath == null) {
            throw new LoadException("Can't locate installation directory: "
                                          + parent.getName());
        }
        File installDir = new File(installPath);
        // Download the data.
        try {
            ProductDownloader downloader = new ProductDownloader();
            File localFile = downloader.download(license, release);
            // The target is created inside the versioned install directory, which is where
            // loadAddOn looks for non-devel licenses.
            File targetFile = new File(installDir, installName);
            try (InputStream istream = new BufferedInputStream(new FileInputStream(localFile));
                 OutputStream ostream = new BufferedOutputStream(new FileOutputStream(targetFile))) {
                int bcur;
                // Bytes are copied one at a time through buffered streams, which are closed even
                // if copying fails.
                while ((bcur = istream.read()) != -1)
                    ostream.write(bcur);
            }
        }
        catch (IOException ex) {
            throw new LoadException("Error getting product: " + ex.getMessage());
        }
    }

}
