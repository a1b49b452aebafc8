/*
 * Tests the jump dialog and the options menu. Each dialog is opened by pressing its key on the
 * field panel. Its text fields are filled on the event thread and its buttons are found by action
 * command. Rejected input brings up a titled message dialog, which the test closes before it
 * checks how the fields were refilled. All tests share one started program, so values from one
 * test, such as the camera's position or the cull size, carry into the next.
 */
package edu.asu.Ahah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class DialogsTest {

    private static FieldPanel panel;

    @BeforeClass
    public static void start() throws Exception {
        // One program instance serves the whole class, because starting it again would open
        // another frame.
        panel = Gui.start();
    }

    @Test
    public void jumpDialogGoesInFrontOfAnObjectById() throws Exception {
        JumpDialog dialog = openJump();
        JTextField id = field(dialog, "Enter an object ID");
        // ID 99 matches no object, so the dialog must show "Invalid ID", clear the field and stay
        // open.
        Gui.onEdt(() -> id.setText("99"));
        Gui.press(Gui.button(dialog, "commit"));
        closeMessage("Invalid ID");
        assertEquals("", id.getText());
        assertTrue(dialog.isShowing());
        // With a valid ID the dialog closes and the camera stops at the object's x, on the near
        // side in z.
        Gui.onEdt(() -> id.setText("3"));
        Gui.press(Gui.button(dialog, "commit"));
        Gui.waitFor(() -> !dialog.isShowing());
        FieldObject t = Gui.object(panel, 3);
        assertEquals(t.dbX, panel.cam.posX, 1e-9);
        assertTrue(panel.cam.posZ < t.dbZ);
        Gui.fillsAThird(panel, t);
    }

    @Test
    public void jumpDialogMovesAlongZToARedshiftFromZeroToTheMaximum() throws Exception {
        // Resets the camera so the redshift jumps below start from the origin.
        Gui.reset(panel);
        // Redshift 1 must put the camera at dCMRList[20], the table entry for z = 1 at 0.05 per
        // step.
        assertEquals(1.0, jumpToRedshift("1"), 1e-9);
        assertEquals(FieldPanel.dCMRList[20], panel.cam.posZ, 1e-9);
        // 50 is above the maximum of 10, so it is clamped to 10; -2 is clamped to 0.
        assertEquals(10.0, jumpToRedshift("50"), 1e-3);
        assertEquals(0.0, jumpToRedshift("-2"), 0);

        JumpDialog dialog = openJump();
        JTextField rs = field(dialog, "Enter a redshift");
        // A non-numeric redshift brings up "Invalid Redshift" and refills the field with 0.0.
        Gui.onEdt(() -> rs.setText("far"));
        Gui.press(Gui.button(dialog, "commit"));
        closeMessage("Invalid Redshift");
        assertEquals("0.0", rs.getText());
        Gui.press(Gui.button(dialog, "close"));
        Gui.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void optionsOkAppliesACosmologyAndACullSizeChange() throws Exception {
        OptionsMenu menu = openOptions();
        Gui.onEdt(() -> {
            // Matter density 1 with a cosmological constant of 0 is a flat universe: omegaK = 1 -
            // 1 - 0 = 0.
            field(menu, "The Matter Density").setText("1");
            field(menu, "The Cosmological Constant").setText("0");
            field(menu, "Minimum size").setText("1");
        });
        Gui.press(Gui.button(menu, "commit"));
        Gui.waitFor(() -> !menu.isShowing());
        assertEquals(0.0, panel.omegaK, 0);
        // Einstein-de Sitter: the comoving distance to z = 1 is 2c/H0 (1 - 1/sqrt 2)
        assertEquals(2 * Ahah.c / 71 * (1 - 1 / Math.sqrt(2)), FieldPanel.dCMRList[20], 0.01);
        // Cull size 1 lets object 6, which gets no image at the default size of 5, load its
        // thumbnail.
        assertEquals(1, panel.cullSize);
        Gui.waitFor(() -> Gui.object(panel, 6).image != null);
    }

    @Test
    public void optionsRefillTheDefaultsOnAMalformedNumberAndCancelChangesNothing() throws Exception {
        OptionsMenu menu = openOptions();
        // Fields are found by the start of their tool tip text.
        JTextField hNought = field(menu, "The Hubble Constant"), cull = field(menu, "Minimum size");
        // Saved so the cancel check does not depend on the cull size an earlier test left behind.
        int cullSize = panel.cullSize;
        Gui.onEdt(() -> {
            hNought.setText("fast");
            cull.setText("9");
        });
        Gui.press(Gui.button(menu, "commit"));
        // A malformed Hubble constant rejects the whole form: both fields go back to their
        // defaults, 71.0 and 5, even though the 9 in the cull field was valid.
        closeMessage("Malformed Number");
        assertEquals("71.0", hNought.getText());
        assertEquals("5", cull.getText());
        assertTrue(Gui.find(menu, JTextArea.class, a -> a.getText().contains("No licence terms")) != null);
        // The cull field is edited again before Close, so the check below shows that cancelling
        // drops the change.
        Gui.onEdt(() -> cull.setText("9"));
        Gui.press(Gui.button(menu, "close"));
        Gui.waitFor(() -> !menu.isShowing());
        assertEquals(cullSize, panel.cullSize);
    }

    /**
     * The J key opens the jump dialog; window() waits until it is showing.
     */
    private static JumpDialog openJump() throws Exception {
        Gui.key(panel, KeyEvent.VK_J, 0);
        return Gui.window(JumpDialog.class, d -> true);
    }

    /**
     * The H key opens the options menu.
     */
    private static OptionsMenu openOptions() throws Exception {
        Gui.key(panel, KeyEvent.VK_H, 0);
        return Gui.window(OptionsMenu.class, d -> true);
    }

    /** Jumps to a redshift and returns the camera's. */
    private static double jumpToRedshift(String redshift) throws Exception {
        // Opens a new dialog on each call, because a committed jump closes the dialog.
        JumpDialog dialog = openJump();
        Gui.onEdt(() -> field(dialog, "Enter a redshift").setText(redshift));
        Gui.press(Gui.button(dialog, "commit"));
        Gui.waitFor(() -> !dialog.isShowing());
        return panel.cam.rs;
    }

    private static JTextField field(Container root, String toolTip) {
        return Gui.find(root, JTextField.class, f -> f.getToolTipText().startsWith(toolTip));
    }

    /**
     * Waits for the message to hide so a later window() search cannot find it again.
     */
    private static void closeMessage(String title) throws Exception {
        JDialog message = Gui.window(JDialog.class, d -> d.getTitle().equals(title));
        Gui.press(Gui.button(message, "OK"));
        Gui.waitFor(() -> !message.isShowing());
    }
}
