package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

class FileCopyTask implements Runnable
{
  final JDialog dialog;
  final InstallerBase installer;
  
  FileCopyTask(InstallerBase installer, JDialog dialog)
  {
    this.installer = installer;
    this.dialog = dialog;
  }

  /**
   * Runs off the event thread; all UI updates go back through invokeLater.
   */
  public void run()
  {
    try
    {
      // getInstallFiles is called on every pass and a null result throws NullPointerException,
      // which neither catch handles.
      for (int i = 0; i < installer.getInstallFiles().length; i++)
      {
        String fileToInstall = installer.getInstallFiles()[i];
        
        // Get an URL connected to the resource inside the JAR file

        URL url = installer.getInstallerClass().getClassLoader().
                                           getResource(fileToInstall);
        if (url == null)
          throw new IOException("Can't find file: " + fileToInstall);

        URLConnection urlConnection = url.openConnection();
        InputStream fis = new BufferedInputStream(urlConnection.getInputStream());
      
        // Create a corresponding file in the output directory

        File outFile = new File(installer.installDir, fileToInstall);
        OutputStream fos = new BufferedOutputStream(new FileOutputStream(outFile));
        
        // Copy the contents of the JAR file resource to the new file

        int c;
        try
        {
          // Copies byte by byte; the buffered streams keep this from costing a system call per byte.
          while ((c = fis.read()) != -1)
            fos.write(c);
        }
        finally
        {
          // Both streams are closed after an I/O error too, also when closing the output fails.
          try
          {
            fos.close();
          }
          finally
          {
            fis.close();
          }
        }
      }

      // Build the path of the main JAR file (its existence is not checked)
      
      File jarFile = new File(installer.installDir, installer.getJarName());
    }
    catch (IOException e)
    {
      SwingUtilities.invokeLater(new IoErrorTask(this, e));
      return;
    }
    catch (SecurityException e)
    {
      SwingUtilities.invokeLater(new SecurityErrorTask(this, e));
      return;
    }

    // When done, update the AWT thread that we are finished;
    SwingUtilities.invokeLater(new InstallDoneTask(this));

  }
}
