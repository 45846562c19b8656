/*
 * Sits between the view and the model. Each public method is one action the view triggers. It
 * either forwards straight to the model, or first asks the view for a file or a yes/no answer and
 * stops when the user cancels or declines, or copies values held by the view into model setters
 * before the model step that needs them. The constructor builds the View itself and hands it the
 * model and this controller, so both work on one shared model. Table edits (fill, increment,
 * decrement, multiply, interpolate, plus, minus, shift and paste) go through one private helper
 * that turns the view's cell selection into row and column ranges.
 */
package drabeVan.controller;

import drabeVan.Defs;
import drabeVan.model.LogDataInterface;
import drabeVan.model.ModelInterface;
import drabeVan.view.View;

import java.io.File;

public class Controller implements ControllerInterface
{
    /**
     * Shared with the View built in the constructor; every model call in this class goes through
     * this reference.
     */
    private ModelInterface model;
    /**
     * Created by this controller rather than passed in, and the only source of prompts, dialogs,
     * selections and user-entered values used below.
     */
    private View           view;

    /**
     * The model is stored before the View is built, and the View receives both the model and this
     * controller.
     */
    public Controller(ModelInterface model)
    {
        this.model = model;
        this.view = new View(model, this);
    }

    @Override
    public void refreshCOMPortList()
    {
        model.refreshCOMPortList();
    }

    @Override
    public void disconnect()
    {
        model.disconnect();
    }

    /**
     * Two gates run before the model connects, in this order: the Device Map check, then the
     * view's USB latency check. A refusal at either gate returns before model.connect() is
     * reached.
     */
    @Override
    public void connect()
    {
        // Verify the user wants to connect without the Device Map being saved.
        if (!model.isMapValid() && !view.getUserSaveMapInput())
        {
            return;
        }

        // A false result from the latency check cancels the connection.
        if (!view.checkUsbLatency())
        {
            return;
        }

        model.connect();
    }

    /**
     * A non-null file skips every prompt and goes straight to opening the firmware connection. A
     * null file makes the user pick one and confirm, with an extra warning when no device
     * connection is open. The update itself runs only when model.firmwareConnect() reports
     * success.
     */
    @Override
    public void doFirmwareUpdate(File updateFile)
    {
        // No file passed in, so ask the user for one.
        if (updateFile == null)
        {
            // A null result from the file dialog ends the action before anything is changed.
            updateFile = view.openDeviceFirmwareFile();
            if (updateFile == null)
            {
                return;
            }

            if (!view.getUserProceedInput("Are you sure you want to update the Cortex EBC firmware?"))
            {
                return;
            }

            // This second prompt appears only while disconnected; an open connection skips it.
            if (!model.getConnectionStatus())
            {
                if (!view.getUserProceedInput("Updating Cortex EBC"
                    + " firmware before establishing a USB connection may result in undesired erasure "
                    + "of Control and Input/Output configuration files from device.  Proceed?"))
                {
                    return;
                }
            }
        }

        // Open the firmware update connection.
        if (!model.getConnectionStatus())
        {
            // With no open connection, the port chosen in the view is passed to the model before
            // the firmware connection is tried.
            setCOMPort();
        }
        else
        {
            // An open normal connection is closed before firmwareConnect is attempted.
            model.disconnect();
        }

        // A false result abandons the update here with no further prompt from this class.
        if (!model.firmwareConnect())
        {
            return;
        }

        // Update the firmware
        model.doFirmwareUpdate(updateFile);
    }

    @Override
    public void showPasswordCreationDialog()
    {
        view.showPasswordCreationDialog();
    }

    @Override
    public void setPassword(char[] password)
    {
        model.setPassword(password);
    }

    @Override
    public void enterPassword(char[] password)
    {
        model.enterPassword(password);
    }

    @Override
    public void setCOMPort()
    {
        // Pass the port chosen in the view to the model.
        model.setCOMPort(view.getCOMPort());
    }

    @Override
    public void openLogDataFile()
    {
        // A null file ends the action and leaves the current log unchanged.
        File selectedFile = view.openLoggerFile();
        if (selectedFile == null)
        {
            return;
        }

        // Open the selected file.
        model.openLogFile(selectedFile);
    }

