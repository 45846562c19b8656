/*
 * Edits the closed-loop boost control settings for one limit profile: proportional, integral and
 * derivative gain, activation threshold and duty-cycle limit, plus combined (+) and (-) limits,
 * for ten gears and a Scramble slot. init builds all widgets once, and setVisible lays them out
 * into tabs each time it is called. setDeviceMapUserData must run before getDeviceMapUserData,
 * because it sets the profile and the target object that getDeviceMapUserData writes the field
 * values back into. Boost thresholds are stored in PSI and shown in BAR when the model uses metric
 * units. A right-click popup copies one tab's values to another tab or to all of them.
 */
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

/**
 * Modal dialog whose per-slot arrays all share one index: slot n-1 holds gear n for n from 1 to
 * 10, and slot 10 holds the Scramble settings.
 */
public class FeedbackDialog extends JDialog {

	/**
	 * Stays null when the no-argument constructor is used; init and createGearPanel check for
	 * that, but the load, store and Done paths call it directly.
	 */
	private ModelInterface model;
	private ControllerInterface controller;
	private Frame owner;

	/**
	 * One editor per slot in each array, created in createGearPanel; each group of three belongs
	 * to the proportional, integral or derivative section, and the last two hold the combined
	 * limits.
	 */
	private EditorDecimalTextField 
	directGainFTF[], directBoostErrorLimitFTF[], directDCLimitFTF[],
	cumulativeGainFTF[], cumulativeBoostErrorLimitFTF[], cumulativeDCLimitFTF[],
	rateGainFTF[], rateBoostErrorLimitFTF[], rateDCLimitFTF[],
	totalDCLimitFTF[], totalDCMinusLimitFTF[];
	/**
	 * The first index picks the section (0 proportional, 1 integral, 2 derivative) and the second
	 * picks the slot; every panel gets its own label objects because a Swing component can sit in
	 * only one container.
	 */
	private JLabel gainName[][], boostErrorName[][], dcLimitName[][], totalDCLimitName[], totalDCMinusLimitName[];
	private JLabel gainUnits[][], boostErrorUnits[][], dcLimitUnits[][], totalDCLimitUnits[], totalDCMinusLimitUnits[];
	private JTabbedPane tabbedPane;
	/**
	 * Helper that wraps the first tab, loads and stores its own part of the settings, and reports
	 * which popup targets are locked; its behaviour beyond the calls made here is not defined in
	 * this class.
	 */
	private GearOneBox gearOne;
	private JPanel gearPanels[], buttonPanel;
	private JButton doneButton, cancelButton;
	/**
	 * Target object written by getDeviceMapUserData; it is set only by setDeviceMapUserData, so it
	 * is null until that method has run.
	 */
	private DeviceMapUserData dmud;
	/**
	 * Row of every [profile][slot] array that this dialog reads and writes.
	 */
	private int profile;
	private JPopupMenu popup;
    /**
     * Items 0 to 10 copy to one slot each and item 11 copies to every slot; their labels are set
     * on each right-click.
     */
    private JMenuItem[] items;
	
	/**
	 * Without a model, init shows blank boost units and createGearPanel builds PSI-range threshold
	 * fields.
	 */
	public FeedbackDialog() {
		super();
		this.setTitle("PID Configuration");
		this.model = null;
		this.controller = null;
		this.owner = null;
		init();
	}
	
	/**
	 * Passes true to the JDialog constructor, which makes the dialog modal: showing it blocks
	 * input to the owner frame until it is hidden.
	 */
	public FeedbackDialog(ModelInterface model, ControllerInterface controller, Frame owner) {
		super(owner, "PID Configuration", true);
		this.model = model;
		this.controller = controller;
		this.owner = owner;
		init();
	}
	
