/*
 * Modal Swing dialog that shows pressure-sensor and general-purpose-input scaling (intercept and
 * slope), their live converted and raw readings, and a profile number, and turns each button press
 * into a controller call. Values reach the screen only through the public setters, which write
 * into read-only fields and labels. The buttons never change a displayed value themselves; they
 * only forward to the controller. init builds every widget once, from the constructor. Done only
 * hides the dialog, so the same instance can be shown again, and each showing re-centres it on the
 * owner frame.
 */
package drabeVan.view;

import drabeVan.Defs;
import drabeVan.Resources;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.ModelInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

public class AnalogScalingDialog extends JDialog {
	/**
	 * Target of every button action; the dialog calls into it but never reads anything back from
	 * it.
	 */
	private ControllerInterface controller;
	/**
	 * Kept only so setVisible can centre the dialog on it; when null, no centring is done.
	 */
	private Frame owner;
	private final JPanel contentPanel = new JPanel();
	private JPanel mapPanel;
	private JPanel tpsPanel;
	
	private EditorIntegerTextField mapZeroFTF;
	private EditorIntegerTextField mapSlopeFTF;
	private EditorIntegerTextField tpsZeroFTF;
	private EditorIntegerTextField tpsSlopeFTF;
	private JLabel mapValue;
	private JLabel tpsValue;
	private JLabel mapRaw;
	private JLabel tpsRaw;

	private JButton mapZeroPlusButton;
	private JButton mapZeroMinusButton;
	private JButton mapZeroDefaultButton;
	private JButton mapSlopePlusButton;
	private JButton mapSlopeMinusButton;
	private JButton mapSlopeDefaultButton;

	private JButton tpsZeroPlusButton;
	private JButton tpsZeroMinusButton;
	private JButton tpsZeroDefaultButton;
	private JButton tpsSlopePlusButton;
	private JButton tpsSlopeMinusButton;
	private JButton tpsSlopeDefaultButton;
	
	private JPanel profilePanel;
	private EditorIntegerTextField profileFTF;
	private JButton profileScrollButton;
	
	private JButton doneButton;
	

	/**
	 * Create the dialog.
	 */
	public AnalogScalingDialog(ModelInterface model, ControllerInterface controller, Frame owner) {
		// The third argument makes the dialog modal, so setVisible(true) blocks the caller until
		// the dialog is hidden again.
		super(owner, "Pressure Sensor And GPI Configuration", true);
		this.controller = controller;
		this.owner = owner;
		init();
	}

	private void init() {
		setIconImage(Resources.icon("NexusIcon.png").getImage());
		// Fixed size: pack at the end of init sizes the dialog to its contents, and the user
		// cannot stretch it afterwards.
		setResizable(false);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout());
		
		//-----MAP PANEL-----
		mapPanel = new JPanel(new SpringLayout());
		mapPanel.setBorder(BorderFactory.createTitledBorder("Pressure Sensor Scaling"));
		mapZeroFTF = new EditorIntegerTextField(0xFFFF);
		// Not focusable, so the user cannot type here; the field is filled only by setMAPZero.
		mapZeroFTF.setFocusable(false);
		mapSlopeFTF = new EditorIntegerTextField(0xFFFF);
		mapSlopeFTF.setFocusable(false);
		
		mapZeroPlusButton =  new JButton(Resources.icon("plus.png"));
		mapZeroPlusButton.addActionListener(new MAPZeroPlusListener());
		// Every button gets the same 100x22 preferred size, so the plus, minus and Default columns
		// line up at equal width in the grid.
		mapZeroPlusButton.setPreferredSize(new Dimension(100,22));
		mapZeroMinusButton = new JButton(Resources.icon("minus.png"));
		mapZeroMinusButton.addActionListener(new MAPZeroMinusListener());
		mapZeroMinusButton.setPreferredSize(new Dimension(100,22));
		mapZeroDefaultButton = new JButton("Default");
		mapZeroDefaultButton.addActionListener(new MAPZeroDefaultListener());
		mapZeroDefaultButton.setPreferredSize(new Dimension(100,22));
		
		mapSlopePlusButton = new JButton(Resources.icon("plus.png"));
		mapSlopePlusButton.addActionListener(new MAPSlopePlusListener());
		mapSlopePlusButton.setPreferredSize(new Dimension(100,22));
		mapSlopeMinusButton = new JButton(Resources.icon("minus.png"));
		mapSlopeMinusButton.addActionListener(new MAPSlopeMinusListener());
		mapSlopeMinusButton.setPreferredSize(new Dimension(100,22));
		mapSlopeDefaultButton = new JButton("Default");
		mapSlopeDefaultButton.addActionListener(new MAPSlopeDefaultListener());
		mapSlopeDefaultButton.setPreferredSize(new Dimension(100,22));
		
