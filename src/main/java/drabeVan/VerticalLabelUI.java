package drabeVan;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Label UI that paints the text turned 90 degrees, reading from bottom to top, for axis titles
 * left of a table. The reported sizes have width and height swapped.
 */
public class VerticalLabelUI extends BasicLabelUI {

	@Override
	public Dimension getPreferredSize(JComponent c) {
		return swap(super.getPreferredSize(c));
	}

	@Override
	public Dimension getMinimumSize(JComponent c) {
		return swap(super.getMinimumSize(c));
	}

	@Override
	public Dimension getMaximumSize(JComponent c) {
		return swap(super.getMaximumSize(c));
	}

	private static Dimension swap(Dimension d) {
		return (d == null) ? null : new Dimension(d.height, d.width);
	}

	@Override
	public void paint(Graphics g, JComponent c) {
		JLabel label = (JLabel) c;
		String text = label.getText();
		Icon icon = label.isEnabled() ? label.getIcon() : label.getDisabledIcon();
		if (icon == null && text == null) {
			return;
		}
		FontMetrics fm = g.getFontMetrics(label.getFont());
		Insets insets = c.getInsets();
		// Lay the label out as if it were lying on its side: its height becomes the text width.
		Rectangle viewR = new Rectangle(insets.bottom, insets.left,
				c.getHeight() - insets.top - insets.bottom, c.getWidth() - insets.left - insets.right);
		Rectangle iconR = new Rectangle();
		Rectangle textR = new Rectangle();
		String clipped = layoutCL(label, fm, text, icon, viewR, iconR, textR);

		Graphics2D g2 = (Graphics2D) g.create();
		AffineTransform turn = new AffineTransform();
		turn.translate(0, c.getHeight());
		turn.rotate(-Math.PI / 2);
		g2.transform(turn);
		if (icon != null) {
			icon.paintIcon(c, g2, iconR.x, iconR.y);
		}
		if (text != null) {
			int textY = textR.y + fm.getAscent();
			if (label.isEnabled()) {
				paintEnabledText(label, g2, clipped, textR.x, textY);
			} else {
				paintDisabledText(label, g2, clipped, textR.x, textY);
			}
		}
		g2.dispose();
	}
}
