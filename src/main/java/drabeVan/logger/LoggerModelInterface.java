/*
 * Declares the operations of the logger model: parameter registration and display ordering,
 * per-parameter settings, comparison and highlighting state, sample storage with timestamps,
 * cursor and scale control, and observer registration. LoggerModel implements it. Counters such as
 * the data and comparison versions let callers detect changes between notifications by comparing
 * them with stored values.
 */
package drabeVan.logger;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;

public interface LoggerModelInterface {
	// scale setting that shows the whole log
	int WHOLE_LOG = 0;

	public void addParam(LoggerParam param);
	public LoggerParam getParam(String paramName);
	public void setParamDisplayed(String paramName, boolean displayed);
	public void moveDisplayPositionUp(String paramName);
	public void moveDisplayPositionDown(String paramName);
	public void resetDisplay(Vector<String> displayList, Vector<String> idleList);

	public void setParamColor(String paramName, Color color);
	public void setParamRange(String paramName, double min, double max);
	public void setParamWidth(String paramName, int width);
	public void setParamUnits(String paramName, String units);
	public void setParamGraphed(String paramName, boolean graphed);
	public void resetParam(String paramName);
	
	public void setSettingsListener(LoggerSettingsListener listener);

	public LoggerValueStyle getValueStyle();

	public LoggerComparison getComparison();
	public void setComparison(LoggerComparison comparison);
	public void setComparisonOffset(double offset);
	/**
	 * LoggerModel increments this whenever the comparison is replaced or its offset changes.
	 */
	public int getComparisonVersion();

	public String getHighlighted();
	public void setHighlighted(String paramName);

	public String getOverviewParam();
	public void setOverviewParam(String paramName);

	public int getLabelFontSize();
	public ImageIcon getIcon();
	
	public void addValues(HashMap<String, Number> values);
	public void clearValues();

	public Number getTimeStamp(int pos);
	public String getTimeStampUnits();
	
	public int getDisplayCapacity();
	public Vector<String> getDisplayList();
	public Vector<String> getIdleList();
	public Vector<String> getTotalList();
	public int getSampleCount();
	/**
	 * In LoggerModel this grows on every add or clear of values.
	 */
	public int getDataVersion();
	
	/**
	 * In LoggerModel this is -1 with no samples and otherwise lies below getSampleCount.
	 */
	public int getCursorPos();
	public void setCursorPos(int pos);
	public boolean getCursorScrollable();
	public void setCursorScrollable(boolean scrollable);
	/**
	 * getScale gives the effective span, which LoggerModel resolves from WHOLE_LOG using the
	 * sample count; getScaleSetting gives the raw stored value, which may be WHOLE_LOG.
	 */
	public int getScale();
	public int getScaleSetting();
	public void setScale(int newScale);

	/**
	 * In LoggerModel this only notifies observers that the log has ended.
	 */
	public void updateChartPanel();
	
	public void update();
	
	public void registerLoggerObserver(LoggerObserver lo);
	public void removeLoggerObserver(LoggerObserver lo);
}
