package drabeVan.view;

import drabeVan.controller.ControllerInterface;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards digits, '.', backspace and Enter typed on a table to the controller, which enters
 * them into the editor's value field. The other keys are bound by TableKeyListener.
 */
public class TableKeyAdapter extends KeyAdapter {

	private final ControllerInterface controller;

	public TableKeyAdapter(ControllerInterface controller) {
		this.controller = controller;
	}

	@Override
	public void keyTyped(KeyEvent e) {
		char c = e.getKeyChar();
		if (e.isControlDown() || e.isAltDown()) {
			return;
		}
		if (Character.isDigit(c) || c == '.' || c == '\b' || c == '\n') {
			controller.tableNumberTyped(c);
			e.consume();
		}
	}
}
