/*
 * Declares the actions the view can ask the controller to perform, grouped by feature: connection
 * and firmware, passwords, log files and live logging, the logger window and dyno settings, Device
 * Map files and table editing, profiles, input and output configuration, valve and sensor
 * calibration, preferences and exit. Most actions take no arguments, and the implementation pulls
 * what it needs from the view. A few carry their value directly, such as profile and gear indexes,
 * graph scale, table shift and on/off flags.
 */
package drabeVan.controller;

import drabeVan.Defs;

import java.io.File;

/**
 * This class defines the valid calls that the view
 * can make to the controller.
 */
public interface ControllerInterface
{
	// Connect
	public void refreshCOMPortList();
	public void disconnect();
	public void connect();
	/**
	 * A null file makes the implementation ask the user for one and confirm. A non-null file skips
	 * those prompts.
	 */
	public void doFirmwareUpdate(File selectedFile);
	
	// Password handling
	public void showPasswordCreationDialog();
	/**
	 * The password array is passed to the model as is.
	 */
	public void setPassword(char[] password);
	public void enterPassword( char[] password );
    
	// Connection Menu setting
	public void setCOMPort();

	
	// Log data handling
	public void openLogDataFile();
	public void saveLogDataFile();
	public void saveLogDataFileAs();
	public void saveLogDataFileToCSV();
	public void clipLogDataStart();
	public void clipLogDataEnd();
	public void loadDeviceMapFromLogData();
    public void loadInputConfigFromLogData();
    public void loadOutputConfigFromLogData();

	// Log handling
	public void startDataTransfer(boolean saveToDisk);
	public void endDataTransfer();
	public void readSingleDataSample();
	public void readDeviceLog();
	public void launchLogger();
	
	// Logger functions.
	public void showLoggerDisplayValuesDialog();
	public void showDynoConfigDialog();
	public void setGraphScale(int scale);
	public void openComparisonLog();
	public void closeComparisonLog();
	public void lineUpComparison();
	public void resetComparisonLineUp();
	/**
	 * Both the model and the view receive the flag.
	 */
	public void setLoggerOverviewShown(boolean selected);
	
	// Dyno configuration functions.
	public void openDynoConfigFile();
	public void saveDynoConfigFile();
	public void applyDynoConfig();
	
	// Map handling
	public void newBasicMapFile();
	public void openMapFile();
	public void saveMapFile();
	public void saveMapFileAs();

	// Adjusting map tables and their settings
	public void prepareDeviceMapTables(int profile, int gear);
	public void prepareControlMapSettings(int profile, Defs.DEVICE_MAP_SETTING_EDIT_MODE settingsPage);
	public void fillDeviceMapTableValues();
	public void incrementDeviceMapTableValues();
	public void decrementDeviceMapTableValues();
	public void multiplyDeviceMapTableValues();
	public void interpolateDeviceMapTableValues();
	public void plusDeviceMapTableValues();
	public void minusDeviceMapTableValues();
	/**
	 * A positive shift increments the selected cells by that amount, a negative one decrements by
	 * its magnitude, and zero changes nothing.
	 */
	public void shiftDeviceMapTableValues(double shift);
	
	// Configuration changing.
	public void copyProfile(int fromProfileNumber, int toProfileNumber);
	public void setDeviceMapTablesFollowGearOne(boolean lock);
	/**
	 * Zero-based index; the user confirms before the reset.
	 */
	public void resetProfile(int profileToReset);
    /**
     * Controller forwards clearTables and clearSpool to the model in this order.
     */
    public void profileConfigUpdated(boolean clearTables, boolean clearSpool);

	// Re/loading Device Map
	public void readDeviceMap();
	public void writeDeviceMap();
	
	// Controlling table values
	public void controlMapSettingsUpdated(Defs.DEVICE_MAP_SETTING_EDIT_MODE editMode);
	public void clearTableSelections();
	/**
	 * Copy is handled entirely by the view. Paste goes through the same selection-range logic as
	 * the other table actions.
	 */
	public void tableCopy();
	public void tablePaste();
	public void tableNumberTyped(char ch);
	
	
	// Input configuration
	public void newInputConfigFile();
	public void openInputConfigFile();
	public void saveInputConfigFile();
	public void prepareInputConfig();
	public void readInputConfig();
	public void writeInputConfig();
	
	// Output configuration
	public void newOutputConfigFile();
	public void openOutputConfigFile();
	public void saveOutputConfigFile();
	public void prepareOutputConfig();
	public void readOutputConfig();
	public void writeOutputConfig();
	
	// Valve and analog scaling adjustments
	public void readValveSettings();
	public void valveFrequencyIncrement();
	public void valveFrequencyDecrement();
	public void valveFrequencySetDefault();
	public void readAnalogScaling();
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
	
	// Commands that toggle other model values
	public boolean displayCommand(int command);
    public void setEulaAccepted(boolean accepted);
    
    // Preferences handling
    public void showPreferences();
    public void applyPreferences();
    public void resetPreferences();

    /**
     * May be refused by the user when there is an unsaved Device Map or data log.
     */
    public void exit();
    public void zeroMemory();
}
