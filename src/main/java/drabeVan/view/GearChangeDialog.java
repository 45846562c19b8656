/*
 * Lets the user edit one device map profile's gear change overboost settings in a modal dialog.
 * The settings are an enable RPM threshold, an RPM drop, a locked duty cycle and a duration, kept
 * in eleven gear slots of parallel field arrays. Only the first GEAR_CHANGE_COUNT slots get tabs.
 * setDeviceMapUserData must run before the dialog is used: it reads the profile from the model and
 * fills every slot. getDeviceMapUserData writes every slot, plus the follows-Gear-1 flag, back
 * into the object given earlier. Right-clicking the tabbed pane offers copying the selected tab's
 * values to one gear or to all tabbed gears, and GearOneBox can keep Gears 2-9 in step with Gear
 * 1.
 */
package drabeVan.view;

import drabeVan.Defs;
import drabeVan.Resources;
import drabeVan.Theme;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.DeviceMapUserData;
import drabeVan.model.ModelInterface;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.NoSuchElementException;
import java.util.Scanner;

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

@SuppressWarnings("serial")
public class GearChangeDialog extends JDialog {
	/**
	 * Stays null under the default constructor, and setDeviceMapUserData dereferences it, so only
	 * the fully-qualified constructor yields a dialog that can load data.
	 */
	private ModelInterface model = null;
	private ControllerInterface controller = null;
	/**
	 * Used only to centre the dialog when it is shown; when it is null the dialog keeps its
	 * current position.
	 */
	private Frame owner = null;

	/**
	 * These field and label arrays are parallel and indexed by gear slot 0 to 10, and
	 * createGearPanel fills all of them at the same index.
	 */
	private EditorIntegerTextField[] rpmEnableFTF;
	private EditorIntegerTextField[] rpmDeltaFTF;
	private EditorDecimalTextField[] dcFTF;
	private EditorIntegerTextField[] timeFTF;

	private JLabel[] rpmEnableName;
	private JLabel[] rpmDeltaName;
	private JLabel[] boostLimitName;
	private JLabel[] dcName;
	private JLabel[] timeName;
	private JLabel[] rpmEnableUnits;
	private JLabel[] rpmDeltaUnits;
	private JLabel[] boostLimitUnits;
	private JLabel[] dcUnits;
	private JLabel[] timeUnits;

	private JButton doneButton;
	private JButton cancelButton;

	/**
	 * The object that getDeviceMapUserData writes into; it is kept from setDeviceMapUserData and
	 * is not the object the initial values are read from.
	 */
	private DeviceMapUserData dmud;
	/**
	 * Zero-based profile row into every gear change array; the title shows it plus one.
	 */
	private int profile;

	private JTabbedPane tabbedPane;
	private GearOneBox gearOne;

	private JPopupMenu popup;
	private JMenuItem[] items;

	// Default constructor
	public GearChangeDialog() {
		super();
		this.setTitle(" ");

		model = null;
		controller = null;
		owner = null;

		init();
	}

	// Fully-Qualified Constructor
	public GearChangeDialog(ModelInterface model, ControllerInterface controller, Frame owner) {
		super(owner, "Gear Change Overboost Control", true);

		this.model = model;
		this.controller = controller;
		this.owner = owner;

		init();
	}

