package drabeVan.deviceCOM;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import drabeVan.DeviceStandIn;
import drabeVan.DeviceTestSupport;

import java.awt.Window;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.Test;

/**
 * J10 initialize memory, J11 read and J12 write the boost configuration, J13 vehicle and J14
 * output configuration Read / Write. What a write leaves in the device is read back by a new
 * connect.
 */
class DeviceMemoryTest extends DeviceTestSupport {

	private static void yes(String contains) {
		answer(null, contains, "Yes");
	}


	private static void waitForBytes(String what, Callable<byte[]> bytes, byte[] expected) {
		waitFor(what, () -> Arrays.equals(onEdt(bytes), expected), WAIT_MS);
	}

	private static void reconnect() {
		disconnect();
		connect();
	}

	@Test
	void readAndWriteBoostConfiguration() throws Exception {
		startDevice();
		connect();
		byte[] onDevice = onEdt(model::getDeviceMapBytes);
		click(menuItem(view, "New Boost Configuration File"));
		continueUnsaved();
		byte[] fresh = onEdt(model::getDeviceMapBytes);
		assertFalse(Arrays.equals(onDevice, fresh));

		// J11: Read replaces the map in the editor with the device's.
		click(button(view, "Read Boost"));
		yes("Read Boost");
		continueUnsaved();
		waitForBytes("the device's map", model::getDeviceMapBytes, onDevice);

		// J12: a write after a connect sends the changed pages only.
		click(menuItem(view, "New Boost Configuration File"));
		continueUnsaved();
		click(button(view, "Write Boost"));
		yes("Write Boost");
		continueUnsaved();
		waitFor("the paged write", () -> device.logged("command 3B"), WAIT_MS);
		reconnect();
		assertArrayEquals(fresh, onEdt(model::getDeviceMapBytes));
	}

	@Test
	void initializeMemoryThenWholeMapWrite() throws Exception {
		startDevice();
		connect();
		byte[] map = onEdt(model::getDeviceMapBytes);
		click(menuItem(view, "Initialize Memory"));
		yes("clear all settings");
		waitFor("the memory initialization", () -> device.logged("command 2A"), WAIT_MS);
		sleep(1000);

		// J12 after J10: there is no baseline, so the whole map is written.
		click(button(view, "Write Boost"));
		yes("Write Boost");
		continueUnsaved();
		waitFor("the whole-map write", () -> device.logged("command 0B"), WAIT_MS);
		reconnect();
		assertArrayEquals(map, onEdt(model::getDeviceMapBytes));
	}

	/** Read brings back the device's settings over New; Write stores New's in the device. */
	private void readAndWriteConfig(String menu, String title, String write, Callable<byte[]> bytes) throws Exception {
		connect();
		byte[] onDevice = onEdt(bytes);
		click(menuItem(view, menu));
		Window dialog = window(title);
		click(button(dialog, "New"));
		yes("back to a new file");
		byte[] fresh = onEdt(bytes);
		assertFalse(Arrays.equals(onDevice, fresh));
		click(button(dialog, "Read"));
		yes("Read");
		waitForBytes("the device's " + title, bytes, onDevice);
		click(button(dialog, "New"));
		yes("back to a new file");
		click(button(dialog, "Write"));
		yes("Write");
		waitFor("the write", () -> device.logged(write), WAIT_MS);
		sleep(500);
		click(button(dialog, "Done"));
		reconnect();
		assertArrayEquals(fresh, onEdt(bytes));
	}

	@Test
	void vehicleConfigurationReadAndWrite() throws Exception {
		startDevice();
		readAndWriteConfig("Vehicle Configuration...", "Vehicle Configuration", "command 0D", model::getInputConfigBytes);
	}

	@Test
	void outputConfigurationReadAndWrite() throws Exception {
		startDevice();
		readAndWriteConfig("Output Configuration...", "Output Configuration", "command 0F", model::getOutputConfigBytes);
	}
}