    @Override
    public void saveLogDataFile()
    {
        // Goes straight to the model with no dialog; the model decides where the data is written.
        model.saveLogFile();
    }

    @Override
    public void saveLogDataFileAs()
    {
        // A null file ends the action with nothing written.
        File selectedFile = view.saveLoggerFileAs();
        if (selectedFile == null)
        {
            return;
        }

        // Would this overwrite?
        if (selectedFile.exists() && !view.getUserOverwriteInput(selectedFile))
        {
            return;
        }

        // Save the file.
        model.saveLogFileAs(selectedFile);

        // Once a "Save as" is performed the "Save" option should be
        // enabled in the menu bar.
        view.setLoggerFileSaveItemEnabled(true);
    }

    @Override
    public void saveLogDataFileToCSV()
    {
        model.saveLogFileToCSV();
    }

    @Override
    public void clipLogDataStart()
    {
        // The cursor position is read only after the user confirms, so the clip uses wherever the
        // cursor is at that moment.
        if (!view.getUserProceedInput("Remove everything before the cursor from this data log?\r\n"
            + "(The saved file is not changed until you save.)"))
        {
            return;
        }

        model.clipLogDataStart(view.getLoggerCursorPos());
    }

    @Override
    public void clipLogDataEnd()
    {
        // Mirror of clipLogDataStart, removing data after the cursor position instead of before
        // it.
        if (!view.getUserProceedInput("Remove everything after the cursor from this data log?\r\n"
            + "(The saved file is not changed until you save.)"))
        {
            return;
        }

        model.clipLogDataEnd(view.getLoggerCursorPos());
    }

    /**
     * Asks two questions in turn: first whether to save the current Device Map, then whether to
     * replace it. A refusal at either one leaves the map untouched. The input and output config
     * loads below ask only the replace question.
     */
    @Override
    public void loadDeviceMapFromLogData()
    {
        // The current map is going to be replaced. Save it?
        if (!proceedWithoutDeviceMapSave())
        {
            return;
        }

        // Get user confirmation
        if (!view.getUserProceedInput("Replace the Boost Configuration with the one stored in this data log?"))
        {
            return;
        }

        model.loadDeviceMapFromLogData();
    }

    @Override
    public void loadInputConfigFromLogData()
    {
        // Get user confirmation
        if (!view.getUserProceedInput("Replace the Vehicle Configuration settings with the ones stored in this data log?"))
        {
            return;
        }

        model.loadInputConfigFromLogData();
    }

    @Override
    public void loadOutputConfigFromLogData()
    {
        // Get user confirmation
        if (!view.getUserProceedInput("Replace the Output Configuration settings with the ones stored in this data log?"))
        {
            return;
        }

        model.loadOutputConfigFromLogData();
    }

    @Override
    public void startDataTransfer(boolean saveToDisk)
    {
        model.startDataTransfer(saveToDisk);
    }

    @Override
    public void endDataTransfer()
    {
        model.endDataTransfer();
    }

    @Override
    public void readSingleDataSample()
    {
        model.readSingleDataSample();
    }

    @Override
    public void readDeviceLog()
    {
        model.readDeviceLog();
    }

    @Override
    public void launchLogger()
    {
        view.setLoggerFrameVisible(true);
    }

    @Override
    public void showLoggerDisplayValuesDialog()
    {
        view.showLoggerDisplayValuesDialog();
    }

    @Override
    public void showDynoConfigDialog()
    {
        view.showDynoConfigDialog();
    }

    @Override
    public void setGraphScale(int scale)
    {
        view.setGraphScale(scale);
    }

    /**
     * Reads the chosen log through the model and hands it only to the view as a comparison. A null
     * from readLogFile leaves any existing comparison in place.
     */
    @Override
    public void openComparisonLog()
    {
        File file = view.openLoggerFile();
        if (file == null)
        {
            return;
        }

        LogDataInterface comparisonLog = model.readLogFile(file);
        if (comparisonLog != null)
        {
            // Only the file name is passed along with the log, not its full path.
            view.setLoggerComparison(file.getName(), comparisonLog);
        }
    }

    @Override
    public void closeComparisonLog()
    {
        // Passing null for both name and log clears the comparison.
        view.setLoggerComparison(null, null);
    }

    @Override
    public void lineUpComparison()
    {
        view.showLoggerLineUpDialog();
    }

