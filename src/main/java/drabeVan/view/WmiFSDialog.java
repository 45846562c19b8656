/*
 * Edits one profile's GPI water/methanol fail-safe settings: the mode, the reference output, an
 * activation delay and a two-row threshold table, with a chart of those thresholds.
 * setDeviceMapUserData must run first, since it fixes the profile from the model, loads the
 * widgets and keeps the object that getDeviceMapUserData later writes back into. Table edits come
 * back through the WmiTableObserver callback, and updateChart then rebuilds the chart from scratch
 * and swaps it into the thresholds tab. When the model holds logged samples, Load Data groups them
 * by duty cycle and fits a cubic trend, and Autoset Table derives both threshold rows from that
 * trend.
 */
package drabeVan.view;

import drabeVan.Defs;
import drabeVan.Resources;
import drabeVan.Theme;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.DeviceMapUserData;
import drabeVan.model.ModelInterface;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.function.Function2D;
import org.jfree.data.function.PolynomialFunction2D;
import org.jfree.data.statistics.Regression;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 *
 * This dialog allows the user to configure the GPI water/methanol fail-safe (WMI).
 *
 */
public class WmiFSDialog extends JDialog implements WmiTableObserver {

    /**
     * Null when the no-argument constructor is used; setVisible reads it only when an owner is
     * set, which that constructor never sets.
     */
    private ModelInterface model;
    private ControllerInterface controller;

    /**
     * When null, setVisible skips both the positioning and the logged-values check that enables
     * Load Data.
     */
    private Frame owner;

    private JComboBox<String> wmiModeComboBox;
    private EditorIntegerTextField wmiTimeFTF;
    private JLabel wmiModeName, wmiTimeName, wmiModeUnits, wmiTimeUnits;
    private JPanel advPanel;

    /**
     * Holds two rows of 11 columns as this dialog fills it: row 0 is the lower limit, row 1 the
     * upper, and column i is plotted at duty cycle i*10 percent.
     */
    private WmiTable wmiTable;
    private TableToolBar wmiToolBar;

    private JTabbedPane tabbedPane;

    private JButton doneButton, cancelButton, loadButton, autoButton;

    /**
     * Target that getDeviceMapUserData writes into. It stays null until setDeviceMapUserData runs,
     * and updateChart uses that null to tell the first build inside init from later rebuilds.
     */
    private DeviceMapUserData dmud;

    /**
     * Index of the limit profile whose slot in each per-profile array is shown and edited; the
     * title shows it plus one.
     */
    private int profile;

    JFreeChart chart;
    private ChartPanel chartPanel;
    private XYPlot plot;
    /**
     * Index 0 is the lower threshold series and index 1 the upper; both are recreated on every
     * updateChart call.
     */
    private XYSeries[] xySeriesArray;
    private XYSeriesCollection seriesCollection;
    /**
     * Both stay null until loadLogData runs. updateChart draws the log layers only once
     * logPointsDataset is set, and ModeListener treats it as the sign that log data was loaded.
     */
    private XYDataset logTrendDataset, logPointsDataset;
    /**
     * Cubic set by loadLogData and read by AutoListener; its button is enabled only after a load,
     * so the curve exists before Autoset can run.
     */
    Function2D curve;
    private JLabel wmiEnableName;
    private JComboBox<String> wmiEnableComboBox;
    private JLabel wmiEnableUnits;

    /**
     * Leaves model, controller and owner null, so the table and toolbar are built with null
     * references.
     */
    public WmiFSDialog() {
        super();
        this.setTitle("GPI Water/Methanol Fail-Safe");

        this.model = null;
        this.controller = null;
        this.owner = null;
        init();
    }

    /**
     * @param controller The main controller for the application
     */
    public WmiFSDialog(ModelInterface model, ControllerInterface controller, Frame owner) {
        // Modal, so setVisible(true) blocks the caller until Done or Cancel hides the dialog.
        super(owner, "GPI Water/Methanol Fail-Safe", true);

        this.model = model;
        this.controller = controller;
        this.owner = owner;
        init();
    }

