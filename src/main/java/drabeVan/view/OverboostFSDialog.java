/*
 * Edits the overboost fail-safe boost thresholds of one device map profile in a modal dialog, with
 * one threshold per gear for ten gears plus a scramble entry. setDeviceMapUserData reads the
 * profile's eleven PSI values into the text fields, converting them to bar when metric units are
 * on. getDeviceMapUserData writes the fields back, always in PSI, into the object passed to
 * setDeviceMapUserData, so that method must be called first. setVisible rebuilds the tabs on every
 * call from the profile's Y parameter. A right-click on the tabs opens a menu that copies the
 * selected tab's value to another gear, to scramble or to all of them.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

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

public class OverboostFSDialog extends JDialog
{
	// app data
	private ModelInterface model;
	private ControllerInterface controller;
	private Frame owner;
	
	// widgets
	private EditorDecimalTextField[] boostLimitFTF;
	private JLabel[] boostLimitName;
	private JLabel[] boostLimitUnits;
	private JPanel buttonPanel;
	private JButton doneButton;
	private JButton cancelButton;
	private JTabbedPane tabbedPane;  // to hold panels
	private GearOneBox gearOne;
	private DeviceMapUserData dmud;
	/**
	 * Profile index used for boostLimitArray and tableYParamArray; it is read from the model in
	 * setDeviceMapUserData.
	 */
	private int profile;
	private JPopupMenu popup;
    /**
     * Twelve entries: 0 to 9 target gears 1 to 10, 10 targets scramble and 11 targets all gears.
     */
    private JMenuItem items[];
	
	public OverboostFSDialog() 
	{
		super();
		setTitle(" ");
		model = null;
		controller = null;
		owner = null;
		init();
	}	
	
	public OverboostFSDialog(ModelInterface mi, ControllerInterface cntrlr, Frame own)
	{
		super(own, "Overboost Fail-Safe", true);
		model = mi;
		controller = cntrlr;
		owner = own;
		init();		
	}
	
	private void init()
	{
		// Create menu to copy a gear's settings to another gear (or all gears)
		items = new JMenuItem[12];
		popup = new JPopupMenu("Copy Settings");
		// The placeholder texts are replaced before each showing, and MenuListener parses the
		// text, so the order and wording set in PopupListener matter.
		for (int i = 0; i < 12; i++)
		{
			items[i] = new JMenuItem(" ");
			items[i].addActionListener(new MenuListener());
			popup.add(items[i]);
		}

		setIconImage(Resources.icon("NexusIcon.png").getImage());
		setResizable(false);		
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		// Only the width is fixed here; a height of 1 lets pack decide the real height.
		setMinimumSize(new Dimension(720, 1));
		
		boostLimitFTF = new EditorDecimalTextField[11];
		for(int i = 0; i < 11; i++)
		{					
		// The unit mode is checked only here, so each field's range and format are fixed when the
		// dialog is built.
		if (model != null && model.useMetricUnits()) {
				boostLimitFTF[i] = new EditorDecimalTextField(Defs.DEVICE_BOOST_BAR_MAX, 1, 2);
		} else {
			boostLimitFTF[i] =  new EditorDecimalTextField(Defs.DEVICE_BOOST_MAX);
		}

			boostLimitFTF[i].setToolTipText(
				"<html><p width=\"500\">The <b><i>Activate if boost is greater than</b></i> field sets the boost threshold over which the overboost fail-safe will activate and disable boost control." +
				"  Boost control is enabled again as soon as boost drops back below this threshold." + 
				"  Setting this threshold to zero will disable the overboost fail-safe in the corresponding gear." +
				"<br><br>" + "  <b><font color =\"RED\">WARNING:</font>" +
				" It is possible for boost to continue to spike by several PSI after the overboost fail-safe activates if boost is climbing rapidly when the activation threshold is reached.</b>" + 
				"  </p></html>");

			boostLimitFTF[i].setForeground(Theme.zeroSpecial());
		}
		
		boostLimitName = new JLabel[11];
		boostLimitUnits = new JLabel[11];

		tabbedPane = new JTabbedPane();
		tabbedPane.addMouseListener(new PopupListener());
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		// copyGearOneFields is handed in as the callback, so the gear-one box can copy field 0
		// into the fields for gears 2 to 10.
		gearOne = new GearOneBox(tabbedPane, DeviceMapUserData.GEAR_ONE_OVERBOOST, 9, "Overboost Fail-Safe limits", this::copyGearOneFields);
		
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		doneButton = new JButton("Done");
		doneButton.setToolTipText("Store changes and close Overboost Fail-Safe Window");
		doneButton.addActionListener(new DoneListener());
		buttonPanel.add(doneButton);
		
		cancelButton = new JButton("Cancel");
		cancelButton.setToolTipText("Ignore changes and close Overboost Fail-Safe Window");
		cancelButton.addActionListener(new CancelListener());
		buttonPanel.add(cancelButton);
		
		getContentPane().add(tabbedPane);
		getContentPane().add(Box.createVerticalStrut(5));
		getContentPane().add(new JSeparator());
		getContentPane().add(Box.createVerticalStrut(5));
		getContentPane().add(Theme.zeroLegend(false, true));
		getContentPane().add(buttonPanel);
		pack();
	}
	// Gets called to create the panel for the given gear
	private JPanel createGearPanel(int gear)
	{
		// Called again on every setVisible, so the labels are made new each time, and adding the
		// shared text field moves it from any earlier parent into this panel.
		JPanel panel = new JPanel(new SpringLayout());
		boostLimitName[gear] = new JLabel("Activate if boost is greater than:", JLabel.TRAILING);
		boostLimitName[gear].setLabelFor(boostLimitFTF[gear]);
		boostLimitUnits[gear] = new JLabel(model.getBoostUnits());
		panel.add(boostLimitName[gear]);
		panel.add(boostLimitFTF[gear]);
		panel.add(boostLimitUnits[gear]);
		// One row of three cells: name label, field, units label.
		SpringUtilities.makeCompactGrid(panel, 1, 3, 5, 5, 5, 5); // includes spacing
		return panel;
	}
	// Tabs are rebuilt on each call since they depend on the profile's map Y parameter
	public void setVisible(boolean visible)
	{
		tabbedPane.removeAll();

		// Any value other than 3 gives ten gear tabs plus SCRAMBLE; a value of 3 gives only
		// PRIMARY (field 0) and SCRAMBLE (field 10).
		if (model.getDeviceMapUserData().tableYParamArray[profile]!=3) { // one tab per gear
			for (int i = 0; i < 10; i++) {
				tabbedPane.add(
						i == 0
								? gearOne.wrap(createGearPanel(i))  // first tab is wrapped by the gear-one box
								: createGearPanel(i),
					 	"GEAR " + (i + 1));
			}
			tabbedPane.add(createGearPanel(10), "SCRAMBLE"); // last entry is the scramble page
		} else { // only primary and scramble tabs
			for (int i = 0; i < 11; i++) {
				if (i == 0)
					tabbedPane.add(createGearPanel(i), "PRIMARY");
				else if (i == 10)
					tabbedPane.add(createGearPanel(10), "SCRAMBLE");
				else
					createGearPanel(i);

			}
		}

		// The gear-one box is told whether per-gear tabs exist, using the same test as above.
		gearOne.setAvailable(model.getDeviceMapUserData().tableYParamArray[profile]!=3);
		gearOne.applyTabs();
		// Repacked because the set of tabs may have changed.
		pack();
		
		if (visible)
		{
			if (owner != null)
				setLocationRelativeTo(owner);
		}
		super.setVisible(visible);
	}
	
	public void setDeviceMapUserData(DeviceMapUserData dmud) {
		this.dmud = dmud;
		// The profile is fixed here; values are loaded from the model's own data object, while the
		// argument is kept as the object that getDeviceMapUserData writes to.
		profile = model.getDeviceMapLimitProfile();
		DeviceMapUserData data = model.getDeviceMapUserData();

		for(int i = 0; i < 11; i++)
		{					
			// Stored values are in PSI, so in metric mode a stored 14.5 is shown as about 1.0 bar.
			if (model.useMetricUnits())
				boostLimitFTF[i].setValue(CalcRoutines.doPSItoBAR(data.boostLimitArray[profile][i]));
			else
				boostLimitFTF[i].setValue(data.boostLimitArray[profile][i]);


			// The profile is shown counting from 1, so index 0 shows as Profile 1.
			setTitle("Overboost Fail-Safe - Profile " + (profile+1));
		}

		gearOne.load(data, profile);
	}

	private void copyGearOneFields() {
		// Indices 1 to 9 are gears 2 to 10; scramble (index 10) is left unchanged.
		for (int i = 1; i <= 9; i++)
			boostLimitFTF[i].setValue(boostLimitFTF[0].getValue());
	}
	
	public DeviceMapUserData getDeviceMapUserData() {
		for (int i = 0; i < 11; i++)
		{					
			// getValue returns Object, so it is cast to Number; bar values are converted back so
			// the array always holds PSI.
			if (model.useMetricUnits())
				dmud.boostLimitArray[profile][i] = CalcRoutines.doBARtoPSI(((Number)boostLimitFTF[i].getValue()).doubleValue());
			else
				dmud.boostLimitArray[profile][i] = ((Number)boostLimitFTF[i].getValue()).doubleValue();
		}

		gearOne.store(dmud);
		return dmud;
	}	
	
	// Respond to Done button
	private class DoneListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Done tells the controller the overboost edit is finished; Cancel only hides the
			// dialog, and the edited fields keep their values until setDeviceMapUserData reloads
			// them.
			controller.controlMapSettingsUpdated(Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_OVERBOOST);
			setVisible(false);
		}
	}
			
	// Respond to Cancel button		
	private class CancelListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			setVisible(false);
		}
	}

    private class PopupListener extends MouseAdapter {
		 public void mousePressed (MouseEvent e) {
			 // Only a right-click opens the menu.
			 if (e.getButton() == MouseEvent.BUTTON3) {
				 for (int i = 0; i < 10; i++)
					 items[i].setText("Copy Settings To Gear " + (i + 1));

				 items[10].setText("Copy Settings To Scramble");
				 items[11].setText("Copy Settings To All Gears");

				 // Each target that the gear-one box reports as locked is disabled before the menu
				 // is shown.
				 for (int i = 0; i < items.length; i++)
					 items[i].setEnabled(!gearOne.locks(i));

				 popup.show(e.getComponent(), e.getX(), e.getY());
			 }
		 }
	}

	private class MenuListener implements ActionListener {
		@Override
		public void actionPerformed (ActionEvent e) {
			// The action command defaults to the menu item's text, which PopupListener has just
			// set.
			String text = e.getActionCommand();
			int from = sourceGear();

			if (text.endsWith("All Gears")) {
				// All Gears includes scramble and the source itself; copying the source onto
				// itself changes nothing.
				for (int i = 0; i < 11; i++)
					copy(from, i);
			} else {
				// For example, "Copy Settings To Gear 7" strips down to "7", giving field 6.
				int to = text.endsWith("Scramble")
						? 10
						: Integer.parseInt(text.replaceAll("\\D+", "")) - 1;

				copy(from, to);
			}
		}

		private int sourceGear () {
			int selected = tabbedPane.getSelectedIndex();
			// In the PRIMARY/SCRAMBLE layout the scramble tab sits at index 1, so its title is
			// used to map it to field 10; for every other tab, the tab index is the field index.
			return "SCRAMBLE".equals(tabbedPane.getTitleAt(selected)) ? 10 : selected;
		}

		private void copy (int from, int to) {
			boostLimitFTF[to].setValue(boostLimitFTF[from].getValue());
		}
	}
}
