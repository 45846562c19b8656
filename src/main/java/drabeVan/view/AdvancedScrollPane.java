/*
 * Provides the editor pane for a boost or start duty-cycle strategy table. The top half stacks a
 * toolbar, the Tables grid with row and column axis labels, and a units label; below it sits an
 * optional 3D surface, and a GearOneTablesBox heads the content panel. Callers set the profile and
 * gear first, then call displayBoost or displayDC. Those calls record the edit mode, label the
 * axes from the profile's X parameter, redraw the 3D view and title the border. The remaining
 * methods pass selection and value queries to the table or toolbar, and tableCopy puts the
 * selected cells on the system clipboard.
 */
package drabeVan.view;

import drabeVan.Defs;
import drabeVan.VerticalLabelUI;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.CalcRoutines;
import drabeVan.model.DeviceMapUserData;
import drabeVan.model.ModelInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;

public class AdvancedScrollPane extends JScrollPane implements StrategyEditor {

    private ModelInterface model;
    private TableToolBar tableToolBar;
    private GearOneTablesBox gearOneBox;
    private Tables dataTable;
    private Advanced3DTable visualTable;
    private JLabel rowLabel;
    private JLabel columnLabel;
    private JLabel unitsLabel;
    private JPanel contentPanel;
    /**
     * One-based profile number. The display methods read every per-profile array at profile - 1,
     * so setProfile must run before them; the default of 0 would index -1.
     */
    private int profile;
    /**
     * One-based gear number used only in titles and gearOneBox; the value 11 is titled SCRAMBLE
     * instead of a gear number.
     */
    private int gear;
    private Clipboard system;
    private StringSelection stsel;
    /**
     * Stays null until displayBoost or displayDC runs, so tableCopy takes the plain path before
     * either call.
     */
    private Defs.DEVICE_MAP_TABLE_EDIT_MODE editType;

    public AdvancedScrollPane(ModelInterface model, ControllerInterface ci) {
        this.model = model;

        dataTable = new Tables(model, ci, Defs.DEVICE_MAP_TYPE.RPM_TPS_STRATEGY);
        tableToolBar = new TableToolBar(ci, dataTable, false);
        tableToolBar.alignLeft();
        gearOneBox = new GearOneTablesBox(model, ci);
        
        // The 3D view exists only when the model enables it, and every later use checks
        // visualTable for null.
        if (model.is3DEnabled()){
            visualTable = new Advanced3DTable();
        }

        rowLabel = new JLabel(" ");
        rowLabel.setHorizontalAlignment(JLabel.CENTER);
        rowLabel.setUI(new VerticalLabelUI());

        columnLabel = new JLabel(" ");
        columnLabel.setHorizontalAlignment(JLabel.CENTER);

        unitsLabel = new JLabel(" ");
        unitsLabel.setHorizontalAlignment(JLabel.CENTER);

        // The layout is handed gearOneBox, and the outer panel and 3D area are added below with
        // NORTH and CENTER constraints.
        contentPanel = new JPanel(new TitleRowLayout(gearOneBox));
        contentPanel.add(gearOneBox);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(columnLabel, BorderLayout.NORTH);
        panel.add(rowLabel, BorderLayout.BEFORE_LINE_BEGINS);
        JScrollPane pane = new JScrollPane(dataTable);
        pane.setBorder(BorderFactory.createEmptyBorder());
        panel.add(pane, BorderLayout.CENTER);
        // Invisible vertical label balancing the row label on the other side
        JLabel label = new JLabel("FILL");
        label.setUI(new VerticalLabelUI());
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setForeground(new Color(0, 0, 0, 0));
        panel.add(label, BorderLayout.AFTER_LINE_ENDS);

        JPanel outerPanel = new JPanel(new BorderLayout());
        outerPanel.add(tableToolBar, BorderLayout.NORTH);
        outerPanel.add(panel, BorderLayout.CENTER);
        outerPanel.add(unitsLabel, BorderLayout.AFTER_LAST_LINE);

        contentPanel.add(outerPanel, BorderLayout.NORTH);

        // An empty panel fills the centre slot when there is no 3D view, so the layout still has a
        // component there.
        if (visualTable == null){
            contentPanel.add(new JPanel(), BorderLayout.CENTER);
        }else{
            contentPanel.add(visualTable, BorderLayout.CENTER);
        }

        this.setViewportView(contentPanel);
    }

    @Override
    public JComponent asComponent() {
        return this;
    }

