package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.prefs.BackingStoreException;

/**
 * Provides some useful functions for an installation program.
 * 
 */
public class InstallUtils
{
  /**
   * Returns the user's preferred home directory for an installation of a
   * program.
   * 
   * @param installerClass The class which is the main class of the installer,
   * which is used as the basis for getting the user preferences (typically,
   * this should take the form
   * <tt>package.subpackage.subsubpackage.MyApp.class</tt>).
   * 
   * @return The user's preferred home directory, or <tt>null</tt> if a 
   * preference could not be determined.
   */
  public static String getInstallHome(Class installerClass)
  {
    // Null means no saved folder, and callers then leave the folder field empty.
    return getPreference(installerClass, "INSTALL_HOME");
  }
  
  
  /**
   * Returns the <tt>RELEASE_INFO</tt> file that has been placed into the
   * installer JAR package.
   * 
   * @param installerClass The class which is the main class of the installer,
   * which is used as the basis for locating the
   * <tt>RELEASE_INFO</tt> file (typically,
   * this should take the form
   * <tt>package.subpackage.subsubpackage.MyApp.class</tt>).  The
   * <tt>RELEASE_INFO</tt> file is assumed to be located in the same 
   * package as the given class.
   * 
   * @return The embedded <tt>RELEASE_INFO</tt> file, or <tt>null</tt> if 
   * it cannot be found, cannot be read or is improperly formatted.
   */
  public static ReleaseInfo loadReleaseInfo(Class installerClass)
  {
    try
    {
      ReleaseInfo rinfo = new ReleaseInfo();

      // Get a URL to the RELEASE_INFO file

      String basePackage = 
        installerClass.getPackage().getName().replace('.', '/');
      // Resolving through the class loader with a slash path finds RELEASE_INFO beside the
      // installer class, e.g. package a.b gives "a/b/RELEASE_INFO".
      URL url = installerClass.getClassLoader().
                     getResource(basePackage + "/" + "RELEASE_INFO");
 
      // A missing resource yields null rather than an empty ReleaseInfo, so callers must handle a
      // null result.
      if (url == null)
        return null;

      // Open up the file and parse it
      
      InputStream is = url.openStream();
      try
      {
        rinfo.load(is);
      }
      finally
      {
        // Closed on a parse or read error too.
        is.close();
      }

      return rinfo;
    }
    catch (IOException e)
    {
      // Read and format errors both collapse to null, so callers cannot tell them apart from a
      // missing file.
      return null;
    }
    catch (PropertyFormatException e)
    {
      return null;
    }
  }
  
  
  /**
   * Sets the user's preferred home directory for an installation of a
   * program.
   * 
   * @param installerClass The class which is the main class of the installer,
   * which is used as the basis for setting the user preferences (typically,
   * this should take the form
   * <tt>package.subpackage.subsubpackage.MyApp.class</tt>).
   * 
   * @param installHome The user's preferred home directory.
   * 
   * @return <tt>true</tt> if the preference was able to be saved; 
   * <tt>false</tt> otherwise,
   */
  public static boolean setInstallHome(Class installerClass, String installHome)
  {
    return setPreference(installerClass, "INSTALL_HOME", installHome);
  }
  
  
  /**
   * Returns a user preference for a given key, which is stored in the 
   * user preferences information for a given package.
   *  
   * @param packageClass The class corresponding to the desired package. 
   * 
   * @param key The key corresponding to the desired preference. 
   * 
   * @return The value corresponding to the desired preference, or
   * <tt>null</tt> if the preference does not exist.
   */
  public static String getPreference(Class packageClass, String key)
  {
    // Any preferences failure is reported as null, the same as an absent key.
    try
    {
      java.util.prefs.Preferences prefs = 
                     java.util.prefs.Preferences.userNodeForPackage(packageClass);
      return prefs.get(key, null);
    }
    catch (Exception e)
    {
      return null;
    }
  }


  /**
   * Stores a user preference for the given key in the user preferences 
   * information for a given package.
   *  
   * @param packageClass The class corresponding to the desired package. 
   * 
   * @param key The key corresponding to the preference. 
   * 
   * @param value The value corresponding to the preference. 
   * 
   * @return <tt>true</tt> if the preference could be stored; <tt>false</tt>
   * otherwise.
   */
  public static boolean setPreference(Class packageClass, 
                                       String key, String value)
  {
    try
    {
      java.util.prefs.Preferences prefs = 
                    java.util.prefs.Preferences.userNodeForPackage(packageClass);
      // A null value removes the key instead of storing it, because Preferences.put rejects null.
      if (value != null)
        prefs.put(key, value);
      else
        prefs.remove(key);
      // Flush makes the change persistent before reporting success; a failing flush returns false
      // even though the in-memory node already changed.
      prefs.flush();
      return true;
    }
    catch (BackingStoreException e)
    {
      return false;
    }
    catch (Exception e)
    {
      return false;
    }
  }
}
