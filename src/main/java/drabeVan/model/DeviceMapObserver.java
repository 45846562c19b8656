/*
 * Callbacks a device map model invokes on its listeners; all return nothing, and only the settings
 * request and the profile change carry an argument.
 */
package drabeVan.model;

import drabeVan.Defs;

public interface DeviceMapObserver {

    // Map load notifications
    void fireDeviceMapLoaded();
    void fireDeviceMapNameChanged();
    void fireDeviceMapTablesReady();

    // Map settings updates
    void fireDeviceMapTablesEdited();
    void fireControlMapSettingsRequested(Defs.DEVICE_MAP_SETTING_EDIT_MODE mode);
    void fireControlMapEdited();
    void fireProfileChanged(int newProfile);

}
