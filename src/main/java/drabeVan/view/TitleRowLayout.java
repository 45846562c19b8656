package drabeVan.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

// This layout manager places a box component in the top right of a panel, in the title row and
// clear of a titled border's text.  All the other containees are laid out as by BorderLayout.
class TitleRowLayout extends BorderLayout {
	
	/**
	 * Laid out apart from BorderLayout, in the container's top inset.
	 */
	private final Component box; 
	
	private static final long serialVersionUID = 1L;

	private static final int GAP=12,TITLE_INSET=5;
	
	TitleRowLayout(Component box) {
		this.box=box;
		}

	@Override public void addLayoutComponent(Component component,Object constraints) {
		// The box is not registered with BorderLayout, so only layoutContainer positions it.
		if (component==box) return;
		super.addLayoutComponent(component,constraints);
	}
	@Override public void layoutContainer(Container container) {
		super.layoutContainer(container);
		Dimension size=box.getPreferredSize();
		Insets insets=container.getInsets();
		// Right-aligned GAP px inside the right inset, then pushed right of the title text if it
		// would overlap. On a narrow container that can put it past the edge.
		int x=container.getWidth()-insets.right-GAP-size.width;
		
		Border border=(container instanceof JComponent) ? ((JComponent)container).getBorder():null;
		if (border instanceof TitledBorder) {
			TitledBorder tBorder=(TitledBorder)border;
			Font font=tBorder.getTitleFont()!=null ? tBorder.getTitleFont():UIManager.getFont("TitledBorder.font");
			if (font!=null && tBorder.getTitle()!=null)
				x=Math.max(x,TITLE_INSET+container.getFontMetrics(font).stringWidth(tBorder.getTitle())+GAP);
			}
		
		// Centred vertically in the top inset, clamped to 0 when the box is taller than the inset.
		int y=Math.max(0,(insets.top-size.height)/2);
		box.setBounds(x,y,size.width,size.height);
		}
	}
