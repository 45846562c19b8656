package drabeVan.view;

import drabeVan.Defs;
import drabeVan.Defs.DEVICE_MAP_TYPE;
import drabeVan.Theme;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.CalcRoutines;
import drabeVan.model.ModelInterface;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.Arrays;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Editor for the boost and duty-cycle maps of one device map type. Both table models are built up
 * front, and the display methods swap which one the JTable shows. Column 0 holds the row names and
 * can never be selected.
 */
@SuppressWarnings("serial")
public class Tables extends JTable {
	
	private Editor2DTableModel boostTableModel;
	private Editor2DTableModel dcTableModel;
	private ModelInterface model;
    Defs.DEVICE_MAP_TYPE type;
	
	private String rpm64RowNames[];
	private String rpm64ExtRowNames[];
	
	public static final int AXIS_WIDTH = 90;

	public Tables(ModelInterface mi, ControllerInterface ci, Defs.DEVICE_MAP_TYPE type) {
		this.model = mi;
        this.type = type;
		
		String rowNames[] = new String[16];;
	    rpm64RowNames = new String[64];; 
	    rpm64ExtRowNames = new String[64];;
	     
        // Now construct the Editor2DTableModels for the individual maps
        switch (type) {
            case RPM_TPS_STRATEGY:
                boostTableModel = new Editor2DTableModel(Defs.BOOST_ROW_NAMES, Defs.BOOST_COLUMN_NAMES, 100.0);
                dcTableModel = new Editor2DTableModel(Defs.DC_ROW_NAMES, Defs.DC_COLUMN_NAMES, 100.0);
                break;
            case GEAR_STRATEGY:
                boostTableModel = new Editor2DTableModel(Defs.GEAR_ROW_NAMES, new String[]{"Target Boost (" + mi.getBoostUnits() + ")"}, 100.0);
                dcTableModel = new Editor2DTableModel(Defs.GEAR_ROW_NAMES, new String[]{"Start Duty Cycle (%)"}, 100.0);
                break;
            case RPM_16_STRATEGY:					
                // Sixteen rows at 500 RPM steps from 1000, so i=15 gives "8500 RPM".
                for(int i=0; i<16; i++) {
                    rowNames[i] = new String(Integer.toString(1000 + 500*i) + " RPM");
                }
                boostTableModel = new Editor2DTableModel(rowNames, new String[]{"Target Boost (" + mi.getBoostUnits() + ")"}, 100.0);
                dcTableModel = new Editor2DTableModel(rowNames, new String[]{"Start Duty Cycle (%)"}, 100.0);
                break;
            case RPM_64_STRATEGY:					
                // Both label sets are built once, and the display methods pick one by the
                // extended-range setting. Normal steps are 150 (i=63 gives 10450 RPM). Extended
                // steps are 200 (i=63 gives 13600 RPM).
                for(int i=0; i<rpm64RowNames.length; i++) {
                    rpm64RowNames[i] = new String(Integer.toString(1000 + 150*i) + " RPM");
                    rpm64ExtRowNames[i] = new String(Integer.toString(1000 + 200*i) + " RPM");
                }
                boostTableModel = new Editor2DTableModel(rpm64RowNames, new String[]{"Target Boost (" + mi.getBoostUnits() + ")"}, 100.0);
                dcTableModel = new Editor2DTableModel(rpm64RowNames, new String[]{"Start Duty Cycle (%)"}, 100.0);
                break;
        }
				
		// Tweak the JTableHeader for the table, if necessary
		getTableHeader().setReorderingAllowed(false);
		getTableHeader().setResizingAllowed(false);
		
		int i;
		// The count is read once because every removal shrinks the listener array, so index 0 is
		// always the next one to remove.
		int listenerCount = getTableHeader().getMouseListeners().length;
		for(i=0; i<listenerCount; i++)
			getTableHeader().removeMouseListener(getTableHeader().getMouseListeners()[0]);
		int motionListenerCount = getTableHeader().getMouseMotionListeners().length;
		for(i=0; i<motionListenerCount; i++)
			getTableHeader().removeMouseMotionListener(getTableHeader().getMouseMotionListeners()[0]);

		Font font=new Font(getTableHeader().getFont().getName(),Font.BOLD,Theme.fontSize(mi.getTableLabelFontSize()));
		getTableHeader().setFont(font);
		Theme.styleTableHeader(getTableHeader());
		
		setBackground(Theme.tableBackdrop());

		DefaultTableCellRenderer hr=(DefaultTableCellRenderer)getTableHeader().getDefaultRenderer();
	    hr.setHorizontalAlignment(SwingConstants.CENTER);	
	    
	    setDefaultRenderer(String.class,new Editor2DTableLabelRenderer(hr));
	    setDefaultRenderer(BigDecimal.class,new Editor2DTableDataRenderer(mi));
	    
	    setCellSelectionEnabled(true);
	    setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	    
        new TableKeyListener(this, ci);
	    addKeyListener(new TableKeyAdapter(ci));
		
        // Single-column charts are navigated with the horizontal arrow keys.
        if (type!=DEVICE_MAP_TYPE.RPM_TPS_STRATEGY) arrowsAlongChart();
	}
	
