package drabeVan;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;

/**
 * Loads images, themed where the theme has art of its own. Where a FlatLaf
 * theme ships its own variant of an image it is used; Nimbus keeps the
 * original set.
 */
public final class Resources {

	private Resources() {
	}

	/**
	 * Names of images already reported missing, so each is logged once only.
	 */
	private static final Set<String> reportedMissing = new HashSet<String>();

	/**
	 * @param name
	 * @return the icon, preferring the current theme's own variant
	 */
	public static ImageIcon icon(String name) {
		// Paths are relative to the working directory, so images are found only when the img
		// folder sits there.
		if (Theme.isFlat()) {
			File themed = file("img" + File.separator
					+ (Theme.isDark() ? "dark" : "light"), name);
			if (themed.isFile()) {
				return new ImageIcon(themed.getPath());
			}
		}
		// The plain img folder is the fallback for every theme and the only source under Nimbus.
		File fallback = file("img", name);
		if (!fallback.isFile()) {
			// Log each missing image once
			synchronized (reportedMissing) {
				// add returns false for a name already logged, so each missing image is reported
				// once per run.
				if (reportedMissing.add(name)) {
					ErrorLog.log("Missing image: " + fallback.getPath());
				}
			}
		}
		// An icon is returned even when the file is missing, so callers never get null.
		return new ImageIcon(fallback.getPath());
	}

	/**
	 * @param name
	 * @return the icon for the dash, preferring the dark variant on a FlatLaf
	 *         theme
	 */
	public static ImageIcon dashIcon(String name) {
		if (Theme.isFlat()) {
			// The dark variant is used whatever theme the rest of the
			// application is using.
			File dashIcon = file("img" + File.separator + "dark", name);
			if (dashIcon.isFile()) {
				return new ImageIcon(dashIcon.getPath());
			}
		}
		return icon(name);
	}

	/**
	 * @param directory
	 * @param name
	 * @return path of an image file
	 */
	public static File file(String directory, String name) {
		return new File(directory + File.separator + name);
	}
}
