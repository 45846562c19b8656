package drabeVan.view;

import drabeVan.Resources;
import drabeVan.Theme;
import drabeVan.controller.ControllerInterface;
import drabeVan.model.ModelInterface;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JToolBar;

/**
 * The editor frame's main tool bar: COM port selection, refresh and connect, then the map file,
 * device map, configuration and logger buttons. Each button makes the same controller call as
 * the matching EditorMenuBar item.
 */
public class EditorToolBar extends JToolBar {

	/** The controller to send events to. */
	private ControllerInterface controller;

	/** The combo box to contain the list of active serial ports. */
	private JComboBox<String> commBox;

	private JButton refreshButton;
	private JButton connectButton;
	private JButton newButton;
	private JButton openButton;
	private JButton saveButton;
	private JButton saveAsButton;
	private JButton readButton;
	private JButton writeButton;
	private JButton inputButton;
	private JButton outputButton;
	private JButton loggerButton;

	/** True if connected, false if disconnected. */
	private boolean connected;

	public EditorToolBar(ModelInterface model, ControllerInterface controller) {
		super();
		this.controller = controller;
		init();
	}

	/**
	 * Builds the port list and the buttons in display order, grouped by 25-pixel separators.
	 */
	private void init() {
		this.setFloatable(false);
		this.setRollover(true);
		Theme.underline(this);
		this.setLayout(new FlowLayout(FlowLayout.LEADING));

		commBox = new JComboBox<>();
		commBox.setToolTipText("COM Port");
		this.add(commBox);

		refreshButton = button("refresh.png", "Refresh COM Port List");
		refreshButton.addActionListener(e -> {
			controller.refreshCOMPortList();
			commBox.requestFocus();
		});

		connectButton = button(null, null);
		connectButton.addActionListener(e -> {
			if (!connected) {
				// Nothing to connect to while no ports are listed.
				if (commBox.getItemCount() > 0) {
					controller.setCOMPort();
					controller.connect();
				}
			} else {
				controller.disconnect();
			}
		});
		setConnected(false);

		this.addSeparator(new Dimension(25, 0));

		newButton = button("new.png", "New Boost Configuration");
		newButton.addActionListener(e -> controller.newBasicMapFile());
		openButton = button("open.png", "Open Boost Configuration...");
		openButton.addActionListener(e -> controller.openMapFile());
		saveButton = button("save.png", "Save Boost Configuration");
		saveButton.addActionListener(e -> controller.saveMapFile());
		saveAsButton = button("save-as.png", "Save Boost Configuration As...");
		saveAsButton.addActionListener(e -> controller.saveMapFileAs());

		this.addSeparator(new Dimension(25, 0));

		readButton = button("read.png", "Read Boost Configuration From Device (F3)");
		readButton.addActionListener(e -> controller.readDeviceMap());
		writeButton = button("write.png", "Write Boost Configuration To Device (F4)");
		writeButton.addActionListener(e -> controller.writeDeviceMap());

		this.addSeparator(new Dimension(25, 0));

		inputButton = button("vehicle.png", "Vehicle Configuration (F5)");
		inputButton.addActionListener(e -> controller.prepareInputConfig());
		outputButton = button("output-new.png", "Output Configuration (F6)");
		outputButton.addActionListener(e -> controller.prepareOutputConfig());

		this.addSeparator(new Dimension(25, 0));

		loggerButton = button("logger.png", "Logger");
		loggerButton.addActionListener(e -> controller.launchLogger());

		// Save and the device buttons wait for a map and a connection.
		saveButton.setEnabled(false);
		saveAsButton.setEnabled(false);
		readButton.setEnabled(false);
		writeButton.setEnabled(false);
	}

	private JButton button(String iconName, String toolTip) {
		JButton button = (iconName == null) ? new JButton() : new JButton(Resources.icon(iconName));
		button.setToolTipText(toolTip);
		button.setFocusPainted(false);
		this.add(button);
		return button;
	}

	/**
	 * Replaces the list of active serial ports; the first one is selected.
	 */
	public void setPortList(Vector<String> portList) {
		commBox.removeAllItems();
		for (String port : portList) {
			commBox.addItem(port);
		}
		commBox.setPreferredSize(new Dimension(Math.max(100, commBox.getPreferredSize().width),
				commBox.getPreferredSize().height));
		revalidate();
	}

	/**
	 * @return the selected serial port, or null when none is listed
	 */
	public String getSelectedPort() {
		return (String) commBox.getSelectedItem();
	}

	public void setPortListEnabled(boolean b) {
		commBox.setEnabled(b);
	}

	/**
	 * Records the connection state, which the connect button follows, and switches its icon.
	 */
	public void setConnected(boolean connected) {
		this.connected = connected;
		if (connected) {
			connectButton.setIcon(Resources.icon("connect.png"));
			connectButton.setToolTipText("Disconnect from Controller");
		} else {
			connectButton.setIcon(Resources.icon("disconnect.png"));
			connectButton.setToolTipText("Connect to Controller");
		}
	}

	public void setConnectButtonEnabled(boolean b) {
		connectButton.setEnabled(b);
	}

	public void setRefreshButtonEnabled(boolean b) {
		refreshButton.setEnabled(b);
	}

	public void setNewButtonEnabled(boolean b) {
		newButton.setEnabled(b);
	}

	public void setOpenButtonEnabled(boolean b) {
		openButton.setEnabled(b);
	}

	public void setSaveButtonEnabled(boolean b) {
		saveButton.setEnabled(b);
	}

	public void setSaveAsButtonEnabled(boolean b) {
		saveAsButton.setEnabled(b);
	}

	public void setReadButtonEnabled(boolean b) {
		readButton.setEnabled(b);
	}

	public void setWriteButtonEnabled(boolean b) {
		writeButton.setEnabled(b);
	}

	public void setInputButtonEnabled(boolean b) {
		inputButton.setEnabled(b);
	}

	public void setOutputButtonEnabled(boolean b) {
		outputButton.setEnabled(b);
	}

	public void setLoggerButtonEnabled(boolean b) {
		loggerButton.setEnabled(b);
	}
}
