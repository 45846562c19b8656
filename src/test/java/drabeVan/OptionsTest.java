/*
 * Starts the program once with the -metric, -no3D and -tableWidth 900 options and checks what each
 * one changes: the title, the boost units, the table width, the missing 3D surface, and a launch
 * boost typed in bar that the map stores in PSI.
 */
package drabeVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J2: command-line options. */
class OptionsTest extends EditorSupport {

	@BeforeAll
	static void start() {
		startApp("-metric", "-no3D", "-tableWidth", "900");
	}

	@Test
	void metricAndNo3DOptions() {
		assertEquals("Cortex Config Bar 6.4.5", onEdt(view::getTitle));
		assertEquals("bar", onEdt(model::getBoostUnits).trim().toLowerCase());
		assertEquals(900, (int) onEdt(model::getTableWidth));
		assertFalse(onEdt(model::is3DEnabled));
		assertNull(field(field(view, "maScrollPane"), "visualTable"), "no 3D surface is built");
	}

	/** With -metric the settings dialogs take bar, and the map keeps PSI. */
	@Test
	void launchBoostIsEnteredInBar() {
		selectNode(newMap(), "Profile 1", "Launch", "Launch Boost Control");
		Window launch = window("Launch Boost Control - Profile 1");
		enter(launch, "launchSpoolBoostFTF", -1, "1");
		done(launch);
		// 1 bar is about 14.504 PSI, so entering 1 must store 14.5 within the 0.01 tolerance.
		assertEquals(14.5, onEdt(model::getDeviceMapUserData).launchSpoolBoostArray[0], 0.01);
	}
}
