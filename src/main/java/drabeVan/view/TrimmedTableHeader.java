/*
 * Shortens the preferred height of the table header by two pixels. Because Tables derives its row
 * height from this header height, it also shrinks every table row.
 */
package drabeVan.view;

import java.awt.Dimension;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class TrimmedTableHeader extends JTableHeader {

	private final static int ROW_TRIM=2;
	
	public TrimmedTableHeader(TableColumnModel columnModel) {
		super(columnModel);
		}
	
	@Override public Dimension getPreferredSize() {
		Dimension d=super.getPreferredSize();
		return new Dimension(d.width,d.height-ROW_TRIM);
		}
}
