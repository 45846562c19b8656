package drabeVan.logger;

import java.awt.Component;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * Builds the right-click menu for a parameter: its display and style settings,
 * its position in the display list, and a reset to defaults.
 */
final class LoggerParamMenu {

    private static final int MAX_WIDTH = 5;

    /**
     * Not instantiable. Only the static show is used.
     */
    private LoggerParamMenu() {
    }

    /**
     * Shows the parameter menu at the given position of the given component.
     *
     * @param component The component the menu appears above.
     * @param x The x coordinate within the component.
     * @param y The y coordinate within the component.
     * @param loggerParam The parameter the menu is for.
     * @param loggerModel The LoggerModelInterface using the parameter.
     * @param loggerController The LoggerControllerInterface handling the actions.
     */
    static void show(Component component, int x, int y, LoggerParam loggerParam,
            LoggerModelInterface loggerModel, LoggerControllerInterface loggerController) {
        String name = loggerParam.getName();
        JPopupMenu menu = new JPopupMenu(name);

        JCheckBoxMenuItem showInGraph = new JCheckBoxMenuItem("Show Line in Graph", loggerParam.isGraphed());
        // Reads the item's state inside the listener, after the click has already toggled it.
        showInGraph.addActionListener(ae -> loggerController.setParamGraphed(name, showInGraph.isSelected()));
        menu.add(showInGraph);

        JMenuItem color = new JMenuItem("Color...");
        color.addActionListener(ae -> LoggerParamDialogs.chooseColor(component, loggerParam, loggerController));
        menu.add(color);

        JMenuItem range = new JMenuItem("Range (Min / Max)...");
        range.addActionListener(ae -> LoggerParamDialogs.editRange(component, loggerParam, loggerController));
        menu.add(range);

        JMenu width = new JMenu("Line Width");
        // The group keeps one width selected. A current width outside 1 to MAX_WIDTH leaves none
        // selected.
        ButtonGroup widthGroup = new ButtonGroup();
        for (int w = 1; w <= MAX_WIDTH; w++) {
            // The lambda needs an effectively final copy of the loop variable.
            final int widthValue = w;
            JRadioButtonMenuItem wItem = new JRadioButtonMenuItem(Integer.toString(w), loggerParam.getWidth() == w);
            wItem.addActionListener(ae -> loggerController.setParamWidth(name, widthValue));
            widthGroup.add(wItem);
            width.add(wItem);
        }
        menu.add(width);

        // The Units item appears only for parameters whose units are editable.
        if (loggerParam.isUnitsEditable()) {
            JMenuItem units = new JMenuItem("Units...");
            units.addActionListener(ae -> LoggerParamDialogs.editUnits(component, loggerParam, loggerController));
            menu.add(units);
        }

        menu.addSeparator();

        // display ordering and visibility
        Vector<String> displayList = loggerModel.getDisplayList();
        // idx is -1 when the parameter is not in the display list, which disables Move Up.
        int idx = displayList.indexOf(name);
        JMenuItem moveUp = new JMenuItem("Move Up");
        moveUp.setEnabled(idx > 0);
        moveUp.addActionListener(ae -> loggerController.moveDisplayPositionUp(name));
        menu.add(moveUp);

        JMenuItem moveDown = new JMenuItem("Move Down");
        // idx >= 0 is required because -1 would otherwise pass the upper-bound check and enable
        // Move Down for an undisplayed parameter.
        moveDown.setEnabled(idx >= 0 && idx < displayList.size() - 1);
        moveDown.addActionListener(ae -> loggerController.moveDisplayPositionDown(name));
        menu.add(moveDown);

        JMenuItem hide = new JMenuItem("Hide " + name);
        hide.addActionListener(ae -> loggerController.setParamDisplayed(name, false));
        menu.add(hide);

        menu.addSeparator();

        JMenuItem reset = new JMenuItem("Reset to Defaults");
        reset.setToolTipText("Color, range, line width, units and line back to their defaults");
        reset.addActionListener(ae -> loggerController.resetParam(name));
        menu.add(reset);

        JMenuItem values = new JMenuItem("Displayed Values...");
        values.addActionListener(ae -> loggerController.showDisplayValuesDialog());
        menu.add(values);

        menu.show(component, x, y);
    }

}
