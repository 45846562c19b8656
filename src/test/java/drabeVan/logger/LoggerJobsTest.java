/*
 * Drives the logger window of one running program through the support class, with the tests run in
 * a fixed order and sharing the static frame and model taken from it. Before start-up, two logs
 * are built byte by byte and saved through FileParser, so each expected number can be traced back
 * to the formulas in writeLog. Most tests reopen the main log first, because earlier tests clip it
 * or save it under another name. Helpers find Swing components across all windows on the event
 * thread and answer choosers, popups and message dialogs. One test restarts the program in a child
 * JVM to check that settings outlive the process.
 */
package drabeVan.logger;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import drabeVan.GuiTestSupport;
import drabeVan.model.FileParser;
import drabeVan.model.LogDataHashMap;
import drabeVan.view.View;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.prefs.Preferences;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** J37-J48: the logger window's jobs, on logs the test writes in the program's own format. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoggerJobsTest extends GuiTestSupport {

	/**
	 * Sample count of the main log; counts, last-sample indexes and the CSV line count are all
	 * derived from it.
	 */
	static final int N = 40;
	static JFrame loggerFrame;
	static LoggerModel lm;
	/**
	 * Both logs sit in the support class's temporary folder, so saves and CSV output from the
	 * tests land beside them.
	 */
	static File run = TMP.resolve("run.cdl6").toFile();
	static File other = TMP.resolve("other.cdl6").toFile();

	@BeforeAll
	static void start() throws Exception {
		// The launch flag stays on for samples 0 to 9 here and 0 to 3 in the other log, which is
		// what j46's line-up offset comes from.
		writeLog(run, N, 10);
		writeLog(other, 30, 4);
		startApp();
		// The frame and model are read straight out of the view, so tests can check model state
		// instead of reading it off the screen.
		loggerFrame = field(view, "loggerFrame");
		lm = field(field(view, "logger"), "loggerModel");
	}

	/** A short pull: RPM, speed and boost rise; the launch button flag turns off at launchOff. */
	static void writeLog(File f, int n, int launchOff) {
		// Each sample is a 38-byte record; every value written below sits at a fixed offset within
		// it.
		byte[] log = new byte[n * 38];
		for (int i = 0; i < n; i++) {
			int o = i * 38;
			put2(log, o, 500 + 40 * i);                 // actual boost, hundredths psi
			put2(log, o + 8, 3000 + 100 * i);           // engine speed
			put2(log, o + 12, 300 + 10 * i);            // speed, tenths of mph
			put2(log, o + 14, 6250);                    // interval, 50 ms
			log[o + 16] = 2;                            // third gear
			put2(log, o + 21, 1500);                    // target boost
			// Only bit 0x10 of byte 35 is set, and only while i is below launchOff.
			log[o + 35] = (byte) (i < launchOff ? 0x10 : 0);
		}
		byte[] map = new byte[21120];
		map[21118] = (byte) 0xCD;
		map[21119] = (byte) 0xAB;
		byte[] input = new byte[192];
		// These input and output values come back in j41: byte 1 as rpmPulses 2, the word at 4 as
		// vssPpm 4000, and the output word at 0x180 as frequency 30.
		input[1] = 2;
		put2(input, 4, 4000);
		byte[] output = new byte[896];
		put2(output, 0x180, 30);
		LogDataHashMap data = new LogDataHashMap();
		data.putLog(log);
		data.putInfo(new byte[] { 2, 1, 0, 0x12, 0x34, 0x56, 6, 4, 5 });
		data.putMap(map);
		data.putInput(input);
		data.putOutput(output);
		// The save reports success as a boolean, so a failed write stops the setup here rather
		// than in a later test.
		assertTrue(FileParser.saveLogFile(f, data));
	}

	/**
	 * Writes v as a little-endian 16-bit word. For example, 3000 (0x0BB8) becomes 0xB8 then 0x0B;
	 * any bits above 16 are dropped.
	 */
	static void put2(byte[] b, int at, int v) {
		b[at] = (byte) v;
		b[at + 1] = (byte) (v >> 8);
	}

	/** Answers the open or save dialog that is showing with the given file. */
	static void chooseFile(File f) {
		// Polls until a chooser is showing, then selects and approves on the event thread, as the
		// Swing component requires.
		waitFor("a file chooser", () -> chooser() != null, WAIT_MS);
		onEdt(() -> {
			JFileChooser c = chooser();
			c.setSelectedFile(f);
			c.approveSelection();
		});
		idle();
	}

	static JFileChooser chooser() {
		// Returns the first JFileChooser inside any showing window, or null, which the polling
		// callers treat as not there yet.
		return onEdt(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing)
				.flatMap(w -> findAll(w, JFileChooser.class, c -> true).stream()).findFirst().orElse(null));
	}

	/** An item, submenus included, of the popup menu that is showing. */
	static JMenuItem popupItem(String text) {
		// waitFor only reports whether the item exists, so the item is looked up a second time to
		// return it.
		waitFor("popup item " + text, () -> findPopupItem(text) != null, WAIT_MS);
		return findPopupItem(text);
	}

	static JMenuItem findPopupItem(String text) {
		// Looks through every showing popup in every window, so items in open submenus match too.
		// Menu text must match exactly.
		return onEdt(() -> Arrays.stream(Window.getWindows()).flatMap(w -> findAll(w, JPopupMenu.class,
				JPopupMenu::isShowing).stream()).flatMap(p -> findAll(p, JMenuItem.class,
				m -> text.equals(m.getText())).stream()).findFirst().orElse(null));
	}

	/** Waits for a message or question whose text holds the given text and clicks a button. */
	static void pane(String contains, String buttonText) {
		// Matches on the dialog's message text, not its title, so the caller passes words from the
		// message.
		waitFor("a dialog saying " + contains, () -> paneWindow(contains) != null, WAIT_MS);
		Window w = paneWindow(contains);
		click(button(w, buttonText));
		// Waiting for the dialog to close keeps the next step from racing the dialog's own
		// handling of the click.
		waitFor("the dialog to close", () -> !onEdt(w::isShowing), WAIT_MS);
	}

	static Window paneWindow(String contains) {
		return onEdt(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing()
				&& !findAll(w, JOptionPane.class, p -> true).isEmpty() && message(w).contains(contains))
				.findFirst().orElse(null));
	}

	static int cursor() {
		return onEdt(lm::getCursorPos);
	}

	static void setCursor(int pos) {
		// Only the slider on the visible tab is moved. The cursor change reaches the model through
		// the slider, which cursor() then reads.
		onEdt(() -> find(loggerFrame, JSlider.class, JSlider::isShowing).setValue(pos));
	}

	static void tab(String title) {
		onEdt(() -> {
			JTabbedPane tabs = find(loggerFrame, JTabbedPane.class, t -> true);
			tabs.setSelectedIndex(tabs.indexOfTab(title));
		});
	}

	static double value(String param, int i) {
		return onEdt(() -> lm.getParam(param).getValue(i)).doubleValue();
	}

	static void rightClick(Component c, int x, int y) {
		// The press is flagged as a popup trigger with button 3, so handlers that check for popup
		// triggers open their menus.
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				MouseEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3)));
	}

	static void openLog(File f) {
		click(button(loggerFrame, "Open Data Log..."));
		chooseFile(f);
		// The title changing to "Logger - " plus the file name is the sign that loading has
		// finished.
		waitFor("the log", () -> onEdt(() -> loggerFrame.getTitle().equals("Logger - " + f.getName())), WAIT_MS);
	}

	static void logger(String item) {
		click(menuItem(loggerFrame, item));
	}

	@Test
	@Order(1)
	void j37OpenLogger() {
		click(button(view, "Logger"));
		window("Logger");
		JTabbedPane tabs = onEdt(() -> find(loggerFrame, JTabbedPane.class, t -> true));
		assertEquals(List.of("Gauge View", "Graph View", "Chart View"), onEdt(() -> List.of(tabs.getTitleAt(0),
				tabs.getTitleAt(1), tabs.getTitleAt(2))));
		// The window is hidden and reopened from the main view's menu, so both ways of opening it
		// are exercised.
		onEdt(() -> loggerFrame.setVisible(false));
		click(menuItem(view, "Open Logger..."));
		window("Logger");
	}

	@Test
	@Order(2)
	void j38OpenLog() {
		openLog(run);
		assertEquals(N, (int) onEdt(lm::getSampleCount));
		// Sample 7 has an engine speed of 3000 + 100·7 = 3700, and its time is 7 × 50 ms = 0.35 s.
		assertEquals(3000 + 100 * 7, onEdt(() -> lm.getParam("Engine Speed").getValue(7)).intValue());
		assertEquals(0.35, onEdt(() -> lm.getTimeStamp(7)).doubleValue(), 1e-9);
		assertTrue(onEdt(lm::getCursorScrollable));
	}

	@Test
	@Order(3)
	void j39SaveSaveAsAndCsv() throws Exception {
		openLog(run);
		click(button(loggerFrame, "Save Data Log As..."));
		// The name is given without an extension; the asserts below expect saved.cdl6 and a title
		// to match, so the program adds ".cdl6".
		chooseFile(TMP.resolve("saved").toFile());
		File saved = TMP.resolve("saved.cdl6").toFile();
		waitFor("the saved log", () -> onEdt(() -> loggerFrame.getTitle().equals("Logger - saved.cdl6")), WAIT_MS);
		assertArrayEquals(FileParser.openLogFile(run).getLog(), FileParser.openLogFile(saved).getLog());
		assertArrayEquals(FileParser.openLogFile(run).getMap(), FileParser.openLogFile(saved).getMap());
		// The saved file is deleted so that reappearing proves "Save Data Log" wrote again to the
		// name shown in the title.
		assertTrue(saved.delete());
		click(button(loggerFrame, "Save Data Log"));
		waitFor("the log saved again", saved::isFile, WAIT_MS);

		click(button(loggerFrame, "Save Data Log to .csv"));
		File csv = TMP.resolve("saved.csv").toFile();
		waitFor("the csv", csv::isFile, WAIT_MS);
		List<String> lines = Files.readAllLines(csv.toPath());
		// One header line plus one line per sample. The last line is sample 39, whose engine speed
		// is 3000 + 3900 = 6900.
		assertEquals(N + 1, lines.size());
		assertTrue(lines.get(0).startsWith("Time (s),Actual Boost (PSI),"), lines.get(0));
		// Engine Speed is an integer; the dyno RPM a double written with grouping, so quoted.
		assertTrue(lines.get(N).contains(",6900,"), lines.get(N));
		assertTrue(lines.get(N).matches(".*,\"\\d,\\d{3}\\.\\d{2}\",.*"), lines.get(N));
	}

	@Test
	@Order(4)
	void j40ClipBeforeAndAfterCursor() {
		openLog(run);
		setCursor(5);
		click(button(loggerFrame, "Clip Samples Before Cursor"));
		pane("Remove everything before the cursor", "Yes");
		// Clipping before cursor 5 leaves 35 samples. The new first sample was sample 5, with 3500
		// RPM, and its time is rebased to 0.
		waitFor("the clip", () -> onEdt(lm::getSampleCount) == N - 5, WAIT_MS);
		assertEquals(3500, value("Engine Speed", 0));
		assertEquals(0.0, onEdt(() -> lm.getTimeStamp(0)).doubleValue());
		setCursor(19);
		click(button(loggerFrame, "Clip Samples After Cursor"));
		pane("Remove everything after the cursor", "Yes");
		// With the cursor at 19, samples 0 to 19 remain. Sample 19 was originally sample 24, so
		// its speed is 3000 + 2400 = 5400.
		waitFor("the clip", () -> onEdt(lm::getSampleCount) == 20, WAIT_MS);
		assertEquals(5400, value("Engine Speed", 19));
		assertTrue(onEdt(view::isLogUnsaved));
	}

	@Test
	@Order(5)
	void j41LoadConfigurationsFromLog() {
		openLog(run);
		click(button(loggerFrame, "Load Boost Configuration File from Data Set"));
		pane("Replace the Boost Configuration", "Yes");
		waitFor("the map", () -> onEdt(model::doesMapExist), WAIT_MS);
		click(button(loggerFrame, "Load Vehicle Configuration File from Data Set"));
		pane("Replace the Vehicle Configuration", "Yes");
		// Loading a configuration opens its editor window, which is hidden so the next button
		// click reaches the logger frame.
		onEdt(() -> window("Vehicle Configuration").setVisible(false));
		assertEquals(4000, onEdt(() -> model.getInputConfigUserData().vssPpm));
		assertEquals(2, onEdt(() -> model.getInputConfigUserData().rpmPulses));
		click(button(loggerFrame, "Load Output Configuration File from Data Set"));
		pane("Replace the Output Configuration", "Yes");
		onEdt(() -> window("Output Configuration").setVisible(false));
		assertEquals(30, onEdt(() -> model.getOutputConfigUserData().frequency));
	}

	@Test
	@Order(6)
	void j42DisplayedValuesAndParameterMenuKeptAcrossRestart() throws Exception {
		// No log is opened here; the logger still holds the run loaded by j41.
		click(button(loggerFrame, "Displayed Values..."));
		Window dialog = window("Displayed Values");
		JTable table = onEdt(() -> find(dialog, JTable.class, t -> true));
		onEdt(() -> {
			// Columns 4 and 5 of the row take the minimum and maximum, which Restart reads back as
			// 5 and 40.
			int row = rowOf(table, "Actual Boost");
			table.setValueAt(5.0, row, 4);
			table.setValueAt(40.0, row, 5);
			row = rowOf(table, "Engine Speed");
			table.setRowSelectionInterval(row, row);
		});
		click(button(dialog, "Move Up"));
		click(button(dialog, "Done"));
		waitGone("Displayed Values");

		tab("Graph View");
		rightClick(label("Speed"), 5, 5);
		// The submenu item "4" sets the Speed parameter's width, which Restart checks against 4.
		click(popupItem("4"));
		rightClick(label("Gear"), 5, 5);
		click(popupItem("Hide Gear"));
		rightClick(label("GPI"), 5, 5);
		click(popupItem("Units..."));
		Window units = window("GPI Units");
		onEdt(() -> find(units, JTextField.class, f -> true).setText("AFR"));
		click(button(units, "OK"));
		rightClick(label("Target Boost"), 5, 5);
		click(popupItem("Color..."));
		Window color = window("Target Boost Color");
		onEdt(() -> find(color, JColorChooser.class, c -> true).setColor(java.awt.Color.ORANGE));
		click(button(color, "OK"));
		waitGone("Target Boost Color");

		// Preferences are flushed so the child JVM reads the saved settings rather than values
		// still held in memory.
		Preferences.userRoot().flush();
		assertEquals(0, runChild(Restart.class.getName()));
	}

	/** Reopens the program and checks the logger settings the test above made. */
	public static class Restart extends GuiTestSupport {
		public static void main(String[] args) {
			View v = startApp();
			LoggerModel m = field(field(v, "logger"), "loggerModel");
			List<String> shown = onEdt(() -> List.copyOf(m.getDisplayList()));
			// Each check has its own exit code, 1 to 6, and the first one that fails decides the
			// code; 0 means every setting came back.
			int bad = shown.contains("Gear") ? 1
					: shown.indexOf("Engine Speed") != shown.indexOf("Total Control") - 1 ? 2
					: m.getParam("Speed").getWidth() != 4 ? 3
					: !m.getParam("GPI").getUnits().equals("AFR") ? 4
					: m.getParam("Actual Boost").getMin() != 5 || m.getParam("Actual Boost").getMax() != 40 ? 5
					: !m.getParam("Target Boost").getColor().equals(java.awt.Color.ORANGE) ? 6 : 0;
			System.exit(bad);
		}
	}

	static int rowOf(JTable table, String name) {
		for (int r = 0; r < table.getRowCount(); r++) {
			// Column 3 holds the parameter name. If no row matches, an AssertionError carrying the
			// name fails the calling test.
			if (name.equals(table.getValueAt(r, 3))) {
				return r;
			}
		}
		throw new AssertionError(name);
	}

	static LoggerParamLabel label(String name) {
		return onEdt(() -> find(loggerFrame, LoggerParamLabel.class, l -> l.getParamName().equals(name)));
	}

	/** Runs a main of this file in a JVM of its own, on this JVM's preferences and home folder. */
	static int runChild(String main) throws Exception {
		// Starts the same java binary with the same classpath, and passes TMP on as the
		// cortex.test.tmp property.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dcortex.test.tmp=" + TMP, "-cp", System.getProperty("java.class.path"), main).inheritIO().start();
		// The child may run for 60 seconds before the test fails; inheritIO sends its output into
		// this test's output.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS), "child JVM did not exit");
		return p.exitValue();
	}

	@Test
	@Order(7)
	void j43GraphCursorZoomOverviewReplay() {
		openLog(run);
		tab("Graph View");
		LoggerGraphPanel graph = onEdt(() -> find(loggerFrame, LoggerGraphPanel.class, g -> true));
		// A press at x = 0 in the whole-log view moves the cursor to the first sample.
		onEdt(() -> graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, 0,
				MouseEvent.BUTTON1_DOWN_MASK, 0, 10, 1, false, MouseEvent.BUTTON1)));
		assertEquals(0, cursor());
		click(menuItem(loggerFrame, "25 Samples"));
		assertEquals(25, (int) onEdt(lm::getScaleSetting));
		onEdt(() -> graph.dispatchEvent(new MouseEvent(graph, MouseEvent.MOUSE_PRESSED, 0,
				MouseEvent.BUTTON1_DOWN_MASK, graph.getWidth() / 2, 10, 1, false, MouseEvent.BUTTON1)));
		// With 25 samples in view from sample 0, a press at mid-width lands near sample 12, so a
		// small range is accepted.
		assertTrue(cursor() > 9 && cursor() < 15, "cursor " + cursor());
		// One wheel notch with rotation +1 zooms out, and from 25 samples that goes straight to
		// the whole log, scale setting 0.
		onEdt(() -> graph.dispatchEvent(new java.awt.event.MouseWheelEvent(graph, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5,
				0, false, java.awt.event.MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1)));
		assertEquals(0, (int) onEdt(lm::getScaleSetting), "zoomed out to the whole log");
		assertTrue(onEdt(() -> menuItem(loggerFrame, "Whole Log").isSelected()));

		LoggerOverviewPanel overview = onEdt(() -> find(loggerFrame, LoggerOverviewPanel.class, o -> true));
		assertTrue(onEdt(overview::isShowing));
		click(menuItem(loggerFrame, "Show Overview Graph"));
		assertFalse(onEdt(overview::isShowing));
		assertFalse(onEdt(model::getLoggerOverviewShown));
		click(menuItem(loggerFrame, "Show Overview Graph"));
		onEdt(() -> overview.dispatchEvent(new MouseEvent(overview, MouseEvent.MOUSE_PRESSED, 0,
				MouseEvent.BUTTON1_DOWN_MASK, overview.getWidth() - 2, 10, 1, false, MouseEvent.BUTTON1)));
		assertEquals(N - 1, cursor());

		setCursor(0);
		// Picks the speed box by the "4x" at its index 4, then replays from sample 0 until the
		// cursor reaches the end.
		onEdt(() -> find(loggerFrame, JComboBox.class, c -> c.isShowing() && "4x".equals(c.getItemAt(4)))
				.setSelectedIndex(4));
		click(button(loggerFrame, "Replay Log in Real Time"));
		waitFor("the replay to reach the end", () -> cursor() == N - 1, WAIT_MS);
	}

	@Test
	@Order(8)
	void j44GaugeChannelAndPeak() {
		openLog(run);
		tab("Gauge View");
		LoggerGaugePanel gauge = onEdt(() -> find(loggerFrame, LoggerGaugePanel.class, g -> true));
		// The gauge's tile rectangles only get a size once they are drawn, so the test waits
		// before clicking inside tile 4.
		waitFor("the gauges drawn", () -> onEdt(() -> ((java.awt.Rectangle[]) field(gauge, "tiles"))[4].width > 0),
				WAIT_MS);
		java.awt.Rectangle tile = onEdt(() -> ((java.awt.Rectangle[]) field(gauge, "tiles"))[4]);
		setCursor(0);
		rightClick(gauge, tile.x + 5, tile.y + 5);
		click(popupItem("Engine Speed (RPM)"));
		assertEquals("Engine Speed", onEdt(() -> gauge.getSlotParam(4)));
		assertEquals("Engine Speed", onEdt(() -> model.getLoggerGaugeParam(4)));
		setCursor(20);
		// Because RPM rises every sample, the peak up to the cursor is 3000 + 100 × cursor: 5000
		// at 20 and 3800 at 8.
		assertEquals(5000.0, onEdt(() -> gauge.peakAtCursor(4)));
		setCursor(8);
		assertEquals(3800.0, onEdt(() -> gauge.peakAtCursor(4)));
	}

	@Test
	@Order(9)
	void j45ChartAgainstTimeOrParameter() {
		openLog(run);
		tab("Chart View");
		LoggerChartPanel chart = onEdt(() -> find(loggerFrame, LoggerChartPanel.class, c -> true));
		@SuppressWarnings("unchecked")
		List<JComboBox<String>> boxes = onEdt(() -> (List<JComboBox<String>>) (List<?>) findAll(chart, JComboBox.class,
				c -> true));
		onEdt(() -> {
			// Boxes 0 and 1 choose the plotted series and box 3 chooses the x axis, here Speed.
			boxes.get(0).setSelectedItem("Engine Speed");
			boxes.get(1).setSelectedItem("Actual Boost");
			boxes.get(3).setSelectedItem("Speed");
		});
		click(button(chart, "Update"));
		org.jfree.data.xy.XYDataset data = onEdt(() -> chart.chart.getXYPlot().getDataset());
		assertEquals(2, data.getSeriesCount());
		assertEquals(N, data.getItemCount(0));
		// For sample 3: speed is 330 tenths, or 33.0 mph; RPM is 3300; boost is 620 hundredths, or
		// 6.2 psi.
		assertEquals(33.0, data.getXValue(0, 3), 1e-9);
		assertEquals(3300, data.getYValue(0, 3), 1e-9);
		assertEquals(6.2, data.getYValue(1, 3), 1e-9);
		onEdt(() -> boxes.get(3).setSelectedItem("Time"));
		click(button(chart, "Update"));
		// With Time as the x axis, sample 3 sits at 3 × 0.05 = 0.15 s.
		assertEquals(0.15, onEdt(() -> chart.chart.getXYPlot().getDataset().getXValue(0, 3)), 1e-9);
	}

	@Test
	@Order(10)
	void j46CompareWithSecondLog() {
		openLog(run);
		tab("Graph View");
		logger("Open Comparison Log...");
		chooseFile(other);
		waitFor("the comparison", () -> onEdt(lm::getComparison) != null, WAIT_MS);
		LoggerComparison cmp = onEdt(lm::getComparison);
		assertEquals("other.cdl6", cmp.getName());
		// The comparison log holds 30 samples, as passed to writeLog for "other".
		assertEquals(30, cmp.getSampleCount());
		logger("Line Up Runs...");
		Window lineUp = window("Line Up Runs");
		click(button(lineUp, "Line Up"));
		// the launch button flag turns off at 0.50 s in this run and at 0.20 s in the other
		assertEquals(0.3, onEdt(cmp::getOffset), 1e-9);
		click(button(lineUp, "Close"));
		waitGone("Line Up Runs");
		logger("Line Up at Start of Each Log");
		assertEquals(0.0, onEdt(cmp::getOffset), 1e-9);
		logger("Close Comparison Log");
		assertNull(onEdt(lm::getComparison));
		// With no comparison loaded, the line-up menu item is disabled.
		assertFalse(onEdt(() -> menuItem(loggerFrame, "Line Up Runs...").isEnabled()));
	}

	@Test
	@Order(11)
	void j47RoadDynoConfiguration() throws Exception {
		openLog(run);
		double before = value("Dyno Power", 20);
		double torque = value("Dyno Torque", 20);
		logger("Road Dyno Configuration...");
		Window dyno = window("Road Dyno Configuration");
		List<drabeVan.view.EditorDecimalTextField> fields = onEdt(() -> findAll(dyno,
				drabeVan.view.EditorDecimalTextField.class, f -> true));
		// Field 0 is the dyno mass. Its value shows up in the saved text file as the line after
		// "Dyno Mass".
		onEdt(() -> fields.get(0).setValue(4000.0));
		click(button(dyno, "Save"));
		chooseFile(TMP.resolve("car").toFile());
		File car = TMP.resolve("car.cdc6").toFile();
		waitFor("the dyno file", car::isFile, WAIT_MS);
		assertTrue(Files.readString(car.toPath()).contains("Dyno Mass" + System.lineSeparator() + "4000.0"));
		double heavier = value("Dyno Power", 20);
		assertTrue(heavier > before, before + " -> " + heavier);
		// A heavier mass raises the computed power at sample 20 and changes the torque there too.
		assertNotEquals(torque, value("Dyno Torque", 20));

		onEdt(() -> fields.get(0).setValue(2000.0));
		click(button(dyno, "Apply"));
		assertTrue(value("Dyno Power", 20) < before);
		click(button(dyno, "Open"));
		chooseFile(car);
		// Reopening the 4000 file must give back exactly the power computed after the save, and
		// must refill the field.
		waitFor("the dyno file applied", () -> value("Dyno Power", 20) == heavier, WAIT_MS);
		assertEquals(4000.0, onEdt(() -> ((Number) fields.get(0).getValue()).doubleValue()));
		click(button(dyno, "Done"));
		waitGone("Road Dyno Configuration");
	}

	@Test
	@Order(12)
	void j48FailuresGoToTheErrorLog() throws Exception {
		File bad = TMP.resolve("bad.cdc6").toFile();
		// The value after "Dyno Mass" is not a number, so opening this file fails.
		Files.writeString(bad.toPath(), "Dyno Mass\nheavy\n");
		logger("Road Dyno Configuration...");
		Window dyno = window("Road Dyno Configuration");
		click(button(dyno, "Open"));
		chooseFile(bad);
		pane("Error Opening File", "OK");
		click(button(dyno, "Done"));
		// The error log sits under the test's home folder in TMP. It must name the failing file by
		// its absolute path.
		File errorLog = TMP.resolve("home/CortexConfig/error.log").toFile();
		assertTrue(Files.readString(errorLog.toPath()).contains("Error opening dyno config " + bad.getAbsolutePath()));
	}

	@Test
	@Order(13)
	void newerLayoutLogIsRefusedAndTheOpenLogKept() throws Exception {
		openLog(run);
		File newer = TMP.resolve("newer.cdl6").toFile();
		// The main log is copied with its layout marker changed from 2 to 3, so the program takes
		// it for a newer layout.
		Files.writeString(newer.toPath(), Files.readString(run.toPath()).replace(" log 2 --->", " log 3 --->"));
		click(button(loggerFrame, "Open Data Log..."));
		chooseFile(newer);
		pane("saved by a newer version of Cortex Config", "OK");
		// After refusing the file, the logger keeps the previous log: it still has N samples and
		// the same title.
		assertEquals(N, (int) onEdt(lm::getSampleCount));
		assertEquals("Logger - run.cdl6", onEdt(loggerFrame::getTitle));
	}
}
