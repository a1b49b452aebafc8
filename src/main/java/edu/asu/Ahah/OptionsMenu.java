/*
 * Builds a modal dialog with three tabs (help, options, about) that views and edits a FieldPanel's
 * cosmology parameters and cull size. The constructor stores the owner, builds the tabs and lays
 * out OK and Cancel. Because the dialog is modal, it then blocks in setVisible until the window is
 * disposed. While building the Options tab, makeOptionsPanel creates the five text fields from the
 * owner's current values, and actionPerformed later reads those fields. actionPerformed dispatches
 * on action command strings: it commits parsed values back to the owner, refills the fields with
 * Ahah defaults, opens the help page, or closes. The help and option labels are static, so every
 * dialog instance reuses the same label objects.
 */
package edu.asu.Ahah;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * OptionsMenu
 * Defines OptionsMenu class, which stores application options, such as cosmological parameters,
 * and displays help to the user.
 *
 */

// This class has no state permanence -- the window is created, used and destroyed once
// activated. Temporary variables are stored as data members.

class OptionsMenu extends JDialog implements ActionListener
{
	// 'Type' constants for options menu element creation
	public static final int OPTIONS_DEFAULT = 0;
	/**
	 * addOptionsComponent switches on these codes; OPTIONS_DEFAULT has no case of its own, so it
	 * and any unknown value take the default branch.
	 */
	public static final int OPTIONS_LABEL = 1;
	public static final int OPTIONS_FIELD = 2;
	public static final int OPTIONS_TEXT = 3;
	public static final int OPTIONS_BUTTON = 4;
	
	/**
	 * Applied to the help and option labels when their panels are built; the two help titles keep
	 * the default label font.
	 */
	private static Font plainFont = new Font("Helvetica", Font.PLAIN, 12);

	// Help panel
	private static final JLabel helpTitle1 = new JLabel("Movement:");
	/**
	 * Text that starts with <html> lets the JLabel honour <br>, so this label wraps onto two lines
	 * next to its icon. Labels without the prefix stay on a single line.
	 */
	private static final JLabel helpLabel1 = new JLabel("<html>To move side-to-side, use the Left Mouse button<br> or Arrow Keys",
	                                            new ImageIcon(Ahah.loadImage("/images/mouseiconleftdrag.png")),
	                                            JLabel.LEFT);
	private static final JLabel helpLabel2 = new JLabel("<html>To move forward or backward in space, use the Mouse<br>"+
	                                             " Wheel, Middle Mouse button, or Shift+Arrow Keys",
	                                            new ImageIcon(Ahah.loadImage("/images/mouseiconmiddledrag.png")),
	                                            JLabel.LEFT);
	private static final JLabel helpLabel3 = new JLabel("<html>To move automatically to an object,<br> double left click on the object",
	                                            new ImageIcon(Ahah.loadImage("/images/mouseiconleftclick2.png")),
	                                            JLabel.LEFT);
	private static final JLabel helpLabel4 = new JLabel("To jump to a specific object or redshift, press J",
	                                            new ImageIcon(Ahah.loadImage("/images/keyiconj.png")),
	                                            JLabel.LEFT);	                                            
	private static final JLabel helpTitle2 = new JLabel("Information and Display:");
	private static final JLabel helpLabel5 = new JLabel("<html>To obtain more information about an object,<br>"+
	                                            " left click on the object",
	                                            new ImageIcon(Ahah.loadImage("/images/mouseiconleftclick1.png")),
	                                            JLabel.LEFT);
	private static final JLabel helpLabel6 = new JLabel("<html>To toggle between the Universe's real geometry and "+
	                                                  "<br>a geometry where angular sizes are unaffected "+
	                                                  "<br>by the Universe's expansion, press G",
						    new ImageIcon(Ahah.loadImage("/images/keyicong.png")),
						    JLabel.LEFT);
	private static final JLabel helpLabel7 = new JLabel("To reset the view to the origin, press R",
	                                            new ImageIcon(Ahah.loadImage("/images/keyiconr.png")),
	                                            JLabel.LEFT);

	/**
	 * One for each dialog, which listens to it, so a click opens the page once.
	 */
	private final JButton webHelpButton = new JButton ("<html><u>Full Documentation</u></html>");

