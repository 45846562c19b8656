/*
 * Builds a fixed-size preferences window with three tabs (six default directories, boost table
 * display options and the theme) and a button bar holding Reset, Apply and Done. Each directory
 * row has a "..." button whose DirectoryListener fills that row's text field from one shared
 * directory chooser. The boost fields and the check box are seeded from the model once, at
 * construction. The six directories and the theme are reloaded from the model on every showing, so
 * unapplied edits there are discarded. Apply and Reset hand off to the controller, and the public
 * getters read what the fields currently hold.
 */
package drabeVan.view;

import drabeVan.Resources;
import drabeVan.Theme;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.ModelInterface;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;

/**
 *
 * This class defines the Preferences frame for user preferences
 */

public class PreferencesDialog extends JFrame
{
    /**
     * Column count given to each of the six directory text fields, so every row has the same
     * preferred width.
     */
    private static final int  DIRECTORY_WIDTH = 55;
    /**
     * The no-argument constructor leaves controller, model and owner null; only the boost tab
     * checks the model for null.
     */
    private ControllerInterface controller;
    private ModelInterface model;
    /**
     * Used only to centre this window when it is shown.
     */
    private Frame owner;

    // Panels
    private JPanel directoryPanel;
    private JPanel boostTablePanel;
    private JPanel appearancePanel;
    private JPanel buttonPanel;

    // Components
    JCheckBox suppress3DCheckBox;
    private JComboBox<String> themeComboBox;

    // TextFields and Buttons for Directories
    private JTextField firmwareTextField;
    private JButton firmwareDirButton;
    private JTextField deviceTextField;
    private JButton deviceDirButton;
    private JTextField inputTextField;
    private JButton inputDirButton;
    private JTextField outputTextField;
    private JButton outputDirButton;
    private JTextField logsTextField;
    private JButton logsDirButton;
    private JTextField dynoTextField;
    private JButton dynoDirButton;

    /**
     * One chooser shared by every DirectoryListener, created before any row is built.
     */
    private JFileChooser dirChooser;

    private JButton doneButton;
    private JButton applyButton;
    private JButton resetButton;

    /**
     * Builds the window with no model, so the boost fields and check box keep the values they were
     * constructed with.
     */
    public PreferencesDialog() {
        this.setTitle("Cortex Config Preferemces");
        controller = null;
        model = null;
        owner = null;
        init();
    }

    public PreferencesDialog(ControllerInterface controller, ModelInterface model, Frame owner) {
        this.setTitle("Cortex Config Preferences");

        this.controller = controller;
        this.model = model;
        this.owner = owner;
        init();
    }

    /**
     * Each panel must exist before the tabbed pane adds it. createDirectoryPanel creates its own
     * panel, while the other three are created here before their create methods fill them. pack
     * runs last so it measures the finished content.
     */
    private void init() {
        // Closing with the window's close box only hides it, as Done does, so the same instance
        // can be shown again.
        this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        // Dirctory Chooser
        dirChooser = new JFileChooser();
        dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        setIconImage(Resources.icon("NexusIcon.png").getImage());
        this.setResizable(false);
        this.getContentPane().setLayout(new BorderLayout()); // this Frame

        createDirectoryPanel();
        // createBoostTablePanel sets a layout on this panel, so it has to be created first.
        boostTablePanel = new JPanel();
        createBoostTablePanel();

        appearancePanel = new JPanel();
        createAppearancePanel();

        buttonPanel = new JPanel();
        createButtonPanel();

        JTabbedPane tabbedPane = new JTabbedPane();
        tabbedPane.add(directoryPanel, "Default Directories");
        tabbedPane.add(boostTablePanel,  "Boost Table Options");
        tabbedPane.add(appearancePanel, "Appearance");

        this.getContentPane().add(tabbedPane, BorderLayout.CENTER);
        this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        this.pack();
    }

