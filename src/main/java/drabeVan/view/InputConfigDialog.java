/*
 * Builds a non-modal, fixed-size tabbed dialog for editing a vehicle input configuration: the RPM
 * input, the speed input, the general-purpose input (GPI) and the gear-detection ratios. The
 * dialog also moves those settings between its Swing controls and an InputConfigUserData record.
 * setInputConfigUserData keeps the record and copies its fields into the controls.
 * getInputConfigUserData copies the controls back into that same record and returns it. Mode combo
 * boxes drive listeners that enable or disable dependent rows, and the gear rows are enabled only
 * while the RPM and speed combos both sit at their first item. Every button except Done forwards
 * to the controller; Done only hides the dialog.
 */
package drabeVan.view;

import drabeVan.Resources;
import drabeVan.Theme;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.InputConfigUserData;
import drabeVan.model.ModelInterface;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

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

/**
 * Every control is created once in init and kept in a field, because the get/set methods and the
 * enabling helpers reach them later. Done hides rather than disposes, so the same instance and its
 * controls are reused each time it is shown.
 */
@SuppressWarnings("serial")
public class InputConfigDialog extends JDialog {

	/**
	 * Target of every button listener except Done. The no-argument constructor leaves it null.
	 */
	private ControllerInterface controller;
	/**
	 * Parent frame. When it is null, setVisible skips refreshing enabled states and centring.
	 */
	private Frame owner;
	/**
	 * The record last passed to setInputConfigUserData. getInputConfigUserData writes into this
	 * same object and returns it, so setInputConfigUserData must have been called first or that
	 * call fails on null.
	 */
	private InputConfigUserData icud;
	
	/**
	 * Each input row is a label, an editor and a units label. The units labels hold a blank so
	 * that every grid row has three cells.
	 */
	private JComboBox<String> rpmTypeComboBox;
	private JLabel rpmTypeLabel;
	private JLabel rpmTypeUnits;
	private EditorIntegerTextField rpmPulsesFTF;
	private JLabel rpmPulsesLabel;
	private JLabel rpmPulsesUnits;
	private JComboBox<String> rpmRotationsComboBox;
	private JLabel rpmRotationsLabel;
	private JLabel rpmRotationsUnits;
	
	/**
	 * The speed input's row controls, grouped the same way as the RPM group.
	 */
	private JComboBox<String> vssTypeComboBox;
	private JLabel vssTypeLabel;
	private JLabel vssTypeUnits;
	private EditorIntegerTextField vssPpmFTF;
	private JLabel vssPpmLabel;
	private JLabel vssPpmUnits;
	private JComboBox<String> vssHzCapComboBox;
	private JLabel vssHzCapLabel;
	private JLabel vssHzCapUnits;

	/**
	 * Parallel lists indexed by gear number minus one. All three hold eleven entries, filled in
	 * createGearPanel.
	 */
	private ArrayList<EditorDecimalTextField> gearEvsRatiosFTF;
	private ArrayList<JLabel> gearEvsRatiosLabel;
	private ArrayList<JLabel> gearEvsRatiosUnits;
	
	/**
	 * The four line fields hold two raw/actual calibration points, whose units and limits change
	 * with the selected GPI mode.
	 */
	private JComboBox<String> gpiModeComboBox;
	private JLabel gpiModeLabel;
	private JLabel gpiModeUnits;
	private EditorDecimalTextField gpiLinX1FTF;
	private JLabel gpiLinX1Label;
	private JLabel gpiLinX1Units;
	private EditorDecimalTextField gpiLinY1FTF;
	private JLabel gpiLinY1Label;
	private JLabel gpiLinY1Units;
	private EditorDecimalTextField gpiLinX2FTF;
	private JLabel gpiLinX2Label;
	private JLabel gpiLinX2Units;
	private EditorDecimalTextField gpiLinY2FTF;
	private JLabel gpiLinY2Label;
	private JLabel gpiLinY2Units;
	private EditorIntegerTextField gpiWmiScaleFTF;
	private JLabel gpiWmiScaleLabel;
	private JLabel gpiWmiScaleUnits;
	
	/**
	 * Read and Write start disabled. After init, only the public set...Enabled methods change any
	 * button's enabled state.
	 */
	private JButton newButton;
	private JButton openButton;
	private JButton saveButton;
	private JButton writeButton;
	private JButton readButton;
	private JButton doneButton;

	/**
	 * Caps the combo boxes' maximum size at 100 by 12 pixels. The text editors are not given this
	 * cap.
	 */
	private final static Dimension FIELD_SIZE = new Dimension(100, 12);
	
	
	/**
	 * Builds the dialog with no owner or controller. setVisible then skips its refresh step, and
	 * the listeners that call controller need one supplied through the other constructor.
	 */
	public InputConfigDialog() {
		super();
		// The title is set here because the no-argument JDialog constructor takes none.
		super.setTitle("Vehicle Configuration");
		controller = null;
		owner = null;
		init();
	}
	
