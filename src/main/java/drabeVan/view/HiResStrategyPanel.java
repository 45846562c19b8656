/*
 * Builds a Swing editor for one strategy device map: a fixed-width value table on the left and a
 * chart on its right, both drawn from the same table rows. displayBoost and displayDC set the edit
 * mode, the title border and the table's axis resolution from the model's per-profile user data.
 * Both then call showChart, which turns the table's first value column into chart values and a
 * scale, then calls fitChart. fitChart shows the chart only when the body's width, minus the
 * table's preferred width and the gap, reaches the chart's minimum width; otherwise it shows a
 * hint, and it runs again on every body resize. Table selections are mirrored onto the chart as a
 * top-down band, while chart picks drive the table selection and chart edits go to the controller.
 */
package drabeVan.view;

import drabeVan.Defs;
import drabeVan.Defs.DEVICE_MAP_TABLE_EDIT_MODE;
import drabeVan.Defs.DEVICE_MAP_TYPE;
import drabeVan.Theme;
import drabeVan.VerticalLabelUI;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.CalcRoutines;
import drabeVan.model.ModelInterface;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * High-resolution view of a strategy editor: the data table at a fixed width on the
 * left, with a chart to its right that mirrors the table. The chart is shown only when
 * the body leaves it enough room; otherwise a hint asks to widen the window. Values can
 * be edited in either place and the other refreshes.
 */
public class HiResStrategyPanel extends JPanel implements StrategyEditor {
    
    // ************************************************************************
    // Instance Variables
    // ************************************************************************

    private ModelInterface model;
    private TableToolBar tableToolBar;
    private Tables dataTable;
    private StrategyChart chart;
    private JPanel chartArea;
    private JLabel chartHint;
    private GearOneTablesBox gearOneBox;
    /**
     * Set true by showChart once values are graphed and false by hideDataTable or when no value
     * table exists; fitChart needs it to decide whether either the chart or the hint may appear.
     */
    private boolean chartHasData;
    private JPanel body;
    private JScrollPane tableScroll;
    private JLabel rowLabel, columnLabel, unitsLabel;
    /**
     * Both are stored one-based (the setters add 1), so per-profile array lookups subtract 1 again
     * and the titles show the one-based numbers directly.
     */
    private int profile, gear;
    /**
     * Filled only by tableCopy; kept as fields although each copy replaces them.
     */
    private Clipboard system;
    private StringSelection stsel;
    /**
     * Null until displayBoost or displayDC runs; tableValues returns null while it is null, so no
     * chart is drawn before a table type is chosen.
     */
    private DEVICE_MAP_TABLE_EDIT_MODE editType;
    private DEVICE_MAP_TYPE mapType;

    // Fixed width for the table; the remaining body width is the room left for the graph.
    private static final int TABLE_WIDTH = 240;
    /**
     * Also subtracted in fitChart, so the width test uses the same spacing the layout actually
     * leaves.
     */
    private static final int GAP = 8;               // matches the BorderLayout gap between table and graph
    private static final int HINT_TOP = 6;          // top padding of the faded hint

    // ************************************************************************
    // Constructor
    // ************************************************************************

