package edu.asu.Ahah;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

/**
 * Simple primary class definition. Functions to create the main application window,
 * load configuration files and resources, and helper functions for loading images and
 * displaying text messages.
 */
public class Ahah {

    /**
     * Leading slash makes this a class-path resource lookup relative to the package root, so the
     * defaults ship inside the application.
     */
    private static final String defaultConfigLocation = "/defaults.conf";
    /**
     * Not found on the class path, this relative path falls back to a file in the current working
     * directory.
     */
    private static final String userConfigLocation = "./ahah.conf";
    private static JFrame frame;
    private static FieldPanel fPanel;
    private static AhahGlassPane glassPane;
    /**
     * Read directly by the glass pane when painting; the empty string means nothing is shown.
     */
    public static String userMessage;                       // Contains text message that may be displayed
    /**
     * Once true it is never cleared, so every later setMessage call is ignored and the error text
     * stays up.
     */
    public static boolean errorFlag = false;                // Serious error has occured. Set to stop trying to do stuff.

    public static final double c = 299792.458;              // Speed of light in km/s
    public static final double lyPerParsec = 3.26163626;    // Light years per parsec
    /**
     * Arc-seconds in one radian, 180 * 3600 / pi; dividing an arc-second value by this gives
     * radians.
     */
    public static final double arcsecPerRad = 206264.80624709636;

    public static double arcsecPerPx;                       // Arc-seconds per pixel, used to convert pixels to radians
    public static int imageSizePx;                          // Overall image size in pixels
    public static int frameSleepTime;                       // time in millisecond to sleep in main loop
    public static int macroStepDelay;                       // time in frames to delay between macro steps
    public static int defaultCullSize;                      // Default cull size

    public static int maxRedshift;                           // Maximum redshift

    public static double defaultOmegaM, defaultOmegaV, defaultOmegaR, defaultHNought;  // Default input values for cosmology calculations

    public static Color textColor;                          // general UI color
    public static String dbFile;                            // Name of database file
    public static String defaultBrowser;                    // Name of binary for default web browser
    public static String stampURLBase;                      // Base URL for image stamp queries
    public static String helpURL;                           // URL to AHAH help instructions

    public static void main(String[] args){

        // Create our frame
        frame = new JFrame("Appreciating Hubble at Hyper-speed");
        // Closing the window exits the whole program, not just disposing the frame.
        frame.addWindowListener(new AhahWindowCloseListener());

        // Read configuration files
        readConfig(defaultConfigLocation);
        // The user file is read second, so any key it sets overrides the value loaded from the
        // defaults; keys it omits keep their default values.
        readConfig(userConfigLocation);

        // Create the glass pane
        glassPane = new AhahGlassPane();
        frame.setGlassPane(glassPane);
        // The glass pane must exist before this call, since setMessage dereferences it.
        setMessage("Loading...");

        // Display the window.
        frame.setSize(new Dimension(800, 800));
        frame.setVisible(true);
        // Built after the frame is visible so the loading message shows while the panel is
        // constructed.
        fPanel = new FieldPanel();         		// Main window JPanel.
        frame.getContentPane().add(fPanel, BorderLayout.CENTER);
        // Clears the loading message and hides the glass pane, unless an error was set during
        // construction.
        setMessage("");						// turn off loading message
        fPanel.requestFocus();
    }

    /**
     * Displays a message on the glass pane, unless an error message is being shown.
     * An empty message hides the glass pane.
     *
     * @param newMessage Message to display, or "" to hide the message
     */
    public static void setMessage(String newMessage){
        if(!errorFlag){
            userMessage = newMessage;

            // A null message throws here, so callers must pass "" to hide the pane.
            if(newMessage.compareTo("") == 0){
                glassPane.setVisible(false);
            } else {
                glassPane.setVisible(true);
                glassPane.repaint();
            }
        }
    }

    /**
     * Displays an error message and puts the program in error mode. Once set, the error
     * state prevents later messages from overwriting the error message.
     *
     * @param errorMessage Message to display to the user
     */
    public static void setError(String errorMessage){
        // The message is shown before the flag is set; reversing the order would make setMessage
        // ignore the error text itself.
        setMessage(errorMessage);
        errorFlag = true;
    }

