/*
 * Sits between the logger model and its view. The constructor builds a LoggerView over the model
 * and this controller. Parameter, display, scale, highlight, overview, offset and cursor changes
 * are passed straight to the model. Panel getters and dialog requests go to the view. Apart from
 * those two references it keeps no state.
 */
package drabeVan.logger;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JPanel;

public class LoggerController implements LoggerControllerInterface {
	private LoggerModelInterface loggerModel;
	private LoggerView loggerView;

	public LoggerController(LoggerModelInterface loggerModel) {
		this.loggerModel = loggerModel;
		// The view gets this controller so that its widgets can call back into the methods below.
		loggerView = new LoggerView(loggerModel, this);
	}

	/**
	 * The only redraw request; the model setters below change data and never call the view
	 * themselves.
	 */
	public void refreshDisplay() {
		loggerView.fireUpdate();
	}

	public void setParamDisplayed(String paramName, boolean displayed) {
		loggerModel.setParamDisplayed(paramName, displayed);
	}

	public void moveDisplayPositionUp(String paramName) {
		loggerModel.moveDisplayPositionUp(paramName);
	}

	public void moveDisplayPositionDown(String paramName) {
		loggerModel.moveDisplayPositionDown(paramName);
	}

	public void resetDisplay(Vector<String> displayList, Vector<String> idleList) {
		loggerModel.resetDisplay(displayList, idleList);
	}

	public void setParamColor(String paramName, Color c) {
		loggerModel.setParamColor(paramName, c);
	}

	public void setParamRange(String paramName, double min, double max) {
		loggerModel.setParamRange(paramName, min, max);
	}

	public void setParamWidth(String paramName, int width) {
		loggerModel.setParamWidth(paramName, width);
	}

	public void setParamUnits(String paramName, String units) {
		loggerModel.setParamUnits(paramName, units);
	}

	public void setParamGraphed(String paramName, boolean checked) {
		loggerModel.setParamGraphed(paramName, checked);
	}

	public void resetParam(String paramName) {
		loggerModel.resetParam(paramName);
	}

	public void setScale(int scale) {
		loggerModel.setScale(scale);
	}
	
	public void setHighlighted(String paramName) {
		loggerModel.setHighlighted(paramName);
	}

	public void setOverviewParam(String paramName) {
		loggerModel.setOverviewParam(paramName);
	}

	/**
	 * The offset is passed to the model unchanged.
	 */
	public void setComparisonOffset(double offset) {
		loggerModel.setComparisonOffset(offset);
	}

	public JPanel getGraphPanel() {
		return loggerView.getGraphPanel();
	}

	public JPanel getParamLabelPanel() {
		return loggerView.getParamLabelPanel();
	}

	public JPanel getSliderPanel() {
		return loggerView.getSliderPanel();
	}
	
	public JPanel getChartPanel() {
		return loggerView.getChartPanel();
	}

	public LoggerGaugePanel getGaugePanel() {
		return loggerView.getGaugePanel();
	}

	public JPanel getGaugeSliderPanel() {
		return loggerView.getGaugeSliderPanel();
	}

	public JPanel getOverviewPanel() {
		return loggerView.getOverviewPanel();
	}

	public void showDisplayValuesDialog() {
		loggerView.showDisplayValuesDialog();
	}

	public void showLineUpDialog() {
		loggerView.showLineUpDialog();
	}

	/**
	 * Goes to the view, not the model, because it only presets the line-up dialog's choices.
	 */
	public void setLineUpDefault(String paramName, LoggerComparison.Event event) {
		loggerView.setLineUpDefault(paramName, event);
	}

	/**
	 * The cursor position is passed to the model as a sample position.
	 */
	public void setCursorPos(int pos) {
		loggerModel.setCursorPos(pos);
	}

}
