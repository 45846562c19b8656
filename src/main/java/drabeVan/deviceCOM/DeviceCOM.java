package drabeVan.deviceCOM;

import drabeVan.DebugFrame;
import drabeVan.Defs;
import drabeVan.ErrorLog;
import drabeVan.Versions;
import drabeVan.model.FileParser;
import drabeVan.model.ModelInterface;
import drabeVan.network.Network;
import drabeVan.network.NetworkObserver;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

//<editor-fold defaultstate="collapsed" desc="Documentation Block">
//<editor-fold defaultstate="collapsed" desc="Description">
/***********************************************************************
 *  DeviceCOM Class
 *
 *  This class manages communication with devices.
 *  Communication with the device is done through a finite state machine.
 *
 **********************************************************************/
//</editor-fold>
//</editor-fold>
public class DeviceCOM implements DeviceCOMInterface, NetworkObserver {

//<editor-fold defaultstate="collapsed" desc="*** MODEL ***">
//------------------------------------------------------------------------------        
//+++++++++++++++++++++++++++   Class Fields   +++++++++++++++++++++++++++++++++++
//--- Internal Class Instances ---

    private volatile Defs.COM_MODE comMode;                         // The active communication mode.
    /**
     * Set by a request and sent by smCommandInit. comMode takes its value when the device echoes
     * it. Most requests check only comMode, so a new request replaces one whose echo has not
     * arrived.
     */
    private volatile Defs.COM_MODE pendingMode;                     // Indicates which operation to run during idle.
    private volatile FIRMWARE_MODE deviceFirmwareMode;              // Used in the firmware update finite state machine.
    private volatile FIRMWARE_MODE displayFirmwareMode;             // Used in the firmware update finite state machine.
    private volatile DEVICE_LOGGER_MODE deviceLoggerMode;           // Used in the logger portion of the finite state machine.
    private volatile CONNECT_MODE connectMode;                      // Used by the state machine to track which type of data is pending.
    private Network network;                                        // The network object encapsulates all of the communication with the device.
    private Timer comTimer;                                         // Used to detect communication errors.
    /**
     * Meaning depends on the mode: byte index for reads, bytes sent for block writes, frames
     * accepted while flashing, position within a log frame.
     */
    private volatile int transferCount;                             // Maintains a count of the number of bytes transfered.
    /**
     * Counts non-zero stray bytes while idle. Reset on an accepted echo.
     */
    private int errorCount = 0;                                     // Maintains the number of successive erroe bytes received.
    private long time;                                              // Timer used to time the command execution time. Change when needed for the operation being worked on.
    private volatile boolean logSynched;                            // Set if the log is synched.
    private boolean logSynching;                                    // Set if the log is synching.
    private volatile boolean fwUpdate;                              // Set if progressing through the firmware update sequence.
    /**
     * While set, fireDataAvailable discards every byte and displayCommand refuses.
     */
    private volatile boolean draining;                              // Set while incoming bytes are discarded after connect() sends END_LOG.
    private static final int CONNECT_DRAIN_MILLIS = 200;            // Drain window for the END_LOG sent by connect().
    /**
     * Checked by smCollectLog on every byte and by displayCommand.
     */
    private volatile boolean stopLogRequested;                      // Set once an END_LOG has been sent; cleared when the log stops or the connection resets.
    private static final int WATCHDOG_PERIOD_MILLIS = 1000;         // How often the watchdog checks the connection while it is open.
    private static final int LOG_SILENCE_LIMIT_MILLIS = 2000;       // Maximum time without data frames during log/stream mode before the link is declared lost.
    private Timer watchdogTimer;                                    // Fires periodically while connected to verify the link is alive.
    private volatile long lastReceiveMillis;                        // Time of the most recent data delivered from the device.

//--- Buffers ---

    private byte[] fwVersionBuffer;                                 // Stores the 3 byte firmware version.
    private byte[] deviceMapBuffer;                                 // Stores the device map.
    /**
     * Baseline for paged writes. Null means the next write sends the whole map.
     */
    private byte[] controllerMap;                                   // Stores the device map as last read from or written to the controller.
    /**
     * Kept until the write completes, when deviceMapWritten() promotes it.
     */
    private byte[] writeMapBuffer;                                  // Holds the in progress control map write. Used to compare pages to identify changes.
    /**
     * (changed pages + 1) × 66 bytes, as built by changedPages().
     */
    private byte[] pageWriteBuffer;                                 // Formatted buffer containing the changed pages in machine readable format.
    private byte[] inputConfigBuffer;                               // Stores the vehicle configuration.
    private byte[] outputConfigBuffer;                              // Stores the output configuration.
    private byte[] initMemoryBuffer;                                // Stores data used for memory initialization.
    private byte[] logBuffer;                                       // Stores a logged data observation.
    /**
     * Bytes 6 to 8 hold the firmware version read by firmwareAtLeast().
     */
    private byte[] deviceInfoBuffer;                                // Stores the first 9 bytes of device info.
    private byte[] sampleBuffer;                                    // Contains a single sample of log data.
    private byte[] deviceLogBuffer;                                 // Stores the device log.

//--- Buffers for firmware flashing ---

    private ArrayList<byte[]> deviceFirmwareFrames;                 // Holds the deviece firmware as cipher frames.
    private ArrayList<byte[]> displayFirmwareFrames;                // Holds the display firmware as cipher frames.
    /**
     * Moved into displayFirmwareFrames only after the device flash or the following memory
     * initialisation ends.
     */
    private ArrayList<byte[]> pendingDisplayFrames;                 // Holds the display firmware frames prepared until the device flash finishes.

//--- Analog Scaling Data ---

    private int valveFrequency;                                     // Stores the byte-scale valve frequency.
    private int mapZero;                                            // Stores MAP zero intercept calibration. 
    private int mapSlope;                                           // Stores MAP slope calibration. 
    private int tpsZero;                                            // Stores TPS zero intercept calibration. 
    private int tpsSlope;                                           // Stores TPS slope calibration. 
//</editor-fold>

//+++++++++++++++++++++++++   Class Constant Fields   +++++++++++++++++++++++++++++++++++

    static final int DEVICE_MAP_EEPROM_OFFSET = 0x0440;             // First byte of the device map in EEPROM (pages written individually start here).

//<editor-fold defaultstate="collapsed" desc="Internal Classes">

    private enum DEVICE_LOGGER_MODE {

        /**
         * STOP overrides the other states for the first byte after endLog().
         */
        SYNCHRONIZE, COLLECT_DATA, STOP
    }

    private enum FIRMWARE_MODE {

        ENTER_BOOTLOADER, WRITE_FRAME, WAIT_FOR_ACK, DONE
    }

    private enum CONNECT_MODE {

        /**
         * Stages run in declared order, each filling its buffer completely before the next begins.
         */
        GET_DEVICE_INFO, GET_DEVICE_MAP, GET_INPUT_CONFIG, GET_OUTPUT_CONFIG
    }
    //</editor-fold>

// <editor-fold defaultstate="collapsed" desc="Constructor and Initialization Methods">
    public DeviceCOM(ModelInterface mi) {                               // Takes a reference to the Model of the MVC.
        network = new Network();                   // Creates the Network object.
        network.registerNetworkObserver(this); // Registers the Network .
        initTimer();                                                    // Initializes the timer.
        comMode = Defs.COM_MODE.IDLE;                               // Set the initial comMode.
        pendingMode = Defs.COM_MODE.IDLE;                           // Set the initial pending operation.
        transferCount = 0;                                              // Initialize the transfer count.

        dcmoList = new ArrayList<DeviceCOMModelObserver>();
        dcvoList = new ArrayList<DeviceCOMViewObserver>();
    }
//</editor-fold>

//</editor-fold>
//<editor-fold defaultstate="collapsed" desc="*** CONTROLLER ***">

//<editor-fold defaultstate="collapsed" desc="Public Control Methods">
    /*--------------------------------------------------------------------------
     * refreshCOMPortList():
     * Looks for new port names.
     *------------------------------------------------------------------------*/
    @Override
    public void refreshCOMPortList() {
        fireOperationStarted("Checking For Available Ports", 1);        // Notify the view.

        // The port scan runs on a SwingWorker thread, and the observers are notified from that
        // thread.
        SwingWorker sw = new SwingWorker() {

            @Override
            protected Void doInBackground() {
                network.refreshPortList();                                          // Checks for new ports.
                fireCOMProgress(1);
                firePortListChanged();                                              // Fires port list changed.
                return null;
            }
        };
        sw.execute();
    }

    /*--------------------------------------------------------------------------
     * setCOMPort(String portName):
     * Sets the name of the port the object must connect to.
     *------------------------------------------------------------------------*/
    @Override
    public void setCOMPort(String portName) {
        network.setPort(portName);
    }

