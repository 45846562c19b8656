package drabeVan.view;

import drabeVan.Defs;
import drabeVan.Resources;
import drabeVan.Theme;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.CalcRoutines;
import drabeVan.model.DeviceMapUserData;
import drabeVan.model.ModelInterface;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class TableConfigDialog extends JDialog {
	
	private ModelInterface model;
	private ControllerInterface controller;
	private Frame owner;
	
	private EditorDecimalTextField valveVacFTF;
	private JLabel valveVacName, valveVacUnits;
	private JComboBox<?> strategyComboBox;
	private JLabel strategyName, strategyUnits;
	private JComboBox<?> tableXParamComboBox;
	private JLabel tableXParamName, tableXParamUnits;
	private JComboBox<?> tableYParamComboBox;
	private JLabel tableYParamName, tableYParamUnits;
	private EditorIntegerTextField tableXMinFTF;
	private JLabel tableXMinName, tableXMinUnits;
	private EditorIntegerTextField tableXResFTF;
	private JLabel tableXResName, tableXResUnits;
	private EditorIntegerTextField tableYMinFTF;
	private JLabel tableYMinName, tableYMinUnits;
	private EditorIntegerTextField tableYResFTF;
	private JLabel tableYResName, tableYResUnits;
	private JButton doneButton, cancelButton;
	
	private DeviceMapUserData dmud;
	private int profile;
	// Snapshot of the shown values, taken in setDeviceMapUserData():
	// strategy, X param, X min, X res, Y param, Y min, Y res, valve vac
	// (in display units).  On Done, equality with a fresh snapshot means
	// nothing changed, so the dialog just closes.
	private double[] opened;
	
	// indices into the shown values snapshot
	private final static int STRATEGY = 0;
	/**
	 * Positions 2, 3, 5 and 6 (axis min and step) have no constant and are compared only as part
	 * of the whole array.
	 */
	private final static int X_PARAM = 1;
	private final static int Y_PARAM = 4;
	private final static int VALVE_VAC = 7;
	
	public TableConfigDialog() {
		
		setTitle(" ");
		
		this.model = null;
		this.controller = null;
		this.owner = null;
		
		init();
	}
	
	public TableConfigDialog(ModelInterface model, ControllerInterface controller, Frame owner) {
		super(owner, "Profile Configuration", true);
		
		this.model = model;
		this.controller = controller;
		this.owner = owner;
		
		init();
	}
	
	private void init() {
		
		setIconImage(Resources.icon("NexusIcon.png").getImage());
		setResizable(false);
		
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		
		// initialize boost cut parameter
		if (model != null && model.useMetricUnits())
			valveVacFTF = new EditorDecimalTextField(Defs.VALVE_VAC_MAX_BAR, 1, 2);
		else
			valveVacFTF = new EditorDecimalTextField(Defs.VALVE_VAC_MAX_PSI, 1, 2);
		valveVacFTF.setForeground(Theme.zeroSpecial());
		valveVacFTF.setToolTipText("<html><p width=\"500\">The <b><i>Disable boost control below</i></b> field sets the boost threshold under which boost control will be constantly disabled.  This is also the boost level that must be reached for the GPI boost control fail-safes to deactivate and reset.  In most cases, this parameter should be set to a value between 0.10-0.50 PSI.  <br><br><b><font color =\"RED\">WARNING:</font> This parameter should only be set to zero to diagnose the operation of the boost control solenoid.</b>  </p></html>");
		valveVacName = new JLabel("Disable boost control below:", SwingConstants.TRAILING);
		valveVacName.setLabelFor(valveVacFTF);
		valveVacUnits = new JLabel(model != null ? model.getBoostUnits() : " ");
		
		// initialize control strategy selector; item indices match the strategies
		strategyComboBox = new JComboBox<>(new String[] {"Basic", "2D x 16", "2D x 64", "3D"});
		strategyComboBox.setToolTipText("<html><p width=\"500\">The <b><i>Boost control strategy</i></b> field sets the general method of boost control that will be used in the corresponding boost control profile.  <br><br>Gear based boost control is possible with any control strategy except for <b>2D x 16</b> or <b>2D x 64</b> referenced to time.  <ul><li width=\"450\"><b>Basic -</b> Boost control based on gear only.<br><br></li><li width=\"450\"><b>2D x 16 -</b> Boost control based on 16-cell 2D tables.<br><br></li><li width=\"450\"><b>2D x 64 -</b> Boost control based on 64-cell 2D tables.<br><br></li><li width=\"450\"><b>3D -</b> Boost control based on 16x4 cell 3D tables.<br><br></li></ul></p></html>");
		// The listener is added after the items, so building the combo box runs no strategy logic.
		// Enabled states are first set when setDeviceMapUserData selects a strategy.
		strategyComboBox.addActionListener(new StrategySelectionListener());
		strategyName = new JLabel("Boost control strategy:", SwingConstants.TRAILING);
		strategyName.setLabelFor(strategyComboBox);
		strategyUnits = new JLabel(" ");
		
		// initialize x-axis control parameter selector
		tableXParamComboBox = new JComboBox<>(new String[] {"RPM", "Speed"});
		tableXParamComboBox.setToolTipText("<html><p width=\"500\">The <b><i>X-axis reference</i></b> field sets the type of data that will be referenced by the x-axis of the boost control tables when using the 3D boost control strategy.  Possible data types are RPM and Speed.</p></html>");
		tableXParamComboBox.addActionListener(new XSelectionListener());
		tableXParamName = new JLabel("X-axis reference:", SwingConstants.TRAILING);
		tableXParamName.setLabelFor(tableXParamComboBox);
		tableXParamUnits = new JLabel(" ");
		
		// initialize y-axis control parameter selector
		tableYParamComboBox = new JComboBox<>(new String[] {"RPM", "Speed", "GPI", "Time"});
		tableYParamComboBox.setToolTipText("<html><p width=\"500\">The <b><i>Y-axis reference</i></b> field sets the type of data that will be referenced by the y-axis of the boost control tables when using the 2D or 3D boost control strategies.  Possible data types for the 2D boost control strategies are RPM, Speed, GPI (General-Purpose Input), or Time.  The 3D boost control strategy will always reference GPI data.  </p></html>");
		tableYParamComboBox.addActionListener(new YSelectionListener());
		tableYParamName = new JLabel("Y-axis reference:", SwingConstants.TRAILING);
		tableYParamName.setLabelFor(tableYParamComboBox);
		tableYParamUnits = new JLabel(" ");
		
		// initialize x-axis control parameters
		tableXMinFTF = new EditorIntegerTextField(Defs.INTEGER_MAX);
		tableXMinFTF.setToolTipText("<html><p width=\"500\">The <b><i>X-axis min value</i></b> and <b><i>X-axis step size</i></b> fields set the control point scaling of the x-axis for 3D boost control tables.  The first parameter sets the value of the initial control point, and the second parameter sets the spacing between all the subsequent control points.  <br><br><b>NOTE:</b> The first and last control points will continue to be used for boost control in situations that are outside of the axis bounds.  </p></html>");
		tableXMinName = new JLabel("X-axis min value:", SwingConstants.TRAILING);
		tableXMinName.setLabelFor(tableXMinFTF);
		tableXMinUnits = new JLabel();
		tableXResFTF = new EditorIntegerTextField(Defs.INTEGER_MAX);
		tableXResFTF.setToolTipText("<html><p width=\"500\">The <b><i>X-axis min value</i></b> and <b><i>X-axis step size</i></b> fields set the control point scaling of the x-axis for 3D boost control tables.  The first parameter sets the value of the initial control point, and the second parameter sets the spacing between all the subsequent control points.  <br><br><b>NOTE:</b> The first and last control points will continue to be used for boost control in situations that are outside of the axis bounds.  </p></html>");
		tableXResName = new JLabel("X-axis step size:", SwingConstants.TRAILING);
		tableXResName.setLabelFor(tableXResFTF);
		tableXResUnits = new JLabel("RPM");
		
		// initialize y-axis control parameters
		tableYMinFTF = new EditorIntegerTextField(Defs.INTEGER_MAX);
		tableYMinFTF.setToolTipText("<html><p width=\"500\">The <b><i>Y-axis min value</i></b> and <b><i>Y-axis step size</i></b> fields set the control point scaling of the y-axis for 2D and 3D boost control tables.  The first parameter sets the value of the initial control point, and the second parameter sets the spacing between all the subsequent control points.  <br><br><b>NOTE:</b> The first and last control points will continue to be used for boost control in situations that are outside of the axis bounds.  </p></html>");
		tableYMinName = new JLabel("Y-axis min value:", SwingConstants.TRAILING);
		tableYMinName.setLabelFor(tableYMinFTF);
		tableYMinUnits = new JLabel("RPM");
		tableYResFTF = new EditorIntegerTextField(Defs.INTEGER_MAX);
		tableYResFTF.setToolTipText("<html><p width=\"500\">The <b><i>Y-axis min value</i></b> and <b><i>Y-axis step size</i></b> fields set the control point scaling of the y-axis for 2D and 3D boost control tables.  The first parameter sets the value of the initial control point, and the second parameter sets the spacing between all the subsequent control points.  <br><br><b>NOTE:</b> The first and last control points will continue to be used for boost control in situations that are outside of the axis bounds.  </p></html>");
		tableYResName = new JLabel("Y-axis step size:", SwingConstants.TRAILING);
		tableYResName.setLabelFor(tableYResFTF);
		tableYResUnits = new JLabel();
		
		// lay out the groups with blank rows between
		JPanel panel = new JPanel(new SpringLayout());
		panel.add(strategyName);
		panel.add(strategyComboBox);
		panel.add(strategyUnits);
		panel.add(new JLabel(" "));
		panel.add(new JLabel(" "));
		panel.add(new JLabel(" "));
		panel.add(tableXParamName);
		panel.add(tableXParamComboBox);
		panel.add(tableXParamUnits);
		panel.add(tableXMinName);
		panel.add(tableXMinFTF);
		panel.add(tableXMinUnits);
		panel.add(tableXResName);
		panel.add(tableXResFTF);
		panel.add(tableXResUnits);
		panel.add(new JLabel(" "));
		panel.add(new JLabel(" "));
		panel.add(new JLabel(" "));
		panel.add(tableYParamName);
		panel.add(tableYParamComboBox);
		panel.add(tableYParamUnits);
		panel.add(tableYMinName);
		panel.add(tableYMinFTF);
		panel.add(tableYMinUnits);
		panel.add(tableYResName);
		panel.add(tableYResFTF);
		panel.add(tableYResUnits);
		panel.add(new JLabel(" "));
		panel.add(new JLabel(" "));
		panel.add(new JLabel(" "));
		panel.add(valveVacName);
		panel.add(valveVacFTF);
		panel.add(valveVacUnits);
		// The grid takes 11 rows of 3 components (33 in total). Adding or removing a row means
		// changing the row count here.
		SpringUtilities.makeCompactGrid(panel, 11, 3, 5, 5, 5, 5);
		
		// initialize buttons
		JPanel panel1 = new JPanel();
		panel1.setLayout(new FlowLayout(FlowLayout.CENTER));
		doneButton = new JButton("Done");
		doneButton.setToolTipText("Store Changes and Close Profile Configuration Window");
		doneButton.addActionListener(new DoneListener());
		panel1.add(doneButton);
		cancelButton = new JButton("Cancel");
		cancelButton.setToolTipText("Ignore Changes and Close Profile Configuration Window");
		cancelButton.addActionListener(new CancelListener());
		panel1.add(cancelButton);
		
		// put it all together
		getContentPane().add(panel);
		getContentPane().add(Box.createVerticalStrut(5));
		getContentPane().add(new JSeparator());
		getContentPane().add(Box.createVerticalStrut(5));
		getContentPane().add(Theme.zeroLegend(false, true));
		getContentPane().add(panel1);
		
		pack();
	}
	
	@Override
	public void setVisible(boolean b) {
		
		// center the dialog relative to its owner each time it is made visible
		if (b && owner != null)
			setLocationRelativeTo(owner);
		
		// Done gets focus each time the dialog is shown or hidden, and the dialog is re-centred on
		// every show.
		doneButton.requestFocusInWindow();
		
		super.setVisible(b);
	}
	
	public void setDeviceMapUserData(DeviceMapUserData dmud) {
		
		// store a reference to the users data object
		this.dmud = dmud;
		
		// store the current profile selection and object
		profile = model.getDeviceMapLimitProfile();
		// Shown values come from the model's own object, but edits are written into the object
		// passed in, at the same profile index.
		DeviceMapUserData stored = model.getDeviceMapUserData();
		
		// set form values to match the current limit profile
		if (model.useMetricUnits())
			valveVacFTF.setValue(CalcRoutines.doPSItoBAR(stored.valveVacLimitArray[profile]));
		else
			valveVacFTF.setValue(stored.valveVacLimitArray[profile]);
		// Order matters here. Selecting the strategy runs StrategySelectionListener, which resets
		// both axis selectors, and each selector's listener then loads default min and step
		// values. So the strategy goes first, each axis selector next, and the stored min and step
		// values last, or the defaults would replace them. The snapshot below is taken only after
		// all of this.
		strategyComboBox.setSelectedIndex(stored.controlStrategyArray[profile]);
		tableXParamComboBox.setSelectedIndex(stored.tableXParamArray[profile]);
		tableXMinFTF.setValue(stored.tableXMinArray[profile]);
		tableXResFTF.setValue(stored.tableXResArray[profile]);
		tableYParamComboBox.setSelectedIndex(stored.tableYParamArray[profile]);
		tableYMinFTF.setValue(stored.tableYMinArray[profile]);
		tableYResFTF.setValue(stored.tableYResArray[profile]);
		
		setTitle("Profile Configuration - Profile " + (profile + 1));
		
		// record the form as opened, so Done can tell whether anything changed
		opened = shownValues();
	}
	
	// the strategy, x/y parameters, axis scaling and valve vac as currently shown
	private double[] shownValues() {
		// The element order must match STRATEGY, X_PARAM, Y_PARAM and VALVE_VAC: 0 strategy, 1 X
		// param, 2 X min, 3 X res, 4 Y param, 5 Y min, 6 Y res, 7 valve vac.
		return new double[] {
			strategyComboBox.getSelectedIndex(), tableXParamComboBox.getSelectedIndex(),
			number(tableXMinFTF.getValue()), number(tableXResFTF.getValue()),
			tableYParamComboBox.getSelectedIndex(), number(tableYMinFTF.getValue()),
			number(tableYResFTF.getValue()), number(valveVacFTF.getValue()) };
	}
	
	private static double number(Object value) {
		// A field without a number becomes NaN. Arrays.equals compares doubles by bit pattern, so
		// NaN matches NaN, and a field that was empty at open and is still empty counts as
		// unchanged.
		return (value instanceof Number) ? ((Number) value).doubleValue() : Double.NaN;
	}
	
	public DeviceMapUserData getDeviceMapUserData() {
		
		// store the boost control disable threshold only if it was edited
		if (number(valveVacFTF.getValue()) != opened[VALVE_VAC]) {
			// Only an edited value is converted back from bar. An untouched threshold keeps its
			// stored PSI value instead of being rebuilt from the displayed figure.
			if (model.useMetricUnits())
				dmud.valveVacLimitArray[profile] = CalcRoutines.doBARtoPSI(((Number) valveVacFTF.getValue()).doubleValue());
			else
				dmud.valveVacLimitArray[profile] = ((Number) valveVacFTF.getValue()).doubleValue();
		}
		
		// These fields are always written back, and the casts assume each field holds a Number.
		dmud.controlStrategyArray[profile] = strategyComboBox.getSelectedIndex();
		dmud.tableXParamArray[profile] = tableXParamComboBox.getSelectedIndex();
		dmud.tableXMinArray[profile] = ((Number) tableXMinFTF.getValue()).intValue();
		dmud.tableXResArray[profile] = ((Number) tableXResFTF.getValue()).intValue();
		dmud.tableYParamArray[profile] = tableYParamComboBox.getSelectedIndex();
		dmud.tableYMinArray[profile] = ((Number) tableYMinFTF.getValue()).intValue();
		dmud.tableYResArray[profile] = ((Number) tableYResFTF.getValue()).intValue();
		
		return dmud;
	}
	
	private class XSelectionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// switch menu items according to selection index
			if (tableXParamComboBox.getSelectedIndex() == 0) { // RPM
				tableXMinUnits.setText("RPM");
				tableXResUnits.setText("RPM");
				// Any reselection, including the one during loading, replaces min and step with
				// these defaults.
				tableXMinFTF.setValue(1000);
				tableXResFTF.setValue(500);
				tableXMinFTF.setMaximum(Defs.DEVICE_RPM_MAX);
				tableXResFTF.setMaximum(Defs.AXIS_RPM_STEP_MAX);
			}
			if (tableXParamComboBox.getSelectedIndex() == 1) { // Speed
				tableXMinUnits.setText("MPH");
				tableXResUnits.setText("MPH");
				tableXMinFTF.setValue(0);
				tableXResFTF.setValue(10);
				tableXMinFTF.setMaximum(Defs.AXIS_SPEED_MAX);
				tableXResFTF.setMaximum(Defs.AXIS_SPEED_STEP_MAX);
			}
		}
	}
	
	private class YSelectionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// switch according to menu item selections
			if (tableYParamComboBox.getSelectedIndex() == 0) { // RPM
				tableYMinUnits.setText("RPM");
				tableYResUnits.setText("RPM");
				tableYMinFTF.setValue(1000);
				// Index 2 is the 64-cell table, so a smaller step keeps the axis span close to the
				// 16-cell one. RPM gives 1000 + 63 × 150 = 10450 against 1000 + 15 × 500 = 8500.
				if (strategyComboBox.getSelectedIndex() == 2) // 64x tables
					tableYResFTF.setValue(150);
				else  // 16x tables
					tableYResFTF.setValue(500);
			}
			if (tableYParamComboBox.getSelectedIndex() == 1) { // Speed
				tableYMinUnits.setText("MPH");
				tableYResUnits.setText("MPH");
				tableYMinFTF.setValue(0);
				if (strategyComboBox.getSelectedIndex() == 2) // 64x tables
					tableYResFTF.setValue(3);
				else  // 16x tables
					tableYResFTF.setValue(10);
			}
			if (tableYParamComboBox.getSelectedIndex() == 2) { // GPI
				tableYMinUnits.setText(" ");
				tableYResUnits.setText(" ");
				if (strategyComboBox.getSelectedIndex() == 2) { // 64x table
					tableYMinFTF.setValue(0);
					tableYResFTF.setValue(2);
				} else { // 16x table and 3D table
					tableYMinFTF.setValue(20);
					tableYResFTF.setValue(20);
				}
			}
			if (tableYParamComboBox.getSelectedIndex() == 3) { // Time
				tableYMinUnits.setText("ms");
				tableYResUnits.setText("ms");
				tableYMinFTF.setValue(0);
				if (strategyComboBox.getSelectedIndex() == 2) // 64x tables
					tableYResFTF.setValue(200);
				else  // 16x tables
					tableYResFTF.setValue(800);
			}
			// Limits are applied after the defaults, and they depend on the strategy as well as
			// the reference.
			setYAxisLimits();
		}
	}
	
	private void setYAxisLimits() {
		// set the Y-axis field limits for the selected reference
		switch (tableYParamComboBox.getSelectedIndex()) {
			case 0: // RPM
				tableYMinFTF.setMaximum(Defs.DEVICE_RPM_MAX);
				tableYResFTF.setMaximum(Defs.AXIS_RPM_STEP_MAX);
				break;
			case 1: // Speed
				tableYMinFTF.setMaximum(Defs.AXIS_SPEED_MAX);
				tableYResFTF.setMaximum(Defs.AXIS_SPEED_STEP_MAX);
				break;
			case 3: { // Time
				// number of steps after the first point of the table
				int num = (strategyComboBox.getSelectedIndex() == 2) ? 63 : 15;
				tableYMinFTF.setMaximum(Defs.AXIS_TIME_MAX_MS);
				tableYResFTF.setMaximum(Defs.AXIS_TIME_MAX_MS / num);
				break;
			}
			default:
				// GPI and any other index share the same wide limits.
				tableYMinFTF.setMaximum(Defs.INTEGER_MAX);
				tableYResFTF.setMaximum(Defs.INTEGER_MAX);
				break;
		}
	}
	
	private class StrategySelectionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// set boolean flags for component states
			boolean xEnabled = false, yEnabled = false, yParamEnabled = false;
			// switch according to menu item selections
			if (strategyComboBox.getSelectedIndex() == 0) { // Basic
				// enable nothing
				tableXParamComboBox.setSelectedIndex(0);
				// Setting the axis selectors runs their listeners, so any strategy change also
				// resets the axis scaling to that reference's defaults.
				tableYParamComboBox.setSelectedIndex(0);
			}
			if (strategyComboBox.getSelectedIndex() == 1 || // 2D x 16-table
					strategyComboBox.getSelectedIndex() == 2) { // 2D x 64-table
				yEnabled = true;
				yParamEnabled = true;
				tableXParamComboBox.setSelectedIndex(0);
				tableYParamComboBox.setSelectedIndex(0);
			}
			if (strategyComboBox.getSelectedIndex() == 3) { // 3D
				xEnabled = true;
				yEnabled = true;
				tableXParamComboBox.setSelectedIndex(0);
				// The Y selector stays disabled for 3D (yParamEnabled is false), so the Y
				// reference cannot leave GPI.
				tableYParamComboBox.setSelectedIndex(2);
				// Y-axis parameter selector stays locked to GPI
			}
			// set all 3d parameter controls
			tableXParamName.setEnabled(xEnabled);
			tableXParamComboBox.setEnabled(xEnabled);
			tableXMinName.setEnabled(xEnabled);
			tableXMinFTF.setEnabled(xEnabled);
			tableXMinUnits.setEnabled(xEnabled);
			tableXResName.setEnabled(xEnabled);
			tableXResFTF.setEnabled(xEnabled);
			tableXResUnits.setEnabled(xEnabled);
			// set control parameters
			tableYParamName.setEnabled(yEnabled);
			// yParamEnabled is separate from yEnabled because 3D enables the Y min and step
			// fields but not the Y reference selector.
			tableYParamComboBox.setEnabled(yParamEnabled);
			tableYMinName.setEnabled(yEnabled);
			tableYMinFTF.setEnabled(yEnabled);
			tableYMinUnits.setEnabled(yEnabled);
			tableYResName.setEnabled(yEnabled);
			tableYResFTF.setEnabled(yEnabled);
			tableYResUnits.setEnabled(yEnabled);
		}
	}
	
	private class DoneListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			double[] shown = shownValues();
			
			// nothing changed since the dialog opened -- just close it
			if (Arrays.equals(shown, opened)) {
				setVisible(false);
				return;
			}
			
			// let the user confirm the axis end values first
			if (!axesConfirmed()) return;
			
			// After a change of strategy or axis reference, values already in
			// the tables, or in the spool and gear change overboost settings
			// when a Time axis is used, no longer fit; offer to clear them.
			boolean strategyChanged = shown[STRATEGY] != opened[STRATEGY];
			// A strategy change counts as an axis change even when both axis selectors end up on
			// the same indices.
			boolean axesChanged = strategyChanged
					|| shown[X_PARAM] != opened[X_PARAM]
					|| shown[Y_PARAM] != opened[Y_PARAM];
			// Basic is excluded. Because 3D is locked to GPI, only the 2D strategies can have a
			// Time axis.
			boolean timeAxis = strategyComboBox.getSelectedIndex() != 0 &&
					tableYParamComboBox.getSelectedIndex() == 3;
			// Table contents are only checked when the strategy or an axis reference changed. A
			// change to min or step alone never prompts.
			boolean prevHadNonZeroTableValues = axesChanged && model.deviceMapProfileHasTableValues(profile);
			boolean prevHadNonZeroSpoolValues = axesChanged && timeAxis &&
					dmud.hasSpoolOrGearChangeValues(profile);
			if (prevHadNonZeroTableValues || prevHadNonZeroSpoolValues) {
				// The custom buttons map to option indices 0, 1 and 2, which match YES_OPTION,
				// NO_OPTION and CANCEL_OPTION. Closing the prompt window returns CLOSED_OPTION and
				// takes the default branch.
				switch (askToClear(strategyChanged, prevHadNonZeroTableValues, prevHadNonZeroSpoolValues)) {
					case JOptionPane.YES_OPTION:
						break;
					case JOptionPane.NO_OPTION:
						// apply the settings but keep the old values
						prevHadNonZeroTableValues = false;
						prevHadNonZeroSpoolValues = false;
						break;
					// The dialog stays open with the edits in place, so the user can change them
					// or press Cancel.
					default:  // Cancel -- nothing applied
						return;
				}
			}
			
			// applies the settings and clears any of the old ones that were
			// flagged above
			controller.profileConfigUpdated(prevHadNonZeroTableValues, prevHadNonZeroSpoolValues);
			
			// This is reached only after the controller call, so it runs for both "Clear and
			// apply" and "Keep values".
			setVisible(false);
		}
	}
	
	// Asks whether to clear the old values after a strategy or axis reference
	// change; returns the chosen option index.
	private int askToClear(boolean strategyChanged, boolean wipesTable, boolean wipesSpool) {
		StringBuilder body = new StringBuilder();
		// Profiles are shown 1-based, as in the window title.
		body.append("Changing the ").append(strategyChanged ? "boost control strategy" : "axis reference")
			.append(" sets these to 0.00 in Profile ").append(profile + 1).append(":\n");
		if (wipesTable)
			body.append("  \u2022 Start Duty Cycle and Target Boost tables (all gears)\n");
		if (wipesSpool)
			body.append("  \u2022 Spool and Gear Change Overboost settings (not used with a Time axis)\n");
		body.append("\nThe old values would otherwise end up in the wrong places.");
		String[] options = {"Clear and apply", "Keep values", "Cancel"};
		return JOptionPane.showOptionDialog(this, body.toString(), "Profile Configuration",
				JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
				null, options, options[0]);
	}
	
	// End-check the Y axis of the 2D strategies, the X axis of 3D.
	private boolean axesConfirmed() {
		AxisEndCheck check = new AxisEndCheck(model.useMetricUnits());
		switch (strategyComboBox.getSelectedIndex()) {
			case 1: // 2D x 16
				// 15 is the number of steps after the first point of a 16-point axis. With 63, the
				// last point is min + 63 × step.
				check.add("Y axis", tableYParamComboBox.getSelectedItem(),
						(Number) tableYMinFTF.getValue(), (Number) tableYResFTF.getValue(),
						15);
				break;
			case 2: // 2D x 64
				check.add("Y axis", tableYParamComboBox.getSelectedItem(),
						(Number) tableYMinFTF.getValue(), (Number) tableYResFTF.getValue(),
						63);
				break;
			case 3: // 3D
				// For 3D, only the X axis is checked, because the Y axis is locked to GPI.
				check.add("X axis", tableXParamComboBox.getSelectedItem(),
						(Number) tableXMinFTF.getValue(), (Number) tableXResFTF.getValue(),
						15);
				break;
			// Basic adds no axis to the check.
			default:
				break;
		}
		return check.confirm(this, "Keep these settings?");
	}
	
	private class CancelListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// clicking "Cancel" just closes the window
			setVisible(false);
		}
	}

}
