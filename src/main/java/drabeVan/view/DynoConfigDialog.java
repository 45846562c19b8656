/*
 * Builds a dialog that holds five decimal inputs, arranged in two titled grids above a row of four
 * buttons: vehicle mass, frontal area and drag coefficient, then temperature and barometric
 * pressure. Both constructors store the model, controller and owner and then call init, which
 * creates every widget once and packs the dialog. The Open, Save and Apply buttons pass straight
 * to the controller, and Done only hides the dialog. The getters and setters convert between each
 * field's value and a double, so other code can read and fill the form.
 */
package drabeVan.view;

import drabeVan.Resources;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.ModelInterface;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class DynoConfigDialog extends JDialog {

    //~ Fields ----------------------------------------------------------------
    private ModelInterface model;
    /**
     * Used by the Open, Save and Apply listeners, which call it with no other logic.
     */
    private ControllerInterface controller;
    /**
     * Used only by setVisible to centre the dialog; it is null after the no-argument constructor.
     */
    private Frame owner;

    /**
     * Becomes the content pane, with the input grids in the centre and the buttons along the south
     * edge.
     */
    private final JPanel contentPanel = new JPanel();
    /**
     * The fields are kept as members because the getters and setters read and write them after
     * init has returned.
     */
    private EditorDecimalTextField massFTF;
    private EditorDecimalTextField areaFTF;
    private EditorDecimalTextField dragFTF;
    private EditorDecimalTextField tempFTF;
    private EditorDecimalTextField pressureFTF;

    //~ Constructor -----------------------------------------------------------
    /**
     * empty constructor.
     */
    public DynoConfigDialog()
    {
        // JDialog() gives no title and is modeless, so the title is set on the next step.
        super();

        setTitle("Road Dyno Configuration");

        // With no owner, setVisible skips centring; with no model, the pressure units label stays
        // empty.
        model      = null;
        controller = null;
        owner      = null;

        init();
    }

    public DynoConfigDialog(ModelInterface model,
                            ControllerInterface controller,
                            Frame owner)
    {
        // Modal dialog: setVisible(true) blocks the caller until the dialog is hidden, for example
        // by Done.
        super(owner, "Road Dyno Configuration", true);

        this.model      = model;
        this.controller = controller;
        this.owner      = owner;

        init();
    }

    //~ Methods ---------------------------------------------------------------
    /**
     * initialize this dialog.
     */
    private void init()
    {
        this.setVisible(false);
        this.setResizable(false);
        this.setIconImage(Resources.icon("NexusIcon.png").getImage());
        contentPanel.setLayout(new BorderLayout());
        JPanel mainPanel = new JPanel(new SpringLayout());
        // label1 and label2 act as sizing templates. Every caption takes label1's preferred size
        // and every unit label takes label2's, so the columns line up in both panels. label1 is
        // later added as the pressure caption and label2 as the area units.
        JLabel label1 = new JLabel("Barometric Pressure:", SwingConstants.LEADING);
        JLabel label2 = new JLabel("SQ FT", SwingConstants.LEADING);
        JPanel vehiclePanelLayout = new JPanel(new BorderLayout(25, 0));
        vehiclePanelLayout.setBorder(BorderFactory.createTitledBorder("Vehicle"));
        JPanel vehiclePanel = new JPanel(new SpringLayout());
        JLabel massLabel = new JLabel("Mass:", SwingConstants.LEADING);
        massLabel.setPreferredSize(label1.getPreferredSize());
        // Caps the value at 9999 with 4 integer and 2 fraction digits. This constructor leaves min
        // at its default of 0.
        massFTF = new EditorDecimalTextField(9999, 4, 2);
        JLabel massUnitsLabel = new JLabel("LBS", SwingConstants.LEADING);
        massUnitsLabel.setPreferredSize(label2.getPreferredSize());
        vehiclePanel.add(massLabel);
        vehiclePanel.add(massFTF);
        vehiclePanel.add(massUnitsLabel);
        JLabel frontalAreaLabel = new JLabel("Frontal Area:", SwingConstants.LEADING);
        frontalAreaLabel.setPreferredSize(label1.getPreferredSize());
        areaFTF = new EditorDecimalTextField(100, 3, 2);
        vehiclePanel.add(frontalAreaLabel);
        vehiclePanel.add(areaFTF);
        vehiclePanel.add(label2);
        JLabel dragLabel = new JLabel("Coefficient of Drag:", SwingConstants.LEADING);
        dragLabel.setPreferredSize(label1.getPreferredSize());
        // Caps the value at 1, with one integer digit and two fraction digits, so a value such as
        // 0.35 shows as "0.35".
        dragFTF = new EditorDecimalTextField(1, 1, 2);
        // Fills the empty units cell so the panel holds the nine children the 3 by 3 grid expects.
        JLabel placeholderLabel = new JLabel("  ", SwingConstants.LEADING);
        placeholderLabel.setPreferredSize(label2.getPreferredSize());
        vehiclePanel.add(dragLabel);
        vehiclePanel.add(dragFTF);
        vehiclePanel.add(placeholderLabel);
        // Lays out the nine children row by row, each row as caption, field, units.
        SpringUtilities.makeCompactGrid(vehiclePanel,
            3, 3, //rows, cols
            5, 0,       //initX, initY
            5, 0);       //xPad, yPad
        vehiclePanelLayout.add(vehiclePanel, BorderLayout.WEST);
        JPanel environmentPanelLayout = new JPanel(new BorderLayout(25, 0));
        environmentPanelLayout.setBorder(BorderFactory.createTitledBorder("Environment"));
        JPanel environmentPanel = new JPanel(new SpringLayout());
        JLabel tempLabel = new JLabel("Temperature:", SwingConstants.LEADING);
        tempLabel.setPreferredSize(label1.getPreferredSize());
        tempFTF = new EditorDecimalTextField(200, 3, 2);
        JLabel tempUnitsLabel = new JLabel("F", SwingConstants.LEADING);
        tempUnitsLabel.setPreferredSize(label2.getPreferredSize());
        environmentPanel.add(tempLabel);
        environmentPanel.add(tempFTF);
        environmentPanel.add(tempUnitsLabel);
        pressureFTF = new EditorDecimalTextField(200, 3, 2);
        // Reads the units text from the model's boost units, which is why this label depends on
        // the model while the others are fixed text.
        JLabel pressureUnitsLabel = new JLabel(model != null ? model.getBoostUnits() : "", SwingConstants.LEADING);
        pressureUnitsLabel.setPreferredSize(label2.getPreferredSize());
        environmentPanel.add(label1);
        environmentPanel.add(pressureFTF);
        environmentPanel.add(pressureUnitsLabel);
        // Six children in row order: temperature, then pressure.
        SpringUtilities.makeCompactGrid(environmentPanel,
            2, 3, //rows, cols
            5, 0,       //initX, initY
            5, 0);       //xPad, yPad
        environmentPanelLayout.add(environmentPanel, BorderLayout.WEST);
        mainPanel.add(vehiclePanelLayout);
        mainPanel.add(environmentPanelLayout);
        // Stacks the vehicle panel above the environment panel in a single column.
        SpringUtilities.makeCompactGrid(mainPanel,
            2, 1, //rows, cols
            5, 0,       //initX, initY
            5, 0);       //xPad, yPad
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton openButton = new JButton("Open");
        openButton.setToolTipText("Open Dyno Configuration File From Computer");
        openButton.addActionListener(new DynoConfigDialog.OpenListener());
        buttonPanel.add(openButton);
        JButton saveButton = new JButton("Save");
        saveButton.setToolTipText("Save Dyno Configuration File To Computer");
        saveButton.addActionListener(new DynoConfigDialog.SaveListener());
        buttonPanel.add(saveButton);
        JButton applyButton = new JButton("Apply");
        applyButton.setToolTipText("Apply Dyno Configuration Settings");
        applyButton.addActionListener(new DynoConfigDialog.ApplyListener());
        buttonPanel.add(applyButton);
        JButton doneButton = new JButton("Done");
        doneButton.setToolTipText("Close Dyno Configuration Window");
        doneButton.addActionListener(new DynoConfigDialog.DoneListener());
        buttonPanel.add(doneButton);
        contentPanel.add(mainPanel, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        this.setContentPane(contentPanel);

        // Sizes the dialog to its preferred layout; because of setResizable(false), that size
        // stays fixed.
        this.pack();
    }

    @Override
    /**
     * Overridden <code>setVisible</code> which centers this dialog on the
     * parent frame before setting it visible.
     */
    public void setVisible(boolean visible)
    {
        // Centres only when the dialog is being shown and an owner is known. Hiding or having no
        // owner leaves the location unchanged.
        if (visible && owner != null) {
            this.setLocationRelativeTo(owner);
        }
        super.setVisible(visible);
    }

    /**
     * vehicle mass getter, returns value.
     *
     * @return vehicle mass.
     */
    public double getMass() {
    	// The value is cast to Number; init in the field sets 0.0, so a value exists even before
    	// any edit.
    	return ((Number)massFTF.getValue()).doubleValue();
    }
    
    /**
     * vehicle frontal area getter, returns value.
     *
     * @return vehicle frontal area.
     */
    public double getArea() {
    	// Same conversion as getMass, applied to the area field.
    	return ((Number)areaFTF.getValue()).doubleValue();
    }
    
    /**
     * vehicle coefficient of drag getter, returns value.
     *
     * @return vehicle coefficient of drag.
     */
    public double getDrag() {
    	return ((Number)dragFTF.getValue()).doubleValue();
    }
    
    /**
     * environment temperature getter, returns value.
     *
     * @return environment temperature value.
     */
    public double getTemp() {
    	return ((Number)tempFTF.getValue()).doubleValue();
    }
    
    /**
     * environment barometric pressure getter, returns value.
     *
     * @return environment barometric pressure value.
     */
    public double getPressure() {
    	// Same conversion, applied to the pressure field.
    	return ((Number)pressureFTF.getValue()).doubleValue();
    }
    
    /**
     * vehicle mass setter, sets value.
     *
     * @param value mass value to set.
     */
    public void setMass(double value) {
    	// The field shows the new value through its own number formatter, which has a fixed count
    	// of fraction digits.
    	massFTF.setValue(value);
    }
    
    /**
     * vehicle frontal area setter, sets value.
     *
     * @param value frontal area value to set.
     */
    public void setArea(double value) {
    	areaFTF.setValue(value);
    }
    
    /**
     * vehicle coefficient of drag setter, sets value.
     *
     * @param value coefficient of drag value to set.
     */
    public void setDrag(double value) {
    	dragFTF.setValue(value);
    }
    
    /**
     * environment temperature setter, sets value.
     *
     * @param value environment temperature value to set.
     */
    public void setTemp(double value) {
    	tempFTF.setValue(value);
    }
    
    /**
     * environment barometric pressure setter, sets value.
     *
     * @param value environment barometric pressure value to set.
     */
    public void setPressure(double value) {
    	// Same as setMass, for the pressure field.
    	pressureFTF.setValue(value);
    }
    
    //~ Inner Classes ---------------------------------------------------------

    /**
     * ActionListener for opening a dyno configuration file from computer.
     */
    private class OpenListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event)
        {
    		// Opening is handed wholly to the controller; the form changes only if the controller
    		// calls the setters.
    		controller.openDynoConfigFile();
        }
    }

    /**
     * ActionListener for saving the dyno configuration to a file.
     */
    private class SaveListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event)
        {
    		// Saving is handed to the controller; the listener reads no fields itself.
    		controller.saveDynoConfigFile();
        }
    }

    /**
     * ActionListener for applying the dyno configuration settings.
     */
    private class ApplyListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event)
        {
    		// Apply is handed to the controller as well; the listener reads no fields itself.
    		controller.applyDynoConfig();
        }
    }

    /**
     * ActionListener for closing this dialog.
     */
    private class DoneListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event)
        {
        	// Hides the dialog rather than disposing of it, so the same instance and its entered
        	// values can be shown again. For a modal dialog this also returns control to the
        	// caller of setVisible(true).
        	DynoConfigDialog.this.setVisible(false);
        }
    }
}
