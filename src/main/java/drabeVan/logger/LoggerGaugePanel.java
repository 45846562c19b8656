package drabeVan.logger;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.function.BiConsumer;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

/**
 * Dashboard view of the log: round gauges, number plates, bar
 * instruments and compact rows, plus an optional row of warning
 * lights along the bottom - all driven by the cursor.
 * <p>
 * The layout is a fixed grid of {@value #COLS} columns and four rows:
 * {@value #SLOT_COUNT} cells, each with a fixed style and grid rect,
 * the top row bigger than the rest.
 * <p>
 * Each value is drawn directly on its gauge. A <b>peak hold</b>
 * keeps the running maximum (the largest magnitude for channels whose
 * range spans zero) since the last reset, or since the log shrank.
 */
public class LoggerGaugePanel extends JPanel
{

	private enum Style
	{
		ROUND, NUMBER, BAR, COMPACT
	}

	private static final Style[] STYLES =
	{ Style.ROUND, Style.ROUND, Style.ROUND,        // row 0: wheels
			Style.NUMBER,  Style.BAR,  Style.BAR,    // row 1: number plate + bars
			Style.BAR,     Style.BAR,  Style.NUMBER, // row 2: bars + number plate
			Style.COMPACT, Style.COMPACT };          // row 3: compact rows

	private static final int[][] CELLS =
	{
			// col, row, colspan, rowspan
			{ 0, 0, 2, 1 }, { 2, 0, 2, 1 }, { 4, 0, 2, 1 },
			{ 0, 1, 2, 1 }, { 2, 1, 2, 1 }, { 4, 1, 2, 1 },
			{ 0, 2, 2, 1 }, { 2, 2, 2, 1 }, { 4, 2, 2, 1 },
			{ 0, 3, 3, 1 }, { 3, 3, 3, 1 } };
	private static final int COLS = 6;
	// top row 1.8x for the wheels; the bottom compact row takes the
	// remainder
	private static final double[] ROW_WEIGHTS =
	{ 1.8, 1.0, 1.0, 0.55 };
	private static final int HEADER_TILE = 3; // tile whose height sizes the small font
	public static final int SLOT_COUNT = STYLES.length;
	private static final double START_ANGLE = 225, SWEEP = 270; // clockwise gap at the bottom
	private static final Color TILE = LoggerTheme.TILE,
			TILE_BORDER = LoggerTheme.TILE_BORDER,
			TRACK = LoggerTheme.TRACK, TICK = LoggerTheme.TICK,
			LABEL = LoggerTheme.LABEL, MUTED = LoggerTheme.MUTED,
			VALUE = LoggerTheme.VALUE;
	private static final Color MARKER = LoggerTheme.MARKER,
			PEAK = LoggerTheme.PEAK, ALARM = LoggerTheme.ALARM,
			LIGHT_OFF = LoggerTheme.LIGHT_OFF;

	private final LoggerModelInterface loggerModel;
	private final String[] slotParams = new String[SLOT_COUNT];
	private final Rectangle[] tiles = new Rectangle[SLOT_COUNT];
	// each slot's peak covers samples peakFrom..peakTo-1; peak[slot]
	// is the top of that range (by magnitude where the range spans
	// zero); both indices drop to 0 when the sample count shrinks
	private final int[] peakFrom = new int[SLOT_COUNT], peakTo = new int[SLOT_COUNT]; // indices
	private final double[] peak = new double[SLOT_COUNT];
	private int lastSampleCount = 0;
	private String markerFor, markerParam, markerLabel;
	private String[] lightParams =
	{};
	private String[] lightLabels =
	{};
	// value formatting, alarms and disabled cells, shared logic
	private final LoggerValueStyle valueStyle;
	// channels drawn as numbers instead of bars in the flexible slots
	private final HashSet<String> numberOnly = new HashSet<>();

	private static final String DISABLED_TEXT = "Disabled on Device";
	private BiConsumer<Integer, String> slotListener;

	public LoggerGaugePanel(LoggerModelInterface loggerModel)
	{
		this.loggerModel = loggerModel;
		this.valueStyle = loggerModel.getValueStyle();
		setBackground(Color.BLACK);
		setOpaque(true);
		for (int slotNumber = 0; slotNumber < SLOT_COUNT; slotNumber++)
		{
			tiles[slotNumber] = new Rectangle();
		}
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent event)
			{
				// Both press and release are checked, because platforms differ in which event
				// carries the popup trigger.
				if (event.isPopupTrigger())
				{
					showMenu(event);
				}
			}

			@Override
			public void mouseReleased(MouseEvent event)
			{
				if (event.isPopupTrigger())
				{
					showMenu(event);
				}
			}

