/*
 * Holds a boost controller map both as a 21,120 byte image of six 3,520 byte profiles and as
 * editable tables and settings, and converts between the two forms. openFile, setByteMap and
 * newFile first build fresh state with init; loadData then decodes the bytes into 66 boost and 66
 * duty cycle tables, indexed profile * 11 + gear, plus a DeviceMapUserData object. storeData
 * encodes them back before a save, a comparison or a byte export. Table edits go through
 * forSelectedCells, which turns a row and column selection into cells according to the current map
 * type, and the edit methods then call followGearOne. Two images are kept: editBuffer receives
 * each store, storeBuffer holds the bytes last loaded or saved, and isMapValid reports whether the
 * two still match.
 */
package drabeVan.model;

import drabeVan.DebugFrame;
import drabeVan.Defs;
import drabeVan.Defs.DEVICE_MAP_TABLE_EDIT_MODE;
import drabeVan.Defs.DEVICE_MAP_TYPE;
import drabeVan.Messages;
import drabeVan.model.SettingTable.ConversionFor;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import static drabeVan.model.SettingTable.Conversion.BOOST;
import static drabeVan.model.SettingTable.Conversion.DUTY_CYCLE;
import static drabeVan.model.SettingTable.Conversion.HUNDREDTHS;
import static drabeVan.model.SettingTable.Conversion.TIMES_100;
import static drabeVan.model.SettingTable.Conversion.WHOLE;

/**
 * The conversion helpers called without a receiver, such as doBoostToADC and doBARtoPSI, are
 * inherited rather than declared here.
 */
public class DeviceMap extends CalcRoutines implements DeviceMapInterface    {
    /**
     * tableProfile and gear pick which of the 66 tables the edits and getters use, at index
     * tableProfile * 11 + gear; limitProfile is only stored and returned.
     */
    private int tableProfile, limitProfile, gear;
    /**
     * The buffer the byte helpers act on. storeData and loadData rebind it to whichever image they
     * are handed, so it may alias editBuffer, storeBuffer or a caller's array.
     */
    private byte[] byteMap;
    /**
     * Working byte image. storeData rewrites it from the tables and settings before each save,
     * each comparison and each getByteMap call.
     */
    private byte[] editBuffer;
    /**
     * Bytes as last loaded or saved; isMapValid compares editBuffer against this image to detect
     * unsaved changes.
     */
    private byte[] storeBuffer;
    /**
     * Per-profile settings. init sizes its arrays for six profiles and eleven gears, and TABLE
     * maps its fields to byte offsets.
     */
    private DeviceMapUserData dmud;
    /**
     * Each list has 66 entries at index profile * 11 + gear, so profile 2, gear 3 is entry 25.
     */
    private ArrayList<double[][]> boostTableValueList, dcTableValueList;
    /**
     * Null until a file is opened or saved under a new name. init clears it, so isFileOpen is
     * false after newFile or setByteMap.
     */
    private File mapFile;
    /**
     * Decides how selections map to cells and what the table getters return. It is set by newFile,
     * loadDeviceMapType and setTableProfile, and init does not reset it.
     */
    private Defs.DEVICE_MAP_TYPE deviceMapType;
    /**
     * When metric is true, boost edits are read and rounded in bar while the tables keep PSI.
     */
    private boolean extendedRange, metric;

    /**
     * Only the unit choice is set here. The buffers, tables and dmud stay null until newFile,
     * openFile or setByteMap runs init, so most other methods need one of those calls first.
     */
    public DeviceMap(boolean metric)    {
        this.metric = metric;
    }
    
    @Override
    public void newFile(Defs.DEVICE_MAP_TYPE type, boolean extendedRange)    {
        // The type is set before newFile runs, because init leaves deviceMapType and extendedRange
        // unchanged.
        deviceMapType = type;
        this.extendedRange = extendedRange;
        newFile();
    }
    
    @Override
    public boolean openFile(File file)  {
        byte[] data = FileLayouts.openSettingsFile(file, FileLayouts.Block.MAP);
        if (data == null)   {
            return false;
        }
        // Only a full image of six 3,520 byte profiles, 21,120 bytes in all, is accepted.
        if (data.length != 21120)    {
            FileParser.showInvalidFileError(file, "boost configuration file");
            return false;
        }
        // init discards the previous tables, settings and file, and creates the fresh dmud and
        // table lists that loadData fills.
        init();
        storeBuffer = data;
        // editBuffer is a separate copy, so later stores into it leave storeBuffer intact as the
        // reference for isMapValid.
        editBuffer = storeBuffer.clone();
        // Decoding also sets deviceMapType and extendedRange from the type code held in the last
        // two bytes of the file.
        loadData(storeBuffer);
        mapFile = file;
        return true;
    }
    
    @Override
    public boolean saveFile()    {
        // Encodes the current tables and settings into editBuffer before it is written out.
        storeData(editBuffer);
        // If the write fails, storeBuffer is left as it was, so isMapValid keeps reporting unsaved
        // changes.
        if (!FileLayouts.saveSettingsFile(mapFile, FileLayouts.Block.MAP, editBuffer))    {
            return false;
        }
        // The saved bytes become the new reference. The clone keeps later edits to editBuffer from
        // changing it.
        storeBuffer = editBuffer.clone(); 
        return true;
    }  
    
    @Override
    public boolean saveFileAs(File file)    {
        // Follows the same sequence as saveFile. mapFile changes only after a successful write, so
        // a failed save-as keeps the old file name.
        storeData(editBuffer);
        if (!FileLayouts.saveSettingsFile(file, FileLayouts.Block.MAP, editBuffer))    {
            return false;
        }
        storeBuffer = editBuffer.clone();
        mapFile = file;
        return true;
    }    
   
   /**
   * Fills the cells within the given bounds with a value.
   * @param minX
   * @param maxX
   * @param minY
   * @param maxY
   * @param iValue
   * @param iEditMode
   */
    @Override
    public void fillTableValues(int minX, int maxX, int minY, int maxY, double iValue, Defs.DEVICE_MAP_TABLE_EDIT_MODE iEditMode) {
        // The entered value is rounded to a shown step and then converted to stored units. With
        // metric off, 12.34 becomes 12.3; with metric on, a boost entry of 1.234 bar becomes 1.23
        // bar and is then converted to PSI.
        double value = toStoredBoost(toShown(iValue, iEditMode), iEditMode);
        // minX and maxX serve as the half-open row range and minY and maxY as the column range.
        // Each chosen cell is clamped to 0 through 100 in stored units.
        forSelectedCells(minX, maxX, minY, maxY, iEditMode, (v, r, c) -> v[r][c] = clamp(value, iEditMode));
        // Copies gear 0's tables over the other gears when the current profile follows gear one.
        followGearOne();
    }

    @Override
    public void incrementTableValues(int minRow, int maxRow, int minCol, int maxCol, double incrementBy, Defs.DEVICE_MAP_TABLE_EDIT_MODE editMode) {
        // The step is rounded and converted like a filled value, but the existing cell value is
        // not rounded first, so the sum may fall between shown steps.
        double delta = toStoredBoost(toShown(incrementBy, editMode), editMode);
        forSelectedCells(minRow, maxRow, minCol, maxCol, editMode, (t, r, c) -> t[r][c] = clamp(t[r][c] + delta, editMode));
        followGearOne();
    }

    @Override
    public void decrementTableValues(int minRow, int maxRow, int minCol, int maxCol, double decrementBy, Defs.DEVICE_MAP_TABLE_EDIT_MODE editMode) {
        double delta = toStoredBoost(toShown(decrementBy, editMode), editMode);
        forSelectedCells(minRow, maxRow, minCol, maxCol, editMode, (t, r, c) -> t[r][c] = clamp(t[r][c] - delta, editMode));
        followGearOne();
    }