	// Actual constructor method
	public void init() {

		// The loop fills only entries 0 to 9; the popup code never reads entry 10, so it stays
		// null.
		items = new JMenuItem[11];
		popup = new JPopupMenu("Copy Settings");
		for (int i = 0; i < 10; i++) {
			items[i] = new JMenuItem(" ");
			items[i].addActionListener(new MenuListener());
			popup.add(items[i]);
		}

		// Set window attributes
		this.setIconImage(Resources.icon("NexusIcon.png").getImage());
		this.setResizable(false);
		this.getContentPane().setLayout(new javax.swing.BoxLayout(this.getContentPane(), javax.swing.BoxLayout.Y_AXIS));
		// The height of 1 leaves the real height to pack(); only the 575-pixel minimum width is
		// enforced.
		this.setMinimumSize(new Dimension(575, 1));

		rpmEnableFTF = new EditorIntegerTextField[11];
		rpmDeltaFTF = new EditorIntegerTextField[11];
		dcFTF = new EditorDecimalTextField[11];
		timeFTF = new EditorIntegerTextField[11];
		rpmEnableName = new JLabel[11];
		rpmDeltaName = new JLabel[11];
		boostLimitName = new JLabel[11];
		dcName = new JLabel[11];
		timeName = new JLabel[11];
		rpmEnableUnits = new JLabel[11];
		rpmDeltaUnits = new JLabel[11];
		boostLimitUnits = new JLabel[11];
		dcUnits = new JLabel[11];
		timeUnits = new JLabel[11];

		tabbedPane = new JTabbedPane();
		// Right presses on the tabbed pane open the copy popup built above.
		tabbedPane.addMouseListener(new PopupListener());
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		// A lastGear of 8 means the tick covers slots 1 to 8 (Gears 2-9), the same range
		// copyGearOneFields copies into.
		gearOne = new GearOneBox(tabbedPane, DeviceMapUserData.GEAR_ONE_GEAR_CHANGE, 8,
				"Gear Change Overboost settings", this::copyGearOneFields);

		for (int i = 0; i < DeviceMapUserData.GEAR_CHANGE_COUNT; i++) {
			JPanel gearPanel = createGearPanel(i);
			// Only the Gear 1 tab is wrapped, so the tick appears above that tab alone.
			tabbedPane.add(i == 0 ? gearOne.wrap(gearPanel) : gearPanel, "GEAR " + (i + 1));
		}

		// REV and SCRAM fields are built but get no tab
		createGearPanel(9);
		// Both slots must exist, because setDeviceMapUserData and getDeviceMapUserData loop over
		// all eleven slots and would meet null fields otherwise.
		createGearPanel(10);

		// Create the doneButton and cancelButton
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		doneButton = new JButton("Done");
		doneButton.setToolTipText("Store changes and close Gear Change Overboost Control Window");
		doneButton.addActionListener(new DoneListener());
		buttonPanel.add(doneButton);

		cancelButton = new JButton("Cancel");
		cancelButton.setToolTipText("Ignore changes and close Gear Change Overboost Control Window");
		cancelButton.addActionListener(new CancelListener());
		buttonPanel.add(cancelButton);

		// Add the tabbedPane, 'Done' button and 'Cancel' button to the dialog window
		this.getContentPane().add(tabbedPane);
		this.getContentPane().add(javax.swing.Box.createVerticalStrut(5));
		this.getContentPane().add(new JSeparator());
		this.getContentPane().add(javax.swing.Box.createVerticalStrut(5));
		this.getContentPane().add(Theme.zeroLegend(false, true));
		this.getContentPane().add(buttonPanel);

		// Sizes the window to its content, using at least the 575-pixel minimum width.
		pack();
	}

