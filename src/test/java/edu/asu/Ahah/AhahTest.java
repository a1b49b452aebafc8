/*
 * Tests program start-up and configuration loading. One test starts the program through the same
 * path a user takes and checks the window and the panel's starting values. Two tests call
 * Ahah.readConfig directly on the static settings. They load the defaults first and then overlay a
 * temporary user file, checking which keys end up overridden.
 */
package edu.asu.Ahah;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AhahTest {

    @Test
    public void startOpensTheFieldPanelWithTheDefaults() throws Exception {
        FieldPanel panel = Gui.start();
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(panel);
        assertEquals("Appreciating Hubble at Hyper-speed", frame.getTitle());
        assertEquals(new Dimension(800, 800), frame.getSize());
        assertEquals(71.0, panel.hNought, 0);
        assertEquals(0.0, panel.omegaK, 0);
        assertEquals(5, panel.cullSize);
        // 201 entries cover redshift 0 to 10 in steps of 0.05, so index 20 holds z = 1.
        assertEquals(201, FieldPanel.dCMRList.length);
        assertEquals("", Ahah.userMessage);
    }

    @Test
    public void userFileOverridesOnlyTheKeysItSets() throws Exception {
        // Settings are static and shared by every test in the JVM, so the defaults are reloaded
        // first to remove what earlier tests set.
        Ahah.readConfig("/defaults.conf");
        // The comment line, the blank line and the trailing "# moved" must all be ignored; the
        // helpURL check shows the inline comment is stripped from the value.
        Ahah.readConfig(write("# user settings\n\nCullSize: 9\nHelpURL: http://localhost/other.html # moved\n"));
        // A file that does not exist must leave every value as it was.
        Ahah.readConfig("./no-such-file.conf");
        assertEquals(9, Ahah.defaultCullSize);
        assertEquals("http://localhost/other.html", Ahah.helpURL);
        assertEquals(20, Ahah.frameSleepTime);
        assertEquals("/objects.db", Ahah.dbFile);
    }

    @Test
    public void malformedNumberStopsTheFileKeepingTheKeysBeforeIt() throws Exception {
        Ahah.readConfig("/defaults.conf");
        // Parsing stops at "fast": CullSize 7 before it is kept, while HNought and the MaxRedshift
        // after it keep their defaults (71 and 10).
        Ahah.readConfig(write("CullSize: 7\nHNought: fast\nMaxRedshift: 4\n"));
        assertEquals(7, Ahah.defaultCullSize);
        assertEquals(71.0, Ahah.defaultHNought, 0);
        assertEquals(10, Ahah.maxRedshift);
    }

    /**
     * Writes the text to a temporary file that is deleted when the JVM exits, and returns its path
     * for readConfig.
     */
    private static String write(String text) throws Exception {
        File f = File.createTempFile("ahah", ".conf");
        f.deleteOnExit();
        Files.writeString(f.toPath(), text);
        return f.getPath();
    }
}
