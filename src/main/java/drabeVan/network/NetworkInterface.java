package drabeVan.network;

import java.util.Vector;

public interface NetworkInterface
{
	
	public Vector<String> getPortList();
        
        /**
         * Re-scans the system's serial ports and replaces the internal list. The
         * refreshed list is read back through {@link #getPortList()}.
         */
        public void refreshPortList();

	public void setPort(String port);

	/**
	 * With rescanPorts set, the ports are re-scanned first and the call fails if the selected one is
	 * gone. Returns whether the port was opened.
	 */
	public boolean connect(int baud, boolean rescanPorts);
	
	public void disconnect();

	public void reset();

	public int available();

	/**
	 * The next byte as 0-255, or -1 when none is waiting.
	 */
	public short read();

	public void write(byte packet);
	
	/**
	 * endIndex is exclusive; endIndex - startIndex bytes are sent.
	 */
	public void write(byte[] packet, int startIndex, int endIndex);
	
	public boolean isConnected();
	
	/**
	 * Changes the active port's baud rate on the fly.
	 *
	 * @param baud bits-per-second
	 */
	public void setBaud(int baud);

    /**
     * Probes the port and reports a lost connection if the probe fails.
     */
    public void checkConnection();

	/**
	 * Escalates a connection failure detected by the caller into the same path
	 * used for I/O errors and surprise disconnects: a diagnostic log entry plus
	 * a user-facing message.
	 *
	 * @param reason short reason supplied at the call site
	 */
	public void reportConnectionLost(String reason);

	public void registerNetworkObserver(NetworkObserver no);

	public void removeNetworkObserver(NetworkObserver no);

}
