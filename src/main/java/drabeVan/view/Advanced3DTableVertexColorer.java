/*
 * Converts a value's fraction of maxValue into a theme heat color, wrapped as RGB floats.
 */
package drabeVan.view;

import drabeVan.Theme;

import java.nio.FloatBuffer;

public class Advanced3DTableVertexColorer {

	public FloatBuffer colorVertex(float value, float maxValue) {
		return FloatBuffer.wrap(Theme.cellHeat(value / maxValue)
				.getRGBColorComponents(null));
	}
}
