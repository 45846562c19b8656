/*
 * Serves as the application model. The view makes one set of calls here to reach the device link,
 * log capture and log files, the device map, the input and output configuration, valve and sensor
 * tuning, dyno settings and stored preferences. Most calls pass the work to one of the owned
 * objects (DeviceCOM, LogData, DeviceMap, InputConfig, OutputConfig or CortexConfigPreferences)
 * and then notify the matching observer list. DeviceCOM reports incoming data through the
 * DeviceCOMModelObserver callbacks. These take or copy the data on the calling thread and hand the
 * update to the Swing event thread, where the model objects change and observers are told.
 * Command-line options parsed in the constructor set table sizes, fonts, units and whether 3D and
 * valve options are on.
 */
package drabeVan.model;

import drabeVan.CortexConfig;
import drabeVan.Defs;
import drabeVan.ErrorLog;
import drabeVan.Messages;
import drabeVan.deviceCOM.DeviceCOM;
import drabeVan.deviceCOM.DeviceCOMModelObserver;
import drabeVan.deviceCOM.DeviceCOMViewObserver;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.kohsuke.args4j.Argument;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.Option;

public class Model implements ModelInterface, DeviceCOMModelObserver {

   //Command-line arguments
   private final String[] launchArgs;
   @Option(name = "-no3D", usage = "Run without 3D tables.") private boolean no3D = false;
   /**
    * The parser converts the argument after the flag to an int, so -tableWidth 900 makes
    * getTableWidth return 900.
    */
   @Option(name = "-tableWidth", usage = "Set the minimum width of tables.") private int tableWidth = 760;
   @Option(name = "-tableDataFontSize", usage = "Set the font size for data entries in tables.") private int tableDataFontSize = 14;
   @Option(name = "-tableLabelFontSize", usage = "Set the font size for label entries in tables.") private int tableLabelFontSize = 12;
   @Option(name = "-loggerLabelFontSize", usage = "Set the font size for logger labels") private int loggerLabelFontSize = 14;
   @Option(name = "-valveOptionsEnabled", usage = "Enable valve options.") private boolean valveOptionsEnabled = true;
   /**
    * Also passed to the DeviceMap constructor, so it must be parsed before that object is built.
    * useMetricUnits returns it unchanged.
    */
   @Option(name = "-metric", usage = "Use Metric units") private boolean metric = false;

   /**
    * Receives the bare arguments that follow no option name.
    */
   @Argument private List<String> arguments = new ArrayList<>();

   /**
    * Holds the stored settings: directories, logger parameter display settings, dyno values, 3D
    * suppression, theme and EULA acceptance.
    */
   private CortexConfigPreferences runTimePreferences;

   /**
    * Talks to the device through a COM port and holds the latest buffers read from it. The model
    * copies those buffers into the log and the three configuration objects below.
    */
   private DeviceCOM deviceCOM;
   /**
    * The one log the view shows. Opening a log file, live capture and device-log processing all
    * write into this single instance; readLogFile is the exception and uses its own copy.
    */
   private LogData logData;
   private DeviceMap deviceMap;
   private InputConfig inputConfig;
   private OutputConfig outputConfig;

   /**
    * One listener list per kind of event. Each private fire method walks its list by index in
    * registration order. Duplicates are not filtered, so an observer registered twice is told
    * twice, and remove drops only the first match.
    */
   private ArrayList<DeviceMapObserver> dmoList;
   private ArrayList<InputConfigObserver> icoList;
   private ArrayList<OutputConfigObserver> ocoList;
   private ArrayList<LogDataObserver> ldoList;
   private ArrayList<ValveTuningObserver> vtoList;

   /**
    * startDataTransfer sets it from its argument and processDeviceLog sets it to false.
    * endDataTransfer reads it to choose between saving the capture to a file and only ending the
    * stream.
    */
   private boolean saveLogToDisk;
   /**
    * volatile because the start and end methods write it, while tasks queued on the Swing event
    * thread read it to drop late packets.
    */
   private volatile boolean liveCaptureRunning;

   public Model(final String[] args) {
      // Cloned so that restartApplication can relaunch with exactly these arguments, even if the
      // caller's array changes later.
      launchArgs = args.clone();
      final CmdLineParser cmdLineParser = new CmdLineParser(this);
      try {
         // Fills the option fields before any object that reads them, such as DeviceMap with the
         // metric flag, is built below.
         cmdLineParser.parseArgument(args);
      } catch (CmdLineException e) {
         // A parse failure is only logged and construction goes on. The option fields keep their
         // initial values or whatever the parser had set before it stopped.
         ErrorLog.log("Invalid command-line arguments: " + String.join(" ", args), e);
      }

      runTimePreferences = new CortexConfigPreferences(this);

      // DeviceCOM receives the model and then has it registered as its model observer, so device
      // callbacks reach the fire...Available methods near the end of this class.
      deviceCOM = new DeviceCOM(this);
      deviceCOM.registerDeviceCOMModelObserver(this);

      logData = new LogData(this);
      deviceMap = new DeviceMap(metric);
      inputConfig = new InputConfig();
      outputConfig = new OutputConfig();

      dmoList = new ArrayList<>();
      icoList = new ArrayList<>();
      ocoList = new ArrayList<>();
      ldoList = new ArrayList<>();
      vtoList = new ArrayList<>();

      saveLogToDisk = false;
   }

   @Override
   public void refreshCOMPortList() {
      deviceCOM.refreshCOMPortList();
   }

   @Override
   public void disconnect() {
      deviceCOM.disconnect();
   }

   @Override
   public void connect() {
      deviceCOM.connect();
   }

   @Override
   public boolean firmwareConnect() {
      return deviceCOM.firmwareConnect();
   }

   @Override
   public void doFirmwareUpdate(final File fileToTransfer) {
      deviceCOM.doFirmwareUpdate(fileToTransfer);
   }

   @Override
   public void setPassword(final char[] password) {
      deviceCOM.setPassword(password);
   }
   
   @Override
   public void enterPassword(char[] password) {
	   deviceCOM.enterPassword(password);
   }

   @Override
   public boolean getConnectionStatus() {
      return deviceCOM.getConnectionStatus();
   }

   @Override
   public Vector<String> getCOMPortList() {
      return deviceCOM.getCOMPortList();
   }

   @Override
   public Defs.COM_MODE getCOMMode() {
      return deviceCOM.getCOMMode();
   }

   @Override
   public String getFirmwareDirectory() {
      return runTimePreferences.getFirmwareDirectory();
   }

   @Override
   public void setCOMPort(final String portName) {
      deviceCOM.setCOMPort(portName);
   }

   @Override
   public void setDefaultFirmwareDirectory(final String directory) {
      runTimePreferences.setFirmwareDirectory(directory);
   }

   @Override
   public void registerDeviceCOMViewObserver(final DeviceCOMViewObserver devCOMO) {
      deviceCOM.registerDeviceCOMViewObserver(devCOMO);
   }

