/*
 * Handles Launch Product on the completion page. It starts a separate java -jar process on the
 * main JAR inside installDir, reports any launch failure in a message box, then ends the
 * installer.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

// Launch product
class LaunchProductAction implements ActionListener
{
  final InstallerBase installer;
  
  LaunchProductAction(InstallerBase installer)
  {
    this.installer = installer;
  }

  public void actionPerformed(ActionEvent e)
  {
    try
    {
      File jarFile = new File(installer.installDir, installer.getJarName());
      Runtime.getRuntime().exec(new String[]{"java", "-jar", jarFile.getPath()});
    }
    catch (IOException e1)
    {
      JOptionPane.showMessageDialog(installer.frame, 
          "Product launch failed: " + e1.getMessage());
    }
    catch (SecurityException e1)
    {
      JOptionPane.showMessageDialog(installer.frame, 
          "Product launch failed: " + e1.getMessage());
    }
    
    // This line is reached on success and failure alike, so the installer exits with status 1
    // after every attempt, once any modal error box is closed.
    System.exit(1);
  }
}
