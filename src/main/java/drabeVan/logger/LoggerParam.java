package drabeVan.logger;

import java.awt.Color;
import java.util.Vector;

/**
 * One logged channel: its display settings (units, colour, range, line width, whether it is
 * graphed and on the display list) and the samples recorded for it.
 */
public class LoggerParam {

	private final String name;
	private String units;
	private Color color;
	private boolean displayed;
	private boolean graphed;
	private boolean unitsEditable;
	private double min;
	private double max;
	private int width;
	/** Samples as given: null where a sample had no value for this channel. */
	private final Vector<Number> values;

	public LoggerParam(final String name, final String units, final Color color, final boolean displayed,
			final boolean graphed, final double min, final double max, final int width) {
		this.name = name;
		setUnits(units);
		setColor(color);
		this.displayed = displayed;
		this.graphed = graphed;
		this.unitsEditable = false;
		setRange(min, max);
		setWidth(width);
		this.values = new Vector<Number>();
	}

	public String getName() {
		return name;
	}

	public String getUnits() {
		return units;
	}

	/** Blank units are kept as a single space; callers trim. */
	public void setUnits(final String units) {
		this.units = (units == null || units.trim().isEmpty()) ? " " : units;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(final Color color) {
		this.color = (color == null) ? Color.WHITE : color;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public void setRange(final double min, final double max) {
		this.min = min;
		this.max = max;
	}

	public int getWidth() {
		return width;
	}

	/** Line width, kept within 1..5. */
	public void setWidth(final int width) {
		this.width = Math.max(1, Math.min(5, width));
	}

	public boolean isGraphed() {
		return graphed;
	}

	public void setGraphed(final boolean graphed) {
		this.graphed = graphed;
	}

	public boolean isDisplayed() {
		return displayed;
	}

	public void setDisplayed(final boolean displayed) {
		this.displayed = displayed;
	}

	public boolean isUnitsEditable() {
		return unitsEditable;
	}

	public void setUnitsEditable(final boolean unitsEditable) {
		this.unitsEditable = unitsEditable;
	}

	public Number getValue(final int index) {
		return values.get(index);
	}

	public void addValue(final Number value) {
		values.add(value);
	}

	public void clearValues() {
		values.clear();
	}

	/** True when the range runs from below zero to above it. */
	public boolean spansZero() {
		return min < 0 && max > 0;
	}

	/** True when the range reaches below zero. */
	public boolean isSigned() {
		return min < 0;
	}
}