   @Override
   public void removeDeviceCOMViewObserver(final DeviceCOMViewObserver devCOMO) {
      deviceCOM.removeDeviceCOMViewObserver(devCOMO);
   }

   //Log Data Calls
   @Override
   public boolean openLogFile(final File logFile) {
      // Observers get fireLogOpened only after the file has loaded into the shared LogData. On
      // failure nothing is fired and false is returned.
      if (!logData.openFile(logFile)) {
         return false;
      }
      fireLogOpened();
      return true;
   }

   @Override
   public LogDataInterface readLogFile(final File logFile) {
      // Loads into a fresh LogData, so the shown log and its observers are untouched. Returns null
      // when the file could not be opened.
      final LogData logDataCopy = new LogData(this);
      return logDataCopy.openFile(logFile) ? logDataCopy : null;
   }

   @Override
   public void saveLogFile() {
      // Only a successful save fires the name-changed event, since a save is what can give the log
      // a new file name.
      if (logData.saveFile()) {
         fireLogFileNameChanged();
      }
   }

   @Override
   public void saveLogFileAs(final File logFile) {
      if (logData.saveFileAs(logFile)) {
         fireLogFileNameChanged();
      }
   }

   @Override
   public void saveLogFileToCSV() {
      // The CSV export fires no event and returns nothing.
      logData.saveFileToCSV();
   }

   @Override
   public void clipLogDataStart(final int clipPoint) {
      // Clipping changes the log's contents, so observers get fireLogDataUpdated to redraw.
      // clipLogDataEnd works the same way from the other end.
      logData.clipFileStart(clipPoint);
      fireLogDataUpdated();
   }

   @Override
   public void clipLogDataEnd(final int clipPoint) {
      logData.clipFileEnd(clipPoint);
      fireLogDataUpdated();
   }

   @Override
   public void loadDeviceMapFromLogData() {
      final byte[] log = logData.getDeviceMapBuffer();
      // Accepts only a buffer of exactly 21120 bytes. Null or any other length shows the error and
      // leaves the current device map and its observers alone.
      if (log == null || log.length != 21120) {
         showLogSettingsError("boost configuration");
      } else {
         deviceMap.setByteMap(log);
         fireDeviceMapLoaded();
      }
   }

   @Override
   public void loadInputConfigFromLogData() {
      final byte[] log = logData.getInputConfigBuffer();
      // Only a buffer longer than 192 bytes is refused here. Null or a shorter buffer goes to
      // setByteMap, and observers are then told the config loaded.
      if (log != null && log.length > 192) {
         showLogSettingsError("vehicle configuration");
      } else {
         inputConfig.setByteMap(log);
         fireInputConfigLoaded();
      }
   }

   @Override
   public void loadOutputConfigFromLogData() {
      final byte[] log = logData.getOutputConfigBuffer();
      // Same rule as the input config, with a limit of 896 bytes.
      if (log != null && log.length > 896) {
         showLogSettingsError("output configuration");
      } else {
         outputConfig.setByteMap(log);
         fireOutputConfigLoaded();
      }
   }

   private void showLogSettingsError(final String description) {
      // For example, the argument "boost configuration" yields: This data log doesn't contain a
      // boost configuration this software version can load.
      Messages.error("This data log doesn't contain a " + description + " this software version can load.");
   }

   @Override
   public void startDataTransfer(final boolean saveToDisk) {
      // Order matters here. The flags are set first. Then the device's current info, map and
      // configuration buffers are stored with the log before newLog starts it. Observers hear
      // fireStreamStarted before deviceCOM.startLog asks the device for data.
      saveLogToDisk = saveToDisk;
      liveCaptureRunning = true;

      logData.setDeviceInfoBuffer(deviceCOM.getDeviceInfo());
      logData.setDeviceMapBuffer(deviceCOM.getDeviceMap());
      logData.setInputConfigBuffer(deviceCOM.getInputConfig());
      logData.setOutputConfigBuffer(deviceCOM.getOutputConfig());
      logData.newLog();

      fireStreamStarted();
      deviceCOM.startLog();
   }

   @Override
   public boolean isLiveCaptureRunning() {
      return liveCaptureRunning;
   }

   @Override
   public void endDataTransfer() {
      // Cleared first, so log packets still queued for the event thread are dropped (see
      // fireLogDataAvailable).
      liveCaptureRunning = false;
      // A capture meant for disk is saved to the logs directory as Run_ plus
      // month_day_year_hour_minute_second and the .cdl6 extension, and observers get fireLogEnded.
      // Otherwise they get fireStreamEnded. deviceCOM.endLog is called on both paths.
      if (saveLogToDisk) {
         deviceCOM.endLog();

         final Calendar cal = Calendar.getInstance();
         final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM_dd_yyyy_HH_mm_ss");
         final String date = simpleDateFormat.format(cal.getTime());
         logData.saveFileAs(new File(runTimePreferences.getLogsDirectory() + System.getProperty("file.separator") + "Run_" + date + ".cdl6"));
         fireLogEnded();
      } else {
         deviceCOM.endLog();
         fireStreamEnded();
      }
   }

   @Override
   public void readSingleDataSample() {
      deviceCOM.readSingleDataSample();
   }

   @Override
   public void readDeviceLog() {
      deviceCOM.readDeviceLog();
   }

   @Override
   public void processDeviceLog() {
      // A log read back from the device is never saved automatically. Like a live capture, it
      // first stores the current device buffers with the new log.
      saveLogToDisk = false;

      logData.setDeviceInfoBuffer(deviceCOM.getDeviceInfo());
      logData.setDeviceMapBuffer(deviceCOM.getDeviceMap());
      logData.setInputConfigBuffer(deviceCOM.getInputConfig());
      logData.setOutputConfigBuffer(deviceCOM.getOutputConfig());
      logData.newLog();

      // Fetched once on the calling thread. The background decode and done() both use this same
      // array.
      final byte[] log = deviceCOM.getDeviceLog();

      // Decoding runs off the event thread in doInBackground. done() runs on the event thread, so
      // the shared log is filled and observers are notified there.
      new SwingWorker<List<byte[]>, Void>() {

         @Override
         public List<byte[]> doInBackground() {
            return deviceLogSamples(log);
         }

         @Override
         protected void done() {
            List<byte[]> samples;
            try {
               // get() rethrows any failure from doInBackground, for example an index outside a
               // buffer too short for the fixed offsets. The failure is logged, done() returns,
               // and the new log stays without samples.
               samples = get();
            } catch (final Exception e) {
               ErrorLog.log("Error reading the device log", e);
               return;
            }

            // A zero in the last byte of the device log brings up the warning that stored settings
            // may not match. The samples are still loaded.
            if (log[log.length - 1] == 0) {
               Messages.warning("The device settings have changed since this log was captured.  Settings loaded from log may not be valid.");
            }

            // Replays the decoded samples as if they were a live stream: one start event, one
            // fireNewLogValues per sample, then one end event.
            fireStreamStarted();
            for (final byte[] sample : samples) {
               logData.addValues(sample);
               fireNewLogValues();
            }
            fireStreamEnded();
         }
      }.execute();
   }

