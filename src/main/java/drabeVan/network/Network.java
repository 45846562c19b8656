package drabeVan.network;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortDataListener;
import com.fazecast.jSerialComm.SerialPortEvent;

import drabeVan.ErrorLog;
import drabeVan.Messages;
import drabeVan.Resources;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Serial port access via jSerialComm.
 *
 * Notes:
 * - Bytes are delivered on the library's native event thread (DATA_AVAILABLE), read with
 *   readBytes() into a receive buffer and handed to the observers.
 */
public class Network implements NetworkInterface, SerialPortDataListener {

    // Bundled jSerialComm native library directory.
    static final String NATIVE_LIBRARY_FOLDER = "lib/natives/windows";

    /**
     * A write that is still short after this is handled in write() as a lost connection.
     */
    private static final int WRITE_TIMEOUT_MS = 2000;

    static {
        // Point jSerialComm at the bundled native library, without overriding a path
        // that is already set.
        if (System.getProperty("jSerialComm.library.path") == null
            && Resources.file(NATIVE_LIBRARY_FOLDER, "jSerialComm.dll").isFile())
            System.setProperty("jSerialComm.library.path", new File(NATIVE_LIBRARY_FOLDER).getAbsolutePath());
    }

    private NetworkDebugFrame debugFrame;
    private final boolean DEBUG = false;
    private ArrayList<NetworkObserver> noList;

    // The open port, or null. Volatile: read by writer threads and the RX event thread,
    // written by connect() and disconnect().
		private volatile SerialPort sp;

    // Received bytes waiting to be read
    private CircBuf rxBuf;

    // Port selection
    private Vector<String> portList;
    private String portName;

    // True between a successful connect() and a disconnect(). A lost connection is
    // only reported to the user while this is set.
		private volatile boolean connected;

    // Set while a reported I/O error is waiting to be handled on the EDT, so one loss
    // is reported once. Cleared when that handling has run.
		private volatile boolean ioErrorPending;

    // Set once an unread byte has been logged for the current connection, so the
    // drop diagnostic fires once instead of per dropped byte. Reset on connect().
    private volatile boolean unreadByteLogged;

    // Serialises writes to the port.
    private final Object txLock = new Object();

    // Scratch buffer for the RX-thread insertion loop (rxInsert).
    // Reused to avoid steady-state GC pressure on long sessions.
    private final byte[] readChunk = new byte[4096];

    // FTDI FT-X series USB identity.
    static final int FTDI_VENDOR_ID  = 1027;     // 0x0403
    static final int FT_X_PRODUCT_ID = 0x6015;

    public Network() {
        // Initialise the port monitoring
        noList = new ArrayList<NetworkObserver>();
        // Holds 32768 unread bytes. Bytes arriving while it is full are not kept.
        rxBuf = new CircBuf(32768);

        // Initialise the list of available serial ports
        readPorts();
    }

    @Override
    public Vector<String> getPortList() {
        return portList;
    }

    /**
     * Re-scans the system for available serial ports, replacing the current
     * port list. Any open connection is unaffected.
     */
    @Override
    public void refreshPortList() {
        readPorts();
    }

    @Override
    public void setPort(String port) {
        portName = port;
    }

    /**
     * @param baud bits-per-second
     * @param rescanPorts whether to re-scan the ports first and fail if the selected port is gone
     * @return whether the port was opened and configured
     */
    @Override
    public boolean connect(int baud, boolean rescanPorts) {

			// The port being opened; it is published to sp only once fully configured.
			SerialPort candidate = null;
        boolean ok = false;

        // With no port chosen through setPort, connect fails without a message.
        if (portName == null)
            return ok;

        if (rescanPorts == true) {
				// Get the latest list of ports
				readPorts();

				// If the selected port no longer exists in list, return false to the caller
            if (!portList.contains(portName)) {
                return false;
            }
        }

        try {
                candidate = SerialPort.getCommPort(portName);
                if (!candidate.openPort())
                {
                    // Error 5 (access denied) means the port is in use by another program.
                    showErrorDialog(candidate.getLastErrorCode() == 5
                        ? "Serial port error: " + portName + " is in use by another program."
                        : "Serial port error: could not open " + portName + " (error " + candidate.getLastErrorCode() + ").");
                    // candidate stays null, so sp is left untouched and ok stays false.
                    candidate = null;
                }
                // 8N1, blocking writes bounded by WRITE_TIMEOUT_MS.
                else if (!candidate.setComPortParameters(baud, 8, 1, SerialPort.NO_PARITY) ||
                         !candidate.setComPortTimeouts(SerialPort.TIMEOUT_WRITE_BLOCKING,
                                                        0,
                                                        WRITE_TIMEOUT_MS))
                {
                    candidate.closePort();
                    candidate = null;
                    showErrorDialog("Serial port error: could not set up " + portName + ".");
                }
                else {
					// Clear the rx buffer
					rxBuf.emptyBuffer();

					// Publish the fully configured port to the field, then attach our listener.
					sp = candidate;
					// The listener is added last, so serialEvent only runs once sp points at this
					// port and the buffer is empty.
					candidate.addDataListener(this);
					ok = true;
				}
			} catch (RuntimeException e) {
				ErrorLog.log("Serial port error opening " + portName, e);
				showErrorDialog("Serial port error: " + portName + " is not available.");
			}

				// This is set on every path, so a failed connect also clears it. Lost connections
				// are reported only while it is true.
				connected = ok;
			// Each new connection may log one dropped byte again.
			if (ok)
				unreadByteLogged = false;
				return ok;
		}

