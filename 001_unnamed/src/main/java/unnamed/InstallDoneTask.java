package unnamed;

class InstallDoneTask implements Runnable
{
  final FileCopyTask task;
  
  InstallDoneTask(FileCopyTask task)
  {
    this.task = task;
  }

  /**
   * Runs on the event thread, posted by FileCopyTask after every file has been copied.
   */
  public void run()
  {
    // Remove the "please wait" dialog
    task.dialog.dispose();

    // On Windows platforms, go to the "create shortcut" screen

    if (System.getProperty("os.name").startsWith("Windows"))
      task.installer.showPage(task.installer.shortcutPanel, "Create Shortcut?");
    else
      task.installer.showPage(task.installer.completePanel, "Installation Complete");
    
  }
}
