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
public class Editor2DTableDataRenderer extends DefaultTableCellRenderer {

    //~ Fields ----------------------------------------------------------------
    private ModelInterface model;

    /**
     * Both stay 0 with the one-argument constructor.
     */
    private int integerDigits, fractionDigits;
    /**
     * Divisor for colorFraction; defaults to 100.
     */
    private double max;

    //~ Constructor -----------------------------------------------------------
    /**
     * Constructor using a default maximum value of 100.
     * 
     * @param model <code>ModelInterface</code> containing UI settings.
     */
    public Editor2DTableDataRenderer(ModelInterface model)
    {
        this.model = model;
        max        = 100;
    }

    /**
     * Constructor sets up rules for displaying selected table data.
     *
     * @param model <code>ModelInterface</code> containing UI settings.
     * @param max maximum value expected.
     * @param integerDigits number of digits in integer part of decimal.
     * @param fractionDigits number of digits in fraction part of decimal.
     */
    public Editor2DTableDataRenderer(ModelInterface model,
                                     double max,
                                     int integerDigits,
                                     int fractionDigits)
    {
        this.model         = model;
        this.max           = max;
        this.integerDigits = integerDigits;
        this.fractionDigits = fractionDigits;
    }

    //~ Methods ---------------------------------------------------------------
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        // The superclass call runs first so the text is set through setValue. HeatCell then styles
        // the result; this renderer returns itself, so the alignment set on this applies to the
        // returned label.
        Component c = super.getTableCellRendererComponent(table,
                                                          value,
                                                          isSelected,
                                                          hasFocus,
                                                          row,
                                                          column);
        JLabel renderer = (JLabel)c;
        setHorizontalAlignment(SwingConstants.CENTER);
        HeatCell.style(renderer,
                       table,
                       row,
                       column,
                       this.colorFraction(table, row, column),
                       Theme.fontSize(model.getTableDataFontSize()));

        return renderer;
    }

    /**
     * Overridden <code>setValue</code> to format the data to the correct
     * number of digits after the decimal point.
     *
     * @param value Value to format.
     */
    @Override
    public void setValue(Object value)
    {
        // Locale.US fixes '.' as the decimal mark. Digits beyond the integer limit are dropped
        // from the left, e.g. with 2 integer and 2 fraction digits, 123.456 shows as "23.46".
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        if (integerDigits > 0 || fractionDigits > 0) {
            formatter.setMinimumFractionDigits(fractionDigits);
            formatter.setMaximumFractionDigits(fractionDigits);
            formatter.setMaximumIntegerDigits(integerDigits);
        }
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
        // Non-numeric cells give 0. A value of 75 with max 100 gives 0.75, and values above max
        // give fractions above 1.
        Object o = table.getValueAt(row, col);
        if (o instanceof Number) {
            return (((Number)o).doubleValue() / max);
        } else
            return 0;
    }
}