    @Override
    public void disconnect() {

			// Read sp once and close that port, so a concurrent connect() publishing a
			// new port is not torn down instead.
			connected = false;

			SerialPort oldPort = sp;
			sp = null;

				try {
					if (oldPort != null) {
						// The listener is removed before closing, so this object stops getting
						// events for the old port.
						oldPort.removeDataListener();
						oldPort.closePort();
				}

				} catch (Exception e) {
					ErrorLog.log("Serial port error closing the port (usually the cable was unplugged)", e);
			}
    }

    @Override
    public void reset() {
        rxBuf.emptyBuffer();
    }

    /**
     * @return the number of unread bytes
     */
    @Override
    public int available() {
        return rxBuf.getCount();
    }

	// Returns the next received byte as 0-255, or -1 when none is waiting
    @Override
    public short read() {
        return rxBuf.getByte();
    }

    @Override
    public void write(byte packet) {
        write(new byte[] { packet }, 0, 1);
    }

    @Override
    public void write(byte[] packet, int startIndex, int endIndex) {

        // endIndex is exclusive: write(p, 2, 5) sends p[2], p[3] and p[4].
        int len = endIndex - startIndex;
        if (len <= 0)
            return;

        // txLock keeps packets from concurrent writers from interleaving on the port.
        synchronized (txLock) {
				// Read the volatile sp once; it may be nulled by a disconnect.
				SerialPort writer = sp;
				// When not connected, the bytes are dropped without any report.
				if (writer == null) return;

				// jSerialComm takes the length before the offset.
				int written = writer.writeBytes(packet, len, startIndex);

				// A short or failed write is treated as a lost connection.
				if (written != len) handleIOError("Write failed (" + written + " of " + len + " bytes, error " + writer.getLastErrorCode() + ")", null);
			}
        }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Changes the active port's baud rate.
     *
     * @param baud bits-per-second
     */
    @Override
    public void setBaud(int baud) {
        // A failure is only logged.
        SerialPort writer = sp;
        if (writer == null) return;
        if (!writer.setBaudRate(baud))
            ErrorLog.log("Serial port error setting baud rate " + baud + " (error " + writer.getLastErrorCode() + ")");
    }

    @Override
    public void registerNetworkObserver(NetworkObserver no) {
        noList.add(no);
    }

    /**
     * This runs on jSerialComm's event thread. Each observer takes what it wants through read().
     */
    private void fireDataAvailable() {
        for (int i = 0; i < noList.size(); i++)
            noList.get(i).fireDataAvailable();
    }

    /**
     * Called on the EDT from handleIOError, or on the connecting thread from showErrorDialog.
     */
    private void fireNetworkError() {
        for (int i = 0; i < noList.size(); i++)
            noList.get(i).fireNetworkError();
    }

    @Override
    public void removeNetworkObserver(NetworkObserver no) {
        noList.remove(no);
    }

    // Additional listener methods
    // ---------------------------------------------------------------------------------------//

    @Override
    public int getListeningEvents() {
        // Only data arrival and unplugging reach serialEvent.
        return SerialPort.LISTENING_EVENT_DATA_AVAILABLE | SerialPort.LISTENING_EVENT_PORT_DISCONNECTED;
    }

    @Override
    public void serialEvent(SerialPortEvent event) {
        int type = event.getEventType();

        // Surprise removal: handled like a failed write.
        if (type == SerialPort.LISTENING_EVENT_PORT_DISCONNECTED) {
        handleIOError("The serial port was disconnected", null);
            return;
        }

        if (type != SerialPort.LISTENING_EVENT_DATA_AVAILABLE)
            return;

        // Everything the driver holds is pulled in before notifying, so observers see as many
        // bytes at once as the buffer allows.
        rxInsert();

            // Hand the buffered bytes to the observers. If they read nothing, drop one
            // byte (logged once per connection) so the loop always makes progress.
            while (rxBuf.getCount() > 0)
            {
                int before = rxBuf.getCount();
                fireDataAvailable();
                // If an observer reads 3 of 5 bytes, the count falls to 2 and nothing is dropped.
                if (rxBuf.getCount() >= before)
                {
                    short dropped = rxBuf.getByte();         // pop one to make room
                    if (!unreadByteLogged)
                    {
                        unreadByteLogged = true;
                        ErrorLog.log("Dropped received byte 0x" + Integer.toHexString(dropped & 0xFF)
                            + " that nothing read (logged once per connection)");
                    }
                }
                rxInsert();                                   // pull the rest of available()
            }
    }

