/*
 * Static helpers that open modal dialogs to edit one parameter's colour, Y range or units, and
 * hand each result to the controller's setters instead of changing the parameter itself. The
 * colour dialog applies every pick as it is made and restores the starting colour on Cancel. The
 * range dialog keeps asking until two numbers with Min below Max are entered or the user cancels.
 * The units dialog stores its text through unitsText. Before the chooser is shown,
 * keepSwatchesAndRgb and hideAlpha cut it down to the Swatches and RGB tabs.
 */
package drabeVan.logger;

import drabeVan.ErrorLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/** Small dialogs for editing a parameter's colour, range and units. */
final class LoggerParamDialogs {
    
    /**
     * No instances are made; every method is static.
     */
    private LoggerParamDialogs() {
    }

    /** A live colour picker that keeps only the Swatches and RGB tabs. Changes
     *  apply as they are picked, and Cancel puts the parameter back as it was. */
    static void chooseColor(Component parent, LoggerParam info, LoggerControllerInterface loggerControler) {
        String param  = info.getName();
        final Color original = info.getColor();
        final JColorChooser chooser = new JColorChooser(original);
        chooser.setPreviewPanel(new JPanel());  // hides the preview
        keepSwatchesAndRgb(chooser);
        // Each change in the selection goes to the controller at once. Rebuilding the colour from
        // getRGB makes it fully opaque, whatever alpha the chooser held.
        chooser.getSelectionModel().addChangeListener(
                event -> loggerControler.setParamColor(param, new Color(chooser.getColor().getRGB())));
        // The OK listener is null because picks are already applied. The cancel listener puts back
        // the colour captured before the dialog opened.
        JDialog dialog = JColorChooser.createDialog(parent, param + " Color", true, chooser, null,  event -> loggerControler.setParamColor(param, original));
        // The dialog is modal, so this call blocks until it is closed, and dispose then runs.
        dialog.setVisible(true);
        dialog.dispose();
    }

    /** Keep only the Swatches and RGB tabs, when any of them is found. */
    private static void keepSwatchesAndRgb(JColorChooser chooser) {
        ArrayList<AbstractColorChooserPanel> keep = new ArrayList<AbstractColorChooserPanel>();
        for (AbstractColorChooserPanel panel : chooser.getChooserPanels()) {
            String  name = panel.getDisplayName();
            // Panels are matched by display name. If neither name matches, keep stays empty and
            // the chooser keeps all its default tabs.
            if (name.equals("Swatches")) {
                keep.add(panel);
            }
            if (name.equals("RGB")) {
                keep.add(panel);
                hideAlpha(panel);
            }
        }
        if (keep.size() > 0) { chooser.setChooserPanels(keep.toArray(new AbstractColorChooserPanel[0]));
        }
    }

    /** Hide the alpha slider, spinner and label of the RGB tab by reaching
     *  into its private fields; a failure is only logged. */
    private static void hideAlpha(AbstractColorChooserPanel panel) {
        try {
            // Reflection walks private fields: "panel", then its "spinners" array, whose entry at
            // index 3 is treated as the alpha control. A missing field, wrong type or bad index
            // throws and lands in the catch.
            java.lang.reflect.Field pane= panel.getClass().getDeclaredField("panel");
            pane.setAccessible(true);
            Object  built = pane.get(panel);
            java.lang.reflect.Field strips = built.getClass().getDeclaredField("spinners");
            strips.setAccessible(true);
            Object  alpha = java.lang.reflect.Array.get(strips.get(built), 3);
            for (String name : new String[] { "slider", "spinner", "label" }) {
                java.lang.reflect.Field piece = alpha.getClass().getDeclaredField(name);
                piece.setAccessible(true);
                ((JComponent) piece.get(alpha)).setVisible(false);
            }
        }
        catch (Exception e) {
            // On failure the alpha controls stay visible, but chooseColor still stores opaque
            // colours.
            ErrorLog.log("Could not hide the color chooser's alpha controls", e);
        }
    }

    /** Edit a parameter's Y axis range for the graph and the gauges. */
    static void editRange(Component parent, LoggerParam info, LoggerControllerInterface loggerControler) {
        // With Locale.US, up to three decimals and no grouping, 1500.25 shows as "1500.25" rather
        // than "1,500.25", whatever the default locale is.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setMaximumFractionDigits( 3);
        format.setGroupingUsed(false);
        JFormattedTextField lowField = new JFormattedTextField(format);
        JFormattedTextField highField= new JFormattedTextField(format);
        lowField.setColumns(8);
        highField.setColumns(8);
        lowField.setValue(info.getMin());
        highField.setValue(info.getMax());
        String  unit = info.getUnits().trim();
        JPanel  panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;
        c.gridy  = 0;
        panel.add(new JLabel("Min:"), c);
        panel.add(lowField, c);
        panel.add(new JLabel(unit), c);
        c.gridy = 1;
        panel.add(new JLabel("Max:"), c);
        panel.add(highField, c);
        panel.add(new JLabel(unit), c);
        c.gridy = 2;
        c.gridwidth = 3;
        panel.add(new JLabel("Used for the graph and the gauges."), c);
        // The same panel is shown again on each pass, so entered text survives a warning. Cancel
        // or closing the dialog ends the loop and leaves the range unchanged.
        while (JOptionPane.showConfirmDialog(parent, panel, info.getName() + " Range", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            try {
                // commitEdit turns the typed text into each field's value. Text that does not
                // parse throws, and the loop asks again.
                lowField.commitEdit();
                highField.commitEdit();
            }
            catch (ParseException e) {
                // Allow the user to try again with valid values
                JOptionPane.showMessageDialog(parent, "Enter a number for Min and Max.", "Range", JOptionPane.WARNING_MESSAGE);
                continue;
            }
            double low  = ((Number) lowField.getValue()).doubleValue();
            double high = ((Number) highField.getValue()).doubleValue();
            // Equal bounds are rejected too. For example, Min 5 with Max 5 gives the warning,
            // which keeps the range above zero.
            if (low < high) {
                loggerControler.setParamRange(info.getName(), low, high);
                return;
            }
            JOptionPane.showMessageDialog(parent, "Min must be below Max.", "Range", JOptionPane.WARNING_MESSAGE);
        }
    }
    
    /** Edit a parameter's units label. */
    static void editUnits(Component parent, LoggerParam info, LoggerControllerInterface loggerControler) {
        // The input is prefilled with the trimmed units. A null result means the user cancelled.
        Object  entered = JOptionPane.showInputDialog(parent, "Units:", info.getName() + " Units", JOptionPane.PLAIN_MESSAGE, null, null, info.getUnits().trim());
        if (entered != null) {
            loggerControler.setParamUnits(info.getName(), unitsText(entered.toString()));
        }
    }

    /** The trimmed units text; an empty entry becomes a single space. */
    static String unitsText(String entered) {
        // For example, "  km/h " becomes "km/h" and "   " becomes " ". LoggerOverviewPanel trims
        // units again and leaves off the units suffix when they are blank.
        String units = entered.trim();
        return units.isEmpty() ? " " : units;
    }
}
