/*
 * Drives the running editor through its map tree, the gear table editor and its tool bar, key
 * shortcuts, chart dragging, the clipboard, the Gear 1 tick box and the profile copy / reset menu,
 * and checks every effect in the raw map bytes. The tests run in their order on one app and one
 * new map started once, so each builds on the values the last one left: the pasted 12.0 and 17.5
 * come from the interpolation in tableEditing, and Profile 3's copied 3.0 and 8.0 come from
 * gearOneToAllGears.
 */
package drabeVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import drabeVan.view.DeviceMapTree;
import drabeVan.view.StrategyEditor;
import drabeVan.view.Tables;
import drabeVan.view.View;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CategoryPlot;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** J24 map tree, J25 table editing, J26 copy and paste, J28 gear 1 to all gears, J29 copy / reset a profile. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EditorTableTest extends EditorSupport {

	/**
	 * The map tree of the one new map, shared by every test.
	 */
	static DeviceMapTree tree;

	@BeforeAll
	static void start() {
		startApp();
		// The chart drag needs a drawn data area of nonzero width, which the default frame size
		// may not leave beside the table.
		onEdt(() -> view.setSize(1600, 1000)); // room for the chart beside the table
		tree = newMap();
	}

	/**
	 * Reads the view's private map of editors by type and waits until the chosen one shows, since
	 * selecting a tree node swaps editors after the call returns.
	 */
	static StrategyEditor editor(Defs.DEVICE_MAP_TYPE type) {
		Map<Defs.DEVICE_MAP_TYPE, StrategyEditor> editors = field(view, "editors");
		StrategyEditor editor = editors.get(type);
		waitFor("the table editor", () -> onEdt(() -> editor.asComponent().isShowing()), WAIT_MS);
		return editor;
	}

	/** Boost of a profile's gear table cell, from the map bytes (hundredths of psi). */
	static double boost(int profile, int gear, int cell) {
		// Each profile takes 3520 bytes and each gear table 308, with two bytes a cell; the low
		// byte comes first and the short cast keeps the sign, so bytes F4 01 read as 500, or 5.00
		// psi.
		byte[] map = onEdt(model::getDeviceMapBytes);
		int at = 3520 * profile + 308 * gear + 2 * cell;
		return (short) ((map[at] & 0xFF) | map[at + 1] << 8) / 100.0;
	}

	/** Selects the view rows first..last of the data column, as a click and a shift-click do. */
	static void select(Tables table, int first, int last) {
		onEdt(() -> {
			// The first call sets the anchor row and the second, with extend on, stretches the
			// selection to the last row whichever way it lies.
			table.changeSelection(first, 1, false, false);
			table.changeSelection(last, 1, false, true);
		});
	}

	/**
	 * Each character goes in as a key typed event; digits stay in the value field until a newline
	 * writes them to the selected cells.
	 */
	static void typeValue(Tables table, String digits) {
		for (char c : digits.toCharArray()) {
			type(table, c);
		}
	}

	@Test
	@Order(1)
	void treeOpensTablesAndSettingsPages() {
		selectNode(tree, "Profile 1", "Closed-Loop", "Target Boost");
		StrategyEditor editor = editor(Defs.DEVICE_MAP_TYPE.GEAR_STRATEGY);
		assertEquals(Defs.DEVICE_MAP_TABLE_EDIT_MODE.EDIT_BOOST_TABLE, onEdt(editor::getEditType));
		// Eleven rows: Gears 1 to 10 and Scramble.
		Tables table = field(editor, "dataTable");
		assertEquals(11, onEdt(table::getRowCount));
		selectNode(tree, "Profile 2", "Open-Loop", "Start Duty Cycle");
		waitFor("the duty cycle table", () -> onEdt(editor::getEditType) == Defs.DEVICE_MAP_TABLE_EDIT_MODE.EDIT_DC_TABLE, WAIT_MS);
		assertTrue(onEdt(() -> ((JComponent) editor).getBorder().toString() != null));

		selectNode(tree, "Profile 2", "Launch", "Launch Boost Control");
		click(button(window("Launch Boost Control - Profile 2"), "Cancel"));
		waitGone("Launch Boost Control");
		// Choosing a settings page opens a dialog and then clears the tree selection.
		assertNull(onEdt(tree::getSelectionPath), "a settings page does not stay selected");
	}

	@Test
	@Order(2)
	void tableEditing() {
		selectNode(tree, "Profile 1", "Closed-Loop", "Target Boost");
		StrategyEditor editor = editor(Defs.DEVICE_MAP_TYPE.GEAR_STRATEGY);
		Tables table = field(editor, "dataTable");
		JComponent bar = field(editor, "tableToolBar");
		// View rows run Scramble (0) .. Gear 1 (10). Typed digits and Enter fill Gears 1 and 2.
		select(table, 10, 9);
		typeValue(table, "12.5\n");
		assertEquals(12.5, boost(0, 0, 0));
		assertEquals(12.5, boost(0, 1, 0));
		assertEquals(0.0, boost(0, 2, 0));
		// Each plus or minus key moves the selected cells by 0.1 psi, and the equals key does the
		// same as plus, taking 12.4 back to 12.5.
		type(table, '+');
		assertEquals(12.6, boost(0, 1, 0), 1e-9);
		type(table, '-');
		type(table, '-');
		assertEquals(12.4, boost(0, 0, 0), 1e-9);
		press(table, KeyEvent.VK_EQUALS, 0);
		assertEquals(12.5, boost(0, 0, 0), 1e-9);
		// The tool bar: x multiplies by the value field, + and - add and subtract it, = fills.
		typeValue(table, "2");
		// The typed 2 stays in the value field: 12.5 x 2 = 25.0, then 25 - 2 - 2 + 2 = 23.0.
		click(button(bar, "Multiply Selected Cells"));
		assertEquals(25.0, boost(0, 1, 0), 1e-9);
		click(button(bar, "Subtract Text Field Value"));
		click(button(bar, "Subtract Text Field Value"));
		click(button(bar, "Add Text Field Value"));
		assertEquals(23.0, boost(0, 0, 0), 1e-9);
		select(table, 6, 6);
		click(button(bar, "Fill Selected Cells"));
		assertEquals(2.0, boost(0, 4, 0), 1e-9);
		// Ctrl keys: Ctrl+D subtracts, Ctrl+I adds, Ctrl+F fills, Ctrl+P interpolates Gear 1..5.
		typeValue(table, "1");
		press(table, KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK);
		assertEquals(1.0, boost(0, 4, 0), 1e-9);
		select(table, 10, 6);
		// Gears 1 to 5 run from 23.0 to 1.0 in four steps of (1 - 23) / 4 = -5.5, giving 23.0,
		// 17.5, 12.0, 6.5 and 1.0.
		press(table, KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK);
		assertEquals(23.0, boost(0, 0, 0), 1e-9);
		assertEquals(17.5, boost(0, 1, 0), 1e-9);
		assertEquals(6.5, boost(0, 3, 0), 1e-9);
		assertEquals(1.0, boost(0, 4, 0), 1e-9);
		click(button(bar, "Interpolate"));
		assertEquals(12.0, boost(0, 2, 0), 1e-9);
		select(table, 5, 5);
		press(table, KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK);
		assertEquals(1.0, boost(0, 5, 0), 1e-9);
		press(table, KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK);
		press(table, KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK);
		assertEquals(2.0, boost(0, 5, 0), 1e-9);
		press(table, KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);
		assertEquals(11, onEdt(table::getSelectedRowCount));
		press(table, KeyEvent.VK_ESCAPE, 0);
		assertEquals(0, onEdt(table::getSelectedRowCount));

		// Dragging the selected bar of the chart upwards raises the selected cells by as much.
		Object chart = field(editor, "chart");
		ChartPanel panel = field(chart, "chartPanel");
		waitFor("the chart drawn", () -> onEdt(() -> panel.isShowing() && panel.getScreenDataArea().getWidth() > 0), WAIT_MS);
		int[] xy = onEdt(() -> {
			Rectangle2D area = panel.getScreenDataArea();
			CategoryPlot plot = (CategoryPlot) panel.getChart().getPlot();
			// Gear 1 is the first of the 11 bars.
			double x = plot.getDomainAxis().getCategoryMiddle(0, 11, area, plot.getDomainAxisEdge());
			double y0 = plot.getRangeAxis().valueToJava2D(10, area, plot.getRangeAxisEdge());
			double y1 = plot.getRangeAxis().valueToJava2D(13, area, plot.getRangeAxisEdge());
			// The third value is the pixel offset for 3 psi, the drop from the 10 psi line to the
			// 13 psi line; it is negative because screen y grows downwards.
			return new int[] { (int) x, (int) y0, (int) Math.round(y1 - y0) };
		});
		select(table, 10, 10);
		mouse(panel, MouseEvent.MOUSE_PRESSED, xy[0], xy[1], MouseEvent.BUTTON1);
		mouse(panel, MouseEvent.MOUSE_DRAGGED, xy[0], xy[1] + xy[2], MouseEvent.BUTTON1);
		mouse(panel, MouseEvent.MOUSE_RELEASED, xy[0], xy[1] + xy[2], MouseEvent.BUTTON1);
		// 23.0 raised by 3 psi; the tolerance allows for the whole-pixel rounding of the drag.
		assertEquals(26.0, boost(0, 0, 0), 0.15);
		assertEquals(17.5, boost(0, 1, 0), 1e-9);
		assertFalse(onEdt(model::isMapValid), "the edits wait to be saved");
	}

	@Test
	@Order(3)
	void copyAndPasteCells() throws Exception {
		selectNode(tree, "Profile 1", "Closed-Loop", "Target Boost");
		StrategyEditor editor = editor(Defs.DEVICE_MAP_TYPE.GEAR_STRATEGY);
		Tables table = field(editor, "dataTable");
		JComponent bar = field(editor, "tableToolBar");
		select(table, 9, 8); // Gears 2 and 3
		click(button(bar, "Copy"));
		// Copied rows come out in view order, top first: Gear 3 (12.0) above Gear 2 (17.5).
		assertEquals("12.0\n17.5\n", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		select(table, 2, 2); // Gear 9: the rows go in as they were shown, Gear 9 and Gear 8 below it
		press(table, KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK);
		assertEquals(12.0, boost(0, 8, 0), 1e-9);
		assertEquals(17.5, boost(0, 7, 0), 1e-9);
		assertEquals(0.0, boost(0, 9, 0), 1e-9);
	}

	@Test
	@Order(4)
	void gearOneToAllGears() throws Exception {
		// Only Profile 1 gets strategy 1, the RPM x 16 table, so its tree node opens a per-gear
		// table; the edits of the last test leave the map unsaved, which answerOpen answers.
		answerOpen(mapFile(TMP.resolve("home/rpm16.ccm6").toFile(), 1, 0, 0, 0, 0, 0));
		selectNode(tree, "Profile 1", "Closed-Loop", "Target Boost", "Gear 1");
		StrategyEditor editor = editor(Defs.DEVICE_MAP_TYPE.RPM_16_STRATEGY);
		Tables table = field(editor, "dataTable");
		select(table, 15, 14); // the first two RPM cells
		typeValue(table, "8\n");
		assertEquals(8.0, boost(0, 0, 1));
		JComponent box = field(editor, "gearOneBox");
		waitFor("the gear 1 tick", () -> onEdt(box::isShowing), WAIT_MS);
		click((javax.swing.AbstractButton) box);
		answerPane("with Gear 1's", "OK");
		// Indices 1 to 9 are Gears 2 to 10; index 10 is Scramble.
		for (int gear = 1; gear < 10; gear++) {
			assertEquals(8.0, boost(0, gear, 1), "gear " + (gear + 1));
		}
		assertEquals(0.0, boost(0, 10, 1), "Scramble does not follow");
		// Later edits of Gear 1 go to the other gears too, whose tables can't be chosen.
		select(table, 15, 15);
		typeValue(table, "3\n");
		// Row 15 is cell 0, and the edit of Gear 1 also lands in Gear 7.
		assertEquals(3.0, boost(0, 6, 0));
		selectNode(tree, "Profile 1", "Closed-Loop", "Target Boost", "Gear 4");
		assertNull(onEdt(tree::getSelectionPath));
	}

	@Test
	@Order(5)
	void copyAndResetProfile() {
		rightClick(tree, "Profile 1");
		click(button(onEdt(() -> (JPopupMenu) field(tree, "popup")), "Copy Profile 1 to Profile 3..."));
		answerPane("Replace Profile 3 with a copy of Profile 1?", "Yes");
		// The copy shows after the prompt closes, so the test polls the bytes for Gear 5's cell 0,
		// set to 3.0 by the linked edit.
		waitFor("profile 3 copied", () -> boost(2, 4, 0) == 3.0, WAIT_MS);
		assertEquals(8.0, boost(2, 9, 1));
		assertTrue(onEdt(() -> path(tree, "Profile 3").getLastPathComponent().toString()).contains("2D RPM x 16"));
		rightClick(tree, "Profile 3");
		click(button(onEdt(() -> (JPopupMenu) field(tree, "popup")), "Reset Profile 3..."));
		answerPane("Reset Profile 3?", "Yes");
		waitFor("profile 3 reset", () -> boost(2, 4, 0) == 0.0, WAIT_MS);
		// A reset sets the profile's strategy byte back to zero, which names the node Basic
		// Strategy again.
		assertEquals("Profile 3 - Basic Strategy", onEdt(() -> path(tree, "Profile 3").getLastPathComponent().toString()));
		assertEquals(3.0, boost(0, 4, 0), "profile 1 stays");
	}

	static void answerOpen(File file) {
		click(menuItem(view, "Open Boost Configuration File..."));
		// The discard prompt appears only while the map has unsaved edits, so it is answered only
		// then; waiting for it otherwise would time out.
		if (!onEdt(model::isMapValid)) {
			answerPane("have not been saved", "Yes");
		}
		choose(file);
		waitFor("the title", () -> onEdt(view::getTitle).endsWith(file.getName()), WAIT_MS);
	}

}
