/*
 * Runs the main editor window and a separate logger window, and acts as the model's observer and
 * the controller's source of dialogs and user input. The constructor registers with the model,
 * builds the editor components and then the logger components, lays out both frames and only shows
 * the editor once the EULA is accepted. Each model event arrives through a public fire method that
 * hands its body to onEdt, and the matching OnEdt method then enables or disables menus and
 * toolbars, swaps the map view, fills a table editor or opens a dialog. The controller pulls input
 * back through getters such as the file choosers, the dialog user data and the table selection,
 * which go to the strategy editor for the model's current map type. operationStarted and
 * operationFinished lock and unlock the editor around a COM transfer, and enableCOMActions
 * separately switches the controls that need a live device link.
 */
package drabeVan.view;

import drabeVan.Defs;
import drabeVan.Resources;
import drabeVan.Theme;
import drabeVan.Versions;
import drabeVan.controller.ControllerInterface;
import drabeVan.deviceCOM.DeviceCOMViewObserver;
import drabeVan.logger.Logger;
import drabeVan.logger.LoggerComparison;
import drabeVan.logger.LoggerDash;
import drabeVan.logger.LoggerGaugePanel;
import drabeVan.logger.LoggerParam;
import drabeVan.logger.LoggerSettingsListener;
import drabeVan.model.DeviceMapObserver;
import drabeVan.model.DeviceMapUserData;
import drabeVan.model.InputConfigObserver;
import drabeVan.model.InputConfigUserData;
import drabeVan.model.LogDataInterface;
import drabeVan.model.LogDataObserver;
import drabeVan.model.ModelInterface;
import drabeVan.model.OutputConfigObserver;
import drabeVan.model.OutputConfigUserData;
import drabeVan.model.ValveTuningObserver;
import drabeVan.network.FtdiLatency;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EtchedBorder;

/**
 * Acts as the observer for six model interfaces at once; every one of their callbacks is reached
 * only because the constructor registers this instance with the model.
 */
public class View extends JFrame implements DeviceMapObserver, InputConfigObserver, OutputConfigObserver, DeviceCOMViewObserver, LogDataObserver, ValveTuningObserver {
	public static final Dimension TABLE_SCROLL_PANE_SIZE = new Dimension(800, 600);
	
	/**
	 * Source of all state read by the handlers below; handlers read it when they run on the EDT,
	 * not when the event fired, unless they copy values first.
	 */
	private ModelInterface model;
	/**
	 * Receives user-driven actions from the handlers and listeners here, such as connect,
	 * disconnect, exit, firmware update and single-sample requests.
	 */
	private ControllerInterface controller;
	private EditorMenuBar editorMenuBar;
	private EditorToolBar toolBar;
	/**
	 * Status-bar bar whose note string doubles as a firmware stage marker; fireCOMProgressOnEdt
	 * reads the note to decide what reaching the maximum means.
	 */
	private COMProgressBar comProgressBar;
	private JPanel statusPanel;
	/**
	 * Editor choosers are parented on this frame and the logger and dyno choosers on the logger
	 * frame; each is fixed to one model directory and one file extension.
	 */
	private FilteredFileChooser deviceFirmwareFileChooser;
	private FilteredFileChooser deviceMapFileChooser;
	private FilteredFileChooser inputConfigFileChooser;
	private FilteredFileChooser outputConfigFileChooser;
	private FilteredFileChooser loggerFileChooser;
	private FilteredFileChooser dynoFileChooser;
	/**
	 * One dialog per settings edit mode; getUserData reads from them and
	 * fireControlMapSettingsRequestedOnEdt fills and shows them, both switching over the same
	 * eight modes.
	 */
	private FeedbackDialog feedbackDialog;
	private SpoolDialog spoolDialog;
	private LaunchDialog launchDialog;
	private OverboostFSDialog overboostFSDialog;
	private WidebandFSDialog widebandFSDialog;
	private WmiFSDialog wmiFSDialog;
	private GearChangeDialog gearChangeDialog;
	private InputConfigDialog inputConfigDialog;
	private OutputConfigDialog outputConfigDialog;
	private DynoConfigDialog dynoConfigDialog;
	private PreferencesDialog preferencesDialog;
	private ValveTuningDialog valveTuningDialog;
	private AnalogScalingDialog analogScalingDialog;
	private PasswordCreationDialog passwordCreationDialog;
	private PasswordEntryDialog passwordEntryDialog;
	private TableConfigDialog tableConfigDialog;
	/**
	 * Component currently in the content pane's center: an empty placeholder at start, replaced by
	 * mbViewPane on the first map load and kept from then on; table editors are swapped into its
	 * right side.
	 */
	private JSplitPane activeViewPane;
	private DeviceMapTree mbMapTree;
	/**
	 * Map tree on the left and a strategy editor on the right; it becomes activeViewPane when a
	 * map loads.
	 */
	private JSplitPane mbViewPane;
	// One strategy editor per map type; the editor for the open map is shown
	// beside the map tree.
	private final EnumMap<Defs.DEVICE_MAP_TYPE, StrategyEditor> editors =
		new EnumMap<Defs.DEVICE_MAP_TYPE, StrategyEditor>(Defs.DEVICE_MAP_TYPE.class);
	/**
	 * Editor used for the RPM_TPS_STRATEGY map type; the other three types get a
	 * HiResStrategyPanel.
	 */
	private AdvancedScrollPane maScrollPane;
	/**
	 * Second top-level window holding the logger; the confirm dialogs use it as parent whenever it
	 * has focus.
	 */
	private JFrame loggerFrame;
	private LoggerMenuBar loggerMenuBar;
	private LoggerToolBar loggerToolBar;
	private Logger logger;
	/**
	 * Panel shown beside or below the logger tabs; it is switched on only after a supported
	 * firmware version is reported and off again when the link drops.
	 */
	private RemoteControlPanel remoteControl;
	
	/**
	 * Builds both windows before showing either. The editor frame is packed and maximized; the
	 * logger frame is packed but stays hidden until setLoggerFrameVisible is called.
	 */
	public View(ModelInterface model, ControllerInterface controller){
		this.model = model;
		model.registerDeviceCOMViewObserver(this);
		model.registerDeviceMapObserver(this);
		model.registerInputConfigObserver(this);
		model.registerOutputConfigObserver(this);
		model.registerLogDataObserver(this);
		model.registerValveTuningObserver(this);
		this.controller = controller;
		// Both init calls must come before the layout code below, which uses toolBar,
		// activeViewPane, statusPanel, loggerFrame, loggerToolBar and logger created inside them.
		initEditorComponents(controller);		
		initLoggerComponents(controller);		
		setIconImage(Resources.icon("NexusIcon.png").getImage());
		setTitle(baseTitle());
		setJMenuBar(editorMenuBar);
		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(activeViewPane, BorderLayout.CENTER);
		getContentPane().add(statusPanel, BorderLayout.SOUTH);
		getContentPane().setPreferredSize(new Dimension(800, 640));
		setPreferredSize(new Dimension(800, 640));
		setMinimumSize(new Dimension(800, 640));
		// Maximized state is requested before pack; the preferred and minimum size of 800 by 640
		// take effect when the window is restored from maximized.
		setExtendedState(JFrame.MAXIMIZED_BOTH);
		pack();
		ImageIcon icon = Resources.icon("NexusIcon.png");
		loggerFrame.setIconImage(icon.getImage());
		loggerFrame.setJMenuBar(loggerMenuBar);
		loggerFrame.getContentPane().setLayout(new BorderLayout());
		loggerFrame.getContentPane().add(loggerToolBar, BorderLayout.NORTH);
		// Three logger views share one tab pane, in the order gauge, graph, chart; the tabs don't
		// take focus so keyboard focus stays on the logger content.
		JTabbedPane loggerTabs = new JTabbedPane();
		loggerTabs.setFocusable(false);
		loggerTabs.add(logger.getGaugeView(), "Gauge View");
		loggerTabs.add(logger.getDefaultView(), "Graph View");
		loggerTabs.add(logger.getChartPanel(), "Chart View");
		loggerFrame.getContentPane().add(loggerTabs, BorderLayout.CENTER);
		remoteControl = new RemoteControlPanel(controller);
		// FlatLaf can place the remote control on the tab row; the classic look
		// and feel has no such slot, so it goes below the tabs instead.
		if (Theme.isFlat()) {
			loggerTabs.putClientProperty("JTabbedPane.trailingComponent", remoteControl);
		} else {
			loggerFrame.getContentPane().add(remoteControl, BorderLayout.SOUTH);
		}
		LoggerDash.apply(loggerFrame);
		loggerFrame.setPreferredSize(new Dimension(800, 640));
		loggerFrame.setMinimumSize(new Dimension(800, 640));
		loggerFrame.pack();
		// Frame border width is the frame width minus the content pane width, taken after pack so
		// both are sized. Example: a frame 816 wide with an 800 content pane gives 16, so a
		// toolbar preferring 900 needs 916, which is wider than 816 and becomes the new minimum
		// and actual width.
		int frameSpread = loggerFrame.getWidth() - loggerFrame.getContentPane().getWidth();
		// Widen the logger frame if its toolbar doesn't fit.
		int toolbarWidth = loggerToolBar.getPreferredSize().width + frameSpread;
		if (toolbarWidth > loggerFrame.getWidth()) {
			Dimension minimumSize = new Dimension(toolbarWidth, loggerFrame.getHeight());
			loggerFrame.setMinimumSize(minimumSize);
			loggerFrame.setSize(minimumSize);
		}
		// Closing is not handled by Swing; EditorWindowListener passes it to controller.exit.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new EditorWindowListener());
		// Acceptance is read again after the dialog returns; if it is still not accepted the
		// process ends and the main window is never shown.
		if (!model.isEulaAccepted()) {
			new EulaDialog(model, controller, this).setVisible(true);
		}
		if (model.isEulaAccepted()) {
			setVisible(true);
		}
		else {
			System.exit(0);
		}
	}