   // Conversion of the device-stored log data to the logger format.
   static List<byte[]> deviceLogSamples(final byte[] deviceLog) {
      // The device log holds 500 records of 17 bytes each, back to back from offset 0. Record n
      // therefore starts at n * 17; record 2, for example, covers bytes 34 to 50. The records end
      // at byte 8500, and each one becomes a 38-byte logger sample.
      final int numSamples = 500;
      final List<byte[]> samples = new ArrayList<>();
      for (int sampleNum = 0; sampleNum < numSamples; sampleNum++) {
         // Indices 2, 3, 6, 7, 10, 11, 23 to 28 and 36 are never written below and stay 0.
         final byte[] sample = new byte[38];
         // Most record bytes are copied unchanged into a different position of the sample.
         // Two-byte values keep their low byte first.
         sample[0] = deviceLog[sampleNum * 17 + 0]; //RPM LSB
         sample[1] = deviceLog[sampleNum * 17 + 1]; //RPM MSB
         sample[21] = deviceLog[sampleNum * 17 + 2]; //Ignition Timing
         sample[22] = deviceLog[sampleNum * 17 + 3]; //DC
         sample[17] = deviceLog[sampleNum * 17 + 4]; //Channel Errors LSB
         sample[18] = deviceLog[sampleNum * 17 + 5]; //Channel Errors 2nd byte
         sample[19] = deviceLog[sampleNum * 17 + 6]; //Channel Errors 3rd byte
         sample[20] = deviceLog[sampleNum * 17 + 7]; //Channel Errors MSB
         sample[8] = deviceLog[sampleNum * 17 + 8]; //Analog 1 LSB
         sample[9] = deviceLog[sampleNum * 17 + 9]; //Analog 1 MSB
         sample[4] = deviceLog[sampleNum * 17 + 10]; //Analog 2 LSB
         sample[5] = deviceLog[sampleNum * 17 + 11]; //Analog 2 MSB
         // Stored as one unsigned byte, widened with & 0xFF and multiplied by 10, then written low
         // byte first. Stored 0xC8 is 200, which gives 2000 = 0x07D0, so the LSB is 0xD0 and the
         // MSB 0x07. The largest value, 255, gives 2550, which still fits in two bytes.
         final int power = (deviceLog[sampleNum * 17 + 12] & 0xFF) * 10;
         sample[12] = (byte) power; //PWM Power LSB
         sample[13] = (byte) (power >> 8); //PWM Power MSB
         sample[16] = deviceLog[sampleNum * 17 + 13]; //Bandwidth
         // Unlike power, the valve byte is sign-extended by the cast, multiplied by 100 and kept
         // as a 16-bit value. Stored 5 gives 500 = 0x01F4 (LSB 0xF4, MSB 0x01). Stored 0xFE is -2,
         // which gives -200 = 0xFF38 (LSB 0x38, MSB 0xFF).
         final short vOne = (short) (((short)deviceLog[sampleNum * 17 + 14]) * 100);
         sample[29] = (byte) (vOne & 0x00FF); //Valve One LSB
         sample[30] = (byte) ((vOne & 0xFF00) >> 8); //Valve One MSB
         final short vTwo = (short) (((short)deviceLog[sampleNum * 17 + 15]) * 100);
         sample[31] = (byte) (vTwo & 0x00FF); //Valve Two LSB
         sample[32] = (byte) ((vTwo & 0xFF00) >> 8); //Valve Two MSB
         // Both bytes are set to 0xFF in every sample instead of being taken from the device
         // record.
         sample[33] = (byte) 0xFF;
         sample[34] = (byte) 0xFF;
         sample[35] = deviceLog[sampleNum * 17 + 16]; //Gear
         // These three bytes lie just after the 500 records (8500 = 500 * 17) and are copied into
         // every sample, so all samples share one boost target and configuration value.
         sample[14] = deviceLog[8500]; //Boost Target LSB
         sample[15] = deviceLog[8501]; //Boost Target MSB
         sample[37] = deviceLog[8502]; //Boost Configuration in use
         samples.add(sample);
      }

      // Samples are in record order, record 0 first.
      return samples;
   }

   @Override
   public String getLogFileName() {
      return logData.getLogFileName();
   }

   @Override
   public String getLogsDirectory() {
      return runTimePreferences.getLogsDirectory();
   }

   @Override
   public int getLogValueCount() {
      // The count of samples in the shared log; getLogValues takes an index among them.
      return logData.getCount();
   }

   @Override
   public HashMap<String, Number> getLogValues(final int valueNumber) {
      return logData.getValues(valueNumber);
   }

   @Override
   public HashMap<String, Number> getSingleSampleValues() {
      return logData.getSingleSampleValues();
   }

   @Override
   public String[] getLoggerParameters() {
      // The logger parameter getters and setters from here on only pass through to
      // runTimePreferences. They fire no observer event, so no observer learns of a change made
      // through them.
      return runTimePreferences.getParameters();
   }

   @Override
   public String getLoggerParamUnits(final String param) {
      return runTimePreferences.getLoggerParamUnits(param);
   }
   
   @Override
   public String getBoostUnits() {
      return runTimePreferences.getBoostUnits();
   }

   @Override
   public Color getLoggerParamColor(final String param) {
      return runTimePreferences.getLoggerParamColor(param);
   }

   @Override
   public boolean getLoggerParamDisplayed(final String param) {
      return runTimePreferences.getLoggerParamDisplayed(param);
   }

   @Override
   public double getLoggerParamMin(final String param) {
      return runTimePreferences.getLoggerParamMin(param);
   }

   @Override
   public double getLoggerParamMax(final String param) {
      return runTimePreferences.getLoggerParamMax(param);
   }

   @Override
   public boolean getLoggerParamGraphed(final String param) {
      return runTimePreferences.getLoggerParamGraphed(param);
   }

   @Override
   public String[] getLoggerDisplayOrder() {
      return runTimePreferences.getLoggerDisplayOrder();
   }

   @Override
   public int getLoggerParamStrokeWidth(final String param) {
      return runTimePreferences.getLoggerParamStrokeWidth(param);
   }

   @Override
   public void setLoggerParamColor(final String param, final Color color) {
      runTimePreferences.setLoggerParamColor(param, color);
   }

   @Override
   public void setLoggerParamDisplayed(final String param, final boolean displayed) {
      runTimePreferences.setLoggerParamDisplayed(param, displayed);
   }

   @Override
   public void setLoggerParamRange(final String param, final double min, final double max) {
      runTimePreferences.setLoggerParamRange(param, min, max);
   }

   @Override
   public void setLoggerParamGraphed(final String param, final boolean graphed) {
      runTimePreferences.setLoggerParamGraphed(param, graphed);
   }

   @Override
   public void setLoggerDisplayOrder(final String[] newOrder) {
      runTimePreferences.setLoggerDisplayOrder(newOrder);
   }