	/**
	 * Creates the four fields and their labels for one slot, stores them in the arrays at that
	 * index, and returns a panel laying them out as label, field, units rows.
	 */
	private JPanel createGearPanel(int gear) {
		JPanel retval = new JPanel();
		retval.setLayout(new SpringLayout());
		retval.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Gear " + (gear + 1)));

		rpmEnableFTF[gear] = new EditorIntegerTextField(Defs.DEVICE_RPM_MAX);
		rpmEnableFTF[gear].setToolTipText("<html><p width=\"500\">The <b><i>Enable if engine speed is greater than</i></b> field sets "
				+ "the RPM threshold over which the gear change overboost control can be activated.  "
				+ "Setting this threshold to zero will disable the gear change overboost control function "
				+ "in the corresponding gear.</p></html>");
		rpmEnableFTF[gear].setForeground(Theme.zeroSpecial());
		rpmDeltaFTF[gear] = new EditorIntegerTextField(1000);
		rpmDeltaFTF[gear].setToolTipText("<html><p width=\"500\">The <b><i>Activate if engine speed drops by</i></b> field sets "
				+ "the amount RPM must drop by (in a single data sample) before the gear change overboost control will activate.  "
				+ "If this field is set to zero the gear change overboost control will activate "
				+ "as soon as RPM reaches the <b><i>Enable if engine speed is greater than</i></b> "
				+ "threshold, and will activate again each time its duration ends "
				+ "for as long as RPM stays above that threshold.  "
				+ "</p></html>");
		dcFTF[gear] = new EditorDecimalTextField(100.0);
		dcFTF[gear].setToolTipText("<html><p width=\"500\">The <b><i>Lock duty cycle at</i></b> field sets "
				+ "the duty cycle that will be used while the gear change overboost control is activated.  "
				+ "</p></html>");
		timeFTF[gear] = new EditorIntegerTextField(1000);
		timeFTF[gear].setToolTipText("<html><p width=\"500\">The <b><i>For a duration of</i></b> field sets "
				+ "the amount of time that the gear change overboost control will be activated.  "
				+ "Setting this threshold to zero will disable the gear change overboost control function "
				+ "in the corresponding gear.  "
				+ "</p></html>");
		timeFTF[gear].setForeground(Theme.zeroSpecial());

		rpmEnableName[gear] = new JLabel("Enable if engine speed is greater than:", SwingConstants.TRAILING);
		rpmEnableName[gear].setLabelFor(rpmEnableFTF[gear]);
		rpmDeltaName[gear] = new JLabel("Activate if engine speed drops by:", SwingConstants.TRAILING);
		rpmDeltaName[gear].setLabelFor(rpmDeltaFTF[gear]);
		boostLimitName[gear] = new JLabel("Boost Limit:", SwingConstants.TRAILING);
		dcName[gear] = new JLabel("Lock duty cycle at:", SwingConstants.TRAILING);
		dcName[gear].setLabelFor(dcFTF[gear]);
		timeName[gear] = new JLabel("For a duration of:", SwingConstants.TRAILING);
		timeName[gear].setLabelFor(timeFTF[gear]);
		rpmEnableUnits[gear] = new JLabel("RPM");
		rpmDeltaUnits[gear] = new JLabel("RPM");
		boostLimitUnits[gear] = new JLabel(model != null ? model.getBoostUnits() : "");
		dcUnits[gear] = new JLabel("%");
		timeUnits[gear] = new JLabel("ms");

		retval.add(dcName[gear]);
		retval.add(dcFTF[gear]);
		retval.add(dcUnits[gear]);
		retval.add(timeName[gear]);
		retval.add(timeFTF[gear]);
		retval.add(timeUnits[gear]);
		retval.add(rpmEnableName[gear]);
		retval.add(rpmEnableFTF[gear]);
		retval.add(rpmEnableUnits[gear]);
		retval.add(rpmDeltaName[gear]);
		retval.add(rpmDeltaFTF[gear]);
		retval.add(rpmDeltaUnits[gear]);

		// The twelve components added above form 4 rows by 3 columns in the order added, with
		// 5-pixel initial offsets and padding.
		SpringUtilities.makeCompactGrid(retval, 4, 3, 5, 5, 5, 5);

		return retval;
	}

	// Override the method that gets invoked when visibility is set
	@Override
	public void setVisible(boolean make_visible) {
		// Every show or hide resets to the first tab, so the dialog always reopens on Gear 1.
		tabbedPane.setSelectedIndex(0);
		if (make_visible && owner != null)
			this.setLocationRelativeTo(owner);
		super.setVisible(make_visible);
	}

	public void setDeviceMapUserData(DeviceMapUserData dmud) {
		// Initialize the data fields
		this.dmud = dmud;
		// Initial values come from the model's own data for this profile, while writes later go to
		// the passed dmud.
		profile = model.getDeviceMapLimitProfile();

		// Initialize the data fields
		DeviceMapUserData initial_values = model.getDeviceMapUserData();
		for (int i = 0; i < 11; i++) {
			rpmEnableFTF[i].setValue(initial_values.gearChangeRPMLimitArray[profile][i]);
			rpmDeltaFTF[i].setValue(initial_values.gearChangeRPMDeltaArray[profile][i]);
			dcFTF[i].setValue(initial_values.gearChangeDCArray[profile][i]);
			timeFTF[i].setValue(initial_values.gearChangeTimeArray[profile][i]);
		}
		// Runs after the fields are filled, so when the tick is stored as set, Gear 1's values
		// overwrite slots 1 to 8 before any tab is seen.
		gearOne.load(initial_values, profile);

		setTitle("Gear Change Overboost Control - Profile " + (profile + 1));
	}

