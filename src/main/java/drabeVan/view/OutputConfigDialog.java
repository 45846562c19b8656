/*
 * Builds a modeless Swing dialog for editing the settings of two outputs: a shared PWM frequency,
 * each output's control strategy (on/off, 2D linear ramp or 3D duty-cycle table), its activation
 * criteria, gear enables, time limits and one alternate function per output.
 * setOutputConfigUserData pushes a data object into the controls, while the loading flag keeps the
 * strategy listener from offering 3D defaults. getOutputConfigUserData copies the controls back
 * into that same object, storing boost values in PSI even when bar is shown. Combo box listeners
 * enable or disable the dependent fields, and enabling an alternate function greys out that
 * output's normal controls. The buttons hand file and device work to the controller, and Write
 * first runs axis, activation and frequency checks.
 */
package drabeVan.view;

import drabeVan.ErrorLog;
import drabeVan.Messages;
import drabeVan.Defs;
import drabeVan.Resources;
import drabeVan.Theme;
import drabeVan.VerticalLabelUI;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.CalcRoutines;
import drabeVan.model.InputConfigUserData;
import drabeVan.model.ModelInterface;
import drabeVan.model.OutputConfigUserData;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The output configuration window.
 *
 */
public class OutputConfigDialog extends JDialog 
{
	/**
	 * Receives the New, Open, Save, Read and Write commands from the buttons, and is also handed
	 * to each output's table and toolbar when they are built.
	 */
	private ControllerInterface controller;
	/**
	 * Supplies the metric-or-imperial choice that decides whether boost fields show bar or PSI,
	 * the boost unit text used in labels, and whether the 3D view button is offered at all.
	 */
	private ModelInterface model;
	
	/**
	 * The frame this dialog belongs to. It picks the screen used for fitting and clamping, it is
	 * the anchor for centering when the dialog is shown, and it is the parent of the confirmation
	 * dialogs that Write raises.
	 */
	private Frame owner;

	/**
	 * Tabs are added in a fixed order: the general tab, then the criteria tab and table tab of
	 * output 1, then the same two for output 2. The general tab is therefore always index 0, which
	 * the frequency warning in WriteListener relies on.
	 */
	private JTabbedPane tabbedPane;

	/**
	 * Every control array in this class has two slots: slot 0 is output 1 and slot 1 is output 2.
	 * The constructor allocates the arrays, and init and the panel builders fill them, so a slot
	 * is null until its builder has run.
	 */
	private JLabel[] useBoostLabel, boostOnLabel, boostOffLabel,	useRPMLabel, rpmOnLabel, rpmOffLabel,
			useTPSLabel, tpsOnLabel, tpsOffLabel, useSpeedLabel, speedOnLabel, speedOffLabel,
			startDCLabel, finalDCLabel, rampRateLabel, tableXParamLabel, tableXMinLabel,
            tableXResLabel, tableYParamLabel, tableYMinLabel, tableYResLabel,
            useLimitLabel, limitSingleLabel, limitSecondsLabel, limitMinutesLabel, bumpTimeLabel,
            bumpEnableLabel, followerLabel;
	private JLabel[] rampScaleLabel, twoDRampTypeLabel;
	
	/**
	 * Unit labels sit in the third grid column beside each field. Init gives them one common
	 * preferred width so the fields line up across the separate boost, RPM, GPI, MPH, limit and
	 * bump panels.
	 */
	private JLabel[] boostOnUnits, boostOffUnits, rpmOnUnits, rpmOffUnits, tpsOnUnits, tpsOffUnits, speedOnUnits, speedOffUnits,
	limitSingleUnits, limitSecondsUnits, limitMinutesUnits, bumpTimeUnits, bumpEnableUnits, followerUnits,
	useBoostUnits, useRPMUnits, useTPSUnits, useSpeedUnits, useLimitUnits;

	/**
	 * Single labels rather than arrays, because one frequency field serves both outputs.
	 * doProgressiveSelectionSwing enables them together with the field.
	 */
	private JLabel progressiveFreqLabel, progressiveFreqUnits;

	/**
	 * Selected indexes carry the stored meaning. Boost, RPM, MPH, bump and follower use 0 for
	 * Disabled and 1 for Enabled. The GPI combo uses 0 Disabled, 1 Analog and 2 Digital. Both axis
	 * combos use 0 RPM, 1 Speed, 2 GPI and 3 Boost.
	 */
	private JComboBox<?>[] useBoostComboBox, useRPMComboBox, useTPSComboBox, useSpeedComboBox, tableXParamComboBox, tableYParamComboBox,
			bumpEnableComboBox, followerComboBox;

	/**
	 * Index 0 is On/Off, 1 is 2D Linear Ramp and 2 is 3D Table, following PROGRESSIVE_OPTIONS.
	 * These are the mode numbers passed to doProgressiveSelectionSwing, tested by WriteListener
	 * and stored as rampEnabled.
	 */
	private JComboBox<?>[] progressiveTypeComboBox;

	/**
	 * The limit combo's index 0 to 3 follows LIMIT_OPTIONS and is passed straight to
	 * doLimitSelectionSwing. The ramp reference combo's index 0 to 4 is stored unchanged as
	 * rampType.
	 */
	private JComboBox<?>[] useLimitComboBox, twoDRampTypeComboBox;

	/**
	 * Decimal fields. The boost thresholds, and the axis min and step fields while an axis is set
	 * to Boost, show bar when the model uses metric units. They are converted to PSI whenever they
	 * are stored.
	 */
	private EditorDecimalTextField[] tpsOnFTF, tpsOffFTF, tableXMinFTF, tableXResFTF, tableYMinFTF, tableYResFTF, boostOnFTF, boostOffFTF;

	private EditorIntegerTextField[] rpmOnFTF, rpmOffFTF, 
			 speedOnFTF, speedOffFTF, startDCFTF, finalDCFTF, rampRateFTF, limitSingleFTF,
			limitMinutesFTF, limitSecondsFTF, bumpTimeFTF, rampScaleFTF;
	
	private EditorIntegerTextField progressiveFreqFTF;

	/**
	 * Eleven check boxes per output: indexes 0 to 9 are gears 1 to 10, and index 10 is the
	 * scramble box. Every loop over them uses the fixed count 11.
	 */
	private JCheckBox[][] gearEnabledCheckBox;

	/**
	 * The editable grid of each output's duty-cycle values. It is read as int rows by
	 * getOutputConfigUserData, is3DUnconfigured and show3D, and it is the target of the keyboard
	 * edit commands.
	 */
	private Output3DTable[] advanced3DTable;
	/**
	 * The criteria content panels themselves. The tabbed pane holds scroll-pane wrappers around
	 * them, which is why tabOf is needed before selecting one of these tabs.
	 */
	private JPanel[] criteriaTab;
	/**
	 * Added to the tabbed pane without a wrapper, so each can be compared with
	 * getSelectedComponent and passed to setSelectedComponent directly.
	 */
	private JPanel[] tableTab;
	/**
	 * Each toolbar holds the value field used by increment, decrement, multiply and fill, and the
	 * optional 3D toggle whose state is3DSelected reports.
	 */
	private TableToolBar[] advanced3DToolBar;
	/**
	 * Card panels that always hold TABLE_CARD, and hold VIEW_3D_CARD once show3D has run for that
	 * output.
	 */
	private JPanel[] tableCards;
	/**
	 * Null until the first 3D request for an output. show3D replaces the entry with a new surface
	 * on every request and removes the old one from the cards.
	 */
	private Advanced3DTable[] tableView3D;
	private JLabel[] tableXAxisLabel;
	private JLabel[] tableYAxisLabel;
	/**
	 * True only while setOutputConfigUserData runs. ProgressiveTypeListener reads it so that
	 * loading a file that selects 3D Table never fills in default axes or shows the info message.
	 */
	private boolean loading;

	/**
	 * Card names shared by the add and show calls on tableCards. An add and a show must use the
	 * same string for the card to be found.
	 */
	private static final String TABLE_CARD = "table";
	private static final String VIEW_3D_CARD = "3D";

	/**
	 * Read and Write start disabled in init, and only setReadEnabled and setWriteEnabled turn them
	 * on.
	 */
	private JButton newButton, openButton, saveButton, readButton, writeButton, doneButton;
	
	/**
	 * Null until setOutputConfigUserData stores a reference. getOutputConfigUserData writes into
	 * this same object, so a load must come before the first read.
	 */
	private OutputConfigUserData ocud;

	/**
	 * Applied as the maximum size of the combo boxes and of the invisible filler combos, which
	 * caps how far the grid can stretch them.
	 */
	private static final Dimension FIELD_SIZE = new Dimension(150,12);  // Make the combo boxes as wide as the FTFs

	/**
	 * Initializes all variables and creates the window.
	 * @param m  The ModelInterface for this program.
	 * @param c  The Controller for this program.
	 * @param o  The owner frame of this window.
	 */
	public OutputConfigDialog(ModelInterface m, ControllerInterface c, Frame o)
	{
		// Passing false makes the dialog modeless, so the owner frame stays usable while this
		// window is open.
		super(o, "Output Configuration", false);

		model = m;
		controller = c;
		owner = o;

		tabbedPane = new JTabbedPane();

		// Arrays are allocated before init because the panel builders assign into existing slots
		// rather than creating the arrays themselves.
		useBoostLabel = new JLabel[2];
		useBoostComboBox = new JComboBox<?>[2];
		useBoostUnits = new JLabel[2];
		boostOnLabel = new JLabel[2];
		boostOnFTF = new EditorDecimalTextField[2];
		boostOnUnits = new JLabel[2];
		boostOffLabel = new JLabel[2];
		boostOffFTF = new EditorDecimalTextField[2];
		boostOffUnits = new JLabel[2];
		useRPMLabel = new JLabel[2];
		useRPMComboBox = new JComboBox<?>[2];
		useRPMUnits = new JLabel[2];
		rpmOnLabel = new JLabel[2];
		rpmOnFTF = new EditorIntegerTextField[2];
		rpmOnUnits = new JLabel[2];
		rpmOffLabel = new JLabel[2];
		rpmOffFTF = new EditorIntegerTextField[2];
		rpmOffUnits = new JLabel[2];
		useTPSLabel = new JLabel[2];
		useTPSComboBox = new JComboBox<?>[2];
		useTPSUnits = new JLabel[2];
		tpsOnLabel = new JLabel[2];
		tpsOnUnits = new JLabel[2];
		tpsOnFTF = new EditorDecimalTextField[2];
		tpsOffLabel = new JLabel[2];
		tpsOffFTF = new EditorDecimalTextField[2];
		tpsOffUnits = new JLabel[2];
		useSpeedLabel = new JLabel[2];
		useSpeedComboBox = new JComboBox<?>[2];
		useSpeedUnits = new JLabel[2];
		speedOnLabel = new JLabel[2];
		speedOnUnits = new JLabel[2];
		speedOnFTF = new EditorIntegerTextField[2];
		speedOffLabel = new JLabel[2];
		speedOffFTF = new EditorIntegerTextField[2];
		speedOffUnits = new JLabel[2];
		bumpTimeLabel = new JLabel[2];
		bumpTimeFTF = new EditorIntegerTextField[2];
		bumpTimeUnits = new JLabel[2];
		bumpEnableLabel = new JLabel[2];
		bumpEnableComboBox = new JComboBox<?>[2];
		bumpEnableUnits = new JLabel[2];
		followerLabel = new JLabel[2];
		followerComboBox = new JComboBox<?>[2];
		followerUnits = new JLabel[2];
		startDCLabel = new JLabel[2];
		startDCFTF = new EditorIntegerTextField[2];
		finalDCLabel = new JLabel[2];
		finalDCFTF = new EditorIntegerTextField[2];

		rampRateLabel = new JLabel[2];
		rampRateFTF = new EditorIntegerTextField[2];
		rampScaleFTF = new EditorIntegerTextField[2];
		rampScaleLabel = new JLabel[2];
		twoDRampTypeLabel = new JLabel[2];
		twoDRampTypeComboBox = new JComboBox<?>[2];

		tableXParamLabel = new JLabel[2];
		tableXParamComboBox = new JComboBox<?>[2];
		tableXMinLabel = new JLabel[2];
		tableXMinFTF = new EditorDecimalTextField[2];
		tableXResLabel = new JLabel[2];
		tableXResFTF = new EditorDecimalTextField[2];
		tableYParamLabel = new JLabel[2];
		tableYParamComboBox = new JComboBox<?>[2];
		tableYMinLabel = new JLabel[2];
		tableYMinFTF = new EditorDecimalTextField[2];
		tableYResLabel = new JLabel[2];
		tableYResFTF = new EditorDecimalTextField[2];

		progressiveTypeComboBox = new JComboBox<?>[2];
		
		// Two outputs by eleven boxes: ten gears plus the scramble entry at index 10.
		gearEnabledCheckBox = new JCheckBox[2][11];
	
		useLimitLabel = new JLabel[2];
		useLimitComboBox = new JComboBox<?>[2];
		useLimitUnits = new JLabel[2];
		limitSingleLabel = new JLabel[2];
		limitSingleFTF = new EditorIntegerTextField[2];
		limitSingleUnits = new JLabel[2];
		limitSecondsLabel = new JLabel[2];
		limitSecondsFTF = new EditorIntegerTextField[2];
		limitSecondsUnits = new JLabel[2];
		limitMinutesLabel = new JLabel[2];
		limitMinutesFTF = new EditorIntegerTextField[2];
		limitMinutesUnits = new JLabel[2];

		advanced3DTable = new Output3DTable[2];
		criteriaTab = new JPanel[2];
		tableTab = new JPanel[2];
		advanced3DToolBar = new TableToolBar[2];
		tableCards = new JPanel[2];
		tableView3D = new Advanced3DTable[2];
		tableXAxisLabel = new JLabel[2];
		tableYAxisLabel = new JLabel[2];

		// Init runs last, so every array above exists when the builders store controls into it.
		init();
	}
	
	 @Override
	public void setVisible(boolean visible)
	{
		// On hide, including hides started by the Done button, each output's 3D view is switched
		// back to its 2D grid first. The next time the dialog opens it therefore starts on the
		// tables.
		if(visible)
		{
			// Order matters here. The height is cut to the usable screen first so that centering
			// uses the final size. The clamp then pulls back any edge that centering on an owner
			// near a screen border pushed off screen.
			this.fitToScreen();
			this.setLocationRelativeTo(owner);
			this.keepOnScreen();
		}
		else // closing
			for (int i = 0; i < 2; i++)
				hide3D(i);
		super.setVisible(visible);
	}

	 // helpers for fitting additional content on screen
	
	private Rectangle usableScreen()
	{
		// Uses the owner's screen when an owner exists, so on several monitors the dialog is
		// fitted to the screen its main window is on.
		GraphicsConfiguration gc = owner != null ? owner.getGraphicsConfiguration() : this.getGraphicsConfiguration();
		Rectangle bounds = gc.getBounds();
		// Screen insets are the areas taken by system bars. For example, a 1920 × 1080 screen at
		// (0, 0) with a 40 px bar at the bottom yields the rectangle (0, 0, 1920, 1040).
		Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		return new Rectangle(bounds.x + insets.left, bounds.y + insets.top, bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
	}
	
	private void fitToScreen()
	{
		Rectangle smallerBounds = this.usableScreen();
		
		// Only the height is reduced; the width is kept. The dialog is not resizable, so the
		// scroll panes created by scrolling() are what keep cut-off content reachable.
		if(this.getHeight() > smallerBounds.height)
			this.setSize(this.getWidth(), smallerBounds.height);
	}
	
	/**
	 * Wraps a component in a borderless scroll pane whose scrollbars scroll faster by mouse wheel.
	 * 
	 * @param tab added panel
	 * @return scroll pane wrapper
	 */
	private static JScrollPane scrolling(JComponent tab)
	{
		// The empty border drops the scroll pane's own outline, so only the titled borders of the
		// inner panels show. Both scroll bars move 16 pixels per unit step.
		JScrollPane ret = new JScrollPane(tab);
		ret.setBorder(BorderFactory.createEmptyBorder());
		ret.getVerticalScrollBar().setUnitIncrement(16);
		ret.getHorizontalScrollBar().setUnitIncrement(16);
		return ret;
	}
	
	// Finds the component directly inside the tabbed pane that contains the given panel.
	private Component tabOf(JComponent panel)
	{
		// Walks up from the panel until its parent is the tabbed pane. For a criteria panel the
		// chain is panel, viewport, scroll pane, and the scroll pane is returned. A component
		// outside the tabbed pane yields its topmost ancestor.
		Component node = panel;
		while (node.getParent() != null && node.getParent() != tabbedPane)
			node = node.getParent();
		return node;
	}
	
	  // Clamp the window to the usable screen area:	
	private void keepOnScreen()
	{
		Rectangle smallerBounds = this.usableScreen();
		
		// Each coordinate is clamped to [screen start, screen end − window size]. Example: a
		// usable width of 1920 at x 0, a window 800 wide and x = 1500 give min(1500, 1120) = 1120.
		// Math.max is applied last, so a window wider than the screen keeps its left edge visible.
		this.setLocation(Math.max(smallerBounds.x, Math.min(this.getX(), (smallerBounds.x + smallerBounds.width) - this.getWidth())),
			Math.max(smallerBounds.y, Math.min(this.getY(), (smallerBounds.y + smallerBounds.height) - this.getHeight())));
	}
	
	/**
	 * Initializes the program window.
	 */
	private void init() 
	{
		this.setIconImage(Resources.icon("NexusIcon.png").getImage());
		// Not resizable. Tall content is handled by fitToScreen together with the scrolling tab
		// wrappers.
		this.setResizable(false);
		// Top-to-bottom stack: tabs, spacer, separator, spacer, zero-value legend, then the button
		// row.
		this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));

