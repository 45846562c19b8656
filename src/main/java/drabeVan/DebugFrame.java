package drabeVan;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Pop up window to present debug output
 * 
 * 
 */
public class DebugFrame extends JFrame {
	/**
	 * Set true to see debug messages in interactive use
	 */
	private static boolean debug_visual = false;

	/**
	 * Singleton reference
	 */
	private static DebugFrame instance;

	/**
	 * Field to contain debug display
	 */
	private static JTextArea form;

	/**
	 * Scrolling pane around the form
	 */
	private JScrollPane pane;

	/**
	 * Constructor
	 */
	private DebugFrame() {
		super("DEBUG INTERFACE");
		setIconImage(Resources.icon("NexusIcon.png").getImage());
		// Create the form
		form = new JTextArea();
		form.setEditable(false);
		// Create the scroll pane
		pane = new JScrollPane(form);
		pane.setAutoscrolls(true);
		// Add to pane
		add(pane);
		setPreferredSize(new Dimension(480, 480));
		setVisible(false);
		pack();
	}

	/**
	 * Adds debug text
	 * 
	 * @param text
	 */
	public static void print(String text) {
		append(text);
	}

	/***
	 * Adds a new line of debug text
	 * 
	 */
	public static void println() {
		append("\n");
	}

	/**
	 * Adds a new line of debug text
	 * 
	 * @param text
	 */
	public static void println(String text) {
		append(text + "\n");
	}

	/**
	 * Appends text to the debug form
	 * 
	 * @param text
	 */
	private static void append(final String text) {
		// With debug_visual false every print is dropped and the frame is never built.
		if (!debug_visual) {
			return;
		}		
		// The frame is created, shown and written to only on the event dispatch thread, so
		// instance and form need no locking.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (instance == null) {
					instance = new DebugFrame();
				}
				if (!instance.isVisible()) {
					// Closing the frame only hides it, so the next line of output shows it again.
					instance.setVisible(true);
				}
				form.append(text);
				// Moves the caret to the end so the newest text stays in view.
				form.setCaretPosition(form.getDocument().getLength());
			}
		});		
	}
}
