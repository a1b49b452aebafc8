package edu.asu.Ahah;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.VolatileImage;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/** The main flow control and display driver for Ahah. Extends JPanel.
 */

//Contrary to evidence, this class is not designed to be a god class.
class FieldPanel extends JPanel
implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener {
    
    
    /** Convenience variable. Reflects speed of motion per pixel of mouse drag. */    
    public static final double moveSpeedXY = 0.002;
    
    /** Convenience variable. Reflects speed of forward motion per pixel of zoom drag or per key press. */
    public static final double moveSpeedZ = 5.0;
    /** Convenience variable. Reflects speed of motion per unit of mouse wheel movement. */
    public static final double wheelSpeed = 100.0;
    //Text strings showing speed, dependant on above consts
    /** Convenience variable. Reflects speed of motion per pixel of mouse drag, in layman's terms. */
    public static final String moveSpeedXYText = "over 200 billion";
    /** Convenience variable. Reflects speed of motion per pixel of mouse drag, in layman's terms.*/
    public static final String moveSpeedZText = "over 500 trillion";
    
    
    
    //Speed warning icon
    private static final ImageIcon currentSpeedIcon =
        new ImageIcon(Ahah.loadImage("/images/warn.png"));
    
    //cMRDistances are precalculated for all redshifts at interval 0.05 from 0 to maxRedshift
    /** Double coMovingRadiusDistances. Array of comoving radial distances. Intervals are 0.05 for accurate
     * caching between 0.0 and maxRedshift.
     */
    public static double[] dCMRList = new double[20*Ahah.maxRedshift+1];
    
    //Parameters used for geometry calculations.
    /** The hubble value, or H_0 in numerical form. */
    public double hNought = Ahah.defaultHNought;
    /** The value for density of matter, in numerical form. */
    public double omegaM = Ahah.defaultOmegaM;
    /** The value for density of vacuum energy, in numerical form. */
    public double omegaV = Ahah.defaultOmegaV;
    /** The value for density of radiation, in numerical form. */
    public double omegaR = Ahah.defaultOmegaR;
    /** The value for density of curvature, in numerical form. */
    public double omegaK = 1.0-omegaM-omegaV-omegaR;
    //Main viewport parameters
    /** The size of the smallest on-screen object that can render. Set to zero for infinite rendering. */
    public int cullSize = Ahah.defaultCullSize;
    //Input watcher threads
    private StateUpdater updater;
    //Info box object - allows messages and info box to slide etc.
    private InfoBox infoBox;
    /** The Camera object. Center of the universe. */
    public Camera cam;
    /** The object list of actual images and object descriptions. */
    public FieldObject[] objectList;
    
    //Mouse-related stuff
    private int oldX, oldY, activeButton;
    
    /** The on-screen width of the panel. */
    public int pWidth = 800;
    /** The on-screen height of the panel. */
    public int pHeight = 800;
    
    /** Macro processes can take control away from the user.*/
    public Macro activeMacro = null;
    
    /** Conversion between desktop pixels and onscreen pixels.*/
    public double pxScale = (double)Math.min(pWidth, pHeight)/Ahah.imageSizePx;
    /** Turns on and off geometry correction. */
    boolean expansionOn = true;
    /** Determines if the screen is updated or not.*/
    boolean idleFlag = true;
    /** Lets a {@link StateUpdateThread} run its updates. */
    boolean runUpdates = true;
    
    //Objects that display text and hints etc.
    /** Displays position information. */
    protected JTextArea currentPosition =
        new JTextArea("Position:\nx="+" Mpc\ny="+" Mpc\nz="+"");
    private JLabel helpText =
        new JLabel("Press H or F1 for help and options"); 
    private JLabel currentSpeed =
        new JLabel("Current speed is 0 times the speed of light",null,SwingConstants.RIGHT);
    /** Displays information on what geometry is being used. */
    private JLabel geometryIndicator = new JLabel("Standard geometry is on");
    
    //Geometry correction factor for onscreen sizes
    private double expansionFactor = 1.0;
    //Modifiable screen buffer;
    private VolatileImage fieldImage = createVolatileImage(pWidth, pHeight);
    