    /**
     * Builds every widget once. updateChart reads wmiModeComboBox and wmiTable and creates
     * chartPanel, so it must run after those exist and before chartPanel is added to advPanel.
     */
    private void init() {

        this.setIconImage(Resources.icon("NexusIcon.png").getImage());

        // no need to maximize or resize
        this.setResizable(false);

        // general tab
        this.getContentPane().setLayout(new BoxLayout(this.getContentPane(), BoxLayout.Y_AXIS));

        // Index order matters: 0 means disabled, 2 selects the digital cell maximum in
        // EnableSelectionListener, and the index itself is stored in wmiEnableArray.
        wmiEnableComboBox = new JComboBox<String>(new String[]{"Disabled", "Analog Sensor", "Digital Sensor"});
        wmiEnableComboBox.setToolTipText("<html><p width=\"500\">The <b><i>Fail-safe mode</i></b> field sets the operational mode for the GPI water/methanol fail-safe.  "
                + "<ul><li width=\"450\"><b>Disabled -</b> fail-safe is not used<br><br></li>"
                + "<li width=\"450\"><b>Analog Sensor -</b> fail-safe is used with analog sensor (pressure)<br><br></li>"
                + "<li width=\"450\"><b>Digital Sensor -</b> fail-safe is used with digital sensor (flow)<br><br></li></ul>"
                + "<p width=\"500\"><b>NOTE:</b> The mode selected here must match the <b><i>Input mode</i></b> of the general-purpose input in the "
                + "Vehicle Configuration window (Analog Sensor or Digital Sensor).  If they do not match, the fail-safe will never activate.</p></p></html>");
        wmiEnableComboBox.addActionListener(new EnableSelectionListener());
        wmiEnableName = new JLabel("Fail-safe mode:", SwingConstants.TRAILING);
        wmiEnableName.setLabelFor(wmiEnableComboBox);
        wmiEnableUnits = new JLabel(" ");

        // GUI contorls for setting the GPI WMI threshold sets
        wmiModeComboBox = new JComboBox<String>(new String[]{"Output 1", "Output 2"});
        // Index 0 or 1 picks which logged output column loadLogData reads and which axis label
        // updateChart shows; the index is stored in wmiModeArray.
        wmiModeComboBox.addActionListener(new ModeListener());
        wmiModeComboBox.setToolTipText("<html><p width=\"500\">The <b><i>Reference duty cycle from</i></b> field sets the auxiliary output that the fail-safe will reference duty cycle from.  "
                + "Set to match the Cortex EBC output (1 or 2) that provides PWM control to your WMI pump or high-speed WMI solenoid.  "
                + "<br><br></p></html>");
        wmiModeName = new JLabel("Reference duty cycle from:", SwingConstants.TRAILING);
        wmiModeName.setLabelFor(wmiModeComboBox);
        wmiModeUnits = new JLabel(" ");

        // GUI contorls for setting the GPI WMI time value
        wmiTimeFTF = new EditorIntegerTextField(1000);
        wmiTimeFTF.setToolTipText("<html><p width=\"500\">The <b><i>Delay activation for</i></b> field sets the number of milliseconds that the WMI pressure or flow readings "
                + "must be continuously out of the acceptable range before the GPI water/methanol fail-safe will activate.  The use of this parameter is completely "
                + "optional, but it is recommended for most applications.  A delay of 100 ms is sufficient in most cases.  </p></html>");
        wmiTimeName = new JLabel("Delay activation for:", SwingConstants.TRAILING);
        wmiTimeName.setLabelFor(wmiTimeFTF);
        wmiTimeUnits = new JLabel("ms");
        wmiTimeUnits.setPreferredSize(this.wmiModeName.getPreferredSize());

        // tabbed pane layout
        tabbedPane = new JTabbedPane();

        JPanel basicPanel = new JPanel(new SpringLayout());
        basicPanel.add(wmiEnableName);
        basicPanel.add(wmiEnableComboBox);
        basicPanel.add(wmiEnableUnits);
        basicPanel.add(wmiModeName);
        basicPanel.add(wmiModeComboBox);
        basicPanel.add(wmiModeUnits);
        basicPanel.add(wmiTimeName);
        basicPanel.add(wmiTimeFTF);
        basicPanel.add(wmiTimeUnits);
        // Arranges the nine components added above, in add order, as 3 rows of name, field and
        // units.
        SpringUtilities.makeCompactGrid(basicPanel, 3, 3, 5, 5, 5, 5);

        JPanel overallPanel = new JPanel(new BorderLayout());
        overallPanel.add(basicPanel, BorderLayout.NORTH);
        tabbedPane.add(overallPanel, "General");

        wmiTable = new WmiTable(this.model, this.controller);
        // Lets the table call fireTableUpdated on this dialog so the chart follows table edits.
        wmiTable.registerWmiTableObserver(this);

        advPanel = new JPanel(new SpringLayout());

        // Constructed only for its side effect: the constructor binds the table's shortcut keys to
        // this dialog's table operations.
        new KeyboardActionListener(wmiTable);

        wmiToolBar = new TableToolBar(controller, wmiTable, false, true);
        wmiToolBar.alignLeft();
        advPanel.add(wmiToolBar);
        advPanel.add(new JScrollPane(wmiTable));
        // dmud is still null here, so updateChart only creates chartPanel with flat zero
        // thresholds, and the next line adds it as the third grid row.
        updateChart();
        advPanel.add(chartPanel);
        // One column of toolbar, scrolling table and chart; updateChart repeats this layout after
        // swapping in a new chart.
        SpringUtilities.makeCompactGrid(advPanel, 3, 1, 5, 5, 5, 5);

        tabbedPane.add(advPanel, "Activation Thresholds");

        // button panel layout
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        doneButton = new JButton("Done");
        doneButton.setToolTipText("Store changes and close GPI Water/Methanol Fail-Safe Window");
        doneButton.addActionListener(new DoneListener());
        buttonPanel.add(doneButton);
        cancelButton = new JButton("Cancel");
        cancelButton.setToolTipText("Ignore changes and close GPI Water/Methanol Fail-Safe Window");
        cancelButton.addActionListener(new CancelListener());
        buttonPanel.add(cancelButton);
        loadButton = new JButton("Load Data");
        // Stays disabled until setVisible finds logged values in the model.
        loadButton.setEnabled(false);
        loadButton.setToolTipText("Load WMI Flow/Pressure Data from Logger");
        loadButton.addActionListener(new LoadListener());
        buttonPanel.add(loadButton);
        autoButton = new JButton("Autoset Table");
        // Enabled only after a log load has produced the trend curve that calcVals evaluates.
        autoButton.setEnabled(false);
        autoButton.setToolTipText("Autoset Advanced Fail-Safe Limits");
        autoButton.addActionListener(new AutoListener());
        buttonPanel.add(autoButton);

        // overall layout
        getContentPane().add(tabbedPane);
        getContentPane().add(Box.createVerticalStrut(5));
        getContentPane().add(new JSeparator());
        getContentPane().add(Box.createVerticalStrut(5));
        getContentPane().add(buttonPanel);

        setPreferredSize(new Dimension(650, 730));
        pack();

    }

