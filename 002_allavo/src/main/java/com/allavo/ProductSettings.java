package com.allavo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.Date;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Provides access to product identification settings stored in the package.
 *
 */
public class ProductSettings {


    /**
     * Gets the components installation home directory.
     *
     * See also {@link #getInstallPath}.
     *
     * @param cls A package-unique object used to locate the resource
     *        (typically the program's main entry class).
     * @return A string containing the installation directory, or
     *         <code>null</code> if the information is missing.
     */
    public static String getInstallHome(Class cls) {
        return ProductSettings.getPreference(cls, "INSTALL_HOME");
    }

    /**
     * Gets the components installation directory.
     *
     * This path is identical to what {@link #getInstallHome} returns except
     * that it also includes the release under which the
     * component was installed.
     *
     * @param cls A package-unique object used to locate the resource
     *        (typically the program's main entry class).
     * @return A string containing the installation directory, or
     *         <code>null</code> if the information is missing.
     */
    public static String getInstallPath(Class cls) {
        String home = ProductSettings.getInstallHome(cls);
        if (home == null)
            return null;
        String release = ProductSettings.getRelease(cls);
        if (release == null)
            return null;
        // The release becomes a subdirectory of the install home. For example, home "/opt/app" and
        // release "2.1" give "/opt/app/2.1".
        File dir = new File(home, release);
        return dir.getPath();
    }

    /**
     * Gets the running components release.
     *
     * @param cls A package-unique object used to locate the resource
     *        (typically the program's main entry class).
     * @return A string containing the release information, or
     *         <code>null</code> if the information is missing.
     */
    public static String getRelease(Class cls) {
        OptionStore relInfo = ProductSettings.loadReleaseInfo(cls);
        if (relInfo != null)
            return (String)relInfo.getOption("PRODUCT_RELEASE");
        return null;
    }

    /**
     * Loads installed release information.
     *
     * @param cls The main entry class for the calling program.
     * @return An <code>OptionStore</code> object containing load options.
     *         or <code>null</code> if the release file is missing or any
     *         I/O error is encountered.
     */
    public static OptionStore loadReleaseInfo(Class cls) {
        try {
            OptionStore options = new OptionStore();
            // The RELEASE_INFO resource is looked up in the class's own package directory. A class
            // with no package makes getPackage return null.
            String pkgName = cls.getPackage().getName().replace('.','/');
            // Classes loaded by the bootstrap loader have a null class loader, so this is for
            // application classes only.
            URL url = cls.getClassLoader()
                                 .getResource(pkgName + "/" + "RELEASE_INFO");
            if (url == null) {
                // File not found.
                return null;
            }
            // If readFrom throws, the stream is not closed.
            InputStream istr = url.openStream();
            options.readFrom(istr);
            istr.close();
            return options;
        }
        catch (IOException ex) {
            return null;
        }
        catch (GedcomDataException ex) {
            // Malformed release files count as missing, so every caller sees null whether the file
            // is absent or unreadable.
            return null;  // Treat errors as if file not found
        }
    }

    /**
     * Reads the software license agreement file.
     *
     * @param cls The main entry class for the calling program.  This is used
     *        to locate the static resource.
     * @return A string containing the agreement text or <code>null</code> if
     *       the file is missing or any I/O error is encountered.
     */
    public static String getSlaText(Class cls) {
        String pkgName = cls.getPackage().getName().replace('.','/');
        InputStream istr = cls.getClassLoader()
                                   .getResourceAsStream(pkgName + "/" +
                                                              "SLA.html");
        if (istr == null)
            return null;
        ByteArrayOutputStream ostr = new ByteArrayOutputStream();
        try {
            int bcur;
            while ((bcur = istr.read()) != -1)
                ostr.write(bcur);
            istr.close();
            ostr.close();
        }
        catch (IOException ex) {
            return null;
        }
        // Bytes are decoded with the platform default charset.
        return ostr.toString();
    }


    /**
     * Gets the date at which the user has requested that a new-version
     * check be made.
     *
     * @param cls A package-unique object used to locate the resource
     *        (typically the program's main entry class).
     * @return The date, or <code>null</code> if no request date is set
     *        or it can't be parsed.
     */
    public static Date getUpdateCheckDate(Class cls) {
        String strDate = ProductSettings.getPreference(cls, "UPDATE_CHECK_DATE");
        if (strDate == null)
            return null;
        Date updDate = null;
        try {
            // An unparseable stored date is treated the same as having none.
            updDate = DateFormatter.parse(strDate);
        }
        catch (ParseException ex) {
            // Ignored
        }
        return updDate;
    }

