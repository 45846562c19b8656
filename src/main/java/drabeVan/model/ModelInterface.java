/*
 * Declares the operations the model offers, grouped by area: device connection and firmware, live
 * capture and log files, dyno settings, device maps, input and output configuration, valve and
 * analog tuning, and preferences. Most groups share one shape: file methods take a File,
 * directories are returned as Strings and set through default-directory setters, and each setting
 * has a getter and a setter. Many void actions have a matching getter, such as refreshCOMPortList
 * and getCOMPortList. Six register/remove pairs let observers of each area attach and detach.
 */
package drabeVan.model;

import drabeVan.Defs;
import drabeVan.deviceCOM.DeviceCOMViewObserver;

import java.awt.Color;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

public interface ModelInterface {
	//Device Connection & COM port handling
	public void refreshCOMPortList();
	/**
	 * disconnect and connect take no arguments; in this interface a port is named only through
	 * setCOMPort, and the connection state is read with getConnectionStatus.
	 */
	public void disconnect();
	public void connect();
	/**
	 * Unlike connect, firmwareConnect returns a boolean outcome, while doFirmwareUpdate takes the
	 * firmware as a File and returns nothing.
	 */
	public boolean firmwareConnect();
	public void doFirmwareUpdate(File newFirmware);
	/**
	 * Both password methods take char arrays rather than Strings, so a caller can overwrite the
	 * characters once the call returns.
	 */
	public void setPassword(char[] passwd);
	public void enterPassword(char[] passwd);
	
	public boolean getConnectionStatus();
	/**
	 * refreshCOMPortList returns nothing; the port names are read from this Vector of Strings.
	 */
	public Vector<String> getCOMPortList();
	public Defs.COM_MODE getCOMMode();
	public String getFirmwareDirectory();
	
	public void setCOMPort(String comPort);
	public void setDefaultFirmwareDirectory(String firmwareDirectory);
	
	/**
	 * One of six register/remove observer pairs here, one each for the COM view, log data, device
	 * map, input config, output config and valve tuning.
	 */
	public void registerDeviceCOMViewObserver(DeviceCOMViewObserver view);
	public void removeDeviceCOMViewObserver(DeviceCOMViewObserver view);
	
	//Log handling
	public boolean openLogFile(File logFile);
	/**
	 * Beside openLogFile, which returns only a boolean, readLogFile returns a LogDataInterface for
	 * the given file.
	 */
	public LogDataInterface readLogFile(File logfile);
	public void saveLogFile();
	public void saveLogFileAs(File logFile);
	public void saveLogFileToCSV();
	/**
	 * Each clip end takes a single int row, the same kind of row index that getLogValues takes.
	 */
	public void clipLogDataStart(int row);
	public void clipLogDataEnd(int row);
	public void loadDeviceMapFromLogData();
	public void loadInputConfigFromLogData();
	public void loadOutputConfigFromLogData();
	
	/**
	 * saveToDisk is chosen per capture. A capture started here is stopped with endDataTransfer,
	 * and isLiveCaptureRunning tells whether one is active.
	 */
	public void startDataTransfer(boolean saveToDisk);
	public void endDataTransfer();
	public boolean isLiveCaptureRunning();
	/**
	 * readSingleDataSample returns nothing; getSingleSampleValues gives a sample in the same
	 * String-keyed map shape as getLogValues.
	 */
	public void readSingleDataSample();
	public void readDeviceLog();
	public void processDeviceLog();
	
	public String getLogFileName();
	public String getLogsDirectory();
	public int getLogValueCount();
	/**
	 * Row values come as a HashMap from String keys to Number, so a caller picks int or double
	 * through the Number methods.
	 */
	public HashMap<String, Number> getLogValues(int row);
	public HashMap<String, Number> getSingleSampleValues();
	/**
	 * The per-parameter methods below take a String paramName, the same type as the entries of
	 * this array.
	 */
	public String[] getLoggerParameters();
	public String getLoggerParamUnits(String paramName);
	public String getBoostUnits();
	public Color getLoggerParamColor(String paramName);
	public boolean getLoggerParamDisplayed(String paramName);
	/**
	 * Min and max are read separately but written together through setLoggerParamRange.
	 */
	public double getLoggerParamMin(String paramName);
	public double getLoggerParamMax(String paramName);
	public boolean getLoggerParamGraphed(String paramName);
	public String[] getLoggerDisplayOrder();
	public int getLoggerParamStrokeWidth(String paramName);
	/**
	 * Gauges are addressed by an int index, and setLoggerGaugeParam pairs that index with a
	 * parameter name.
	 */
	public String getLoggerGaugeParam(int gauge);
	public String getLoggerOverviewParam();
	public void setLoggerOverviewParam(String paramName);
	public boolean getLoggerOverviewShown();
	public void setLoggerOverviewShown(boolean overviewShown);
	public void setLoggerParamColor(String paramName, Color color);
	public void setLoggerParamDisplayed(String paramName, boolean displayed);
	public void setLoggerParamRange(String paramName, double min, double max);
	public void setLoggerParamGraphed(String paramName, boolean graphed);
	/**
	 * The display order is passed and returned as a whole String array, not moved one parameter at
	 * a time.
	 */
	public void setLoggerDisplayOrder(String[] orderedParams);
	public void resetLoggerParam(String paramName);
	public void setLoggerParamStrokeWidth(String paramName, int width);
	public void setLoggerParamUnits(String paramName, String units);
	public void setLoggerGaugeParam(int gaugeSelected, String paramName);
	public void setDefaultLogsDirectory(String logDirectory);
	