		mapRaw = new JLabel("000");
		mapValue = new JLabel("000.00");
		
		// Components go in row order, three rows of five cells. The intercept and slope rows each
		// hold label, field, plus, minus and Default, and the last row holds the live value and
		// the raw readout.
		mapPanel.add(new JLabel("Pressure Sensor Intercept:"));
		mapPanel.add(mapZeroFTF);
		mapPanel.add(mapZeroPlusButton);
		mapPanel.add(mapZeroMinusButton);
		mapPanel.add(mapZeroDefaultButton);
		mapPanel.add(new JLabel("Pressure Sensor Slope:"));
		mapPanel.add(mapSlopeFTF);
		mapPanel.add(mapSlopePlusButton);
		mapPanel.add(mapSlopeMinusButton);
		mapPanel.add(mapSlopeDefaultButton);
		mapPanel.add(new JLabel("CURRENT PRESSURE:"));
		mapPanel.add(mapValue);
		// Blank filler cell that keeps the third row at five cells, so RAW and its value land
		// under the minus and Default columns.
		mapPanel.add(new JLabel());
		mapPanel.add(new JLabel("RAW:"));
		mapPanel.add(mapRaw);
		
		// Lays the 15 cells out as 3 rows by 5 columns; adding or removing a widget above means
		// changing these counts to match.
		SpringUtilities.makeCompactGrid(mapPanel, 3, 5, 5,5,10,20);
		
		//-----TPS PANEL-----
		tpsPanel = new JPanel(new SpringLayout());
		tpsPanel.setBorder(BorderFactory.createTitledBorder("General Purpose Input Scaling"));
		tpsZeroFTF = new EditorIntegerTextField(0xFFFF);
		tpsZeroFTF.setFocusable(false);
		tpsSlopeFTF = new EditorIntegerTextField(0xFFFF);
		tpsSlopeFTF.setFocusable(false);
		
		tpsZeroPlusButton =  new JButton(Resources.icon("plus.png"));
		tpsZeroPlusButton.addActionListener(new TPSZeroPlusListener());
		tpsZeroPlusButton.setPreferredSize(new Dimension(100,22));
		tpsZeroMinusButton = new JButton(Resources.icon("minus.png"));
		tpsZeroMinusButton.addActionListener(new TPSZeroMinusListener());
		tpsZeroMinusButton.setPreferredSize(new Dimension(100,22));
		tpsZeroDefaultButton = new JButton("Default");
		tpsZeroDefaultButton.addActionListener(new TPSZeroDefaultListener());
		tpsZeroDefaultButton.setPreferredSize(new Dimension(100,22));
		
		tpsSlopePlusButton = new JButton(Resources.icon("plus.png"));
		tpsSlopePlusButton.addActionListener(new TPSSlopePlusListener());
		tpsSlopePlusButton.setPreferredSize(new Dimension(100,22));
		tpsSlopeMinusButton = new JButton(Resources.icon("minus.png"));
		tpsSlopeMinusButton.addActionListener(new TPSSlopeMinusListener());
		tpsSlopeMinusButton.setPreferredSize(new Dimension(100,22));
		tpsSlopeDefaultButton = new JButton("Default");
		tpsSlopeDefaultButton.addActionListener(new TPSSlopeDefaultListener());
		tpsSlopeDefaultButton.setPreferredSize(new Dimension(100,22));
		
		tpsRaw = new JLabel("000");
		tpsValue = new JLabel("000.00");
		
		tpsPanel.add(new JLabel("GPI Intercept:"));
		tpsPanel.add(tpsZeroFTF);
		tpsPanel.add(tpsZeroPlusButton);
		tpsPanel.add(tpsZeroMinusButton);
		tpsPanel.add(tpsZeroDefaultButton);
		tpsPanel.add(new JLabel("GPI Slope:"));
		tpsPanel.add(tpsSlopeFTF);
		tpsPanel.add(tpsSlopePlusButton);
		tpsPanel.add(tpsSlopeMinusButton);
		tpsPanel.add(tpsSlopeDefaultButton);
		tpsPanel.add(new JLabel("CURRENT VOLTAGE:"));
		tpsPanel.add(tpsValue);
		tpsPanel.add(new JLabel());
		tpsPanel.add(new JLabel("RAW:"));
		tpsPanel.add(tpsRaw);
		
		// Same 3 by 5 shape as the pressure panel; both panels must keep exactly 15 cells.
		SpringUtilities.makeCompactGrid(tpsPanel, 3, 5, 5,5,10,20);

		//-----PROFILE OVERRIDE PANEL-----
		profileFTF = new EditorIntegerTextField(0xFFFF);
		profileFTF.setFocusable(false);
		profileScrollButton = new JButton("Scroll");
		profileScrollButton.addActionListener(new ProfileScrollListener());

