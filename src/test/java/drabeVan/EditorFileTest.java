package drabeVan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import drabeVan.model.FileParser;
import drabeVan.view.DeviceMapTree;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** J21 new, J22 open and J23 save / save as of a boost configuration, and the files it refuses. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EditorFileTest extends EditorSupport {

	static final File DIR = TMP.resolve("home").toFile();

	@BeforeAll
	static void start() {
		startApp();
	}

	@Test
	@Order(1)
	void newBoostConfiguration() {
		assertFalse(onEdt(model::doesMapExist));
		DeviceMapTree tree = newMap();
		byte[] map = onEdt(model::getDeviceMapBytes);
		assertEquals(21120, map.length);
		assertTrue(onEdt(model::isMapValid), "a new map has nothing to save");
		assertEquals("Profile 1 - Basic Strategy", onEdt(() -> path(tree, "Profile 1").getLastPathComponent().toString()));
		// Every profile's vacuum limit starts at 0.50 psi (hundredths, little-endian at 0xD4E).
		assertEquals(50, map[3520 * 5 + 0xD4E]);
		assertTrue(onEdt(menuItem(view, "Save Boost Configuration File As...")::isEnabled));
	}

	@Test
	@Order(2)
	void saveAsAndOverwrite() throws Exception {
		File file = new File(DIR, "saved.ccm6");
		// Save falls back to Save As while no file is open; the extension is added.
		click(menuItem(view, "Save Boost Configuration File"));
		choose(new File(DIR, "saved"));
		waitFor("the file", file::exists, WAIT_MS);
		waitFor("the title", () -> onEdt(view::getTitle).equals("Cortex Config 6.4.5 - saved.ccm6"), WAIT_MS);
		assertArrayEquals(onEdt(model::getDeviceMapBytes), FileParser.openHexFile(16, file));

		// Save As onto an existing file asks first; No leaves it, Yes overwrites it.
		File other = writeHex(new File(DIR, "other.ccm6"), null, new byte[32]);
		click(menuItem(view, "Save Boost Configuration File As..."));
		choose(other);
		answerPane("already exists. Overwrite?", "No");
		assertEquals(32, FileParser.openHexFile(16, other).length);
		click(menuItem(view, "Save Boost Configuration File As..."));
		choose(other);
		answerPane("already exists. Overwrite?", "Yes");
		waitFor("the title", () -> onEdt(view::getTitle).endsWith("other.ccm6"), WAIT_MS);
		assertEquals(21120, FileParser.openHexFile(16, other).length);
	}

	@Test
	@Order(3)
	void openBoostConfiguration() throws Exception {
		// An extended-range map (type code 0x0103) is opened first; the next map must not keep its range.
		byte[] extended = new byte[21120];
		extended[21118] = 3;
		extended[21119] = 1;
		click(menuItem(view, "Open Boost Configuration File..."));
		choose(writeHex(new File(DIR, "extended.ccm6"), null, extended));
		waitFor("the title", () -> onEdt(view::getTitle).endsWith("extended.ccm6"), WAIT_MS);
		assertTrue(onEdt(model::getDeviceMapExtendedRange));

		byte[] data = new byte[21120];
		data[3520 + 0xDA6] = 1; // profile 2: RPM x 16 strategy
		data[3520 + 308 * 2] = (byte) 0xF4; // profile 2, gear 3, first boost cell: 5.00 psi
		data[3520 + 308 * 2 + 1] = 1;
		data[21118] = (byte) 0xCD; // the type code the program writes
		data[21119] = (byte) 0xAB;
		File file = writeHex(new File(DIR, "opened.ccm6"), null, data);
		click(menuItem(view, "Open Boost Configuration File..."));
		answerPane("have not been saved", "Yes"); // the type code differs from the one the program writes
		choose(file);
		waitFor("the title", () -> onEdt(view::getTitle).endsWith("opened.ccm6"), WAIT_MS);
		assertFalse(onEdt(model::getDeviceMapExtendedRange));
		DeviceMapTree tree = only(view, DeviceMapTree.class);
		assertEquals("Profile 2 - 2D RPM x 16 Strategy", onEdt(() -> path(tree, "Profile 2").getLastPathComponent().toString()));
		onEdt(() -> model.prepareDeviceMapTables(1, 2));
		assertEquals(5.0, onEdt(model::getDeviceMapBoostTable)[0][0], 1e-9);
		assertTrue(onEdt(model::isMapValid));

		// An edit marks the title; Save writes the open file and clears the mark.
		rightClick(tree, "Profile 2");
		click(button(onEdt(() -> (javax.swing.JPopupMenu) field(tree, "popup")), "Reset Profile 2..."));
		answerPane("Reset Profile 2?", "Yes");
		waitFor("the mark", () -> onEdt(view::getTitle).endsWith("opened.ccm6 *"), WAIT_MS);
		click(button(only(view, drabeVan.view.EditorToolBar.class), "Save Boost"));
		waitFor("the title", () -> onEdt(view::getTitle).endsWith("opened.ccm6"), WAIT_MS);
		assertEquals(0, FileParser.openHexFile(16, file)[3520 + 0xDA6]);
		assertEquals(0, FileParser.openHexFile(16, file)[3520 + 308 * 2]);
	}

	@Test
	@Order(4)
	void refusesNewerLayoutAndOtherFiles() throws Exception {
		File newer = writeHex(new File(DIR, "newer.ccm6"), "<--- Boost Configuration Layout 2 --->", new byte[21120]);
		click(menuItem(view, "Open Boost Configuration File..."));
		choose(newer);
		answerPane("saved by a newer version of Cortex Config", "OK");
		File vehicle = writeHex(new File(DIR, "vehicle.ccm6"), null, new byte[192]);
		click(menuItem(view, "Open Boost Configuration File..."));
		choose(vehicle);
		answerPane("It is not a valid Cortex Config 6 boost configuration file", "OK");
		assertTrue(onEdt(view::getTitle).endsWith("opened.ccm6"), "the open map stays");
	}
}
