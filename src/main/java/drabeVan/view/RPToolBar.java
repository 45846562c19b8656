package drabeVan.view;

import drabeVan.controller.ControllerInterface;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JToolBar;

/**
 * The ToolBar object used for the RP tabs.  This differs from the main
 * ToolBar object in that it only has buttons for connect, send file, data
 * logging, and COM port selection.
 */
public class RPToolBar extends JToolBar {

	/** The controller to send events to. */
	private ControllerInterface controller;
	
	/** The combo box to contain the list of active serial ports. */
	private JComboBox<String> commBox;
	
	/** The button to refresh the list of serial ports. */
	private JButton refreshButton;
	
	/** The button to connect/disconnect to the calibration. */
	private JButton connectButton;
	
	/** Opens the select file dialog. */
	private JButton openButton;
	
	/** Sends the log command to the controller. */
	private JButton logButton;
	
	/** Sends the end data stream command. */
	private JButton endButton;
	
	/** True if connected, false if disconnected. */
	private boolean connected;
	
	/**
	 * Creates the RPToolBar with the buttons for communicating with the
	 * calibration logger.
	 * @param controller the Controller to send events to.
	 */
	public RPToolBar(ControllerInterface controller) {
		super();
		
		this.controller = controller;
		
		init();
	}
	
	/**
	 * Initializes the JButtons and the port list to be used in the toolbar.
	 */
	private void init() {
		this.setFloatable(false);

		this.setRollover(true);
		FlowLayout layout = new FlowLayout(FlowLayout.LEADING);
		this.setLayout(layout);
		
		commBox = new JComboBox<>();
		this.add(commBox);
		
		// Icon paths are relative, so they resolve against the working directory.
		ImageIcon icon = new ImageIcon("img" + System.getProperty("file.separator") + "refresh.png");
		refreshButton = new JButton(icon);
		refreshButton.setToolTipText("Refresh COM Port List");
		refreshButton.addActionListener(new RefreshListener());
		this.add(refreshButton);
		
		connectButton = new JButton();
		connectButton.addActionListener(new ConnectListener());
		connectButton.setFocusPainted(false);
		// Must follow creation of connectButton, since it sets that button's icon. It also starts
		// the toolbar in the disconnected state.
		setConnected(false);
		this.add(connectButton);
		
		this.addSeparator(new Dimension(25, 0));
		
		icon = new ImageIcon("img" + System.getProperty("file.separator") + "open.png");
		openButton = new JButton(icon);
		openButton.setToolTipText("Transfer File...");
		openButton.addActionListener(new OpenListener());
		openButton.setFocusPainted(false);
		this.add(openButton);

		this.addSeparator(new Dimension(25, 0));
		
        icon = new ImageIcon("img" + System.getProperty("file.separator")
                + "log.png");
        logButton = new JButton(icon);
        logButton.setToolTipText("Start New Data Log (F8)");
        logButton.addActionListener(new LogListener());
        logButton.setFocusPainted(false);
        // Log and end start disabled. Only setLogEnabled and setEndEnabled turn them on.
        logButton.setEnabled(false);
        this.add(logButton);
        
        icon = new ImageIcon("img" + System.getProperty("file.separator")
                + "end.png");
        endButton = new JButton(icon);
        endButton.setToolTipText("End Data Stream/Log (F9)");
        endButton.addActionListener(new EndListener());
        endButton.setFocusPainted(false);
        endButton.setEnabled(false);
        this.add(endButton);
	}
	
	/**
	 * Sets the list of currently active serial ports in the comm ToolBar of
	 * the RP Table Editor.
	 * @param portList the Vector<String> containing the list of active serial
	 * ports to display.
	 */
	public void setPortList(Vector<String> portList) {
	    commBox.removeAllItems();
	    
	    for (int i = 0 ; i < portList.size(); i++) {
	        commBox.addItem(portList.get(i));
	    }
	    
	    // Fixes the width at 100 px while keeping the height the combo box computes after the new
	    // items are added.
	    commBox.setPreferredSize(new Dimension(100,
                commBox.getPreferredSize().height));
	}
	
