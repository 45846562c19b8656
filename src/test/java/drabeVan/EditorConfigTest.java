/*
 * Drives the vehicle configuration, output configuration and preferences windows through their
 * buttons and fields, then checks the model and the saved files. The program is started once for
 * the class, and all three tests share it. The helper newOpenSave runs Save, New and Open in that
 * order on one field, so each step can be seen: Save writes 6 to disk, New brings the field to 0,
 * and Open brings 6 back from the file.
 */
package drabeVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import drabeVan.model.FileParser;

import java.awt.Window;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J32 vehicle and J33 output configuration files, J34 preferences. */
class EditorConfigTest extends EditorSupport {

	/**
	 * Folder for the saved configuration files. The preferences test also sets it as the device
	 * directory.
	 */
	static final File DIR = TMP.resolve("home").toFile();

	@BeforeAll
	static void start() {
		startApp();
	}

	/**
	 * Runs on the event thread. Committing a formatted field makes getValue return the typed
	 * number at once. Text it cannot parse fails the test with an IllegalArgumentException that
	 * names the text.
	 */
	static void set(JTextField field, String text) {
		onEdt(() -> {
			field.setText(text);
			if (field instanceof JFormattedTextField) {
				try {
					((JFormattedTextField) field).commitEdit();
				} catch (java.text.ParseException e) {
					throw new IllegalArgumentException(text, e);
				}
			}
		});
	}

	/** Save, New and Open of a configuration window, checked on one of its fields. */
	static void newOpenSave(Window dialog, JFormattedTextField field, File file, String kind, int at) throws Exception {
		set(field, "6");
		click(button(dialog, "Save"));
		// The name is given without its extension, because the pattern strips ".cvc6" or ".coc6".
		// The file therefore only appears under the expected name if the save dialog appends the
		// extension.
		choose(new File(file.getPath().replaceAll("\\.c.c6$", "")));
		waitFor("the file", file::exists, WAIT_MS);
		// The saved file, read back through FileParser, must hold 6 at byte index at.
		assertEquals(6, FileParser.openHexFile(16, file)[at]);

		click(button(dialog, "New"));
		answerPane("Set every " + kind + " setting in this window back to a new file's values?", "Yes");
		waitFor("the new values", () -> ((Number) onEdt(field::getValue)).intValue() == 0, WAIT_MS);

		click(button(dialog, "Open"));
		choose(file);
		answerPane("Replace the " + kind + " settings in this window with " + file.getName() + "?", "Yes");
		waitFor("the opened values", () -> ((Number) onEdt(field::getValue)).intValue() == 6, WAIT_MS);
	}

	@Test
	void vehicleConfigurationFiles() throws Exception {
		click(menuItem(view, "Vehicle Configuration..."));
		Window dialog = window("Vehicle Configuration");
		set(field(dialog, "gpiWmiScaleFTF"), "3");
		// Save, New and Open run with the 3 already entered above, so the saved file holds both
		// that value and the 6.
		newOpenSave(dialog, field(dialog, "rpmPulsesFTF"), new File(DIR, "car.cvc6"), "Vehicle Configuration", 1);
		assertEquals(6, onEdt(model::getInputConfigUserData).rpmPulses);
		// New clears the opened file's GPI averaging count as well.
		assertEquals(3, onEdt(model::getInputConfigUserData).gpiAvgPulses);
		click(button(dialog, "New"));
		answerPane("Set every Vehicle Configuration setting in this window back to a new file's values?", "Yes");
		waitFor("a new averaging count", () -> onEdt(model::getInputConfigUserData).gpiAvgPulses == 0, WAIT_MS);
		click(button(dialog, "Done"));
		waitGone("Vehicle Configuration");
	}

	@Test
	void outputConfigurationFiles() throws Exception {
		click(menuItem(view, "Output Configuration..."));
		Window dialog = window("Output Configuration");
		JFormattedTextField[] rates = field(dialog, "rampRateFTF");
		// Field 1 of the ramp rate fields is checked twice: in the file at byte 448 + 0x184, and
		// in the model as rampRate[1].
		newOpenSave(dialog, rates[1], new File(DIR, "outputs.coc6"), "Output Configuration", 448 + 0x184);
		assertEquals(6, onEdt(model::getOutputConfigUserData).rampRate[1]);
		click(button(dialog, "Done"));
		waitGone("Output Configuration");
	}

	@Test
	void preferences() {
		click(menuItem(view, "Preferences..."));
		Window prefs = window("Cortex Config Preferences");
		set(field(prefs, "deviceTextField"), DIR.getPath());
		set(field(prefs, "boost3DDisplayMaxFTF"), "50");
		set(field(prefs, "boostColorMaxFTF"), "40");
		onEdt(() -> ((JCheckBox) field(prefs, "suppress3DCheckBox")).setSelected(true));
		onEdt(() -> ((JComboBox<?>) field(prefs, "themeComboBox")).setSelectedItem("Light"));
		click(button(prefs, "Apply"));
		// Choosing the Light theme asks for a restart. Answering No keeps this program running for
		// the checks below.
		answerPane("The Light theme is used the next time Cortex Config starts.  Restart now?", "No");
		assertEquals(DIR.getPath(), onEdt(model::getDeviceDirectory));
		assertEquals(50.0, onEdt(model::getBoost3DDisplayMax));
		assertEquals(40.0, onEdt(model::getBoostColorMax));
		// Ticking the suppress box turns 3D off in the model.
		assertFalse(onEdt(model::is3DEnabled));
		assertEquals("Light", onEdt(model::getTheme));
		click(button(prefs, "Done"));
		waitGone("Cortex Config Preferences");
	}
}