    /**
     * Saves the date on which an update check should be run.
     *
     * @param cls A package-unique object used to locate the resource
     *        (typically the program's main entry class).
     * @param updDate The date on which an update check should be run,
     *        or <code>null</code> to clear it.
     * @return <code>true</code> on success or <code>false</code> if a
     *        storage error occurred.
     */
    public static boolean setUpdateCheckDate(Class cls, Date updDate) {
        if (updDate != null)
            return ProductSettings.setPreference(cls, "UPDATE_CHECK_DATE", DateFormatter.format(updDate));
        else
            return ProductSettings.setPreference(cls, "UPDATE_CHECK_DATE", null);
    }

    /**
     * Gets the most recent saved demo license for the main application.
     *
     * @param cls A package-unique object used to locate the preference
     *        (typically the program's main entry class).
     * @return The encoded demo license, or
     *        <code>null</code> if a demo license couldn't be found.
     */
    public static String getDemoLicense(Class cls) {
        // The null check does not change the result.
        String encLicense = ProductSettings.getPreference(cls, "DEMO_LICENSE");
        if (encLicense == null)
            return null;
        return encLicense;
    }

    /**
     * Saves the most recent demo license seen for the main application.
     *
     * @param cls A package-unique object used to locate the preference
     *        (typically the program's main entry class).
     * @param encLicense The encoded demo license, or <code>null</code> to clear it.
     * @return <code>true</code> on success or <code>false</code> if a
     *        storage error occurred.
     */
    public static boolean setDemoLicense(Class cls, String encLicense) {
        return ProductSettings.setPreference(cls, "DEMO_LICENSE", encLicense);
    }

    /**
     * Gets the date the software license agreement was agreed to.
     *
     * @param cls A package-unique object used to locate the preference
     *        (typically the program's main entry class).
     * @return The date of agreement or <code>null</code> if the date
     *        is missing or can't be parsed.
     */
    public static Date getSlaAgreedDate(Class cls) {
        String strDate = ProductSettings.getPreference(cls, "SLA_AGREED");
        if (strDate == null)
            return null;
        Date slaDate = null;
        try {
            slaDate = DateFormatter.parse(strDate);
        }
        catch (ParseException ex) {
            // Ignored
        }
        return slaDate;
    }

    /**
     * Saves the date the software license agreement was agreed to.
     *
     * @param cls A package-unique object used to locate the resource
     *        (typically the program's main entry class).
     * @param slaDate The date to be saved or <code>null</code> to clear it.
     * @return <code>true</code> on success or <code>false</code> if a
     *        storage error occurred.
     */
    public static boolean setSlaAgreedDate(Class cls, Date slaDate) {
        // Passing null removes the stored agreement date.
        if (slaDate != null)
            return ProductSettings.setPreference(cls, "SLA_AGREED", DateFormatter.format(slaDate));
        else
            return ProductSettings.setPreference(cls, "SLA_AGREED", null);
    }

    /**
     * Gets a saved value for a string preference.
     *
     * @param cls A package-unique object used to locate the resource
     *        (typically the program's main entry class).
     * @param key The key name of the preference value to be retrieved.
     * @return The value of the preference or <code>null</code> if the
     *        preference is missing.
     */
    public static String getPreference(Class cls, String key) {
        try {
            // Preferences are scoped by the class's package, so classes in one package share keys.
            Preferences prefs = Preferences.userNodeForPackage(cls);
            return prefs.get(key, null);
        }
        catch (Exception ex) {
            return null;
        }
    }

    /**
     * Saves a string preference.
     *
     * @param cls A package-unique object used to locate the resource
     *        (typically the program's main entry class).
     * @param key The key name of the preference value to be set.
     * @param value The preference value to be set or <code>null</code> to clear.
     * @return <code>true</code> on success or <code>false</code> if a
     *        storage error occurred.
     */
    public static boolean setPreference(Class cls, String key, String value) {
        try {
            Preferences prefs = Preferences.userNodeForPackage(cls);
            if (value != null)
                prefs.put(key, value);
            else
                prefs.remove(key);
            // Flushing makes the change durable at once. A flush failure returns false even though
            // the value is already set in memory.
            prefs.flush();
            return true;
        }
        catch (BackingStoreException ex) {
            return false;
        }
        catch (Exception ex) {
            return false;
        }
    }
}
