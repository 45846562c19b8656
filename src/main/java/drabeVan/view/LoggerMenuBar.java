/*
 * Builds the logger window's menu bar of five menus and turns each menu choice into one call on
 * the controller; it keeps no log data of its own. The constructor creates every item, hooks it to
 * a small inner listener or a lambda, and leaves many items disabled. The rest of the program then
 * switches items on and off through the public setters as logs are opened and device transfers
 * start or stop. Graph-scale radios sit both in a button group and in a map keyed by sample count,
 * so a scale chosen elsewhere can be shown here through setGraphScaleSelected. The Compare items
 * get their enabled state from two flags that updateCompareItems always recomputes together.
 */
package drabeVan.view;

import drabeVan.controller.ControllerInterface;
import drabeVan.logger.LoggerGraphPanel;
import drabeVan.model.ModelInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

public class LoggerMenuBar extends JMenuBar {

    /**
     * Every menu action is forwarded to this controller; the model passed to the constructor is
     * not kept.
     */
    private ControllerInterface controller;

    private JMenu file;
        private JMenuItem fileOpenItem;
        private JMenuItem fileSaveItem;
        private JMenuItem fileSaveAsItem;
        private JMenuItem fileSaveToCSVItem;

    private JMenu display;
        private JMenuItem displayValuesItem;
        private JMenu displayScalingSubMenu;
        private JMenuItem displayDynoConfigItem;
        private ButtonGroup scalingGroup;
    // Keyed by the graph scale in samples (0 == whole log), in the order the items were
    // added to the menu; it doubles as the lookup table for the radios' selected state.
    private LinkedHashMap<Integer, JRadioButtonMenuItem> scaleItems = new LinkedHashMap<>();

    private JMenu options;
        private JMenuItem optionsStreamItem;
        private JMenuItem optionsLogItem;
        private JMenuItem optionsEndItem;
        private JMenuItem optionsReadItem;

    private JMenu compare;
        private JMenuItem compareOpenItem;
        private JMenuItem compareLineUpItem;
        private JMenuItem compareStartsItem;
        private JMenuItem compareCloseItem;
        // every compare item needs comparison allowed; all but "open" also need a
        // comparison log loaded
        private boolean compareAllowed = true;
        private boolean comparisonLoaded = false;

    private JMenu tools;
        private JMenuItem toolsClipStartItem;
        private JMenuItem toolsClipEndItem;
        private JMenuItem toolsLoadDeviceMapItem;
        private JMenuItem toolsLoadInputConfigItem;
        private JMenuItem toolsLoadOutputConfigItem;