    /*--------------------------------------------------------------------------
     * connect():
     * Connects to the device's COM port.
     *------------------------------------------------------------------------*/
    @Override
    public void connect() {
        fireOperationStarted(" ", 1);
        if (!network.connect(115200, true)) // Connect to the device before running other operations.
        {
            // On failure all cached device data is dropped, so nothing from an earlier connection
            // remains.
            deviceInfoBuffer = null;
            deviceMapBuffer = null;
            inputConfigBuffer = null;
            outputConfigBuffer = null;
            fireCOMProgress(1);
            firePortListChanged();
            firePortUnavailable();
            return;
        }
        // Stop any log stream the device may still be sending and discard incoming bytes
        // until the drain timer expires, then read the firmware version.
        draining = true;
        // The stop command goes out with a leading 0x00 before the usual 0x93 0x94 header. It
        // bypasses smCommandInit, so pendingMode and comTimer are left untouched.
        byte[] endLog = {0x00, (byte) 0x93, (byte) 0x94, (byte) Defs.COM_MODE.END_LOG.ordinal()};
        network.write(endLog, 0, endLog.length);
        // After 200 ms, on the event dispatch thread, the drain ends and whatever arrived is
        // discarded. The firmware version request then starts the connect sequence. A disconnect
        // during the drain stops the sequence here.
        Timer drainTimer = new Timer(CONNECT_DRAIN_MILLIS, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                draining = false;
                network.reset();                                                    // Discard anything that arrived during the drain, then proceed.
                if (!network.isConnected()) {
                    return;
                }
                // Three bytes filled by smReadFirmwareVersion. Byte 0 decides between
                // trueConnect() and the update-required notice.
                fwVersionBuffer = new byte[3];
                pendingMode = Defs.COM_MODE.READ_FIRMWARE_VERSION;
                DebugFrame.println("Sending Firmware Version Command.");
                smCommandInit();
            }
        });
        drainTimer.setRepeats(false);
        drainTimer.start();
    }

    private void trueConnect() {
        // Runs only after the firmware version read has completed and returned to IDLE.
        if (comMode != Defs.COM_MODE.IDLE) {
            return;                                                     // Return if a command is pending.
        }
        fireOperationStarted("Checking COM Port", 1);
        SwingWorker sw = new SwingWorker() {

            @Override
            protected Void doInBackground() {
                String loadText = "Connecting to Device.";          // Set the label text.
                // 9 + 21120 + 192 + 896 = 22217, the progress maximum across the four buffers
                // smConnect reads in order.
                final int LOAD_COUNT = Defs.DEVICE_INFO_SIZE + Defs.CM_SIZE + Defs.INPUT_CONFIG_SIZE + Defs.OUTPUT_CONFIG_SIZE;             // Total size of the data set to transfer.
                // 9 is the size of the devInfo buffer
                deviceInfoBuffer = new byte[Defs.DEVICE_INFO_SIZE];
                // smConnect fills these by index and finishes when outputConfigBuffer is full, so
                // these sizes set how many bytes the device must send.
                deviceMapBuffer = new byte[Defs.CM_SIZE];                                // Create the buffer.
                inputConfigBuffer = new byte[Defs.INPUT_CONFIG_SIZE];                            // Create the buffer.
                outputConfigBuffer = new byte[Defs.OUTPUT_CONFIG_SIZE];                            // Create the buffer.
                connectMode = CONNECT_MODE.GET_DEVICE_INFO;                  // and the connect mode to reading the devInfo strings.
                pendingMode = Defs.COM_MODE.CONNECT;                        // Set the pending operation.
                DebugFrame.println(loadText);                               // Print a message to the console.
                fireOperationStarted(loadText, LOAD_COUNT);             // Notify the view.
                smCommandInit();                                            // Start the state machine.
                return null;
            }
        };

        sw.execute();                                                   // Start the SwingWorker.

    }

    /*--------------------------------------------------------------------------
     * boolean firmwareConnect():
     * Connects to the device's COM port using the firmware bootloader.
     * Returns true if a connection was made successfully.
     *------------------------------------------------------------------------*/
    @Override
    public boolean firmwareConnect() {
        if (!network.connect(115200, false)) // Connect to the device before running other operations.
        {
            deviceInfoBuffer = null;
            deviceMapBuffer = null;
            inputConfigBuffer = null;
            outputConfigBuffer = null;
            firePortListChanged();
            firePortUnavailable();
            return false;
        }
        return true;
    }

    /*--------------------------------------------------------------------------
     * disconnect():
     * Disconnects from the COM port.
     *------------------------------------------------------------------------*/
    @Override
    public void disconnect() {
        // Resets every mode and flag. It is also the error path for timeouts, refusals and
        // transport errors, so it must stay callable in any state.
        network.disconnect();                                      // Disconnect from the device.
        network.reset();
        comMode = Defs.COM_MODE.IDLE;                               // Set the mode to IDLE.
        pendingMode = Defs.COM_MODE.IDLE;                           // Set the requested operation to IDLE.
        draining = false;
        stopLogRequested = false;
        // The next device map write is a full one until a map is read again.
        controllerMap = null;                                       // Reset the controller map.

        if (comTimer != null) {
            comTimer.stop();                                        // Stop the timer.
        }
        if (watchdogTimer != null) {
            watchdogTimer.stop();                                   // Stop the connection watchdog.
        }

        fireConnectionStatusChanged();                                  // Notify the views that the connection status changed.
    }

    /*--------------------------------------------------------------------------
     * doFirmwareUpdate(File firmwareFile):
     * Writes the firmware in the given file 
     * to the device firmware.
     *------------------------------------------------------------------------*/
    @Override
    public void doFirmwareUpdate(File firmwareFile) {
        if (comMode != Defs.COM_MODE.IDLE) {
            return;   // Return if a command is pending.
        }
        // Index 0 is the main firmware image, index 1 the display image.
        byte[][] fwFiles = readFirmwareFile(firmwareFile);              // Attempt to read the firmware and display files.
        if (fwFiles == null) {
            return;     // Return if the file could not be read.
        }

        // The main image must yield at least one frame. The display image may yield none, and then
        // only the device firmware is flashed.
        deviceFirmwareFrames = FileParser.parseFirmwareFrames(fwFiles[0], firmwareFile.getAbsolutePath() + " (main firmware)");    // Parse out the frames in the main firmware file.
        if ((deviceFirmwareFrames == null) || (deviceFirmwareFrames.size() == 0)) {
            disconnect();                   // Close the firmware connection if the frames did not read correctly from the file.
            return;
        }
        pendingDisplayFrames = FileParser.parseFirmwareFrames(fwFiles[1], firmwareFile.getAbsolutePath() + " (display firmware)");   // Parse out the frames in the display firmware file.
        if (pendingDisplayFrames == null) {
            disconnect();                                  // Close the firmware connection if the frames did not read correctly from the file.
            return;
        }
        // The watchdog is started again only when a later connect completes.
        watchdogTimer.stop();                                           // Stop the watchdog timer during mode switches to the bootloader.

        pendingMode = Defs.COM_MODE.WRITE_DEVICE_FIRMWARE;          // Set the COM mode to the write firmware.
        // comMode is set now rather than on the echo, so every reply, the echo and 0x59 included,
        // goes straight to smWriteDeviceFirmware.
        comMode = Defs.COM_MODE.WRITE_DEVICE_FIRMWARE;
        deviceFirmwareMode = FIRMWARE_MODE.ENTER_BOOTLOADER;        // Set the writeFirmwareMode to ENTER_BOOTLOADER as
        DebugFrame.println("Writing device firmware.");             // The first step is entering the bootloader.
        DebugFrame.println("Entering Bootloader...");               // Print a message for the user.
        fireDeviceFirmwareFramesLoaded(deviceFirmwareFrames.size());
        smCommandInit();                                            // Start the state machine.

        SwingWorker sw = new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() {
                // The worker sends '!' every 25 ms until smWriteDeviceFirmware sees 0x59 and moves
                // to WRITE_FRAME, or until the port closes. Every abort path closes the port,
                // which ends this loop.
                while ((deviceFirmwareMode != FIRMWARE_MODE.WRITE_FRAME) && network.isConnected()) {
                    network.write((byte) 0x21);                             // Sends the '!' until the bootloader is entered.
                    try {
                        Thread.sleep(25);
                    } catch (Exception e) {
                        DebugFrame.println("Exception caught during firmware update");
                    }
                }
                return null;
            }
        };
        sw.execute();
    }

    /*--------------------------------------------------------------------------
     * startLog:
     * Starts the data stream collection
     *------------------------------------------------------------------------*/
    @Override
    public void startLog() {
        if (comMode != Defs.COM_MODE.IDLE) {
            return;             // Return if a command is pending.
        }
        logBuffer = new byte[Defs.LOG_BYTE_COUNT];                   // Create the buffer.
        logSynched = false;
        logSynching = false;
        stopLogRequested = false;
        lastReceiveMillis = System.currentTimeMillis();
        pendingMode = Defs.COM_MODE.START_LOG;                      // Set pending to start the log.
        DebugFrame.println("Sending Start Log/Stream Command.");   // Print a message to the console.
        smCommandInit();                                            // Start the state machine.
    }

    /*--------------------------------------------------------------------------
     * endLog:
     * Stops the data stream collection
     *------------------------------------------------------------------------*/
    @Override
    public void endLog() {
        // Without a port nothing is sent. Only the stop request and the pending command are
        // cleared.
        if (!network.isConnected()) {
            stopLogRequested = false;
            pendingMode = Defs.COM_MODE.IDLE;
            return;
        }
        // Unless a log start is only pending, mark the END_LOG as the pending command.
        if (comMode != Defs.COM_MODE.IDLE || pendingMode != Defs.COM_MODE.START_LOG) {
            pendingMode = Defs.COM_MODE.END_LOG;                      // Set pending to end the log.
        }
        // Set in every connected case. If START_LOG is only pending, pendingMode stays START_LOG,
        // so its echo still moves comMode into START_LOG. smCollectLog then sees this flag on the
        // next byte and ends the command.
        stopLogRequested = true;                                    // Anything still arriving after this belongs to the END_LOG response.
        deviceLoggerMode = DEVICE_LOGGER_MODE.STOP;                 // Set the logger to the STOP state.
        DebugFrame.println("Sending End Log Command.");             // Print a message to the console.
        comTimer.restart();                                       // Start the timer.


        // The header is written directly, not through smCommandInit. transferCount is kept and
        // bytes from the running stream are not drained here; smCollectLog drains them once it
        // reaches STOP. comTimer still limits the wait to 5 seconds.
        network.write((byte) 0x93);                                     // Sends the command byte.        
        network.write((byte) 0x94);                                     // Sends the command byte.      
        network.write((byte) Defs.COM_MODE.END_LOG.ordinal());        // Sends the command byte.  

    }

    /*--------------------------------------------------------------------------
     * readSingleDataSample:
     * Reads a single sample of non streaming data
     *------------------------------------------------------------------------*/
    @Override
    public void readSingleDataSample() {

        // Unlike most requests this one also needs pendingMode to be IDLE and an open port, so a
        // queued command is not replaced by a sample request.
        if ((comMode != Defs.COM_MODE.IDLE) || (pendingMode != Defs.COM_MODE.IDLE)) {
            return;             // Return if a command is pending.
        }
        if (!network.isConnected()) {
            return;
        }
        // Sized like a log frame, though only the first 11 bytes are filled.
        sampleBuffer = new byte[Defs.LOG_BYTE_COUNT];                   // Create the buffer.
        pendingMode = Defs.COM_MODE.READ_DATA_SAMPLE;                      // Set pending to read a sample.
        DebugFrame.println("Sending Data Sample Request Command.");   // Print a message to the console.
        smCommandInit();                                            // Start the state machine.
    }

    /*--------------------------------------------------------------------------
     * zeroMemory():
     * Writes zeros to the controller's memory.
     *------------------------------------------------------------------------*/
    @Override
    public void zeroMemory() {
        if (comMode != Defs.COM_MODE.IDLE) {
            return;               // Return if a command is pending.
        }

        // 32000 zero bytes, sent as 500 blocks of 64.
        initMemoryBuffer = new byte[32000];                             // Initialize the initMemoryBuffer array to all zeros. 
        pendingMode = Defs.COM_MODE.INIT_MEMORY;                    // Set the pending mode for the memory write.
        // Cleared so the end of this write does not chain the display firmware.
        fwUpdate = false;
        DebugFrame.println("Sending Write Init Memory Command.");   // Print a message to the console.
        fireOperationStarted("Initializing Memory", initMemoryBuffer.length);
        smCommandInit();                                            // Start the state machine.
    }

    /*--------------------------------------------------------------------------
     * readDeviceMap():
     * Reads the device's control map from the controller.
     *------------------------------------------------------------------------*/
    @Override
    public void readDeviceMap() {
        if (comMode != Defs.COM_MODE.IDLE) {
            return;                  // Return if all is not ready for this operation.
        }

        // 21120 bytes, 330 pages of 64. When the read completes, fireDataAvailable copies it into
        // controllerMap.
        deviceMapBuffer = new byte[Defs.CM_SIZE];                                // Create the buffer.
        pendingMode = Defs.COM_MODE.READ_DEVICE_MAP;                // Set the pending mode for control map reading.
        DebugFrame.println("Sending Read Device Map Command.");     // Print a message to the console.
        fireOperationStarted("Reading Boost Configuration", deviceMapBuffer.length);
        smCommandInit();                                            // Start the state machine.
    }

    /*--------------------------------------------------------------------------
     * writeDeviceMap(byte [] deviceMap):
     * Saves deviceMap to the controller.
     *------------------------------------------------------------------------*/
    @Override
    public void writeDeviceMap(byte[] deviceMap) {
        if (comMode != Defs.COM_MODE.IDLE) {
            return;                  // Return if a command is pending.
        }
        // A clone, so changes the caller makes after this call do not alter what is written.
        writeMapBuffer = deviceMap.clone();                         // Copy the new control map to the write buffer.

        // controllerMap is cleared before writing and restored only by deviceMapWritten() once the
        // device completes the write. After a failed write there is no baseline, so the next write
        // sends the full 21120 bytes.
        byte[] flash = controllerMap;                               // Capture the controller map and clear the stored field.
        controllerMap = null;

        // V6.4.3+ firmware accepts paged writes, so only modified 64 byte pages need to be programmed.
        if ((flash != null) && firmwareAtLeast(6, 4, 3)) {
            // Paged writes need a baseline read from the controller and firmware 6.4.3 or later.
            // Otherwise the whole map goes out in 64 byte blocks. The paged command is sent even
            // when no page changed.
            pageWriteBuffer = changedPages(writeMapBuffer, flash);
            pendingMode = Defs.COM_MODE.WRITE_DEVICE_MAP_PAGES;
            // pageWriteBuffer.length / 66 counts entries, minus the sentinel entry. Example: 264
            // bytes gives 3 changed pages.
            DebugFrame.println("Sending Write Device Map Pages Command (" + ((pageWriteBuffer.length / 66) - 1) + " changed pages).");
            fireOperationStarted("Writing Boost Configuration", pageWriteBuffer.length);
        } else {
            pendingMode = Defs.COM_MODE.WRITE_DEVICE_MAP;
            DebugFrame.println("Sending Write Device Map Command.");   // Print a message to the console.
            fireOperationStarted("Writing Boost Configuration", Defs.CM_SIZE);
        }

        smCommandInit();                                            // Start the state machine.
    }

    /*--------------------------------------------------------------------------
     * changedPages(byte[] newMap, byte[] currentMap):
     * Returns the data written to the WRITE_DEVICE_MAP_PAGES command: each
     * device map page differing from the active map, preceded by its EEPROM
     * write address and terminated by an 0xFFFF sentinel followed by one
     * empty page.
     *------------------------------------------------------------------------*/
    static byte[] changedPages(byte[] newMap, byte[] currentMap) {
        // Each entry is 66 bytes: the 2 byte big-endian EEPROM address, then the 64 byte page.
        // Both maps must hold at least 21120 bytes, which is 330 pages. Example: with 3 changed
        // pages the result is 4 × 66 = 264 bytes, the fourth entry being the sentinel. With no
        // changes only the 66 byte sentinel entry remains.
        ByteArrayOutputStream pages = new ByteArrayOutputStream();
        for (int offset = 0; offset < Defs.CM_SIZE; offset += 64) {
            byte[] newPage = Arrays.copyOfRange(newMap, offset, offset + 64);
            byte[] currentPage = Arrays.copyOfRange(currentMap, offset, offset + 64);
            if (!Arrays.equals(newPage, currentPage)) {
                // Example: the page at offset 128 is written at 0x0440 + 0x80 = 0x04C0, sent as
                // 0x04 then 0xC0.
                int writeAddr = DEVICE_MAP_EEPROM_OFFSET + offset;
                // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so these two calls
                // emit the high byte, then the low byte.
                pages.write(writeAddr >> 8);                        // The page is identified by its write address.
                pages.write(writeAddr);
                pages.write(newMap, offset, 64);
            }
        }
        pages.write(0xFF);                                          // Sentinel.
        pages.write(0xFF);
        // The empty page keeps the sentinel entry at the same 66 bytes, so smWritePages sends it
        // as one more full block.
        pages.write(new byte[64], 0, 64);                           // One empty page after the sentinel.
        return pages.toByteArray();
    }

    /*--------------------------------------------------------------------------
     * deviceMapWritten():
     * Copies writeMapBuffer over deviceMapBuffer and controllerMap once the
     * device has acknowledged a device map write.
     *------------------------------------------------------------------------*/
    private void deviceMapWritten() {
        // deviceMapBuffer takes the write buffer itself, while controllerMap gets its own copy.
        // Later edits to the device map therefore leave the baseline for the next paged write
        // untouched.
        deviceMapBuffer = writeMapBuffer;                           // Overwrite the old control map with the new one.
        controllerMap = writeMapBuffer.clone();                     // Update the control map stored from the controller.
    }

    /*--------------------------------------------------------------------------
     * firmwareAtLeast(int major, int minor, int rev):
     * Returns true if the connected device firmware is at least the specified
     * version. Returns false if the firmware version could not be determined.
     *------------------------------------------------------------------------*/
    private boolean firmwareAtLeast(int major, int minor, int rev) {
        if (deviceInfoBuffer == null) {
            return false;
        }
        final int FIRMWARE_OFFSET = 6;
        // Bytes 6, 7 and 8 of the device info are read unsigned as major, minor and revision.
        // Example: 6, 4, 3 becomes "6.4.3". Without device info the result is false, so device map
        // writes fall back to the full map.
        String fwToCheck = (deviceInfoBuffer[FIRMWARE_OFFSET] & 0xFF)
                + "." + (deviceInfoBuffer[FIRMWARE_OFFSET + 1] & 0xFF)
                + "." + (deviceInfoBuffer[FIRMWARE_OFFSET + 2] & 0xFF);
        String fwToVerify = major + "." + minor + "." + rev;
        return Versions.compare(fwToCheck, fwToVerify) >= 0;
    }

    /*--------------------------------------------------------------------------
     * readInputConfig():
     * Reads the device's vehicle configuration from the controller.
     *------------------------------------------------------------------------*/
    @Override
    public void readInputConfig() {
        if (comMode != Defs.COM_MODE.IDLE) {
            return;                   // Return if a command is pending.
        }
        inputConfigBuffer = new byte[Defs.INPUT_CONFIG_SIZE];                // Create the buffer.
        pendingMode = Defs.COM_MODE.READ_VEHICLE_CONFIG;            // Set the pending mode for vehicle configuration reading.
        DebugFrame.println("Sending Read Input Config Command.");   // Print a message to the console.
        fireOperationStarted("Reading Input Configuration", inputConfigBuffer.length);
        smCommandInit();                                            // Start the state machine.
    }

    /*--------------------------------------------------------------------------
     * writeInputConfig(byte [] inputConfigurationToEdit):
     * Saves inputConfigurationToEdit to the controller.
     *------------------------------------------------------------------------*/
    @Override
    public void writeInputConfig(byte[] inputConfigurationToEdit) {
        if (comMode != Defs.COM_MODE.IDLE) {
            return;                  // Return if a command is pending.
        }

        // The caller's array is kept, not copied, and smWritePages sends from it. Progress is
        // reported against 192 bytes.
        inputConfigBuffer = inputConfigurationToEdit;               // Save the new input configuration.
        pendingMode = Defs.COM_MODE.WRITE_VEHICLE_CONFIG;           // Set the pending mode for the input configuration write.
        DebugFrame.println("Sending Write Input Config Command.");  // Print a message to the console.
        fireOperationStarted("Writing Input Configuration", Defs.INPUT_CONFIG_SIZE);
        smCommandInit();
    }

    /*--------------------------------------------------------------------------
     * readOutputConfig():
     * Reads the device's Output configuration from the controller.
     *------------------------------------------------------------------------*/
    @Override
    public void readOutputConfig() {
        if (comMode != Defs.COM_MODE.IDLE) {
            return;                   // Return if a command is pending.
        }

        // 14 pages of 64, 896 bytes, the size writeOutputConfig reports.
        outputConfigBuffer = new byte[14 * 64];                             // Create the buffer.
        pendingMode = Defs.COM_MODE.READ_OUTPUT_CONFIG;             // Set the pending mode for output configuration reading.
        DebugFrame.println("Sending Read Output Config Command.");   // Print a message to the console.
        fireOperationStarted("Reading Output Configuration", outputConfigBuffer.length);
        smCommandInit();                                            // Start the state machine.
    }

    /*--------------------------------------------------------------------------
     * writeOutputConfig(byte [] outputConfigurationToEdit):
     * Saves outputConfigurationToEdit to the controller.
     *------------------------------------------------------------------------*/
    @Override
    public void writeOutputConfig(byte[] outputConfigurationToEdit) {
        if (comMode != Defs.COM_MODE.IDLE) {
            return;              // Return if a command is pending.
        }

        outputConfigBuffer = outputConfigurationToEdit;             // Save the new output configuration.
        pendingMode = Defs.COM_MODE.WRITE_OUTPUT_CONFIG;            // Set the pending mode for the output configuration write.
        DebugFrame.println("Sending Write Output Config Command.");  // Print a message to the console.
        fireOperationStarted("Writing Output Configuration", Defs.OUTPUT_CONFIG_SIZE);
        smCommandInit();                                            // Start the state machine.
    }

    /*--------------------------------------------------------------------------
     * readValveSettings():
     * Reads the boost controller pwm frequency parameter.
     *------------------------------------------------------------------------*/
    @Override
    public void readValveSettings() {
        if (comMode != Defs.COM_MODE.IDLE) {
            return;
        }
        pendingMode = Defs.COM_MODE.READ_VALVE_SETTINGS;
        DebugFrame.println("Reading valve settings.");
        smCommandInit();
    }

    /*--------------------------------------------------------------------------
     * valveFrequencyIncrement():
     * Increments the boost controller pwm frequency value.
     *------------------------------------------------------------------------*/
    @Override
    public void valveFrequencyIncrement() {
        if (comMode != Defs.COM_MODE.IDLE) {
            return;
        }
        pendingMode = Defs.COM_MODE.INCREMENT_VALVE_FREQUENCY;
        DebugFrame.println("Incrementing Valve Frequency");
        smCommandInit();
    }

    /*--------------------------------------------------------------------------
     * valveFrequencyDecrement():
     * Decrements the boost controller pwm frequency value.
     *------------------------------------------------------------------------*/
    @Override
    public void valveFrequencyDecrement() {
        if (comMode != Defs.COM_MODE.IDLE) {
            return;
        }
        pendingMode = Defs.COM_MODE.DECREMENT_VALVE_FREQUENCY;
        DebugFrame.println("Decrementing Valve Frequency");
        smCommandInit();
    }

    /*--------------------------------------------------------------------------
     * setValveFrequencyDefault():
     * Sets the boost controller pwm frequency value to default.
     *------------------------------------------------------------------------*/
    @Override
    public void setValveFrequencyDefault() {
        if (comMode != Defs.COM_MODE.IDLE) {
            return;
        }
        pendingMode = Defs.COM_MODE.SET_VALVE_DEFAULT_FREQUENCY;
        DebugFrame.println("Setting Valve Frequency to Default");
        smCommandInit();
    }

    /*--------------------------------------------------------------------------
     * readAnalogScaling():
     * Reads the map/tps scaling calibration from the device.
     *------------------------------------------------------------------------*/
    @Override
    public void readAnalogScaling() {
        if (comMode != Defs.COM_MODE.IDLE) {
            return;
        }
        pendingMode = Defs.COM_MODE.READ_ANALOG_SCALING;
        DebugFrame.println("Reading analog scaling.");
        smCommandInit();
    }

    @Override
    public void mapZeroIncrement() {
        if ((comMode != Defs.COM_MODE.IDLE) || (pendingMode != Defs.COM_MODE.IDLE)) {
            return;
        }
        pendingMode = Defs.COM_MODE.INCREMENT_MAP_ZERO;
        DebugFrame.println("Incrementing map zero intercept.");
        smCommandInit();
    }

    @Override
    public void mapZeroDecrement() {
        if ((comMode != Defs.COM_MODE.IDLE) || (pendingMode != Defs.COM_MODE.IDLE)) {
            return;
        }
        pendingMode = Defs.COM_MODE.DECREMENT_MAP_ZERO;
        DebugFrame.println("Decrementing map zero intercept.");
        smCommandInit();
    }

    @Override
    public void mapZeroSetDefault() {
        if ((comMode != Defs.COM_MODE.IDLE) || (pendingMode != Defs.COM_MODE.IDLE)) {
            return;
        }
        pendingMode = Defs.COM_MODE.SET_MAP_ZERO_DEFAULT;
        DebugFrame.println("Setting map zero intercept to default.");
        smCommandInit();
    }

    @Override
    public void mapSlopeIncrement() {
        if ((comMode != Defs.COM_MODE.IDLE) || (pendingMode != Defs.COM_MODE.IDLE)) {
            return;
        }
        pendingMode = Defs.COM_MODE.INCREMENT_MAP_SLOPE;
        DebugFrame.println("Incrementing map slope.");
        smCommandInit();
    }

    @Override
    public void mapSlopeDecrement() {
        if ((comMode != Defs.COM_MODE.IDLE) || (pendingMode != Defs.COM_MODE.IDLE)) {
            return;
        }
        pendingMode = Defs.COM_MODE.DECREMENT_MAP_SLOPE;
        DebugFrame.println("Decrementing map slope.");
        smCommandInit();
    }

    @Override
    public void mapSlopeSetDefault() {
        if ((comMode != Defs.COM_MODE.IDLE) || (pendingMode != Defs.COM_MODE.IDLE)) {
            return;
        }
        pendingMode = Defs.COM_MODE.SET_MAP_SLOPE_DEFAULT;
        DebugFrame.println("Setting map slope to default");
        smCommandInit();
    }

    @Override
    public void tpsZeroIncrement() {
        if ((comMode != Defs.COM_MODE.IDLE) || (pendingMode != Defs.COM_MODE.IDLE)) {
            return;
        }
        pendingMode = Defs.COM_MODE.INCREMENT_TPS_ZERO;
        DebugFrame.println("Incrementing tps zero intercept");
        smCommandInit();
    }

    @Override
    public void tpsZeroDecrement() {
        if ((comMode != Defs.COM_MODE.IDLE) || (pendingMode != Defs.COM_MODE.IDLE)) {
            return;
        }
        pendingMode = Defs.COM_MODE.DECREMENT_TPS_ZERO;
        DebugFrame.println("Decrementing tps zero intercept");
        smCommandInit();
    }

    @Override
    public void tpsZeroSetDefault() {
        if ((comMode != Defs.COM_MODE.IDLE) || (pendingMode != Defs.COM_MODE.IDLE)) {
            return;
        }
        pendingMode = Defs.COM_MODE.SET_TPS_ZERO_DEFAULT;
        DebugFrame.println("Setting tps zero intercept to default");
        smCommandInit();
    }

    @Override
    public void tpsSlopeIncrement() {
        if ((comMode != Defs.COM_MODE.IDLE) || (pendingMode != Defs.COM_MODE.IDLE)) {
            return;
        }
        pendingMode = Defs.COM_MODE.INCREMENT_TPS_SLOPE;
        DebugFrame.println("Incrementing tps slope");
        smCommandInit();
    }

    @Override
    public void tpsSlopeDecrement() {
        if ((comMode != Defs.COM_MODE.IDLE) || (pendingMode != Defs.COM_MODE.IDLE)) {
            return;
        }
        pendingMode = Defs.COM_MODE.DECREMENT_TPS_SLOPE;
        DebugFrame.println("Decrementing tps slope");
        smCommandInit();
    }

    @Override
    public void tpsSlopeSetDefault() {
        if ((comMode != Defs.COM_MODE.IDLE) || (pendingMode != Defs.COM_MODE.IDLE)) {
            return;
        }
        pendingMode = Defs.COM_MODE.SET_TPS_SLOPE_DEFAULT;
        DebugFrame.println("Setting tps slope to default");
        smCommandInit();
    }

    /*--------------------------------------------------------------------------
     * Sends a display command.
     * Returns true if the command was sent.
     *------------------------------------------------------------------------*/
    @Override
    public boolean displayCommand(int utilityCommand) {
        // Refused without a port or while the connect drain runs.
        if (!network.isConnected() || draining) {
            return false;
        }
        // Allowed only when fully idle, or during a running log with no END_LOG requested. In any
        // other state it returns false and nothing is sent.
        boolean isIdle = (comMode == Defs.COM_MODE.IDLE && pendingMode == Defs.COM_MODE.IDLE);    // Display commands are sent while idle
        boolean isLogging = (comMode == Defs.COM_MODE.START_LOG && pendingMode == Defs.COM_MODE.START_LOG && !stopLogRequested); // or while a log is running and no END_LOG has been requested.
        if (!isIdle && !isLogging) {
            return false;
        }
        DebugFrame.println("Display command " + utilityCommand);
        // Four bytes: the header, DISPLAY_COMMAND's ordinal, and the command value cast to a byte,
        // keeping its low 8 bits (258 is sent as 2). No mode changes and no reply is awaited.
        byte[] displayCommandBytes = {(byte) 0x93, (byte) 0x94, (byte) Defs.COM_MODE.DISPLAY_COMMAND.ordinal(), (byte) utilityCommand};
        network.write(displayCommandBytes, 0, displayCommandBytes.length);
        return true;
    }

    /*--------------------------------------------------------------------------
     * setPassword(char[] devicePassword): 
     * sets devicePassword as the new device password
     *------------------------------------------------------------------------*/
    private char[] devicePassword;

    @Override
    public void setPassword(char[] pass) {
        // Stored before the busy check, so a refused call still replaces the stored password.
        devicePassword = pass;
        if ((comMode != Defs.COM_MODE.IDLE) || (pendingMode != Defs.COM_MODE.IDLE)) {
            return; // Return if a command is pending.
        }
        pendingMode = Defs.COM_MODE.SET_PASSWORD; // Set the pending operation.
        DebugFrame.println("Setting Password"); // Print a message to the console.
        smCommandInit(); // Start the state machine.
    }

    /*--------------------------------------------------------------------------
     * enterPassword():
     * Enters password into device to unlock it if locked.
     *------------------------------------------------------------------------*/
    @Override
    public void enterPassword(char[] pass) {
        fireOperationStarted(" ", 1);
        devicePassword = pass;                                      // Store the passed device password.
        // The port is opened here, and smEnterPasswordOperation closes it again whatever the
        // answer.
        if (!network.connect(115200, false)) // Connect to the device before running other operations.
        {
            deviceInfoBuffer = null;
            deviceMapBuffer = null;
            inputConfigBuffer = null;
            outputConfigBuffer = null;
            fireCOMProgress(1);
            firePortListChanged();
            firePortUnavailable();
            return;
        }
        if ((comMode != Defs.COM_MODE.IDLE) || (pendingMode != Defs.COM_MODE.IDLE)) {
            return;                  // Return if a command is pending.
        }
        pendingMode = Defs.COM_MODE.UNLOCK;                         // Set the pending operation.
        DebugFrame.println("Entering Password");                     // Print a message to the console.
        smCommandInit();                                            // Start the state machine.
    }

    /*--------------------------------------------------------------------------
     * readDeviceLog():
     * Reads the device log from the device.
     *------------------------------------------------------------------------*/
    @Override
    public void readDeviceLog() {
        if (comMode != Defs.COM_MODE.IDLE) {
            return;                  // Return if a command is pending.
        }
        // 16 × 532 = 8512 bytes, read as one stream by smReadPages.
        deviceLogBuffer = new byte[Defs.DEVICE_LOG_SIZE];                                // Create the buffer.
        pendingMode = Defs.COM_MODE.READ_DEVICE_LOG;                // Set the pending mode for device log reading.
        DebugFrame.println("Sending Read Device Log Command.");     // Print a message to the console.
        fireOperationStarted("Reading Device Log", deviceLogBuffer.length);
        smCommandInit();                                            // Start the state machine.
    }

    /*--------------------------------------------------------------------------
     * Accessors for the port list, connection state, buffers and
     * calibration values.
     *------------------------------------------------------------------------*/
    @Override
    public Vector<String> getCOMPortList() {
        return network.getPortList();
    }

    @Override
    public boolean getConnectionStatus() {
        return network.isConnected();
    }

    @Override
    public Defs.COM_MODE getCOMMode() {
        return comMode;
    }

    @Override
    public byte[] getLogData() {
        // getLogData, getSingleSample and getDeviceLog return copies. The map, config and device
        // info getters return the live arrays, which later commands may replace or refill.
        return logBuffer.clone();
    }

    @Override
    public byte[] getSingleSample() {
        return sampleBuffer.clone();
    }

    @Override
    public byte[] getDeviceMap() {
        return deviceMapBuffer;
    }

    @Override
    public byte[] getInputConfig() {
        return inputConfigBuffer;
    }

    @Override
    public byte[] getOutputConfig() {
        return outputConfigBuffer;
    }

    @Override
    public byte[] getDeviceInfo() {
        return deviceInfoBuffer;
    }

    @Override
    public int getValveFrequency() {
        return valveFrequency;
    }

    @Override
    public int getMAPZero() {
        return mapZero;
    }

    @Override
    public int getMAPSlope() {
        return mapSlope;
    }

    @Override
    public int getTPSZero() {
        return tpsZero;
    }

    @Override
    public int getTPSSlope() {
        return tpsSlope;
    }

    @Override
    public byte[] getDeviceLog() {
        return deviceLogBuffer.clone();
    }

    @Override
    public void setDeviceMap(byte[] deviceMap) {
        deviceMapBuffer = deviceMap;
    }

    @Override
    public void setInputConfig(byte[] inputConfig) {
        inputConfigBuffer = inputConfig;
    }

    @Override
    public void setOutputConfig(byte[] outputConfig) {
        outputConfigBuffer = outputConfig;
    }