    @Override
    public void resetComparisonLineUp()
    {
        view.resetLoggerComparisonLineUp();
    }

    /**
     * Updates both sides: the model stores the setting and the view shows or hides the overview.
     */
    @Override
    public void setLoggerOverviewShown(boolean shown)
    {
        model.setLoggerOverviewShown(shown);
        view.setLoggerOverviewShown(shown);
    }

    @Override
    public void openDynoConfigFile()
    {
        File file = view.openDynoConfigFile();
        if (file == null)
        {
            return;
        }

        model.openDynoConfigFile(file);
    }

    /**
     * The dialog's current values are pushed to the model after the file is chosen and before
     * writing. A cancelled dialog therefore leaves the model's dyno settings untouched.
     */
    @Override
    public void saveDynoConfigFile()
    {
        File file = view.saveDynoConfigFile();
        if (file == null)
        {
            return;
        }

        // Pass the dialog's current values to the model first.
        applyDynoConfig();

        // Write out the file's properties.
        model.saveDynoConfigFile(file);
    }

    /**
     * The five values are set one by one, and model.applyDynoConfig() runs only after all of them,
     * so it sees the complete new set. saveDynoConfigFile relies on this method for the same
     * reason.
     */
    @Override
    public void applyDynoConfig()
    {
        model.setDynoMass(view.getDynoMass());
        model.setDynoArea(view.getDynoArea());
        model.setDynoDrag(view.getDynoDrag());
        model.setDynoTemp(view.getDynoTemp());
        model.setDynoPressure(view.getDynoPressure());

        model.applyDynoConfig();
    }

    @Override
    public void newBasicMapFile()
    {
        // The current map is going to be replaced. Save it?
        if (!proceedWithoutDeviceMapSave())
        {
            return;
        }

        // A new map of the GEAR_STRATEGY type replaces the current one once the save check passes.
        model.newMapFile(Defs.DEVICE_MAP_TYPE.GEAR_STRATEGY, false);
    }

    @Override
    public void openMapFile()
    {
        // The current map is going to be replaced. Save it?
        if (!proceedWithoutDeviceMapSave())
        {
            return;
        }

        // The save check runs before the file dialog, so a cancelled save prompt never opens the
        // dialog.
        File selectedFile = view.openDeviceMapFile();
        if (selectedFile == null)
        {
            return;
        }

        // Open the selected file.
        model.openMapFile(selectedFile);
    }

    /**
     * When the model reports no open file there is no path to save to, so the Save As dialog runs
     * instead, overwrite prompt included.
     */
    @Override
    public void saveMapFile()
    {
        if (!model.isFileOpen())
        {
            // No file opened. Execute "save as".
            saveMapFileAs();
            return;
        }

        // Save the file.
        model.saveMapFile();
    }

    @Override
    public void saveMapFileAs()
    {
        // A null file ends the action. Unlike saveLogDataFileAs, no menu item is enabled
        // afterwards.
        File selectedFile = view.saveDeviceMapFileAs();
        if (selectedFile == null)
        {
            return;
        }

        // Would this overwrite?
        if (selectedFile.exists() && !view.getUserOverwriteInput(selectedFile))
        {
            return;
        }

        // Save the file.
        model.saveMapFileAs(selectedFile);
    }

    @Override
    public void prepareDeviceMapTables(int profile, int gear)
    {
        // Profile and gear are passed through unchanged; the model prepares the tables for that
        // pair.
        model.prepareDeviceMapTables(profile, gear);
    }

    @Override
    public void prepareControlMapSettings(int profile, Defs.DEVICE_MAP_SETTING_EDIT_MODE settingsPage)
    {
        model.prepareControlMapSettings(profile, settingsPage);
    }

    @Override
    public void fillDeviceMapTableValues()
    {
        modifyDeviceMapTable(Defs.TABLE_ACTION.FILL);
    }

    @Override
    public void incrementDeviceMapTableValues()
    {
        modifyDeviceMapTable(Defs.TABLE_ACTION.INCREMENT);
    }

    @Override
    public void decrementDeviceMapTableValues()
    {
        modifyDeviceMapTable(Defs.TABLE_ACTION.DECREMENT);
    }

    @Override
    public void multiplyDeviceMapTableValues()
    {
        modifyDeviceMapTable(Defs.TABLE_ACTION.MULTIPLY);
    }

