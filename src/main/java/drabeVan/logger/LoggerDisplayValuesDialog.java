/*
 * Lists every value from the model in one table, displayed values first, and sends each edit
 * (Show, Line, color, range, units, order, reset) straight to the controller, then rebuilds the
 * rows from the model with refresh. Because edits take effect as they are made, Done only hides
 * the window. Opening it through setVisible(true) snapshots both lists and each value's settings.
 * cancel compares the live values against that snapshot and pushes back only what differs. The
 * table model and the renderers read each LoggerParam live through param(row), and the selection
 * is kept by name across every rebuild.
 */
package drabeVan.logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The displayed-values manager: one table of all values, with {@code Show} (a label beside
 * the graph, up to the display capacity), {@code Line} (also a trace in the graph), color,
 * range and units. Move Up / Move Down reorder the displayed values, Reset to Defaults
 * restores the selected value's settings, and Cancel puts everything back as it was.
 */
@SuppressWarnings("serial")
public class LoggerDisplayValuesDialog extends JDialog {

    /**
     * Column indexes; they must match the order of COLUMNS and of the widths array in the
     * constructor.
     */
    private static final int SHOW = 0, LINE = 1, COLOR = 2, NAME = 3, MIN = 4, MAX = 5, UNITS = 6;

    private static final String[] COLUMNS = {"Show", "Line", "Color", "Value", "Min", "Max", "Units"};

    private final LoggerModelInterface loggerModel;
    private final LoggerControllerInterface loggerController;

    /** Row order: displayed values first (in display order), then the undisplayed ones. */
    private final Vector<String> rows = new Vector<>();

    private final ValuesTableModel tableModel;
    private final JTable table;
    private final JButton moveUpButton, moveDownButton, resetButton;

    /** Everything as it was when the dialog opened - so Cancel can put it back. */
    private Vector<String> savedDisplayList, savedIdleList;
    /**
     * Keyed by value name; each entry is a new LoggerParam built from the live one's getters,
     * filled in setVisible(true) and read by cancel.
     */
    private final HashMap<String, LoggerParam> savedSettings = new HashMap<>();
    public LoggerDisplayValuesDialog(LoggerModelInterface loggerModel,
                                     LoggerControllerInterface loggerController) {

        this.loggerModel = loggerModel;
        this.loggerController = loggerController;

        if (loggerModel.getIcon() != null)
            setIconImage(loggerModel.getIcon().getImage());

        setTitle("Displayed Values");
        setModal(true);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // With DO_NOTHING_ON_CLOSE, closing from the title bar goes through cancel, so it undoes
        // changes like Cancel instead of keeping them like Done.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });
        getContentPane().setLayout(new BorderLayout());

        tableModel = new ValuesTableModel();
        table = new JTable(tableModel);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.setRowHeight(22);
        // getColumnClass reports Color only for the COLOR column, so this renderer draws only the
        // swatches; the name column gets its own renderer below.
        table.setDefaultRenderer(Color.class, new ColorRenderer());
        table.getColumnModel().getColumn(NAME).setCellRenderer(new NameRenderer());

        // One width per column in COLUMNS order; the loop indexes columns by position, so adding a
        // column means adding a width here too.
        int[] widths = {45, 40, 50, 170, 70, 70, 70};
        for (int i = 0; i < widths.length; i++)
            table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);

        // The move and reset buttons depend on the selected value, so any selection change
        // re-evaluates them.
        table.getSelectionModel().addListSelectionListener(e -> updateButtons());