	/**
	 * Left and right arrows are bound to row moves: left selects the next row, right the previous
	 * one, and Shift extends the selection.
	 */
	private void arrowsAlongChart() {
		
		InputMap map=getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		
		int[] left= { KeyEvent.VK_LEFT,KeyEvent.VK_KP_LEFT };
		for (int current : left) {
			map.put(KeyStroke.getKeyStroke(current,0),"selectNextRow");
			map.put(KeyStroke.getKeyStroke(current,KeyEvent.SHIFT_DOWN_MASK),"selectNextRowExtendSelection");
		  }
		
		int[] right= { KeyEvent.VK_RIGHT,KeyEvent.VK_KP_RIGHT };
		for (int current : right) {
			map.put(KeyStroke.getKeyStroke(current,0),"selectPreviousRow");
			map.put(KeyStroke.getKeyStroke(current,KeyEvent.SHIFT_DOWN_MASK),"selectPreviousRowExtendSelection");
		  }
		}

	
	// The underlying model for the chart has the rows in reverse order.  If we
	// don't counteract the reverse order here, extended selections go in the
	// wrong direction.
	@Override public int getSelectedRow() {
		// Counts the selection from the other end of the model. Example: 16 rows with view rows 3
		// and 4 selected gives 16-3-2 = 11.
		return getModel().getRowCount()-super.getSelectedRow()-super.getSelectedRowCount();
		}
	
	@Override public void changeSelection(int rowIndex,int columnIndex,boolean toggle,boolean extend) {
		// Clicks on the row-name column are ignored.
		if (columnIndex==0) return;
		super.changeSelection(rowIndex,columnIndex,toggle,extend);
	}
	
	@Override public void selectAll() {
		// There must be at least one data column besides the name column.
		if (getRowCount()==0 ||getColumnCount()<2) return;
		// Ends any open edit before the selection changes.
		if (isEditing()) getCellEditor().stopCellEditing();
			
	    setRowSelectionInterval(0,getRowCount()-1);
	    setColumnSelectionInterval(1,getColumnCount()-1);
	}
	
	@Override protected JTableHeader createDefaultTableHeader() {
	    // This header is 2 px shorter than the default, and the row height below follows it.
	    return new TrimmedTableHeader(columnModel);
	  }
	
	/** This method will calculate the rowHeight based on the table header's height. */
	@Override public int getRowHeight() {
		// Rows match the header height, so the header font size set in the constructor also sets
		// the row height.
		return getTableHeader().getPreferredSize().height;
	}
	
