/*
 * Draws one parameter as a painted Swing tile and keeps it in step with the model's cursor.
 * setValue builds the value, alarm, disabled, highlight and comparison strings, caches them in
 * fields together with the parameter's color, units and graphed flag, and repaints only when one
 * of them differs. paintComponent reads those cached fields, plus the parameter name, and never
 * queries the model itself. Mouse hover reports this parameter to the controller as highlighted,
 * and a popup trigger opens LoggerParamMenu.
 */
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
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;

/**
 * A value tile for one parameter: a dark rounded card with a colored swatch, the
 * parameter name, its units, and the value at the cursor, plus a small "cmp" line
 * when a comparison is loaded. Right-click opens the parameter's menu.
 */
public class LoggerParamLabel extends JPanel {

    /**
     * Source of the name, value, color, units and graphed flag, which setValue reads again on each
     * call.
     */
    private final LoggerParam loggerParam;
    private final LoggerModelInterface loggerModel;
    private final LoggerValueStyle valueStyle;

    /**
     * Both fonts are fixed at construction, so a later change to the model's label font size does
     * not reach existing tiles.
     */
    private final Font nameFont;
    private final Font valueFont;

    // cached display state - repaint only when something actually changed
    private String text = "";
    private boolean alarm, disabled;
    /**
     * Null until the constructor's setValue call; the change test calls getColor().equals(color),
     * so a null field just counts as changed.
     */
    private Color color;
    private boolean graphed;
    private String units = "";
    /**
     * An empty compareText means no comparison line is painted and the value keeps the full width.
     */
    private String compareText = "", differenceText = "";

    private boolean highlighted;

    /**
     * PAD is the inner padding, GAP the margin outside the card, and STRIPE the swatch width, all
     * in pixels.
     */
    private static final int PAD = 6;
    private static final int GAP = 2;
    private static final int STRIPE = 5;