    @Override
    public void interpolateDeviceMapTableValues()
    {
        modifyDeviceMapTable(Defs.TABLE_ACTION.INTERPOLATE);
    }

    @Override
    public void plusDeviceMapTableValues()
    {
        modifyDeviceMapTable(Defs.TABLE_ACTION.PLUS);
    }

    @Override
    public void minusDeviceMapTableValues()
    {
        modifyDeviceMapTable(Defs.TABLE_ACTION.MINUS);
    }

    /**
     * The sign chooses the action and the magnitude becomes the operand, bypassing the view's text
     * field. For example, -2.5 becomes DECREMENT by 2.5 and 1.0 becomes INCREMENT by 1.0. A shift
     * of exactly 0 does nothing.
     */
    @Override
    public void shiftDeviceMapTableValues(double shift)
    {
        if (shift > 0) {
            modifyDeviceMapTable(Defs.TABLE_ACTION.INCREMENT, shift);
        } else if (shift < 0) {
            modifyDeviceMapTable(Defs.TABLE_ACTION.DECREMENT, -shift);
        }
    }

    /**
     * Indexes are zero-based, and the prompt shows them plus one. For example, copyProfile(0, 2)
     * asks to replace Profile 3 with a copy of Profile 1. Copying a profile onto itself returns
     * without a prompt.
     */
    @Override
    public void copyProfile(int fromIndex, int toIndex)
    {
        if (fromIndex == toIndex)
        {
            return;
        }

        if (!view.getUserProceedInput("Replace Profile " + (toIndex + 1) + " with a copy of Profile " + (fromIndex + 1) +
            "?  All of Profile " + (toIndex + 1) + "'s settings and tables are replaced."))
        {
            return;
        }

        model.copyProfile(fromIndex, toIndex);
    }

    @Override
    public void setDeviceMapTablesFollowGearOne(boolean lock)
    {
        model.setDeviceMapTablesFollowGearOne(lock);
    }

    @Override
    public void resetProfile(int profileIndex)
    {
        // Same zero-based numbering as copyProfile: resetProfile(1) asks about Profile 2.
        if (!view.getUserProceedInput("Reset Profile " + (profileIndex + 1) +
            "?  All of its settings and tables go back to a new file's values."))
        {
            return;
        }

        model.resetProfile(profileIndex);
    }

    /**
     * Always reads the EDIT_TABLE_CONFIG page from the view, whichever page triggered the call.
     * The two flags reach the model unchanged.
     */
    @Override
    public void profileConfigUpdated(boolean clearTables, boolean clearSpool)
    {
        // Pass last configuration entered data.
        model.setProfileConfig(view.getUserData(Defs.DEVICE_MAP_SETTING_EDIT_MODE.EDIT_TABLE_CONFIG), clearTables, clearSpool);
    }

    /**
     * Asks for confirmation first and only then offers to save the current map. writeDeviceMap
     * asks in the same order.
     */
    @Override
    public void readDeviceMap()
    {
        // Get confirmation.
        if (!view.getUserProceedInput("Read Boost Configuration settings from Cortex EBC?"))
        {
            return;
        }

        // The current map is going to be replaced. Save it?
        if (!proceedWithoutDeviceMapSave())
        {
            return;
        }

        model.readDeviceMap();
    }

    @Override
    public void writeDeviceMap()
    {
        // Get confirmation.
        if (!view.getUserProceedInput("Write Boost Configuration settings to Cortex EBC?"))
        {
            return;
        }

        // This check also guards writes. When the map is valid it passes without a prompt.
        if (!proceedWithoutDeviceMapSave())
        {
            return;
        }

        model.writeDeviceMap();
    }

    /**
     * The page passed in selects which of the view's settings pages is read and sent to the model.
     */
    @Override
    public void controlMapSettingsUpdated(Defs.DEVICE_MAP_SETTING_EDIT_MODE settingsPage)
    {
        // Pass last configuration entered data.
        model.setDeviceMapUserData(view.getUserData(settingsPage));
    }

    @Override
    public void clearTableSelections()
    {
        view.clearTableSelections();
    }

    @Override
    public void tableCopy()
    {
        view.tableCopy();
    }

