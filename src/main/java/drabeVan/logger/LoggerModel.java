/*
 * Holds the parameters, samples and view settings of a logging chart, and tells registered
 * observers whenever any of them changes. Parameters are registered by name in a map and split
 * between a display list, capped at the display capacity, and an idle list. The display mutators
 * set each parameter's displayed flag to match that split. Incoming samples are pushed into every
 * parameter together with a timestamp, advancing the sample count, cursor and data version. Most
 * setting changes go to an optional settings listener first and then to observers through
 * fireUpdate; cursor-scroll and log-end events go only to observers.
 */
package drabeVan.logger;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;

public class LoggerModel implements LoggerModelInterface {
	/**
	 * Keyed by parameter name and sized to capacity with load factor 1.0, so up to capacity
	 * entries fit without a rehash.
	 */
	private HashMap<String, LoggerParam> paramHash;
	/**
	 * Display and idle lists together hold the registered names. addParam and setParamDisplayed
	 * keep displayList within displayCapacity; resetDisplay takes whatever split it is given.
	 */
	private Vector<String> displayList;
	private Vector<String> idleList;

	/**
	 * One timestamp per addValues call, indexed by the same sample positions that getTimeStamp
	 * takes.
	 */
	private Vector<Number> timeStamps;
	private String timeStampUnits;
	private int capacity;
	private int displayCapacity;

	/**
	 * Visible sample span; WHOLE_LOG (0) means fit the whole log, as resolved in getScale.
	 */
	private int scale;
	private int sampleCount;
	/**
	 * Bumped on every addValues and clearValues, so observers can detect new or reset data without
	 * comparing samples.
	 */
	private int dataVersion;

	
	/**
	 * Index of the selected sample, -1 when there are none; addValues advances it by one.
	 */
	private int cursorPos;
	private boolean cursorScrollable;
	
	private ArrayList<LoggerObserver> loList;
	
	private int labelFontSize;
	private ImageIcon icon;

	private Vector<String> totalList;

	private LoggerSettingsListener settingsListener;

	private String highlighted;

	private String overviewParam;

	private LoggerComparison comparison;
	private int comparisonVersion;

	/**
	 * Field initializers run before the constructor body, so the style receives this model while
	 * its other fields still hold default values.
	 */
	private final LoggerValueStyle valueStyle = new LoggerValueStyle(this);
	
	
	public LoggerModel(int capacity, int displayCapacity, int labelFontSize, String timeStampUnits, ImageIcon icon){
		this.capacity = capacity;
		this.displayCapacity = displayCapacity;
		this.labelFontSize = labelFontSize;
		this.timeStampUnits = timeStampUnits;
		this.icon = icon;
		
		paramHash = new HashMap<String, LoggerParam>(capacity, 1.0f);
		this.displayList = new Vector<String>();
		this.idleList = new Vector<String>();
		this.totalList = new Vector<String>();
		this.timeStamps = new Vector<Number>();

		this.loList = new ArrayList<LoggerObserver>();
		
		sampleCount = 0;
		cursorPos = -1;

		scale=500;

		
		cursorScrollable = false;
	}

	@Override
	public void addParam(LoggerParam param){
		// Once capacity names are registered, a further param is dropped, yet observers are still
		// notified below.
		if (paramHash.keySet().size() < capacity){
			paramHash.put(param.getName(), param);
			totalList.add(param.getName());

			// check if displayList is full
			if (param.isDisplayed()){
				// A param that asks to be displayed but finds the display list full is demoted:
				// its flag is cleared and it goes to idle. For example, with displayCapacity 2 and
				// two already shown, a third lands in idleList.
				if (displayList.size() < displayCapacity)	displayList.add(param.getName());
				else {
					param.setDisplayed(false);
					idleList.add(param.getName());
				}
			} else {
				idleList.add(param.getName());
			}
		}
		fireUpdate();
	}

	@Override
	public LoggerParam getParam(String paramName){
		return paramHash.get(paramName);
	}

	@Override
	public void setParamDisplayed(String paramName, boolean displayed){
		// paramName must be registered; otherwise lp is null and the next line throws
		// NullPointerException.
		LoggerParam lp = paramHash.get(paramName);
		if (lp.isDisplayed() == displayed) return;

		if (displayed){
			// With the display list full the request is ignored, but the listener and observers
			// are still notified.
			if (displayList.size() < displayCapacity){
				idleList.remove(paramName);
				lp.setDisplayed(displayed);
				displayList.add(paramName);
			}
		} else {
			displayList.remove(paramName);
			lp.setDisplayed(displayed);
			idleList.add(paramName);			
		}
		
		fireDisplayListChanged();
		fireUpdate();
	}

