package drabeVan;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLightLaf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.table.JTableHeader;

/**
 * The look and feel: either the classic Nimbus look, or one of the FlatLaf
 * themes, Dark or Light. Dark is the default.
 * <p>
 * Anything that colours something itself rather than leaving it to the look and
 * feel has to ask this class for its colours.
 */
public final class Theme {

	public static final String DARK = "Dark";
	public static final String LIGHT = "Light";

	/**
	 * The look the application takes when nothing is stored.
	 */
	public static final String DEFAULT = DARK;

	/**
	 * Names offered, most likely first.
	 */
	public static final String[] NAMES = new String[] { DARK, LIGHT };

	/**
	 * Whether one of the FlatLaf themes, Dark or Light, is in use rather than
	 * the classic Nimbus look. Only those themes carry the fonts, borders and
	 * menu styling listed under install(); the Nimbus look keeps its own.
	 */
	private static boolean flat;
	/**
	 * Whether the Dark theme is the one in use.
	 */
	private static boolean dark;

	/**
	 * Point size for the menu bar, menu and popup menu text.
	 */
	private static final int MENU_FONT_SIZE = 14;

	/**
	 * Colour of boundary lines, such as the rules around a toolbar and the
	 * menu bar border, on the Dark theme.
	 */
	private static final Color LINE_DARK = new Color(0x707477);

	/**
	 * See {@link #LINE_DARK}.
	 */
	private static final Color LINE_LIGHT = new Color(0xAAAAAA);

	/**
	 * @return whether the Dark theme is in use
	 */
	public static boolean isDark() {
		return dark;
	}

	/**
	 * @return whether one of the FlatLaf themes is in use
	 */
	public static boolean isFlat() {
		return flat;
	}

	/**
	 * @return the colour a boundary that needs to be seen should be drawn in on
	 *         the current theme
	 */
	public static Color line() {
		// Only the dark flag matters, so Nimbus, with dark false, gets the light colour.
		return dark ? LINE_DARK : LINE_LIGHT;
	}

	/**
	 * Scales a font size to suit the active look and feel: a FlatLaf theme
	 * gets one point more, the Nimbus look keeps its sizes unchanged.
	 *
	 * @param size the size required on the Nimbus look
	 * @return the size to use on the look and feel actually in use
	 */
	public static int fontSize(int size) {
		return flat ? size + 1 : size;
	}

