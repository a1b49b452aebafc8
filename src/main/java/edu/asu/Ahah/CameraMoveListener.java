package edu.asu.Ahah;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Steps the camera towards a destination on each timer tick.
 * 
 */
class CameraMoveListener implements ActionListener {
    
    private final double moveX, moveY, moveZ, camDestX, camDestY, camDestZ;
    private final FieldPanel panel;
    
    CameraMoveListener(FieldPanel panel, double moveX, double moveY, double moveZ,
            double camDestX, double camDestY, double camDestZ) {
        this.panel = panel;
        this.moveX = moveX;
        this.moveY = moveY;
        this.moveZ = moveZ;
        this.camDestX = camDestX;
        this.camDestY = camDestY;
        this.camDestZ = camDestZ;
    }
    

    /** Moves the camera a hundredth of the total move, snapping to the destination once close enough.*/
    public void actionPerformed(ActionEvent e) {
        // Each tick moves one hundredth of the full offset, so a move takes about 100 ticks.
        panel.cam.move(moveX/100,moveY/100,moveZ/100);
        // The snap tolerance equals one manual step on each axis. Once within it, the camera jumps
        // exactly to the destination.
        if (
                Math.abs(camDestX - panel.cam.posX) < FieldPanel.moveSpeedXY &&
                Math.abs(camDestY - panel.cam.posY) < FieldPanel.moveSpeedXY &&
                Math.abs(camDestZ - panel.cam.posZ) < FieldPanel.moveSpeedZ
                ) {
            panel.cam.setPosition(camDestX, camDestY, camDestZ);
            // Stopping the macro here ends the ticks, so the camera does not move past the
            // destination.
            panel.activeMacro.stop();
        }
    }
}