    /**
     * Loads a resource from the class path and returns it as a Java2D BufferedImage.
     * @param location The path to the requested resource (path)
     * @return The loaded image, or null if it could not be read
     */
    public static BufferedImage loadImage(String location){
        // A missing resource yields a null stream, which ImageIO.read rejects with an
        // IllegalArgumentException rather than the caught IOException.
        try{ return ImageIO.read(Ahah.class.getResourceAsStream(location)); }
        catch(IOException e){
            System.err.println("Unable to load image: " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads a configuration file. Parses it line by line, ignoring comments and unknown keys.
     * We exit on fatal error if the defaults file can't be found.
     *
     * @param configLocation Location of configuration file to load.
     */
    static void readConfig(String configLocation){
        BufferedReader br = null;
        try{
            InputStream in = Ahah.class.getResourceAsStream(configLocation);
            InputStreamReader inR;
            // Class-path resource wins; only when absent is the path opened as a plain file, which
            // throws FileNotFoundException if it too is missing.
            if(in == null){ inR = new FileReader(configLocation); }
            else{ inR = new InputStreamReader(in); }
            br = new BufferedReader(inR);
            String configLine = br.readLine();
            String[] splitLine;
            // Lines without a colon yield a one-element array, which falls through all branches
            // unless the key matches, in which case reading index 1 throws and the file counts as
            // malformed.
            while(configLine != null){

                // Strip comments
                if(configLine.indexOf("#") >= 0){ configLine = configLine.substring(0, configLine.indexOf("#")); }

                // Trim and split line at the first colon
                splitLine = configLine.trim().split("\\s*\\:\\s*", 2);

                // Process data
                if(splitLine[0].compareToIgnoreCase("FrameSleepTime") == 0){
                    // A malformed number aborts the whole rest of the file, keeping values already
                    // parsed and leaving later keys unread.
                    frameSleepTime = Integer.parseInt(splitLine[1]);
                } else if(splitLine[0].compareToIgnoreCase("CullSize") == 0){
                    defaultCullSize = Integer.parseInt(splitLine[1]);
                } else if(splitLine[0].compareToIgnoreCase("MaxRedshift") == 0){
                    maxRedshift = Integer.parseInt(splitLine[1]);
                } else if(splitLine[0].compareToIgnoreCase("OmegaM") == 0){
                    defaultOmegaM = Double.parseDouble(splitLine[1]);
                } else if(splitLine[0].compareToIgnoreCase("OmegaV") == 0){
                    defaultOmegaV = Double.parseDouble(splitLine[1]);
                } else if(splitLine[0].compareToIgnoreCase("OmegaR") == 0){
                    defaultOmegaR = Double.parseDouble(splitLine[1]);
                } else if(splitLine[0].compareToIgnoreCase("HNought") == 0){
                    defaultHNought = Double.parseDouble(splitLine[1]);
                } else if(splitLine[0].compareToIgnoreCase("ImageSizePx") == 0){
                    imageSizePx = Integer.parseInt(splitLine[1]);
                } else if(splitLine[0].compareToIgnoreCase("ImageArcsecPerPx") == 0){
                    arcsecPerPx = Double.parseDouble(splitLine[1]);
                } else if(splitLine[0].compareToIgnoreCase("MacroStepDelay") == 0){
                    macroStepDelay = Integer.parseInt(splitLine[1]);
                } else if(splitLine[0].compareToIgnoreCase("DBFile") == 0){
                    dbFile = splitLine[1];
                } else if(splitLine[0].compareToIgnoreCase("DefaultBrowser") == 0){
                    defaultBrowser = splitLine[1];
                } else if(splitLine[0].compareToIgnoreCase("StampURLBase") == 0){
                    stampURLBase = splitLine[1];
                } else if(splitLine[0].compareToIgnoreCase("HelpURL") == 0){
                    helpURL = splitLine[1];
                } else if(splitLine[0].compareToIgnoreCase("TextColor") == 0){
                    // Value is hex without prefix; for example "FF0000" gives red. Any alpha bits
                    // are dropped by this Color constructor.
                    textColor = new Color(Integer.parseInt(splitLine[1], 16));
                }

                // Advance to next line
                configLine = br.readLine();
            }
        } catch(FileNotFoundException e){
            // Only a missing defaults file is fatal, because without it fields keep Java zero and
            // null values.
            if(configLocation.compareTo(defaultConfigLocation) == 0){
                System.err.println("Unable to find default configuration file. Fatal error.: " + e.getMessage());
                System.exit(1);
            } else {
                // Not fatal: the defaults have already been loaded
                System.err.println("Unable to find user configuration file. Using internal defaults.");
            }
        } catch(IOException e){
            // Read errors and bad numbers are reported and tolerated; settings parsed before the
            // failure stay in effect.
            System.err.println("File read error while reading configuration file: " + e.getMessage());
        } catch(NumberFormatException | ArrayIndexOutOfBoundsException e){
            System.err.println("Improperly formatted configuration file. Some or all options may be ignored.");
        } finally {
            // Closed however reading ended, so a malformed file leaves no open handle behind.
            try{ if(br != null){ br.close(); } }
            catch(IOException e){ System.err.println("File read error while reading configuration file: " + e.getMessage()); }
        }
    }

}
