package drabeVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import drabeVan.view.DeviceMapTree;
import drabeVan.view.EditorToolBar;
import drabeVan.view.Tables;
import drabeVan.view.View;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** J36 exit with the unsaved map prompt and J35 reset preferences, each in a JVM of its own. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EditorExitTest extends EditorSupport {

	static final File KEPT_OPEN = TMP.resolve("kept-open").toFile();

	@Test
	@Order(1)
	void exitAsksAboutTheUnsavedMap() throws Exception {
		assertEquals(0, run("exit"));
		assertTrue(KEPT_OPEN.exists(), "No to the prompt keeps the program open");
	}

	@Test
	@Order(2)
	void resetPreferencesAsksForTheEulaAgain() throws Exception {
		assertEquals(0, run("reset"));
		// The program started a new copy of itself, with the same options, before it exited.
		waitFor("the restarted copy", () -> restartedCopy().isPresent(), WAIT_MS);
		restartedCopy().get().destroy();
		waitFor("the copy to stop", () -> restartedCopy().isEmpty(), WAIT_MS);
		// The next start shows the EULA again (ChildDriver "exit" ends with 4 when it does).
		assertExit(4, "exit");
	}

	static Optional<ProcessHandle> restartedCopy() {
		return ProcessHandle.allProcesses().filter(p -> p.info().commandLine()
				.filter(c -> c.contains(TMP.toString()) && c.endsWith(CortexConfig.class.getName())).isPresent())
				.findFirst();
	}

	static int run(String mode) throws Exception {
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dcortex.test.tmp=" + TMP, "-Djava.util.prefs.userRoot=" + TMP.resolve("prefs"),
				"-Duser.home=" + TMP.resolve("home"), "-cp", System.getProperty("java.class.path"), Driver.class.getName(), mode)
				.inheritIO().start();
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly().waitFor();
		}
		return p.exitValue();
	}

	/** The child JVM: "exit" edits a new map and leaves by File > Exit, then by the close box. */
	public static class Driver extends EditorSupport {
		public static void main(String[] args) throws Exception {
			View view = startApp();
			if (args[0].equals("exit")) {
				click(button(only(view, EditorToolBar.class), "New"));
				DeviceMapTree tree = only(view, DeviceMapTree.class);
				waitFor("the map tree", () -> onEdt(tree::isShowing), WAIT_MS);
				selectNode(tree, "Profile 1", "Closed-Loop", "Target Boost");
				Map<Defs.DEVICE_MAP_TYPE, Object> editors = field(view, "editors");
				Tables table = field(editors.get(Defs.DEVICE_MAP_TYPE.GEAR_STRATEGY), "dataTable");
				waitFor("the table", () -> onEdt(table::isShowing), WAIT_MS);
				onEdt(() -> table.changeSelection(10, 1, false, false));
				type(table, '5');
				type(table, '\n');
				click(menuItem(view, "Exit"));
				answerPane("have not been saved", "No");
				sleep(500);
				if (onEdt(view::isShowing)) {
					Files.createFile(KEPT_OPEN.toPath());
				}
				// The close box, later on the event thread: the prompt it opens is modal.
				SwingUtilities.invokeLater(() -> view.dispatchEvent(new WindowEvent(view, WindowEvent.WINDOW_CLOSING)));
				answerPane("have not been saved", "Yes");
			} else {
				click(menuItem(view, "Preferences..."));
				click(button(window("Cortex Config Preferences"), "Reset All Preferences..."));
				answerPane("Application will restart", "Yes");
			}
			sleep(30000);
			System.exit(3);
		}
	}
}