//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="Network State Machine">
    /******************************************************************************
     * fireDataAvailable():
     * Receives data from the device after the Network object has fired a
     * data available event.
     *****************************************************************************/
    @Override
    public void fireDataAvailable() {
        // Stamped before the draining check, so bytes discarded during the drain also count as
        // traffic for the watchdog.
        lastReceiveMillis = System.currentTimeMillis();             // Track the last data so the watchdog can find a dead link.
        // While draining, every byte is thrown away, so the tail of a log stream still in flight
        // from before connect() cannot be mistaken for the firmware version echo. The state
        // machine is not entered until the drain timer clears the flag.
        if (draining) {
            // Discard everything received while the connect drain is in progress.
            while (network.available() > 0) {
                network.read();
            }
            return;
        }
        // Each case runs its handler, then checks comMode == IDLE to tell whether that call
        // finished the command. The observers are notified only then.
        switch (comMode) // The state machine runs based on the state of comMode.
        {
            case IDLE: // In IDLE, look for the echoing of the command.

                smIdle(); // Run the smIdle() state machine method.
                break;

            case READ_DEVICE_MAP: // Fills deviceMapBuffer.

                smReadPages(deviceMapBuffer); // Run the smReadPages() state machine method.

                if (comMode == Defs.COM_MODE.IDLE) {
                    // Baseline for the next paged device map write.
                    controllerMap = deviceMapBuffer.clone();        // Store the control map read from the controller.
                    fireDeviceMapAvailable();          // Notify the observers.
                }
                break;

            case WRITE_DEVICE_MAP: // Writes writeMapBuffer.

                // Pass 64 as the last parameter to smWritePages(): it writes using
                // 64 byte pages (block size) and updates the transferCount +64.
                if (smWritePages(writeMapBuffer, 64)) {
                    // deviceMapWritten() runs only when smWritePages returns true, after the
                    // closing 0x84.
                    deviceMapWritten();
                }
                //The smCommandComplete() will be called by the smWritePages() 
                //method once all of the data has been written.
                break;

            case WRITE_DEVICE_MAP_PAGES: // Paged device map write.

                // Pass 66 as the block size: each page is preceded by its 2 byte write address.
                if (smWritePages(pageWriteBuffer, 66)) {
                    // pageWriteBuffer holds only changed pages, but deviceMapWritten() promotes
                    // the full writeMapBuffer, so both maps end up as after a full write.
                    deviceMapWritten();
                }
                //The smCommandComplete() will be called by the smWritePages() 
                //method once all of the data has been written.
                break;

            case READ_VEHICLE_CONFIG: // Fills inputConfigBuffer.

                smReadPages(inputConfigBuffer); // Run the smReadPages() state machine method.

                if (comMode == Defs.COM_MODE.IDLE) {
                    fireInputConfigAvailable();     // Will cause the view to display the input configuration.
                }
                break;

            case WRITE_VEHICLE_CONFIG: // Writes inputConfigBuffer.

                smWritePages(inputConfigBuffer);
                //The smCommandComplete() will be called by the smWritePages() 
                //method once all of the data has been written.
                break;

            case READ_OUTPUT_CONFIG: // Fills outputConfigBuffer.

                smReadPages(outputConfigBuffer); // Run the smReadPages() state machine method.

                if (comMode == Defs.COM_MODE.IDLE) {
                    fireOutputConfigAvailable();       // Will cause the view to display the output configuration.
                }
                break;

            case WRITE_OUTPUT_CONFIG: // Writes outputConfigBuffer.

                smWritePages(outputConfigBuffer);
                //The smCommandComplete() will be called by the smWritePages() 
                //method once all of the data has been written.
                break;

            case START_LOG:

                smCollectLog();
                break;

            // Handled like START_LOG: smCollectLog sees stopLogRequested and completes the
            // command.
            case END_LOG:

                smCollectLog();
                break;

            case READ_DATA_SAMPLE:
                smReadSingleDataSample();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireSingleDataSampleAvailable();        // Notify the observers of the new sample.
                }
                break;

            case WRITE_DEVICE_FIRMWARE:
                smWriteDeviceFirmware();
                break;

            case WRITE_DISPLAY_FIRMWARE:
                smWriteDisplayFirmware();
                break;

            case CONNECT:
                smConnect();
                if (comMode == Defs.COM_MODE.IDLE) {
                    DebugFrame.println("Connected to device");
                    // The watchdog starts only once the whole connect sequence has been read.
                    watchdogTimer.restart();
                    fireConnectionStatusChanged();
                    fireConnectionComplete();      // Notifies view of completed connection.
                    fireDeviceInfoLoaded();        // Fires device info to enable features in the view.
                }
                break;

            case READ_FIRMWARE_VERSION: // Executed once the READ_FIRMWARE_VERSION
                // command bytes were echoed back by the controller.
                smReadFirmwareVersion();

                if (comMode == Defs.COM_MODE.IDLE) //The smReadFirmwareVersion() method will call smCommandComplete() when the version has been read.
                {
                    // Version byte 0 at 6 or more continues to the full connect. Anything lower
                    // only raises the update notice, and the port stays open.
                    if (fwVersionBuffer[0] >= 0x06) {
                        trueConnect();
                    } else {
                        fireV6UpdateRequired();    // Firmware upgrade requred.
                    }
                }
                break;

            case READ_VALVE_SETTINGS: // Executed once the READ_VALVE_SETTINGS
                // command bytes were echoed back by the controller.
                smReadValveSettings();

                if (comMode == Defs.COM_MODE.IDLE) {
                    fireValveSettingsAvailable();       // Will cause the view to display the valve settings.
                }
                break;

            case INCREMENT_VALVE_FREQUENCY:
                smValveFrequencyOperation();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireValveFrequencyAvailable();
                }
                break;

            case DECREMENT_VALVE_FREQUENCY:
                smValveFrequencyOperation();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireValveFrequencyAvailable();
                }
                break;

            case SET_VALVE_DEFAULT_FREQUENCY:
                smValveFrequencyOperation();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireValveFrequencyAvailable();
                }
                break;

            case READ_ANALOG_SCALING:
                smReadAnalogScaling();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireAnalogScalingAvailable();
                }
                break;

            case INCREMENT_MAP_ZERO:
                smReadAnalogScaling();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireMAPZeroAvailable();
                }
                break;

            case DECREMENT_MAP_ZERO:
                smReadAnalogScaling();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireMAPZeroAvailable();
                }
                break;

            case SET_MAP_ZERO_DEFAULT:
                smReadAnalogScaling();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireMAPZeroAvailable();
                }
                break;

            case INCREMENT_MAP_SLOPE:
                smReadAnalogScaling();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireMAPSlopeAvailable();
                }
                break;

            case DECREMENT_MAP_SLOPE:
                smReadAnalogScaling();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireMAPSlopeAvailable();
                }
                break;

            case SET_MAP_SLOPE_DEFAULT:
                smReadAnalogScaling();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireMAPSlopeAvailable();
                }
                break;

            case INCREMENT_TPS_ZERO:
                smReadAnalogScaling();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireTPSZeroAvailable();
                }
                break;

            case DECREMENT_TPS_ZERO:
                smReadAnalogScaling();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireTPSZeroAvailable();
                }
                break;

            case SET_TPS_ZERO_DEFAULT:
                smReadAnalogScaling();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireTPSZeroAvailable();
                }
                break;

            case INCREMENT_TPS_SLOPE:
                smReadAnalogScaling();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireTPSSlopeAvailable();
                }
                break;

            case DECREMENT_TPS_SLOPE:
                smReadAnalogScaling();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireTPSSlopeAvailable();
                }
                break;

            case SET_TPS_SLOPE_DEFAULT:
                smReadAnalogScaling();
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireTPSSlopeAvailable();
                }
                break;
            case INIT_MEMORY:
                //smWritePages() will call smCommandComplete() 
                //once all of the data has been written.
                controllerMap = null;
                // Zeroing memory makes the stored controller map stale. It is dropped so the next
                // device map write is a full one.
                smWritePages(initMemoryBuffer);
                break;
            case SET_PASSWORD:
                smSetPasswordOperation();
                break;
            case UNLOCK:
                smEnterPasswordOperation();
                break;
            case READ_DEVICE_LOG: // Fills deviceLogBuffer.
                smReadPages(deviceLogBuffer); // Run the smReadPages() state machine method.
                if (comMode == Defs.COM_MODE.IDLE) {
                    fireDeviceLogAvailable(); // Will cause the view to display the device log.
                }
                break;
            default:
                // Modes without a case consume one byte per call and ignore it.
                network.read(); // Drain unexpected traffic and ignore it.
        }
    }
    //</editor-fold>