	public void registerLogDataObserver(LogDataObserver observer);
	public void removeLogDataObserver(LogDataObserver observer);

	//Dyno Config
	public void openDynoConfigFile(File settingsFile);
	public void saveDynoConfigFile(File settingsFile);
	public void applyDynoConfig();
	public String getDynoDirectory();
	/**
	 * Dyno values are doubles apart from the int smoothing; files go through File arguments, and
	 * applyDynoConfig is a separate step with no argument.
	 */
	public double getDynoMass();
	public double getDynoArea();
	public double getDynoDrag();
	public double getDynoTemp();
	public double getDynoPressure();
	public int getDynoSmoothing();
	public void setDynoMass(double mass);
	public void setDynoArea(double area);
	public void setDynoDrag(double drag);
	public void setDynoTemp(double temp);
	public void setDynoPressure(double pressure);
	public void setDynoSmoothing(int smoothing);

	public void setDefaultDynoDirectory(String dynoConfigDirectory);
	
	//Device Map
	public void newMapFile(Defs.DEVICE_MAP_TYPE mapType, boolean extRange);
	public boolean openMapFile(File mapSettingsFile);
	public void saveMapFile();
	public void saveMapFileAs(File mapSettingsFile);

	/**
	 * The profile and gear ints here are the same kind of values that getDeviceMapTableProfile and
	 * getDeviceMapGear return; the tables come back as double[][] from getDeviceMapBoostTable and
	 * getDeviceMapDCTable.
	 */
	public void prepareDeviceMapTables(int profile, int gear);
	public void prepareControlMapSettings(int profile, Defs.DEVICE_MAP_SETTING_EDIT_MODE settingsPage);
	
	/**
	 * The table edits take the rows startRow to endRow and the columns startColumn to endColumn
	 * plus a table edit mode.
	 */
	public void fillDeviceMapTableValues(int startRow, int endRow, int startColumn, int endColumn, double value, Defs.DEVICE_MAP_TABLE_EDIT_MODE tableEditMode);
	public void incrementDeviceMapTableValues(int startRow, int endRow, int startColumn, int endColumn, double increment, Defs.DEVICE_MAP_TABLE_EDIT_MODE tableEditMode);
	public void decrementDeviceMapTableValues(int startRow, int endRow, int startColumn, int endColumn, double decrement, Defs.DEVICE_MAP_TABLE_EDIT_MODE tableEditMode);
	public void multiplyDeviceMapTableValues(int startRow, int endRow, int startColumn, int endColumn, double mult, Defs.DEVICE_MAP_TABLE_EDIT_MODE tableEditMode);
	/**
	 * Of the five rectangle edits, interpolate alone takes no numeric operand.
	 */
	public void interpolateDeviceMapTableValues(int startRow, int endRow, int startColumn, int endColumn, Defs.DEVICE_MAP_TABLE_EDIT_MODE tableEditMode);
	/**
	 * The paste starts at the cell in startRow and startColumn.
	 */
	public void pasteDeviceMapTableValues(int startRow, int startColumn, Defs.DEVICE_MAP_TABLE_EDIT_MODE tableEditMode);
	
	/**
	 * Profiles are addressed by int index here and in resetProfile and
	 * deviceMapProfileHasTableValues.
	 */
	public void copyProfile(int sourceProfile, int destProfile);
	public boolean deviceMapTablesFollowGearOne();
	public void setDeviceMapTablesFollowGearOne(boolean followGear);
	public void resetProfile(int profile);
	/**
	 * deviceMapData is taken into the map; clearTables and clearSpool choose whether the limit
	 * profile's tables and its spool and gear change settings are cleared.
	 */
	public void setProfileConfig(DeviceMapUserData deviceMapData, boolean clearTables, boolean clearSpool);
	public boolean deviceMapProfileHasTableValues(int profile);
	/**
	 * readDeviceMap and writeDeviceMap return nothing; the map is exposed as bytes through
	 * getDeviceMapBytes and as user data through getDeviceMapUserData.
	 */
	public void readDeviceMap();
	public void writeDeviceMap();
	
