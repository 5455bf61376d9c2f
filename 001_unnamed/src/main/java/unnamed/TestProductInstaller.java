package unnamed;

final class TestProductInstaller extends InstallerBase
{
  /**
   * Fixed product details replace the RELEASE_INFO lookups, so this test installer works without
   * that file.
   */
  public TestProductInstaller()
  {
  }

  /**
   * Returns the name of the product being installed (this should not contain
   * the version number, etc.).
   * 
   * @return The name of the product being installed.
   */
  @Override
  protected String getProductName()
  {
    return "Test Product";
  }
  
  
  /**
   * Returns the version number of the product being installed.
   * 
   * @return The version number of the product being installed.
   */
  @Override
  protected String getProductVersion()
  {
    return "1.0";
  }
  
  
  /**
   * Returns the release number of the product being installed (this typically
   * has the form <tt>YYYYMMDDHHNNSS</tt>).
   * 
   * @return The release number of the product being installed.
   */
  @Override
  protected String getProductRelease()
  {
    // Fourteen digits in the documented YYYYMMDDHHNNSS layout.
    return "20080717083100";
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
    return "testProduct.jar";
  }

  /**
   * Returns the list of files to be installed for the product.
   * 
   * @return The list of files to be installed for the product.
   */
  @Override
  protected String[] getInstallFiles()
  {
    // Each name is both a class-loader resource path and the output file name under installDir.
    String[] files = 
      { "testProduct.jar", "resource1.txt", "resource2.dat" };

    return files;
  }
}