    @Override
    public void multiplyTableValues(int minRow, int maxRow, int minCol, int maxCol, double multBy, Defs.DEVICE_MAP_TABLE_EDIT_MODE editMode) {
        // The product is snapped to a shown step. With metric off, 12.3 times 1.1 gives 13.53 and
        // is stored as 13.5; for metric boost the rounding happens in bar and the result is
        // converted back to PSI.
        forSelectedCells(minRow, maxRow, minCol, maxCol, editMode,
                (t, r, c) -> t[r][c] = clamp(shownStored(t[r][c] * multBy, editMode), editMode));
        followGearOne();
    }

    /**
     *
     * Linearly interpolates the selected cells between the bounds of the selection. RPM + TPS tables are
     * interpolated in both the horizontal and vertical directions; other tables along the selected range.
     *
     */
    @Override
    public void interpolateTableValues(int minRow, int maxRow, int minCol, int maxCol, DEVICE_MAP_TABLE_EDIT_MODE editMode) {
        // A null mode selects no table, so nothing changes and gear one is not propagated.
        if (editMode == null) {
            return;
        }
        if (deviceMapType == DEVICE_MAP_TYPE.RPM_TPS_STRATEGY) {
            // RPM + TPS selections form a rectangle in the current 4 x 16 table, which is filled
            // bilinearly from its four corners.
            interpolateBlock(currentTable(editMode), minRow, maxRow, minCol, maxCol, editMode);
            followGearOne();
            return;
        }

        // The selection is half-open, so range is the index of the last of the maxRow - minRow
        // cells. A single selected row gives 0 and returns, because the weights below divide by
        // range.
        int range = maxRow - minRow - 1;
        if (range == 0) {
            return;
        }

        List<double[][]> tables = new ArrayList<>();
        List<int[]> coords = new ArrayList<>();
        // Collects each selected cell's table and position in selection order. Columns 0 to 1
        // select a single column, and for the gear map the cells lie in different gear tables.
        forSelectedCells(minRow, maxRow, 0, 1, editMode, (v, r, c) -> {
            tables.add(v);
            coords.add(new int[]{r, c});
        });

        // The endpoints are the first and last selected cells. For example, four cells with 10 and
        // 40 at the ends become 10, 20, 30 and 40.
        double startValue = cell(tables, coords, 0);
        double endValue = cell(tables, coords, range);

        for (int i = 0; i <= range; ++i) {
            // Cell i weighs the start by 1 - i/range and the end by i/range, so both endpoints
            // keep their values apart from clamping.
            tables.get(i)[coords.get(i)[0]][coords.get(i)[1]] = clamp(startValue * (1.0 - (double) i / range) + endValue * i / range, editMode);
        }
        followGearOne();

    }
    
