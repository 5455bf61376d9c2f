package com.allavo;

import static org.junit.Assert.fail;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test help: answers the program's dialogs by finding them on screen and pressing their buttons. */
public class InfraScreen {
    /**
     * Dialogs whose "shown" event has been handled. A dialog shown from another thread than the
     * event thread is showing before that event, and a JOptionPane clears its answer on it, so a
     * button pressed earlier would be undone.
     */
    private static final Set<Window> shown = ConcurrentHashMap.newKeySet();

    static {
        // Registered once when the class loads; every COMPONENT_SHOWN passes through here, and
        // only JDialogs are kept.
        Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
            if (e.getID() == ComponentEvent.COMPONENT_SHOWN && e.getSource() instanceof JDialog)
                // Runs after the dialog's own listeners have handled the event.
                SwingUtilities.invokeLater(() -> shown.add((Window) e.getSource()));
        }, AWTEvent.COMPONENT_EVENT_MASK);
    }

    /** Loads this class, which starts the watch above: call it before the first dialog shows. */
    public static void watch() {
    }

    /** Waits for a showing dialog whose title is given (any, if null) and that has the button. */
    public static JDialog dialog(String title, String button) throws Exception {
        // 600 tries with 50 ms sleeps give a dialog about 30 seconds to appear.
        for (int i = 0; i < 600; i++) {
            AtomicReference<JDialog> found = new AtomicReference<JDialog>();
            // Windows are searched on the event thread, where Swing state may be read.
            SwingUtilities.invokeAndWait(() -> {
                // When several dialogs match, the last one found is returned.
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && shown.contains(w)
                            && (title == null || title.equals(((JDialog) w).getTitle()))
                            && button(w, button) != null)
                        found.set((JDialog) w);
            });
            if (found.get() != null)
                return found.get();
            Thread.sleep(50);
        }
        // fail throws, so the return below is never reached; it is there only because the method
        // must return a value.
        fail("no dialog " + title + " with button " + button);
        return null;
    }

    /** Presses the button of a showing dialog; returns the text of its message. */
    public static String answer(String button) throws Exception {
        JDialog d = dialog(null, button);
        // The message is read before the press, while the dialog is still showing.
        String message = message(d);
        press(d, button);
        // Waits up to 100 × 50 ms = 5 seconds for the dialog to go away, then returns either way.
        for (int i = 0; i < 100 && d.isShowing(); i++)
            Thread.sleep(50);
        return message;
    }

    public static String message(JDialog d) {
        JOptionPane pane = find(d, JOptionPane.class);
        return pane == null ? null : String.valueOf(pane.getMessage());
    }

    /** Presses the button later on the event thread, so a modal dialog it opens does not block the test. */
    public static void press(JDialog d, String button) {
        // If no button has that text, button returns null and the exception happens on the event
        // thread, not in the test.
        SwingUtilities.invokeLater(() -> button(d, button).doClick());
    }

    /**
     * Searches the whole component tree for the exact text; the first match in tree order wins.
     */
    static AbstractButton button(Component c, String text) {
        for (AbstractButton b : all(c, AbstractButton.class, new java.util.ArrayList<AbstractButton>()))
            if (text.equals(b.getText()))
                return b;
        return null;
    }

    public static <T extends Component> T find(Component c, Class<T> type) {
        java.util.List<T> list = all(c, type, new java.util.ArrayList<T>());
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Depth-first with each parent before its children, so find returns the outermost match.
     */
    static <T extends Component> java.util.List<T> all(Component c, Class<T> type, java.util.List<T> list) {
        if (type.isInstance(c))
            list.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                all(child, type, list);
        return list;
    }
}