   @Override
   public void resetLoggerParam(final String param) {
      runTimePreferences.resetLoggerParameter(param);
   }

   @Override
   public void setLoggerParamStrokeWidth(final String param, final int strokeWidth) {
      runTimePreferences.setLoggerParamStrokeWidth(param, strokeWidth);
   }

   @Override
   public void setLoggerParamUnits(final String param, final String units) {
      runTimePreferences.setLoggerParamUnits(param, units);
   }

   @Override
   public String getLoggerOverviewParam() {
      return runTimePreferences.getLoggerOverviewParam();
   }

   @Override
   public void setLoggerOverviewParam(final String param) {
      runTimePreferences.setLoggerOverviewParam(param);
   }

   @Override
   public boolean getLoggerOverviewShown() {
      return runTimePreferences.getLoggerOverviewShown();
   }

   @Override
   public void setLoggerOverviewShown(final boolean shown) {
      runTimePreferences.setLoggerOverviewShown(shown);
   }

   @Override
   public String getLoggerGaugeParam(final int gauge) {
      return runTimePreferences.getLoggerGaugeParam(gauge);
   }

   @Override
   public void setLoggerGaugeParam(final int gauge, final String param) {
      runTimePreferences.setLoggerGaugeParam(gauge, param);
   }

   @Override
   public void setDefaultLogsDirectory(final String directory) {
      runTimePreferences.setLogsDirectory(directory);
   }

   @Override
   public void registerLogDataObserver(final LogDataObserver ldo) {
      // Added without a duplicate check. removeLogDataObserver removes the first equal entry.
      ldoList.add(ldo);
   }

   @Override
   public void removeLogDataObserver(final LogDataObserver ldo) {
      ldoList.remove(ldo);
   }

   //Dyno Calls
   @Override
   public void openDynoConfigFile(final File dynoFile) {
      // Loads dyno values from the file into preferences, then recomputes the open log with them.
      runTimePreferences.loadDynoPropertiesFromFile(dynoFile);
      applyDynoConfig();
   }

   @Override
   public void saveDynoConfigFile(final File dynoFile) {
      runTimePreferences.storeDynoPropertiesToFile(dynoFile);
   }

   @Override
   public void applyDynoConfig() {
      // LogData recomputes its dyno values from the current preferences, and observers then redraw
      // through fireLogDataUpdated.
      logData.updateDyno();
      fireLogDataUpdated();
   }

   @Override
   public String getDynoDirectory() {
      return runTimePreferences.getDynoDirectory();
   }

   @Override
   public double getDynoMass() {
      return runTimePreferences.getDynoMass();
   }

   @Override
   public double getDynoArea() {
      return runTimePreferences.getDynoArea();
   }

   @Override
   public double getDynoDrag() {
      return runTimePreferences.getDynoDrag();
   }

   @Override
   public double getDynoTemp() {
      return runTimePreferences.getDynoTemp();
   }

   @Override
   public double getDynoPressure() {
      return runTimePreferences.getDynoPressure();
   }

   @Override
   public int getDynoSmoothing() {
      return runTimePreferences.getDynoSmoothing();
   }

   @Override
   public void setDynoMass(final double mass) {
      // The dyno setters only store values. Nothing in the log is recomputed until applyDynoConfig
      // is called.
      runTimePreferences.setDynoMass(mass);
   }

   @Override
   public void setDynoArea(final double area) {
      runTimePreferences.setDynoArea(area);
   }

   @Override
   public void setDynoDrag(final double drag) {
      runTimePreferences.setDynoDrag(drag);
   }

   @Override
   public void setDynoTemp(final double temp) {
      runTimePreferences.setDynoTemp(temp);
   }

   @Override
   public void setDynoPressure(final double pressure) {
      runTimePreferences.setDynoPressure(pressure);
   }

   @Override
   public void setDynoSmoothing(final int smoothing) {
      runTimePreferences.setDynoSmoothing(smoothing);
   }

   @Override
   public void setDefaultDynoDirectory(final String directory) {
      runTimePreferences.setDynoDirectory(directory);
   }

   //Device Map Calls
   @Override
   public void newMapFile(final Defs.DEVICE_MAP_TYPE type, final boolean extendedBoost) {
      // The new map replaces the current one, and observers reload through fireDeviceMapLoaded.
      deviceMap.newFile(type, extendedBoost);
      fireDeviceMapLoaded();
   }

   @Override
   public boolean openMapFile(final File deviceFile) {
      // Two conditions must hold before observers hear fireDeviceMapLoaded: openFile must succeed,
      // and a file must be open afterwards. A true return with no open file fires nothing.
      if (!deviceMap.openFile(deviceFile)) {
         return false;
      }
      if (deviceMap.isFileOpen()) {
         fireDeviceMapLoaded();
      }
      return true;
   }

   @Override
   public void saveMapFile() {
      // Only a successful save fires the name-changed event, as for log files.
      if (deviceMap.saveFile()) {
         fireDeviceMapNameChanged();
      }
   }

   @Override
   public void saveMapFileAs(final File deviceFile) {
      if (deviceMap.saveFileAs(deviceFile)) {
         fireDeviceMapNameChanged();
      }
   }

   @Override
   public void prepareDeviceMapTables(final int profileSelected, final int gearSelected) {
      // The selection is stored before firing, so observers reacting to fireDeviceMapTablesReady
      // read the new profile and gear.
      deviceMap.setTableProfile(profileSelected);
      deviceMap.setGear(gearSelected);
      fireDeviceMapTablesReady();
   }

   @Override
   public void prepareControlMapSettings(final int profileSelected, final Defs.DEVICE_MAP_SETTING_EDIT_MODE requestType) {
      // Settings edits use the limit profile, which is separate from the table profile set above.
      // setProfileConfig later applies its changes to this profile.
      deviceMap.setLimitProfile(profileSelected);
      fireControlMapSettingsRequested(requestType);
   }

   @Override
   public void fillDeviceMapTableValues(final int startRow, final int endRow, final int startColumn, final int endColumn, final double value, final Defs.DEVICE_MAP_TABLE_EDIT_MODE dataType) {
      // The table edit methods share one pattern. DeviceMap changes the cells in the given row and
      // column range of the table chosen by dataType, then observers get
      // fireDeviceMapTablesEdited.
      deviceMap.fillTableValues(startRow, endRow, startColumn, endColumn, value, dataType);
      fireDeviceMapTablesEdited();
   }

   @Override
   public void incrementDeviceMapTableValues(final int startRow, final int endRow, final int startColumn, final int endColumn, final double value, final Defs.DEVICE_MAP_TABLE_EDIT_MODE dataType) {
      deviceMap.incrementTableValues(startRow, endRow, startColumn, endColumn, value, dataType);
      fireDeviceMapTablesEdited();
   }

   @Override
   public void decrementDeviceMapTableValues(final int startRow, final int endRow, final int startColumn, final int endColumn, final double value, final Defs.DEVICE_MAP_TABLE_EDIT_MODE dataType) {
      deviceMap.decrementTableValues(startRow, endRow, startColumn, endColumn, value, dataType);
      fireDeviceMapTablesEdited();
   }