//<editor-fold defaultstate="collapsed" desc="Methods Forward Network Events to the Finite State Machine">

/*------------------------------------------------------------------------------
     * smIdle(): This method is called from fireDataAvailable() state machine
     * when the comMode is COM_MODE.IDLE. 
     * It waits for the pending command to be echoed, handles command NACKs
     * and password requests, and reports or skips any other byte.
     *----------------------------------------------------------------------------*/
    private void smIdle() {
        short data = network.read(); // Read in the data and store in variable data.
        // A command is accepted only when the device echoes the ordinal of the pending command.
        // comMode then takes that mode, and the following bytes go to its handler. The second test
        // stops a byte equal to IDLE's ordinal from counting as an echo when nothing is pending.
        if ((data == pendingMode.ordinal()) && (pendingMode != comMode)) {
            errorCount = 0;
            DebugFrame.println(pendingMode + " command accepted.");                // Print a message to the console.
            comMode = pendingMode;
        } // detect the command nacks
        else if ((data == Defs.COM_NACK) && (pendingMode != Defs.COM_MODE.IDLE)) {
            // 0x84 while a command is pending is a refusal. A refused WRITE_DEVICE_MAP is reported
            // as an incompatible map, any other command as refused. The port is closed afterwards
            // via invokeLater, so the observers are told before disconnect() resets the state.
            Defs.COM_MODE commandRefused = pendingMode;        // Store the commandRefused.
            DebugFrame.println("Received Command NACK for " + commandRefused + ".");// Print a message to the console.
            comTimer.stop();                               // Stop the timer.
            pendingMode = Defs.COM_MODE.IDLE;                           // Reset to IDLE mode.
            if (commandRefused == Defs.COM_MODE.WRITE_DEVICE_MAP) {
                fireIncompatibleDeviceMap();
            } else {
                fireCommandRefused(commandRefused);
            }
            SwingUtilities.invokeLater(() -> disconnect());
        } // detect and tell user password required
        else if ((data == Defs.COM_PASSWORD_NACK) && (pendingMode != Defs.COM_MODE.IDLE)) {
            // 0x85 while a command is pending means the device asks for a password. The port is
            // closed first, and the request reaches the observers from a SwingWorker thread.
            DebugFrame.println("Password Required");                     // Print a message to the console.

            disconnect();

            SwingWorker sw = new SwingWorker() {
                @Override
                protected Void doInBackground() {
                    firePasswordRequired();
                    return null;
                }
            };
            sw.execute();
        } // unexpected data while no command is pending
        else if ((pendingMode == Defs.COM_MODE.IDLE)) {
            // Reached only with no command pending. Zero bytes are logged but not counted. Once
            // more than five non-zero stray bytes have arrived since the last accepted echo, an
            // END_LOG header is sent and the count starts over. The network buffer is then reset,
            // discarding the rest of the burst.
            DebugFrame.println("ERROR. Received " + Integer.toHexString(data & 0xFF));
            if (data != 0) {
                errorCount++;
            }
            if ((errorCount > 5)) {
                errorCount = 0;
                endLog();
            }
            pendingMode = Defs.COM_MODE.IDLE;
            network.reset();
        } // some other data byte arrived before the echo
        else {
            // Any other byte while a command is pending is skipped. The command waits for its echo
            // until comTimer expires.
            DebugFrame.println("Skipped byte " + Integer.toHexString(data & 0xFF) + " while waiting for the " + pendingMode + " echo.");
        }
    }//End IDLE State

    /*--------------------------------------------------------------------------
     * smCommandInit(): Sends the pending command bytes and restarts the timer.
     *------------------------------------------------------------------------*/
    private void smCommandInit() {
        comTimer.restart();                                       // Start the timer.
        time = System.currentTimeMillis();                                 // Used to time operation. Move or remove when needed.
        // Stale bytes are read and logged here so they cannot be taken for the echo of the new
        // command.
        while (network.available() > 0) {
            // Any unexpected data received before the command is sent
            // is read and reported here.
            DebugFrame.println("Byte Pending at Start of Command: " + Integer.toHexString(network.read() & 0xFF));
        }
        // Every handler indexes from 0, so the count is reset before the header goes out.
        transferCount = 0;
        // Command header: 0x93, 0x94, then the ordinal of pendingMode. The device echoes that
        // ordinal back to smIdle, so the declared order of Defs.COM_MODE is part of the wire
        // protocol, as it is for endLog() and displayCommand().
        network.write((byte) 0x93);                                     // Sends the command byte.        
        network.write((byte) 0x94);                                     // Sends the command byte.      
        network.write((byte) pendingMode.ordinal());                   // Sends the command byte.    
    }//End smCommandInit()

    /*--------------------------------------------------------------------------
     * smCommandComplete(): Command cleanup.
     *------------------------------------------------------------------------*/
    private void smCommandComplete() {
        comTimer.stop();     // Timer is stopped.
        DebugFrame.println("Command elpased millis: " + (System.currentTimeMillis() - time));
        DebugFrame.println("Command Complete. " + network.available() + " bytes pending processing.");
        // Leftover bytes are logged and discarded so the next command never reads them.
        while (network.available() > 0) {
            DebugFrame.println(Integer.toHexString(network.read() & 0xFF));
        }
        DebugFrame.println();

        transferCount = 0;   // Clear the transferCount.
        // Both modes return to IDLE last. fireDataAvailable tests comMode right after each handler
        // to detect completion.
        comMode = Defs.COM_MODE.IDLE;  // Change the mode back to IDLE.
        pendingMode = Defs.COM_MODE.IDLE; // Change the pending mode back to IDLE.
    }

    /*--------------------------------------------------------------------------
     * smReadPages(): State machine method used to read paged data from the controller
     * into the given buffer.
     *------------------------------------------------------------------------*/
    private void smReadPages(byte[] buffer) {
        // Bytes beyond buffer.length are left unread here; smCommandComplete drains them.
        while ((network.available() > 0) && (transferCount < buffer.length)) // Read available data while the buffer is not filled.
        {
            // Restarted per byte, so only a stall, not a long transfer, triggers the 5 second
            // timeout.
            comTimer.restart();                         // Restart the timer.
            buffer[transferCount++] = (byte) network.read();   // Put the data into the buffer.
        }
        fireCOMProgress(transferCount);
        DebugFrame.println("Received " + transferCount + " of " + buffer.length + " bytes.");
        if (transferCount == buffer.length) // Check if all data has been read.
        {
            smCommandComplete();  // Finish the command by calling smCommandComplete().
        }
    }

    private boolean smWritePages(byte[] buffer) { //default block size is 64
        return smWritePages(buffer, 64);
    }

    /*--------------------------------------------------------------------------
     * smWritePages(): State machine method used to write paged data to the controller.
     * This method is used to write the input configuration, the output
     * configuration, the device map and the memory initialization data.
     *------------------------------------------------------------------------*/
    private boolean smWritePages(byte[] buffer, int blockSize) //block size is the page size + 2 byte address for paged device map writes 
    {
        //The device sends an ACK before each block and a NACK once the write is complete.
        short echo = network.read();
        // Each 0x83 ACK asks for the next block. 0x84 means the device has taken everything. Any
        // other byte ends the session.
        if (echo
                == Defs.COM_ACK) {
            comTimer.restart();                             // Resets the timer.
            DebugFrame.println("Received ACK. ");
            // Block boundaries follow transferCount, which smCommandInit set to 0. Buffer sizes
            // are whole blocks: 192 = 3 × 64, 896 = 14 × 64, 21120 = 330 × 64, 32000 = 500 × 64,
            // and paged buffers are 66 × (pages + 1).
            network.write(buffer, transferCount, transferCount + blockSize); // Send block blockSize, starting from the transferCount.
            transferCount += blockSize;                                    // Increases the transferCount by blockSize.
            DebugFrame.println("Written " + transferCount + " bytes and " + transferCount / 64 + " blocks.");
            fireCOMProgress(transferCount); // Shows progress in the view.
            //After the memory initialization that follows a firmware update,
            //continue with the display firmware.
            if ((transferCount == 0x7D00) && fwUpdate) {
                // 0x7D00 is 32000, the full initMemoryBuffer. The display firmware follows only
                // when fwUpdate is set, meaning this is the memory initialisation scheduled after
                // a device flash. zeroMemory() clears fwUpdate, so a manual zero never triggers
                // it.
                displayFirmwareFrames = pendingDisplayFrames; // Make the new display firmware the one to write.
                // A missing or empty display image ends the update here, with the progress shown
                // as complete.
                if ((displayFirmwareFrames == null) || (displayFirmwareFrames.size() == 0)) {
                    fireDisplayFirmwareFramesLoaded(1);      // No display frames to write; report a completed progress.
                    fireCOMProgress(1);
                    return false;

                }
                DebugFrame.println("Delay...");
                // The display firmware command is started 1.5 seconds later by a one-shot Swing
                // timer on the event dispatch thread.
                Timer displayDelayTimer = new Timer(1500, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        DebugFrame.println("Writing display firmware");
                        DebugFrame.println("Entering display bootloader...");
                        fireDisplayFirmwareFramesLoaded(displayFirmwareFrames.size());       // Sets the maximum progress for the operation.
                        //max is frames for display firmware.
                        pendingMode = Defs.COM_MODE.WRITE_DISPLAY_FIRMWARE; // Change the COM mode to the write firmware.
                        displayFirmwareMode = FIRMWARE_MODE.ENTER_BOOTLOADER;    // Set the firmware mode to ENTER_BOOTLOADER as the
                        // first step is entering the bootloader.

                        smCommandInit();  // Start the state machine.
                    }
                });

                displayDelayTimer.setRepeats(false);
                displayDelayTimer.start();
                // Cleared at once so no later write reaching 32000 bytes schedules the display
                // firmware again.
                fwUpdate = false;               

            }

        } //Check if the device sent the NACK after all of the blocks were received.
        else if (echo
                == Defs.COM_NACK) {
            // Only this path returns true, which is how fireDataAvailable knows to record a
            // completed device map write.
            DebugFrame.println("Received NACK. Write complete.");
            smCommandComplete(); // Complete and reset the write command
            return true;
        } //Any other byte is an error
        else {
            // Closing the port also stops comTimer and clears the pending command.
            DebugFrame.println("Write error. Received " + Integer.toHexString(echo & 0XFF));
            disconnect();                                               // Closing the comPort simplifies error recovery.
        }
        return false;   //Return false if the buffer was not fully written.
    }

    private void smSetPasswordOperation() {
        short data = network.read();
        // The first byte after the echo triggers sending the 4 password bytes, and the second byte
        // is the device's answer. Each char is cast to a byte, keeping its low 8 bits, and the
        // array must hold at least 4 chars. A null password sends four zero bytes and, if
        // accepted, is reported as cleared.
        byte[] passwordBytes = new byte[4];
        transferCount++;

        if (transferCount == 1) {
            if (devicePassword != null) {
                for (int i = 0; i < 4; i++) {
                    passwordBytes[i] = (byte) devicePassword[i];
                }
            }
            network.write(passwordBytes, 0, 4); //send password bytes
        } //detect the ACK
        else {
            // Any answer other than 0x83 completes the command without notifying anyone.
            if (data == Defs.COM_ACK) {
                DebugFrame.println("Password Set");
                if (devicePassword == null)
                    firePasswordCleared();
                else {
                    firePasswordSet();
                }
            }
            smCommandComplete();
        }
    }

    private void smEnterPasswordOperation() {
        // Same exchange as smSetPasswordOperation: the first byte triggers sending the 4 password
        // bytes, and the second byte is the answer.
        short data = network.read();
        byte[] passwordBytes = new byte[4];
        transferCount++;

        if (transferCount == 1) {
            if (devicePassword != null) {
                for (int i = 0; i < 4; i++) {
                    passwordBytes[i] = (byte) devicePassword[i];
                }
            }
            network.write(passwordBytes, 0, 4); //send password bytes
        } //detect the ACK
        else {
            // Whatever the answer, the command completes and the port is closed and reset before
            // observers hear the result from a SwingWorker thread.
            smCommandComplete();
            network.disconnect();
            network.reset();
            SwingWorker sw = new SwingWorker() {
                @Override
                protected Void doInBackground() {
                    if (data == Defs.COM_ACK) {
                        fireCOMProgress(1);
                        DebugFrame.println("Password Accepted");
                        firePasswordAccepted();
                    } else {
                        fireCOMProgress(1);
                        DebugFrame.println("Password Rejected");
                        firePasswordRejected();
                    }
                    return null;
                }
            };
            sw.execute();
        }
    }//End smEnterPasswordOperation

    /*------------------------------------------------------------------------------
     * smCollectLog(): Collects log data.
     *----------------------------------------------------------------------------*/
    private void smCollectLog() {
        short data = (short) (network.read() & 0xFF); // Reads the data.
        // The stop flag overrides the logger state, so the first byte received after endLog()
        // completes the command at any frame position. The flag is cleared here so a later log
        // starts without it.
        if (stopLogRequested) { // The END_LOG has been sent; stop the log.
            stopLogRequested = false;
            deviceLoggerMode = DEVICE_LOGGER_MODE.STOP;
        } else if (!logSynched) {
            deviceLoggerMode = DEVICE_LOGGER_MODE.SYNCHRONIZE;
        }

        // Frame layout as this code reads it: 38 data bytes followed by a 0x83 ACK.
        // Synchronisation counts 38 bytes after one ACK and requires the next byte to be an ACK as
        // well.
        switch (deviceLoggerMode) //Synchronize is always the default when needed
        {
            case SYNCHRONIZE: //this state finds an ACK byte and determines if its end of frame

                // The first ACK starts a trial alignment. comTimer is stopped here, so from now on
                // a silent stream is caught by the watchdog's 2000 ms silence limit rather than by
                // the command timeout.
                if (data == Defs.COM_ACK && !logSynching) // First ACK found
                {
                    comTimer.stop();            // Stops the timer when an ACK is found.
                    transferCount = 0;          // Set the transferCount to the start of the buffer.
                    logSynching = true;     // Indicates synching has started.
                    DebugFrame.println("ACK detected. Attempting Synchronization...");
                } else if (transferCount == Defs.LOG_BYTE_COUNT) // Once 38 bytes are found, check the next byte for an ACK
                {
                    // After 38 counted bytes an ACK confirms the alignment. Collection then starts
                    // with the next byte at index 0.
                    if (data == Defs.COM_ACK) // Look for the ACK and set the logSynched 
                    {
                        logSynched = true; // indicating we have alignment
                        logSynching = false;
                        deviceLoggerMode = DEVICE_LOGGER_MODE.COLLECT_DATA; // This ensures we proceed directly to the next mode
                        transferCount = 0;
                        DebugFrame.println("ACK detected. Logger Synchronized...");
                    } else {
                        logSynching = false; // The end of frame was not found, restart the synchronize
                    }
                } else if (transferCount > Defs.LOG_BYTE_COUNT) // The end buffer was not found, restart the synchronize
                {
                    logSynching = false;
                } else {
                    // Counts the bytes between the trial ACK and the expected frame end. They are
                    // not stored while synchronising.
                    transferCount++; // Incrementing the transferCount keeps track of the number of bytes read checked after the preceding test
                }
                break;

            case COLLECT_DATA: //This mode collects the log data

                // If there is buffer space available, continue filling it.
                if (transferCount < Defs.LOG_BYTE_COUNT) {
                    // Bytes fill logBuffer at the current frame position. Once 38 are stored, the
                    // next byte must be the ACK.
                    logBuffer[transferCount++] = (byte) data;  // Set the byte in the buffer.
                } else if (transferCount == Defs.LOG_BYTE_COUNT && data == Defs.COM_ACK) // If the buffer is filled and an ACK is detected notify the observers
                {
                    // Observers hear once per complete frame, after its trailing ACK. getLogData()
                    // hands out a copy, so a reader keeps its frame while the next one overwrites
                    // logBuffer.
                    fireLogDataAvailable();
                    transferCount = 0;      // Clear the transferCount.
                    DebugFrame.println("Received log frame.");// Print a message to the console.
                } else // If synchronization is lost, return to the SYNCHRONIZE case
                {
                    // Any other byte at the frame boundary falls back to SYNCHRONIZE, and the
                    // frame in progress is never reported.
                    logSynched = false;
                    logSynching = false;
                    deviceLoggerMode = DEVICE_LOGGER_MODE.SYNCHRONIZE;
                    DebugFrame.println("Synchronization lost. Received " + Integer.toHexString(data & 0xFF));
                }
                break;

            case STOP:          // Once the STOP operation is invoked, the log operation ceases.

                // Everything still in the network buffer belongs to the stopped stream and is
                // discarded before the command completes.
                while (network.available() > 0) { //drains the data in the network object
                    network.read();
                }
                smCommandComplete();    // Finish the log and reset the COM mode
                break;
        }//End switch
    }

    /*------------------------------------------------------------------------------
     * smReadSingleDataSample(): 
     * A leading ACK byte is skipped. The command completes once 11 bytes
     * have been stored in the buffer.
     *----------------------------------------------------------------------------*/
    private void smReadSingleDataSample() {
        short data = (short) (network.read() & 0xFF); // Reads the data.
        //Skip the first 0x83 byte
        if ((data != Defs.COM_ACK) || (transferCount != 0)) {
            // A 0x83 is dropped only as the very first byte. Later 0x83 values are stored as data.
            sampleBuffer[transferCount] = (byte) data;
            transferCount++;
        }

        // Completes at 11 stored bytes. getSingleSample() still returns a copy of the full 38 byte
        // buffer, whose remaining bytes stay zero.
        if (transferCount == Defs.SINGLE_SAMPLE_BYTE_COUNT) {
            DebugFrame.println("Sample read.");
            smCommandComplete();
        }
    }

    /*--------------------------------------------------------------------------
     * smWriteDeviceFirmware(): State machine method to handle writing new firmware. 
     *------------------------------------------------------------------------*/
    private void smWriteDeviceFirmware() {
        // Restarting comTimer on every byte applies the 5 second timeout to each bootloader reply,
        // not to the whole flash.
        comTimer.restart();                                           // Timer is reset. The meaning here is that the timer
        short data = (short) (network.read() & 0xFF);                  // times each block flash which is important for the comTimer.
        byte[] cipher;                                            // Holds the cipher data to write to the controller.
        switch (deviceFirmwareMode) {
            case ENTER_BOOTLOADER:  // In this case, we are entering the bootloader from the standard connection.
                // 0x59 is the bootloader's reply to the '!' bytes sent by the doFirmwareUpdate
                // worker. Switching to WRITE_FRAME also ends that worker's loop.
                if (data == 0x59) {
                    DebugFrame.println("Device Bootloader Entered");         // Print a message to the console.
                    deviceFirmwareMode = FIRMWARE_MODE.WRITE_FRAME; // Updates the firmwareWriteState.
                    try {
                        // This sleep blocks the thread that delivered the byte for 125 ms.
                        Thread.sleep(125);                              // Wait before talking to the bootloader.
                    } catch (Exception e) {
                        System.out.println("Exception caught");
                    }
                    network.write((byte) 0x40); // Send '@' to the bootloader.
                } else if (data != pendingMode.ordinal()) // Anything other than the command echo is an error.
                {
                    // The echo of WRITE_DEVICE_FIRMWARE is tolerated here because comMode was set
                    // before the echo arrived, so it comes here instead of going through smIdle.
                    DebugFrame.println("Error Entering Bootloader.");
                    disconnect();
                }
                break;
            case WRITE_FRAME:   // In this case, the bootloader is waiting for the next frame.
                // 0x0D means the bootloader is ready. Exactly one frame is sent per 0x0D.
                if (data == 0x0D) {
                    DebugFrame.println("Sending Cipher Frame...");
                    cipher = deviceFirmwareFrames.get(0);         // Fetch the nest cipher frame.
                    // Frame on the wire: a 2 byte big-endian length counting the cipher plus two
                    // trailing zero bytes, then the cipher, then 0x00 0x00. Example: a 254 byte
                    // cipher goes out as 0x01 0x00, the 254 bytes, 0x00 0x00.
                    int frameLength = cipher.length + 2; // Add 2 NULL bytes at the end.
                    network.write((byte) (frameLength >> 8));       // Write the high byte of the length of the cipher (it includes the 2 NULL bytes).
                    network.write((byte) frameLength);            // Write the low byte of the length of the cipher.
                    network.write(cipher, 0, cipher.length);  // Sends the cipher.
                    network.write((byte) 0x00);            // Sends 00 followed by 00, ending the frame.
                    network.write((byte) 0x00);                                    //
                    // Frames are consumed from the front, so the list shrinks as the flash
                    // proceeds.
                    deviceFirmwareFrames.remove(0);                         // Removes the frame sent.
                    deviceFirmwareMode = FIRMWARE_MODE.WAIT_FOR_ACK;// Updates the firmwareWriteState to waitForAckMode.
                } else if (data != 0x59) {
                    // A late 0x59 from the '!' stream is ignored. Any other byte aborts.
                    DebugFrame.println("Write Frame Command Rejected.");
                    disconnect();
                }
                break;
            case WAIT_FOR_ACK:  // In this mode, the bootloader waits for the ACK to indicate the last frame was accepted.
                // 0x0D in this state accepts the frame, and '@' then asks for the next one.
                // transferCount counts frames here, matching the maximum given to
                // fireDeviceFirmwareFramesLoaded.
                if (data == 0x0D) {
                    DebugFrame.println("Frame accepted.");              // Print a message to the console.
                    transferCount++;    // Increase the transferCount.
                    fireCOMProgress(transferCount);
                    network.write((byte) 0x40);
                    deviceFirmwareMode = FIRMWARE_MODE.WRITE_FRAME;
                } else if (data == 0x83) {
                    // 0x83 ends the device flash. transferCount is raised once more for the final
                    // progress report.
                    DebugFrame.println("Bootload Complete.");            // Print a message to the console.
                    transferCount++;
                    fireCOMProgress(transferCount);
                    smCommandComplete();
                    if (comMode != Defs.COM_MODE.IDLE) {
                        return;
                    }

                    // Device info byte 6 at 0x06 or more goes straight to the display firmware.
                    // Otherwise, including when no device info was read, memory is zeroed first
                    // and smWritePages chains the display firmware. The device info is the one
                    // read at the last full connect.
                    if ((deviceInfoBuffer != null) && (deviceInfoBuffer[6] >= 0x06)) {
                        displayFirmwareFrames = pendingDisplayFrames; // Make the new display firmware the one to write.
                        if ((displayFirmwareFrames == null) || (displayFirmwareFrames.size() == 0)) {
                            fireDisplayFirmwareFramesLoaded(1);      // No display frames to write; report a completed progress.
                            fireCOMProgress(1);
                            return;

                        }
                        DebugFrame.println("Delay...");
                        // One-shot 1.5 second delay before the display bootloader command. It runs
                        // once on the event dispatch thread.
                        Timer displayDelayTimer = new Timer(1500, new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                DebugFrame.println("Writing display firmware");
                                DebugFrame.println("Entering display bootloader...");
                                fireDisplayFirmwareFramesLoaded(displayFirmwareFrames.size());       // Sets the maximum progress for the operation.
                                //max is frames for display firmware.
                                pendingMode = Defs.COM_MODE.WRITE_DISPLAY_FIRMWARE; // Change the COM mode to the write firmware.
                                displayFirmwareMode = FIRMWARE_MODE.ENTER_BOOTLOADER;    // Set the firmware mode to ENTER_BOOTLOADER as the
                                // first step is entering the bootloader.
                                smCommandInit();  // Start the state machine.
                            }
                        });
                        displayDelayTimer.setRepeats(false);
                        displayDelayTimer.start();
                    } else {
                        // Let the device reboot
                        DebugFrame.println("Delay...");
                        // After the delay a fresh 32000 byte zero buffer is written. fwUpdate
                        // tells smWritePages to start the display firmware once 0x7D00 bytes are
                        // sent.
                        Timer delayTimer = new Timer(1500, new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                DebugFrame.println("Initializing Memory for V6");
                                initMemoryBuffer = new byte[32000];                             // Initialize the initMemoryBuffer array to all zeros. 
                                fwUpdate = true; //The display firmware follows once the memory write is complete
                                pendingMode = Defs.COM_MODE.INIT_MEMORY;                    // Set the pending mode for the memory write.
                                DebugFrame.println("Sending Write Init Memory Command.");   // Print a message to the console.
                                fireMemoryFirmwareFramesLoaded(initMemoryBuffer.length);
                                smCommandInit();                                            // Start the state machine. 
                            }
                        });
                        delayTimer.setRepeats(false);
                        delayTimer.start();

                    }
                } else {
                    // Any other byte rejects the frame. The update is abandoned by the disconnect,
                    // and the remaining frames stay in the list.
                    DebugFrame.println("Frame Rejected.");                  // Print a message to the console.
                    fireCOMError();
                    network.write((byte) 0x45);                                    // Send 'E' which indicates the write was error.
                    disconnect();
                }
                break;
        }// End switch
    }

    /*--------------------------------------------------------------------------
     * smWriteDisplayFirmware(): State machine method to handle writing new display firmware. 
     *------------------------------------------------------------------------*/
    private void smWriteDisplayFirmware() {
        comTimer.restart();                                           // Timer is reset. The meaning here is that the timer
        short data = (short) (network.read() & 0xFF);                  // times each block flash which is important for the comTimer.
        byte[] cipher;                                            // Holds the cipher data to write to the controller.
        switch (displayFirmwareMode) {
            case ENTER_BOOTLOADER:  // In this case, we are entering the bootloader from the standard connection.
                // This bootloader is entered on 0x83 after the echo and needs no '!' bytes. Any
                // other byte aborts.
                if (data == 0x83) {
                    DebugFrame.println("Display Bootloader Entered");         // Print a message to the console.
                    displayFirmwareMode = FIRMWARE_MODE.WRITE_FRAME; // Updates the firmwareWriteState.
                    network.write((byte) 0x40); // Send '@' to the bootloader.
                } else {
                    DebugFrame.println("Error Entering Bootloader.");
                    disconnect();
                }

                break;
            case WRITE_FRAME:   // In this case, the bootloader is waiting for the next frame.
                if (data == 0x0D) {
                    DebugFrame.println("Sending Cipher Frame...");
                    // Same frame layout as the device firmware: length plus 2 as big-endian, the
                    // cipher, two zero bytes.
                    cipher = displayFirmwareFrames.get(0);         // Fetch the nest cipher frame.
                    int frameLength = cipher.length + 2; // Add 2 NULL bytes at the end.
                    network.write((byte) (frameLength >> 8)); // Write the high byte of the length of the cipher (it includes the 2 NULL bytes).
                    network.write((byte) frameLength);    // Write the low byte of the length of the cipher.
                    network.write(cipher,0, cipher.length);  // Sends the cipher.
                    network.write((byte) 0x00);    // Sends 00 followed by 00, ending the frame.
                    network.write((byte) 0x00);    //
                    displayFirmwareFrames.remove(0);                         // Removes the frame sent.
                    displayFirmwareMode = FIRMWARE_MODE.WAIT_FOR_ACK;// Updates the firmwareWriteState to waitForAckMode.
                } else {
                    DebugFrame.println("Write Frame Command Rejected.");
                    disconnect();
                }
                break;

            case WAIT_FOR_ACK:  // In this mode, the bootloader waits for the ACK to indicate the last frame was accepted.
                if (data == 0x0D) {
                    DebugFrame.println("Frame accepted.");              // Print a message to the console.
                    transferCount++;    // Increase the transferCount.
                    fireCOMProgress(transferCount);
                    network.write((byte) 0x40);
                    displayFirmwareMode = FIRMWARE_MODE.WRITE_FRAME;
                } else if (data == 0x83) {
                    // 0x83 ends the display flash and returns to IDLE. No further step is chained.
                    transferCount++;
                    fireCOMProgress(transferCount);
                    smCommandComplete();
                } else {
                    DebugFrame.println("Frame Rejected.");
                    disconnect();
                }
                break;
        }// End switch
    }// END smWriteDisplayFirmware()
    /*--------------------------------------------------------------------------
     * smConnect(): Reads the device info, device map, input configuration
     * and output configuration in sequence.
     *------------------------------------------------------------------------*/

    private void smConnect() {
        // This handler consumes every available byte in one call, moving through the four stages
        // as each buffer fills.
        while (network.available() > 0) {
            comTimer.restart();                          // Resets the timer.
            switch (connectMode) {
                case GET_DEVICE_INFO:
                    deviceInfoBuffer[transferCount] = (byte) network.read();     // Store each byte in deviceInfoBuffer.
                    transferCount++;
                    fireCOMProgress(transferCount);
                    if (transferCount == deviceInfoBuffer.length) // The entire device info was collected.
                    {
                        DebugFrame.println("Device Info Read. Device Map Type = " + deviceInfoBuffer[transferCount - 1]);
                        connectMode = CONNECT_MODE.GET_DEVICE_MAP; // Begin next connect operation.
                        transferCount = 0;
                    }
                    break;

                case GET_DEVICE_MAP:
                    deviceMapBuffer[transferCount] = (byte) network.read();     // Store each byte in deviceMapBuffer.
                    transferCount++;
                    // Progress is cumulative across stages. Example: the 100th device map byte
                    // reports 9 + 100 = 109 out of 22217.
                    fireCOMProgress(transferCount + deviceInfoBuffer.length);
                    if (transferCount == deviceMapBuffer.length) // The entire device map was collected.
                    {
                        DebugFrame.println("Control Map Read.");
                        // This copy is the baseline that writeDeviceMap() compares against for
                        // paged writes.
                        controllerMap = deviceMapBuffer.clone(); // Store the control map read from the controller.
                        connectMode = CONNECT_MODE.GET_INPUT_CONFIG; // Begin next connect operation.
                        transferCount = 0;
                    }
                    break;

                case GET_INPUT_CONFIG:
                    inputConfigBuffer[transferCount] = (byte) network.read(); // Store each byte in inputConfigBuffer.
                    transferCount++;
                    fireCOMProgress(transferCount + deviceInfoBuffer.length + deviceMapBuffer.length);
                    if (transferCount == inputConfigBuffer.length) // The entire input configuration was collected.
                    {
                        DebugFrame.println("Input Config Read.");
                        connectMode = CONNECT_MODE.GET_OUTPUT_CONFIG; // Begin next connect operation.
                        transferCount = 0;
                    }
                    break;
                case GET_OUTPUT_CONFIG:
                    outputConfigBuffer[transferCount] = (byte) network.read(); // Store each byte in outputConfigBuffer.
                    transferCount++;
                    fireCOMProgress(transferCount + deviceInfoBuffer.length + deviceMapBuffer.length + inputConfigBuffer.length);
                    if (transferCount == outputConfigBuffer.length) // The entire output configuration was collected.
                    {
                        DebugFrame.println("Output Config Read.");
                        // connectMode is left at GET_OUTPUT_CONFIG; trueConnect() resets it before
                        // the next connect. smCommandComplete drains whatever follows, which also
                        // ends the loop.
                        smCommandComplete(); // Finish the command.
                    }
            }// end Switch
        }
    }//end smConnect()

    /*------------------------------------------------------------------------------
     * smReadFirmwareVersion():
     * Reads the 3 firmware version bytes into fwVersionBuffer.
     *----------------------------------------------------------------------------*/
    private void smReadFirmwareVersion() {
        short data = network.read(); // Read each byte and store in variable data.
        // The first three bytes after the echo are the version. fwVersionBuffer must be allocated
        // beforehand, as connect() does.
        fwVersionBuffer[transferCount] = (byte) data;
        transferCount++;    // Number of version bytes read.       
        if (transferCount == 3) //All 3 version bytes have been read.
        {
            smCommandComplete();
        }
    }

    /*------------------------------------------------------------------------------
     * smReadValveSettings():
     * Reads the single valve frequency byte.
     *----------------------------------------------------------------------------*/
    private void smReadValveSettings() {
        short data = network.read(); // Read each byte and store in variable data.
        transferCount++;

        // Only the first byte after the echo is taken.
        if (transferCount == 1)
        {
            valveFrequency = data;
            DebugFrame.println("Valve Settings Read.");          // Print a message to the console.
            DebugFrame.println("Frequency: " + valveFrequency);
            smCommandComplete();  //frequency is last byte
        }
    }

    /*------------------------------------------------------------------------------
     * smValveFrequencyOperation():
     *----------------------------------------------------------------------------*/
    private void smValveFrequencyOperation() {
        // The single reply byte holds the new frequency, masked to 0 to 255.
        valveFrequency = network.read(); // Read int response
        valveFrequency &= 0xff; // Convert to an unsigned value
        DebugFrame.println("Valve Frequency Set to " + valveFrequency);
        smCommandComplete(); //Interface command sequence complete
    }

    /*------------------------------------------------------------------------------
     * smReadAnalogScaling():
     *----------------------------------------------------------------------------*/
    private void smReadAnalogScaling() {
        // Eight bytes after the echo form four big-endian 16 bit values: MAP zero, MAP slope, TPS
        // zero, TPS slope. Example: 0x01 then 0x2C gives 300. Increment, decrement and default
        // commands use this same reader, so each must be answered with all eight bytes.
        short data = network.read(); // Read each byte and store in variable data.
        transferCount++;

        if (transferCount == 1) {
            mapZero = data;
            mapZero &= 0xff; // Convert to an unsigned value
            mapZero <<= 8; // High byte
        }
        if (transferCount == 2) {
            mapZero |= data; // Lower byte
        }
        if (transferCount == 3) {
            mapSlope = data;
            mapSlope &= 0xff; // Convert to an unsigned value
            mapSlope <<= 8; // High byte
        }
        if (transferCount == 4) {
            mapSlope |= data; // Lower byte
        }
        if (transferCount == 5) {
            tpsZero = data;
            tpsZero &= 0xff; // Convert to an unsigned value
            tpsZero <<= 8; // High byte
        }
        if (transferCount == 6) {
            tpsZero |= data; // Lower byte
        }
        if (transferCount == 7) {
            tpsSlope = data;
            tpsSlope &= 0xff; // Convert to an unsigned value
            tpsSlope <<= 8; // High byte
        }
        if (transferCount == 8) {
            tpsSlope |= data; // Lower byte
            DebugFrame.println("Analog Scaling Read.");         // Print a message to the console.
            DebugFrame.println("map zero: " + mapZero);
            DebugFrame.println("map slope: " + mapSlope);
            DebugFrame.println("tps zero: " + tpsZero);
            DebugFrame.println("tps slope: " + tpsSlope);
            smCommandComplete(); //analog scaling read sequence complete
        }
    }