    /**
     * Lays out two labelled decimal fields and a check box in a 3 by 2 SpringLayout grid, copying
     * each value from the model when one is present.
     */
    private void createBoostTablePanel()
    {
        JLabel label;
        JPanel panel;

        boostTablePanel.setLayout(new BorderLayout());

        panel = new JPanel(new SpringLayout());
        label = new JLabel("3D Table Maximum Boost:");

        // Constructed with 100.0; when a model is present, the next line replaces its value with
        // the model's setting.
        boost3DDisplayMaxFTF = new EditorDecimalTextField(100.0);
        if (model != null) boost3DDisplayMaxFTF.setValue(model.getBoost3DDisplayMax());

        panel.add(label);
        panel.add(boost3DDisplayMaxFTF);

        label = new JLabel("Boost Table Color Maximum:");

        boostColorMaxFTF = new EditorDecimalTextField(100.0);
        if (model != null) boostColorMaxFTF.setValue(model.getBoostColorMax());

        panel.add(label);
        panel.add(boostColorMaxFTF);

        suppress3DCheckBox = new JCheckBox("Suppress 3D Table Rendering");
        if (model != null) suppress3DCheckBox.setSelected(model.get3DSuppressed());
        panel.add(suppress3DCheckBox);
        // Empty filler cell: the grid needs exactly 6 components for 3 rows by 2 columns.
        panel.add(new JLabel());

        // Rows and columns here must match the number of components added above, or the grid will
        // not lay out as intended.
        SpringUtilities.makeCompactGrid(panel, 3, 2, 5, 5, 10, 20);

        boostTablePanel.add(panel, BorderLayout.CENTER);
    }

    /** The choice of theme (dark or light).  A change takes effect the next time the
     *  application starts. */
    private void createAppearancePanel()
    {
        // Two-column grid whose first column holds the "Theme:" label and an empty filler cell.
        JPanel panel = new JPanel(new SpringLayout());

        // The items are Theme.NAMES strings, which is why getTheme can cast the selection to
        // String.
        themeComboBox = new JComboBox<>(Theme.NAMES);
        themeComboBox.setToolTipText("Dark or light windows. Takes effect when Cortex Config starts again.");
        panel.add(new JLabel("Theme:"));
        panel.add(themeComboBox);

        // Filler cell that places the note under the combo box and makes the count 4 for the 2 by
        // 2 grid.
        panel.add(new JLabel());
        panel.add(new JLabel("A new theme takes effect when Cortex Config starts again."));

        SpringUtilities.makeCompactGrid(panel, 2, 2, 5, 5, 10, 20);

        appearancePanel.setLayout(new BorderLayout());
        appearancePanel.add(panel, BorderLayout.NORTH); // Panel inside Panel so the grid keeps its size at the top.
    }

