package drabeVan.deviceCOM;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import drabeVan.DeviceTestSupport;
import drabeVan.model.FileParser;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

/** J18 live data stream and data log capture, J19 the data log stored on the device. */
class DeviceLogTest extends DeviceTestSupport {

	@Test
	void streamAndLogCapture() throws Exception {
		startDevice();
		connect();
		click(menuItem(view, "Open Logger..."));
		Window logger = window("Logger");
		click(menuItem(logger, "Start New Data Stream"));
		waitFor("streamed samples", () -> onEdt(model::getLogValueCount) > 5, WAIT_MS);
		click(menuItem(logger, "End Data Stream/Log"));
		sleep(500);
		int streamed = onEdt(model::getLogValueCount);
		sleep(500);
		assertEquals(streamed, (int) onEdt(model::getLogValueCount), "the stream has ended");

		click(menuItem(logger, "Start New Data Log"));
		waitFor("logged samples", () -> onEdt(model::getLogValueCount) > 5, WAIT_MS);
		click(menuItem(logger, "End Data Stream/Log"));
		File logs = new File(onEdt(model::getLogsDirectory));
		waitFor("the saved capture", () -> {
			File[] runs = logs.listFiles((d, n) -> n.matches("Run_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.cdl6"));
			return runs != null && runs.length == 1;
		}, WAIT_MS);
		File run = logs.listFiles((d, n) -> n.startsWith("Run_"))[0];
		sleep(500); // packets still on their way when the capture ended
		assertEquals(onEdt(model::getLogValueCount) * 38, FileParser.openLogFile(run).getLog().length,
				"the saved file holds the samples the logger shows");
	}

	@Test
	void readTheDeviceLog() throws Exception {
		startDevice();
		connect();
		click(menuItem(view, "Open Logger..."));
		// F10, the accelerator shown on Options > Read Data Log From Device.
		press(((JFrame) window("Logger")).getRootPane(), KeyEvent.VK_F10, 0);
		waitFor("the device's 500 records", () -> onEdt(model::getLogValueCount) == 500, WAIT_MS);
		// The stand-in's log is a pull: the engine speed rises from the first record to the last.
		assertTrue(onEdt(() -> model.getLogValues(499).get("Engine Speed").intValue()
				> model.getLogValues(0).get("Engine Speed").intValue()));
	}
}
