/*
 * Runs the User Signature Creator on the event thread, types six hex bytes into its spinners and
 * 1000 into the first integer field, saves through its chooser, and checks the 256-byte result
 * read back with FileParser.
 */
package drabeVan.userSignatureCreator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import drabeVan.GuiTestSupport;
import drabeVan.model.FileParser;
import drabeVan.view.EditorIntegerTextField;

import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** J3: the User Signature Creator writes the 256-byte signature file. */
class UserSignatureTest extends GuiTestSupport {

	@Test
	void createFileWritesTheTypedValues() throws Exception {
		// main is queued on the event thread, and waitForFrame polls until the dialog is showing.
		SwingUtilities.invokeLater(() -> UserSignatureDialog.main(new String[0]));
		Window frame = waitForFrame();
		List<JSpinner> spinners = onEdt(() -> findAll(frame, JSpinner.class, s -> true));
		String[] typed = { "04", "02", "07", "AB", "CD", "EF" };
		onEdt(() -> {
			for (int i = 0; i < typed.length; i++) {
				spinners.get(i).setValue(typed[i]);
			}
			findAll(frame, EditorIntegerTextField.class, f -> true).get(0).setValue(1000);
		});

		click(button(frame, "Create File"));
		File out = TMP.resolve("signature.hex").toFile();
		Window dialog = window("File Output");
		onEdt(() -> {
			JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
			chooser.setSelectedFile(out);
			chooser.approveSelection();
		});
		waitFor("the signature file", out::isFile, WAIT_MS);

		// Six typed bytes lead the file, followed by 0xFF. The integer 1000 (0x03E8) is stored
		// high byte first at offsets 16 and 17.
		byte[] data = FileParser.openHexFile(16, out);
		assertEquals(256, data.length);
		assertArrayEquals(new byte[] { 0x04, 0x02, 0x07, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF, (byte) 0xFF },
				java.util.Arrays.copyOf(data, 7));
		assertEquals(0x03, data[16]);
		assertEquals((byte) 0xE8, data[17]);
	}

	private static Window waitForFrame() {
		waitFor("the signature window", () -> onEdt(() -> java.util.Arrays.stream(Window.getWindows())
				.anyMatch(w -> w instanceof UserSignatureDialog && w.isShowing())), WAIT_MS);
		// Safe to call get() here because the poll above has already seen a matching window.
		return onEdt(() -> java.util.Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof UserSignatureDialog).findFirst().get());
	}
}
