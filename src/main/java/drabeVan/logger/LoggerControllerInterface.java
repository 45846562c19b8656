/*
 * Lists what the logger's view can ask of its controller: parameter display and styling setters,
 * scale, highlight, overview, comparison offset and cursor changes, plus getters for the panels
 * and dialogs that make up the logger window.
 */
package drabeVan.logger;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JPanel;

public interface LoggerControllerInterface {
	public void refreshDisplay();
	public void setParamDisplayed(String paramName, boolean displayed);
        public void moveDisplayPositionUp(String paramName);
	public void moveDisplayPositionDown(String paramName);
    public void resetDisplay(Vector<String> displayList, Vector<String> idleList);
    public void setParamColor(String paramName, Color c);
    public void setParamRange(String paramName, double min, double max);
    public void setParamWidth(String paramName, int width);
	public void setParamUnits(String paramName, String units);
	public void setParamGraphed(String paramName, boolean checked);
	public void resetParam(String paramName);
	public void setScale(int scale);
	public void setHighlighted(String paramName);
	public void setOverviewParam(String paramName);
	public void setComparisonOffset(double offset);
	public void setCursorPos(int pos);
	public JPanel getGraphPanel();
        public JPanel getParamLabelPanel();
        public JPanel getSliderPanel();
        public JPanel getChartPanel();
        public LoggerGaugePanel getGaugePanel();
        public JPanel getOverviewPanel();
        public JPanel getGaugeSliderPanel();
        public void showDisplayValuesDialog();
		public void showLineUpDialog();
		/**
		 * The event is one of LoggerComparison's rise, fall, on or off kinds used when lining up
		 * two logs.
		 */
		public void setLineUpDefault(String paramName, LoggerComparison.Event event);
}
