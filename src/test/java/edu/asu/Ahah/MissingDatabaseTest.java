/*
 * Tests how loading copes with missing data files. Each test points Ahah.dbFile at a different
 * database and presses R to reload. A missing database must leave the panel empty and show a
 * message on the glass pane. A missing thumbnail must leave only its own object without an image.
 */
package edu.asu.Ahah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

public class MissingDatabaseTest {

    private static FieldPanel panel;

    @BeforeClass
    public static void start() throws Exception {
        panel = Gui.start();
    }

    @Test
    public void missingDatabaseLeavesItsMessageOnTheGlassPane() throws Exception {
        // The reload reads the database named here, so a name that does not exist leaves no
        // objects.
        Ahah.dbFile = "/no-such.db";
        Gui.key(panel, KeyEvent.VK_R, 0);
        assertEquals(0, panel.objectList.length);
        // Waits ten frames so the message has time to be set and shown.
        Thread.sleep(10 * Ahah.frameSleepTime);
        assertEquals("Unable to find database input file", Ahah.userMessage);
        assertTrue(((JFrame) SwingUtilities.getWindowAncestor(panel)).getGlassPane().isVisible());
    }

    @Test
    public void anObjectWithoutItsThumbnailIsLeftImagelessAndTheOthersStillLoad() throws Exception {
        Ahah.dbFile = "/missing-thumbnail.db";
        Gui.key(panel, KeyEvent.VK_R, 0);
        // Object 1 still loads its thumbnail, while object 7 gets none.
        Gui.waitFor(() -> Gui.object(panel, 1).image != null);
        assertNull(Gui.object(panel, 7).image);
    }
}