   @Override
   public void multiplyDeviceMapTableValues(final int startRow, final int endRow, final int startColumn, final int endColumn, final double value, final Defs.DEVICE_MAP_TABLE_EDIT_MODE dataType) {
      deviceMap.multiplyTableValues(startRow, endRow, startColumn, endColumn, value, dataType);
      fireDeviceMapTablesEdited();
   }

   @Override
   public void interpolateDeviceMapTableValues(final int startRow, final int endRow, final int startColumn, final int endColumn, final Defs.DEVICE_MAP_TABLE_EDIT_MODE dataType) {
      // Interpolation takes no value; it works only from the cells inside the range.
      deviceMap.interpolateTableValues(startRow, endRow, startColumn, endColumn, dataType);
      fireDeviceMapTablesEdited();
   }

   @Override
   public void pasteDeviceMapTableValues(final int startRow, final int startColumn, final Defs.DEVICE_MAP_TABLE_EDIT_MODE dataType) {
      // Only a start cell is given. The size and content of the pasted block come from DeviceMap.
      deviceMap.pasteTableValues(startRow, startColumn, dataType);
      fireDeviceMapTablesEdited();
   }

   @Override
   public void copyProfile(final int copyFromProfile, final int copyToProfile) {
      // Observers are told only about the target profile, since the source is not changed.
      deviceMap.copyProfile(copyFromProfile, copyToProfile);
      fireProfileChanged(copyToProfile);
   }

   /**
    * @return the table profile's follow-Gear-1 setting for its tables
    */
   @Override
   public boolean deviceMapTablesFollowGearOne() {
      return deviceMap.tablesFollowGearOne();
   }

   @Override
   public void setDeviceMapTablesFollowGearOne(final boolean follow) {
      // Fires both a tables-edited event and a profile-changed event for the current table
      // profile.
      deviceMap.setTablesFollowGearOne(follow);
      fireDeviceMapTablesEdited();
      fireProfileChanged(deviceMap.getTableProfile());
   }

   @Override
   public void resetProfile(final int profile) {
      deviceMap.resetProfile(profile);
      fireProfileChanged(profile);
   }

   @Override
   public void setProfileConfig(final DeviceMapUserData data, final boolean clearTables, final boolean clearSpool) {
      // The limit profile chosen through prepareControlMapSettings, read before anything changes.
      final int profile = deviceMap.getLimitProfile();

      deviceMap.setDeviceMapUserData(data);

      // Clearing tables acts on the device map. Clearing spool and gear change acts on the data
      // object passed in, after it has been handed to setDeviceMapUserData.
      if (clearTables) {
         deviceMap.clearProfileTables(profile);
      }
      if (clearSpool) {
         data.clearSpoolAndGearChange(profile);
      }

      fireProfileChanged(profile);
   }

   @Override
   public boolean deviceMapProfileHasTableValues(final int profile) {
      return deviceMap.hasProfileTableValues(profile);
   }

   @Override
   public void readDeviceMap() {
      deviceCOM.readDeviceMap();
   }

   @Override
   public void writeDeviceMap() {
      // Nothing is sent when no map has been loaded, read or created.
      if(deviceMap.getByteMap() != null) {
         deviceCOM.writeDeviceMap(deviceMap.getByteMap());
      }
   }

   @Override
   public boolean isFileOpen() {
      return deviceMap.isFileOpen();
   }

   @Override
   public boolean isMapValid() {
      return deviceMap.isMapValid();
   }

   @Override
   public boolean doesMapExist() {
      // True once any map bytes exist, whether from a new map, a file, the device or a log.
      return deviceMap.getByteMap() != null;
   }

   @Override
   public boolean isByteMapEmpty() {
      // Only the first 21118 bytes are checked, and any non-zero byte there means the map is not
      // empty. A map must exist first (see doesMapExist), because buff is read without a null
      // check.
      final byte[] buff = deviceMap.getByteMap();
      for (int i = 0; i < 21118; i++) {
         if (buff[i] != 0) return false;
      }
      return true;
   }

   @Override
   public Defs.DEVICE_MAP_TYPE getDeviceMapType() {
      return deviceMap.getDeviceMapType();
   }

   @Override
   public boolean getDeviceMapExtendedRange() {
      return deviceMap.getDeviceMapExtendedRange();
   }

   @Override
   public String getDeviceDirectory() {
      return runTimePreferences.getDeviceDirectory();
   }

   @Override
   public String getDeviceFileName() {
      return deviceMap.getFileName();
   }

   @Override
   public int getDeviceMapTableProfile() {
      return deviceMap.getTableProfile();
   }

   @Override
   public int getDeviceMapLimitProfile() {
      return deviceMap.getLimitProfile();
   }

   @Override
   public int getDeviceMapGear() {
      return deviceMap.getGear();
   }

   @Override
   public double[][] getDeviceMapBoostTable() {
      return deviceMap.getBoostTable();
   }

   @Override
   public double[][] getDeviceMapDCTable() {
      return deviceMap.getDCTable();
   }

   @Override
   public DeviceMapUserData getDeviceMapUserData() {
      return deviceMap.getDeviceMapUserData();
   }

   @Override
   public byte[] getDeviceMapBytes() {
      return deviceMap.getByteMap();
   }

   @Override
   public void setDeviceMapBoostTable(final double[][] table) {
      // The two table setters fire nothing, while setDeviceMapUserData below fires
      // fireControlMapEdited.
      deviceMap.setBoostTable(table);
   }

   @Override
   public void setDeviceMapDCTable(final double[][] table) {
      deviceMap.setDCTable(table);
   }

   @Override
   public void setDeviceMapUserData(final DeviceMapUserData userData) {
      deviceMap.setDeviceMapUserData(userData);
      fireControlMapEdited();
   }

   @Override
   public void setDefaultDeviceDirectory(final String directory) {
      runTimePreferences.setDeviceDirectory(directory);
   }

   @Override
   public void registerDeviceMapObserver(final DeviceMapObserver dmo) {
      dmoList.add(dmo);
   }

   @Override
   public void removeDeviceMapObserver(final DeviceMapObserver dmo) {
      dmoList.remove(dmo);
   }

   //Input Config Calls
   @Override
   public void newInputConfigFile() {
      inputConfig.newFile();
      fireInputConfigLoaded();
   }

   @Override
   public boolean openInputConfigFile(final File inputConfigFile) {
      if (!inputConfig.openFile(inputConfigFile)) {
         return false;
      }
      fireInputConfigLoaded();
      return true;
   }

   @Override
   public void saveInputConfigFile(final File inputConfigFile) {
      // Saving fires no event and keeps no file name here.
      inputConfig.saveFile(inputConfigFile);
   }

   @Override
   public void prepareInputConfig() {
      // Creates a new config when none is held, so observers of fireInputConfigLoaded always find
      // a byte map.
      if (inputConfig.getByteMap() == null) {
         inputConfig.newFile();
      }
      fireInputConfigLoaded();
   }