    @Override
    public void hideDataTable() {
        // An empty DefaultTableModel leaves the grid with no rows or columns; the labels get a
        // single space rather than empty text, so they keep their text height.
        dataTable.setModel(new DefaultTableModel());
        rowLabel.setText(" ");
        columnLabel.setText(" ");
        unitsLabel.setText(" ");
        tableToolBar.setVisible(false);
        contentPanel.setBorder(BorderFactory.createEmptyBorder());
    }

    @Override
    public void hideVisualTable() {
        if (visualTable != null){
            visualTable.erase3DTable();
        }
    }

    @Override
    public void setProfile(int value) {
        // Converts the zero-based index to one-based, e.g. setProfile(0) stores 1 and the arrays
        // are then read at index 0.
        profile = value + 1;
    }

    @Override
    public void setGear(int value) {
        gear = value + 1;
    }

    @Override
    public void clearDataTableSelection() {
        dataTable.clearSelection();
        // Clearing the selection is followed by committing whatever the toolbar's text field
        // holds.
        tableToolBar.commitEdit();
    }

    @Override
    public double getTextFieldValue() {
        return tableToolBar.getTextFieldValue();
    }

    @Override
    public void editTextFieldValue(char value) {
        tableToolBar.editTextFieldValue(value);
    }

    @Override
    public int getTableSelectedRow() {
        return dataTable.getSelectedRow();
    }

    @Override
    public int getTableSelectedRowCount() {
        return dataTable.getSelectedRowCount();
    }

    @Override
    public int getTableSelectedColumn() {
        // Grid column 0 is not counted as data, so a selected view column 3 returns 2, and no
        // selection (-1) returns -2.
        return dataTable.getSelectedColumn() - 1;
    }

    @Override
    public int getTableSelectedColumnCount() {
        return dataTable.getSelectedColumnCount();
    }

    @Override
    public double[][] getBoost() {
        return dataTable.getBoostTableValues();
    }

    @Override
    public double[][] getDC() {
        return dataTable.getDCTableValues();
    }

    @Override
    public void setBoost(double[][] value) {
        dataTable.setBoostTableValues(value);
    }

    @Override
    public void setDC(double[][] value) {
        dataTable.setDCTableValues(value);
    }

    @Override
    public void displayBoost() {
        editType = Defs.DEVICE_MAP_TABLE_EDIT_MODE.EDIT_BOOST_TABLE;
        tableToolBar.setVisible(true);
        rowLabel.setText("GPI");
        // Only X parameter codes 0 and 1 get a label; any other code leaves the column label's
        // previous text in place.
        if (model.getDeviceMapUserData().tableXParamArray[profile - 1] == 0){
            columnLabel.setText("Engine Speed (RPM)");
        }else if (model.getDeviceMapUserData().tableXParamArray[profile - 1] == 1){
            columnLabel.setText("Vehicle Speed (MPH)");
        }
        dataTable.displayBoostTable();
        showBoost3D();
        gearOneBox.showFor(profile, gear, true);
        // Gear 11 gets the SCRAMBLE title; every other gear shows its number, together with the
        // boost units the model reports.
        if (gear == 11){
            contentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | SCRAMBLE | TARGET BOOST [ " + model.getBoostUnits() + " ]"));
        }else {
            contentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | GEAR: " + gear + " | TARGET BOOST [ " + model.getBoostUnits() + " ]"));
        }
        // The table receives the same per-profile X and Y minimum and resolution values that
        // show3D uses for its axes.
        dataTable.set3DResolution(model.getDeviceMapUserData().tableXMinArray[profile - 1], model.getDeviceMapUserData().tableXResArray[profile - 1],
                model.getDeviceMapUserData().tableYMinArray[profile - 1], model.getDeviceMapUserData().tableYResArray[profile - 1]);
    }

    @Override
    public void updateBoost() {
        showBoost3D();
    }

    @Override
    public void displayDC() {
        editType = Defs.DEVICE_MAP_TABLE_EDIT_MODE.EDIT_DC_TABLE;
        tableToolBar.setVisible(true);
        rowLabel.setText("GPI");
        if (model.getDeviceMapUserData().tableXParamArray[profile - 1] == 0){
            columnLabel.setText("Engine Speed (RPM)");
        }else if (model.getDeviceMapUserData().tableXParamArray[profile - 1] == 1){
            columnLabel.setText("Vehicle Speed (MPH)");
        }
        dataTable.displayDCTable();
        showDC3D();
        gearOneBox.showFor(profile, gear, true);
        if (gear == 11){
            contentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | SCRAMBLE | START DUTY CYCLE [ % ]"));
        }else {
            contentPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | GEAR: " + gear + " | START DUTY CYCLE [ % ]"));
        }
        dataTable.set3DResolution(model.getDeviceMapUserData().tableXMinArray[profile - 1], model.getDeviceMapUserData().tableXResArray[profile - 1],
                model.getDeviceMapUserData().tableYMinArray[profile - 1], model.getDeviceMapUserData().tableYResArray[profile - 1]);
    }

