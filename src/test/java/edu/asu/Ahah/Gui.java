package edu.asu.Ahah;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Starts the program as a user does and drives it with AWT events on the event thread. Each event is
 * queued and then waited for, so a modal dialog that it opens doesn't block the test.
 */
class Gui {

    /** Starts the program through Ahah.main and returns its field panel once the objects are placed. */
    static FieldPanel start() throws Exception {
        Ahah.main(new String[0]);
        FieldPanel panel = find(Frame.getFrames()[0], FieldPanel.class, p -> true);
        // The width matching the component shows the panel has been sized, and object 1's image
        // shows the objects are placed.
        waitFor(() -> panel.pWidth == panel.getWidth() && object(panel, 1).image != null);
        return panel;
    }

    /** Presses R and waits for the rebuilt objects to be placed. */
    static void reset(FieldPanel panel) throws Exception {
        key(panel, KeyEvent.VK_R, 0);
        waitFor(() -> object(panel, 1).image != null && object(panel, 2).image != null);
    }

    static FieldObject object(FieldPanel panel, int id) {
        for (FieldObject o : panel.objectList) if (o.dbID == id) return o;
        return null;
    }

    /** The first component in a container's tree of the given type that matches. */
    static <T> T find(Container root, Class<T> type, Predicate<T> match) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && match.test(type.cast(c))) return type.cast(c);
            // The search is depth-first in component order and returns the first match.
            T inner = c instanceof Container ? find((Container) c, type, match) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    static AbstractButton button(Container root, String actionCommand) {
        return find(root, AbstractButton.class, b -> b.getActionCommand().equals(actionCommand));
    }

    /** Waits for a showing window of the given type that matches. */
    static <T extends Window> T window(Class<T> type, Predicate<T> match) throws Exception {
        Window[] found = new Window[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // Scanning goes on, so the last match in getWindows order wins. Once set, found[0]
                // is kept on later polls.
                if (type.isInstance(w) && w.isShowing() && match.test(type.cast(w))) found[0] = w;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for about 10 seconds, then checks once more so that a late success
        // still passes.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until a flight is over the object and past its last step, which snaps onto it. */
    static void arrived(FieldPanel panel, FieldObject t) throws InterruptedException {
        waitFor(() -> Math.abs(panel.cam.posX - t.dbX) < 1e-9 && Math.abs(panel.cam.posY - t.dbY) < 1e-9);
        // Five macro steps of slack let the final snapping step run.
        Thread.sleep(5 * Ahah.macroStepDelay);
    }

    /** Waits until the object fills about a third of the view. */
    static void fillsAThird(FieldPanel panel, FieldObject t) throws InterruptedException {
        waitFor(() -> {
            // The larger of the two fractions counts, so both wide and tall objects qualify.
            double f = Math.max(t.width / panel.pWidth, t.height / panel.pHeight);
            return f > 0.3 && f < 0.37;
        });
    }

    static void onEdt(Runnable r) throws Exception {
        // invokeLater returns at once, so a modal dialog opened by r can't block the test thread.
        SwingUtilities.invokeLater(r);
        // The empty task runs after r, or once r's modal loop starts pumping events.
        SwingUtilities.invokeAndWait(() -> {});
    }

    static void press(AbstractButton b) throws Exception {
        onEdt(b::doClick);
    }

    static void key(Component c, int keyCode, int modifiers) throws Exception {
        // Only KEY_PRESSED is sent, with no typed or released event.
        onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                modifiers, keyCode, KeyEvent.CHAR_UNDEFINED)));
    }

    /** Presses, releases and clicks the left button, as the given click of a series. */
    static void click(Component c, int x, int y, int count) throws Exception {
        onEdt(() -> {
            // count is the click count, so 2 produces the events of a double click.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                        x, y, count, false, MouseEvent.BUTTON1));
            }
        });
    }

    /** Presses a button at (400, 400) and drags by (dx, dy). */
    static void drag(Component c, int button, int modifiers, int dx, int dy) throws Exception {
        int mask = InputEvent.getMaskForButton(button) | modifiers;
        onEdt(() -> {
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, mask, 400, 400, 1, false, button));
            // No release is sent.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, mask, 400 + dx, 400 + dy, 0, false));
        });
    }

    static void wheel(Component c, int rotation) throws Exception {
        onEdt(() -> c.dispatchEvent(new MouseWheelEvent(c, MouseEvent.MOUSE_WHEEL, 0, 0, 400, 400, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation)));
    }
}
