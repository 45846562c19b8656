package drabeVan.logger;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

/** The whole log drawn small, for one chosen value.
 *  The light box shows the part the graph currently covers. Click, or drag,
 *  and the cursor moves to the sample under the pointer. Right click opens a
 *  menu to choose which value is shown here. The line itself is kept in a
 *  cached image and only redrawn when what it shows changes. */
public class LoggerOverviewPanel extends JPanel {

    /**
     * Fixed height in pixels, used for both the preferred and the minimum size.
     */
    private static final int HEIGHT = 64;
    /**
     * Pixels left free above and below the line.
     */
    private static final int V_MARGIN = 4;
    private static final Font NAME_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 11);

    private final LoggerModelInterface  loggerModel;
    private final LoggerControllerInterface loggerController;
    private final LoggerGraphPanel    graphPanel;
    private BufferedImage  cache;
    /**
     * Data version, value name, colour, and comparison version (or -1 when none), in that order;
     * compared with equals to decide whether the cached image is still valid.
     */
    private List<Object>   cachedKey;
    /**
     * Vertical range set by fitRange before each cached redraw and read by y().
     */
    private double         fitMin;
    private double         fitMax;

    public LoggerOverviewPanel(LoggerModelInterface loggerModel, LoggerControllerInterface loggerController, LoggerGraphPanel graphPanel) {
        this.loggerModel = loggerModel;
        this.loggerController = loggerController;
        this.graphPanel = graphPanel;
        setBackground(LoggerTheme.TILE);
        setPreferredSize(new Dimension(100, HEIGHT));
        setMinimumSize(new Dimension(10, HEIGHT));
        setToolTipText("Whole log. Click or drag to move there; right-click to choose the value.");
        MouseAdapter mouseInput = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // The popup trigger is checked on both press and release because platforms differ
                // on which of the two carries it.
                if (e.isPopupTrigger())             { showMenu(e);         }
                else if (SwingUtilities.isLeftMouseButton(e)) { moveCursorTo(e.getX());  }
            }
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    showMenu(e);
                }
            }
            // The cursor follows the pointer while the button is held.
            public void mouseDragged(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    moveCursorTo(e.getX());
                }
            }
            public void mouseWheelMoved(MouseWheelEvent e) {
                // Negative rotation (wheel away from the user) is passed as true; the controller
                // is only called when the scale setting actually changes.
                int step = LoggerGraphPanel.zoomStep(loggerModel.getScaleSetting(), loggerModel.getScale(), loggerModel.getSampleCount(), e.getWheelRotation() < 0);
                if (step != loggerModel.getScaleSetting()) {
                    loggerController.setScale(step);
                }
            }
        };
        addMouseListener(mouseInput);
        addMouseMotionListener(mouseInput);
        addMouseWheelListener(mouseInput);
    }

    /** Put the cursor at the sample under the pointer. */
    private void moveCursorTo(int x) {
        int n = loggerModel.getSampleCount();
        // Nothing to move when the cursor cannot scroll or the log has no samples.
        if (!loggerModel.getCursorScrollable() || n == 0) {
            return;
        }
        // Pixel to nearest sample, clamped to 0..n-1. With width 202 and 101 samples the step is
        // 2.0, so x = 51 gives 25.5, which rounds to 26.
        int pos =  Math.max(0, Math.min(n - 1, (int) Math.round(x / xStep())));
        // Skips the controller call while a drag stays on the same sample.
        if (pos != loggerModel.getCursorPos()) {
            loggerController.setCursorPos(pos);
        }
    }

    /** The right click menu, one entry for each value, with the one being shown selected. */
    private void showMenu(MouseEvent e) {
        JPopupMenu menu = new JPopupMenu();
        ButtonGroup group  = new ButtonGroup();
        String current = loggerModel.getOverviewParam();
        for (final String name : loggerModel.getTotalList()) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(name, name.equals(current));
            item.addActionListener(action -> loggerController.setOverviewParam(name));
            group.add(item);
            menu.add(item);
        }
        menu.show(this, e.getX(), e.getY());
    }

    /** Horizontal distance in pixels between two neighbouring samples. */
    private double xStep() {
        // The width less 2 is spread over n - 1 gaps, so the last sample sits at width - 2. Max(1,
        // ...) avoids division by zero with zero or one sample. Example: width 202 and 101 samples
        // give 2.0 pixels.
        return (double) (getWidth() - 2)  / Math.max(1, (loggerModel.getSampleCount() - 1));
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        String       param= loggerModel.getOverviewParam();
        LoggerParam info  = (param == null) ? null : loggerModel.getParam(param);
        int          n = loggerModel.getSampleCount();
        // A copy, so the hints, colours and fonts set here never reach the caller's Graphics; it
        // is disposed in finally.
        Graphics2D   g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            // A hairline along the top edge.
            g2.setColor(LoggerTheme.TILE_BORDER);
            g2.drawLine(0, 0, getWidth(), 0);
            // With no value chosen or an empty log, only the hairline is drawn.
            if (info == null || n == 0) {
                return;
            }
            // The line is cached and only redrawn when the size, data, value, colour or comparison changes.
            List<Object> key = new ArrayList<Object>();
            key.add(loggerModel.getDataVersion()); key.add(param); key.add(info.getColor());
            LoggerComparison cmp = comparisonFor(param);
            // With no comparison this is -1, so turning a comparison on or off changes the key
            // even when no version changes.
            key.add(cmp == null ? -1: loggerModel.getComparisonVersion());
            // Size is not part of the key and is checked against the image itself.
            if (cache == null || cache.getWidth() != getWidth() || cache.getHeight() != getHeight() || !key.equals(cachedKey)) {
                // A BufferedImage cannot be zero-sized, so each side is at least 1. The image type
                // is opaque, so the background is filled first.
                cache = new BufferedImage(Math.max(1, getWidth()),  Math.max(1, getHeight()),  BufferedImage.TYPE_INT_RGB);
                Graphics2D dg  = cache.createGraphics();
                dg.setColor(getBackground());
                dg.fillRect(0, 0, getWidth(), getHeight());
                // The range must be fitted before drawing because y() reads it. The comparison is
                // drawn first so the main line lands on top of it.
                fitRange(info, n, cmp);
                if (cmp != null) {
                    drawComparison(dg, info, n, cmp);
                }
                drawLine(dg, info, n);
                dg.dispose();
                // The key is stored only once the image matches it.
                cachedKey = key;
            }
            g2.drawImage(cache, 0, 0, null);
            // What part of it is being shown, and where the cursor is, redrawn every time.
            graphPanel.updateView();
            // Floor and ceil make the box cover partly shown pixels; its width is at least 2.
            int x1 = (int) Math.floor(graphPanel.getViewStart() * xStep());
            int x2 = (int) Math.ceil(graphPanel.getViewEnd() * xStep());
            Color col = info.getColor();
            g2.setColor(new Color(col.getRed(), col.getGreen(), col.getBlue(), 45));
            g2.fillRect(x1, 1, Math.max(2, x2 - x1), getHeight() - 1);
            g2.setColor(new Color(255, 255, 255, 160));
            g2.drawRect(x1, 1, Math.max(2, x2 - x1), getHeight() - 2);
            // The cursor and view box are not cached, so moving them never rebuilds the image.
            int cx = (int) Math.round(loggerModel.getCursorPos() * xStep());
            g2.setColor(Color.WHITE);
            g2.drawLine(cx, 1, cx, getHeight());
            // The value's name, so it is obvious which value this is.
            g2.setFont(NAME_FONT);
            FontMetrics fm = g2.getFontMetrics();
            // Blank units, including the single space stored by unitsText, add no parentheses.
            String label = param + ((info.getUnits().trim().isEmpty()) ?  "" : " (" + info.getUnits().trim() + ")");
            g2.setColor(new Color(0, 0, 0, 170));
            // The backdrop starts at x = 3 and the text at x = 7, so the extra 8 pixels give 4
            // pixels of padding on each side.
            g2.fillRoundRect(3, 3, fm.stringWidth(label) + 8, fm.getHeight(), 6, 6);
            g2.setColor(LoggerTheme.LABEL);
            g2.drawString(label, 7, 3 + fm.getAscent());
        }
        finally {
            g2.dispose();
        }
    }

    /** The value over every sample: a path when the samples fit in the width,
     *  otherwise one min/max bar per pixel column. */
    private void drawLine(Graphics2D g2, LoggerParam info, int n) {
        g2.setColor(info.getColor());
        double step = xStep();
        // When n is at most the width, neighbouring samples are roughly a pixel or more apart, so
        // a plain path is enough.
        if (n <= getWidth()) {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setStroke(new BasicStroke(1.5f));
            Path2D.Double path = new Path2D.Double();
            for (int i = 0; i < n; i++) {
                double x = i * step;
                double y = y(info, info.getValue(i).doubleValue());
                if (i == 0) { path.moveTo(x, y); } else { path.lineTo(x, y); }
            }
            g2.draw(path);
            return;
        }
        // More samples than pixels, so keep the highest and lowest of each
        int i = 0;
        for (int px = 0; px < getWidth() && i < n; px++) {
            // This is the last sample whose position falls before the next column. If it is still
            // below i, the column holds no new sample and is skipped.
            int last = Math.min(n - 1, (int) Math.floor((px + 1) / step));
            if (last < i) {
                continue;
            }
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            // Starting one sample back joins each bar to the previous column, so steep changes
            // leave no gaps. With step 0.5, column 1 covers samples 3 to 4 but reads from sample
            // 2.
            for (int k = Math.max(0, i - 1); k <= last; k++) {
                double v = info.getValue(k).doubleValue();
                if (v < min) { min = v; }
                if (v > max) { max = v; }
            }
            int yTop  = y(info, max);
            int yFoot = y(info, min);
            // A larger value gives a smaller y, so yTop is the upper end. The + 1 keeps a flat
            // column one pixel tall.
            g2.fillRect(px, yTop, 1, yFoot - yTop + 1);
            i = last + 1;
        }
    }

    /** The loaded comparison, if there is one, the cursor can scroll and it
     *  has this value; otherwise null. */
    private LoggerComparison comparisonFor(String param) {
        LoggerComparison c = loggerModel.getComparison();
        // Comparisons are only drawn while the cursor can scroll.
        return (c == null || !loggerModel.getCursorScrollable() || !c.hasValue(param)) ? null : c;
    }

    /** Turn a time into its x position on this panel, interpolating between
     *  samples. Past either end it is extrapolated using the average spacing
     *  of the samples. */
    private double xForTime(double t, int n) {
        double t0 = loggerModel.getTimeStamp(0).doubleValue();
        double tLast = loggerModel.getTimeStamp(n - 1).doubleValue();
        // Average spacing, with a fixed 0.05 fallback for a single sample or timestamps that do
        // not increase.
        double dt  = ((n > 1) && (tLast > t0)) ?  (tLast - t0) / (n - 1) : 0.05;
        if (t <= t0) {
            // Gives a negative x before the first sample; drawComparison drops pixels outside the
            // panel.
            return (t - t0) / dt * xStep();
        }
        if (t >= tLast) {
            return ((n - 1) + (t - tLast) / dt) * xStep();
        }
        // Inside the log: binary search for the first sample at or after t,
        // then interpolate from the one before it.
        int lo = 0;
        int hi = n - 1;
        // This assumes ascending timestamps. Since t0 < t < tLast here, lo ends between 1 and n -
        // 1, so lo - 1 is a valid index.
        while (lo < hi) {
            int mid = (lo + hi) / 2;
            if (loggerModel.getTimeStamp(mid).doubleValue() < t) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        double before = loggerModel.getTimeStamp(lo - 1).doubleValue();
        double after = loggerModel.getTimeStamp(lo).doubleValue();
        // Equal neighbouring timestamps give a fraction of 0 instead of dividing by zero.
        return ((lo - 1) + ((after > before) ? (t - before) / (after - before) : 0)) * xStep();
    }

    /** The comparison's value as a translucent dashed line in the value's
     *  colour. Samples that land on the same pixel column are drawn as a
     *  vertical span from their lowest to their highest value. */
    private void drawComparison(Graphics2D g2, LoggerParam info, int n, LoggerComparison cmp) {
        String name = info.getName();
        Path2D.Double path = new Path2D.Double();
        boolean begun = false;
        // MIN_VALUE means no pixel has been gathered yet.
        int basePx =  Integer.MIN_VALUE;
        double segMin = 0.0;
        double segMax = 0.0;
        int count = cmp.getSampleCount();
        // And one past the end flushes the last pixel the same way.
        for (int i = 0; i <=  count; i++) {
            int px;
            if (i < count) {
                px = (int) Math.floor(xForTime( cmp.getShiftedTime(i), n));
            } else {
                px = Integer.MAX_VALUE;
            }
            // The pixel changed, so what was gathered covers the one before it.
            if (px != basePx && basePx != Integer.MIN_VALUE && basePx >= 0 && basePx < getWidth()) {
                if (!begun) {
                    path.moveTo(basePx, y(info, segMin));
                    begun = true;
                } else {
                    path.lineTo(basePx, y(info, segMin));
                }
                if (segMax != segMin) {
                    path.lineTo(basePx, y(info, segMax));
                }
            }
            if (i == count) {
                break;
            }
            Number v = cmp.getValue(name, i);
            // Null samples leave no mark and do not start a new pixel.
            if (v != null) {
                if (px != basePx) {
                    basePx= px;
                    segMin = v.doubleValue();
                    segMax = segMin;
                } else {
                    segMin = Math.min(segMin, v.doubleValue());
                    segMax = Math.max(segMax, v.doubleValue());
                }
            }
        }
        if (!begun) {
            return; // nothing landed inside the panel
        }
        Color col = info.getColor();
        g2.setColor(new Color(col.getRed(), col.getGreen(), col.getBlue(), 150));
        // Dashes 5 pixels on and 4 off.
        g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, new float[] { 5, 4 }, 0));
        g2.draw(path);
    }

    /**
     * Widens the fitted range to include the comparison's values so both lines fit. It is left
     * alone when the fitted range is inverted.
     */
    private void fitRange(LoggerParam info, int n, LoggerComparison cmp) {
        fitRange(info, n);
        if (cmp == null || fitMax < fitMin) {
            return;
        }
        for (int i = 0; i < cmp.getSampleCount(); i++) {
            Number v = cmp.getValue(info.getName(), i);
            if (v != null) {
                fitMin = Math.min(fitMin, v.doubleValue());
                fitMax = Math.max(fitMax, v.doubleValue());
            }
        }
    }

    private void fitRange(LoggerParam info, int n) {
        fitMin = Double.MAX_VALUE;
        fitMax = -Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            double v = info.getValue(i).doubleValue();
            if (v < fitMin) { fitMin = v; }
            if (v > fitMax) { fitMax = v; }
        }
        // A flat value falls back to the parameter's set range.
        if (fitMax > fitMin) {
            return;
        }
        fitMin = info.getMin();
        fitMax = info.getMax();
    }

    private int y(LoggerParam info, double value) {
        double range = fitMax - fitMin;
        // A zero or inverted range puts every value at the bottom; out-of-range values are clamped
        // to the edges.
        double frac  = (range > 0) ? (value - fitMin) / range : 0;
        frac = Math.max(0, Math.min(1, frac));
        // With height 64 the usable span is 64 - 8 - 2 = 54, so the top of the range maps to y = 4
        // and the bottom to y = 58.
        return (int) Math.round(V_MARGIN + (1 - frac) * (getHeight() - 2 * V_MARGIN - 2));
    }
}
