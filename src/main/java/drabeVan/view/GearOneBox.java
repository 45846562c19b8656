package drabeVan.view;

import drabeVan.model.DeviceMapUserData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

// The "Apply Gear 1 changes to all gears" tick for windows that edit one tab per gear.  While it
// is ticked, Gears 2..lastGear follow Gear 1 and their tabs are disabled.
class GearOneBox {
	// The one wording every window shows.
	final static String TEXT = "Apply Gear 1 changes to all gears";

	private final JCheckBox box = new JCheckBox(TEXT);
	private final JTabbedPane tabs;
	private final int bit; // Flag bit of this window's "follows Gear 1" setting.
	private final int lastGear; // The last gear index the tick covers.
	private final String settings; // The settings the copy replaces.
	private final Runnable copyGearOne; // Make the following gears identical to Gear 1 right now.
	private boolean available = true;
	/**
	 * Zero-based; set by load and shown 1-based in the confirmation.
	 */
	private int profile;

	GearOneBox(JTabbedPane tabs, int bit, int lastGear, String settings, Runnable copyGearOne) {
		this.tabs = tabs;
		this.bit = bit;
		this.lastGear = lastGear;
		this.settings = settings;
		this.copyGearOne = copyGearOne;
		box.setToolTipText("Gears 2-" + (lastGear + 1) + " follow Gear 1 (Scramble does not)");
		box.addActionListener(event -> ticked());
	}

	// The tab's panel with the tick placed above it.
	JPanel wrap(JComponent tablePanel) {
		JPanel row = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
		row.add(box);
		JPanel wrap = new JPanel(new BorderLayout());
		wrap.add(row, BorderLayout.NORTH);
		wrap.add(tablePanel, BorderLayout.CENTER);
		return wrap;
	}

	// Shows or hides the tick; while hidden it locks nothing.
	void setAvailable(boolean available) {
		this.available = available;
		box.setVisible(available);
	}

	void load(DeviceMapUserData dmud, int profile) {
		this.profile = profile;
		box.setSelected(dmud.followsGearOne(profile, bit));
		// When already ticked, bring the following gears in line with Gear 1 at once.
		if (box.isSelected())
			copyGearOne.run();
		applyTabs();
	}

	void store(DeviceMapUserData dmud) {
		dmud.setFollowsGearOne(profile, bit, box.isSelected());
	}

	// Whether the given gear index currently follows Gear 1.
	boolean locks(int row) {
		// Gear 1 (row 0) and rows past lastGear are never locked, and nothing is locked while the
		// tick is hidden.
		return available && box.isSelected() && row >= 1 && row <= lastGear;
	}

	// Gears 2..lastGear have their tabs disabled while the box is ticked.
	void applyTabs() {
		// A hidden tick leaves the tabs' enabled state as it found it.
		if (!available)
			return;
		// Also bounded by the tab count, so a lastGear past the last tab causes no index error.
		for (int i = 1; i <= lastGear && i < tabs.getTabCount(); i++)
			tabs.setEnabledAt(i, !box.isSelected());
	}

	/**
	 * Runs after the click has toggled the box, so isSelected is the new state. setSelected(false)
	 * fires no action event, so a refusal does not call this again. Un-ticking copies nothing
	 * back: the gears keep their values and their tabs are re-enabled.
	 */
	private void ticked() {
		// Ticking needs a confirmation; un-ticking asks nothing.
		if (box.isSelected()) {
			if (!confirm(tabs, settings, lastGear + 1, profile, true)) {
				box.setSelected(false);
				return;
			}
			copyGearOne.run();
		}
		applyTabs();
	}

	// Asks before Gear 1's settings replace those of Gears 2..gears; the note about Done is
	// added only when requested.
	static boolean confirm(Component of, String settings, int gears, int profile, boolean warnOnCancel) {
		String target = "Gears 2-" + gears;
		String text = "This replaces the " + settings + " of " + target + " in Profile "
				+ (profile + 1) + " with Gear 1's.\n"
				+ "From now on, Gear 1 changes go to " + target + " too. Scramble is not changed.\n"
				+ (warnOnCancel ? "It takes effect when you click Done." : "");
		// Closing the dialog counts as a refusal. trim drops the trailing newline when the Done
		// note is left out.
		return JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(of), text.trim(),
				TEXT, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION;
	}
}