		profilePanel = new JPanel(new SpringLayout());
		profilePanel.setBorder(BorderFactory.createTitledBorder("Profile Override"));
		profilePanel.add(new JLabel("Profile:"));
		profilePanel.add(profileFTF);
		profilePanel.add(profileScrollButton);
		// Two blank cells pad the single row out to the five columns passed to makeCompactGrid
		// below.
		profilePanel.add(new JLabel(" "));
		profilePanel.add(new JLabel(" "));
		
		SpringUtilities.makeCompactGrid(profilePanel, 1, 5, 5, 5, 10, 20);

		//-----PRESSURE AND GPI PANELS, STACKED-----
		JPanel panel = new JPanel(new SpringLayout());
		panel.add(mapPanel);
		panel.add(tpsPanel);
				
		SpringUtilities.makeCompactGrid(panel, 2, 1, 5,5,10,20);
		
		//-----DONE BUTTON-----
		doneButton = new JButton("Done");
		doneButton.addActionListener(new DoneListener());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(doneButton);
		
		//-----TOP LEVEL LAYOUT-----
		contentPanel.add(panel,BorderLayout.CENTER);
		contentPanel.add(buttonPanel,BorderLayout.SOUTH);
		
		// Must come after every component is added, so the dialog is sized to the full layout.
		pack();
	}
	
	/**
	 * Each setter only changes what is shown and sends nothing to the controller.
	 */
	public void setMAPZero(int val) {
		mapZeroFTF.setValue(val);
	}
	
	public void setMAPSlope(int val) {
		mapSlopeFTF.setValue(val);
	}
	
	/**
	 * Formatted by Double.toString, so 14.7 displays as 14.7 rather than padded like the 000.00
	 * placeholder.
	 */
	public void setMAPPressure(double val) {
		mapValue.setText(Double.toString(val));
	}

	public void setTPSZero(int val) {
		tpsZeroFTF.setValue(val);
	}
	
	public void setTPSSlope(int val) {
		tpsSlopeFTF.setValue(val);
	}
	
	public void setTPSVoltage(double val) {
		tpsValue.setText(Double.toString(val));
	}
	
	/**
	 * Raw readings appear as plain decimal integers; for example, 512 shows as 512.
	 */
	public void setMAPRaw(int val) {
		mapRaw.setText(Integer.toString(val));
	}
	public void setTPSRaw(int val) {
		tpsRaw.setText(Integer.toString(val));
	}

	/**
	 * Shows the incoming number plus one, wrapping at 7: 0 shows 1, 5 shows 6, and 6 shows 0.
	 */
	public void setProfile(int val) {
		profileFTF.setValue((val+1)%7);
	}

	/**
	 * Always center on the owner frame when shown.
	 */
	@Override
	public void setVisible(boolean b) {
		// Centring runs on every show, not just the first, so the dialog follows the owner if it
		// has moved; hiding skips it.
		if (b && owner != null) {
			setLocationRelativeTo(owner);
		}
		super.setVisible(b);
	}
	
	/**
	 * Each listener forwards one button to its matching controller method and changes nothing in
	 * the dialog itself.
	 */
	private class MAPZeroPlusListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			controller.mapZeroIncrement();
		}
	}
	
	private class MAPZeroMinusListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			controller.mapZeroDecrement();
		}
	}
	
	private class MAPZeroDefaultListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			controller.mapZeroSetDefault();
		}
	}
	
	private class MAPSlopePlusListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			controller.mapSlopeIncrement();
		}
	}
	
	private class MAPSlopeMinusListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			controller.mapSlopeDecrement();
		}
	}
	
	private class MAPSlopeDefaultListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			controller.mapSlopeSetDefault();
		}
	}

	private class TPSZeroPlusListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			controller.tpsZeroIncrement();
		}
	}
	
	private class TPSZeroMinusListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			controller.tpsZeroDecrement();
		}
	}
	
	private class TPSZeroDefaultListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			controller.tpsZeroSetDefault();
		}
	}
	
	private class TPSSlopePlusListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			controller.tpsSlopeIncrement();
		}
	}
	
	private class TPSSlopeMinusListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			controller.tpsSlopeDecrement();
		}
	}
	
	private class TPSSlopeDefaultListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			controller.tpsSlopeSetDefault();
		}
	}
	
	private class ProfileScrollListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Sends the next-profile display command through the controller; the profile field
			// changes only when setProfile is called.
			controller.displayCommand(Defs.DISPLAY_NEXT_PROFILE);
		}
	}

	private class DoneListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// Hides rather than disposes, so the widgets and their last values remain for the next
			// showing.
			setVisible(false);
		}
	}

}
