package drabeVan.view;

import drabeVan.Theme;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Customizes the row and column headers.
 */
@SuppressWarnings("serial")
public class Editor2DTableLabelRenderer extends DefaultTableCellRenderer {

    //~ Fields ----------------------------------------------------------------

    private DefaultTableCellRenderer baseRender;

    //~ Constructor -----------------------------------------------------------
    /**
     * Constructor makes a base renderer from which these headers can be made.
     *
     * @param baseRender base renderer to use.
     */
    public Editor2DTableLabelRenderer(DefaultTableCellRenderer baseRender)
    {
        // Text and font come from baseRender; this class only restyles its label.
        super();

        this.baseRender = baseRender;
    }

    //~ Methods ---------------------------------------------------------------
    /**
     * Sets the apperance of the row and column headers so that they are
     * differentiated from the rest of the table.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        // Get the renderer component from the base renderer

        JLabel label =
            (JLabel)baseRender.getTableCellRendererComponent(table,
                                                             value,
                                                             false,
                                                             false,
                                                             row,
                                                             column);

        // Use the theme's axis color as the background
        label.setOpaque(true);
        // This background is painted only because the label was made opaque just above.
        label.setBackground(Theme.tableAxis());

        // Border widths are top 1, left 0, bottom 0 and right 1, so neighbouring header cells
        // share single grid lines.
        label.setBorder(BorderFactory.createMatteBorder(1,0,0,1,Theme.tableGrid()));

        // isSelected and hasFocus were passed as false, so headers never take the selection or
        // focus look.
        return label;
    }
}
