package drabeVan.view;

import drabeVan.Defs;

import javax.swing.JComponent;

/**
 * An interface for an editor of boost and duty cycle tables.
 */
public interface StrategyEditor {

	/**
	 * Exposes the implementing editor as a component.  Implementers should simply return a
	 * reference to {@code this}.
	 * 
	 * @return The implementing component.
	 */
	public JComponent asComponent();

	/*
	 * Data calls
	 */
	public double[][] getBoost();
	/**
	 * Boost and duty cycle tables are exchanged as whole two-dimensional arrays.
	 */
	public double[][] getDC();
	public void setBoost(double[][] boost);
	public void setDC(double[][] dc);
	
	/*
	 * Display setters
	 */
	public void setProfile(int profile);
	/**
	 * Profile and gear choose which slice of the tables is displayed and edited.
	 */
	public void setGear(int gear);

	/*
	 * Initialization and setting methods
	 */
	public void displayBoost();
	public void displayDC();
	public void updateBoost();
	public void updateDC();

	/*
	 * Edit and selection status methods
	 */
	public Defs.DEVICE_MAP_TABLE_EDIT_MODE getEditType();
	public int getTableSelectedRow();
	public int getTableSelectedRowCount();
	public int getTableSelectedColumn();
	public int getTableSelectedColumnCount();
	public void clearDataTableSelection();
	public double getTextFieldValue();
	public void editTextFieldValue(char c);

	/*
	 * Misc methods  
	 */
	public void tableCopy();
	
	/*
	 * Hide the data table or the visual table.
	 */
	public void hideDataTable();
	public void hideVisualTable();
} // EOF