    /**
     * Distances are filled before the camera and object list exist, and resetPanel repeats the
     * same order: distances first, then objects, then the updater thread.
     */
    public FieldPanel() {
        // false turns off Swing double buffering; the panel renders into its own VolatileImage
        // instead.
        super(false);
        setOpaque(true);
        setBackground(Color.BLACK);
        setFocusable(true);
        
        addMouseListener(this);
        addMouseMotionListener(this);
        addMouseWheelListener(this);
        addKeyListener(this);
        
        populateDistances();
        
        cam = new Camera(this);
        cam.setPosition(0.0,0.0,0.0);
        
        //Prep for text areas and labels
        EmptyBorder eb = new EmptyBorder(10, 10, 10, 10);
        
        currentPosition.setForeground(Ahah.textColor);
        currentPosition.setBorder(eb);
        
        currentPosition.setBackground(null);
        currentPosition.setDisabledTextColor(Ahah.textColor);
        currentPosition.setEnabled(false);
        currentPosition.setFont(currentSpeed.getFont());
        currentPosition.setOpaque(false);
        currentPosition.setDoubleBuffered(false);
        
        currentSpeed.setForeground(Ahah.textColor);
        currentSpeed.setVerticalAlignment(SwingConstants.BOTTOM);
        currentSpeed.setHorizontalAlignment(SwingConstants.RIGHT);
        currentSpeed.setBorder(eb);
        currentSpeed.setDoubleBuffered(false);
        
        helpText.setForeground(Ahah.textColor);
        helpText.setVerticalAlignment(SwingConstants.BOTTOM);
        helpText.setBorder(eb);
        
        geometryIndicator.setForeground(Ahah.textColor);
        geometryIndicator.setVerticalAlignment(SwingConstants.TOP);
        geometryIndicator.setHorizontalAlignment(SwingConstants.RIGHT);
        geometryIndicator.setBorder(eb);
        
        infoBox = new InfoBox(this);
        
        // With no layout manager, the overlay labels and info box are placed by hand with
        // setBounds in paintComponent.
        setLayout(null);
        
        add(currentPosition);
        add(geometryIndicator);
        add(helpText);
        add(currentSpeed);
        add(infoBox);
        
        resetObjectList();
        
        updater = new StateUpdater(this);
        updater.start();
        
    }
    
    /** Override of JPanel's paintComponent, which determines the size of drawn images
     * and makes calls to the image buffer update method.
     *
     * @see javax.swing.JComponent#paintComponent(Graphics) */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        // A new buffer sized to the current panel is made on every paint, so it always matches the
        // panel's size.
        fieldImage = createVolatileImage(getWidth(), getHeight());
        
        // A VolatileImage can lose its contents at any time, so render and draw repeat until one
        // pass survives.
        do {
            GraphicsConfiguration gc = getGraphicsConfiguration();
            
            int imageReturnValue = fieldImage.validate(gc);
            // If the buffer no longer suits the current graphics configuration, it is recreated
            // from that configuration before drawing.
            if (imageReturnValue == VolatileImage.IMAGE_INCOMPATIBLE) {
                fieldImage = gc.createCompatibleVolatileImage(getWidth(),getHeight());
            }
            updateFieldImage();
            g.drawImage(fieldImage, 0, 0, this);
        } while (fieldImage.contentsLost());
        
        Dimension d = infoBox.getPreferredSize();
        FieldObject t = infoBox.getTarget();
        // The info box sits above its target, shifted left by a third of its own width, with at
        // least 50 px of gap.
        int x = (int)(t.posX-(d.width/3));
        int y = (int)(t.posY-d.height-Math.max(50,t.height/2));
        if (x < 0) x = 0;
        if (x+d.width > getWidth()) x = getWidth()-d.width;
        // If it would go past the top edge, it flips below the target. Example: with posY 100,
        // height 40 and box height 80, y=100-80-50=-30, so it moves to y=150.
        if (y < 0) y = (int)(t.posY+Math.max(50,t.height/2));
        infoBox.setBounds(x, y,d.width,d.height);
        
        d = currentPosition.getPreferredSize();
        currentPosition.setBounds(0,0,d.width,d.height);
        
