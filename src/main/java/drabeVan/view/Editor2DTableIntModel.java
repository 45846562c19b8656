package drabeVan.view;

import drabeVan.DebugFrame;

import javax.swing.table.AbstractTableModel;

/**
 * Class for managing the table model data for a JTable.
 */
@SuppressWarnings("serial")
public class Editor2DTableIntModel extends AbstractTableModel {

    //~ Fields ----------------------------------------------------------------
    private Object[] columnNames;
    /**
     * Column 0 holds row labels and columns 1..n hold Integer values, so each row is one wider
     * than the column label array.
     */
    private Object[][] data;
    private int maxValue;
    private boolean DEBUG = false;
    /**
     * Null until setTableValues is called.
     */
    private int[][] tableValues;

    //~ Constructor -----------------------------------------------------------

    /**
     * Constructor for the table model.
     *
     * @param rowNames the values to display in the left column.
     * @param columnLabels the values to display in the column headers.
     * @param maxValue maximum value that a cell can have.
     */
    public Editor2DTableIntModel(String[] rowNames,
                                 String[] columnLabels,
                                 int maxValue)
    {
        // Column 0 gets an empty header above the row labels, so 3 labels give 4 columns.
        columnNames = new String[columnLabels.length + 1];
        columnNames[0] = "";
        for (int i = 0; i < columnLabels.length; ++i)
            columnNames[i+1] = columnLabels[i];
        // Value cells stay null until they are set.
        data = new Object[rowNames.length][columnLabels.length + 1];
        for (int i = 0; i < data.length; ++i)
            if (rowNames[i] != null)
                data[i][0] = rowNames[i];
            else
                data[i][0] = "";
        this.maxValue = maxValue;
    }

    //~ Methods ---------------------------------------------------------------
    /**
     * Sets the maximum value that a cell can have.
     *
     * @param value maximum value to set.
     */
    public void setMaxValue(int value) {
        // Existing cells are not re-clamped; only later writes use the new maximum.
        maxValue = value;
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
     * Stores a value clamped to the range 0..maxValue; the label column is
     * left unchanged.
     */
    @Override
    public void setValueAt(Object value, int row, int col)
    {
        // Writes to the label column are ignored.
        if (col == 0)
            return;

        Integer newInteger;

        // Any non-Integer must be a String, which is trimmed and parsed, e.g. " 42 " becomes 42.
        // Other types throw ClassCastException, and unparsable text throws NumberFormatException.
        if (value.getClass() != Integer.class) {
            // non Integer passed
            String s = ((String)value).trim();
            newInteger = new Integer(s);
        }
        else
            newInteger = (Integer) value;
        if (DEBUG) DebugFrame.println("Setting value at " + row + "," + col
                           + " to " + value
                           + " (an instance of "
                           + value.getClass() + ")");
        // The upper bound is checked before the lower, so with maxValue 255, 300 becomes 255 and
        // -5 becomes 0. A negative maxValue always ends at 0.
        if (newInteger.intValue()> maxValue)
        {
            newInteger = new Integer(maxValue);
        }
        if (newInteger.intValue()<0)
        {
            newInteger = new Integer(0);
        }
        data[row][col] = newInteger;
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
        // rowNames needs at least one entry per row. No change event is fired, so the table shows
        // the new names only on its next repaint.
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
        // Only existing columns are relabelled: extra labels are ignored, and too few throws. The
        // structure event makes the table rebuild its columns.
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
    public void setTableValues(int[][] values) {
        // clone copies only the outer array, so the rows are still the caller's arrays, and
        // setValueAt(int, ...) writes into them.
        tableValues = values.clone();
        // Every row is read to the width of row 0. The col+1 offset skips the label column.
        for (int row = 0; row < values.length; ++row)
            for (int col = 0; col < values[0].length; ++col) {
                setValueAt(Integer.valueOf(values[row][col]), row,col+1);
            }
    }

    /**
     * This sets the value at (row,col), 0 indexed.
     *
     * @param value to set.
     * @param row index.
     * @param col index.
     */
    public void setValueAt(int value, int row, int col) {
        // col is a table column (1 or more); the matching tableValues index is col-1.
        tableValues[row][col-1] = value;
        setValueAt(Integer.valueOf(value), row, col);
    }

    /**
     * This gets all of the data in the table.
     *
     * @return int[][] of properly spaced table data.
     */
    public int[][] getTableValues() {
        // Null until setTableValues has run.
        if (tableValues == null)
            return null;
        int[][] newData;
        // Built from the table cells, so values clamped on entry come back clamped.
        newData = new int[data.length][data[0].length-1];
        for (int row = 0; row < newData.length; ++row)
            for (int col = 0; col < newData[0].length; ++col)
                newData[row][col] = (Integer)data[row][col+1];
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
