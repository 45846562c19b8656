/*
 * Holds the fixed colour palette and a bold sans-serif font factory for drawing the logger panels;
 * every member is static and the private constructor prevents instances.
 */
package drabeVan.logger;

import java.awt.Color;
import java.awt.Font;

// Colours and font shared by the logger panels. Alarms and
// disabled-on-device notices use the same red.
final class LoggerTheme {
    private LoggerTheme() {
    }

    static final Color TILE = new Color(24, 24, 24);
    static final Color TILE_BORDER = new Color(60, 60, 60);
    static final Color TRACK = new Color(52, 52, 52);
    static final Color TICK = new Color(95, 95, 95);
    static final Color LABEL = new Color(175, 175, 175);
    static final Color MUTED = new Color(120, 120, 120);
    static final Color VALUE = Color.WHITE;

    static final Color MARKER = new Color(40, 200, 140);
    static final Color PEAK = new Color(240, 170, 40);
    static final Color ALARM = new Color(235, 60, 60);
    /**
     * The same red as ALARM, but with alpha 160 of 255, so it is drawn partly transparent.
     */
    static final Color DISABLED = new Color(235, 60, 60, 160);
    static final Color LIGHT_OFF = new Color(40, 40, 40);
    // The chrome shares the tile backdrop
    static final Color CHROME = TILE;
    static final Color CHROME_LINE = TILE_BORDER;
    static final Color CHROME_CONTROL = new Color(34, 34, 34);
    static final Color CHROME_HOVER = new Color(42, 42, 42);
    static final Color CHROME_SELECTED = Color.BLACK;
    static final Color ACCENT = MARKER;

    /**
     * Returns a new bold sans-serif Font of the given point size on each call.
     */
    static Font font(int size) {
        return new Font(Font.SANS_SERIF, Font.BOLD, size);
    }
}
