/*
 * Modal Swing dialog for editing one profile's GPI general fail-safe settings: a mode selector, a
 * boost threshold, lower and upper sensor thresholds, and an activation delay.
 * setDeviceMapUserData reads the model's current limit profile and fills the widgets from the
 * model's DeviceMapUserData arrays at that index. getDeviceMapUserData writes the widgets back
 * into the object stored by that call, at the same profile index, so it must run after it.
 * Choosing a mode zeroes both sensor thresholds, resets their ranges and enables or greys out the
 * other rows. Done notifies the controller, while Cancel only hides the dialog.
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

public class WidebandFSDialog extends JDialog
    {
    private ModelInterface model;
    private ControllerInterface controller;
    private Frame owner;
    private EditorDecimalTextField wbo2BoostFTF;
    private JLabel wbo2BoostName, wbo2BoostUnits;
    private EditorDecimalTextField wbo2AFRFTF;
    private JLabel wbo2AFRName, wbo2AFRUnits;
    private EditorDecimalTextField wbo2MaxFTF;
    private JLabel wbo2MaxName, wbo2MaxUnits;
    private EditorIntegerTextField wbo2DelayFTF;
    private JLabel wbo2DelayName, wbo2DelayUnits;
    private JComboBox<String> wbo2EnableComboBox;
    private JLabel wbo2EnableName, wbo2EnableUnits;
    private JButton doneButton, cancelButton;
    /**
     * Object handed in by setDeviceMapUserData and filled in by getDeviceMapUserData; it stays
     * null until the setter runs.
     */
    private DeviceMapUserData dmud;
    /**
     * Index into every gpi array, taken from the model's limit profile when the setter runs and
     * reused by the getter so both touch the same slot.
     */
    private int profile;

    /**
     * Builds the widgets with no model, controller or owner, so the boost field gets the
     * non-metric range and the units label is blank. setDeviceMapUserData and Done both
     * dereference model or controller and cannot be used on this instance.
     */
    public WidebandFSDialog()
        {
        super();
        setTitle(" ");
        model = null;
        controller = null;
        owner = null;
        init();
        }

    public WidebandFSDialog(ModelInterface model, ControllerInterface controller, Frame owner)
        {
        // Passing true makes the dialog modal, so a caller's setVisible(true) blocks until Done or
        // Cancel hides it.
        super(owner, "GPI General Fail-Safe", true);
        this.model = model;
        this.controller = controller;
        this.owner = owner;
        init();
        }

    private void init()
        {
        JPanel panel, panel1;

        setIconImage((Resources.icon("NexusIcon.png")).getImage());
        setResizable(false);
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

        wbo2EnableComboBox = new JComboBox<String>(new String[]{"Disabled", "Analog Sensor", "Digital Sensor"});
        wbo2EnableComboBox.setToolTipText
            ("<html><p width=\"500\">The <b><i>Fail-safe mode</i></b> field sets the operating mode for the GPI general fail-safe.  "+
                "<ul>"+
                    "<li width=\"450\"><b>Disabled -</b> fail-safe is not used<br><br></li>"+
                    "<li width=\"450\"><b>Analog Sensor -</b> fail-safe is used with analog sensor<br><br></li>"+
                    "<li width=\"450\"><b>Digital Sensor -</b> fail-safe is used with digital sensor<br><br></li>"+
                "</ul>"+
                "<p width=\"500\"><b>NOTE:</b> The mode selected here must match the <b><i>Input mode</i></b> of the general-"+
                "purpose input in the Vehicle Configuration window (Analog Sensor or Digital Sensor).  If they do not match, "+
                "the fail-safe will never activate.</p>"+
            "</p></html>");
        wbo2EnableComboBox.addActionListener(new EnableSelectionListener());
        wbo2EnableName = new JLabel("Fail-safe mode:", SwingConstants.TRAILING);
        wbo2EnableName.setLabelFor(wbo2EnableComboBox);
        wbo2EnableUnits = new JLabel(" ");

        // The model is null when the no-argument constructor is used, so the metric bar range is
        // chosen only when a model exists and reports metric units.
        if ((model != null) && model.useMetricUnits())
            wbo2BoostFTF = new EditorDecimalTextField(Defs.DEVICE_BOOST_BAR_MAX, 1, 2);
        else
            wbo2BoostFTF = new EditorDecimalTextField(Defs.DEVICE_BOOST_MAX);

        wbo2BoostFTF.setToolTipText
            ("<html><p width=\"500\">The <b><i>Enable if boost is greater than</i></b> field sets the boost threshold over which "+
                "the GPI general fail-safe can be activated.  The fail-safe will be able to activate at any time the engine "+
                "is in boost if the threshold is left at 0.0 PSI.  </p></html>");
        wbo2BoostName = new JLabel("Enable if boost is greater than:", SwingConstants.TRAILING);
        wbo2BoostName.setLabelFor(wbo2BoostFTF);
        wbo2BoostUnits = new JLabel((model != null) ? model.getBoostUnits() : " ");

        // The ceiling is 65534.0/100 = 655.34, with (3, 2) digit arguments matching the analog
        // mode's 0.01 resolution set again by the mode listener.
        wbo2AFRFTF = new EditorDecimalTextField(65534.0/100, 3, 2);
        wbo2AFRFTF.setToolTipText
            ("<html><p width=\"500\">The <b><i>Activate if GPI is less than</i></b> and <b><i>Activate if GPI is "+
                "greater than </i></b> fields set the sensor output thresholds under and/or over which the fail-safe "+
                "will activate and disable boost control.  If a threshold is set to zero it will be ignored by the "+
                "fail-safe activation logic.  Threshold resolution is 0.01 for analog sensors and 1 for digital "+
                "sensors.<br><br><b>NOTE:</b> These fields should be set to the actual sensor value that is "+
                "calculated by the Cortex EBC (not the raw volts or Hz value).</p></html>");
        // Drawn in the colour Theme uses for fields where zero means ignored, which the legend
        // added below the separator refers to.
        wbo2AFRFTF.setForeground(Theme.zeroIgnored());
        wbo2AFRName = new JLabel("Activate if GPI is less than:", SwingConstants.TRAILING);
        wbo2AFRName.setLabelFor(wbo2AFRFTF);
        wbo2AFRUnits = new JLabel(" ");

        wbo2MaxFTF = new EditorDecimalTextField(65534.0/100, 3, 2);
        wbo2MaxFTF.setToolTipText
            ("<html><p width=\"500\">The <b><i>Activate if GPI is less than</i></b> and <b><i>Activate if GPI is "+
                "greater than </i></b> fields set the sensor output thresholds under and/or over which the fail-safe "+
                "will activate and disable boost control.  If a threshold is set to zero it will be ignored by the "+
                "fail-safe activation logic.  Threshold resolution is 0.01 for analog sensors and 1 for digital "+
                "sensors.<br><br><b>NOTE:</b> These fields should be set to the actual sensor value that is "+
                "calculated by the Cortex EBC (not the raw volts or Hz value).</p></html>");
        wbo2MaxFTF.setForeground(Theme.zeroIgnored());
        wbo2MaxName = new JLabel("Activate if GPI is greater than:", SwingConstants.TRAILING);
        wbo2MaxName.setLabelFor(wbo2MaxFTF);
        wbo2MaxUnits = new JLabel(" ");

        wbo2DelayFTF = new EditorIntegerTextField(1000);
        wbo2DelayFTF.setToolTipText
            ("<html><p width=\"500\">The <b><i>Delay activation for</i></b> field sets the number of milliseconds "+
                "that the sensor readings must be continuously out of the acceptable range before the GPI general "+
                "fail-safe will activate.  The use of this parameter is completely optional, but it is recommended "+
                "for most applications.  A delay of 100 ms is sufficient in most cases.</p></html>");
        wbo2DelayName = new JLabel("Delay activation for:", SwingConstants.TRAILING);
        wbo2DelayName.setLabelFor(wbo2DelayFTF);
        wbo2DelayUnits = new JLabel("ms");

        panel = new JPanel(new SpringLayout());
        panel.add(wbo2EnableName);
        panel.add(wbo2EnableComboBox);
        panel.add(wbo2EnableUnits);
        panel.add(wbo2BoostName);
        panel.add(wbo2BoostFTF);
        panel.add(wbo2BoostUnits);
        panel.add(wbo2AFRName);
        panel.add(wbo2AFRFTF);
        panel.add(wbo2AFRUnits);
        panel.add(wbo2MaxName);
        panel.add(wbo2MaxFTF);
        panel.add(wbo2MaxUnits);
        panel.add(wbo2DelayName);
        panel.add(wbo2DelayFTF);
        panel.add(wbo2DelayUnits);
        // Lays out the 15 components added above as 5 rows by 3 columns, each row being name
        // label, input and units label, so adding a row means adding three components and raising
        // the row count.
        SpringUtilities.makeCompactGrid(panel, 5, 3, 5, 5, 5, 5);

        panel1 = new JPanel();
        panel1.setLayout(new FlowLayout(FlowLayout.CENTER));

        doneButton = new JButton("Done");
        doneButton.setToolTipText("Store changes and close GPI General Fail-Safe Window");
        doneButton.addActionListener(new DoneListener());
        panel1.add(doneButton);

        cancelButton = new JButton("Cancel");
        cancelButton.setToolTipText("Ignore changes and close GPI General Fail-Safe Window");
        cancelButton.addActionListener(new CancelListener());
        panel1.add(cancelButton);

        getContentPane().add(panel);
        getContentPane().add(Box.createVerticalStrut(5));
        getContentPane().add(new JSeparator());
        getContentPane().add(Box.createVerticalStrut(5));
        // Legend from Theme that explains the zero-ignored colour used on the two sensor threshold
        // fields.
        getContentPane().add(Theme.zeroLegend(true, false));
        getContentPane().add(panel1);

        pack();
        }

    @Override
    public void setVisible(boolean b)
        {
        // Only centres over the owner when showing and an owner exists; hiding leaves the location
        // alone.
        if (b && (owner != null))
            setLocationRelativeTo(owner);
        // Focus is requested before super.setVisible so Done is the focused control when the modal
        // dialog opens.
        doneButton.requestFocusInWindow();
        super.setVisible(b);
        }

    public void setDeviceMapUserData(DeviceMapUserData dmud)
        {
        this.dmud = dmud;
        // The profile comes from the model, not from the argument, and is kept for
        // getDeviceMapUserData.
        profile = model.getDeviceMapLimitProfile();

        DeviceMapUserData val = model.getDeviceMapUserData();

        // The stored mode must be 0, 1 or 2, since Swing rejects any other index with an
        // IllegalArgumentException. Setting the index fires the combo's action listener, which
        // zeroes both sensor thresholds and sets their ranges, so this line must come before the
        // threshold values are loaded below.
        wbo2EnableComboBox.setSelectedIndex(val.gpiEnableArray[profile]);

        // Boost is kept in PSI and shown in bar only when metric units are on;
        // getDeviceMapUserData converts it back to PSI.
        if (model.useMetricUnits())
            wbo2BoostFTF.setValue(CalcRoutines.doPSItoBAR(val.gpiBoostArray[profile]));
        else
            wbo2BoostFTF.setValue(val.gpiBoostArray[profile]);

        wbo2AFRFTF.setValue(val.gpiMinArray[profile]);
        wbo2MaxFTF.setValue(val.gpiMaxArray[profile]);
        wbo2DelayFTF.setValue(val.gpiTimeLimitArray[profile]);

        // Profile indices start at 0, so index 0 is shown as "Profile 1".
        setTitle("GPI General Fail-Safe - Profile "+(profile+1));
        }

    public DeviceMapUserData getDeviceMapUserData()
        {
        // The combo index is stored as the mode code: 0 disabled, 1 analog, 2 digital, matching
        // the order of the combo's items.
        dmud.gpiEnableArray[profile] = wbo2EnableComboBox.getSelectedIndex();

        if (model.useMetricUnits())
            dmud.gpiBoostArray[profile] = CalcRoutines.doBARtoPSI(((Number)wbo2BoostFTF.getValue()).doubleValue());
        else
            dmud.gpiBoostArray[profile] = ((Number)wbo2BoostFTF.getValue()).doubleValue();

        dmud.gpiMinArray[profile] = ((Number)wbo2AFRFTF.getValue()).doubleValue();
        dmud.gpiMaxArray[profile] = ((Number)wbo2MaxFTF.getValue()).doubleValue();
        // intValue drops any fraction the field value might carry, so the delay is stored as whole
        // milliseconds.
        dmud.gpiTimeLimitArray[profile] = ((Number)wbo2DelayFTF.getValue()).intValue();

        return dmud;
        }

    /**
     * Runs on every mode change, including the programmatic one in setDeviceMapUserData, so it
     * must not depend on a user being present.
     */
    private class EnableSelectionListener implements ActionListener
        {
        @Override
        public void actionPerformed(ActionEvent e)
            {
            boolean enabled = false;

            // Both thresholds are cleared first, so a value entered under one mode's scale never
            // carries over into the other; zero is also the value the fail-safe ignores.
            wbo2AFRFTF.setValue(0);
            wbo2MaxFTF.setValue(0);

            if (wbo2EnableComboBox.getSelectedIndex() == 1)
                { // analog
                enabled = true;
                // Only the analog branch resets the digit count; the digital branch changes only
                // the maximum and its digit arguments.
                wbo2AFRFTF.setDigits(3, 2);  // limit to 2 decimal places
                wbo2AFRFTF.setMaximum(65534.0/100, 3, 2);
                wbo2MaxFTF.setMaximum(65534.0/100, 3, 2);
                }
            else if (wbo2EnableComboBox.getSelectedIndex() == 2)
                { // digital
                enabled = true;
                // Digital thresholds allow whole values up to 65534, 100 times the analog ceiling
                // of 655.34, matching the tooltip's resolution of 1 instead of 0.01.
                wbo2AFRFTF.setMaximum(65534.0, 5, 0);
                wbo2MaxFTF.setMaximum(65534.0, 5, 0);
                }
            // else disabled

            wbo2BoostName.setEnabled(enabled);
            // With mode Disabled (index 0) every row except the mode selector is greyed out;
            // either sensor mode enables all of them.
            wbo2BoostFTF.setEnabled(enabled);
            wbo2BoostUnits.setEnabled(enabled);
            wbo2AFRName.setEnabled(enabled);
            wbo2AFRFTF.setEnabled(enabled);
            wbo2AFRUnits.setEnabled(enabled);
            wbo2MaxName.setEnabled(enabled);
            wbo2MaxFTF.setEnabled(enabled);
            wbo2MaxUnits.setEnabled(enabled);
            wbo2DelayName.setEnabled(enabled);
            wbo2DelayFTF.setEnabled(enabled);
            wbo2DelayUnits.setEnabled(enabled);
            }
        }

    private class DoneListener implements ActionListener
        {
        public DoneListener()
            {
            super();
            }

        @Override
        public void actionPerformed(ActionEvent e)
            {
            // Done only tells the controller the wideband settings were edited and hides the
            // dialog; it does not write the fields into the stored object itself.
            controller.controlMapSettingsUpdated(Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_WIDEBAND);
            setVisible(false);
            }
        }

    private class CancelListener implements ActionListener
        {
        public CancelListener()
            {
            super();
            }

        @Override
        public void actionPerformed(ActionEvent e)
            {
            // Cancel hides without calling getDeviceMapUserData, so the stored object keeps its
            // earlier values even though the widgets still hold the edits until the next
            // setDeviceMapUserData.
            setVisible(false);
            }
        }
    }