    /**
     * Builds six rows of three cells each: a label, a text field wrapped in its own panel, and a
     * "..." button wrapped in its own panel. Each button gets a DirectoryListener bound to the
     * text field in the same row.
     */
    private void createDirectoryPanel()
    {
        directoryPanel = new JPanel(new BorderLayout());

        JPanel panel = new JPanel(new SpringLayout());
        // Row 1: Boost Device Directory
        JLabel label = new JLabel("Boost Configuration Directory:");
        deviceTextField = new JTextField();
        deviceTextField.setColumns(DIRECTORY_WIDTH);
        JPanel dirPanel = new JPanel();
        dirPanel.add(deviceTextField);
        deviceDirButton = new JButton("...");
        deviceDirButton.addActionListener(new DirectoryListener(deviceTextField));
        // This local shadows the buttonPanel field. The field is left alone here and is created
        // later in init.
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(deviceDirButton);
        panel.add(label);
        panel.add(dirPanel);
        panel.add(buttonPanel);

        // Row 2: Input Vehicle Directory
        label = new JLabel("Vehicle Configuration Directory:");
        inputTextField = new JTextField();
        inputTextField.setColumns(DIRECTORY_WIDTH);
        dirPanel = new JPanel();
        dirPanel.add(inputTextField);
        inputDirButton = new JButton("...");
        inputDirButton.addActionListener(new DirectoryListener(inputTextField));
        buttonPanel = new JPanel();
        buttonPanel.add(inputDirButton);
        panel.add(label);
        panel.add(dirPanel);
        panel.add(buttonPanel);

        // Row 3: Output Vehicle Directory
        label = new JLabel("Output Configuration Directory:");
        outputTextField = new JTextField();
        outputTextField.setColumns(DIRECTORY_WIDTH);
        dirPanel = new JPanel();
        dirPanel.add(outputTextField);
        outputDirButton = new JButton("...");
        outputDirButton.addActionListener(new DirectoryListener(outputTextField));
        buttonPanel = new JPanel();
        buttonPanel.add(outputDirButton);
        panel.add(label);
        panel.add(dirPanel);
        panel.add(buttonPanel);

        // Row 4: Logs Directory
        label = new JLabel("Logs Directory:");
        logsTextField = new JTextField();
        logsTextField.setColumns(DIRECTORY_WIDTH);
        dirPanel = new JPanel();
        dirPanel.add(logsTextField);
        logsDirButton = new JButton("...");
        logsDirButton.addActionListener(new DirectoryListener(logsTextField));
        buttonPanel = new JPanel();
        buttonPanel.add(logsDirButton);
        panel.add(label);
        panel.add(dirPanel);
        panel.add(buttonPanel);

        // Row 5: Dyno File Directory
        label = new JLabel("Dyno Configuration Directory:");
        dynoTextField = new JTextField();
        dynoTextField.setColumns(DIRECTORY_WIDTH);
        dirPanel = new JPanel();
        dirPanel.add(dynoTextField);
        dynoDirButton = new JButton("...");
        dynoDirButton.addActionListener(new DirectoryListener(dynoTextField));
        buttonPanel = new JPanel();
        buttonPanel.add(dynoDirButton);
        panel.add(label);
        panel.add(dirPanel);
        panel.add(buttonPanel);

        // Row 6: Boost Device Firmware Directory
        label = new JLabel("Device Firmware Directory:");
        firmwareTextField = new JTextField();
        firmwareTextField.setColumns(DIRECTORY_WIDTH);
        dirPanel = new JPanel();
        dirPanel.add(firmwareTextField);
        firmwareDirButton = new JButton("...");
        firmwareDirButton.addActionListener(new DirectoryListener(firmwareTextField));
        buttonPanel = new JPanel();
        buttonPanel.add(firmwareDirButton);
        panel.add(label);
        panel.add(dirPanel);
        panel.add(buttonPanel);

        // 6 rows by 3 columns matches the 18 components added above; adding or removing a row
        // means changing both.
        SpringUtilities.makeCompactGrid(panel, 6,3, 5,5, 10, 20);

        directoryPanel.add(panel, BorderLayout.CENTER);
    }

    /**
     * Reset sits on the left and Apply and Done sit in the middle. The east side gets an empty
     * area with the reset panel's preferred size, which balances the two sides.
     */
    private void createButtonPanel()
    {
        buttonPanel.setLayout(new BorderLayout());

        resetButton = new JButton("Reset All Preferences...");
        resetButton.setToolTipText("Reset All Preferences To Their Defaults And Restart The Application");
        resetButton.addActionListener(new ResetListener());
        JPanel resetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        resetPanel.add(resetButton);
        buttonPanel.add(resetPanel, BorderLayout.WEST);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        applyButton = new JButton("Apply");
        applyButton.setToolTipText("Apply New Preference Settings");
        applyButton.addActionListener(new ApplyListener());
        panel.add(applyButton);
        doneButton = new JButton("Done");
        doneButton.setToolTipText("Close Preferences Window");
        doneButton.addActionListener(new DoneListener());
        panel.add(doneButton);
        buttonPanel.add(panel, BorderLayout.CENTER);

        // The right padding is as wide as the reset panel, keeping Apply / Done centred in the window.
        buttonPanel.add(Box.createRigidArea(resetPanel.getPreferredSize()), BorderLayout.EAST);
    }

    /**
     * The ResetListener class implements the ActionListener interface
     * to provide a response to the Reset All Preferences To Their Defaults And Restart The Application
     * button.
     */
    private class ResetListener implements ActionListener
    {
        /**
         * The window is hidden before the controller resets the preferences. Hiding goes through
         * the overridden setVisible, whose reload branch is skipped when hiding.
         */
        @Override
        public void actionPerformed(ActionEvent event)
        {
            setVisible(false);
            controller.resetPreferences();
        }
    }