	/**
	 * Draws a rule above and below a toolbar on a FlatLaf theme so it stands
	 * apart from what it heads.
	 *
	 * @param toolBar
	 */
	public static void underline(JToolBar toolBar) {
		if (flat) {
			// The existing border is kept inside a one pixel line above and below. Calling this
			// twice adds a second pair of lines.
			toolBar.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 0, 1, 0, line()),
				toolBar.getBorder()));
		}
	}

	/**
	 * @param dark
	 * @param light
	 * @return the colour appropriate to the theme in use
	 */
	private static Color pick(int dark, int light) {
		// The parameters shadow the fields, so the dark flag is read through the class name.
		// Before install has run, dark is false and the light value is returned.
		return new Color(Theme.dark ? dark : light);
	}

	/* ---- Zero-value colours -------------------------------------------- */

	/**
	 * The colour of a 0 in a field where the setting is ignored.
	 *
	 * @return colour of a field whose 0 setting is ignored
	 */
	public static Color zeroIgnored() {
		return pick(0x4FC3FF, 0x57D9);
	}
	
	/**
	 * The colour of a 0 in a field where 0 does something: it either turns a
	 * function off or changes what the field is.
	 *
	 * @return colour of a field whose 0 setting changes meaning
	 */
	public static Color zeroSpecial() {
		return pick(0xFFA53D, 0xE07000);
	}
	
	/**
	 * Text warning that something is wrong, against the theme's own
	 * background.
	 * 
	 * @return colour of text warning the user of a problem
	 */
	public static Color warningText() {
		return pick(0xFF5C5C, 0xCC0000);
	}

	/**
	 * Text that is present for the user's benefit but is not a fact, such as
	 * the hint under a legend.
	 *
	 * @return colour of secondary text that should not be mistaken for data
	 */
	public static Color mutedText() {
		return pick(0x9DA3A8, 0x707070);
	}

	/**
	 * The outline of a cell being edited, matching the theme's own focus ring
	 * so that the edit reads like a focused field rather than painting the
	 * cell itself.
	 *
	 * @return colour of an edited cell's outline
	 */
	public static Color editBorder() {
		Color focus = UIManager.getColor("Component.focusColor");
		// Blue is used when the look and feel defines no Component.focusColor.
		return focus != null ? focus : Color.BLUE;
	}

	/* ---- Log charts ---------------------------------------------------- */
	/**
	 * Colours of the log charts.
	 */

	/**
	 * The area the plot sits in, which carries the border and shows on either
	 * side of an axis.
	 *
	 * @return colour of the chart background
	 */
	public static Color chartBackground() {
		return pick(0x26282B, 0xFFFFFF);
	}

	/**
	 * Grid lines of a chart
	 * 
	 * @return colour of the chart grid lines
	 */
	public static Color chartGrid() {
		return pick(0x4A4D50, 0xC8C8C8);
	}

	/**
	 * Axis labels, tick marks and series names of a chart
	 * 
	 * @return colour of chart text
	 */
	public static Color chartText() {
		return pick(0xDCDCDC, 0x000000);
	}

	/**
	 * The lower limit line of a chart.
	 * 
	 * @return colour of the lower limit line
	 */
	public static Color chartLowerLimit() {
		return pick(0x00B3FF, 0x50E0);
	}

	/**
	 * The upper limit line of a chart
	 * 
	 * @return colour of the upper limit line
	 */
	public static Color chartUpperLimit() {
		return pick(0xFF3B6B, 0xE00000);
	}

	/**
	 * The trend line of a chart.
	 * 
	 * @return colour of the trend line
	 */
	public static Color chartTrend() {
		return pick(0xE040FB, 0xB000B0);
	}

	/**
	 * The plotted data of a chart.
	 *
	 * @return colour of the chart data
	 */
	public static Color chartData() {
		return pick(0x39FF14, 0x00A000);
	}

	private static final int[] HEAT = new int[] { 0x4A7DFF, 0x00E5FF,
			0x39FF14, 0xFFE81A, 0xFF2E63 };

	/**
	 * How far heat cell colours dim on the dark theme, so that they sit behind
	 * the text rather than contend with it.
	 */
	private static final float DARK_CELL_BRIGHTNESS = 0.88f;

	/**
	 * The background of a cell in a binned table, a point on the heat scale
	 * selected by the value of the cell: lower values cool to blue and higher
	 * ones warm to red.
	 *
	 * @param fraction position on the scale, 0 at the coolest and 1 at the
	 *        hottest
	 * @return colour of the cell
	 */
	public static Color cellHeat(double fraction) {
		Color base = heat(fraction);
		if (!dark) {
			return base;
		}
		float[] hsb = Color.RGBtoHSB(
			base.getRed(), base.getGreen(), base.getBlue(), null);
		// Only brightness is scaled, so a fully bright stop (1.0) drops to 0.88 with hue and
		// saturation unchanged.
		return Color.getHSBColor(hsb[0], hsb[1], hsb[2] * DARK_CELL_BRIGHTNESS);
	}

	/**
	 * A colour on the cell heat scale
	 *
	 * @param fraction position on the scale, 0 at the coolest and 1 at the
	 *        hottest
	 * @return interpolated scale colour
	 */
	public static Color heat(double fraction) {
		// The fraction is clamped to 0..1 and then spread over the four gaps between the five
		// stops. For example, 0.6 gives idx 2.4.
		double idx = Math.max(0, Math.min(1, fraction)) * (HEAT.length - 1);
		// The cap keeps lo + 1 inside the array at fraction 1: idx 4 gives lo 3 and part 1.0,
		// landing exactly on the last stop.
		int lo = Math.min((int) idx, HEAT.length - 2);
		// For idx 2.4, lo is 2 and part is 0.4, meaning 40% of the way from the third stop to the
		// fourth.
		float part = (float) (idx - lo);
		Color c1 = new Color(HEAT[lo]);
		Color c2 = new Color(HEAT[lo + 1]);
		float[] h1 = Color.RGBtoHSB(c1.getRed(), c1.getGreen(), c1.getBlue(),
			null);
		float[] h2 = Color.RGBtoHSB(c2.getRed(), c2.getGreen(), c2.getBlue(),
			null);

		// Interpolate hue going the short way around the wheel, so that blue
		// passes through green rather than back through purple
		float dh = h2[0] - h1[0];
		// Hues run 0..1 around the wheel. Going from 0.9 to 0.1, dh is -0.8 and is taken as +0.2,
		// passing through 0.
		if (dh > 0.5f) {
			dh -= 1f;
		}
		if (dh < -0.5f) {
			dh += 1f;
		}
		float hue = h1[0] + dh * part;
		// Brings the result back into 0..1, so 0.9 + 0.2 = 1.1 becomes 0.1.
		if (hue < 0) {
			hue += 1f;
		}
		if (hue > 1) {
			hue -= 1f;
		}
		return Color.getHSBColor(hue, h1[1] + (h2[1] - h1[1]) * part, h1[2]
			+ (h2[2] - h1[2]) * part);
	}

	/**
	 * The text on a heat coloured cell, on every shade of the scale in both
	 * themes.
	 *
	 * @return colour of text on a heat coloured cell
	 */
	public static Color heatText() {
		return Color.BLACK;
	}

	/**
	 * The background of a selected cell on a heat table: the cell's own colour
	 * lifted part of the way towards white.
	 *
	 * @param heat colour the cell wears when not selected
	 * @return colour of a selected cell, lighter than the cell it shades
	 */
	public static Color selectedHeat(Color heat) {
		float lift = 0.45f;
		// Each channel moves 45% of the way to 255 and is truncated: 100 becomes 169, and 255
		// stays 255.
		return new Color(
			(int) (heat.getRed() + (255 - heat.getRed()) * lift),
			(int) (heat.getGreen() + (255 - heat.getGreen()) * lift),
			(int) (heat.getBlue() + (255 - heat.getBlue()) * lift));
	}

	/**
	 * Background of the axis cells of a binned table
	 *
	 * @return colour of the axis cells
	 */
	public static Color tableAxis() {
		return pick(0x46494B, 0xE3E5E8);
	}

	/**
	 * Paints the header of a table in the axis colour; on a FlatLaf theme its
	 * separators are also given the table grid colour.
	 *
	 * @param header header to paint
	 */
	public static void styleTableHeader(JTableHeader header) {
		header.setBackground(tableAxis());
		if (flat) {
			// The header separators take the table grid colour
			header.putClientProperty("FlatLaf.style", "separatorColor: "
				+ html(tableGrid()) + "; bottomSeparatorColor: "
				+ html(tableGrid()));
		}
	}

	/**
	 * Background of a scrolling table, showing wherever the rows don't reach;
	 * the look and feel's own panel background.
	 *
	 * @return colour of the table backdrop
	 */
	public static Color tableBackdrop() {
		Color current = UIManager.getColor("Panel.background");
		// Copied into a plain Color, which is not a UIResource and so is not swapped out when a
		// component's look and feel is updated. The fixed values are used only when the key is
		// absent.
		return current != null ? new Color(current.getRGB())
			: pick(0x3C3F41, 0xF2F2F2);
	}

	/**
	 * Lines between the cells of a table.
	 *
	 * @return colour of the table grid lines
	 */
	public static Color tableGrid() {
		return pick(0x1E1F22, 0x9A9A9A);
	}

	/**
	 * Background of a cell that is switched off and ignored.
	 *
	 * @return colour of an ignored cell
	 */
	public static Color disabledCell() {
		return pick(0x2B2D30, 0xC8C8C8);
	}

	/**
	 * Text in an ignored cell: present, because the block keeps its shape and
	 * its position, but dimmed to show that nothing here takes effect.
	 *
	 * @return colour of text in an ignored cell
	 */
	public static Color disabledCellText() {
		return pick(0x6F737A, 0x8A8A8A);
	}

	/**
	 * Outline of the selected range of a table.
	 *
	 * @return colour of the selection outline
	 */
	public static Color selectionOutline() {
		return pick(0xD0D0D0, 0x505050);
	}

	/**
	 * The line drawn through the data in a data plot.
	 *
	 * @return colour of the plotted data line
	 */
	public static Color plotLine() {
		return pick(0x8A8F94, 0x000000);
	}

	/**
	 * @param colour
	 * @return the colour as the html colour notation used in stylesheets
	 */
	public static String html(Color colour) {
		// Lower case hex with two digits per channel, so 0x1E1F22 gives "#1e1f22"; alpha is
		// dropped.
		return String.format("#%02x%02x%02x", colour.getRed(),
			colour.getGreen(), colour.getBlue());
	}

	/**
	 * A legend for the zero-value colours, so they can be told apart without
	 * hovering over every field, with a hint that hovering tells what the zero
	 * does for the field in hand.
	 *
	 * @param ignored whether the blue 'zero is ignored' colour is in use
	 * @param special whether the orange 'zero is meaningful' colour is in use
	 * @return the legend, each entry painted in its own colour
	 */
	public static JComponent zeroLegend(boolean ignored, boolean special) {
		return zeroLegend(ignored, special, false);
	}

	/**
	 * @param ignored
	 * @param special
	 * @param inLine
	 * @return the legend: with the hover hint on a row underneath, or with the
	 *         hint on the same line when inLine is set
	 */
	public static JComponent zeroLegend(boolean ignored, boolean special,
			boolean inLine) {
		// Entries are centred with 16 pixels between them and no vertical gap.
		JPanel out = new JPanel(new FlowLayout(FlowLayout.CENTER, 16, 0));
		if (ignored) {
			JLabel swatch = new JLabel("Blue: 0 = setting ignored");
			swatch.setForeground(zeroIgnored());
			out.add(swatch);
		}
		if (special) {
			JLabel swatch = new JLabel("Orange: 0 turns a function off or changes it");
			swatch.setForeground(zeroSpecial());
			out.add(swatch);
		}

		JLabel hint = new JLabel("Hover over a field to see what 0 does");
		hint.setForeground(mutedText());

		if (inLine) {
			out.add(hint);
			// Height is fixed at the preferred height, so a layout honouring maximum size can
			// widen the legend but never make it taller.
			out.setMaximumSize(new Dimension(Integer.MAX_VALUE,
				out.getPreferredSize().height));
			return out;
		}

		// Centre the hint on a row of its own beneath the swatches
		JPanel row = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		row.add(hint);

		// GridLayout gives both rows the height of the taller one, with 2 pixels between them.
		JPanel legend = new JPanel(new GridLayout(2, 1, 0, 2));
		legend.add(out);
		legend.add(row);
		legend.setMaximumSize(new Dimension(Integer.MAX_VALUE,
			legend.getPreferredSize().height));
		return legend;
	}

	/**
	 * @param name
	 * @return the given name when it is a theme CortexConfig knows, otherwise
	 *         the default
	 */
	public static String valid(String name) {
		// Matching is exact and case-sensitive, so null or an unknown name gives DEFAULT, which is
		// Dark.
		for (String theme : NAMES) {
			if (theme.equals(name)) {
				return theme;
			}
		}
		return DEFAULT;
	}

	/**
	 * Applies the theme and records what it is, because the colours held
	 * elsewhere have to be chosen to suit it. Falls back to Nimbus when the
	 * FlatLaf theme cannot be installed.
	 *
	 * @param name theme to apply
	 */
	public static void install(String name) {
		// Unknown names install Dark.
		boolean wantDark = DARK.equals(valid(name));
		boolean modern;
		// LinkageError is caught as well, which covers FlatLaf classes being absent at run time.
		try {
			// setup returns false when FlatLaf could not be installed, and that takes the same
			// Nimbus path as an exception.
			modern = wantDark ? FlatDarkLaf.setup() : FlatLightLaf.setup();
		} catch (LinkageError | RuntimeException e) {
			// Log the failure and fall back to Nimbus
			ErrorLog.log("Could not load the " + valid(name) + " theme", e);
			modern = false;
		}

		if (modern) {
			// These flags are set before line() is read below, so the menu bar border takes the
			// colour of the right theme.
			flat = true;
			dark = wantDark;

			// FlatLaf's card style tabs, with separators between them
			UIManager.put("TabbedPane.tabType", "card");
			UIManager.put("TabbedPane.showTabSeparators", true);
			UIManager.put("TabbedPane.tabSeparatorsFullHeight", true);
			UIManager.put("TabbedPane.tabInsets",
				new InsetsUIResource(4, 8, 4, 8));

			
			// Read only on the FlatLaf branch, where setup has defined defaultFont.
			Font defaultFont = UIManager.getFont("defaultFont");
			// Enlarged first, because the menu, titled border and progress bar fonts below are all
			// derived from this larger font. For example, 12 points becomes 13.
			UIManager.put("defaultFont", new FontUIResource(
					defaultFont.deriveFont((float) fontSize(defaultFont.getSize()))));

			// The menu bar, menus and popup menus use this font at a fixed
			// point size
			
			for (String key : new String[] { 
					"MenuBar.font", "Menu.font", "MenuItem.font",
						"CheckBoxMenuItem.font", "RadioButtonMenuItem.font",
						"PopupMenu.font" }) {
				// Each menu key takes the default font's family and style at 14 points, whatever
				// the default size is.
				UIManager.put(key, new FontUIResource(
						UIManager.getFont("defaultFont")
							.deriveFont((float) MENU_FONT_SIZE)));
			}
			
			// Titled borders use the default font in bold and progress bars the
			// default font; the menu bar border takes the theme's own line
			// colour.
			UIManager.put("TitledBorder.font", new FontUIResource(
				UIManager.getFont("defaultFont").deriveFont(Font.BOLD)));
			UIManager.put("ProgressBar.font", UIManager.getFont("defaultFont"));
			UIManager.put("MenuBar.borderColor", line());
		} else {
			installNimbus();
		}
	}

	/**
	 * Falls back to the already bundled Nimbus look and feel
	 */
	private static void installNimbus() {
		// The flags are cleared before the attempt, so colours follow the light values even if
		// Nimbus cannot be set.
		dark = false;
		flat = false;
		try {
			for (UIManager.LookAndFeelInfo info : UIManager
					.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					// When no Nimbus is installed, the loop ends with the look and feel unchanged.
					return;
				}
			}
		} catch (Exception e) {
			// Carry on with the look and feel Swing picked itself
			ErrorLog.log("Could not load the Nimbus look and feel", e);
		}
	}
}