    /**
     * The model is read once here, only for the overview checkbox's starting state. With the
     * initial flags, Open, Displayed Values, Graph Scale, Show Overview Graph, Road Dyno
     * Configuration and Open Comparison Log start enabled. Every save, options and tools item
     * starts disabled until a setter turns it on.
     */
    public LoggerMenuBar(ModelInterface mi, ControllerInterface controller) {
        this.controller = controller;

        file = new JMenu("File");
        file.setMnemonic(KeyEvent.VK_F);
        add(file);

        fileOpenItem = new JMenuItem("Open Data Log...");
        fileOpenItem.setMnemonic(KeyEvent.VK_O);
        // Ctrl+O opens a log from anywhere in the focused window, not only while the File menu is
        // open.
        fileOpenItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
        fileOpenItem.addActionListener(new OpenLogListener());
        file.add(fileOpenItem);

        fileSaveItem = new JMenuItem("Save Data Log");
        fileSaveItem.setMnemonic(KeyEvent.VK_S);
        fileSaveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
        fileSaveItem.addActionListener(new SaveLogListener());
        // Saving starts disabled because no log is loaded yet; setFileSaveItemEnabled and its
        // siblings turn these items on.
        fileSaveItem.setEnabled(false);
        file.add(fileSaveItem);

        fileSaveAsItem = new JMenuItem("Save Data Log As...");
        fileSaveAsItem.setMnemonic(KeyEvent.VK_A);
        fileSaveAsItem.addActionListener(new SaveLogAsListener());
        fileSaveAsItem.setEnabled(false);
        file.add(fileSaveAsItem);

        fileSaveToCSVItem = new JMenuItem("Save Data Log to .csv");
        fileSaveToCSVItem.addActionListener(new SaveLogToCSVListener());
        fileSaveToCSVItem.setEnabled(false);
        file.add(fileSaveToCSVItem);

        display = new JMenu("Display");
        display.setMnemonic(KeyEvent.VK_D);
        add(display);

        displayValuesItem = new JMenuItem("Displayed Values...");
        displayValuesItem.setMnemonic(KeyEvent.VK_E);
        displayValuesItem.addActionListener(new DisplayValuesListener());
        display.add(displayValuesItem);

        displayScalingSubMenu = new JMenu("Graph Scale");
        scalingGroup = new ButtonGroup();

        // Adds one radio per entry of LoggerGraphPanel.ZOOM_LEVELS, in array order. Locale.US
        // forces comma grouping whatever the user's locale, so 10000 is labelled "10,000 Samples".
        for (int zoomLevel : LoggerGraphPanel.ZOOM_LEVELS) {
            addScaleItem(String.format(Locale.US, "%,d Samples", zoomLevel), zoomLevel);
        }
        displayScalingSubMenu.addSeparator();
        // The whole-log choice uses key 0 and is added after the separator, so it is the last
        // radio in the submenu.
        addScaleItem("Whole Log", 0);

        display.add(displayScalingSubMenu);
        // Runs after every radio is in the map, so the lookup can find one. If ZOOM_LEVELS holds
        // no 500, the group is cleared and no radio starts checked.
        setGraphScaleSelected(500);

        // showing an overview graph (the whole log, with the region on screen marked) below
        // the main graph
        JCheckBoxMenuItem overviewItem = new JCheckBoxMenuItem("Show Overview Graph",
                                                               mi.getLoggerOverviewShown());
        overviewItem.setToolTipText("The whole log under the Graph View, with the part on screen "
                                  + "marked");
        // Swing toggles the checkbox before the action fires, so isSelected() already gives the
        // new state sent to the controller.
        overviewItem.addActionListener((event) ->
                controller.setLoggerOverviewShown(overviewItem.isSelected()));
        display.add(overviewItem);

        displayDynoConfigItem = new JMenuItem("Road Dyno Configuration...");
        displayDynoConfigItem.addActionListener(new DisplayConfigDynoListener());
        display.add(displayDynoConfigItem);

        options = new JMenu("Options");
        options.setMnemonic(KeyEvent.VK_O);
        add(options);

        optionsStreamItem = new JMenuItem("Start New Data Stream");
        optionsStreamItem.setMnemonic(KeyEvent.VK_D);
        optionsStreamItem.setAccelerator(KeyStroke.getKeyStroke("F7"));
        // Both start items share DataTransferListener. Here the flag is false, and the F8 item
        // below passes true, so only that flag tells the controller which kind of transfer to
        // begin.
        optionsStreamItem.addActionListener(new DataTransferListener(false));
        optionsStreamItem.setEnabled(false);
        options.add(optionsStreamItem);

        optionsLogItem = new JMenuItem("Start New Data Log");
        optionsLogItem.setMnemonic(KeyEvent.VK_L);
        optionsLogItem.setAccelerator(KeyStroke.getKeyStroke("F8"));
        optionsLogItem.addActionListener(new DataTransferListener(true));
        optionsLogItem.setEnabled(false);
        options.add(optionsLogItem);

        optionsEndItem = new JMenuItem("End Data Stream/Log");
        optionsEndItem.setMnemonic(KeyEvent.VK_E);
        optionsEndItem.setAccelerator(KeyStroke.getKeyStroke("F9"));
        optionsEndItem.addActionListener(new EndTransferListener());
        optionsEndItem.setEnabled(false);
        options.add(optionsEndItem);

        optionsReadItem = new JMenuItem("Read Data Log From Device");
        optionsReadItem.setMnemonic(KeyEvent.VK_R);
        optionsReadItem.setAccelerator(KeyStroke.getKeyStroke("F10"));
        // The look and feel binds F10 to the menu bar itself; that binding is dropped so F10 reaches this item.
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F10"), "none");
        optionsReadItem.addActionListener(new ReadLogListener());
        optionsReadItem.setEnabled(false);
        options.add(optionsReadItem);

        compare = new JMenu("Compare");
        compare.setMnemonic(KeyEvent.VK_C);
        add(compare);

        compareOpenItem = new JMenuItem("Open Comparison Log...");
        compareOpenItem.setToolTipText("Draw another log dashed over this one");
        // The Compare items call the controller directly through lambdas rather than named
        // listener classes.
        compareOpenItem.addActionListener((event) -> controller.openComparisonLog());
        compare.add(compareOpenItem);

        compareLineUpItem = new JMenuItem("Line Up Runs...");
        compareLineUpItem.setToolTipText("Line the runs up where a value does something "
                                       + "(e.g. the launch flag turns off)");
        compareLineUpItem.addActionListener((event) -> controller.lineUpComparison());
        compare.add(compareLineUpItem);

        compareStartsItem = new JMenuItem("Line Up at Start of Each Log");
        compareStartsItem.addActionListener((event) -> controller.resetComparisonLineUp());
        compare.add(compareStartsItem);

        compare.addSeparator();
        compareCloseItem = new JMenuItem("Close Comparison Log");
        compareCloseItem.addActionListener((event) -> controller.closeComparisonLog());
        compare.add(compareCloseItem);

        // This must run after all four Compare items exist, because it dereferences each one. With
        // compareAllowed true and comparisonLoaded false, only Open Comparison Log comes out
        // enabled.
        updateCompareItems();

        tools = new JMenu("Tools");
        tools.setMnemonic(KeyEvent.VK_T);
        add(tools);

        toolsClipStartItem = new JMenuItem("Clip Data Stream/Log to Start");
        toolsClipStartItem.setMnemonic(KeyEvent.VK_S);
        toolsClipStartItem.setAccelerator(KeyStroke.getKeyStroke("F11"));
        toolsClipStartItem.addActionListener(new ClipLogToStartListener());
        // All five tools items start disabled; setToolsEnabled switches them as a group.
        toolsClipStartItem.setEnabled(false);
        tools.add(toolsClipStartItem);

        toolsClipEndItem = new JMenuItem("Clip Data Stream/Log to End");
        toolsClipEndItem.setMnemonic(KeyEvent.VK_E);
        toolsClipEndItem.setAccelerator(KeyStroke.getKeyStroke("F12"));
        toolsClipEndItem.addActionListener(new ClipLogToEndListener());
        toolsClipEndItem.setEnabled(false);
        tools.add(toolsClipEndItem);

        toolsLoadDeviceMapItem = new JMenuItem("Load Boost Configuration from Stream/Log");
        toolsLoadDeviceMapItem.addActionListener(new LoadDeviceMapListener());
        toolsLoadDeviceMapItem.setEnabled(false);
        tools.add(toolsLoadDeviceMapItem);

        toolsLoadInputConfigItem = new JMenuItem("Load Vehicle Configuration from Stream/Log");
        toolsLoadInputConfigItem.addActionListener(new LoadInputConfigListener());
        toolsLoadInputConfigItem.setEnabled(false);
        tools.add(toolsLoadInputConfigItem);

        toolsLoadOutputConfigItem = new JMenuItem("Load Output Configuration from Stream/Log");
        toolsLoadOutputConfigItem.addActionListener(new LoadOutputConfigListener());
        toolsLoadOutputConfigItem.setEnabled(false);
        tools.add(toolsLoadOutputConfigItem);

    }