	// Options panel
	private static final JTextArea optionsText = new JTextArea("Program performance options.\n"
									+"Decreasing Cull Size may decrease application speed.");
	private static final JTextArea cosmologyText = new JTextArea("Set the following cosmology constants to your favorite\n"
									+"values to view the Universe as it might then appear.");
	/**
	 * The leading slash makes getResourceAsStream resolve this path from the classpath root rather
	 * than from the package.
	 */
	private static final String licenseLocation = "/license.txt";
	private static final JLabel cullSizeLabel = new JLabel("Cull size:");
	/**
	 * HTML markup renders the parameter names with subscripts; the rest of the label text is
	 * plain.
	 */
	private static final JLabel hNoughtLabel = new JLabel("<html>H<sub>0</sub>:</html>");
	private static final JLabel omegaMLabel = new JLabel("<html>\u03a9<sub>M</sub>:</html>");
	private static final JLabel omegaVLabel = new JLabel("<html>\u03a9<sub>\u039b</sub>:</html>");
	private static final JLabel omegaRLabel = new JLabel("<html>\u03a9<sub>R</sub>:</html>");
	/**
	 * Created per instance by makeOptionsPanel during construction and read by the commit branch
	 * of actionPerformed.
	 */
	private JTextField cullSizeField;
	private JTextField hNoughtField;
	private JTextField omegaMField;
	private JTextField omegaVField;
	private JTextField omegaRField;

	// Data members
	private FieldPanel owner;