    /**
     * Shows / hides the dialog box.
     *
     * @param visible True to show, false to hide
     */
    @Override
    public void setVisible(boolean visible) {

        // Every call, showing or hiding, resets to the General tab.
        this.tabbedPane.setSelectedIndex(0);

        if (visible && owner != null) {
            // position dialog relative to parent window
            this.setLocationRelativeTo(owner);
            // Load Data is only switched on here and never off again, so it stays enabled on later
            // openings.
            if (this.model.getLogValueCount() > 0) {
                loadButton.setEnabled(true);
            }
        }

        // set GUI focus
        this.doneButton.requestFocusInWindow();

        super.setVisible(visible);
    }

    /**
     *
     * Sets all the values in the dialog GUI to match those in the Device
     * Map.
     * 
     * @param dmud The DeviceMapUserData object
     */
    public void setDeviceMapUserData(DeviceMapUserData dmud) {

        // Kept only as the write target for getDeviceMapUserData. The displayed values come from
        // the model's stored copy below, not from this argument.
        this.dmud = dmud;

        // Read before any array access, because every array below is indexed by it.
        this.profile = this.model.getDeviceMapLimitProfile();

        DeviceMapUserData stored = this.model.getDeviceMapUserData();

        // Selecting this fires EnableSelectionListener, which sets the table maximum and, for
        // index 0, zeroes the table and resets the mode combo. The stored table and mode are
        // loaded after it so they are not overwritten.
        this.wmiEnableComboBox.setSelectedIndex(stored.wmiEnableArray[profile]);

        this.wmiTable.setTableValues(stored.wmiTableArray[profile]);
        this.wmiTable.displayTable();

        this.wmiTimeFTF.setValue(stored.wmiTimeLimitArray[profile]);

        // Fires ModeListener, which refits any loaded log data for this output and redraws the
        // chart when the fail-safe is enabled.
        this.wmiModeComboBox.setSelectedIndex(stored.wmiModeArray[profile]);

        this.setTitle("GPI Water/Methanol Fail-Safe - Profile " + (profile + 1));
        this.tabbedPane.setSelectedIndex(0);
    }

