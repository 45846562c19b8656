/*
 * Tests connecting to a device that each test starts with startDevice, some with a given firmware
 * version. It covers the port list, a full connect and disconnect, firmware versions the program
 * refuses or wants updated, and a port lost during or before a connect. Each failure path is
 * checked through the dialogs it raises, answered in the order they appear, and then by waiting
 * for getConnectionStatus to turn false.
 */
package drabeVan.deviceCOM;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import drabeVan.DeviceStandIn;
import drabeVan.DeviceTestSupport;


import org.junit.jupiter.api.Test;

/** J4 port list, J5 connect, J6 disconnect, J20 lost connection. */
class ConnectionTest extends DeviceTestSupport {

	@Test
	void portListRefreshOffersTheDevice() throws Exception {
		startDevice();
		refreshPorts();
		assertEquals(DeviceStandIn.PORT, onEdt(() -> portBox().getSelectedItem()), "first sorted name is the default");
	}

	@Test
	void connectLoadsDeviceInfoMapAndConfigs() throws Exception {
		startDevice();
		String info = connect();
		// The device info text puts a CR LF between each label and its value.
		assertTrue(info.contains("Firmware Version: \r\n6.4.5"), info);
		assertTrue(info.contains("Serial Number: \r\n020100-123456"), info);
		assertFalse(onEdt(model::isByteMapEmpty), "the device's map is loaded");
		assertEquals(21120, onEdt(model::getDeviceMapBytes).length);
		assertEquals(30, (int) onEdt(() -> model.getOutputConfigBytes()[0x180]), "output frequency from the device");
		assertTrue(onEdt(() -> button(view, "Read Boost").isEnabled()));
		assertTrue(device.logged("command 02"), device.lines().toString());
		// J6: disconnect from the tool bar.
		disconnect();
		assertFalse(onEdt(() -> button(view, "Read Boost").isEnabled()));
	}

	@Test
	void newerFirmwareAsksForASoftwareUpdateAndDisconnects() throws Exception {
		startDevice("--firmware", "6.4.7");
		clickConnect();
		// The update notice comes before Device Info, and each answer waits for its own window, so
		// this order must match the program's.
		answer("Software Update Required", "does not support", "OK");
		answer("Device Info", "6.4.7", "OK");
		waitFor("the disconnection", () -> !onEdt(model::getConnectionStatus), WAIT_MS);
	}

	@Test
	void olderFirmwareOffersAnUpdateAndDecliningDisconnects() throws Exception {
		startDevice("--firmware", "6.4.4");
		clickConnect();
		// A null title makes answer find the untitled confirmation by its message text.
		answer(null, "requires a firmware update", "No");
		waitFor("the disconnection", () -> !onEdt(model::getConnectionStatus), WAIT_MS);
		assertTrue(findWindow("Device Info") == null);
	}

	@Test
	void lostConnectionIsReported() throws Exception {
		startDevice();
		connect();
		device.close();
		answer("Error", "The USB connection to the device was lost.", "OK");
		waitFor("the disconnection", () -> !onEdt(model::getConnectionStatus), WAIT_MS);
		assertTrue(onEdt(() -> button(view, "Connect to Controller").isEnabled()));
	}

	@Test
	void portGoneAtConnectIsReported() throws Exception {
		startDevice();
		refreshPorts();
		device.close();
		// The device was closed after the refresh, so selecting the port that is still listed
		// leads to the "no longer available" error.
		onEdt(() -> portBox().setSelectedItem(DeviceStandIn.PORT));
		click(button(view, "Connect to Controller"));
		answer("Error", "The selected COM Port is no longer available.", "OK");
		assertFalse(onEdt(model::getConnectionStatus));
	}
}