	public OptionsMenu (FieldPanel o)
	{
		// Create window
		super ((Frame)null, "Help and Options", true);
		setResizable (false);
		// Must be set before the tabs are built, because makeOptionsPanel reads the owner's
		// current values and setLocationRelativeTo centres the dialog on it.
		owner = o;

		// Create options panel
		JTabbedPane optionsPane = new JTabbedPane();
		// The order of the addTab calls is the order of the tabs; building the Options tab is also
		// what creates the text fields.
		optionsPane.addTab("Help", null, makeHelpPanel(),"Help and controls");
		optionsPane.addTab("Options", null, makeOptionsPanel(), "Options");
		optionsPane.addTab("About", null, makeAboutPanel(),"About and license information");

		// Create 'okay' button
		JButton okayButton = new JButton ("OK");
		// Action command strings are the only link between buttons and the branches in
		// actionPerformed.
		okayButton.setActionCommand ("commit");
		okayButton.addActionListener (this);

		// Create 'cancel' button
		JButton cancelButton = new JButton ("Cancel");
		cancelButton.setActionCommand ("close");
		cancelButton.addActionListener (this);

		// Create layout objects and add components
		GridBagLayout g = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		getContentPane().setLayout (g);
		c.fill =  GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.insets = new Insets (15,15,15,15);
		// REMAINDER gives the tabbed pane a full row of its own above the buttons.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.NORTH;
		g.setConstraints (optionsPane, c);
		getContentPane().add(optionsPane);
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets (0, 15, 15, 15);
		// RELATIVE makes OK the next-to-last cell in its row, so Cancel, with REMAINDER, ends that
		// same row beside it.
		c.gridwidth = GridBagConstraints.RELATIVE;
		// With an EAST anchor, OK absorbs all spare width while Cancel has weight 0, which pushes
		// both buttons to the right edge.
		c.weightx = 1.0;
		g.setConstraints (okayButton, c);
		getContentPane().add(okayButton);
		c.insets = new Insets (0, 0, 15, 15);
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 0.0;
		g.setConstraints (cancelButton, c);
		getContentPane().add(cancelButton);

		// Set default command button and window properties, show window
		getRootPane().setDefaultButton (okayButton);
		setDefaultCloseOperation (JDialog.DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo (owner);		// Place window in center of parent panel
		// The dialog is modal, so this call blocks the constructor until the window is disposed;
		// the caller's new OptionsMenu(...) returns only after the dialog closes.
		setVisible(true);
	}

	// action
	// Handles all user input in the window
	public void actionPerformed (ActionEvent e)
	{
		// Variables
		double temp_hNought, temp_omegaM, temp_omegaV, temp_omegaR; 
		int newCullSize;
		
		// Dismiss menu with no effect
		if (e.getActionCommand().equals ("close"))
			dispose();

		// Sent by the Full Documentation button; the browser opens and the dialog stays up.
		if (e.getActionCommand().equals ("morehelp"))
			BrowserLauncher.openURL (Ahah.helpURL);
		// Save changes and close menu
		else if (e.getActionCommand().equals ("commit"))
		{
			// All five fields are parsed before anything is assigned, so one malformed field
			// leaves the owner completely unchanged.
			try
			{
				temp_hNought = Double.parseDouble (hNoughtField.getText());
				temp_omegaM = Double.parseDouble (omegaMField.getText());
				temp_omegaV = Double.parseDouble (omegaVField.getText());
				temp_omegaR = Double.parseDouble (omegaRField.getText());
				newCullSize  = Integer.parseInt (cullSizeField.getText());
				// Exact comparison of doubles: typing 70 when hNought is already 70.0 counts as
				// unchanged, so resetPanel is not called.
				if ((owner.hNought!=temp_hNought) || (owner.omegaM!=temp_omegaM) || (owner.omegaV!=temp_omegaV) || (owner.omegaR!=temp_omegaR))
				{
					owner.hNought = temp_hNought;
					owner.omegaM = temp_omegaM;
					owner.omegaV = temp_omegaV;
					owner.omegaR = temp_omegaR;
					// The curvature term is whatever the other three leave of 1. For example,
					// M=0.3, V=0.6, R=0 gives about 0.1, and values summing to more than 1 give a
					// negative omegaK.
					owner.omegaK = 1.0 - owner.omegaM - owner.omegaV - owner.omegaR;			
					// Called only when a cosmology value differs; a change to cull size alone
					// skips this rebuild.
					owner.resetPanel();
				}
				if (owner.cullSize != newCullSize)
				{
					owner.cullSize= newCullSize;
					// Clearing idleFlag makes the StateUpdater loop repaint the panel with the new
					// cull size.
					owner.idleFlag = false;
				}
				// Reached only when every field parsed, so bad input keeps the dialog open.
				dispose();
			}
			// In case of a NumberFormatException, we inform the user
			// and reset the defaults.
			catch (NumberFormatException nfe)
			{
				JOptionPane.showMessageDialog (this, "Error. Please input a valid number.", "Malformed Number",JOptionPane.ERROR_MESSAGE);
				// Re-enters this method with setdefaults, which replaces all five fields with
				// defaults, not only the bad one. The user can then press OK again.
				actionPerformed (new ActionEvent (this, 0, "setdefaults"));
			}
		}
		// Set all constant fields to their default values
		else if (e.getActionCommand().equals ("setdefaults"))
		{
			// Concatenating with an empty string turns each numeric default into the field's text.
			cullSizeField.setText ("" + Ahah.defaultCullSize);
			hNoughtField.setText ("" + Ahah.defaultHNought);
			omegaMField.setText ("" + Ahah.defaultOmegaM);
			omegaVField.setText ("" + Ahah.defaultOmegaV);
			omegaRField.setText ("" + Ahah.defaultOmegaR);
		}
	}

	// makeHelpPanel
	// Generates a panel containing several labels that list the
	// relevant user input controls and their effects.
	protected JComponent makeHelpPanel()
	{
		// Create help panel
		JPanel panel = new JPanel();

		// Configure text labels
		helpLabel1.setFont (plainFont);
		helpLabel2.setFont (plainFont);
		helpLabel3.setFont (plainFont);
		helpLabel4.setFont (plainFont);
		helpLabel5.setFont (plainFont);
		helpLabel6.setFont (plainFont);
		helpLabel7.setFont (plainFont);
		// No fill, no border and blue text make the button look like a hyperlink.
		webHelpButton.setContentAreaFilled (false);
		webHelpButton.setForeground (Color.BLUE);
		webHelpButton.setBorderPainted (false);
		webHelpButton.setActionCommand("morehelp");
		// webHelpButton belongs to this instance, so exactly one listener is attached to it per
		// dialog.
		webHelpButton.addActionListener(this);

		// Create layout objects
		GridBagLayout g = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout (g);

		// Add components
		c.fill = GridBagConstraints.NONE;
		c.weightx = 1.0;
		c.insets = new Insets (5,5,5,5);
		// REMAINDER is kept for every component here, so each title, label and the button sits on
		// its own row.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.anchor = GridBagConstraints.CENTER;
		g.setConstraints (helpTitle1, c);
		panel.add(helpTitle1);
		c.anchor = GridBagConstraints.WEST;
		g.setConstraints (helpLabel1, c);
		panel.add(helpLabel1);
		g.setConstraints (helpLabel2, c);
		panel.add(helpLabel2);
		g.setConstraints (helpLabel3, c);
		panel.add(helpLabel3);
		// The 21-pixel left inset indents labels 4, 6 and 7 by 16 pixels more than the others.
		c.insets = new Insets (5,21,5,5);
		g.setConstraints (helpLabel4, c);
		panel.add(helpLabel4);
		c.insets = new Insets (5,5,5,5);
		c.anchor = GridBagConstraints.CENTER;
		g.setConstraints (helpTitle2, c);
		panel.add(helpTitle2);
		c.anchor = GridBagConstraints.WEST;
		g.setConstraints (helpLabel5, c);
		panel.add(helpLabel5);
		c.insets = new Insets (5,21,5,5);
		g.setConstraints (helpLabel6, c);
		panel.add(helpLabel6);
		g.setConstraints (helpLabel7, c);
		panel.add(helpLabel7);
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets (5,5,5,5);
		g.setConstraints (webHelpButton,c);
		panel.add(webHelpButton);

		return panel;
	}

	// makeOptionsPanel
	// Generates a panel containing the program options supported.
	protected JComponent makeOptionsPanel()
	{
		JPanel panel = new JPanel();

		// Add and configure components.
		cullSizeField = new JTextField ("" + owner.cullSize, 6);
		hNoughtField = new JTextField ("" + owner.hNought, 6);
		omegaMField = new JTextField ("" + owner.omegaM, 6);
		omegaVField = new JTextField ("" + owner.omegaV, 6);
		omegaRField = new JTextField ("" + owner.omegaR, 6);
		JButton defaultsButton = new JButton ("Use Defaults");
		defaultsButton.setActionCommand ("setdefaults");
		defaultsButton.addActionListener (this);
		
		cullSizeLabel.setFont (plainFont);
		hNoughtLabel.setFont (plainFont);
		omegaMLabel.setFont (plainFont);
		omegaVLabel.setFont (plainFont);
		omegaRLabel.setFont (plainFont);
		
		cullSizeField.setToolTipText ("Minimum size for drawn objects, in pixels. Smaller sizes look better but may perform poorly.");
		hNoughtField.setToolTipText ("The Hubble Constant, in units of km/s/Mpc");
		omegaMField.setToolTipText ("The Matter Density parameter, including Baryonic and Cold Dark matter");
		omegaVField.setToolTipText ("The Cosmological Constant or Vacuum Energy parameter");
		omegaRField.setToolTipText ("The Radiation Density parameter. Zero is an approximation.");
		
		// A null background inherits the panel's colour. Disabling the area with a black
		// disabled-text colour shows the note as read-only text that looks like a label.
		optionsText.setBackground (null);
		optionsText.setDisabledTextColor (Color.BLACK);
		optionsText.setEnabled (false);
		cosmologyText.setBackground (null);
		cosmologyText.setDisabledTextColor (Color.BLACK);
		cosmologyText.setEnabled (false);

		GridBagLayout g = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout (g);

		// Call order defines the rows. Each LABEL (gridwidth 1) followed by a FIELD (REMAINDER)
		// shares one row, while each TEXT and the BUTTON takes a full row.
		addOptionsComponent (cosmologyText, OPTIONS_TEXT, g, c, panel);
		addOptionsComponent (hNoughtLabel, OPTIONS_LABEL, g, c, panel);
		addOptionsComponent (hNoughtField, OPTIONS_FIELD, g, c, panel);
		addOptionsComponent (omegaMLabel, OPTIONS_LABEL, g, c, panel);
		addOptionsComponent (omegaMField, OPTIONS_FIELD, g, c, panel);
		addOptionsComponent (omegaVLabel, OPTIONS_LABEL, g, c, panel);
		addOptionsComponent (omegaVField, OPTIONS_FIELD, g, c, panel);
		addOptionsComponent (omegaRLabel, OPTIONS_LABEL, g, c, panel);
		addOptionsComponent (omegaRField, OPTIONS_FIELD, g, c, panel);
		addOptionsComponent (optionsText, OPTIONS_TEXT, g, c, panel);		
		addOptionsComponent (cullSizeLabel, OPTIONS_LABEL, g, c, panel);
		addOptionsComponent (cullSizeField, OPTIONS_FIELD, g, c, panel);
		addOptionsComponent (defaultsButton, OPTIONS_BUTTON, g, c, panel);

		return panel;
	}

	// addOptionsComponent
	// Adds a JComponent to panel with attached GridConstraints specified according
	// to a set of graphical parameters
	protected void addOptionsComponent (JComponent tmpComp, int type, GridBagLayout g, GridBagConstraints c, JPanel panel)
	{
		// Configure constraints depending on component type
		switch (type)
		{
			// Options label
			case (OPTIONS_LABEL):
			{
				// Only insets, gridwidth, anchor and weighty are set per type. fill and weightx
				// keep whatever the shared constraints object already holds, which here is its
				// default.
				c.insets = new Insets ( 0, 15, 15, 0);
				c.gridwidth = 1;
				c.anchor = GridBagConstraints.EAST;
				c.weighty = 0.0;
			} break;

			// Options field
			case (OPTIONS_FIELD):
			{
				c.insets = new Insets (0, 15, 15, 15);
				c.gridwidth = GridBagConstraints.REMAINDER;
				c.anchor = GridBagConstraints.WEST;
				c.weighty = 0.0;				
			} break;

			// Options text field
			case (OPTIONS_TEXT):
			{
				c.insets = new Insets (15, 15, 15, 15);
				c.gridwidth = GridBagConstraints.REMAINDER;
				c.anchor = GridBagConstraints.SOUTHWEST;
				// Rows with weighty 1 (the two notes and the defaults button) share the extra
				// vertical space, and the SOUTHWEST anchor places each at the bottom-left of its
				// cell.
				c.weighty = 1.0;
			} break;
			
			// Options button
			case (OPTIONS_BUTTON):
			{
				c.insets = new Insets (15, 15, 15, 15);
				c.gridwidth = GridBagConstraints.REMAINDER;
				c.anchor = GridBagConstraints.SOUTHWEST;
				c.weighty = 1.0;				
			} break;

			// Otherwise, use default settings
			default:
			{
				c.insets = new Insets (15, 15, 15, 15);
				c.gridwidth = GridBagConstraints.REMAINDER;
				c.anchor = GridBagConstraints.WEST;
				c.weighty = 0.0;
			}
		}

		// Add component to panel
		g.setConstraints (tmpComp, c);
		// GridBagLayout stores a copy of the constraints, so the caller can keep changing the same
		// object for the next component without altering this one.
		panel.add (tmpComp);
	}

	// makeAboutPanel
	// Generates a panel containing license and application information.
	protected JComponent makeAboutPanel()
	{
		JPanel panel = new JPanel();
		InputStream licenseStream;

		JTextArea licenseText = new JTextArea("");
		JScrollPane licenseScrollPane = new JScrollPane (licenseText, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		                                                             JScrollPane.HORIZONTAL_SCROLLBAR_NEVER); 			
		BufferedReader fin = null;
		try
		{
			licenseStream = Ahah.class.getResourceAsStream (licenseLocation);
			fin = new BufferedReader (new InputStreamReader(licenseStream));
			// Reads line by line until readLine returns null. Each line is trimmed of leading and
			// trailing whitespace and gets a newline appended, so blank lines remain as empty
			// lines.
			String tmp = fin.readLine();
			while (tmp != null)
			{
				licenseText.append(tmp.trim()+"\n");
				tmp = fin.readLine();
			}
		}
		catch (FileNotFoundException e)
		{
			// The message goes both to standard error and into the About tab, so the user sees why
			// the license text is missing.
			System.err.println ("Error: Unable to open license file: "+e.getMessage());
			licenseText.append ("Error: Unable to open license file: "+e.getMessage());
		}
		catch (IOException e)
		{
			System.err.println ("Error: File read error while reading license file: "+e.getMessage());
			licenseText.append ("Error: File read error while reading license file: "+e.getMessage());
		}
		finally
		{
			// Closed however reading ended, so a read error leaves no open reader behind.
			try { if (fin != null) fin.close(); }
			catch (IOException e) { System.err.println ("Error: Unable to close license file: "+e.getMessage()); }
		}

		// Disabled with a black disabled colour, the license is shown read-only without the
		// greyed-out look.
		licenseText.setDisabledTextColor(Color.BLACK);
		licenseText.setEnabled(false);
		// Word wrapping pairs with the scroll pane's HORIZONTAL_SCROLLBAR_NEVER, so long lines
		// wrap instead of needing sideways scrolling.
		licenseText.setLineWrap(true);
		licenseText.setWrapStyleWord(true);
		// Moving the caret to the start makes the scroll pane open at the top of the license
		// rather than at the end of the appended text.
		licenseText.setCaretPosition(0);

		GridBagLayout g = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout (g);
		c.weightx = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets (15, 15, 15, 15);
		// weighty 1 with fill BOTH lets the scroll pane take all the space the tab gives it.
		c.weighty = 1.0;
		g.setConstraints (licenseScrollPane, c);
		panel.add (licenseScrollPane);

		// The panel is sized by the layout, so the license area's size follows the dialog's packed
		// size rather than a fixed height.
		return panel;
	}
		
}
