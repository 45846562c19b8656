/*
 * Turns each device communication command into a short label for the user. Many commands share one
 * label. The connection sequence, both firmware writes, both map writes, all valve adjustments and
 * all analog scaling adjustments each collapse to a single name, so a multi-step operation reads
 * as one task. Any constant without a case falls through to default and shows its enum name.
 */
package drabeVan.view;

import drabeVan.Defs;

/**
 * Plain names for the device COM commands, falling back to the enum constant name.
 */
public final class CommandNames {

  /**
   * Not instantiable; only the static lookup is used.
   */
  private CommandNames() {}

  /**
   * Switching on a null command throws NullPointerException, so callers must pass a real constant.
   */
  public static String of(Defs.COM_MODE command) {
    switch (command) {
      // Every step of connecting and reading back identity and stored settings reports under one
      // label.
      case POLL_DEVICE:
      case CONNECT:
      case READ_SERIAL_NUMBER:
      case READ_HARDWARE_VERSION:
      case READ_FIRMWARE_VERSION:
      case READ_USER_ROW_DEFAULTS:
      case READ_EEPROM_SETTINGS:
        return "Connect to Cortex EBC";
      case WRITE_DEVICE_FIRMWARE:
      case WRITE_DISPLAY_FIRMWARE:
        return "Update Device Firmware";
      case READ_DEVICE_MAP:
        return "Read Boost Configuration";
      case WRITE_DEVICE_MAP:
      case WRITE_DEVICE_MAP_PAGES:
        return "Write Boost Configuration";
      case READ_VEHICLE_CONFIG:
        return "Read Vehicle Configuration";
      case WRITE_VEHICLE_CONFIG:
        return "Write Vehicle Configuration";
      case READ_OUTPUT_CONFIG:
        return "Read Output Configuration";
      case WRITE_OUTPUT_CONFIG:
        return "Write Output Configuration";
      case START_LOG:
        return "Start Data Stream/Log";
      case END_LOG:
        return "End Data Stream/Log";
      case READ_DATA_SAMPLE:
        return "Read Live Values";
      case READ_VALVE_SETTINGS:
      case INCREMENT_VALVE_ON_LATENCY:
      case DECREMENT_VALVE_ON_LATENCY:
      case SET_VALVE_DEFAULT_ON_LATENCY:
      case INCREMENT_VALVE_OFF_LATENCY:
      case DECREMENT_VALVE_OFF_LATENCY:
      case SET_VALVE_DEFAULT_OFF_LATENCY:
      case INCREMENT_VALVE_FREQUENCY:
      case DECREMENT_VALVE_FREQUENCY:
      case SET_VALVE_DEFAULT_FREQUENCY:
        return "Valve Tuning";
      // The scaling read and every increment, decrement and default for the MAP, TPS, VAC and WBO2
      // zero and slope share one label.
      case READ_ANALOG_SCALING:
      case INCREMENT_MAP_ZERO:
      case DECREMENT_MAP_ZERO:
      case SET_MAP_ZERO_DEFAULT:
      case INCREMENT_MAP_SLOPE:
      case DECREMENT_MAP_SLOPE:
      case SET_MAP_SLOPE_DEFAULT:
      case INCREMENT_TPS_ZERO:
      case DECREMENT_TPS_ZERO:
      case SET_TPS_ZERO_DEFAULT:
      case INCREMENT_TPS_SLOPE:
      case DECREMENT_TPS_SLOPE:
      case SET_TPS_SLOPE_DEFAULT:
      case INCREMENT_VAC_ZERO:
      case DECREMENT_VAC_ZERO:
      case SET_VAC_ZERO_DEFAULT:
      case INCREMENT_VAC_SLOPE:
      case DECREMENT_VAC_SLOPE:
      case SET_VAC_SLOPE_DEFAULT:
      case INCREMENT_WBO2_ZERO:
      case DECREMENT_WBO2_ZERO:
      case SET_WBO2_ZERO_DEFAULT:
      case INCREMENT_WBO2_SLOPE:
      case DECREMENT_WBO2_SLOPE:
      case SET_WBO2_SLOPE_DEFAULT:
        return "Pressure Sensor and GPI Configuration";
      case INIT_MEMORY:
        return "Initialize Memory";
      case DISPLAY_COMMAND:
        return "Change Profile or Output Mode";
      case SET_PASSWORD:
        return "Set Passcode";
      case UNLOCK:
        return "Enter Passcode";
      case READ_DEVICE_LOG:
        return "Read Data Log From Device";
      // Any command not listed above, including constants added to the enum later, shows its raw
      // constant name.
      default:
        return command.name();
    }
  }
}