	@SuppressWarnings("LeakingThisInConstructor")
    private void init() {
        items = new JMenuItem[12];
        popup = new JPopupMenu("Copy Settings");
        // Each item gets its own MenuListener, which reads the item's action command to find the
        // target, so the blank text here is only a placeholder until the first right-click.
        for (int i = 0; i < 12; i++) {
            items[i] = new JMenuItem(" ");
            items[i].addActionListener(new MenuListener());
            popup.add(items[i]);
        }        
        
		this.setIconImage(Resources.icon("NexusIcon.png").getImage());
		this.setResizable(false);
		this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));
		directGainFTF = new EditorDecimalTextField[11];
		directBoostErrorLimitFTF = new EditorDecimalTextField[11];
		directDCLimitFTF = new EditorDecimalTextField[11];
		cumulativeGainFTF = new EditorDecimalTextField[11];
		cumulativeBoostErrorLimitFTF = new EditorDecimalTextField[11];
		cumulativeDCLimitFTF = new EditorDecimalTextField[11];
		rateGainFTF = new EditorDecimalTextField[11];
		rateBoostErrorLimitFTF = new EditorDecimalTextField[11];
		rateDCLimitFTF = new EditorDecimalTextField[11];
		totalDCLimitFTF = new EditorDecimalTextField[11];
		totalDCMinusLimitFTF = new EditorDecimalTextField[11];
		gainName = new JLabel[3][11];
		boostErrorName = new JLabel[3][11];
		dcLimitName = new JLabel[3][11];
		gainUnits = new JLabel[3][11];
		boostErrorUnits = new JLabel[3][11];
		dcLimitUnits = new JLabel[3][11];
        totalDCLimitName = new JLabel[11];
        totalDCMinusLimitName = new JLabel[11];
        totalDCLimitUnits = new JLabel[11];
        totalDCMinusLimitUnits = new JLabel[11];
		// Each name label takes the preferred size of the longest caption, and each unit label
		// takes that of the boost-unit label, so the label columns line up across the sections and
		// tabs.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 11; j++) {
				boostErrorName[i][j] = new JLabel("Activate if boost error is less than:", SwingConstants.TRAILING);
				gainName[i][j] = new JLabel("Feedback gain:", SwingConstants.TRAILING);
				gainName[i][j].setPreferredSize(boostErrorName[i][j].getPreferredSize());
				dcLimitName[i][j] = new JLabel("Max duty cycle adjustment:", SwingConstants.TRAILING);
				dcLimitName[i][j].setPreferredSize(boostErrorName[i][j].getPreferredSize());
				totalDCLimitName[j] = new JLabel("Max (+) combined adjustment:", SwingConstants.TRAILING);
				totalDCLimitName[j].setPreferredSize(boostErrorName[i][j].getPreferredSize());
				totalDCMinusLimitName[j] = new JLabel("Max (-) combined adjustment:", SwingConstants.TRAILING);
				totalDCMinusLimitName[j].setPreferredSize(boostErrorName[i][j].getPreferredSize());
				gainUnits[i][j] = new JLabel(" ");
				// The boost unit text comes from the model once, at construction; a change of unit
				// setting later is not reflected in these labels.
				boostErrorUnits[i][j] = new JLabel(model != null ? model.getBoostUnits() : " ");
				gainUnits[i][j].setPreferredSize(boostErrorUnits[i][j].getPreferredSize());
				dcLimitUnits[i][j] = new JLabel("%");
				dcLimitUnits[i][j].setPreferredSize(boostErrorUnits[i][j].getPreferredSize());
				totalDCLimitUnits[j] = new JLabel("%");
				totalDCLimitUnits[j].setPreferredSize(boostErrorUnits[i][j].getPreferredSize());
				totalDCMinusLimitUnits[j] = new JLabel("%");
				totalDCMinusLimitUnits[j].setPreferredSize(boostErrorUnits[i][j].getPreferredSize());
			}
		}
		tabbedPane = new JTabbedPane();
		// Receives copyGearOneFields as a method reference, so GearOneBox can trigger the copy of
		// slot 0 into slots 1 to 9 through its own controls.
		gearOne = new GearOneBox(tabbedPane, DeviceMapUserData.GEAR_ONE_PID, 9, "PID Configuration settings", this::copyGearOneFields);
        // The listener sits on the tab pane itself, so a right-click anywhere on it can open the
        // copy menu.
        tabbedPane.addMouseListener(new PopupListener());
		
		gearPanels = new JPanel[11];
		for (int i = 0; i < 11; i++) {
            gearPanels[i] = createGearPanel(i);
        }
        buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		doneButton = new JButton("Done");
        doneButton.setToolTipText("Store changes and close PID Configuration Window");
		doneButton.addActionListener(new DoneListener());
		buttonPanel.add(doneButton);
		cancelButton = new JButton("Cancel");
        cancelButton.setToolTipText("Ignore changes and close PID Configuration Window");
		cancelButton.addActionListener(new CancelListener());
		buttonPanel.add(cancelButton);
	}
	
	/**
	 * Builds the four titled sections for one slot and fills that slot's entries in the eleven
	 * field arrays; init must allocate the arrays and labels before this runs.
	 */
	private JPanel createGearPanel(int gear) {
		JPanel gearPanel = new JPanel();
		gearPanel.setLayout(new SpringLayout());
		gearPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(),"Gear " + (gear+1)));

		JPanel directPanel = new JPanel(new SpringLayout());
		directPanel.setBorder(BorderFactory.createTitledBorder("Proportional Control Algorithm"));
		// The upper bound of the threshold fields follows the unit system: the BAR maximum (with
		// the extra 1, 2 arguments) for metric, the PSI maximum otherwise.
		if (model != null && model.useMetricUnits()) {
			directBoostErrorLimitFTF[gear] = new EditorDecimalTextField(Defs.DEVICE_BOOST_BAR_MAX, 1, 2);
			cumulativeBoostErrorLimitFTF[gear] = new EditorDecimalTextField(Defs.DEVICE_BOOST_BAR_MAX, 1, 2);
			rateBoostErrorLimitFTF[gear] = new EditorDecimalTextField(Defs.DEVICE_BOOST_BAR_MAX, 1, 2);
		} else {
			directBoostErrorLimitFTF[gear] = new EditorDecimalTextField(Defs.DEVICE_BOOST_MAX);
			cumulativeBoostErrorLimitFTF[gear] = new EditorDecimalTextField(Defs.DEVICE_BOOST_MAX);
			rateBoostErrorLimitFTF[gear] = new EditorDecimalTextField(Defs.DEVICE_BOOST_MAX);
		}
		directGainFTF[gear] = new EditorDecimalTextField(100.0);
		directGainFTF[gear].setToolTipText("<html><p width=\"500\">" +
			"The <b><i>Feedback gain</i></b> field sets the aggressiveness of the duty cycle " +
			"adjustments made by the corresponding control algorithm.  " +
			"Setting this parameter to zero will disable the corresponding closed-loop boost control algorithm.  " +
			"</p></html>");
		// The zero-special colour marks fields where zero switches a feature off; the legend for
		// it is added under the tabs in setVisible.
		directGainFTF[gear].setForeground(Theme.zeroSpecial());
		directBoostErrorLimitFTF[gear].setToolTipText("<html><p width=\"500\">" +
			"The <b><i>Activate if boost error is less than</i></b> field sets the boost error threshold under which the corresponding control algorithm " +
			"will be activated.  Boost error is defined as target boost minus actual boost.  " +
			"<br><br>For example, if target boost is set to 18.0 PSI and the <b><i>Activate if boost error is less than</i></b> parameter is set to " +
			"2.0 PSI, then the corresponding control algorithm will be disabled until boost reaches 16.0 PSI.  " +
			"<br><br>Once the corresponding control algorithm has activated, it stays active even if the boost error rises above this threshold again.  " +
			"It is reset whenever boost control is disabled (for example when boost drops below the <b><i>Disable boost control below</i></b> level) " +
			"and each time the gear changes, and boost must then come back within the threshold for it to activate again.  " +
			"<br><br>Setting this parameter to zero will allow the corresponding control algorithm to activate as soon as boost is above the " +
			"<b><i>Disable boost control below</i></b> level.  " +
			"</p></html>");
		directDCLimitFTF[gear] = new EditorDecimalTextField(100.0);
		directDCLimitFTF[gear].setToolTipText("<html><p width=\"500\">" +
			"The <b><i>Max duty cycle adjustment</i></b> field sets the maximum duty cycle contribution (+/-) of the corresponding control algorithm.  " +
			"Setting this parameter to zero will disable the corresponding closed-loop boost control algorithm.  " +
			"</p></html>");
		directDCLimitFTF[gear].setForeground(Theme.zeroSpecial());
		directPanel.add(this.boostErrorName[0][gear]);
		directPanel.add(this.directBoostErrorLimitFTF[gear]);
		directPanel.add(this.boostErrorUnits[0][gear]);
		directPanel.add(this.gainName[0][gear]);
		directPanel.add(this.directGainFTF[gear]);
		directPanel.add(this.gainUnits[0][gear]);
		directPanel.add(this.dcLimitName[0][gear]);
		directPanel.add(this.directDCLimitFTF[gear]);
		directPanel.add(this.dcLimitUnits[0][gear]);
		// makeCompactGrid places the nine components row by row, three per row, so each row must
		// be added as name, field, units in that order.
		SpringUtilities.makeCompactGrid(directPanel,3, 3,5,5,5,5);
		gearPanel.add(directPanel);
		
		JPanel cumulativePanel = new JPanel(new SpringLayout());
		cumulativePanel.setBorder(BorderFactory.createTitledBorder("Integral Control Algorithm"));
		cumulativeGainFTF[gear] = new EditorDecimalTextField(100.0);
		cumulativeGainFTF[gear].setToolTipText("<html><p width=\"500\">" +
			"The <b><i>Feedback gain</i></b> field sets the aggressiveness of the duty cycle " +
			"adjustments made by the corresponding control algorithm.  " +
			"Setting this parameter to zero will disable the corresponding closed-loop boost control algorithm.  " +
			"</p></html>");
		cumulativeGainFTF[gear].setForeground(Theme.zeroSpecial());
		cumulativeBoostErrorLimitFTF[gear].setToolTipText("<html><p width=\"500\">" +
			"The <b><i>Activate if boost error is less than</i></b> field sets the boost error threshold under which the corresponding control algorithm " +
			"will be activated.  Boost error is defined as target boost minus actual boost.  " +
			"<br><br>For example, if target boost is set to 18.0 PSI and the <b><i>Activate if boost error is less than</i></b> parameter is set to " +
			"2.0 PSI, then the corresponding control algorithm will be disabled until boost reaches 16.0 PSI.  " +
			"<br><br>Once the corresponding control algorithm has activated, it stays active even if the boost error rises above this threshold again.  " +
			"It is reset whenever boost control is disabled (for example when boost drops below the <b><i>Disable boost control below</i></b> level) " +
			"and each time the gear changes, and boost must then come back within the threshold for it to activate again.  " +
			"<br><br>Setting this parameter to zero will allow the corresponding control algorithm to activate as soon as boost is above the " +
			"<b><i>Disable boost control below</i></b> level.  " +
			"</p></html>");
		cumulativeDCLimitFTF[gear] = new EditorDecimalTextField(100.0);
		cumulativeDCLimitFTF[gear].setToolTipText("<html><p width=\"500\">" +
			"The <b><i>Max duty cycle adjustment</i></b> field sets the maximum duty cycle contribution (+/-) of the corresponding control algorithm.  " +
			"Setting this parameter to zero will disable the corresponding closed-loop boost control algorithm.  " +
			"</p></html>");
		cumulativeDCLimitFTF[gear].setForeground(Theme.zeroSpecial());
		// Uses label row 1, so these labels are separate objects from those in the proportional
		// section above.
		cumulativePanel.add(this.boostErrorName[1][gear]);
		cumulativePanel.add(this.cumulativeBoostErrorLimitFTF[gear]);
		cumulativePanel.add(this.boostErrorUnits[1][gear]);
		cumulativePanel.add(this.gainName[1][gear]);
		cumulativePanel.add(this.cumulativeGainFTF[gear]);
		cumulativePanel.add(this.gainUnits[1][gear]);
		cumulativePanel.add(this.dcLimitName[1][gear]);
		cumulativePanel.add(this.cumulativeDCLimitFTF[gear]);
		cumulativePanel.add(this.dcLimitUnits[1][gear]);
		SpringUtilities.makeCompactGrid(cumulativePanel,3, 3,5,5,5,5);
		gearPanel.add(cumulativePanel);
		
		JPanel ratePanel = new JPanel(new SpringLayout());
		ratePanel.setBorder(BorderFactory.createTitledBorder("Derivative Control Algorithm"));
		rateGainFTF[gear] = new EditorDecimalTextField(100.0);
		rateGainFTF[gear].setToolTipText("<html><p width=\"500\">" +
			"The <b><i>Feedback gain</i></b> field sets the aggressiveness of the duty cycle " +
			"adjustments made by the corresponding control algorithm.  " +
			"Setting this parameter to zero will disable the corresponding closed-loop boost control algorithm.  " +
			"</p></html>");
		rateGainFTF[gear].setForeground(Theme.zeroSpecial());
		rateBoostErrorLimitFTF[gear].setToolTipText("<html><p width=\"500\">" +
			"The <b><i>Activate if boost error is less than</i></b> field sets the boost error threshold under which the corresponding control algorithm " +
			"will be activated.  Boost error is defined as target boost minus actual boost.  " +
			"<br><br>For example, if target boost is set to 18.0 PSI and the <b><i>Activate if boost error is less than</i></b> parameter is set to " +
			"2.0 PSI, then the corresponding control algorithm will be disabled until boost reaches 16.0 PSI.  " +
			"<br><br>Once the corresponding control algorithm has activated, it stays active even if the boost error rises above this threshold again.  " +
			"It is reset whenever boost control is disabled (for example when boost drops below the <b><i>Disable boost control below</i></b> level) " +
			"and each time the gear changes, and boost must then come back within the threshold for it to activate again.  " +
			"<br><br>Setting this parameter to zero will allow the corresponding control algorithm to activate as soon as boost is above the " +
			"<b><i>Disable boost control below</i></b> level.  " +
			"</p></html>");
		rateDCLimitFTF[gear] = new EditorDecimalTextField(100.0);
		rateDCLimitFTF[gear].setToolTipText("<html><p width=\"500\">" +
			"The <b><i>Max duty cycle adjustment</i></b> field sets the maximum duty cycle contribution (+/-) of the corresponding control algorithm.  " +
			"Setting this parameter to zero will disable the corresponding closed-loop boost control algorithm.  " +
			"</p></html>");
		rateDCLimitFTF[gear].setForeground(Theme.zeroSpecial());
		// Uses label row 2 for the same reason: each section needs its own label instances.
		ratePanel.add(this.boostErrorName[2][gear]);
		ratePanel.add(this.rateBoostErrorLimitFTF[gear]);
		ratePanel.add(this.boostErrorUnits[2][gear]);
		ratePanel.add(this.gainName[2][gear]);
		ratePanel.add(this.rateGainFTF[gear]);
		ratePanel.add(this.gainUnits[2][gear]);
		ratePanel.add(this.dcLimitName[2][gear]);
		ratePanel.add(this.rateDCLimitFTF[gear]);
		ratePanel.add(this.dcLimitUnits[2][gear]);
		SpringUtilities.makeCompactGrid(ratePanel,3, 3,5,5,5,5);
		gearPanel.add(ratePanel);
		
		JPanel limitsPanel = new JPanel(new SpringLayout());
		limitsPanel.setBorder(BorderFactory.createTitledBorder("Combined Control Limits"));
		totalDCLimitFTF[gear] = new EditorDecimalTextField(100.0);
		totalDCLimitFTF[gear].setToolTipText("<html><p width=\"500\">" +
			"The <b><i>Max (+) combined adjustment and Max (-) combined adjustment</i></b> fields set " +
			"the maximum combined duty cycle contribution from all three control algorithms.   " +
			"Separate limits are provided for positive and negative duty cycle adjustments.  " +
			"Setting the (+) parameter to zero will prevent the closed-loop boost control from " +
			"making positive duty cycle adjustments.  Setting the (-) parameter to zero will " +
			"prevent the closed-loop boost control from making negative duty cycle adjustments.  " +
			"Setting both parameters to zero will completely disable the closed-loop boost control.  " +
			"</p></html>");
		totalDCLimitFTF[gear].setForeground(Theme.zeroSpecial());
		totalDCMinusLimitFTF[gear] = new EditorDecimalTextField(100.0);
		totalDCMinusLimitFTF[gear].setToolTipText("<html><p width=\"500\">" +
			"The <b><i>Max (+) combined adjustment and Max (-) combined adjustment</i></b> fields set " +
			"the maximum combined duty cycle contribution from all three control algorithms.   " +
			"Separate limits are provided for positive and negative duty cycle adjustments.  " +
			"Setting the (+) parameter to zero will prevent the closed-loop boost control from " +
			"making positive duty cycle adjustments.  Setting the (-) parameter to zero will " +
			"prevent the closed-loop boost control from making negative duty cycle adjustments.  " +
			"Setting both parameters to zero will completely disable the closed-loop boost control.  " +
			"</p></html>");
		totalDCMinusLimitFTF[gear].setForeground(Theme.zeroSpecial());
		// The combined limits have one label per slot instead of one per section, since there is
		// only one limits section in each slot.
		limitsPanel.add(this.totalDCLimitName[gear]);
		limitsPanel.add(this.totalDCLimitFTF[gear]);
		limitsPanel.add(this.totalDCLimitUnits[gear]);
		limitsPanel.add(this.totalDCMinusLimitName[gear]);
		limitsPanel.add(this.totalDCMinusLimitFTF[gear]);
		limitsPanel.add(this.totalDCMinusLimitUnits[gear]);
		SpringUtilities.makeCompactGrid(limitsPanel,2, 3,5,5,5,5);
		gearPanel.add(limitsPanel);
		// Filler panels follow the limits section so the second row of the outer grid has cells
		// next to it.
		gearPanel.add(new JPanel());
		gearPanel.add(new JPanel());
		gearPanel.add(new JPanel());
		// Outer grid of two rows by three columns: the three algorithm sections fill the first
		// row, and the limits section starts the second.
		SpringUtilities.makeCompactGrid(gearPanel, 2, 3,5,5,5,5);
		return gearPanel;
	}
	
	@Override
	public void setVisible(boolean visible) {
		this.getContentPane().removeAll();
		tabbedPane.removeAll();
		// Slots 0 to 9 become the GEAR tabs, and slot 10 becomes the SCRAMBLE tab.
		final int scrambleSlot = 10;
		for (int i = 0; i < scrambleSlot; i++) {
			gearPanels[i].setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Gear " + (i+1)));
			// Tabs are added in slot order, so the selected tab index equals the slot index;
			// MenuListener depends on this to find the source slot.
			tabbedPane.add((i == 0) ? gearOne.wrap(gearPanels[i]) : gearPanels[i], "GEAR " + (i+1));
		}
		gearPanels[scrambleSlot].setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "Scramble"));
		tabbedPane.add(gearPanels[scrambleSlot], "SCRAMBLE");
		// Runs after all eleven tabs exist, so any change it makes to the tabs applies to the
		// finished set.
		gearOne.applyTabs();
		
		this.getContentPane().add(tabbedPane);
		this.getContentPane().add(Box.createVerticalStrut(5));
		this.getContentPane().add(new JSeparator());
		this.getContentPane().add(Box.createVerticalStrut(5));
		this.getContentPane().add(Theme.zeroLegend(false, true));
		this.getContentPane().add(buttonPanel);
		
		this.pack(); // don't call until after adding components
		// Centring is done only when showing and when an owner exists; the no-argument constructor
		// leaves owner null.
		if (visible && this.owner != null) {
			this.setLocationRelativeTo(this.owner); 
		}
		
		// Focus is requested before super.setVisible, so the Done button holds focus once the
		// window appears.
		doneButton.requestFocusInWindow();
		
		super.setVisible(visible);
	}
	
	/**
	 * Needs the model constructor, since it reads the profile and data from model. The passed
	 * object becomes the write target, while the values shown are read from
	 * model.getDeviceMapUserData().
	 */
	public void setDeviceMapUserData(DeviceMapUserData dmud) {
		this.dmud = dmud;
		this.profile = model.getDeviceMapLimitProfile();
		DeviceMapUserData deviceMapUserData = model.getDeviceMapUserData();
		for (int i = 0; i < 11; i++) {
			// Thresholds are stored in PSI; in metric mode they are converted to BAR for display,
			// and getDeviceMapUserData converts them back.
			if (model.useMetricUnits()) {
				this.directBoostErrorLimitFTF[i].setValue(CalcRoutines.doPSItoBAR(deviceMapUserData.directBoostErrorLimitArray[profile][i]));
				this.cumulativeBoostErrorLimitFTF[i].setValue(CalcRoutines.doPSItoBAR(deviceMapUserData.cumulativeBoostErrorLimitArray[profile][i]));
				this.rateBoostErrorLimitFTF[i].setValue(CalcRoutines.doPSItoBAR(deviceMapUserData.rateBoostErrorLimitArray[profile][i]));
			} else {
				this.directBoostErrorLimitFTF[i].setValue(deviceMapUserData.directBoostErrorLimitArray[profile][i]);
				this.cumulativeBoostErrorLimitFTF[i].setValue(deviceMapUserData.cumulativeBoostErrorLimitArray[profile][i]);
				this.rateBoostErrorLimitFTF[i].setValue(deviceMapUserData.rateBoostErrorLimitArray[profile][i]);
			}
			this.directGainFTF[i].setValue(deviceMapUserData.directGainArray[profile][i]);
			this.directDCLimitFTF[i].setValue(deviceMapUserData.directDCLimitArray[profile][i]);
			this.cumulativeGainFTF[i].setValue(deviceMapUserData.cumulativeGainArray[profile][i]);
			this.cumulativeDCLimitFTF[i].setValue(deviceMapUserData.cumulativeDCLimitArray[profile][i]);
			this.rateGainFTF[i].setValue(deviceMapUserData.rateGainArray[profile][i]);
			this.rateDCLimitFTF[i].setValue(deviceMapUserData.rateDCLimitArray[profile][i]);
			this.totalDCLimitFTF[i].setValue(deviceMapUserData.dcLimitArray[profile][i]);
			this.totalDCMinusLimitFTF[i].setValue(deviceMapUserData.dcMinusLimitArray[profile][i]);
			// The profile is zero-based, so profile 0 shows as "Profile 1". The title is the same
			// on every pass of the loop.
			this.setTitle("PID Configuration - Profile " + (profile+1));
		}
		// Called after the arrays are loaded, so any values GearOneBox sets on the first tab take
		// effect after those from the arrays.
		gearOne.load(deviceMapUserData, profile);
	}
	
    /**
     * Copies every slot-0 value into slots 1 to 9, that is gears 2 to 10; the Scramble slot 10
     * keeps its own values.
     */
    private void copyGearOneFields() {
        for (int i = 1; i <= 9; i++) {
            this.directGainFTF[i].setValue(this.directGainFTF[0].getValue());
            this.directBoostErrorLimitFTF[i].setValue(this.directBoostErrorLimitFTF[0].getValue());
            this.directDCLimitFTF[i].setValue(this.directDCLimitFTF[0].getValue());
            this.cumulativeGainFTF[i].setValue(this.cumulativeGainFTF[0].getValue());
            this.cumulativeBoostErrorLimitFTF[i].setValue(this.cumulativeBoostErrorLimitFTF[0].getValue());
            this.cumulativeDCLimitFTF[i].setValue(this.cumulativeDCLimitFTF[0].getValue());
            this.rateGainFTF[i].setValue(this.rateGainFTF[0].getValue());
            this.rateBoostErrorLimitFTF[i].setValue(this.rateBoostErrorLimitFTF[0].getValue());
            this.rateDCLimitFTF[i].setValue(this.rateDCLimitFTF[0].getValue());
            this.totalDCLimitFTF[i].setValue(this.totalDCLimitFTF[0].getValue());
            this.totalDCMinusLimitFTF[i].setValue(this.totalDCMinusLimitFTF[0].getValue());
        }
        
    }
	
	/**
	 * Writes all eleven slots of the current profile row into dmud and returns that same object,
	 * so setDeviceMapUserData must have set dmud and profile first.
	 */
	public DeviceMapUserData getDeviceMapUserData() {
		for (int i = 0; i < 11; i++) {
			if (model.useMetricUnits()) {
				// Editor values come back as Object and are read through Number, so a field must
				// hold a numeric value when this runs.
				dmud.directBoostErrorLimitArray[profile][i] = CalcRoutines.doBARtoPSI(((Number) this.directBoostErrorLimitFTF[i].getValue()).doubleValue());
				dmud.cumulativeBoostErrorLimitArray[profile][i] = CalcRoutines.doBARtoPSI(((Number) this.cumulativeBoostErrorLimitFTF[i].getValue()).doubleValue());
				dmud.rateBoostErrorLimitArray[profile][i] = CalcRoutines.doBARtoPSI(((Number) this.rateBoostErrorLimitFTF[i].getValue()).doubleValue());
			} else {
				dmud.directBoostErrorLimitArray[profile][i] = ((Number) this.directBoostErrorLimitFTF[i].getValue()).doubleValue();
				dmud.cumulativeBoostErrorLimitArray[profile][i] = ((Number) this.cumulativeBoostErrorLimitFTF[i].getValue()).doubleValue();
				dmud.rateBoostErrorLimitArray[profile][i] = ((Number) this.rateBoostErrorLimitFTF[i].getValue()).doubleValue();
			}
			dmud.directGainArray[profile][i] = ((Number) this.directGainFTF[i].getValue()).doubleValue();
			dmud.directDCLimitArray[profile][i] = ((Number) this.directDCLimitFTF[i].getValue()).doubleValue();
			dmud.cumulativeGainArray[profile][i] = ((Number) this.cumulativeGainFTF[i].getValue()).doubleValue();
			dmud.cumulativeDCLimitArray[profile][i] = ((Number) this.cumulativeDCLimitFTF[i].getValue()).doubleValue();
			dmud.rateGainArray[profile][i] = ((Number) this.rateGainFTF[i].getValue()).doubleValue();
			dmud.rateDCLimitArray[profile][i] = ((Number) this.rateDCLimitFTF[i].getValue()).doubleValue();
			dmud.dcLimitArray[profile][i] = ((Number) this.totalDCLimitFTF[i].getValue()).doubleValue();
			dmud.dcMinusLimitArray[profile][i] = ((Number) this.totalDCMinusLimitFTF[i].getValue()).doubleValue();
		}
		// Runs after the array writes, so anything GearOneBox stores is written last.
		gearOne.store(dmud);
		return dmud;
	}
		
	/**
	 * Notifies the controller with the feedback edit mode and then hides; this class itself does
	 * not call getDeviceMapUserData on this path.
	 */
	private class DoneListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			controller.controlMapSettingsUpdated(Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_FEEDBACK);
			FeedbackDialog.this.setVisible(false);		
		}		
	}
	
	/**
	 * Hides without notifying the controller, so nothing is written back to the data object; the
	 * edited field contents stay in the widgets.
	 */
	private class CancelListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			FeedbackDialog.this.setVisible(false);		
		}		
	}
	
    private class PopupListener extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent e) {
            // Only the right button (BUTTON3) opens the menu; labels and enabled states are
            // refreshed each time, so changes in GearOneBox locks show on the next right-click.
            if (e.getButton() == MouseEvent.BUTTON3) {
                for (int i = 0; i < 11; i++) {
                    // Item n is labelled with the number n+1, so item 10 reads "Gear 11" and
                    // targets the SCRAMBLE slot.
                    items[i].setText("Copy Settings To Gear " + (i + 1));
                }
                items[11].setText("Copy Settings To All Gears");
                for (int i = 0; i < items.length; i++) {
                    // Item i is disabled when gearOne.locks(i) is true, checked for all twelve
                    // items, including the all-gears item 11.
                    items[i].setEnabled(!gearOne.locks(i));
                }
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    /**
     * Reads the target from the clicked item's action command, which for a JMenuItem with no
     * command set is its text.
     */
    private class MenuListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // the menu text carries the target gear number; no number means all gears
            String cmd = e.getActionCommand();
            Scanner scan = new Scanner(cmd);
            // With runs of non-digits as the delimiter, "Copy Settings To Gear 7" yields the
            // single token "7", while "Copy Settings To All Gears" yields no token at all.
            scan.useDelimiter("\\D+");
            // The source is the visible tab; this matches its slot because setVisible adds tabs in
            // slot order.
            int gear = tabbedPane.getSelectedIndex();
            int i;
            try {
                // For "Gear 7" this gives 7 - 1 = 6, the seventh slot; for the all-gears text,
                // nextInt throws NoSuchElementException and the catch block handles it.
                i = scan.nextInt() - 1;
                scan.close();
                directGainFTF[i].setValue(directGainFTF[gear].getValue());
                directBoostErrorLimitFTF[i].setValue(directBoostErrorLimitFTF[gear].getValue());
                directDCLimitFTF[i].setValue(directDCLimitFTF[gear].getValue());
                cumulativeGainFTF[i].setValue(cumulativeGainFTF[gear].getValue());
                cumulativeBoostErrorLimitFTF[i].setValue(cumulativeBoostErrorLimitFTF[gear].getValue());
                cumulativeDCLimitFTF[i].setValue(cumulativeDCLimitFTF[gear].getValue());
                rateGainFTF[i].setValue(rateGainFTF[gear].getValue());
                rateBoostErrorLimitFTF[i].setValue(rateBoostErrorLimitFTF[gear].getValue());
                rateDCLimitFTF[i].setValue(rateDCLimitFTF[gear].getValue());
                totalDCLimitFTF[i].setValue(totalDCLimitFTF[gear].getValue());
                totalDCMinusLimitFTF[i].setValue(totalDCMinusLimitFTF[gear].getValue());
            } catch (NoSuchElementException nse) {
                // Copies the source into every slot 0 to 10, including itself and the Scramble
                // slot.
                for (i = 0; i < 11; i++) {
                    directGainFTF[i].setValue(directGainFTF[gear].getValue());
                    directBoostErrorLimitFTF[i].setValue(directBoostErrorLimitFTF[gear].getValue());
                    directDCLimitFTF[i].setValue(directDCLimitFTF[gear].getValue());
                    cumulativeGainFTF[i].setValue(cumulativeGainFTF[gear].getValue());
                    cumulativeBoostErrorLimitFTF[i].setValue(cumulativeBoostErrorLimitFTF[gear].getValue());
                    cumulativeDCLimitFTF[i].setValue(cumulativeDCLimitFTF[gear].getValue());
                    rateGainFTF[i].setValue(rateGainFTF[gear].getValue());
                    rateBoostErrorLimitFTF[i].setValue(rateBoostErrorLimitFTF[gear].getValue());
                    rateDCLimitFTF[i].setValue(rateDCLimitFTF[gear].getValue());
                    totalDCLimitFTF[i].setValue(totalDCLimitFTF[gear].getValue());
                    totalDCMinusLimitFTF[i].setValue(totalDCMinusLimitFTF[gear].getValue());
                }
                scan.close();
            }
        }
    }
}
