/*
 * Modal dialog that moves the owner's camera either to an object chosen by ID or to the distance
 * matching a typed redshift. The constructor builds the form, pre-fills the redshift with the
 * camera's current value, and shows itself, which blocks the caller until the dialog is hidden. On
 * OK a positive ID takes precedence; otherwise the redshift field is used, and input errors leave
 * the dialog open with a message.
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

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class JumpDialog extends JDialog implements ActionListener
{
	private static final JTextArea instructText = new JTextArea("Enter a redshift or object ID number to jump to.");
	private static final JLabel rsLabel = new JLabel("Redshift:");
	private static final JLabel idLabel = new JLabel("Object ID:");
	private static final Font plainFont = new Font("Helvetica", Font.PLAIN, 12);

	private JTextField rsField;
	private JTextField idField;
	private double redshift;
	private int id;
	private FieldPanel owner;

	public JumpDialog(FieldPanel o)
	{
		super((Frame) null, "Jump to location:", true);
		this.owner = o;

		this.redshift = this.owner.cam.rs;

		setResizable(false);
		JButton okButton = new JButton("OK");
		okButton.setActionCommand("commit");
		okButton.addActionListener(this);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand("close");
		cancelButton.addActionListener(this);
		String rsStr = String.valueOf(this.redshift);
		// Cut to at most six characters, so 0.123456789 shows as 0.1234.
		this.rsField = new JTextField(rsStr.substring(0, Math.min(rsStr.length(), 6)), 6);
		this.idField = new JTextField("", 6);
		rsLabel.setFont(plainFont);
		idLabel.setFont(plainFont);
		this.rsField.setToolTipText("Enter a redshift");
		this.idField.setToolTipText("Enter an object ID number");
		instructText.setBackground(null);
		instructText.setDisabledTextColor(Color.BLACK);
		instructText.setEnabled(false);
		instructText.setWrapStyleWord(true);

		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		getContentPane().setLayout(gbl);
		c.anchor = GridBagConstraints.WEST;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(15, 15, 15, 15);
		gbl.setConstraints(instructText, c);
		getContentPane().add(instructText);
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.insets = new Insets(0, 15, 15, 15);
		gbl.setConstraints(rsLabel, c);
		getContentPane().add(rsLabel);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(this.rsField, c);
		getContentPane().add(this.rsField);
		c.gridwidth = GridBagConstraints.RELATIVE;
		gbl.setConstraints(idLabel, c);
		getContentPane().add(idLabel);
		c.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(this.idField, c);
		getContentPane().add(this.idField);
		c.gridwidth = 1;
		gbl.setConstraints(okButton, c);
		getContentPane().add(okButton);
		gbl.setConstraints(cancelButton, c);
		getContentPane().add(cancelButton);
		getRootPane().setDefaultButton(okButton);
		pack();

		setLocationRelativeTo(this.owner);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals("close"))
		{
			setVisible(false);
		}
		else if (e.getActionCommand().equals("commit"))
		{
			try
			{
				// An empty or non-numeric ID becomes -1, so it, like zero or a negative number,
				// falls through to the redshift branch.
				this.id = Integer.parseInt(this.idField.getText());
			}
			catch (NumberFormatException e2)
			{
				this.id = -1;
			}
			if (this.id > 0)
			{
				FieldObject targetObj = null;
				// Linear scan for the first object with the matching database ID; null slots are
				// skipped.
				for (int i = 0; i < this.owner.objectList.length; i++)
				{
					if (this.owner.objectList[i] != null && this.owner.objectList[i].dbID == this.id)
					{
						targetObj = this.owner.objectList[i];
						break;
					}
				}
				if (targetObj != null)
				{
					// Same pull-back as the jump button in InfoBox: the object's larger scaled
					// size places the camera in front of it along Z.
					double heightOffset = targetObj.dbHeight * targetObj.dbDCMR * this.owner.pxScale / (this.owner.pHeight / 3);
					double widthOffset = targetObj.dbWidth * targetObj.dbDCMR * this.owner.pxScale / (this.owner.pWidth / 3);
					double dcmrOffset = Math.max(heightOffset, widthOffset);
					if (this.owner.activeMacro != null)
					{
						this.owner.activeMacro.stop();
					}
					this.owner.cam.setPosition(targetObj.dbX, targetObj.dbY, targetObj.dbZ - dcmrOffset);
					this.owner.idleFlag = false;
					setVisible(false);
				}
				else
				{
					JOptionPane.showMessageDialog(this, "Object ID not found. Please try a different one.", "Invalid ID", JOptionPane.ERROR_MESSAGE);
					// Clearing the field means a second OK with it still empty falls through to a
					// redshift jump.
					this.idField.setText("");
				}
			}
			else
			{
				try
				{
					this.redshift = Double.parseDouble(this.rsField.getText());
					// Out-of-range values are clamped rather than rejected: negatives become 0 and
					// anything at or above maxRedshift is pulled just below it.
					if (this.redshift < 0.0)
					{
						this.redshift = 0.0;
					}
					if (this.redshift >= Ahah.maxRedshift)
					{
						this.redshift = Ahah.maxRedshift - 0.0001;
					}
					if (this.owner.activeMacro != null)
					{
						this.owner.activeMacro.stop();
					}
					// Linear interpolation in dCMRList, whose entries are read as 0.05 apart in
					// redshift: for 0.12, zIndex is 2 and the distance is dCMRList[2] plus 0.02
					// times the slope between entries 2 and 3. Only Z changes; X and Y stay put.
					int zIndex = (int)Math.floor(this.redshift / 0.05);
					double slope = (FieldPanel.dCMRList[zIndex + 1] - FieldPanel.dCMRList[zIndex]) / 0.05;
					double newDCMR = slope * (this.redshift - zIndex * 0.05) + FieldPanel.dCMRList[zIndex];
					this.owner.cam.setPosition(this.owner.cam.posX, this.owner.cam.posY, newDCMR);
					this.owner.idleFlag = false;
					setVisible(false);
				}
				catch (NumberFormatException e2)
				{
					JOptionPane.showMessageDialog(this, "Invalid redshift and/or ID. Please enter a valid number", "Invalid Redshift", JOptionPane.ERROR_MESSAGE);
					// A failed parse never assigned redshift, so the field is reset to the last
					// accepted value.
					String rsStr = String.valueOf(this.redshift);
					this.rsField.setText(rsStr.substring(0, Math.min(rsStr.length(), 6)));
				}
			}
		}
	}
}