    @Override
    public void updateDC() {
        showDC3D();
    }

    private void showBoost3D() {
        if (visualTable == null){
            return;
        }
        // Both limits come from the model and are passed through doPSItoBAR when metric units are
        // on, so the surface scale matches the displayed unit.
        double localLimit = model.getBoost3DDisplayMax();
        double colorLimit = model.getBoostColorMax();
        if (model.useMetricUnits()){
            localLimit = CalcRoutines.doPSItoBAR(localLimit);
            colorLimit = CalcRoutines.doPSItoBAR(colorLimit);
        }
        show3D(dataTable.getBoostTableValues(), (float) localLimit, (float) colorLimit, "Target Boost (" + model.getBoostUnits() + ")");
    }

    private void showDC3D() {
        if (visualTable == null){
            return;
        }
        // Duty cycle uses a fixed scale of 100 for both the height limit and the colour limit.
        show3D(dataTable.getDCTableValues(), 100f, 100f, "Start Duty Cycle (%)");
    }

    private void show3D(double[][] values, float zLimit, float colorLimit, String zName) {
        // Unlike the display methods, this reads the model's current table profile index rather
        // than the profile field, and labels any X code other than 0 as vehicle speed.
        int selectedIndex = model.getDeviceMapTableProfile();
        DeviceMapUserData userData = model.getDeviceMapUserData();
        String name;
        if (userData.tableXParamArray[selectedIndex] == 0){
            name = "Engine Speed (RPM)";
        }else {
            name = "Vehicle Speed (MPH)";
        }
        
        Advanced3DSurface.Axis xAxis = new Advanced3DSurface.Axis(userData.tableXMinArray[selectedIndex], userData.tableXResArray[selectedIndex], name, 0);
        Advanced3DSurface.Axis yAxis = new Advanced3DSurface.Axis(userData.tableYMinArray[selectedIndex], userData.tableYResArray[selectedIndex], "GPI", 0);
        visualTable.create3DTable(values, xAxis, yAxis, 8f, 4f, 4f, zLimit, colorLimit, zName);
    }

    @Override
    public Defs.DEVICE_MAP_TABLE_EDIT_MODE getEditType() {
        return editType;
    }

    @Override
    public void tableCopy() {

        StringBuffer sbf = new StringBuffer();
        // With no selected columns the method returns early and the clipboard is left unchanged.
        if (dataTable.getSelectedColumns().length == 0) {
            return;
        }
        // Get the row and column array selected
        int numcols = dataTable.getSelectedColumnCount();
        int numrows = dataTable.getSelectedRowCount();
        int[] rowsselected = dataTable.getSelectedRows();
        int[] colsselected = dataTable.getSelectedColumns();

        for (int i = 0; i < numrows; i++) {
            for (int j = 0; j < numcols; j++) {
                // Metric boost cells hold BigDecimal values; they are rounded half-up to six
                // places and trailing zeros are stripped, so 1.2345678 copies as 1.234568 and
                // 1.500000 as 1.5. toPlainString keeps exponent notation out of the text.
                if (model.useMetricUnits() && editType == Defs.DEVICE_MAP_TABLE_EDIT_MODE.EDIT_BOOST_TABLE){
                    BigDecimal valueObj = (BigDecimal) dataTable.getValueAt(rowsselected[i], colsselected[j]);
                    sbf.append(valueObj.setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
                }else{
                    // Any other cell is appended through its string form exactly as the table
                    // holds it.
                    sbf.append(dataTable.getValueAt(rowsselected[i], colsselected[j]));
                }
                // Cells are tab-separated with no trailing tab, and each row ends in a newline,
                // e.g. a 2x2 selection becomes "a\tb\nc\td\n".
                if (j < numcols - 1) {
                    sbf.append("\t");
                }
            }
            sbf.append("\n");
        }
        stsel = new StringSelection(sbf.toString());
        system = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The same StringSelection serves as both the clipboard contents and its owner.
        system.setContents(stsel, stsel);
        // Focus goes back to the table after the copy, so keyboard editing can continue there.
        dataTable.requestFocusInWindow();
    }
}