		for(int i = 0; i < 2; i++) // make labels the same width so their components line up
		{
			useBoostLabel[i] = new JLabel("Boost activation logic mode:", SwingConstants.TRAILING);
			useBoostLabel[i].setLabelFor(useBoostComboBox[i]);
			// The first label's size seeds the running widest size. Each checkLabelSize call below
			// keeps whichever is wider, the running size or the new label.
			Dimension maxSize = useBoostLabel[i].getPreferredSize();
		
			boostOnLabel[i] = new JLabel("Activate if boost is greater than or equal to:", SwingConstants.TRAILING);	
			boostOnLabel[i].setLabelFor(boostOnFTF[i]);
			maxSize = checkLabelSize(boostOnLabel[i], maxSize);
			boostOffLabel[i] = new JLabel("Deactivate if boost is greater than or equal to:", SwingConstants.TRAILING);
			boostOffLabel[i].setLabelFor(boostOffFTF[i]);
			maxSize = checkLabelSize(boostOffLabel[i], maxSize);
			useBoostUnits[i] = new JLabel(" ", SwingConstants.LEADING);
			// Boost unit text is read from the model once, while the dialog is built.
			boostOnUnits[i] = new JLabel(model.getBoostUnits(), SwingConstants.LEADING);
			boostOffUnits[i] = new JLabel(model.getBoostUnits(), SwingConstants.LEADING);

			useRPMLabel[i] = new JLabel("RPM activation logic mode:", SwingConstants.TRAILING);
			useRPMLabel[i].setLabelFor(useRPMComboBox[i]);
			maxSize = checkLabelSize(useRPMLabel[i], maxSize);
			rpmOnLabel[i] = new JLabel("Activate if RPM is greater than or equal to:", SwingConstants.TRAILING);
			rpmOnLabel[i].setLabelFor(rpmOnFTF[i]);
			maxSize = checkLabelSize(rpmOnLabel[i], maxSize);
			rpmOffLabel[i] = new JLabel("Deactivate if RPM is greater than or equal to:", SwingConstants.TRAILING);
			rpmOffLabel[i].setLabelFor(rpmOffFTF[i]);
			maxSize = checkLabelSize(rpmOffLabel[i], maxSize);
			useRPMUnits[i] = new JLabel(" ", SwingConstants.LEADING);
			rpmOnUnits[i] = new JLabel("RPM", SwingConstants.LEADING);
			rpmOffUnits[i] = new JLabel("RPM", SwingConstants.LEADING);

			useTPSLabel[i] = new JLabel("GPI activation logic mode:", SwingConstants.TRAILING);
			useTPSLabel[i].setLabelFor(useTPSComboBox[i]);
			maxSize = checkLabelSize(useTPSLabel[i], maxSize);
			tpsOnLabel[i] = new JLabel("Activate if GPI is greater than or equal to:", SwingConstants.TRAILING);
			tpsOnLabel[i].setLabelFor(tpsOnFTF[i]);
			maxSize = checkLabelSize(tpsOnLabel[i], maxSize);
			tpsOffLabel[i] = new JLabel("Deactivate if GPI is greater than or equal to:", SwingConstants.TRAILING);
			tpsOffLabel[i].setLabelFor(tpsOffFTF[i]);
			maxSize = checkLabelSize(tpsOffLabel[i], maxSize);
			useTPSUnits[i] = new JLabel(" ", SwingConstants.LEADING);
			// GPI thresholds have no unit text. A single space instead of an empty string keeps
			// the label's text height in the grid row.
			tpsOnUnits[i] = new JLabel(" ", SwingConstants.LEADING);
			tpsOffUnits[i] = new JLabel(" ", SwingConstants.LEADING);

			useSpeedLabel[i] = new JLabel("MPH activation logic mode:", SwingConstants.TRAILING);
			useSpeedLabel[i].setLabelFor(useSpeedComboBox[i]);
			maxSize = checkLabelSize(useSpeedLabel[i], maxSize);
			speedOnLabel[i] = new JLabel("Activate if MPH is greater than or equal to:", SwingConstants.TRAILING);
			speedOnLabel[i].setLabelFor(speedOnFTF[i]);
			maxSize = checkLabelSize(speedOnLabel[i], maxSize);
			speedOffLabel[i] = new JLabel("Deactivate if MPH is greater than or equal to:", SwingConstants.TRAILING);
			speedOffLabel[i].setLabelFor(speedOffFTF[i]);
			maxSize = checkLabelSize(speedOffLabel[i], maxSize);
			useSpeedUnits[i] = new JLabel(" ", SwingConstants.LEADING);
			speedOnUnits[i] = new JLabel("MPH");
			speedOffUnits[i] = new JLabel("MPH");		
			
			useLimitLabel[i] = new JLabel("Time activation limit mode:", SwingConstants.TRAILING);
			useLimitLabel[i].setLabelFor(useLimitComboBox[i]);
			maxSize = checkLabelSize(useLimitLabel[i], maxSize);
			limitSingleLabel[i] = new JLabel("Limit single activation time to:", SwingConstants.TRAILING);
			limitSingleLabel[i].setLabelFor(limitSingleFTF[i]);
			maxSize = checkLabelSize(limitSingleLabel[i], maxSize);
			limitSecondsLabel[i] = new JLabel("Limit total activation time to:", SwingConstants.TRAILING);
			limitSecondsLabel[i].setLabelFor(limitSecondsFTF[i]);
			maxSize = checkLabelSize(limitSecondsLabel[i], maxSize);
			limitMinutesLabel[i] = new JLabel("Reset total activation count every:", SwingConstants.TRAILING);	
			limitMinutesLabel[i].setLabelFor(limitMinutesFTF[i]);
			maxSize = checkLabelSize(limitMinutesLabel[i], maxSize);
			useLimitUnits[i] = new JLabel(" ", SwingConstants.LEADING);
			limitSingleUnits[i] = new JLabel("s", SwingConstants.LEADING);
			limitSecondsUnits[i] = new JLabel("s", SwingConstants.LEADING);
			limitMinutesUnits[i] = new JLabel("min", SwingConstants.LEADING);

			// Both bump labels take part in the width search, but only the bump time label is
			// given the result below. The follower label receives the width without having been
			// measured.
			bumpEnableLabel[i] = new JLabel("Transbrake bump control mode:", SwingConstants.TRAILING);
			maxSize = checkLabelSize(bumpEnableLabel[i], maxSize);
			bumpTimeLabel[i] = new JLabel("Interrupt transbrake for:", SwingConstants.TRAILING);
			maxSize = checkLabelSize(bumpTimeLabel[i], maxSize);
			bumpEnableUnits[i] = new JLabel(" ");
			bumpTimeUnits[i] = new JLabel("ms");

			followerLabel[i] = new JLabel("Output 1 follower mode:", SwingConstants.TRAILING);
			followerUnits[i] = new JLabel(" ");

			// One width for every label right-aligns all fields in a single column, even though
			// each panel is its own grid.
			useBoostLabel[i].setPreferredSize(maxSize);
			boostOnLabel[i].setPreferredSize(maxSize);
			boostOffLabel[i].setPreferredSize(maxSize);
			useRPMLabel[i].setPreferredSize(maxSize);
			rpmOnLabel[i].setPreferredSize(maxSize);
			rpmOffLabel[i].setPreferredSize(maxSize);
			useTPSLabel[i].setPreferredSize(maxSize);
			tpsOnLabel[i].setPreferredSize(maxSize);
			tpsOffLabel[i].setPreferredSize(maxSize);
			useSpeedLabel[i].setPreferredSize(maxSize);
			speedOnLabel[i].setPreferredSize(maxSize);
			speedOffLabel[i].setPreferredSize(maxSize);
			bumpTimeLabel[i].setMinimumSize(maxSize);
			bumpTimeLabel[i].setPreferredSize(maxSize);
			useLimitLabel[i].setPreferredSize(maxSize);
			limitSingleLabel[i].setPreferredSize(maxSize);
			limitSecondsLabel[i].setPreferredSize(maxSize);
			limitMinutesLabel[i].setPreferredSize(maxSize);
			followerLabel[i].setPreferredSize(maxSize);	
		
			 // Also set units to the same size:
			maxSize = rpmOnUnits[i].getPreferredSize();
			
			JLabel[] ll = { speedOnUnits[i], boostOnUnits[i], tpsOnUnits[i], limitMinutesUnits[i], bumpTimeUnits[i] };
			for(JLabel l : ll)
				maxSize = checkLabelSize(l, maxSize);
					
			useBoostUnits[i].setPreferredSize(maxSize);
			boostOnUnits[i].setPreferredSize(maxSize);
			boostOffUnits[i].setPreferredSize(maxSize);
			useRPMUnits[i].setPreferredSize(maxSize);
			rpmOnUnits[i].setPreferredSize(maxSize);
			rpmOffUnits[i].setPreferredSize(maxSize);
			useTPSUnits[i].setPreferredSize(maxSize);
			tpsOnUnits[i].setPreferredSize(maxSize);
			tpsOffUnits[i].setPreferredSize(maxSize);
			useSpeedUnits[i].setPreferredSize(maxSize);
			speedOnUnits[i].setPreferredSize(maxSize);
			speedOffUnits[i].setPreferredSize(maxSize);
			bumpTimeUnits[i].setMinimumSize(maxSize);
			bumpTimeUnits[i].setPreferredSize(maxSize);
			useLimitUnits[i].setPreferredSize(maxSize);
			limitSingleUnits[i].setPreferredSize(maxSize);
			limitSecondsUnits[i].setPreferredSize(maxSize);
			limitMinutesUnits[i].setPreferredSize(maxSize);
			followerUnits[i].setPreferredSize(maxSize);
		}

		// General PWM Configuration tab:
		// Add panels for global frequency settings, and output 1 and 2 progressive control settings:
		
		JPanel generalPanel = new JPanel(new SpringLayout());
		
		// Three children in one column: the frequency panel, then the progressive settings of
		// output 1 and output 2. The grid call below needs exactly that count.
		generalPanel.add(createFrequencyPanel());
		generalPanel.add(createOutputPanel(0));
		generalPanel.add(createOutputPanel(1));

		SpringUtilities.makeCompactGrid(generalPanel, 3, 1, 0, 0, 0, 0); 

		// Added first, which makes the general tab index 0.
		tabbedPane.add("General PWM Configuration", scrolling(generalPanel));

		for (int i = 0; i < 2; i++)
		{
			// Set up Advanced 3D Table sub-tab panel:
			
			JPanel panel3D = new JPanel(new BorderLayout(0, 5));
			
			panel3D.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	
			// Each output gets its own table, toolbar and card panel. The table is built from the
			// same model and controller that the toolbar receives.
			advanced3DTable[i] = new Output3DTable(model, controller);
			
			// A copy of the loop index that the 3D button callback can capture; the loop variable
			// itself changes while the loop runs.
			final int j = i;
			
			// The listener registers its key bindings on the table in its constructor, so the
			// instance is never stored. The table's input and action maps keep it reachable.
			new OutputTableKeyListener(advanced3DTable[i]);

			advanced3DToolBar[i] = new TableToolBar(controller, advanced3DTable[i], true);
			
			advanced3DToolBar[i].alignLeft();
			
			// The 3D button exists only when the model allows 3D. show3D is reached only through
			// this callback, so without the button no 3D view can be opened.
			if (model.is3DEnabled())
				advanced3DToolBar[i].add3DButton((enabled) -> show3D(j, enabled));

			panel3D.add(advanced3DToolBar[i], BorderLayout.NORTH);

			// The table card is the first card added, so a card layout shows it by default.
			tableCards[i] = new JPanel(new CardLayout());

			tableXAxisLabel[i] = new JLabel(" ", SwingConstants.CENTER);

			tableYAxisLabel[i] = new JLabel(" ", SwingConstants.CENTER);
			// VerticalLabelUI draws the Y-axis label rotated so it fits along the table's left
			// edge.
			tableYAxisLabel[i].setUI(new VerticalLabelUI());

			JPanel tableAxes = new JPanel(new BorderLayout());
			tableAxes.add(tableXAxisLabel[i], BorderLayout.NORTH);
			tableAxes.add(tableYAxisLabel[i], BorderLayout.LINE_START);
			// Only the grid scrolls. The axis labels stay fixed at the top and left edges of the
			// card.
			tableAxes.add(new JScrollPane(advanced3DTable[i]), BorderLayout.CENTER);
			tableCards[i].add(tableAxes, TABLE_CARD);

			panel3D.add(tableCards[i], BorderLayout.CENTER);

			criteriaTab[i] = createContentPanel(i);
			tableTab[i] = panel3D;

			// The criteria tab is wrapped in a scroll pane and the table tab is not. Code that
			// selects a table tab uses tableTab directly, while code that selects a criteria tab
			// has to map it through tabOf.
			tabbedPane.add(scrolling(criteriaTab[i]), "Output " + (i + 1) + " Activation Criteria");
			tabbedPane.add(tableTab[i], "Output " + (i + 1) + " 3D Table");
		}
		
