/*
 * Argument-free callbacks a listener implements to hear that a connection completed or that a kind
 * of device data, such as map, configuration, log or calibration values, is available.
 */
package drabeVan.deviceCOM;

public interface DeviceCOMModelObserver {

	public void fireConnectionComplete();
	public void fireDeviceMapAvailable();
	public void fireInputConfigAvailable();
	public void fireOutputConfigAvailable();
	public void fireLogDataAvailable();
	public void fireSingleDataSampleAvailable();
	public void fireValveSettingsAvailable();
	public void fireValveFrequencyAvailable();
	public void fireAnalogScalingAvailable();
	public void fireMAPZeroAvailable();
	public void fireMAPSlopeAvailable();
	public void fireTPSZeroAvailable();
	public void fireTPSSlopeAvailable();
	
}
