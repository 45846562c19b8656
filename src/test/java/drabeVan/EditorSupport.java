package drabeVan;

import static org.junit.jupiter.api.Assertions.fail;

import drabeVan.view.DeviceMapTree;
import drabeVan.view.EditorToolBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** Helpers of the editor tests (J21-J36): option panes by their text, file choosers, map files. */
abstract class EditorSupport extends GuiTestSupport {

	/** The showing dialog that holds an option pane whose message contains the text. */
	static Window pane(String contains) {
		waitFor("a dialog saying " + contains, () -> findPane(contains) != null, WAIT_MS);
		return findPane(contains);
	}

	private static Window findPane(String contains) {
		return onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && !findAll(w, JOptionPane.class, p -> true).isEmpty()
						&& message(w).contains(contains)) {
					return w;
				}
			}
			return null;
		});
	}

	/** Answers the option pane whose message contains the text with one of its buttons. */
	static void answerPane(String contains, String buttonText) {
		Window w = pane(contains);
		click(button(w, buttonText));
		waitFor("the dialog to close", () -> !onEdt(w::isShowing), WAIT_MS);
	}

	/** Types a value into a field of a dialog and leaves it, as the user does. */
	static void enter(Object dialog, String name, int index, String text) {
		Object f = field(dialog, name);
		JFormattedTextField tf = (JFormattedTextField) (index < 0 ? f : ((Object[]) f)[index]);
		onEdt(() -> {
			tf.setText(text);
			try {
				tf.commitEdit();
			} catch (java.text.ParseException e) {
				throw new IllegalArgumentException(text, e);
			}
		});
	}

	static void done(Window dialog) {
		click(button(dialog, "Done"));
		waitFor("the dialog to close", () -> !onEdt(dialog::isShowing), WAIT_MS);
	}

	/** Clicks the tool bar's New and returns the map tree once it shows the new map. */
	static DeviceMapTree newMap() {
		click(button(only(view, EditorToolBar.class), "New"));
		DeviceMapTree tree = only(view, DeviceMapTree.class);
		waitFor("the map tree", () -> onEdt(tree::isShowing), WAIT_MS);
		return tree;
	}

	/** Picks the file in the showing file chooser and clicks its approve button. */
	static void choose(File file) {
		waitFor("a file chooser", () -> chooser() != null, WAIT_MS);
		JFileChooser chooser = chooser();
		onEdt(() -> chooser.setSelectedFile(file));
		String approve = onEdt(() -> chooser.getUI().getApproveButtonText(chooser));
		click(onEdt(() -> find(chooser, AbstractButton.class, b -> approve.equals(b.getText()))));
	}

	private static JFileChooser chooser() {
		return onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog) {
					List<JFileChooser> c = findAll(w, JFileChooser.class, f -> true);
					if (!c.isEmpty()) {
						return c.get(0);
					}
				}
			}
			return null;
		});
	}

	/** Selects the tree node whose labels from the top node down are given, as a click does. */
	static void selectNode(JTree tree, String... labels) {
		onEdt(() -> tree.setSelectionPath(path(tree, labels)));
		idle();
	}

	static TreePath path(JTree tree, String... labels) {
		return onEdt(() -> {
			TreeNode node = (TreeNode) tree.getModel().getRoot();
			List<Object> nodes = new ArrayList<Object>();
			nodes.add(node);
			for (String label : labels) {
				TreeNode next = null;
				for (int i = 0; i < node.getChildCount() && next == null; i++) {
					if (node.getChildAt(i).toString().startsWith(label)) {
						next = node.getChildAt(i);
					}
				}
				if (next == null) {
					fail("no tree node " + label + " below " + node);
				}
				nodes.add(node = next);
			}
			return new TreePath(nodes.toArray());
		});
	}

	/** Writes a settings file by hand: an optional header line, then 16-byte Intel HEX records. */
	static File writeHex(File file, String header, byte[] data) throws Exception {
		Files.writeString(file.toPath(), (header == null ? "" : header + "\r\n") + hex(data, 16));
		return file;
	}

	/** Intel HEX data records of the given size and the end record, each line ending in CR LF. */
	static String hex(byte[] data, int size) {
		StringBuilder sb = new StringBuilder();
		for (int a = 0; a + size <= data.length; a += size) {
			int sum = size + (a >> 8 & 0xFF) + (a & 0xFF);
			sb.append(String.format(":%02X%04X00", size, a & 0xFFFF));
			for (int i = 0; i < size; i++) {
				sb.append(String.format("%02X", data[a + i] & 0xFF));
				sum += data[a + i] & 0xFF;
			}
			sb.append(String.format("%02X\r\n", -sum & 0xFF));
		}
		return sb.append(":00000001FF\r\n").toString();
	}

	/** A boost configuration whose profiles have the given control strategies and RPM axes, as the program saves it. */
	static File mapFile(File file, int... strategies) throws Exception {
		byte[] data = new byte[21120];
		for (int p = 0; p < strategies.length; p++) {
			data[3520 * p + 0xDA6] = (byte) strategies[p];
			for (int at : new int[] { 0xD9C, 0xDA1 }) { // x and y axes: from 1000 in steps of 500
				data[3520 * p + at] = (byte) 0xE8;
				data[3520 * p + at + 1] = 3;
				data[3520 * p + at + 2] = (byte) 0xF4;
				data[3520 * p + at + 3] = 1;
			}
		}
		data[21118] = (byte) 0xCD;
		data[21119] = (byte) 0xAB;
		return writeHex(file, null, data);
	}

	/** Types a character on the component, as the keyboard does. */
	static void type(Component c, char ch) {
		onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
				KeyEvent.VK_UNDEFINED, ch)));
	}

	/** Sends a mouse event of the given id to the component. */
	static void mouse(Component c, int id, int x, int y, int button) {
		int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(),
				id == MouseEvent.MOUSE_RELEASED ? 0 : mask, x, y, 1, false, button)));
	}

	/** Right-clicks a profile of the map tree, which opens its copy / reset menu. */
	static void rightClick(JTree tree, String profile) {
		onEdt(() -> tree.expandPath(path(tree)));  // as a click on the top node does
		Rectangle r = onEdt(() -> tree.getPathBounds(path(tree, profile)));
		mouse(tree, MouseEvent.MOUSE_PRESSED, r.x + 5, r.y + r.height / 2, MouseEvent.BUTTON3);
	}

	static <T extends Component> T only(Container root, Class<T> type) {
		return onEdt(() -> find(root, type, c -> true));
	}
}