    /**
     *
     * Enables the WMI table and toolbar and refreshes the chart when the
     * fail-safe is enabled
     */
    public void doModeSelectionSwing() {

        // Handles only the enabled case; for index 0 EnableSelectionListener disables the table
        // and hides the toolbar itself.
        if (this.wmiEnableComboBox.getSelectedIndex() > 0) {
            this.wmiTable.setEnabled(true);
            this.wmiToolBar.setVisible(true);
            updateChart();
        }

    }

    /**
     *
     * Returns a DeviceMapUserData object that matches the values that are
     * currently set in the GUI of this dialog box.
     *
     * @return The DeviceMapUserData object
     */
    public DeviceMapUserData getDeviceMapUserData() {

        // Writes into the profile slot of the object kept by setDeviceMapUserData, so that method
        // must have run first or dmud is null.
        dmud.wmiEnableArray[this.profile] = this.wmiEnableComboBox.getSelectedIndex();

        // The value is read as a Number and narrowed to int whatever numeric type the field
        // returns.
        dmud.wmiTimeLimitArray[this.profile] = ((Number) this.wmiTimeFTF.getValue()).intValue();

        dmud.wmiModeArray[this.profile] = this.wmiModeComboBox.getSelectedIndex();

        dmud.wmiTableArray[this.profile] = this.wmiTable.getTableValues();

        return dmud;
    }

    /**
     * Edits the text field in the table toolbar based on the supplied character
     *
     * @param key The character in question
     */
    public void editTextFieldValue(char key) {
        wmiToolBar.editTextFieldValue(key);
    }

    /**
     * Uses toolbar value to increment the table.
     */
    public void tableIncrement() {
        // The toolbar's text field supplies the operand here and in the multiply and fill
        // operations.
        wmiTable.tableIncrement(wmiToolBar.getTextFieldValue());
    }

    /**
     * Uses toolbar value to decrement the table.
     */
    public void tableDecrement() {
        wmiTable.tableDecrement(wmiToolBar.getTextFieldValue());
    }

    /**
     * Increases or decreases the table by one step.
     *
     * @param increase True if table is to be increase, false if decreased
     */
    public void tableStep(boolean increase) {
        // The '+', '=' and '-' keys come here and change the table by a fixed 1.0, ignoring the
        // toolbar value.
        if (increase) {
            wmiTable.tableIncrement(1.0);
        } else {
            wmiTable.tableDecrement(1.0);
        }
    }

    /**
     * Uses toolbar value to multiply the table.
     */
    public void tableMultiply() {
        wmiTable.tableMultiply(wmiToolBar.getTextFieldValue());
    }

    /**
     * Uses toolbar value to set (fill) the table.
     */
    public void tableFill() {
        wmiTable.tableFill(wmiToolBar.getTextFieldValue());
    }

    /**
     * Copies the values in the table to a string in the clipboard.
     */
    public void tableCopy() {
        wmiTable.tableCopy();
    }

    /**
     * Pastes values from the clipboard into the table.
     */
    public void tablePaste() {
        wmiTable.tablePaste();
    }

    /**
     * Performs interpolation on the table section when cells are selected.
     */
    public void tableInterpolate() {
        wmiTable.tableInterpolate();
    }