    @Override
    public void tablePaste()
    {
        // Use the normal operator function for the actual paste.
        modifyDeviceMapTable(Defs.TABLE_ACTION.PASTE);
    }

    /**
     * The typed character only edits the view's text field. The model sees the value later, when a
     * table action reads it through modifyDeviceMapTable.
     */
    @Override
    public void tableNumberTyped(char keyCharPressed)
    {
        view.editTextFieldValue(keyCharPressed);
    }

    @Override
    public void newInputConfigFile()
    {
        if (!view.getUserProceedInput("Set every Vehicle Configuration setting in this window back to a new file's values?"))
        {
            return;
        }

        model.newInputConfigFile();
    }

    @Override
    public void openInputConfigFile()
    {
        // The file is chosen before confirmation so the prompt can name it. A null file ends the
        // action.
        File inputFile = view.openInputConfigFile();
        if (inputFile == null)
        {
            return;
        }

        if (!view.getUserProceedInput("Replace the Vehicle Configuration settings in this window with " + inputFile.getName() + "?"))
        {
            return;
        }

        model.openInputConfigFile(inputFile);
    }

    /**
     * Window values are pushed into the model before saving, so the file matches what the user
     * sees, even if those values were never written to the device.
     */
    @Override
    public void saveInputConfigFile()
    {
        File inputFile = view.saveInputConfigFile();
        if (inputFile == null)
        {
            return;
        }

        // Save to model to be written to external file.
        updateInputConfig();

        model.saveInputConfigFile(inputFile);
    }

    @Override
    public void prepareInputConfig()
    {
        model.prepareInputConfig();
    }

    /**
     * Reading from the device does not push the window's values first; the model's read result
     * replaces them.
     */
    @Override
    public void readInputConfig()
    {
        // Get confirmation.
        if (!view.getUserProceedInput("Read Vehicle Configuration settings from Cortex EBC?"))
        {
            return;
        }

        model.readInputConfig();
    }

    /**
     * Unlike readInputConfig, the window's pending values are copied to the model before the
     * write, so the device receives what is shown.
     */
    @Override
    public void writeInputConfig()
    {
        // Get confirmation from the user.
        if (!view.getUserProceedInput("Write Vehicle Configuration settings to Cortex EBC?"))
        {
            return;
        }

        // Pass the window's settings to the model.
        updateInputConfig();

        model.writeInputConfig();
    }

    @Override
    public void newOutputConfigFile()
    {
        if (!view.getUserProceedInput("Set every Output Configuration setting in this window back to a new file's values?"))
        {
            return;
        }

        model.newOutputConfigFile();
    }

    @Override
    public void openOutputConfigFile()
    {
        // Same pattern as openInputConfigFile: pick the file, confirm using its name, then load.
        File outputFile = view.openOutputConfigFile();
        if (outputFile == null)
        {
            return;
        }

        if (!view.getUserProceedInput("Replace the Output Configuration settings in this window with " + outputFile.getName() + "?"))
        {
            return;
        }

        model.openOutputConfigFile(outputFile);
    }

    @Override
    public void saveOutputConfigFile()
    {
        // A null file ends the action; otherwise the window's values go to the model before the
        // file is written.
        File outputFile = view.saveOutputConfigFile();
        if (outputFile == null)
        {
            return;
        }

        // Save to model to be written to external file.
        updateOutputConfig();

        model.saveOutputConfigFile(outputFile);
    }

    @Override
    public void prepareOutputConfig()
    {
        model.prepareOutputConfig();
    }

    @Override
    public void readOutputConfig()
    {
        // Get confirmation.
        if (!view.getUserProceedInput("Read Output Configuration settings from Cortex EBC?"))
        {
            return;
        }

        model.readOutputConfig();
    }

    /**
     * The window's values are pushed to the model only after confirmation, so declining leaves the
     * model as it was.
     */
    @Override
    public void writeOutputConfig()
    {
        // Get confirmation from the user.
        if (!view.getUserProceedInput("Write Output Configuration settings to Cortex EBC?"))
        {
            return;
        }

        // Update with pending setting data
        updateOutputConfig();

        model.writeOutputConfig();
    }

    @Override
    public void readValveSettings()
    {
        // Valve and sensor calibration actions from here down forward to the model with no prompt
        // and no values read from the view.
        model.readValveSettings();
    }