    /**
     * Each directory getter returns the field's raw text, which may be empty or edited but not yet
     * applied; no checking is done here.
     */
    public String getDeviceDirectory()
    {
        return deviceTextField.getText();
    }

    public String getInputDirectory()
    {
        return inputTextField.getText();
    }

    public String getOutputDirectory()
    {
        return outputTextField.getText();
    }

    public String getLogsDirectory()
    {
        return logsTextField.getText();
    }

    public String getDynoDirectory()
    {
        return dynoTextField.getText();
    }

    public String getFirmwareDirectory()
    {
        return firmwareTextField.getText();
    }

    /**
     * Created in createBoostTablePanel, which init calls, so they are set before any getter can
     * run.
     */
    EditorDecimalTextField boost3DDisplayMaxFTF;
    EditorDecimalTextField boostColorMaxFTF;

    public double getBoost3DDisplayMax()
    {
        // commitEdit is called before getValue. The result is then cast to Number, so the stored
        // value must be a Number when this runs.
        boost3DDisplayMaxFTF.commitEdit();
        return ((Number)boost3DDisplayMaxFTF.getValue()).doubleValue();
    }

    public double getBoostColorMax()
    {
        boostColorMaxFTF.commitEdit();
        return ((Number)boostColorMaxFTF.getValue()).doubleValue();
    }

    public boolean get3DSuppressed()
    {
        return suppress3DCheckBox.isSelected();
    }

    /** @return the theme name chosen on the Appearance tab. */
    public String getTheme()
    {
        return (String)themeComboBox.getSelectedItem();
    }

    /**
     * Showing the window copies the six directories and the theme from the model, overwriting any
     * unapplied edits. The boost fields and the check box are not refreshed here. Hiding skips all
     * of this and just hides.
     */
    @Override
    public void setVisible(boolean show)
    {
        if (show)
        {
            deviceTextField.setText(model.getDeviceDirectory());
            inputTextField.setText(model.getInputDirectory());
            outputTextField.setText(model.getOutputDirectory());
            logsTextField.setText(model.getLogsDirectory());
            dynoTextField.setText(model.getDynoDirectory());
            firmwareTextField.setText(model.getFirmwareDirectory());
            // JComboBox ignores a non-editable selection that is not among its items, so an
            // unknown theme name leaves the previous choice selected.
            themeComboBox.setSelectedItem(model.getTheme());
            if (owner != null) {
                // Center this frame in its parent
                this.setLocationRelativeTo(owner);
            }
        }
        // Runs for both showing and hiding, after any reload, so the fields are filled before the
        // window appears.
        super.setVisible(show);
    }

    /**
     * The DirectoryListener class implements the ActionListener interface
     * to provide a response to the Directory button.
     */
    private class DirectoryListener implements ActionListener
    {
        /**
         * The text field in the row whose button owns this listener.
         */
        private JTextField tf;

        public DirectoryListener(JTextField tf)
        {
            this.tf = tf;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Opens the chooser modally over this window with "Use Directory" on the approve
            // button. Cancelling leaves the field's text unchanged.
            if (dirChooser.showDialog(PreferencesDialog.this, "Use Directory") == JFileChooser.APPROVE_OPTION)
            {
                // Writes the chosen directory's absolute path into the row's field.
                tf.setText(dirChooser.getSelectedFile().getAbsolutePath());
            }
        }
    }

    /**
     * The DoneListener class implements the ActionListener interface
     * to provide a response to the Done button.
     */
    private class DoneListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent event)
        {
            // Hides without applying. Unapplied directory and theme edits are replaced from the
            // model the next time the window is shown.
            setVisible(false);
        }
    }

    /**
     * The ApplyListener class implements the ActionListener interface
     * to provide a response to the Apply button.
     */
    private class ApplyListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent event)
        {
            // Leaves the window open, so the user can keep editing after applying.
            controller.applyPreferences();
        }
    }
}
