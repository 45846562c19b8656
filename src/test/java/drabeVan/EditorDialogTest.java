/*
 * Edits one new map through the profile settings dialogs, the 3D table editor and the output
 * configuration window, then checks the model's user data and the raw map bytes. The tests run in
 * a fixed order because they share one program and one map, and later tests read earlier results.
 * Test 1 sets a table resolution of 600, which test 3 finds again after saving and reopening. Test
 * 2 writes 9 into a table cell, which test 4 expects to be cleared. Test 3's spool limit must
 * survive test 4.
 */
package drabeVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import drabeVan.model.DeviceMapUserData;
import drabeVan.view.DeviceMapTree;
import drabeVan.view.EditorToolBar;
import drabeVan.view.Tables;
import drabeVan.view.View;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import com.jogamp.opengl.awt.GLJPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** J30 profile configuration, J27 the 3D surfaces, J31 the settings dialogs. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EditorDialogTest extends EditorSupport {

	/**
	 * Device map tree of the map made once by newMap; each test opens dialogs by selecting its
	 * nodes.
	 */
	static DeviceMapTree tree;

	@BeforeAll
	static void start() {
		startApp();
		tree = newMap();
	}

	/**
	 * Read on the event thread at every call, so each assertion sees the model as it is after the
	 * last edit.
	 */
	static DeviceMapUserData data() {
		return onEdt(model::getDeviceMapUserData);
	}

	/**
	 * Selecting the node opens the settings dialog, which is then looked up by its title.
	 */
	static Window settings(String title, String... node) {
		selectNode(tree, node);
		return window(title);
	}

	@Test
	@Order(1)
	void profileConfiguration() {
		Window dialog = settings("Profile Configuration - Profile 2", "Profile 2", "Configuration", "Profile Configuration");
		JComboBox<?> strategy = field(dialog, "strategyComboBox");
		// Choosing strategy 3 should move the Y-axis parameter combo to index 2.
		onEdt(() -> strategy.setSelectedIndex(3));
		assertEquals(2, onEdt(((JComboBox<?>) field(dialog, "tableYParamComboBox"))::getSelectedIndex), "3D is on GPI");
		enter(dialog, "tableXResFTF", -1, "600");
		done(dialog);
		assertEquals(3, data().controlStrategyArray[1]);
		assertEquals(600, data().tableXResArray[1]);
		byte[] map = onEdt(model::getDeviceMapBytes);
		// The chosen strategy also lands in the raw map bytes at this index.
		assertEquals(3, map[3520 + 0xDA6]);
		// The profile's tree label follows the new strategy.
		assertEquals("Profile 2 - 3D RPM + GPI Strategy", onEdt(() -> path(tree, "Profile 2").getLastPathComponent().toString()));
	}

	@Test
	@Order(2)
	void surfaces3D() {
		selectNode(tree, "Profile 2", "Closed-Loop", "Target Boost", "Gear 1");
		// The editors map is keyed by map type. The test waits for the pane's surface object and
		// for its GL panel to be shown and realized before editing.
		Map<Defs.DEVICE_MAP_TYPE, Object> editors = field(view, "editors");
		Object pane = editors.get(Defs.DEVICE_MAP_TYPE.RPM_TPS_STRATEGY);
		Object surface = field(pane, "visualTable");
		waitFor("the 3D surface", () -> onEdt(() -> field(surface, "surface") != null), WAIT_MS);
		GLJPanel gl = field(surface, "glJPanel");
		waitFor("the surface drawn", () -> onEdt(() -> gl.isShowing() && gl.isRealized()), WAIT_MS);

		// Editing the 4 x 16 table redraws the surface. View rows run from the top GPI row down.
		Tables table = field(pane, "dataTable");
		Object before = field(surface, "surface");
		select(table, 2, 3, 1, 3);
		for (char c : "9\n".toCharArray()) {
			type(table, c);
		}
		// The typed 9 lands at map row 1, column 2, while the cells checked around it stay 0.
		assertEquals(9.0, cell(1, 2));
		assertEquals(0.0, cell(2, 0));
		assertEquals(0.0, cell(0, 3));
		// Compared by reference: an edit must replace the surface object, not just change it.
		assertTrue(onEdt(() -> field(surface, "surface") != before), "the surface follows the table");
		// Selects view rows 0 to 3 and columns 1 to 4, which Ctrl+P fills between its corners.
		select(table, 0, 3, 1, 4);
		press(table, KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK); // bilinear from the four corners
		assertEquals(6.0, cell(0, 1), 1e-9);
		assertEquals(4.0, cell(1, 1), 1e-9);
		// Copies the 2 x 2 block at view rows 2 to 3, columns 1 to 2, then pastes it with its
		// top-left at view row 1, column 5. The four map cells asserted below check the pasted
		// values.
		select(table, 2, 3, 1, 2);
		press(table, KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK);
		select(table, 1, 1, 5, 5);
		press(table, KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
		assertEquals(6.0, cell(2, 4), 1e-9);
		assertEquals(4.0, cell(2, 5), 1e-9);
		assertEquals(9.0, cell(1, 4), 1e-9);
		assertEquals(6.0, cell(1, 5), 1e-9);

		click(menuItem(view, "Output Configuration..."));
		Window output = window("Output Configuration");
		JTabbedPane tabs = onEdt(() -> find((java.awt.Container) output, JTabbedPane.class, t -> true));
		// Switches to the Output 1 3D table tab before its show-in-3D button is clicked.
		onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab("Output 1 3D Table")));
		click(button(tabs, "Show The Table In 3D"));
		Object[] views = field(output, "tableView3D");
		waitFor("the output surface", () -> onEdt(() -> views[0] != null && field(views[0], "surface") != null
				&& ((GLJPanel) field(views[0], "glJPanel")).isShowing()), WAIT_MS);
		click(button(output, "Done"));
		waitGone("Output Configuration");
	}

	/** Boost of profile 2, gear 1 at a table row and column, from the map bytes (hundredths of psi). */
	static double cell(int row, int col) {
		// Cells are little-endian 16-bit values stored row by row, 16 per row, from byte 3520. The
		// low byte is masked but the high byte is not, so values read as signed. Example: row 1,
		// column 2 is at 3520 + 2 * 18 = 3556, and bytes 0x84, 0x03 give 900, read as 9.0.
		byte[] map = onEdt(model::getDeviceMapBytes);
		int at = 3520 + 2 * (row * 16 + col);
		return ((map[at] & 0xFF) | map[at + 1] << 8) / 100.0;
	}

	/**
	 * The first call sets the anchor and the second extends to the far corner, giving one
	 * rectangular selection. Note the argument order: both rows, then both columns.
	 */
	static void select(Tables table, int row0, int row1, int col0, int col1) {
		onEdt(() -> {
			table.changeSelection(row0, col0, false, false);
			table.changeSelection(row1, col1, false, true);
		});
	}

	@Test
	@Order(3)
	void settingsDialogsStoreIntoTheMap() throws Exception {
		Window pid = settings("PID Configuration - Profile 1", "Profile 1", "Closed-Loop", "PID Configuration");
		enter(pid, "directGainFTF", 0, "2.5");
		// Copies Gear 1's gain to the other gears; the OK answer confirms the overwrite.
		click(button(pid, "Apply Gear 1 changes to all gears"));
		answerPane("with Gear 1's", "OK");
		done(pid);
		assertEquals(2.5, data().directGainArray[0][0]);
		assertEquals(2.5, data().directGainArray[0][9], "Gear 10 follows Gear 1");
		assertEquals(0.0, data().directGainArray[0][10], "Scramble does not");

		Window spool = settings("Spool Boost Control - Profile 1", "Profile 1", "Open-Loop", "Spool Boost Control");
		enter(spool, "spoolBoostLimitFTF", 2, "4.5");
		done(spool);
		assertEquals(4.5, data().spoolBoostLimitArray[0][2]);

		Window launch = settings("Launch Boost Control - Profile 1", "Profile 1", "Launch", "Launch Boost Control");
		enter(launch, "launchRPMFTF", -1, "3500");
		done(launch);
		assertEquals(3500, data().launchRPMArray[0]);

		Window overboost = settings("Overboost Fail-Safe - Profile 1", "Profile 1", "Fail-Safes", "Overboost");
		enter(overboost, "boostLimitFTF", 10, "22");
		done(overboost);
		assertEquals(22.0, data().boostLimitArray[0][10]);

		Window gpi = settings("GPI General Fail-Safe - Profile 1", "Profile 1", "Fail-Safes", "GPI General");
		onEdt(() -> ((JComboBox<?>) field(gpi, "wbo2EnableComboBox")).setSelectedIndex(1));
		enter(gpi, "wbo2BoostFTF", -1, "6");
		done(gpi);
		assertEquals(1, data().gpiEnableArray[0]);
		assertEquals(6.0, data().gpiBoostArray[0]);

		Window gear = settings("Gear Change Overboost Control - Profile 1", "Profile 1", "Open-Loop", "Gear Change Overboost");
		enter(gear, "timeFTF", 1, "250");
		done(gear);
		assertEquals(250, data().gearChangeTimeArray[0][1]);

		// Water/methanol: Load Data takes the open log's GPI against Output 1 duty, Autoset Table
		// sets the limits around its trend.
		openLog(logFile(new File(TMP.toFile(), "wmi.cdl6")));
		Window wmi = settings("GPI Water/Methanol Fail-Safe - Profile 1", "Profile 1", "Fail-Safes", "Water/Methanol");
		onEdt(() -> ((JComboBox<?>) field(wmi, "wmiEnableComboBox")).setSelectedIndex(1));
		// Load Data needs the log opened just above.
		click(button(wmi, "Load Data"));
		click(button(wmi, "Autoset Table"));
		done(wmi);
		int[][] limits = data().wmiTableArray[0];
		assertEquals(1, data().wmiEnableArray[0]);
		// The log's pressure is 3 x duty: at 50 % the limits are 90 % and 110 % of 150.
		assertEquals(135, limits[0][5], 2);
		assertEquals(165, limits[1][5], 2);
		byte[] map = onEdt(model::getDeviceMapBytes);
		// Both bytes are masked here, so the stored value is read as unsigned, and it must equal
		// the limit times 100.
		assertEquals(limits[1][5] * 100, (map[0xD66 + 2 * 16] & 0xFF) | (map[0xD66 + 2 * 16 + 1] & 0xFF) << 8);

		// Saved and opened again, the map holds every setting.
		File file = new File(TMP.toFile(), "settings.ccm6");
		click(menuItem(view, "Save Boost Configuration File As..."));
		choose(file);
		waitFor("the title", () -> onEdt(view::getTitle).endsWith("settings.ccm6"), WAIT_MS);
		// The tool bar's New is used so the map resets to 0 without closing the file dialogs'
		// state. The launch RPM then shows when the reset is done.
		click(button(only(view, EditorToolBar.class), "New"));
		waitFor("a new map", () -> data().launchRPMArray[0] == 0, WAIT_MS);
		click(menuItem(view, "Open Boost Configuration File..."));
		choose(file);
		waitFor("the map", () -> data().launchRPMArray[0] == 3500, WAIT_MS);
		DeviceMapUserData d = data();
		assertEquals(2.5, d.directGainArray[0][9]);
		assertEquals(4.5, d.spoolBoostLimitArray[0][2]);
		assertEquals(22.0, d.boostLimitArray[0][10]);
		assertEquals(6.0, d.gpiBoostArray[0]);
		assertEquals(250, d.gearChangeTimeArray[0][1]);
		assertEquals(limits[1][5], d.wmiTableArray[0][1][5]);
		assertEquals(600, d.tableXResArray[1]);
		// The reopened map also keeps test 1's table resolution and must still be valid.
		assertTrue(onEdt(model::isMapValid));
	}

	@Test
	@Order(4)
	void profileConfigurationClearsTablesOfTheOldStrategy() {
		Window dialog = settings("Profile Configuration - Profile 2", "Profile 2", "Configuration", "Profile Configuration");
		onEdt(() -> ((JComboBox<?>) field(dialog, "strategyComboBox")).setSelectedIndex(0));
		click(button(dialog, "Done"));
		// Switching to strategy 0 asks to clear the old strategy's tables. Choosing Clear and
		// apply both applies the switch and closes the dialog.
		answerPane("Changing the boost control strategy sets these to 0.00 in Profile 2", "Clear and apply");
		waitFor("the dialog to close", () -> !onEdt(dialog::isShowing), WAIT_MS);
		assertEquals(0, data().controlStrategyArray[1]);
		// Test 2 wrote 9 into this cell.
		assertEquals(0.0, cell(1, 2));
		assertEquals(4.5, data().spoolBoostLimitArray[0][2], "other profiles stay");
	}

	/** A data log, written by hand: per duty cycle 10..100 %, three samples of GPI 3 x duty +-2. */
	static File logFile(File file) throws Exception {
		java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
		// Ten duty levels with three samples each give the 30 values openLog waits for. Example:
		// duty 50, d = +2 gives GPI 15200 = 0x3B60, so byte 4 is 0x60 and byte 5 is 0x3B. The duty
		// of 5000 = 0x1388 goes to bytes 29 and 30 as 0x88 and 0x13.
		for (int duty = 10; duty <= 100; duty += 10) {
			for (int d = -2; d <= 2; d += 2) {
				byte[] s = new byte[38];
				int gpi = (3 * duty + d) * 100;
				s[4] = (byte) gpi;
				s[5] = (byte) (gpi >> 8);
				s[29] = (byte) (duty * 100);
				s[30] = (byte) (duty * 100 >> 8);
				s[14] = 1; // sample interval
				log.write(s);
			}
		}
		// The header is followed by the samples and then zero-filled device info, control map,
		// input and output sections of fixed byte lengths.
		StringBuilder sb = new StringBuilder("<--- Log Data V6.4.5 Layouts: map 1 vehicle 1 output 1 log 2 --->\r\n");
		sb.append(hex(log.toByteArray(), 38)).append("<--- Device Info --->\r\n").append(hex(new byte[9], 9))
				.append("<--- Control Map --->\r\n").append(hex(new byte[21120], 16))
				.append("<--- Input Config --->\r\n").append(hex(new byte[192], 16))
				.append("<--- Output Config --->\r\n").append(hex(new byte[896], 16));
		java.nio.file.Files.writeString(file.toPath(), sb);
		return file;
	}

	static void openLog(File file) {
		// The log is opened through the logger window's own Open menu item, found by its text.
		Window logger = onEdt(() -> (Window) field(view, "loggerFrame"));
		JMenuItem open = onEdt(() -> find((java.awt.Container) logger, JMenuItem.class, m -> m.getText() != null
				&& m.getText().startsWith("Open")));
		click(open);
		choose(file);
		waitFor("the log", () -> onEdt(model::getLogValueCount) == 30, WAIT_MS);
	}
}
