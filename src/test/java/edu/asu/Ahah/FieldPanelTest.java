/*
 * Tests the field panel: where objects are placed and how they are drawn, camera movement by keys,
 * wheel and drags, the expansion toggle, a full reset, and the two pieces of maths the camera and
 * the panel rely on. The panel is started once for the class and reset before each test, so every
 * check starts with the camera at the origin and six freshly built objects.
 */
package edu.asu.Ahah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class FieldPanelTest {

    private static FieldPanel panel;

    @BeforeClass
    public static void start() throws Exception {
        panel = Gui.start();
    }

    @Before
    public void reset() throws Exception {
        // Pressing R rebuilds the objects, so each test starts at the origin.
        Gui.reset(panel);
    }

    @Test
    public void fieldViewDrawsEachObjectAtItsPlaceHighestRedshiftFirst() throws Exception {
        FieldObject[] list = panel.objectList;
        // The list is kept sorted by falling redshift, so when it is painted in order the nearer
        // objects are drawn over the farther ones.
        assertEquals(6, list.length);
        for (int i = 1; i < list.length; i++) assertTrue(list[i - 1].dbRedShift > list[i].dbRedShift);
        FieldObject wide = Gui.object(panel, 2), dot = Gui.object(panel, 6);
        assertEquals(0.45, wide.dbRedShift, 0);
        // Database coordinates are scaled by pxScale from the view centre, with y inverted. In an
        // 800-pixel view pxScale is 800/10500 ≈ 0.0762, so x 650 gives about 400 + 49.5.
        assertEquals(panel.pWidth / 2 + 650 * panel.pxScale, wide.posX, 0.5);
        assertEquals(panel.pHeight / 2 - 550 * panel.pxScale, wide.posY, 0.5);
        assertEquals(380 * panel.pxScale, wide.width, 0.01);
        assertEquals(160 * panel.pxScale, wide.height, 0.01);
        Gui.waitFor(() -> wide.image != null);
        // Object 6 gets no thumbnail at the default cull size, so it is drawn as a dot of its
        // average colour.
        assertNull(dot.image);
        BufferedImage shot = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        Gui.onEdt(() -> panel.paint(shot.getGraphics()));
        // The centre pixel of object 2 must come from its thumbnail.
        assertEquals(0x4682B4, shot.getRGB((int) wide.posX, (int) wide.posY) & 0xFFFFFF);
        assertEquals(dot.averageColor, shot.getRGB((int) dot.posX, (int) dot.posY) & 0xFFFFFF);
    }

    @Test
    public void navigateMovesTheCameraButNeverBehindTheOrigin() throws Exception {
        Camera cam = panel.cam;
        Gui.key(panel, KeyEvent.VK_UP, 0);
        Gui.key(panel, KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK);
        // Up moves y by -0.002, and Ctrl+Right moves x by 0.02.
        assertEquals(-0.002, cam.posY, 1e-12);
        assertEquals(0.02, cam.posX, 1e-12);
        // Dragging the left button 10 pixels to the left undoes the 0.02 in x.
        Gui.drag(panel, MouseEvent.BUTTON1, 0, -10, 0);
        assertEquals(0.0, cam.posX, 1e-12);
        Gui.key(panel, KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK);
        assertEquals(5.0, cam.posZ, 1e-12);
        assertTrue(cam.rs > 0);
        JLabel speed = Gui.find(panel, JLabel.class, l -> l.getText().startsWith("Current speed"));
        // The speed label is updated asynchronously, so the test waits for its icon and its text.
        Gui.waitFor(() -> speed.getIcon() != null && speed.getText().contains("500 trillion"));
        Gui.waitFor(() -> panel.currentPosition.getText().endsWith("Redshift: z= 0.001"));
        // Shift+Ctrl+Down would move behind the origin, so z is clamped to 0.
        Gui.key(panel, KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK);
        assertEquals(0.0, cam.posZ, 0);
        // The wheel step together with the middle-button drag ends at z = 150.
        Gui.wheel(panel, -1);
        Gui.drag(panel, MouseEvent.BUTTON2, 0, 0, -10);
        assertEquals(150.0, cam.posZ, 1e-12);
        // A shift-drag down of 40 pixels again clamps z to 0.
        Gui.drag(panel, MouseEvent.BUTTON1, InputEvent.SHIFT_DOWN_MASK, 0, 40);
        assertEquals(0.0, cam.posZ, 0);

        java.awt.Window frame = SwingUtilities.getWindowAncestor(panel);
        Gui.onEdt(() -> frame.setSize(500, 800));
        // pxScale is the panel width over 10500, so 500 pixels gives 0.0476.
        Gui.waitFor(() -> panel.pWidth == 500 && panel.pxScale == 500 / 10500.0);
        // Restores the size, because the other tests assume an 800-pixel view.
        Gui.onEdt(() -> frame.setSize(800, 800));
        Gui.waitFor(() -> panel.pWidth == 800);
    }

    @Test
    public void geometryTogglesTheExpansionCorrectionWithoutStoppingAFlight() throws Exception {
        FieldObject wide = Gui.object(panel, 2);
        Gui.key(panel, KeyEvent.VK_G, 0);
        assertNotNull(Gui.find(panel, JLabel.class, l -> l.getText().equals("Unexpanding angular geometry is on")));
        // With the correction on, apparent size is divided by 1 + z: 380 · pxScale / 1.45 for
        // object 2 at z = 0.45.
        Gui.waitFor(() -> Math.abs(wide.width - 380 * panel.pxScale / 1.45) < 0.01);
        Gui.key(panel, KeyEvent.VK_G, 0);
        Gui.waitFor(() -> Math.abs(wide.width - 380 * panel.pxScale) < 0.01);

        // The first G press comes during a double-click flight; the flight must still arrive, and
        // a second G must turn expansion back on.
        Gui.click(panel, (int) wide.posX, (int) wide.posY, 2);
        Gui.key(panel, KeyEvent.VK_G, 0);
        Gui.arrived(panel, wide);
        Gui.key(panel, KeyEvent.VK_G, 0);
        assertTrue(panel.expansionOn);
    }

    @Test
    public void resetReturnsToTheOriginAndRebuildsTheObjects() throws Exception {
        FieldObject[] before = panel.objectList;
        FieldObject t = Gui.object(panel, 1);
        InfoBox box = Gui.find(panel, InfoBox.class, b -> true);
        Gui.click(panel, (int) t.posX, (int) t.posY, 1);
        assertTrue(box.isVisible());
        Gui.key(panel, KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK);
        // F5 must hide the info box, return the camera to the origin and rebuild the object array.
        Gui.key(panel, KeyEvent.VK_F5, 0);
        assertFalse(box.isVisible());
        assertEquals(0.0, panel.cam.posZ, 0);
        assertEquals(0.0, panel.cam.rs, 0);
        assertNotSame(before, panel.objectList);
        assertEquals(6, panel.objectList.length);
        // After the rebuild exactly one StateUpdater thread may be running.
        Gui.waitFor(() -> Thread.getAllStackTraces().values().stream().filter(trace -> Arrays.stream(trace)
                .anyMatch(f -> f.getClassName().equals(StateUpdater.class.getName()))).count() == 1);
    }

    @Test
    public void cameraInterpolatesItsRedshiftInTheDistanceTable() {
        double[] d = FieldPanel.dCMRList;
        Camera cam = panel.cam;
        // Halfway between the z = 0.10 and z = 0.15 entries gives 0.125, so redshift is
        // interpolated linearly in the table.
        cam.setPosition(0, 0, (d[2] + d[3]) / 2);
        assertEquals(0.125, cam.rs, 1e-12);
        // Redshift uses the radial distance: sqrt(0.36 + 0.64) · d[20] = d[20], which is z = 1.
        cam.setPosition(0.6 * d[20], 0, 0.8 * d[20]);
        assertEquals(1.0, cam.rs, 1e-9);
        cam.setPosition(0, 0, d[d.length - 1] + 1);
        assertEquals(1.0, cam.rs, 1e-9);
    }

    @Test
    public void dCMTRatioFollowsTheSignOfTheCurvature() {
        // With cmr = 2c/H0 and |omegaK| = 0.25, the argument sqrt(0.25) · H0 · cmr / c comes to 1,
        // so the ratio should be sin(1) when omegaK is negative and sinh(1) when it is positive.
        double cmr = 2 * Ahah.c / panel.hNought;
        try {
            panel.omegaK = -0.25;
            assertEquals(Math.sin(1), panel.dCMTRatio(cmr), 1e-12);
            panel.omegaK = 0.25;
            assertEquals(Math.sinh(1), panel.dCMTRatio(cmr), 1e-12);
        } finally {
            // omegaK is restored because the panel is shared with the other tests.
            panel.omegaK = 0;
        }
        // A flat universe gives a ratio of exactly 1.
        assertEquals(1.0, panel.dCMTRatio(cmr), 0);
    }
}