    /**
     * Constructs the tile for a single parameter.
     *
     * @param loggerModel The LoggerModelInterface using this tile.
     * @param loggerController The LoggerControllerInterface using this tile.
     * @param loggerParam The parameter shown in this tile.
     */
    public LoggerParamLabel(LoggerModelInterface loggerModel, LoggerControllerInterface loggerController,
            LoggerParam loggerParam) {
        this.loggerParam = loggerParam;
        this.loggerModel = loggerModel;
        valueStyle = loggerModel.getValueStyle();

        setBackground(Color.BLACK);
        setOpaque(true);

        int base = loggerModel.getLabelFontSize();
        nameFont = LoggerTheme.font(base);
        // The value font is 1.6 times the base size, rounded; a base of 12 gives round(19.2) = 19.
        valueFont = LoggerTheme.font(Math.round(base * 1.6F));

        FontMetrics nameMetrics = getFontMetrics(nameFont);
        FontMetrics valueMetrics = getFontMetrics(valueFont);
        // The height fits both text lines plus two paddings of PAD + 2 = 8 px each, so it is 16 px
        // plus the two ascents; the width is fixed at 225.
        setPreferredSize(new Dimension(225, 2 * (PAD + 2) + nameMetrics.getAscent() + valueMetrics.getAscent()));

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { showMenu(e); }
            public void mouseReleased(MouseEvent e) { showMenu(e); }
            public void mouseEntered(MouseEvent e) {
                loggerController.setHighlighted(LoggerParamLabel.this.loggerParam.getName());
            }
            public void mouseExited(MouseEvent e) {
                // Clears the highlight only if this tile still holds it, so it does not wipe a
                // neighbour that already claimed it on entry.
                if (LoggerParamLabel.this.loggerParam.getName().equals(loggerModel.getHighlighted()))
                    loggerController.setHighlighted(null);
            }

            private void showMenu(MouseEvent e) {
                // Both press and release are checked because the event that counts as the popup
                // trigger differs between platforms.
                if (e.isPopupTrigger()) {
                    LoggerParamMenu.show(LoggerParamLabel.this, e.getX(), e.getY(),
                            LoggerParamLabel.this.loggerParam, loggerModel, loggerController);
                }
            }
        });

        // A negative position shows "--" with no comparison, and it fills the color and units
        // fields before the first paint.
        setValue(-1);
    }

    /**
     * Updates the tile for the given cursor position. Does nothing (no repaint) if
     * neither the value, styles, nor comparison text changed.
     */
    public void setValue(int cursorPos) {
        String name = loggerParam.getName();
        // A negative cursor gives "--" without reading the parameter's value.
        String newText = cursorPos < 0 ? "--" : valueStyle.text(loggerParam.getValue(cursorPos), loggerParam);
        boolean newAlarm = valueStyle.isAlarm(name, cursorPos);
        boolean newDisabled = valueStyle.isDisabled(name, cursorPos);
        boolean newHighlighted = name.equals(loggerModel.getHighlighted());

        String newCompareText = "", newDiffText = "";
        LoggerComparison comparison = loggerModel.getComparison();
        // The comparison sample is found by taking this log's timestamp at the cursor and mapping
        // it to a comparison index, so the two logs line up by time and not by sample number.
        if (comparison != null && comparison.hasValue(name) && cursorPos >= 0 && loggerModel.getCursorScrollable()) {
            Number other = comparison.getValue(name,
                    comparison.indexAt(loggerModel.getTimeStamp(cursorPos).doubleValue()));
            // A missing comparison value shows as "cmp --", and a null difference becomes an empty
            // string.
            newCompareText = "cmp " + (other == null ? "--" : valueStyle.text(other, loggerParam));
            String diffText = valueStyle.difference(loggerParam.getValue(cursorPos), other, loggerParam);
            newDiffText = diffText == null ? "" : diffText;
        }

        // Units are trimmed here and when stored, so whitespace alone never forces a repaint.
        if (!newText.equals(text) || newAlarm != alarm || newDisabled != disabled
                || !loggerParam.getColor().equals(color) || loggerParam.isGraphed() != graphed
                || !loggerParam.getUnits().trim().equals(units) || newHighlighted != highlighted
                || !newCompareText.equals(compareText) || !newDiffText.equals(differenceText)) {
            highlighted = newHighlighted;
            compareText = newCompareText;
            differenceText = newDiffText;
            text = newText;
            alarm = newAlarm;
            disabled = newDisabled;
            color = loggerParam.getColor();
            graphed = loggerParam.isGraphed();
            units = loggerParam.getUnits().trim();
            repaint();
        }
    }

    /**
     * Paints the tile: rounded dark card, colored parameter swatch, name, units and
     * the value (with an optional comparison line beneath).
     */
    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        // Works on a copy so the hints and strokes set below do not leak into the caller's
        // Graphics; the copy is disposed at the end.
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        int x = GAP, y = GAP, w = getWidth() - 2 * GAP, h = getHeight() - 2 * GAP;

        // card
        g.setColor(LoggerTheme.TILE);
        g.fill(new RoundRectangle2D.Float(x, y, w, h, 10, 10));
        // The highlight border uses a 2 px stroke inset by 1 px so it stays inside the filled
        // card.
        if (highlighted) {
            g.setColor(color);
            g.setStroke(new BasicStroke(2.0F));
            g.draw(new RoundRectangle2D.Float(x + 1, y + 1, w - 2, h - 2, 10, 10));
            g.setStroke(new BasicStroke(1.0F));
        } else {
            g.setColor(LoggerTheme.TILE_BORDER);
            g.draw(new RoundRectangle2D.Float(x, y, w - 1, h - 1, 10, 10));
        }

        // color swatch - filled solid or outlined, depending on how it is graphed
        RoundRectangle2D.Float stripe =
                new RoundRectangle2D.Float(x + PAD - 2, y + PAD - 1, STRIPE, h - 2 * (PAD - 1), STRIPE, STRIPE);
        // With PAD 6 the swatch starts 4 px inside the card and is 10 px shorter than it; a
        // graphed parameter gets a filled swatch, any other an outline.
        g.setColor(color);
        if (graphed) {
            g.fill(stripe);
        } else {
            g.setStroke(new BasicStroke(1.5F));
            g.draw(stripe);
        }

        // With GAP 2 this is 2 + 4 + 5 + 6 = 17 px from the tile's left edge.
        int textX = x + PAD - 2 + STRIPE + PAD;      // left edge of the name text
        int rightX = x + w - PAD;                    // right edge of the tile text

        // name (left) and units (right) share the top line
        g.setFont(nameFont);
        FontMetrics nameMetrics = g.getFontMetrics();
        int nameLine = y + PAD + nameMetrics.getAscent() - 2;
        int unitsWidth = nameMetrics.stringWidth(units);
        g.setColor(LoggerTheme.MUTED);
        g.drawString(units, rightX - unitsWidth, nameLine);
        g.setColor(LoggerTheme.LABEL);
        // The name is cut to the width left of the units, minus one PAD.
        g.drawString(fit(nameMetrics, loggerParam.getName(), rightX - textX - unitsWidth - PAD), textX, nameLine);

        // value (big) + optional comparison line
        int valueBaseline = y + h - PAD;
        if (!compareText.isEmpty()) {
            g.setFont(nameFont);
            FontMetrics small = g.getFontMetrics();
            int compareLine = valueBaseline - small.getDescent() + 1;
            // The width includes one PAD of spacing, and the difference is drawn at rightX -
            // diffWidth + PAD, so it ends at rightX; a 30 px difference gives diffWidth 36 and
            // starts at rightX - 30.
            int diffWidth = differenceText.isEmpty() ? 0 : small.stringWidth(differenceText) + PAD;
            g.setColor(LoggerTheme.LABEL);
            g.drawString(differenceText, rightX - diffWidth + PAD, compareLine);
            g.setColor(LoggerTheme.MUTED);
            int compareWidth = small.stringWidth(compareText);
            g.drawString(compareText, rightX - diffWidth - compareWidth, compareLine);
            // Shrinking rightX makes the large value truncate before it reaches the comparison
            // text on the same row.
            rightX -= diffWidth + compareWidth + PAD;
        }
        if (disabled) {
            g.setColor(LoggerTheme.DISABLED);
            // Drawn in nameFont, which is still set from the name line or the comparison line, not
            // in valueFont.
            g.drawString("Disabled on Device", textX, valueBaseline - 2);
        } else {
            g.setFont(valueFont);
            g.setColor(alarm ? LoggerTheme.ALARM : LoggerTheme.VALUE);
            g.drawString(fit(g.getFontMetrics(), text, rightX - textX), textX,
                    valueBaseline - g.getFontMetrics().getDescent() + 3);
        }
        g.dispose();
    }

    /**
     * Drops characters from the end until the text plus "..." fits, keeping at least one
     * character, so a very narrow width can still overflow; an empty string with a negative width
     * returns just "...".
     */
    private static String fit(FontMetrics metrics, String s, int maxWidth) {
        if (metrics.stringWidth(s) <= maxWidth)
            return s;
        String out = s;
        while (out.length() > 1 && metrics.stringWidth(out + "...") > maxWidth)
            out = out.substring(0, out.length() - 1);
        return out + "...";
    }

    /**
     * Gets the parameter this tile represents.
     */
    public String getParamName() {
        // Returns the parameter's name, not the displayed value text.
        return loggerParam.getName();
    }

}
