package drabeVan.view;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * Text field for entering and formatting numerical input values.
 */
@SuppressWarnings("serial")
public class EditorDecimalTextField
        extends JFormattedTextField
{

    //~ Fields ----------------------------------------------------------------
    private double max;
    /**
     * With the three-argument constructor this is never assigned, so it stays 0.
     */
    private double min;
    /**
     * Read by the focus listener to decide whether to select all.
     */
    private int fractionDigits;

    //~ Constructor -----------------------------------------------------------
    /**
     * Create a text field for numerical input. Uses the US locale to
     * format the text.
     */
    public EditorDecimalTextField()
    {
        // default to maximum of 655.0 and 1 decimal place
        super();

        // The constructors without digit arguments use 4 integer digits and 1 decimal.
        this.min = 0;
        this.max = 655.0;

        init(max, 4, 1);
    }

    public EditorDecimalTextField(double max)
    {
        super();

        this.min = 0;
        this.max = max;

        init(max, 4, 1);
    }

    public EditorDecimalTextField(double min, double max)
    {
        super();

        this.min = min;
        this.max = max;

        init(max, 4, 1);
    }

    public EditorDecimalTextField(double max,
                                  int digits,
                                  int fractionDigits)
    {
        super();

        this.max = max;

        init(max, digits, fractionDigits);
    }

    //~ Methods ---------------------------------------------------------------

    private void init(double maximum, int digits, int fractionDigits) {
        // Set number of columns of the field to 5
        this.setColumns(5);
        // Set the initial value of the field
        this.setValue(0.0);
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setFocusLostBehavior(JFormattedTextField.COMMIT);
        // setDigits copies min and max into the formatter, so both must already be assigned before
        // this call.
        this.setDigits(digits, fractionDigits);
        // Keep the field from growing beyond its preferred size
        this.setMaximumSize(this.getPreferredSize());

        this.addFocusListener(new EditorDecimalTextFieldFocusListener());
    }

    @Override
    public void commitEdit() {
        try {
            // An empty field or a lone "." is turned into 0.0 first, since either would fail to
            // parse.
            if (this.getText().equals("") || this.getText().equals("."))
            {
                setValue(0.0);
                setText("0.0");
            }
            NumberFormat formatter =
                NumberFormat.getNumberInstance(Locale.US);
            double value;
            value = formatter.parse(getText()).doubleValue();
            // Out-of-range input is replaced before the final commit, e.g. with max 100, "150"
            // becomes the text "100.0".
            if (value < min) {
                setValue(min);
                setText(Double.toString(min));
            }
            if (value > max) {
                setValue(max);
                setText(Double.toString(max));
            }
            // The formatter parses the text again and checks its own bounds. Listeners get an
            // action event after every successful commit, including commits on focus loss.
            super.commitEdit();
            fireActionPerformed();
        } catch (ParseException ex) {
            // Unparsable text resets the field to 0.0 instead of passing the error on.
            setValue(0.0);
            setText("0.0");
        }
    }

    /**
     * The formatter is rebuilt so the new maximum applies to later edits; the current value is not
     * re-clamped.
     */
    public void setMaximum(double max, int digits, int fractionDigits)
    {
        this.max = max;
        setDigits(digits, fractionDigits);
    }

    public void setDigits(int digits, int fractionDigits)
    {
        this.fractionDigits = fractionDigits;

        NumberFormat formatter =
            NumberFormat.getInstance(Locale.US);
        formatter.setMinimumFractionDigits(fractionDigits);
        formatter.setMaximumFractionDigits(fractionDigits);
        // With 3 digits and 2 decimals, 12.5 shows as "12.50". With grouping off, 1000 shows as
        // "1000" rather than "1,000".
        formatter.setMaximumIntegerDigits(digits);
        formatter.setGroupingUsed(false);
    	NumberFormatter ftSelectorFormatter =
            new NumberFormatter(formatter);
    	ftSelectorFormatter.setMinimum(min);
        ftSelectorFormatter.setMaximum(max);
        // modify this text field to use the appropriate formatter.
        this.setFormatterFactory(new DefaultFormatterFactory(ftSelectorFormatter));
    }

    //~ Inner Classes ---------------------------------------------------------

    /**
     * FocusListener that selects all text on focus and commits on focus loss.
     */
    private class EditorDecimalTextFieldFocusListener implements FocusListener {
        @Override
        public void focusGained(FocusEvent fe)
        {
            // select-all on focus shortcut
            if (fractionDigits == 0 || getText().length() > 1) {
            	// Select-all is deferred until after the focus event has been handled, so later
            	// processing of the same event does not undo the selection.
            	SwingUtilities.invokeLater(new Runnable() {
                    @Override
					public void run() {
            			EditorDecimalTextField.this.selectAll();
            		}
            	});
            }
        }

        @Override
        public void focusLost(FocusEvent fe)
        {
            // commit on unfocus
            commitEdit();
        }
    }
}
