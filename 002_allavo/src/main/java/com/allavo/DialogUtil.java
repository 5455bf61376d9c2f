package com.allavo;

import java.awt.Container;
import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Utility class for creating dialogs.
 */
public class DialogUtil {
    /**
     * Creates an HTML text pane.
     *
     * @param owner container where the text pane will be placed
     * @param html  HTML text
     * @return HTML text pane
     */
    public static JTextPane createTextPane(Container owner, String html) {
        JTextPane editor = new JTextPane();
        // Matches the owner's background so the read-only text blends into the dialog.
        if (owner != null)
            editor.setBackground(owner.getBackground());
        editor.setEditorKit(new HTMLEditorKit());
        editor.setText(html);
        // Puts the caret at the start so the scroll pane shows the top of the text.
        editor.setCaretPosition(0);
        editor.setEditable(false);
        return editor;
    }

    /**
     * Displays an HTML dialog with a single button that closes it.
     *
     * @param owner      dialog owner
     * @param title      dialog title
     * @param html       HTML text
     * @param buttonText button text
     * @param preferredSize preferred size of the option pane, or null
     */
    public static void showHtmlDialog(Container owner, String title,
            String html, String buttonText, Dimension preferredSize) {
        // The constructor needs a message, and the text pane needs the option pane for its
        // background, so a placeholder is swapped for the scroll pane below.
        JOptionPane pane = new JOptionPane(new JTextPane(), JOptionPane.PLAIN_MESSAGE,
                JOptionPane.DEFAULT_OPTION);

        JTextPane editor = createTextPane(pane, html);
        pane.setMessage(new JScrollPane(editor));

        if (preferredSize != null)
            pane.setPreferredSize(preferredSize);

        JDialog dlg = pane.createDialog(owner, title);
        JButton ok = new JButton(buttonText);
        ok.addActionListener(new DisposeDialogListener(dlg));

        // Replaces the default options with a single button that disposes the dialog.
        pane.setOptions(new Object[] { ok });

        dlg.pack();
        // Dialogs from createDialog are modal, so this blocks until the dialog is disposed.
        dlg.setVisible(true);
    }

    /**
     * Displays a modeless HTML dialog with a single button.
     *
     * @param owner      dialog owner
     * @param title      dialog title
     * @param html       HTML text
     * @param buttonText button text
     * @param preferredSize preferred size of the option pane, or null
     */
    public static void showModelessHtmlDialog(Container owner, String title,
            String html, String buttonText, Dimension preferredSize) {
        JOptionPane pane = new JOptionPane(new JTextPane(), JOptionPane.PLAIN_MESSAGE,
                JOptionPane.DEFAULT_OPTION);

        JTextPane editor = createTextPane(pane, html);
        pane.setMessage(new JScrollPane(editor));

        if (preferredSize != null)
            pane.setPreferredSize(preferredSize);

        JDialog dlg = pane.createDialog(owner, title);
        JButton ok = new JButton(buttonText);
        ok.addActionListener(new DialogCloseListener(dlg));

        pane.setOptions(new Object[] { ok });

        // Modeless, so setVisible returns at once and the caller keeps running.
        dlg.setModal(false);

        dlg.pack();
        dlg.setVisible(true);
    }

    /**
     * Displays a dialog for a fixed amount of time, then automatically
     * closes it.
     */
    public static void showTimedDialog(Container owner, String title,
            String html, int millis, Dimension preferredSize) {
        JOptionPane pane = new JOptionPane(new JTextPane(), JOptionPane.PLAIN_MESSAGE,
                JOptionPane.DEFAULT_OPTION);

        JTextPane editor = createTextPane(pane, html);
        pane.setMessage(new JScrollPane(editor));

        if (preferredSize != null)
            pane.setPreferredSize(preferredSize);

        JDialog dlg = pane.createDialog(owner, title);

        // No buttons; the dialog is closed by the timed dispose below.
        pane.setOptions(new Object[0]);

        dlg.setModal(false);

        dlg.pack();
        dlg.setVisible(true);

        try {
            // Must be called off the Swing event thread: the sleep would stop painting for the
            // whole delay, and invokeAndWait cannot be used from that thread.
            Thread.sleep(millis);
            try {
                // Returns only after the dialog is disposed. An interrupt during the sleep skips
                // this and returns with the dialog still shown.
                SwingUtilities.invokeAndWait(new DisposeDialogTask(dlg));
            } catch (InvocationTargetException ex) {
            } catch (InterruptedException ex) {
            }
        } catch (InterruptedException ex) {
        }
    }

