package drabeVan.view;

import drabeVan.Defs;
import drabeVan.Resources;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.ModelInterface;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Modal dialog that asks the user to accept the licence agreement before the program is used.
 * Accept records the acceptance through the controller; Decline or closing the window leaves
 * it unaccepted, and the caller then exits.
 */
public class EulaDialog extends JDialog
{
	private ControllerInterface controller;

	public EulaDialog(ModelInterface mi, ControllerInterface cntrlr, Frame own)
	{
		super(own, Defs.EULA_TITLE, true);
		controller = cntrlr;
		init();
	}

	private void init()
	{
		setIconImage(Resources.icon("NexusIcon.png").getImage());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());

		JLabel notice = new JLabel("<html>Use of this software is subject to the end user licence agreement<br>"
				+ "supplied with the device. Choose Accept to agree to it and continue,<br>"
				+ "or Decline to close the program.</html>");
		notice.setBorder(new EmptyBorder(15, 15, 15, 15));
		getContentPane().add(notice, BorderLayout.CENTER);

		JButton acceptButton = new JButton("Accept");
		acceptButton.addActionListener(e -> {
			controller.setEulaAccepted(true);
			dispose();
		});
		JButton declineButton = new JButton("Decline");
		declineButton.addActionListener(e -> dispose());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(acceptButton);
		buttonPanel.add(declineButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(declineButton);

		pack();
		// The owner is not yet shown, so the dialog is centred on the screen.
		setLocationRelativeTo(null);
	}
}
