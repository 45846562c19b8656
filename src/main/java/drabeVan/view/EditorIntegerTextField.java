/*
 * Keeps an integer entry field within a [min, max] range, 0 to 65536 unless other bounds are
 * given. Each constructor sets the bounds and then calls init, which installs a US-locale
 * NumberFormatter with no fractions or grouping, plus a focus listener. Gaining focus selects the
 * whole text on a later event. Losing focus runs commitEdit, which clamps out-of-range input to
 * the nearest bound, commits it and fires an action event.
 */
package drabeVan.view;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class EditorIntegerTextField extends JFormattedTextField {

	// ATTRIBUTES
	private int				min;
	private int				max;

	// CONSTRUCTORS
	public EditorIntegerTextField() {
		super();
		min = 0;
		max = 65536;
		// init has to follow the min and max assignments, because it copies both into the
		// formatter.
		init();
	}

	public EditorIntegerTextField(int max0) {
		super();
		min = 0;
		max = max0;
		init();
	}

	public EditorIntegerTextField(int min0, int max0) {
		super();
		min = min0;
		max = max0;
		init();
	}


	// METHODS
	private void init() {
		// Format and setup TextField
		this.setColumns(5);
		this.setValue(0);
		this.setHorizontalAlignment(JTextField.CENTER);
		this.setFocusLostBehavior(JFormattedTextField.COMMIT);
		this.setMaximumSize (this.getPreferredSize());

		// Setup TextField Formatter
		NumberFormat format = NumberFormat.getInstance(Locale.US); // Use US
				// format
				// for
				// decimals
		format.setMaximumFractionDigits(0);
		format.setMinimumFractionDigits(0);
		format.setGroupingUsed(false);
		NumberFormatter formatter = new NumberFormatter(format);
		formatter.setMinimum(min);
		formatter.setMaximum(max);
		DefaultFormatterFactory factory = new DefaultFormatterFactory(
				formatter);
		this.setFormatterFactory(factory);

		this.addFocusListener(new EditorIntegerTextFieldFocusListener());
	}

	@Override
	public void commitEdit() { // Clamps the entered value to [min, max] before
								// committing and fires an action event

		try {
			// Parsing reads a number from the start of the text, and intValue drops any fraction,
			// so "12.7" gives 12.
			int value = NumberFormat
					.getNumberInstance(Locale.US)
					.parse(this.getText())
					.intValue();
			
			if (value < this.min) {
				this.setValue(this.min);
				this.setText(Integer.toString(this.min));
			}
			
			// With min 0 and max 255, "300" becomes value and text 255 before the commit, and "-4"
			// becomes 0 the same way.
			if (value > this.max) {
				this.setValue(this.max);
				this.setText(Integer.toString(this.max));
			}
			
			super.commitEdit();
			this.fireActionPerformed();
	
		} catch (ParseException pe) {
			// Text with no leading number, such as "abc", resets the field to 0 without firing an
			// action; a ParseException from super.commitEdit lands here too.
			this.setValue(0);
			this.setText("0");
		}
	}

	/**
	 * Only the maximum can change after construction. The formatter is updated only while it is
	 * still a NumberFormatter.
	 */
	public void setMaximum(int max0) {
		max = max0;
		// update formatter
		if (this.getFormatter() instanceof NumberFormatter) {
			NumberFormatter formatter = (NumberFormatter) this.getFormatter();
			formatter.setMaximum(max0);
		}
	}

	
	// LISTENERS
	private class EditorIntegerTextFieldFocusListener implements FocusListener {
		// Defines behavior when textfield loses or gains focus

		public void focusGained(FocusEvent event) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					EditorIntegerTextField.this.selectAll();
				}
			});
		}

		public void focusLost(FocusEvent event) {
			EditorIntegerTextField.this.commitEdit();
		}
	} // END OF LISTENER CLASS

} // END OF CLASS