    /**
     * Rebuilds the whole plot each call: the two threshold lines from the table, plus the log
     * trend and samples once loaded. Before setDeviceMapUserData it plots zeros and only creates
     * chartPanel; afterwards it also replaces the panel inside advPanel and lays the tab out
     * again.
     */
    public void updateChart() {

        // build water/methanol series array
        xySeriesArray = new XYSeries[2];

        // build dataset
        seriesCollection = new XYSeriesCollection();

        // add initial data (setting axis)
        xySeriesArray[0] = new XYSeries("Lower Thresh");
        xySeriesArray[1] = new XYSeries("Upper Thresh");

        // rend1 draws the two threshold lines, rend2 the trend line, and rend3 the log samples as
        // shapes without connecting lines.
        XYLineAndShapeRenderer rend1 = new XYLineAndShapeRenderer(true, false);
        rend1.setSeriesPaint(0, Theme.chartLowerLimit());
        rend1.setSeriesStroke(0, new BasicStroke(3.0f));
        rend1.setSeriesPaint(1, Theme.chartUpperLimit());
        rend1.setSeriesStroke(1, new BasicStroke(3.0f));
        XYLineAndShapeRenderer rend2 = new XYLineAndShapeRenderer(true, false);
        rend2.setSeriesPaint(0, Theme.chartTrend());
        rend2.setSeriesStroke(0, new BasicStroke(3.0f));
        XYLineAndShapeRenderer rend3 = new XYLineAndShapeRenderer(false, true);
        rend3.setSeriesPaint(0, Theme.chartData());

        if (this.dmud == null) {
            // Eleven zero points from 0 to 100 percent give the axes a shape before any table
            // values exist.
            for (int i = 0; i < 11; i++) {
                xySeriesArray[0].add(i * 10, 0.0);
                xySeriesArray[1].add(i * 10, 0.0);
            }

        } else {
            // Column i maps to duty cycle i*10, so an 11-column row spans 0 to 100 percent; column
            // 3, for example, is plotted at x = 30.
            for (int i = 0; i < this.wmiTable.getTableValues()[0].length; i++) {
                xySeriesArray[0].add(i * 10, this.wmiTable.getTableValues()[0][i]);
                xySeriesArray[1].add(i * 10, this.wmiTable.getTableValues()[1][i]);
            }
        }

        seriesCollection.addSeries(xySeriesArray[0]);
        seriesCollection.addSeries(xySeriesArray[1]);

        plot = new XYPlot();
        plot.setDataset(0, seriesCollection);
        plot.setRenderer(0, rend1);
        // The log layers are added as datasets 1 and 2 over the thresholds only after loadLogData
        // has run.
        if (this.logPointsDataset != null) {
            plot.setDataset(1, logTrendDataset);
            plot.setRenderer(1, rend2);
            plot.setDataset(2, logPointsDataset);
            plot.setRenderer(2, rend3);
        }

        NumberAxis domainAxis = new NumberAxis(" ");
        NumberAxis rangeAxis = new NumberAxis(" ");
        plot.setDomainAxis(0, domainAxis);
        plot.setRangeAxis(0, rangeAxis);

        plot.setBackgroundPaint(Theme.chartBackground());
        plot.setRangeGridlinePaint(Theme.chartGrid());
        plot.setDomainGridlinePaint(Theme.chartGrid());

        NumberAxis rangeAxis1 = (NumberAxis) plot.getRangeAxis();
        // With every threshold at zero a fixed 0 to 3000 range is set; otherwise the range axis
        // keeps its automatic range.
        if (xySeriesArray[0].getMaxY() == 0.0 && xySeriesArray[1].getMaxY() == 0.0) {
            rangeAxis1.setRange(0.0, 3000.0);
        }
        rangeAxis1.setLabelPaint(Theme.chartText());
        rangeAxis1.setTickLabelPaint(Theme.chartText());
        rangeAxis1.setLabel("Flow (cc/min) or Pressure (PSI)");

        plot.getDomainAxis().setLabelPaint(Theme.chartText());
        plot.getDomainAxis().setTickLabelPaint(Theme.chartText());
        // The domain is fixed to the full duty-cycle span so the thresholds and the log trend
        // share one scale.
        plot.getDomainAxis().setRange(0.0, 100.0);
        // The label names the output chosen in wmiModeComboBox; any other index falls back to a
        // generic label.
        if (this.wmiModeComboBox.getSelectedIndex() == 0) {
            plot.getDomainAxis().setLabel("Output 1 Duty Cycle (%)");
        } else if (this.wmiModeComboBox.getSelectedIndex() == 1) {
            plot.getDomainAxis().setLabel("Output 2 Duty Cycle (%)");
        } else {
            plot.getDomainAxis().setLabel("Output Duty Cycle (%)");
        }

        chart = new JFreeChart(" ", JFreeChart.DEFAULT_TITLE_FONT, plot, true);
        chart.setBackgroundPaint(this.getBackground());
        chart.getTitle().setPaint(Theme.chartText());
        chart.getLegend().setBackgroundPaint(this.getBackground());
        chart.getLegend().setItemPaint(Theme.chartText());
        chart.getLegend().setFrame(new BlockBorder(Theme.chartGrid()));

        if (this.dmud != null) {
            // The old panel is removed before the new one is added so advPanel keeps exactly three
            // children for its three-row grid.
            this.advPanel.remove(chartPanel);
            advPanel.revalidate();

            chartPanel = new ChartPanel(chart);
            chartPanel.setPreferredSize(new java.awt.Dimension(650, 480));
            this.advPanel.add(chartPanel);
            SpringUtilities.makeCompactGrid(this.advPanel, 3, 1, 5, 5, 5, 5);
            advPanel.repaint();

        } else {
            chartPanel = new ChartPanel(chart);
            chartPanel.setPreferredSize(new java.awt.Dimension(650, 480));
        }
    }