	/**
	 * Returns the selected serial port in <code>String</code> form.
	 * @return the name of the selected serial port in <code>String</code> form;
	 */
	public String getSelectedPort() {
	    // Returns null when the list is empty or nothing is selected.
	    return (String) commBox.getSelectedItem();
	}
	
	/**
     * Enables or disables the JComboBox used to list the active serial ports in
     * the system.
     * @param b true if the serial com port JComboBox is to be enabled, false if
     * disabled.
     */
    public void setPortListEnabled(boolean b) {
        commBox.setEnabled(b);
    }
    
	/**
     * Enables or disables the JButton used to connect to the calibration.
     * @param b true if the connect JButton is to be enabled, false if disabled.
     */
    public void setConnectButtonEnabled(boolean b) {
        connectButton.setEnabled(b);
        connectButton.validate();
    }
	
	/**
	 * Sets the connected boolean for this ToolBar object and switches the icon
	 * used for the connect button.
	 * @param connected true if connected to the controller, false if not
	 * connected.
	 */
	public void setConnected(boolean connected) {
	    // ConnectListener reads this flag to choose between connecting and disconnecting. The
	    // button does not toggle it itself, so it must be set whenever the connection state
	    // changes.
	    this.connected = connected;
	    
	    if (connected) {
	        connectButton.setIcon(new ImageIcon("img" + System.getProperty("file.separator") + 
	                "connect.png"));
	        connectButton.setToolTipText("Disconnect from Controller");
	        connectButton.validate();
		}
	    else {
	        connectButton.setIcon(new ImageIcon("img" + System.getProperty("file.separator")
	                + "disconnect.png"));
	        connectButton.setToolTipText("Connect to Controller");
	        connectButton.validate();
	    }
	}
	
	/**
	 * Enables or disables the JButton used to refresh the list of active COM
	 * ports in the system.
	 * @param b True if the refresh button is to be enabled, false if disabled.
	 */
	public void setRefreshButtonEnabled(boolean b) {
	    refreshButton.setEnabled(b);
	}
	
	/**
	 * Enables or disables the JButton used to open a select file dialog.  This
	 * is used for the Transfer File button.
	 * @param b True if the open button is to be enabled, false if not.
	 */
	public void setOpenButtonEnabled(boolean b) {
	    openButton.setEnabled(b);
	}
	
	/**
	 * Enables or disables the JButton used to start a new log stream.
	 * @param b true if the log button is to be enabled, false if not.
	 */
	public void setLogEnabled(boolean b) {
	    logButton.setEnabled(b);
	}
	
	/**
	 * Enables or disables the JButton used to send the end data stream command.
	 * @param b true if the end button is to be enabled, false if not.
	 */
	public void setEndEnabled(boolean b) {
	    endButton.setEnabled(b);
	}

	/**
	 * Asks the controller to refresh the list of active serial ports.
	 */
	private class RefreshListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			controller.refreshCOMPortList();
			// Moves focus back to the port list after a refresh.
			commBox.requestFocus();
		}
	}
	
	/**
	 * Connects to or disconnects from the microcontroller via the controller.
	 */
	private class ConnectListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
		    if (!connected) {
		        // A click while disconnected does nothing when no ports are listed. When ports
		        // exist, the port is set before the connection is opened.
		        if (commBox.getItemCount() > 0) {
		            controller.setCOMPort();
		            controller.connect();
		        }
		    }
		    else {
		        controller.disconnect();
		    }
		}
	}
	
	/**
	 * Allows the user to select a data file to be sent to NEXUS via the
	 * controller.
	 */
	private class OpenListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
		    controller.openMapFile();
		}
	}
	
	/**
     * Sends a request ECU data log to the microcontroller via the
     * controller.
     */
    private class LogListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            controller.startDataTransfer(true);
        }
    }
    
    /**
     * Sends an end data log command to the microcontroller via the
     * controller.
     */
    private class EndListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            controller.endDataTransfer();
        }
    }
	
}
