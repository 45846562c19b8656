/*
 * Declares what a serial device link offers the rest of the program: listing and choosing ports,
 * connecting, firmware update, logging, reading and writing map and configuration blocks as byte
 * arrays, stepping calibration values up, down or to default, and password entry. Commands return
 * nothing, and data is read back through separate getters. Two observer kinds can be registered
 * and removed independently, one with callbacks for device data and one for connection status,
 * progress, errors and password results.
 */
package drabeVan.deviceCOM;

import drabeVan.Defs;

import java.io.File;
import java.util.Vector;

public interface DeviceCOMInterface {

	// port control
	public void refreshCOMPortList();
	public void setCOMPort(String port);
	
	// connection control
	public void connect();
	/**
	 * Unlike connect, this variant returns a boolean result.
	 */
	public boolean firmwareConnect();
	public void disconnect();
	
	// general control
	public void doFirmwareUpdate(final File bootFile);
	
	// settings window control
	public void startLog();
	public void endLog();
	public void readSingleDataSample();
	public void zeroMemory();
	
	// map window control
	public void readDeviceMap();
	public void writeDeviceMap(byte[] mapData);
	public void readInputConfig();
	public void writeInputConfig(byte[] inputConfigData);
	public void readOutputConfig();
	public void writeOutputConfig(byte[] outputConfigData);
	public void readValveSettings();
	public void valveFrequencyIncrement();
	public void valveFrequencyDecrement();
	public void setValveFrequencyDefault();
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
	/**
	 * Takes an integer command code and, unlike the other commands, returns a boolean.
	 */
	public boolean displayCommand(final int command);
	
	// password control
	public void setPassword(char[] pw);
	public void enterPassword(char[] pw);
	
	
	public void readDeviceLog();
	

	// port control
	public Vector<String> getCOMPortList();
	public boolean getConnectionStatus();
	public Defs.COM_MODE getCOMMode();
		
	// settings window model access
	public byte[] getLogData();
	public byte[] getSingleSample();

	// map window model access
	public byte[] getDeviceMap();
	public byte[] getInputConfig();
	public byte[] getOutputConfig();
	public byte[] getDeviceInfo();
	public int getValveFrequency();
	public int getMAPZero();
	public int getMAPSlope();
	public int getTPSZero();
	public int getTPSSlope();
	
	// log window model access
	public byte[] getDeviceLog();
		
	// map window model update
	public void setDeviceMap(byte[] mapData);
	public void setInputConfig(byte[] inputConfigData);
	public void setOutputConfig(byte[] outputConfigData);

	
	// observers
	public void registerDeviceCOMModelObserver(DeviceCOMModelObserver o);
	public void removeDeviceCOMModelObserver(DeviceCOMModelObserver o);
	
	public void registerDeviceCOMViewObserver(DeviceCOMViewObserver o);
	public void removeDeviceCOMViewObserver(DeviceCOMViewObserver o);
	
}