//</editor-fold>
//<editor-fold defaultstate="collapsed" desc="Supporting Methods">
    // fireXXXXXXXAvailable methods fires events to the model observers.
    /*--------------------------------------------------------------------------
     * fireConnectionComplete(): Notifies the model observers that the
     * connection has completed.
     *------------------------------------------------------------------------*/
    private void fireConnectionComplete() {
        for (int i = 0; i < dcmoList.size(); i++) {
            dcmoList.get(i).fireConnectionComplete();
        }
    }

    /*--------------------------------------------------------------------------
     * fireDeviceMapAvailable(): Notifies the model observers that the
     * device map is available.
     *------------------------------------------------------------------------*/
    private void fireDeviceMapAvailable() {
        for (int i = 0; i < dcmoList.size(); i++) {
            dcmoList.get(i).fireDeviceMapAvailable();
        }
    }

    /*--------------------------------------------------------------------------
     * fireInputConfigAvailable(): Notifies the model observers that the
     * input configuration is available.
     *------------------------------------------------------------------------*/
    private void fireInputConfigAvailable() {
        for (int i = 0; i < dcmoList.size(); i++) {
            dcmoList.get(i).fireInputConfigAvailable();
        }
    }

    /*--------------------------------------------------------------------------
     * fireOutputConfigAvailable(): Notifies the model observers that the
     * Output configuration is available.
     *------------------------------------------------------------------------*/
    private void fireOutputConfigAvailable() {
        for (int i = 0; i < dcmoList.size(); i++) {
            dcmoList.get(i).fireOutputConfigAvailable();
        }
    }

    /*--------------------------------------------------------------------------
     * fireLogDataAvailable(): Notifies the model observers that
     * a log frame is available.
     *------------------------------------------------------------------------*/
    private void fireLogDataAvailable() {
        for (int i = 0; i < dcmoList.size(); i++) {
            dcmoList.get(i).fireLogDataAvailable();
        }
    }

    /*--------------------------------------------------------------------------
     * fireSingleDataSampleAvailable(): Notifies the model observers that
     * a single data sample is available.
     *------------------------------------------------------------------------*/
    private void fireSingleDataSampleAvailable() {
        for (int i = 0; i < dcmoList.size(); i++) {
            dcmoList.get(i).fireSingleDataSampleAvailable();
        }
    }

    /*--------------------------------------------------------------------------
     * fireValveSettingsAvailable(): This method indicates to the Observers
     * that valve settings are available.
     *------------------------------------------------------------------------*/
    private void fireValveSettingsAvailable() {
        for (int i = 0; i < dcmoList.size(); i++) {
            dcmoList.get(i).fireValveSettingsAvailable();
        }
    }

    /*--------------------------------------------------------------------------
     * fireValveFrequencyAvailable(): This method indicates to the Observers
     * that valve frequency data is available.
     *------------------------------------------------------------------------*/
    private void fireValveFrequencyAvailable() {
        for (int i = 0; i < dcmoList.size(); i++) {
            dcmoList.get(i).fireValveFrequencyAvailable();
        }
    }

    /*--------------------------------------------------------------------------
     * fireAnalogScalingAvailable(): Notifies the model observers 
     * that the analog scaling data is available.
     *------------------------------------------------------------------------*/
    private void fireAnalogScalingAvailable() {
        for (int i = 0; i < dcmoList.size(); i++) {
            dcmoList.get(i).fireAnalogScalingAvailable();
        }
    }

    private void fireMAPZeroAvailable() {
        for (int i = 0; i < dcmoList.size(); i++) {
            dcmoList.get(i).fireMAPZeroAvailable();
        }
    }

    private void fireMAPSlopeAvailable() {
        for (int i = 0; i < dcmoList.size(); i++) {
            dcmoList.get(i).fireMAPSlopeAvailable();
        }
    }

    private void fireTPSZeroAvailable() {
        for (int i = 0; i < dcmoList.size(); i++) {
            dcmoList.get(i).fireTPSZeroAvailable();
        }
    }

    private void fireTPSSlopeAvailable() {
        for (int i = 0; i < dcmoList.size(); i++) {
            dcmoList.get(i).fireTPSSlopeAvailable();
        }
    }

