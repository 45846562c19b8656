/*
 * Plots up to three logged parameters against time or against another parameter, using the samples
 * the model holds. logEnded must be called first. On its first call it fills the shared params
 * list from the model's total list, builds the selector combos and the Update button, draws a
 * first chart and places the controls and chart side by side in a split pane. Later calls only
 * redraw. updateCharts rebuilds the dataset, plot and chart from the current selections each time
 * and swaps the new ChartPanel into the split pane.
 */
package drabeVan.logger;

import drabeVan.view.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SpringLayout;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class LoggerChartPanel extends JPanel{

	/**
	 * Supplies the parameter names, units, per-sample values and timestamps that the chart reads.
	 */
	private LoggerModelInterface loggerModel;
	JFreeChart chart;
	private ChartPanel chartPanel;
	private XYPlot plot;
	private XYSeriesCollection seriesCollection;
	/**
	 * One slot per Y selector; a slot stays null when its selector shows None or repeats an
	 * earlier one.
	 */
	private XYSeries[] xySeriesArray;
	private JComboBox<?>[] yTypeArray;
	private JComboBox<?> xType, chartType;
	private JButton createButton;
	/**
	 * Names offered in every combo, with index 0 reserved for a placeholder and the model's i-th
	 * name at i + 1; being non-null marks that the controls already exist.
	 */
	private String[] params;
	private JSplitPane sp;

	/**
	 * Number of Y selectors; it also sets the grid height, NUM_PLOTS + 4 = 7 rows.
	 */
	private static final int NUM_PLOTS = 3;

	public LoggerChartPanel(LoggerModelInterface loggerModel) {
		this.loggerModel = loggerModel;
		setLayout(new BorderLayout());
	}

	public void logEnded() {
		// Repeat calls skip building controls and only redraw, so the params list is never
		// refreshed and names added to the model later are not offered.
		if (params != null) {updateCharts(); return;}
		else {
			// One extra slot for the placeholder, so a model with 5 names gives 6 entries.
			params = new String[loggerModel.getTotalList().size() + 1];
			for (int i = 0; i < loggerModel.getTotalList().size(); i++) {
				params[i + 1] = loggerModel.getTotalList().get(i);
			}
		}

		yTypeArray = new JComboBox[NUM_PLOTS];

		JPanel comboBoxPane = new JPanel(new SpringLayout());

		for (int i = 0; i < NUM_PLOTS; i++) {
			JLabel j = new JLabel("Y" + i + " Data: ");
			// Y combos start with None at index 0, which updateCharts reads as "no series".
			params[0] = "None";
			yTypeArray[i] = new JComboBox<>(params);
			yTypeArray[i].setMaximumSize(yTypeArray[i].getPreferredSize());
			comboBoxPane.add(j);
			comboBoxPane.add(yTypeArray[i]);
		}

		JLabel l = new JLabel("X Data: ");
		// The X combo shows Time at index 0, and updateCharts compares against that item to decide
		// whether to use timestamps.
		params[0] = "Time";
		xType = new JComboBox<>(params);
		xType.setMaximumSize(yTypeArray[0].getPreferredSize());

		JLabel l2 = new JLabel("Chart Type: ");
		chartType = new JComboBox<>(new String[]{"Points", "Lines"});
		chartType.setMaximumSize(yTypeArray[0].getPreferredSize());

		createButton = new JButton("Update");
		createButton.addActionListener(new UpdateListener());

		// Two blank labels fill the spacer row, and the one at the end pairs with the button; the
		// 14 components must exactly fill 7 rows of 2 columns, so a new control needs a new row
		// here.
		comboBoxPane.add(new JLabel(" "));
		comboBoxPane.add(new JLabel(" "));
		comboBoxPane.add(l);
		comboBoxPane.add(xType);
		comboBoxPane.add(l2);
		comboBoxPane.add(chartType);
		comboBoxPane.add(createButton);
		comboBoxPane.add(new JLabel(" "));
		comboBoxPane.setMinimumSize(new Dimension(250, 250));

		SpringUtilities.makeCompactGrid(comboBoxPane, NUM_PLOTS + 4, 2, 5, 0, 5, 0);

		// This must run before the split pane is built, because it creates chartPanel. chartPanel is
		// still null here, so updateCharts takes its first-time branch.
		updateCharts();

		// chartPanel was set by the updateCharts call just above.
		sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, comboBoxPane, chartPanel);
		add(sp);
	}

	public void updateCharts() {
		// A fresh collection each time, so series from the previous selection are dropped.
		seriesCollection = new XYSeriesCollection();
		xySeriesArray = new XYSeries[NUM_PLOTS];
		for (int i = 0; i < NUM_PLOTS; i++) {
			if (yTypeArray[i].getSelectedIndex() != 0) {
				boolean duplicate = false;
				// Skips a parameter already chosen by an earlier selector, so choosing the same
				// name in Y0 and Y2 draws it once.
				for (int j = 0; j < i; j++) {
					duplicate |= (yTypeArray[j].getSelectedIndex() == yTypeArray[i].getSelectedIndex());
				}
				if (!duplicate) {
					// The series key is the parameter name followed by its units in parentheses,
					// and the legend shows it.
					xySeriesArray[i] = new XYSeries((String) yTypeArray[i].getSelectedItem() + " (" + loggerModel.getParam((String) yTypeArray[i].getSelectedItem()).getUnits() + ")");
					for (int j = 0; j < loggerModel.getSampleCount(); j++) {
						Number y = loggerModel.getParam((String) yTypeArray[i].getSelectedItem()).getValue(j);
						String xName = (String) xType.getSelectedItem();
						// Item 0 (Time) uses the sample timestamp; otherwise X is the chosen
						// parameter's value at the same sample index.
						Number x = (xName.equals(xType.getItemAt(0)))
								? loggerModel.getTimeStamp(j)
								: loggerModel.getParam(xName).getValue(j);
						xySeriesArray[i].add(x, y);
					}
					seriesCollection.addSeries(xySeriesArray[i]);
				}
			}
		}

		plot = new XYPlot();
		plot.setDataset(0, seriesCollection);

		// Points draws shapes without lines; Lines draws lines without shapes.
		if (chartType.getSelectedIndex() == 0) {
			plot.setRenderer(0, new XYLineAndShapeRenderer(false, true));
		} else {
			plot.setRenderer(0, new XYLineAndShapeRenderer(true, false));
		}

		NumberAxis xAxis = new NumberAxis("");
		NumberAxis yAxis = new NumberAxis("");
		plot.setDomainAxis(0, xAxis);
		plot.setRangeAxis(0, yAxis);

		plot.setBackgroundPaint(Color.BLACK);
		plot.setRangeGridlinePaint(Color.GRAY);
		plot.setDomainGridlinePaint(Color.GRAY);

		// The cast holds because a NumberAxis was set as the range axis just above.
		NumberAxis axis = (NumberAxis) plot.getRangeAxis();
		axis.setLabelPaint(Color.GRAY);
		axis.setTickLabelPaint(Color.GRAY);
		plot.getDomainAxis().setLabelPaint(Color.GRAY);
		plot.getDomainAxis().setTickLabelPaint(Color.GRAY);

		// The final true creates the legend that the lines below style; without it getLegend would
		// return null.
		chart = new JFreeChart("", JFreeChart.DEFAULT_TITLE_FONT, plot, true);
		chart.setBackgroundPaint(Color.BLACK);
		chart.getTitle().setPaint(Color.GRAY);
		chart.getLegend().setBackgroundPaint(Color.BLACK);
		chart.getLegend().setItemPaint(Color.GRAY);

		// The first call from logEnded has no split pane yet, so it only creates the panel; later
		// calls remove the old one and add the new one into the freed right side.
		if (chartPanel != null) {
			sp.remove(chartPanel);
			chartPanel = newChartPanel(chart);
			sp.add(chartPanel);
		} else {
			chartPanel = newChartPanel(chart);
		}
	}

	/**
	 * Raises the size up to which ChartPanel draws at full resolution to 10000 pixels in each
	 * direction.
	 */
	private static ChartPanel newChartPanel(JFreeChart chart) {
		ChartPanel result = new ChartPanel(chart);
		result.setMaximumDrawWidth(10000);
		result.setMaximumDrawHeight(10000);
		return result;
	}

	/**
	 * The Update button redraws with the current selections.
	 */
	private class UpdateListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			updateCharts();
		}
	}
}