    /**
     * Each of these setters toggles exactly one item and leaves every other item unchanged.
     */
    public void setFileOpenItemEnabled(boolean enabled) {
        fileOpenItem.setEnabled(enabled);
    }

    public void setFileSaveItemEnabled(boolean enabled) {
        fileSaveItem.setEnabled(enabled);
    }

    public void setFileSaveAsItemEnabled(boolean enabled) {
        fileSaveAsItem.setEnabled(enabled);
    }

    public void setFileSaveToCSVItemEnabled(boolean enabled) {
        fileSaveToCSVItem.setEnabled(enabled);
    }

    public void setDisplayDisplayValuesEnabled(boolean enabled) {
        displayValuesItem.setEnabled(enabled);
    }

    /**
     * Each radio is registered three ways: the button group keeps the radios mutually exclusive,
     * the submenu fixes their display order, and the map lets setGraphScaleSelected find a radio
     * by scale. It needs scalingGroup and displayScalingSubMenu to exist before it is called. If a
     * scale appears twice, the later radio replaces the earlier one in the map, and the earlier
     * radio stays in the menu but can no longer be selected through the setter.
     */
    private void addScaleItem(String label, int scale) {
        JRadioButtonMenuItem item = new JRadioButtonMenuItem(label);
        item.addActionListener(new radioListener(scale));

        scalingGroup.add(item);
        displayScalingSubMenu.add(item);
        scaleItems.put(scale, item);
    }

    // Select the radio for a graph scale in samples (0 == whole log); a scale with no
    // menu item leaves none selected rather than faking one of the remaining choices.
    public void setGraphScaleSelected(int scale) {
        // The int is boxed to an Integer key that matches the autoboxed keys stored by
        // addScaleItem, so, for example, 500 finds the "500 Samples" radio.
        JRadioButtonMenuItem item = scaleItems.get(scale);
        if (item != null) {
            // Calling setSelected in code moves the group's selection but fires no action event,
            // so radioListener does not call controller.setGraphScale again.
            item.setSelected(true);
        }
        else {
            // Clearing the group unchecks every radio, which a plain setSelected(false) on a
            // grouped radio could not reliably do.
            scalingGroup.clearSelection();
        }
    }