    @Override
    public void valveFrequencyIncrement()
    {
        model.valveFrequencyIncrement();
    }

    @Override
    public void valveFrequencyDecrement()
    {
        model.valveFrequencyDecrement();
    }

    @Override
    public void valveFrequencySetDefault()
    {
        model.valveFrequencySetDefault();
    }

    @Override
    public void readAnalogScaling()
    {
        model.readAnalogScaling();
    }

    @Override
    public void mapZeroIncrement()
    {
        model.mapZeroIncrement();
    }

    @Override
    public void mapZeroDecrement()
    {
        model.mapZeroDecrement();
    }

    @Override
    public void mapZeroSetDefault()
    {
        model.mapZeroSetDefault();
    }

    @Override
    public void mapSlopeIncrement()
    {
        model.mapSlopeIncrement();
    }

    @Override
    public void mapSlopeDecrement()
    {
        model.mapSlopeDecrement();
    }

    @Override
    public void mapSlopeSetDefault()
    {
        model.mapSlopeSetDefault();
    }

    @Override
    public void tpsZeroIncrement()
    {
        model.tpsZeroIncrement();
    }

    @Override
    public void tpsZeroDecrement()
    {
        model.tpsZeroDecrement();
    }

    @Override
    public void tpsZeroSetDefault()
    {
        model.tpsZeroSetDefault();
    }

    @Override
    public void tpsSlopeIncrement()
    {
        model.tpsSlopeIncrement();
    }

    @Override
    public void tpsSlopeDecrement()
    {
        model.tpsSlopeDecrement();
    }

    @Override
    public void tpsSlopeSetDefault()
    {
        model.tpsSlopeSetDefault();
    }

    @Override
    public boolean displayCommand(int command)
    {
        // Returns the model's answer unchanged.
        return model.displayCommand(command);
    }

    @Override
    public void setEulaAccepted(boolean accepted)
    {
        model.setEulaAccepted(accepted);
    }

    @Override
    public void showPreferences()
    {
        view.showPreferencesDialog();
    }

    /**
     * The directory and display settings are copied on every call. The theme is stored only when
     * it differs from the model's, and it is stored even if the user then declines the restart.
     * view.getTheme() must not return null, because equals is called on it.
     */
    @Override
    public void applyPreferences()
    {
        model.setDefaultDeviceDirectory(view.getDeviceDirectory());
        model.setDefaultInputDirectory(view.getInputDirectory());
        model.setDefaultOutputDirectory(view.getOutputDirectory());
        model.setDefaultLogsDirectory(view.getLogsDirectory());
        model.setDefaultDynoDirectory(view.getDynoDirectory());
        model.setDefaultFirmwareDirectory(view.getFirmwareDirectory());

        model.setBoost3DDisplayMax(view.getBoost3DDisplayMax());
        model.setBoostColorMax(view.getBoostColorMax());
        model.set3DSuppressed(view.get3DSuppressed());

        String selectedTheme = view.getTheme();
        if (!selectedTheme.equals(model.getTheme()))
        {
            model.setTheme(selectedTheme);

            // Before restarting, an open device connection is closed, and only then does
            // restartApplication run.
            if (view.getUserProceedInput("The " + selectedTheme + " theme is used the next time " +
                    "Cortex Config starts.  Restart now?  Any unsaved data will be lost."))
            {
                // Disconnect from the device if applicable.
                if (model.getConnectionStatus())
                {
                    model.disconnect();
                }

                model.restartApplication();
            }
        }
    }

    @Override
    public void resetPreferences()
    {
        // Only after confirmation, and in this order: close any open connection, reset the stored
        // preferences, then restart.
        if (view.getUserProceedInput("Are you sure?  Application will restart and any unsaved data will be lost."))
        {
            // Disconnect from the device if applicable.
            if (model.getConnectionStatus())
            {
                model.disconnect();
            }

            model.resetPreferences();
            model.restartApplication();
        }
    }

    /**
     * Two checks must pass before the view closes: the Device Map save check, then the unsaved-log
     * prompt. A refusal at either one cancels the exit.
     */
    @Override
    public void exit()
    {
        // Offer to save a changed Device Map first.
        if (!proceedWithoutDeviceMapSave())
        {
            return;
        }

        if (view.isLogUnsaved())
        {
            if (!view.getUserProceedInput("The data log has changes that have not been saved.\r\n"
                + "Exit without saving it?"))
            {
                return;
            }
        }

        view.exit();
    }

