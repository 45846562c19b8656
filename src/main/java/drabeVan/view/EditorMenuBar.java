/*
 * Builds the application's menu bar of File, Device, Logger and Advanced menus, and routes each
 * menu choice to the controller through one small listener class per item. The constructor stores
 * the owner frame, model and controller before calling init. It does so because init reads the
 * model to decide whether the valve item is added, and the listeners later use the controller and
 * owner. The public setters let other code enable or disable whole menus or single items as the
 * application's state changes, while init sets their starting states.
 */
package drabeVan.view;

import drabeVan.controller.ControllerInterface;
import drabeVan.model.ModelInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class EditorMenuBar extends JMenuBar {

	// ATTRIBUTES
	private ModelInterface		model;
	/**
	 * Receives every menu action. Each listener class below calls one or two of its methods and
	 * passes along nothing from the event.
	 */
	private ControllerInterface	controller;

	// UI Components
	private JMenu				fileMenu;
	private JMenuItem			fileNewMenuItem;
	private JMenuItem			fileOpenItem;
	private JMenuItem			fileSaveItem;
	private JMenuItem			fileSaveAsItem;
	private JMenuItem			fileExitItem;
	private JMenu				loggerMenu;
	private JMenuItem			loggerLaunchItem;
	private JMenu				deviceMenu;
	private JMenuItem			deviceConnectItem;
	private JMenuItem			deviceDisconnectItem;
	private JMenuItem			deviceReadMapItem;
	private JMenuItem			deviceWriteMapItem;
	private JMenuItem			deviceInputConfigItem;
	private JMenuItem			deviceOutputConfigItem;
	private JMenuItem			advancedValveTuningItem;
	private JMenuItem			advancedAnalogScalingItem;
	private JMenu				advancedMenu;
	private JMenuItem			filePreferencesItem;
	private JMenuItem			advancedWriteFirmwareItem;
	private JMenuItem 			advancedInitMemoryItem;
	private JMenuItem			advancedSetPasswordItem;

	/**
	 * Parent frame for the Initialize Memory confirmation dialog, so the dialog is positioned
	 * relative to it. Unlike the other fields, it is package-private.
	 */
	JFrame						owner;

	// CONSTRUCTORS
	public EditorMenuBar(JFrame owner, ModelInterface model, ControllerInterface controller) {
		super();
		this.owner = owner;
		this.model = model;
		this.controller = controller;
		this.init();
	}

	// METHODS

	public void setFileMenuEnabled(boolean enabled) {
		// A disabled JMenu cannot be opened, so all its items become unreachable whatever their
		// own enabled state.
		fileMenu.setEnabled(enabled);
	}

	public void setDeviceMenuEnabled(boolean enabled) {
		deviceMenu.setEnabled(enabled);
	}

	public void setLoggerMenuEnabled(boolean enabled) {
		loggerMenu.setEnabled(enabled);
	}

	public void setAdvancedMenuEnabled(boolean enabled) {
		advancedMenu.setEnabled(enabled);
	}

	/**
	 * Each item setter below toggles a single item. It relies on init having created that item,
	 * which the constructor guarantees before any caller can reach it.
	 */
	public void setFileNewItemEnabled(boolean enabled) {
		fileNewMenuItem.setEnabled(enabled);
	}

	public void setFileOpenItemEnabled(boolean enabled) {
		fileOpenItem.setEnabled(enabled);
	}

	public void setFileSaveItemEnabled(boolean enabled) {
		fileSaveItem.setEnabled(enabled);
	}

	public void setFileSaveAsItemEnabled(boolean enabled) {
		fileSaveAsItem.setEnabled(enabled);
	}

	public void setFileExitItemEnabled(boolean enabled) {
		fileExitItem.setEnabled(enabled);
	}

	public void setLoggerLaunchItemEnabled(boolean enabled) {
		loggerLaunchItem.setEnabled(enabled);
	}

	public void setDeviceConnectItemEnabled(boolean enabled) {
		deviceConnectItem.setEnabled(enabled);
	}

	public void setDeviceDisconnectItemEnabled(boolean enabled) {
		deviceDisconnectItem.setEnabled(enabled);
	}

	public void setDeviceReadMapItemEnabled(boolean enabled) {
		deviceReadMapItem.setEnabled(enabled);
	}

	public void setDeviceWriteMapItemEnabled(boolean enabled) {
		deviceWriteMapItem.setEnabled(enabled);
	}

	public void setDeviceInputConfigItemEnabled(boolean enabled) {
		deviceInputConfigItem.setEnabled(enabled);
	}

	public void setDeviceOutputConfigItemEnabled(boolean enabled) {
		deviceOutputConfigItem.setEnabled(enabled);
	}

	public void setAdvancedWriteFirmwareItemEnabled(boolean enabled) {
		advancedWriteFirmwareItem.setEnabled(enabled);
	}

	/**
	 * Works even when init left this item out of the Advanced menu, though the change then has no
	 * visible effect.
	 */
	public void setAdvancedValveTuningItemEnabled(boolean enabled) {
		advancedValveTuningItem.setEnabled(enabled);
	}

	public void setAdvancedAnalogScalingItemEnabled(boolean enabled) {
		advancedAnalogScalingItem.setEnabled(enabled);
	}

	public void setAdvancedInitMemoryItemEnabled(boolean enabled) {
		advancedInitMemoryItem.setEnabled(enabled);
	}

	public void setAdvancedSetPasswordItemEnabled(boolean enabled) {
		advancedSetPasswordItem.setEnabled(enabled);
	}


	/**
	 * Public, but the constructor already calls it once, and each call creates fresh items and
	 * listeners and appends another set of menus to this bar. Mnemonics give Alt-key navigation.
	 * The accelerators Ctrl+O, Ctrl+S and F3 to F6 invoke their items directly.
	 */
	public void init() {
		// Create File Menu and MenuItems
		fileMenu = new JMenu("File");
		fileMenu.setMnemonic(KeyEvent.VK_F);
		// Menus appear left to right in the order they are added: File, Device, Logger, Advanced.
		this.add(fileMenu);
		fileNewMenuItem = new JMenuItem("New Boost Configuration File");
		fileNewMenuItem.setMnemonic(KeyEvent.VK_N);
		// Each item gets its own listener instance here, and that listener is the only link
		// between the item and the controller.
		fileNewMenuItem.addActionListener(new NewBasicMapFileListener());
		fileMenu.add(fileNewMenuItem);
		fileOpenItem = new JMenuItem("Open Boost Configuration File...");
		fileOpenItem.setMnemonic(KeyEvent.VK_O);
		fileOpenItem
				.setAccelerator(KeyStroke.getKeyStroke(
						KeyEvent.VK_O,ActionEvent.CTRL_MASK));
		fileOpenItem.addActionListener(new OpenMapFileListener());
		fileMenu.add(fileOpenItem);
		fileSaveItem = new JMenuItem("Save Boost Configuration File");
		fileSaveItem.setMnemonic(KeyEvent.VK_S);
		fileSaveItem.setAccelerator(KeyStroke.getKeyStroke(
				KeyEvent.VK_S,ActionEvent.CTRL_MASK));
		fileSaveItem.addActionListener(new SaveMapFileListener());
		// Save and Save As start disabled and stay so until setFileSaveItemEnabled or
		// setFileSaveAsItemEnabled turns them on.
		fileSaveItem.setEnabled(false);
		fileMenu.add(fileSaveItem);
		fileSaveAsItem = new JMenuItem("Save Boost Configuration File As...");
		fileSaveAsItem.setMnemonic(KeyEvent.VK_A);
		fileSaveAsItem.addActionListener(new SaveMapFileAsListener());
		fileSaveAsItem.setEnabled(false);
		fileMenu.add(fileSaveAsItem);
		fileMenu.addSeparator();
		// No setter exists for it, so it stays enabled.
		filePreferencesItem = new JMenuItem("Preferences...");
		filePreferencesItem.setMnemonic(KeyEvent.VK_P);
		filePreferencesItem.addActionListener(new PreferencesListener());
		filePreferencesItem.setEnabled(true);
		fileMenu.add(filePreferencesItem);
		fileMenu.addSeparator();
		fileExitItem = new JMenuItem("Exit");
		fileExitItem.setMnemonic(KeyEvent.VK_X);
		fileExitItem.addActionListener(new ExitListener());
		fileMenu.add(fileExitItem);

		// Create Device Menu and MenuItems
		deviceMenu = new JMenu("Device");
		deviceMenu.setMnemonic(KeyEvent.VK_D);
		this.add(deviceMenu);
		deviceConnectItem = new JMenuItem("Connect to Cortex EBC");
		deviceConnectItem.setMnemonic(KeyEvent.VK_C);
		deviceConnectItem.addActionListener(new ConnectListener());
		// Connect and Disconnect both start enabled. Any switching between them is left to callers
		// of their setters.
		deviceConnectItem.setEnabled(true);
		deviceMenu.add(deviceConnectItem);
		deviceDisconnectItem = new JMenuItem("Disconnect from Cortex EBC");
		deviceDisconnectItem.setMnemonic(KeyEvent.VK_D);
		deviceDisconnectItem.addActionListener(new DisconnectListener());
		deviceDisconnectItem.setEnabled(true);
		deviceMenu.add(deviceDisconnectItem);
		deviceReadMapItem = new JMenuItem("Read Boost Configuration File from Cortex EBC");
		deviceReadMapItem.setMnemonic(KeyEvent.VK_R);
		deviceReadMapItem.setAccelerator(KeyStroke.getKeyStroke("F3"));
		deviceReadMapItem.addActionListener(new ReadMapListener());
		// Read and Write start disabled until setDeviceReadMapItemEnabled or
		// setDeviceWriteMapItemEnabled enables them.
		deviceReadMapItem.setEnabled(false);
		deviceMenu.add(deviceReadMapItem);
		deviceWriteMapItem = new JMenuItem("Write Boost Configuration File to Cortex EBC");
		deviceWriteMapItem.setMnemonic(KeyEvent.VK_W);
		deviceWriteMapItem.setAccelerator(KeyStroke.getKeyStroke("F4"));
		deviceWriteMapItem.addActionListener(new WriteMapListener());
		deviceWriteMapItem.setEnabled(false);
		deviceMenu.add(deviceWriteMapItem);
		deviceMenu.addSeparator();
		deviceInputConfigItem = new JMenuItem("Vehicle Configuration...");
		deviceInputConfigItem.setMnemonic(KeyEvent.VK_V);
		deviceInputConfigItem.setAccelerator(KeyStroke.getKeyStroke("F5"));
		deviceInputConfigItem.addActionListener(new InputConfigListener());
		// The Vehicle and Output Configuration items keep Swing's default enabled state, since
		// init never disables them.
		deviceMenu.add(deviceInputConfigItem);
		deviceOutputConfigItem = new JMenuItem("Output Configuration...");
		deviceOutputConfigItem.setMnemonic(KeyEvent.VK_O);
		deviceOutputConfigItem.setAccelerator(KeyStroke.getKeyStroke("F6"));
		deviceOutputConfigItem.addActionListener(new OutputConfigListener());
		deviceMenu.add(deviceOutputConfigItem);

		// Create Boost Logger Menu and MenuItems
		loggerMenu = new JMenu("Logger");
		loggerMenu.setMnemonic(KeyEvent.VK_L);
		this.add(loggerMenu);
		loggerLaunchItem = new JMenuItem("Open Logger...");
		loggerLaunchItem.setMnemonic(KeyEvent.VK_O);
		loggerLaunchItem.addActionListener(new LaunchLoggerListener());
		loggerMenu.add(loggerLaunchItem);

		// Create Advanced Menu and MenuItems
		advancedMenu = new JMenu("Advanced");
		advancedMenu.setMnemonic(KeyEvent.VK_A);
		this.add(advancedMenu);
		advancedWriteFirmwareItem = new JMenuItem("Update Device Firmware...");
		advancedWriteFirmwareItem.setMnemonic(KeyEvent.VK_U);
		advancedWriteFirmwareItem.addActionListener(new WriteFirmwareListener());
		// Firmware update starts disabled, and setAdvancedWriteFirmwareItemEnabled is the only way
		// to turn it on.
		advancedWriteFirmwareItem.setEnabled(false);
		advancedMenu.add(advancedWriteFirmwareItem);
		advancedValveTuningItem = new JMenuItem("Valve Configuration...");
		advancedValveTuningItem.addActionListener(new ValveTuningListener());
		advancedValveTuningItem.setEnabled(false); // Disabled by default
		// The model is consulted only here, once. If valve options are off at construction, the
		// item is never added, and later model changes or calls to its setter do not make it
		// appear.
		if (model.getValveOptionsEnabled()) { // Only add item if valve options
			// are enabled
			advancedMenu.add(advancedValveTuningItem);
		}
		advancedAnalogScalingItem = new JMenuItem("Pressure Sensor and GPI Configuration...");
		advancedAnalogScalingItem.addActionListener(new AnalogScalingListener());
		advancedAnalogScalingItem.setEnabled(false); // Disabled by default
		advancedMenu.add(advancedAnalogScalingItem);
		advancedInitMemoryItem = new JMenuItem("Initialize Memory");
		advancedInitMemoryItem.addActionListener(new InitMemoryListener());
		advancedInitMemoryItem.setEnabled(false); // Disabled by default
		advancedMenu.add(advancedInitMemoryItem);
		advancedSetPasswordItem = new JMenuItem("Set Passcode");
		advancedSetPasswordItem.addActionListener(new SetPasswordListener());
		advancedSetPasswordItem.setEnabled(false); // Disabled by default
		advancedMenu.add(advancedSetPasswordItem);
	}




	// LISTENER CLASSES
	private class NewBasicMapFileListener implements ActionListener {
		/**
		 * Each listener below ignores its ActionEvent and delegates to the controller, so what a
		 * menu item actually does is decided there.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.newBasicMapFile();
		}
	}

	private class OpenMapFileListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.openMapFile();
		}
	}

	private class SaveMapFileListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.saveMapFile();
		}
	}

	private class SaveMapFileAsListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.saveMapFileAs();
		}
	}

	private class ExitListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.exit();
		}
	}

	private class ConnectListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// On every Connect choice, setCOMPort runs before connect, so port selection always
			// precedes the connection attempt.
			controller.setCOMPort();
			controller.connect();
		}
	}

	private class DisconnectListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.disconnect();
		}
	}

	private class ReadMapListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.readDeviceMap();
		}
	}

	private class WriteMapListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.writeDeviceMap();
		}
	}

	private class InputConfigListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {

			controller.prepareInputConfig();
		}
	}

	private class OutputConfigListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.prepareOutputConfig();
		}
	}

	private class ValveTuningListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.readValveSettings();
		}
	}

	private class AnalogScalingListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.readAnalogScaling();
		}
	}

	private class LaunchLoggerListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.launchLogger();
		}
	}

	private class PreferencesListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.showPreferences();
		}
	}

	private class WriteFirmwareListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Passes null as the controller's single argument, because the menu supplies no value
			// of its own.
			controller.doFirmwareUpdate(null);
		}
	}

	private class InitMemoryListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog has no title. Only a Yes answer leads to zeroMemory, while No or closing
			// the dialog returns a different code and nothing is called.
			if(JOptionPane.showConfirmDialog(owner, 
					"This opertaion will clear all settings from the device.  Proceed?", 
					null, 
					JOptionPane.YES_NO_OPTION) 
					== JOptionPane.YES_OPTION) {

				controller.zeroMemory();
			}
		}
	}
	
	private class SetPasswordListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			controller.showPasswordCreationDialog();
		}
	}
	
	// END OF LISTENER CLASSES
} // END OF CLASS