    public HiResStrategyPanel(ModelInterface model, ControllerInterface ci, DEVICE_MAP_TYPE mapType) {
        this.model = model;
        this.mapType = mapType;
        dataTable = new Tables(model, ci, mapType);
        tableToolBar = new TableToolBar(ci, dataTable, false);
        tableToolBar.alignLeft();
        gearOneBox = new GearOneTablesBox(model, ci);
        
        rowLabel = new JLabel(" ");
        rowLabel.setHorizontalAlignment(SwingConstants.CENTER);
        rowLabel.setUI(new VerticalLabelUI());
        columnLabel = new JLabel(" ");
        columnLabel.setHorizontalAlignment(SwingConstants.CENTER);
        unitsLabel = new JLabel(" ");
        unitsLabel.setHorizontalAlignment(SwingConstants.CENTER);

        // The room for the chart is the body width minus this preferred width, so fitChart and the
        // layout agree only because the table is sized here rather than by its content.
        tableScroll = new JScrollPane(dataTable) {
            @Override
            public Dimension getPreferredSize() {
                // Override this in order to account for the scroll bar inside the view port.
                return new Dimension(TABLE_WIDTH + this.getVerticalScrollBar().getPreferredSize().width, super.getPreferredSize().height);
            }
        };
        tableScroll.setBorder(BorderFactory.createEmptyBorder());
        
        // The flag tells the chart whether it graphs the gear-strategy map, whose rows are drawn
        // with showGears rather than showCurve.
        chart = new StrategyChart(mapType == DEVICE_MAP_TYPE.GEAR_STRATEGY);
        chart.setVisible(false);                                          // shown only once a table is displayed
        // Chart rows are counted top-down; pickCells flips them into the table's bottom-up row
        // order before selecting.
        chart.setPickListener((from, to) -> pickCells(from, to));
        // The delta is not applied here; the controller shifts the selected table values and the
        // chart is refreshed later through updateBoost or updateDC.
        chart.setEditListener(delta -> {                                 // edits on the graph shift the selected data values
            ci.shiftDeviceMapTableValues(delta);
            dataTable.requestFocusInWindow();                            // keep table editing working
        });

        // ** MAIN BODY.
        body = new JPanel(new BorderLayout(GAP, 0));
        body.add(tableScroll, BorderLayout.WEST);

        chartHint = new JLabel("Widen the window to see the chart", SwingConstants.CENTER);
        chartHint.setForeground(Theme.mutedText());
        chartHint.setBorder(BorderFactory.createEmptyBorder(HINT_TOP, 0, 0, 0));
        // Starts hidden; only fitChart turns it on, when a table is loaded but the chart does not
        // fit.
        chartHint.setVisible(false);

        chartArea = new JPanel(new BorderLayout());
        chartArea.setOpaque(false);
        chartArea.add(chart, BorderLayout.CENTER);
        chartArea.add(chartHint, BorderLayout.NORTH);                    // hint sits at the top of the chart area
        body.add(chartArea, BorderLayout.CENTER);

        // ** THIS PANEL.
        setLayout(new TitleRowLayout(gearOneBox));
        this.add(gearOneBox);
        this.add(tableToolBar, BorderLayout.NORTH);
        this.add(body, BorderLayout.CENTER);

        // Re-check whether the chart fits whenever the body is resized.
        body.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                fitChart();
            }
        });

        // One listener on both the row and column selection models, so changing either the rows or
        // the column re-draws the chart's band.
        ListSelectionListener selectionListener = e -> showSelection();
        dataTable.getSelectionModel().addListSelectionListener(selectionListener);
        dataTable.getColumnModel().getSelectionModel().addListSelectionListener(selectionListener);
    }
    
    // ************************************************************************
    // Interface Methods
    // ************************************************************************

    @Override
    public JComponent asComponent() {
        return this;
    }

    @Override
    public void hideDataTable() {
        // An empty DefaultTableModel is not an Editor2DTableModel, so tableValues returns null
        // from now on and later showSelection calls leave the chart alone.
        dataTable.setModel(new DefaultTableModel());
        rowLabel.setText(" ");
        columnLabel.setText(" ");
        unitsLabel.setText(" ");
        tableToolBar.setVisible(false);
        // Cleared before fitChart so that both the chart and the hint are hidden.
        chartHasData = false;
        fitChart();
        setBorder(BorderFactory.createEmptyBorder());
    }

    @Override
    public void hideVisualTable() {
        // Nothing to do for this editor.
    }
    
    @Override
    public void setProfile(int profile) {
        // Example: setProfile(0) stores 1, which is shown as "PROFILE: 1" and indexes
        // tableYParamArray[0].
        this.profile = profile + 1;
    }
    
    @Override
    public void setGear(int gear) {
        // Example: setGear(10) stores 11, the value the display methods treat as the SCRAMBLE row.
        this.gear = gear + 1;
    }

    @Override
    public void clearDataTableSelection() {
        dataTable.clearSelection();
        // Commits any pending toolbar edit after the selection is cleared.
        tableToolBar.commitEdit();
    }
    
    @Override
    public double getTextFieldValue() {
        return tableToolBar.getTextFieldValue();
    }
    
    @Override
    public void editTextFieldValue(char keyCharacter) {
        tableToolBar.editTextFieldValue(keyCharacter);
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
        // Offset past the first column.
        return dataTable.getSelectedColumn() - 1;
    }
    
    @Override
    public int getTableSelectedColumnCount() {
        return dataTable.getSelectedColumnCount();
    }
    
    @Override
    public double[][] getBoost() {
        // Flat table rows are packed row-major into a 4 x 16 grid: row i goes to [i / 16][i % 16],
        // so i = 37 lands in [2][5]. Cells beyond the table's length stay 0.0, so an 11-row table
        // fills only [0][0..10].
        double[][] boost = new double[4][16];
        double[][] tvs = dataTable.getBoostTableValues();
        
        for(int i = 0; i < tvs.length; i++) {
            boost[i / 16][i % 16] = tvs[i][0];
        }
        return boost;
    }
    
    @Override
    public double[][] getDC() {
        double[][] dc = new double[4][16];
        double[][] tvs = dataTable.getDCTableValues();
        
        for(int i = 0; i < tvs.length; i++) {
            dc[i / 16][i % 16] = tvs[i][0];
        }
        return dc;
    }
    
    @Override
    public void setBoost(double[][] boost) {
        double[][] tvs;
        
        // The row count depends on the map type: 11, 16 or 64 rows. The input must hold enough
        // 16-wide rows, as row i is read from [i / 16][i % 16]; the 64-row case reads all four
        // rows.
        if(mapType == DEVICE_MAP_TYPE.GEAR_STRATEGY) {
            tvs = new double[11][1];
        } else if(mapType == DEVICE_MAP_TYPE.RPM_16_STRATEGY) {
            tvs = new double[16][1];
        } else {                                                    // RPM_64_STRATEGY
            tvs = new double[64][1];
        }
                   
        for(int i = 0; i < tvs.length; i++) {
            tvs[i][0] = boost[i / 16][i % 16];
        }
        dataTable.setBoostTableValues(tvs);
    }
    
    @Override
    public void setDC(double[][] dc) {
        double[][] tvs;
        // Same sizing and row-major unpacking as setBoost, applied to duty-cycle values.
        if(mapType == DEVICE_MAP_TYPE.GEAR_STRATEGY) {
            tvs = new double[11][1];
        } else if(mapType == DEVICE_MAP_TYPE.RPM_16_STRATEGY) {
            tvs = new double[16][1];
        } else {                                                    // RPM_64_STRATEGY
            tvs = new double[64][1];
        }
                   
        for(int i = 0; i < tvs.length; i++) {
            tvs[i][0] = dc[i / 16][i % 16];
        }
        dataTable.setDCTableValues(tvs);
    }
    
    @Override
    public void displayBoost() {
        String units = " ";
        boolean is2D = false;
        // Set before anything else because showChart and tableValues read editType to pick the
        // scale and to decide whether there is data to graph.
        editType = DEVICE_MAP_TABLE_EDIT_MODE.EDIT_BOOST_TABLE;
        tableToolBar.setVisible(true);

        // Set the data table.
        rowLabel.setText("Throttle Angle (%)");
        columnLabel.setText("Engine Speed (RPM)");
        dataTable.displayBoostTable();
        
        if(mapType == DEVICE_MAP_TYPE.GEAR_STRATEGY) {
            // The gear-strategy map has no per-profile axis, so only the profile and boost units
            // appear and set2DResolution is not called.
            setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | TARGET BOOST [ " + model.getBoostUnits() + " ]"));
        } else {
            // The profile's axis parameter sets both the axis units and the title. Parameter 3
            // uses seconds, flags is2D and titles non-scramble gears as PRIMARY instead of a gear
            // number. The default case leaves the border unchanged.
            switch (model.getDeviceMapUserData().tableYParamArray[profile - 1]) {
                case 0:
                    units = "RPM";

                    if (gear == 11) {
                        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | SCRAMBLE | TARGET BOOST [ " + model.getBoostUnits() + " ]"));
                    } else {
                        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | GEAR: " + gear + " | TARGET BOOST [ " + model.getBoostUnits() + " ]"));
                    }

                    break;
                case 1:
                    units = "MPH";

                    if (gear == 11) {
                        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | SCRAMBLE | TARGET BOOST [ " + model.getBoostUnits() + " ]"));
                    } else {
                        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | GEAR: " + gear + " | TARGET BOOST [ " + model.getBoostUnits() + " ]"));
                    }

                    break;
                case 2:
                    units = " ";

                    if (gear == 11) {
                        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | SCRAMBLE | TARGET BOOST [ " + model.getBoostUnits() + " ]"));
                    } else {
                        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | GEAR: " + gear + " | TARGET BOOST [ " + model.getBoostUnits() + " ]"));
                    }

                    break;
                case 3:
                    units = "s";
                    is2D = true;

                    if (gear == 11) {
                        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | SCRAMBLE | TARGET BOOST [ " + model.getBoostUnits() + " ]"));
                    } else {
                        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | PRIMARY | TARGET BOOST [ " + model.getBoostUnits() + " ]"));
                    }

                    break;
                default:
                    units = " ";
                    break;
            }

            // Passes the profile's axis start, step, units and time-axis flag so the table can
            // label its rows.
            dataTable.set2DResolution(model.getDeviceMapUserData().tableYMinArray[profile - 1], model.getDeviceMapUserData().tableYResArray[profile - 1], units, is2D);
        }
        
        // Runs last so the chart reads the table after displayBoostTable has loaded it.
        showChart();
    }
    
    @Override
    public void updateBoost() {
        // Only the chart is refreshed; the title and table resolution set by displayBoost stay as
        // they were.
        showChart();
    }
    
    @Override
    public void displayDC() {
        String units = " ";
        boolean is2D = false;
        editType = DEVICE_MAP_TABLE_EDIT_MODE.EDIT_DC_TABLE;
        tableToolBar.setVisible(true);

        // Set the data table.
        rowLabel.setText("Throttle Angle (%)");
        columnLabel.setText("Engine Speed (RPM)");
        // Mirrors displayBoost, but the title always shows % as the unit rather than the model's
        // boost units.
        dataTable.displayDCTable();
        
        if(mapType == DEVICE_MAP_TYPE.GEAR_STRATEGY) {
            setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | START DUTY CYCLE [ % ]"));
        } else {
            switch (model.getDeviceMapUserData().tableYParamArray[profile - 1]) {
                case 0:
                    units = "RPM";

                    if (gear == 11) {
                        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | SCRAMBLE | START DUTY CYCLE [ % ]"));
                    } else {
                        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | GEAR: " + gear + " | START DUTY CYCLE [ % ]"));
                    }

                    break;
                case 1:
                    units = "MPH";

                    if (gear == 11) {
                        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | SCRAMBLE | START DUTY CYCLE [ % ]"));
                    } else {
                        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | GEAR: " + gear + " | START DUTY CYCLE [ % ]"));
                    }

                    break;
                case 2:
                    units = " ";

                    if (gear == 11) {
                        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | SCRAMBLE | START DUTY CYCLE [ % ]"));
                    } else {
                        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | GEAR: " + gear + " | START DUTY CYCLE [ % ]"));
                    }

                    break;
                case 3:
                    units = "s";
                    is2D = true;

                    if (gear == 11) {
                        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | SCRAMBLE | START DUTY CYCLE [ % ]"));
                    } else {
                        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), "PROFILE: " + profile + " | PRIMARY | START DUTY CYCLE [ % ]"));
                    }

                    break;
                default:
                    units = " ";
                    break;
            }

            dataTable.set2DResolution(model.getDeviceMapUserData().tableYMinArray[profile - 1], model.getDeviceMapUserData().tableYResArray[profile - 1], units, is2D);
        }

        // Runs last so the chart reads the newly loaded duty-cycle table.
        showChart();
    }

    @Override
    public void updateDC() {
        showChart();
    }

    /** Show the single chart and update the gear-one box above it. */
    private void showChart() {
        // Only for the sliced maps whose axis is not time-based.
        boolean notTimeBased = mapType != DEVICE_MAP_TYPE.GEAR_STRATEGY && profile >= 1 && model.getDeviceMapUserData().tableYParamArray[profile - 1] != 3;
        gearOneBox.showFor(profile, gear, notTimeBased);
        // Values come from the table, not the model, so the chart always shows exactly what the
        // table holds.
        double[] vals = tableValues();
        if (vals == null) {                       // no value table shown: no graph
            chartHasData = false;
            fitChart();
            return;
        }
        StrategyChart.Scale scale;
        if (editType == DEVICE_MAP_TABLE_EDIT_MODE.EDIT_BOOST_TABLE) {
            // Z range and color maximum are stored in PSI; convert them for a bar axis.
            double zMax = model.getBoost3DDisplayMax(), colorMax = model.getBoostColorMax();
            if (model.useMetricUnits()) {
                zMax = CalcRoutines.doPSItoBAR(zMax);
                colorMax = CalcRoutines.doPSItoBAR(colorMax);
            }
            // Bar values get two decimals on the boost axis, PSI values one.
            int decimals = model.useMetricUnits() ? 2 : 1;
            // The edit limit for chart edits goes through the same unit conversion, so it is
            // compared against values in the displayed unit.
            double editLimit = model.useMetricUnits() ? CalcRoutines.doPSItoBAR(Defs.DEVICE_BOOST_MAX) : Defs.DEVICE_BOOST_MAX;
            scale = new StrategyChart.Scale("Target Boost (" + model.getBoostUnits() + ")", zMax, colorMax, decimals, editLimit);
        } else {
            // Duty cycle is a percentage, so its axis, color maximum and edit limit are all fixed
            // at 100 with one decimal.
            scale = new StrategyChart.Scale("Start Duty Cycle (%)", 100.0, 100.0, 1, 100.0);
        }
        if (mapType == DEVICE_MAP_TYPE.GEAR_STRATEGY) {
            // Short gear names, listed top-down (reverse of the table's row order).
            String[] gearLabels = new String[vals.length];
            for (int i = 0; i < gearLabels.length; i++)
                gearLabels[i] = Defs.GEAR_ROW_NAMES[gearLabels.length - 1 - i].replace("Gear ", "").replace("Scramble", "Scr");
            chart.showGears(vals, selectedCells(), gearLabels, scale);
        } else {
            // Here profile must already be set, since it indexes the per-profile arrays directly.
            int idx = profile - 1;
            double min = model.getDeviceMapUserData().tableYMinArray[idx];
            double res = model.getDeviceMapUserData().tableYResArray[idx];
            String xLabel;
            int xDecimals = 0;
            switch (model.getDeviceMapUserData().tableYParamArray[idx]) {
                case 0: xLabel = "Engine Speed (RPM)"; break;
                case 1: xLabel = "Vehicle Speed (MPH)"; break;
                case 2: xLabel = "GPI"; break;
                case 3: // table parameters are given in milliseconds; show seconds
                    xLabel = "Time (s)";
                    // Both the axis start and the step are converted from milliseconds to seconds
                    // before the decimal count is chosen.
                    min /= 1000; res /= 1000;
                    // Example: res 500 ms becomes 0.5 s, and 0.5 * 10 = 5.0 is whole, so one
                    // decimal is used; 250 ms becomes 0.25, and 2.5 is not whole, so two decimals
                    // are used.
                    xDecimals = (res * 10 == Math.rint(res * 10)) ? 1 : 2;   // 0.5 s splits, 0.25 s quarters
                    break;
                default: xLabel = " "; break;
            }
            // The final flag is true for every axis except the GPI one.
            chart.showCurve(vals, selectedCells(), min, res, xLabel, xDecimals, !xLabel.equals("GPI"), scale);
        }
        // Set only after the chart has its values, so fitChart never reveals an empty chart.
        chartHasData = true;
        fitChart();
    }

    // ************************************************************************
    // Private Methods
    // ************************************************************************

    /**
     * Show the chart only when its minimum width fits in what the table leaves of the
     * body; otherwise hide it.
     */
    private void fitChart() {
        // Example: with a 15-pixel scroll bar, the table wants 255 pixels, so a 600-pixel body
        // leaves 600 - 255 - 8 = 337 pixels to compare against the chart's minimum width.
        boolean fits = chartHasData
                && body.getWidth() - tableScroll.getPreferredSize().width - GAP >= chart.minimumWidth();
        // Visibility is touched only when it changes. On becoming visible the band is re-synced,
        // because showSelection skips a hidden chart and selections made meanwhile were not drawn.
        if (chart.isVisible() != fits) {
            chart.setVisible(fits);
            if (fits) showSelection();                                   // band may lag a change made while hidden
        }
        // Faded hint only when it's needed: a table is loaded but the chart can't fit.
        boolean hintVisible = chartHasData && !fits;
        // The hint is set separately from the chart, so with no data both stay hidden rather than
        // one of them showing.
        if (chartHint.isVisible() != hintVisible) chartHint.setVisible(hintVisible);
    }

    /** Select the cell band chosen on the chart. The chart is top-down but the table model is bottom-up, so flip. */
    private void pickCells(int yFrom, int yTo) {
        // Returns without selecting anything when the table is empty or has no data column beside
        // column 0.
        int n = dataTable.getRowCount();
        if (n == 0 || dataTable.getColumnCount() < 2) {
            return;
        }
        // Example with 11 rows: chart row 0 (top) becomes table row 10 and chart row 10 becomes
        // table row 0.
        int bottomUp0 = n - 1 - yFrom;
        int bottomUp1 = n - 1 - yTo;
        dataTable.setRowSelectionInterval(bottomUp0, bottomUp1);
        dataTable.setColumnSelectionInterval(1, 1);                 // the data column
        // Scrolls to the yTo end of the band, the row the pick finished on.
        dataTable.scrollRectToVisible(dataTable.getCellRect(bottomUp1, 1, true));    // keep the new band in view
        // Focus goes back to the table so keyboard editing applies to the new band.
        dataTable.requestFocusInWindow();
    }

    /** Re-draw the chart's selection band from the table's current selection. */
    private void showSelection() {
        // tableValues is checked so a cleared or non-editor model never pushes a band onto the
        // chart.
        if (chart.isVisible() && tableValues() != null) {
            chart.setSelected(selectedCells());
        }
    }

    /** The data-table values in table row order, or null when there's no table to graph. */
    private double[] tableValues() {
        // All three conditions must pass: an editor table model, at least one row and a chosen
        // edit type; otherwise callers treat the table as having nothing to graph.
        if (!(dataTable.getModel() instanceof Editor2DTableModel) || dataTable.getRowCount() == 0 || editType == null) {
            return null;
        }
        // Only the first value of each row is kept, giving one chart point per table row in the
        // table's own order.
        double[][] tv = dataTable.getTableValues();
        double[] vals = new double[tv.length];
        for (int i = 0; i < tv.length; i++)
            vals[i] = tv[i][0];
        return vals;
    }

    /** The chart band corresponding to the table's current selection (none selected when there is no data column). */
    private boolean[] selectedCells() {
        // The array always has one entry per row, so the chart can match it with the values from
        // tableValues.
        int n = dataTable.getRowCount();
        boolean[] sel = new boolean[n];
        if (dataTable.getColumnCount() < 2) {
            return sel;
        }
        for (int r = 0; r < n; r++)
            sel[n - 1 - r] = dataTable.isCellSelected(r, 1);   // bottom-up -> top-down band
        return sel;
    }
    
    // ************************************************************************
    // Getters/Setters
    // ************************************************************************

    @Override
    public DEVICE_MAP_TABLE_EDIT_MODE getEditType() {
        return editType;
    }
    
    // ************************************************************************
    // Convenience Methods
    // ************************************************************************
    
    @Override
    public void tableCopy() {
        StringBuffer clipboardText = new StringBuffer();
        String strValue = null;
        
        // Without a selected column there is nothing to copy and the clipboard is left unchanged.
        if(dataTable.getSelectedColumns().length == 0) {
            return;
        }
        
        int columnCount = dataTable.getSelectedColumnCount();
        int rowCount = dataTable.getSelectedRowCount();
        int[] selectedRows = dataTable.getSelectedRows();
        int[] selectedColumns = dataTable.getSelectedColumns();
        
        // The counts and the selected index arrays come from the same selection, so row and col
        // index them directly; cells are tab-separated and every row, the last included, ends with
        // a newline.
        for(int row=0; row<rowCount; row++) {
            for(int col=0; col<columnCount; col++) {
                // Format the string depending on the type of table.
                if(model.useMetricUnits() && editType == DEVICE_MAP_TABLE_EDIT_MODE.EDIT_BOOST_TABLE) {
                    // Metric boost cells are read as BigDecimal and rounded half-up to six places,
                    // with trailing zeros dropped and no exponent: 1.2345674 becomes 1.234567 and
                    // 0.500000 becomes 0.5.
                    strValue = ((BigDecimal)dataTable.getValueAt(selectedRows[row], selectedColumns[col])).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
                    clipboardText.append(strValue);
                } else {
                    // Other cells are appended in their own string form, with no rounding.
                    clipboardText.append(dataTable.getValueAt(selectedRows[row], selectedColumns[col]));
                }
                
                if(col < columnCount - 1) {
                    clipboardText.append("\t");
                }
            }
            clipboardText.append("\n");
        }
        
        stsel = new StringSelection(clipboardText.toString());
        system = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The same StringSelection is both the contents and the clipboard owner.
        system.setContents(stsel, stsel);
        // Copying must not leave focus elsewhere, so the table gets it back for further key
        // editing.
        dataTable.requestFocusInWindow();
    }

}