    @Override
    public void zeroMemory()
    {
        model.zeroMemory();
    }

    /*
     * ********************** Helper routines ***************************
     */

    private boolean proceedWithoutDeviceMapSave()
    {
        // A valid map passes without a prompt. Otherwise the view's save-map answer is returned,
        // and false makes the caller stop. The two ifs amount to returning isMapValid() ||
        // getUserSaveMapInput().
        if (model.isMapValid())
        {
            return true;
        }
        if (view.getUserSaveMapInput())
        {
            return true;
        }
        return false;
    }

    /**
     * Modifies the currently-displayed Device Map Table using the view's text field value.
     * 
     * @param action - The TABLE_ACTION to apply to the selected cells.
     */
    private void modifyDeviceMapTable( Defs.TABLE_ACTION action )
    {
        // The text field value is the operand for FILL, INCREMENT, DECREMENT and MULTIPLY. PLUS
        // and MINUS use Defs.QUANTIZED_INCREMENT instead, and INTERPOLATE and PASTE take no
        // operand.
        modifyDeviceMapTable(action, view.getTextFieldValue());
    }

    private void modifyDeviceMapTable( Defs.TABLE_ACTION action, double value )
    {
        // The end indexes are exclusive: each is start plus count. For example, start column 2
        // with 3 columns selected gives endColumn 5, covering columns 2, 3 and 4. Rows are
        // computed the same way.
        int startColumn = view.getSelectedColumn();
        int endColumn = startColumn + view.getSelectedColumnCount();
        int startRow = view.getSelectedRow();
        int endRow = startRow + view.getSelectedRowCount();

        // Only the columns are checked. A start of -1 with a count of 0 gives endColumn -1, so the
        // method returns before calling the model.
        if (endColumn <= 0)
        {
            // Nothing is selected.
            return;
        }

        // A negative start column is moved up by one.
        if (startColumn < 0)
        {
            // For example, start -1 with count 2 gives endColumn 1, and the start becomes 0, so
            // only column 0 is affected. The row range is not adjusted this way.
            startColumn++;
        }

        // Handle change
        switch (action)
        {
            case FILL:
            {
                model.fillDeviceMapTableValues(startRow, endRow, startColumn, endColumn, value, view.getEditType());
            }
            break;

            case INCREMENT:
            {
                model.incrementDeviceMapTableValues(startRow, endRow, startColumn, endColumn, value, view.getEditType());
            }
            break;
            case PLUS:
            {
                model.incrementDeviceMapTableValues(startRow, endRow, startColumn, endColumn, Defs.QUANTIZED_INCREMENT, view.getEditType());
            }
            break;

            case DECREMENT:
            {
                model.decrementDeviceMapTableValues(startRow, endRow, startColumn, endColumn, value, view.getEditType());
            }
            break;

            case MINUS:
            {
                model.decrementDeviceMapTableValues(startRow, endRow, startColumn, endColumn, Defs.QUANTIZED_INCREMENT, view.getEditType());
            }
            break;

            case MULTIPLY:
            {
                model.multiplyDeviceMapTableValues(startRow, endRow, startColumn, endColumn, value, view.getEditType());
            }
            break;

            case INTERPOLATE:
            {
                model.interpolateDeviceMapTableValues(startRow, endRow, startColumn, endColumn, view.getEditType());
            }
            break;

            case PASTE:
            {
                // The paste is anchored at the last selected row and the start column.
                model.pasteDeviceMapTableValues(endRow - 1, startColumn, view.getEditType());
            }
            break;

            // Any other action value leaves the table unchanged.
            default:
            break;
        }
    }

    /**
     * Copies the whole input-config window into the model. It is called before a save or a write
     * so those steps see the current values.
     */
    private void updateInputConfig()
    {
        model.setInputConfigUserData(view.getInputConfigUserData());
    }

    /**
     * The output-config counterpart of updateInputConfig, called before saveOutputConfigFile and
     * writeOutputConfig.
     */
    private void updateOutputConfig()
    {
        model.setOutputConfigUserData(view.getOutputConfigUserData());
    }
}
