package drabeVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import drabeVan.model.ModelInterface;
import drabeVan.view.EditorToolBar;
import drabeVan.view.View;

import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JMenu;

import org.junit.jupiter.api.Test;

/** J1: the first start asks for the EULA; declining exits, accepting shows the editor frame. */
class StartTest extends GuiTestSupport {

	@Test
	void eulaGatesTheFirstStartOnly() throws Exception {
		// Declined in a JVM of its own: the program exits with status 0.
		assertExit(0, "decline");

		CortexConfig.main(new String[0]);
		window(Defs.EULA_TITLE);
		assertNull(findWindow("Cortex Config"), "the editor waits for the EULA");
		click(button(window(Defs.EULA_TITLE), "Accept"));
		View view = (View) window("Cortex Config");
		assertEquals("Cortex Config 6.4.5", onEdt(view::getTitle));

		EditorToolBar toolBar = onEdt(() -> find(view, EditorToolBar.class, t -> true));
		for (String tip : new String[] { "Refresh", "Connect", "New", "Open", "Save Boost", "Save Boost Configuration As",
				"Read", "Write", "Vehicle", "Output", "Logger" }) {
			button(toolBar, tip);
		}
		assertEquals(1, onEdt(() -> findAll(toolBar, JComboBox.class, c -> true).size()));
		for (String menu : new String[] { "File", "Device", "Logger", "Advanced" }) {
			assertFalse(onEdt(() -> findAll(view, JMenu.class, m -> menu.equals(m.getText()))).isEmpty(), menu);
		}
		assertNull(findWindow("Logger"), "the logger frame is built hidden");
		assertTrue(onEdt(() -> ((ModelInterface) field(view, "model")).isEulaAccepted()));

		// A second start with the same preferences asks nothing; File > Exit ends it with 0.
		Preferences.userRoot().flush();
		assertExit(0, "exit");
	}
}
