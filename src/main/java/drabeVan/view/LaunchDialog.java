/*
 * Modal Swing dialog for editing the launch boost control settings of one device-map profile. The
 * settings are split across three tabs: activation criteria, open-loop and closed-loop.
 * setDeviceMapUserData records which data object to write into and the model's current profile,
 * then fills every field from the model's own DeviceMapUserData, converting stored PSI boost
 * values to BAR when the model uses metric units. getDeviceMapUserData does the reverse: it writes
 * the field values into that recorded object at the same profile index, converting BAR back to
 * PSI. Done notifies the controller and hides the dialog, Cancel only hides it, and changing the
 * activation-method combo box enables or disables the sensor threshold rows.
 */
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

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class LaunchDialog extends JDialog {
	
	// launch profile editor dialog window
	private ModelInterface model;
	private ControllerInterface controller;
	/**
	 * Used only to center the dialog over its owner when it is shown; with the default constructor
	 * it stays null and the dialog keeps its default position.
	 */
	private Frame owner;
	
	// launch activation interface components
	private EditorDecimalTextField launchDCFTF;
	private JLabel launchDCName, launchDCUnits;
	
	private EditorDecimalTextField launchSpoolDCFTF;
	private JLabel launchSpoolDCName, launchSpoolDCUnits;
	
	private EditorDecimalTextField launchSpoolBoostFTF;
	private JLabel launchSpoolBoostName, launchSpoolBoostUnits;
	
	private EditorIntegerTextField launchRPMFTF;
	private JLabel launchRPMName, launchRPMUnits;
	
	private EditorDecimalTextField launchTPSFTF;
	private JLabel launchTPSName, launchTPSUnits;
	
	private EditorIntegerTextField launchSpeedFTF;
	private JLabel launchSpeedName, launchSpeedUnits;
	
	private JComboBox<String> launchTransComboBox;
	private JLabel launchTransName, launchTransUnits;
	
	// launch closed-loop control
	private EditorDecimalTextField launchTargetFTF;
	private JLabel launchTargetName, launchTargetUnits;
	
	private EditorDecimalTextField launchIFTF;
	private JLabel launchIName, launchIUnits;
	
	private EditorDecimalTextField launchMinBoostFTF;
	private JLabel launchMinBoostName, launchMinBoostUnits;
	
	private EditorDecimalTextField launchDCLimitFTF;
	private JLabel launchDCLimitName, launchDCLimitUnits;
	
	// swing components
	private JPanel generalPanel;
	private JPanel feedbackPanel;
	private JPanel openLoopPanel;
	private JTabbedPane tabbedPane;
	private JPanel buttonPanel;
	private JButton doneButton;
	private JButton cancelButton;
	
	// control map user data
	private DeviceMapUserData dmud;
	/**
	 * Zero-based index into every per-profile array of DeviceMapUserData, fixed by
	 * setDeviceMapUserData and reused unchanged by getDeviceMapUserData.
	 */
	private int profile;
	
	// default constructor
	public LaunchDialog() {
		// Without a model, init falls back to the non-metric boost fields and blank boost unit
		// labels, because every model lookup there is guarded by a null check.
		setTitle(" ");
		model = null;
		controller = null;
		owner = null;
		init();
	}
	
	// constructor
	public LaunchDialog(ModelInterface model, ControllerInterface controller, Frame owner) {
		// The final true makes the dialog modal, so a caller of setVisible(true) blocks until Done
		// or Cancel hides it.
		super(owner,"Launch Boost Control",true);
		
		// use the passed Model, Controller, and Frame
		this.model = model;
		this.controller = controller;
		this.owner = owner;
		
		// init must run after the fields are assigned, because it reads the model to choose metric
		// or non-metric boost fields and unit labels.
		init();
	}//</constructor>
	
	// component initialization
	private void init() {
		
		// frame attributes
		setIconImage(Resources.icon("NexusIcon.png").getImage());
		setResizable(false);
		// The content pane stacks, top to bottom, the tabbed pane, a strut, a separator, a strut,
		// the zero-value legend and the button row.
		getContentPane().setLayout(new BoxLayout(getContentPane(),BoxLayout.Y_AXIS));
		
		// activation criteria panel
		generalPanel = new JPanel(new SpringLayout());
		generalPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Activation Criteria"));
		
		// open-loop control panel
		openLoopPanel = new JPanel(new SpringLayout());
		openLoopPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Open-Loop"));
		
		// closed-loop control panel
		feedbackPanel = new JPanel(new SpringLayout());
		feedbackPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Closed-Loop"));
		
		// activation input fields
		launchRPMFTF = new EditorIntegerTextField(Defs.DEVICE_RPM_MAX);
		launchRPMFTF.setToolTipText("<html><p width=\"500\">The <b><i>Do not activate if engine "
				+ "speed is less than</i></b> field sets the RPM threshold over which the launch boost control "
				+ "can activate.  Once the launch boost control has activated, it stays active even if "
				+ "engine speed drops below the threshold, until vehicle speed reaches the "
				+ "<b><i>Activate until speed is greater than</i></b> threshold.  If this threshold is "
				+ "set to zero it will be ignored by the launch boost control activation logic.  "
				+ "</p></html>");
		// This foreground color marks fields where zero means the threshold is ignored, unlike
		// zeroSpecial fields where zero disables a function; the legend added at the bottom of the
		// dialog explains the colors.
		launchRPMFTF.setForeground(Theme.zeroIgnored());
		
		launchTPSFTF = new EditorDecimalTextField(100.0);
		launchTPSFTF.setToolTipText("<html><p width=\"500\">The <b><i>Do not activate if throttle "
				+ "is less than</i></b> field sets the throttle position threshold over which the launch "
				+ "boost control can activate.  Once the launch boost control has activated, it stays active "
				+ "even if the throttle drops below the threshold, until vehicle speed reaches the "
				+ "<b><i>Activate until speed is greater than</i></b> threshold.  If this threshold is "
				+ "set to zero it will be ignored by the launch boost control activation logic.  "
				+ "<br><br><b>NOTE:</b> A throttle position signal must be connected to the general-purpose "
				+ "input, with its input mode set to Analog Sensor, to use this threshold.  </p></html>");
		launchTPSFTF.setForeground(Theme.zeroIgnored());
		
		launchSpeedFTF = new EditorIntegerTextField(100);
		// Zero here disables launch boost control entirely, as the tooltip states, so the field
		// uses the special-zero color rather than the ignored-zero color.
		launchSpeedFTF.setForeground(Theme.zeroSpecial());
		launchSpeedFTF.setToolTipText("<html><p width=\"500\">The <b><i>Activate until speed is "
				+ "greater than</i></b> field sets the MPH threshold under which the launch boost "
				+ "control will be activated.  Setting the threshold to zero will disable the "
				+ "launch boost control function.  <br><br><b>NOTE:</b> The speed input must be "
				+ "properly calibrated to provide accurate MPH readings when using this parameter.</p></html>");
		
		// activation method combo box
		launchTransComboBox = new JComboBox<String>(new String[] {"Sensors","Button"});
		// The item order is significant: index 0 (Sensors) and index 1 (Button) are the values
		// stored in launchTransBrakeArray and restored with setSelectedIndex.
		// doActivationSelectionSwing also treats only index 0 as sensor activation.
		launchTransComboBox.addActionListener(new ActivationTypeListener());
		launchTransComboBox.setToolTipText("<html><p width=\"500\">The <b><i>Activation method</i></b> "
				+ "field determines whether launch boost control will be activated based on "
				+ "sensor readings (MPH, RPM, TPS) or activated based on a button press.  "
				+ "<ul>"
				+ "<li width=\"450\"><b>Sensors -</b> Launch boost control will be activated until "
				+ "vehicle speed reaches a specified MPH.  Additional RPM and/or TPS activation "
				+ "criteria can be optionally used.  The speed input must be properly "
				+ "calibrated to provide accurate MPH readings when using this activation method."
				+ "<br><br></li>  "
				+ "<li width=\"450\"><b>Button -</b> Launch boost control will be activated "
				+ "when the transbrake button is pressed.</li>  "
				+ "</ul>"
				+ "</p></html>");
		// Caps the combo box size so it does not stretch to fill its grid cell.
		launchTransComboBox.setMaximumSize(new Dimension(100,12));
		
		// activation labels
		launchRPMName = new JLabel("Do not activate if engine speed is less than:",SwingConstants.TRAILING);
		launchRPMName.setLabelFor(launchRPMFTF);
		
		launchTPSName = new JLabel("Do not activate if throttle is less than:",SwingConstants.TRAILING);
		launchTPSName.setLabelFor(launchTPSFTF);
		
		launchSpeedName = new JLabel("Activate until speed is greater than:",SwingConstants.TRAILING);
		launchSpeedName.setLabelFor(launchSpeedFTF);
		
		launchTransName = new JLabel("Activation method:",SwingConstants.TRAILING);
		launchTransName.setLabelFor(launchTransComboBox);
		
		// activation units
		launchDCUnits = new JLabel("%");
		launchRPMUnits = new JLabel("RPM");
		launchTPSUnits = new JLabel("% Open");
		launchSpeedUnits = new JLabel("MPH");
		// A blank label still fills the third column, because each grid row needs a name, an input
		// and a units cell.
		launchTransUnits = new JLabel(" ");
		
		// step input fields
		launchDCFTF = new EditorDecimalTextField(100.0);
		launchDCFTF.setToolTipText("<html><p width=\"500\">The <b><i>Then use start duty cycle of "
				+ "</i></b> field sets the start duty cycle value that will be used while the primary "
				+ "boost control stage is enabled.  Using the process of trial and error, this parameter "
				+ "should be set to the value that gets you as close to target boost as possible without "
				+ "any additional closed-loop adjustments.  </p></html>");
		
		// In metric mode the boost fields are built with the bar limit and two extra arguments;
		// otherwise they use the non-metric limit. This choice must agree with the PSI/BAR
		// conversions in setDeviceMapUserData and getDeviceMapUserData, since the data arrays hold
		// PSI either way.
		if (model != null && model.useMetricUnits()) {
			launchTargetFTF = new EditorDecimalTextField(Defs.DEVICE_BOOST_BAR_MAX,1,2);
		} else {
			launchTargetFTF = new EditorDecimalTextField(Defs.DEVICE_BOOST_MAX);
		}
		launchTargetFTF.setToolTipText("<html><p width=\"500\">The <b><i>Target Boost</i></b> field "
				+ "sets the boost level that the closed-loop control algorithm will try to achieve "
				+ "and maintain while the launch boost control function is activated.  Setting this "
				+ "field to zero will disable the closed-loop control.   </p></html>");
		// Zero disables closed-loop control, so the field gets the special-zero color; launchIFTF
		// and launchDCLimitFTF follow the same rule.
		launchTargetFTF.setForeground(Theme.zeroSpecial());
		
		launchIFTF = new EditorDecimalTextField(100.0);
		launchIFTF.setToolTipText("<html><p width=\"500\">The <b><i>Integral feedback gain</i></b> "
				+ "field sets the aggressiveness of the duty cycle adjustments made by the "
				+ "closed-loop control algorithm.  Setting this field to zero will disable "
				+ "the closed-loop control.   </p></html>");
		launchIFTF.setForeground(Theme.zeroSpecial());
		
		// The same metric or non-metric choice as launchTargetFTF, for the closed-loop activation
		// threshold.
		if (model != null && model.useMetricUnits()) {
			launchMinBoostFTF = new EditorDecimalTextField(Defs.DEVICE_BOOST_BAR_MAX,1,2);
		} else {
			launchMinBoostFTF = new EditorDecimalTextField(Defs.DEVICE_BOOST_MAX);
		}
		launchMinBoostFTF.setToolTipText("<html><p width=\"500\">The <b><i>Activate if boost is "
				+ "greater than</i></b> field sets the boost threshold over which the closed-loop "
				+ "control algorithm will be activated in the primary boost control stage.  </p></html>");
		
		launchDCLimitFTF = new EditorDecimalTextField(100.0);
		launchDCLimitFTF.setToolTipText("<html><p width=\"500\">The <b><i>Max duty cycle adjustment"
				+ "</i></b> field sets the maximum duty cycle contribution (+/-) of the closed loop "
				+ "control algorithm.  Setting this field to zero will disable the closed-loop "
				+ "control.   </p></html>");
		launchDCLimitFTF.setForeground(Theme.zeroSpecial());
		
		launchSpoolDCFTF = new EditorDecimalTextField(100.0);
		launchSpoolDCFTF.setToolTipText("<html><p width=\"500\">The <b><i>Lock duty cycle at"
				+ "</i></b> and <b><i>Until boost is greater than</i></b> fields are used to "
				+ "configure the initial boost control stage.  <ul><li width=\"450\"><b><i>Lock "
				+ "duty cycle at</i> -</b> Sets the constant duty cycle that will be used while "
				+ "the initial boost control stage is enabled (typically 100%).<br><br></li>"
				+ "<li width=\"450\"><b><i>Until boost is greater than</i> -</b> Sets the threshold "
				+ "above which the initial boost control stage will be disabled and the primary "
				+ "boost control stage will be enabled.  Set to a value that is a few PSI below the "
				+ "final target boost level.  Setting this threshold to zero will cause the initial "
				+ "boost control stage to be skipped.  </li>  "
				+ "</ul></p></html>");
		
		// The same metric or non-metric choice, for the threshold that ends the initial open-loop
		// stage.
		if (model != null && model.useMetricUnits()) {
			launchSpoolBoostFTF = new EditorDecimalTextField(Defs.DEVICE_BOOST_BAR_MAX,1,2);
		} else {
			launchSpoolBoostFTF = new EditorDecimalTextField(Defs.DEVICE_BOOST_MAX);
		}
		// This tooltip repeats the spool duty cycle text, because the two fields together
		// configure the initial stage.
		launchSpoolBoostFTF.setToolTipText("<html><p width=\"500\">The <b><i>Lock duty cycle at"
				+ "</i></b> and <b><i>Until boost is greater than</i></b> fields are used to "
				+ "configure the initial boost control stage.  <ul><li width=\"450\"><b><i>Lock "
				+ "duty cycle at</i> -</b> Sets the constant duty cycle that will be used while "
				+ "the initial boost control stage is enabled (typically 100%).<br><br></li>"
				+ "<li width=\"450\"><b><i>Until boost is greater than</i> -</b> Sets the threshold "
				+ "above which the initial boost control stage will be disabled and the primary "
				+ "boost control stage will be enabled.  Set to a value that is a few PSI below the "
				+ "final target boost level.  Setting this threshold to zero will cause the initial "
				+ "boost control stage to be skipped.  </li>  "
				+ "</ul></p></html>");
		// Zero here skips the initial stage rather than disabling anything, so the ignored-zero
		// color is used.
		launchSpoolBoostFTF.setForeground(Theme.zeroIgnored());
		
		// step input labels
		launchDCName = new JLabel("Then use start duty cycle of:",SwingConstants.TRAILING);
		launchDCName.setLabelFor(launchDCFTF);
		
		launchTargetName = new JLabel("Target boost:",SwingConstants.TRAILING);
		launchTargetName.setLabelFor(launchTargetFTF);
		
		launchIName = new JLabel("Integral feedback gain:",SwingConstants.TRAILING);
		launchIName.setLabelFor(launchIFTF);
		
		launchMinBoostName = new JLabel("Activate if boost is greater than:",SwingConstants.TRAILING);
		launchMinBoostName.setLabelFor(launchMinBoostFTF);
		
		launchDCLimitName = new JLabel("Max duty cycle adjustment:",SwingConstants.TRAILING);
		launchDCLimitName.setLabelFor(launchDCLimitFTF);
		
		launchSpoolDCName = new JLabel("Lock duty cycle at:",SwingConstants.TRAILING);
		launchSpoolBoostName = new JLabel("Until boost is greater than:",SwingConstants.TRAILING);
		
		// step input units
		launchTargetUnits = new JLabel(model != null ? model.getBoostUnits() : " ");
		launchIUnits = new JLabel(" ");
		launchMinBoostUnits = new JLabel(model != null ? model.getBoostUnits() : " ");
		launchDCLimitUnits = new JLabel("%");
		launchSpoolDCUnits = new JLabel("%");
		launchSpoolBoostUnits = new JLabel(model != null ? model.getBoostUnits() : " ");
		
		// button panel
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		doneButton = new JButton("Done");
		doneButton.setToolTipText("Store changes and close Launch Boost Control Window");
		// Done and Cancel differ only in the controller notification; neither copies field values
		// into the data object itself.
		doneButton.addActionListener(new DoneListener());
		buttonPanel.add(doneButton);
		
		cancelButton = new JButton("Cancel");
		cancelButton.setToolTipText("Ignore changes and close Launch Boost Control Window");
		cancelButton.addActionListener(new CancelListener());
		buttonPanel.add(cancelButton);
		
		// add activation fields to panel
		generalPanel.add(launchTransName);
		generalPanel.add(launchTransComboBox);
		generalPanel.add(launchTransUnits);
		
		generalPanel.add(launchSpeedName);
		generalPanel.add(launchSpeedFTF);
		generalPanel.add(launchSpeedUnits);
		
		generalPanel.add(launchRPMName);
		generalPanel.add(launchRPMFTF);
		generalPanel.add(launchRPMUnits);
		
		generalPanel.add(launchTPSName);
		generalPanel.add(launchTPSFTF);
		generalPanel.add(launchTPSUnits);
		
		// lay out the panel
		SpringUtilities.makeCompactGrid(generalPanel,
				4, 3,  //rows, col
				5, 5,  //initx, inity
				5, 5);  //xpad, ypad
		
		// add step fields to panel
		openLoopPanel.add(launchSpoolDCName);
		openLoopPanel.add(launchSpoolDCFTF);
		openLoopPanel.add(launchSpoolDCUnits);
		
		openLoopPanel.add(launchSpoolBoostName);
		openLoopPanel.add(launchSpoolBoostFTF);
		openLoopPanel.add(launchSpoolBoostUnits);
		
		// Three blank labels form an empty spacer row that separates the initial-stage rows from
		// the primary-stage row. This keeps the panel at the four rows that makeCompactGrid
		// expects.
		openLoopPanel.add(new JLabel(" "));
		openLoopPanel.add(new JLabel(" "));
		openLoopPanel.add(new JLabel(" "));
		
		openLoopPanel.add(launchDCName);
		openLoopPanel.add(launchDCFTF);
		openLoopPanel.add(launchDCUnits);
		
		// lay out the panel
		SpringUtilities.makeCompactGrid(openLoopPanel,
				4, 3,  //rows, col
				5, 5,  //initx, inity
				5, 5);  //xpad, ypad
		
		// add feedback fields to panel
		feedbackPanel.add(launchMinBoostName);
		feedbackPanel.add(launchMinBoostFTF);
		feedbackPanel.add(launchMinBoostUnits);
		
		feedbackPanel.add(launchTargetName);
		feedbackPanel.add(launchTargetFTF);
		feedbackPanel.add(launchTargetUnits);
		
		feedbackPanel.add(launchIName);
		feedbackPanel.add(launchIFTF);
		feedbackPanel.add(launchIUnits);
		
		feedbackPanel.add(launchDCLimitName);
		feedbackPanel.add(launchDCLimitFTF);
		feedbackPanel.add(launchDCLimitUnits);
		
		// lay out the panel
		SpringUtilities.makeCompactGrid(feedbackPanel,
				4, 3,  //rows, col
				5, 5,  //initx, inity
				5, 5);  //xpad, ypad
		
		// add the general panel to the tabbed pane
		tabbedPane = new JTabbedPane();
		// Tab order matters: setVisible selects index 0, so the Activation Criteria tab must stay
		// first.
		tabbedPane.add(generalPanel, "Activation Criteria");
		
		// add the open-loop panel to the tabbed pane
		tabbedPane.add(openLoopPanel,"Open-Loop");
		
		// add the closed-loop panel to the tabbed pane
		tabbedPane.add(feedbackPanel,"Closed-Loop");
		
		getContentPane().add(tabbedPane);
		getContentPane().add(Box.createVerticalStrut(5));
		getContentPane().add(new JSeparator());
		getContentPane().add(Box.createVerticalStrut(5));
		// The legend explains the zeroIgnored and zeroSpecial field colors used above.
		getContentPane().add(Theme.zeroLegend(true,true));
		getContentPane().add(buttonPanel);
		
		// pack the frame
		pack();
		
	}//</init>
	
	// adjust fields based on activation method
	private void doActivationSelectionSwing() {
		// With Button selected (index 1), the speed, RPM and TPS rows are disabled but keep their
		// values. getDeviceMapUserData still reads and stores them.
		boolean sensorActivation = launchTransComboBox.getSelectedIndex() == 0;
		launchRPMName.setEnabled(sensorActivation);
		launchRPMFTF.setEnabled(sensorActivation);
		launchRPMUnits.setEnabled(sensorActivation);
		launchTPSName.setEnabled(sensorActivation);
		launchTPSFTF.setEnabled(sensorActivation);
		launchTPSUnits.setEnabled(sensorActivation);
		launchSpeedName.setEnabled(sensorActivation);
		launchSpeedFTF.setEnabled(sensorActivation);
		launchSpeedUnits.setEnabled(sensorActivation);
	}
	
	// overrides
	@Override
	public void setVisible(boolean show) {
		
		// always start out in the first tab
		tabbedPane.setSelectedIndex(0);
		
		// set location and give focus
		if (show && owner != null) {
			// Centering happens only when showing; hiding skips it even when an owner exists.
			setLocationRelativeTo(owner);
		}
		
		// Done gets initial focus rather than the first text field.
		doneButton.requestFocusInWindow();
		
		// Refreshes the enabled state to match the selection, which setDeviceMapUserData may have
		// changed since the dialog was last shown.
		doActivationSelectionSwing();
		
		// For a modal dialog, showing blocks here until the dialog is hidden, so the tab
		// selection, location, focus and enable state must be set before this call.
		super.setVisible(show);
		
	}
	
	// set the control map user data into this dialog window
	public void setDeviceMapUserData(DeviceMapUserData dmud) {
		
		// retain DeviceMapUserData and current profile
		this.dmud = dmud;
		// The profile comes from the model at load time and stays fixed until the next call, so
		// setDeviceMapUserData must run before getDeviceMapUserData. The title shows profile+1, so
		// index 0 appears as "Profile 1".
		profile = model.getDeviceMapLimitProfile();
		
		// get device map user data from the model
		DeviceMapUserData dmudRef = model.getDeviceMapUserData();
		
		// activation criteria fields
		launchDCFTF.setValue(dmudRef.launchDCArray[profile]);
		launchRPMFTF.setValue(dmudRef.launchRPMArray[profile]);
		launchTPSFTF.setValue(dmudRef.launchThrottleLimitArray[profile]);
		launchSpeedFTF.setValue(dmudRef.launchSpeedArray[profile]);
		// JComboBox accepts only -1 through 1 here; any other stored value makes setSelectedIndex
		// throw IllegalArgumentException.
		launchTransComboBox.setSelectedIndex(dmudRef.launchTransBrakeArray[profile]);
		
		// step input fields
		launchSpoolDCFTF.setValue(dmudRef.launchSpoolDCArray[profile]);
		if (model.useMetricUnits()) {
			// Boost values are stored in PSI and shown in BAR only in metric mode; launchTargetFTF
			// and launchMinBoostFTF below are converted the same way.
			launchSpoolBoostFTF.setValue(CalcRoutines.doPSItoBAR(dmudRef.launchSpoolBoostArray[profile]));
		} else {
			launchSpoolBoostFTF.setValue(dmudRef.launchSpoolBoostArray[profile]);
		}
		
		// feedback control fields
		if (model.useMetricUnits()) {
			launchTargetFTF.setValue(CalcRoutines.doPSItoBAR(dmudRef.launchDesiredBoostArray[profile]));
		} else {
			launchTargetFTF.setValue(dmudRef.launchDesiredBoostArray[profile]);
		}
		launchIFTF.setValue(dmudRef.launchIGainArray[profile]);
		launchDCLimitFTF.setValue(dmudRef.launchDCLimitArray[profile]);
		
		if (model.useMetricUnits()) {
			launchMinBoostFTF.setValue(CalcRoutines.doPSItoBAR(dmudRef.launchMinBoostArray[profile]));
		} else {
			launchMinBoostFTF.setValue(dmudRef.launchMinBoostArray[profile]);
		}
		
		// set title of window based on current profile
		setTitle("Launch Boost Control - Profile " + Integer.toString(profile+1));
		
	}
	
	// get the DeviceMapUserData (user settings)
	public DeviceMapUserData getDeviceMapUserData() {
		
		// activation criteria fields
		dmud.launchDCArray[profile] = ((Number)launchDCFTF.getValue()).doubleValue();
		// Every field's value is read through Number, so integer fields are narrowed with intValue
		// and decimal fields with doubleValue.
		dmud.launchRPMArray[profile] = ((Number)launchRPMFTF.getValue()).intValue();
		dmud.launchThrottleLimitArray[profile] = ((Number)launchTPSFTF.getValue()).doubleValue();
		dmud.launchSpeedArray[profile] = ((Number)launchSpeedFTF.getValue()).intValue();
		// The selected combo index, 0 for Sensors or 1 for Button, is stored directly as the
		// activation method.
		dmud.launchTransBrakeArray[profile] = launchTransComboBox.getSelectedIndex();
		
		// step input fields
		dmud.launchSpoolDCArray[profile] = ((Number)launchSpoolDCFTF.getValue()).doubleValue();
		if (model.useMetricUnits()) {
			// In metric mode the bar value is converted back to PSI, so the array holds PSI
			// regardless of the display units; the other boost fields below follow the same rule.
			dmud.launchSpoolBoostArray[profile] = CalcRoutines.doBARtoPSI(((Number)launchSpoolBoostFTF.getValue()).doubleValue());
		} else {
			dmud.launchSpoolBoostArray[profile] = ((Number)launchSpoolBoostFTF.getValue()).doubleValue();
		}
		
		// feedback control fields
		if (model.useMetricUnits()) {
			dmud.launchDesiredBoostArray[profile] = CalcRoutines.doBARtoPSI(((Number)launchTargetFTF.getValue()).doubleValue());
		} else {
			dmud.launchDesiredBoostArray[profile] = ((Number)launchTargetFTF.getValue()).doubleValue();
		}
		dmud.launchIGainArray[profile] = ((Number)launchIFTF.getValue()).doubleValue();
		dmud.launchDCLimitArray[profile] = ((Number)launchDCLimitFTF.getValue()).doubleValue();
		
		if (model.useMetricUnits()) {
			dmud.launchMinBoostArray[profile] = CalcRoutines.doBARtoPSI(((Number)launchMinBoostFTF.getValue()).doubleValue());
		} else {
			dmud.launchMinBoostArray[profile] = ((Number)launchMinBoostFTF.getValue()).doubleValue();
		}
		
		// Returns the same instance given to setDeviceMapUserData, now changed in place, so any
		// other holder of that reference sees the new values too.
		return dmud;
		
	}
	
	/*******************************************/
	/** INNER CLASSES (EVENT LISTENERS, ETC.) **/
	/*******************************************/
	
	// button listener classes
	private class DoneListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ev) {
			// Notification comes before hiding, so a caller blocked in a modal setVisible(true)
			// resumes only after the controller has handled EDIT_LAUNCH.
			controller.controlMapSettingsUpdated(Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_LAUNCH);
			setVisible(false);
		}
	}
	
	private class CancelListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ev) {
			// Nothing is written back, because fields are copied into the data only by
			// getDeviceMapUserData; the next setDeviceMapUserData call reloads the fields from the
			// model.
			setVisible(false);
		}
	}
	
	private class ActivationTypeListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Fires on every combo box action, so enabling or disabling the sensor rows follows
			// the selection while the dialog is open.
			doActivationSelectionSwing();
		}
	}
	
}