    /**
     * Returns true only when the pane's final value is Boolean true; with no license text it
     * returns false without showing anything.
     */
    public static boolean confirmLicense(Container owner, Class cls,
            Dimension insets) {
        String sla = ProductSettings.getSlaText(cls);
        if (sla == null)
            return false;

        JOptionPane pane = new JOptionPane(new JTextPane(), JOptionPane.PLAIN_MESSAGE,
                JOptionPane.DEFAULT_OPTION);

        JTextPane editor = createTextPane(pane, sla);
        pane.setMessage(new JScrollPane(editor));

        if (insets != null)
            pane.setPreferredSize(insets);

        JDialog dlg = pane.createDialog(owner, "Software License Agreement");

        JButton accept = new JButton("Agree/Accept");
        accept.addActionListener(new OkListener(pane));

        JButton decline = new JButton("Disagree/Decline");
        decline.addActionListener(new CancelListener(pane));

        pane.setOptions(new Object[] { accept, decline });

        dlg.pack();
        // Modal, so this blocks until the dialog is hidden.
        dlg.setVisible(true);

        Object val = pane.getValue();

        return val instanceof Boolean && ((Boolean) val).booleanValue();
    }

    /**
     * Opens a web browser window.
     *
     * @param url browser URL
     * @param applet applet reference; if null, an attempt
     *      will be made to open the default browser directly
     * @exception Exception
     */
    public static void openBrowser(URL url, JApplet applet) {
        // Inside an applet, the hosting browser opens the page in a new window.
        if (applet != null) {
            applet.getAppletContext().showDocument(url, "_blank");
            return;
        }

        // Try the JNLP basic service, if available.
        try {
            // Looked up by reflection so this class still loads where the JNLP API is absent; any
            // failure falls through to the local commands.
            Class cls = Class.forName("javax.jnlp.ServiceManager");
            Method m = cls.getMethod("lookup", new Class[] { String.class });
            Object service = m.invoke(null, new Object[] {
                        "javax.jnlp.BasicService"
                    });
            if (service != null) {
                try {
                    cls = Class.forName("javax.jnlp.BasicService");
                    m = cls.getMethod("showDocument", new Class[] { URL.class });
                    Boolean result = (Boolean)
                            m.invoke(service, new Object[] { url });
                    // A false result means the service did not show the page, so the local
                    // commands are tried.
                    if (result.booleanValue())
                        return;
                } catch (Exception ex) {
                }
            }
        } catch (Exception e) {
        }

        // See if we can open the browser via a local command.
        String osName = System.getProperty("os.name");

        try {
            if (osName.startsWith("Mac OS")) {
                // Reflection keeps this platform-specific class out of compile-time dependencies
                // elsewhere.
                Class cls = Class.forName("com.apple.eio.FileManager");
                Method openURL = cls.getDeclaredMethod("openURL",
                        new Class[] { String.class });
                openURL.invoke(null, new Object[] { url.toString() });
            } else if (osName.startsWith("Windows")) {
                Runtime.getRuntime().exec(
                        "rundll32 url.dll,FileProtocolHandler " +
                        url.toString());
            } else {
                String[] browsers = {
                    "firefox", "mozilla", "netscape", "opera", "konqueror",
                    "epiphany"
                };
                String browser = null;
                // Takes the first candidate that "which" finds, so the array order sets the
                // preference.
                for (int count = 0; count < browsers.length && browser == null;
                        count++)
                    if (Runtime.getRuntime().exec(
                            new String[] { "which", browsers[count] }).waitFor() == 0)
                        browser = browsers[count];
                // Goes to the catch below like any other failure.
                if (browser == null)
                    throw new Exception("Could not find web browser");
                Runtime.getRuntime().exec(
                        new String[] { browser, url.toString() });
            }
        } catch (Exception e) {
            // Every failure is rethrown as it is, though the method declares no exceptions.
            throw sneakyThrow(e);
        }
    }

    /**
     * Throws the given exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked exception passes without a throws
        // clause; the return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