//</editor-fold>
//<editor-fold defaultstate="collapsed" desc="Utilities">
    /*--------------------------------------------------------------------------
     * initTimer(): Prepares the timer to detect 
     * communication timeouts, and the watchdog timer which
     * checks on the connection's status while connected.
     *------------------------------------------------------------------------*/
    private void initTimer() {
        // One-shot 5000 ms timeout, restarted by the state machine as bytes arrive. fireCOMError
        // passes pendingMode, so the view learns the failing operation before disconnect() resets
        // it to IDLE.
        comTimer = new Timer(Defs.COM_TIMEOUT, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fireCOMError();          // Notify view. Popup error message.
                switch (pendingMode) {               // Print a message to the console.
                    case READ_DEVICE_MAP:
                        DebugFrame.println("Error Reading Control Map.");
                        break;
                    case WRITE_DEVICE_MAP:
                    case WRITE_DEVICE_MAP_PAGES:
                        DebugFrame.println("Error Writing Control Map.");
                        break;
                    case READ_VEHICLE_CONFIG:
                        DebugFrame.println("Error Reading Input Configuration.");
                        break;
                    case WRITE_VEHICLE_CONFIG:
                        DebugFrame.println("Error Writing Input Configuration.");
                        break;
                    case READ_OUTPUT_CONFIG:
                        DebugFrame.println("Error Reading Output Configuration.");
                        break;
                    case WRITE_OUTPUT_CONFIG:
                        DebugFrame.println("Error Writing Output Configuration.");
                        break;

                    case START_LOG:
                        DebugFrame.println("Error starting log.");
                        break;
                    case END_LOG:
                        DebugFrame.println("Error ending log.");
                        break;
                    case WRITE_DEVICE_FIRMWARE:
                        DebugFrame.println("Error Writing Device Firmware.");
                        break;
                    case WRITE_DISPLAY_FIRMWARE:
                        DebugFrame.println("Error Writing Device Firmware.");
                        break;

                    case CONNECT:
                        DebugFrame.println("Error connecting to device.");
                        break;

                    case READ_FIRMWARE_VERSION:
                        DebugFrame.println("Error Reading Firmware.");
                        break;
                }
                // Modes without a case disconnect too, just without a console message.
                disconnect(); // Attempt to close gracefully.
            }
        });
        // end comTimer initialization code.
        comTimer.setRepeats(
                false);

        // The watchdog timer runs whenever the connection is open to detect a lost connection.
        watchdogTimer = new Timer(WATCHDOG_PERIOD_MILLIS, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                watchdogCheck();
            }
        });
        // Fires every 1000 ms until stopped.
        watchdogTimer.setRepeats(true);
    } //end initTimer()

    /*--------------------------------------------------------------------------
     * watchdogCheck(): Called periodically once connected. Stops itself once
     * the link is no longer open.
     *------------------------------------------------------------------------*/
    private void watchdogCheck() {
        // The watchdog stops itself once the port is closed. It is started again when a connect
        // completes.
        if (!network.isConnected()) {
            watchdogTimer.stop();
            return;
        }

        // In START_LOG, more than 2000 ms without any received byte reports the link as lost;
        // startLog() stamps the time so the limit counts from the request. When fully idle and not
        // draining, the link is actively checked. Other modes rely on comTimer.
        if (comMode == Defs.COM_MODE.START_LOG) {
            // During log/stream mode a long absence of traffic means the link is gone.
            if ((System.currentTimeMillis() - lastReceiveMillis) > LOG_SILENCE_LIMIT_MILLIS) {
                network.reportConnectionLost("No data received from the device for 2 seconds.");
            }
        } else if ((comMode == Defs.COM_MODE.IDLE) && (pendingMode == Defs.COM_MODE.IDLE) && !draining) {
            // While idle, actively check the link.
            network.checkConnection();
        }
    }//end watchdogCheck()

    /*--------------------------------------------------------------------------
     * fireNetworkError(): Called when the transport reports a dead connection.
     * disconnect() resets all command state and notifies the views that
     * the connection status changed.
     *------------------------------------------------------------------------*/
    @Override
    public void fireNetworkError() {
        // Same cleanup as a user disconnect, including the status notification.
        disconnect();
    }

    private byte[][] readFirmwareFile(File firmwareFile) {
        DebugFrame.println("Parsing firmware files.");
        byte[][] firmwareFiles;
        try {
            // Yields null after either a read failure or a split failure. Both notify the views
            // once.
            firmwareFiles = FileParser.splitFirmwareFile(Files.readAllBytes(firmwareFile.toPath()));
        } catch (IOException e) {
            ErrorLog.log("Error reading firmware file " + firmwareFile.getAbsolutePath(), e);
            firmwareFiles = null;
        }

        if (firmwareFiles == null) {
            disconnect();       // Close the firmware connection before the views report the error.
            fireFirmwareFileError();
        }
        return firmwareFiles;
    }

