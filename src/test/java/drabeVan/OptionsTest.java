package drabeVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import drabeVan.model.ModelInterface;
import drabeVan.view.View;

import org.junit.jupiter.api.Test;

/** J2: command-line options. */
class OptionsTest extends GuiTestSupport {

	@Test
	void metricAndNo3DOptions() {
		View view = startApp("-metric", "-no3D", "-tableWidth", "900");
		assertEquals("Cortex Config Bar 6.4.5", onEdt(view::getTitle));
		ModelInterface model = field(view, "model");
		assertEquals("bar", onEdt(model::getBoostUnits).trim().toLowerCase());
		assertEquals(900, (int) onEdt(model::getTableWidth));
		assertFalse(onEdt(model::is3DEnabled));
		assertNull(field(field(view, "maScrollPane"), "visualTable"), "no 3D surface is built");
	}
}