    /**
     * Pastes tab and newline separated text from the system clipboard, starting at the given cell.
    */
    @Override
    public void pasteTableValues(int startRow, int startCol, Defs.DEVICE_MAP_TABLE_EDIT_MODE editMode) {
        // Any failure in this block lands in the catch below, including clipboard content that is
        // not text and a number that pasteText cannot parse.
        try {
            // getContents takes a requestor argument, and this map is passed as the requestor.
            Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);            
            String selection = (String) t.getTransferData(DataFlavor.stringFlavor);    //gets Strings from clipboard
            pasteText(selection, startRow, startCol, editMode);  //process the text.
        }   
        catch ( Exception e )    {
            // If parsing fails partway, the cells pasted before the failure stay changed and
            // followGearOne is not called for them.
            Messages.error("No valid paste data.");
        }
    }

    /**
     * Only the table chosen by editMode changes, and a null mode returns at once.
     */
    void pasteText(String data, int startRow, int startCol, Defs.DEVICE_MAP_TABLE_EDIT_MODE editMode) {
        if (editMode == null) {
            return;
        }
        boolean rpmTps = deviceMapType == DEVICE_MAP_TYPE.RPM_TPS_STRATEGY;
        // RPM + TPS pastes cover a 4 x 16 block. The other maps take one value per line, over the
        // 11, 16 or 64 rows given by selectableRows.
        int rows = rpmTps ? 4 : selectableRows();
        int cols = rpmTps ? 16 : 1;
        // StringTokenizer drops empty tokens. Blank lines therefore use up no row, and an empty
        // cell between two tabs shifts the later values one column left.
        StringTokenizer st = new StringTokenizer(data, "\n");  //splits by \n chars
        int rowIndex = 0;
        while (st.hasMoreTokens()) {  //iterates for each row
            StringTokenizer rowCol = new StringTokenizer(st.nextToken(), "\t");  //splits by \t chars
            // Each further text line targets the next lower row index. Starting at row 3, three
            // lines fill rows 3, 2 and 1, and lines that would go below row 0 are skipped.
            int i = startRow - rowIndex;
            // Outside RPM + TPS, only the first token of each line is read, because the j == 0
            // condition ends the loop after one pass.
            for (int j = 0; rowCol.hasMoreTokens() && (rpmTps || j == 0); ++j) { //iterates for each Column in the current row
                // Pasted numbers are taken in shown units and converted to stored units without
                // rounding to a step.
                double value = pastedValue(rowCol.nextToken(), editMode);
                int c = rpmTps ? startCol + j : 0;
                // Cells outside the table are ignored rather than wrapped. Each accepted cell is
                // written through a one-cell selection, so the map type's row mapping still
                // applies.
                if (i >= 0 && i < rows && c < cols) {
                    forSelectedCells(i, i + 1, c, c + 1, editMode, (v, r, col) -> v[r][col] = clamp(value, editMode));
                }
            }
            ++rowIndex;  //next row
        }
        followGearOne();
    }

    @Override
    public void copyProfile(int profile, int newProfile) {
        // dmud copies the settings first. The loop then gives newProfile independent copies of all
        // 11 gear tables, so later edits to one profile leave the other alone.
        dmud.copyProfile(profile, newProfile);

        for (int gear = 0; gear < 11; ++gear) {
            double[][] sourceBoostTable = boostTableValueList.get(profile * 11 + gear);
            double[][] sourceDCTable = dcTableValueList.get(profile * 11 + gear);

            // Both copies take the boost table's dimensions, so the loop expects a gear's boost
            // and duty cycle tables to have the same shape.
            double[][] destinationBoostTable = new double[sourceBoostTable.length][sourceBoostTable[0].length];
            double[][] destinationDCTable = new double[sourceDCTable.length][sourceDCTable[0].length];

            for (int row = 0; row < sourceBoostTable.length; ++row) {
                for (int col = 0; col < sourceBoostTable[0].length; ++col) {
                    destinationBoostTable[row][col] = sourceBoostTable[row][col];
                    destinationDCTable[row][col] = sourceDCTable[row][col];
                }
            }
            boostTableValueList.set(newProfile * 11 + gear, destinationBoostTable);
            dcTableValueList.set(newProfile * 11 + gear, destinationDCTable);
        }
    }

    @Override
    public void clearProfileTables(int selectedProfile) {
        // Only the follow-gear-one flag for the tables is cleared; the profile's other settings
        // are left unchanged.
        dmud.setFollowsGearOne(selectedProfile, DeviceMapUserData.GEAR_ONE_TABLES, false);
        for (int i = 0; i < 11; ++i) {
            // The tables are zeroed in place, so arrays already returned by getBoostTable or
            // getDCTable show the zeros too.
            double[][] t = boostTableValueList.get(selectedProfile * 11 + i);
            for (double[] row : t) {
                Arrays.fill(row, 0.0);
            }
            double[][] dc = dcTableValueList.get(selectedProfile * 11 + i);
            for (double[] row : dc) {
                Arrays.fill(row, 0.0);
            }
        }
    }

    @Override
    public boolean tablesFollowGearOne() {
        // Reads the flag for tableProfile, not for limitProfile.
        return dmud.followsGearOne(tableProfile, DeviceMapUserData.GEAR_ONE_TABLES);
    }

    @Override
    public void setTablesFollowGearOne(boolean value) {
        dmud.setFollowsGearOne(tableProfile, DeviceMapUserData.GEAR_ONE_TABLES, value);
        // Turning the flag on copies gear 0 over the other gears at once. Turning it off keeps
        // those copies and restores nothing.
        copyGearOneTables(tableProfile);
    }

    private void followGearOne() {
        copyGearOneTables(tableProfile);
    }

    void copyGearOneTables(int profile) {
        // Nothing is copied when the profile does not follow gear one or has no table per gear. In
        // the gear map each gear's single value sits in [0][0] of its own table, so copying gear 0
        // over the others would make every gear equal.
        if (!dmud.followsGearOne(profile, DeviceMapUserData.GEAR_ONE_TABLES) || !hasTablePerGear(profile)) {
            return;
        }
        // Gears 1 through 9 receive copies of gear 0; index 10 is outside this loop.
        for (int gear = 1; gear < 10; ++gear) {
            // Each gear gets its own deep copy. If the gears shared gear 0's arrays, an edit to
            // any gear would change all of them.
            boostTableValueList.set(profile * 11 + gear, deepCopy(boostTableValueList.get(profile * 11)));
            dcTableValueList.set(profile * 11 + gear, deepCopy(dcTableValueList.get(profile * 11)));
        }
    }

    boolean hasTablePerGear(int profile) {
        // Strategy 0 has one value per gear, and strategies 1 or 2 with table Y parameter 3 are
        // also treated as having no table per gear. Any other nonzero strategy has one.
        int strategy = dmud.controlStrategyArray[profile];
        boolean fixedY = (strategy == 1 || strategy == 2) && dmud.tableYParamArray[profile] == 3;
        return strategy != 0 && !fixedY;
    }

    private static double[][] deepCopy(double[][] table) {
        // Each row is cloned separately, so rows of different lengths are copied as they are.
        double[][] result = new double[table.length][];
        for (int i = 0; i < table.length; ++i) {
            result[i] = table[i].clone();
        }
        return result;
    }
    
    @Override
    public boolean hasProfileTableValues(int selectedProfile) {
        // Checks all 11 gears of both tables and stops at the first nonzero cell. The profile's
        // settings in dmud are not checked.
        for (int i = 0; i < 11; ++i) {
            for (double[] row : boostTableValueList.get(selectedProfile * 11 + i)) {
                for (double d : row) {
                    if (d != 0) {
                        return true;
                    }
                }
            }
            for (double[] row : dcTableValueList.get(selectedProfile * 11 + i)) {
                for (double d : row) {
                    if (d != 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean isFileOpen()    {
        return mapFile != null;
    }
    
    // used to tell if there have been any changes 
    // to the current open file
    // calls store data then compares the buffers.
    @Override
    public boolean isMapValid()   {
        // With no map built yet there is nothing to compare, which counts as unchanged.
        if (editBuffer == null)   {
            return true;
        }
        // Refreshes editBuffer from the tables first, so edits not yet encoded are included in the
        // comparison.
        storeData(editBuffer);
        for (int i=0;i<editBuffer.length;++i)   {
            if (editBuffer[i] != storeBuffer[i])    {
                return false;
            }
            
        }
        return true;
    }

    @Override
    public String getFileName()   {
        if (mapFile == null)    {
            return null;
        } else    {
            return mapFile.getName();
        }
    }
    
    @Override
    public Defs.DEVICE_MAP_TYPE getDeviceMapType()   {
        return deviceMapType;
    }
    
    @Override
    public boolean getDeviceMapExtendedRange()    {
        return extendedRange;
    }

    @Override
    public byte[] getByteMap()    {
        // Encodes the current state and then returns the live editBuffer, not a copy. The result
        // is null when no map has been built.
        if (editBuffer != null)    {
            storeData(editBuffer);
        }
        return editBuffer;
    }

    @Override
    public int getTableProfile()    {
        return tableProfile;
    }

    @Override
    public int getLimitProfile()    {
        return limitProfile;
    }

    @Override
    public int getGear()    {
        return gear;
    }
    
    @Override
    public DeviceMapUserData getDeviceMapUserData()   {
        // Returns null before init has run; otherwise returns dmud.clone() instead of the field
        // itself.
        if (dmud == null)   {
            return null;
        }
        return dmud.clone();
    }

    @Override
    public double[][] getBoostTable() {
        double[][] retArray = null;
        // A switch on a null deviceMapType throws, so a map type must be set before this call.
        switch (deviceMapType) {
            case GEAR_STRATEGY:
                // Gear map: builds a 1 x 11 row from [0][0] of each gear table of tableProfile. It
                // is a new array, so the caller cannot change the model through it.
                retArray = new double[1][11];
                for (int i = 0; i < retArray[0].length; ++i) {
                    retArray[0][i] = boostTableValueList.get(11 * tableProfile + i)[0][0];
                }
                break;
            case RPM_16_STRATEGY:
                // Returns a copy of row 0 of the current gear's table; the other rows are not
                // included.
                retArray = new double[1][16];
                double[][] boostTable = boostTableValueList.get(11 * tableProfile + gear);
                for (int i = 0; i < 16; ++i) {
                    retArray[0][i] = boostTable[0][i];
                }
                break;
            case RPM_TPS_STRATEGY:
                // Returns the model's own 4 x 16 array, so changes made by the caller reach the
                // tables directly.
                retArray = boostTableValueList.get(11 * tableProfile + gear);
                break;
            case RPM_64_STRATEGY:
                retArray = boostTableValueList.get(11 * tableProfile + gear);
                break;
            default:
                break;
        }
        return retArray;
    }

    @Override
    public double[][] getDCTable() {
        double[][] retArray = null;
        // Selects cells the same way as getBoostTable, but reads the duty cycle tables.
        switch (deviceMapType) {
            case GEAR_STRATEGY:
                retArray = new double[1][11];
                for (int i = 0; i < retArray[0].length; ++i) {
                    retArray[0][i] = dcTableValueList.get(11 * tableProfile + i)[0][0];
                }
                break;
            case RPM_16_STRATEGY:
                retArray = new double[1][16];
                double[][] dcTable = dcTableValueList.get(11 * tableProfile + gear);
                for (int i = 0; i < 16; ++i) {
                    retArray[0][i] = dcTable[0][i];
                }
                break;
            case RPM_TPS_STRATEGY:
                retArray = dcTableValueList.get(11 * tableProfile + gear);
                break;
            case RPM_64_STRATEGY:
                retArray = dcTableValueList.get(11 * tableProfile + gear);
                break;
            default:
                break;
        }
        return retArray;
    }

    @Override
    public void setByteMap(byte[] mapData)   {
        // init clears mapFile, so isFileOpen is false after this call.
        init();
        // storeBuffer is the caller's array itself, and the storeData call below writes into it.
        storeBuffer = mapData;
        // editBuffer is copied before that rewrite, so it keeps the bytes as they were passed in.
        editBuffer = storeBuffer.clone();
        if (storeBuffer[21118] == 0x00)                 //a zero map type byte: rewrite the buffer from the freshly initialized data
        {
            storeData(storeBuffer);
        }                                                                                            
        // loadData reads from storeBuffer, which holds either the incoming bytes or the rewritten
        // ones.
        loadData(storeBuffer);
    }

    @Override
    public void setTableProfile(int profile) {
        tableProfile = profile;
        // dmud must already be set. Any strategy other than 1, 2 or 3 selects the gear map.
        switch (dmud.controlStrategyArray[tableProfile]) {
            case 0:
            default:
                deviceMapType = DEVICE_MAP_TYPE.GEAR_STRATEGY;
                break;
            case 1:
                deviceMapType = DEVICE_MAP_TYPE.RPM_16_STRATEGY;
                break;
            case 2:
                deviceMapType = DEVICE_MAP_TYPE.RPM_64_STRATEGY;
                break;
            case 3:
                deviceMapType = DEVICE_MAP_TYPE.RPM_TPS_STRATEGY;
                break;
        }
    }

    @Override
    public void setLimitProfile(int profile)    {
        limitProfile = profile;
    }

    @Override
    public void setGear(int gear)    {
        // Expected to be 0 through 10. The value is used unchecked in tableProfile * 11 + gear.
        this.gear = gear;
    }

    @Override
    public void setDeviceMapUserData(DeviceMapUserData dmud)    {
        // The caller's object is kept, not copied, so the caller's later changes show in the map.
        this.dmud = dmud;
        for (int i = 0; i < 6; ++i) {
            // Has dmud run copyGearOneSettings for each of the six profiles; the tables are not
            // touched here.
            dmud.copyGearOneSettings(i);
        }
    }
    
    @Override
    public void setBoostTable(double[][] data) {
        switch (deviceMapType) {
            case GEAR_STRATEGY:
                // Gear map: data[0][i] goes to [0][0] of gear i's table, for as many entries as
                // data[0] holds.
                for (int i = 0; i < data[0].length; ++i) {
                    boostTableValueList.get(11 * tableProfile + i)[0][0] = data[0][i];
                }
                break;
            case RPM_16_STRATEGY:
                // Copies only the first 16 values of data[0], into row 0 of the current gear's
                // table.
                for (int i = 0; i < 16; ++i) {
                    boostTableValueList.get(11 * tableProfile + gear)[0][i] = data[0][i];
                }
                break;
            case RPM_TPS_STRATEGY:
                // The list stores the caller's array itself, so later changes to it change the
                // model, and its shape decides how many cells storeData encodes.
                boostTableValueList.set(11 * tableProfile + gear, data);
                break;
            case RPM_64_STRATEGY:
                boostTableValueList.set(11 * tableProfile + gear, data);
                break;
            default:
                break;
        }
    }

    @Override
    public void setDCTable(double[][] data) {
        switch (deviceMapType) {
            case GEAR_STRATEGY:
                for (int i = 0; i < data[0].length; ++i) { 
                    dcTableValueList.get(11 * tableProfile + i)[0][0] = data[0][i];
                }
                break;
            case RPM_16_STRATEGY:
                for (int i = 0; i < 16; ++i) {
                    dcTableValueList.get(11 * tableProfile + gear)[0][i] = data[0][i];
                }
                break;
            case RPM_TPS_STRATEGY:
                dcTableValueList.set(11 * tableProfile + gear, data);
                break;
            case RPM_64_STRATEGY:
                dcTableValueList.set(11 * tableProfile + gear, data);
                break;
            default:
                break;
        }
    }

    /**
     * Callback for one selected cell, given the table that holds the cell and the cell's row and
     * column in that table.
     */
    private interface CellAction {
        void apply(double[][] values, int row, int col);
    }

    /**
     * Rows run from minRow up to but not including maxRow, and columns the same way; a null mode
     * selects nothing.
     */
    private void forSelectedCells(int minRow, int maxRow, int minCol, int maxCol, DEVICE_MAP_TABLE_EDIT_MODE mode, CellAction action) {
        if (mode == null) {
            return;
        }
        // Only EDIT_BOOST_TABLE picks the boost tables; any other mode edits the duty cycle
        // tables.
        List<double[][]> tables = mode == DEVICE_MAP_TABLE_EDIT_MODE.EDIT_BOOST_TABLE ? boostTableValueList : dcTableValueList;
        switch (deviceMapType) {
            case GEAR_STRATEGY:
                // Gear map: each row is a gear of tableProfile, and its cell is [0][0] of that
                // gear's table. The column range is ignored.
                for (int i = minRow; i < maxRow; ++i) {
                    action.apply(tables.get(tableProfile * 11 + i), 0, 0);
                }
                break;
            case RPM_16_STRATEGY:
                // Each row index is a column of row 0 in the current gear's table.
                for (int i = minRow; i < maxRow; ++i) {
                    action.apply(currentTable(mode), 0, i);
                }
                break;
            case RPM_TPS_STRATEGY:
                for (int ii = minRow; ii < maxRow; ++ii) {
                    for (int jj = minCol; jj < maxCol; ++jj) {
                        action.apply(currentTable(mode), ii, jj);
                    }
                }
                break;
            case RPM_64_STRATEGY:
                for (int i = minRow; i < maxRow; ++i) {
                    // Maps a linear index to a 4 x 16 cell; index 37 maps to row 2, column 5.
                    action.apply(currentTable(mode), (i / 16), (i % 16));
                }
                break;
            default:
                break;
        }
    }

    private double[][] currentTable(DEVICE_MAP_TABLE_EDIT_MODE mode) {
        // Profile 2 with gear 3 gives list index 25.
        return (mode == DEVICE_MAP_TABLE_EDIT_MODE.EDIT_BOOST_TABLE ? boostTableValueList : dcTableValueList)
                .get(tableProfile * 11 + gear);
    }

    private int selectableRows() {
        // Gives the row count for the one-column maps; pasteText handles RPM + TPS separately.
        switch (deviceMapType) {
            case GEAR_STRATEGY:
                return 11;
            case RPM_16_STRATEGY:
                return 16;
            default:
                return 64;
        }
    }

    private static double clamp(double value, DEVICE_MAP_TABLE_EDIT_MODE mode) {
        // Both modes use an upper bound of 100, and values below 0 become 0.
        double max = mode == DEVICE_MAP_TABLE_EDIT_MODE.EDIT_BOOST_TABLE ? 100d : 100d;
        return value > max ? max : value < 0 ? 0d : value;
    }

    // Stored values are PSI for boost tables, duty cycle for DC tables.
    // Shown values are bar in steps of 0.01 for boost tables in metric, otherwise steps of 0.1.
    private double shownSteps(DEVICE_MAP_TABLE_EDIT_MODE mode) {
        // 100 steps per unit rounds to hundredths, and 10 rounds to tenths.
        return metric && mode == DEVICE_MAP_TABLE_EDIT_MODE.EDIT_BOOST_TABLE ? 100d : 10d;
    }

    private double toShown(double value, DEVICE_MAP_TABLE_EDIT_MODE mode) {
        double steps = shownSteps(mode);
        // Math.round rounds halves up: 2.25 in tenths gives 22.5, which rounds to 23, so the
        // result is 2.3.
        return Math.round(value * steps) / steps;
    }

    /**
     * Snaps a stored value to what the display would show. For metric boost it converts PSI to
     * bar, rounds to 0.01 and converts back to PSI.
     */
    private double shownStored(double value, DEVICE_MAP_TABLE_EDIT_MODE mode) {
        boolean metricBoost = metric && mode == DEVICE_MAP_TABLE_EDIT_MODE.EDIT_BOOST_TABLE;
        double shown = toShown(metricBoost ? doPSItoBAR(value) : value, mode);
        return metricBoost ? doBARtoPSI(shown) : shown;
    }

    private double toStoredBoost(double value, DEVICE_MAP_TABLE_EDIT_MODE mode) {
        // Only metric boost input is converted from bar. Duty cycle values and non-metric values
        // pass through unchanged and unrounded.
        return metric && mode == DEVICE_MAP_TABLE_EDIT_MODE.EDIT_BOOST_TABLE ? doBARtoPSI(value) : value;
    }

    private double pastedValue(String s, DEVICE_MAP_TABLE_EDIT_MODE mode) {
        // Throws NumberFormatException for text that is not a number, which pasteTableValues
        // catches.
        return toStoredBoost(Double.parseDouble(s), mode);
    }

    private static double cell(List<double[][]> tables, List<int[]> coords, int i) {
        // Reads the i-th collected cell, where i runs from 0 to the last selection index.
        return tables.get(i)[coords.get(i)[0]][coords.get(i)[1]];
    }

    private static void interpolateBlock(double[][] table, int minRow, int maxRow, int minCol, int maxCol, DEVICE_MAP_TABLE_EDIT_MODE mode) {
        // The ranges are index distances from the first to the last selected row and column. A
        // single cell has both at 0 and returns.
        int rowRange = maxRow - minRow - 1;
        int colRange = maxCol - minCol - 1;
        if (colRange == 0 && rowRange == 0) {
            return;
        }
        for (int row = 0; row <= rowRange; ++row) {
            for (int col = 0; col <= colRange; ++col) {
                double c00, c01, c10, c11;
                // With one column, each row blends the top and bottom cells; row 1 of four gets
                // two thirds of the top value and one third of the bottom value.
                if (colRange == 0) {
                    c00 = table[minRow][minCol] * (1 - ((double) row / (double) rowRange));
                    c01 = 0;
                    c10 = table[maxRow - 1][minCol] * ((double) row / (double) rowRange);
                    c11 = 0;
                } else if (rowRange == 0) {
                    c00 = table[minRow][minCol] * (1 - ((double) col / (double) colRange));
                    c01 = table[minRow][maxCol - 1] * ((double) col / (double) colRange);
                    c10 = 0;
                    c11 = 0;
                } else {
                    // Otherwise the four corner weights are bilinear and sum to 1. A corner cell
                    // therefore gets its own value back, apart from clamping, and later cells
                    // still read the corner values.
                    c00 = table[minRow][minCol] * (1 - ((double) col / (double) colRange)) * (1 - ((double) row / (double) rowRange));
                    c01 = table[minRow][maxCol - 1] * ((double) col / (double) colRange) * (1 - ((double) row / (double) rowRange));
                    c10 = table[maxRow - 1][minCol] * (1 - ((double) col / (double) colRange)) * ((double) row / (double) rowRange);
                    c11 = table[maxRow - 1][maxCol - 1] * ((double) col / (double) colRange) * ((double) row / (double) rowRange);
                }
                table[minRow + row][minCol + col] = clamp(c00 + c10 + c01 + c11, mode);
            }
        }
    }

    /**
     * Picks the conversion for the gpiMin and gpiMax entries from the profile's gpiEnable value: 2
     * selects WHOLE, and any other value selects HUNDREDTHS.
     */
    private static final ConversionFor<DeviceMapUserData> GPI_FAIL_SAFE = (dmud, profile) ->
            dmud.gpiEnableArray[profile] == 2 ? WHOLE : HUNDREDTHS;
    /**
     * Picks the conversion for the wmiMinFlow and wmiMaxFlow entries from the profile's wmiEnable
     * value: 2 selects WHOLE, and any other value selects TIMES_100.
     */
    private static final ConversionFor<DeviceMapUserData> WMI_FLOW =
            (dmud, profile) -> dmud.wmiEnableArray[profile] == 2 ? WHOLE : TIMES_100;

    // Layout of the settings within each profile's 3,520 byte area; six profiles.
    static final SettingTable<DeviceMapUserData> TABLE = new SettingTable<DeviceMapUserData>()
            .add("gain[0] (P)", 0x100, 2, 11, 0x134, DUTY_CYCLE,
                    (d, p, i) -> d.directGainArray[p][i], (d, p, i, v) -> d.directGainArray[p][i] = v)
            .add("gain[1] (I)", 0x102, 2, 11, 0x134, DUTY_CYCLE,
                    (d, p, i) -> d.cumulativeGainArray[p][i], (d, p, i, v) -> d.cumulativeGainArray[p][i] = v)
            .add("gain[2] (D)", 0x104, 2, 11, 0x134, DUTY_CYCLE,
                    (d, p, i) -> d.rateGainArray[p][i], (d, p, i, v) -> d.rateGainArray[p][i] = v)
            .add("boostLimit", 0x106, 2, 11, 0x134, BOOST,
                    (d, p, i) -> d.boostLimitArray[p][i], (d, p, i, v) -> d.boostLimitArray[p][i] = v)
            .add("dcLimit", 0x108, 2, 11, 0x134, DUTY_CYCLE,
                    (d, p, i) -> d.dcLimitArray[p][i], (d, p, i, v) -> d.dcLimitArray[p][i] = v)
            .add("spoolBoostLimit", 0x10A, 2, 11, 0x134, BOOST,
                    (d, p, i) -> d.spoolBoostLimitArray[p][i], (d, p, i, v) -> d.spoolBoostLimitArray[p][i] = v)
            .add("spoolDC", 0x10C, 2, 11, 0x134, DUTY_CYCLE,
                    (d, p, i) -> d.spoolDCArray[p][i], (d, p, i, v) -> d.spoolDCArray[p][i] = v)
            .add("spoolThrottleLimit", 0x10E, 2, 11, 0x134, HUNDREDTHS,
                    (d, p, i) -> d.spoolThrottleLimitArray[p][i], (d, p, i, v) -> d.spoolThrottleLimitArray[p][i] = v)
            .add("spoolTransientLockoutTime", 0x110, 2, 11, 0x134, WHOLE,
                    (d, p, i) -> d.spoolTransientLockoutTimeArray[p][i],
                    (d, p, i, v) -> d.spoolTransientLockoutTimeArray[p][i] = (int) v)
            .add("directBoostErrorLimit", 0x112, 2, 11, 0x134, BOOST,
                    (d, p, i) -> d.directBoostErrorLimitArray[p][i], (d, p, i, v) -> d.directBoostErrorLimitArray[p][i] = v)
            .add("directDCLimit", 0x114, 2, 11, 0x134, DUTY_CYCLE,
                    (d, p, i) -> d.directDCLimitArray[p][i], (d, p, i, v) -> d.directDCLimitArray[p][i] = v)
            .add("cumulativeBoostErrorLimit", 0x116, 2, 11, 0x134, BOOST,
                    (d, p, i) -> d.cumulativeBoostErrorLimitArray[p][i],
                    (d, p, i, v) -> d.cumulativeBoostErrorLimitArray[p][i] = v)
            .add("cumulativeDCLimit", 0x118, 2, 11, 0x134, DUTY_CYCLE,
                    (d, p, i) -> d.cumulativeDCLimitArray[p][i], (d, p, i, v) -> d.cumulativeDCLimitArray[p][i] = v)
            .add("rateBoostErrorLimit", 0x11A, 2, 11, 0x134, BOOST,
                    (d, p, i) -> d.rateBoostErrorLimitArray[p][i], (d, p, i, v) -> d.rateBoostErrorLimitArray[p][i] = v)
            .add("rateDCLimit", 0x11C, 2, 11, 0x134, DUTY_CYCLE,
                    (d, p, i) -> d.rateDCLimitArray[p][i], (d, p, i, v) -> d.rateDCLimitArray[p][i] = v)
            .add("spoolBoostMin", 0x11E, 2, 11, 0x134, BOOST,
                    (d, p, i) -> d.spoolBoostMinArray[p][i], (d, p, i, v) -> d.spoolBoostMinArray[p][i] = v)
            .add("gearChangeRPMLimit", 0x120, 2, 11, 0x134, WHOLE,
                    (d, p, i) -> d.gearChangeRPMLimitArray[p][i], (d, p, i, v) -> d.gearChangeRPMLimitArray[p][i] = (int) v)
            .add("gearChangeRPMDelta", 0x122, 2, 11, 0x134, WHOLE,
                    (d, p, i) -> d.gearChangeRPMDeltaArray[p][i], (d, p, i, v) -> d.gearChangeRPMDeltaArray[p][i] = (int) v)
            .add("spoolRPMLimit", 0x124, 2, 11, 0x134, WHOLE,
                    (d, p, i) -> d.spoolRPMLimitArray[p][i], (d, p, i, v) -> d.spoolRPMLimitArray[p][i] = (int) v)
            .add("gearChangeDC", 0x126, 2, 11, 0x134, DUTY_CYCLE,
                    (d, p, i) -> d.gearChangeDCArray[p][i], (d, p, i, v) -> d.gearChangeDCArray[p][i] = v)
            .add("gearChangeTime", 0x128, 2, 11, 0x134, WHOLE,
                    (d, p, i) -> d.gearChangeTimeArray[p][i], (d, p, i, v) -> d.gearChangeTimeArray[p][i] = (int) v)
            .add("dcMinusLimit", 0x12A, 2, 11, 0x134, DUTY_CYCLE,
                    (d, p, i) -> d.dcMinusLimitArray[p][i], (d, p, i, v) -> d.dcMinusLimitArray[p][i] = v)
            .add("gpiBoost", 0xD3C, 2, HUNDREDTHS, (d, p, i) -> d.gpiBoostArray[p], (d, p, i, v) -> d.gpiBoostArray[p] = v)
            .addModeDependent("gpiMin", 0xD3E, 2, 1, 2, GPI_FAIL_SAFE,
                    (d, p, i) -> d.gpiMinArray[p], (d, p, i, v) -> d.gpiMinArray[p] = v)
            .add("launchDC", 0xD40, 2, DUTY_CYCLE, (d, p, i) -> d.launchDCArray[p], (d, p, i, v) -> d.launchDCArray[p] = v)
            .add("launchRPM", 0xD42, 2, WHOLE, (d, p, i) -> d.launchRPMArray[p], (d, p, i, v) -> d.launchRPMArray[p] = (int) v)
            .add("launchThrottleLimit", 0xD44, 2, HUNDREDTHS,
                    (d, p, i) -> d.launchThrottleLimitArray[p], (d, p, i, v) -> d.launchThrottleLimitArray[p] = v)
            .add("launchSpeed", 0xD46, 2, WHOLE,
                    (d, p, i) -> d.launchSpeedArray[p], (d, p, i, v) -> d.launchSpeedArray[p] = (int) v)
            .add("gpiTimeLimit", 0xD48, 2, WHOLE,
                    (d, p, i) -> d.gpiTimeLimitArray[p], (d, p, i, v) -> d.gpiTimeLimitArray[p] = (int) v)
            .add("gpiEnable", 0xD4A, 2, WHOLE,
                    (d, p, i) -> d.gpiEnableArray[p], (d, p, i, v) -> d.gpiEnableArray[p] = (int) v)
            .add("wmiEnable", 0xD4C, 2, WHOLE,
                    (d, p, i) -> d.wmiEnableArray[p], (d, p, i, v) -> d.wmiEnableArray[p] = (int) v)
            .add("valveVacLimit", 0xD4E, 2, BOOST,
                    (d, p, i) -> d.valveVacLimitArray[p], (d, p, i, v) -> d.valveVacLimitArray[p] = v)
            .addModeDependent("gpiMax", 0xD50, 2, 1, 2, GPI_FAIL_SAFE,
                    (d, p, i) -> d.gpiMaxArray[p], (d, p, i, v) -> d.gpiMaxArray[p] = v)
            .add("launchTransBrake", 0xD52, 2, WHOLE,
                    (d, p, i) -> d.launchTransBrakeArray[p], (d, p, i, v) -> d.launchTransBrakeArray[p] = (int) v)
            .add("launchSpoolDC", 0xD54, 2, DUTY_CYCLE,
                    (d, p, i) -> d.launchSpoolDCArray[p], (d, p, i, v) -> d.launchSpoolDCArray[p] = v)
            .add("launchSpoolBoost", 0xD56, 2, HUNDREDTHS,
                    (d, p, i) -> d.launchSpoolBoostArray[p], (d, p, i, v) -> d.launchSpoolBoostArray[p] = v)
            .add("wmiTimeLimit", 0xD62, 2, WHOLE,
                    (d, p, i) -> d.wmiTimeLimitArray[p], (d, p, i, v) -> d.wmiTimeLimitArray[p] = (int) v)
            .add("wmiMode", 0xD64, 2, WHOLE, (d, p, i) -> d.wmiModeArray[p], (d, p, i, v) -> d.wmiModeArray[p] = (int) v)
            .addModeDependent("wmiMinFlow, wmiMaxFlow", 0xD66, 2, 22, 2, WMI_FLOW,
                    (d, p, i) -> d.wmiTableArray[p][i / 11][i % 11],
                    (d, p, i, v) -> d.wmiTableArray[p][i / 11][i % 11] = (int) v)
            .add("launchDesiredBoost", 0xD92, 2, HUNDREDTHS,
                    (d, p, i) -> d.launchDesiredBoostArray[p], (d, p, i, v) -> d.launchDesiredBoostArray[p] = v)
            .add("launchIGain", 0xD94, 2, DUTY_CYCLE,
                    (d, p, i) -> d.launchIGainArray[p], (d, p, i, v) -> d.launchIGainArray[p] = v)
            .add("launchDCLimit", 0xD96, 2, DUTY_CYCLE,
                    (d, p, i) -> d.launchDCLimitArray[p], (d, p, i, v) -> d.launchDCLimitArray[p] = v)
            .add("launchMinBoost", 0xD98, 2, BOOST,
                    (d, p, i) -> d.launchMinBoostArray[p], (d, p, i, v) -> d.launchMinBoostArray[p] = v)
            .add("tableXMin", 0xD9C, 2, WHOLE, (d, p, i) -> d.tableXMinArray[p], (d, p, i, v) -> d.tableXMinArray[p] = (int) v)
            .add("tableXRes", 0xD9E, 2, WHOLE, (d, p, i) -> d.tableXResArray[p], (d, p, i, v) -> d.tableXResArray[p] = (int) v)
            .add("tableXParam", 0xDA0, 1, WHOLE,
                    (d, p, i) -> d.tableXParamArray[p], (d, p, i, v) -> d.tableXParamArray[p] = (int) v)
            .add("tableYMin", 0xDA1, 2, WHOLE, (d, p, i) -> d.tableYMinArray[p], (d, p, i, v) -> d.tableYMinArray[p] = (int) v)
            .add("tableYRes", 0xDA3, 2, WHOLE, (d, p, i) -> d.tableYResArray[p], (d, p, i, v) -> d.tableYResArray[p] = (int) v)
            .add("tableYParam", 0xDA5, 1, WHOLE,
                    (d, p, i) -> d.tableYParamArray[p], (d, p, i, v) -> d.tableYParamArray[p] = (int) v)
            .add("controlStrategy", 0xDA6, 1, WHOLE,
                    (d, p, i) -> d.controlStrategyArray[p], (d, p, i, v) -> d.controlStrategyArray[p] = (int) v)
            .add("gearOneToAll (app only)", 0xDA7, 1, WHOLE,
                    (d, p, i) -> d.gearOneToAllArray[p], (d, p, i, v) -> d.gearOneToAllArray[p] = (int) v);

    private void storeData(byte[] data) {
        // Rebinds byteMap so that every write below lands in data.
        byteMap = data;
        // Needs the dmud and table lists created by init, covering six profiles of 11 gears each.
        for (int profile = 0; profile < 6; ++profile) {
            for (int gear = 0; gear < 11; ++gear) {
                storeBoostTable(profile, gear);
                storeDCTable(profile, gear);
            }
            // TABLE encodes the dmud settings relative to this profile's start. The per-gear
            // entries repeat eleven times, 0x134 (308) bytes apart, matching the gear blocks; the
            // single entries start at 0xD3C, just past the 11 × 308 = 3,388 bytes of gear blocks.
            TABLE.store(byteMap, 3_520 * profile, dmud, profile);
            // Runs after TABLE.store, so the four bytes it clears end up zero in every profile.
            storeExtraSpace(profile);
        }
        // Written last because profile 5's cleared bytes 0xDBC to 0xDBF fall at 21,116 to 21,119,
        // which would otherwise wipe the type code at 21,118.
        storeDeviceMapType();
    }

    private void storeBoostTable(int profile, int gear) {
        // Each gear block is 308 bytes, and the 4 x 16 boost table takes 128 of them as row-major
        // 2 byte values. For example, profile 1, gear 2, row 1, column 3 lands at 3,520 + 616 + 2
        // × 19 = 4,174.
        int offset = 3520 * profile + 308 * gear + 0;
        double[][] array = boostTableValueList.get(profile * 11 + gear);
        for (int ii = 0; ii < array.length; ++ii) {
            for (int jj = 0; jj < array[0].length; ++jj) {
                // doBoostToADC turns the stored boost value into the raw 16 bit value written to
                // the image.
                int value = doBoostToADC(array[ii][jj]);
                write2ByteVal(offset + 2 * ((ii * array[0].length) + jj), value);
            }
        }
    }

    private void storeDCTable(int profile, int gear) {
        // The duty cycle table follows at +128, right after the 128 bytes of the boost table; the
        // cell in the example above lands at 4,302.
        int offset = 3520 * profile + 308 * gear + 128;
        double[][] array = dcTableValueList.get(profile * 11 + gear);
        for (int ii = 0; ii < array.length; ++ii) {
            for (int jj = 0; jj < array[0].length; ++jj) {
                int value = doDCtoTCCR(array[ii][jj]);
                write2ByteVal(offset + 2 * ((ii * array[0].length) + jj), value);
            }
        }
    }

    private void storeExtraSpace(int profile) {
        // Clears bytes 0xDBC to 0xDBF of each profile, which lie after the settings that TABLE
        // covers.
        for (int i = 0xdbc; i < 0xdc0; ++i) {
            byteMap[profile * 3_520 + i] = 0;
        }
    }

    private void storeDeviceMapType() {
        // 21,118 is the start of the last two bytes of the 21,120 byte image. A fixed code is
        // written there whatever deviceMapType holds.
        write2ByteVal(21118, 0xabcd);
    }

    private void loadData(byte[] data) {
        // Rebinds byteMap so that every read below comes from data.
        byteMap = data;
        for (int profile = 0; profile < 6; ++profile) {
            for (int gear = 0; gear < 11; ++gear) {
                loadBoostTable(profile, gear);
                loadDCTable(profile, gear);
            }
            // Fills the new dmud's arrays from this profile's settings area.
            TABLE.load(byteMap, 3_520 * profile, dmud, profile);
        }
        // The type code is read last, and it sets deviceMapType and extendedRange for the loaded
        // image.
        loadDeviceMapType();
    }

    private void loadBoostTable(int profile, int gear) {
        // Uses the same offsets as storeBoostTable, so each cell is read from where a store puts
        // it.
        int offset = 3520 * profile + 308 * gear + 0;
        double[][] array = boostTableValueList.get(profile * 11 + gear);
        for (int ii = 0; ii < array.length; ++ii) {
            for (int jj = 0; jj < array[0].length; ++jj) {
                int value = read2ByteVal(offset + 2 * ((ii * array[0].length) + jj));
                // Decodes with doADCToBoost, the counterpart of the doBoostToADC conversion used
                // when storing.
                array[ii][jj] = doADCToBoost(value);
            }
        }
    }

    private void loadDCTable(int profile, int gear) {
        int offset = 3520 * profile + 308 * gear + 128;
        double[][] array = dcTableValueList.get(profile * 11 + gear);
        for (int ii = 0; ii < array.length; ++ii) {
            for (int jj = 0; jj < array[0].length; ++jj) {
                int value = read2ByteVal(offset + 2 * ((ii * array[0].length) + jj));
                // Decodes with doTCCRtoDC, the counterpart of doDCtoTCCR used by storeDCTable.
                array[ii][jj] = doTCCRtoDC(value);
            }
        }
    }

    private void loadDeviceMapType() {
        // Read from the last two bytes of the image.
        int magic = read2ByteVal(21118);
        // Only 0x0102, 0x0103 and 0x0104 set extendedRange true; every other code leaves it false,
        // so nothing carries over from the map loaded before.
        extendedRange = false;
        switch (magic) {
            case 0x0000:
                DebugFrame.println("Loaded Basic Map.");
                deviceMapType = DEVICE_MAP_TYPE.GEAR_STRATEGY;
                break;
            case 0x0001:
                DebugFrame.println("Loaded RPM x 16 Map.");
                deviceMapType = DEVICE_MAP_TYPE.RPM_16_STRATEGY;
                break;
            case 0x0002:
                DebugFrame.println("Loaded RPM + TPS Map.");
                deviceMapType = DEVICE_MAP_TYPE.RPM_TPS_STRATEGY;
                break;
            case 0x0003:
                DebugFrame.println("Loaded RPM x 64 Strategy");
                deviceMapType = DEVICE_MAP_TYPE.RPM_64_STRATEGY;
                break;
            case 0x0004:
            // 0x0004 and 0x0005 load as RPM x 64 without extended range; only 0x0104 also sets it.
            case 0x0005:
            case 0x0104:
                DebugFrame.println("Loaded V5 speed/time map type.");
                deviceMapType = DEVICE_MAP_TYPE.RPM_64_STRATEGY;
                extendedRange = magic == 0x0104;
                break;
            case 0x0102:
                DebugFrame.println("Loaded RPM + TPS Map.");
                deviceMapType = DEVICE_MAP_TYPE.RPM_TPS_STRATEGY;
                extendedRange = true;
                break;
            case 0x0103:
                DebugFrame.println("Loaded RPM x 64 EXT Strategy");
                deviceMapType = DEVICE_MAP_TYPE.RPM_64_STRATEGY;
                extendedRange = true;
                break;
            default:
                // Any other code falls back to the gear map and is logged in hex.
                DebugFrame.println("Loaded Unknown type. " + Integer.toHexString(magic));
                deviceMapType = DEVICE_MAP_TYPE.GEAR_STRATEGY;
                break;
        }
    }

    private int readByteVal(int offset)    {
        // Reads a single byte at the given offset in byteMap through ByteFields.
        return ByteFields.readByte(byteMap, offset);
    }
    private void writeByteVal(int offset, int value)    {
        ByteFields.writeByte(byteMap, offset, value);
    }
    /* Reads a 16 bit value at the given offset of the byte map. */
    private int read2ByteVal(int offset)    {
        // Acts on whichever buffer storeData or loadData bound last; ByteFields sets the byte
        // order.
        return ByteFields.read2(byteMap, offset);
    }
    /* Writes a 16 bit value at the given offset of the byte map. */
    private void write2ByteVal(int offset, int value)    {
        ByteFields.write2(byteMap, offset, value);
    }

    private void newFile() {
        // init keeps deviceMapType and extendedRange, so the type chosen by the caller survives.
        init();
        for (int i = 0; i < 6; ++i) {
            // Gives every profile zeroed tables and default settings.
            resetProfile(i);
        }
        // Both buffers get the same encoding, so isMapValid reports no changes for a new map.
        storeData(editBuffer);
        storeData(storeBuffer);
    }

    @Override
    public void resetProfile(int profile) {
        // Replaces all 11 gear tables of the profile with new zeroed 4 x 16 arrays, so arrays
        // handed out earlier by getBoostTable or getDCTable no longer belong to the model.
        for (int i = 0; i < 11; ++i) {
            double[][] table = new double[4][16];
            for (int row = 0; row < table.length; ++row) {
                for (int col = 0; col < table[0].length; ++col) {
                    table[row][col] = 0;
                }
            }
            boostTableValueList.set(profile * 11 + i, table);

            double[][] dcTable = new double[4][16];
            for (int row = 0; row < dcTable.length; ++row) {
                for (int col = 0; col < dcTable[0].length; ++col) {
                    dcTable[row][col] = 0;
                }
            }
            dcTableValueList.set(profile * 11 + i, dcTable);

            // The per-gear settings are zeroed along with each gear's tables.
            dmud.boostLimitArray[profile][i] = 0;
            dmud.spoolDCArray[profile][i] = 0;
            dmud.spoolBoostLimitArray[profile][i] = 0;
            dmud.spoolBoostMinArray[profile][i] = 0;
            dmud.spoolRPMLimitArray[profile][i] = 0;
            dmud.spoolThrottleLimitArray[profile][i] = 0;
            dmud.spoolTransientLockoutTimeArray[profile][i] = 0;
            dmud.gearChangeDCArray[profile][i] = 0;
            dmud.gearChangeTimeArray[profile][i] = 0;
            dmud.gearChangeRPMLimitArray[profile][i] = 0;
            dmud.gearChangeRPMDeltaArray[profile][i] = 0;
            dmud.directBoostErrorLimitArray[profile][i] = 0;
            dmud.directGainArray[profile][i] = 0;
            dmud.directDCLimitArray[profile][i] = 0;
            dmud.cumulativeBoostErrorLimitArray[profile][i] = 0;
            dmud.cumulativeGainArray[profile][i] = 0;
            dmud.cumulativeDCLimitArray[profile][i] = 0;
            dmud.rateBoostErrorLimitArray[profile][i] = 0;
            dmud.rateGainArray[profile][i] = 0;
            dmud.rateDCLimitArray[profile][i] = 0;
            dmud.dcLimitArray[profile][i] = 0;
            dmud.dcMinusLimitArray[profile][i] = 0;
        }
        dmud.controlStrategyArray[profile] = 0;
        dmud.gearOneToAllArray[profile] = 0;
        dmud.tableXMinArray[profile] = 0;
        dmud.tableXResArray[profile] = 0;
        dmud.tableXParamArray[profile] = 0;
        dmud.tableYMinArray[profile] = 0;
        dmud.tableYResArray[profile] = 0;
        dmud.tableYParamArray[profile] = 0;
        // valveVacLimit is the only setting reset to a nonzero default, 0.5.
        dmud.valveVacLimitArray[profile] = 0.5;
        dmud.gpiEnableArray[profile] = 0;
        dmud.gpiBoostArray[profile] = 0;
        dmud.gpiMinArray[profile] = 0;
        dmud.gpiMaxArray[profile] = 0;
        dmud.gpiTimeLimitArray[profile] = 0;
        dmud.wmiEnableArray[profile] = 0;
        dmud.wmiModeArray[profile] = 0;
        dmud.wmiTimeLimitArray[profile] = 0;
        for (int[] row : dmud.wmiTableArray[profile]) {
            Arrays.fill(row, 0);
        }
        dmud.launchTransBrakeArray[profile] = 0;
        dmud.launchSpeedArray[profile] = 0;
        dmud.launchRPMArray[profile] = 0;
        dmud.launchThrottleLimitArray[profile] = 0;
        dmud.launchSpoolDCArray[profile] = 0;
        dmud.launchSpoolBoostArray[profile] = 0;
        dmud.launchDCArray[profile] = 0;
        dmud.launchMinBoostArray[profile] = 0;
        dmud.launchDesiredBoostArray[profile] = 0;
        dmud.launchIGainArray[profile] = 0;
        dmud.launchDCLimitArray[profile] = 0;
    }

    // initialize map buffers and tables
    // spawns the arrays in deviceMapUserData
    private void init() {
        // Leaves deviceMapType, extendedRange, tableProfile, gear and limitProfile as they were.
        mapFile = null;
        // Both buffers start zeroed at the full 21,120 byte size of six profiles.
        editBuffer = new byte[21120];
        storeBuffer = new byte[21120];

        // spawn new object of type deviceMapUserData
        dmud = new DeviceMapUserData();
        // new instances of array type 'int'
        dmud.controlStrategyArray = new int[6];
        // Each array is sized for six profiles, and the per-gear arrays for 11 gears each. This
        // new dmud replaces any object set through setDeviceMapUserData.
        dmud.gearOneToAllArray = new int[6];
        dmud.tableXParamArray = new int[6];
        dmud.tableXMinArray = new int[6];
        dmud.tableXResArray = new int[6];
        dmud.tableYParamArray = new int[6];
        dmud.tableYMinArray = new int[6];
        dmud.tableYResArray = new int[6];
        // new instances of array type 'double'
        dmud.valveVacLimitArray = new double[6];
        dmud.boostLimitArray = new double[6][11];
        // new instances of array type 'int'
        dmud.gpiEnableArray = new int[6];
        // new instances of array type 'double'
        dmud.gpiBoostArray = new double[6];
        dmud.gpiMinArray = new double[6];
        dmud.gpiMaxArray = new double[6];
        // new instances of array type 'int'
        dmud.gpiTimeLimitArray = new int[6];
        dmud.wmiEnableArray = new int[6];
        dmud.wmiModeArray = new int[6];
        dmud.wmiTimeLimitArray = new int[6];
        // Two rows of 11 values. TABLE's flow entries address them as [i / 11][i % 11], so entry
        // 13 is [1][2].
        dmud.wmiTableArray = new int[6][2][11];
        // new instances of array type 'int'
        dmud.launchTransBrakeArray = new int[6];
        dmud.launchSpeedArray = new int[6];
        dmud.launchRPMArray = new int[6];
        // new instances of array type 'double'
        dmud.launchThrottleLimitArray = new double[6];
        dmud.launchSpoolDCArray = new double[6];
        dmud.launchSpoolBoostArray = new double[6];
        dmud.launchDCArray = new double[6];
        dmud.launchMinBoostArray = new double[6];
        dmud.launchDesiredBoostArray = new double[6];
        dmud.launchIGainArray = new double[6];
        dmud.launchDCLimitArray = new double[6];

        // gear mapping area
        dmud.spoolDCArray = new double[6][11];
        dmud.spoolBoostMinArray = new double[6][11];
        dmud.spoolBoostLimitArray = new double[6][11];
        dmud.spoolRPMLimitArray = new int[6][11];
        dmud.spoolThrottleLimitArray = new double[6][11];
        dmud.spoolTransientLockoutTimeArray = new int[6][11];
        dmud.gearChangeDCArray = new double[6][11];
        dmud.gearChangeTimeArray = new int[6][11];
        dmud.gearChangeRPMLimitArray = new int[6][11];
        dmud.gearChangeRPMDeltaArray = new int[6][11];
        dmud.directBoostErrorLimitArray = new double[6][11];
        dmud.directGainArray = new double[6][11];
        dmud.directDCLimitArray = new double[6][11];
        dmud.cumulativeBoostErrorLimitArray = new double[6][11];
        dmud.cumulativeGainArray = new double[6][11];
        dmud.cumulativeDCLimitArray = new double[6][11];
        dmud.rateBoostErrorLimitArray = new double[6][11];
        dmud.rateGainArray = new double[6][11];
        dmud.rateDCLimitArray = new double[6][11];
        dmud.dcLimitArray = new double[6][11];
        dmud.dcMinusLimitArray = new double[6][11];

        // Capacity 66 covers six profiles times 11 gears. Entries are appended in profile, then
        // gear order, so index profile * 11 + gear finds them.
        boostTableValueList = new ArrayList<>(66);
        dcTableValueList = new ArrayList<>(66);

        for (int i = 0; i < 6; ++i) {
            for (int j = 0; j < 11; ++j) {
                // Every table starts as 4 x 16 zeros whatever the map type; the gear and RPM x 16
                // maps address only part of it.
                boostTableValueList.add(new double[4][16]);
                dcTableValueList.add(new double[4][16]);
            }
        }
    }
}