        d = geometryIndicator.getPreferredSize();
        geometryIndicator.setBounds(getWidth()-d.width,0,d.width,d.height);
        
        d = helpText.getPreferredSize();
        helpText.setBounds(0,getHeight()-d.height,d.width,d.height);
        
        d = currentSpeed.getPreferredSize();
        currentSpeed.setBounds(getWidth()-d.width,getHeight()-d.height,d.width,d.height);
    }
    
    /** @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    public void mousePressed(MouseEvent e) {
        requestFocus();
        // Any direct user input cancels a running macro move.
        if (activeMacro != null) activeMacro.stop();
        activeButton = e.getButton();
        oldX = e.getX();
        oldY = e.getY();
    }
    
    public void mouseReleased(MouseEvent e) {}
    
    /** @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    public void mouseDragged(MouseEvent e) {
        
        if (activeButton == MouseEvent.BUTTON2 ||
                (activeButton == MouseEvent.BUTTON1 && e.isShiftDown())) {
            // Dragging upward (negative dy) moves forward: dy=-10 gives +50 on z. The camera is
            // never allowed behind z=0.
            cam.move(0, 0, 0-(e.getY()-oldY)*moveSpeedZ);
            if (cam.posZ < 0) cam.setPosition(cam.posX, cam.posY, 0);
        } else if (activeButton == MouseEvent.BUTTON1) {
            // One pixel of drag moves 0.002 in x or y.
            cam.move((e.getX()-oldX)*moveSpeedXY, (e.getY()-oldY)*moveSpeedXY, 0);
        }
        
        oldX = e.getX();
        oldY = e.getY();
    }
    
    /** @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
     */
    public void mouseEntered(MouseEvent e) {}
    
    /** @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
     */
    public void mouseExited(MouseEvent e) {}
    
    /** @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    public void mouseMoved(MouseEvent e) {
    }
    
    /** @see java.awt.event.MouseWheelListener#mouseWheelMoved(java.awt.event.MouseWheelEvent)
     */
    public void mouseWheelMoved(MouseWheelEvent e) {
        if (activeMacro != null) activeMacro.stop();
        cam.move(0, 0,0-e.getWheelRotation()*wheelSpeed);
        if (cam.posZ < 0) cam.setPosition(cam.posX, cam.posY, 0);
    }
    
    /** @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
        FieldObject t = null;
        // Objects are drawn in index order, so scanning backwards finds the topmost object under
        // the cursor first.
        for (int i = objectList.length-1; i >= 0; i--) {
            if (objectList[i].dbZ-cam.posZ > 0 && objectList[i].image != null &&
                    e.getX() >= objectList[i].posX - objectList[i].width/2 &&
                    e.getX() < objectList[i].posX + objectList[i].width/2&&
                    e.getY() >= objectList[i].posY - objectList[i].height/2 &&
                    e.getY() < objectList[i].posY + objectList[i].height/2) {
                //Requires alpha channel!
                int x = (int)((e.getX()-objectList[i].posX+
                        objectList[i].width/2)/objectList[i].width*
                        objectList[i].image.getWidth());
                int y = (int)((e.getY()-objectList[i].posY+
                        objectList[i].height/2)/objectList[i].height*
                        objectList[i].image.getHeight());
                // Only pixels with a nonzero alpha count as hits. A click on a transparent area
                // falls through to objects beneath.
                if ((objectList[i].image.getRGB(x,y)>>24 & 0x000000FF) > 0) {
                    //Update target so as not to keep culled objects in the infoBox target space
                    t = objectList[i];
                    break;
                }
            }
        }
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1 && t!= null) {
            infoBox.setVisible(false);
            infoBox.setTarget(t);
            infoBox.setVisible(true);
        }
        if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2 && t!= null) {
            infoBox.setVisible(false);
            // Picks the distance at which the object fills a third of the panel. Screen height is
            // dbDCMR/dCMR*dbHeight*pxScale; setting that equal to pHeight/3 gives this dCMR.
            // pHeight/3 is integer division, so 800 gives 266.
            double moveZTarget = Math.max(
                    t.dbHeight*t.dbDCMR*this.pxScale/(this.pHeight/3),
                    t.dbWidth*t.dbDCMR*this.pxScale/(this.pWidth/3));
            // The move stops short of the object on z by moveZTarget, so the object ends up that
            // far in front of the camera.
            this.macroMove(t.dbX-cam.posX, t.dbY-cam.posY,
                    t.dbZ-cam.posZ-moveZTarget);
        }
    }
    
    public void keyTyped(KeyEvent e) {}
    
    /** @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {}
    
    /** @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        double scale = 1.0;
        // Holding Control multiplies each key step by ten.
        if (e.isControlDown()) scale = 10.0;
        // G is exempt, so the geometry can be toggled during a macro move without cancelling it.
        if (activeMacro != null && keyCode != KeyEvent.VK_G) activeMacro.stop();
        
        if (keyCode == KeyEvent.VK_UP && e.isShiftDown()) {
            cam.move(0, 0, scale*moveSpeedZ);
        } else if (keyCode == KeyEvent.VK_DOWN && e.isShiftDown()) {
            cam.move(0, 0, 0-scale*moveSpeedZ);
            if (cam.posZ < 0) cam.setPosition(cam.posX, cam.posY, 0);
        } else if (keyCode == KeyEvent.VK_UP && !e.isShiftDown()) {
            cam.move(0, 0-scale*moveSpeedXY, 0);
        } else if (keyCode == KeyEvent.VK_DOWN && !e.isShiftDown()) {
            cam.move(0, scale*moveSpeedXY, 0);
        } else if (keyCode == KeyEvent.VK_LEFT && !e.isShiftDown()) {
            cam.move(0-scale*moveSpeedXY, 0, 0);
        } else if (keyCode == KeyEvent.VK_RIGHT && !e.isShiftDown()) {
            cam.move(scale*moveSpeedXY, 0, 0);
        }
        
        if (keyCode == KeyEvent.VK_R || keyCode == KeyEvent.VK_F5) {
            resetPanel();
        } 
        if (keyCode == KeyEvent.VK_H || keyCode == KeyEvent.VK_F1) {
            new OptionsMenu(this);
        }
        if (keyCode == KeyEvent.VK_J) {
            new JumpDialog(this);
        }
        if (keyCode == KeyEvent.VK_G) {
            if (!expansionOn) {
                expansionOn = true;
                geometryIndicator.setText("Standard geometry is on");
            } else {
                expansionOn = false;
                // processMove only rewrites expansionFactor while expansion is on, so it must be
                // reset to 1 here or the last value would stay in effect.
                expansionFactor = 1.0;
                geometryIndicator.setText("Unexpanding angular geometry is on"); 
            }
            // Clearing idleFlag makes the next processMove recompute every on-screen position with
            // the new geometry.
            idleFlag = false;
        }
    }
    
    /** Executed for a Macro move, gradually moving the Camera by the given offsets.
     *@param x distance to move the {@link Camera} along x
     *@param y distance to move the {@link Camera} along y
     *@param z distance to move the {@link Camera} along z
     */
    public void macroMove(double x, double y, double z) {
        activeMacro = new Macro(x,y,z,this);
        activeMacro.start();
    }
    
    /** Moves the center of the universe, usually due to a change in {@link #cam}'s position.
     */
    public void processMove() {
        // Nothing is recomputed while idleFlag is set.
        if (idleFlag) return;
        for (int i = 0; i < objectList.length; i++) {
            // Only objects in front of the camera get new screen positions. Objects behind it keep
            // their last values.
            if (objectList[i].dbZ > cam.posZ) {
                
                //Calculate current viewport distance between
                //object and center
                double deltaX = objectList[i].dbX-cam.posX;
                double deltaY = objectList[i].dbY-cam.posY;
                double deltaZ = objectList[i].dbZ-cam.posZ;
                objectList[i].dCMR = Math.sqrt(deltaX*deltaX+deltaY*deltaY
                        +deltaZ*deltaZ);
                double ratio = dCMTRatio(objectList[i].dCMR);
                if (expansionOn) {
                    // Example: an object at redshift 1, seen from cam.rs 0 with ratio 1, is drawn
                    // at twice its unexpanded angular size.
                    expansionFactor = (1+objectList[i].dbRedShift)/
                    (1+cam.rs)/ratio;
                }
                
                // The angle becomes arcseconds, then panel pixels, offset to the panel centre.
                objectList[i].posX = Math.asin(deltaX/deltaZ)*
                        expansionFactor
                        *Ahah.arcsecPerRad/Ahah.arcsecPerPx*pxScale+
                        pWidth/2;
                objectList[i].posY = Math.asin(deltaY/deltaZ)*
                        expansionFactor
                        *Ahah.arcsecPerRad/Ahah.arcsecPerPx*pxScale+
                        pHeight/2;
                // On-screen size scales with dbDCMR/dCMR, so an object at twice its catalogue
                // distance is drawn at half size.
                objectList[i].height = objectList[i].dbDCMR/
                objectList[i].dCMR*objectList[i].dbHeight*
                        expansionFactor
                        *pxScale;
                objectList[i].width = objectList[i].dbDCMR/
                objectList[i].dCMR*objectList[i].dbWidth*
                        expansionFactor*pxScale;
            }
        }
        
        FieldObject t = infoBox.getTarget();
        // Hides the info box once its target is behind the camera or entirely off the panel.
        if (t.dbZ < cam.posZ // Target is behind cam
                || t.posX+t.width*0.5 < 0 // or out of view
                || t.posY+t.height*0.5 < 0
                || t.posX-t.width*0.5 > pWidth
                || t.posY-t.height*0.5 > pHeight ) {
            //Even a fully transparent object will still respond to click
            //events, so hide it in this case
            infoBox.setVisible(false);
        }
    }
    
    /** Loads and unloads images based on camera position, size, and a variety of other factors.
     */
    protected void updateObjectImages() {
        long time = System.currentTimeMillis();
        for (int i = objectList.length-1; i >= 0; i--) {
            // The loading message appears only after ten frame sleep times have passed, and only
            // when no other message is showing.
            if (
                (System.currentTimeMillis()-time) > Ahah.frameSleepTime*10 &&
                    Ahah.userMessage.compareTo("") == 0)
                Ahah.setMessage("Loading Images...");
            // Keeps images within half a panel beyond each edge, and up to 300 behind the camera,
            // so they are ready before they come into view. Objects smaller than cullSize are
            // skipped.
            if ( //loading objects within half a screen of the view. Don't bother for small on screen objects.
                    objectList[i].posX >= 
                        -(objectList[i].width*0.5)-(pWidth*0.5) &&
                        objectList[i].posX <= (objectList[i].width*0.5)+
                            (1.5*pWidth) &&
                        objectList[i].posY >=
                        -(objectList[i].height*0.5)-(pHeight*0.5) &&
                        objectList[i].posY <= (objectList[i].height*0.5)+
                            (1.5*pHeight) &&
                        objectList[i].dbZ-cam.posZ > -300.0 &&
                    objectList[i].height >= cullSize && 
                    objectList[i].width >= cullSize) {
                //Object should be drawn on paint; Recall if needed.
                if (objectList[i].image == null)
                    objectList[i].decompressImage();
            } else {
                //Object most likely does not need to be loaded. Release if needed.
                if (objectList[i].image != null) {
                    // The info box is hidden when its target's image is released.
                    if (objectList[i] == infoBox.getTarget()) {
                        infoBox.setVisible(false);
                    }
                    objectList[i].image = null;
                }
            }
        }
        Ahah.setMessage("");
    }
    
    /** Draws actual fieldImage. Should be called by {@link #paintComponent(Graphics)}. */
    public void updateFieldImage() {
        Graphics2D g = fieldImage.createGraphics();
        g.setColor(Color.BLACK);
        // Clears the whole buffer, since the buffer is reused across contents-lost retries.
        g.fillRect(0,0,pWidth,pHeight);
        
        for (int i = 0; i < objectList.length; i++) {
            // On screen and on this side of the universe
            if (objectList[i].posX >= -objectList[i].width/2 &&
                    objectList[i].posX <= pWidth+objectList[i].width/2 &&
                    objectList[i].posY >= -objectList[i].height/2 &&
                    objectList[i].posY <= pHeight+objectList[i].height/2 &&
                    objectList[i].dbZ-cam.posZ > 0) {
                if (objectList[i].image != null &&
                        objectList[i].height >= cullSize &&
                        objectList[i].width >= cullSize) {
                    g.drawImage(objectList[i].image,
                            (int)(objectList[i].posX-objectList[i].width/2),
                            (int)(objectList[i].posY-objectList[i].height/2),
                            (int)objectList[i].width,
                            (int)objectList[i].height,this);
                } else if (objectList[i].dbID > 0){
                    //This is a very small rendering "error" which is acceptable on its
                    //own, but might cause problems at high pile-up.
                    g.setColor(new Color(objectList[i].averageColor, false));
                    g.drawRect((int)objectList[i].posX, (int)objectList[i].posY,0,0);
                }
            }
        }
        
        g.dispose();
    }
    
    /** <p>Updates the speed label based on camera position, zoom and scroll changes.
     * </p>
     * 
     * <p>These changes are governed by constants in the class - moveSpeedZ and
     * moveSpeedXY.
     * </p>
     *
     */
    public void updateSpeedLabel() {
        //Speed messages
        if (cam.posZOld != cam.posZ) {
            currentSpeed.setIcon(currentSpeedIcon);
            currentSpeed.setText("Current speed is " + moveSpeedZText + " times the " +
                    "speed of light!");
        } else if (cam.posXOld == cam.posX && cam.posYOld == cam.posY) {
            currentSpeed.setIcon(null);
            currentSpeed.setText("Current speed is 0 times the speed of light");
        } else {
            currentSpeed.setIcon(currentSpeedIcon);
            currentSpeed.setText("Current speed is " + moveSpeedXYText + " times the " +
                    "speed of light!");
        }
        // The stored values become the baseline for the next comparison, so the label reflects
        // movement since the previous call.
        cam.posXOld = cam.posX;
        cam.posYOld = cam.posY;
        cam.posZOld = cam.posZ;
    }
    
    /** Loads all objects from database, and then sorts them.
     */
    protected void resetObjectList() {
        BufferedReader objectFile = null;
        try{
            InputStream is = getClass().getResourceAsStream(Ahah.dbFile);
            // A missing resource goes to the FileNotFoundException handler below instead of
            // failing on a null stream.
            if (is == null) throw new FileNotFoundException("File "+Ahah.dbFile+
                    " not found.");
            objectFile = new BufferedReader(new InputStreamReader(is));
            objectList = new FieldObject[8000];
            String l = objectFile.readLine(), objectRead[];
            //Parse line by field
            for (int i = 0; l != null; ) {
                // Everything after '#' is a comment. Lines that are blank after stripping are
                // skipped and do not use an index.
                if (l.indexOf("#") >= 0)
                    //remove comments
                    l = l.substring(0,l.indexOf("#")); 
                l = l.trim();
                if (l.compareTo("") != 0) {
                    // The array doubles when full, starting from 8000 entries.
                    if (i >= objectList.length) {
                        FieldObject[] newList = new FieldObject[objectList.length*2];
                        System.arraycopy(objectList,0,newList,0,objectList.length);
                        objectList = newList;
                    }
                    // Each line holds: id x y z height width color name, separated by single
                    // whitespace characters. A run of spaces produces empty fields and fails to
                    // parse. A name cannot contain whitespace.
                    objectRead = l.split("\\s");
                    int readId = Integer.parseInt(objectRead[0]);
                    double readX = Double.parseDouble(objectRead[1]);
                    double readY = Double.parseDouble(objectRead[2]);
                    double readZ = Double.parseDouble(objectRead[3]);
                    double readHeight = Double.parseDouble(objectRead[4]);
                    double readWidth = Double.parseDouble(objectRead[5]);
                    int readColor = Integer.parseInt(objectRead[6]);
                    String readName = objectRead[7];
                    objectList[i] = new FieldObject(
                            readId,readZ,readX,readY,
                            readWidth,readHeight,
                            readColor, readName, this);
                    i++;
                }
                l = objectFile.readLine();
            }
            //Index of the last filled entry; the list may be completely full
            int index = objectList.length-1;
            for (int i = 0; i < objectList.length; i++) {
                if (objectList[i] == null) {
                    index = i-1;
                    break;
                }
            }
            FieldObject[] newList = new FieldObject[index+1];
            System.arraycopy(objectList,0,newList,0,newList.length);
            objectList = newList;
            
            // Sorts using FieldObject's natural ordering, which sets the drawing order and so the
            // click priority.
            Arrays.sort(objectList, 0, objectList.length);
        } catch (java.io.FileNotFoundException e) {
            // On failure the list is left empty, so every loop over it runs zero times.
            objectList = new FieldObject[0];
            System.err.println("Error: Could not find database input file. " +
                    "Critical failure. \n" + e.getMessage());
            Ahah.setError("Unable to find database input file");
        } catch (java.io.IOException e) {
            objectList = new FieldObject[0];
            System.err.println("Error: File read error while reading database " +
                    "input file. Unable to recover.\n" + e.getMessage());
            Ahah.setError("File read error while reading database input file");
        } finally {
            // Closed however reading ended, so a failed read leaves no open stream behind.
            try { if (objectFile != null) objectFile.close(); }
            catch (java.io.IOException e) { System.err.println("Error: Could not close database input file.\n" + e.getMessage()); }
        }
        idleFlag = false;
    }
    
    /** Regenerates objects lists, geometry, and resets the camera.
     * See {@link #populateDistances() populateDistances} and {@link #resetObjectList() resetObjectList}
     */
    protected void resetPanel() {
        // The updater is stopped so it does not read objectList while it is null and being
        // rebuilt.
        updater.stop();
        if (activeMacro != null) activeMacro.stop();
        Ahah.setMessage("Resetting...");
        infoBox.reset();
        objectList = null;
        cam.setPosition(0.0, 0.0, 0.0);
        populateDistances();
        resetObjectList();
        updater.start();
        Ahah.setMessage("");
    }
    
    /** Ratio of the transverse comoving distance to the given comoving radial
     * distance, depending on the curvature {@link #omegaK}.
     */
    public double dCMTRatio(double CMR) {
        // u is sqrt(|omegaK|)*H0/c*distance, with c in km/s. The ratio approaches 1 as u gets
        // small.
        double u = Math.sqrt(Math.abs(omegaK))*hNought/
                Ahah.c*CMR;
        if (omegaK < 0) {
            //curvature is negative
            return Math.sin(u)/u;
        }
        if (omegaK > 0) {
            //curvature is positive
            return (Math.exp(u)-Math.exp(-u))/2/u;
        }
        //curvature is flat
        return 1;
        
    }
    
    //Geometry calculations
    //Based on involved integration of a conformal time distance formula
    //I= integral of [1/(1+z)/e(z)*dz]
    //e(z) = sqrt((omegaM(1+z)^3+omegaK(1+z)^2+omegaV)
    
    /** Method to populate dCMRlist according to a rather non-trivial integral formula.
     * @see #dCMRList
     */
    void populateDistances() {
        // Integrates in scale factor s=1/(1+z). Entry i corresponds to redshift 0.05*i, and each
        // entry adds one 0.05 slice to the previous one.
        double s = 0.0, sLow = 0.0, sHigh = 0.0;
        // Each slice uses a midpoint sum over 20 sub-steps. Example: for i=1 the slice runs from
        // s=1/1.05≈0.952 to s=1.
        int iter = 20; //Higher iter means higher accuracy
        dCMRList[0]=0.0;
        for (int i = 1; i < dCMRList.length; i++) {
            dCMRList[i] = 0.0;
            sLow = 1/(1+0.05*i);
            sHigh = 1/(1+0.05*(i-1));
            for (int j = 0; j < iter; j++) {
                s = sLow+(sHigh-sLow)*(j+0.5)/iter;
                // The expansion rate rewritten in terms of s, so that 1/s/e*ds matches the
                // redshift integrand.
                double e = Math.sqrt(omegaK+omegaM/s+omegaV*s*s+omegaR/s/s);
                dCMRList[i] = dCMRList[i] + 1/s/e*(sHigh-sLow)/iter; 
            }
            //already calculated integral (i-1) so just add it
            dCMRList[i] = (Ahah.c/hNought)*dCMRList[i] + dCMRList[i-1];
        }
        // Clearing idleFlag forces all positions to be recomputed with the new distances.
        idleFlag = false;
    }
}
