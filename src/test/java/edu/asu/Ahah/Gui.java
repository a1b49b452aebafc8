package edu.asu.Ahah;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/** Starts the program as a user does and drives it with AWT events on the event thread. */
class Gui {

    /** Starts the program through Ahah.main and returns its field panel once the objects are placed. */
    static FieldPanel start() throws Exception {
        Ahah.main(new String[0]);
        FieldPanel panel = find(Frame.getFrames()[0], FieldPanel.class);
        waitFor(() -> panel.pWidth == panel.getWidth() && panel.objectList[0].width > 0);
        return panel;
    }

    /** The first component of the given type in a container's tree, or null. */
    static <T> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) return type.cast(c);
            T inner = c instanceof Container ? find((Container) c, type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /** Waits for a showing window of the given type. */
    static <T extends Window> T window(Class<T> type) throws Exception {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) found[0] = w;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static void key(Component c, int keyCode, int modifiers) throws Exception {
        onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
    }

    /** Presses, releases and clicks the left button, as the click number given of a series. */
    static void click(Component c, int x, int y, int count) throws Exception {
        onEdt(() -> {
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                        x, y, count, false, MouseEvent.BUTTON1));
            }
        });
    }
}
