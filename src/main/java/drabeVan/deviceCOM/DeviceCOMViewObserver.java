/*
 * Callbacks a user-interface listener implements to follow connection and port-list changes, the
 * start and progress of long operations, firmware frame counts, file and map errors, COM errors
 * and refusals tagged with the COM mode, and password outcomes.
 */
package drabeVan.deviceCOM;

import drabeVan.Defs;

public interface DeviceCOMViewObserver {

	public void fireConnectionStatusChanged();
	public void firePortListChanged();
	public void firePortUnavailable();
	public void fireOperationStarted(String title, int max);
	public void fireCOMProgress(int value);
	public void fireDeviceFirmwareFramesLoaded(int num);
	public void fireDisplayFirmwareFramesLoaded(int num);
	public void fireMemoryFirmwareFramesLoaded(int num);
	public void fireFirmwareFileError();
	public void fireIncompatibleDeviceMap();
	public void fireDeviceInfoLoaded();
	public void fireCOMError(Defs.COM_MODE mode);
	public void fireCommandRefused(Defs.COM_MODE mode);
	public void fireV6UpdateRequired();
	public void firePasswordRequired();
	public void firePasswordSet();
	public void firePasswordCleared();
	public void firePasswordAccepted();
	public void firePasswordRejected();
	public void fireDeviceLogAvailable();
	
}