        /* one click on the color opens the color chooser */
        table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                // rowAtPoint gives -1 below the last row, so clicks on empty table space are
                // ignored. The chooser works through the controller, and refresh then shows the
                // new color.
                if (row >= 0 && table.columnAtPoint(e.getPoint()) == COLOR) {
                    LoggerParamDialogs.chooseColor(LoggerDisplayValuesDialog.this, param(row),
                            loggerController);
                    refresh();
                }
            }
        });

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(540, 480));

        JLabel note = new JLabel("Show: a label beside the graph (up to "
                + loggerModel.getDisplayCapacity() + ").   Line: also a line in the graph."
                + "   Click a color to change it.");
        note.setBorder(BorderFactory.createEmptyBorder(6, 6, 2, 6));
        getContentPane().add(note, BorderLayout.NORTH);
        getContentPane().add(scrollPane, BorderLayout.CENTER);

        JPanel moves = new JPanel(new GridLayout(0, 1, 0, 6));
        moveUpButton = new JButton("Move Up");
        moveUpButton.addActionListener(e -> move(true));
        moves.add(moveUpButton);
        moveDownButton = new JButton("Move Down");
        moveDownButton.addActionListener(e -> move(false));
        moves.add(moveDownButton);
        resetButton = new JButton("Reset to Defaults");
        resetButton.setToolTipText("Color, range, line width, units and line of the selected"
                + " value back to their defaults");
        resetButton.addActionListener(e -> resetSelected());
        moves.add(resetButton);

        /* the buttons sit at the top of the column, keeping their own height */
        JPanel movesColumn = new JPanel(new BorderLayout());
        movesColumn.setBorder(BorderFactory.createEmptyBorder(0, 6, 0, 6));
        movesColumn.add(moves, BorderLayout.NORTH);
        getContentPane().add(movesColumn, BorderLayout.EAST);

        JPanel bottom = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton doneButton = new JButton("Done");
        // Only hides the window: every change has already gone to the controller, so there is
        // nothing left to commit.
        doneButton.addActionListener(e -> setVisible(false));
        bottom.add(doneButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setToolTipText("Put everything back as it was when this window opened");
        cancelButton.addActionListener(e -> cancel());
        bottom.add(cancelButton);
        getContentPane().add(bottom, BorderLayout.SOUTH);

        pack();
    }

    /**
     * Opening snapshots everything this window touches - the values' settings and the
     * lists they're on - so Cancel can put all of it back.
     */
    public void setVisible(boolean visible) {

        if (visible) {
            // Copies, so later reorders through the controller do not change the snapshot cancel
            // restores.
            savedDisplayList = new Vector<>(loggerModel.getDisplayList());
            savedIdleList = new Vector<>(loggerModel.getIdleList());
            savedSettings.clear();
            for (String name : loggerModel.getTotalList()) {
                LoggerParam param = loggerModel.getParam(name);
                savedSettings.put(name,
                        new LoggerParam(name, param.getUnits(), param.getColor(),
                                param.isDisplayed(), param.isGraphed(), param.getMin(),
                                param.getMax(), param.getWidth()));
            }
            refresh();
            table.clearSelection();
            updateButtons();
            setLocationRelativeTo(loggerController.getGraphPanel().getParent());
        }

        // Hiding takes no snapshot. Because the dialog is modal, showing it blocks the caller
        // until Done or Cancel hides it.
        super.setVisible(visible);
    }

    /**
     * Put back what opening this window found: changed settings through the controller,
     * then the lists as they were.
     */
    private void cancel() {

        // Discards an open cell edit so the editor cannot write its value through setValueAt after
        // the settings are restored.
        if (table.isEditing())
            table.getCellEditor().cancelCellEditing();

        // Only settings that differ from the snapshot are sent to the controller. The displayed
        // flag is not compared per value; the lists are handled after the loop.
        for (LoggerParam saved : savedSettings.values()) {
            String name = saved.getName();
            LoggerParam param = loggerModel.getParam(name);

            if (!param.getColor().equals(saved.getColor()))
                loggerController.setParamColor(name, saved.getColor());
            // Min and max go back in one call, so the range is never set with only one end
            // restored.
            if (param.getMin() != saved.getMin() || param.getMax() != saved.getMax())
                loggerController.setParamRange(name, saved.getMin(), saved.getMax());
            if (param.getWidth() != saved.getWidth())
                loggerController.setParamWidth(name, saved.getWidth());
            if (!param.getUnits().equals(saved.getUnits()))
                loggerController.setParamUnits(name, saved.getUnits());
            if (param.isGraphed() != saved.isGraphed())
                loggerController.setParamGraphed(name, saved.isGraphed());
        }

        // Vector equality compares elements in order, so a pure reorder counts as a change.
        // resetDisplay is called only when the display list differs.
        if (!loggerModel.getDisplayList().equals(savedDisplayList))
            loggerController.resetDisplay(savedDisplayList, savedIdleList);

        setVisible(false);
    }

    /**
     * Rebuilds rows from the model: the display list in display order, then each value of the
     * total list not already in it. The selected name is read first because selectedName depends
     * on rows.
     */
    private void refresh() {
        String name = selectedName();
        rows.clear();
        rows.addAll(loggerModel.getDisplayList());
        for (String undisplayed : loggerModel.getTotalList())
            if (!rows.contains(undisplayed))
                rows.add(undisplayed);
        tableModel.fireTableDataChanged();

        // fireTableDataChanged drops the table selection, so it is restored by name. For example,
        // a value at row 3 that was moved up is found at row 2 and selected there.
        int row = name == null ? -1 : rows.indexOf(name);
        if (row >= 0) {
            table.setRowSelectionInterval(row, row);
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
        updateButtons();
    }

    private String selectedName() {
        int row = table.getSelectedRow();
        // The bounds check covers a selection index left over after rows has changed.
        return row >= 0 && row < rows.size() ? rows.get(row) : null;
    }

    private LoggerParam param(int row) {
        return loggerModel.getParam(rows.get(row));
    }

    /**
     * The move buttons follow the value's index in the display list, not its table row. An
     * undisplayed value gets -1, which disables both. With four displayed values and index 3
     * selected, Up is enabled and Down is not, since 3 < 3 is false.
     */
    private void updateButtons() {
        String name = selectedName();
        int displayIndex = name == null ? -1 : loggerModel.getDisplayList().indexOf(name);

        moveUpButton.setEnabled(displayIndex > 0);
        moveDownButton.setEnabled(displayIndex >= 0
                && displayIndex < loggerModel.getDisplayList().size() - 1);
        resetButton.setEnabled(name != null);
    }

    private void move(boolean up) {
        String name = selectedName();
        if (name == null) return;

        // The controller does the reordering; refresh then re-sorts the rows and keeps the moved
        // value selected.
        if (up) loggerController.moveDisplayPositionUp(name);
        else loggerController.moveDisplayPositionDown(name);
        refresh();
    }

    private void resetSelected() {
        String name = selectedName();
        if (name == null) return;

        // The controller restores the defaults; refresh redraws the row and keeps it selected.
        loggerController.resetParam(name);
        refresh();
    }

    /**
     * Holds no data of its own: each call reads the model through rows and param(row), so it
     * always shows the current settings.
     */
    private class ValuesTableModel extends AbstractTableModel {

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return COLUMNS.length;
        }

        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        /**
         * Boolean columns get check boxes, and Double gives Min and Max a numeric editor.
         */
        public Class<?> getColumnClass(int column) {
            switch (column) {
                case SHOW:
                case LINE:
                    return Boolean.class;
                case COLOR:
                    return Color.class;
                case MIN:
                case MAX:
                    return Double.class;
                default:
                    return String.class;
            }
        }

        /**
         * Line can be edited only for a displayed value, and Units only where the value allows it.
         */
        public boolean isCellEditable(int row, int column) {
            LoggerParam param = param(row);
            switch (column) {
                case SHOW:
                case MIN:
                case MAX:
                    return true;
                case LINE:
                    return param.isDisplayed();
                case UNITS:
                    return param.isUnitsEditable();
                default:
                    return false;
            }
        }

        public Object getValueAt(int row, int column) {
            LoggerParam param = param(row);
            switch (column) {
                case SHOW:
                    return param.isDisplayed();
                case LINE:
                    return param.isGraphed();
                case COLOR:
                    return param.getColor();
                case NAME:
                    return param.getName();
                case MIN:
                    return param.getMin();
                case MAX:
                    return param.getMax();
                case UNITS:
                    // Units are trimmed for display only; the stored text is not changed.
                    return param.getUnits().trim();
                default:
                    return null;
            }
        }

        public void setValueAt(Object value, int row, int column) {
            LoggerParam param = param(row);
            String name = param.getName();

            switch (column) {
                case SHOW:
                    // param is read again after the controller call, so isDisplayed shows whether
                    // the request took effect.
                    loggerController.setParamDisplayed(name, (Boolean) value);
                    /* beep when checking Show didn't display the value */
                    if ((Boolean) value && !param.isDisplayed())
                        getToolkit().beep();
                    break;
                case LINE:
                    loggerController.setParamGraphed(name, (Boolean) value);
                    break;
                case MIN:
                case MAX:
                    // A null edit changes nothing. The edited end is combined with the current
                    // other end: with range 0 to 100, entering Max 0 gives 0 < 0, which is false,
                    // so the range is kept and a beep sounds.
                    if (value == null) break;
                    double min = column == MIN ? ((Number) value).doubleValue() : param.getMin();
                    double max = column == MAX ? ((Number) value).doubleValue() : param.getMax();
                    if (min < max)
                        loggerController.setParamRange(name, min, max);
                    else
                        getToolkit().beep();
                    break;
                case UNITS:
                    // The entered text passes through LoggerParamDialogs.unitsText before it is
                    // stored.
                    loggerController.setParamUnits(name, LoggerParamDialogs.unitsText(value.toString()));
                    break;
            }
            // Rebuilds the rows after every edit. For example, checking Show moves the value up
            // into the displayed part of the table.
            refresh();
        }
    }

    private static class ColorRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {

            // Empty text leaves only the background color. The matte border in the row's
            // background color makes an inset swatch with a gray outline.
            super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
            setBackground((Color) value);
            setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(3, 6, 3, 6, isSelected
                            ? table.getSelectionBackground() : table.getBackground()),
                    BorderFactory.createLineBorder(Color.GRAY)));
            setToolTipText("Click to change the color");
            return this;
        }
    }

    private class NameRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column) {

            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Selected rows keep the selection colors, and names of undisplayed values are drawn
            // in the disabled label color.
            if (!isSelected)
                setForeground(param(row).isDisplayed() ? table.getForeground()
                        : UIManager.getColor("Label.disabledForeground"));
            return this;
        }
    }
}
