package drabeVan;

import drabeVan.controller.Controller;
import drabeVan.model.Model;
import drabeVan.model.ModelInterface;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

/**
 * This class is used to start CortexConfig
 * 
 */
public class CortexConfig {

	/**
	 * Run from this method to support AWT
	 * 
	 * @param args
	 */
	public static void main(final String[] args) {
		// Installed before anything else so that exceptions on any thread, the event dispatch
		// thread included, reach the log file and not only the console.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				ErrorLog.log("Uncaught exception", e);
			}
		});
		// All Swing setup runs on the event dispatch thread, and main returns straight away.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				start(args);
			}
		});
	}

	/**
	 * Starts CortexConfig running in GUI mode
	 * 
	 * @param args
	 */
	private static void start(final String[] args) {
		try {
			// Create the model
			ModelInterface modelInterface = new Model(args);
			// Install the theme first, before any Swing/LaF-sensitive values
			// are created below
			Theme.install(modelInterface.getTheme());
			// Stop the file chooser from creating or renaming files
			UIManager.put("FileChooser.readOnly", Boolean.TRUE);
			// Keep tooltips on screen for 30 seconds so long ones can be read
			ToolTipManager.sharedInstance().setDismissDelay(30000);
			// Create the controller
			new Controller(modelInterface);
		} catch (Exception e) {
			// Record the failure so it can be reported, then tell the user
			ErrorLog.log("Error launching Cortex Config", e);
			JOptionPane.showMessageDialog(null,
					"Error Launching Cortex Config. \r\n" + e.toString() + "\r\n\r\nDetails were saved to "
							+ ErrorLog.getLogFile().getPath(),
					"Fatal Error", JOptionPane.ERROR_MESSAGE);
			// Reached only after the modal dialog is dismissed; the nonzero status marks a failed
			// launch.
			System.exit(1);
		}
	}

}// End CortexConfig
