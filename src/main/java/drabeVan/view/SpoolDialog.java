package drabeVan.view;

import drabeVan.Defs;
import drabeVan.Resources;
import drabeVan.Theme;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.CalcRoutines;
import drabeVan.model.DeviceMapUserData;
import drabeVan.model.ModelInterface;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

/**
 * A dialog box for editing the spool boost control logic parameters in the Device Map files. 
 * The parameters of the active limit profile are shown on one tab per gear, plus a tab for
 * scramble.
 */
@SuppressWarnings("serial")
public class SpoolDialog extends JDialog {
	
	private ModelInterface model;
	private ControllerInterface controller;
	private Frame owner;
	/**
	 * Each per-field array below has 11 entries. Indices 0 to 9 are gears one to ten and index 10
	 * is scramble, which matches the tab order.
	 */
	private EditorDecimalTextField[] spoolBoostMinFTF;
	private EditorDecimalTextField[] spoolBoostLimitFTF;
	private EditorDecimalTextField[] spoolDCFTF;
	private EditorDecimalTextField[] spoolThrottleLimitFTF;
	private EditorIntegerTextField[] spoolTransientLockoutTimeFTF;
	private EditorIntegerTextField[] spoolRPMLimitFTF;
	private JLabel[] spoolBoostMinName;
	private JLabel[] spoolBoostLimitName;
	private JLabel[] spoolDCName;
	private JLabel[] spoolThrottleLimitName;
	private JLabel[] spoolTransientLockoutTimeName;
	private JLabel[] spoolRPMLimitName;
	private JLabel[] spoolBoostMinUnits;
	private JLabel[] spoolBoostLimitUnits;
	private JLabel[] spoolDCUnits;
	private JLabel[] spoolThrottleLimitUnits;
	private JLabel[] spoolTransientLockoutTimeUnits;
	private JLabel[] spoolRPMLimitUnits;
	private JTabbedPane tabbedPane;
	private JButton doneButton;
	private JButton cancelButton;
	private DeviceMapUserData dmud;
	/**
	 * This is the index of the limit profile being edited. Only this row of each profile-by-gear
	 * array is read or written.
	 */
	private int profile;
	private JPopupMenu popup;
	/**
	 * There are twelve copy targets: indices 0 to 9 for the gears, 10 for scramble and 11 for all
	 * gears.
	 */
	private JMenuItem[] items;
	private GearOneBox gearOne;
	
	
	/**
	 * Instantiates but does not open a dialog box without a model, controller, or owner.
	 */
	public SpoolDialog() {
		// Set the title
		setTitle(" ");
		
		// Null the ivars
		model = null;
		controller = null;
		owner = null;
		
		// Build the dialog box
		init();		
	} // End constructor
	
	
	/**
	 * Instantiates but does not open a dialog box with a model, controller, and owner.  This 
	 * constructor is used to create the configured dialog box.
	 * 
	 * @param model The instance of the application's internal model.
	 * @param controller The instance of the application's controller.
	 * @param owner The parent (main application) window.
	 */
	public SpoolDialog(ModelInterface model, ControllerInterface controller, Frame owner) {
		// Set the superclass with owner and modality
		super(owner, "Spool Boost Control", true);
		
		// Save ivars
		this.model = model;
		this.controller = controller;
		this.owner = owner;
		
		// Build the dialog box
		init();
	} // End constructor
	
	
	/**
	 * Instantiate and configure all of the GUI components needed to display and edit the dialog 
	 * box.  This method is shared by both constructors.
	 */
	private void init() {
		// Configure the popup menu
		items = new JMenuItem[12];
		popup = new JPopupMenu("Copy Settings");
		for (int i=0; i<12; i++) {
			// This is placeholder text. PopupListener sets the real labels before each show, and
			// MenuListener parses those labels to find the target.
			items[i] = new JMenuItem(" ");
			items[i].addActionListener(new MenuListener());
			popup.add(items[i]);
		}
		
		// Configure the dialog box
		setIconImage(Resources.icon("NexusIcon.png").getImage());
		setResizable(false);
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		// This fixes a minimum width of 720 pixels, while the height of 1 leaves the height to
		// pack().
		this.setMinimumSize(new Dimension(720, 1));
		
		// Instantiate the per-table components		
		spoolBoostMinFTF = new EditorDecimalTextField[11];
		spoolBoostLimitFTF = new EditorDecimalTextField[11];
		spoolDCFTF = new EditorDecimalTextField[11];
		spoolThrottleLimitFTF = new EditorDecimalTextField[11];
		spoolTransientLockoutTimeFTF = new EditorIntegerTextField[11];
		spoolRPMLimitFTF = new EditorIntegerTextField[11];

		spoolBoostMinName = new JLabel[11];
		spoolBoostLimitName = new JLabel[11];
		spoolDCName = new JLabel[11];
		spoolThrottleLimitName = new JLabel[11];
		spoolTransientLockoutTimeName = new JLabel[11];
		spoolRPMLimitName = new JLabel[11];

		spoolBoostMinUnits = new JLabel[11];
		spoolBoostLimitUnits = new JLabel[11];
		spoolDCUnits = new JLabel[11];
		spoolThrottleLimitUnits = new JLabel[11];
		spoolTransientLockoutTimeUnits = new JLabel[11];
		spoolRPMLimitUnits = new JLabel[11];
		
		// Create the tabbed pane
		
		tabbedPane = new JTabbedPane();
		tabbedPane.addMouseListener(new PopupListener());
		// Scroll layout keeps all eleven tabs on one row.
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		
		// Instantiate the lock manager now that the tabbed pane is initialized
		gearOne = new GearOneBox(tabbedPane, DeviceMapUserData.GEAR_ONE_SPOOL, 9, "Spool Boost Control settings", 
				this::copyGearOneFields);
		
		// Add the gear panels to the tabbed pane
		for (int i=0; i<10; i++) tabbedPane.add((i==0 ? gearOne.wrap(createGearPanel(i)) : 
			createGearPanel(i)), "GEAR " + (i+1));
		// Scramble is added last so its tab index is 10, the same index it has in the field
		// arrays.
		tabbedPane.add(createGearPanel(10), "SCRAMBLE");
		
		// Create the bottom panel (the buttons)
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		doneButton = new JButton("Done");
		doneButton.setToolTipText(
				"Store changes and close Spool Boost Control Window");
		doneButton.addActionListener(new DoneListener());
		panel.add(doneButton);

		cancelButton = new JButton("Cancel");
		cancelButton.setToolTipText(
				"Ignore changes and close Spool Boost Control Window");
		cancelButton.addActionListener(new CancelListener());
		panel.add(cancelButton);
				
		// Pack the pieces
		getContentPane().add(tabbedPane);
		getContentPane().add(Box.createVerticalStrut(5));
		getContentPane().add(new JSeparator());
		getContentPane().add(Box.createVerticalStrut(5));
		getContentPane().add(Theme.zeroLegend(true, true));
		getContentPane().add(panel);
		pack();
	} // End method
	
	
	/**
	 * Instantiates a JPanel with components to edit the spool boost control logic parameters
	 * of one gear or of scramble.
	 * 
	 * @param i The gear id.
	 * @return A configured JPanel.
	 */
	private JPanel createGearPanel(int i) {
		// Create the panel and set the layout manager
		JPanel panel = new JPanel();
		panel.setLayout(new SpringLayout());
		if (i==10) panel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEmptyBorder(), "Scramble"));
		else panel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEmptyBorder(), "Gear " + (i+1)));
		
		// Instantiate the fields with preset decimal places and values
		if (model != null && model.useMetricUnits()) {
			// 6.895 bar equals 100 PSI, matching the 100.0 used for the imperial boost fields.
			spoolBoostMinFTF[i] = new EditorDecimalTextField(Defs.DEVICE_BOOST_BAR_MAX, 1, 2);
			spoolBoostLimitFTF[i] = new EditorDecimalTextField(Defs.DEVICE_BOOST_BAR_MAX, 1, 2);
		} else {
			spoolBoostMinFTF[i] = new EditorDecimalTextField(Defs.DEVICE_BOOST_MAX);
			spoolBoostLimitFTF[i] = new EditorDecimalTextField(Defs.DEVICE_BOOST_MAX);
		}
		// Zero in this field disables spool control for the gear, so it gets the special zero
		// colour rather than the ignored one.
		spoolBoostLimitFTF[i].setForeground(Theme.zeroSpecial());

		spoolBoostMinFTF[i].setToolTipText("<html><p width=\"500\">" + 
				"The <b><i>Reactivate if boost falls below</i></b> field sets the level boost must "
				+ "drop to before the spool boost control can activate again.  After the spool boost "
				+ "control has ended, it cannot activate again until boost has stayed at or below this "
				+ "level for the time set in the <b><i>Disable reactivation for</i></b> field.  <br>"
				+ "<br>This parameter should be used if boost does not drop to 0.0 PSI during a gear "
				+ "change, but you would like the spool control logic to reactivate.  If this threshold "
				+ "is set to zero, boost must drop below the <b><i>Disable boost control below</i></b> "
				+ "level instead.  " + "</p></html>");
		spoolBoostMinFTF[i].setForeground(Theme.zeroIgnored());
		spoolBoostLimitFTF[i].setToolTipText("<html><p width=\"500\">" + 
				"The <b><i>Activate until boost is greater than</i></b> field sets the boost threshold "
				+ "under which the spool boost control will be activated.  The spool boost control "
				+ "gets one chance to activate at the start of each pull, as boost rises above the "
				+ "<b><i>Disable boost control below</i></b> level.  Once activated, it stays active "
				+ "until boost reaches this threshold.  Setting this threshold to zero will disable "
				+ "the spool boost control function in the corresponding gear.  <br><br><b>NOTE:</b> "
				+ "The spool boost control is not used in boost control profiles that are referenced "
				+ "to time.  " + "</p></html>");

		spoolDCFTF[i] = new EditorDecimalTextField(100.0);
		spoolDCFTF[i].setToolTipText("<html><p width=\"500\">" + 
				"The <b><i>Lock duty cycle at</i></b> field sets the constant duty cycle that "
				+ "will be used while the spool boost control is activated.  In general, this "
				+ "field should be set to a very high value (100%) to ensure the wastegate valve "
				+ "is forced closed.  If this field is set to zero it will cause the controller to "
				+ "continue using the start duty cycle tables, but the closed-loop boost control "
				+ "will be disabled until the spool boost control is deactivated.  " + "</p></html>");

		spoolThrottleLimitFTF[i] = new EditorDecimalTextField(100.0);
		spoolThrottleLimitFTF[i].setToolTipText("<html><p width=\"500\">" + 
				"The <b><i>Do not activate if throttle is less than</i></b> field sets the throttle "
				+ "position threshold below which the spool boost control will not activate.  "
				+ "Throttle position is only checked at the moment the spool boost control would "
				+ "activate.  If the throttle is below the threshold at that moment, the spool "
				+ "boost control is skipped for that pull, and opening the throttle further will "
				+ "not activate it.  Once the spool boost control has activated, it stays "
				+ "active even if the throttle drops below the threshold.  This parameter can "
				+ "be used to substantially increase drivability at low throttle angles on vehicles "
				+ "that see a lot of street use.  If this threshold is set to zero it will be "
				+ "ignored by the spool boost control activation logic.  <br><br><b>NOTE:</b> "
				+ "A throttle position signal must be connected to the general-purpose input, with its "
				+ "input mode set to Analog Sensor, to use this threshold.  " + "</p></html>");
		spoolThrottleLimitFTF[i].setForeground(Theme.zeroIgnored());

		spoolTransientLockoutTimeFTF[i] = new EditorIntegerTextField(2000);
		spoolTransientLockoutTimeFTF[i].setToolTipText("<html><p width=\"500\">" + 
				"The <b><i>Disable reactivation for</i></b> field sets the amount of time boost must "
				+ "stay at or below the reactivation level before the spool boost control can "
				+ "activate again.  The reactivation level is the <b><i>Reactivate if boost falls "
				+ "below</i></b> threshold, or the <b><i>Disable boost control below</i></b> level "
				+ "if that threshold is set to zero.  A shorter dip in boost will not reactivate "
				+ "the spool boost control.  This parameter can prevent the overshoot that can occur "
				+ "if a high duty cycle is applied in transient boost conditions (immediately "
				+ "respooling after a high RPM shift).  If this field is set to zero, the spool boost "
				+ "control can reactivate as soon as boost drops to the reactivation level.  "
				+ "</p></html>");

		spoolRPMLimitFTF[i] = new EditorIntegerTextField(Defs.DEVICE_RPM_MAX);
		spoolRPMLimitFTF[i].setToolTipText("<html><p width=\"500\">" + 
				"The <b><i>Do not activate if engine speed is greater than</i></b> field sets the "
				+ "RPM threshold above which the spool boost control will not activate.  Engine speed "
				+ "is only checked at the moment the spool boost control would activate.  If RPM "
				+ "is above the threshold at that moment, the spool boost control is skipped for "
				+ "that pull.  Once the spool boost control has activated, it stays active even "
				+ "if RPM rises above the threshold.  If this threshold is set to zero it will "
				+ "be ignored by the spool boost control activation logic.  " + "</p></html>");
		spoolRPMLimitFTF[i].setForeground(Theme.zeroIgnored());

		spoolBoostMinName[i] = new JLabel("Reactivate if boost falls below:", 
				SwingConstants.TRAILING);
		spoolBoostMinName[i].setLabelFor(spoolBoostMinFTF[i]);
		spoolBoostLimitName[i] = new JLabel("Activate until boost is greater than:", 
				SwingConstants.TRAILING);
		spoolBoostLimitName[i].setLabelFor(spoolBoostLimitFTF[i]);
		spoolDCName[i] = new JLabel("Lock duty cycle at:", SwingConstants.TRAILING);
		spoolDCName[i].setLabelFor(spoolDCFTF[i]);
		spoolThrottleLimitName[i] = new JLabel("Do not activate if throttle is less than:", 
				SwingConstants.TRAILING);
		spoolThrottleLimitName[i].setLabelFor(spoolThrottleLimitFTF[i]);
		spoolTransientLockoutTimeName[i] = new JLabel("Disable reactivation for:", SwingConstants.TRAILING);
		spoolTransientLockoutTimeName[i].setLabelFor(spoolTransientLockoutTimeFTF[i]);
		spoolRPMLimitName[i] = new JLabel("Do not activate if engine speed is greater than:", 
				SwingConstants.TRAILING);
		spoolRPMLimitName[i].setLabelFor(spoolRPMLimitFTF[i]);

		spoolBoostMinUnits[i] = new JLabel(model != null ? model.getBoostUnits() : " ");
		spoolBoostLimitUnits[i] = new JLabel(model != null ? model.getBoostUnits() : " ");
		spoolDCUnits[i] = new JLabel("%");
		spoolThrottleLimitUnits[i] = new JLabel("% Open");
		spoolTransientLockoutTimeUnits[i] = new JLabel("ms");
		spoolRPMLimitUnits[i] = new JLabel("RPM");
		
		// Add the components to this panel
		panel.add(spoolDCName[i]);
		// Each row is added as name, field and units, in that order. makeCompactGrid below relies
		// on exactly 6 rows of 3 components.
		panel.add(spoolDCFTF[i]);
		panel.add(spoolDCUnits[i]);
		panel.add(spoolBoostLimitName[i]);
		panel.add(spoolBoostLimitFTF[i]);
		panel.add(spoolBoostLimitUnits[i]);
		panel.add(spoolBoostMinName[i]);
		panel.add(spoolBoostMinFTF[i]);
		panel.add(spoolBoostMinUnits[i]);
		panel.add(spoolRPMLimitName[i]);
		panel.add(spoolRPMLimitFTF[i]);
		panel.add(spoolRPMLimitUnits[i]);
		panel.add(spoolThrottleLimitName[i]);
		panel.add(spoolThrottleLimitFTF[i]);
		panel.add(spoolThrottleLimitUnits[i]);
		panel.add(spoolTransientLockoutTimeName[i]);
		panel.add(spoolTransientLockoutTimeFTF[i]);
		panel.add(spoolTransientLockoutTimeUnits[i]);
		
		// Configure the layout manager
		SpringUtilities.makeCompactGrid(panel,
				6, 3,
				5, 5,
				5, 5);
		
		// Return the panel
		return(panel);
	} // End method
	
	
	/**
	 * Override of the superclass' setVisible() method to include function to center the 
	 * dialog box on the parent and set the tabbed pane selection to the first tab.
	 */
	@Override
	public void setVisible(boolean b) {
		// Set the initial tab selection
		tabbedPane.setSelectedIndex(0);
		
		// If the owner is set, relocate this window to be centered on it
		if (b && owner != null) setLocationRelativeTo(owner);
		
		// Display the window
		super.setVisible(b);
	} // End method
	

	/**
	 * A method to load the data to be edited into the dialog box.
	 * 
	 * @param dmud The Device Map User Data structure that the edited values will be
	 *             stored into.
	 */
	public void setDeviceMapUserData(DeviceMapUserData dmud) {
		// Load the device map class member
		this.dmud = dmud;
		
		// Load the profile number that corresponds to the active limit profile
		profile = model.getDeviceMapLimitProfile();
		
		// Load the stored DeviceMapUserData structure with the values to be edited
		DeviceMapUserData stored = model.getDeviceMapUserData();
		
		// Load the fields that will be displayed in the dialog box
		for (int i=0; i<11; i++) {
			// Load the spool fields
			if (model.useMetricUnits()) {
				// Values come from the model's stored data, not from the dmud argument, which only
				// receives the edits. Boost is always stored in PSI and shown in bar here, so
				// useMetricUnits() must give the same answer as when the fields were built.
				spoolBoostMinFTF[i].setValue(CalcRoutines.doPSItoBAR(
						stored.spoolBoostMinArray[profile][i]));
				spoolBoostLimitFTF[i].setValue(CalcRoutines.doPSItoBAR(
						stored.spoolBoostLimitArray[profile][i]));
			} else {
				// Imperial values pass through unchanged because storage is already in PSI.
				spoolBoostMinFTF[i].setValue(stored.spoolBoostMinArray[profile][i]);
				spoolBoostLimitFTF[i].setValue(stored.spoolBoostLimitArray[profile][i]);
			}
			// Duty cycle, throttle, lockout time and RPM have no unit variant and load as stored.
			spoolDCFTF[i].setValue(stored.spoolDCArray[profile][i]);
			spoolThrottleLimitFTF[i].setValue(stored.spoolThrottleLimitArray[profile][i]);
			spoolTransientLockoutTimeFTF[i].setValue(stored.spoolTransientLockoutTimeArray
					[profile][i]);
			spoolRPMLimitFTF[i].setValue(stored.spoolRPMLimitArray[profile][i]);
		}
		
		// Load the shared items (lock controls)
		gearOne.load(stored, profile);
		
		// Set the dialog title to reflect the profile that's being edited
		setTitle("Spool Boost Control - Profile " + (profile+1));

		// Select the first tab
		tabbedPane.setSelectedIndex(0);
	} // End method
	
	
	/**
	 * Callback from the GearOneBox for copying Gear One fields to other Gears when
	 * locked.
	 */
	private void copyGearOneFields() {
		// Start with Gear Two
		for (int i=1; i<10; i++) {
			// This copies to gears two to ten only. Scramble at index 10 keeps its own values.
			spoolBoostMinFTF[i].setValue(spoolBoostMinFTF[0].getValue());
			spoolBoostLimitFTF[i].setValue(spoolBoostLimitFTF[0].getValue());
			spoolDCFTF[i].setValue(spoolDCFTF[0].getValue());
			spoolThrottleLimitFTF[i].setValue(spoolThrottleLimitFTF[0].getValue());
			spoolTransientLockoutTimeFTF[i].setValue(spoolTransientLockoutTimeFTF[0].getValue());
			spoolRPMLimitFTF[i].setValue(spoolRPMLimitFTF[0].getValue());
		}
	} // End method
	
	
	/**
	 * Save the updated spool boost control fields from this dialog to the Device Map 
	 * User Data structure.
	 * 
	 * @return The updated Device Map User Data structure.
	 */
	public DeviceMapUserData getDeviceMapUserData() {
		// Pull the data from the fields for submission to the controller and save
		for (int i=0; i<11; i++) {
			// Get the spool fields
			if (model.useMetricUnits()) {
				// setDeviceMapUserData must be called first, since it supplies dmud and profile.
				// Only the active profile row is overwritten. For example, 1.0 bar entered here is
				// stored as about 14.5 PSI.
				dmud.spoolBoostMinArray[profile][i] = CalcRoutines.doBARtoPSI(((Number)spoolBoostMinFTF[i]
						.getValue()).doubleValue());
				dmud.spoolBoostLimitArray[profile][i] = CalcRoutines.doBARtoPSI(((Number)
						spoolBoostLimitFTF[i].getValue()).doubleValue());
			} else {
				dmud.spoolBoostMinArray[profile][i] = ((Number)spoolBoostMinFTF[i]
						.getValue()).doubleValue();
				dmud.spoolBoostLimitArray[profile][i] = ((Number)spoolBoostLimitFTF[i]
						.getValue()).doubleValue();
			}
			dmud.spoolDCArray[profile][i] = ((Number)spoolDCFTF[i]
					.getValue()).doubleValue();
			dmud.spoolThrottleLimitArray[profile][i] = ((Number)spoolThrottleLimitFTF[i]
					.getValue()).doubleValue();
			// intValue() drops any fraction from the lockout time and RPM fields.
			dmud.spoolTransientLockoutTimeArray[profile][i] = ((Number)spoolTransientLockoutTimeFTF
					[i].getValue()).intValue();
			dmud.spoolRPMLimitArray[profile][i] = ((Number)spoolRPMLimitFTF[i]
					.getValue()).intValue();
		}
		
		// Get the lock manager state
		gearOne.store(dmud);
		
		// Return the configured data structure
		return(dmud);
	} // End method
	
	
	/**
	 * A class to listen for clicks on the Done button, and save the current state of the 
	 * dialog box.
	 */
	private class DoneListener implements ActionListener {
		/**
		 * Override of the superclass' actionPerformed() method to respond to the mouse click by
		 * notifying the controller and closing the dialog box.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// Pass the event to the controller for processing
			controller.controlMapSettingsUpdated(Defs.DEVICE_MAP_SETTING_EDIT_MODE
					.EDIT_SPOOL);

			// Hide the dialog
			setVisible(false);
		} // End actionPerformed()
	} // End class
	
	
	/**
	 * A class to listen for clicks on the Cancel button, and close the dialog box without
	 * saving any of its state.
	 */
	private class CancelListener implements ActionListener {
		/**
		 * Override of the superclass' actionPerformed() method to respond to the mouse click by
		 * closing the dialog box.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// Hide the dialog
			setVisible(false);
		} // End actionPerformed()
	} // End class

	
	// A class to listen for right-clicks on the tabbed pane
	private class PopupListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			// The labels are rewritten on every right-click so each item's text stays in step with
			// what MenuListener parses.
			if (e.getButton() == MouseEvent.BUTTON3) {
				// Configure the text
				for (int i=0; i<10; i++) items[i].setText("Copy Settings To Gear " + (i+1));
				items[10].setText("Copy Settings To Scramble");
				items[11].setText("Copy Settings To All Gears");
				
				// Enable or disable for lock conditions
				for (int i=0; i<items.length; i++) items[i].setEnabled(!gearOne.locks(i));
				
				// Show the popup menu
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	} // End class
	
	
	/**
	 * A class to listen for selections on the popup menu.
	 */
	private class MenuListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Initialize the obvious variables
			String s = e.getActionCommand();
			// The selected tab index is the source, because tab order equals field array index.
			// "All Gears" copies to every index from 0 to 10, which includes scramble and the
			// source tab itself.
			int srcGear = tabbedPane.getSelectedIndex();
			
			// Do the copy or copies
			if (s.endsWith("All Gears")) for (int i=0; i<11; i++) copy(srcGear, i);
			else {
				// The action command is the item text. For example, "Copy Settings To Gear 10"
				// strips to "10", which gives index 9. Renaming the labels breaks this parse.
				int tarGear = (s.endsWith("Scramble") ? 10 : 
					Integer.parseInt(s.replaceAll("\\D+", "")) - 1);
				copy(srcGear, tarGear);
			}
		} // End actionPerformed()
		
		/**
		 * A method to copy the fields of one gear to another gear.
		 * 
		 * @param srcGear The gear id whose fields will be copied.
		 * @param tarGear The gear id whose field will be overwritten.
		 */
		private void copy(int srcGear, int tarGear) {
			// Do the copy for the field set that's being edited
			spoolBoostMinFTF[tarGear].setValue(spoolBoostMinFTF[srcGear].getValue());
			spoolBoostLimitFTF[tarGear].setValue(spoolBoostLimitFTF[srcGear].getValue());
			spoolDCFTF[tarGear].setValue(spoolDCFTF[srcGear].getValue());
			spoolThrottleLimitFTF[tarGear].setValue(spoolThrottleLimitFTF[srcGear].getValue());
			spoolTransientLockoutTimeFTF[tarGear].setValue(spoolTransientLockoutTimeFTF[srcGear]
					.getValue());
			spoolRPMLimitFTF[tarGear].setValue(spoolRPMLimitFTF[srcGear].getValue());
		} // End method
	} // End class
	
} // EOF