    /**
     * Groups each logged GPI reading by the chosen output's duty cycle, one bin per whole percent
     * from 0 to 100. It keeps samples within one standard deviation of their bin's mean, fits a
     * cubic to them and samples it into a trend series. The results land in logPointsDataset,
     * logTrendDataset and curve, which updateChart and AutoListener read.
     */
    private void loadLogData() {

        // Row 0 sums GPI and row 1 counts samples per duty-cycle bin; a duty cycle outside 0 to
        // 100 would throw ArrayIndexOutOfBoundsException on these arrays.
        double[][] tripstat = new double[2][101];
        double[] mean = new double[101];
        double[] sd = new double[101];

        ArrayList<Double>[] sets = new ArrayList[101];
        for (int i = 0; i < 101; i++) {
            sets[i] = new ArrayList<>();
        }

        // With no log values it returns before touching any field, so an earlier fit stays in
        // place.
        if (this.model.getLogValueCount() == 0) {
            return;
        }

        for (int i = 0; i < this.model.getLogValueCount(); i++) {

            // For a mode index other than 0 or 1, every sample falls into bin 0.
            int output = 0;
            if (this.wmiModeComboBox.getSelectedIndex() == 0) {
                output = this.model.getLogValues(i).get("Output One").intValue();
            } else if (this.wmiModeComboBox.getSelectedIndex() == 1) {
                output = this.model.getLogValues(i).get("Output Two").intValue();
            }

            Double gpi = this.model.getLogValues(i).get("GPI").doubleValue();

            sets[output].add(gpi);

            tripstat[0][output] = tripstat[0][output] + gpi;
            tripstat[1][output] = tripstat[1][output] + 1;
        }

        for (int i = 0; i < 101; i++) {
            // Empty bins keep mean and sd at 0 and skip calcSD, which would divide by a zero
            // count. For example, a bin at 40 holding 100, 110 and 120 has sum 330, count 3 and
            // mean 110.
            if (tripstat[1][i] != 0) {
                mean[i] = tripstat[0][i] / tripstat[1][i];

                sd[i] = calcSD(sets[i].toArray(new Double[sets[i].size()]), mean[i]);
            }
        }

        // keep only points within one standard deviation of the mean for their duty cycle
        XYSeries plotSeries = new XYSeries("Log Data Points");
        for (int i = 0; i < this.model.getLogValueCount(); i++) {

            int output = 0;
            if (this.wmiModeComboBox.getSelectedIndex() == 0) {
                output = this.model.getLogValues(i).get("Output One").intValue();
            } else if (this.wmiModeComboBox.getSelectedIndex() == 1) {
                output = this.model.getLogValues(i).get("Output Two").intValue();
            }

            Double gpi = this.model.getLogValues(i).get("GPI").doubleValue();

            // Both bounds are strict: with mean 110 and sd about 8.16, only 110 passes. A bin
            // whose samples are all equal has sd 0 and contributes no points.
            if (gpi < (mean[output] + sd[output]) && gpi > (mean[output] - sd[output])) {
                plotSeries.add(output, gpi);
            }
        }

        logPointsDataset = new XYSeriesCollection(plotSeries);

        // the last regression value is the r-squared, not a coefficient
        double[] coefficients1 = Regression.getPolynomialRegression(logPointsDataset, 0, 3);
        // Keeps the four cubic coefficients from the constant term up, so {a0, a1, a2, a3, r2}
        // becomes {a0, a1, a2, a3}.
        double[] coefficients = new double[coefficients1.length - 1];
        for (int i = 0; i < coefficients.length; i++) {
            coefficients[i] = coefficients1[i];
        }
        curve = new PolynomialFunction2D(coefficients);

        XYSeries trendSeries = new XYSeries("Log Data Trend");
        // Evaluates the fit at each whole duty cycle from 0 up to the highest kept sample and
        // clamps negative predictions to 0.
        for (int i = 0; i <= plotSeries.getMaxX(); i++) {
            double y = curve.getValue(i);
            if (y < 0.0) {
                y = 0.0;
            }
            trendSeries.add(i, y);
        }

        logTrendDataset = new XYSeriesCollection(trendSeries);

    }

