package edu.asu.Ahah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MissingDatabaseTest {

    @Test
    public void missingDatabaseLeavesItsMessageOnTheGlassPane() throws Exception {
        FieldPanel panel = Gui.start();
        Ahah.dbFile = "/no-such.db";
        Gui.key(panel, KeyEvent.VK_R, 0);
        assertEquals(0, panel.objectList.length);
        Thread.sleep(10 * Ahah.frameSleepTime);
        assertEquals("Unable to find database input file", Ahah.userMessage);
        assertTrue(((JFrame) SwingUtilities.getWindowAncestor(panel)).getGlassPane().isVisible());
    }
}
