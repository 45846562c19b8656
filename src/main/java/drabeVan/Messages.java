package drabeVan;

import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows messages to the user. In a graphical session these are pop up dialogs;
 * when CortexConfig is running without a display the message is recorded
 * instead so that whatever is driving it can retrieve and act on it.
 */
public final class Messages {

	/**
	 * The last message shown while running headless, or null when nothing is
	 * waiting to be seen.
	 */
	private static volatile String lastHeadless;

	private Messages() {
	}

	/**
	 * @return the currently focused window, or null when there isn't one
	 */
	public static Window activeWindow() {
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
	}

	/**
	 * Shows an error to the user
	 *
	 * @param message
	 */
	public static void error(String message) {
		show(message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Shows a warning to the user
	 *
	 * @param message
	 */
	public static void warning(String message) {
		show(message, "Warning", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Shows information to the user
	 *
	 * @param message
	 */
	public static void info(String message) {
		show(message, "Information", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Shows the message as a dialog, or records it when there is no display
	 *
	 * @param message
	 * @param title
	 * @param type
	 */
	private static void show(String message, String title, int type) {
		// Without a display only the latest message is kept, and an earlier one not yet taken is
		// overwritten.
		if (GraphicsEnvironment.isHeadless()) {
			synchronized (Messages.class) {
				lastHeadless = message;
			}
			return;
		}
		// Messages can be shown from background workers, which must never touch
		// the AWT directly
		Runnable dialog = new Runnable() {
			public void run() {
				// Parented to the focused window, or centred on screen when no window has focus.
				JOptionPane.showMessageDialog(activeWindow(), message, title,
					type);
			}
		};
		// On the event dispatch thread the modal dialog blocks the caller until it is dismissed.
		// From any other thread this returns at once and the dialog appears later.
		if (SwingUtilities.isEventDispatchThread()) {
			dialog.run();
		} else {
			SwingUtilities.invokeLater(dialog);
		}
	}

	/**
	 * Returns the message recorded while running headless, clearing it so it is
	 * seen only once.
	 *
	 * @return headless message or null
	 */
	public static String takeHeadlessMessage() {
		// Null when nothing has been recorded since the last call.
		synchronized (Messages.class) {
			String message = lastHeadless;
			lastHeadless = null;
			return message;
		}
	}
}
