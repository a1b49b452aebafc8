/*
 * Shows a popup card for one field object over the owning FieldPanel: a thumbnail, its ID,
 * redshift, comoving distance and stamp size, plus buttons to close it, open a web page for the
 * object and move the camera to it. setTarget fills the text and places the card above the
 * object's screen position, and paintComponent draws a white rounded background with the image
 * scaled into an 80-pixel square. Before any setTarget, and after reset, the target is a
 * zero-sized placeholder rather than null.
 */
package edu.asu.Ahah;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

class InfoBox extends JPanel implements MouseListener, MouseMotionListener, ActionListener
{
	/**
	 * Placeholder with ID -1 and zero size that stands in as the target before setTarget and after
	 * reset, so getTarget and paintComponent never see null; being static, it is rebuilt by each
	 * constructor call.
	 */
	private static FieldObject nullObject;

	private int iconSize = 80;

	private FieldObject targetObj;
	private JTextArea infoText;
	private FieldPanel owner;
	private JLabel objectIconLabel = new JLabel();
	private static JButton moreInfoButton = new JButton("<html><u>More Information</u></html>");
	private static ImageIcon closeIcon = new ImageIcon(Ahah.loadImage("/images/infoclose.png"));
	private static ImageIcon closeIconPressed = new ImageIcon(Ahah.loadImage("/images/infoclosepressed.png"));
	private static ImageIcon jumpIcon = new ImageIcon(Ahah.loadImage("/images/infojump.png"));
	private static ImageIcon jumpIconPressed = new ImageIcon(Ahah.loadImage("/images/infojumppressed.png"));
	private JButton jumpButton = new JButton(jumpIcon);
	private JButton closeButton = new JButton(closeIcon);

	public InfoBox(FieldPanel o)
	{
		super(false);
		owner = o;
		nullObject = new FieldObject(-1, 0.0, 0.0, 0.0, 0.0, 0.0, 0, "", owner);
		this.targetObj = nullObject;
		// Left transparent so only the rounded rectangle painted in paintComponent shows, with the
		// field visible through its corners.
		setOpaque(false);
		setVisible(false);
		setFocusable(false);
		setBorder(new EmptyBorder(10, 10, 10, 10));
		moreInfoButton.setContentAreaFilled(false);
		moreInfoButton.setForeground(Color.BLUE);
		moreInfoButton.setBorder(new EmptyBorder(0, 0, 0, 0));
		moreInfoButton.setActionCommand("moreinfo");
		moreInfoButton.addActionListener(this);
		moreInfoButton.setFocusable(false);
		this.closeButton.setContentAreaFilled(false);
		this.closeButton.setBorder(new EmptyBorder(0, 0, 0, 0));
		this.closeButton.setActionCommand("close");
		this.closeButton.addActionListener(this);
		this.closeButton.setPressedIcon(closeIconPressed);
		this.closeButton.setFocusable(false);
		this.jumpButton.setContentAreaFilled(false);
		this.jumpButton.setBorder(new EmptyBorder(0, 0, 0, 0));
		this.jumpButton.setActionCommand("jumpto");
		this.jumpButton.addActionListener(this);
		this.jumpButton.setPressedIcon(jumpIconPressed);
		this.jumpButton.setFocusable(false);
		this.infoText = new JTextArea("");
		this.infoText.setDisabledTextColor(Color.BLACK);
		// Disabling keeps the text from being edited while the black disabled colour keeps it
		// readable; a tab size of 1 makes the tab in setTarget indent the distance by one column.
		this.infoText.setEnabled(false);
		this.infoText.setTabSize(1);
		// The label holds no icon; its 40-pixel border on every side reserves an 80 by 80 grid
		// cell, which paintComponent fills with the thumbnail.
		this.objectIconLabel.setBorder(new EmptyBorder(this.iconSize / 2, this.iconSize / 2, this.iconSize / 2, this.iconSize / 2));

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		setLayout(gbl);
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		gbl.setConstraints(this.objectIconLabel, c);
		add(this.objectIconLabel);
		c.gridwidth = 3;
		c.insets = new Insets(0, 10, 0, 0);
		gbl.setConstraints(this.infoText, c);
		add(this.infoText);
		c.anchor = GridBagConstraints.NORTHEAST;
		// REMAINDER makes the close button end the first row, so the next two buttons start a new
		// one.
		c.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(this.closeButton, c);
		add(this.closeButton);
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = 2;
		c.insets = new Insets(10, 0, 0, 0);
		gbl.setConstraints(moreInfoButton, c);
		add(moreInfoButton);
		c.anchor = GridBagConstraints.EAST;
		c.gridwidth = 3;
		gbl.setConstraints(this.jumpButton, c);
		add(this.jumpButton);
	}