	/**
	 * Creates the dialogs, choosers, menu, toolbar, status bar, the four strategy editors and the
	 * map tree. One shared mouse listener clears table selections when the menu bar, toolbar or
	 * map tree is pressed.
	 */
	private void initEditorComponents(ControllerInterface controller) {
		EditorTableSelectionMouseListener selectionListener = new EditorTableSelectionMouseListener();
		deviceFirmwareFileChooser = new FilteredFileChooser(this, model.getFirmwareDirectory(), "Cortex EBC Firmware Files", "cfw");
		inputConfigFileChooser = new FilteredFileChooser(this, model.getInputDirectory(), "Cortex EBC Vehicle Configuration Files", "cvc6");
		outputConfigFileChooser = new FilteredFileChooser(this, model.getOutputDirectory(), "Cortex EBC Output Configuration Files", "coc6");
		deviceMapFileChooser = new FilteredFileChooser(this, model.getDeviceDirectory(), "Cortex EBC Boost Configuration Files", "ccm6");
		feedbackDialog = new FeedbackDialog(model, controller, this);
		spoolDialog = new SpoolDialog(model, controller, this);
		launchDialog = new LaunchDialog(model, controller, this);
		overboostFSDialog = new OverboostFSDialog(model, controller, this);
		widebandFSDialog = new WidebandFSDialog(model, controller, this);
		wmiFSDialog = new WmiFSDialog(model, controller, this);
		gearChangeDialog = new GearChangeDialog(model, controller, this);
		inputConfigDialog = new InputConfigDialog(model, controller, this);
		outputConfigDialog = new OutputConfigDialog(model, controller, this);
		preferencesDialog = new PreferencesDialog(controller, model, this);
		valveTuningDialog = new ValveTuningDialog(model, controller, this);
		analogScalingDialog = new AnalogScalingDialog(model, controller, this);
		passwordCreationDialog = new PasswordCreationDialog(model, controller, this);
		passwordEntryDialog = new PasswordEntryDialog(model, controller, this);
		tableConfigDialog = new TableConfigDialog(model, controller, this);
		editorMenuBar = new EditorMenuBar(this, model, controller);
		editorMenuBar.addMouseListener(selectionListener);
		toolBar = new EditorToolBar(model, controller);
		toolBar.addMouseListener(selectionListener);
		// Firmware write needs at least one port; firePortListChanged right after sets this item
		// again together with the connect controls.
		if (model.getCOMPortList().size() != 0) {
			editorMenuBar.setAdvancedWriteFirmwareItemEnabled(true);
		}
		// Called directly rather than through the model to load the initial port list; on the EDT
		// it runs at once, otherwise it is queued by onEdt.
		firePortListChanged();
		statusPanel = new JPanel(new BorderLayout());
		statusPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		comProgressBar = new COMProgressBar();
		// Starts hidden; the refused-command, COM-error and password-required handlers hide it
		// again when an operation ends badly.
		comProgressBar.setVisible(false);
		statusPanel.add(comProgressBar, BorderLayout.CENTER);
		maScrollPane = new AdvancedScrollPane(model, controller);
		// Every map type gets an editor here; currentEditor looks them up by
		// model.getDeviceMapType(), and a type with no entry would give null, making each table
		// getter return its default.
		editors.put(Defs.DEVICE_MAP_TYPE.GEAR_STRATEGY, new HiResStrategyPanel(model, controller, Defs.DEVICE_MAP_TYPE.GEAR_STRATEGY));
		editors.put(Defs.DEVICE_MAP_TYPE.RPM_16_STRATEGY, new HiResStrategyPanel(model, controller, Defs.DEVICE_MAP_TYPE.RPM_16_STRATEGY));
		editors.put(Defs.DEVICE_MAP_TYPE.RPM_TPS_STRATEGY, maScrollPane);
		editors.put(Defs.DEVICE_MAP_TYPE.RPM_64_STRATEGY, new HiResStrategyPanel(model, controller, Defs.DEVICE_MAP_TYPE.RPM_64_STRATEGY));
		mbMapTree = new DeviceMapTree(model, controller);
		mbMapTree.addMouseListener(selectionListener);
		JScrollPane mapTreeScrollPane = new JScrollPane(mbMapTree);
		// GEAR_STRATEGY's editor is only the first right component; fireDeviceMapTablesReadyOnEdt
		// replaces it with the current map type's editor.
		mbViewPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, mapTreeScrollPane, editors.get(Defs.DEVICE_MAP_TYPE.GEAR_STRATEGY).asComponent());
		Insets treeInsets = mapTreeScrollPane.getInsets();
		// Pad by the vertical scrollbar width too, since the tree overflows vertically when fully expanded.
		mbViewPane.setDividerLocation(mbMapTree.fullWidth() + mapTreeScrollPane.getVerticalScrollBar().getPreferredSize().width + treeInsets.left + treeInsets.right + 4);
		mbViewPane.setOneTouchExpandable(true);		
		// Placeholder view until a map is loaded.
		activeViewPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JPanel(), new JPanel());
		// The 310 pixel divider applies only to this empty placeholder; the map view uses the
		// divider computed above.
		activeViewPane.setDividerLocation(310);
		activeViewPane.setOneTouchExpandable(true);
	}

	/**
	 * Creates the logger frame first because the logger choosers and the dyno dialog are parented
	 * on it. Each parameter named by the model is registered with its stored units, colour,
	 * display and graph flags, range and stroke width; then display order, overview, line-up
	 * default, the settings saver and the gauges are set up.
	 */
	private void initLoggerComponents(ControllerInterface controller) {
		loggerFrame = new JFrame(Defs.LOGGER_TITLE);
		loggerFileChooser = new FilteredFileChooser(loggerFrame, model.getLogsDirectory(), "Cortex EBC Data Log Files", "cdl6");
		dynoFileChooser = new FilteredFileChooser(loggerFrame, model.getDynoDirectory(), "Cortex EBC Dyno Configuration Files", "cdc6");				
		dynoConfigDialog = new DynoConfigDialog(model, controller, loggerFrame);
		loggerMenuBar = new LoggerMenuBar(model, controller);
		loggerToolBar = new LoggerToolBar(controller);
		logger = new Logger(50, 32, model.getLoggerLabelFontSize(), "s", Resources.icon("NexusIcon.png"));

		String[] params = model.getLoggerParameters();
		for (String param : params) {
			logger.addLoggerParam(param, model.getLoggerParamUnits(param), model.getLoggerParamColor(param), model.getLoggerParamDisplayed(param), model.getLoggerParamGraphed(param), model.getLoggerParamMin(param), model.getLoggerParamMax(param), model.getLoggerParamStrokeWidth(param));
		}
		// Units are made editable for the GPI parameter.
		logger.setUnitsEditable("GPI", true);

		// The saved order comes first, skipping names that are no longer defined;
		// any displayed param missing from it is appended.
		Vector<String> displayList = new Vector<String>();
		// Example: params A, B, C all displayed and saved order C, X, A: X is skipped as
		// undefined, giving C, A, and the second loop appends B, giving C, A, B. A saved name
		// whose param is no longer marked displayed is skipped as well.
		for (String saved : model.getLoggerDisplayOrder()) {
			if (Arrays.asList(params).contains(saved) && model.getLoggerParamDisplayed(saved)) {
				displayList.add(saved);
			}
		}
		for (String param : params) {
			if (model.getLoggerParamDisplayed(param) && !displayList.contains(param)) {
				displayList.add(param);
			}
		}
		logger.setDisplayList(displayList);
		logger.setOverviewParam(model.getLoggerOverviewParam());
		logger.setOverviewVisible(model.getLoggerOverviewShown());
		logger.setLineUpDefault("Launch Button Flag", LoggerComparison.Event.TURNS_OFF);
		// The saver is attached only after the restore calls above, so it is not attached while
		// they run.
		logger.setSettingsListener(new LoggerSettingsSaver());
		initLoggerGauges(params);
	}

	/**
	 * Writes a param's settings edits into the model.
	 */
	private class LoggerSettingsSaver implements LoggerSettingsListener {
		/**
		 * All five editable attributes are written back together, whatever single one was changed.
		 */
		@Override
		public void paramSettingsChanged(LoggerParam param) {
			String name = param.getName();
			model.setLoggerParamColor(name, param.getColor());
			model.setLoggerParamRange(name, param.getMin(), param.getMax());
			model.setLoggerParamStrokeWidth(name, param.getWidth());
			model.setLoggerParamUnits(name, param.getUnits());
			model.setLoggerParamGraphed(name, param.isGraphed());
		}

		/**
		 * Shown names are marked displayed and hidden names not, and the shown order is saved;
		 * initLoggerComponents reads both back through getLoggerDisplayOrder and
		 * getLoggerParamDisplayed.
		 */
		@Override
		public void displayListChanged(Vector<String> displayList, Vector<String> hidden) {
			for (String name : displayList) {
				model.setLoggerParamDisplayed(name, true);
			}
			for (String name : hidden) {
				model.setLoggerParamDisplayed(name, false);
			}
			model.setLoggerDisplayOrder(displayList.toArray(new String[0]));
		}

		@Override
		public void overviewParamChanged(String name) {
			model.setLoggerOverviewParam(name);
		}

		/**
		 * Keeps the logger menu's scale selection in step when the scale changes inside the
		 * logger; setGraphScale handles the menu-to-logger direction.
		 */
		@Override
		public void scaleChanged(int scale) {
			loggerMenuBar.setGraphScaleSelected(scale);
		}

		/**
		 * The model performs the reset and the logger then receives the model's resulting values,
		 * so the two hold the same settings afterwards.
		 */
		@Override
		public void paramResetRequested(String name) {
			model.resetLoggerParam(name);
			// Re-apply what the model now holds to the live param.
			logger.setParamSettings(name, model.getLoggerParamUnits(name), model.getLoggerParamColor(name), model.getLoggerParamMin(name), model.getLoggerParamMax(name), model.getLoggerParamStrokeWidth(name), model.getLoggerParamGraphed(name));
		}
	}

	/**
	 * Configure the gauge view: slot params, boost marker and alarm, decimals,
	 * and the flag lights.
	 */
	private void initLoggerGauges(String[] params) {
		// Every setting below goes to the gauge panel owned by the logger and names params by
		// their logger display names.
		LoggerGaugePanel gauge = logger.getGaugePanel();
		// Restore the user's pick per slot from the model.
		for (int i = 0; i < LoggerGaugePanel.SLOT_COUNT; i++) {
			gauge.setSlotParam(i, model.getLoggerGaugeParam(i));
		}
		// Save slot changes to the model.
		gauge.setSlotListener((slot, param) -> model.setLoggerGaugeParam(slot, param));
		// Mark the target boost on the Actual Boost gauge.
		gauge.setMarker("Actual Boost", "Target Boost", "Target");
		// Alarm on the Actual Boost gauge while the Overboost Flag is set.
		gauge.setAlarm("Actual Boost", "Overboost Flag");
		// EVS Ratio and GPI Raw show two decimals and Speed one.
		gauge.setDecimals("EVS Ratio", 2);
		gauge.setDecimals("GPI Raw", 2);
		gauge.setDecimals("Speed", 1);
		// Profile 0 means OFF.
		gauge.setValueText("Profile", 0L, "OFF");
		// Each output gauge is tied to its companion enabled param.
		gauge.setEnabledBy("Output One", "Output One Enabled");
		gauge.setEnabledBy("Output Two", "Output Two Enabled");
		// Known flags first, in a fixed order, then any other " Flag" params.
		String[] knownFlags = { "Overboost Flag", "GPI Fail-Safe Flag", "Spool Flag", "Scramble Flag", "Launch Button Flag", "Launch Flag", "Bump Flag" };
		// Example: params containing Spool Flag, Extra Flag and Overboost Flag give Overboost
		// Flag, Spool Flag, then Extra Flag: known flags in the fixed list's order, then others in
		// params order.
		Vector<String> ordered = new Vector<String>();
		for (String flag : knownFlags) {
			if (Arrays.asList(params).contains(flag)) {
				ordered.add(flag);
			}
		}
		for (String param : params) {
			if (param.endsWith(" Flag") && !ordered.contains(param)) {
				ordered.add(param);
			}
		}
		Vector<String> labels = new Vector<String>();
		for (String flag : ordered) {
			// Labels drop the five-character " Flag" suffix, so "Launch Button Flag" becomes
			// "Launch Button"; every entry in ordered ends with " Flag", the known list included,
			// so the cut never runs past the start.
			labels.add(flag.substring(0, flag.length() - " Flag".length()));
		}
		gauge.setLights(ordered.toArray(new String[0]), labels.toArray(new String[0]));
		// Gear, Profile and every flag param are marked to show a number only.
		gauge.setNumberOnly("Gear", "Profile");
		gauge.setNumberOnly(ordered.toArray(new String[0]));
	}

	/**
	 * Ends the process at once; closing the window instead goes through controller.exit via
	 * EditorWindowListener.
	 */
	public void exit(){
		System.exit(0);
	}
	
	/**
	 * The open and save methods below let the controller ask for a file without touching the
	 * choosers, and each returns the chooser's result unchanged.
	 */
	public File openDeviceFirmwareFile(){
		return deviceFirmwareFileChooser.openFile();
	}
	
	public File openDeviceMapFile(){
		return deviceMapFileChooser.openFile();
	}

	public File saveDeviceMapFileAs(){
		return deviceMapFileChooser.saveFile();
	}
	
	public File openInputConfigFile(){
		return inputConfigFileChooser.openFile();
	}
	
	public File saveInputConfigFile(){
		return inputConfigFileChooser.saveFile();
	}
	
	public File openOutputConfigFile(){
		return outputConfigFileChooser.openFile();
	}
	
	public File saveOutputConfigFile(){
		return outputConfigFileChooser.saveFile();
	}
	
	public File openLoggerFile(){
		return loggerFileChooser.openFile();
	}

	public File saveLoggerFileAs(){
		return loggerFileChooser.saveFile();
	}
	
	public File openDynoConfigFile(){
		return dynoFileChooser.openFile();
	}
	
	public File saveDynoConfigFile(){
		return dynoFileChooser.saveFile();
	}
	
	/**
	 * Toolbar's current port selection; checkUsbLatency and usbLatencyHint both read it.
	 */
	public String getCOMPort(){
		return toolBar.getSelectedPort();
	}
	
	/**
	 * Reads the user data of the dialog for the given mode; a mode outside the eight listed leaves
	 * the result null. fireControlMapSettingsRequestedOnEdt fills the same dialogs from the model
	 * before they are shown.
	 */
	public DeviceMapUserData getUserData(Defs.DEVICE_MAP_SETTING_EDIT_MODE inputType){
		DeviceMapUserData userData = null;
		
		switch(inputType){
			case EDIT_FEEDBACK:
				userData = feedbackDialog.getDeviceMapUserData();
				break;
			case EDIT_SPOOL:
				userData = spoolDialog.getDeviceMapUserData();
				break;
			case EDIT_LAUNCH:
				userData = launchDialog.getDeviceMapUserData();
				break;
			case EDIT_OVERBOOST:
				userData = overboostFSDialog.getDeviceMapUserData();
				break;
			case EDIT_WIDEBAND:
				userData = widebandFSDialog.getDeviceMapUserData();
				break;
			case EDIT_WMI:
				userData = wmiFSDialog.getDeviceMapUserData();
				break;
			case EDIT_GEAR_CHANGE:
				userData = gearChangeDialog.getDeviceMapUserData();
				break;
			case EDIT_TABLE_CONFIG:
				userData = tableConfigDialog.getDeviceMapUserData();
				break;
		}

		return userData;
	}

	/**
	 * The strategy editor of the currently open map, or null when none is open.
	 */
	private StrategyEditor currentEditor() {
		// A null type means no map is loaded; a type without an editor also yields null through
		// EnumMap.get.
		Defs.DEVICE_MAP_TYPE type = model.getDeviceMapType();
		return type == null ? null : editors.get(type);
	}

	/**
	 * This and the getters below share one rule: ask the current editor, else return null for
	 * tables and edit type, or 0 for numbers, when no map is open.
	 */
	public double[][] getBoostTable() {
		StrategyEditor editor = currentEditor();
		return editor == null ? null : editor.getBoost();
	}
	
	public double[][] getDCTable() {
		StrategyEditor editor = currentEditor();
		return editor == null ? null : editor.getDC();
	}
	
	public int getSelectedColumn(){
		StrategyEditor editor = currentEditor();
		return editor == null ? 0 : editor.getTableSelectedColumn();
	}
	
	public int getSelectedColumnCount(){
		StrategyEditor editor = currentEditor();
		return editor == null ? 0 : editor.getTableSelectedColumnCount();
	}
	
	public int getSelectedRow(){
		StrategyEditor editor = currentEditor();
		return editor == null ? 0 : editor.getTableSelectedRow();
	}
	
	public int getSelectedRowCount(){
		StrategyEditor editor = currentEditor();
		return editor == null ? 0 : editor.getTableSelectedRowCount();
	}
	
	public double getTextFieldValue(){
		StrategyEditor editor = currentEditor();
		return editor == null ? 0 : editor.getTextFieldValue();
	}
	
	public Defs.DEVICE_MAP_TABLE_EDIT_MODE getEditType(){
		StrategyEditor editor = currentEditor();
		return editor == null ? null : editor.getEditType();
	}

	/**
	 * Priority is the output config dialog if showing, then the WMI dialog if showing, then the
	 * current table editor; with none of these the operator is dropped.
	 */
	public void editTextFieldValue(char operator){
		if (outputConfigDialog.isVisible()){
			outputConfigDialog.editTextFieldValue(operator);
		}
		else if (wmiFSDialog.isVisible()){
			wmiFSDialog.editTextFieldValue(operator);
		}
		else if (currentEditor() != null) {
			currentEditor().editTextFieldValue(operator);
		}
	}
	
	/**
	 * Copies from the current editor only; with no map open nothing happens.
	 */
	public void tableCopy(){
		if (currentEditor() != null){
			currentEditor().tableCopy();
		}
	}
	
	public InputConfigUserData getInputConfigUserData(){
		return inputConfigDialog.getInputConfigUserData();
	}
	
	public OutputConfigUserData getOutputConfigUserData(){
		return outputConfigDialog.getOutputConfigUserData();
	}

	/**
	 * Applies a scale picked in the logger menu; changes made inside the logger come back through
	 * scaleChanged.
	 */
	public void setGraphScale(int scale) {
		logger.setScale(scale);
	}

	/**
	 * Show or hide the logger overview bar.
	 */
	public void setLoggerOverviewShown(boolean shown) {
		logger.setOverviewVisible(shown);
	}

	/**
	 * A null log clears the comparison; otherwise the logger gets the row count and a lambda that
	 * fetches a row's values from logData by index when the logger calls it.
	 */
	public void setLoggerComparison(String name, LogDataInterface logData) {
		if (logData == null) {
			logger.clearComparison();
		}
		else {
			logger.setComparison(name, logData.getCount(), index -> logData.getValues(index));
		}
		// Enable "Line Up Comparison" only once a loaded log is being shown.
		loggerMenuBar.setComparisonLoaded(logger.hasComparison());
	}

	public void showLoggerLineUpDialog() {
		logger.showLineUpDialog();
	}

	public void resetLoggerComparisonLineUp() {
		logger.resetComparisonLineUp();
	}
	
	public int getLoggerCursorPos() {
		return logger.getCursorPos();
	}
	
	/**
	 * The dyno getters read the dialog's current fields; showDynoConfigDialog and
	 * fireLogDataUpdatedOnEdt fill those fields from the model.
	 */
	public double getDynoMass(){
		return dynoConfigDialog.getMass();
	}
	
	public double getDynoArea(){
		return dynoConfigDialog.getArea();
	}
	
	public double getDynoDrag(){
		return dynoConfigDialog.getDrag();
	}
	
	public double getDynoTemp(){
		return dynoConfigDialog.getTemp();
	}
	
	public double getDynoPressure(){
		return dynoConfigDialog.getPressure();
	}
	
	/**
	 * Directory getters read the preferences dialog's fields, not the model.
	 */
	public String getDeviceDirectory() {
		return preferencesDialog.getDeviceDirectory();
	}
	
	public String getInputDirectory() {
		return preferencesDialog.getInputDirectory();
	}
	
	public String getOutputDirectory() {
		return preferencesDialog.getOutputDirectory();
	}
	
	public String getLogsDirectory() {
		return preferencesDialog.getLogsDirectory();
	}
	
	public String getDynoDirectory() {
		return preferencesDialog.getDynoDirectory();
	}
	
	public String getFirmwareDirectory() {
		return preferencesDialog.getFirmwareDirectory();
	}
	
	// The user's 3D boost display maximum.
	public double getBoost3DDisplayMax() {
		return preferencesDialog.getBoost3DDisplayMax();
	}

	/** The user's boost colour maximum. */
	public double getBoostColorMax() {
		return preferencesDialog.getBoostColorMax();
	}
	
	public boolean get3DSuppressed() {
		return preferencesDialog.get3DSuppressed();
	}
	
	// The chosen look & feel.
	public String getTheme() {
		return preferencesDialog.getTheme();
	}
	
	/**
	 * Clears the data table selection in every editor, not only the current one.
	 */
	public void clearTableSelections(){
		for (StrategyEditor editor : editors.values()) {
			editor.clearDataTableSelection();
		}
		// Move keyboard focus on to the next component.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();	

	}
	
	/**
	 * A max of exactly 1 makes the bar indeterminate; fireStreamStartedOnEdt also initializes with
	 * 1. Device actions and editor controls stay locked until operationFinished.
	 */
	public void createCOMProgressMonitor(String incomingTitle, int max){
		comProgressBar.initialize(incomingTitle, "", max);
		comProgressBar.setIndeterminate((max == 1));
		enableCOMActions(false);
		operationStarted();
	}
	
	/**
	 * Disables every editor menu, the toolbar buttons and the config dialogs' buttons, and hides
	 * the map view for the duration of a transfer. Map read and write are not touched here;
	 * enableCOMActions handles them.
	 */
	private void operationStarted(){
		editorMenuBar.setFileMenuEnabled(false);
		editorMenuBar.setDeviceMenuEnabled(false);
		editorMenuBar.setLoggerMenuEnabled(false);
		editorMenuBar.setAdvancedMenuEnabled(false);
		toolBar.setPortListEnabled(false);
		toolBar.setConnectButtonEnabled(false);
		toolBar.setRefreshButtonEnabled(false);
		toolBar.setNewButtonEnabled(false);
		toolBar.setOpenButtonEnabled(false);
		toolBar.setSaveButtonEnabled(false);
		toolBar.setSaveAsButtonEnabled(false);
		toolBar.setInputButtonEnabled(false);
		toolBar.setOutputButtonEnabled(false);
		toolBar.setLoggerButtonEnabled(false);
		inputConfigDialog.setNewEnabled(false);
		inputConfigDialog.setOpenEnabled(false);
		inputConfigDialog.setSaveEnabled(false);
		inputConfigDialog.setDoneEnabled(false);
		outputConfigDialog.setNewEnabled(false);
		outputConfigDialog.setOpenEnabled(false);
		outputConfigDialog.setSaveEnabled(false);
		outputConfigDialog.setDoneEnabled(false);
		activeViewPane.setVisible(false);
	}
	
	/**
	 * Re-enables the set locked by operationStarted, but the port list and refresh stay off while
	 * connected and save needs a map to exist, matching the rules in the connection and capture
	 * handlers.
	 */
	private void operationFinished(){
		editorMenuBar.setFileMenuEnabled(true);
		editorMenuBar.setDeviceMenuEnabled(true);
		editorMenuBar.setLoggerMenuEnabled(true);
		editorMenuBar.setAdvancedMenuEnabled(true);
		toolBar.setPortListEnabled(!model.getConnectionStatus());
		toolBar.setConnectButtonEnabled(true);
		toolBar.setRefreshButtonEnabled(!model.getConnectionStatus());
		toolBar.setNewButtonEnabled(true);
		toolBar.setOpenButtonEnabled(true);
		toolBar.setSaveButtonEnabled(model.doesMapExist());
		toolBar.setSaveAsButtonEnabled(model.doesMapExist());
		toolBar.setInputButtonEnabled(true);
		toolBar.setOutputButtonEnabled(true);
		toolBar.setLoggerButtonEnabled(true);
		inputConfigDialog.setNewEnabled(true);
		inputConfigDialog.setOpenEnabled(true);
		inputConfigDialog.setSaveEnabled(true);
		inputConfigDialog.setDoneEnabled(true);
		outputConfigDialog.setNewEnabled(true);
		outputConfigDialog.setOpenEnabled(true);
		outputConfigDialog.setSaveEnabled(true);
		outputConfigDialog.setDoneEnabled(true);
		activeViewPane.setVisible(true);
	}
	
	/**
	 * Switches every control that needs a live link: logger start buttons, device-only advanced
	 * items, map read and write, and config dialog read and write. Map read also needs a map; map
	 * write needs a non-empty byte map too, so enabled true with an empty byte map turns Read on
	 * and leaves Write off.
	 */
	private void enableCOMActions(boolean enabled){
		loggerMenuBar.setOptionsLogItemEnabled(enabled);
		loggerMenuBar.setOptionsStreamItemEnabled(enabled);
		loggerMenuBar.setOptionsReadItemEnabled(enabled);
		loggerToolBar.setStreamEnabled(enabled);
		loggerToolBar.setLogEnabled(enabled);
		loggerToolBar.setReadEnabled(enabled);
		editorMenuBar.setAdvancedValveTuningItemEnabled(enabled);
		editorMenuBar.setAdvancedAnalogScalingItemEnabled(enabled);
		editorMenuBar.setAdvancedInitMemoryItemEnabled(enabled);
		editorMenuBar.setAdvancedSetPasswordItemEnabled(enabled);
		if (model.doesMapExist()){
			editorMenuBar.setDeviceReadMapItemEnabled(enabled);
			editorMenuBar.setDeviceWriteMapItemEnabled(enabled && !model.isByteMapEmpty());
			toolBar.setReadButtonEnabled(enabled);
			toolBar.setWriteButtonEnabled(enabled && !model.isByteMapEmpty());
		}
		else {
			editorMenuBar.setDeviceReadMapItemEnabled(false);
			editorMenuBar.setDeviceWriteMapItemEnabled(false);
			toolBar.setReadButtonEnabled(false);
			toolBar.setWriteButtonEnabled(false);
		}
		inputConfigDialog.setReadEnabled(enabled);
		inputConfigDialog.setWriteEnabled(enabled);
		outputConfigDialog.setReadEnabled(enabled);
		outputConfigDialog.setWriteEnabled(enabled);
	}
	
	/**
	 * First call centres the hidden logger frame on this window and shows it; later calls restore
	 * it if minimized and bring it to front.
	 */
	public void setLoggerFrameVisible(boolean visible) {
		if (!loggerFrame.isVisible()){
			loggerFrame.setLocationRelativeTo(this);
			loggerFrame.setVisible(true);
		}
		else {
			if ((loggerFrame.getExtendedState() & JFrame.ICONIFIED) != 0) {
				// Clearing only the ICONIFIED bit keeps any maximized bits, so a frame minimized
				// from maximized comes back maximized.
				loggerFrame.setExtendedState(loggerFrame.getExtendedState() & ~JFrame.ICONIFIED);
			}
			loggerFrame.toFront();
			loggerFrame.requestFocus();
		}
	}

	public void showLoggerDisplayValuesDialog() {
		logger.showDisplayValuesDialog();
	}

	public void setLoggerFileSaveItemEnabled(boolean enabled) {
		loggerMenuBar.setFileSaveItemEnabled(enabled);
	}
	
	public void showDynoConfigDialog(){
		dynoConfigDialog.setMass(model.getDynoMass());
		dynoConfigDialog.setArea(model.getDynoArea());
		dynoConfigDialog.setDrag(model.getDynoDrag());
		dynoConfigDialog.setTemp(model.getDynoTemp());
		dynoConfigDialog.setPressure(model.getDynoPressure());
		dynoConfigDialog.setVisible(true);
	}
	
	public void showPreferencesDialog(){
		preferencesDialog.setVisible(true);
	}
	
	public void showPasswordCreationDialog(){
		passwordCreationDialog.setVisible(true);
	}	
	
	/**
	 * The confirm dialog is parented on the logger frame when it has focus, otherwise on this
	 * frame; a true result means continue without saving.
	 */
	public boolean getUserSaveMapInput() {
		JFrame frame;
		if (loggerFrame.isFocused()) {
			frame = loggerFrame;
		}
		else {
			frame = this;
		}
		if (JOptionPane.showConfirmDialog(frame, "Boost Configuration settings have not been saved.\r\nWould you like to continue without saving?", null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Follows the title rule set in fireLogDataUpdatedOnEdt, where a named log gets a trailing "
	 * *"; fireLogFileNameChangedOnEdt and endCapture(true) set the name without it.
	 */
	public boolean isLogUnsaved() {
		String title = loggerFrame.getTitle();
		return title != null && title.endsWith(" *");
	}
	
	public boolean getUserProceedInput(){
		return getUserProceedInput("Are you sure?");
	}
	
	/**
	 * Same parent rule as getUserSaveMapInput; true only for a Yes answer, so closing the dialog
	 * counts as No.
	 */
	public boolean getUserProceedInput(String message){
		JFrame frame;
		if (loggerFrame.isFocused()){
			frame = loggerFrame;
		}
		else {
			frame = this;
		}
		if (JOptionPane.showConfirmDialog(frame, message, null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
			return true;
		}
		else {
			return false;
		}
	}

	// The COM ports already diagnosed at too-low latency this session, so we ask
	// the question once per port rather than on every Connect.
	private final Set<String> latencyAsked = new HashSet<String>();

	/**
	 * Check the chosen USB port's Latency Timer before the controller opens it.
	 * Below 16 ms the Cortex EBC settings can't be read reliably, so we offer a
	 * one-click fix (Windows asks for permission); declining still lets the
	 * connection proceed. Prompts at most once per port.
	 *
	 * @return true if the connection should be allowed to proceed (port is fine,
	 *         couldn't be checked, or the user declined), false if the port was
	 *         just fixed and the user should replug and re-Connect.
	 */
	public boolean checkUsbLatency() {
		String port = getCOMPort();
		// A missing port or one already asked about skips the check and lets the connection go on.
		if (port == null || latencyAsked.contains(port)) return true;
		FtdiLatency.Setting offender = FtdiLatency.findTooLow(port);
		if (offender == null) return true;

		// The port is recorded before the dialog, so declining or failing to fix it also counts as
		// asked for the rest of the session.
		latencyAsked.add(port);
		JFrame frame = loggerFrame.isFocused() ? loggerFrame : this;
		String[] options = {"Fix it", "Not now"};
		int choice = JOptionPane.showOptionDialog(frame,
			"The USB port " + port + " has its Latency Timer set to " + offender.latencyMs + " ms.\r\n"
			+ "Below " + FtdiLatency.MIN_SAFE_MS + " ms the Cortex EBC settings can't be read reliably (\"Error Reading Boost Config\").\r\n\r\n"
			+ "Fix it: set it back to the default " + FtdiLatency.DEFAULT_MS + " ms. Windows will ask for permission.",
			"USB Port Setting", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
		if (choice != 0) return true; // "Not now" -- proceed (the read may still fail)

		// Show a wait cursor while the fix runs, then restore.
		Cursor previous = frame.getCursor();
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		boolean fixed;
		// finally restores the earlier cursor even when fix throws, so the frame is not left with
		// a wait cursor.
		try {
			fixed = FtdiLatency.fix(port);
		}
		finally {
			frame.setCursor(previous);
		}

		if (fixed) {
			JOptionPane.showMessageDialog(frame,
				"The Latency Timer is now 16 ms.\r\n"
				+ "Unplug the USB cable from the Cortex EBC, plug it back in, then Connect again.",
				"USB Port Setting", JOptionPane.INFORMATION_MESSAGE);
			return false; // don't open this port until it has been replugged
		}
		// Reached when fix returned false: manual steps are shown and the connection is still
		// allowed to proceed.
		JOptionPane.showMessageDialog(frame,
			"The Latency Timer was not changed. To change it yourself: Device Manager, Ports (COM & LPT),\r\n"
			+ "USB Serial Port (" + port + "), Properties, Port Settings, Advanced, Latency Timer = " + FtdiLatency.DEFAULT_MS + ".\r\n"
			+ "Then unplug and replug the USB cable.",
			"USB Port Setting", JOptionPane.WARNING_MESSAGE);
		return true;
	}

	/**
	 * Appendable hint for the read and connect error popups: when the port's
	 * Latency Timer is below 16 ms, say so. Empty otherwise.
	 */
	private String usbLatencyHint() {
		// Appended only to the read and connect messages in fireCOMErrorOnEdt; when findTooLow
		// reports nothing the empty string leaves the message as it was.
		FtdiLatency.Setting offender = FtdiLatency.findTooLow(getCOMPort());
		if (offender == null) return "";
		return "\r\n\r\nLikely cause: the USB port's Latency Timer is " + offender.latencyMs
			+ " ms (needs " + FtdiLatency.MIN_SAFE_MS + " or more).\r\n"
			+ "Device Manager, Ports (COM & LPT), USB Serial Port (" + getCOMPort() + "), Properties, Port Settings, Advanced,\r\n"
			+ "Latency Timer = " + FtdiLatency.DEFAULT_MS + ". Then unplug and replug the USB cable.";
	}

	/**
	 * Same parent rule as the other confirm dialogs; the full path of the existing file is shown
	 * so the user can see which file would be replaced.
	 */
	public boolean getUserOverwriteInput(File file){
		JFrame frame;
		if (loggerFrame.isFocused()){
			frame = loggerFrame;
		}
		else {
			frame = this;
		}
		if (JOptionPane.showConfirmDialog(frame, "File " + file.getAbsolutePath() + " already exists. Overwrite?", null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * The model may fire its events from a background thread, but every view
	 * mutation below is a Swing call that must run on the Event Dispatch Thread. So
	 * each handler defers its body onto the EDT via onEdt(); the body keeps the
	 * handler's name with an "OnEdt" suffix and does the real work.
	 */
	private void onEdt(Runnable task) {
		// On the EDT the task runs at once, so a handler called from a Swing listener finishes
		// before returning; from any other thread it is queued, and invokeLater tasks run in the
		// order queued.
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
		}
		else {
			SwingUtilities.invokeLater(task);
		}
	}

	@Override
	public void fireConnectionStatusChanged() {
		onEdt(() -> fireConnectionStatusChangedOnEdt());
	}
	
	private void fireConnectionStatusChangedOnEdt() {
		// The link state is read when this body runs on the EDT, not when the event was fired.
		boolean connected = model.getConnectionStatus();
		// The link dropped mid-capture: end the capture so it isn't left running.
		if (!connected && model.isLiveCaptureRunning()) {
			controller.endDataTransfer();
		}
		// Connect and disconnect mirror the link state; the port list and refresh are locked while
		// connected so the port can't change under an open link.
		editorMenuBar.setDeviceConnectItemEnabled(!connected);
		editorMenuBar.setDeviceDisconnectItemEnabled(connected);
		toolBar.setConnected(connected);
		toolBar.setPortListEnabled(!connected);
		toolBar.setRefreshButtonEnabled(!connected);
		enableCOMActions(connected);
		// Reset the remote control when the link drops.
		if (!connected) {
			remoteControl.setConnected(false);
		}
	}

	@Override
	public void firePortListChanged() {
		onEdt(() -> firePortListChangedOnEdt());
	}

	/**
	 * An empty list disables connect, disconnect, firmware write and the connect button; a
	 * non-empty one enables connect and firmware write and sets connect or disconnect by link
	 * state.
	 */
	private void firePortListChangedOnEdt() {
		toolBar.setPortList(model.getCOMPortList());
		if (model.getCOMPortList().size() != 0){
			toolBar.setConnectButtonEnabled(true);
			editorMenuBar.setDeviceConnectItemEnabled(!model.getConnectionStatus());
			editorMenuBar.setDeviceDisconnectItemEnabled(model.getConnectionStatus());
			editorMenuBar.setAdvancedWriteFirmwareItemEnabled(true);
		}
		else {
			editorMenuBar.setDeviceConnectItemEnabled(false);
			editorMenuBar.setDeviceDisconnectItemEnabled(false);
			editorMenuBar.setAdvancedWriteFirmwareItemEnabled(false);
			toolBar.setConnectButtonEnabled(false);
		}
	}

	@Override
	public void firePortUnavailable() {
		onEdt(() -> firePortUnavailableOnEdt());
	}

	private void firePortUnavailableOnEdt() {
		JOptionPane.showMessageDialog(this, "The selected COM Port is no longer available.", "Error", JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void fireOperationStarted(String title, int max) {
		onEdt(() -> fireOperationStartedOnEdt(title, max));
	}

	@Override
	public void fireCOMProgress(int value) {
		onEdt(() -> fireCOMProgressOnEdt(value));
	}

	/**
	 * Completion is a value at or above the maximum. Note "Firmware Updating" ignores completion
	 * and keeps everything locked; "Firmware Done" disconnects, reports success and unlocks; any
	 * other note is an ordinary transfer that unlocks and restores device actions by link state.
	 * Example: primary firmware of 200 frames reaching 200 changes nothing; display firmware
	 * reaching its size ends the update.
	 */
	private void fireCOMProgressOnEdt(int value) {
		comProgressBar.setValue(value);
		if (value >= comProgressBar.getMaximum() && comProgressBar.getNote().compareTo("Firmware Updating") != 0){
			if (comProgressBar.getNote().compareTo("Firmware Done") == 0){
				controller.disconnect();
				JOptionPane.showMessageDialog(this, "Firmware successfully updated.\r\nThe boost profile and outputs have been set to OFF.\r\nThe USB connection with the device has been closed.", "Firmware Update Complete", JOptionPane.INFORMATION_MESSAGE);
				operationFinished();
			}
			else {
				operationFinished();
				// Called after operationFinished because that method leaves map read and write and
				// the logger start buttons alone.
				enableCOMActions(model.getConnectionStatus());
				toolBar.setConnectButtonEnabled(true);
			}
		}
	}

	private void fireOperationStartedOnEdt(String title, int max) {
		createCOMProgressMonitor(title, max);
	}
	
	@Override
	public void fireDeviceFirmwareFramesLoaded(int size){
		onEdt(() -> fireDeviceFirmwareFramesLoadedOnEdt(size));
	}
	
	private void fireDeviceFirmwareFramesLoadedOnEdt(int size){
		// Primary firmware and memory initialization carry the "Firmware Updating" note and
		// display firmware carries "Firmware Done"; fireCOMProgressOnEdt reads these to decide
		// whether reaching the maximum ends the update.
		comProgressBar.initialize("Updating Device: Updating Primary Firmware", "Firmware Updating", size);
		enableCOMActions(false);
		operationStarted();
	}

	@Override
	public void fireDisplayFirmwareFramesLoaded(int size){
		onEdt(() -> fireDisplayFirmwareFramesLoadedOnEdt(size));
	}
	
	private void fireDisplayFirmwareFramesLoadedOnEdt(int size){
		comProgressBar.initialize("Updating Device: Updating Display Firmware", "Firmware Done", size);
		enableCOMActions(false);
		operationStarted();
	}

	@Override
	public void fireMemoryFirmwareFramesLoaded(int size){
		onEdt(() -> fireMemoryFirmwareFramesLoadedOnEdt(size));
	}
	
	private void fireMemoryFirmwareFramesLoadedOnEdt(int size){
		comProgressBar.initialize("Updating Device: Initializing Memory", "Firmware Updating", size);
		enableCOMActions(false);
		operationStarted();
	}

	@Override
	public void fireFirmwareFileError(){
		onEdt(() -> fireFirmwareFileErrorOnEdt());
	}
	
	private void fireFirmwareFileErrorOnEdt(){
		// Filling the bar marks it complete before the controls are unlocked; device actions
		// return according to the current link state.
		comProgressBar.setValue(comProgressBar.getMaximum());
		enableCOMActions(model.getConnectionStatus());
		operationFinished();
		JOptionPane.showMessageDialog(this, "Error opening firmware file.", "Error", JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void fireIncompatibleDeviceMap() {
		onEdt(() -> fireIncompatibleDeviceMapOnEdt());
	}

	private void fireIncompatibleDeviceMapOnEdt(){
		comProgressBar.setValue(comProgressBar.getMaximum());
		// Unlike the firmware file error, device actions are switched on here without checking the
		// link state.
		enableCOMActions(true);
		operationFinished();
		JOptionPane.showMessageDialog(this, "Control Map Level Not Supported.", "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	// The device reported its info; check the firmware version, show the
	// versions and serial, and note when the device has no boost configuration.
	@Override
	public void fireDeviceInfoLoaded() {
		onEdt(() -> fireDeviceInfoLoadedOnEdt());
	}

	private void fireDeviceInfoLoadedOnEdt() {
		byte[] data = model.getDeviceInfo();
		// Serial: the first six bytes as zero-padded hex, with a dash after the third.
		StringBuilder serial = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			StringBuilder hex = new StringBuilder();
			// & 0xFF turns a negative byte into 0 to 255 first: byte -16 becomes 240, hex "f0",
			// not "fffffff0"; single hex digits then get a leading zero.
			hex.append(Integer.toHexString(data[i] & 0xFF));
			if (hex.length() < 2) hex.insert(0, '0');
			serial.append(hex.toString());
			if (i == 2) serial.append("-");
		}
		String serialString = serial.toString();
		// Hardware version uses the same first three bytes as the serial and firmware version uses
		// bytes 6 to 8, both printed as decimals joined by dots, e.g. 2, 1, 0 gives "2.1.0".
		String hardwareVersion = Integer.toString(data[0]) + "." + data[1] + "." + data[2];
		String firmwareVersion = Integer.toString(data[6]) + "." + data[7] + "." + data[8];
		// Firmware older than this software requires: offer the update.
		if (Versions.compare(firmwareVersion, Defs.FIRMWARE_MIN_VERSION) < 0) {
			offerFirmwareUpdate("The Cortex EBC device detected requires a firmware update to use this software version.\r\nUpdate Cortex EBC device firmware to minimum required version for this software?");
			// Returns before the info dialog; offerFirmwareUpdate either starts the update or
			// disconnects.
			return;
		}
		// Firmware newer than this software supports: point to a software update
		// and drop the link.
		if (Versions.compare(firmwareVersion, Defs.FIRMWARE_MAX_VERSION) >= 0) {
			JOptionPane.showMessageDialog(this, "This software version does not support all features on current device firmware.\r\nPlease download the latest software from https://vendor.example/downloads to ensure correct operation.", "Software Update Required", JOptionPane.INFORMATION_MESSAGE);
			controller.disconnect();
		} else {
			// The remote control is switched on only when the firmware is within the supported
			// range; the too-new case disconnects instead.
			remoteControl.setConnected(true);
		}
		// The info dialog is still shown in the too-new case, after the disconnect was requested.
		JOptionPane.showMessageDialog(this, "Hardware Version: \r\n" + hardwareVersion + "\r\nFirmware Version: \r\n" + firmwareVersion + "\r\nSerial Number: \r\n" + serialString.toUpperCase(), "Device Info", JOptionPane.INFORMATION_MESSAGE);
		// The empty-configuration note needs the link still open and an empty byte map.
		if (model.getConnectionStatus() && model.isByteMapEmpty()) {
			JOptionPane.showMessageDialog(this, "No boost configuration file found on the device.\r\nCreate a new file or open an existing file to get started.", "No Boost Configuration", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Both outcomes are queued with invokeLater, so the controller acts only after this confirm
	 * dialog and the current handler have returned.
	 */
	private void offerFirmwareUpdate(String message) {
		if (JOptionPane.showConfirmDialog(this, message, null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
			SwingUtilities.invokeLater(() -> controller.doFirmwareUpdate(Resources.file("firmware", Defs.FIRMWARE_MIN_FILENAME)));
		}
		else {
			SwingUtilities.invokeLater(() -> controller.disconnect());
		}
	}

	// The Cortex EBC refused a command: clear the progress bar and say what happened.
	@Override
	public void fireCommandRefused(Defs.COM_MODE requestedMode) {
		onEdt(() -> fireCommandRefusedOnEdt(requestedMode));
	}

	/**
	 * Hides the bar and unlocks the editor without changing device actions; CommandNames.of puts
	 * the refused mode into the message in readable form.
	 */
	private void fireCommandRefusedOnEdt(Defs.COM_MODE requestedMode) {
		comProgressBar.setVisible(false);
		operationFinished();
		JOptionPane.showMessageDialog(this, "The Cortex EBC refused the command: " + CommandNames.of(requestedMode) + ".\r\nIt may still be sending a data log, or its firmware may not match this software version.\r\nThe connection has been closed. Reconnect and try again. If it keeps happening, update the device firmware.", "Command Refused", JOptionPane.ERROR_MESSAGE);
	}

	@Override	
	public void fireV6UpdateRequired(){
		onEdt(() -> fireV6UpdateRequiredOnEdt());
	}
	
	private void fireV6UpdateRequiredOnEdt(){
		offerFirmwareUpdate("The Cortex EBC device detected requires a firmware update to use this software version.\r\nPerforming this update will initialize all Boost Configuration, Vehicle Configuration, and Output Configuration settings.\r\nYou will be required to create and transfer new files to your Cortex EBC after the update is complete.\r\nAre you sure you would like to update at this time?");
	}

	@Override
	public void fireCOMError(Defs.COM_MODE lastCOMMode) {
		onEdt(() -> fireCOMErrorOnEdt(lastCOMMode));
	}

	/**
	 * Every error first hides the bar and unlocks the editor; the switch then adds the message for
	 * the mode that failed, and a mode not listed gets no message.
	 */
	private void fireCOMErrorOnEdt(Defs.COM_MODE lastCOMMode){
		comProgressBar.setVisible(false);
		operationFinished();
		switch(lastCOMMode){
			case READ_FIRMWARE_VERSION:
				JOptionPane.showMessageDialog(this, "Unable to connect to Cortex EBC device.  Check COM Port selection and verify the Cortex EBC is powered through the wiring harness.", "Connection Error", JOptionPane.ERROR_MESSAGE);
				break;
			case READ_DEVICE_MAP:
				JOptionPane.showMessageDialog(this, "Error Reading Boost Config." + usbLatencyHint(), "Read Error", JOptionPane.ERROR_MESSAGE);
				break;
			case WRITE_DEVICE_MAP:
			case WRITE_DEVICE_MAP_PAGES:
				JOptionPane.showMessageDialog(this, "Error Writing Boost Config.", "Write Error", JOptionPane.ERROR_MESSAGE);
				break;
			case READ_VEHICLE_CONFIG:
				JOptionPane.showMessageDialog(this, "Error Reading Input Config." + usbLatencyHint(), "Read Error", JOptionPane.ERROR_MESSAGE);
				break;
			case WRITE_VEHICLE_CONFIG:
				JOptionPane.showMessageDialog(this, "Error Writing Input Config.", "Write Error", JOptionPane.ERROR_MESSAGE);
				break;
			case READ_OUTPUT_CONFIG:
				JOptionPane.showMessageDialog(this, "Error Reading Output Config." + usbLatencyHint(), "Read Error", JOptionPane.ERROR_MESSAGE);
				break;
			case WRITE_OUTPUT_CONFIG:
				JOptionPane.showMessageDialog(this, "Error Writing Output Config.", "Write Error", JOptionPane.ERROR_MESSAGE);
				break;
			// Log start and end failures also disable the End item and End button.
			case START_LOG:
				loggerMenuBar.setOptionsEndItemEnabled(false);
				loggerToolBar.setEndEnabled(false);
				JOptionPane.showMessageDialog(this, "The device seems to be unresponsive.", "Logger Error", JOptionPane.ERROR_MESSAGE);
				break;
			case END_LOG:
				loggerMenuBar.setOptionsEndItemEnabled(false);
				loggerToolBar.setEndEnabled(false);
				JOptionPane.showMessageDialog(this, "The device seems to be unresponsive.", "Logger Error", JOptionPane.ERROR_MESSAGE);
				break;
			case WRITE_DEVICE_FIRMWARE:
				// Firmware write failures switch off device actions whatever the link state.
				enableCOMActions(false);
				JOptionPane.showMessageDialog(this, "Error writing firmware.  Check COM Port selection and verify the Cortex EBC is powered through the wiring harness.", "Error", JOptionPane.ERROR_MESSAGE);
				break;
			case WRITE_DISPLAY_FIRMWARE:
				enableCOMActions(false);
				JOptionPane.showMessageDialog(this, "Error writing firmware.  Check COM Port selection and verify the Cortex EBC is powered through the wiring harness.", "Error", JOptionPane.ERROR_MESSAGE);
				break;
			case CONNECT:
				JOptionPane.showMessageDialog(this, "Unable to connect to Cortex EBC device.  Check COM Port selection and verify the Cortex EBC is powered through the wiring harness." + usbLatencyHint(), "Connection Error", JOptionPane.ERROR_MESSAGE);
				break;
		}
	}
	
	@Override
	public void firePasswordRequired(){
		onEdt(() -> firePasswordRequiredOnEdt());
	}
	
	private void firePasswordRequiredOnEdt(){
		// Unlocks the editor but keeps device actions off, hands the port to the controller and
		// then shows passcode entry.
		comProgressBar.setVisible(false);
		operationFinished();
		enableCOMActions(false);
		controller.setCOMPort();
		passwordEntryDialog.setVisible(true);
	}
		
	@Override
	public void firePasswordAccepted(){
		onEdt(() -> firePasswordAcceptedOnEdt());
	}
	
	private void firePasswordAcceptedOnEdt(){
		// On acceptance the entry dialog closes, the port is set again and a fresh connect is
		// started.
		passwordEntryDialog.setVisible(false);
		controller.setCOMPort();
		controller.connect();
	}
	
	@Override
	public void firePasswordRejected(){
		onEdt(() -> firePasswordRejectedOnEdt());
	}
	
	private void firePasswordRejectedOnEdt(){
		JOptionPane.showMessageDialog(this, "Invalid Passcode.", "Error", JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void firePasswordSet(){
		onEdt(() -> firePasswordSetOnEdt());
	}
	
	private void firePasswordSetOnEdt(){
		JOptionPane.showMessageDialog(this, "Passcode set.  Toggle device power for passcode protection to take effect.");
	}
	
	@Override
	public void firePasswordCleared(){
		onEdt(() -> firePasswordClearedOnEdt());
	}
	
	private void firePasswordClearedOnEdt(){
		JOptionPane.showMessageDialog(this, "Passcode cleared.");
	}
	
	@Override
	public void fireDeviceLogAvailable(){
		onEdt(() -> fireDeviceLogAvailableOnEdt());
	}
	
	private void fireDeviceLogAvailableOnEdt(){
		// The model does the log processing; this handler only moves the call onto the EDT.
		model.processDeviceLog();
	}

	@Override
	public void fireDeviceMapLoaded() {
		onEdt(() -> fireDeviceMapLoadedOnEdt());
	}

	private void fireDeviceMapLoadedOnEdt() {
		// The content pane is hidden while the center component is swapped and validated after
		// each step; after the first load the same mbViewPane is removed and re-added.
		requestFocus();
		// A freshly loaded map shows no unsaved star.
		updateTitle(false);
		getContentPane().setVisible(false);
		getContentPane().remove(activeViewPane);
		getContentPane().validate();
		activeViewPane = mbViewPane;
		mbMapTree.clearSelection();		
		mbMapTree.rebuildTree();
		mbMapTree.collapseTree();
		// The tree is hidden when the byte map is empty, such as a device with no configuration
		// stored.
		mbMapTree.setVisible(!model.isByteMapEmpty());		
		hideTables();
		getContentPane().add(activeViewPane, BorderLayout.CENTER);
		getContentPane().validate();
		getContentPane().setVisible(true);
		editorMenuBar.setFileSaveItemEnabled(true);
		editorMenuBar.setFileSaveAsItemEnabled(true);
		toolBar.setSaveButtonEnabled(true);
		toolBar.setSaveAsButtonEnabled(true);
		// Map read and write are unlocked only when connected and no log is running; write also
		// needs a non-empty byte map, the same rule as enableCOMActions.
		if (model.getConnectionStatus() && !logger.isLogging()) {
			editorMenuBar.setDeviceReadMapItemEnabled(true);
			editorMenuBar.setDeviceWriteMapItemEnabled(!model.isByteMapEmpty());
			toolBar.setReadButtonEnabled(true);
			toolBar.setWriteButtonEnabled(!model.isByteMapEmpty());
		}
	}
	
	private void hideTables() {
		// Both the data and the visual table are hidden in every editor, not only the current one.
		for (StrategyEditor editor : editors.values()) {
			editor.hideDataTable();
			editor.hideVisualTable();
		}
	}
	
	/**
	 * The window title's base text, per the unit setting; updateTitle() appends
	 * the file suffix.
	 */
	private String baseTitle() {
		// The base title differs with the metric units setting.
		return model.useMetricUnits() ? Defs.EDITOR_BAR_TITLE : Defs.EDITOR_PSI_TITLE;
	}

	/**
	 * Set the window title from the current map name, appending an asterisk when
	 * edited and the map isn't valid.
	 */
	private void updateTitle(boolean edited) {
		// Example: an open file "track.ccm6", edited true and an invalid map give the base title
		// plus " - track.ccm6 *"; with no open file the title is just the base text.
		String title = baseTitle();
		if (model.isFileOpen()) {
			title = title + " - " + model.getDeviceFileName();
			if (edited && !model.isMapValid()) {
				title = title + " *";
			}
		}
		setTitle(title);
	}

	@Override
	public void fireDeviceMapNameChanged() {
		onEdt(() -> fireDeviceMapNameChangedOnEdt());
	}

	private void fireDeviceMapNameChangedOnEdt() {
		updateTitle(false);
	}

	@Override
	public void fireDeviceMapTablesReady() {
		onEdt(() -> fireDeviceMapTablesReadyOnEdt());
	}
	
	private void fireDeviceMapTablesReadyOnEdt(){
		StrategyEditor editor = currentEditor();
		if (editor == null) {			
			return;
		}
		// Divider position is saved before the right component is swapped and restored afterwards,
		// so the swap doesn't shift it.
		int splitPanePos = activeViewPane.getDividerLocation();		
		editor.setBoost(model.getDeviceMapBoostTable());
		editor.setDC(model.getDeviceMapDCTable());
		editor.setProfile(model.getDeviceMapTableProfile());	
		editor.setGear(model.getDeviceMapGear());
		// Which table is shown follows the tree's last edit type; any other value leaves the
		// editor's display as it was.
		if (mbMapTree.getLastEditType() == Defs.DEVICE_MAP_TABLE_EDIT_MODE.EDIT_BOOST_TABLE) {
			editor.displayBoost();
		}
		else if (mbMapTree.getLastEditType() == Defs.DEVICE_MAP_TABLE_EDIT_MODE.EDIT_DC_TABLE) {
			editor.displayDC();				
		}		
		activeViewPane.setRightComponent(editor.asComponent());		
		activeViewPane.setDividerLocation(splitPanePos);		
	}
	
	@Override
	public void fireDeviceMapTablesEdited() {
		onEdt(() -> fireDeviceMapTablesEditedOnEdt());
	}

	private void fireDeviceMapTablesEditedOnEdt() {
		// The title star doesn't need an editor, so it is set before the null return.
		if (model.isFileOpen()) {
			updateTitle(true);
		}

		StrategyEditor editor = currentEditor();
		if (editor == null) {			
			return;
		}

		editor.setBoost(model.getDeviceMapBoostTable());
		editor.setDC(model.getDeviceMapDCTable());
		// Only the table currently shown in the editor is refreshed, after both tables were
		// reloaded from the model.
		if (editor.getEditType() == Defs.DEVICE_MAP_TABLE_EDIT_MODE.EDIT_BOOST_TABLE){
			editor.updateBoost();				
		}
		else if (editor.getEditType() == Defs.DEVICE_MAP_TABLE_EDIT_MODE.EDIT_DC_TABLE) {
			editor.updateDC();				
		}		
	}

	@Override
	public void fireControlMapSettingsRequested(Defs.DEVICE_MAP_SETTING_EDIT_MODE editMode){
		onEdt(() -> fireControlMapSettingsRequestedOnEdt(editMode));
	}

	/**
	 * Each case first loads the model's current map user data into its dialog and then shows it;
	 * getUserData later reads the edited values back.
	 */
	private void fireControlMapSettingsRequestedOnEdt(Defs.DEVICE_MAP_SETTING_EDIT_MODE editMode){
		switch(editMode){
			case EDIT_FEEDBACK:
				feedbackDialog.setDeviceMapUserData(model.getDeviceMapUserData());
				feedbackDialog.setVisible(true);
				break;
			case EDIT_SPOOL:
				spoolDialog.setDeviceMapUserData(model.getDeviceMapUserData());
				spoolDialog.setVisible(true);
				break;
			case EDIT_LAUNCH:
				launchDialog.setDeviceMapUserData(model.getDeviceMapUserData());
				launchDialog.setVisible(true);
				break;
			case EDIT_OVERBOOST:
				overboostFSDialog.setDeviceMapUserData(model.getDeviceMapUserData());
				overboostFSDialog.setVisible(true);
				break;
			case EDIT_WIDEBAND:
				widebandFSDialog.setDeviceMapUserData(model.getDeviceMapUserData());
				widebandFSDialog.setVisible(true);
				break;
			case EDIT_WMI:
				wmiFSDialog.setDeviceMapUserData(model.getDeviceMapUserData());
				wmiFSDialog.setVisible(true);
				break;
			case EDIT_GEAR_CHANGE:
				gearChangeDialog.setDeviceMapUserData(model.getDeviceMapUserData());
				gearChangeDialog.setVisible(true);
				break;
			case EDIT_TABLE_CONFIG:
				tableConfigDialog.setDeviceMapUserData(model.getDeviceMapUserData());
				tableConfigDialog.setVisible(true);
				break;
		}
	}
	
	@Override
	public void fireControlMapEdited(){
		onEdt(() -> fireControlMapEditedOnEdt());
	}

	private void fireControlMapEditedOnEdt(){
		if (model.isFileOpen()){
			updateTitle(true);
		}
	}

	@Override
	public void fireProfileChanged(int profile) {
		onEdt(() -> fireProfileChangedOnEdt(profile));
	}

	private void fireProfileChangedOnEdt(int profile) {
		// A profile change counts as an edit of an open file, so the title may gain the star.
		if (model.isFileOpen()) {
			updateTitle(true);
		}
		// Hide the tables when the tree couldn't refresh this profile.
		if (!mbMapTree.refreshProfile(profile)) {
			hideTables();
		}
	}

	@Override
	public void fireInputConfigLoaded() {
		onEdt(() -> fireInputConfigLoadedOnEdt());
	}

	private void fireInputConfigLoadedOnEdt(){
		inputConfigDialog.setInputConfigUserData(model.getInputConfigUserData());
		// The dialog is shown only if hidden, so a load while it is open just refreshes its
		// fields.
		if (!inputConfigDialog.isVisible()){
			inputConfigDialog.setVisible(true);
		}
	}

	@Override
	public void fireOutputConfigLoaded() {
		onEdt(() -> fireOutputConfigLoadedOnEdt());
	}

	private void fireOutputConfigLoadedOnEdt(){
		// The output dialog receives the input config as well, and is shown on every load.
		outputConfigDialog.setOutputConfigUserData(model.getOutputConfigUserData(), model.getInputConfigUserData());
		outputConfigDialog.setVisible(true);
	}

	@Override
	public void fireLogDataUpdated() {
		onEdt(() -> fireLogDataUpdatedOnEdt());
	}
	
	private void fireLogDataUpdatedOnEdt() {
		// Dyno fields are refreshed from the model, then the whole log is replayed into the logger
		// between startLog and endLog. A named log gets a trailing " *", which isLogUnsaved reads.
		dynoConfigDialog.setMass(model.getDynoMass());
		dynoConfigDialog.setArea(model.getDynoArea());
		dynoConfigDialog.setDrag(model.getDynoDrag());
		dynoConfigDialog.setTemp(model.getDynoTemp());
		dynoConfigDialog.setPressure(model.getDynoPressure());
		logger.startLog();
		for (int i = 0; i < model.getLogValueCount(); i++) {
			logger.addLoggerValues(model.getLogValues(i));
		}
		logger.endLog();
		if (model.getLogFileName() == null) {
			loggerFrame.setTitle(Defs.LOGGER_TITLE);
		}
		else {
			loggerFrame.setTitle("Logger - " + model.getLogFileName() + " *");
		}
	}

	@Override
	public void fireLogFileNameChanged() {
		onEdt(() -> fireLogFileNameChangedOnEdt());
	}

	private void fireLogFileNameChangedOnEdt(){
		loggerFrame.setTitle("Logger - " + model.getLogFileName());
	}

	@Override
	public void fireLogOpened() {
		onEdt(() -> fireLogOpenedOnEdt());
	}

	private void fireLogOpenedOnEdt(){
		// Called on the EDT, fireStreamStarted and fireLogEnded run their bodies at once, so the
		// replay is wrapped in the same start and end handling as a live log; the calls after it
		// then turn save, CSV, tools and compare on.
		fireStreamStarted();
		for (int i = 0; i < model.getLogValueCount(); i++) {
			logger.addLoggerValues(model.getLogValues(i));
		}
		fireLogEnded();
		loggerMenuBar.setFileSaveItemEnabled(true);
		loggerMenuBar.setFileSaveAsItemEnabled(true);
		loggerMenuBar.setFileSaveToCSVItemEnabled(true);
		loggerMenuBar.setToolsEnabled(true);
		loggerMenuBar.setCompareEnabled(true);
		loggerToolBar.setSaveEnabled(true);
		loggerToolBar.setSaveAsEnabled(true);
		loggerToolBar.setSaveAsCSVEnabled(true);
		loggerToolBar.setToolsEnabled(true);
	}

	@Override
	public void fireStreamStarted() {
		onEdt(() -> fireStreamStartedOnEdt());
	}

	private void fireStreamStartedOnEdt(){
		// Locks the editor's file, device and advanced controls and the logger's file, display and
		// tools items while capturing; the End item and End button are the capture controls left
		// on.
		logger.startLog();
		loggerFrame.setTitle(Defs.LOGGER_TITLE);
		editorMenuBar.setFileMenuEnabled(false);
		editorMenuBar.setDeviceMenuEnabled(false);
		editorMenuBar.setAdvancedMenuEnabled(false);
		toolBar.setNewButtonEnabled(false);
		toolBar.setOpenButtonEnabled(false);
		toolBar.setSaveButtonEnabled(false);
		toolBar.setSaveAsButtonEnabled(false);
		toolBar.setInputButtonEnabled(false);
		toolBar.setOutputButtonEnabled(false);
		comProgressBar.initialize("Data Stream/Log In Progress...", "", 1);
		comProgressBar.setIndeterminate(true);
		// With a link open this passes false, switching off the start buttons and other device
		// actions during the capture.
		enableCOMActions(!model.getConnectionStatus());
		editorMenuBar.setDeviceDisconnectItemEnabled(!model.getConnectionStatus());
		toolBar.setConnectButtonEnabled(!model.getConnectionStatus());
		loggerMenuBar.setOptionsEndItemEnabled(true);
		loggerMenuBar.setDisplayDisplayValuesEnabled(false);
		loggerMenuBar.setDisplayDynoConfigItemEnabled(false);
		loggerMenuBar.setFileOpenItemEnabled(false);
		loggerMenuBar.setFileSaveItemEnabled(false);
		loggerMenuBar.setFileSaveAsItemEnabled(false);
		loggerMenuBar.setFileSaveToCSVItemEnabled(false);
		loggerMenuBar.setToolsEnabled(false);
		loggerMenuBar.setCompareEnabled(false);
		loggerToolBar.setEndEnabled(true);
		loggerToolBar.setOpenEnabled(false);
		loggerToolBar.setSaveEnabled(false);
		loggerToolBar.setSaveAsEnabled(false);
		loggerToolBar.setSaveAsCSVEnabled(false);
		loggerToolBar.setDisplayParamEnabled(false);
		loggerToolBar.setToolsEnabled(false);
	}

	@Override
	public void fireStreamEnded() {
		onEdt(() -> fireStreamEndedOnEdt());
	}

	private void fireStreamEndedOnEdt(){
		endCapture(false);
	}

	@Override
	public void fireLogEnded() {
		onEdt(() -> fireLogEndedOnEdt());
	}

	private void fireLogEndedOnEdt(){
		endCapture(true);
	}

	// Shared tail of a live stream and a log. Save and CSV export are only
	// enabled, and the log file name shown, when logComplete is true.
	private void endCapture(boolean logComplete) {
		// Shared with fireLogOpenedOnEdt through fireLogEnded. When logComplete is false, Save As
		// is enabled but Save and CSV export stay off and the title is left unchanged.
		logger.endLog();
		remoteControl.liveEnded();
		editorMenuBar.setFileMenuEnabled(true);
		editorMenuBar.setDeviceMenuEnabled(true);
		editorMenuBar.setAdvancedMenuEnabled(true);
		toolBar.setNewButtonEnabled(true);
		toolBar.setOpenButtonEnabled(true);
		toolBar.setSaveButtonEnabled(model.doesMapExist());
		toolBar.setSaveAsButtonEnabled(model.doesMapExist());
		toolBar.setInputButtonEnabled(true);
		toolBar.setOutputButtonEnabled(true);
		// Value 1 matches the maximum of 1 set when the capture started.
		comProgressBar.setValue(1);
		enableCOMActions(model.getConnectionStatus());
		editorMenuBar.setDeviceDisconnectItemEnabled(model.getConnectionStatus());
		toolBar.setConnectButtonEnabled(true);
		loggerMenuBar.setOptionsEndItemEnabled(false);
		loggerMenuBar.setDisplayDisplayValuesEnabled(true);
		loggerMenuBar.setDisplayDynoConfigItemEnabled(true);
		loggerMenuBar.setFileOpenItemEnabled(true);
		loggerMenuBar.setFileSaveItemEnabled(logComplete);
		loggerMenuBar.setFileSaveToCSVItemEnabled(logComplete);
		loggerMenuBar.setFileSaveAsItemEnabled(true);
		loggerMenuBar.setToolsEnabled(true);
		loggerMenuBar.setCompareEnabled(true);
		loggerToolBar.setEndEnabled(false);
		loggerToolBar.setOpenEnabled(true);
		loggerToolBar.setSaveEnabled(logComplete);
		loggerToolBar.setSaveAsCSVEnabled(logComplete);
		loggerToolBar.setSaveAsEnabled(true);
		loggerToolBar.setDisplayParamEnabled(true);
		loggerToolBar.setToolsEnabled(true);
		if (logComplete) {
			loggerFrame.setTitle("Logger - " + model.getLogFileName());
		}
	}

	@Override
	public void fireNewLogValues() {
		// Read the model here on the calling thread; only the Swing updates
		// are deferred to the EDT.
		HashMap<String, Number> values = model.getLogValues(model.getLogValueCount() - 1);
		// The live flag is captured at the same moment, so the remote control is fed only rows
		// that arrived during a live capture.
		boolean liveRunning = model.isLiveCaptureRunning();
		onEdt(() -> {
			logger.addLoggerValues(values);
			if (liveRunning) {
				remoteControl.showLive(values);
			}
		});
	}

	@Override
	public void fireNewSingleSample() {
		// Read on the calling thread like fireNewLogValues; only the display is deferred.
		HashMap<String, Number> values = model.getSingleSampleValues();
		onEdt(() -> showSingleSample(values));
	}

	/**
	 * Needs the keys Actual Boost, GPI, Boost Raw, GPI Raw and Profile; a missing key makes get
	 * return null, which fails on unboxing.
	 */
	private void showSingleSample(HashMap<String, Number> values) {
		// Hand the boost, TPS voltage, raw counts and profile to the scaling dialog.
		analogScalingDialog.setMAPPressure(values.get("Actual Boost").doubleValue());
		analogScalingDialog.setTPSVoltage(values.get("GPI").doubleValue());
		analogScalingDialog.setMAPRaw(values.get("Boost Raw").intValue());
		analogScalingDialog.setTPSRaw(values.get("GPI Raw").intValue());
		analogScalingDialog.setProfile(values.get("Profile").intValue());
		// Also show the sample on the remote control panel.
		remoteControl.showSingleSample(values);
	}

	@Override
	public void fireValveTuningAvailable() {
		onEdt(() -> fireValveTuningAvailableOnEdt());
	}

	private void fireValveTuningAvailableOnEdt() {
		// The frequency is set now, but showing the dialog is queued again so this handler returns
		// first.
		valveTuningDialog.setFrequency(model.getValveFrequency());
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				valveTuningDialog.setVisible(true);
			}
		});
	}

	@Override
	public void fireValveFrequencyUpdated() {
		onEdt(() -> fireValveFrequencyUpdatedOnEdt());
	}

	private void fireValveFrequencyUpdatedOnEdt() {
		valveTuningDialog.setFrequency(model.getValveFrequency());
	}

	@Override
	public void fireAnalogScalingUpdated() {
		onEdt(() -> fireAnalogScalingUpdatedOnEdt());
	}

	private void fireAnalogScalingUpdatedOnEdt() {
		// Calibration values are loaded into the dialog before it opens.
		analogScalingDialog.setMAPZero(model.getMAPZero());
		analogScalingDialog.setMAPSlope(model.getMAPSlope());
		analogScalingDialog.setTPSZero(model.getTPSZero());
		analogScalingDialog.setTPSSlope(model.getTPSSlope());
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				// Request a single data sample every 500 ms while the dialog is
				// shown; the timer stops once setVisible returns.
				Timer sampler = new Timer(500, new SingleSampleListener());
				sampler.setRepeats(true);
				sampler.start();
				analogScalingDialog.setVisible(true);
				sampler.stop();
			}
		});
	}

	@Override
	public void fireMAPZeroUpdated() {
		onEdt(() -> fireMAPZeroUpdatedOnEdt());
	}

	private void fireMAPZeroUpdatedOnEdt() {
		analogScalingDialog.setMAPZero(model.getMAPZero());
	}

	@Override
	public void fireMAPSlopeUpdated() {
		onEdt(() -> fireMAPSlopeUpdatedOnEdt());
	}

	private void fireMAPSlopeUpdatedOnEdt() {
		analogScalingDialog.setMAPSlope(model.getMAPSlope());
	}

	@Override
	public void fireTPSZeroUpdated() {
		onEdt(() -> fireTPSZeroUpdatedOnEdt());
	}

	private void fireTPSZeroUpdatedOnEdt() {
		analogScalingDialog.setTPSZero(model.getTPSZero());
	}

	@Override
	public void fireTPSSlopeUpdated() {
		onEdt(() -> fireTPSSlopeUpdatedOnEdt());
	}

	private void fireTPSSlopeUpdatedOnEdt() {
		analogScalingDialog.setTPSSlope(model.getTPSSlope());
	}

	/**
	 * Closing is passed to controller.exit, and deactivation or focus loss clears every table
	 * selection.
	 */
	private class EditorWindowListener extends WindowAdapter {
		public void windowClosing(WindowEvent e){
			controller.exit();
		}
		public void windowDeactivated(WindowEvent e){
			clearTableSelections();
		}
		public void windowLostFocus(WindowEvent e){
			clearTableSelections();
		}
	}
	
	/**
	 * Only mousePressed acts: a press on the menu bar, toolbar or map tree clears every table
	 * selection.
	 */
	private class EditorTableSelectionMouseListener implements MouseListener {
		public void mouseClicked(MouseEvent e){
			//nop
		}
		public void mouseEntered(MouseEvent e){
			//nop
		}
		public void mouseExited(MouseEvent e){
			//nop
		}
		public void mousePressed(MouseEvent e){
			clearTableSelections();
		}
		public void mouseReleased(MouseEvent e){
			//nop
		}
	}

	/**
	 * Timer action for the analog scaling dialog; each tick requests one data sample from the
	 * device.
	 */
	private class SingleSampleListener implements ActionListener {
		public void actionPerformed(ActionEvent e){
			controller.readSingleDataSample();
		}
	}

}