    public void setDisplayDynoConfigItemEnabled(boolean enabled) {
        displayDynoConfigItem.setEnabled(enabled);
    }

    public void setOptionsStreamItemEnabled(boolean enabled) {
        optionsStreamItem.setEnabled(enabled);
    }

    public void setOptionsLogItemEnabled(boolean enabled) {
        optionsLogItem.setEnabled(enabled);
    }

    public void setOptionsEndItemEnabled(boolean enabled) {
        optionsEndItem.setEnabled(enabled);
    }

    public void setOptionsReadItemEnabled(boolean enabled) {
        optionsReadItem.setEnabled(enabled);
    }

    public void setToolsClipStartItemEnabled(boolean enabled) {
        toolsClipStartItem.setEnabled(enabled);
    }

    public void setToolsClipEndItemEnabled(boolean enabled) {
        toolsClipEndItem.setEnabled(enabled);
    }

    // allow or disallow every item in the Compare menu
    public void setCompareEnabled(boolean compareAllowed) {
        this.compareAllowed = compareAllowed;
        updateCompareItems();
    }

    // enable the items which need a comparison log loaded (line up / close)
    public void setComparisonLoaded(boolean comparisonLoaded) {
        this.comparisonLoaded = comparisonLoaded;
        updateCompareItems();
    }

    /**
     * The open item needs only compareAllowed, while the other three need both flags. For example,
     * allowed and loaded enables all four; allowed and not loaded enables only Open; not allowed
     * disables all four whatever comparisonLoaded holds.
     */
    private void updateCompareItems() {
        compareOpenItem.setEnabled(compareAllowed);
        compareLineUpItem.setEnabled(compareAllowed && comparisonLoaded);
        compareStartsItem.setEnabled(compareAllowed && comparisonLoaded);
        compareCloseItem.setEnabled(compareAllowed && comparisonLoaded);
    }

    /**
     * The two clip items can also be toggled singly by setToolsClipStartItemEnabled and
     * setToolsClipEndItemEnabled. Whichever call runs last decides their state, while the three
     * load items change only here.
     */
    public void setToolsEnabled(boolean enabled) {
        toolsClipStartItem.setEnabled(enabled);
        toolsClipEndItem.setEnabled(enabled);
        toolsLoadDeviceMapItem.setEnabled(enabled);
        toolsLoadInputConfigItem.setEnabled(enabled);
        toolsLoadOutputConfigItem.setEnabled(enabled);
    }

    /**
     * Each of these listener classes ignores the event and makes one argument-free call on the
     * controller.
     */
    private class OpenLogListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            controller.openLogDataFile();
        }
    }

    private class SaveLogListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            controller.saveLogDataFile();
        }
    }

    private class SaveLogAsListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            controller.saveLogDataFileAs();
        }
    }

    private class SaveLogToCSVListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            controller.saveLogDataFileToCSV();
        }
    }

    private class DisplayValuesListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            controller.showLoggerDisplayValuesDialog();
        }
    }

    private class DisplayConfigDynoListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            controller.showDynoConfigDialog();
        }
    }

    private class ClipLogToStartListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            controller.clipLogDataStart();
        }
    }

    private class ClipLogToEndListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            controller.clipLogDataEnd();
        }
    }

    private class LoadDeviceMapListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            controller.loadDeviceMapFromLogData();
        }
    }

    private class LoadInputConfigListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            controller.loadInputConfigFromLogData();
        }
    }

    private class LoadOutputConfigListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            controller.loadOutputConfigFromLogData();
        }
    }

    /**
     * One class serves both start items; the flag is fixed when the listener is built and passed
     * unchanged on every click.
     */
    private class DataTransferListener implements ActionListener {

        private boolean isCapture;

        public DataTransferListener(boolean isCapture) {
            this.isCapture = isCapture;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            controller.startDataTransfer(isCapture);
        }
    }

    private class EndTransferListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            controller.endDataTransfer();
        }
    }

    private class ReadLogListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            controller.readDeviceLog();
        }
    }

    /**
     * Each radio gets its own listener holding its scale in samples, with 0 meaning the whole log,
     * and reports that scale to the controller when the user picks it.
     */
    private class radioListener implements ActionListener {
        private int hScale;

        public radioListener(int hScale) {
            this.hScale = hScale;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Only user clicks reach this point; selections made through setGraphScaleSelected do
            // not fire it.
            controller.setGraphScale(hScale);
        }
    }

}
