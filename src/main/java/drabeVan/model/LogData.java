/*
 * Holds a decoded data log as a list of fixed 38-byte records, together with the device info, map,
 * input config and output config byte sections that are stored with it in the log file. openFile
 * splits the file's log section into records and passes each one to addValues. addValues keeps a
 * parallel list of elapsed times and feeds engine speed, speed, interval and gear into a Dyno.
 * saveFileAs joins the records back together and writes them with the stored sections. getValues
 * decodes one record into named values, reading the previous record for boost rate and the Dyno
 * for power figures. Clipping trims records, times and Dyno samples together so that their indexes
 * stay aligned.
 */
package drabeVan.model;

import com.csvreader.CsvWriter;
import drabeVan.DebugFrame;
import drabeVan.Messages;
import drabeVan.dyno.Dyno;
import drabeVan.dyno.DynoSample;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class LogData extends CalcRoutines implements LogDataInterface {
    /**
     * Latest live sample; createHashMap compares buffers against this reference to decide whether
     * to skip the Dyno and time stamp entries.
     */
    private byte[] singleSample;
    private byte[] deviceInfoBuffer, deviceMapBuffer, inputConfigBuffer, outputConfigBuffer;

    /**
     * Each element is one raw 38-byte record, and timeStamps holds that record's elapsed seconds
     * at the same index, so both lists must always be changed together.
     */
    private Vector<byte[]> logData;
    private Vector<Number> timeStamps;

    /**
     * Running sum of record intervals in seconds, used to build the next time stamp.
     */
    private double elapsedTime;

    private Dyno dyno;
    private DynoSample dynoSample;
    private ModelInterface model;

    private File logFile;

    final static byte OUTPUT_MODE_UNKNOWN = -1;

    public LogData(ModelInterface model) {
        this.model = model;
        logData = new Vector<>();
        timeStamps = new Vector<>();
        
        int    smoothing = model.getDynoSmoothing();
        double mass      = model.getDynoMass();
        double area      = model.getDynoArea();
        double drag      = model.getDynoDrag();
        double temp      = model.getDynoTemp();
        double pressure  = model.getDynoPressure();
 
        // The Dyno takes pressure before temperature, which is a different order from how the
        // settings are read from the model above.
        dyno = new Dyno(mass, area, drag, pressure, temp, smoothing);
    }

    public boolean openFile(File logFile){
        LogDataHashMap logFileMap = null;

        // A file with a newer layout gets its own error message and leaves the current log
        // untouched, because newLog is only called after both checks pass.
        try {logFileMap = FileParser.openLogFile(logFile);} catch (FileLayouts.NewerLayoutException ex) {FileLayouts.showNewerFileError(logFile, "data log"); return false; }

        if (logFileMap == null || logFileMap.getLog() == null) {FileParser.showInvalidFileError(logFile, "data log"); return false;}

        // Clears logFile as well, which is why the file is only remembered at the end, after every
        // record has been loaded.
        newLog();
        byte[] tempByte;
        byte[] log = logFileMap.getLog();
        
        // each record in the log is 38 bytes long
        int recordCount = log.length / 38;
        // Integer division drops any trailing partial record, so a 100-byte log section yields 2
        // records and its last 24 bytes are ignored.
        for (int record = 0; record < recordCount; record++) {
            tempByte = new byte[38];
            for (int i=0; i < tempByte.length; i++)
                tempByte[i] = log[record * tempByte.length + i];
            addValues(tempByte);
        }
        
        // after success loading log and device info, save the info for save later
        deviceInfoBuffer   = logFileMap.getInfo();
        deviceMapBuffer    = logFileMap.getMap();
        inputConfigBuffer  = logFileMap.getInput();
        outputConfigBuffer = logFileMap.getOutput();
        this.logFile = logFile;
        return true;
    }
    
    /**
     * This saves the data file and overwrites the previous file if one has been opened.
     * 
     * @return true if file saved successfully, false if failed
     */
    public boolean saveFile(){
        // Overwriting needs a file that was opened or saved before, since newLog clears it.
        if(logFile == null){DebugFrame.println("ERROR: No Log File has been opened"); return false;}
        return saveFileAs(logFile);
    }
    
    public boolean saveFileAs(File logFile){
        byte[] tempByte;
        // Flatten logData into a single byte[] to be stored in the HashMap
        byte[] log = new byte[logData.size()*38];
        for(int i = 0; i < logData.size(); i++)
        {
            tempByte = logData.get(i);
            for (int j = 0; j < tempByte.length; j++)
                log[i*tempByte.length+j] = tempByte[j];
        }
        
        LogDataHashMap dataMap = new LogDataHashMap();
        dataMap.putLog(log);
        dataMap.putInfo(deviceInfoBuffer);
        dataMap.putMap(deviceMapBuffer);
        dataMap.putInput(inputConfigBuffer);
        dataMap.putOutput(outputConfigBuffer);
        
        // logFile is switched to the new target only when the write succeeds, so a later saveFile
        // still points at the last good file.
        if (!FileParser.saveLogFile(logFile, dataMap)) return false;
        this.logFile = logFile;
        return true;
    }

    public void saveFileToCSV(){
        FileWriter csvFile = null;
        if(logFile == null){DebugFrame.println("ERROR: no LogData file has been opened"); return;}
        String fileName, filePath;
        File file;

        try {
            filePath = logFile.getPath();
            // Everything after the last dot is replaced, so "run.dat" becomes "run.csv"; a path
            // with no dot gives substring(0, 0), and the name becomes just "csv".
            fileName = filePath.substring(0,filePath.lastIndexOf('.') + 1) + "csv";
            file = new File(fileName);
            file.createNewFile();
            // The writer opens in append mode, so any rows already in an existing file stay in
            // place ahead of the new header.
            csvFile = new FileWriter(file, true);

            CsvWriter csv = new CsvWriter(csvFile, ',');

            // The header order must match the order of the per-row writes below. The "VSS" column
            // is filled from "Speed Raw", and "Launch Button" is filled from "Launch Button Flag".
            csv.write("Time (s)");
            csv.write("Actual Boost (" + model.getBoostUnits() + ")");
            csv.write("Target Boost (" + model.getBoostUnits() + ")");
            csv.write("Boost Error (" + model.getBoostUnits() + ")");
            csv.write("Boost Rate (" + model.getBoostUnits() + " / SEC)");
            csv.write("Start Duty Cycle (%)");
            csv.write("Solenoid Duty Cycle (%)");
            csv.write("Total Control (%)");
            csv.write("P Control (%)");
            csv.write("I Control (%)");
            csv.write("D Control (%)");
            csv.write("Engine Speed (RPM)");
            csv.write("VSS (Hz)");
            csv.write("Speed (MPH)");
            csv.write("EVS Ratio");
            csv.write("Gear");
            csv.write("GPI Raw (V/Hz)");
            csv.write("GPI");
            csv.write("Output One (%)");
            csv.write("Output Two (%)");
            csv.write("Dyno Power (HP)");
            csv.write("Dyno Torque (FT LBS)");
            csv.write("Dyno RPM (RPM)");
            csv.write("Dyno Speed (MPH)");
            csv.write("Dyno Accel (G)");
            csv.write("Profile");
            csv.write("Overboost Flag");
            csv.write("GPI Fail-Safe Flag");
            csv.write("Launch Flag");
            csv.write("Launch Button");
            csv.write("Spool Flag");
            csv.write("Scramble Flag");
            csv.write("Bump Flag");
            csv.write("Output One Enabled");
            csv.write("Output Two Enabled");

            csv.endRecord();

            HashMap<String, Number> dataRecord;
            
            // Each row is decoded through getValues, so units, boost rate and Dyno columns match
            // what the rest of the program shows.
            for (int row=0; row < logData.size(); row++) {
                dataRecord = getValues(row);
                
                csv.write(getText(dataRecord.get("_timeStamp")));
                
                csv.write(getText(dataRecord.get("Actual Boost")));
                csv.write(getText(dataRecord.get("Target Boost")));
                csv.write(getText(dataRecord.get("Boost Error")));
                csv.write(getText(dataRecord.get("Boost Rate")));
                csv.write(getText(dataRecord.get("Start Duty Cycle")));
                csv.write(getText(dataRecord.get("Solenoid Duty Cycle")));
                csv.write(getText(dataRecord.get("Total Control")));
                csv.write(getText(dataRecord.get("P Control")));
                csv.write(getText(dataRecord.get("I Control")));
                csv.write(getText(dataRecord.get("D Control")));
                csv.write(getText(dataRecord.get("Engine Speed")));
                csv.write(getText(dataRecord.get("Speed Raw")));
                csv.write(getText(dataRecord.get("Speed")));
                csv.write(getText(dataRecord.get("EVS Ratio")));
                csv.write(getText(dataRecord.get("Gear")));
                csv.write(getText(dataRecord.get("GPI Raw")));
                csv.write(getText(dataRecord.get("GPI")));
                csv.write(getText(dataRecord.get("Output One")));
                csv.write(getText(dataRecord.get("Output Two")));
                csv.write(getText(dataRecord.get("Dyno Power")));
                csv.write(getText(dataRecord.get("Dyno Torque")));
                csv.write(getText(dataRecord.get("Dyno RPM")));
                csv.write(getText(dataRecord.get("Dyno Speed")));
                csv.write(getText(dataRecord.get("Dyno Accel")));
                csv.write(getText(dataRecord.get("Profile")));
                csv.write(getText(dataRecord.get("Overboost Flag")));
                csv.write(getText(dataRecord.get("GPI Fail-Safe Flag")));
                csv.write(getText(dataRecord.get("Launch Flag")));
                csv.write(getText(dataRecord.get("Launch Button Flag")));
                csv.write(getText(dataRecord.get("Spool Flag")));
                csv.write(getText(dataRecord.get("Scramble Flag")));
                csv.write(getText(dataRecord.get("Bump Flag")));
                csv.write(getText(dataRecord.get("Output One Enabled")));
                csv.write(getText(dataRecord.get("Output Two Enabled")));

                csv.endRecord();
            }
            csv.close();
        } catch (IOException e) {Messages.error("Error Reading File.");}
        finally {if (csvFile != null) try {csvFile.close();} catch (IOException e) {}}
    }

    public void newLog(){
        logFile = null;
        logData = new Vector<>();
        timeStamps = new Vector<>();
        elapsedTime = 0;
        // The Dyno is reset together with the lists so its sample indexes restart at zero
        // alongside logData.
        dyno.reset();
    }

    public void addValues(byte[] newRecord){
        double engineSpeed = ByteFields.read2Raw(newRecord,  8);
        double velocity    = ByteFields.read2Raw(newRecord, 12) / 10.0;
        byte gear          = newRecord[16];
        // The interval is in seconds, so a raw value of 12500 gives 0.1 s. Velocity is stored in
        // tenths, so a raw value of 655 gives 65.5.
        double interval    = ByteFields.read2Raw(newRecord, 14) / 125000.0;

        dyno.addData(engineSpeed, velocity, interval, gear);

        logData.add(newRecord);

        // The first record always gets time 0, whatever its interval field holds. Each later
        // record adds its own interval to the running total.
        if(logData.size() == 1) elapsedTime = 0;
        else elapsedTime += interval;

        timeStamps.add(elapsedTime);
    }
    
    public void addSingleSample(byte[] singleSample){
        this.singleSample = singleSample;
    }

    /**
     * Copies the current model settings for mass, area, drag, temperature and pressure into the
     * Dyno, then recomputes its samples over the records it already holds.
     */
    public void updateDyno(){
        dyno.setMass(model.getDynoMass());
        dyno.setArea(model.getDynoArea());
        dyno.setDrag(model.getDynoDrag());
        dyno.setTemp(model.getDynoTemp());
        dyno.setPressure(model.getDynoPressure());
        dyno.recalculate();
    }

    public void clipFileStart(int index){
        // Removing index 0 repeatedly drops the first index records, so with index 3, the old
        // record 3 becomes record 0.
        for(int i = 0; i < index; i++)
            logData.remove(0);

        timeStamps = new Vector<>();
        elapsedTime = 0;
        
        for (int i = 0; i < logData.size(); i++) {
            // Times are rebuilt from zero, so the new first record starts at 0 s and its own
            // interval is skipped, just as in addValues.
            if(i > 0) elapsedTime += ByteFields.read2Raw(logData.get(i), 14) / 125000.0;
            timeStamps.add(elapsedTime);
        }
        
        // The Dyno is trimmed by the same count so getSample(i) still matches logData.get(i).
        dyno.clipToStart(index);
    }

    public void clipFileEnd(int index){
        // Keeps records 0 through index inclusive, so with 10 records and index 6, seven remain.
        // Time stamps are removed with them, and the remaining times need no rebuild.
        for(int i = logData.size() - 1; i > index; i--){
            logData.remove(i);
            timeStamps.remove(i);
        }

        dyno.clipToEnd(index);
    }
    
    public String getLogFileName(){
        if(logFile == null) return null;
        return logFile.getName();
    }
    
    public int getCount(){return logData.size();}

    public HashMap<String, Number> getValues(int row) {
        return createHashMap(logData.get(row), row);
    }

    public HashMap<String, Number> getSingleSampleValues(){
        return createSingleHashMap(singleSample);
    }

    public byte[] getDeviceMapBuffer(){return deviceMapBuffer;}
    public byte[] getInputConfigBuffer(){return inputConfigBuffer;}
    public byte[] getOutputConfigBuffer(){return outputConfigBuffer;}
    
    public void setDeviceInfoBuffer(byte[] buffer){deviceInfoBuffer = buffer;}
    public void setDeviceMapBuffer(byte[] buffer) {deviceMapBuffer  = buffer;}
    public void setInputConfigBuffer(byte[] buffer)  { inputConfigBuffer  = buffer;}
    public void setOutputConfigBuffer(byte[] buffer) {outputConfigBuffer = buffer;}

    /**
     * Decodes a live sample, which uses its own byte offsets. No unit conversion, Dyno figures or
     * time stamp are applied.
     */
    private HashMap<String, Number> createSingleHashMap(byte[] buffer){
        HashMap<String, Number> map = new HashMap<>(50);

        map.put("Boost Raw", ByteFields.read2Raw(buffer, 0));
        map.put("Actual Boost", doADCToBoost(ByteFields.read2Raw(buffer, 2)));
        map.put("GPI Raw", ByteFields.read2Raw(buffer, 4));
        map.put("GPI", doADCtoTPS(ByteFields.read2Raw(buffer, 6)));
        map.put("Profile", (int)buffer[8]);
        map.put("Output One Enabled", buffer[9] == 0 ? 0 : 1);
        map.put("Output Two Enabled", buffer[10] == 0 ? 0 : 1);
        
        return map;
    }

    /**
     * Decodes a stored record at the given row. index must be its position in logData, because
     * boost rate reads the previous record and the time stamp and Dyno values are looked up by
     * that index.
     */
    private HashMap<String, Number> createHashMap(byte[] buffer, int index){
        double actualBoost;
        HashMap<String, Number> map = new HashMap<>(50);

        // Actual Boost
        actualBoost = doADCToBoost(ByteFields.read2Raw(buffer, 0));
        // Boost values are computed in psi and converted to bar only when metric units are
        // selected.
        if(model.useMetricUnits()) map.put("Actual Boost", CalcRoutines.doPSItoBAR(actualBoost));
        else map.put("Actual Boost", actualBoost);
        
        // Target Boost
        double target = doADCToBoost(ByteFields.read2Raw(buffer, 21));
        if(model.useMetricUnits()) map.put("Target Boost", CalcRoutines.doPSItoBAR(target));
        else map.put("Target Boost", target);
        
        // Boost Error
        double boostError = target - actualBoost;
        if(model.useMetricUnits()) boostError = CalcRoutines.doPSItoBAR(boostError);
        map.put("Boost Error", boostError);
        
        // Boost Rate
        double boostRate, lastBoost;
        // Rate in psi per second, using this record's own interval: 10.0 psi now, 9.5 psi before
        // and a raw interval of 12500 (0.1 s) give 5.0 psi/s. Row 0 has no predecessor, so its
        // rate is 0.
        double currentBoost = doADCToBoost(ByteFields.read2Raw(buffer, 0));
        if(index == 0) boostRate = 0;
        else {
            lastBoost = doADCToBoost(ByteFields.read2Raw(logData.get(index - 1), 0));
            boostRate = (currentBoost - lastBoost) / (ByteFields.read2Raw(logData.get(index), 14) / 125000.0);
        }
        if(model.useMetricUnits()) boostRate = CalcRoutines.doPSItoBAR(boostRate);
        
        map.put("Boost Rate", boostRate);
        
        // Start Duty Cycle
        double startDC = doTCCRtoDC(ByteFields.read2Raw(buffer, 17));
        map.put("Start Duty Cycle", startDC);
        
        // Solenoid Duty Cycle
        double solenoidDC = doTCCRtoDC(ByteFields.read2Raw(buffer, 19));
        map.put("Solenoid Duty Cycle", solenoidDC);
        
        // P / I / D
        map.put("P Control", doTCCRtoDC(ByteFields.read2Raw(buffer, 23)));
        map.put("I Control", doTCCRtoDC(ByteFields.read2Raw(buffer, 25)));
        map.put("D Control", doTCCRtoDC(ByteFields.read2Raw(buffer, 27)));

        // Total Control
        map.put("Total Control", solenoidDC - startDC);

        // Engine Speed
        map.put("Engine Speed", ByteFields.read2Raw(buffer, 8));

        map.put("Speed Raw", (double)ByteFields.read2Raw(buffer, 10));

        // Speed
        map.put("Speed", ByteFields.read2Raw(buffer, 12) / 10.0);

        // EVS Ratio
        map.put("EVS Ratio", ByteFields.read2Raw(buffer, 6) / 100.0);

        // Gear
        map.put("Gear", buffer[16] + 1);
        
        int gpiRaw = ByteFields.read2Raw(buffer, 2);
        // Byte 9 of the input config selects the GPI scaling. When it equals 1, the raw integer is
        // used; any other value divides by 100, so 2450 becomes 24.5.
        if(inputConfigBuffer[9] == 1) map.put("GPI Raw", gpiRaw);
        else map.put("GPI Raw", gpiRaw / 100.0);
        
        int gpi = ByteFields.read2Raw(buffer, 4);
        if(inputConfigBuffer[9] == 1) map.put("GPI", gpi);
        else map.put("GPI", gpi / 100.0);
        
        // Output One
        map.put("Output One", ByteFields.read2Raw(buffer, 29) / 100.0);

        // Output Two
        map.put("Output Two", ByteFields.read2Raw(buffer, 31) / 100.0);

        // Output One Enabled
        map.put("Output One Enabled", buffer[33]==0 ? 0 : 1);
        
        // Output Two Enabled
        map.put("Output Two Enabled", buffer[34]==0 ? 0 : 1);
                
        // Dyno //
        if(buffer != singleSample){
            // The Dyno holds one sample per record, so this lookup depends on index staying
            // aligned with logData through loads and clips.
            dynoSample = dyno.getSample(index);
            map.put("Dyno Power",  dynoSample.hp);
            map.put("Dyno Torque", dynoSample.tq);
            map.put("Dyno RPM",    dynoSample.rpm);
            map.put("Dyno Speed",  dynoSample.velocity);
            map.put("Dyno Accel",  dynoSample.accel);
        }
        
        // Profile
        int profile = buffer[37];
        // Stored profiles 0 through 5 are shown as 1 through 6, and a stored 6 wraps to 0.
        if(profile < 6) profile++;
        else profile = 0;
        map.put("Profile", profile);

        // Overboost Flag
        if((buffer[35] & 0x80) > 0) map.put("Overboost Flag", 1);
        else map.put("Overboost Flag", 0);

        // Spooling Flag
        if((buffer[35] & 0x40) > 0) map.put("Spool Flag", 1);
        else map.put("Spool Flag", 0);

        // GPI Fail-Safe Flag
        if((buffer[35] & 0x20) > 0) map.put("GPI Fail-Safe Flag", 1);
        else map.put("GPI Fail-Safe Flag", 0);

        // Launch Button Flag
        if((buffer[35] & 0x10) > 0) map.put("Launch Button Flag", 1);
        else map.put("Launch Button Flag", 0);

        // Bump Flag
        if((buffer[35] & 0x08) > 0) map.put("Bump Flag", 1);
        else map.put("Bump Flag", 0);

        // Scramble Flag
        if((buffer[35] & 0x04) > 0) map.put("Scramble Flag", 1);
        else map.put("Scramble Flag", 0);
        
        // Launch Flag
        if((buffer[35] & 0x02) > 0) map.put("Launch Flag", 1);
        else map.put("Launch Flag", 0);

        // Only stored records have a time stamp, taken from the parallel timeStamps list.
        if(buffer != singleSample) map.put("_timeStamp", timeStamps.get(index));
        
        return map;
    }

    /**
     * Doubles are formatted in US style with exactly two decimals and grouping, so 1234.5 becomes
     * "1,234.50". Integer values are written with toString.
     */
    private String getText(Number value){
        NumberFormat df = NumberFormat.getInstance(Locale.US);
        df.setMaximumFractionDigits(2);
        df.setMinimumFractionDigits(2);
        
        if(value.getClass() == Double.class) return df.format(value);
        else return value.toString();
    }

}// class