    /**
     * Population standard deviation, dividing by n rather than n-1. For example, 100, 110 and 120
     * with mean 110 give sqrt(200/3), about 8.16. The only caller passes non-empty arrays.
     */
    private double calcSD(Double[] values, double mean) {

        double sum_sqrd_tot = 0.0;
        double sd = 0.0;

        for (int i = 0; i < values.length; i++) {
            sum_sqrd_tot = sum_sqrd_tot + Math.pow((values[i] - mean), 2);
        }
        sd = Math.sqrt(sum_sqrd_tot / values.length);

        return sd;
    }

    @Override
    public void fireTableUpdated() {
        // Skips the rebuild while hidden; when values are loaded before showing, the combo
        // listeners rebuild the chart instead.
        if (this.isVisible()) {
            updateChart();
        }
    }

    /* ===============================INNER CLASSES =============================== */
    /**
     * Action listener for the WMI mode combo box.
     */
    private class ModeListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Refits only when log data was loaded earlier, because the bins depend on which
            // output column is read. The chart refresh happens in doModeSelectionSwing, and only
            // when the fail-safe is enabled.
            if (logPointsDataset != null) {
                loadLogData();
                autoButton.setEnabled(true);
            }
            doModeSelectionSwing();
        }
    }

    /**
     * Action listener for the Done button.
     */
    private class DoneListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Signals the controller that the WMI settings changed, then hides; this listener
            // writes nothing to the model itself.
            controller.controlMapSettingsUpdated(Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_WMI);
            setVisible(false);
        }
    }

    /**
     * Action listener for the Cancel button.
     */
    private class CancelListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only hides the dialog; edited values stay in the widgets until setDeviceMapUserData
            // reloads them from the model.
            setVisible(false);
        }
    }

    /**
     * Action listener for the Load button.
     */
    private class LoadListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Guards against an empty log, where loadLogData returns early and Autoset could be
            // enabled without a curve.
            if (model.getLogValueCount() > 0) {
                loadLogData();
                updateChart();
                autoButton.setEnabled(true);
            }
        }
    }

    /**
     * Action listener for the Autoset button.
     */
    private class AutoListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            calcVals();
        }

        /**
         * Builds both rows from the fitted curve at 10-percent steps: lower is 0.9 and upper 1.1
         * times the curve value, truncated to int, then capped at the table maximum. Column 0 does
         * not come from the curve: its lower is 0 and its upper copies column 1, whose lower is
         * also forced to 0.
         */
        void calcVals() {
            int[][] thresholds = new int[2][11];
            double y;

            for (int i = 1; i < 11; i++) {
                y = curve.getValue(i * 10);
                if (y < 0.0) {
                    y = 0.0;
                }
                // Keeps the lower row from falling when the curve dips, by raising y to the
                // previous lower limit divided by 0.9. For example, curve(10) = 500 gives 450 and
                // 550; if curve(20) = 480, y is lifted to about 500, so the lower limit stays near
                // 450 instead of dropping to 432.
                if (y <= thresholds[0][i - 1] / 0.9) {
                    y = thresholds[0][i - 1] / 0.9;
                }

                thresholds[0][i] = (int) (y * 0.9);
                thresholds[1][i] = (int) (y * 1.1);
            }

            thresholds[0][0] = 0;
            thresholds[0][1] = 0;
            thresholds[1][0] = thresholds[1][1];

            // The cap is wmiTable.getMaximum(), which EnableSelectionListener sets from the chosen
            // sensor mode.
            for (int[] row : thresholds) {
                for (int i = 0; i < row.length; i++) {
                    row[i] = Math.min(row[i], wmiTable.getMaximum());
                }
            }

            // The chart is rebuilt explicitly so the new thresholds show at once.
            wmiTable.setTableValues(thresholds);
            updateChart();
        }
    }

    /**
     * Action listener for the WMI Enable combo box.
     */
    private class EnableSelectionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {

            boolean enabled = false;

            // Sets the cell limit before anything else, so later edits and Autoset are capped by
            // the limit for the chosen sensor type.
            if (wmiEnableComboBox.getSelectedIndex() == 2) {
                wmiTable.setMaximum(Defs.WMI_DIGITAL_MAX);
            } else {
                wmiTable.setMaximum(Defs.TIMES_100_MAX);
            }

            if (wmiEnableComboBox.getSelectedIndex() > 0) {
                enabled = true;
            } else {
                // Disabling discards the thresholds with an all-zero 2 by 11 table and resets the
                // reference output to index 0, which fires ModeListener.
                wmiTable.setTableValues(new int[2][11]);
                wmiModeComboBox.setSelectedIndex(0);
            }

            wmiModeName.setEnabled(enabled);
            wmiModeComboBox.setEnabled(enabled);
            wmiModeUnits.setEnabled(enabled);
            wmiTimeName.setEnabled(enabled);
            wmiTimeFTF.setEnabled(enabled);
            wmiTimeUnits.setEnabled(enabled);

            // deactivate the wmi table if wmiEnableComboBox index is 0
            if (!enabled) {
                wmiTable.setEnabled(enabled);
                wmiToolBar.setVisible(enabled);
            } else {
                // The enabled path reuses doModeSelectionSwing to re-enable the table, show the
                // toolbar and redraw the chart.
                doModeSelectionSwing();
            }

        }
    }

    /**
     * Action listener for table keystrokes
     */
    private class KeyboardActionListener implements ActionListener {

        /**
         * The table that the bindings are registered on; the Select All command acts on it
         * directly.
         */
        private final JTable table;

        public KeyboardActionListener(JTable table) {
            this.table = table;

            final KeyStroke i = KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK, false);
            final KeyStroke d = KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.CTRL_MASK, false);
            final KeyStroke m = KeyStroke.getKeyStroke(KeyEvent.VK_M, Event.CTRL_MASK, false);
            final KeyStroke f = KeyStroke.getKeyStroke(KeyEvent.VK_F, Event.CTRL_MASK, false);
            final KeyStroke c = KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK, false);
            final KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK, false);
            final KeyStroke a = KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK, false);
            // '+' is matched as a typed character and '=' as an unmodified key press, so the key
            // gives Plus whether or not Shift is held.
            final KeyStroke iaddA = KeyStroke.getKeyStroke('+');
            final KeyStroke iaddB = KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, 0);
            final KeyStroke isubtract = KeyStroke.getKeyStroke('-');
            final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            final KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
            final KeyStroke interpolate = KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK, false);

            // WHEN_FOCUSED bindings on the table are consulted before the table's ancestor-map
            // defaults, so Ctrl+C, Ctrl+V, Ctrl+A and Enter run these commands instead of JTable's
            // built-in actions.
            table.registerKeyboardAction(this, "Add", i, JComponent.WHEN_FOCUSED);
            table.registerKeyboardAction(this, "Sub", d, JComponent.WHEN_FOCUSED);
            table.registerKeyboardAction(this, "Mul", m, JComponent.WHEN_FOCUSED);
            table.registerKeyboardAction(this, "Fill", f, JComponent.WHEN_FOCUSED);
            table.registerKeyboardAction(this, "Copy", c, JComponent.WHEN_FOCUSED);
            table.registerKeyboardAction(this, "Paste", paste, JComponent.WHEN_FOCUSED);
            table.registerKeyboardAction(this, "Select All", a, JComponent.WHEN_FOCUSED);
            table.registerKeyboardAction(this, "Plus", iaddA, JComponent.WHEN_FOCUSED);
            table.registerKeyboardAction(this, "Plus", iaddB, JComponent.WHEN_FOCUSED);
            table.registerKeyboardAction(this, "Minus", isubtract, JComponent.WHEN_FOCUSED);
            table.registerKeyboardAction(this, "Escape", escape, JComponent.WHEN_FOCUSED);
            table.registerKeyboardAction(this, "Enter", enter, JComponent.WHEN_FOCUSED);
            table.registerKeyboardAction(this, "Interpolate", interpolate, JComponent.WHEN_FOCUSED);
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            if (e.getActionCommand().compareTo("Add") == 0) {
                tableIncrement();
            }
            if (e.getActionCommand().compareTo("Sub") == 0) {
                tableDecrement();
            }
            if (e.getActionCommand().compareTo("Mul") == 0) {
                tableMultiply();
            }
            if (e.getActionCommand().compareTo("Fill") == 0) {
                tableFill();
            }
            if (e.getActionCommand().compareTo("Copy") == 0) {
                tableCopy();
            }
            if (e.getActionCommand().compareTo("Paste") == 0) {
                tablePaste();
            }
            if (e.getActionCommand().compareTo("Select All") == 0) {
                table.selectAll();
            }
            if (e.getActionCommand().compareTo("Plus") == 0) {
                tableStep(true);
            }
            if (e.getActionCommand().compareTo("Minus") == 0) {
                tableStep(false);
            }
            if (e.getActionCommand().compareTo("Escape") == 0) {
                wmiTable.clearSelection();
            }
            if (e.getActionCommand().compareTo("Enter") == 0) {
            }
            if (e.getActionCommand().compareTo("Interpolate") == 0) {
                tableInterpolate();
            }
        }
    }

}