    /**
     * Drains bytes from the port into the RX circular buffer until bytesAvailable()
     * returns 0. A read error is reported through handleIOError.
     */
    private void rxInsert() {
        // Read the volatile sp once so a concurrent disconnect() cannot null it mid-loop.
        SerialPort port = sp;
        if (port == null) return;
        int avail;
        // bytesAvailable gives a negative value when the port fails. That ends the loop and is
        // reported below.
        while ((avail = port.bytesAvailable()) > 0) {
				// Bound the read by the scratch buffer; leftovers are read on the next pass.
				int n = port.readBytes(readChunk, Math.min(avail, readChunk.length));

				// readBytes returns -1 on a read error.
				if (n < 0)
			{
				handleIOError("Read failed (error " + port.getLastErrorCode() + ")", null);
				return;
			}

            // Bytes beyond the buffer's free space are not kept.
            for (int i = 0; i < n; i++)
                rxBuf.putByte(readChunk[i]);

            if (n == 0)
                break;           // avoid a tight spin
        }
        if (avail < 0)
            handleIOError("Read failed (error " + port.getLastErrorCode() + ")", null);
    }

    private void readPorts() {
        // Every port name, and those whose USB IDs identify the controller's chip.
        ArrayList<String> allConnectedPorts = new ArrayList<String>();
        ArrayList<String> controllerPorts = new ArrayList<String>();

            for (SerialPort cp : SerialPort.getCommPorts()) {
                allConnectedPorts.add(cp.getSystemPortName());
                if (isControllerChip(cp.getVendorID(), cp.getProductID()))
                    controllerPorts.add(cp.getSystemPortName());
            }

            // When no FT-X device is found, every port is offered, so other adapters stay
            // selectable.
            ArrayList<String> devices = portsToList(allConnectedPorts, controllerPorts);

        // Store as the port list
        portList = new Vector<String>(devices);
    }

    /** Whether a device's Vendor and Product Identifier are those of the controller's chip. */
    static boolean isControllerChip(int vendor, int product)
    {
        // Only FTDI FT-X parts match; other FTDI products do not.
        return vendor == FTDI_VENDOR_ID && product == FT_X_PRODUCT_ID;
    }

    /** The controller ports sorted, or every port sorted when there are no controller ports. */
    static ArrayList<String> portsToList(List<String> allPorts, List<String> controllerPorts)
    {
        // The sort is by string, so all ports [COM3, COM11] with no controller ports give [COM11,
        // COM3].
        ArrayList<String> list = new ArrayList<String>(controllerPorts.isEmpty() ? allPorts : controllerPorts);
        Collections.sort(list);
        return list;
    }

    /**
     * Routes a TX/RX I/O error or surprise port disconnect into the shared
     * failure-handling path. Only the first report is handled until the EDT has
     * processed it.
     *
     * <p>The observer notification and the message are run on the EDT via
     * SwingUtilities.invokeLater, so the calling thread is not blocked by a dialog.</p>
     *
     * @param reason        detail for the log and the message
     * @param firstException the original exception, logged with the reason; may be null
     */
    private void handleIOError(final String reason, Exception firstException) {
        // While a report is queued for the EDT, later failures are neither logged nor reported.
        if (ioErrorPending)
            return;

        ioErrorPending = true;

        ErrorLog.log("Serial port error: " + reason, firstException);

        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // After disconnect() this is false, so errors from closing, or a late event, raise
                // no message and no observer call.
                if (connected) {
						fireNetworkError();
						showMessage("The USB connection to the device was lost.\r\n" + reason);
				}
                // This is cleared even when not connected, so the next connection can report its
                // own loss.
                ioErrorPending = false;
            }
        });
    }

    /**
     * Checks the connection: a negative bytesAvailable() is reported as a lost
     * connection, otherwise a single zero byte is written, which reports a failed
     * write the same way.
     */
    @Override
    public void checkConnection() {

					SerialPort writer = sp;
					if (writer == null) return;
					int avail = writer.bytesAvailable();

				// A negative result means the port is no longer usable.
				if (avail < 0) { handleIOError("Connection check", null); return; }

					// A failed or short probe write reaches handleIOError through write().
					write((byte) 0x00);
    }

    /**
     * Reports a connection failure found by a caller through the same path as
     * I/O failures and surprise disconnects.
     *
     * @param reason detail for the log and the message
     */
    @Override
    public void reportConnectionLost(String reason) {
        handleIOError(reason, null);
    }

    // Shows the message and notifies the observers of the error.
    private void showErrorDialog(String msg) {
        // Called only from connect(), on the calling thread, before connected is set.
        showMessage(msg);
        fireNetworkError();
    }

    private void showMessage(String msg)
    {
        Messages.error(msg);
    }
}