   @Override
   public void readInputConfig() {
      deviceCOM.readInputConfig();
   }

   @Override
   public void writeInputConfig() {
      // Sends the byte map as it stands. prepareInputConfig, an open or a device read is what puts
      // one in place.
      deviceCOM.writeInputConfig(inputConfig.getByteMap());
   }

   @Override
   public String getInputDirectory() {
      return runTimePreferences.getInputDirectory();
   }

   @Override
   public InputConfigUserData getInputConfigUserData() {
      return inputConfig.getInputConfigUserData();
   }

   @Override
   public byte[] getInputConfigBytes() {
      return inputConfig.getByteMap();
   }

   @Override
   public void setInputConfigUserData(final InputConfigUserData configData) {
      // Stores the edited data without firing any event.
      inputConfig.setInputConfigUserData(configData);
   }

   @Override
   public void setDefaultInputDirectory(final String directory) {
      runTimePreferences.setInputDirectory(directory);
   }

   @Override
   public void registerInputConfigObserver(final InputConfigObserver ico) {
      icoList.add(ico);
   }

   @Override
   public void removeInputConfigObserver(final InputConfigObserver ico) {
      icoList.remove(ico);
   }

   //Output Config Calls
   @Override
   public void newOutputConfigFile() {
      outputConfig.newFile();
      fireOutputConfigLoaded();
   }

   @Override
   public boolean openOutputConfigFile(final File outputConfigFile) {
      if (!outputConfig.openFile(outputConfigFile)) {
         return false;
      }
      fireOutputConfigLoaded();
      return true;
   }

   @Override
   public void saveOutputConfigFile(final File outputConfigFile) {
      outputConfig.saveFile(outputConfigFile);
   }

   @Override
   public void prepareOutputConfig() {
      // Same rule as prepareInputConfig, for the output side.
      if (outputConfig.getByteMap() == null) {
         outputConfig.newFile();
      }
      fireOutputConfigLoaded();
   }

   @Override
   public void readOutputConfig() {
      deviceCOM.readOutputConfig();
   }

   @Override
   public void writeOutputConfig() {
      // Sends the output byte map as it stands, as writeInputConfig does for the input side.
      deviceCOM.writeOutputConfig(outputConfig.getByteMap());
   }

   @Override
   public String getOutputDirectory() {
      return runTimePreferences.getOutputDirectory();
   }

   @Override
   public OutputConfigUserData getOutputConfigUserData() {
      return outputConfig.getOutputConfigUserData();
   }

   @Override
   public byte[] getOutputConfigBytes() {
      return outputConfig.getByteMap();
   }

   @Override
   public void setOutputConfigUserData(final OutputConfigUserData userData) {
      outputConfig.setOutputConfigUserData(userData);
   }

   @Override
   public void setDefaultOutputDirectory(final String directory) {
      runTimePreferences.setOutputDirectory(directory);
   }

   @Override
   public void registerOutputConfigObserver(final OutputConfigObserver oco) {
      ocoList.add(oco);
   }

   @Override
   public void removeOutputConfigObserver(final OutputConfigObserver oco) {
      ocoList.remove(oco);
   }

   //Valve Tuning Calls
   @Override
   public void readValveSettings() {
      // Valve and sensor tuning calls only send requests through DeviceCOM. Answers arrive through
      // the fire...Available callbacks, which notify vtoList on the event thread.
      deviceCOM.readValveSettings();
   }

   @Override
   public void valveFrequencyIncrement() {
      deviceCOM.valveFrequencyIncrement();
   }

   @Override
   public void valveFrequencyDecrement() {
      deviceCOM.valveFrequencyDecrement();
   }

   @Override
   public void valveFrequencySetDefault() {
      deviceCOM.setValveFrequencyDefault();
   }

   @Override
   public int getValveFrequency() {
      // Returns the value DeviceCOM currently holds; it is refreshed around
      // fireValveFrequencyUpdated.
      return deviceCOM.getValveFrequency();
   }

   @Override
   public void registerValveTuningObserver(final ValveTuningObserver vto) {
      vtoList.add(vto);
   }

   @Override
   public void removeValveTuningObserver(final ValveTuningObserver vto) {
      vtoList.remove(vto);
   }

   @Override
   public void readAnalogScaling() {
      deviceCOM.readAnalogScaling();
   }

   @Override
   public void mapZeroIncrement() {
      deviceCOM.mapZeroIncrement();
   }

   @Override
   public void mapZeroDecrement() {
      deviceCOM.mapZeroDecrement();
   }

   @Override
   public void mapZeroSetDefault() {
      deviceCOM.mapZeroSetDefault();
   }

   @Override
   public void mapSlopeIncrement() {
      deviceCOM.mapSlopeIncrement();
   }

   @Override
   public void mapSlopeDecrement() {
      deviceCOM.mapSlopeDecrement();
   }

   @Override
   public void mapSlopeSetDefault() {
      deviceCOM.mapSlopeSetDefault();
   }

   @Override
   public void tpsZeroIncrement() {
      deviceCOM.tpsZeroIncrement();
   }

   @Override
   public void tpsZeroDecrement() {
      deviceCOM.tpsZeroDecrement();
   }

   @Override
   public void tpsZeroSetDefault() {
      deviceCOM.tpsZeroSetDefault();
   }

   @Override
   public void tpsSlopeIncrement() {
      deviceCOM.tpsSlopeIncrement();
   }

   @Override
   public void tpsSlopeDecrement() {
      deviceCOM.tpsSlopeDecrement();
   }

   @Override
   public void tpsSlopeSetDefault() {
      deviceCOM.tpsSlopeSetDefault();
   }

   @Override
   public boolean displayCommand(final int command) {
      // Returns whatever DeviceCOM reports for the command.
      return deviceCOM.displayCommand(command);
   }

   @Override
   public int getMAPZero() {
      return deviceCOM.getMAPZero();
   }

   @Override
   public int getMAPSlope() {
      return deviceCOM.getMAPSlope();
   }

   @Override
   public int getTPSZero() {
      return deviceCOM.getTPSZero();
   }

   @Override
   public int getTPSSlope() {
      return deviceCOM.getTPSSlope();
   }

   //misc
   @Override
   public boolean isEulaAccepted() {
      return runTimePreferences.getEulaAccepted();
   }

   @Override
   public void setEulaAccepted(final boolean acceptance) {
      runTimePreferences.setEulaAccepted(acceptance);
   }

   @Override
   public void resetPreferences() {
      // Passes true to initPrefs. The command-line option fields stay as parsed.
      runTimePreferences.initPrefs(true);
   }

   @Override
   public byte[] getDeviceInfo() {
      return deviceCOM.getDeviceInfo();
   }

   private static File restartLogFile() {
      // Placed in the same directory as the error log file.
      return new File(ErrorLog.getLogFile().getParentFile(), "restart.log");
   }