			@Override
			public void mouseClicked(MouseEvent event)
			{
				// double-click resets that tile's peak (right-click
				// menu has the same, named)
				if (SwingUtilities.isLeftMouseButton(event)
						&& event.getClickCount() == 2)
				{
					int slotNumber = slotAt(event.getX(), event.getY());
					if (slotNumber >= 0)
					{
						resetPeak(slotNumber);
					}
				}
			}
		});
	}

	/**
	 * The live entry point - restarts the peak ranges when the log
	 * shrank, then repaints.
	 */
	public void update()
	{
		int count = loggerModel.getSampleCount();
		// A shorter log means the samples were replaced. The ranges restart at 0, and the first
		// sample then overwrites the old peak.
		if (count < lastSampleCount)
		{
			Arrays.fill(peakFrom, 0);
			Arrays.fill(peakTo, 0);
		}
		lastSampleCount = count;
		if (isShowing())
		{
			repaint();
		}
	}

	// ===== API =====

	public void setSlotParam(int slot, String name)
	{
		slotParams[slot] = name;
		resetPeak(slot); // a new channel means a new peak
	}

	public String getSlotParam(int slot)
	{
		return slotParams[slot];
	}

	/**
	 * Notified when the user assigns a channel to a gauge slot.
	 */
	public void setSlotListener(BiConsumer<Integer, String> listener)
	{
		slotListener = listener;
	}

	public void setMarker(String markerFor, String markerParam, String markerLabel)
	{
		this.markerFor = markerFor;
		this.markerParam = markerParam;
		this.markerLabel = markerLabel;
		repaint();
	}

	public void setAlarm(String alarmFor, String alarmParam)
	{
		valueStyle.setAlarm(alarmFor, alarmParam);
		repaint();
	}


	public void setNumberOnly(String... names)
	{
		// Names are only added; no call removes one.
		numberOnly.addAll(java.util.Arrays.asList(names));
		repaint();
	}

	/**
	 * The style a slot <em>draws</em>: fixed instruments stay put,
	 * flexible ones read as numbers or bars per channel.
	 * 
	 * @return the style the given parameter is drawn with, given the slot's style
	 */
	private Style style(int slot, LoggerParam p)
	{
		// STYLES, CELLS and SLOT_COUNT are indexed together, so each slot needs an entry in both
		// arrays.
		Style style = STYLES[slot];
		if (style != Style.NUMBER && style != Style.BAR)
		{
			return style; // fixed instruments (wheels, compact rows)
		}
		// NUMBER and BAR slots are interchangeable: numberOnly alone decides which one a channel
		// gets.
		return numberOnly.contains(p.getName()) ? Style.NUMBER : Style.BAR;
	}

	public void setDecimals(String logName, int decimals)
	{
		valueStyle.setDecimals(logName, decimals);
		repaint();
	}


	public void setValueText(String logName, long raw, String text)
	{
		valueStyle.setValueText(logName, raw, text);
		repaint();
	}

	public void setEnabledBy(String logName, String enabledByLog)
	{
		valueStyle.setEnabledBy(logName, enabledByLog);
		repaint();
	}

	public void setLights(String[] paramNames, String[] labels)
	{
		// Copies, so the caller's later changes to its arrays do not move the lights.
		lightParams = paramNames.clone();
		lightLabels = labels.clone();
		repaint();
	}

	/**
	 * What the peak hold reads at the current cursor. Null when the
	 * slot has no channel, there is no cursor, or the cursor is
	 * before the slot's peak range.
	 * 
	 * @return the peak value at the cursor position, or null
	 */

	Double peakAtCursor(int slot)
	{
		LoggerParam p = slotParams[slot] == null ? null
				: loggerModel.getParam(slotParams[slot]);
		int cur = loggerModel.getCursorPos();
		return p == null || cur < 0 ? null : peakAt(slot, p, cur);
	}

	/**
	 * Reset the peak hold - right-click menu or double-click.
	 */
	void resetPeak(int slot)
	{
		int cur = loggerModel.getCursorPos();
		// With no cursor (-1), the range starts at sample 0.
		peakFrom[slot] = Math.max(cur, 0);
		peakTo[slot] = peakFrom[slot]; // empty range - nothing folded yet
		repaint();
	}

	private void resetAllPeaks()
	{
		for (int slot = 0; slot < SLOT_COUNT; slot++)
		{
			resetPeak(slot);
		}
	}

	/**
	 * Folds the samples from the end of the slot's range up to the
	 * cursor into the peak. A cursor before the range start reads
	 * empty; a cursor moved back within the range folds again from
	 * the range start.
	 * 
	 * @param slot index of the tile being folded
	 * @return the peak for the slot given the current cursor position
	 */

	private Double peakAt(int slot, LoggerParam p, int cur)
	{
		if (cur < peakFrom[slot])
		{
			return null; // cursor is before this range
		}
		// peakTo == cur + 1 means the cursor has not moved and nothing is read. Anything larger
		// means samples past the cursor were folded, and they have to leave the peak again.
		if (peakTo[slot] > cur + 1)
		{
			// cursor moved back: fold again from the range start
			peakTo[slot] = peakFrom[slot];
		}
		if (peakTo[slot] == peakFrom[slot])
		{
			peak[slot] = Double.NaN; // nothing folded yet - no peak
		}
		for (int s = peakTo[slot]; s <= cur; s++)
		{
			Number v = p.getValue(s);
			// Missing samples neither start nor raise the peak.
			if (v == null)
			{
				continue;
			}
			double x = v.doubleValue();
			// ranges spanning zero keep the largest magnitude,
			// others the maximum; the range's first present sample
			// always starts the peak
			boolean record = p.spansZero()
					? Math.abs(x) > Math.abs(peak[slot])
					: x > peak[slot];
			if (Double.isNaN(peak[slot]) || record)
			{
				peak[slot] = x;
			}
		}
		// Exclusive end: the cursor's own sample is now folded. For example, peakFrom 10 and
		// cursor 14 give peakTo 15.
		peakTo[slot] = cur + 1;
		return Double.isNaN(peak[slot]) ? null : peak[slot];
	}

	private int slotAt(int mouseX, int mouseY)
	{
		for (int slot = 0; slot < SLOT_COUNT; slot++)
		{
			if (tiles[slot].contains(mouseX, mouseY))
			{
				return slot;
			}
		}
		return -1;
	}

	private void showMenu(MouseEvent event)
	{
		int slot = slotAt(event.getX(), event.getY());
		if (slot < 0)
		{
			return;
		}
		JPopupMenu menu = new JPopupMenu("Show in this gauge");
		ButtonGroup group = new ButtonGroup();
		for (String name : loggerModel.getTotalList())
		{
			// lights and enable flags cannot own a gauge channel
			if (Arrays.asList(lightParams).contains(name) || valueStyle.isEnabledFlag(name))
			{
				continue;
			}
			String units = loggerModel.getParam(name).getUnits().trim();
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(
					units.isEmpty() ? name : name + " (" + units + ")");
			item.setSelected(name.equals(slotParams[slot]));
			// Assigning a channel resets that slot's peak at the cursor before the listener hears
			// of it.
			item.addActionListener(ae -> {
				setSlotParam(slot, name);
				if (slotListener != null)
				{
					slotListener.accept(slot, name);
				}
			});
			group.add(item);
			menu.add(item);
		}
		menu.addSeparator();
		JMenuItem resetItem = new JMenuItem("Reset peak");
		resetItem.addActionListener(ae -> resetPeak(slot));
		menu.add(resetItem);
		JMenuItem resetAll = new JMenuItem("Reset all peaks");
		resetAll.addActionListener(ae -> resetAllPeaks());
		menu.add(resetAll);
		menu.show(this, event.getX(), event.getY());
	}

	// ===== Drawing =====

	@Override
	protected void paintComponent(Graphics gfx)
	{
		super.paintComponent(gfx);
		// The copy carries the hints and strokes set below and is disposed, so nothing leaks into
		// other painting done with gfx.
		Graphics2D g = (Graphics2D) gfx.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_PURE);

		// cur is -1 with an empty log and is otherwise clamped to the last sample. Every draw step
		// treats a negative cur as "no value".
		int count = loggerModel.getSampleCount();
		int cur = count == 0 ? -1 : Math.min(loggerModel.getCursorPos(), count - 1);
		int margin = Math.max(6, Math.min(getWidth(), getHeight()) / 90);
		int lightsHeight = lightParams.length == 0 ? 0
				: Math.max(26, getHeight() / 16);
		// Layout is recomputed on every paint, and slotAt hit-tests against the rectangles from
		// the last paint. Before the first paint all tiles are empty, so clicks land on no slot.
		layoutTiles(margin, lightsHeight);
		// Tile 3 is the first cell of row 1. Its height sets the small font for labels, compact
		// rows and the empty-tile hint.
		int small = clamp(tiles[HEADER_TILE].height / 7, 12, 22);
		for (int slot = 0; slot < SLOT_COUNT; slot++)
		{
			drawTile(g, slot, cur, small);
		}
		if (lightsHeight > 0)
		{
			drawLights(g, new Rectangle(margin,
					getHeight() - margin - lightsHeight,
					getWidth() - 2 * margin, lightsHeight), margin, cur);
		}
		g.dispose();
	}

	/**
	 * Builds the grid from ROW_WEIGHTS and COLS. Each tile's left and top edges start a margin in
	 * from the cell edge, while its right and bottom edges sit on the next cell edge, so
	 * neighbours are exactly one margin apart. For example, width 606 and margin 6 give gridWidth
	 * 600 and cells 100 wide: slot 0 runs from x 6 to 200, and slot 1 starts at 206.
	 */
	private void layoutTiles(int margin, int lightsHeight)
	{
		int gridWidth = getWidth() - margin;
		int gridTop = margin;
		int gridHeight = getHeight() - margin - (lightsHeight > 0 ? lightsHeight + margin : 0);
		// row bounds by weight
		double totalWeight = 0;
		for (double wRow : ROW_WEIGHTS)
		{
			totalWeight += wRow;
		}
		int[] rowEdge = new int[ROW_WEIGHTS.length + 1];
		double wCursor = 0;
		for (int row = 0; row <= ROW_WEIGHTS.length; row++)
		{
			// Rounded cumulative edges, so adjacent rows share an edge and the last edge equals
			// gridHeight exactly. For example, gridHeight 435 with total weight 4.35 gives edges
			// 0, 180, 280, 380 and 435.
			rowEdge[row] = (int) Math.round(wCursor * gridHeight / totalWeight);
			if (row < ROW_WEIGHTS.length)
			{
				wCursor += ROW_WEIGHTS[row];
			}
		}
		// tiles start a margin in from their cell edge, which leaves
		// the gap between neighbours
		for (int slot = 0; slot < SLOT_COUNT; slot++)
		{
			int[] cell = CELLS[slot];
			int x0 = margin + cell[0] * gridWidth / COLS;
			int x1 = (cell[0] + cell[2]) * gridWidth / COLS;
			int y0 = gridTop + rowEdge[cell[1]];
			// Not offset by gridTop, unlike y0. This cuts one margin off the bottom of each tile
			// and leaves the gap below it, which includes the gap above the lights strip.
			int y1 = rowEdge[cell[1] + cell[3]];
			tiles[slot].setBounds(x0, y0, x1 - x0, y1 - y0);
		}
	}

	private void drawTile(Graphics2D g, int slot, int cur, int small)
	{
		Rectangle tileBounds = tiles[slot];
		float arc = Math.max(8, tileBounds.width / 20f);
		g.setColor(TILE);
		g.fill(new RoundRectangle2D.Float(tileBounds.x, tileBounds.y,
				tileBounds.width, tileBounds.height, arc, arc));
		g.setColor(TILE_BORDER);
		g.setStroke(new BasicStroke(1));
		g.draw(new RoundRectangle2D.Float(tileBounds.x + 0.5f, tileBounds.y + 0.5f,
				tileBounds.width - 1, tileBounds.height - 1, arc, arc));

		int pad = Math.max(6, small / 2);
		LoggerParam traceParam = slotParams[slot] == null ? null : loggerModel.getParam(slotParams[slot]);
		if (traceParam == null)
		{
			g.setColor(MUTED);
			g.setFont(font(small));
			drawCentered(g, "Right-click to choose", tileBounds.x + tileBounds.width / 2,
					tileBounds.y + tileBounds.height / 2 + small / 3);
			return;
		}
		Style style = style(slot, traceParam);
		Number current = cur < 0 ? null : traceParam.getValue(cur);
		// Number plates show no peak, so their peak range is not advanced while they draw.
		Double peakValue = cur < 0 || style == Style.NUMBER ? null : peakAt(slot, traceParam, cur);
		boolean alarm = valueStyle.isAlarm(traceParam.getName(), cur);
		boolean disabled = isDisabled(traceParam.getName(), cur);

		if (style == Style.COMPACT)
		{
			drawCompact(g, new Rectangle(tileBounds.x + pad, tileBounds.y,
					tileBounds.width - 2 * pad, tileBounds.height), small, traceParam, current,
					peakValue, alarm, disabled);
			return;
		}

		// Units (top right)
		g.setFont(font(small));
		FontMetrics fm = g.getFontMetrics();
		int baseline = tileBounds.y + pad + fm.getAscent();
		String units = traceParam.getUnits().trim();
		int unitsWidth = fm.stringWidth(units);
		g.setColor(MUTED);
		g.drawString(units, tileBounds.x + tileBounds.width - pad - unitsWidth, baseline);

		// Name (top left)
		g.setColor(LABEL);
		// The name gets the width left after the units and three pads (left, right and between).
		g.drawString(fit(g, traceParam.getName(), tileBounds.width - 3 * pad - unitsWidth), tileBounds.x + pad, baseline);

		int contentTop = baseline + fm.getDescent();
		Rectangle content = new Rectangle(tileBounds.x + pad, contentTop,
				tileBounds.width - 2 * pad, (tileBounds.y + tileBounds.height - pad) - contentTop);

		if (disabled)
		{
			g.setFont(fitFont(g, DISABLED_TEXT, small, content.width * 0.9));
			g.setColor(LoggerTheme.DISABLED);
			drawCentered(g, DISABLED_TEXT, content.x + content.width / 2,
					content.y + (content.height + g.getFont().getSize() * 7 / 10) / 2);
			return;
		}

		switch (style)
		{
		case ROUND:
			drawRound(g, content, traceParam, current, peakValue, cur, alarm);
			break;
		case BAR:
			drawBar(g, content, traceParam, current, peakValue, alarm);
			break;
		default:
			drawNumber(g, content, traceParam, current, alarm);
		}
	}

	/**
	 * The dial: full sweep with fine ticks, colour fill,
	 * peak tick, and the big number between the scale ends.
	 * @param tile the tile bounds 
	 * @param traceParam the log param to draw
	 * @param current the current value of the param
	 * @param peakValue the peak value of the param
	 * @param cur the current row of the log 
	 * @param alarm whether the param is alarmed
	 */
	private void drawRound(Graphics2D g, Rectangle tile, LoggerParam traceParam,
			Number current, Double peakValue, int cur, boolean alarm)
	{
		// The arc runs from 225 degrees clockwise to -45 degrees. Its ends sit sin 45 (about
		// 0.707) of the radius below the centre.
		double endDropPerRadius = Math.sin(Math.toRadians(45.0)); // arc ends sit this far below the centre, per radius
		// The dial needs outerRadius, the outer radius of the ring, above the
		// centre, 0.707 of it below the centre, and 0.2 more for the scale labels. For example, a
		// 300x200 content area gives min(138, 200 / 1.907), which is about 104.9.
		double outerRadius = Math.min(tile.width / 2.0 * 0.92,
				tile.height / (1.0 + endDropPerRadius + 0.2));
		if (outerRadius < 20)
		{
			drawNumber(g, tile, traceParam, current, alarm); // a platter this tight is a number
			return;
		}
		double centerX = tile.x + tile.width / 2.0;
		double centerY = tile.y + (tile.height - outerRadius * (1.0 + endDropPerRadius + 0.2)) / 2.0 + outerRadius;
		double thickness = outerRadius * 0.13;
		// The stroke is centred on the path, so the ring's outer edge lands on outerRadius.
		double radius = outerRadius - thickness / 2.0;
		double min = traceParam.getMin();
		double max = max(traceParam);
		g.setStroke(new BasicStroke((float) thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
		g.setColor(TRACK);
		g.draw(new Arc2D.Double(centerX - radius, centerY - radius, radius * 2, radius * 2,
				START_ANGLE, -SWEEP, Arc2D.OPEN));
		g.setColor(TICK);
		g.setStroke(new BasicStroke((float) Math.max(1.0, outerRadius / 60.0)));
		for (int index = 0; index <= 10; index++)
		{
			// Ticks at 0, 0.5 and 1 of the range are long; the other eight are short.
			double longTick = index % 5 == 0 ? 0.9 : 0.45;
			tick(g, centerX, centerY, index / 10.0,
					outerRadius - thickness - thickness * 0.25 - thickness * longTick,
					outerRadius - thickness - thickness * 0.25);
		}
		Color fillColour = alarm ? ALARM : traceParam.getColor();
		if (current != null)
		{
			double fraction = fraction(current.doubleValue(), min, max);
			// fill starts AT the zero graduation on signed ranges
			double zeroT = fraction(0, min, max);
			g.setStroke(new BasicStroke((float) thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
			g.setColor(fillColour);
			g.draw(new Arc2D.Double(centerX - radius, centerY - radius, radius * 2, radius * 2,
					START_ANGLE - SWEEP * zeroT, -SWEEP * (fraction - zeroT), Arc2D.OPEN));
		}
		String label = null; // marker label followed by the marker's own value
		if (traceParam.getName().equals(markerFor) && cur >= 0
				&& loggerModel.getParam(markerParam) != null)
		{
			Number markerValue = loggerModel.getParam(markerParam).getValue(cur);
			if (markerValue != null)
			{
				g.setColor(MARKER);
				g.setStroke(new BasicStroke((float) (thickness * 0.3),
						BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
				tick(g, centerX, centerY, fraction(markerValue.doubleValue(), min, max),
						outerRadius - thickness * 1.35, outerRadius + thickness * 0.2);
				label = markerLabel + " " + text(markerValue, loggerModel.getParam(markerParam));
			}
		}
		if (peakValue != null)
		{
			g.setColor(PEAK);
			g.setStroke(new BasicStroke((float) (thickness * 0.22),
					BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
			tick(g, centerX, centerY, fraction(peakValue, min, max),
					outerRadius - thickness * 1.1, outerRadius);
		}
		g.setColor(MUTED);
		g.setFont(font((int) Math.max(11, outerRadius * 0.11)));
		FontMetrics fm = g.getFontMetrics();
		// cos 225 is negative, so centerX + scaleX is the left (min) end and centerX - scaleX is
		// the right (max) end.
		double scaleX = Math.cos(Math.toRadians(START_ANGLE)) * (outerRadius - thickness / 2);
		double scaleY = centerY + endDropPerRadius * outerRadius + fm.getAscent() + 2;
		drawCentered(g, formatScale(min), (int) (centerX + scaleX), (int) scaleY);
		drawCentered(g, formatScale(max), (int) (centerX - scaleX), (int) scaleY);
		String drawnValue = current == null ? "--" : text(current, traceParam);
		Font valueFont = fitFont(g, drawnValue, outerRadius * 0.5, outerRadius * 1.3);
		g.setFont(valueFont);
		g.setColor(alarm ? ALARM : VALUE);
		// Shifts the baseline down by about a third of the font size, so the digits sit roughly
		// centred on the dial centre.
		int textY = (int) (centerY + valueFont.getSize() * 0.36);
		drawCentered(g, drawnValue, (int) centerX, textY);
		// peak/marker labels on their own lines BELOW the number
		g.setFont(font((int) Math.max(11, outerRadius * 0.13)));
		int line = textY + g.getFontMetrics().getHeight();
		if (label != null)
		{
			g.setColor(MARKER);
			drawCentered(g, label, (int) centerX, line);
			line += g.getFontMetrics().getHeight();
		}
		if (peakValue != null)
		{
			g.setColor(PEAK);
			drawCentered(g, "Peak " + text(peakValue, traceParam), (int) centerX, line);
		}
	}

	/**
	 * The dash "instrument": value left, peak right, slim
	 * where-in-range graph bar along the bottom.
	 * @param tile the tile bounds 
	 * @param traceParam the log param to draw
	 * @param current the current value of the param
	 * @param peakValue the peak value of the param
	 * @param alarm whether the param is alarmed
	 */
	private void drawBar(Graphics2D g, Rectangle tile, LoggerParam traceParam,
			Number current, Double peakValue, boolean alarm)
	{
		int pad = clamp(tile.height / 12, 4, 12);
		int headerHeight = tile.height - pad - pad; // Row above the bar
		String actual = current == null ? "--" : text(current, traceParam);
		// The value takes at most 62% of the width, which leaves the right side for the peak text.
		Font font = fitFont(g, actual, headerHeight * 0.8, tile.width * 0.62);
		g.setFont(font);
		g.setColor(alarm ? ALARM : VALUE);
		// Cap height is taken as about 0.72 of the font size, to centre the digits in the header
		// band.
		int baseline = tile.y + (headerHeight + (int) (font.getSize() * 0.72)) / 2;
		g.drawString(actual, tile.x, baseline);
		if (peakValue != null)
		{
			g.setFont(font(clamp(headerHeight / 5, 11, 20)));
			g.setColor(PEAK);
			String peakText = "Peak " + text(peakValue, traceParam);
			g.drawString(peakText, tile.x + tile.width - g.getFontMetrics().stringWidth(peakText),
					baseline);
		}
		// The bar graph fills the bottom pad strip.
		drawBarGraph(g, new Rectangle(tile.x, tile.y + tile.height - pad, tile.width, pad),
				traceParam, current, peakValue, alarm);
	}

	/**
	 * One dense line for the small tiles: name, value, units, and
	 * graph bar - long names are shortened with an ellipsis.
	 * @param tile the tile bounds 
	 * @param fontSize the font size to use
	 * @param traceParam the log param to draw
	 * @param current the current value of the param
	 * @param peakValue the peak value of the param
	 * @param alarm whether the param is alarmed
	 * @param disabled whether the param is disabled
	 */
	private void drawCompact(Graphics2D g, Rectangle tile, int fontSize, LoggerParam traceParam,
			Number current, Double peakValue, boolean alarm, boolean disabled)
	{
		int midY = tile.y + tile.height / 2;
		Font font = font(fontSize);
		g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		int baseline = midY + (fm.getAscent() - fm.getDescent()) / 2;
		// The name gets at most a quarter of the line.
		String name = fit(g, traceParam.getName(), tile.width / 4);
		g.setColor(LABEL);
		g.drawString(name, tile.x, baseline);

		int valueX = tile.x + Math.max(fm.stringWidth(name), tile.width / 5) + fontSize;
		if (disabled)
		{
			// the sentence takes the rest of the line, no value or bar
			g.setFont(fitFont(g, DISABLED_TEXT, tile.height * 0.3,
					tile.x + tile.width - valueX));
			g.setColor(LoggerTheme.DISABLED);
			FontMetrics dmetrics = g.getFontMetrics();
			g.drawString(DISABLED_TEXT, valueX, midY + (dmetrics.getAscent() - dmetrics.getDescent()) / 2);
			return;
		}

		String actual = current == null ? "--" : text(current, traceParam);
		g.setFont(font(clamp((int) (tile.height * 0.55), 11, 40)));
		FontMetrics vm = g.getFontMetrics();
		// At least as wide as "100.0", so the right-aligned values stay in a steady column while
		// the numbers change.
		int cellWidth = Math.max(vm.stringWidth("100.0"), vm.stringWidth(actual));
		int valueBase = midY + (vm.getAscent() - vm.getDescent()) / 2;
		g.setColor(alarm ? ALARM : VALUE);
		g.drawString(actual, valueX + cellWidth - vm.stringWidth(actual), valueBase);

		int unitsX = valueX + cellWidth + fontSize / 3;
		String units = traceParam.getUnits().trim();
		g.setFont(font);
		g.setColor(MUTED);
		g.drawString(units, unitsX, baseline);

		// The bar gets the remaining width of the line, if there is
		// enough of it
		int barX = unitsX + fm.stringWidth(units) + fontSize;
		int barSize = clamp(tile.height / 5, 4, 16);
		// The bar is drawn only when more than 20 px remain.
		if (tile.x + tile.width - barX > 20)
		{
			drawBarGraph(g, new Rectangle(barX, midY - barSize / 2,
					tile.x + tile.width - barX, barSize), traceParam, current, peakValue, alarm);
		}
	}

	/**
	 * The bar graph - value fill from zero (or min), peak tick,
	 * zero line for signed logs.
	 * @param barBounds the bounds of the bar graph
	 * @param traceParam the log param to draw
	 * @param current the current value of the param
	 * @param peakValue the peak value of the param
	 * @param alarm whether the param is alarmed
	 */
	private void drawBarGraph(Graphics2D g, Rectangle barBounds, LoggerParam traceParam,
			Number current, Double peakValue, boolean alarm)
	{
		int trackHeight = barBounds.height;
		g.setColor(TRACK);
		g.fill(new RoundRectangle2D.Float(barBounds.x, barBounds.y,
				barBounds.width, trackHeight, trackHeight, trackHeight));
		double min = traceParam.getMin();
		double max = max(traceParam);
		if (current != null)
		{
			double z = fraction(current.doubleValue(), min, max);
			double zero = fraction(0, min, max);
			// fill spans FROM zero (clamped to the range) to the
			// value - negative values fill leftwards
			int x0 = barBounds.x + (int) (barBounds.width * Math.min(zero, z));
			int x1 = barBounds.x + (int) (barBounds.width * Math.max(zero, z));
			g.setColor(alarm ? ALARM : traceParam.getColor());
			// At least 1 px wide, so a value sitting on zero still shows a sliver.
			g.fill(new RoundRectangle2D.Float(x0, barBounds.y,
					Math.max(x1 - x0, 1), trackHeight, trackHeight, trackHeight));
		}
		if (peakValue != null)
		{
			int peakX = barBounds.x + (int) (barBounds.width * fraction(peakValue, min, max));
			g.setColor(PEAK);
			// 3 px wide and twice the track height, centred on the track.
			g.fillRect(peakX - 1, barBounds.y - trackHeight / 2, 3, trackHeight * 2);
		}
		if (traceParam.spansZero()) // zero line when the range spans zero
		{
			g.setColor(TICK);
			g.fillRect(barBounds.x + (int) (barBounds.width * fraction(0, min, max)),
					barBounds.y - trackHeight / 2, 1, trackHeight * 2);
		}
	}

	private void drawNumber(Graphics2D g, Rectangle tile, LoggerParam traceParam, Number current,
			boolean alarm)
	{
		String actual = current == null ? "--" : text(current, traceParam);
		Font font = fitFont(g, actual, tile.height * 0.85, tile.width * 0.9);
		g.setFont(font);
		g.setColor(alarm ? ALARM : VALUE);
		drawCentered(g, actual, tile.x + tile.width / 2,
				tile.y + (tile.height + (int) (font.getSize() * 0.72)) / 2);
	}

	/**
	 * The warning lights along the bottom - one pill per light,
	 * lit while its parameter is on at the cursor.
	 * @param lightsBounds the bounds of the lights strip at the bottom
	 * @param gap the gap between lights
	 * @param cur the current row of the log
	 */
	private void drawLights(Graphics2D g, Rectangle lightsBounds, int gap, int cur)
	{
		int lightCount = lightParams.length;
		// n lights with n - 1 gaps share the width. For example, width 600, gap 6 and 4 lights
		// give (606 / 4) - 6, which is 145. This is never reached with zero lights, because
		// lightsHeight is then 0.
		int cellWidth = (lightsBounds.width + gap) / lightCount - gap;
		int fontSize = clamp(lightsBounds.height / 2, 9, 18);
		// one font size for all pills, shrunk for the widest label
		for (String label : lightLabels)
		{
			int labelWidth = g.getFontMetrics(font(fontSize)).stringWidth(label);
			if (labelWidth > cellWidth - 12) // 6 px breathing room each side
			{
				fontSize = Math.max(9, fontSize * (cellWidth - 12) / labelWidth);
			}
		}
		g.setFont(font(fontSize));
		for (int lightSlot = 0; lightSlot < lightCount; lightSlot++)
		{
			// Each edge is computed from the slot index rather than by adding up widths, so
			// rounding never piles up and the last pill ends flush with the strip. lightLabels
			// needs an entry for every light.
			int light0 = lightsBounds.x + lightSlot * (lightsBounds.width + gap) / lightCount;
			int light1 = lightsBounds.x + (lightSlot + 1) * (lightsBounds.width + gap) / lightCount - gap;
			boolean on = valueStyle.isOn(lightParams[lightSlot], cur);
			g.setColor(on ? ALARM : LIGHT_OFF);
			g.fill(new RoundRectangle2D.Float(light0, lightsBounds.y,
					light1 - light0, lightsBounds.height,
					lightsBounds.height / 2f, lightsBounds.height / 2f));
			g.setColor(on ? Color.WHITE : MUTED);
			drawCentered(g, fit(g, lightLabels[lightSlot], light1 - light0 - 8),
					(light0 + light1) / 2, lightsBounds.y
							+ (lightsBounds.height + g.getFontMetrics().getAscent()
									- g.getFontMetrics().getDescent()) / 2);
		}
	}

	// ===== Helpers =====

	private static void tick(Graphics2D g, double cx, double cy, double t,
			double fromR, double toR)
	{
		double a = Math.toRadians(START_ANGLE - SWEEP * t);
		// Negated because screen y grows downward while the angles run counter-clockwise.
		double cosA = Math.cos(a), sinA = -Math.sin(a); // screen y inverted
		g.draw(new Line2D.Double(cx + fromR * cosA, cy + fromR * sinA,
				cx + toR * cosA, cy + toR * sinA));
	}

	private static double max(LoggerParam p)
	{
		// A flat or inverted range gets a width of 1, which keeps fraction from dividing by zero.
		// For example, min 5 and max 5 become 5..6.
		return p.getMax() > p.getMin() ? p.getMax() : p.getMin() + 1;
	}

	private static double fraction(double v, double min, double max)
	{
		// Clamped to [0, 1], so out-of-range values pin to the ends of the dial or bar.
		return Math.max(0, Math.min(1, (v - min) / (max - min)));
	}

	/**
	 * Pass-throughs to the formatting in {@linkplain LoggerValueStyle}.
	 */

	String text(Number v, LoggerParam p)
	{
		return valueStyle.text(v, p);
	}

	boolean isDisabled(String logName, int cur)
	{
		return valueStyle.isDisabled(logName, cur);
	}

	static String format(Number v, LoggerParam p)
	{
		return LoggerValueStyle.format(v, p);
	}

	static String format(Number v, LoggerParam p, Integer dp)
	{
		return LoggerValueStyle.format(v, p, dp);
	}

	private static String formatScale(double v)
	{
		// Whole numbers print without a decimal. Locale.US keeps the decimal point a dot.
		return v == Math.rint(v) ? Long.toString((long) v)
				: String.format(Locale.US, "%.1f", v);
	}

	private static int clamp(int v, int lo, int hi)
	{
		return Math.max(lo, Math.min(hi, v));
	}

	/**
	 * The gauge font, from LoggerTheme.
	 * @param size the font size to use
	 * @return the font to use for the gauge numerals
	 */
	private static Font font(int size)
	{
		return LoggerTheme.font(size);
	}

	private static Font fitFont(Graphics2D g, String text, double desiredSize, double maxWidth)
	{
		// Never below 11 pt. The shrink is proportional to the overflow, and the 11 pt floor can
		// leave the text wider than maxWidth. The width > 0 check guards the division.
		int size = (int) Math.max(11, desiredSize);
		Font font = font(size);
		int width = g.getFontMetrics(font).stringWidth(text);
		if (width > maxWidth && width > 0)
		{
			font = font((int) Math.max(11, size * maxWidth / width));
		}
		return font;
	}

	private static String fit(Graphics2D g, String text, int maxWidth)
	{
		FontMetrics fm = g.getFontMetrics();
		if (fm.stringWidth(text) <= maxWidth)
		{
			return text;
		}
		// Keeps at least one character, so the result can still be wider than maxWidth.
		while (text.length() > 1 && fm.stringWidth(text + "...") > maxWidth)
		{
			text = text.substring(0, text.length() - 1);
		}
		return text + "...";
	}

	private static void drawCentered(Graphics2D g, String text, int centerX, int y)
	{
		g.drawString(text, centerX - g.getFontMetrics().stringWidth(text) / 2, y);
	}
}
