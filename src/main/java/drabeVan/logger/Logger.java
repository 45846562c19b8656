/*
 * Gives callers one entry point to a data logger whose state lives in a LoggerModel and whose
 * Swing panels come from a LoggerController built on that model. Parameters are added and
 * configured first, a log runs from startLog through addLoggerValues to endLog, and an optional
 * comparison dataset can be lined up against the logged timestamps. getDefaultView and
 * getGaugeView assemble the controller's panels into complete layouts.
 */
package drabeVan.logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.function.IntFunction;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

public class Logger {

	private LoggerModel loggerModel;
	private LoggerController loggerController;
	/**
	 * Set by startLog and cleared by endLog; isLogging returns it.
	 */
	private boolean logging;
	
	public Logger(final int capacity, final int displayCapacity, final int labelFontSize, final String timeStampUnits, final ImageIcon icon) {
		loggerModel = new LoggerModel(capacity, displayCapacity, labelFontSize, timeStampUnits, icon);
		// The controller receives the same model instance this class writes to.
		loggerController = new LoggerController(loggerModel);
		logging = false;
	}
	
	public void addLoggerParam(final String name, final String units, final Color color, 
			final boolean displayed, final boolean graphed,
			final double minVal, final double maxVal, final int lineWidth) {
		LoggerParam newParam = new LoggerParam(name, units, color, displayed, graphed, minVal, maxVal, lineWidth);
		loggerModel.addParam(newParam);
	}
	
	public void setParamSettings(final String param, final String units, final Color color, 
			final double minVal, final double maxVal, final int lineWidth, final boolean graphed) {
		LoggerParam target = loggerModel.getParam(param);
		target.setUnits(units);
		target.setColor(color);
		target.setRange(minVal, maxVal);
		target.setWidth(lineWidth);
		target.setGraphed(graphed);
		
		// Called once after all five changes rather than after each setter.
		loggerModel.update();
	}
	
	public void setUnitsEditable(final String param, final boolean isEditable) {
		LoggerParam target = loggerModel.getParam(param);
		target.setUnitsEditable(isEditable);
	}

	public void setDisplayList(final Vector<String> newList) {
		// Ensure the newList contains valid parameters
		Vector<String> verList = new Vector<String>();
		for (String s : newList) {
			// Keeps first occurrences in order, drops unknown names and duplicates, and stops
			// accepting at the display capacity; e.g. capacity 2 and [a, x, a, b, c] with x
			// unknown gives [a, b].
			if (loggerModel.getParam(s) != null && !verList.contains(s) && verList.size() < loggerModel.getDisplayCapacity()) {
				verList.add(s);
			}
		}
		
		// Initialize the idle list with all the parameters not in the new list
		Vector<String> idleList = new Vector<String>();
		// Every known parameter not displayed, including names cut by the capacity such as c
		// above, becomes idle, so the two lists together cover the total list.
		for (String s : loggerModel.getTotalList()) {
			if(!verList.contains(s)) {
				idleList.add(s);
			}
		}
		
		loggerModel.resetDisplay(verList, idleList);
	}
	
	public void setSettingsListener(final LoggerSettingsListener sl) {
		loggerModel.setSettingsListener(sl);
	}
	
	public void startLog() {
		// Previous values are discarded and cursor scrolling is disabled for the duration of the
		// log.
		loggerModel.clearValues();
		loggerModel.setCursorScrollable(false);
		logging = true;
	}
	
	/**
	 * Forwarded whether or not logging is active.
	 */
	public void addLoggerValues(final HashMap<String, Number> v) {
		loggerModel.addValues(v);
	}
	
	public void endLog() {
		// Reverses the cursor lock set by startLog and refreshes the chart once with the complete
		// data.
		loggerModel.setCursorScrollable(true);
		loggerModel.updateChartPanel();
		logging = false;
	}
	
	public void setScale(final int scale) {
		loggerModel.setScale(scale);
	}
	
	public int getCursorPos() {
		return loggerModel.getCursorPos();
	}
	
