/*
 * Asks for a four-character passcode to unlock the device, using a masked field in a modal dialog.
 * Unlock Device rejects any length other than 4 with an error box, and otherwise passes the
 * characters to the controller's enterPassword and hides the dialog. Each showing over an owner
 * centres the dialog, clears the field and requests focus for it.
 */
package drabeVan.view;

import drabeVan.Resources;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.ModelInterface;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

public class PasswordEntryDialog extends JDialog
{
	private ControllerInterface controller;
	private Frame owner;
	private final JPanel contentPanel = new JPanel();
	private JPasswordField passwordField;
	private JButton setButton;
	
	/**
	 * Create the dialog.
	 */
	public PasswordEntryDialog(ModelInterface mi, ControllerInterface cntrlr, Frame own) 
	{
		super(own, "Enter Passcode", true);
		controller = cntrlr;
		owner = own;
		init();
	}
	
	private void init()
	{
		setIconImage(Resources.icon("NexusIcon.png").getImage());
		setResizable(false);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout());
		
		passwordField = new JPasswordField();
		// The document is built with 4, matching the length check in EnterPasswordListener.
		passwordField.setDocument(new JTextFieldLimit(4));
		passwordField.setColumns(4);

		setButton = new JButton("Unlock Device");
		setButton.addActionListener(new EnterPasswordListener());
		JPanel passwordPanel = new JPanel(new SpringLayout());
		passwordPanel.setBorder(BorderFactory.createTitledBorder(""));
		passwordPanel.add(passwordField);
		passwordPanel.add(setButton);
		// This spacing is wider than in the creation dialog.
		SpringUtilities.makeCompactGrid(passwordPanel, 1, 2, 5, 5, 10, 20); // includes spacing

		contentPanel.add(passwordPanel, BorderLayout.CENTER);
		pack();
	}
	
	// Center this dialog over parent window
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			if (owner != null)
			{
				setLocationRelativeTo(owner);
				// Clearing and focusing happen only when an owner exists, and before the dialog is
				// shown.
				passwordField.setText("");
				passwordField.requestFocus();
			}
		}
		super.setVisible(visible);
	}	
	
	// Pass control to controller objects if text field is valid durng apply button
	private class EnterPasswordListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// An empty field is also rejected here, unlike the creation dialog, where empty means
			// clear.
			if (passwordField.getPassword().length != 4) {
				JOptionPane.showMessageDialog(owner, "Passcode must be 4 characters.", "Error", JOptionPane.ERROR_MESSAGE);
			} else {
				controller.enterPassword(passwordField.getPassword());
				// The dialog hides right after the passcode is handed over, whatever the
				// controller does with it.
				setVisible(false);
			}
		}
	}
}
