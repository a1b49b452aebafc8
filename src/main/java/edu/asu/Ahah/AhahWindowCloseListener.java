package edu.asu.Ahah;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Simple window closing listener for AHAH. The listener terminates the whole
 * application when the window is closed.
 */
class AhahWindowCloseListener extends WindowAdapter {

    public void windowClosing(WindowEvent e) {
        // Exits with status 0 whenever the user closes the window.
        System.exit(0);
    }
}