	@Override
	public void moveDisplayPositionUp(String paramName){
		if (!displayList.contains(paramName)) return;
		int pos = displayList.indexOf(paramName);
		if (pos == 0) return;
		// Remove, then reinsert one slot earlier: for [a,b,c], moving c finds pos 2, leaves [a,b],
		// and inserts at 1 to give [a,c,b].
		displayList.remove(paramName);
		displayList.insertElementAt(paramName, pos-1);
		fireDisplayListChanged();
		fireUpdate();
	}

	@Override
	public void moveDisplayPositionDown(String paramName){
		if (!displayList.contains(paramName)) return;
		int pos = displayList.indexOf(paramName);
		if (pos == displayList.size()-1) return;
		// After removal the list is one shorter, so inserting at pos+1 places the name just past
		// its old neighbour: moving a in [a,b,c] gives [b,c], then [b,a,c].
		displayList.remove(paramName);
		displayList.insertElementAt(paramName, pos+1);
		fireDisplayListChanged();
		fireUpdate();
	}

	@Override
	public void resetDisplay(Vector<String> displayList, Vector<String> idleList){
		// Copies the given vectors into new fields, so vectors returned by earlier getDisplayList
		// or getIdleList calls no longer reflect the model.
		this.displayList = new Vector<String>(displayList);
		this.idleList = new Vector<String>(idleList);
		
		for (int i=0; i<this.displayList.size(); i++){
			// Every name in both lists must be registered, or paramHash.get returns null and
			// setDisplayed throws.
			LoggerParam lp = paramHash.get(this.displayList.get(i));
			lp.setDisplayed(true);
		}
		for (int i=0; i<this.idleList.size(); i++){
			LoggerParam lp = paramHash.get(this.idleList.get(i));
			lp.setDisplayed(false);
		}
		fireDisplayListChanged();
		fireUpdate();
	}

	@Override
	public void setParamColor(String paramName, Color color){
		paramHash.get(paramName).setColor(color);
		fireParamSettingsChanged(paramName);
	}

	@Override
	public void setParamRange(String paramName, double min, double max){
		paramHash.get(paramName).setRange(min, max);
		fireParamSettingsChanged(paramName);
	}
	
	@Override
	public void setParamWidth(String paramName, int width){
		paramHash.get(paramName).setWidth(width);
		fireParamSettingsChanged(paramName);
	}

	@Override
	public void setParamUnits(String paramName, String units){
		paramHash.get(paramName).setUnits(units);
		fireParamSettingsChanged(paramName);
	}

	@Override
	public void setParamGraphed(String paramName, boolean graphed){
		paramHash.get(paramName).setGraphed(graphed);
		fireParamSettingsChanged(paramName);
	}

	@Override
	public void resetParam(String paramName){
		// Only forwards the request; the model changes nothing itself, and without a listener the
		// call does nothing.
		if (settingsListener!=null) settingsListener.paramResetRequested(paramName);
	}

	@Override
	public void setSettingsListener(LoggerSettingsListener listener){
		this.settingsListener = listener;
	}

	@Override
	public LoggerValueStyle getValueStyle(){
		return valueStyle;
	}

	@Override
	public LoggerComparison getComparison(){
		return comparison;
	}

	@Override
	public void setComparison(LoggerComparison comparison){
		this.comparison = comparison;
		// Callers compare comparisonVersion with the last value they saw to notice a replaced
		// comparison or a changed offset.
		comparisonVersion++;
		fireUpdate();
	}

	@Override
	public void setComparisonOffset(double offset){
		// Without a comparison the offset is ignored and no update is fired.
		if (comparison == null) return;
		comparison.setOffset(offset);
		comparisonVersion++;
		fireUpdate();
	}

	@Override
	public int getComparisonVersion(){
		return comparisonVersion;
	}

	@Override
	public String getHighlighted(){
		return highlighted;
	}

	@Override
	public void setHighlighted(String paramName){
		// A null-safe equality check, so highlighting the same name again, or clearing twice,
		// fires no update.
		if (paramName == null ? highlighted == null : paramName.equals(highlighted)) return;
		highlighted = paramName;
		fireUpdate();
	}

	@Override
	public String getOverviewParam(){
		// explicitly designated param, if still present
		if (overviewParam != null && paramHash.containsKey(overviewParam)) return overviewParam;
		// fallback: first displayed & graphed param
		for (String name : displayList){
			if (paramHash.get(name).isGraphed()) return name;
		}
		// fallback: first displayed param
		return displayList.isEmpty() ? null : displayList.get(0);
	}

	@Override
	public void setOverviewParam(String paramName){
		// Stored as given, even when null or unregistered; getOverviewParam then falls back to the
		// display list.
		this.overviewParam = paramName;
		if (settingsListener!=null) settingsListener.overviewParamChanged(paramName);
		fireUpdate();
	}

