/*
 * Operations a data log model offers: file load, save and CSV export; record intake, live samples,
 * Dyno refresh and clipping; decoded values by row; and access to the stored device configuration
 * byte sections.
 */
package drabeVan.model;

import java.io.File;
import java.util.HashMap;

public interface LogDataInterface {
    boolean openFile(File log);
    boolean saveFile();
    boolean saveFileAs(File log);
    void saveFileToCSV();
    
    void newLog();
    void addValues(byte[] record);
    void addSingleSample(byte[] sample);
    void updateDyno();
    void clipFileStart(int index);
    void clipFileEnd(int index);
    
    String getLogFileName();
    int getCount();
    HashMap<String, Number> getValues(int row);
    HashMap<String, Number> getSingleSampleValues();
            
    byte[] getDeviceMapBuffer();
    byte[] getInputConfigBuffer();
    byte[] getOutputConfigBuffer();

    void setDeviceInfoBuffer(byte[] deviceInfoBuffer);
    void setDeviceMapBuffer(byte[] deviceMapBuffer);
    void setInputConfigBuffer(byte[] buffer);
    void setOutputConfigBuffer(byte[] buffer);
}
