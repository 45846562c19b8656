/*
 * Lets the user set a four-character passcode through the controller in a modal dialog, or clear
 * it by submitting an empty field. Set Passcode checks the length and sends the text as a char
 * array, or sends null when the field is empty; the dialog stays open until Done hides it. Each
 * showing over an owner centres the dialog and blanks the field.
 */
package drabeVan.view;

import drabeVan.Resources;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.ModelInterface;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

public class PasswordCreationDialog extends JDialog
{
	private ControllerInterface controller;
	private Frame owner;
	private final JPanel contentPanel = new JPanel();
	private JTextField passwordField;
	private JButton setButton;
	private JButton doneButton;
	
	/**
	 * Create the dialog.
	 */
	public PasswordCreationDialog(ModelInterface mi, ControllerInterface cntrlr, Frame own) 
	{
		super(own, "Create Passcode", true);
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
		
		passwordField = new JTextField();
		// The document is built with 4, which matches the four-character check in
		// SetPasswordListener.
		passwordField.setDocument(new JTextFieldLimit(4));
		passwordField.setColumns(4);

		setButton = new JButton("Set Passcode");
		setButton.addActionListener(new SetPasswordListener());
		JPanel passwordPanel = new JPanel(new SpringLayout());
		passwordPanel.setBorder(BorderFactory.createTitledBorder(""));
		passwordPanel.add(passwordField);
		passwordPanel.add(setButton);
		// One row holding the field and the Set button.
		SpringUtilities.makeCompactGrid(passwordPanel, 1, 2, 5, 5, 5, 5); // includes spacing
		
		doneButton = new JButton("Done");
		doneButton.addActionListener(new DoneListener());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(doneButton);

		contentPanel.add(passwordPanel, BorderLayout.CENTER);
		contentPanel.add(buttonPanel, BorderLayout.SOUTH);
		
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
				// The field is cleared only when an owner exists, since this sits inside the owner
				// check.
				passwordField.setText("");
			}
		}
		super.setVisible(visible);
	}	
	
	// Pass control to controller objects if text field is valid durng apply button
	private class SetPasswordListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// An empty field sends null; a length of 1 to 3 shows an error and sends nothing;
			// exactly 4 characters sends the text as a char array.
			if (passwordField.getText().length()==0)
			{
				controller.setPassword(null);
			} else if (passwordField.getText().length() != 4) {
				JOptionPane.showMessageDialog(owner, "Passcode must be 4 characters.", "Error", JOptionPane.ERROR_MESSAGE);
			} else {
				// The dialog stays open after a successful set; only Done hides it.
				controller.setPassword(passwordField.getText().toCharArray());
			}
		}
	}
	private class DoneListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			setVisible(false);
		}
	}	
}
