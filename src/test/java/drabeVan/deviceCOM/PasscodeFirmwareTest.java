/*
 * Tests the passcode and firmware update actions against a device started with options: unlocking
 * with a wrong and then the right passcode, setting and clearing a passcode, writing a firmware
 * file, and rejecting two malformed files. Firmware files are written into TMP before startDevice.
 * After each malformed file the program must end up disconnected but still able to connect again.
 */
package drabeVan.deviceCOM;

import static org.junit.jupiter.api.Assertions.assertTrue;

import drabeVan.DeviceTestSupport;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** J7 unlock, J8 set and clear the passcode, J9 firmware update. */
class PasscodeFirmwareTest extends DeviceTestSupport {

	/**
	 * The passcode is typed by setting the password field's text on the event dispatch thread, and
	 * then Unlock Device is clicked.
	 */
	private static void enterPasscode(String passcode) {
		Window dialog = window("Enter Passcode");
		onEdt(() -> find(dialog, JPasswordField.class, f -> true).setText(passcode));
		click(button(dialog, "Unlock Device"));
	}

	@Test
	void lockedDeviceIsUnlockedByItsPasscode() throws Exception {
		startDevice("--password", "ABCD");
		clickConnect();
		enterPasscode("WXYZ");
		answer("Error", "Invalid Passcode.", "OK");

		// A second connect is clicked to get the passcode prompt again, this time for the right
		// passcode.
		clickConnect();
		enterPasscode("ABCD");
		continueUnsaved();
		answer("Device Info", "6.4.5", "OK");
		waitFor("the connection", () -> onEdt(model::getConnectionStatus), WAIT_MS);
	}

	@Test
	void passcodeIsSetAndCleared() throws Exception {
		startDevice();
		connect();
		click(menuItem(view, "Set Passcode"));
		Window dialog = window("Create Passcode");
		onEdt(() -> find(dialog, JTextField.class, f -> true).setText("WXYZ"));
		click(button(dialog, "Set Passcode"));
		answer("Message", "Passcode set.", "OK");
		assertTrue(device.logged("passcode set to"), device.lines().toString());

		// The Create Passcode dialog stays open after the first message, so the same field is
		// emptied, and that clears the passcode.
		onEdt(() -> find(dialog, JTextField.class, f -> true).setText(""));
		click(button(dialog, "Set Passcode"));
		answer("Message", "Passcode cleared.", "OK");
		assertTrue(device.logged("passcode cleared"));
		click(button(dialog, "Done"));
	}

	@Test
	void firmwareUpdateFromAFile() throws Exception {
		// Two main frames, one display frame: size, then the bytes whose last two are not sent.
		File cfw = TMP.resolve("update.cfw").toFile();
		Files.writeString(cfw.toPath(), "0006A1A2A3A40000" + "0004B1B20000\r\n" + "0004C1C20000\r\n");
		startDevice("--fw-file", cfw.getPath());
		connect();
		updateFirmwareFrom(cfw);
		answer("Firmware Update Complete", "Firmware successfully updated.", "OK");
		// The counts 2 and 1 match the frames written into the file above.
		assertTrue(device.logged("device firmware written (2 frames)"), device.lines().toString());
		assertTrue(device.logged("display firmware written (1 frames)"));
	}

	@Test
	void badFirmwareFileLeavesTheProgramDisconnected() throws Exception {
		// A second line break, and a frame size that runs past the end of the file.
		File twoBreaks = TMP.resolve("two-breaks.cfw").toFile();
		Files.writeString(twoBreaks.toPath(), "0004A1A20000\n0004B1B20000\n0004C1C20000\n");
		File corrupt = TMP.resolve("corrupt.cfw").toFile();
		Files.writeString(corrupt.toPath(), "0009A1A20000\n0004B1B20000\n");
		startDevice();
		connect();
		updateFirmwareFrom(twoBreaks);
		answer("Error", "Error opening firmware file.", "OK");
		assertDisconnected();
		connect();
		updateFirmwareFrom(corrupt);
		// The corrupt-file message comes in an untitled dialog, so it is found by its text.
		answer(null, "The firmware file is corrupt.", "OK");
		assertDisconnected();
		// A final connect checks that the program can still connect after both failures.
		connect();
	}

	/**
	 * Selects the file directly in the Open chooser and approves it on the event dispatch thread,
	 * then confirms the untitled question.
	 */
	private static void updateFirmwareFrom(File cfw) {
		click(menuItem(view, "Update Device Firmware..."));
		Window open = window("Open");
		onEdt(() -> {
			JFileChooser chooser = find(open, JFileChooser.class, c -> true);
			chooser.setSelectedFile(cfw);
			chooser.approveSelection();
		});
		answer(null, "Are you sure you want to update", "Yes");
	}

	/** The port is closed and the controls say so: the port list is offered, device actions are not. */
	private static void assertDisconnected() {
		waitFor("the disconnection", () -> !onEdt(model::getConnectionStatus), WAIT_MS);
		// menuItem calls onEdt itself, which runs the call directly when already on the event
		// dispatch thread, so nesting it here does not block.
		assertTrue(onEdt(() -> portBox().isEnabled() && !menuItem(view, "Set Passcode").isEnabled()));
	}
}
