/*
 * A Swing table for editing a two-row by eleven-column grid of integer thresholds, with each value
 * kept between 0 and a settable maximum. Column 0 holds labels and can never be selected. The
 * header's mouse listeners are stripped, so it cannot be clicked or dragged. New values arrive
 * through setTableValues (which reverses the rows) or updateTableValues (which keeps them as
 * given). Both store the values only when they differ from the model, then take focus and notify
 * registered observers. The fill, increment, decrement, multiply and interpolate operations act on
 * the selected block and feed their result through updateTableValues.
 */
package drabeVan.view;

import drabeVan.Defs;
import drabeVan.Theme;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.ModelInterface;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class WmiTable extends JTable
{
	/**
	 * Kept as a field so that displayTable, setMaximum and the selection operations keep working
	 * on this model.
	 */
	private Editor2DTableIntModel tm;
	/**
	 * This one limit is shared by the clamping in every arithmetic operation and, through
	 * setMaximum, by the model and the renderer.
	 */
	private int max = Defs.WMI_DIGITAL_MAX;
	/**
	 * Kept so that setMaximum can pass a new limit to the renderer that draws the data cells.
	 */
	private Editor2DTableIntDataRenderer dtcr;
	private String rowstring, value;
	private Clipboard system;
	private StringSelection stsel;
	/**
	 * Observers are notified in the order they registered.
	 */
	private ArrayList<WmiTableObserver> wmitoList = new ArrayList<WmiTableObserver>();
	
	public WmiTable(ModelInterface modelInterface, ControllerInterface controllerInterface )
	{
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setResizingAllowed(false);
		
		// Remove all mouse listeners
		for( int i = 0, length = getTableHeader().getMouseListeners().length; i < length; i++ ) {
			// Index 0 is removed each time because every removal shifts the array. The length is
			// read once, so the loop runs once per listener that existed at the start.
			getTableHeader().removeMouseListener( getTableHeader().getMouseListeners()[0] );
		}
		
		//Remove all mouse motion listeners
		for( int i = 0, length = getTableHeader().getMouseMotionListeners().length; i < length; i++ ) {
			getTableHeader().removeMouseMotionListener( getTableHeader().getMouseMotionListeners()[0] );
		}
		
		// Set table header font
		Font newFont = new Font(getTableHeader().getFont().getName(), Font.BOLD, modelInterface != null ? Theme.fontSize( modelInterface.getTableLabelFontSize() ) : getTableHeader().getFont().getSize());
		getTableHeader().setFont(newFont);
		Theme.styleTableHeader(getTableHeader());
		
		//Set table background
		setBackground( Theme.tableBackdrop());
		
		// Center header labels
		DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer)getTableHeader().getDefaultRenderer();
		headerRenderer.setHorizontalAlignment( JLabel.CENTER );

		// Set default renderer for labels (first column)
		setDefaultRenderer(String.class, new Editor2DTableLabelRenderer(headerRenderer));

		// Set default renderer for data table
		setDefaultRenderer(Integer.class, new Editor2DTableIntDataRenderer(modelInterface));

		setCellSelectionEnabled(true);
		// Combined with cell selection, this allows one rectangular block only, which the
		// operations read as a start row or column plus a count.
		setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	
		// Add key listener for table
		addKeyListener(new TableKeyAdapter(controllerInterface));
		
		// Set int data model renderer
		dtcr = new Editor2DTableIntDataRenderer(modelInterface,max);

		// Set default renderer for data table
		setDefaultRenderer(Integer.class, dtcr);

		// Init Table
		tm = new Editor2DTableIntModel(new String[] {"\u2191 Thresh","\u2193 Thresh"},new String[] {"0%","10%","20%","30%","40%","50%","60%","70%","80%","90%","100%"},max);
		tm.setTableValues( new int[2][11] );
		
		// Set table model
		setModel(tm);
	}
	
	@Override
	public void setEnabled( boolean enable )
	{
		super.setEnabled( enable );
	}
	
	@Override
	public void changeSelection(int row, int column, boolean toggle, boolean extend)
	{
		// Refusing column 0 means any selection starts at column 1 or later, so the data index
		// (view column minus 1) is never negative.
		if( column == 0 ) {
			return;
		}
		super.changeSelection(row, column, toggle, extend);
	}
	
	public void selectAll()
	{
		// Nothing can be selected if there are no rows or only the label column exists.
		if( getRowCount() == 0 || getColumnCount() < 2 ) {
			return;
		}
		
		// Editing is stopped first, so a pending edit is committed before the selection changes.
		if( isEditing() ) {
			getCellEditor().stopCellEditing();
		}
		
		setRowSelectionInterval(0, getRowCount() - 1);
		setColumnSelectionInterval(1,getColumnCount() - 1 );
	}
	
	protected JTableHeader createDefaultTableHeader()
	{
	    return new TrimmedTableHeader(columnModel);
	}
	
	public int getRowHeight()
	{
		// Rows take the header's height, so data rows line up with the header.
		return getTableHeader().getPreferredSize().height;
	}
	
	public Dimension getPreferredScrollableViewportSize()
	{
		int width = 10;
		// With a 20-pixel header and two rows, the viewport asks for a height of 40.
		int height = getTableHeader().getPreferredSize().height * getRowCount();
		return new Dimension(width,height); 
	}
	
	public void setModel( TableModel model )
	{
		super.setModel( model );
		// The label column is fixed at 75 pixels by setting equal minimum, maximum and preferred
		// widths.
		if( model.getColumnCount() > 0 ) {
			getColumnModel().getColumn(0).setMinWidth(75);
			getColumnModel().getColumn(0).setMaxWidth(75);
			getColumnModel().getColumn(0).setPreferredWidth(75);
		}
	}

	/**
	* Returns a 2d array of table values with the rows in reverse order
	*/
	public int[][] getTableValues()
	{
		// The rows come out reversed, so for two rows model row 0 is returned as row 1. The row
		// arrays themselves are moved as they are, not copied.
		int tV[][] = ((Editor2DTableIntModel)getModel()).getTableValues();
		int rtV[][] = new int[tV.length][tV[0].length];
		for( int ix = 0; ix < tV.length; ix++ ) {
			rtV[tV.length - 1 - ix] = tV[ix];
		}
		return rtV;
	}
	
	public void setTableValues( int[][] tableValues )
	{
		// Take the input rows in reverse order
		int tV[][] = new int[tableValues.length][tableValues[0].length];
		for( int ix = 0; ix < tableValues.length; ix++ ) {
			tV[tableValues.length - 1 - ix] = tableValues[ix];
		}
		
		// Compare input with current values
		boolean same = compareTable(tm,tV);
		
		if( !same ) {
			tm.setTableValues( tV );
			requestFocusInWindow();
			fireTableUpdated();
		}
	}
	
	public void updateTableValues( int[][] tableValues )
	{		
		// Unlike setTableValues, the rows are not reversed, because the selection operations
		// already pass arrays in model order.
		boolean same = compareTable(tm,tableValues);
		
		if( !same ) {
			tm.setTableValues( tableValues );
			requestFocusInWindow();
			fireTableUpdated();
		}
	}
	
	public void displayTable()
	{
		setModel( tm );
		clearSelection();
	}

	public void setMaximum(int maximum)
	{
		max = maximum;
		tm.setMaxValue( max );
		dtcr.setMax( max );
		repaint();
	}

	public int getMaximum()
	{
		return max;
	}

	public void tableFill(double value)
	{
		// Rows rs to re-1 and data columns cs to ce-1. For example, selecting view columns 3 to 5
		// gives cs = 3-1 = 2 and ce = 2+3 = 5.
		int rs = getSelectedRow();
		int re = rs+getSelectedRowCount();
		int cs = getSelectedColumn()-1;
		int ce = cs+getSelectedColumnCount();
		
		int tV[][] = tm.getTableValues();
		
		for( int r = rs; r < re; r++ ) {
			for( int c = cs; c < ce; c++ ) {
				// The value is rounded and then clamped to the range 0 to max; for example, 12.6
				// is stored as 13.
				tV[r][c] = (int)Math.round(value);
				if(tV[r][c] > max) {
					tV[r][c] = max;
				}
				if(tV[r][c] < 0){
					tV[r][c] = 0;
				}
			}
		}
		updateTableValues(tV);
	}
	
	public void tableIncrement(double value)
	{
		int rs = getSelectedRow();
		int re = rs+getSelectedRowCount();
		int cs = getSelectedColumn()-1;
		int ce = cs+getSelectedColumnCount();
		
		int tV[][] = tm.getTableValues();
		
		for( int r = rs; r < re; r++ ) {
			for( int c = cs; c < ce; c++ ) {
				// The amount is rounded before it is added, so adding 2.5 adds 3.
				tV[r][c] += (int)Math.round(value);
				if(tV[r][c] > max) {
					tV[r][c] = max;
				}
				if(tV[r][c] < 0){
					tV[r][c] = 0;
				}
			}
		}
		updateTableValues(tV);
	}
	
	public void tableDecrement(double value)
	{
		int rs = getSelectedRow();
		int re = rs+getSelectedRowCount();
		int cs = getSelectedColumn()-1;
		int ce = cs+getSelectedColumnCount();
		
		int tV[][] = tm.getTableValues();
		
		for( int r = rs; r < re; r++ ) {
			for( int c = cs; c < ce; c++ ) {
				// The amount is rounded before it is subtracted, and a result below 0 is raised to
				// 0.
				tV[r][c] -= (int)Math.round(value);;
				if(tV[r][c] > max) {
					tV[r][c] = max;
				}
				if(tV[r][c] < 0){
					tV[r][c] = 0;
				}
			}
		}
		updateTableValues(tV);
	}

	public void tableMultiply(double value)
	{
		int rs = getSelectedRow();
		int re = rs+getSelectedRowCount();
		int cs = getSelectedColumn()-1;
		int ce = cs+getSelectedColumnCount();
		
		int tV[][] = tm.getTableValues();
		
		for( int r = rs; r < re; r++ ) {
			for( int c = cs; c < ce; c++ ) {
				// The cell is multiplied first and then rounded: 7 × 1.5 = 10.5, which is stored
				// as 11.
				tV[r][c] = (int)Math.round((tV[r][c])*value);
				if(tV[r][c] > max) {
					tV[r][c] = max;
				}
				if(tV[r][c] < 0){
					tV[r][c] = 0;
				}
			}
		}
		updateTableValues(tV);
	}

	public void tableInterpolate()
	{
		int rs = getSelectedRow();
		int re = rs+getSelectedRowCount();
		int cs = getSelectedColumn()-1;
		int ce = cs+getSelectedColumnCount();
		
		int tV[][] = tm.getTableValues();
		
		// r1 and c1 are the last row and column offsets within the block; a single cell gives 0
		// and 0, so there is nothing to interpolate.
		int r1 = re-rs-1;
		int c1 = ce-cs-1;
		
		if( c1 == 0 && r1 == 0 ) {
			return;
		} else {
			// Bilinear interpolation between the corner cells of the selection
			for( int r = 0; r <= r1; r++) {
				for( int c = 0; c <= c1; c++ ) {							
					double f = 0, g = 0, h = 0, k = 0;
					// A single column or a single row uses linear weights between its two end
					// cells. For example, with end cells 0 and 100 and c1 = 4, column 1 gets f = 0
					// and h = 25.
					if( c1 == 0 ) {
						f = (tV[rs][cs]*(1-((double)r/(double)r1)));
						g = (tV[re-1][cs]*((double)r/(double)r1));
					} else if( r1 == 0 ) { 
						f = (tV[rs][cs]*(1-((double)c/(double)c1)));
						h = (tV[rs][ce-1]*((double)c/(double)c1));
					} else {
						f = ((tV[rs][cs]*(1-((double)c/(double)c1)))*(1-((double)r/(double)r1)));
						g = ((tV[re-1][cs]*(1-((double)c/(double)c1)))*((double)r/(double)r1));
						h = ((tV[rs][ce-1]*((double)c/(double)c1))*(1-((double)r/(double)r1)));
						k = ((tV[re-1][ce-1]*((double)c/(double)c1))*((double)r/(double)r1));
					}
					// The sum is truncated, so 33.33 becomes 33. Because the result lies between
					// the corner values, which are already in range, no clamping is needed.
					tV[rs+r][cs+c] = (int)(f+g+h+k);
				}//end column loop
			}//end row loop
		}
		updateTableValues(tV);		
	}
	
	public void tableCopy()
	{
		StringBuffer sbf = new StringBuffer();
		// Nothing to copy without a selection
		if( getSelectedColumns().length == 0 ) {
			return;
		}
		int numcols = getSelectedColumnCount();
		int numrows = getSelectedRowCount();
		int[] rowsselected = getSelectedRows();
		int[] colsselected = getSelectedColumns();
		for (int i = 0; i < numrows; i++) {
			for (int j = 0; j < numcols; j++) {
				// Cells in a row are joined by tabs and each row ends with a newline, so a 1×2
				// selection copies as "10\t20\n".
				sbf.append(getValueAt(rowsselected[i], colsselected[j]));
				if (j < numcols - 1) sbf.append("\t");
			}
			sbf.append("\n");
		}

		stsel = new StringSelection(sbf.toString());
		system = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The StringSelection is also passed as its own clipboard owner.
		system.setContents(stsel,stsel);
		this.requestFocusInWindow();
	}
	
	public void tablePaste() {
		if( getSelectedColumns().length == 0 ) {
			return;
		}
		try	{
			Transferable clipboard = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
			// Any failure, such as the clipboard holding no text, ends in the error dialog.
			String pasteString = (String)(clipboard.getTransferData(DataFlavor.stringFlavor));
			pasteText(pasteString);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this.getParent(), "No valid paste data.", "Paste Error.", JOptionPane.ERROR_MESSAGE);
		}
		
		this.requestFocusInWindow();
		
	}
	
	void pasteText(String result){
		// Pasting starts at the top-left selected cell. Cells that fall outside the table are
		// dropped.
		int startRow = getSelectedRows()[0];
		int startCol = getSelectedColumns()[0];
		StringTokenizer st1 = new StringTokenizer(result,"\n");
		for(int i=0; st1.hasMoreTokens(); i++) {
			rowstring = st1.nextToken();
			StringTokenizer st2 = new StringTokenizer(rowstring,"\t");
			for(int j=0; st2.hasMoreTokens(); j++) {
				value = st2.nextToken();
				// StringTokenizer skips empty tokens, so consecutive tabs do not produce empty
				// cells, and the following values move left.
				if (startRow+i< getRowCount() && startCol+j< getColumnCount()) {
					setValueAt(value, startRow+i, startCol+j);					
				}
			}
		}
	}
	
	/**
	 * Each row of tableValues is compared with the model row at the same index. If the model
	 * returns null values, the table counts as different.
	 */
	private boolean compareTable(Editor2DTableIntModel model, int[][] tableValues) {
		boolean same = true;
		for( int r = 0;  r < tableValues.length; r++ ) {
			if( model.getTableValues() == null ) {
				same = false;
				break;
			}
			if( !Arrays.equals(model.getTableValues()[r],tableValues[r]) ) {
				same = false;
			}
		}
		return same;
	}
	
	public void registerWmiTableObserver( WmiTableObserver wto)
	{
		wmitoList.add(wto);
	}
	
	public void removeWmiTableObserver( WmiTableObserver wto)
	{
		wmitoList.remove(wto);
	}
	
	private void fireTableUpdated()
	{
		for( int i = 0; i < wmitoList.size(); i++ ) {
			wmitoList.get(i).fireTableUpdated();
		}
	}
}