	/** This method tells the panel what the optimal viewport size is for this table: the configured
	 *  table width and the height of all rows.
	 */
	@Override public Dimension getPreferredScrollableViewportSize(){
		// Example: 16 rows with a 20 px header give a viewport 320 px high.
		return new Dimension(model.getTableWidth(),getRowCount()*getTableHeader().getPreferredSize().height);
	}
	
	/** This method sets the TableModel to be used for the data in the JTable.
	 *  It also uses this opportunity to disable the 0 column, since that holds
	 *  the names for each row.
	 */
	@Override public void setModel(TableModel tm){
		super.setModel(tm);
		
		// The column count check also covers the call JTable's own constructor makes with a
		// columnless default model, before type is assigned.
		if(type != DEVICE_MAP_TYPE.RPM_TPS_STRATEGY && type != DEVICE_MAP_TYPE.RPM_64_STRATEGY && tm.getColumnCount()>0){
            getColumnModel().getColumn(0).setMinWidth(0);
            getColumnModel().getColumn(0).setMaxWidth(0);
            getColumnModel().getColumn(0).setPreferredWidth(0);
		}
		// This runs after the hiding block, so a two-column model always ends with column 0 at
		// AXIS_WIDTH.
		if(( type == DEVICE_MAP_TYPE.RPM_64_STRATEGY || type == DEVICE_MAP_TYPE.RPM_16_STRATEGY ||
			 type == DEVICE_MAP_TYPE.GEAR_STRATEGY ) && tm.getColumnCount() == 2){
			getColumnModel().getColumn(0).setMinWidth(AXIS_WIDTH);
			getColumnModel().getColumn(0).setMaxWidth(AXIS_WIDTH);
			getColumnModel().getColumn(0).setPreferredWidth(AXIS_WIDTH);
		}
		
	}
	
	public double[][] getTableValues() {
		return ((Editor2DTableModel)getModel()).getTableValues();
	}
	
	public double[][] getBoostTableValues() {
		return boostTableModel.getTableValues();
	}

	public double[][] getDCTableValues() {
		return dcTableModel.getTableValues();
	}
	
	public void setBoostTableValues(double[][] tv) {
		// Convert local copy of tables to appropriate units
		double[][] converted = new double[tv.length][tv[0].length];
		for (int i=0; i<tv.length; i++) {
			for (int j=0; j<tv[0].length; j++) {
				if (model.useMetricUnits()) {
					// Incoming values are PSI. The model holds them in display units, so they are
					// converted to BAR when metric units are on.
					converted[i][j] = CalcRoutines.doPSItoBAR(tv[i][j]);
				} else {
					converted[i][j] = tv[i][j];
				}
			}
		}

		// The comparison uses the converted values, because that is what the model holds. If
		// nothing changed, the renderer and focus are left alone.
		if (compareTable(boostTableModel, converted)) return;
		
		// Need to change the renderer's colorMax value if we're doing a PSI <>BAR conversion
		if (model.useMetricUnits()) {
			setDefaultRenderer(BigDecimal.class,
				new Editor2DTableDataRenderer(model,
					CalcRoutines.doPSItoBAR(model.getBoostColorMax()),1,2));
		} else {
			setDefaultRenderer(BigDecimal.class,
				new Editor2DTableDataRenderer(model,
					model.getBoostColorMax(),3,1));
		}
		// Set values
		boostTableModel.setTableValues(converted);
		
		requestFocusInWindow();
    }
    
