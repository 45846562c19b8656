/*
 * Declares the operations a device map model exposes to its callers: creating, opening and saving
 * a map file, editing table values over index ranges, managing table profiles and the
 * follow-Gear-1 setting, and reading or replacing the raw bytes, the user settings and the boost
 * and duty cycle tables. Only signatures are given here, so any ordering between calls or
 * validation of indices is left to the implementing class.
 */
package drabeVan.model;

import drabeVan.Defs;

import java.io.File;

public interface DeviceMapInterface {

    // File operations
    void newFile(Defs.DEVICE_MAP_TYPE type, boolean extendedRange);
    /**
     * openFile, saveFile and saveFileAs each report success as a boolean, while newFile returns
     * nothing.
     */
    boolean openFile(File fileHandle);
    boolean saveFile();
    boolean saveFileAs(File fileHandle);

    // Table manipulation
    void fillTableValues(int startXTableIndex, int endXTableIndex, int startYTableIndex, int endYTableIndex, double value, Defs.DEVICE_MAP_TABLE_EDIT_MODE mode);
    void incrementTableValues(int startXTableIndex, int endXTableIndex, int startYTableIndex, int endYTableIndex, double value, Defs.DEVICE_MAP_TABLE_EDIT_MODE mode);
    void decrementTableValues(int startXTableIndex, int endXTableIndex, int startYTableIndex, int endYTableIndex, double value, Defs.DEVICE_MAP_TABLE_EDIT_MODE mode);
    void multiplyTableValues(int startXTableIndex, int endXTableIndex, int startYTableIndex, int endYTableIndex, double value, Defs.DEVICE_MAP_TABLE_EDIT_MODE mode);
    void interpolateTableValues(int startXTableIndex, int endXTableIndex, int startYTableIndex, int endYTableIndex, Defs.DEVICE_MAP_TABLE_EDIT_MODE mode);
    void pasteTableValues(int startXTableIndex, int startYTableIndex, Defs.DEVICE_MAP_TABLE_EDIT_MODE mode);
    void copyProfile(int sourceTableProfile, int destTableProfile);
    void resetProfile(int tableProfile);
    void clearProfileTables(int tableProfile);
    boolean tablesFollowGearOne();
    void setTablesFollowGearOne(boolean value);
    boolean hasProfileTableValues(int profile);

    // State queries
    boolean isFileOpen();
    boolean isMapValid();
    String getFileName();
    Defs.DEVICE_MAP_TYPE getDeviceMapType();
    boolean getDeviceMapExtendedRange();

    // Raw data access
    byte[] getByteMap();

    // Values used in the x and y tables
    int getTableProfile();
    int getLimitProfile();
    int getGear();
    DeviceMapUserData getDeviceMapUserData();

    // User views of raw data
    double[][] getBoostTable();
    double[][] getDCTable();

    // Configuration setters
    void setByteMap(byte[] newMap);
    void setTableProfile(int newProfile);
    void setLimitProfile(int newProfile);
    void setGear(int newGear);
    void setDeviceMapUserData(DeviceMapUserData userData);
    void setBoostTable(double[][] newBoostTable);
    void setDCTable(double[][] newDCTable);
}
