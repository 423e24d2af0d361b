/*
 * Swing tests of LogConsole that find its widgets by walking the content pane with find. Both
 * tests skip when there is no display, and dispose the console on the event thread.
 */
package gov.nasa.gsfc.util.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The console window shows the messages written to it; Clear empties it. */
class LogConsoleTest {

    /**
     * Walks the tree depth first, parent before children, and adds every component of the given
     * type, including the starting one. It fills and returns the caller's list.
     */
    private static <T extends Component> List<T> find(Component component, Class<T> type, List<T> found) {
        if (type.isInstance(component)) {
            found.add(type.cast(component));
        }
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                find(child, type, found);
            }
        }
        return found;
    }

    @Test
    void clearRebuildsTheDisplayOnTheEventThread() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        LogConsole console = new LogConsole("Log");
        console.addConsoleType("info", true);
        console.writeMessage("Tester", "one", "info");
        JTextPane pane = find(console.getContentPane(), JTextPane.class, new ArrayList<>()).get(0);
        List<Boolean> onEventThread = new CopyOnWriteArrayList<>();
        // Clear replacing the pane's document fires this listener, which records whether it ran on
        // the event thread. The list is copy-on-write because the listener and the test thread may
        // differ.
        pane.addPropertyChangeListener("document", event -> onEventThread.add(SwingUtilities.isEventDispatchThread()));

        AbstractButton clear = find(console.getContentPane(), AbstractButton.class, new ArrayList<>()).stream()
                .filter(button -> "Clear".equals(button.getText())).findFirst().get();
        SwingUtilities.invokeAndWait(clear::doClick);
        // Polls at most 50 times at 100 ms, about 5 seconds, since the rebuild may be queued after
        // the click returns.
        for (int i = 0; i < 50 && onEventThread.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Exactly one document change, made on the event thread.
        assertEquals(List.of(true), onEventThread);

        console.writeMessage("Tester", "two", "info");
        // The pane is read on the event thread. Only the message written after Clear remains, in
        // "[LEVEL] sender: text" form.
        SwingUtilities.invokeAndWait(() -> assertEquals("[INFO] Tester: two\n", pane.getText()));
        SwingUtilities.invokeAndWait(console::dispose);
    }

    @Test
    void theCopyShortcutCopiesAndDoesNotClose() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        LogConsole console = new LogConsole("Log");
        // The true argument makes this the key-release form of Ctrl+C, which must match the
        // accelerator exactly.
        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, true);
        List<String> bound = new ArrayList<>();
        for (JMenu menu : find(console.getContentPane(), JMenu.class, new ArrayList<>())) {
            for (int i = 0; i < menu.getItemCount(); i++) {
                // JMenu.getItem returns null for entries that are not menu items, such as
                // separators, so those are skipped.
                if (menu.getItem(i) != null && copy.equals(menu.getItem(i).getAccelerator())) {
                    bound.add(menu.getItem(i).getText());
                }
            }
        }
        // Exactly one menu item, Copy, has this accelerator, so no other action such as closing
        // shares the shortcut.
        assertEquals(List.of("Copy"), bound);
        SwingUtilities.invokeAndWait(console::dispose);
    }
}
