/*
 * Shows and edits a 24-row grid of whole-number percentages, 0 to 100, across 16 value columns,
 * with a label column at view column 0. Row order is reversed between callers and the model.
 * setTableValues and getTableValues flip rows, and setResolution writes row labels bottom-up, so
 * the first axis value sits on the bottom row. The fill, increment, decrement, multiply and
 * interpolate edits read the model's values, change the selected block, and pass the result to
 * updateTableValues. That method skips the write when compareTable finds no change. Copy and paste
 * move tab-separated text through the system clipboard.
 */
package drabeVan.view;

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
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class Output3DTable extends JTable {
  private ModelInterface model;
  /**
   * Kept as a field so methods can reach the grid and its labels directly, without casting
   * getModel.
   */
  private Editor2DTableIntModel tableModel;
  private Clipboard system;
  private StringSelection stsel;
  
  public Output3DTable(ModelInterface model, ControllerInterface ci) {
    super();
    this.model = model;
    this.getTableHeader().setReorderingAllowed(false);
    this.getTableHeader().setResizingAllowed(false);
    // Remove Default MouseListeners
    int preInitMouseListenerQTY = this.getTableHeader().getMouseListeners().length;
    for (int i = 0; i < preInitMouseListenerQTY; i++) {
      this.getTableHeader().removeMouseListener(this.getTableHeader().getMouseListeners()[0]);
    }
    // Remove Default MouseMotionListeners
    int preInitMouseMotionListenerQTY = this.getTableHeader().getMouseMotionListeners().length;
    for (int i = 0; i < preInitMouseMotionListenerQTY; i++) {
      this.getTableHeader().removeMouseMotionListener(this.getTableHeader().getMouseMotionListeners()[0]);
    }
    // Set Font Style
    Font headerFont = new Font(this.getTableHeader().getFont().getName(),Font.BOLD,Theme.fontSize(model.getTableLabelFontSize()));
    this.getTableHeader().setFont(headerFont);
    // Set Background Style
    Theme.styleTableHeader(this.getTableHeader());
    this.setBackground(Theme.tableBackdrop());
    // Renderer for Column and Row Headers.
    DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer) this.getTableHeader(). getDefaultRenderer();
    headerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
    this.setDefaultRenderer(String.class, new Editor2DTableLabelRenderer(headerRenderer));
    // Renderer for Percent Table
    this.setDefaultRenderer(Integer.class, new Editor2DTableIntDataRenderer(model));
    // Set Selection Model defaults
    this.setCellSelectionEnabled(true);
    this.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    // Key Listener
    this.addKeyListener(new TableKeyAdapter(ci));
    // Default Percent Table Data
    this.setDefaultRenderer(Integer.class, new Editor2DTableIntDataRenderer(model, 100));
    // Placeholder arrays for row and column names
    String [] emptyRowNames = new String[24];
    String [] emptyColNames = new String[16];
    for (int i = 0; i < emptyColNames.length; i++) {
      emptyColNames[i] = new String(" ");
    }
    this.tableModel = new Editor2DTableIntModel(emptyRowNames, emptyColNames, 100);
    this.setModel(this.tableModel);
  }
  
  @Override
  public void setEnabled(boolean enable) {
    if (!enable) {
      // When disabled, the row labels are reset to 24 nulls so stale axis values are not shown.
      // Column labels are left as they are.
      this.tableModel.setRowNames(new String[24]);
    }
    super.setEnabled(enable);
  }
  
  @Override
  public void changeSelection (int row, int column, boolean toggle, boolean extend) {
    // Column 0 holds labels, so clicks there are ignored. Selections therefore always start at
    // column 1 or later.
    if (column == 0) {
      return;
    }
    super.changeSelection(row, column, toggle, extend);
  }
  
  @Override
  public void selectAll() {
    // Select-all covers every row and every column except the label column. The guard skips a
    // table with no rows or no value column.
    if (this.getRowCount() == 0 || this.getColumnCount() < 2) {
      return;
    }
    if (this.isEditing()) {
      this.getCellEditor().stopCellEditing();
    }
    this.setRowSelectionInterval(0, this.getRowCount()-1);
    this.setColumnSelectionInterval(1, this.getColumnCount()-1);
  }
  
  @Override
  protected JTableHeader createDefaultTableHeader() {
    return new TrimmedTableHeader(columnModel);
  }
  
  @Override
  public int getRowHeight() {
    // Each row is as tall as the header, so label rows line up with header height.
    return this.getTableHeader().getPreferredSize().height;
  }
  
  @Override
  public Dimension getPreferredScrollableViewportSize() {
    int width = 250;
    // The viewport is 250 pixels wide and tall enough for every row, e.g. a 20-pixel header times
    // 24 rows gives 480 pixels.
    int height = this.getTableHeader().getPreferredSize().height * this.getRowCount();
    return new Dimension(width, height);
  }
  
  @Override
  public void setModel(TableModel model) {
    super.setModel(model);
  }
  
  public int[][] getTableValues() {
    int [][] values = ((Editor2DTableIntModel) this.getModel()).getTableValues();
    // Flips row order: model row 0 becomes the last returned row. The row arrays are moved, not
    // copied element by element.
    int [][] displayValues = new int [values.length][values[0].length];
    for (int i = 0; i < values.length; i++) {
      displayValues[values.length - 1 - i] = values[i];
    }
    return displayValues;
  }
  
  public void setTableValues(int[][] newValues) {
    // Applies the same flip in reverse before comparing and storing, so a get followed by a set
    // round-trips unchanged.
    int [][] outputValues = new int [newValues.length][newValues[0].length];
    for (int i = 0; i < newValues.length; i ++) {
      outputValues[newValues.length - 1 - i] = newValues[i];
    }
    if (this.compareTable(this.tableModel, outputValues)) {
      return;
    }
    this.tableModel.setTableValues(outputValues);
    this.requestFocusInWindow();
  }
  
  /**
   * Takes values already in model row order. The edit methods pass the array they read from
   * tableModel, unflipped.
   */
  public void updateTableValues(int[][] newValues) {
    if (this.compareTable(this.tableModel, newValues)) {
      return;
    }
    this.tableModel.setTableValues(newValues);
    this.requestFocusInWindow();
  }
  
  public void displayTable() {
    this.setModel(this.tableModel);
    this.clearSelection();
  }
  
  /**
   * Column parameters come first. Fraction labels use two decimals in metric units and
   * Double.toString otherwise. Whole labels are truncated toward zero, e.g. 1.9 gives "1" and -1.5
   * gives "-1".
   */
  public void setResolution(double colStart, double colStep,  boolean colFraction,
                            double rowStart, double rowStep, boolean rowFraction) {
    // Row i gets label rowStart + i*rowStep but is stored at index 23-i. With rowStart 1000 and
    // step 500 as whole numbers, the bottom row reads "1000" and the top row reads "12500".
    String [] rowNames = new String[24];
    String [] columnNames = new String[16];
    for(int i = 0; i < rowNames.length; i++) {
      if (rowFraction) {
        if(this.model.useMetricUnits()) {
          rowNames[rowNames.length-1-i] = String.format("%.2f", rowStart+i*rowStep);
        }
        else {
          rowNames[rowNames.length-1-i] = Double.toString(rowStart+i*rowStep);
        }
      }
      else {
        // Casting truncates toward zero, unlike rounding.
        rowNames[rowNames.length-1-i] = Integer.toString((int)(rowStart+i*rowStep));
      }
    }
    for (int i = 0; i < columnNames.length; i++) {
      if (colFraction) {
        if(this.model.useMetricUnits()) {
          // "%.2f" gives fixed two decimals, e.g. start 0 and step 0.5 yield "0.00", "0.50".
          // Double.toString gives "0.0", "0.5".
          columnNames[i] = String.format("%.2f", colStart+i*colStep);
        }
        else {
          columnNames[i] = Double.toString(colStart+i*colStep);
        }
      }
      else {
        columnNames[i] = Integer.toString((int)(colStart+i*colStep));
      }
    }
    this.tableModel.setRowNames(rowNames);
    this.tableModel.setColumnNames(columnNames);
  }
  
  public void tableFill(double percent) {
    int startRow = this.getSelectedRow();
    int endRow = startRow+this.getSelectedRowCount();
    // The selected view column minus one gives the index into the value array, which has no label
    // column.
    int startColumn = this.getSelectedColumn() - 1;
    int endColumn = startColumn+this.getSelectedColumnCount();
    int [][] newValues = this.tableModel.getTableValues();
    for (int i = startRow; i < endRow; i++) {
      for (int j = startColumn; j < endColumn; j++) {
        // Rounds and then clamps, e.g. 105.4 becomes 105 and then 100. With no selection both
        // bounds are negative and equal, so the loops run zero times.
        newValues[i][j] = (int)Math.round(percent);
        if (newValues[i][j] > 100) {
          newValues[i][j] = 100;
        }
        if (newValues[i][j] < 0) {
          newValues[i][j] = 0;
        }
      }
    }
    this.updateTableValues(newValues);
  }
  
  public void tableIncrement(double percent) {
    int startRow = this.getSelectedRow();
    int endRow = startRow+this.getSelectedRowCount();
    int startColumn = this.getSelectedColumn() - 1;
    int endColumn = startColumn+this.getSelectedColumnCount();
    int [][] newValues = this.tableModel.getTableValues();
    for (int i = startRow; i < endRow; i++) {
      for (int j = startColumn; j < endColumn; j++) {
        // Math.round returns a long, and the compound assignment narrows it back to int. For
        // example, 95 plus round(7.5)=8 gives 103, clamped to 100.
        newValues[i][j] += Math.round(percent);
        if (newValues[i][j] > 100) {
          newValues[i][j] = 100;
        }
        if (newValues[i][j] < 0) {
          newValues[i][j] = 0;
        }
      }
    }
    this.updateTableValues(newValues);
  }
  
  public void tableDecrement(double percent) {
    int startRow = this.getSelectedRow();
    int endRow = startRow+this.getSelectedRowCount();
    int startColumn = this.getSelectedColumn() - 1;
    int endColumn = startColumn+this.getSelectedColumnCount();
    int [][] newValues = this.tableModel.getTableValues();
    for (int i = startRow; i < endRow; i++) {
      for (int j = startColumn; j < endColumn; j++) {
        // For example, 3 minus round(5.0) gives -2, clamped to 0.
        newValues[i][j] -= Math.round(percent);
        if (newValues[i][j] > 100) {
          newValues[i][j] = 100;
        }
        if (newValues[i][j] < 0) {
          newValues[i][j] = 0;
        }
      }
    }
    this.updateTableValues(newValues);
  }
  
  public void tableMultiply(double percent) {
    int startRow = this.getSelectedRow();
    int endRow = startRow+this.getSelectedRowCount();
    int startColumn = this.getSelectedColumn() - 1;
    int endColumn = startColumn+this.getSelectedColumnCount();
    int [][] newValues = this.tableModel.getTableValues();
    for (int i = startRow; i < endRow; i++) {
      for (int j = startColumn; j < endColumn; j++) {
        // Scales by the factor and rounds, e.g. 80 times 1.1 gives 88, and 60 times 2 gives 120,
        // clamped to 100.
        newValues[i][j] = (int)Math.round(newValues[i][j] * percent);
        if (newValues[i][j] > 100) {
          newValues[i][j] = 100;
        }
        if (newValues[i][j] < 0) {
          newValues[i][j] = 0;
        }
      }
    }
    this.updateTableValues(newValues);
  }
  
  public void tableInterpolate() {
    int startRow = this.getSelectedRow();
    int endRow = startRow+this.getSelectedRowCount();
    int startColumn = this.getSelectedColumn() - 1;
    int endColumn = startColumn+this.getSelectedColumnCount();
    int [][] newValues = this.tableModel.getTableValues();
    // Index distances between the first and last selected row and column. Both are zero for a
    // single cell, which has nothing to interpolate.
    int rowCount = endRow - startRow - 1;
    int colCount = endColumn - startColumn - 1;
    if ((colCount == 0) && (rowCount == 0)) {
      return;
    }
    for (int i = 0; i <= rowCount; i++) {
      for (int j = 0; j <= colCount; j++) {
        double upLeft;
        double downLeft;
        double upRight;
        double downRight;
        // A single-column selection blends only the top and bottom cells along the rows.
        if (colCount == 0) {
          upLeft = newValues[startRow][startColumn]*(1-(double)i/rowCount);
          downLeft = newValues[endRow-1][startColumn]*((double)i/rowCount);
          upRight = 0;
          downRight = 0;
        }
        else if (rowCount == 0) {
          upLeft = newValues[startRow][startColumn]*(1-(double)j/colCount);
          downLeft = 0;
          upRight = newValues[startRow][endColumn-1]*((double)j/colCount);
          downRight = 0;
        }
        else {
          upLeft = newValues[startRow][startColumn]*(1-(double)j/colCount)*(1-(double)i/rowCount);
          downLeft = newValues[endRow-1][startColumn]*(1-(double)j/colCount)*((double)i/rowCount);
          upRight = newValues[startRow][endColumn-1]*((double)j/colCount)*(1-(double)i/rowCount);
          downRight = newValues[endRow-1][endColumn-1]*((double)j/colCount)*((double)i/rowCount);
        }
        // The result is truncated, not rounded, and no clamp is needed because blends stay within
        // the range of the corner values.
        newValues[startRow+i][startColumn+j] = (int)(upLeft+downLeft+upRight+downRight);
      }
    }
    this.updateTableValues(newValues);
  }
  
  public void tableCopy() {
    StringBuffer sbf = new StringBuffer();
    if (this.getSelectedColumns().length == 0) {
      return;
    }
    int colCount = this.getSelectedColumnCount();
    int rowCount = this.getSelectedRowCount();
    int[] rows = this.getSelectedRows();
    int[] cols = this.getSelectedColumns();
    for (int i = 0; i < rowCount; i++) {
      for (int j = 0; j < colCount; j++) {
        // Copies the values as the table returns them. Columns are separated by tabs, and every
        // row, including the last, ends with a newline.
        sbf.append(this.getValueAt(rows[i], cols[j]));
        if (j < colCount-1)
          sbf.append("\t");
      }
      sbf.append("\n");
    }
    this.stsel = new StringSelection(sbf.toString());
    this.system = Toolkit.getDefaultToolkit ().getSystemClipboard ();
    // The selection itself is passed as clipboard owner.
    system.setContents(this.stsel,this.stsel);
    this.requestFocusInWindow();
  }
  
  public void tablePaste() {
    if (this.getSelectedColumns().length == 0) {
      return;
    }
    try {
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      Transferable clientContent = clipboard.getContents(this);
      // A clipboard without text, or any other failure while reading or pasting, shows the error
      // dialog instead of changing cells.
      String clientString = (String) (clientContent.getTransferData(DataFlavor.stringFlavor));
      this.pasteText(clientString);
    }
    catch (Exception e1) {
      JOptionPane.showMessageDialog(this.getParent(), "No valid paste data.", "Paste Error.", JOptionPane.ERROR_MESSAGE);
    }
    this.requestFocusInWindow();
  }
  
  void pasteText(String clientString) {
    // The paste is anchored at the top-left selected cell. Each line fills one row and each
    // tab-separated token fills one column.
    int currentRow = this.getSelectedRows()[0];
    int currentColumn = this.getSelectedColumns()[0];
    StringTokenizer t = new StringTokenizer(clientString, "\n");
    int i = 0;
    while (t.hasMoreTokens()) {
      // StringTokenizer skips empty tokens, so consecutive tabs or blank lines do not leave gaps.
      // Later values shift left or up instead.
      StringTokenizer st = new StringTokenizer(t.nextToken(), "\t");
      int j = 0;
      while (st.hasMoreTokens()) {
        String nextValue = st.nextToken();
        // Tokens past the last row or column are dropped, not wrapped.
        if (currentRow + i < this.getRowCount() && currentColumn + j < this.getColumnCount()) {
          this.setValueAt(nextValue, currentRow + i, currentColumn + j);
        }
        j++;
      }
      i++;
    }
  }
  
  private boolean compareTable(Editor2DTableIntModel tableModel, int[][] newValues) {
    boolean identical = true;
    for (int i = 0; i < newValues.length; i++) {
      // A model without values never counts as identical, so the first write always goes through.
      if (tableModel.getTableValues() == null) {
        identical = false;
        break;
      }
      // Any differing row makes the result false. The loop keeps going, but the result can no
      // longer change back to true.
      if (!Arrays.equals(tableModel.getTableValues()[i],newValues[i])) {
        identical = false;
      }
    }
    return identical;
  }
  
}