   /**
    * Builds a command that starts the same main class with this JVM's options, class path and
    * original arguments.
    */
   private List<String> javaCommand() {
      final List<String> cmd = new ArrayList<>();
      // javaw is used where there is one (Windows), so the new copy gets no console window; other
      // systems have only java. Its output goes to the restart log instead.
      final File bin = new File(System.getProperty("java.home"), "bin");
      cmd.add(new File(bin, new File(bin, "javaw.exe").isFile() ? "javaw" : "java").getPath());
      // These are the JVM options this process was started with. Debugger agent options are
      // skipped, so the new copy does not start a debug agent of its own.
      for (final String jvmArg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
         if (jvmArg.startsWith("-agentlib:jdwp") || jvmArg.startsWith("-Xrunjdwp")) {
            continue;
         }
         cmd.add(jvmArg);
      }
      cmd.add("-cp");
      cmd.add(System.getProperty("java.class.path"));
      // The main class is always CortexConfig, whichever class requested the restart.
      cmd.add(CortexConfig.class.getName());
      for (final String arg : launchArgs) {
         cmd.add(arg);
      }
      return cmd;
   }

   /**
    * The exit runs on a separate thread so the caller returns at once. The daemon failsafe calls
    * halt after 10 seconds if System.exit has not finished by then, ending the process without
    * running further shutdown hooks.
    */
   private static void exitForRestart() {
      final Thread failsafe = new Thread(() -> {
         try {
            Thread.sleep(10000);
         } catch (InterruptedException e) {
            // fall through to halt
         }
         Runtime.getRuntime().halt(0);
      }, "Restart stop");
      failsafe.setDaemon(true);
      failsafe.start();

      new Thread(() -> System.exit(0), "Restart exit").start();
   }

