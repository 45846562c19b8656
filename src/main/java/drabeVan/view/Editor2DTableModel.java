package drabeVan.view;

import drabeVan.DebugFrame;

import java.math.BigDecimal;

import javax.swing.table.AbstractTableModel;

/**
 * Class for managing the table model data for a JTable.
 */
@SuppressWarnings("serial")
public class Editor2DTableModel extends AbstractTableModel {

    //~ Fields ----------------------------------------------------------------
    private Object[] columnNames;
    /**
     * Rows are stored in reverse of the order given to setTableValues.
     */
    private Object[][] data;
    private double maxValue;
    private boolean DEBUG = false;
    /**
     * Kept in the same reversed order as data; null until setTableValues runs.
     */
    private double[][] tableValues;

    //~ Constructor -----------------------------------------------------------

    /**
     * Constructor for the table model.
     *
     * @param rowNames the values to display in the left column.
     * @param columnLabels the values to display in the column headers.
     * @param maxValue maximum value that a cell can have.
     */
    public Editor2DTableModel(String[] rowNames,
                              String[] columnLabels,
                              double maxValue)
    {
        // Column 0 gets an empty header above the row labels.
        columnNames = new String[columnLabels.length + 1];
        columnNames[0] = "";
        for (int i = 0; i < columnLabels.length; ++i) {
        	columnNames[i+1] = columnLabels[i];
		}
        data = new Object[rowNames.length][columnLabels.length + 1];
        for (int i = 0; i < data.length; ++i) {
			if (rowNames[i] != null) {
				data[i][0] = rowNames[i];
			} else {
				data[i][0] = "";
			}
		}
        this.maxValue = maxValue;
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }

    @Override
    public int getRowCount()
    {
        return data.length;
    }

    @Override
    public String getColumnName(int col)
    {
        return String.valueOf(columnNames[col]);
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        return data[row][col];
    }

    /*
     * JTable uses this method to determine the default renderer/editor for each
     * cell, based on the class of the value in the first row.
     */
    @Override
    public Class<?> getColumnClass(int c)
    {
        return getValueAt(0,c).getClass();
    }

    /*
     * Cells are never editable directly in the table.
     */
    @Override
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }

    /*
     * Stores a value capped at maxValue; the label column is left unchanged.
     */
    @Override
    public void setValueAt(Object value, int row, int col)
    {
        if (col == 0)
            return;

        BigDecimal newDecimal;

        // Non-BigDecimal input must be a String, e.g. " 12.5 " becomes 12.5. Other types throw
        // ClassCastException, and unparsable text throws NumberFormatException.
        if (value.getClass() != BigDecimal.class) {
            // non BigDecimal passed
            String s = ((String)value).trim();
            newDecimal = new BigDecimal(s);
        }
        else
            newDecimal = (BigDecimal)value;

        if (DEBUG) DebugFrame.println("Setting value at " + row + "," + col
                           + " to " + value
                           + " (an instance of "
                           + value.getClass() + ")");

        // Only the upper bound is enforced, so negative values are stored unchanged. Building from
        // the double keeps its exact binary value, e.g. a cap of 0.1 becomes
        // 0.1000000000000000055511151231257827021181583404541015625.
        if (newDecimal.doubleValue()> maxValue)
        {
            newDecimal = new BigDecimal(maxValue);
        }

        data[row][col] = newDecimal;
        fireTableCellUpdated(row, col);

        if (DEBUG) {
            DebugFrame.println("New value of data:");
            printDebugData();
        }
    }

    /**
     * Updates the row names on the table.
     *
     * @param rowNames the values to display in the left column.
     */
    public void setRowNames(String[] rowNames)
    {
        // rowNames needs at least one entry per row. No change event is fired here.
        for (int i = 0; i < data.length; ++i)
            if (rowNames[i] != null)
                data[i][0] = rowNames[i];
            else
                data[i][0] = "";
    }

    /**
     * Updates the column names on the table.
     *
     * @param columnLabels the values to display in the column headers.
     */
    public void setColumnNames(String[] columnLabels)
    {
        // Only existing columns are relabelled; extra labels are ignored, and too few throws.
        for (int i = 0; i < columnNames.length-1; ++i)
            if (columnLabels[i] != null)
                columnNames[i+1] = columnLabels[i];
            else
                columnNames[i+1] = "";
        this.fireTableStructureChanged();
    }

    /**
     * Sets the table's data values.
     *
     * @param values the values to insert into the table.
     */
    public void setTableValues(double[][] values)
    {
    	// Every row is read to the width of row 0; a shorter row throws.
    	tableValues = new double[values.length][values[0].length];
        for (int row = 0; row < values.length; ++row) {
            for (int col = 0; col < values[0].length; ++col) {
                // valueOf goes through the double's shortest decimal string, so 0.1 stays 0.1.
                BigDecimal newDecimal =
                    BigDecimal.valueOf(values[row][col]);
                // Reverse the vertical order of the rows so that the table's 
                // native row-number increases as the vertical value-scale
                // increases.
                tableValues[values.length-1-row][col] = values[row][col];
                setValueAt(newDecimal, values.length-1-row, col+1);
            }
        }
    }

    /**
     * This sets the value at (row,col)
     *
     * @param value to set.
     * @param row index
     * @param col index
     */
    public void setValueAt(double value, int row, int col)
    {
        // row is in the caller's order and is flipped here. With 4 rows, row 0 becomes table row
        // 3. col is a table column (1 or more).
        tableValues[tableValues.length-1-row][col-1] = value;
        BigDecimal newDecimal = BigDecimal.valueOf(value);
        setValueAt(newDecimal, tableValues.length-1-row, col);
    }

    /**
     * This gets all of the data in the table.
     * @return double[][] of properly spaced table data
     */
    public double[][] getTableValues()
    {
    	// Null until setTableValues has run.
    	if (tableValues == null)
    		return null;
    	double[][] newData;
    	newData = new double[data.length][data[0].length-1];
        for (int row = 0; row < newData.length; ++row) {
            for (int col = 0; col < newData[0].length; ++col) {
                // Flips the rows back, so the result matches the order given to setTableValues.
                // Values capped on entry come back capped.
                newData[row][col] =
                    ((BigDecimal)data[data.length - 1 - row][col+1]).doubleValue();
            }
        }
    	return newData;
    }


    /**
     * Prints the table data. It is used to debug the editor.
     */
    private void printDebugData() {
        int numRows = getRowCount();
        int numCols = getColumnCount();

        for (int i = 0; i < numRows; i++) {
            System.out.print("    row " + i + ":");
            for (int j = 0; j < numCols; j++) {
                System.out.print("  " + data[i][j]);
            }
            DebugFrame.println();
        }
        DebugFrame.println("--------------------------");
    }
}