	// Immediately make Gears 2-9 identical to Gear 1's overboost settings.
	private void copyGearOneFields() {
		// Slots 9 and 10 are left alone; with the tick set, changing Gear 1 then reloading copies
		// Gear 1 into Gears 2 to 9 only.
		for (int i = 1; i <= 8; i++) {
			rpmEnableFTF[i].setValue(rpmEnableFTF[0].getValue());
			rpmDeltaFTF[i].setValue(rpmDeltaFTF[0].getValue());
			dcFTF[i].setValue(dcFTF[0].getValue());
			timeFTF[i].setValue(timeFTF[0].getValue());
		}
	}

	/**
	 * Only valid after setDeviceMapUserData, which sets dmud and profile; each field value is read
	 * as a Number and narrowed to int or kept as double to match its array.
	 */
	public DeviceMapUserData getDeviceMapUserData() {
		for (int i = 0; i < 11; i++) {
			dmud.gearChangeRPMLimitArray[profile][i] = ((Number) rpmEnableFTF[i].getValue()).intValue();
			dmud.gearChangeRPMDeltaArray[profile][i] = ((Number) rpmDeltaFTF[i].getValue()).intValue();
			dmud.gearChangeDCArray[profile][i] = ((Number) dcFTF[i].getValue()).doubleValue();
			dmud.gearChangeTimeArray[profile][i] = ((Number) timeFTF[i].getValue()).intValue();
		}
		// Store the "follows Gear 1" flag for this profile.
		gearOne.store(dmud);
		return dmud;
	}

	private class DoneListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// The controller is told which edit mode finished before the window hides.
			controller.controlMapSettingsUpdated(Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_GEAR_CHANGE);
			// Close this Window
			GearChangeDialog.this.setVisible(false);
		}
	}

	private class CancelListener implements ActionListener {
		public void actionPerformed(ActionEvent event) {
			// The edited field values stay in place; the next setDeviceMapUserData call overwrites
			// them from the model.
			GearChangeDialog.this.setVisible(false);
			// Close this Window
		}
	}

	private class PopupListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			// Only the right button (BUTTON3) opens the menu; other presses are ignored.
			if (e.getButton() == MouseEvent.BUTTON3) {
				// Copy Settings To ___
				for (int i = 0; i < DeviceMapUserData.GEAR_CHANGE_COUNT; i++)
					items[i].setText("Copy Settings To Gear " + (i + 1));
				// Entry 9 is the catch-all; its text holds no digits, which MenuListener relies
				// on.
				items[9].setText("Copy Settings To All Gears");
				// Only the first ten entries exist
				for (int i = 0; i < 10; i++)
					items[i].setEnabled(!gearOne.locks(i));
				// Show the popup menu
				popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	private class MenuListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// The action command defaults to the item's text, so the target gear is read from the
			// visible wording.
			String token = e.getActionCommand();
			Scanner s = new Scanner(token);
			// Splitting on runs of non-digits leaves only the number in the item text as a token.
			s.useDelimiter("\\D+");
			// Tab index equals slot index because tabs were added in slot order.
			int sourceSlot = tabbedPane.getSelectedIndex();

			try {
				// "Copy Settings To Gear 4" yields the token 4, giving targetSlot 3.
				int targetSlot = s.nextInt() - 1;
				s.close();
				rpmEnableFTF[targetSlot].setValue(rpmEnableFTF[sourceSlot].getValue());
				rpmDeltaFTF[targetSlot].setValue(rpmDeltaFTF[sourceSlot].getValue());
				dcFTF[targetSlot].setValue(dcFTF[sourceSlot].getValue());
				timeFTF[targetSlot].setValue(timeFTF[sourceSlot].getValue());
			} catch (NoSuchElementException ex) {
				// "Copy Settings To All Gears" has no digit token, so nextInt throws and this
				// branch copies the selected tab into every tabbed slot, including itself.
				for (int i = 0; i < DeviceMapUserData.GEAR_CHANGE_COUNT; i++) {
					rpmEnableFTF[i].setValue(rpmEnableFTF[sourceSlot].getValue());
					rpmDeltaFTF[i].setValue(rpmDeltaFTF[sourceSlot].getValue());
					dcFTF[i].setValue(dcFTF[sourceSlot].getValue());
					timeFTF[i].setValue(timeFTF[sourceSlot].getValue());
				}
				s.close();
			}
		}
	}

}
