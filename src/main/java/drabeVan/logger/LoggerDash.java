/*
 * Restyles a Logger frame for a FlatLaf theme by walking its component tree once and attaching
 * style strings built from LoggerTheme colours. apply colours the title bar and content pane and
 * styles the menu bar, then style recurses through every container. It picks one style per
 * component type, darkens light opaque panels and lightens labels that sit on a chrome background.
 * Components added after apply runs are left as they are unless apply is called again.
 */
package drabeVan.logger;

import drabeVan.Theme;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * Skins the Logger window with a dark chrome and an accent colour, using the
 * colours in {@link LoggerTheme}. Does nothing unless a FlatLaf theme is active.
 */
public final class LoggerDash {

	/**
	 * Client property key under which FlatLaf reads per-component style strings.
	 */
	private static final String STYLE = "FlatLaf.style";

	/**
	 * Only static helpers; never instantiated.
	 */
	private LoggerDash() {}

	public static void apply(JFrame frame) {
		if (!Theme.isFlat()) {
			return;
		}
		// The menu bar is not inside the content pane, so the walk below would not reach it.
		if (frame.getJMenuBar() != null) {
			style(frame.getJMenuBar());
		}
		// Colours the window title bar where FlatLaf draws it.
		frame.getRootPane().putClientProperty("JRootPane.titleBarBackground", LoggerTheme.CHROME);
		frame.getRootPane().putClientProperty("JRootPane.titleBarForeground", LoggerTheme.LABEL);
		// Set before walking so that labels placed directly in the content pane pass the
		// chrome-background check in style.
		frame.getContentPane().setBackground(LoggerTheme.CHROME);
		style(frame.getContentPane());
	}

	private static void style(Container root) {
		// A menu bar gets a single style for itself, and its menus are not walked.
		if (root instanceof JMenuBar) {
			((JComponent)root).putClientProperty(STYLE,
					"background: " + hex(LoggerTheme.CHROME)
					+ "; foreground: " + hex(LoggerTheme.LABEL)
					+ "; hoverBackground: " + hex(LoggerTheme.CHROME_HOVER)
					+ "; borderColor: " + hex(LoggerTheme.CHROME_LINE));
			return;
		}
		for (Component c: root.getComponents()) {
			if (c instanceof JToolBar) {
				JToolBar t = (JToolBar)c;
				t.putClientProperty(STYLE, "background: " + hex(LoggerTheme.CHROME));
				// A one-pixel line above and below the toolbar, none at the sides.
				t.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, LoggerTheme.CHROME_LINE));
				for (Component b: t.getComponents()) {
					if (b instanceof AbstractButton) {
						((JComponent)b).putClientProperty(STYLE,
								"toolbar.hoverBackground: " + hex(LoggerTheme.CHROME_HOVER)
								+ "; toolbar.pressedBackground: " + hex(LoggerTheme.CHROME_CONTROL));
					}
				}
				// Toolbars skip the panel, label and recursion steps below, so only their direct
				// button children are styled.
				continue;
			}
			else if (c instanceof JTabbedPane) {
				((JComponent)c).putClientProperty(STYLE,
						"background: " + hex(LoggerTheme.CHROME)
						+ "; foreground: " + hex(LoggerTheme.LABEL)
						+ "; selectedBackground: " + hex(LoggerTheme.CHROME_SELECTED)
						+ "; selectedForeground: #FFFFFF"
						+ "; hoverColor: " + hex(LoggerTheme.CHROME_HOVER)
						+ "; underlineColor: " + hex(LoggerTheme.ACCENT)
						+ "; tabSeparatorColor: " + hex(LoggerTheme.CHROME_LINE)
						+ "; contentAreaColor: " + hex(LoggerTheme.CHROME_LINE));
			}
			else if (c instanceof JSlider) {
				((JComponent)c).setOpaque(false);
				((JComponent)c).putClientProperty(STYLE,
						"trackValueColor: " + hex(LoggerTheme.ACCENT)
						+ "; thumbColor: " + hex(LoggerTheme.ACCENT)
						+ "; trackColor: " + hex(LoggerTheme.TRACK)
						+ "; disabledTrackColor: " + hex(LoggerTheme.TRACK)
						+ "; disabledThumbColor: " + hex(LoggerTheme.TICK));
			}
			else if (c instanceof JComboBox) {
				((JComponent)c).putClientProperty(STYLE,
						"background: " + hex(LoggerTheme.CHROME_CONTROL)
						+ "; foreground: " + hex(LoggerTheme.LABEL)
						+ "; borderColor: " + hex(LoggerTheme.CHROME_LINE)
						+ "; buttonBackground: " + hex(LoggerTheme.CHROME_CONTROL)
						+ "; buttonArrowColor: " + hex(LoggerTheme.LABEL)
						+ "; disabledBackground: " + hex(LoggerTheme.CHROME_CONTROL)
						+ "; disabledForeground: " + hex(LoggerTheme.MUTED)
						+ "; disabledBorderColor: " + hex(LoggerTheme.CHROME_LINE)
						+ "; buttonDisabledArrowColor: " + hex(LoggerTheme.MUTED));
			}
			else if (c instanceof JSplitPane) {
				// Split panes get a plain background rather than a style string.
				c.setBackground(LoggerTheme.CHROME);
			}
			else if (c instanceof JScrollBar) {
				((JComponent)c).putClientProperty(STYLE,
						"track: " + hex(LoggerTheme.CHROME)
						+ "; thumb: " + hex(LoggerTheme.CHROME_HOVER)
						+ "; hoverThumbColor: " + hex(LoggerTheme.TICK));
			}
			else if (c instanceof AbstractButton && !(c instanceof JMenuItem)) {
				((JComponent)c).putClientProperty(STYLE,
						"background: " + hex(LoggerTheme.CHROME_CONTROL)
						+ "; foreground: " + hex(LoggerTheme.LABEL)
						+ "; borderColor: " + hex(LoggerTheme.CHROME_LINE)
						+ "; disabledBackground: " + hex(LoggerTheme.CHROME_CONTROL)
						+ "; disabledText: " + hex(LoggerTheme.MUTED)
						+ "; disabledBorderColor: " + hex(LoggerTheme.CHROME_LINE));
			}

			// Opaque panels that are not already dark get the chrome background.
			if (c instanceof JPanel && c.isOpaque() && !isDark(c.getBackground())) {
				// Each panel is recoloured before its children are visited, so its labels then
				// pass the check below; for example a panel at (238, 238, 238) becomes chrome,
				// while one at (30, 30, 30) is kept.
				c.setBackground(LoggerTheme.CHROME);
			}
			// Only labels whose direct parent has exactly the chrome background get the light
			// text, so labels on other dark or light panels keep their colour.
			if (c instanceof JLabel && LoggerTheme.CHROME.equals(root.getBackground())) {
				c.setForeground(LoggerTheme.LABEL);
			}

			// Every Swing component is a Container, so this descends into all children, including
			// those of styled combos, sliders and split panes.
			if (c instanceof Container) {
				style((Container)c);
			}
		}
	}

	/** True for colours that are already close to black. */
	private static boolean isDark(Color c) {
		// Each channel must be below 40 out of 255; a null background counts as not dark, so such
		// a panel gets the chrome background.
		return c != null && c.getRed() < 40 && c.getGreen() < 40 && c.getBlue() < 40;
	}

	/**
	 * Turns a colour into the text form used in every style string.
	 */
	private static String hex(Color c) {
		return Theme.html(c);
	}
}