		// Any tab switch closes both outputs' 3D views and clears both grids' selections, so
		// returning to a table tab starts with no cells selected.
		tabbedPane.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				for(int i = 0; i < advanced3DTable.length; i++)
				{
					hide3D(i);
					advanced3DTable[i].clearSelection();
				}
			}
		});

		this.getContentPane().add(tabbedPane);
		
		this.getContentPane().add(Box.createVerticalStrut(5));
		this.getContentPane().add(new JSeparator());
		this.getContentPane().add(Box.createVerticalStrut(5));
		// The legend is built by Theme. The field colours set from Theme.zeroIgnored and
		// Theme.zeroSpecial mark fields whose tooltips give zero a special meaning.
		this.getContentPane().add(Theme.zeroLegend(true, true, true));

		JPanel buttonPanel = new JPanel();
		
		newButton = new JButton("New");
		newButton.setToolTipText("Create New Output Configuration File");
		newButton.addActionListener(new NewFileListener());
		openButton = new JButton("Open");
		openButton.setToolTipText("Open Output Configuration File From Computer");
		openButton.addActionListener(new OpenListener());
		saveButton = new JButton("Save");
		saveButton.setToolTipText("Save Output Configuration File To Computer");
		saveButton.addActionListener(new SaveListener());
		readButton = new JButton("Read");
		readButton.setToolTipText("Read Output Configuration File from Cortex EBC Device");
		readButton.addActionListener(new ReadListener());
		// Read and Write stay disabled until outside code calls setReadEnabled or setWriteEnabled.
		readButton.setEnabled(false);
		writeButton = new JButton("Write");
		writeButton.setToolTipText("Write Output Configuration File to Cortex EBC Device");
		writeButton.addActionListener(new WriteListener());
		writeButton.setEnabled(false);
		doneButton = new JButton("Done");
		doneButton.setToolTipText("Close Output Configuration Window");
		doneButton.addActionListener(new DoneListener());

		buttonPanel.add(newButton);
		buttonPanel.add(openButton);
		buttonPanel.add(saveButton);
		buttonPanel.add(readButton);
		buttonPanel.add(writeButton);
		buttonPanel.add(doneButton);

		this.getContentPane().add(buttonPanel);
		// Sizes the dialog to its preferred size. setVisible may cut the height later to fit the
		// screen.
		this.pack();
	}

	/**
	 * Helper method for checking sizes.
	 * 
	 * @param label  current label
	 * @param max  the current max dimension
	 * @return  whichever dimension is the largest
	 */
	private Dimension checkLabelSize(JLabel label, Dimension max)
	{
		// Only widths are compared, so the returned Dimension also carries the wider label's own
		// height. On a tie the current maximum is kept; for example, widths 180 and 180 return max
		// unchanged.
		Dimension currentDimension = max; // default return value

		if (label.getPreferredSize().getWidth() > max.getWidth())
			currentDimension = label.getPreferredSize();
		
		return currentDimension;
	}
	
	/**
	 * Creates the contents for an output's "Activation Criteria" subtab.
	 * 
	 * @param i  output index (0 or 1)
	 * @return  the content panel instance
	 */
	private JPanel createContentPanel(int i)
	{
		// Eight children fill a 4 × 2 grid row by row: boost and RPM, GPI and MPH, gears and time
		// limits, then the alternate function and an empty filler.
		JPanel contentPanel = new JPanel(new SpringLayout());
		
		contentPanel.add(createBoostPanel(i));
		contentPanel.add(createRPMPanel(i));		
		contentPanel.add(createTPSPanel(i));
		contentPanel.add(createSpeedPanel(i));		
		contentPanel.add(createGearEnabledPanel(i));
		contentPanel.add(createLimitPanel(i));
		
		// Output 1 shows the bump panel, output 2 the follower panel
		if (i == 0)
		{
			// Make sure the panel exists even if not shown
			
			createFollowerPanel(i);
			contentPanel.add(createBumpPanel(i));
		}
		else
		{
			// Make sure the panel exists even if not shown
			
			createBumpPanel(i);
			contentPanel.add(createFollowerPanel(i));
		}
		
		// The filler takes the eighth cell. makeCompactGrid reads exactly rows × columns children
		// by index.
		contentPanel.add(new JPanel());  // for layout
		
		SpringUtilities.makeCompactGrid(contentPanel, 4, 2, 5, 0, 5, 0);
		
		return contentPanel;
	}
	
	/**
	 * Creates a panel with all the possible progressive PWM settings for one of the two outputs. 
	 * 
	 * @param i  output index (0 or 1)
	 * @return  the output progressive settings panel
	 */
	private JPanel createOutputPanel(int i)
	{
		JPanel outputPanel = new JPanel(new SpringLayout());
		
		// The order of the options fixes the mode numbers 0 On/Off, 1 2D Linear Ramp and 2 3D
		// Table that rampEnabled stores.
		progressiveTypeComboBox[i] = new JComboBox<Object>(PROGRESSIVE_OPTIONS);
		progressiveTypeComboBox[i].setToolTipText("<html><p width=\"500\">The <b><i>Output control strategy</i></b> field sets the general method of progressive control that will be used by the corresponding output.  "
												  + "<ul><li width=\"450\"><b>On/Off -</b>: Progressive control is disabled.  The output will simply turn on and off based on the activation criteria. "
												  + "</li><li width=\"450\"><b>2D Linear Ramp -</b>: Progressive control is enabled.  When the activation criteria are met the output duty cycle will be linearly ramped between "
												  + "two control points.  "
												  + "</li><li width=\"450\"><b>3D Table -</b>: Progressive control is enabled.  When the activation criteria are met the output duty cycle "
												  + "will be determined by a 16 x 24 cell 3D table.  "
												  + "</li></ul></p></html>");
		progressiveTypeComboBox[i].setMaximumSize(FIELD_SIZE);
		// The combo selects its first item before this listener is attached, so the listener first
		// runs on a later selection made by the user or by setOutputConfigUserData.
		progressiveTypeComboBox[i].addActionListener(new ProgressiveTypeListener(i));
		
		outputPanel.add(new JLabel("Output control strategy:", SwingConstants.TRAILING));	
		outputPanel.add(progressiveTypeComboBox[i]);
		outputPanel.add(new JLabel(" "));	
		
		
		twoDRampTypeLabel[i] = new JLabel("2D ramp reference:", SwingConstants.TRAILING);
		// The order RPM, Speed, GPI, Boost, Time fixes the index stored as rampType. Per the
		// tooltip, Time is the only reference that does not also have to be an activation
		// criterion.
		twoDRampTypeComboBox[i] = new JComboBox<Object>(new String[] {"RPM", "Speed", "GPI", "Boost", "Time"});
		twoDRampTypeComboBox[i].setToolTipText("<html><p width=\"500\">The <b><i>2D ramp reference</i></b> field sets the type of data that will be referenced for progressive control by the "
						  					   + "2D Linear Ramp control strategy.  Possible data types are RPM, Speed, GPI (General-Purpose Input), Boost, or Time.  "
						  					   + "<br><br><b>NOTE:</b> If the <b><i>2D ramp reference</b></i> is set to RPM, Speed, GPI, or Boost this parameter must also be "
						  					   + "included in the activation criteria for the corresponding output.    </p></html>");
		twoDRampTypeComboBox[i].setMaximumSize(FIELD_SIZE);
		outputPanel.add(twoDRampTypeLabel[i]);
		outputPanel.add(twoDRampTypeComboBox[i]);
		outputPanel.add(new JLabel(" "));	
		
		startDCLabel[i] = new JLabel("Initial duty cycle:", SwingConstants.TRAILING);
		startDCFTF[i] = new EditorIntegerTextField(100);
		startDCFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Initial duty cycle</i></b> and <b><i>Final duty cycle</i></b> fields set the minimum and maximum duty cycles "
									 + "that can be generated on the corresponding output by the 2D Linear Ramp control strategy.  Both increasing and decreasing ramps are "
									 + "supported.  If the duty cycle ramp is referenced to RPM, speed, GPI, or boost then the <b><i>Initial duty cycle</i></b> will be applied "
									 + "at the activation threshold for the referenced parameter.  "
									 + "</p></html>");
		JLabel startDCFTFUnitsLabel =  new JLabel("%");
		outputPanel.add(startDCLabel[i]);
		outputPanel.add(startDCFTF[i]);
		outputPanel.add(startDCFTFUnitsLabel);
		
		finalDCLabel[i] = new JLabel("Final duty cycle:", SwingConstants.TRAILING);
		finalDCFTF[i] = new EditorIntegerTextField(100);
		finalDCFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Initial duty cycle</i></b> and <b><i>Final duty cycle</i></b> fields set the minimum and maximum duty cycles "
				 											+ "that can be generated on the corresponding output by the 2D Linear Ramp control strategy.  Both increasing and decreasing ramps are "
				 											+ "supported.  If the duty cycle ramp is referenced to RPM, speed, GPI, or boost then the <b><i>Initial duty cycle</i></b> will be applied "
				 											+ "at the activation threshold for the referenced parameter.  "
				 											+ "</p></html>");
		JLabel finalDCFTFUnitsLabel =  new JLabel("%");
		outputPanel.add(finalDCLabel[i]);
		outputPanel.add(finalDCFTF[i]);
		outputPanel.add(finalDCFTFUnitsLabel);

		rampRateLabel[i] = new JLabel("Ramp duty cycle at:", SwingConstants.TRAILING);
		rampRateFTF[i] = new EditorIntegerTextField(100);
		rampRateFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Ramp duty cycle at</i></b> and <b><i>Per</i></b> fields set the rate at which duty cycle will be "
		 												      + "ramped up or down by the 2D Linear Ramp control strategy.  For example, if the duty cycle is referenced to boost, and "
		 												      + "the <b><i>Ramp duty cycle at</i></b> and <b><i>Per</i></b> parameters are both set to 1, then the output duty cycle will "
		 												      + "change at a rate of 1% per 1 PSI change in boost.   "
		 												      + "</p></html>");
		JLabel rampRateFTFUnitsLabel =  new JLabel("%");
		outputPanel.add(rampRateLabel[i]);
		outputPanel.add(rampRateFTF[i]);
		outputPanel.add(rampRateFTFUnitsLabel);

		rampScaleLabel[i] = new JLabel("Per:", SwingConstants.TRAILING);
		rampScaleFTF[i] = new EditorIntegerTextField(254);
		rampScaleFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Ramp duty cycle at</i></b> and <b><i>Per</i></b> fields set the rate at which duty cycle will be "
						  						     + "ramped up or down by the 2D Linear Ramp control strategy.  For example, if the duty cycle is referenced to boost, and "
						  						     + "the <b><i>Ramp duty cycle at</i></b> and <b><i>Per</i></b> parameters are both set to 1, then the output duty cycle will "
						  						     + "change at a rate of 1% per 1 PSI change in boost.   "
						  						     + "</p></html>");
		JLabel rampScaleFTFUnitsLabel =  new JLabel(" ");
		outputPanel.add(rampScaleLabel[i]);
		outputPanel.add(rampScaleFTF[i]);
		outputPanel.add(rampScaleFTFUnitsLabel);

		// The second column of the output panel: the X and Y axis references with their min and
		// step fields, laid out as label, field and blank.
		JPanel outputScalingPanel = new JPanel(new SpringLayout());

		tableXParamLabel[i] = new JLabel("X-axis reference:");
		// The order RPM, Speed, GPI, Boost sets the stored tableXParam and tableYParam values.
		// is3DUnconfigured treats index 0 (RPM) as part of the unset state.
		tableXParamComboBox[i] = new JComboBox<Object>(new String[] {"RPM", "Speed", "GPI", "Boost"});
		tableXParamComboBox[i].setToolTipText("<html><p width=\"500\">The <b><i>X-axis reference</i></b> field sets the type of data that will be referenced by the x-axis "
								+ "of the 3D output control tables.  Possible data types are RPM, Speed, GPI (General-Purpose Input), and Boost.  "
								+ "</p></html>");
		tableXParamComboBox[i].setMaximumSize(FIELD_SIZE);
		tableXMinLabel[i] = new JLabel("X-axis min value:");
		tableXMinFTF[i] = new EditorDecimalTextField(65534.0, 5, 2);
		tableXMinFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>X-axis min value</i></b> and <b><i>X-axis step size</i></b> fields determine the scaling "
								 + "of the 16 control points on the x-axis of the 3D output control tables.  The first parameter sets "
								 + "the value of the initial control point, and the second parameter sets the spacing between all "
								 + "the subsequent control points.  The first and last control points will continue to be used for "
								 + "output control in situations that are outside of the axis bounds.  "
								 + "</p></html>");
		tableXResLabel[i] = new JLabel("X-axis step size:");
		tableXResFTF[i] = new EditorDecimalTextField(65534.0, 5, 2);
		tableXResFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>X-axis min value</i></b> and <b><i>X-axis step size</i></b> fields determine the scaling "
						   + "of the 16 control points on the x-axis of the 3D output control tables.  The first parameter sets "
						   + "the value of the initial control point, and the second parameter sets the spacing between all "
						   + "the subsequent control points.  The first and last control points will continue to be used for "
						   + "output control in situations that are outside of the axis bounds.  "
						   + "</p></html>");
		tableYParamLabel[i] = new JLabel("Y-axis reference:");
		tableYParamComboBox[i] = new JComboBox<Object>(new String[] {"RPM", "Speed", "GPI", "Boost"});
		tableYParamComboBox[i].setToolTipText("<html><p width=\"500\">The <b><i>Y-axis reference</i></b> field sets the type of data that will be referenced by the y-axis "
				+ "of the 3D output control tables.  Possible data types are RPM, Speed, GPI (General-Purpose Input), and Boost.  "
				+ "</p></html>");
		tableYParamComboBox[i].setMaximumSize(FIELD_SIZE);
		tableYMinLabel[i] = new JLabel("Y-axis min value:");
		tableYMinFTF[i] = new EditorDecimalTextField(65534.0, 5, 2);
		tableYMinFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Y-axis min value</i></b> and <b><i>Y-axis step size</i></b> fields determine the scaling "
												   		+ "of the 24 control points on the y-axis of the 3D output control tables.  The first parameter sets "
												   		+ "the value of the initial control point, and the second parameter sets the spacing between all "
												   		+ "the subsequent control points.  The first and last control points will continue to be used for "
												   		+ "output control in situations that are outside of the axis bounds.  "
												   		+ "</p></html>");
		tableYResLabel[i] = new JLabel("Y-axis step size:");
		tableYResFTF[i] = new EditorDecimalTextField(65534.0, 5, 2);
		tableYResFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Y-axis min value</i></b> and <b><i>Y-axis step size</i></b> fields determine the scaling "
													   + "of the 24 control points on the y-axis of the 3D output control tables.  The first parameter sets "
													   + "the value of the initial control point, and the second parameter sets the spacing between all "
													   + "the subsequent control points.  The first and last control points will continue to be used for "
													   + "output control in situations that are outside of the axis bounds.  "
													   + "</p></html>");
		// Choosing an axis reference resets that axis's min and step to defaults and sets their
		// range. Pressing Enter in any min or step field pushes all four axis values into the
		// grid.
		tableXParamComboBox[i].addActionListener(new AxisParamListener(i, 0));
		tableXMinFTF[i].addActionListener(new ScalingListener(i));
		tableXResFTF[i].addActionListener(new ScalingListener(i));
		tableYParamComboBox[i].addActionListener(new AxisParamListener(i, 1));
		tableYMinFTF[i].addActionListener(new ScalingListener(i));
		tableYResFTF[i].addActionListener(new ScalingListener(i));
		
		outputScalingPanel.add(tableXParamLabel[i]);
		outputScalingPanel.add(tableXParamComboBox[i]);
		outputScalingPanel.add(new JLabel(" "));
		outputScalingPanel.add(tableXMinLabel[i]);
		outputScalingPanel.add(tableXMinFTF[i]);
		outputScalingPanel.add(new JLabel(" "));
		outputScalingPanel.add(tableXResLabel[i]);
		outputScalingPanel.add(tableXResFTF[i]);
		outputScalingPanel.add(new JLabel(" "));

		outputScalingPanel.add(tableYParamLabel[i]);
		outputScalingPanel.add(tableYParamComboBox[i]);
		outputScalingPanel.add(new JLabel(" "));
		outputScalingPanel.add(tableYMinLabel[i]);
		outputScalingPanel.add(tableYMinFTF[i]);
		outputScalingPanel.add(new JLabel(" "));
		outputScalingPanel.add(tableYResLabel[i]);
		outputScalingPanel.add(tableYResFTF[i]);
		outputScalingPanel.add(new JLabel(" "));
		
		// Both sub-panels are 6 rows by 3 columns, so each must hold exactly 18 children. The
		// blank third-column labels fill the spare cells.
		SpringUtilities.makeCompactGrid(outputPanel, 6, 3, 0, 0, 5, 5);
		SpringUtilities.makeCompactGrid(outputScalingPanel, 6, 3, 0, 0, 5, 5);
		
		// Now everything goes into a single output panel:
		JPanel largeOutputPanel = new JPanel(new SpringLayout());
		
		largeOutputPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), 
				BorderFactory.createTitledBorder("Output " + (i + 1) + " PWM Configuration")));
		largeOutputPanel.add(outputPanel);
		largeOutputPanel.add(outputScalingPanel);
		
		// One row with two columns, with a 125 px gap separating the ramp column from the axis
		// column.
		SpringUtilities.makeCompactGrid(largeOutputPanel, 1, 2, 5, 5, 125, 5);
		
		return largeOutputPanel;
	}
	
	private JPanel createFrequencyPanel()
	{
		JPanel panel = new JPanel(new SpringLayout());
		
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), 
		BorderFactory.createTitledBorder("Global PWM Configuration")));

		progressiveFreqLabel = new JLabel("PWM frequency:");
		// Coloured as zero-special because a frequency of 0 is what WriteListener warns about
		// while the field is enabled.
		progressiveFreqFTF = new EditorIntegerTextField(3000);
		progressiveFreqFTF.setForeground(Theme.zeroSpecial());
		progressiveFreqFTF.setToolTipText("<html><p width=\"500\">The <b><i>PWM frequency</i></b> field sets the frequency for the PWM signal produced on <u>both outputs</u>.  "
									      + "This parameter should be set to an appropriate frequency for the devices being controlled by the outputs.  To utilize "
									      + "progressive control on both outputs the devices connected to the outputs must be able to operate at the same PWM frequency.  "
									      + "</p></html>");

		DefaultListCellRenderer renderer = new DefaultListCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		progressiveFreqUnits = new JLabel("Hz");
		panel.add(progressiveFreqLabel);
		panel.add(progressiveFreqFTF);
		panel.add(progressiveFreqUnits);
	
		// One row: label, field, then units.
		SpringUtilities.makeCompactGrid(panel, 1, 3, 0, 0, 5, 0);

		return panel;
	}
	
	/**
	 * Takes 0, 1 or 2 in the strategy combo's order. It changes only enabled and visible states
	 * and the grid's axes; it never changes the combo's selection. Any 3D view is closed and the
	 * grid selection cleared first.
	 */
	private void doProgressiveSelectionSwing(int i, int progMode) // Called by actionPerformed
	{
		// Hide the 3D table:
		
		hide3D(i);	
		advanced3DTable[i].clearSelection();
		
		boolean curValue = false;
		if (progMode == 1)  // 2D Linear Ramp
			curValue = true;
			
		twoDRampTypeLabel[i].setEnabled(curValue);
		twoDRampTypeComboBox[i].setEnabled(curValue);
		startDCLabel[i].setEnabled(curValue);
		startDCFTF[i].setEnabled(curValue);
		finalDCLabel[i].setEnabled(curValue);
		finalDCFTF[i].setEnabled(curValue);
		rampRateLabel[i].setEnabled(curValue);
		rampRateFTF[i].setEnabled(curValue);
		rampScaleFTF[i].setEnabled(curValue);
		rampScaleLabel[i].setEnabled(curValue);
		
		// Global frequency is disabled if both outputs are simply switched on/off:
		
		boolean frequencyEnabled = progressiveTypeComboBox[0].getSelectedIndex() > 0 || progressiveTypeComboBox[1].getSelectedIndex() > 0;

		progressiveFreqLabel.setEnabled(frequencyEnabled);
		progressiveFreqFTF.setEnabled(frequencyEnabled);
		progressiveFreqUnits.setEnabled(frequencyEnabled);
		
		// Mode 2 pushes the current min and step fields into the grid, flagging each axis that is
		// Boost, and then redraws the grid. Modes 0 and 1 leave the grid's axes as they were.
		if (progMode == 2) // 3D Table
		{
			curValue = true;
						
			// First, the table needs to be set to the correct axes:
			
			advanced3DTable[i].setResolution(((Number) tableXMinFTF[i].getValue()).doubleValue(), ((Number) tableXResFTF[i].getValue()).doubleValue(),
											 tableXParamComboBox[i].getSelectedItem().equals("Boost"), ((Number) tableYMinFTF[i].getValue()).doubleValue(),
											 ((Number) tableYResFTF[i].getValue()).doubleValue(), tableYParamComboBox[i].getSelectedItem().equals("Boost")); // sets axes				
			advanced3DTable[i].displayTable(); // "refreshing" the redrawn table
		}
		else
			curValue = false;
		
		// updateAxisLabels also reads the combo, not progMode, so its labels follow the combo even
		// when this call is made with a different mode.
		updateAxisLabels(i);
			
		tableXParamLabel[i].setEnabled(curValue);
		tableXParamComboBox[i].setEnabled(curValue);
		tableXMinLabel[i].setEnabled(curValue);
		tableXMinFTF[i].setEnabled(curValue);
		tableXResLabel[i].setEnabled(curValue);
		tableXResFTF[i].setEnabled(curValue);
		tableYParamLabel[i].setEnabled(curValue);
		tableYParamComboBox[i].setEnabled(curValue);
		tableYMinLabel[i].setEnabled(curValue);
		tableYMinFTF[i].setEnabled(curValue);
		tableYResLabel[i].setEnabled(curValue);
		tableYResFTF[i].setEnabled(curValue);

		// The toolbar and the grid's editing are available only in mode 2. In On/Off and 2D Ramp
		// the toolbar is hidden and the grid is disabled.
		advanced3DToolBar[i].setVisible(curValue);		
		advanced3DTable[i].setEnabled(curValue);
	}
	
	/**
	 * Creates the panel for the boost activation settings.
	 *
	 * @param i  index (0 or 1)
	 * @return  the boost panel
	 */
	private JPanel createBoostPanel(int i)
	{
		JPanel boostPanel = new JPanel(new SpringLayout());
		boostPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), 
				BorderFactory.createTitledBorder("Boost Activation")));
		
		// SELECTION_OPTIONS makes index 1 Enabled. The listener and getOutputConfigUserData both
		// test for exactly that index.
		useBoostComboBox[i] = new JComboBox<Object>(SELECTION_OPTIONS);
		useBoostComboBox[i].addActionListener(new BoostComboBoxListener(i));
		useBoostComboBox[i].setToolTipText("<html><p width=\"500\">The <b><i>Boost activation logic mode</i></b> field is used to determine if boost information is included in the activation "
									 + "logic for the corresponding output.  "
									 + "<ul><li width=\"450\"><b>Disabled -</b> Do not include boost in output activation logic.<br><br></li>"
									 + "<li width=\"450\"><b>Enabled -</b> Include boost in output activation logic.<br><br></li>"
									 + "</ul><p width=\"500\"><b>NOTE:</b> If all four activation logic modes (boost, RPM, GPI and MPH) are set to Disabled, the "
									 + "output will never activate.</p></p></html>");
		useBoostComboBox[i].setMaximumSize(FIELD_SIZE);

		DefaultListCellRenderer renderer = new DefaultListCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		useBoostComboBox[i].setRenderer(renderer);		
		
		// With metric units the fields are built around the bar maximum; otherwise around the PSI
		// maximum. Either way the stored value is PSI, converted by the get and set methods.
		if (model.useMetricUnits())
		{
			boostOnFTF[i] = new EditorDecimalTextField(Defs.DEVICE_BOOST_BAR_MAX, 1, 2);
			boostOffFTF[i] = new EditorDecimalTextField(Defs.DEVICE_BOOST_BAR_MAX, 1, 2);
		}
		else
		{
			boostOnFTF[i] = new EditorDecimalTextField(Defs.DEVICE_BOOST_MAX);
			boostOffFTF[i] = new EditorDecimalTextField(Defs.DEVICE_BOOST_MAX);
		}
			
		boostOnFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Activate if boost is greater than or equal to</i></b> and "
									  + "<b><i>Deactivate if boost is greater than or equal to</i></b> fields set the boost thresholds over and/or "
									  + "under which the corresponding output can be activated.  If the <b><i>Deactivate if boost is greater than "
									  + "or equal to</i></b> threshold is set to zero it will be ignored by the output activation logic.  If both "
									  + "thresholds are set to zero it will allow the output to activate at any boost level.  "
									  + "</p></html>");
		boostOffFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Activate if boost is greater than or equal to</i></b> and "
									  + "<b><i>Deactivate if boost is greater than or equal to</i></b> fields set the boost thresholds over and/or "
									  + "under which the corresponding output can be activated.  If the <b><i>Deactivate if boost is greater than "
									  + "or equal to</i></b> threshold is set to zero it will be ignored by the output activation logic.  If both "
									  + "thresholds are set to zero it will allow the output to activate at any boost level.  "
									  + "</p></html>");
		// Coloured as zero-ignored to match the tooltip: an off threshold of 0 means there is no
		// deactivation point.
		boostOffFTF[i].setForeground(Theme.zeroIgnored());

		boostPanel.add(useBoostLabel[i]);
		boostPanel.add(useBoostComboBox[i]);
		boostPanel.add(useBoostUnits[i]);
		boostPanel.add(boostOnLabel[i]);
		boostPanel.add(boostOnFTF[i]);
		boostPanel.add(boostOnUnits[i]);
		boostPanel.add(boostOffLabel[i]);
		boostPanel.add(boostOffFTF[i]);
		boostPanel.add(boostOffUnits[i]);

		SpringUtilities.makeCompactGrid(boostPanel, 3, 3, 5, 0, 5, 0);
		
		// Called with true, so the thresholds start enabled while the combo shows Disabled. They
		// follow the combo once a selection event or setOutputConfigUserData runs.
		doBoostSelectionSwing(i, true);

		return boostPanel;
	}
	
	/**
	 * Updates the boost settings controls based on the boost activation mode.
	 * 
	 * @param i  index (0 or 1)
	 * @param enable  whether to enable it
	 */
	private void doBoostSelectionSwing(int i, boolean enable)
	{
		// Changes only the two threshold rows. The mode label and combo are switched separately by
		// doFollowerSelectionSwing.
		boostOnLabel[i].setEnabled(enable);
		boostOnFTF[i].setEnabled(enable);
		boostOnUnits[i].setEnabled(enable);
		boostOffLabel[i].setEnabled(enable);
		boostOffFTF[i].setEnabled(enable);
		boostOffUnits[i].setEnabled(enable);
	}
	
	/**
	 * Creates the panel for the RPM activation settings.
	 *
	 * @param i  index (0 or 1)
	 */
	private JPanel createRPMPanel(int i)
	{
		JPanel rpmPanel = new JPanel(new SpringLayout());
		rpmPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), 
				BorderFactory.createTitledBorder("RPM Activation")));
		
		// Same Disabled/Enabled pair as boost; index 1 turns the RPM thresholds on.
		useRPMComboBox[i] = new JComboBox<Object>(SELECTION_OPTIONS);
		useRPMComboBox[i].addActionListener(new RPMComboBoxListener(i));
		useRPMComboBox[i].setToolTipText("<html><p width=\"500\">The <b><i>RPM activation logic mode</i></b> field is used to determine if engine speed information is included in the activation "
								   + "logic for the corresponding output.  "
								   + "<ul><li width=\"450\"><b>Disabled -</b> Do not include engine speed in output activation logic.<br><br></li>"
								   + "<li width=\"450\"><b>Enabled -</b> Include engine speed in output activation logic.<br><br></li>"
								   + "</ul><p width=\"500\"><b>NOTE:</b> If all four activation logic modes (boost, RPM, GPI and MPH) are set to Disabled, the "
								   + "output will never activate.</p></p></html>");
		useRPMComboBox[i].setMaximumSize(FIELD_SIZE);
		
		DefaultListCellRenderer renderer = new DefaultListCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		useRPMComboBox[i].setRenderer(renderer);		

		rpmOnFTF[i] = new EditorIntegerTextField(Defs.DEVICE_RPM_MAX);
		rpmOnFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Activate if RPM is greater than or equal to</i></b> and "
								   + "<b><i>Deactivate if RPM is greater than or equal to</i></b> fields set the RPM "
								   + "thresholds over and/or under which the corresponding output can be activated.  "
								   + "If the <b><i>Deactivate if RPM is greater than or equal to</i></b> threshold is set to "
								   + "zero it will be ignored by the output activation logic.  If both thresholds are set to "
								   + "zero it will allow the output to activate at any engine speed.  "								   
								   + "</p></html>");
		rpmOffFTF[i] = new EditorIntegerTextField(Defs.DEVICE_RPM_MAX);
		rpmOffFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Activate if RPM is greater than or equal to</i></b> and "
								   	+ "<b><i>Deactivate if RPM is greater than or equal to</i></b> fields set the RPM "
								   	+ "thresholds over and/or under which the corresponding output can be activated.  "
								   	+ "If the <b><i>Deactivate if RPM is greater than or equal to</i></b> threshold is set to "
								   	+ "zero it will be ignored by the output activation logic.  If both thresholds are set to "
								   	+ "zero it will allow the output to activate at any engine speed.  "								   
								   	+ "</p></html>");
		// The RPM off threshold is likewise coloured as zero-ignored, since 0 disables
		// deactivation.
		rpmOffFTF[i].setForeground(Theme.zeroIgnored());

		rpmPanel.add(useRPMLabel[i]);
		rpmPanel.add(useRPMComboBox[i]);
		rpmPanel.add(useRPMUnits[i]);
		rpmPanel.add(rpmOnLabel[i]);
		rpmPanel.add(rpmOnFTF[i]);
		rpmPanel.add(rpmOnUnits[i]);
		rpmPanel.add(rpmOffLabel[i]);
		rpmPanel.add(rpmOffFTF[i]);
		rpmPanel.add(rpmOffUnits[i]);
		
		SpringUtilities.makeCompactGrid(rpmPanel, 3, 3, 5, 0, 5, 0);
		
		doRPMSelectionSwing(i, true);
		
		return rpmPanel;
	}
	
	/**
	 * Updates the RPM settings controls based on the RPM activation mode.
	 * 
	 * @param i  index (0 or 1)
	 * @param enable  whether to enable it
	 */
	private void doRPMSelectionSwing(int i, boolean enable)
	{
		rpmOnLabel[i].setEnabled(enable);
		rpmOnFTF[i].setEnabled(enable);
		rpmOnUnits[i].setEnabled(enable);
		rpmOffLabel[i].setEnabled(enable);
		rpmOffFTF[i].setEnabled(enable);
		rpmOffUnits[i].setEnabled(enable);		
	}
	
	/**
	 * Creates the panel for the GPI activation settings.
	 *
	 * @param i  index (0 or 1)
	 */
	private JPanel createTPSPanel(int i)
	{
		JPanel tpsPanel = new JPanel(new SpringLayout());
		tpsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), 
				BorderFactory.createTitledBorder("GPI Activation")));

		// Three modes. The index is stored directly as gpiEnabledOutput, and only index 2
		// (Digital) changes the thresholds' range and decimal places.
		useTPSComboBox[i] = new JComboBox<Object>(new String[] {"Disabled", "Analog", "Digital"});
		useTPSComboBox[i].addActionListener(new TPSComboBoxListener(i));
		useTPSComboBox[i].setToolTipText("<html><p width=\"500\">The <b><i>GPI activation logic mode</i></b> field is used to determine if GPI information is included "
										 + "in the activation logic for the corresponding output.  "
										 + "<ul><li width=\"450\"><b>Disabled -</b> Do not include GPI in output activation logic.<br><br></li>"
										 + "<li width=\"450\"><b>Analog -</b> Include GPI information from analog sensor in "
										 + "output activation logic.<br><br></li>"
										 + "<li width=\"450\"><b>Digital -</b> Include GPI information from digital sensor in output "
										 + "activation logic.<br><br></li>"
										 + "</ul><p width=\"500\"><b>NOTE:</b> The mode selected here must match the <b><i>Input mode</i></b> of the general-purpose "
										 + "input in the Vehicle Configuration window (Analog Sensor or Digital Sensor).  If they do not match, GPI is left out of "
										 + "the output activation logic.</p>"
										 + "<p width=\"500\"><b>NOTE:</b> If all four activation logic modes (boost, RPM, GPI and MPH) "
										 + "are set to Disabled, the output will never activate.</p></p></html>");
		useTPSComboBox[i].setMaximumSize(FIELD_SIZE);
		
		DefaultListCellRenderer renderer = new DefaultListCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		useTPSComboBox[i].setRenderer(renderer);

		// Starts in the analog range. doTPSSelectionSwing switches the range whenever Digital is
		// selected or deselected.
		tpsOnFTF[i] = new EditorDecimalTextField(655.34, 3, 2);
		tpsOnFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Activate if GPI is greater than or equal to</i></b> and "
				   + "<b><i>Deactivate if GPI is greater than or equal to</i></b> fields set the GPI "
				   + "thresholds over and/or under which the corresponding output can be activated.  "
				   + "If the <b><i>Deactivate if GPI is greater than or equal to</i></b> threshold is set to "
				   + "zero it will be ignored by the output activation logic.  If both thresholds are set to "
				   + "zero it will allow the output to activate at any sensor level.  Threshold resolution is "
				   + "0.01 for analog sensors and 1 for digital sensors.  <br><br><b>NOTE:</b> These fields should "
				   + "be set to the actual sensor value that is calculated by the Cortex EBC (not the raw "
				   + "volts or Hz value).  "
				   + "</p></html>");
		tpsOffFTF[i] = new EditorDecimalTextField(655.34, 3, 2);
		tpsOffFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Activate if GPI is greater than or equal to</i></b> and "
				 					+ "<b><i>Deactivate if GPI is greater than or equal to</i></b> fields set the GPI "
                 					+ "thresholds over and/or under which the corresponding output can be activated.  "
                 					+ "If the <b><i>Deactivate if GPI is greater than or equal to</i></b> threshold is set to "
                 					+ "zero it will be ignored by the output activation logic.  If both thresholds are set to "
                 					+ "zero it will allow the output to activate at any sensor level.  Threshold resolution is "
                 					+ "0.01 for analog sensors and 1 for digital sensors.  <br><br><b>NOTE:</b> These fields should "
                 					+ "be set to the actual sensor value that is calculated by the Cortex EBC (not the raw "
                 					+ "volts or Hz value).  "
                 					+ "</p></html>");
		tpsOffFTF[i].setForeground(Theme.zeroIgnored());

		tpsPanel.add(useTPSLabel[i]);
		tpsPanel.add(useTPSComboBox[i]);
		tpsPanel.add(useTPSUnits[i]);
		tpsPanel.add(tpsOnLabel[i]);
		tpsPanel.add(tpsOnFTF[i]);
		tpsPanel.add(tpsOnUnits[i]);
		tpsPanel.add(tpsOffLabel[i]);
		tpsPanel.add(tpsOffFTF[i]);
		tpsPanel.add(tpsOffUnits[i]);

		SpringUtilities.makeCompactGrid(tpsPanel, 3, 3, 5, 0, 5, 0);
		
		doTPSSelectionSwing(i, true);
		
		return tpsPanel;
	}
	
	/**
	 * Updates the GPI settings controls based on the GPI activation mode.
	 * 
	 * @param i  index (0 or 1)
	 * @param enable  whether to enable it
	 */
	private void doTPSSelectionSwing(int i, boolean enable)
	{
		// Analog thresholds use two decimal places, digital ones none
		if(useTPSComboBox[i].getSelectedIndex() != 2)
		{
			// The range is chosen from the combo, not from the enable argument, so it is set even
			// while the fields are being disabled. Index 0 or 1 gives a 655.34 maximum; index 2
			// gives a 65534 maximum with no decimal places.
			tpsOnFTF[i].setMaximum(655.34, 3, 2);
			tpsOffFTF[i].setMaximum(655.34, 3, 2);
		}
		if(useTPSComboBox[i].getSelectedIndex() == 2)
		{
			tpsOnFTF[i].setMaximum(65534.0, 5, 0);
			tpsOffFTF[i].setMaximum(65534.0, 5, 0);
		}
		// Enabling is applied after the range, so a newly enabled field already has its final
		// range.
		tpsOnLabel[i].setEnabled(enable);
		tpsOnFTF[i].setEnabled(enable);
		tpsOnUnits[i].setEnabled(enable);
		tpsOffLabel[i].setEnabled(enable);
		tpsOffFTF[i].setEnabled(enable);
		tpsOffUnits[i].setEnabled(enable);
	}

	/**
	 * Creates the panel for the speed activation settings.
	 *
	 * @param i  index (0 or 1)
	 */
	private JPanel createSpeedPanel(int i)
	{
		JPanel speedPanel = new JPanel(new SpringLayout());
		speedPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), 
				BorderFactory.createTitledBorder("MPH Activation")));
		
		// Disabled/Enabled pair; index 1 turns the MPH thresholds on.
		useSpeedComboBox[i] = new JComboBox<Object>(SELECTION_OPTIONS);
		useSpeedComboBox[i].addActionListener(new SpeedComboBoxListener(i));
		useSpeedComboBox[i].setToolTipText("<html><p width=\"500\">The <b><i>MPH activation logic mode</i></b> field is used to determine if speed information is included "
									 + "in the activation logic for the corresponding output.  "
									 + "<ul><li width=\"450\"><b>Disabled -</b> Do not include speed in output activation logic.<br><br></li>"
									 + "<li width=\"450\"><b>Enabled -</b> Include speed in output activation logic.<br><br></li>"
									 + "</ul><p width=\"500\"><b>NOTE:</b> If all four activation logic modes (boost, RPM, GPI and MPH) are set to Disabled, the "
									 + "output will never activate.</p></p></html>");
		useSpeedComboBox[i].setMaximumSize(FIELD_SIZE);
		
		DefaultListCellRenderer renderer = new DefaultListCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		useSpeedComboBox[i].setRenderer(renderer);

		speedOnFTF[i] = new EditorIntegerTextField(500);
		speedOnFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Activate if MPH is greater than or equal to</i></b> and "
				   + "<b><i>Deactivate if MPH is greater than or equal to</i></b> fields set the MPH "
				   + "thresholds over and/or under which the corresponding output can be activated.  "
				   + "If the <b><i>Deactivate if MPH is greater than or equal to</i></b> threshold is set to "
				   + "zero it will be ignored by the output activation logic.  If both thresholds are set to "
				   + "zero it will allow the output to activate at any speed.  "								   
				   + "</p></html>");
		speedOffFTF[i] = new EditorIntegerTextField(500);
		speedOffFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Activate if MPH is greater than or equal to</i></b> and "
				   					  + "<b><i>Deactivate if MPH is greater than or equal to</i></b> fields set the MPH "
				   					  + "thresholds over and/or under which the corresponding output can be activated.  "
				   					  + "If the <b><i>Deactivate if MPH is greater than or equal to</i></b> threshold is set to "
				   					  + "zero it will be ignored by the output activation logic.  If both thresholds are set to "
				   					  + "zero it will allow the output to activate at any speed.  "								   
				   					  + "</p></html>");
		// The MPH off threshold is coloured as zero-ignored for the same reason as boost and RPM.
		speedOffFTF[i].setForeground(Theme.zeroIgnored());

		speedPanel.add(useSpeedLabel[i]);
		speedPanel.add(useSpeedComboBox[i]);
		speedPanel.add(useSpeedUnits[i]);
		speedPanel.add(speedOnLabel[i]);
		speedPanel.add(speedOnFTF[i]);
		speedPanel.add(speedOnUnits[i]);
		speedPanel.add(speedOffLabel[i]);
		speedPanel.add(speedOffFTF[i]);
		speedPanel.add(speedOffUnits[i]);

		SpringUtilities.makeCompactGrid(speedPanel, 3, 3, 5, 0, 5, 0);
		
		doSpeedSelectionSwing(i, true);
		
		return speedPanel;
	}
	
	/**
	 * Updates the speed settings controls based on the speed activation mode.
	 * 
	 * @param i  index (0 or 1)
	 * @param enable  whether to enable it
	 */
	private void doSpeedSelectionSwing(int i, boolean enable)
	{
		speedOnLabel[i].setEnabled(enable);
		speedOnFTF[i].setEnabled(enable);
		speedOnUnits[i].setEnabled(enable);
		speedOffLabel[i].setEnabled(enable);
		speedOffFTF[i].setEnabled(enable);
		speedOffUnits[i].setEnabled(enable);		
	}
	
	/**
	 * Creates the panel for the activation time limit settings.
	 * 
	 * @param i  index (0 or 1)
	 */
	private JPanel createLimitPanel(int i)
	{
		JPanel limitPanel = new JPanel(new SpringLayout());
		limitPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), 
				BorderFactory.createTitledBorder("Activation Time Limits")));	
		
		// The index follows LIMIT_OPTIONS (0 Disabled, 1 Single, 2 Total, 3 Both). It is stored as
		// limitMode and passed to doLimitSelectionSwing.
		useLimitComboBox[i] = new JComboBox<Object>(LIMIT_OPTIONS);
		useLimitComboBox[i].addActionListener(new LimitComboBoxListener(i));
		useLimitComboBox[i].setMaximumSize(FIELD_SIZE);
		useLimitComboBox[i].setToolTipText("<html><p width=\"500\">The <b><i>Time activation limit mode</i></b> field sets the operating mode for the time-based "
									 + "activation limit function.  "
									 + "<ul><li width=\"450\"><b>Disabled -</b>: No limit on the amount of time that the corresponding output can be activated."
									 + "</li><li width=\"450\"><b>Single -</b>: Limit the duration of a single activation on the corresponding output."
									 + "</li><li width=\"450\"><b>Total -</b>: Limit the total amount of time that the corresponding output can be "
									 + "activated during a specified number of minutes."
									 + "</li><li width=\"450\"><b>Both -</b>: Limit both the single activation time and total activation time on the "
									 + "corresponding output.</li></ul></p></html>");
		
		DefaultListCellRenderer renderer = new DefaultListCellRenderer();	
		useLimitComboBox[i].setRenderer(renderer);	
		
		// Coloured as zero-special. Per the tooltips, 0 in a limit field that is in use stops the
		// output from activating at all.
		limitSingleFTF[i] = new EditorIntegerTextField(60);
		limitSingleFTF[i].setForeground(Theme.zeroSpecial());
		limitSingleFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Limit single activation time to</i></b> field sets the total number of seconds that "
										 + "a single output activation event can last for.  Once the limit is reached, the output stays off until its "
										 + "activation criteria are no longer met.  The count is then reset, so the next activation event can last for the "
										 + "full time again.  If the single activation time limit is utilized, then setting this parameter to zero will "
										 + "completely disable the corresponding output.  </p></html>");
		limitSecondsFTF[i] = new EditorIntegerTextField(60);
		limitSecondsFTF[i].setForeground(Theme.zeroSpecial());
		limitSecondsFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Limit total activation time to</i></b> and "
										  + "<b><i>Reset total activation count every</i></b> fields determine the limits on the "
										  + "total amount of time the output can be activated for.  The <b><i>Limit total "
										  + "activation time to</i></b> parameter sets the maximum number of seconds that the "
										  + "output can be activated for.  This count will be paused while the output is not "
										  + "activated and resumed whenever the output is activated.  The <b><i>Reset total "
										  + "activation count every</i></b> period begins when the output first activates.  "
										  + "When that number of minutes has passed, the count is reset to zero and a new period "
										  + "begins the next time the output activates.  If the total activation time limit is "
										  + "utilized, then setting either of these parameters to zero will completely disable "
										  + "the corresponding output. "
										  + "</p></html>");		
		limitMinutesFTF[i] = new EditorIntegerTextField(60);
		limitMinutesFTF[i].setForeground(Theme.zeroSpecial());
		limitMinutesFTF[i].setToolTipText ("<html><p width=\"500\">The <b><i>Limit total activation time to</i></b> and "
				 						   + "<b><i>Reset total activation count every</i></b> fields determine the limits on the "
				 						   + "total amount of time the output can be activated for.  The <b><i>Limit total "
				 						   + "activation time to</i></b> parameter sets the maximum number of seconds that the "
				 						   + "output can be activated for.  This count will be paused while the output is not "
				 						   + "activated and resumed whenever the output is activated.  The <b><i>Reset total "
				 						   + "activation count every</i></b> period begins when the output first activates.  "
				 						   + "When that number of minutes has passed, the count is reset to zero and a new period "
				 						   + "begins the next time the output activates.  If the total activation time limit is "
				 						   + "utilized, then setting either of these parameters to zero will completely disable "
				 						   + "the corresponding output. "
				 						   + "</p></html>");

		limitPanel.add(useLimitLabel[i]);
		limitPanel.add(useLimitComboBox[i]);
		limitPanel.add(useLimitUnits[i]);
		limitPanel.add(limitSingleLabel[i]);
		limitPanel.add(limitSingleFTF[i]);
		limitPanel.add(limitSingleUnits[i]);
		limitPanel.add(limitSecondsLabel[i]);
		limitPanel.add(limitSecondsFTF[i]);
		limitPanel.add(limitSecondsUnits[i]);
		limitPanel.add(limitMinutesLabel[i]);
		limitPanel.add(limitMinutesFTF[i]);
		limitPanel.add(limitMinutesUnits[i]);
		
		SpringUtilities.makeCompactGrid(limitPanel, 4, 3, 5, 0, 5, 0);

		// Mode 0 at build time disables all three limit rows until a selection is made or data is
		// loaded.
		doLimitSelectionSwing(i, 0);
		
		return limitPanel;
	}
	
	/**
	 * Creates the panel for the transbrake bump settings.
	 * 
	 * @param i  index (0 or 1)
	 * @return  the bump panel
	 */
	private JPanel createBumpPanel(int i)
	{
		JPanel bumpPanel = new JPanel(new SpringLayout());
		bumpPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), 
				BorderFactory.createTitledBorder("Output 1 Alternate Function")));
		
		bumpEnableComboBox[i] = new JComboBox<Object>(SELECTION_OPTIONS);
		bumpEnableComboBox[i].setToolTipText("<html><p width=\"500\">The <b><i>Transbrake bump control mode</i></b> field sets the operating mode for the transbrake "
								+ "bump control function available on <u>output 1</u>.  "
								+ "<ul><li width=\"450\"><b>Disabled -</b>: Transbrake bump control is disabled and output 1 will operate normally.</li>"
								+ "<li width=\"450\"><b>Enabled -</b>: Transbrake bump control is enabled and output 1 will function as a bump box.</li></ul>"
								+ "</p></html>");
		bumpEnableComboBox[i].setMaximumSize(FIELD_SIZE);
		// The listener always reads bumpEnableComboBox[0] and acts on output 1, whichever slot's
		// combo fired it.
		bumpEnableComboBox[i].addActionListener(new BumpEnableListener());
		bumpTimeFTF[i] = new EditorIntegerTextField(254);
		// Coloured as zero-special, because a bump time of 0 stops the bump function.
		// WriteListener also tests this field for 0.
		bumpTimeFTF[i].setForeground(Theme.zeroSpecial());
		bumpTimeFTF[i].setToolTipText("<html><p width=\"500\">The <b><i>Interrupt transbrake for</i></b> field sets the number of milliseconds that the transbrake "
							   		  	+ "will be interrupted for each time the bump button is pressed.  Setting this parameter to zero will prevent the transbrake "
							   		  	+ "bump control function from operating. </p></html>");		

		bumpPanel.add(bumpEnableLabel[i]);
		bumpPanel.add(bumpEnableComboBox[i]);
		bumpPanel.add(bumpEnableUnits[i]);
		bumpPanel.add(bumpTimeLabel[i]);
		bumpPanel.add(bumpTimeFTF[i]);
		bumpPanel.add(bumpTimeUnits[i]);
		
		for (int j = 0; j < 2; j++)  // Invisible filler rows so the bumpPanel doesn't have fewer rows than the limit panel.
		{
			// Each filler row is a blank label, an invisible one-item combo limited to FIELD_SIZE,
			// and another blank label. This gives the 4 × 3 grid its 12 children.
			JComboBox<String> emptyComboBox =  new JComboBox<String>(new String[] {"1"});
			emptyComboBox.setMaximumSize(FIELD_SIZE);
			emptyComboBox.setVisible(false);
			bumpPanel.add(new JLabel(" "));
			bumpPanel.add(emptyComboBox);
			bumpPanel.add(new JLabel(" "));
		}
		
		SpringUtilities.makeCompactGrid(bumpPanel, 4, 3, 5, 0, 5, 0);
		
		return bumpPanel;
	}
	
	/**
	 * Creates the panel for the output 1 follower settings.
	 * 
	 * @param i  index (0 or 1)
	 * @return  the follower panel
	 */
	private JPanel createFollowerPanel(int i)
	{
		JPanel followerPanel = new JPanel(new SpringLayout());
		followerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), 
				BorderFactory.createTitledBorder("Output 2 Alternate Function")));

		followerComboBox[i] = new JComboBox<Object>(SELECTION_OPTIONS);
		// The listener always reads followerComboBox[1] and acts on output 2, whichever slot's
		// combo fired it.
		followerComboBox[i].addActionListener(new FollowerListener());
		followerComboBox[i].setToolTipText("<html><p width=\"500\">The <b><i>Output 1 follower mode</i></b> field sets the operating mode for the output 1 follower "
						   		 + "function available on <u>output 2</u>.  "
						   		 + "<ul><li width=\"450\"><b>Disabled -</b>: Output 1 follower is disabled and output 2 will operate normally."
						   		 + "</li><li width=\"450\"><b>Enabled -</b>: Output 1 follower is enabled and output 2 will be set to 100% duty cycle "
						   		 + "whenever output 1 is activated.</li></ul>"
						   		 + "</p></html>");
		followerComboBox[i].setMaximumSize(FIELD_SIZE);
		
		followerPanel.add(followerLabel[i]);
		followerPanel.add(followerComboBox[i]);
		followerPanel.add(followerUnits[i]);

		// A single row of three cells, so this panel is shorter than the four-row bump panel.
		SpringUtilities.makeCompactGrid(followerPanel, 1, 3, 5, 0, 5, 0);
		
		return followerPanel;
	}
	
	/**
	 * Disables an output's activation criteria and progressive controls while its alternate function
	 * is enabled (and enables the bump time for output 1), or restores them otherwise.
	 * 
	 * @param i  index (0 or 1)
	 * @param enable  whether the alternate function is enabled
	 */	
	private void doFollowerSelectionSwing(int i, boolean enable)
	{
		// Disables everything the output's normal operation uses. Every combo selection and field
		// value is left as it was, which is what lets the else branch rebuild the same state.
		if (enable)
		{
			doBoostSelectionSwing(i, false);
			useBoostLabel[i].setEnabled(false);
			useBoostComboBox[i].setEnabled(false);
			
			doRPMSelectionSwing(i, false);
			useRPMLabel[i].setEnabled(false);
			useRPMComboBox[i].setEnabled(false);		
			
			doSpeedSelectionSwing(i, false);
			useSpeedLabel[i].setEnabled(false);
			useSpeedComboBox[i].setEnabled(false);
			
			doTPSSelectionSwing(i, false);
			useTPSLabel[i].setEnabled(false);
			useTPSComboBox[i].setEnabled(false);
			
			// The limit rows are switched off through mode 0 without touching the limit combo's
			// selection.
			doLimitSelectionSwing(i, 0);
			useLimitLabel[i].setEnabled(false);
			useLimitComboBox[i].setEnabled(false);			
			
			for (int j = 0; j < 11; j++)
				gearEnabledCheckBox[i][j].setEnabled(false);
			
			// The output is shown as On/Off: the toolbar is hidden and the ramp and axis fields
			// are disabled, while the strategy combo keeps its mode. The frequency field still
			// follows both combos.
			doProgressiveSelectionSwing(i, 0);
			progressiveTypeComboBox[i].setEnabled(false);
			
			// Only output 1 uses a bump time field. Enabling the bump function turns it on, and
			// disabling the function turns it off again in the else branch.
			if (i == 0)
			{
				bumpTimeLabel[i].setEnabled(true);
				bumpTimeFTF[i].setEnabled(true);
				bumpTimeUnits[i].setEnabled(true);
			}			
		}
		else  // Restore the controls according to their current selections:
		{
			// Each section is rebuilt from its own combo. For example, boost index 1 re-enables
			// its thresholds, while RPM index 0 keeps its thresholds disabled.
			doBoostSelectionSwing(i, useBoostComboBox[i].getSelectedIndex() > 0);
			useBoostLabel[i].setEnabled(true);
			useBoostComboBox[i].setEnabled(true);
			
			doRPMSelectionSwing(i, useRPMComboBox[i].getSelectedIndex() > 0);
			useRPMLabel[i].setEnabled(true);
			useRPMComboBox[i].setEnabled(true);		
			
			doSpeedSelectionSwing(i, useSpeedComboBox[i].getSelectedIndex() > 0);
			useSpeedLabel[i].setEnabled(true);
			useSpeedComboBox[i].setEnabled(true);

			doTPSSelectionSwing(i, useTPSComboBox[i].getSelectedIndex() > 0);
			useTPSLabel[i].setEnabled(true);
			useTPSComboBox[i].setEnabled(true);
			
			// Passing the limit combo's index restores exactly the rows that mode needs.
			doLimitSelectionSwing(i, useLimitComboBox[i].getSelectedIndex());
			useLimitLabel[i].setEnabled(true);
			useLimitComboBox[i].setEnabled(true);			

			for (int j = 0; j < 11; j++)
				gearEnabledCheckBox[i][j].setEnabled(true);
			
			// The strategy combo's current index restores the ramp fields, axis fields and table
			// toolbar to match it.
			doProgressiveSelectionSwing(i, progressiveTypeComboBox[i].getSelectedIndex());
			progressiveTypeComboBox[i].setEnabled(true);
			
			if (i == 0)
			{
				bumpTimeLabel[i].setEnabled(false);
				bumpTimeFTF[i].setEnabled(false);
				bumpTimeUnits[i].setEnabled(false);
			}				
		}
	}
	
	/**
	 * Updates the limit time settings controls based on the limit mode combo box.
	 * 
	 * @param i  index (0 or 1)
	 * @param timeMode  the selected limit mode index
	 */	
	private void doLimitSelectionSwing(int i, int timeMode)
	{
		// Mode 1 (Single) enables the single-activation row, mode 2 (Total) the seconds and
		// minutes rows, mode 3 (Both) all three, and mode 0 none. Unit labels stay enabled in
		// every mode.
		limitSingleLabel[i].setEnabled(timeMode == 1 || timeMode == 3 );
		limitSingleFTF[i].setEnabled(timeMode == 1 || timeMode == 3);
		limitSecondsLabel[i].setEnabled(timeMode == 2 || timeMode == 3);
		limitSecondsFTF[i].setEnabled(timeMode == 2 || timeMode == 3);		
		limitMinutesLabel[i].setEnabled(timeMode == 2 || timeMode == 3);
		limitMinutesFTF[i].setEnabled(timeMode == 2 || timeMode == 3);
	}	
	
	/**
	 * Creates the panel with the per-gear activation check boxes.
	 * 
	 * @param i  index
	 * @return  the finished panel
	 */
    private JPanel createGearEnabledPanel(int i)
    {
        JPanel gearEnabledPanel = new JPanel(new SpringLayout());
        JPanel gearEnabledPanel1 = new JPanel(new SpringLayout());
        JPanel gearEnabledPanel2 = new JPanel(new SpringLayout());

        gearEnabledPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5), 
                BorderFactory.createTitledBorder("Gear Activation")));   
        
        for (int j = 0; j < 11; j++)
        {
        	// The last box is scramble rather than a gear number, so ten gears are labelled 1 to
        	// 10.
        	if (j == 10)
        		gearEnabledCheckBox[i][j] = new JCheckBox("Activate in scramble:");
        	else
        		gearEnabledCheckBox[i][j] = new JCheckBox("Activate in gear " + (j + 1) + ":");
        	
        	// The text goes to the left of the box and the box is right-aligned, so the boxes line
        	// up in a column.
        	gearEnabledCheckBox[i][j].setHorizontalTextPosition(SwingConstants.LEFT);
        	gearEnabledCheckBox[i][j].setHorizontalAlignment(SwingConstants.TRAILING);
        	gearEnabledCheckBox[i][j].setToolTipText ("<html><p width=\"500\">The <b><i>Activate in gear X</i></b> fields are used to determine which gears the "
        										      + "corresponding output can activate in.  </p><ul>"
        	                                          + "<li width=\"450\"><b>Unselected -</b> Output cannot activate in the corresponding gear.<br><br></li>"
        	                                          + "<li width=\"450\"><b>Selected -</b> Output can activate in the corresponding gear.<br><br></li>"
        	                                          + "</ul><p width=\"500\"><b>NOTE:</b> If the gear detection is not configured, the <b><i>Activate in gear 1</i></b> "
        	                                          + "box must still be checked or the output will never activate.</p></html>");
        }

        
        gearEnabledPanel1.add(gearEnabledCheckBox[i][0]);
        gearEnabledPanel1.add(gearEnabledCheckBox[i][1]);
        gearEnabledPanel1.add(gearEnabledCheckBox[i][2]);
        gearEnabledPanel1.add(gearEnabledCheckBox[i][3]);
        gearEnabledPanel1.add(gearEnabledCheckBox[i][4]);
        // A blank label makes the first column six children long, the count its 6 × 1 grid needs.
        gearEnabledPanel1.add(new JLabel(" "));


        
        gearEnabledPanel2.add(gearEnabledCheckBox[i][5]);
        gearEnabledPanel2.add(gearEnabledCheckBox[i][6]);
        gearEnabledPanel2.add(gearEnabledCheckBox[i][7]);
        gearEnabledPanel2.add(gearEnabledCheckBox[i][8]);
        gearEnabledPanel2.add(gearEnabledCheckBox[i][9]);
        gearEnabledPanel2.add(gearEnabledCheckBox[i][10]);

        // Each column is a 6 × 1 grid. makeCompactGrid also adds xPad after the last column, so
        // the first column's 80 px pad becomes the gap between the two columns.
        SpringUtilities.makeCompactGrid(gearEnabledPanel1, 6, 1, 5, 5, 80, 5);
        SpringUtilities.makeCompactGrid(gearEnabledPanel2, 6, 1, 5, 5, 5, 5);
        
        gearEnabledPanel.add(gearEnabledPanel1);
        gearEnabledPanel.add(gearEnabledPanel2);
        
        SpringUtilities.makeCompactGrid(gearEnabledPanel, 1, 2, 0, 0, 0, 0);
        
     
        return gearEnabledPanel;
    }

	/**
	 * Copies the data in all the fields of this window into the loaded OutputConfigUserData object.
	 * 
	 * @return  the updated OutputConfigUserData object
	 */
	public OutputConfigUserData getOutputConfigUserData()
	{
		// Fills the object stored by setOutputConfigUserData in place and returns that same
		// object. Every value comes from the control's current state, including controls that are
		// disabled.
		ocud.frequency = ((Number) progressiveFreqFTF.getValue()).intValue();
		
		for(int i = 0; i < 2; i++)
		{
			ocud.dcTable[i] = advanced3DTable[i].getTableValues();
			ocud.rampEnabled[i] = progressiveTypeComboBox[i].getSelectedIndex();
			ocud.rampType[i] = twoDRampTypeComboBox[i].getSelectedIndex();
			ocud.rampRate[i] = ((Number) rampRateFTF[i].getValue()).intValue();
			ocud.rampStart[i] = ((Number) startDCFTF[i].getValue()).intValue();
			ocud.rampEnd[i] = ((Number) finalDCFTF[i].getValue()).intValue();
			// Stored as a boolean that is true only for index 1 (Enabled). RPM and MPH below
			// follow the same rule.
			ocud.boostEnabled[i] = useBoostComboBox[i].getSelectedIndex() == 1;
			
			// With metric units the displayed bar values are converted to PSI before storing, so
			// the data object always holds PSI.
			if(model.useMetricUnits())
			{
				ocud.boostMin[i] = CalcRoutines.doBARtoPSI(((Number) boostOnFTF[i].getValue()).doubleValue());
				ocud.boostMax[i] = CalcRoutines.doBARtoPSI(((Number) boostOffFTF[i].getValue()).doubleValue());
			}
			else
			{
				ocud.boostMin[i] = ((Number) boostOnFTF[i].getValue()).doubleValue();
				ocud.boostMax[i] = ((Number) boostOffFTF[i].getValue()).doubleValue();
			}
			ocud.rpmEnabled[i] = useRPMComboBox[i].getSelectedIndex() == 1;
			ocud.rpmMin[i] = ((Number) rpmOnFTF[i].getValue()).intValue();
			ocud.rpmMax[i] = ((Number) rpmOffFTF[i].getValue()).intValue();
			ocud.speedEnabled[i] = useSpeedComboBox[i].getSelectedIndex() == 1;
			ocud.speedMin[i] = ((Number) speedOnFTF[i].getValue()).intValue();
			ocud.speedMax[i] = ((Number) speedOffFTF[i].getValue()).intValue();
			// GPI is stored as the combo index 0 to 2, not as a boolean, so the data keeps analog
			// and digital apart.
			ocud.gpiEnabledOutput[i] = useTPSComboBox[i].getSelectedIndex();
			ocud.gpiMinOutput[i] = ((Number) tpsOnFTF[i].getValue()).doubleValue();
			ocud.gpiMaxOutput[i] = ((Number) tpsOffFTF[i].getValue()).doubleValue();
			
			ocud.limitMode[i] = useLimitComboBox[i].getSelectedIndex();
			ocud.limitSingle[i] = ((Number) limitSingleFTF[i].getValue()).intValue();
			ocud.limitSeconds[i] = ((Number) limitSecondsFTF[i].getValue()).intValue();
			ocud.limitMinutes[i] = ((Number) limitMinutesFTF[i].getValue()).intValue();		
			
			for (int j = 0; j < 11; j++)
				ocud.gearEnabled[i][j] = gearEnabledCheckBox[i][j].isSelected();
			
			ocud.rampScale[i] = ((Number) rampScaleFTF[i].getValue()).intValue();
			
			// Only output 1's bump time is copied. Slot 1 keeps whatever the loaded data held.
			if (i == 0)
				ocud.bumpTime[i] = ((Number) bumpTimeFTF[i].getValue()).intValue();	
			
			// Scaling:
			ocud.tableXParam[i] = tableXParamComboBox[i].getSelectedIndex();
			ocud.tableYParam[i] = tableYParamComboBox[i].getSelectedIndex();
		
			// Axis values are converted only when that axis is Boost and units are metric. RPM,
			// Speed and GPI values are stored as shown.
			if(tableXParamComboBox[i].getSelectedItem().equals("Boost") && model.useMetricUnits())
			{
				ocud.tableXMin[i] = CalcRoutines.doBARtoPSI(((Number) tableXMinFTF[i].getValue()).doubleValue());
				ocud.tableXRes[i] = CalcRoutines.doBARtoPSI(((Number) tableXResFTF[i].getValue()).doubleValue());
			}
			else
			{
				ocud.tableXMin[i] = ((Number) tableXMinFTF[i].getValue()).doubleValue();
				ocud.tableXRes[i] = ((Number) tableXResFTF[i].getValue()).doubleValue();
			}
			if(tableYParamComboBox[i].getSelectedItem().equals("Boost") && model.useMetricUnits())
			{
				ocud.tableYMin[i] = CalcRoutines.doBARtoPSI(((Number) tableYMinFTF[i].getValue()).doubleValue());
				ocud.tableYRes[i] = CalcRoutines.doBARtoPSI(((Number) tableYResFTF[i].getValue()).doubleValue());
			}
			else
			{
				ocud.tableYMin[i] = ((Number) tableYMinFTF[i].getValue()).doubleValue();
				ocud.tableYRes[i] = ((Number) tableYResFTF[i].getValue()).doubleValue();
			}
			
			// Output 1's alternate mode comes from the bump combo and output 2's from the follower
			// combo. The other slot's combo of each kind is never read.
			if (i == 0)
				ocud.altMode[i] = bumpEnableComboBox[i].getSelectedIndex();
			else
				ocud.altMode[i] = followerComboBox[i].getSelectedIndex();

		}
		
		return ocud;
	}

	/**
	 * Updates the window to match the given data.
	 * 
	 * @param ocud  the data to load
	 * @param icud  the input configuration data
	 */
	public void setOutputConfigUserData(OutputConfigUserData ocud, InputConfigUserData icud)
	{
		// The reference is kept so that later calls to getOutputConfigUserData write back into
		// this same object.
		this.ocud = ocud;

		// While loading is true, ProgressiveTypeListener does not fill in 3D defaults. Every
		// setSelectedIndex below fires its combo's action listeners synchronously.
		loading = true;

		progressiveFreqFTF.setValue(ocud.frequency);

		for(int i = 0; i < 2; i++)
		{
			// The grid is filled before the strategy is selected, so the mode-2 refresh triggered
			// by the selection shows the loaded values.
			advanced3DTable[i].setTableValues(ocud.dcTable[i]);
			advanced3DTable[i].displayTable();
			// setSelectedIndex fires ProgressiveTypeListener, which offers no defaults while
			// loading is true. The explicit call after it applies the same mode a second time.
			progressiveTypeComboBox[i].setSelectedIndex(ocud.rampEnabled[i]);
			doProgressiveSelectionSwing(i, ocud.rampEnabled[i]);
			twoDRampTypeComboBox[i].setSelectedIndex(ocud.rampType[i]);
			rampRateFTF[i].setValue(ocud.rampRate[i]);
			startDCFTF[i].setValue(ocud.rampStart[i]);
			finalDCFTF[i].setValue(ocud.rampEnd[i]);
			useBoostComboBox[i].setSelectedIndex(ocud.boostEnabled[i] ? 1 : 0); 
			doBoostSelectionSwing(i, ocud.boostEnabled[i]);  
			// Stored PSI values are converted to bar for display when units are metric, the
			// reverse of getOutputConfigUserData.
			if(model.useMetricUnits())
			{
				boostOnFTF[i].setValue(CalcRoutines.doPSItoBAR(ocud.boostMin[i]));
				boostOffFTF[i].setValue(CalcRoutines.doPSItoBAR(ocud.boostMax[i]));
			}
			else
			{
				boostOnFTF[i].setValue(ocud.boostMin[i]);
				boostOffFTF[i].setValue(ocud.boostMax[i]);
			}
			useRPMComboBox[i].setSelectedIndex(ocud.rpmEnabled[i] ? 1 : 0);  
			doRPMSelectionSwing(i, ocud.rpmEnabled[i]);
			rpmOnFTF[i].setValue(ocud.rpmMin[i]);
			rpmOffFTF[i].setValue(ocud.rpmMax[i]);
			useSpeedComboBox[i].setSelectedIndex(ocud.speedEnabled[i] ? 1 : 0);  
			doSpeedSelectionSwing(i, ocud.speedEnabled[i]);
			speedOnFTF[i].setValue(ocud.speedMin[i]);
			speedOffFTF[i].setValue(ocud.speedMax[i]);
			// Selecting the GPI mode fires TPSComboBoxListener, which zeroes both thresholds and
			// sets the analog or digital range. The stored thresholds therefore have to be set
			// after the selection, as done here.
			useTPSComboBox[i].setSelectedIndex(ocud.gpiEnabledOutput[i]);
			doTPSSelectionSwing(i, ocud.gpiEnabledOutput[i] > 0);
			tpsOnFTF[i].setValue(ocud.gpiMinOutput[i]);
			tpsOffFTF[i].setValue(ocud.gpiMaxOutput[i]);
			
			// The limit mode is selected first, and the three limit values are written afterwards.
			useLimitComboBox[i].setSelectedIndex(ocud.limitMode[i]);
			doLimitSelectionSwing(i, ocud.limitMode[i]);
			limitSingleFTF[i].setValue(ocud.limitSingle[i]);
			limitSecondsFTF[i].setValue(ocud.limitSeconds[i]);
			limitMinutesFTF[i].setValue(ocud.limitMinutes[i]);	
			
			for (int j = 0; j < 11; j++)
				gearEnabledCheckBox[i][j].setSelected(ocud.gearEnabled[i][j]);
			
			rampScaleFTF[i].setValue(ocud.rampScale[i]);
		
			// On the first pass, selecting output 1's bump mode fires BumpEnableListener, and
			// output 2's follower state is reapplied from whatever its combo holds before output 2
			// is loaded. The second pass does the mirror image for output 2 and reapplies output
			// 1.
			if (i == 0)
			{
				bumpEnableComboBox[i].setSelectedIndex(ocud.altMode[i]);
				bumpTimeFTF[i].setValue(ocud.bumpTime[i]);
				doFollowerSelectionSwing(1, followerComboBox[1].getSelectedIndex() > 0);
			}
			else
			{
				followerComboBox[i].setSelectedIndex(ocud.altMode[i]);
				doFollowerSelectionSwing(0, bumpEnableComboBox[0].getSelectedIndex() > 0);
			}
			
			// Selecting an axis reference fires AxisParamListener, which may reset min and step to
			// defaults and set their range. The stored values are written after that so they
			// replace the defaults, converted to bar for a metric Boost axis.
			tableXParamComboBox[i].setSelectedIndex(ocud.tableXParam[i]);
			tableYParamComboBox[i].setSelectedIndex(ocud.tableYParam[i]);
			if(tableXParamComboBox[i].getSelectedItem().equals("Boost") && model.useMetricUnits())
			{
				tableXMinFTF[i].setValue(CalcRoutines.doPSItoBAR(ocud.tableXMin[i]));
				tableXResFTF[i].setValue(CalcRoutines.doPSItoBAR(ocud.tableXRes[i]));
			}
			else
			{
				tableXMinFTF[i].setValue(ocud.tableXMin[i]);
				tableXResFTF[i].setValue(ocud.tableXRes[i]);
			}
			if(tableYParamComboBox[i].getSelectedItem().equals("Boost") && model.useMetricUnits())
			{
				tableYMinFTF[i].setValue(CalcRoutines.doPSItoBAR(ocud.tableYMin[i]));
				tableYResFTF[i].setValue(CalcRoutines.doPSItoBAR(ocud.tableYRes[i]));
			}
			else
			{
				tableYMinFTF[i].setValue(ocud.tableYMin[i]);
				tableYResFTF[i].setValue(ocud.tableYRes[i]);
			}
		}
		
		// Reapplies output 2's follower state once every combo and field of both outputs holds
		// loaded values.
		doFollowerSelectionSwing(1, followerComboBox[1].getSelectedIndex() > 0);
		
		// From here on, a user switch to 3D Table on an unset output fills in default axes again.
		loading = false;
	}
	

	/**
	 * Enables or disables the "New" button.
	 * 
	 * @param value  true to enable, false to disable
	 */
	public void setNewEnabled(boolean value)
	{
		// These six setters are the only code that changes the buttons' enabled state after init.
		// They do not affect the controls inside the tabs.
		newButton.setEnabled(value);
	}
	/**
	 * Enables or disables the "Open" button.
	 * 
	 * @param value  true to enable, false to disable
	 */
	public void setOpenEnabled(boolean value)
	{
		openButton.setEnabled(value);
	}

	/**
	 * Enables or disables the "Save" button.
	 * 
	 * @param value  true to enable, false to disable
	 */
	public void setSaveEnabled(boolean value)
	{
		saveButton.setEnabled(value);
	}
	
	/**
	 * Enables or disables the "Read" button.
	 * 
	 * @param value  true to enable, false to disable
	 */
	public void setReadEnabled(boolean value)
	{
		readButton.setEnabled(value);
	}

	/**
	 * Enables or disables the "Write" button.
	 * 
	 * @param value  true to enable, false to disable
	 */
	public void setWriteEnabled(boolean value)
	{
		writeButton.setEnabled(value);
	}

	/**
	 * Enables or disables the "Done" button.
	 * 
	 * @param value  true to enable, false to disable
	 */
	public void setDoneEnabled(boolean value)
	{
		doneButton.setEnabled(value);
	}
	
	// Keyboard shortcut helper functions:
	
	private int selectedTableIndex()
	{
		// Returns 1 only while output 2's table tab is selected; every other tab, including the
		// general and criteria tabs, maps to 0.
		return tabbedPane.getSelectedComponent() == tableTab[1] ? 1 : 0;
	}
	
	/**
	 * Changes the "value to add" in the table toolbar of the selected output.  Does nothing while
	 * the 3D view is shown.
	 * 
	 * @param keyChar  character buffer get from key listener
	 *   
	 */
	public void editTextFieldValue(char keyChar)
	{
		// Forwards a typed character to the selected output's toolbar value field, which later
		// supplies the amount for increment, decrement, multiply and fill.
		int i = selectedTableIndex();
		
		// While the 3D view is shown, typed characters are ignored. This guard repeats in every
		// edit command below except copy.
		if (advanced3DToolBar[i].is3DSelected())
			return;
		
		advanced3DToolBar[i].editTextFieldValue(keyChar);
	}
	
	/**
	 * Increases the value of the cell(s) that are selected in the table.  Does nothing while
	 * the 3D view is shown.
	 */
	public void tableIncrement()
	{
		int i = selectedTableIndex();
		
		if (advanced3DToolBar[i].is3DSelected())
			return;
		
		// Adds the toolbar's current value to each selected cell. For example, with 5 in the
		// toolbar, a cell holding 40 becomes 45.
		advanced3DTable[i].tableIncrement(advanced3DToolBar[i].getTextFieldValue());
	}

	/**
	 * Increases or decreases the value of the cell(s) that are selected in the table by one.  Does nothing while
	 * the 3D view is shown.
	 * 
	 * @param up  true to increase, false to decrease
	 * 
	 */
	public void tableStep(boolean up)
	{
		int i = selectedTableIndex();
		
		if (advanced3DToolBar[i].is3DSelected())
			return;
		
		// Steps by exactly 1.0, regardless of the toolbar value. This is what the plus, equals and
		// minus keys run.
		if (up)
			advanced3DTable[i].tableIncrement(1.0);
		else
			advanced3DTable[i].tableDecrement(1.0);
	}
	
	/**
	 * Decreases the value of the cell(s) that are selected in the table.  Does nothing while
	 * the 3D view is shown.
	 */
	public void tableDecrement()
	{
		int i = selectedTableIndex();
		
		if (advanced3DToolBar[i].is3DSelected())
			return;

		advanced3DTable[i].tableDecrement(advanced3DToolBar[i].getTextFieldValue());
	}

	/**
	 * Multiplies the value of the cell(s) that are selected in the table.  Does nothing while
	 * the 3D view is shown.
	 */
	public void tableMultiply()
	{
		int i = selectedTableIndex();
		
		if (advanced3DToolBar[i].is3DSelected())
			return;
		
		advanced3DTable[i].tableMultiply(advanced3DToolBar[i].getTextFieldValue());
	}

	/**
	 * Fills the value of the cell(s) that are selected in the table.  Does nothing while
	 * the 3D view is shown.
	 */
	public void tableFill()
	{
		int i = selectedTableIndex();
		
		if (advanced3DToolBar[i].is3DSelected())
			return;
		
		advanced3DTable[i].tableFill(advanced3DToolBar[i].getTextFieldValue());
	}

	/**
	 * Copies the value of the cell(s) that are selected in the table.
	 */
	public void tableCopy()
	{
		int i = selectedTableIndex();
		
		// Copy has no 3D guard, so it works while the 3D view is shown.
		advanced3DTable[i].tableCopy();
	}

	/**
	 * Pastes into the cell(s) that are selected in the table.  Does nothing while
	 * the 3D view is shown.
	 */
	public void tablePaste()
	{
		int i = selectedTableIndex();
		
		if (advanced3DToolBar[i].is3DSelected())
			return;
		
		advanced3DTable[i].tablePaste();
	}

	/**
	 * Interpolates the value of the cell(s) that are selected in the table.  Does nothing while
	 * the 3D view is shown.
	 */
	public void tableInterpolate()
	{
		int i = selectedTableIndex();

		if (advanced3DToolBar[i].is3DSelected())
			return;

		advanced3DTable[i].tableInterpolate();
	}
	
	// 3D Helper functions:
	
	/**
	 * Displays a 3D view of the table, or returns to the 2D table (depending on the argument).
	 * 
	 * @param index  The output number to refer to.
	 * @param visible  Whether the 3D table is visible
	 */
	private void show3D(int index, boolean visible)
	{
		// The card panel's layout is always the CardLayout installed in init.
		CardLayout card = (CardLayout) tableCards[index].getLayout();
		
		// Switching back to the grid requests focus for it, because the key bindings work only
		// while the table has the focus.
		if (!visible)
		{
			card.show(tableCards[index], TABLE_CARD);
			advanced3DTable[index].requestFocusInWindow();
			return;
		}
		else
		{
			// Save whatever camera settings exist currently to apply to the new surface:
			
			Advanced3DTable oldTable = tableView3D[index];
			// A new surface is built on every request. The zero preferred size keeps it from
			// enlarging the dialog when it is added.
			tableView3D[index] = new Advanced3DTable();
			tableView3D[index].setPreferredSize(new Dimension(0, 0)); // keep the initial size from interfering with sizes of other components
			tableView3D[index].setCameraDistance(18);
			
			// The old surface's camera is copied so the viewing angle survives a rebuild. A
			// failure while removing the old card is logged and the new view is still shown.
			if(oldTable != null)
			{
				tableView3D[index].copyCamera(oldTable);
				try
				{
					tableCards[index].remove(oldTable); // clean up the old 3D view
				}
				catch(RuntimeException e)
				{
					ErrorLog.log("Removing an output table's 3D view", e);
				}
			}
			
			tableCards[index].add(tableView3D[index], VIEW_3D_CARD);
			
			// Converts the int grid to doubles row by row. Each row's own length is kept, so rows
			// of different lengths survive the copy.
			int[][] tempValues = advanced3DTable[index].getTableValues();
			double[][] tableAlphasDouble = new double[tempValues.length][];
		
			for (int i = 0; i < tempValues.length; i++)
			{
				tableAlphasDouble[i] = new double[tempValues[i].length];
				
				for (int j = 0; j < tempValues[i].length; j++)
					tableAlphasDouble[i][j] = tempValues[i][j];
			}

			// Both axes are built from the current combo and field values, so the surface matches
			// what the general tab shows at the moment of the request.
			tableView3D[index].create3DTable(tableAlphasDouble,
					axis3D(tableXParamComboBox[index], tableXMinFTF[index], tableXResFTF[index]),
					axis3D(tableYParamComboBox[index], tableYMinFTF[index], tableYResFTF[index]),
					8, 6, 4, 100, 100,
					"Duty Cycle (%)");
			
			card.show(tableCards[index], VIEW_3D_CARD);
		}
	}
	
	/**
	 * Returns to the 2D table if the 3D view is currently shown.
	 * 
	 * @param index  The output number to refer to.
	 */
	private void hide3D(int index)
	{
		// Returns without doing anything when the output's toolbar has not been built yet or its
		// 3D toggle is off. Only the toggle and the shown card change here; the surface stays in
		// the card panel until the next show3D replaces it.
		if (advanced3DToolBar[index] == null || !advanced3DToolBar[index].is3DSelected())
			return;
		
		advanced3DToolBar[index].clear3DSelected();

        ((CardLayout) tableCards[index].getLayout()).show(tableCards[index], TABLE_CARD);
	}
	
	/**
	 * Display names for the axis keywords in the parameter combo boxes.
	 * Gets units from model.
	 */
	private String axisName(Object param)
	{
		// Maps a combo item to an axis title. "GPI" falls through to the default and is returned
		// as is, and Boost gets the model's unit text in parentheses.
		switch(String.valueOf(param))
		{
		case "RPM":
			return "Engine Speed (RPM)";
		case "Speed":
			return "Vehicle Speed (MPH)";
		case "Boost":
			return "Boost (" + model.getBoostUnits() + ")";
		default:
			return String.valueOf(param);
		}
	}
	
	private void updateAxisLabels(int output)
	{
		// Labels are blank unless the output's strategy combo is on 3D Table.
		boolean useFull = progressiveTypeComboBox[output].getSelectedIndex() == 2;
		
		tableXAxisLabel[output].setText(useFull ? axisName(tableXParamComboBox[output].getSelectedItem()) : " ");
		tableYAxisLabel[output].setText(useFull ? axisName(tableYParamComboBox[output].getSelectedItem()) : " ");
	}
	
	/**
	 * Checks if all choosable values involved in 3D control are 0, which is the default state
	 * as well as an unusual one to have if the user is actually configuring the panel.
	 */
	private boolean is3DUnconfigured(int output)
	{
		// Counts as unset only when both axes are at index 0 (RPM), all four min and step fields
		// are 0, and every grid cell is 0. For example, a single cell holding 1 makes the table
		// count as configured.
		if(tableXParamComboBox[output].getSelectedIndex() != 0 || tableYParamComboBox[output].getSelectedIndex() != 0)
			return false;
		
		EditorDecimalTextField[] zeroFields = { tableXMinFTF[output], tableXResFTF[output], tableYMinFTF[output], tableYResFTF[output] };
		
		for(EditorDecimalTextField field : zeroFields)
			if(((Number) field.getValue()).doubleValue() != 0)
				return false;
		
		for(int[] row : advanced3DTable[output].getTableValues())
			for(int value : row)
				if(value != 0)
					return false;
		
		return true;
	}
	
	/**
	 * Fills the axes/resolution boxes with reasonable defaults.
	 */
	private void initialize3DAxes(int output)
	{
		// Selecting items fires AxisParamListener, which applies its own defaults and ranges. The
		// values written just after replace them: X from 1000 in steps of 500, Y boost from 0.5 in
		// steps of 0.5, or 0.05 and 0.05 with metric units.
		tableXParamComboBox[output].setSelectedItem("RPM");
		tableYParamComboBox[output].setSelectedItem("Boost");
		tableXMinFTF[output].setValue(1000);
		tableXResFTF[output].setValue(500);
		double slowBoost = model.useMetricUnits() ? 0.05 : 0.5;
		tableYMinFTF[output].setValue(slowBoost);
		tableYResFTF[output].setValue(slowBoost);
	}
	
	/**
	 * Boilerplate code to make Advanced3DSurface.Axis objects.
	 * 
	 * @param box  Model box for what type of axis
	 * @param min  Model text box for the first value's label
	 * @param res  Model text box for the spacing between labels
	 * @return  an Advanced3DSurface.Axis instance ready to pass to it
	 */
	private Advanced3DSurface.Axis axis3D(JComboBox<?> box, EditorDecimalTextField min, EditorDecimalTextField res)
	{
		// Boost axes get 2 decimal places with metric units and 1 with PSI. Every other axis gets
		// 0.
		int dp = 0;
		if (box.getSelectedItem().equals("Boost"))
			dp = model.useMetricUnits() ? 2 : 1;
		return new Advanced3DSurface.Axis(((Number) min.getValue()).doubleValue(), ((Number) res.getValue()).doubleValue(), axisName(box.getSelectedItem()), dp);
	}

	/*
	 * Local action listener classes:
	 */

	private class BoostComboBoxListener implements ActionListener
	{
		/**
		 * The output slot this listener acts on, fixed when the listener is created.
		 */
		private int index;

		public BoostComboBoxListener(int index)
		{
			this.index = index;
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			// Thresholds are enabled only for index 1, so Disabled greys them out.
			doBoostSelectionSwing(index, useBoostComboBox[index].getSelectedIndex() == 1);
		}
	}	

	private class RPMComboBoxListener implements ActionListener
	{
		private int index;

		public RPMComboBoxListener(int index)
		{
			this.index = index;
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{	
			doRPMSelectionSwing(index, useRPMComboBox[index].getSelectedIndex() == 1);
		}
	}

	private class TPSComboBoxListener implements ActionListener
	{
		private int index;

		public TPSComboBoxListener(int index)
		{
			this.index = index;
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			// Any selection clears both thresholds, including reselecting the same mode and the
			// selections made in setOutputConfigUserData. Code that loads thresholds must
			// therefore set them after selecting the mode.
			tpsOnFTF[index].setValue(0);
			tpsOffFTF[index].setValue(0);
			doTPSSelectionSwing(index, useTPSComboBox[index].getSelectedIndex() > 0);
		}
	}
	
	private class SpeedComboBoxListener implements ActionListener
	{
		private int index;

		public SpeedComboBoxListener(int index)
		{
			this.index = index;
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			doSpeedSelectionSwing(index, useSpeedComboBox[index].getSelectedIndex() == 1);
		}
	}
	
	private class LimitComboBoxListener implements ActionListener
	{
		private int index;

		public LimitComboBoxListener(int index)
		{
			this.index = index;
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			// The limit combo's index is passed through unchanged as the mode.
			doLimitSelectionSwing(index, useLimitComboBox[index].getSelectedIndex());
		}
	}
	
	private class ProgressiveTypeListener implements ActionListener
	{
		private int index;

		public ProgressiveTypeListener(int index)
		{
			this.index = index;
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			// Defaults are filled in before doProgressiveSelectionSwing runs, so the grid's axes
			// take the default values. The message is shown only after the controls have been
			// updated.
			int mode = progressiveTypeComboBox[index].getSelectedIndex();
			
			// If 3D Table is selected and actually unconfigured, then help set it up
			
			boolean doInitialize = mode == 2 && !loading && is3DUnconfigured(index);
			
			if(doInitialize)
				initialize3DAxes(index);

			// Update selections:
			
			doProgressiveSelectionSwing(index, mode);
			
			if(doInitialize)
			{
				String displayResolution = model.useMetricUnits() ? "0.05 bar" : "0.5 PSI";
				Messages.info("Output " + (index + 1) + "'s 3D table axes were not set up (every setting was 0).\n" + 
						  "They were set to the defaults:\n" +
						  "    X axis: RPM, from 1000 in steps of 500\n" +
						  "    Y axis: Boost, from " + displayResolution + " in steps of " + displayResolution + "\n"
						  + "You can change them here in General PWM Configuration.");
			}
		}
	}	
	
	private class FollowerListener implements ActionListener
	{
		public FollowerListener()
		{
			
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			// Acts on output 2 regardless of which follower combo fired the event.
			doFollowerSelectionSwing(1, followerComboBox[1].getSelectedIndex() > 0);
		}
	}	
	
	private class BumpEnableListener implements ActionListener
	{
		public BumpEnableListener()
		{
			
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			// Acts on output 1 regardless of which bump combo fired the event.
			doFollowerSelectionSwing(0, bumpEnableComboBox[0].getSelectedIndex() > 0);
		}
	}	
	
	/**
	 * Gives the maximum for an axis min field (resolution false) or step field (resolution true),
	 * depending on the reference. GPI and any other item fall to Defs.INTEGER_MAX.
	 */
	private double axisMax(Object param, boolean resolution)
	{
		switch(String.valueOf(param))
		{
		case "RPM":
			return resolution ? Defs.AXIS_RPM_STEP_MAX : Defs.DEVICE_RPM_MAX;
		case "Speed":
			return resolution ? Defs.AXIS_SPEED_STEP_MAX : Defs.AXIS_SPEED_MAX;
		case "Boost":
		{
			double psi = resolution ? Defs.AXIS_BOOST_STEP_MAX_PSI : Defs.DEVICE_BOOST_MAX;
			// A metric boost limit is rounded down to two decimals; for example, 3.4567 becomes
			// 3.45. Rounding down keeps the bar limit from converting back above the PSI limit.
			return model.useMetricUnits() ? Math.floor(CalcRoutines.doPSItoBAR(psi) * 100) / 100 : psi;
		}
		default:
			return Defs.INTEGER_MAX;
		}
	}
	
	private class ScalingListener implements ActionListener
	{
		private int index;

		public ScalingListener(int index)
		{
			this.index = index;
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			// Reads all four axis fields whichever one fired, pushes them into the grid with a
			// Boost flag for each axis, and refreshes the axis labels.
			advanced3DTable[index].setResolution(((Number) tableXMinFTF[index].getValue()).doubleValue(), ((Number) tableXResFTF[index].getValue()).doubleValue(),
					tableXParamComboBox[index].getSelectedItem().equals("Boost"), ((Number) tableYMinFTF[index].getValue()).doubleValue(),
					((Number) tableYResFTF[index].getValue()).doubleValue(), tableYParamComboBox[index].getSelectedItem().equals("Boost"));
			
			updateAxisLabels(index);
		}
	}
	
	private class AxisParamListener implements ActionListener
	{
		/**
		 * The axis is 0 for X and 1 for Y. oldParam holds the last index this listener handled, so
		 * reselecting the same reference keeps the values already typed.
		 */
		private int index, axis, oldParam;
		
		public AxisParamListener(int index, int axis)
		{
			this.index = index;
			this.axis = axis;
			// no valid parameter yet, so the first selection always applies defaults
			oldParam = 255;
		}

		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			int dp = 0; // decimal places for the axis fields
			
			// Runs only for this listener's own axis, and only when the reference differs from the
			// last one handled. Example: switching X from RPM to Speed sets min 0, step 10 and 0
			// decimal places.
			if (axis == 0 && oldParam != tableXParamComboBox[index].getSelectedIndex())
			{
				if(tableXParamComboBox[index].getSelectedItem().equals("RPM"))
				{
					tableXMinFTF[index].setValue(1000);
					tableXResFTF[index].setValue(500);
				}
				if(tableXParamComboBox[index].getSelectedItem().equals("Speed"))
				{
					tableXMinFTF[index].setValue(0);
					tableXResFTF[index].setValue(10);
				}
				if(tableXParamComboBox[index].getSelectedItem().equals("GPI"))
				{
					tableXMinFTF[index].setValue(0);
					tableXResFTF[index].setValue(8);
				}
				if(tableXParamComboBox[index].getSelectedItem().equals("Boost"))
				{
					if(model.useMetricUnits())
					{
						dp = 2;
						tableXMinFTF[index].setValue(0.05);
						tableXResFTF[index].setValue(0.05);
					}
					else
					{
						dp = 1;
						tableXMinFTF[index].setValue(1.0);
						tableXResFTF[index].setValue(1.0);
					}
				}
				
				// The maximums come from axisMax for the new reference, with the decimal places
				// chosen above. The min field uses the value limit and the step field uses the
				// step limit.
				tableXMinFTF[index].setMaximum(axisMax(tableXParamComboBox[index].getSelectedItem(), false), 5, dp);
				tableXResFTF[index].setMaximum(axisMax(tableXParamComboBox[index].getSelectedItem(), true), 5, dp);

				// Takes the field's first registered action listener to be the ScalingListener
				// added in createOutputPanel, which pushes the new defaults into the grid without
				// waiting for Enter.
				tableXMinFTF[index].getActionListeners()[0].actionPerformed(null); // ScalingListener
				tableXResFTF[index].getActionListeners()[0].actionPerformed(null);
				
				// Recording the index makes later reselections of the same reference skip the
				// defaults.
				oldParam = tableXParamComboBox[index].getSelectedIndex();
			}
			
			// The Y axis has its own defaults: Speed and GPI use step 5, and Boost starts at 0.5
			// PSI instead of X's 1.0.
			if (axis == 1 && oldParam != tableYParamComboBox[index].getSelectedIndex())
			{
				if(tableYParamComboBox[index].getSelectedItem().equals("RPM"))
				{
					tableYMinFTF[index].setValue(1000);
					tableYResFTF[index].setValue(500);
				}
				if(tableYParamComboBox[index].getSelectedItem().equals("Speed"))
				{
					tableYMinFTF[index].setValue(0);
					tableYResFTF[index].setValue(5);
				}
				if(tableYParamComboBox[index].getSelectedItem().equals("GPI"))
				{
					tableYMinFTF[index].setValue(0);
					tableYResFTF[index].setValue(5);
				}
				if(tableYParamComboBox[index].getSelectedItem().equals("Boost"))
				{
					if(model.useMetricUnits())
					{
						dp = 2;
						tableYMinFTF[index].setValue(0.05);
						tableYResFTF[index].setValue(0.05);
					}
					else
					{
						dp = 1;
						tableYMinFTF[index].setValue(0.5);
						tableYResFTF[index].setValue(0.5);
					}
				}

				tableYMinFTF[index].setMaximum(axisMax(tableYParamComboBox[index].getSelectedItem(), false), 5, dp);
				tableYResFTF[index].setMaximum(axisMax(tableYParamComboBox[index].getSelectedItem(), true), 5, dp);
				
				tableYMinFTF[index].getActionListeners()[0].actionPerformed(null);
				tableYResFTF[index].getActionListeners()[0].actionPerformed(null);
				
				oldParam = tableYParamComboBox[index].getSelectedIndex();
			}
		}

	}

	private class NewFileListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			// The file and device buttons only delegate to the controller. Only Write runs checks
			// first.
			controller.newOutputConfigFile();
		}
	}

	private class OpenListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			controller.openOutputConfigFile();
		}
	}

	private class SaveListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			controller.saveOutputConfigFile();
		}
	}

	private class ReadListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			controller.readOutputConfig();
		}
	}

	private class WriteListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			// First check the 3D table axes of every output using the 3D Table strategy:
			
			for(int i = 0; i < 2; i++)
			{
				// Only outputs on the 3D Table strategy have their axes checked, one output at a
				// time.
				if(progressiveTypeComboBox[i].getSelectedIndex() == 2)
				{
					AxisEndCheck check = new AxisEndCheck(model.useMetricUnits());
					// 15 and 23 are one less than the 16 X and 24 Y control points the tooltips
					// describe. For example, min 1000 and step 500 place the 16th X point at 1000
					// + 15 × 500 = 8500.
					check.add("Output " + (i+1) + " X axis", tableXParamComboBox[i].getSelectedItem(), (Number) tableXMinFTF[i].getValue(), (Number) tableXResFTF[i].getValue(), 15);
					check.add("Output " + (i+1) + " Y axis", tableYParamComboBox[i].getSelectedItem(), (Number) tableYMinFTF[i].getValue(), (Number) tableYResFTF[i].getValue(), 23);
					// Declining selects that output's table tab and stops the write before any of
					// the later checks.
					if(!check.confirm(owner, "Write settings to controller anyway?"))
					{
						tabbedPane.setSelectedComponent(tableTab[i]);
						return;
					}
				}
			}
			
			// Then check if the activation and gear settings will keep an output from activating:
			
			boolean allowOutput1Warning = true, allowOutput2Warning = true;

			// An output's flag is cleared when none of its four criteria is enabled, or when any
			// gear box is checked while its alternate function is Disabled. Example: output 1 with
			// RPM enabled, no gear box checked and bump Disabled keeps its flag set.
			for (int i = 0; i < 2; i++)
			{
				if (useBoostComboBox[i].getSelectedIndex() != 1 && useRPMComboBox[i].getSelectedIndex() != 1 && useTPSComboBox[i].getSelectedIndex() <= 0 && useSpeedComboBox[i].getSelectedIndex() != 1)
					if (i == 0)
						allowOutput1Warning = false;
					else
						allowOutput2Warning = false;
				else
				{
					for (int j = 0; j < 11; j++)
					{
						if (gearEnabledCheckBox[i][j].isSelected())
						{
									
							if(i == 0)
							{
								if (bumpEnableComboBox[i].getSelectedIndex() == 0)
									allowOutput1Warning = false;
							}
							else
								if (followerComboBox[i].getSelectedIndex() == 0)
									allowOutput2Warning = false;
						}
					}	
				}
			}

			// Only the first matching warning is shown. Answering Yes writes at once without the
			// later checks, and No moves to the relevant tab. Output 1 is warned about only when
			// its bump time is 0, output 2 only when its follower is Disabled.
			if (allowOutput1Warning && ((Number) bumpTimeFTF[0].getValue()).intValue() == 0)
			{
				if (JOptionPane.showConfirmDialog(owner, "Current Gear Based Activation settings will prevent " 
								   + "output 1 from activating.  Write settings to controller anyway?", 
								   null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					controller.writeOutputConfig();
				else
					tabbedPane.setSelectedComponent(tabOf(criteriaTab[0]));
			}
			else if (allowOutput2Warning && followerComboBox[1].getSelectedIndex() == 0)
			{
				if (JOptionPane.showConfirmDialog(owner, "Current Gear Based Activation settings may prevent " 
								   + "output 2 from activating.  Write settings to controller anyway?", 
								   null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					controller.writeOutputConfig();
				else
					tabbedPane.setSelectedComponent(tabOf(criteriaTab[1]));
			}
			else if(progressiveFreqFTF.isEnabled() && ((Number) progressiveFreqFTF.getValue()).intValue() == 0)
			{
				if (JOptionPane.showConfirmDialog(owner, "PWM Frequency has not been initialized, which " + 
								   "will result in a default frequency of 1 Hz.  Write settings to controller anyway?", 
								   null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					controller.writeOutputConfig();
				else
				{
					tabbedPane.setSelectedIndex(0); // assumes general PWM configuration tab is first
					// Puts the cursor in the frequency field so it can be corrected straight away.
					progressiveFreqFTF.requestFocus();
				}
			}
			else
				controller.writeOutputConfig();
		}
	}

	private class DoneListener implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent arg0)
		{
			// Goes through the overridden setVisible, so any open 3D views are closed on the way
			// out.
			setVisible(false);
		}
	}

	private class OutputTableKeyListener implements ActionListener
	{
		/**
		 * The table these bindings were registered on. Select All acts on it directly, while the
		 * other commands find the table through selectedTableIndex.
		 */
		private final JTable table;
		
		public OutputTableKeyListener(JTable table)
		{
			this.table = table;
			
			// The bindings are registered WHEN_FOCUSED. They only fire while this output's table
			// has the focus.
			KeyStroke iKS = KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK, false);
			KeyStroke dKS = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK, false);
			KeyStroke mKS = KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_MASK, false);
			KeyStroke fKS = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK, false);
			KeyStroke cKS = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
			KeyStroke vKS = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK, false);
			KeyStroke aKS = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK, false);
			// The typed + character and the unshifted = key both map to Plus, so either key steps
			// cells up by 1.
			KeyStroke pKS = KeyStroke.getKeyStroke('+');
			KeyStroke aeKS = KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0);
			KeyStroke mmKS = KeyStroke.getKeyStroke('-');
			KeyStroke escKS = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
			KeyStroke enKS = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
			KeyStroke iptKS = KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK, false);
			
			// Bindings in the table's own focused input map take precedence over the look and
			// feel's defaults for the same keys, such as Ctrl+C, Ctrl+V and Ctrl+A.
			table.registerKeyboardAction(this, "Add", iKS, JComponent.WHEN_FOCUSED);
			table.registerKeyboardAction(this, "Sub", dKS, JComponent.WHEN_FOCUSED);
			table.registerKeyboardAction(this, "Mul", mKS, JComponent.WHEN_FOCUSED);
			table.registerKeyboardAction(this, "Fill", fKS, JComponent.WHEN_FOCUSED);
			table.registerKeyboardAction(this, "Copy", cKS, JComponent.WHEN_FOCUSED);
			table.registerKeyboardAction(this, "Paste", vKS, JComponent.WHEN_FOCUSED);
			table.registerKeyboardAction(this, "Select All", aKS, JComponent.WHEN_FOCUSED);
			table.registerKeyboardAction(this, "Plus", pKS, JComponent.WHEN_FOCUSED);
			table.registerKeyboardAction(this, "Plus", aeKS, JComponent.WHEN_FOCUSED);
			table.registerKeyboardAction(this, "Minus", mmKS, JComponent.WHEN_FOCUSED);
			table.registerKeyboardAction(this, "Escape", escKS, JComponent.WHEN_FOCUSED);
			table.registerKeyboardAction(this, "Enter", enKS, JComponent.WHEN_FOCUSED);
			table.registerKeyboardAction(this, "Interpolate", iptKS, JComponent.WHEN_FOCUSED);
		}
				
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Commands are compared for equality one by one. They are distinct strings, so at most
			// one branch runs for each key press.
			if (e.getActionCommand().compareTo("Add") == 0)
				tableIncrement();
			
			if (e.getActionCommand().compareTo("Sub") == 0)
				tableDecrement();
			
			if (e.getActionCommand().compareTo("Mul") == 0)
				tableMultiply();
	
			if (e.getActionCommand().compareTo("Fill") == 0)
				tableFill();
			
			if (e.getActionCommand().compareTo("Copy") == 0)
				tableCopy();
	
			if (e.getActionCommand().compareTo("Paste") == 0)
				tablePaste();

			if (e.getActionCommand().compareTo("Select All") == 0)
				table.selectAll();			
			
			if (e.getActionCommand().compareTo("Plus") == 0)
				tableStep(true);
			
			if (e.getActionCommand().compareTo("Minus") == 0)
				tableStep(false);
			
			if (e.getActionCommand().compareTo("Escape") == 0)
			{
				// Escape clears the selection of the output whose table tab is selected.
				int i = selectedTableIndex();
				advanced3DTable[i].clearSelection();
			}		
			
			if (e.getActionCommand().compareTo("Enter") == 0)
			{
				
			}
			
			if (e.getActionCommand().compareTo("Interpolate") == 0)
				tableInterpolate();
		}
	}	

	// Constraints and constants used while building the window
	
	private static final String[] SELECTION_OPTIONS = {"Disabled", "Enabled"};
	/**
	 * The order sets the stored indexes: SELECTION_OPTIONS gives 0 Disabled and 1 Enabled, and
	 * LIMIT_OPTIONS gives 0 to 3 as doLimitSelectionSwing tests them.
	 */
	private static final String[] LIMIT_OPTIONS = {"Disabled", "Single", "Total", "Both"};
	/**
	 * An instance field rather than static. It is still assigned before the constructor body runs
	 * init, because instance initializers run right after the superclass constructor.
	 */
	private final String[] PROGRESSIVE_OPTIONS = { "On/Off", "2D Linear Ramp", "3D Table" };
	
}