	public boolean isFileOpen();
	public boolean isMapValid();
	public boolean doesMapExist();
	public boolean isByteMapEmpty();
	/**
	 * The map type and extended-range flag read here are the same two values newMapFile takes.
	 */
	public Defs.DEVICE_MAP_TYPE getDeviceMapType();
	public boolean getDeviceMapExtendedRange();
	public String getDeviceDirectory();
	public String getDeviceFileName();
	public int getDeviceMapTableProfile();
	public int getDeviceMapLimitProfile();
	public int getDeviceMapGear();
	public double[][] getDeviceMapBoostTable();
	public double[][] getDeviceMapDCTable();
	public DeviceMapUserData getDeviceMapUserData();
	public byte[] getDeviceMapBytes();
	public void setDeviceMapBoostTable(double[][] boostTable);
	public void setDeviceMapDCTable(double[][] dcTable);
	public void setDeviceMapUserData(DeviceMapUserData userData);

	public void setDefaultDeviceDirectory(String deviceDirectory);

	public void registerDeviceMapObserver(DeviceMapObserver observer);
	public void removeDeviceMapObserver(DeviceMapObserver observer);
	
	//Input Config
	public void newInputConfigFile();
	/**
	 * Input configuration has the same shape as the output group below: new, open and save,
	 * prepare, read and write, bytes, user data, directory and observers.
	 */
	public boolean openInputConfigFile(File inputFile);
	public void saveInputConfigFile(File inputFile);

	public void prepareInputConfig();
	
	public void readInputConfig();
	public void writeInputConfig();
	
	public String getInputDirectory();
	public InputConfigUserData getInputConfigUserData();
	public byte[] getInputConfigBytes();
	public void setDefaultInputDirectory(String inputDirectory);
	public void setInputConfigUserData(InputConfigUserData userData);

	public void registerInputConfigObserver(InputConfigObserver observer);
	public void removeInputConfigObserver(InputConfigObserver observer);
	

	//Output Config	
	public void newOutputConfigFile();
	/**
	 * openOutputConfigFile returns a boolean like OutputConfig.openFile, while
	 * saveOutputConfigFile returns nothing although OutputConfig.saveFile returns one.
	 */
	public boolean openOutputConfigFile(File outputFile);
	public void saveOutputConfigFile(File outputFile);
	public void prepareOutputConfig();
	
	public void readOutputConfig();
	public void writeOutputConfig();
	
	public String getOutputDirectory();
	public OutputConfigUserData getOutputConfigUserData();
	public byte[] getOutputConfigBytes();
	public void setOutputConfigUserData(OutputConfigUserData userData);
	public void setDefaultOutputDirectory(String outputDirectory);

	public void registerOutputConfigObserver(OutputConfigObserver observer);
	public void removeOutputConfigObserver(OutputConfigObserver observer);

	//Valve Tuning
	public void readValveSettings();
	/**
	 * In this interface the valve frequency changes only by step or reset to default, and is read
	 * as an int with getValveFrequency.
	 */
	public void valveFrequencyIncrement();
	public void valveFrequencyDecrement();
	public void valveFrequencySetDefault();
	public int getValveFrequency();

	public void registerValveTuningObserver(ValveTuningObserver observer);
	public void removeValveTuningObserver(ValveTuningObserver observer);
	
	public void readAnalogScaling();

	/**
	 * MAP and TPS each have a zero and a slope, each with increment, decrement and set-default
	 * calls and an int getter below.
	 */
	public void mapZeroIncrement();
	public void mapZeroDecrement();
	public void mapZeroSetDefault();
	public void mapSlopeIncrement();
	public void mapSlopeDecrement();
	public void mapSlopeSetDefault();
	
	public void tpsZeroIncrement();
	public void tpsZeroDecrement();
	public void tpsZeroSetDefault();
	public void tpsSlopeIncrement();
	public void tpsSlopeDecrement();
	public void tpsSlopeSetDefault();

	public boolean displayCommand(int command);

	public int getMAPZero();
	public int getMAPSlope();
	public int getTPSZero();
	public int getTPSSlope();
	
	//Preferences
	public boolean isEulaAccepted();
	public void setEulaAccepted(boolean accepted);
	public void resetPreferences();
	/**
	 * Device info comes as raw bytes, the same byte[] form used for the map, input and output
	 * images.
	 */
	public byte[] getDeviceInfo();
	public void restartApplication();
	public boolean is3DEnabled();
	public boolean get3DSuppressed();
	public void set3DSuppressed(boolean suppress3D);
	public String getTheme();	
	public void setTheme(String theme);
	public int getTableWidth();
	public int getTableDataFontSize();
	public int getTableLabelFontSize();
	public int getLoggerLabelFontSize();
	public boolean getValveOptionsEnabled();
	/**
	 * The 3D boost display ceiling and the boost colour ceiling are separate doubles with their
	 * own setters.
	 */
	public double getBoost3DDisplayMax();
	public void setBoost3DDisplayMax(double max);
	public double getBoostColorMax();
	public void setBoostColorMax(double max);
	public void zeroMemory();
	public boolean useMetricUnits();
}
