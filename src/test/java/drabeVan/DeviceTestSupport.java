package drabeVan;

import drabeVan.view.EditorToolBar;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;

/**
 * One program per test class, started before the tests; each test starts the device stand-in
 * it needs and stops it.
 */
public abstract class DeviceTestSupport extends GuiTestSupport {

	/** The stand-in of the running test. */
	protected DeviceStandIn device;

	@BeforeAll
	static void startProgram() {
		startApp();
	}

	protected DeviceStandIn startDevice(String... options) throws Exception {
		device = new DeviceStandIn(options);
		return device;
	}

	/** Disconnects first, so that stopping the stand-in is no lost connection. */
	@AfterEach
	void stopDevice() throws Exception {
		disconnect();
		if (device != null) {
			device.close();
		}
	}

	protected static JComboBox<?> portBox() {
		return onEdt(() -> find(find(view, EditorToolBar.class, t -> true), JComboBox.class, c -> true));
	}

	/** Refreshes the port list from the tool bar and waits until it offers the stand-in. */
	protected static void refreshPorts() {
		click(button(view, "Refresh COM Port List"));
		waitFor("the stand-in's port in the list", () -> onEdt(() -> {
			JComboBox<?> box = portBox();
			for (int i = 0; i < box.getItemCount(); i++) {
				if (DeviceStandIn.PORT.equals(box.getItemAt(i))) {
					return true;
				}
			}
			return false;
		}), WAIT_MS);
	}

	/** Connects through the tool bar's port list and connect button, as a user does. */
	protected static void clickConnect() {
		refreshPorts();
		onEdt(() -> portBox().setSelectedItem(DeviceStandIn.PORT));
		click(button(view, "Connect to Controller"));
	}

	/** Connects and closes the Device Info dialog; returns its text. */
	protected static String connect() {
		clickConnect();
		String info = message(window("Device Info"));
		answer("Device Info", null, "OK");
		waitFor("the connection", () -> onEdt(model::getConnectionStatus), WAIT_MS);
		return info;
	}

	/** Answers the unsaved-map prompt, when it comes, with "continue without saving". */
	protected static void continueUnsaved() {
		sleep(300);
		if (findMessage("not been saved") != null) {
			answer(null, "not been saved", "Yes");
		}
	}

	protected static void disconnect() {
		if (onEdt(model::getConnectionStatus)) {
			click(button(view, "Disconnect from Controller"));
			waitFor("the disconnection", () -> !onEdt(model::getConnectionStatus), WAIT_MS);
		}
	}
}
