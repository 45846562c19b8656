package drabeVan.view;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Open and save dialogs over a parent window for one kind of file, filtered by its extension and
 * starting in a given folder. Each returns null when the user cancels.
 */
public class FilteredFileChooser {

	private final Component parent;
	private final String extension;
	private final JFileChooser chooser;

	/**
	 * @param extension the file extension without the dot, e.g. "ccm6"
	 */
	public FilteredFileChooser(Component parent, String directory, String description, String extension) {
		this.parent = parent;
		this.extension = extension;
		chooser = new JFileChooser(directory);
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setFileFilter(new FileNameExtensionFilter(description + " (*." + extension + ")", extension));
	}

	public File openFile() {
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFile();
	}

	/**
	 * The extension is appended when the typed name has none. Whether to overwrite an existing
	 * file is left to the caller.
	 */
	public File saveFile() {
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		File file = chooser.getSelectedFile();
		if (!file.getName().toLowerCase().endsWith("." + extension.toLowerCase())) {
			file = new File(file.getPath() + "." + extension);
		}
		return file;
	}
}
