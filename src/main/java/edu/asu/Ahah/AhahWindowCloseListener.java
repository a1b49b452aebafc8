package edu.asu.Ahah;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Simple window closing listener for AHAH.
 */
class AhahWindowCloseListener extends WindowAdapter {

    /**
     * Stored but never read by this listener.
     */
    private final Object outer;

    /**
     * Constructor for AhahWindowCloseListener. The listener terminates the whole
     * application when the window is closed.
     *
     * @param outerNew Reference to the enclosing object
     */
    AhahWindowCloseListener(Object outerNew) {
        outer = outerNew;
    }

    public void windowClosing(WindowEvent e) {
        // Exits with status 0 whenever the user closes the window.
        System.exit(0);
    }
}
