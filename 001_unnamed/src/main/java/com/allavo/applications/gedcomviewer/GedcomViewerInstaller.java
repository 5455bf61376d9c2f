package com.allavo.applications.gedcomviewer;

import unnamed.InstallerBase;

public class GedcomViewerInstaller extends InstallerBase
{
  protected GedcomViewerInstaller()
  {
  }

  /**
   * Returns the main class for the installer package.  This information is
   * needed from within the <tt>InstallerBase</tt> class to load resources 
   * from the JAR file.
   * 
   * @return The main class.
   */
  @Override
  protected Class getInstallerClass()
  {
    return getClass();
  }

  /**
   * Returns the name of the main JAR file for the product.
   * 
   * @return The name of the main JAR file for the product.
   */
  @Override
  protected String getJarName()
  {
    // Returns null when RELEASE_INFO has no INSTALL_JAR key; the cast fails if the entry was
    // parsed as a non-string type.
    return (String)releaseInfo.getValue("INSTALL_JAR");
  }


  /**
   * Returns the list of files to be installed for the product.
   * 
   * @return The list of files to be installed for the product.
   */
  @Override
  protected String[] getInstallFiles()
  {
    // INSTALL_FILES holds one colon-separated list, e.g. "a.jar:b.txt" gives {"a.jar", "b.txt"}; a
    // missing key yields null rather than an empty array.
    String installFiles = (String)releaseInfo.getValue("INSTALL_FILES");

    if (installFiles == null)
      return null;
    else
      return installFiles.split(":");
  }

  /**
   * Preference migration must run before start, because start reads INSTALL_HOME to prefill the
   * folder field.
   */
  public static void main(String[] args)
  {
    // Migrate preferences from the old node to the new one (one time only)

    try
    {
      String oldNodePath = "com/allavo/gedcom/viewer";
      String newNodePath = "com/allavo/applications/gedcomviewer";

      java.util.prefs.Preferences prefs =
                                 java.util.prefs.Preferences.userRoot();
      
      // Migration only happens when the new node is absent, so a second run never overwrites a
      // value already stored under the new path.
      if (prefs.nodeExists(oldNodePath) && !prefs.nodeExists(newNodePath))
      {
        java.util.prefs.Preferences oldNode = prefs.node(oldNodePath);
        String oldInstallHome = oldNode.get("INSTALL_HOME", null);

        // If the old node exists but holds no INSTALL_HOME, the new node is not created, so
        // migration is retried on each later launch.
        if (oldInstallHome != null)
        {
          // Create the new preferences node and store the migrated INSTALL_HOME

          java.util.prefs.Preferences newNode = prefs.node(newNodePath);
          newNode.put("INSTALL_HOME", oldInstallHome);
          // Flush so the migrated value reaches the backing store before the installer reads it
          // back.
          newNode.flush();
        }
      }
    }
    catch (Exception e)
    {
      // Continue anyway
    }

    // Reached even when migration throws, since a preferences failure only loses the saved folder
    // default.
    new GedcomViewerInstaller().start(args);
  }
}
