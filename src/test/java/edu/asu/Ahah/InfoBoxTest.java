/*
 * Tests the info box on the field panel. A single click on an object opens its box. The box's
 * buttons jump in front of the object or open its page in the browser, and a double-click starts a
 * stepwise flight that a later press stops. The panel is reset before each test, and the browser
 * is replaced by a shell script that records each URL it is given, so the pages opened can be
 * checked as file contents.
 */
package edu.asu.Ahah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class InfoBoxTest {

    private static FieldPanel panel;
    private static InfoBox box;

    @BeforeClass
    public static void start() throws Exception {
        panel = Gui.start();
        // The same info box component is reused for every object, so it is looked up once.
        box = Gui.find(panel, InfoBox.class, b -> true);
    }

    @Before
    public void reset() throws Exception {
        Gui.reset(panel);
    }

    @Test
    public void clickOpensTheInfoBoxOfTheObjectUnderItAndCloseHidesIt() throws Exception {
        // Nothing is drawn at (700, 700), so a click there must not open the box.
        Gui.click(panel, 700, 700, 1);
        assertFalse(box.isVisible());
        FieldObject t = Gui.object(panel, 2);
        Gui.click(panel, (int) t.posX, (int) t.posY, 1);
        assertTrue(box.isVisible());
        String text = Gui.find(box, JTextArea.class, a -> true).getText();
        assertTrue(text, text.startsWith("Object ID: 2\nRedshift: 0.45\nComoving Radial Distance:\n"));
        Gui.press(Gui.button(box, "close"));
        assertFalse(box.isVisible());
    }

    @Test
    public void jumpButtonPutsTheCameraInFrontOfTheObjectUntilItLeavesTheView() throws Exception {
        FieldObject t = Gui.object(panel, 1);
        Gui.click(panel, (int) t.posX, (int) t.posY, 1);
        // Jumping leaves the box open until the object leaves the view; the wheel move below does
        // that.
        Gui.press(Gui.button(box, "jumpto"));
        assertEquals(t.dbX, panel.cam.posX, 1e-9);
        assertEquals(t.dbY, panel.cam.posY, 1e-9);
        assertTrue(panel.cam.posZ < t.dbZ);
        Gui.fillsAThird(panel, t);
        assertTrue(box.isVisible());
        Gui.wheel(panel, -1);
        Gui.waitFor(() -> !box.isVisible());
    }

    @Test
    public void doubleClickFliesToTheObjectStepByStepUntilAPress() throws Exception {
        FieldObject t = Gui.object(panel, 2);
        int x = (int) t.posX, y = (int) t.posY;
        Gui.click(panel, x, y, 1);
        // The second event carries click count 2, which starts the flight.
        Gui.click(panel, x, y, 2);
        // Checks the flight in progress: the camera has moved but is not yet halfway to the
        // object.
        Gui.waitFor(() -> panel.cam.posZ > 0 && panel.cam.posZ < t.dbZ / 2);
        Gui.arrived(panel, t);
        Gui.fillsAThird(panel, t);

        Gui.reset(panel);
        Gui.click(panel, x, y, 2);
        Gui.waitFor(() -> panel.cam.posZ > 0);
        // A press on empty space stops the flight; after five step delays have passed, z must stay
        // unchanged for ten more.
        Gui.click(panel, 700, 700, 1);
        Thread.sleep(5 * Ahah.macroStepDelay);
        double stoppedAt = panel.cam.posZ;
        Thread.sleep(10 * Ahah.macroStepDelay);
        assertEquals(stoppedAt, panel.cam.posZ, 0);
        assertTrue(stoppedAt < t.dbZ / 2);
    }

    @Test
    public void moreInformationAndFullDocumentationOpenTheirPagesInTheBrowser() throws Exception {
        Path dir = Files.createTempDirectory("browser"), urls = dir.resolve("urls"), browser = dir.resolve("browser");
        // The script appends its first argument to the urls file, and BrowserLauncher passes the
        // URL as that argument.
        Files.writeString(browser, "#!/bin/sh\necho \"$1\" >> " + urls + "\n");
        browser.toFile().setExecutable(true);
        Ahah.defaultBrowser = browser.toString();

        FieldObject t = Gui.object(panel, 2);
        Gui.click(panel, (int) t.posX, (int) t.posY, 1);
        Gui.press(Gui.button(box, "moreinfo"));
        Gui.waitFor(() -> Files.exists(urls));
        // Only the second pass presses morehelp, so the help URL should be written once.
        for (int i = 0; i < 2; i++) {
            Gui.key(panel, KeyEvent.VK_H, 0);
            OptionsMenu menu = Gui.window(OptionsMenu.class, m -> true);
            if (i == 1) Gui.press(Gui.button(menu, "morehelp"));
            Gui.press(Gui.button(menu, "close"));
            Gui.waitFor(() -> !menu.isShowing());
        }
        String opened = Ahah.stampURLBase + "2.html\n" + Ahah.helpURL + "\n";
        Gui.waitFor(() -> urls.toFile().length() == opened.length());
        // Waits a little longer so any extra write after the expected length would still show up
        // in the comparison.
        Thread.sleep(500);
        assertEquals(opened, Files.readString(urls));
    }
}
