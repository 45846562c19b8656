package drabeVan.view;

import javax.swing.JProgressBar;

/**
 * Progress bar control to display progress of operations. The progress bar extends the base JProgressBar and
 * holds a note string for identification. The initialize method updates all state variables.
 *
 * @see JProgressBar
 */
public class COMProgressBar extends JProgressBar {
	/** String note identifier */
	private String note;

	/**
	 * Creates a COMProgressBar with an empty note.
	 */
	public COMProgressBar() {
		// Empty rather than null, so getNote returns a string unless null is passed in.
		note = "";
	}

	/**
	 * Creates a COMProgressBar.
	 *
	 * @param note String note identifier
	 */
	public COMProgressBar(String note) {
		this.note = note;
	}

	/**
	 * Initialize all state variables on the progress bar.
	 *
	 * @param text The text painted on the progress bar.
	 * @param note String note identifier.
	 * @param max The max value of the progress bar.
	 */
	public void initialize(String text, String note, int max) {
		setIndeterminate(false);
		setMinimum(0);
		setMaximum(max);
		// Goes through the override below. With max at 0 or less the bar is hidden here, then
		// shown again by setVisible(true).
		setValue(0);
		setString(text);
		setStringPainted(true);
		this.note = note;
		setVisible(true);
	}

	/**
	 * Set the progress bar note.
	 *
	 * @param note String note identifier.
	 */
	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Get the current progress bar note.
	 *
	 * @return String note identifier.
	 */
	public String getNote() {
		return note;
	}

	/**
	 * Sets the value and hides the bar once the maximum is reached.
	 */
	@Override
	public void setValue(int n) {
		super.setValue(n);
		// Once hidden, a later smaller value does not show the bar again; only initialize does.
		if (n >= getMaximum()) {
			setVisible(false);
		}
	}
}