//</editor-fold>
//</editor-fold>
//<editor-fold defaultstate="collapsed" desc="*** View ***">

    private ArrayList<DeviceCOMModelObserver> dcmoList;
    private ArrayList<DeviceCOMViewObserver> dcvoList;

    @Override
    /*--------------------------------------------------------------------------
     * registerDeviceCOMModelObserver(DeviceCOMModelObserver dcmoToRegister):
     * Adds an object that must be notified when a communication
     * event occurs that may require the current configurations
     * to be updated or reviewed.
     *------------------------------------------------------------------------*/
    public void registerDeviceCOMModelObserver(DeviceCOMModelObserver dcmoToRegister) {
        dcmoList.add(dcmoToRegister);
    }

    @Override
    /*--------------------------------------------------------------------------
     * removeDeviceCOMModelObserver(DeviceCOMModelObserver dcmoToRemove):
     * Removes an object that must be notified when the
     * current configurations should be updated or reviewed.
     *------------------------------------------------------------------------*/
    public void removeDeviceCOMModelObserver(DeviceCOMModelObserver dcmoToRemove) {
        dcmoList.remove(dcmoToRemove);
    }

    /*--------------------------------------------------------------------------
     * registerDeviceCOMViewObserver(DeviceCOMViewObserver dcvoToRegister):
     * Adds an object that must be notified when a communication
     * event that requires a visual change occurs.
     *------------------------------------------------------------------------*/
    public void registerDeviceCOMViewObserver(DeviceCOMViewObserver dcvoToRegister) {
        dcvoList.add(dcvoToRegister);
    }

    /*--------------------------------------------------------------------------
     * removeDeviceCOMViewObserver(DeviceCOMViewObserver dcvoToRemove):
     * Removes an object that must be notified of events that
     * require a change in the view.
     *------------------------------------------------------------------------*/
    public void removeDeviceCOMViewObserver(DeviceCOMViewObserver dcvoToRemove) {
        dcvoList.remove(dcvoToRemove);
    }

    /*--------------------------------------------------------------------------
     * fireConnectionStatusChanged(): Notifies the 
     * observers that the
     * connection status has changed.
     *------------------------------------------------------------------------*/
    private void fireConnectionStatusChanged() {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).fireConnectionStatusChanged();
        }
    }

    /*--------------------------------------------------------------------------
     * firePortListChanged(): Notifies the 
     * observers that the
     * Port list has been updated.
     *------------------------------------------------------------------------*/
    private void firePortListChanged() {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).firePortListChanged();
        }
    }

    /*--------------------------------------------------------------------------
     * firePortUnavailable(): Notifies the 
     * observers that the
     * Port is not available.
     *------------------------------------------------------------------------*/
    private void firePortUnavailable() {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).firePortUnavailable();
        }
    }

    /*--------------------------------------------------------------------------
     * fireOperationStarted(): Notifies the 
     * observers that the
     * progress to be made is maxTransfer.
     *------------------------------------------------------------------------*/
    private void fireOperationStarted(String operation, int maxTransfer) {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).fireOperationStarted(operation, maxTransfer);
        }
    }

    /*--------------------------------------------------------------------------
     * fireCOMProgress(): Notifies the 
     * observers that the
     * current progress has changes to newProgressPosition.
     *------------------------------------------------------------------------*/
    private void fireCOMProgress(int newProgressPosition) {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).fireCOMProgress(newProgressPosition);
        }
    }

    /*--------------------------------------------------------------------------
     * fireDeviceFirmwareFramesLoaded(): Notifies the 
     * observers that the
     * progress to be made is maxDeviceFramesToLoad.
     *------------------------------------------------------------------------*/
    private void fireDeviceFirmwareFramesLoaded(int maxDeviceFramesToLoad) {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).fireDeviceFirmwareFramesLoaded(maxDeviceFramesToLoad);
        }
    }

    /*--------------------------------------------------------------------------
     * fireDisplayFirmwareFramesLoaded(): Notifies the 
     * observers that the
     * progress to be made is maxDisplayFramesToLoad.
     *------------------------------------------------------------------------*/
    private void fireDisplayFirmwareFramesLoaded(int maxDisplayFramesToLoad) {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).fireDisplayFirmwareFramesLoaded(maxDisplayFramesToLoad);
        }
    }

    /*--------------------------------------------------------------------------
     * fireMemoryFirmwareFramesLoaded(): Notifies the 
     * observers that the
     * progress to be made is maxMemoryFramesToLoad.
     * This applies to the memory initialization.
     *------------------------------------------------------------------------*/
    private void fireMemoryFirmwareFramesLoaded(int maxMemoryFramesToLoad) {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).fireMemoryFirmwareFramesLoaded(maxMemoryFramesToLoad);
        }
    }

    /*--------------------------------------------------------------------------
     * fireFirmwareFileError(): Notifies the 
     * observers that the
     * firmware file is in error.
     *------------------------------------------------------------------------*/
    private void fireFirmwareFileError() {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).fireFirmwareFileError();
        }
    }

    /*--------------------------------------------------------------------------
     * fireCommandRefused(): Notifies the 
     * observers that the device has refused a command.
     *------------------------------------------------------------------------*/
    private void fireCommandRefused(Defs.COM_MODE commandRefused) {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).fireCommandRefused(commandRefused);
        }
    }

    /*--------------------------------------------------------------------------
     * fireIncompatibleDeviceMap(): Notifies the 
     * observers that the
     * device map write was rejected.
     *------------------------------------------------------------------------*/
    private void fireIncompatibleDeviceMap() {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).fireIncompatibleDeviceMap();
        }
    }

    /*--------------------------------------------------------------------------
     * fireDeviceInfoLoaded(): Notifies the view that device info has been loaded.
     *------------------------------------------------------------------------*/
    private void fireDeviceInfoLoaded() {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).fireDeviceInfoLoaded();
        }
    }

    /*--------------------------------------------------------------------------
     * fireCOMError(): Notifies the 
     * observers that the
     * COM Port has encountered an error.
     *------------------------------------------------------------------------*/
    private void fireCOMError() {
        for (int i = 0; i < dcvoList.size(); i++) {
            // Reports whatever pendingMode holds at the moment of the call.
            dcvoList.get(i).fireCOMError(pendingMode);
        }
    }

    /*--------------------------------------------------------------------------
     * fireV6UpdateRequired(): Notifies the 
     * observers that
     * a V6 firmware update is required.
     *------------------------------------------------------------------------*/
    private void fireV6UpdateRequired() {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).fireV6UpdateRequired();
        }
    }

    /*--------------------------------------------------------------------------
     * firePasswordRequired(): Notifies the 
     * observers that the device is locked
     * a password is required.
     *------------------------------------------------------------------------*/
    private void firePasswordRequired() {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).firePasswordRequired();
        }
    }
    
    /*--------------------------------------------------------------------------
     * firePasswordSet(): 
     *------------------------------------------------------------------------*/
    private void firePasswordSet() {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).firePasswordSet();
        }
    }
    
    /*--------------------------------------------------------------------------
     * firePasswordCleared(): 
     *------------------------------------------------------------------------*/
    private void firePasswordCleared() {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).firePasswordCleared();
        }
    }
    /*--------------------------------------------------------------------------
     * firePasswordAccepted(): 
     *------------------------------------------------------------------------*/
    private void firePasswordAccepted() {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).firePasswordAccepted();
        }
    }

    /*--------------------------------------------------------------------------
     * firePasswordRejected(): 
     *------------------------------------------------------------------------*/
    private void firePasswordRejected() {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).firePasswordRejected();
        }
    }

    /*--------------------------------------------------------------------------
     * fireDeviceLogAvailable(): Notifies the 
     * observers that the
     * Device Log is available.
     *------------------------------------------------------------------------*/
    private void fireDeviceLogAvailable() {
        for (int i = 0; i < dcvoList.size(); i++) {
            dcvoList.get(i).fireDeviceLogAvailable();
        }
    }
//</editor-fold>
}