	public void displayBoostTable() {
		clearSelection();

		// Perform another check on the renderer (in case this wasn't set by setTableValue)
		if (model.useMetricUnits()) {
			setDefaultRenderer(BigDecimal.class,
				new Editor2DTableDataRenderer(model,
					CalcRoutines.doPSItoBAR(model.getBoostColorMax()),1,2));
		} else {
			setDefaultRenderer(BigDecimal.class,
				new Editor2DTableDataRenderer(model,
					model.getBoostColorMax(),3,1));  // Displaying values
		}
		
		// Update the rowTitles displayed
		if(model.getDeviceMapExtendedRange()){
			// Row labels are reapplied on each display because the extended-range setting can
			// change between displays.
			if(type == DEVICE_MAP_TYPE.RPM_64_STRATEGY)		boostTableModel.setRowNames(rpm64ExtRowNames);
		} else {
			if(type == DEVICE_MAP_TYPE.RPM_64_STRATEGY)		boostTableModel.setRowNames(rpm64RowNames);
		}
		// setModel also reapplies the column 0 widths.
		setModel(boostTableModel);
	}
	
	public void setDCTableValues(double[][] tv) {
		// Duty-cycle values are compared without conversion.
		if (compareTable(dcTableModel, tv)) return;
		
		// Duty cycle table doesn't need any conversion
		setDefaultRenderer(BigDecimal.class,new Editor2DTableDataRenderer(model,100.0,3,1));
		dcTableModel.setTableValues(tv);
		
		requestFocusInWindow();
    }
    
	public void displayDCTable() {
		clearSelection();
		setDefaultRenderer(BigDecimal.class,new Editor2DTableDataRenderer(model,100.0,3,1));

		if(model.getDeviceMapExtendedRange()){
			if(type == DEVICE_MAP_TYPE.RPM_64_STRATEGY)		dcTableModel.setRowNames(rpm64ExtRowNames);
		} else {
			if(type == DEVICE_MAP_TYPE.RPM_64_STRATEGY)		dcTableModel.setRowNames(rpm64RowNames);
		}
		setModel(dcTableModel);
	}
	
	/**
	 * Only the rows of table are compared, so an empty table counts as identical and the caller
	 * returns without updating. A null table model array counts as different.
	 */
	private boolean compareTable(Editor2DTableModel tableModel, double[][] table) {
		boolean identical = true;
		
		for (int i=0; i<table.length; i++) {
			if (tableModel.getTableValues() == null) { identical = false; break; }
			if (! (Arrays.equals(tableModel.getTableValues()[i], table[i]))) identical = false;
			// If a difference is found, let the loop continue until successful exit.
			// Values will be sent to the local copy of the table tableModel, and updated on-screen after this check.
		}
		return identical;
	}
	
	/** This method sets the 2D resolution on the row axis.  Scaled tells us if it is acceptable to scale
	 *  the values before they are displayed. */
	public void set2DResolution(double start,double step,String title,boolean scaled){
		// Titles are written in reverse, so the last row gets start. Example: start 1000, step
		// 500, 3 rows gives "2000", "1500", "1000" unscaled, or "2.0", "1.5", "1.0" scaled.
		String[] rowTitles = new String[getModel().getRowCount()];
		for(int i=0;i<rowTitles.length;i++){
			if(scaled)	rowTitles[rowTitles.length-1-i] = Double.toString((start+i*step) / 1000d) + " " + title;
			else		rowTitles[rowTitles.length-1-i] = Integer.toString((int)(start+i*step)) + " " + title;
		 }
		((Editor2DTableModel)getModel()).setRowNames(rowTitles);
	}

	/** This method sets the 3D resolution on both the X and Y axis.	*/
	public void set3DResolution(double xStart,double xStep,
							    double yStart,double yStep){
		
		String[] yTitles = new String[getModel().getRowCount()];
		String[] xTitles = new String[getModel().getColumnCount()];
		
		// Y titles are reversed like the 2D rows, and X titles run ascending. Both are truncated
		// to int.
		for(int i=0;i<yTitles.length;i++)	yTitles[yTitles.length-1-i] = Integer.toString((int)(yStart+i*yStep));
		for(int i=0;i<xTitles.length;i++)	xTitles[i] = Integer.toString((int)(xStart+i*xStep));
			
		((Editor2DTableModel)getModel()).setRowNames(yTitles);
		((Editor2DTableModel)getModel()).setColumnNames(xTitles);
	}
}