	public Vector<String> getDisplayList() {
		return loggerModel.getDisplayList();
	}
	
	public Vector<String> getIdleList() {
		return loggerModel.getIdleList();
	}
	
	public JPanel getGraphPanel() {
		return loggerController.getGraphPanel();
	}

	public JPanel getParamLabelPanel() {
		return loggerController.getParamLabelPanel();
	}
	
	public JPanel getSliderPanel() {
		return loggerController.getSliderPanel();
	}
	
	public void setOverviewVisible(final boolean vis) {
		JPanel overviewPanel = loggerController.getOverviewPanel();
		overviewPanel.setVisible(vis);
		// Revalidation makes the layout react to the visibility change.
		overviewPanel.revalidate();
	}
	
	public void setOverviewParam(final String newParam) {
		loggerModel.setOverviewParam(newParam);
	}
	
	public void setComparison(final String name, final int size, final IntFunction<? extends Map<String, Number>> comp) {
		LoggerComparison newComp = new LoggerComparison(name, size, comp);
		loggerModel.setComparison(newComp);
		
		// The offset lines up the first comparison time with the first logged timestamp, e.g. log
		// start 12.5 and comparison start 2.0 give 10.5; it is skipped when either side is empty.
		if(loggerModel.getSampleCount() > 0 && size > 0) {
			loggerModel.setComparisonOffset(loggerModel.getTimeStamp(0).doubleValue() - newComp.getTime(0));
		}
	}
	
	public void clearComparison() {
		// A null comparison is what hasComparison checks for.
		loggerModel.setComparison(null);
	}
	
	public boolean hasComparison() {
		if(loggerModel.getComparison() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	// align dataset with comparison
	public void resetComparisonLineUp() {
		
		LoggerComparison comp = loggerModel.getComparison();
		// Nothing to align when there is no comparison or either dataset is empty.
		if(comp == null || comp.getSampleCount() == 0 || loggerModel.getSampleCount() == 0)
			return;

		// time offset is the difference in time from the comparison start and the 
		// dataset start. position the two so their start times match
		loggerModel.setComparisonOffset(loggerModel.getTimeStamp(0).doubleValue() - comp.getTime(0));
	}
	
	public void showLineUpDialog() {
		loggerController.showLineUpDialog();
	}
	
	public void setLineUpDefault(final String comp, final LoggerComparison.Event e) {
		loggerController.setLineUpDefault(comp, e);
	}
	
	public void showDisplayValuesDialog() {
		loggerController.showDisplayValuesDialog();
	}
	
	public JPanel getDefaultView() {
		JPanel loggerPanel = new JPanel(new BorderLayout());

		// add the graph to the center of the panel
		loggerPanel.add(getGraphPanel(), BorderLayout.CENTER);

		// add slider panel at the bottom
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(loggerController.getOverviewPanel(), BorderLayout.NORTH);
		southPanel.add(getSliderPanel(), BorderLayout.SOUTH);
		loggerPanel.add(southPanel, BorderLayout.SOUTH);

		// add the label panel on the left as a resizable scrollpane for small displays
		JPanel labelPanel = getParamLabelPanel();

		JScrollPane labelPane = new JScrollPane(labelPanel);
		// The minimum size stops the split divider from shrinking the label pane below 250 pixels.
		labelPane.setMinimumSize(new Dimension(250, 250));
		labelPane.setAutoscrolls(true);
		labelPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// create the splitPane so the size is adjustable
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, labelPane, loggerPanel);
		
		// The split pane is wrapped in a fresh BorderLayout panel on every call.
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(splitPane);
		
		return panel;
	}
	
	public JPanel getChartPanel() {
		return loggerController.getChartPanel();
	}
	
	public LoggerGaugePanel getGaugePanel() {
		return loggerController.getGaugePanel();
	}
	
	public JPanel getGaugeView() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(getGaugePanel(), BorderLayout.CENTER);
		panel.add(loggerController.getGaugeSliderPanel(), BorderLayout.SOUTH);
		return panel;
	}
	
	public boolean isLogging() {
		return logging;
	}
	
}
