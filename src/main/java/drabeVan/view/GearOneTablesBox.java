package drabeVan.view;

import drabeVan.controller.ControllerInterface;
import drabeVan.model.ModelInterface;

import javax.swing.JCheckBox;

// The "Apply Gear 1 changes to all gears" tick for the per-gear table windows; the choice is
// passed straight to the controller.
class GearOneTablesBox extends JCheckBox {
	private final ModelInterface model;
	private int profile;

	GearOneTablesBox(ModelInterface model, ControllerInterface controller) {
		super(GearOneBox.TEXT);
		this.model = model;
		setToolTipText("Gears 2-10 follow Gear 1 (Scramble does not)");
		setFocusable(false);
		setVisible(false);
		// Only a user click fires this. setSelected in showFor does not, so loading the state
		// never reaches the controller.
		addActionListener(event -> {
			// Ticking asks for confirmation; a refusal un-ticks the box and changes nothing.
			if (isSelected() && !GearOneBox.confirm(this, "Target Boost and Start Duty Cycle tables", 10,
					profile, false)) {
				setSelected(false);
				return;
			}
			controller.setDeviceMapTablesFollowGearOne(isSelected());
		});
	}

	// Visible only for Gear 1 and only where per-gear rows exist; profile and gear are 1-based.
	void showFor(int profile, int gear, boolean perGearRows) {
		// Kept zero-based because confirm adds one back.
		this.profile = profile - 1;
		setVisible(gear == 1 && perGearRows);
		setSelected(model.deviceMapTablesFollowGearOne());
	}
}
