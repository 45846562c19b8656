package drabeVan;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.filechooser.FileSystemView;

/**
 * Persistent log of everything CortexConfig reports and every exception it
 * catches, written to a file in the CortexConfig folder under the user's
 * default directory. Logging must never itself throw, so every failure to
 * write is swallowed.
 */
public final class ErrorLog {

	/**
	 * Log size beyond which the log is restarted rather than appended to.
	 */
	private static final long MAX_SIZE = 1024L * 1024L;

	private ErrorLog() {
	}

	/**
	 * @return the error log file
	 */
	public static File getLogFile() {
		File home = FileSystemView.getFileSystemView().getDefaultDirectory();
		return new File(new File(home, "CortexConfig"), "error.log");
	}

	/**
	 * Logs a message with no exception
	 *
	 * @param message
	 */
	public static void log(String message) {
		log(message, null);
	}

	/**
	 * Logs a message, with the stack trace of a caught exception when there is
	 * one
	 *
	 * @param message
	 * @param exception
	 */
	public static synchronized void log(String message, Throwable exception) {
		// A failed mkdirs surfaces as an IOException from the writer and is swallowed below.
		try {
			File file = getLogFile();
			file.getParentFile().mkdirs();
			// Restart rather than grow without limit
			boolean append = !file.exists() || file.length() <= MAX_SIZE;
			// The method is synchronized, so entries from threads in this process never interleave
			// in the file.
			PrintWriter out = new PrintWriter(new FileWriter(file, append));
			try {
				out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date())
					+ "  Cortex Config "
					+ Defs.SOFTWARE_VERSION
					+ "  ["
					+ Thread.currentThread().getName()
					+ "]  "
					+ message);
				if (exception != null) {
					exception.printStackTrace(out);
				}
			} finally {
				out.close();
			}
		} catch (IOException | RuntimeException e) {
			// Nowhere to report a failure to log
		}
		// The trace also goes to standard error, even when the file could not be written.
		if (exception != null) {
			exception.printStackTrace();
		}
	}

}
