/*
 * Drives three dialogs of a connected device through their own buttons: valve frequency, pressure
 * sensor and GPI scaling, and remote control. Because click only queues the click, each expected
 * change is awaited by polling a field value or a label text, not read right after the click.
 */
package drabeVan.deviceCOM;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import drabeVan.DeviceTestSupport;
import drabeVan.view.EditorIntegerTextField;

import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/** J15 valve configuration, J16 pressure sensor and GPI scaling, J17 remote control. */
class DeviceToolsTest extends DeviceTestSupport {

	/**
	 * Reads the field's value on the event dispatch thread; a null value fails inside onEdt and
	 * comes back as a RuntimeException.
	 */
	private static int value(EditorIntegerTextField field) {
		return onEdt(() -> ((Number) field.getValue()).intValue());
	}

	private static void waitForValue(EditorIntegerTextField field, int expected) {
		waitFor("value " + expected, () -> value(field) == expected, WAIT_MS);
	}

	@Test
	void valveFrequencyPlusMinusDefault() throws Exception {
		startDevice();
		connect();
		click(menuItem(view, "Valve Configuration..."));
		Window dialog = window("Valve Configuration");
		EditorIntegerTextField frequency = onEdt(() -> find(dialog, EditorIntegerTextField.class, f -> true));
		assertEquals(30, value(frequency));
		// Plus, minus, Default, Done.
		List<JButton> buttons = onEdt(() -> findAll(dialog, JButton.class, b -> true));
		// Buttons are found in depth-first order, so index 0 is plus and 1 is minus: 30 goes to
		// 31, then two minus clicks take it to 29, and Default brings it back to 30.
		click(buttons.get(0));
		waitForValue(frequency, 31);
		click(buttons.get(1));
		click(buttons.get(1));
		waitForValue(frequency, 29);
		click(button(dialog, "Default"));
		waitForValue(frequency, 30);
		click(button(dialog, "Done"));
		waitGone("Valve Configuration");
	}

	@Test
	void analogScalingButtonsAndLiveSample() throws Exception {
		startDevice();
		connect();
		click(menuItem(view, "Pressure Sensor and GPI Configuration..."));
		Window dialog = window("Pressure Sensor And GPI Configuration");
		List<EditorIntegerTextField> fields = onEdt(() -> findAll(dialog, EditorIntegerTextField.class, f -> true));
		// MAP zero and slope, TPS zero and slope: the stand-in's values.
		assertEquals(List.of(100, 1000, 50, 500), fields.subList(0, 4).stream().map(f -> value(f)).toList());
		// Each row: plus, minus, Default.
		List<JButton> buttons = onEdt(() -> findAll(dialog, JButton.class, b -> true));
		click(buttons.get(0));
		waitForValue(fields.get(0), 101);
		// With three buttons per row, row 3 (TPS slope) holds indices 9 to 11, so index 10 is its
		// minus and 500 becomes 499; index 2 is row 0's Default, taking 101 back to 100.
		click(buttons.get(10));
		waitForValue(fields.get(3), 499);
		click(buttons.get(2));
		waitForValue(fields.get(0), 100);
		// The sample polled every 500 ms shows the sensor's raw count.
		waitFor("the live sample", () -> onEdt(() -> !findAll(dialog, JLabel.class,
				l -> "512".equals(l.getText())).isEmpty()), WAIT_MS);
		click(button(dialog, "Done"));
		waitGone("Pressure Sensor And GPI Configuration");
	}

	@Test
	void remoteControlShowsAndChangesProfileAndOutputs() throws Exception {
		startDevice();
		connect();
		click(menuItem(view, "Open Logger..."));
		click(button(window("Logger"), "Remote Control"));
		Window dialog = window("Remote Control");
		// The labels are collected once, so the waits below only see text that changes in place on
		// these same label objects.
		List<JLabel> labels = onEdt(() -> findAll(dialog, JLabel.class, l -> true));
		waitFor("the sample", () -> onEdt(() -> labels.stream().anyMatch(l -> "Auto".equals(l.getText()))
				&& labels.stream().anyMatch(l -> "1".equals(l.getText()))), WAIT_MS);
		click(button(dialog, "Next Profile"));
		click(button(dialog, "Switch Output 1"));
		waitFor("the device's new state", () -> onEdt(() -> labels.stream().anyMatch(l -> "2".equals(l.getText()))
				&& labels.stream().anyMatch(l -> "Off".equals(l.getText()))), WAIT_MS);
		click(button(dialog, "Done"));
		// The display commands are expected only after Done, and display 06 must never appear
		// because only output 1 was switched.
		waitFor("the saves", () -> device.logged("display 04") && device.logged("display 05"), WAIT_MS);
		assertTrue(!device.logged("display 06"), "output 2 was not changed");
	}
}
