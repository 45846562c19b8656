package drabeVan.view;

import drabeVan.Theme;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;

// Paints table cells with a heat colour for their value, with an outline around the selection.
final class HeatCell {
	// Client property marking a table whose selection listeners are already installed.
	private static final String REPAINT_KEY = "HeatCell.repaintOnSelection";

	private HeatCell() {
	}

	// Styles a table cell as a heat swatch.  Selected cells get the selected heat colour and an
	// outline on the edges not shared with other selected cells, so a selected range draws as
	// one outlined shape; disabled cells take the disabled colours.
	static void style(JLabel label, JTable table, int row, int column, double fraction, int baseSize) {
		repaintOnSelection(table);
		Font base = label.getFont();
		// Column 0 never takes the disabled or selected styling. A selected column-0 cell matches
		// no branch and keeps the styling the caller gave it.
		if (!table.isEnabled() && column != 0) {
			// Disabled
			label.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 1, Theme.tableGrid()));
			label.setBackground(Theme.disabledCell());
			label.setForeground(Theme.disabledCellText());
			label.setFont(new Font(base.getFontName(), Font.BOLD, baseSize));
		} else if (table.isCellSelected(row, column) && column != 0) {
			// Selected: bold italic, one point larger, outlined on its free edges.
			label.setBackground(Theme.selectedHeat(Theme.cellHeat(fraction)));
			label.setForeground(Theme.heatText());
			label.setFont(new Font(base.getFontName(), Font.BOLD | Font.ITALIC, baseSize + 1));
			// An edge is outlined where the neighbour is unselected. In a selected 2x2 block, the
			// top-left cell gets only its top and left outline.
			label.setBorder(new SelectionEdge(
					!selected(table, row - 1, column),
					!selected(table, row, column - 1),
					!selected(table, row + 1, column),
					!selected(table, row, column + 1)));
		} else if (!table.isCellSelected(row, column)) {
			// Plain heat with one-pixel grid lines.
			label.setBackground(Theme.cellHeat(fraction));
			label.setForeground(Theme.heatText());
			label.setFont(new Font(base.getFontName(), Font.BOLD, baseSize));
			label.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 1, Theme.tableGrid()));
		}
	}

	private static boolean selected(JTable table, int row, int column) {
		// Neighbours outside the table or in column 0 count as unselected, so a selection touching
		// those edges is outlined there.
		return row >= 0 && column >= 1 && row < table.getRowCount() && column < table.getColumnCount()
				&& table.isCellSelected(row, column);
	}

	// Repaints the whole table whenever the row or column selection changes, so the outline
	// follows the selection; installed once per table.
	private static void repaintOnSelection(JTable table) {
		// style runs on every render, so this marker keeps listeners from piling up.
		if (table.getClientProperty(REPAINT_KEY) != null)
			return;
		table.putClientProperty(REPAINT_KEY, Boolean.TRUE);
		// The whole table repaints because a cell's outline depends on its neighbours, which may
		// lie outside the changed range.
		table.getSelectionModel().addListSelectionListener(event -> table.repaint());
		table.getColumnModel().getSelectionModel().addListSelectionListener(event -> table.repaint());
	}

	// Draws the grid lines plus an outline on the requested edges of a selected cell.
	private static final class SelectionEdge implements Border {
		private static final int OUTLINE = 2;
		private final boolean top, left, bottom, right;

		SelectionEdge(boolean top, boolean left, boolean bottom, boolean right) {
			this.top = top;
			this.left = left;
			this.bottom = bottom;
			this.right = right;
		}

		public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
			g.setColor(Theme.tableGrid());
			g.fillRect(x, y, w, 1);
			g.fillRect(x + w - 1, y, 1, h);
			g.setColor(Theme.selectionOutline());
			if (top)
				g.fillRect(x, y, w, OUTLINE);
			if (bottom)
				g.fillRect(x, y + h - OUTLINE, w, OUTLINE);
			if (left)
				g.fillRect(x, y, OUTLINE, h);
			if (right)
				g.fillRect(x + w - OUTLINE, y, OUTLINE, h);
		}

		public Insets getBorderInsets(Component c) {
			// Fixed 1-pixel insets keep the text from shifting as outlines come and go. The
			// 2-pixel outline paints over one pixel of content.
			return new Insets(1, 1, 1, 1);
		}

		public boolean isBorderOpaque() {
			return true;
		}
	}
}