	/**
	 * Paints the background, then a black 80-pixel square at the inset corner, then the object's
	 * image scaled to fit that square with its aspect ratio kept and centred along the shorter
	 * side.
	 */
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		Dimension size = getSize();
		g.setColor(Color.WHITE);
		g.fillRoundRect(0, 0, size.width - 1, size.height - 1, 10, 10);
		g.setColor(Color.BLACK);
		g.fillRect(10, 10, this.iconSize, this.iconSize);
		int displayWidth;
		int displayHeight;
		int iconXOffset;
		int iconYOffset;
		// Example: a 200 by 100 object gives displayWidth 80 and displayHeight 40, drawn at x 10
		// and y 10 + (80 - 40) / 2 = 30; a square object takes the else branch and fills the whole
		// square.
		if (this.targetObj.width > this.targetObj.height)
		{
			displayWidth = this.iconSize;
			displayHeight = (int)(this.iconSize * this.targetObj.height / this.targetObj.width);
			iconXOffset = 10;
			iconYOffset = 10 + (displayWidth - displayHeight) / 2;
		}
		else
		{
			displayWidth = (int)(this.iconSize * this.targetObj.width / this.targetObj.height);
			displayHeight = this.iconSize;
			iconYOffset = 10;
			iconXOffset = 10 + (displayHeight - displayWidth) / 2;
		}
		g.drawImage(this.targetObj.image, iconXOffset, iconYOffset, displayWidth, displayHeight, this);
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseDragged(MouseEvent e)
	{
	}

	public void mouseMoved(MouseEvent e)
	{
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals("close"))
		{
			setVisible(false);
		}
		else if (e.getActionCommand().equals("moreinfo"))
		{
			BrowserLauncher.openURL(Ahah.stampURLBase + this.targetObj.dbID + ".html");
		}
		else if (e.getActionCommand().equals("jumpto"))
		{
			// Camera pull-back: the object's pixel height or width, scaled by its comoving
			// distance and the panel's pxScale, divided by a third of the panel's height or width;
			// the larger is subtracted from the object's Z so the camera sits in front of it.
			double heightOffset = this.targetObj.dbHeight * this.targetObj.dbDCMR * this.owner.pxScale / (this.owner.pHeight / 3);
			double widthOffset = this.targetObj.dbWidth * this.targetObj.dbDCMR * this.owner.pxScale / (this.owner.pWidth / 3);
			double jumpOffset = Math.max(heightOffset, widthOffset);
			// A running macro would otherwise keep moving the camera away from the new position.
			if (this.owner.activeMacro != null)
			{
				this.owner.activeMacro.stop();
			}
			this.owner.cam.setPosition(this.targetObj.dbX, this.targetObj.dbY, this.targetObj.dbZ - jumpOffset);
			this.owner.idleFlag = false;
		}
	}

	public void setTarget(FieldObject obj)
	{
		this.targetObj = obj;
		// Stamp size in arcseconds from the larger pixel side, then small-angle conversion:
		// arcseconds to radians, times distance in Mpc, times 1000 for kpc.
		double arcsecSize = Math.max(this.targetObj.dbWidth, this.targetObj.dbHeight) * Ahah.arcsecPerPx;
		double stampSizeKpc = arcsecSize / Ahah.arcsecPerRad * this.targetObj.dbDCMR * 1000.0;
		DecimalFormat df = new DecimalFormat("#0.00");
		this.infoText.setText("Object ID: " + this.targetObj.dbID + "\nRedshift: " + df.format(this.targetObj.dbRedShift) + "\nComoving Radial Distance:\n\t" + df.format(this.targetObj.dbDCMR) + " Mpc\nStamp Size: " + df.format(stampSizeKpc) + " kpc");
		Dimension preferredSize = getPreferredSize();
		// Left edge a third of the card's width left of the object, bottom 50 pixels above it: a
		// 300 by 150 card for an object at (500, 400) starts at (400, 200).
		setBounds((int)(this.targetObj.posX - preferredSize.width / 3), (int)(this.targetObj.posY - preferredSize.height - 50.0), preferredSize.width, preferredSize.height);
	}

	public FieldObject getTarget()
	{
		return this.targetObj;
	}

	/**
	 * Hides the card and swaps in the placeholder, so getTarget then returns the ID -1 object.
	 */
	public void reset()
	{
		setVisible(false);
		this.targetObj = nullObject;
	}
}
