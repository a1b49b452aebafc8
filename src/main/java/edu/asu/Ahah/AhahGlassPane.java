package edu.asu.Ahah;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * Displays a status message in the form of a glass pane component that
 * lies over the application.
 */
class AhahGlassPane extends JComponent {

    /**
     * Logical font name; if absent the platform substitutes another font.
     */
    private static final Font messageFont = new Font("Helvetica", Font.BOLD, 24);

    /**
     * Gray at alpha 127 of 255, roughly half transparent, so the application stays visible beneath
     * the message.
     */
    private static final Color dimColor = new Color(72,72,72,127);

    /**
     * Constructor.
     */
    public AhahGlassPane(){
        super();
    }


    /**
     * Dims the application and paints the current message centered over it.
     * @param g Graphics object to paint with
     *
     */
    @Override
    public void paintComponent(Graphics g) {

        // Is there something to draw?
        if(Ahah.userMessage != ""){

            // Ok paint it a'ready!
            FontRenderContext frc = ((Graphics2D)g).getFontRenderContext();
            // TextLayout throws on an empty string, which is why the message is checked before
            // reaching here.
            TextLayout tl = new TextLayout(Ahah.userMessage, messageFont, frc);
            Rectangle2D bounds = tl.getBounds();

            g.setColor(dimColor);
            g.fillRect(0,0,getWidth(),getHeight());
            g.setFont(messageFont);
            g.setColor(Color.WHITE);
            // drawString takes the baseline, so subtracting half the height puts the text slightly
            // above true vertical center.
            g.drawString(Ahah.userMessage,
                    (int)(getWidth() / 2 - bounds.getWidth() / 2.0),
                    (int)(getHeight() / 2 - bounds.getHeight() / 2.0));
        }
    }
}
