package drabeVan.view;

import drabeVan.Theme;
import drabeVan.model.ModelInterface;

import java.awt.Component;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Class for customizing the display of table data.
 */
@SuppressWarnings("serial")
public class Editor2DTableIntDataRenderer extends DefaultTableCellRenderer {

    //~ Fields ----------------------------------------------------------------
    private ModelInterface model;

    /**
     * Divisor for colorFraction; defaults to 100.
     */
    private int max;

    //~ Constructor -----------------------------------------------------------
    /**
     * Constructor using a default maximum value of 100.
     *
     * @param model <code>ModelInterface</code> containing UI settings.
     */
    public Editor2DTableIntDataRenderer(ModelInterface model)
    {
        this.model = model;
        max        = 100;
    }

    /**
     * Constructor sets up rules for displaying selected table data.
     *
     * @param model <code>ModelInterface</code> containing UI settings.
     * @param max maximum value expected.
     */
    public Editor2DTableIntDataRenderer(ModelInterface model, int max)
    {
        this.model = model;
        this.max   = max;
    }

    //~ Methods ---------------------------------------------------------------
    /**
     * Sets the maximum value that a cell can have.
     *
     * @param value maximum value that a cell can have.
     */
    public void setMax(int value) {
        // Takes effect at the next repaint; nothing is repainted here.
        this.max = value;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        // The superclass call sets the text through setValue; HeatCell styles the label
        // afterwards.
        Component c = super.getTableCellRendererComponent(table,
                                                          value,
                                                          isSelected,
                                                          hasFocus,
                                                          row,
                                                          column);
        JLabel renderer = (JLabel)c;
        setHorizontalAlignment(SwingConstants.CENTER);
        HeatCell.style(renderer, table, row, column,
                       this.colorFraction(table, row, column),
                       Theme.fontSize(model.getTableDataFontSize()));

        return renderer;
    }

    /**
     * Overridden <code>setValue</code> to format the data as a whole number.
     *
     * @param value Value to format.
     */
    @Override
    public void setValue(Object value)
    {
        // Default rounding is half-even and grouping is on, so 2.5 shows "2", 1234 shows "1,234",
        // and 12345 loses its leading digit to show "2,345".
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(0);
        formatter.setMaximumIntegerDigits(4);
        setText(formatter.format(value));
    }

    /**
     * Gets the fraction of the maximum value represented by the data in the
     * given cell.
     *
     * @param table from which to get the value.
     * @param row containing the value.
     * @param col containing the value.
     * @return the data value represented a s a fraction of the maximum.
     */
    public double colorFraction(JTable table, int row, int col) {
        // The division is in double, so 50 with max 200 gives 0.25, and a max of 0 yields infinity
        // or NaN rather than an exception.
        Object o = table.getValueAt(row, col);
        if (o instanceof Number) {
            return (((Number)o).doubleValue() / max);
        } else
            return 0;
    }
}