	@Override
	public int getLabelFontSize(){
		return labelFontSize;
	}

	@Override
	public ImageIcon getIcon(){
		return icon;
	}

	@Override
	public void addValues(HashMap<String, Number> values){
		// add values & timestamp to all params in logger model
		for (String paramName : paramHash.keySet()){
			LoggerParam lp = paramHash.get(paramName);
			lp.addValue(values.get(paramName));
		}
		
		// The timestamp travels in the same map under the reserved key _timeStamp; if it is
		// absent, null is stored, which keeps timeStamps aligned with the sample count.
		Number ts = values.get("_timeStamp");
		timeStamps.add(ts);
		
		dataVersion++;
		sampleCount++;
		// After the first sample, sampleCount is 1 and cursorPos is 0; each later sample shifts
		// the cursor forward by one, even when it was set by hand.
		cursorPos++;

		fireUpdate();
	}

	@Override
	public void clearValues(){
		for (String paramName : paramHash.keySet()){
			LoggerParam lp = paramHash.get(paramName);
			lp.clearValues();
		}
		// Replaces the vector with a fresh one, then resets the counters so that cursorPos -1
		// again means no sample.
		timeStamps = new Vector<Number>();
		
		dataVersion++;
		sampleCount = 0;
		cursorPos = -1;
		
		fireUpdate();
	}

	@Override
	public Number getTimeStamp(int pos){
		// Valid positions run from 0 to sampleCount-1; others make Vector.get throw
		// ArrayIndexOutOfBoundsException.
		return timeStamps.get(pos);
	}

	@Override
	public String getTimeStampUnits(){
		return timeStampUnits;
	}

	@Override
	public int getDisplayCapacity(){
		return displayCapacity;
	}

	@Override
	public Vector<String> getDisplayList(){
		// Returns the live vector, not a copy, so callers see later reorders until resetDisplay
		// replaces it.
		return displayList;
	}
	
	@Override
	public Vector<String> getIdleList(){
		return idleList;
	}

	@Override
	public Vector<String> getTotalList(){
		return totalList;
	}

	@Override
	public int getSampleCount(){
		return sampleCount;
	}

	@Override
	public int getDataVersion(){
		return dataVersion;
	}

	@Override
	public int getCursorPos(){
		return cursorPos;
	}

	@Override
	public void setCursorPos(int pos){
		// Positions at or beyond sampleCount are ignored without notifying observers.
		if (pos < sampleCount){
			cursorPos = pos;
			fireUpdate();
		}
	}

	@Override
	public boolean getCursorScrollable(){
		return cursorScrollable;
	}

	@Override
	public void setCursorScrollable(boolean scrollable){
		cursorScrollable = scrollable;
		fireCursorScrollable();
	}

	@Override
	public int getScale(){
		// A positive setting is used as is. WHOLE_LOG spans all samples, so 10 samples give 9
		// intervals, with a floor of 1 when there are 0 or 1 samples.
		return scale>WHOLE_LOG ? scale : Math.max(1, sampleCount - 1);
	}

	@Override
	public int getScaleSetting(){
		return scale;
	}

	@Override
	public void setScale(int newScale){
		// Negative requests clamp to WHOLE_LOG; for example -5 becomes 0, which getScale turns
		// into the whole-log span.
		scale = Math.max(WHOLE_LOG, newScale);
		if (settingsListener!=null) settingsListener.scaleChanged(scale);
		fireUpdate();
	}

	@Override
	public void updateChartPanel(){
		// Only signals the end of a log to observers; no model state changes.
		fireLogEnded();
	}

	@Override
	public void update(){
		fireUpdate();
	}

	@Override
	public void registerLoggerObserver(LoggerObserver lo){
		loList.add(lo);
	}

	@Override
	public void removeLoggerObserver(LoggerObserver lo){
		loList.remove(lo);
	}
	
	private void fireParamSettingsChanged(String paramName){
		// The listener receives the param object itself before observers redraw.
		if (settingsListener != null) settingsListener.paramSettingsChanged(paramHash.get(paramName));
		fireUpdate();
	}
	
	private void fireDisplayListChanged(){
		if (settingsListener != null) settingsListener.displayListChanged(displayList, idleList);
	}

	private void fireUpdate(){
		// Loops by index over the live list, calling observers in registration order.
		for (int i=0; i<loList.size(); i++){
			LoggerObserver lo = loList.get(i);
			lo.fireUpdate();
		}
	}

	private void fireCursorScrollable(){
		for (int i=0; i<loList.size(); i++){
			LoggerObserver lo = loList.get(i);
			lo.fireCursorScrollable();
		}
	}

	private void fireLogEnded(){
		for (int i=0; i<loList.size(); i++){
			LoggerObserver lo = loList.get(i);
			lo.fireLogEnded();
		}
	}
}