   @Override
   public void restartApplication() {
      try {
         // The location the running code was loaded from. An .exe launcher is started directly
         // with no arguments; otherwise the java command from javaCommand is used.
         final File here = new File(CortexConfig.class.getProtectionDomain().getCodeSource().getLocation().toURI());
         final ArrayList<String> cmd = new ArrayList<>();
         if (here.getName().endsWith(".exe")) {
            cmd.add(here.getPath());
         } else {
            cmd.addAll(javaCommand());
         }
         final ProcessBuilder builder = new ProcessBuilder(cmd);
         final File restartLog = restartLogFile();
         // Creates the log directory if needed. The header is written and the file closed before
         // the process starts, so the new copy's output can be appended after it.
         restartLog.getParentFile().mkdirs();
         try (PrintWriter out = new PrintWriter(restartLog, "UTF-8")) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()) + "  Restart:");
            for (final String cmdLine : cmd) {
               out.println("  " + cmdLine);
            }
            out.println("Output of the new copy:");
         }
         // Both the output and error streams of the new copy append to the same file, after the
         // header.
         builder.redirectOutput(ProcessBuilder.Redirect.appendTo(restartLog));
         builder.redirectError(ProcessBuilder.Redirect.appendTo(restartLog));
         // This process exits only after the new one has started. If starting fails, the catch
         // below reports it and the application keeps running.
         builder.start();
         exitForRestart();
      } catch (URISyntaxException | IOException e) {
         ErrorLog.log("Could not restart the application", e);
         Messages.warning("Cortex Config could not restart itself. Please close it and start it again.");
      }
   }

   @Override
   public boolean is3DEnabled() {
      // 3D is on only when -no3D was not given and the stored suppress preference is not set.
      // get3DSuppressed reports only the preference.
      return !(no3D || runTimePreferences.getSuppress3DRendering());
   }

   @Override
   public boolean get3DSuppressed() {
      return runTimePreferences.getSuppress3DRendering();
   }

   @Override
   public void set3DSuppressed(final boolean suppress) {
      runTimePreferences.setSuppress3DRendering(suppress);
   }

   @Override
   public String getTheme() {
      return runTimePreferences.getTheme();
   }

   @Override
   public void setTheme(final String theme) {
      runTimePreferences.setTheme(theme);
   }

   @Override
   public int getTableWidth() {
      // The table, font and valve-option getters return command-line values fixed at construction;
      // preferences do not store them.
      return tableWidth;
   }

   @Override
   public int getTableDataFontSize() {
      return tableDataFontSize;
   }

   @Override
   public int getTableLabelFontSize() {
      return tableLabelFontSize;
   }

   @Override
   public int getLoggerLabelFontSize() {
      return loggerLabelFontSize;
   }

   @Override
   public boolean getValveOptionsEnabled() {
      return valveOptionsEnabled;
   }

   @Override
   public double getBoost3DDisplayMax() {
      return runTimePreferences.getBoost3DDisplayMax();
   }

   @Override
   public void setBoost3DDisplayMax(final double displayMax) {
      runTimePreferences.setBoost3DDisplayMax(displayMax);
   }

   @Override
   public double getBoostColorMax() {
      return runTimePreferences.getBoostColorMax();
   }

   @Override
   public void setBoostColorMax(final double colorMax) {
      runTimePreferences.setBoostColorMax(colorMax);
   }

   @Override
   public void zeroMemory() {
      deviceCOM.zeroMemory();
   }

   @Override
   public boolean useMetricUnits() {
      return metric;
   }

   // Runs the task on the Swing Event Dispatch Thread (EDT), directly if already on it.
   private static void onEdt(final Runnable r) {
      // On the event thread the task runs at once, inside the caller. From any other thread it is
      // queued and runs later.
      if (SwingUtilities.isEventDispatchThread()) {
         r.run();
      } else {
         SwingUtilities.invokeLater(r);
      }
   }

   private static byte[] copy(final byte[] arr) {
      // Null stays null; otherwise returns a new array with the same bytes.
      return arr == null ? null : arr.clone();
   }

   @Override
   public void fireConnectionComplete() {
      // Called by DeviceCOM once connected. The copies fix the buffer contents as they are at the
      // callback, so later writes to the arrays DeviceCOM returned do not reach the model.
      final byte[] inputConfigBytes = copy(deviceCOM.getInputConfig());
      final byte[] outputConfigBytes = copy(deviceCOM.getOutputConfig());
      final byte[] deviceMapBytes = copy(deviceCOM.getDeviceMap());
      onEdt(() -> {
         // The input and output configs are set without firing their loaded events. Only the
         // device map fires fireDeviceMapLoaded.
         inputConfig.setByteMap(inputConfigBytes);
         outputConfig.setByteMap(outputConfigBytes);
         applyDeviceMap(deviceMapBytes);
      });
   }

   @Override
   public void fireDeviceMapAvailable() {
      final byte[] deviceMapBytes = copy(deviceCOM.getDeviceMap());
      onEdt(() -> applyDeviceMap(deviceMapBytes));
   }

   private void applyDeviceMap(final byte[] deviceMapBytes) {
      deviceMap.setByteMap(deviceMapBytes);
      fireDeviceMapLoaded();
   }

   @Override
   public void fireInputConfigAvailable() {
      final byte[] inputConfigBytes = copy(deviceCOM.getInputConfig());
      onEdt(() -> {
         inputConfig.setByteMap(inputConfigBytes);
         fireInputConfigLoaded();
      });
   }

   @Override
   public void fireOutputConfigAvailable() {
      final byte[] outputConfigBytes = copy(deviceCOM.getOutputConfig());
      onEdt(() -> {
         outputConfig.setByteMap(outputConfigBytes);
         fireOutputConfigLoaded();
      });
   }

   @Override
   public void fireLogDataAvailable() {
      // The packet is fetched on the calling thread and used as-is, without a copy.
      final byte[] packet = deviceCOM.getLogData();
      onEdt(() -> {
         // A packet that reaches the event thread after endDataTransfer is no longer part of the capture.
         if (!liveCaptureRunning) {
            return;
         }
         logData.addValues(packet);
         fireNewLogValues();
      });
   }

   @Override
   public void fireSingleDataSampleAvailable() {
      final byte[] singleSample = deviceCOM.getSingleSample();
      onEdt(() -> {
         // Single samples are kept apart from the captured log and fire fireNewSingleSample
         // instead of fireNewLogValues.
         logData.addSingleSample(singleSample);
         fireNewSingleSample();
      });
   }

   @Override
   public void fireValveSettingsAvailable() {
      // These valve and sensor events carry no data. Observers read the values through getters
      // such as getValveFrequency or getMAPZero after the event.
      onEdt(() -> fireValveTuningAvailable());
   }

   @Override
   public void fireValveFrequencyAvailable() {
      onEdt(() -> fireValveFrequencyUpdated());
   }

   @Override
   public void fireAnalogScalingAvailable() {
      onEdt(() -> fireAnalogScalingUpdated());
   }

   @Override
   public void fireMAPZeroAvailable() {
      onEdt(() -> fireMAPZeroUpdated());
   }

   @Override
   public void fireMAPSlopeAvailable() {
      onEdt(() -> fireMAPSlopeUpdated());
   }

   @Override
   public void fireTPSZeroAvailable() {
      onEdt(() -> fireTPSZeroUpdated());
   }

   @Override
   public void fireTPSSlopeAvailable() {
      onEdt(() -> fireTPSSlopeUpdated());
   }

   //LogData Observer Events

   private void fireLogDataUpdated() {
      // The loop reads the size at each step, so an observer added during notification is also
      // called in the same pass.
      for (int i = 0; i < ldoList.size(); i++) {
         ldoList.get(i).fireLogDataUpdated();
      }
   }

   private void fireLogFileNameChanged() {
      for (int i = 0; i < ldoList.size(); i++) {
         ldoList.get(i).fireLogFileNameChanged();
      }
   }

   private void fireLogOpened() {
      for (int i = 0; i < ldoList.size(); i++) {
         ldoList.get(i).fireLogOpened();
      }
   }

   private void fireStreamStarted() {
      for (int i = 0; i < ldoList.size(); i++) {
         ldoList.get(i).fireStreamStarted();
      }
   }

   private void fireStreamEnded() {
      for (int i = 0; i < ldoList.size(); i++) {
         ldoList.get(i).fireStreamEnded();
      }
   }

   private void fireLogEnded() {
      for (int i = 0; i < ldoList.size(); i++) {
         ldoList.get(i).fireLogEnded();
      }
   }

   private void fireNewLogValues() {
      for (int i = 0; i < ldoList.size(); i++) {
         ldoList.get(i).fireNewLogValues();
      }
   }

   private void fireNewSingleSample() {
      for (int i = 0; i < ldoList.size(); i++) {
         ldoList.get(i).fireNewSingleSample();
      }
   }

   //DeviceMap Observer Events

   private void fireDeviceMapLoaded() {
      // Same index walk over the device map observers.
      for (int i = 0; i < dmoList.size(); i++) {
         dmoList.get(i).fireDeviceMapLoaded();
      }
   }

   private void fireDeviceMapNameChanged() {
      for (int i = 0; i < dmoList.size(); i++) {
         dmoList.get(i).fireDeviceMapNameChanged();
      }
   }

   private void fireDeviceMapTablesReady() {
      for (int i = 0; i < dmoList.size(); i++) {
         dmoList.get(i).fireDeviceMapTablesReady();
      }
   }

   private void fireDeviceMapTablesEdited() {
      for (int i = 0; i < dmoList.size(); i++) {
         dmoList.get(i).fireDeviceMapTablesEdited();
      }
   }

   private void fireControlMapSettingsRequested(final Defs.DEVICE_MAP_SETTING_EDIT_MODE requestType) {
      for (int i = 0; i < dmoList.size(); i++) {
         dmoList.get(i).fireControlMapSettingsRequested(requestType);
      }
   }

   /**
    * The profile number is passed through unchanged to each observer.
    */
   private void fireProfileChanged(final int profile) {
      for (int i = 0; i < dmoList.size(); i++) {
         dmoList.get(i).fireProfileChanged(profile);
      }
   }

   private void fireControlMapEdited() {
      for (int i = 0; i < dmoList.size(); i++) {
         dmoList.get(i).fireControlMapEdited();
      }
   }

   //InputConfig Observer Events

   private void fireInputConfigLoaded() {
      // The loaded event is the only event the input and output config observers receive.
      for (int i = 0; i < icoList.size(); i++) {
         icoList.get(i).fireInputConfigLoaded();
      }
   }

   //OutputConfig Observer Events

   private void fireOutputConfigLoaded() {
      for (int i = 0; i < ocoList.size(); i++) {
         ocoList.get(i).fireOutputConfigLoaded();
      }
   }

   //ValveTuning Observer Events

   private void fireValveTuningAvailable() {
      // The valve tuning events all go to the same vtoList, each calling one method per observer.
      for (int i = 0; i < vtoList.size(); i++) {
         vtoList.get(i).fireValveTuningAvailable();
      }
   }

   private void fireValveFrequencyUpdated() {
      for (int i = 0; i < vtoList.size(); i++) {
         vtoList.get(i).fireValveFrequencyUpdated();
      }
   }

   private void fireAnalogScalingUpdated() {
      for (int i = 0; i < vtoList.size(); i++) {
         vtoList.get(i).fireAnalogScalingUpdated();
      }
   }

   private void fireMAPZeroUpdated() {
      for (int i = 0; i < vtoList.size(); i++) {
         vtoList.get(i).fireMAPZeroUpdated();
      }
   }

   private void fireMAPSlopeUpdated() {
      for (int i = 0; i < vtoList.size(); i++) {
         vtoList.get(i).fireMAPSlopeUpdated();
      }
   }

   private void fireTPSZeroUpdated() {
      for (int i = 0; i < vtoList.size(); i++) {
         vtoList.get(i).fireTPSZeroUpdated();
      }
   }

   private void fireTPSSlopeUpdated() {
      for (int i = 0; i < vtoList.size(); i++) {
         vtoList.get(i).fireTPSSlopeUpdated();
      }
   }
}