	public InputConfigDialog(ModelInterface mi, ControllerInterface controller, Frame owner) {
		// The false argument makes the dialog non-modal, so the owner window stays usable while it
		// is open.
		super(owner, "Vehicle Configuration", false);
		this.controller = controller;
		this.owner = owner;
		init();
	}
	
	
	/**
	 * Every control field is assigned inside the create methods called here, so the get/set and
	 * enabling methods depend on init having finished. Panels are built before the button row, and
	 * pack runs last.
	 */
	private void init() {
		
		this.setIconImage(Resources.icon("NexusIcon.png").getImage());
		// Resizing is turned off, so the size that pack sets at the end is final.
		this.setResizable(false);
		this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));

		// Each create method fills its own fields and returns the finished panel for its tab. The
		// tab order is RPM, Speed, GPI, Gear Detection.
		JTabbedPane pane = new JTabbedPane();
		pane.add(createRPMPanel(), "RPM");
		pane.add(createSpeedPanel(), "Speed");
		pane.add(createGPIPanel(), "General-Purpose (GPI)");
		pane.add(createGearPanel(), "Gear Detection");
		
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		// Buttons are added in the order New, Open, Save, Read, Write, Done, which is their
		// left-to-right order in the centred FlowLayout.
		newButton = new JButton("New");
				newButton.setToolTipText("Create New Vehicle Configuration File");
				newButton.addActionListener(new NewFileListener());
		panel.add(newButton);
		
		openButton = new JButton("Open");
				openButton.setToolTipText("Open Vehicle Configuration File From Computer");
				openButton.addActionListener(new OpenListener());
		panel.add(openButton);
		
		saveButton = new JButton("Save");
				saveButton.setToolTipText("Save Vehicle Configuration File To Computer");
				saveButton.addActionListener(new SaveListener());
		panel.add(saveButton);
		
		readButton = new JButton("Read");
				readButton.setToolTipText("Read Vehicle Configuration File from Cortex EBC");
				// Read and Write stay disabled until code outside the dialog calls setReadEnabled
				// or setWriteEnabled.
				readButton.setEnabled(false);
				readButton.addActionListener(new ReadListener());
		panel.add(readButton);
		
		writeButton = new JButton("Write");
				writeButton.setToolTipText("Write Vehicle Configuration File to Cortex EBC");
				writeButton.setEnabled(false);
				writeButton.addActionListener(new WriteListener());
		panel.add(writeButton);
		
		doneButton = new JButton("Done");
				doneButton.setToolTipText("Close Vehicle Configuration Window");
				doneButton.addActionListener(new DoneListener());
		panel.add(doneButton);
	
		// Vertical stack: tabs, spacer, separator, spacer, the theme's zero legend, then the
		// button row.
		this.getContentPane().add(pane);
		this.getContentPane().add(Box.createVerticalStrut(5));
		this.getContentPane().add(new JSeparator());
		this.getContentPane().add(Box.createVerticalStrut(5));
		this.getContentPane().add(Theme.zeroLegend(false, true));
		this.getContentPane().add(panel);
		// pack sizes the dialog to the preferred sizes of everything added above, so it must come
		// after all the adds.
		this.pack();
		
	}
	
	/**
	 * getInputConfigUserData stores the combo's index, not its text, so the item order fixes the
	 * stored codes. For example, RPM is 0 and Scramble is 4.
	 */
	private JPanel createRPMPanel() {
		String[] rpmTypeItems = { "RPM", "Launch Low", "Launch High", "Bump Box", "Scramble" };
		rpmTypeComboBox = new JComboBox<String>(rpmTypeItems);
		rpmTypeComboBox.setMaximumSize(FIELD_SIZE);
		rpmTypeComboBox.setToolTipText("<html><p width=\"500\">The <b><i>Input Mode</i></b> field determines the operating mode for the RPM input.</p>" + 
								"<ul>" +
								"<li width=\"450\"><b>RPM -</b> Use RPM input for engine speed dection.<br><br></li>" + 
								"<li width=\"450\"><b>Launch Low -</b> Use RPM input for launch boost control activation by switching to ground.<br><br></li>" + 
								"<li width=\"450\"><b>Launch High -</b> Use RPM input for launch boost control activation by switching to 12V.<br><br></li>" +
								"<li width=\"450\"><b>Bump Box -</b> Use RPM input for transbrake bump control activation by switching to ground.<br><br></li>" +
								"<li width=\"450\"><b>Scramble -</b> Use RPM input for boost scramble control activation.  Scramble is active while the input is switched to ground.<br><br></li>" + 
								"</ul>" +
								"</html>");
		// Any action on this combo re-runs doRpmSelectionSwing, which greys out the pulse and
		// rotation rows unless index 0 (RPM) is selected.
		rpmTypeComboBox.addActionListener(new RpmListener());
		rpmTypeLabel = new JLabel("Input mode:", JLabel.TRAILING);
		rpmTypeLabel.setLabelFor(rpmTypeComboBox);
		rpmTypeUnits = new JLabel(" ");
		
		// Integer editor for the pulse count. getInputConfigUserData reads it back through
		// Number.intValue.
		rpmPulsesFTF = new EditorIntegerTextField(60);
		rpmPulsesFTF.setToolTipText("<html><p width=\"500\">The <b><i>Pulses per trigger cycle</i></b> and <b><i>Crank rotations per trigger cycle</b></i> " + 
									"fields are used to calibrate engine speed calculations.  Engine speed signals generate a specific " +
									"sequence of trigger pulses during each trigger cycle.  Depending on the signal type, a complete " + 
									"cycle of trigger pulses will be produced each time the crank makes one or two full revolutions.  " +
									"The Cortex EBC calculates engine speed by measuring the time required for a complete trigger cycle " + 
									"to be produced.  <br><br>" +				
									"<b><i>Pulses per trigger cycle</i> -</b> The number of pulses produced by the engine speed signal during each trigger cycle.  <br><br>" +
									"<b><i>Crank rotations per trigger cycle</i> -</b> The number of crank rotations that occur during each trigger cycle (1 or 2).  <br><br>" +	
									"Use the following guidelines to help determine the correct settings for your application.  " +
									"</p><br>" +
									"<p width=\"500\">Tach Signal</p>" + 
									"<ul>" + 
									"<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> Number of cylinders in engine" +
										"<ul><li width=\"450\">Set to 4 for all GM applications</li></ul>" +
									"</li>" +  
									"<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 2</li>" + 
									"</ul>" + 
									"<br>" +
									"<p width=\"500\">CB-2 CAN Bus Interface</p>" + 
									"<ul>" + 
									"<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> 2" +
										"<ul><li width=\"450\">2018+ Fords: Set to 1 if calculated RPM is half of actual RPM</li></ul>" +
									"</li>" +  
									"<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 1</li>" + 
									"</ul>" + 
									"<br>" +
									"<p width=\"500\">Crank position sensor</p>" + 
									"<ul>" + 
									"<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> Number of teeth on trigger wheel</li>" +  
									"<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 1</li>" + 
									"</ul>" + 
									"<br>" +
									"<p width=\"500\">Cam position sensor</p>" + 
									"<ul>" + 
									"<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> Number of teeth on trigger wheel</li>" +  
									"<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 2</li>" + 
									"</ul>" + 
									"<br>" +
									"<p width=\"500\">Fuel Injector Trigger (port injectors only)</p>" + 
									"<ul>" + 
									"<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> 1</li>" +  
									"<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 2</li>" + 
									"</ul>" + 
									"<br>" +
									"<p width=\"500\">Distributor Trigger</p>" + 
									"<ul>" + 
									"<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> Number of cylinders in engine</li>" +  
									"<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 2</li>" + 
									"</ul>" + 
									"<br>" +
									"<p width=\"500\">Waste-Spark Coil Trigger</p>" + 
									"<ul>" + 
									"<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> 1</li>" +  
									"<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 1</li>" + 
									"</ul>" + 
									"<br>" +
									"<p width=\"500\">Coil-on-Plug Trigger</p>" + 
									"<ul>" + 
									"<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> 1</li>" +  
									"<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 2</li>" + 
									"</ul>" + 
									"<br>" +
									"</html>");
		rpmPulsesLabel = new JLabel("Pulses per trigger cycle:", JLabel.TRAILING);
		rpmPulsesLabel.setLabelFor(rpmPulsesFTF);
		rpmPulsesUnits = new JLabel(" ");
		
		// The stored value is the selected index, so choosing "1" stores 0 and choosing "2" stores
		// 1.
		String[] rpmRotationsItems = { "1", "2" };
		rpmRotationsComboBox = new JComboBox<String>(rpmRotationsItems);
		// Uses the same tooltip text as the pulses editor, so both controls show one calibration
		// guide. A change to one string has to be copied to the other.
		rpmRotationsComboBox.setToolTipText("<html><p width=\"500\">The <b><i>Pulses per trigger cycle</i></b> and <b><i>Crank rotations per trigger cycle</b></i> " + 
									"fields are used to calibrate engine speed calculations.  Engine speed signals generate a specific " +
									"sequence of trigger pulses during each trigger cycle.  Depending on the signal type, a complete " + 
									"cycle of trigger pulses will be produced each time the crank makes one or two full revolutions.  " +
									"The Cortex EBC calculates engine speed by measuring the time required for a complete trigger cycle " + 
									"to be produced.  <br><br>" +				
									"<b><i>Pulses per trigger cycle</i> -</b> The number of pulses produced by the engine speed signal during each trigger cycle.  <br><br>" +
									"<b><i>Crank rotations per trigger cycle</i> -</b> The number of crank rotations that occur during each trigger cycle (1 or 2).  <br><br>" +	
									"Use the following guidelines to help determine the correct settings for your application.  " +
									"</p><br>" +
									"<p width=\"500\">Tach Signal</p>" + 
									"<ul>" + 
									"<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> Number of cylinders in engine" +
										"<ul><li width=\"450\">Set to 4 for all GM applications</li></ul>" +
									"</li>" +  
									"<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 2</li>" + 
									"</ul>" + 
									"<br>" +
									"<p width=\"500\">CB-2 CAN Bus Interface</p>" + 
									"<ul>" + 
									"<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> 2" +
										"<ul><li width=\"450\">2018+ Fords: Set to 1 if calculated RPM is half of actual RPM</li></ul>" +
									"</li>" +  
									"<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 1</li>" + 
									"</ul>" + 
									"<br>" +
									"<p width=\"500\">Crank position sensor</p>" + 
									"<ul>" + 
									"<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> Number of teeth on trigger wheel</li>" +  
									"<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 1</li>" + 
									"</ul>" + 
									"<br>" +
									"<p width=\"500\">Cam position sensor</p>" + 
									"<ul>" + 
									"<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> Number of teeth on trigger wheel</li>" +  
									"<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 2</li>" + 
									"</ul>" + 
									"<br>" +
									"<p width=\"500\">Fuel Injector Trigger (port injectors only)</p>" + 
									"<ul>" + 
									"<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> 1</li>" +  
									"<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 2</li>" + 
									"</ul>" + 
									"<br>" +
									"<p width=\"500\">Distributor Trigger</p>" + 
									"<ul>" + 
									"<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> Number of cylinders in engine</li>" +  
									"<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 2</li>" + 
									"</ul>" + 
									"<br>" +
									"<p width=\"500\">Waste-Spark Coil Trigger</p>" + 
									"<ul>" + 
									"<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> 1</li>" +  
									"<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 1</li>" + 
									"</ul>" + 
									"<br>" +
									"<p width=\"500\">Coil-on-Plug Trigger</p>" + 
									"<ul>" + 
									"<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> 1</li>" +  
									"<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 2</li>" + 
									"</ul>" + 
									"<br>" +
									"</html>");
		rpmRotationsComboBox.setMaximumSize(FIELD_SIZE);
		rpmRotationsLabel = new JLabel("Crank rotations per trigger cycle:", JLabel.TRAILING);
		rpmRotationsLabel.setLabelFor(rpmRotationsComboBox);
		rpmRotationsUnits = new JLabel(" ");
		
		// SpringLayout grid filled row by row. Each sequence of label, editor and units adds one
		// row.
		JPanel panel = new JPanel(new SpringLayout());
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "RPM Input"));
		panel.add(rpmTypeLabel);
		panel.add(rpmTypeComboBox);
		panel.add(rpmTypeUnits);
		panel.add(rpmPulsesLabel);
		panel.add(rpmPulsesFTF);
		panel.add(rpmPulsesUnits);
		panel.add(rpmRotationsLabel);
		panel.add(rpmRotationsComboBox);
		panel.add(rpmRotationsUnits);
		// Three rows by three columns with 5-pixel margins and gaps. The nine components added
		// above must equal rows times columns.
		SpringUtilities.makeCompactGrid(panel, 3, 3, 5, 5, 5, 5);
		
		return panel;
		
	}

	/**
	 * Same layout as the RPM tab. Index 0 (Speed) is the only mode that enables the
	 * pulses-per-mile and frequency-cap rows.
	 */
	private JPanel createSpeedPanel() {
		
		String[] vssTypeItems = { "Speed", "Launch Low", "Launch High", "Bump Box", "Scramble" };
		vssTypeComboBox = new JComboBox<String>(vssTypeItems);
		vssTypeComboBox.setMaximumSize(FIELD_SIZE);
		vssTypeComboBox.setToolTipText("<html><p width=\"500\">The <b><i>Input mode</i></b> field determines the operating mode for the speed input.  " +
								"<ul>" +
								"<li width=\"450\"><b>Speed -</b>  Use speed input for vehicle speed detection.<br><br></li>" + 
								"<li width=\"450\"><b>Launch Low -</b> Use speed input for launch boost control activation by switching to ground.<br><br></li>" + 
								"<li width=\"450\"><b>Launch High -</b> Use speed input for launch boost control activation by switching to 12V.<br><br></li>" +
								"<li width=\"450\"><b>Bump Box -</b> Use speed input for transbrake bump control activation by switching to ground.<br><br></li>" +
								"<li width=\"450\"><b>Scramble -</b> Use speed input for boost scramble control activation.  Scramble is active while the input is switched to ground.<br><br></li>" + 
								"</ul>" + 
								"</p></html>");
		// Changing the speed mode refreshes both the speed rows and the gear rows through
		// doSpeedSelectionSwing.
		vssTypeComboBox.addActionListener(new SpeedListener());
		vssTypeLabel = new JLabel("Input mode:", JLabel.TRAILING);
		vssTypeLabel.setLabelFor(vssTypeComboBox);
		vssTypeUnits = new JLabel(" ");
		
		// Pulses per mile, read back as an int. The tooltip's rule works out as follows: at 30 MPH
		// one pulse-second covers 1/120 mile, so a 50 Hz reading gives 50 × 120 = 6000 pulses per
		// mile.
		vssPpmFTF = new EditorIntegerTextField(200000);
		vssPpmFTF.setToolTipText("<html><p width=\"500\">The <b><i>Pulses per mile</i></b> field is used to calibrate vehicle speed calculations.  " + 
								"For the Cortex EBC to accurately calculate vehicle speed, this parameter needs to be set to match the number " +
								"of pulses produced by your speed signal when the vehicle is driven for one mile.  " +
								"Common values include 2,000, 4,000, 6,000, and 8,000.  " +
								"Set to 3,600 for CB-2 CAN Bus Interface.  <br><br>" +
								"An easy way to determine the pulses per mile produced by your vehicle speed signal is " +
								"to drive at 30 MPH and monitor the raw speed value (Hz) on the device display or in the logger portion of the Cortex Config software.  " +
								"Multiply the speed signal frequency at 30 MPH by 120 to determine the correct pulses per mile setting for your application.  " +
								"" +
								"<ul>" +
								"<li width=\"450\">If the calculated speed is lower than the actual speed: decrease pulses per mile<br><br></li>" +
								"<li width=\"450\">If the calculated speed is higher than the actual speed: increase pulses per mile</li>" +  
								"</ul>" +
								"</p></html>");
		vssPpmLabel = new JLabel("Pulses per mile:", JLabel.TRAILING);
		vssPpmLabel.setLabelFor(vssPpmFTF);
		vssPpmUnits = new JLabel(" ");
		
		// Stored as an index from 0 (12.5 kHz) to 6 (195 Hz), with each item about half the one
		// before. Inserting an item would shift every stored code after it.
		String[] vssHzCapItems = { "12.5 kHz", "6.25 kHz", "3.125 kHz", "1.562 kHz", "780 Hz", "390 Hz", "195 Hz" };
		vssHzCapComboBox = new JComboBox<String>(vssHzCapItems);
		vssHzCapComboBox.setMaximumSize(FIELD_SIZE);
		vssHzCapComboBox.setToolTipText("<html><p width=\"500\">The <b><i>Reject frequencies above</i></b> " + 
								 "field is used help smooth noisy speed signals by ignoring " +
								 "incoming pulses that exceed a certain frequency.  " +
								 "This parameter can be left at 12.5 kHz for most applications, and should only be reduced from 12.5 kHz if " + 
								 "speed signal noise is causing issues with gear detection or boost control.  " +
								 "</p></html>");
		vssHzCapLabel = new JLabel("Reject frequencies above:", JLabel.TRAILING);
		vssHzCapLabel.setLabelFor(vssHzCapComboBox);
		vssHzCapUnits = new JLabel(" ");
		
		JPanel panel = new JPanel(new SpringLayout());
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Speed Input"));
		panel.add(vssTypeLabel);
		panel.add(vssTypeComboBox);
		panel.add(vssTypeUnits);
		panel.add(vssPpmLabel);
		panel.add(vssPpmFTF);
		panel.add(vssPpmUnits);
		panel.add(vssHzCapLabel);
		panel.add(vssHzCapComboBox);
		panel.add(vssHzCapUnits);
		// Three rows of three cells, matching the nine components added above.
		SpringUtilities.makeCompactGrid(panel, 3, 3, 5, 5, 5, 5);
		
		return panel;
		
	}
	
	/**
	 * GPI tab: a mode combo, four fields for two calibration points and one moving-average field,
	 * in a six-row grid.
	 */
	private JPanel createGPIPanel() {
			
		// doGpiSelectionSwing matches these exact strings, while getInputConfigUserData stores the
		// index. Renaming an item changes the enabling logic, and reordering changes the stored
		// codes.
		String[] gpiModeItems = { "Analog Sensor", "Digital Sensor", "Launch Low", "Launch High", "Bump Box", "Scramble" };
		gpiModeComboBox = new JComboBox<String>(gpiModeItems);
		gpiModeComboBox.setToolTipText("<html><p width=\"500\">The <b><i>Input mode</i></b> field determines the operating mode for the general-purpose input.  " +
								"<ul>" +
								"<li width=\"450\"><b>Analog Sensor -</b> Use GPI for analog sensor input.<br><br></li>" + 
								"<li width=\"450\"><b>Digital Sensor -</b> Use GPI for digital sensor input.<br><br></li>" + 
								"<li width=\"450\"><b>Launch Low -</b> Use GPI for launch boost control activation by switching to ground.<br><br></li>" + 
								"<li width=\"450\"><b>Launch High -</b> Use GPI for launch boost control activation by switching to 12V.<br><br></li>" +
								"<li width=\"450\"><b>Bump Box -</b> Use GPI for transbrake bump control activation by switching to ground.<br><br></li>" +
								"<li width=\"450\"><b>Scramble -</b> Use GPI for boost scramble control activation.  Scramble is active while the input is switched to ground.<br><br></li>" + 
								"</ul>" + 
								"</p></html>");
		gpiModeComboBox.setMaximumSize(FIELD_SIZE);
		// The GpiListener constructor reads the combo's current index, so the listener must be
		// built after the combo has its items. At this point the first item, Analog Sensor (index
		// 0), is selected.
		gpiModeComboBox.addActionListener(new GpiListener());
		gpiModeLabel = new JLabel("Input mode:", JLabel.TRAILING);
		gpiModeLabel.setLabelFor(gpiModeComboBox);
		gpiModeUnits = new JLabel(" ");
		
		// Takes the same three-argument form that doGpiSelectionSwing later passes to setMaximum
		// for each sensor mode.
		gpiLinX1FTF = new EditorDecimalTextField(65534.0, 3, 2);
		gpiLinX1FTF.setToolTipText("<html><p width=\"500\">The " + 
								"<b><i>Point 1 raw value</i></b>, " + 
								"<b><i>Point 1 actual value</i></b>, " +
								"<b><i>Point 2 raw value</i></b>, and " +
								"<b><i>Point 2 actual value</i></b> fields are used to calibrate " +
								"analog and digital sensor readings from the general-purpose input.  " + 
								"  " +
								"To calibrate a sensor, simply input the raw sensor value (V or Hz) and " +
								"the corresponding scaled value (AFR, PSI, cc/min, etc.) from two separate data points.  " +
								"The min sensor output and max sensor output are typically used for the two data points.  " +
								"Field resolution is 0.01 for analog sensors and 1 for digital sensors.  " +
								"</p></html>");
		gpiLinX1Label = new JLabel("Point 1 raw value:", JLabel.TRAILING);
		gpiLinX1Label.setLabelFor(gpiLinX1FTF);
		gpiLinX1Units = new JLabel(" ");
		
		gpiLinY1FTF = new EditorDecimalTextField(65534.0, 3, 2);
		gpiLinY1FTF.setToolTipText("<html><p width=\"500\">The " + 
								"<b><i>Point 1 raw value</i></b>, " + 
								"<b><i>Point 1 actual value</i></b>, " +
								"<b><i>Point 2 raw value</i></b>, and " +
								"<b><i>Point 2 actual value</i></b> fields are used to calibrate " +
								"analog and digital sensor readings from the general-purpose input.  " + 
								"  " +
								"To calibrate a sensor, simply input the raw sensor value (V or Hz) and " +
								"the corresponding scaled value (AFR, PSI, cc/min, etc.) from two separate data points.  " +
								"The min sensor output and max sensor output are typically used for the two data points.  " +
								"Field resolution is 0.01 for analog sensors and 1 for digital sensors.  " +
								"</p></html>");
		gpiLinY1Label = new JLabel("Point 1 actual value:", JLabel.TRAILING);
		gpiLinY1Label.setLabelFor(gpiLinY1FTF);
		// This units label is created with "Hz" but hidden, and doGpiSelectionSwing never changes
		// its text. Only the two X units labels switch between V and Hz.
		gpiLinY1Units = new JLabel("Hz");
		gpiLinY1Units.setVisible(false);
		
		gpiLinX2FTF = new EditorDecimalTextField(65534.0, 3, 2);
		gpiLinX2FTF.setToolTipText("<html><p width=\"500\">The " + 
								"<b><i>Point 1 raw value</i></b>, " + 
								"<b><i>Point 1 actual value</i></b>, " +
								"<b><i>Point 2 raw value</i></b>, and " +
								"<b><i>Point 2 actual value</i></b> fields are used to calibrate " +
								"analog and digital sensor readings from the general-purpose input.  " + 
								"  " +
								"To calibrate a sensor, simply input the raw sensor value (V or Hz) and " +
								"the corresponding scaled value (AFR, PSI, cc/min, etc.) from two separate data points.  " +
								"The min sensor output and max sensor output are typically used for the two data points.  " +
								"Field resolution is 0.01 for analog sensors and 1 for digital sensors.  " +
								"</p></html>");
		gpiLinX2Label = new JLabel("Point 2 raw value:", JLabel.TRAILING);
		gpiLinX2Label.setLabelFor(gpiLinX2FTF);
		gpiLinX2Units = new JLabel(" ");
		
		gpiLinY2FTF = new EditorDecimalTextField(65534.0, 3, 2);
		gpiLinY2FTF.setToolTipText("<html><p width=\"500\">The " + 
								"<b><i>Point 1 raw value</i></b>, " + 
								"<b><i>Point 1 actual value</i></b>, " +
								"<b><i>Point 2 raw value</i></b>, and " +
								"<b><i>Point 2 actual value</i></b> fields are used to calibrate " +
								"analog and digital sensor readings from the general-purpose input.  " + 
								"  " +
								"To calibrate a sensor, simply input the raw sensor value (V or Hz) and " +
								"the corresponding scaled value (AFR, PSI, cc/min, etc.) from two separate data points.  " +
								"The min sensor output and max sensor output are typically used for the two data points.  " +
								"Field resolution is 0.01 for analog sensors and 1 for digital sensors.  " +
								"</p></html>");
		gpiLinY2Label = new JLabel("Point 2 actual value:", JLabel.TRAILING);
		gpiLinY2Label.setLabelFor(gpiLinY2FTF);
		gpiLinY2Units = new JLabel(" ");
		
		// Moving-average field. Its tooltip gives zero a distinct meaning (no frequency
		// calculation), and its foreground comes from Theme.zeroSpecial.
		gpiWmiScaleFTF = new EditorIntegerTextField(100);
		gpiWmiScaleFTF.setToolTipText("<html><p width=\"500\">The <b><i>Calculate moving average over</i></b> field sets the smoothing factor for readings " +
								"from digital sensors.  Setting this parameter to 1 will result in no smoothing.  " + 
								"Setting this parameter to zero will prevent the Cortex EBC from calculating frequency on the general-purpose input.  " + 
								"</p></html>");
		gpiWmiScaleFTF.setForeground(Theme.zeroSpecial());
		gpiWmiScaleLabel = new JLabel("Calculate moving average over:", JLabel.TRAILING);
		gpiWmiScaleLabel.setLabelFor(gpiWmiScaleFTF);
		gpiWmiScaleUnits = new JLabel(" ");
		
		JPanel panel = new JPanel(new SpringLayout());
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "General-Purpose Input (GPI)"));
		panel.add(gpiModeLabel);
		panel.add(gpiModeComboBox);
		panel.add(gpiModeUnits);
		panel.add(gpiLinX1Label);
		panel.add(gpiLinX1FTF);
		panel.add(gpiLinX1Units);
		panel.add(gpiLinY1Label);
		panel.add(gpiLinY1FTF);
		panel.add(gpiLinY1Units);
		panel.add(gpiLinX2Label);
		panel.add(gpiLinX2FTF);
		panel.add(gpiLinX2Units);
		panel.add(gpiLinY2Label);
		panel.add(gpiLinY2FTF);
		panel.add(gpiLinY2Units);
		panel.add(gpiWmiScaleLabel);
		panel.add(gpiWmiScaleFTF);
		panel.add(gpiWmiScaleUnits);
		// Six rows of three components, eighteen in all, matching the adds above.
		SpringUtilities.makeCompactGrid(panel, 6, 3, 5, 5, 5, 5);
		
		return panel;
		
	}
	
	/**
	 * Builds eleven ratio fields with labels and units, but lays out only gears 1 to 10.
	 */
	private JPanel createGearPanel() {
		
		gearEvsRatiosFTF = new ArrayList<EditorDecimalTextField>();
		 // Index i holds gear i+1. The get/set methods and both enabling methods loop over all
		 // eleven entries.
		 for (int i = 0; i < 11; i++) {
			// Every ratio field gets the same tooltip. As it describes, the closest ratio wins, so
			// settings of 200, 100, 50 and 30 give cut points of 150, 75 and 40 (the midpoints).
			gearEvsRatiosFTF.add(new EditorDecimalTextField(500.0, 3, 2));
			gearEvsRatiosFTF.get(i).setToolTipText("<html><p width=\"500\">The <b><i>Gear X EVS ratio</i></b> "+ 
													"fields set the comparison thresholds for the gear detection algorithm.  "+
													"The engine-to-vehicle speed (EVS) ratio is calculated by dividing " + 
													"engine speed (RPM) by raw speed sensor frequency (Hz).  <br><br>" + 
													"The <b><i>Gear 1 - 10 EVS ratio</i></b> parameters should be set to match " +
													"the EVS ratio calculated by the Cortex EBC while driving in each gear.  " +
													"This value can be viewed on the device display or in the logger portion of the Cortex Config software.  " +
													"<br><br>" + 
													"On vehicles with manual transmissions, the EVS ratio will be constant in each " + 
													"gear if the clutch is fully engaged.  " +
													"<br><br>" +
													"On vehicles with automatic transmissions, the EVS ratio may have some variation in each gear " +
													"depending on torque converter configuration, and the EVS ratios should be " + 
													"determined while accelerating with some boost pressure.  Automatics utilizing a lock-up " +
													"converter should determine EVS ratios while the lock-up clutch is engaged.  " +
													"<br><br>" + 
													"The gear detection works by comparing the EVS ratio settings for each gear to the real-time EVS ratio " +
													"that is calculated as the vehicle moves down the road.  The gear whose EVS ratio setting is closest to " +
													"the real-time EVS will be deemed the active gear.  For example, consider a 4-speed transmission with the following " +
													"settings programmed to the Cortex EBC:" + 
													"</p><ul>" +
													"<li width=\"450\">Gear 1 EVS ratio setting: 200.00</li>" +
													"<li width=\"450\">Gear 2 EVS ratio setting: 100.00</li>" +
													"<li width=\"450\">Gear 3 EVS ratio setting: 50.00</li>" +
													"<li width=\"450\">Gear 4 EVS ratio setting: 30.00</li>" +
													"</ul>" +
													"<p width=\"500\">In this case the midpoint between gears 1 and 2 is 150.00, the midpoint between gears 2 and 3 " +
													"is 75.00, and the midpoint between gears 3 and 4 is 40.00.  Therefore, " +
													"the controller will use the following EVS ratio ranges for each gear:</p>" +
													"<ul>" +
													"<li width=\"450\">Gear 1 EVS range: 150.01 and higher</li>" +
													"<li width=\"450\">Gear 2 EVS range: 75.01-150.00</li>" +
													"<li width=\"450\">Gear 3 EVS range: 40.01-75.00</li>" +
													"<li width=\"450\">Gear 4 EVS range: 40.00 and lower</li>" +
													"</ul>" + 
													"<br>" + 
													"<p width=\"500\">\t<strong><font color=\"RED\">WARNING: </font></strong><b>Engine speed detection must be correctly " +  
													"calibrated before attempting to determine the EVS ratio settings for gear detection.  " +  
													"</p></html>");
		 }
		 
		gearEvsRatiosLabel = new ArrayList<JLabel>();
		for (int i = 0; i < 11; i++) {
			 // Labels count from 1, so index 0 reads "Gear 1 EVS ratio:" and index 10 reads "Gear
			 // 11 EVS ratio:".
			 JLabel tmpLabel = new JLabel("Gear " + Integer.toString(i + 1) + " EVS ratio:", JLabel.TRAILING);
			 tmpLabel.setLabelFor(gearEvsRatiosFTF.get(i));
			 gearEvsRatiosLabel.add(tmpLabel);
		}

		gearEvsRatiosUnits = new ArrayList<JLabel>();
		for (int i = 0; i < 11; i++) {
			gearEvsRatiosUnits.add(new JLabel(" "));
		}		
		
		JPanel panel = new JPanel(new SpringLayout());
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Gear Detection EVS Ratios"));
		// Only indices 0 to 9 are added, so the eleventh field, label and units are never
		// displayed. Their values still pass through get/setInputConfigUserData.
		for (int i = 0; i < 10; i++) {
			panel.add(gearEvsRatiosLabel.get(i));
			panel.add(gearEvsRatiosFTF.get(i));
			panel.add(gearEvsRatiosUnits.get(i));
		}
		// Ten rows of three matches the thirty components added by the loop. Raising the loop
		// bound also means raising this row count.
		SpringUtilities.makeCompactGrid(panel, 10, 3, 5, 5, 5, 5);
		
		return panel;
		
	}

	/**
	 * Before showing, the refresh makes enabled states, units and GPI limits match the current
	 * selections, whether or not listeners fired when the data was loaded. The dialog is then
	 * centred on owner. Hiding skips this step.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible && owner != null) {
			// The RPM and speed refreshes both set the gear fields, and each enables them only when
			// both inputs are in their speed modes.
			doRpmSelectionSwing();
			doSpeedSelectionSwing();
			doGpiSelectionSwing();
			this.setLocationRelativeTo(owner);
		}
		super.setVisible(visible);
	}
	
	/**
	 * Returns the stored record itself, not a copy. Combo boxes give indices, integer editors are
	 * narrowed with intValue and decimal editors read with doubleValue. Each getValue must hold a
	 * Number, or the cast throws ClassCastException.
	 */
	public InputConfigUserData getInputConfigUserData() {
		icud.rpmType = rpmTypeComboBox.getSelectedIndex();
		icud.rpmPulses = ((Number) rpmPulsesFTF.getValue()).intValue();
		icud.rpmRotations = rpmRotationsComboBox.getSelectedIndex();
		icud.vssType = vssTypeComboBox.getSelectedIndex();
		icud.vssPpm = ((Number) vssPpmFTF.getValue()).intValue();
		icud.vssHzCap = vssHzCapComboBox.getSelectedIndex();
		// Writes all eleven ratios, including the one not shown on the tab, so gearEvsRatios needs
		// at least eleven slots.
		for (int i = 0; i < 11; i++) {
			icud.gearEvsRatios[i] = ((Number) gearEvsRatiosFTF.get(i).getValue()).doubleValue();
		}
		icud.gpiMode = gpiModeComboBox.getSelectedIndex();
		icud.gpiLinX1 = ((Number) gpiLinX1FTF.getValue()).doubleValue();
		icud.gpiLinY1 = ((Number) gpiLinY1FTF.getValue()).doubleValue();
		icud.gpiLinX2 = ((Number) gpiLinX2FTF.getValue()).doubleValue();
		icud.gpiLinY2 = ((Number) gpiLinY2FTF.getValue()).doubleValue();
		// The moving-average editor feeds gpiAvgPulses.
		icud.gpiAvgPulses = ((Number) gpiWmiScaleFTF.getValue()).intValue();
		return icud;
	}
		
	/**
	 * setSelectedIndex throws IllegalArgumentException for an index outside the combo's range. A
	 * stored rpmType of 5, for example, fails here because the RPM combo holds indices 0 to 4.
	 */
	public void setInputConfigUserData(InputConfigUserData icud) {
		this.icud = icud;
		// Selecting a mode fires that combo's listener, so the dependent rows are re-enabled as
		// each mode is loaded.
		rpmTypeComboBox.setSelectedIndex(icud.rpmType);
		rpmPulsesFTF.setValue(icud.rpmPulses);
		rpmRotationsComboBox.setSelectedIndex(icud.rpmRotations);
		vssTypeComboBox.setSelectedIndex(icud.vssType);
		vssPpmFTF.setValue(icud.vssPpm);
		vssHzCapComboBox.setSelectedIndex(icud.vssHzCap);
		for (int i = 0; i < 11; i++) {
			gearEvsRatiosFTF.get(i).setValue(icud.gearEvsRatios[i]);
		}
		// The GPI mode is set before the four point values because a mode change makes GpiListener
		// zero those fields. Loading the points first would lose them.
		gpiModeComboBox.setSelectedIndex(icud.gpiMode);
		gpiLinX1FTF.setValue(icud.gpiLinX1);
		gpiLinY1FTF.setValue(icud.gpiLinY1);
		gpiLinX2FTF.setValue(icud.gpiLinX2);
		gpiLinY2FTF.setValue(icud.gpiLinY2);
		gpiWmiScaleFTF.setValue(icud.gpiAvgPulses);
	}
	
	/**
	 * Enables the pulse and rotation rows only for index 0 (RPM), then sets the gear rows from
	 * both combos. For example, RPM at 0 and speed at 3 (Bump Box) enables the RPM rows but
	 * disables all eleven gear rows.
	 */
	private void doRpmSelectionSwing() {
		boolean  enabled = false;
		
		if (rpmTypeComboBox.getSelectedIndex() == 0) {
			enabled = true;
		}
		
		rpmPulsesLabel.setEnabled(enabled);
		rpmPulsesFTF.setEnabled(enabled);
		rpmPulsesUnits.setEnabled(enabled);
		rpmRotationsLabel.setEnabled(enabled);
		rpmRotationsComboBox.setEnabled(enabled);
		rpmRotationsUnits.setEnabled(enabled);
		
		// Stays true only when this combo and the speed combo are both at index 0.
		enabled = enabled && vssTypeComboBox.getSelectedIndex() == 0;
		for (int i = 0; i < 11; i++) {
			gearEvsRatiosLabel.get(i).setEnabled(enabled);
			gearEvsRatiosFTF.get(i).setEnabled(enabled);
			gearEvsRatiosUnits.get(i).setEnabled(enabled);
		}
		
	}

	/**
	 * Mirrors doRpmSelectionSwing for the speed side. The gear rows again need both combos at
	 * index 0, so either method leaves them in the same state.
	 */
	private void doSpeedSelectionSwing() {
		boolean  enabled = false;
		
		if (vssTypeComboBox.getSelectedIndex() == 0) {
			enabled = true;
		}
		
		vssPpmLabel.setEnabled(enabled);
		vssPpmFTF.setEnabled(enabled);
		vssPpmUnits.setEnabled(enabled);
		vssHzCapUnits.setEnabled(enabled);
		vssHzCapComboBox.setEnabled(enabled);
		vssHzCapLabel.setEnabled(enabled);
		
		enabled = enabled && rpmTypeComboBox.getSelectedIndex() == 0;
		for (int i = 0; i < 11; i++) {
			gearEvsRatiosLabel.get(i).setEnabled(enabled);
			gearEvsRatiosFTF.get(i).setEnabled(enabled);
			gearEvsRatiosUnits.get(i).setEnabled(enabled);
		}
		
	}

	/**
	 * Reads the selected item's text. The four point rows are enabled for Analog Sensor or Digital
	 * Sensor, and the moving-average row only for Digital Sensor. Any other mode disables all of
	 * them and leaves units and limits as the last sensor mode set them.
	 */
	private void doGpiSelectionSwing() {
		
		boolean analogSelected = gpiModeComboBox.getSelectedItem().equals("Analog Sensor");
		boolean digitalSelected = gpiModeComboBox.getSelectedItem().equals("Digital Sensor");
		boolean linearSelected = gpiModeComboBox.getSelectedItem().equals("Digital Sensor");
		
		gpiLinX1Label.setEnabled(analogSelected || linearSelected);
		gpiLinX1FTF.setEnabled(analogSelected || linearSelected);
		gpiLinX1Units.setEnabled(analogSelected || linearSelected);
		gpiLinX2Label.setEnabled(analogSelected || linearSelected);
		gpiLinX2FTF.setEnabled(analogSelected || linearSelected);
		gpiLinX2Units.setEnabled(analogSelected || linearSelected);
		gpiLinY1Label.setEnabled(analogSelected || linearSelected);
		gpiLinY1FTF.setEnabled(analogSelected || linearSelected);
		gpiLinY1Units.setEnabled(analogSelected || linearSelected);
		gpiLinY2Label.setEnabled(analogSelected || linearSelected);
		gpiLinY2FTF.setEnabled(analogSelected || linearSelected);
		gpiLinY2Units.setEnabled(analogSelected || linearSelected);
		
		gpiWmiScaleLabel.setEnabled(digitalSelected);
		gpiWmiScaleFTF.setEnabled(digitalSelected);
		gpiWmiScaleUnits.setEnabled(digitalSelected);
		
		// Analog: raw X values in volts up to 16.0 and actual Y values up to 655.34. The trailing
		// 2 matches the 0.01 resolution the tooltip gives for analog sensors.
		if (gpiModeComboBox.getSelectedItem().equals("Analog Sensor")) {
			gpiLinX1Units.setText("V");
			gpiLinX1FTF.setMaximum(16.0, 3, 2);
			gpiLinY1FTF.setMaximum(655.34, 3, 2);
			gpiLinX2Units.setText("V");
			gpiLinX2FTF.setMaximum(16.0, 3, 2);
			gpiLinY2FTF.setMaximum(655.34, 3, 2);
		}
		
		// Digital: raw X values in Hz up to 5000 and Y values up to 65534. The trailing 0 matches
		// the whole-number resolution the tooltip gives for digital sensors.
		if (gpiModeComboBox.getSelectedItem().equals("Digital Sensor")) {
			gpiLinX1Units.setText("Hz");
			gpiLinX1FTF.setMaximum(5000.0, 5, 0);
			gpiLinY1FTF.setMaximum(65534.0, 5, 0);
			gpiLinX2Units.setText("Hz");
			gpiLinX2FTF.setMaximum(5000.0, 5, 0);
			gpiLinY2FTF.setMaximum(65534.0, 5, 0);
		}
		
	}

	/**
	 * These public setters let code outside the dialog switch individual buttons on or off.
	 */
	public void setNewEnabled(boolean enabled) {
		newButton.setEnabled(enabled);
	}
	
	public void setOpenEnabled(boolean enabled) {
		openButton.setEnabled(enabled);
	}
	
	public void setSaveEnabled(boolean enabled) {
		saveButton.setEnabled(enabled);
	}
	
	public void setDoneEnabled(boolean enabled) {
		doneButton.setEnabled(enabled);
	}
	
	public void setReadEnabled(boolean enabled) {
		readButton.setEnabled(enabled);
	}
	
	public void setWriteEnabled(boolean enabled) {
		writeButton.setEnabled(enabled);
	}
	
	/**
	 * Each of the five controller listeners forwards its button to a single controller method and
	 * does nothing else.
	 */
	private class NewFileListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			controller.newInputConfigFile();
		}
	}
	
	private class OpenListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			controller.openInputConfigFile();
		}
	}
	
	private class SaveListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			controller.saveInputConfigFile();
		}
	}
	
	private class ReadListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			controller.readInputConfig();
		}
	}

	private class WriteListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			controller.writeInputConfig();
		}
	}
	
	/**
	 * Hides through the overridden setVisible, which skips its refresh when hiding. The instance
	 * and its values remain for the next showing.
	 */
	private class DoneListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			InputConfigDialog.this.setVisible(false);
		}
	}

	/**
	 * Re-runs the RPM enabling logic on every action from the RPM combo, including selections made
	 * by setInputConfigUserData.
	 */
	private class RpmListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			doRpmSelectionSwing();
		}
	}
	
	/**
	 * Re-runs the speed enabling logic on every action from the speed combo, which also updates
	 * the gear rows.
	 */
	private class SpeedListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent event) {
			doSpeedSelectionSwing();
		}
	}

	/**
	 * Remembers the last GPI mode so the four calibration points are zeroed only on a real mode
	 * change. Reselecting the same mode keeps them, while enabling and limits are refreshed on
	 * every event.
	 */
	private class GpiListener implements ActionListener {
		
		/**
		 * Index seen at the previous event. It starts at the combo's index when the listener is
		 * built.
		 */
		private int oldMode;
		
		public GpiListener() {
			oldMode = gpiModeComboBox.getSelectedIndex();
		}
		
		@Override
		public void actionPerformed(ActionEvent event) {
			if (gpiModeComboBox.getSelectedIndex() != oldMode) {
				oldMode = gpiModeComboBox.getSelectedIndex();	
				// A point entered under one mode, such as 4.50 in volts, would otherwise stay in
				// place under the other mode's Hz units and limits.
				gpiLinX1FTF.setValue(0);
				gpiLinY1FTF.setValue(0);
				gpiLinX2FTF.setValue(0);
				gpiLinY2FTF.setValue(0);
			}
			// Runs after the reset so the new mode's units and maximums apply to the zeroed
			// fields.
			doGpiSelectionSwing();
		}
	}
	
}
