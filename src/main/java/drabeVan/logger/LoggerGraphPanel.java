package drabeVan.logger;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Displays parameter traces as graphs.
 */
public class LoggerGraphPanel extends JPanel {
    private static final int V_MARGIN = 2;
    private static final int H_DIVISIONS = 10;
    private static final int TIME_LABEL_SPACING = 90;
    private static final double[] TIME_STEPS = {0.05, 0.1, 0.2, 0.25, 0.5, 1, 2, 5, 10, 15, 30, 60, 120, 300, 600, 900, 1800, 3600};
    /** Selectable visible-sample counts (the "Scale" dropdown), smallest to largest. */
    public static final int[] ZOOM_LEVELS = {25, 50, 100, 250, 500, 1000, 2500, 5000, 10000};
    private static final Color GRID = new Color(0x26, 0x26, 0x26);
    private static final Color AXIS_BACKGROUND = LoggerTheme.TILE;
    private static final Font AXIS_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 11);

    private LoggerModelInterface loggerModel;
    private LoggerControllerInterface loggerController;

    private int start, end;
    private int hScale;
    private java.awt.image.BufferedImage cache;
    private java.util.List<Object> cachedKey;

    /**
     * Logger graph panel constructor
     * 
     * @param loggerModel      the logger model
     * @param loggerController the logger controller
     */
    public LoggerGraphPanel(LoggerModelInterface loggerModel, LoggerControllerInterface loggerController) {
        this.setBackground(Color.black);
        this.loggerModel = loggerModel;
        this.loggerController = loggerController;
        setFocusable(true); // So it can receive key events for scrolling graphs

        MouseAdapter mouse = new MouseAdapter() {
            private int slideFromX = -1; // Drag origin while Ctrl-scrubbing the comparison (-1 = not)
            private double slideFromOffset;

            @Override
            public void mousePressed(MouseEvent e) {
                // Focus is taken on any button, since the key bindings only fire while focused.
                requestFocusInWindow();
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                // Cleared on every left press so a plain drag after an earlier Ctrl-drag moves the
                // cursor.
                slideFromX = -1;
                if (e.isControlDown() && showComparison()) {
                    // Ctrl-drag scrubs the comparison trace (its offset) instead of the cursor.
                    slideFromX = e.getX();
                    slideFromOffset = loggerModel.getComparison().getOffset();
                } else {
                    moveCursorTo(e.getX());
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (!SwingUtilities.isLeftMouseButton(e)) { // only left-button drags do anything
                    return;
                }
                // Rechecked so the drag falls back to moving the cursor once no comparison is
                // shown.
                if (slideFromX >= 0 && showComparison()) {
                    // Pixels convert to samples via hStep, then to seconds via the main period.
                    // Example: a 50 px drag at 10 px per sample and 0.05 s per sample shifts by
                    // 0.25 s. The offset is rebuilt from the value at press, so drag events never
                    // accumulate.
                    double secs = (e.getX() - slideFromX) / hStep() * mainPeriod();
                    loggerController.setComparisonOffset(slideFromOffset + secs);
                } else {
                    moveCursorTo(e.getX());
                }
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                zoom(e.getWheelRotation() < 0); // wheel up zooms in, down zooms out
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        addMouseWheelListener(mouse);

        // 1 step by default, 10 with Shift
        InputMap im = getInputMap(JComponent.WHEN_FOCUSED);
        bind(im, KeyEvent.VK_LEFT, 0, "left", () -> step(-1)); // NOSONAR
        bind(im, KeyEvent.VK_RIGHT, 0, "right", () -> step(1)); // NOSONAR
        bind(im, KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK, "left10", () -> step(-10)); // NOSONAR
        bind(im, KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK, "right10", () -> step(10)); // NOSONAR
        bind(im, KeyEvent.VK_PAGE_UP, 0, "pageLeft", () -> step(-hScale)); // NOSONAR
        bind(im, KeyEvent.VK_PAGE_DOWN, 0, "pageRight", () -> step(hScale)); // NOSONAR
        // Stepping by the whole sample count relies on moveCursor clamping to the first or last
        // sample.
        bind(im, KeyEvent.VK_HOME, 0, "first", () -> step(-loggerModel.getSampleCount())); // NOSONAR
        bind(im, KeyEvent.VK_END, 0, "last", () -> step(loggerModel.getSampleCount())); // NOSONAR
        // Ctrl + arrow scrub the comparison trace by its own data samples; Ctrl + Shift by ten.
        bind(im, KeyEvent.VK_LEFT, InputEvent.CTRL_DOWN_MASK, "slideLeft", () -> slide(-1)); // NOSONAR
        bind(im, KeyEvent.VK_RIGHT, InputEvent.CTRL_DOWN_MASK, "slideRight", () -> slide(1)); // NOSONAR
        bind(im, KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, "slideLeft10",
            () -> slide(-10)); // NOSONAR
        bind(im, KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, "slideRight10",
            () -> slide(10)); // NOSONAR
        bind(im, KeyEvent.VK_ADD, 0, "zoomIn", () -> zoom(true)); // NOSONAR
        bind(im, KeyEvent.VK_EQUALS, 0, "zoomIn2", () -> zoom(true)); // NOSONAR
        bind(im, KeyEvent.VK_SUBTRACT, 0, "zoomOut", () -> zoom(false)); // NOSONAR
        bind(im, KeyEvent.VK_MINUS, 0, "zoomOut2", () -> zoom(false)); // NOSONAR
    }

    private void bind(InputMap im, int key, int modifiers, String name, Runnable action) {
        im.put(KeyStroke.getKeyStroke(key, modifiers), name);
        // The name links the InputMap entry to its action; reusing a name replaces the earlier
        // action.
        getActionMap().put(name, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
    }

    private void moveCursorTo(int x) {
        if (!loggerModel.getCursorScrollable() || loggerModel.getSampleCount() == 0) {
            return;
        }
        moveCursor(start + (int) Math.round(x / hStep()));
    }

    /** Steps the comparison trace by one of its own data samples, so it jumps onto the next point. */
    private void slide(int samples) {
        if (!showComparison()) {
            return;
        }
        LoggerComparison comparison = loggerModel.getComparison();

        // Scrub in the comparison's own time: jump by its average sample period (not the main trace's). Fall back to
        // the main period when the comparison has no average period.
        double secs = comparison.getAveragePeriod() > 0 ? comparison.getAveragePeriod() : mainPeriod();
        // Each press moves from the current offset, so repeated presses add up.
        loggerController.setComparisonOffset(comparison.getOffset() + samples * secs);
    }

    private void step(int samples) {
        if (!loggerModel.getCursorScrollable() || loggerModel.getSampleCount() == 0) {
            return;
        }
        moveCursor(loggerModel.getCursorPos() + samples);
    }

    /** Sets the cursor, clamped to the log, through the controller if it changed. */
    private void moveCursor(int pos) {
        // The clamped position stays within 0 to count - 1; callers return early on an empty log.
        int clamped = Math.max(0, Math.min(loggerModel.getSampleCount() - 1, pos));
        // The controller hears only real changes, so stepping past an end does nothing.
        if (clamped != loggerModel.getCursorPos()) {
            loggerController.setCursorPos(clamped); // Notify the controller to update the view
        }
    }

    /** Steps to an adjacent "Scale" dropdown entry, except all the way out reverts to the whole log (0). */
    private void zoom(boolean in) {
        int next = zoomStep(loggerModel.getScaleSetting(), loggerModel.getScale(), loggerModel.getSampleCount(), in);
        if (next != loggerModel.getScaleSetting()) {
            loggerController.setScale(next);
        }
    }

    /**
     * Next "Scale" setting when zooming from {@code current}. Stepping in the next fixed level smaller than
     * {@code currentScale}; stepping out the next larger one, or to whole-log (setting 0) once that level would show
     * the entire log or more. At whole-log zooming out does nothing (setting stays 0).
     */
    static int zoomStep(int current, int currentScale, int sampleCount, boolean in) {
        // Neighbours are found from currentScale, the actual visible count, because whole-log
        // (setting 0) is not a level. Example: with 800 samples and scale 500, zooming out finds
        // 1000, which is not below 799, so 0 is returned. Zooming in from whole-log at scale 3000
        // gives 2500; at 25 or below, current comes back unchanged.
        if (in) {
            // next smaller fixed level (from whole-log, the largest level that is less than the current scale)
            for (int i = ZOOM_LEVELS.length - 1; i >= 0; i--) {
                if (ZOOM_LEVELS[i] < currentScale) {
                    return ZOOM_LEVELS[i];
                }
            }
            return current; // already zoomed all the way in
        }
        if (current == LoggerModelInterface.WHOLE_LOG) {
            return current; // already showing everything
        }
        for (int level : ZOOM_LEVELS) {
            if (level > currentScale) {
                return level < sampleCount - 1 ? level : LoggerModelInterface.WHOLE_LOG; // fixed level if it hides samples, else whole-log
            }
        }
        return LoggerModelInterface.WHOLE_LOG; // above every fixed level: whole-log
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Works on a copy so the rendering hints set here do not leak to the caller's Graphics;
        // disposed in finally.
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

            // Refreshed on every paint so the view bounds and hStep follow the current scale even
            // without updateView.
            this.hScale = loggerModel.getScale();

            // If there is no logger data, only draw the background
            if (loggerModel.getSampleCount() == 0) {
                drawBackground(g2d);
                return;
            }

            // Must run before cacheKey, which includes start and end.
            getEndPoints();

            // The gridlines and the graphs only change when the plotted data changes, not
            // when the cursor moves, so render them into a cached image and blit it.
            java.util.List<Object> key = cacheKey();
            if (cache == null || cache.getWidth() != getWidth() || cache.getHeight() != getHeight()
                    || !key.equals(cachedKey)) {
                // BufferedImage rejects a zero size, hence at least 1 px. TYPE_INT_RGB has no
                // alpha, so the image is filled with the background first.
                cache = new java.awt.image.BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()),
                        java.awt.image.BufferedImage.TYPE_INT_RGB);
                Graphics2D cg = cache.createGraphics();
                cg.setRenderingHints(g2d.getRenderingHints());
                cg.setColor(getBackground());
                cg.fillRect(0, 0, getWidth(), getHeight());
                drawBackground(cg);
                drawTimeAxis(cg);
                drawGraphs(cg);
                cg.dispose();
                cachedKey = key;
            }
            g2d.drawImage(cache, 0, 0, null);

            // The cursor index is relative to start, since getHPos works on offsets into the view.
            drawCursor(g2d, loggerModel.getCursorPos() - start);
        } finally {
            g2d.dispose();
        }
    }

    /** Background: gridlines over the plot area and the axis band, including its top border. */
    private void drawBackground(Graphics2D g) {
        drawHorizontalGrid(g);
        g.setColor(AXIS_BACKGROUND);
        g.fillRect(0, plotHeight(), getWidth(), getHeight() - plotHeight());
        g.setColor(LoggerTheme.TILE_BORDER);
        g.drawLine(0, plotHeight(), getWidth(), plotHeight());
    }

    /** Everything that affects the cached image; the cursor is excluded since it is drawn live. */
    private java.util.List<Object> cacheKey() {
        java.util.List<Object> key = new java.util.ArrayList<>();
        key.add(start);
        key.add(end);
        key.add(hScale);
        key.add(loggerModel.getDataVersion());
        key.add(String.valueOf(loggerModel.getHighlighted()));
        // -1 while the overlay is hidden, so showing or hiding it invalidates the cache even with
        // an unchanged version.
        key.add(showComparison() ? loggerModel.getComparisonVersion() : -1);
        // Only graphed parameters count, in display order, since order decides which trace is
        // drawn on top.
        for (String name : loggerModel.getDisplayList()) {
            LoggerParam p = loggerModel.getParam(name);
            if (!p.isGraphed()) {
                continue;
            }
            key.add(name);
            key.add(p.getColor());
            key.add(p.getMin());
            key.add(p.getMax());
            key.add(p.getWidth());
        }
        return key;
    }

    /** Height of the band at the bottom of the panel reserved for the time axis labels. */
    private int axisHeight() {
        return getFontMetrics(AXIS_FONT).getHeight() + V_MARGIN * 3;
    }

    /** Height of the area at the top where graphs are drawn, above the time axis. */
    private int plotHeight() {
        // At least 10 px, so a panel shorter than the axis band still has a plot area.
        return Math.max(10, getHeight() - axisHeight());
    }

    /** Horizontal pixels per sample. */
    private double hStep() {
        // The view spans hScale sample intervals across the width less V_MARGIN. Example: width
        // 1002 and hScale 100 give 10 px per sample, so sample hScale lands at x 1000.
        return (double) (getWidth() - V_MARGIN) / hScale;
    }

    /**
     * Draws horizontal gridlines dividing the graph area into equal-value ranges.
     */
    private void drawHorizontalGrid(Graphics2D g) {
        g.setColor(GRID);
        g.setStroke(new BasicStroke(1));
        double usable = plotHeight() - V_MARGIN * 2;
        for (int i = 1; i < H_DIVISIONS; i++) {
            int y = (int) Math.round(V_MARGIN + usable * i / H_DIVISIONS);
            g.drawLine(0, y, getWidth(), y);
        }
    }

    /**
     * Draws the time axis: vertical gridlines at round second values across the plot area, with the time labelled
     * below. The tick spacing adapts to how far the displayed range is zoomed.
     */
    private void drawTimeAxis(Graphics2D g) {
        double t0 = time(start);
        double t1 = time(end);
        double range = t1 - t0;
        if (range <= 0) {
            return; // no time span on screen
        }

        // Pick the finest tick interval that is wide enough to label the gridlines
        double pxPerSec = getHPos(end - start) / range; // horizontal distance spanned by one second
        double step = TIME_STEPS[TIME_STEPS.length - 1];
        for (double s : TIME_STEPS) {
            if (s * pxPerSec >= TIME_LABEL_SPACING) {
                step = s;
                break;
            }
        }

        g.setFont(AXIS_FONT);
        java.awt.FontMetrics fm = g.getFontMetrics();
        int labelY = plotHeight() + V_MARGIN + 1 + fm.getAscent();
        double eps = 1e-9;

        // The first tick is the first multiple of step at or after t0; eps absorbs rounding so
        // ticks exactly at t0 or t1 are not dropped. Drift from repeated addition is undone by
        // formatTime snapping.
        for (double t = Math.ceil(t0 / step - eps) * step; t <= t1 + eps; t += step) {
            double x = xAtTime(t);
            g.setColor(GRID);
            g.draw(new Line2D.Double(x, 0, x, plotHeight()));

            String label = formatTime(t, step);
            int w = fm.stringWidth(label);
            // Labels near either edge are shifted to stay fully inside the panel.
            int lx = (int) Math.max(V_MARGIN, Math.min(getWidth() - w - V_MARGIN, x - w / 2.0));
            g.setColor(LoggerTheme.MUTED);
            g.drawString(label, lx, labelY);
        }
    }

    /**
     * Time (seconds) of the given sample index.
     */
    private double time(int index) {
        return loggerModel.getTimeStamp(index).doubleValue();
    }

    /**
     * Horizontal pixel position for a time, bracketed between the times of the two samples that surround it. Interpolates
     * linearly between them rather than snapping to a whole sample.
     */
    private double xAtTime(double time) {
        // lo = first index with time(lo) >= time (binary search)
        int lo = start, hi = end;
        // lo ends within start to end; a time past time(end) leaves lo at end with frac above 1,
        // extrapolating along the last interval.
        while (lo < hi) {
            int mid = (lo + hi) / 2;
            if (time(mid) < time) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        if (lo == start) {
            return getHPos(0); // at or before the first displayed sample
        }
        double tLo = time(lo - 1);
        double tHi = time(lo);
        // Equal neighbouring timestamps map to the earlier sample instead of dividing by zero.
        double frac = tHi > tLo ? (time - tLo) / (tHi - tLo) : 0;
        return getHPos(lo - 1 - start) + frac * hStep();
    }

    /** Time readout for the cursor, two decimal places; m:ss.hh at or above a minute. */
    static String cursorTime(double time) {
        // Rounding to hundredths before choosing the format turns 59.996 into "1:00.00" rather
        // than "60.00s". Example: 75.5 gives 7550, printed "1:15.50"; %05.2f zero-pads the
        // seconds.
        long hundredths = Math.round(time * 100);
        if (hundredths < 6000) {
            return String.format(Locale.US, "%.2fs", hundredths / 100.0);
        }
        return String.format(Locale.US, "%d:%05.2f", hundredths / 6000, (hundredths % 6000) / 100.0);
    }

    static String formatTime(double time, double step) {
        // Snap to the tick grid so the label matches its gridline
        double t = Math.round(time / step) * step;

        // Minutes
        if (t >= 60.0 && step >= 1.0) {
            long seconds = Math.round(t);
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        }

        // Seconds
        int decimals = step >= 1 ? 0 : step >= 0.1 && Math.abs(step * 10 - Math.rint(step * 10)) < 1e-9 ? 1 : 2;
        return String.format(Locale.US, "%." + decimals + "fs", t);
    }

    /**
     * Graphs parameters in display order.
     */
    private void drawGraphs(Graphics2D g) {
        java.util.Vector<String> displayList = loggerModel.getDisplayList();
        int count = end - start + 1;
        int px = Math.max(1, (int) Math.ceil(getHPos(end - start)) + 1);
        // More than two samples per pixel column switches to the min/max envelope, one rect per
        // column instead of one path point per sample.
        boolean dense = count > 2 * px;
        String highlighted = loggerModel.getHighlighted();
        LoggerParam selected = highlighted == null ? null : loggerModel.getParam(highlighted);
        // A highlight that is not graphed or not listed counts as no selection, so nothing is
        // faded and no scale is drawn.
        if (selected != null && (!selected.isGraphed() || !displayList.contains(highlighted))) {
            selected = null;
        }
        LoggerComparison cmp = showComparison() ? loggerModel.getComparison() : null;

        // Comparison traces are drawn dashed first, behind the live traces.
        if (cmp != null) {
            // Reverse order puts the first listed parameter on top, matching the live traces.
            for (int i = displayList.size() - 1; i >= 0; i--) {
                LoggerParam cp = loggerModel.getParam(displayList.get(i));
                if (!cp.isGraphed() || !cmp.hasValue(cp.getName())) {
                    continue;
                }
                Color cc = cp.getColor();
                if (selected != null && cp != selected) {
                    cc = new Color(cc.getRed(), cc.getGreen(), cc.getBlue(), 70); // keep faint, like the live traces
                }
                drawComparison(g, cmp, cp, cc, (cp == selected) ? cp.getWidth() + 1 : cp.getWidth(), px);
            }
        }

        // Background to foreground draws the list bottom item first; a selected item is drawn last
        for (int i = displayList.size() - 1; i >= -1; i--) {
            LoggerParam p = (i >= 0) ? loggerModel.getParam(displayList.get(i)) : selected;
            if (p == null || !p.isGraphed() || (i >= 0 && p == selected)) {
                continue;
            }
            Color color = p.getColor();
            int width = p.getWidth();
            if (selected != null && p != selected) {
                // Light the selection up by fading the rest
                color = new Color(color.getRed(), color.getGreen(), color.getBlue(), 70);
            }
            if (p == selected) {
                width++; // Make it thicker to stand out
            }
            if (dense) {
                drawEnvelope(g, p, px, color, width);
            } else {
                Path2D.Double path = new Path2D.Double();
                for (int i2 = 0; i2 < count; i2++) {
                    double x = getHPos(i2);
                    double y = getVPos(p, i2 + start);
                    if (i2 == 0) {
                        path.moveTo(x, y);
                    } else {
                        path.lineTo(x, y);
                    }
                }
                // Ensure that single data points are visible
                if (count == 1) {
                    path.lineTo(getHPos(0), getVPos(p, start));
                }
                g.setColor(color);
                g.setStroke(new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g.draw(path);
            }
        }

        // Only draw scale if a parameter is selected
        if (selected != null) {
            drawScale(g, selected);
        }
        if (cmp != null) {
            drawComparisonKey(g, cmp);
        }
    }

    /** Whether a comparison overlay should be drawn (one is loaded and the cursor is in chronological view). */
    private boolean showComparison() {
        return loggerModel.getComparison() != null && loggerModel.getCursorScrollable();
    }

    /** Sample period (s) of the main trace, for time→x conversion, or a fallback when only one main sample is loaded. */
    private double mainPeriod() {
        if (end > start) {
            // Average over the visible span, e.g. 10.0 s to 15.0 s across 100 intervals gives 0.05
            // s.
            return (time(end) - time(start)) / (end - start);
        }
        LoggerComparison c = loggerModel.getComparison();
        // With a single visible sample, the comparison's period is used, else 0.05 s.
        return (c != null && c.getAveragePeriod() > 0) ? c.getAveragePeriod() : 0.05;
    }

    /** Horizontal pixel for a time: within the visible range use the main axis; beyond either end, extrapolate at the
     *  main sample period so a leading/trailing comparison sample is included rather than clamped to the edge. */
    private double xForTime(double time) {
        if (time < time(start)) {
            return getHPos(0) - (time(start) - time) / mainPeriod() * hStep();
        }
        if (time > time(end)) {
            return getHPos(end - start) + (time - time(end)) / mainPeriod() * hStep();
        }
        return xAtTime(time);
    }

    /** Draws a comparison trace for one parameter, dashed, positioned by its shifted time (compared across runs by
     *  time, not index). Walks the samples covering the view, bucketing into pixel columns; draws at native sample
     *  detail when not dense, or a per-column min/max envelope when dense, so a short-lived transient is kept. */
    private void drawComparison(Graphics2D g, LoggerComparison cmp, LoggerParam p, Color color, int width, int px) {
        String name = p.getName();
        // Pad the walk by one sample beyond each side of the view; points outside it are extrapolated by xForTime.
        double step = mainPeriod();
        // The walk covers one main period beyond each end of the view, plus one more index at the
        // low end, so the line can run off both edges; lo and hi are clamped to valid indices.
        int lo = Math.max(0, cmp.firstAtOrAfter(time(start) - step) - 1);
        int hi = Math.min(cmp.getSampleCount() - 1, cmp.firstAtOrAfter(time(end) + step));
        if (hi < lo) {
            return; // entirely outside this comparison's captured window
        }
        // Density is judged from the comparison's own sample count in range, independent of the
        // main trace.
        boolean dense = (hi - lo + 1) > 2 * px;

        Path2D.Double path = new Path2D.Double();
        boolean any = false;
        int curCol = Integer.MIN_VALUE;
        double colMin = 0, colMax = 0;
        for (int i = lo; i <= hi + 1; i++) { // one iteration past hi flushes the final column
            Number v = (i <= hi) ? cmp.getValue(name, i) : null;
            double secs = (i <= hi) ? cmp.getShiftedTime(i) : 0;
            if (!dense) {
                // Null values are skipped, so the line joins the neighbouring points across the
                // gap.
                if (v == null) {
                    continue;
                }
                double x = xForTime(secs);
                double y = yFor(p, v.doubleValue());
                if (!any) {
                    path.moveTo(x, y);
                    any = true;
                } else {
                    path.lineTo(x, y);
                }
            } else {
                // The extra pass uses Integer.MAX_VALUE so it differs from every real column and
                // flushes the last one. curCol stays Integer.MIN_VALUE until the first value
                // arrives, so nothing is flushed before then.
                int col = (i <= hi) ? (int) Math.floor(xForTime(secs)) : Integer.MAX_VALUE;
                // Each finished column becomes a vertical stroke from its min to its max, joined
                // to the previous column's stroke.
                if (col != curCol && curCol != Integer.MIN_VALUE) {
                    // close the finished column: from its min to its max
                    if (!any) {
                        path.moveTo(curCol, yFor(p, colMin));
                        any = true;
                    } else {
                        path.lineTo(curCol, yFor(p, colMin));
                    }
                    path.lineTo(curCol, yFor(p, colMax));
                }
                if (v != null) {
                    double val = v.doubleValue();
                    if (col != curCol) {
                        curCol = col;
                        colMin = colMax = val;
                    } else {
                        colMin = Math.min(colMin, val);
                        colMax = Math.max(colMax, val);
                    }
                }
            }
        }
        if (!any) {
            return;
        }
        g.setColor(color);
        g.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f,
            new float[] {7f, 5f}, 0f));
        g.draw(path);
    }

    /** Small key showing the dashed comparison line, its run name, and the current time offset. */
    private void drawComparisonKey(Graphics2D g, LoggerComparison cmp) {
        g.setFont(AXIS_FONT);
        java.awt.FontMetrics fm = g.getFontMetrics();
        double off = cmp.getOffset();
        // Offsets under 0.005 s would print as 0.00, so they are left out.
        String text = cmp.getName() + (Math.abs(off) < 0.005 ? "" : String.format(Locale.US, "   %+.2f s", off));
        int sample = 26;
        int pw = sample + 8 + fm.stringWidth(text) + 10;
        int ph = fm.getHeight() + 6;
        int px = getWidth() - pw - 6;
        int py = 6;
        g.setColor(new Color(0, 0, 0, 200));
        g.fillRoundRect(px, py, pw, ph, 8, 8);
        g.setColor(LoggerTheme.TILE_BORDER);
        g.drawRoundRect(px, py, pw, ph, 8, 8);
        int cy = py + ph / 2;
        g.setColor(LoggerTheme.LABEL);
        g.setStroke(new BasicStroke(2f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f,
            new float[] {5f, 3f}, 0f));
        g.draw(new Line2D.Double(px + 6, cy, px + 6 + sample, cy));
        g.drawString(text, px + 6 + sample + 8, py + 3 + fm.getAscent());
    }

    /**
     * Draws a value scale for the selected parameter with several labeled graduations.
     */
    private void drawScale(Graphics2D g, LoggerParam p) {
        g.setFont(AXIS_FONT);
        java.awt.FontMetrics fm = g.getFontMetrics();
        double range = p.getMax() - p.getMin();
        // Decimals follow the value range: 20 or more gives 0, 2 or more gives 1, less gives 2.
        int decimals = range >= 20 ? 0 : range >= 2 ? 1 : 2;
        String units = p.getUnits().trim();

        // Six labels, at 0, 20, 40, 60, 80 and 100 % of the range.
        for (int i = 0; i <= H_DIVISIONS; i += 2) { // Draw every second line
            double value = p.getMin() + range * i / H_DIVISIONS;
            String text = String.format(Locale.US, "%." + decimals + "f", value);
            // Drop the sign of a negative zero
            if (text.startsWith("-") && text.replaceAll("[-0.]", "").isEmpty()) {
                text = text.substring(1);
            }
            if (i == H_DIVISIONS && !units.isEmpty()) {
                text += " " + units; // Tag the top label with units
            }
            int w = fm.stringWidth(text) + 8;
            int h = fm.getHeight();
            int y = (int) Math.round(yFor(p, value));
            // Near the top or bottom the box is pushed inward instead of centred on its value.
            y = Math.max(0, Math.min(plotHeight() - h, y - h / 2)); // Keep the labelled box within the plot area
            g.setColor(new Color(0, 0, 0, 190));
            g.fillRoundRect(3, y, w, h, 6, 6);
            g.setColor(p.getColor());
            g.drawString(text, 7, y + fm.getAscent());
        }
    }

    /**
     * Draws a density plot of {@code p}: for every horizontal pixel column, the vertical span between the min and max
     * value of the samples that project onto it, drawn {@code width} pixels thick. Used when there are far more samples
     * than horizontal pixels.
     */
    private void drawEnvelope(Graphics2D g, LoggerParam p, int px, Color color, int width) {
        Object antialias = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // Antialiasing is turned off for pixel-aligned rects and restored afterwards, because the
        // same Graphics draws the remaining traces.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setColor(color);
        int t = Math.max(1, width);
        int i = start;
        for (int x = 0; x < px && i <= end; x++) {
            // Last sample that projects left of the next column's edge. Example: at 0.25 px per
            // sample, column 0 covers up to start + 4. A column that gets no new sample is
            // skipped.
            int to = Math.min(end, start + (int) Math.floor((x + 1) / hStep()));
            if (to < i) {
                continue;
            }
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            // Starts one sample before this column so consecutive spans share a sample and join
            // without vertical gaps.
            for (int s = Math.max(start, i - 1); s <= to; s++) {
                double v = p.getValue(s).doubleValue();
                if (v < min) {
                    min = v;
                }
                if (v > max) {
                    max = v;
                }
            }
            int top = (int) Math.round(yFor(p, max));
            int bot = (int) Math.round(yFor(p, min));
            // The span is widened by t on both axes to act like a stroke of that width; yFor puts
            // larger values higher, so top comes from max.
            g.fillRect(x - t / 2, top - t / 2, t, bot - top + t); // one pixel-rounded span, no AA seams
            i = to + 1;
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialias);
    }

    /**
     * Updates the time span currently displayed on the graph.
     */
    public void updateView() {
        this.hScale = loggerModel.getScale();
        // Keeps getViewStart and getViewEnd current before the next paint; an empty log keeps the
        // previous bounds.
        if (loggerModel.getSampleCount() > 0) {
            getEndPoints();
        }
    }

    /**
     * Index of the first sample currently visible.
     */
    public int getViewStart() {
        return start;
    }

    /**
     * Index of the last sample currently visible.
     */
    public int getViewEnd() {
        return end;
    }

    /**
     * Calculates the start and end points for the time span currently displayed. When the cursor is on the last sample,
     * the display follows the most recent data, otherwise the cursor stays within range.
     */
    private void getEndPoints() {
        // Keeps the cursor inside the view with a margin of a tenth of hScale on each side,
        // scrolling only when it leaves that band; a cursor on the last sample pins the view to
        // the newest data. Example: hScale 100, start 0, cursor moving to 95 passes 0 + 100 - 10,
        // so start becomes 95 - 100 + 10 = 5.
        int cursor = loggerModel.getCursorPos();
        int sampleCount = loggerModel.getSampleCount();

        if (cursor == sampleCount - 1) {
            start = cursor - hScale;
        } else {
            int delta = hScale / 10;
            if (cursor < start + delta) {
                start = cursor - delta;
            } else if (cursor > start + hScale - delta) {
                start = cursor - hScale + delta;
            }
            // When the log is longer than the view, never leave blank space after the last sample.
            if (start > sampleCount - 1 - hScale) {
                start = sampleCount - 1 - hScale;
            }
        }
        // Logs with fewer than hScale + 1 samples end up here with a negative start.
        if (start < 0) {
            start = 0;
        }

        // The view holds up to hScale + 1 samples, i.e. hScale intervals, matching hStep.
        end = Math.min(start + hScale, sampleCount - 1);
    }

    /**
     * Vertical coordinate of the given data sample.
     */
    private double getVPos(LoggerParam p, int index) {
        return yFor(p, p.getValue(index).doubleValue());
    }

    /**
     * Vertical pixel position of a value on parameter {@code p}'s scale, clamped to the plot area.
     */
    private double yFor(LoggerParam p, double v) {
        double range = p.getMax() - p.getMin();
        double pxRange = plotHeight() - V_MARGIN * 2;
        // A zero or negative range puts every value at the bottom; values outside min to max clamp
        // to the edges. Example: min 0, max 100, plotHeight 204 gives a 200 px range, and 25 lands
        // at y 152.
        double pct = range > 0 ? (v - p.getMin()) / range : 0;
        if (pct > 1) {
            pct = 1;
        }
        if (pct < 0) {
            pct = 0;
        }
        return V_MARGIN + (1.0 - pct) * pxRange;
    }

    /**
     * Horizontal coordinate of the given data sample.
     */
    private double getHPos(int index) {
        return hStep() * index;
    }

    /**
     * Draws a vertical line showing the current sample index.
     */
    private void drawCursor(Graphics2D g, int index) {
        // Flooring then adding 0.5 centres the 1 px line on a pixel so antialiasing keeps it
        // sharp.
        double x = Math.floor(getHPos(index)) + 0.5;

        g.setStroke(new BasicStroke(1));
        g.setColor(Color.white);
        g.draw(new Line2D.Double(x, 0, x, plotHeight()));

        String label = cursorTime(time(start + index));
        g.setFont(AXIS_FONT);
        java.awt.FontMetrics fm = g.getFontMetrics();
        int w = fm.stringWidth(label) + 8;
        int lx = (int) Math.max(0, Math.min(getWidth() - w, x - w / 2.0));
        int bandTop = plotHeight() + 1;
        g.setColor(Color.white);
        g.fillRoundRect(lx, bandTop + 1, w, getHeight() - bandTop - 2, 6, 6);
        g.setColor(Color.black);
        g.drawString(label, lx + 4, plotHeight() + V_MARGIN + 1 + fm.getAscent());
    }
}
