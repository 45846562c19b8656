/*
 * Collects, in one class of static constants and nested enums, the numbers and text that the
 * configuration program shares. These cover serial-link reply codes and a timeout, limits for
 * editable values, byte offsets into the live-data record and into the device's configuration
 * memory, table sizes and axis labels, HTML help text for each setting, and enums naming table
 * edits, communication steps and editing modes. Nothing here changes at run time, and the numeric
 * and String fields are compile-time constants. Most offsets are built by javac from chains where
 * each field starts at the previous field's offset plus that field's size, so resizing or
 * inserting one field moves every later field in the same chain. Configuration memory runs input
 * block, then output block, then one control map per profile, and the device log begins right
 * after the last profile.
 */
package drabeVan;

/**
 * Every member is static, so nothing here needs an instance. javac copies primitive and String
 * constants into each class that reads them. After editing a value here, every class that uses it
 * must be recompiled, or it keeps the old number or text.
 */
public class Defs {
	
	// Global Settings
	public static final int COM_TIMEOUT = 5000; // 5000 milliseconds
	public static final double QUANTIZED_INCREMENT = 0.1;
	/**
	 * Appended to both editor titles below. Because every part is a constant, each title is folded
	 * into one string at compile time and only changes when Defs and its users are rebuilt.
	 */
	public static final String SOFTWARE_VERSION = "6.4.5";
	public static final String FIRMWARE_MIN_VERSION = "6.4.5";
	public static final String FIRMWARE_MAX_VERSION = "6.4.7";
	public static final String FIRMWARE_MIN_FILENAME = "cortex-ebc-firmware-6-4-5.cfw";
	/**
	 * The PSI and Bar titles differ only in the word Bar. Both end with a space and then
	 * SOFTWARE_VERSION.
	 */
	public static final String EDITOR_PSI_TITLE = "Cortex Config " + SOFTWARE_VERSION;
	public static final String EDITOR_BAR_TITLE = "Cortex Config Bar " + SOFTWARE_VERSION;
	public static final String LOGGER_TITLE = "Logger";
	public static final String EULA_TITLE = "EXAMPLE DEVICES CO. EULA";
	/**
	 * The six DISPLAY_ codes are the consecutive values 1 to 6, and each save code is its plain
	 * code plus 3: NEXT_PROFILE 1 pairs with SAVE_PROFILE 4, and OUTPUT_2_MODE 3 pairs with
	 * SAVE_OUTPUT_2_MODE 6. Keep every code distinct so that anything switching on them can tell
	 * them apart.
	 */
	public static final int DISPLAY_NEXT_PROFILE = 1;
	public static final int DISPLAY_OUTPUT_1_MODE = 2;
	public static final int DISPLAY_OUTPUT_2_MODE = 3;
	public static final int DISPLAY_SAVE_PROFILE = 4;
	public static final int DISPLAY_SAVE_OUTPUT_1_MODE = 5;
	public static final int DISPLAY_SAVE_OUTPUT_2_MODE = 6;
	/**
	 * The reply codes are held in a short, so 0x83 reads as 131. The same bits in a signed Java
	 * byte read as -125, so a received byte only equals COM_ACK after being masked with 0xFF. ACK,
	 * NACK and PASSWORD_NACK are consecutive, 0x83 to 0x85.
	 */
	public static final short COM_ACK = 0x83;
	public static final short COM_NACK = 0x84;
	public static final short COM_PASSWORD_NACK = 0x85;
	public static final double BOOST_TABLE_COLOR_MAX_DEFAULT = 50;
	/**
	 * Upper limit for boost values in PSI. DEVICE_BOOST_BAR_MAX holds the same limit in bar (100 ×
	 * 0.0689476 ≈ 6.895), so if one of them changes, the other must be recomputed to match.
	 */
	public static final double DEVICE_BOOST_MAX = 100; // PSI
	public static final double DEVICE_BOOST_BAR_MAX = 6.895; // Bar
	public static final String DEVICE_BOOST_UNITS = "PSI";
	public static final double DEVICE_DC_MAX = 100; // Percent
	public static final String DEVICE_DC_UNITS = "%";
	public static final double DEVICE_GAIN_MAX = 100; // PSI
	/**
	 * Begins with a space and a slash, so a number followed by this text reads as a rate: 5
	 * followed by it shows as 5 / PSI. DEVICE_DC_UNITS has no leading space and sits directly
	 * after its number.
	 */
	public static final String DEVICE_GAIN_UNITS = " / PSI";
	/**
	 * These are limits for raw stored widths. BYTE_MAX is 254 for one-byte fields and INTEGER_MAX
	 * is 65534 for two-byte fields, each one below the all-ones value of its width.
	 */
	public static final int BYTE_MAX = 0xFE;
	public static final int INTEGER_MAX = 0xFFFE;
	/**
	 * Computed as 65534 / 100.0 = 655.34, the largest two-byte count when that count is read as
	 * hundredths. Floating-point division keeps the fraction.
	 */
	public static final double DECIMAL_MAX = 0xFFFE / 100.0;
	/**
	 * Integer division of the same 65534 by 100 drops the fraction and gives 655, so this limit is
	 * 0.34 below DECIMAL_MAX. Pick the constant that matches whether the edited value is whole or
	 * fractional.
	 */
	public static final int TIMES_100_MAX = 0xFFFE / 100;
	/**
	 * The full two-byte limit of 65534 held as a double. Unlike DECIMAL_MAX, it is not divided by
	 * 100, so it bounds values stored without scaling.
	 */
	public static final double DEVICE_AFR_MAX = 0xFFFE;    // AFR
	public static final double VALVE_VAC_MAX_PSI = 5; // PSI
	/**
	 * About 5 PSI expressed in bar: 5 × 0.0689476 ≈ 0.345, given here as 0.34, which is slightly
	 * below VALVE_VAC_MAX_PSI when converted back. If either vacuum limit changes, the other needs
	 * the same conversion.
	 */
	public static final double VALVE_VAC_MAX_BAR = 0.34; // Bar
	/**
	 * Bounds the spacing between RPM control points, not the axis values themselves. With 16
	 * points starting at 1000, the largest step of 1000 puts the last point at 1000 + 15 × 1000 =
	 * 16000, which equals DEVICE_RPM_MAX.
	 */
	public static final int AXIS_RPM_STEP_MAX = 1000; // RPM
	public static final int AXIS_SPEED_MAX = 500; // MPH
	public static final int AXIS_SPEED_STEP_MAX = 50; // MPH
	public static final double AXIS_BOOST_STEP_MAX_PSI = 10.0; // PSI
	public static final int AXIS_TIME_MAX_MS = 20000; // Milliseconds
	public static final int WMI_DIGITAL_MAX = 3000; // CC / min
	public static final int DEVICE_RPM_MAX = 16000; // RPM
	public static final int VIEWABLE_PARAM_COUNT = 50;
	
	// Generic Raw Data Offsets
	public static final int RAW_ACTUAL_BOOST_OFFSET = 0;
	/**
	 * These are offsets into one live-data record of LOG_BYTE_COUNT bytes. From
	 * RAW_ACTUAL_BOOST_OFFSET to RAW_TIME_OFFSET the fields are 2 apart, so each spans two bytes.
	 * Reading any of them with another width would run into or fall short of its neighbour.
	 */
	public static final int RAW_TPS_OFFSET = 2;
	public static final int RAW_THROTTLE_OFFSET = 4;
	public static final int RAW_EVS_OFFSET = 6;
	public static final int RAW_RPM_OFFSET = 8;
	public static final int RAW_SPEED_OFFSET = 10;
	public static final int RAW_MPH_OFFSET = 12;
	public static final int RAW_TIME_OFFSET = 14;
	/**
	 * Gear takes one byte (17 − 16). Every two-byte field after it therefore starts at an odd
	 * offset: 17, 19, 21 and so on up to 31.
	 */
	public static final int RAW_GEAR_OFFSET = 16;
	public static final int RAW_SDC_OFFSET = 17;
	public static final int RAW_EDC_OFFSET = 19;
	public static final int RAW_DESIRED_BOOST_OFFSET = 21;
	public static final int RAW_P_CONTROL_OFFSET = 23;
	public static final int RAW_I_CONTROL_OFFSET = 25;
	public static final int RAW_D_CONTROL_OFFSET = 27;
	public static final int RAW_OUT_ZERO_OFFSET = 29;
	public static final int RAW_OUT_ONE_OFFSET = 31;
	/**
	 * The two output mode fields are one byte each, at 33 and 34, after the two-byte output values
	 * at 29 and 31.
	 */
	public static final int RAW_OUT_ZERO_MODE = 33;
	public static final int RAW_OUT_ONE_MODE = 34;
	/**
	 * Flags span two bytes, 35 and 36, and the one-byte profile follows at 37.
	 */
	public static final int RAW_FLAGS_OFFSET = 35;
	public static final int RAW_PROFILE_OFFSET = 37;
	/**
	 * Record length equals RAW_PROFILE_OFFSET + 1 = 38. Any field added after the profile byte
	 * needs this count raised by its width, or the field falls outside each record.
	 */
	public static final int LOG_BYTE_COUNT = 38;
	
	// Device Log Specific Raw Data Offsets
	public static final int DEVICE_LOG_BYTE_COUNT = 17;
	public static final int SINGLE_SAMPLE_BYTE_COUNT = 11;
	public static final int LOGGER_LABEL_FONT_SIZE = 14; // Points
	
	// Device Reference
	public static final int GEAR_COUNT = 11;
	/**
	 * Six profiles, each spanning CM_PROFILE_OFFSET bytes. CM_SIZE multiplies the two, so raising
	 * this count moves DEVICE_LOG_OFFSET and DEVICE_LOG_END with it.
	 */
	public static final int PROFILE_COUNT = 6;
	/**
	 * Two outputs. Each gets an OUTPUT_MAP_SIZE slice of the output block, and the block size is
	 * this count times that slice.
	 */
	public static final int OUTPUT_COUNT = 2;
	public static final int CM_LAYOUT_VERSION = 1;
	public static final int INPUT_LAYOUT_VERSION = 1;
	public static final int OUTPUT_LAYOUT_VERSION = 1;
	public static final int LOG_LAYOUT_VERSION = 2;
	
	// Device Configuration Memory Map
	public static final int INPUT_START_OFFSET = 0x0000;
	/**
	 * The input block spans 0xC0 = 192 bytes from offset 0, so it ends exactly where
	 * OUTPT_START_OFFSET begins.
	 */
	public static final int INPUT_CONFIG_SIZE = 0xC0;
	public static final int OUTPT_START_OFFSET = 0x00C0;
	/**
	 * 0xC0 + 0x380 = 0x440, so the output block ends where CM_START_OFFSET begins. 0x380 = 896 is
	 * 2 × 448, two OUTPUT_MAP_SIZE slices.
	 */
	public static final int OUTPUT_CONFIG_SIZE = 0x0380;
	/**
	 * CM_START_OFFSET is absolute, but the CM_ offsets below count from the start of a control
	 * map, since CM_BOOST_OFFSET is 0. Add this base, plus the profile's span, to reach a real
	 * address.
	 */
	public static final int CM_START_OFFSET = 0x0440;
	public static final int CM_BOOST_OFFSET = 0;
	/**
	 * 0x80 = 128 bytes hold NUM_BOOST_COLUMNS × NUM_BOOST_ROWS = 16 × 4 = 64 cells, two bytes per
	 * cell. CM_DC_SIZE gives the duty cycle table the same 128 bytes for its 64 cells.
	 */
	public static final int CM_BOOST_SIZE = 0x80;
	public static final int CM_DC_OFFSET = 0x80;
	public static final int CM_DC_SIZE = 0x80;
	/**
	 * The gain block starts at 0x100 = 0x80 + 0x80, right after both tables, and takes 6 bytes.
	 */
	public static final int CM_GAIN_OFFSET = 0x0100;
	public static final int CM_GAIN_SIZE = 0x06;
	/**
	 * 0x100 + 6 = 0x106 = 262. Each misc field starts at the previous offset plus its size, and
	 * all are two bytes, so BOOST_LIMIT is at 262, DC_LIMIT at 264, and DC_MINUS_LIMIT, the
	 * nineteenth, at 298.
	 */
	public static final int CM_MISC_OFFSET = CM_GAIN_OFFSET + CM_GAIN_SIZE;
	/**
	 * 0x2E = 46 bytes. The nineteen two-byte fields below use 38 of them, ending at 300, and the
	 * remaining 8 bytes up to 308 lie inside the block with no constant of their own.
	 */
	public static final int CM_MISC_SIZE = 0x2E;
	public static final int CM_MISC_BOOST_LIMIT_OFFSET = CM_MISC_OFFSET;
	public static final int CM_MISC_BOOST_LIMIT_SIZE = 2;
	public static final int CM_MISC_DC_LIMIT_OFFSET = CM_MISC_BOOST_LIMIT_OFFSET + CM_MISC_BOOST_LIMIT_SIZE;
	public static final int CM_MISC_DC_LIMIT_SIZE = 2;
	public static final int CM_MISC_SPOOL_BOOST_LIMIT_OFFSET = CM_MISC_DC_LIMIT_OFFSET + CM_MISC_DC_LIMIT_SIZE;
	public static final int CM_MISC_SPOOL_BOOST_LIMIT_SIZE = 2;
	public static final int CM_MISC_SPOOL_DC_OFFSET = CM_MISC_SPOOL_BOOST_LIMIT_OFFSET + CM_MISC_SPOOL_BOOST_LIMIT_SIZE;
	public static final int CM_MISC_SPOOL_DC_SIZE = 2;
	public static final int CM_MISC_SPOOL_THROTTLE_LIMIT_OFFSET = CM_MISC_SPOOL_DC_OFFSET + CM_MISC_SPOOL_DC_SIZE;
	public static final int CM_MISC_SPOOL_THROTTLE_LIMIT_SIZE = 2;
	/**
	 * A worked step of the chain: SPOOL_TRANSIENT_LOCKOUT_TIME is the sixth misc field, at 262 + 5
	 * × 2 = 272.
	 */
	public static final int CM_MISC_SPOOL_TRANSIENT_LOCKOUT_TIME_OFFSET = CM_MISC_SPOOL_THROTTLE_LIMIT_OFFSET + CM_MISC_SPOOL_THROTTLE_LIMIT_SIZE;
	public static final int CM_MISC_SPOOL_TRANSIENT_LOCKOUT_TIME_SIZE = 2;
	/**
	 * The DIRECT, CUMULATIVE and RATE groups each pair a boost error limit with a duty cycle
	 * limit. The pairs sit at 274/276, 278/280 and 282/284.
	 */
	public static final int CM_MISC_DIRECT_BOOST_ERROR_LIMIT_OFFSET = CM_MISC_SPOOL_TRANSIENT_LOCKOUT_TIME_OFFSET + CM_MISC_SPOOL_TRANSIENT_LOCKOUT_TIME_SIZE;
	public static final int CM_MISC_DIRECT_BOOST_ERROR_LIMIT_SIZE = 2;
	public static final int CM_MISC_DIRECT_DC_LIMIT_OFFSET = CM_MISC_DIRECT_BOOST_ERROR_LIMIT_OFFSET + CM_MISC_DIRECT_BOOST_ERROR_LIMIT_SIZE;
	public static final int CM_MISC_DIRECT_DC_LIMIT_SIZE = 2;
	public static final int CM_MISC_CUMULATIVE_BOOST_ERROR_LIMIT_OFFSET = CM_MISC_DIRECT_DC_LIMIT_OFFSET + CM_MISC_DIRECT_DC_LIMIT_SIZE;
	public static final int CM_MISC_CUMULATIVE_BOOST_ERROR_LIMIT_SIZE = 2;
	public static final int CM_MISC_CUMULATIVE_DC_LIMIT_OFFSET = CM_MISC_CUMULATIVE_BOOST_ERROR_LIMIT_OFFSET + CM_MISC_CUMULATIVE_BOOST_ERROR_LIMIT_SIZE;
	public static final int CM_MISC_CUMULATIVE_DC_LIMIT_SIZE = 2;
	public static final int CM_MISC_RATE_BOOST_ERROR_LIMIT_OFFSET = CM_MISC_CUMULATIVE_DC_LIMIT_OFFSET + CM_MISC_CUMULATIVE_DC_LIMIT_SIZE;
	public static final int CM_MISC_RATE_BOOST_ERROR_LIMIT_SIZE = 2;
	public static final int CM_MISC_RATE_DC_LIMIT_OFFSET = CM_MISC_RATE_BOOST_ERROR_LIMIT_OFFSET + CM_MISC_RATE_BOOST_ERROR_LIMIT_SIZE;
	public static final int CM_MISC_RATE_DC_LIMIT_SIZE = 2;
	public static final int CM_MISC_SPOOL_BOOST_MIN_OFFSET = CM_MISC_RATE_DC_LIMIT_OFFSET + CM_MISC_RATE_DC_LIMIT_SIZE;
	public static final int CM_MISC_SPOOL_BOOST_MIN_SIZE = 2;
	/**
	 * GEAR_CHANGE_RPM_LIMIT is at 288 and GEAR_CHANGE_RPM_DELTA at 290. SPOOL_RPM_LIMIT at 292
	 * separates them from GEAR_CHANGE_DC (294) and GEAR_CHANGE_TIME (296), so the gear-change
	 * fields are not contiguous.
	 */
	public static final int CM_MISC_GEAR_CHANGE_RPM_LIMIT_OFFSET = CM_MISC_SPOOL_BOOST_MIN_OFFSET + CM_MISC_SPOOL_BOOST_MIN_SIZE;
	public static final int CM_MISC_GEAR_CHANGE_RPM_LIMIT_SIZE = 2;
	public static final int CM_MISC_GEAR_CHANGE_RPM_DELTA_OFFSET = CM_MISC_GEAR_CHANGE_RPM_LIMIT_OFFSET + CM_MISC_GEAR_CHANGE_RPM_LIMIT_SIZE;
	public static final int CM_MISC_GEAR_CHANGE_RPM_DELTA_SIZE = 2;
	public static final int CM_MISC_SPOOL_RPM_LIMIT_OFFSET = CM_MISC_GEAR_CHANGE_RPM_DELTA_OFFSET + CM_MISC_GEAR_CHANGE_RPM_DELTA_SIZE;
	public static final int CM_MISC_SPOOL_RPM_LIMIT_SIZE = 2;
	public static final int CM_MISC_GEAR_CHANGE_DC_OFFSET = CM_MISC_SPOOL_RPM_LIMIT_OFFSET + CM_MISC_SPOOL_RPM_LIMIT_SIZE;
	public static final int CM_MISC_GEAR_CHANGE_DC_SIZE = 2;
	public static final int CM_MISC_GEAR_CHANGE_TIME_OFFSET = CM_MISC_GEAR_CHANGE_DC_OFFSET + CM_MISC_GEAR_CHANGE_DC_SIZE;
	public static final int CM_MISC_GEAR_CHANGE_TIME_SIZE = 2;
	/**
	 * The last named misc field, covering bytes 298 and 299.
	 */
	public static final int CM_MISC_DC_MINUS_LIMIT_OFFSET = CM_MISC_GEAR_CHANGE_TIME_OFFSET + CM_MISC_GEAR_CHANGE_TIME_SIZE;
	public static final int CM_MISC_DC_MINUS_LIMIT_SIZE = 2;
	/**
	 * 262 + 46 = 308 = 0x134, which also equals the boost, duty cycle, gain and misc sizes added
	 * up (128 + 128 + 6 + 46). GEAR_COUNT such spans, 11 × 0x134 = 0xD3C, end exactly at
	 * CM_GLOBAL_OFFSET.
	 */
	public static final int CM_GEAR_OFFSET = CM_MISC_OFFSET + CM_MISC_SIZE;
	/**
	 * A literal rather than a derived value, so it only stays aligned while 11 × 308 = 3388 =
	 * 0xD3C holds. Changing GEAR_COUNT or any CM_ size above means recomputing this by hand.
	 */
	public static final int CM_GLOBAL_OFFSET = 0x0D3C;
	/**
	 * 0x80 = 128 bytes. The named global fields reach 108 bytes past CM_GLOBAL_OFFSET, leaving 20
	 * bytes before CM_PROFILE_END.
	 */
	public static final int CM_GLOBAL_SIZE = 0x80;
	/**
	 * The global fields chain from CM_GLOBAL_OFFSET, so their values already include it: GPI_BOOST
	 * is at 0xD3C (3388), GPI_MIN at 3390 and LAUNCH_DC at 3392, all counted from the start of a
	 * control map.
	 */
	public static final int CM_GLOBAL_GPI_BOOST_OFFSET = CM_GLOBAL_OFFSET;
	public static final int CM_GLOBAL_GPI_BOOST_SIZE = 2;
	public static final int CM_GLOBAL_GPI_MIN_OFFSET = CM_GLOBAL_GPI_BOOST_OFFSET + CM_GLOBAL_GPI_BOOST_SIZE;
	public static final int CM_GLOBAL_GPI_MIN_SIZE = 2;
	public static final int CM_GLOBAL_LAUNCH_DC_OFFSET = CM_GLOBAL_GPI_MIN_OFFSET + CM_GLOBAL_GPI_MIN_SIZE;
	public static final int CM_GLOBAL_LAUNCH_DC_SIZE = 2;
	public static final int CM_GLOBAL_LAUNCH_RPM_OFFSET = CM_GLOBAL_LAUNCH_DC_OFFSET + CM_GLOBAL_LAUNCH_DC_SIZE;
	public static final int CM_GLOBAL_LAUNCH_RPM_SIZE = 2;
	public static final int CM_GLOBAL_LAUNCH_THROTTLE_LIMIT_OFFSET = CM_GLOBAL_LAUNCH_RPM_OFFSET + CM_GLOBAL_LAUNCH_RPM_SIZE;
	public static final int CM_GLOBAL_LAUNCH_THROTTLE_LIMIT_SIZE = 2;
	public static final int CM_GLOBAL_LAUNCH_SPEED_OFFSET = CM_GLOBAL_LAUNCH_THROTTLE_LIMIT_OFFSET + CM_GLOBAL_LAUNCH_THROTTLE_LIMIT_SIZE;
	public static final int CM_GLOBAL_LAUNCH_SPEED_SIZE = 2;
	public static final int CM_GLOBAL_GPI_TIME_LIMIT_OFFSET = CM_GLOBAL_LAUNCH_SPEED_OFFSET + CM_GLOBAL_LAUNCH_SPEED_SIZE;
	public static final int CM_GLOBAL_GPI_TIME_LIMIT_SIZE = 2;
	public static final int CM_GLOBAL_GPI_ENABLE_OFFSET = CM_GLOBAL_GPI_TIME_LIMIT_OFFSET + CM_GLOBAL_GPI_TIME_LIMIT_SIZE;
	public static final int CM_GLOBAL_GPI_ENABLE_SIZE = 2;
	/**
	 * WMI_ENABLE is the ninth two-byte global field, 16 bytes past CM_GLOBAL_OFFSET, at 3404.
	 */
	public static final int CM_GLOBAL_WMI_ENABLE_OFFSET = CM_GLOBAL_GPI_ENABLE_OFFSET + CM_GLOBAL_GPI_ENABLE_SIZE;
	public static final int CM_GLOBAL_WMI_ENABLE_SIZE = 2;
	public static final int CM_GLOBAL_VALVE_VAC_LIMIT_OFFSET = CM_GLOBAL_WMI_ENABLE_OFFSET + CM_GLOBAL_WMI_ENABLE_SIZE;
	public static final int CM_GLOBAL_VALVE_VAC_LIMIT_SIZE = 2;
	public static final int CM_GLOBAL_GPI_MAX_OFFSET = CM_GLOBAL_VALVE_VAC_LIMIT_OFFSET + CM_GLOBAL_VALVE_VAC_LIMIT_SIZE;
	public static final int CM_GLOBAL_GPI_MAX_SIZE = 2;
	public static final int CM_GLOBAL_LAUNCH_TRANS_BRAKE_OFFSET = CM_GLOBAL_GPI_MAX_OFFSET + CM_GLOBAL_GPI_MAX_SIZE;
	public static final int CM_GLOBAL_LAUNCH_TRANS_BRAKE_SIZE = 2;
	public static final int CM_GLOBAL_LAUNCH_SPOOL_DC_OFFSET = CM_GLOBAL_LAUNCH_TRANS_BRAKE_OFFSET + CM_GLOBAL_LAUNCH_TRANS_BRAKE_SIZE;
	public static final int CM_GLOBAL_LAUNCH_SPOOL_DC_SIZE = 2;
	public static final int CM_GLOBAL_LAUNCH_SPOOL_BOOST_OFFSET = CM_GLOBAL_LAUNCH_SPOOL_DC_OFFSET + CM_GLOBAL_LAUNCH_SPOOL_DC_SIZE;
	public static final int CM_GLOBAL_LAUNCH_SPOOL_BOOST_SIZE = 2;
	/**
	 * The number in each UNUSED_ name equals its distance in bytes from CM_GLOBAL_OFFSET: 28, 30,
	 * 32, 34 and 36 here, and 94 further down. These five slots keep WMI_TIME at distance 38, so
	 * removing one would shift every later global field by 2.
	 */
	public static final int CM_GLOBAL_UNUSED_28_OFFSET = CM_GLOBAL_LAUNCH_SPOOL_BOOST_OFFSET + CM_GLOBAL_LAUNCH_SPOOL_BOOST_SIZE;
	public static final int CM_GLOBAL_UNUSED_28_SIZE = 2;
	public static final int CM_GLOBAL_UNUSED_30_OFFSET = CM_GLOBAL_UNUSED_28_OFFSET + CM_GLOBAL_UNUSED_28_SIZE;
	public static final int CM_GLOBAL_UNUSED_30_SIZE = 2;
	public static final int CM_GLOBAL_UNUSED_32_OFFSET = CM_GLOBAL_UNUSED_30_OFFSET + CM_GLOBAL_UNUSED_30_SIZE;
	public static final int CM_GLOBAL_UNUSED_32_SIZE = 2;
	public static final int CM_GLOBAL_UNUSED_34_OFFSET = CM_GLOBAL_UNUSED_32_OFFSET + CM_GLOBAL_UNUSED_32_SIZE;
	public static final int CM_GLOBAL_UNUSED_34_SIZE = 2;
	public static final int CM_GLOBAL_UNUSED_36_OFFSET = CM_GLOBAL_UNUSED_34_OFFSET + CM_GLOBAL_UNUSED_34_SIZE;
	public static final int CM_GLOBAL_UNUSED_36_SIZE = 2;
	public static final int CM_GLOBAL_WMI_TIME_OFFSET = CM_GLOBAL_UNUSED_36_OFFSET + CM_GLOBAL_UNUSED_36_SIZE;
	public static final int CM_GLOBAL_WMI_TIME_SIZE = 2;
	public static final int CM_GLOBAL_WMI_MODE_OFFSET = CM_GLOBAL_WMI_TIME_OFFSET + CM_GLOBAL_WMI_TIME_SIZE;
	public static final int CM_GLOBAL_WMI_MODE_SIZE = 2;
	/**
	 * The WMI table starts 42 bytes past CM_GLOBAL_OFFSET (3430). It spans 0x2C = 44 bytes, so
	 * LAUNCH_DESIRED_BOOST follows at distance 86.
	 */
	public static final int CM_GLOBAL_WMI_TABLE_OFFSET = CM_GLOBAL_WMI_MODE_OFFSET + CM_GLOBAL_WMI_MODE_SIZE;
	public static final int CM_GLOBAL_WMI_TABLE_SIZE = 0x2C;
	public static final int CM_GLOBAL_LAUNCH_DESIRED_BOOST_OFFSET = CM_GLOBAL_WMI_TABLE_OFFSET + CM_GLOBAL_WMI_TABLE_SIZE;
	public static final int CM_GLOBAL_LAUNCH_DESIRED_BOOST_SIZE = 2;
	public static final int CM_GLOBAL_LAUNCH_I_GAIN_OFFSET = CM_GLOBAL_LAUNCH_DESIRED_BOOST_OFFSET + CM_GLOBAL_LAUNCH_DESIRED_BOOST_SIZE;
	public static final int CM_GLOBAL_LAUNCH_I_GAIN_SIZE = 2;
	public static final int CM_GLOBAL_LAUNCH_DC_LIMIT_OFFSET = CM_GLOBAL_LAUNCH_I_GAIN_OFFSET + CM_GLOBAL_LAUNCH_I_GAIN_SIZE;
	public static final int CM_GLOBAL_LAUNCH_DC_LIMIT_SIZE = 2;
	public static final int CM_GLOBAL_LAUNCH_MIN_BOOST_OFFSET = CM_GLOBAL_LAUNCH_DC_LIMIT_OFFSET + CM_GLOBAL_LAUNCH_DC_LIMIT_SIZE;
	public static final int CM_GLOBAL_LAUNCH_MIN_BOOST_SIZE = 2;
	/**
	 * Sits at distance 94, again matching its name; TABLE_X_MIN follows at 96 and TABLE_X_RES at
	 * 98.
	 */
	public static final int CM_GLOBAL_UNUSED_94_OFFSET = CM_GLOBAL_LAUNCH_MIN_BOOST_OFFSET + CM_GLOBAL_LAUNCH_MIN_BOOST_SIZE;
	public static final int CM_GLOBAL_UNUSED_94_SIZE = 2;
	public static final int CM_GLOBAL_TABLE_X_MIN_OFFSET = CM_GLOBAL_UNUSED_94_OFFSET + CM_GLOBAL_UNUSED_94_SIZE;
	public static final int CM_GLOBAL_TABLE_X_MIN_SIZE = 2;
	public static final int CM_GLOBAL_TABLE_X_RES_OFFSET = CM_GLOBAL_TABLE_X_MIN_OFFSET + CM_GLOBAL_TABLE_X_MIN_SIZE;
	public static final int CM_GLOBAL_TABLE_X_RES_SIZE = 2;
	/**
	 * The two param fields are one byte each. That puts Y_MIN at distance 101 and Y_RES at 103,
	 * both odd, and Y_PARAM at 105.
	 */
	public static final int CM_GLOBAL_TABLE_X_PARAM_OFFSET = CM_GLOBAL_TABLE_X_RES_OFFSET + CM_GLOBAL_TABLE_X_RES_SIZE;
	public static final int CM_GLOBAL_TABLE_X_PARAM_SIZE = 1;
	public static final int CM_GLOBAL_TABLE_Y_MIN_OFFSET = CM_GLOBAL_TABLE_X_PARAM_OFFSET + CM_GLOBAL_TABLE_X_PARAM_SIZE;
	public static final int CM_GLOBAL_TABLE_Y_MIN_SIZE = 2;
	public static final int CM_GLOBAL_TABLE_Y_RES_OFFSET = CM_GLOBAL_TABLE_Y_MIN_OFFSET + CM_GLOBAL_TABLE_Y_MIN_SIZE;
	public static final int CM_GLOBAL_TABLE_Y_RES_SIZE = 2;
	public static final int CM_GLOBAL_TABLE_Y_PARAM_OFFSET = CM_GLOBAL_TABLE_Y_RES_OFFSET + CM_GLOBAL_TABLE_Y_RES_SIZE;
	public static final int CM_GLOBAL_TABLE_Y_PARAM_SIZE = 1;
	/**
	 * CONTROL_STRATEGY at 106 and GEAR_ONE_TO_ALL at 107 are single bytes. The last of them ends
	 * at distance 108, within the 128 bytes of CM_GLOBAL_SIZE.
	 */
	public static final int CM_GLOBAL_CONTROL_STRATEGY_OFFSET = CM_GLOBAL_TABLE_Y_PARAM_OFFSET + CM_GLOBAL_TABLE_Y_PARAM_SIZE;
	public static final int CM_GLOBAL_CONTROL_STRATEGY_SIZE = 1;
	public static final int CM_GLOBAL_GEAR_ONE_TO_ALL_OFFSET = CM_GLOBAL_CONTROL_STRATEGY_OFFSET + CM_GLOBAL_CONTROL_STRATEGY_SIZE;
	public static final int CM_GLOBAL_GEAR_ONE_TO_ALL_SIZE = 1;
	/**
	 * 0xD3C + 0x80 = 0xDBC (3516), where a map's global block ends.
	 */
	public static final int CM_PROFILE_END = CM_GLOBAL_OFFSET + CM_GLOBAL_SIZE;
	/**
	 * One profile's span, 0xDC0 = 3520 bytes, four more than CM_PROFILE_END. CM_SIZE is
	 * PROFILE_COUNT such spans, so the span at index 2 begins 2 × 3520 = 7040 bytes after the
	 * first.
	 */
	public static final int CM_PROFILE_OFFSET = 0xDC0;
	/**
	 * 6 × 3520 = 21120 bytes for all profiles together.
	 */
	public static final int CM_SIZE = PROFILE_COUNT * CM_PROFILE_OFFSET;
	/**
	 * 21120 − 2 = 21118, the last two bytes of the sixth span. The sixth span starts at 5 × 3520 =
	 * 17600, so this field sits 3518 bytes into it, inside the four bytes between CM_PROFILE_END
	 * and the next span, clear of every global field.
	 */
	public static final int CM_TYPE_OFFSET = CM_SIZE - 2;
	public static final int CM_TYPE_SIZE = 2;
	
	// Device Data Map
	public static final int NUM_BOOST_COLUMNS = 16;
	/**
	 * Boost and duty cycle tables both have 16 columns and 4 rows, 64 cells each. The label arrays
	 * below hold 16 column names and 4 row names to match.
	 */
	public static final int NUM_BOOST_ROWS = 4;
	public static final int NUM_DC_ROWS = 4;
	public static final int NUM_DC_COLUMNS = 16;
	/**
	 * 0x440 + 21120 = 1088 + 21120 = 22208. Changing PROFILE_COUNT, CM_PROFILE_OFFSET or
	 * CM_START_OFFSET moves the log start.
	 */
	public static final int DEVICE_LOG_OFFSET = CM_START_OFFSET + CM_SIZE;
	public static final int DEVICE_LOG_SIZE = 8512;
	/**
	 * 22208 + 8512 = 30720 = 0x7800.
	 */
	public static final int DEVICE_LOG_END = DEVICE_LOG_OFFSET + DEVICE_LOG_SIZE;
	
	// Input Configuration Memory
	public static final int INPUT_RPM_TYPE_OFFSET = INPUT_START_OFFSET;
	/**
	 * Input fields chain by size: RPM type, pulses and rotations are one byte each at 0, 1 and 2,
	 * and VSS type follows at 3.
	 */
	public static final int INPUT_RPM_PULSES_OFFSET = INPUT_RPM_TYPE_OFFSET + 1;
	public static final int INPUT_RPM_ROTATIONS_OFFSET = INPUT_RPM_PULSES_OFFSET + 1;
	public static final int INPUT_VSS_TYPE_OFFSET = INPUT_RPM_ROTATIONS_OFFSET + 1;
	/**
	 * Pulses per mile get four bytes (4 to 7), so the value can exceed the 65534 two-byte limit.
	 * VSS_HZ_CAP follows at 8 and GPI_MODE at 9, one byte each.
	 */
	public static final int INPUT_VSS_PPM_OFFSET = INPUT_VSS_TYPE_OFFSET + 1;
	public static final int INPUT_VSS_HZ_CAP_OFFSET = INPUT_VSS_PPM_OFFSET + 4;
	public static final int INPUT_GPI_MODE_OFFSET = INPUT_VSS_HZ_CAP_OFFSET + 1;
	/**
	 * The four GPI scaling values are two bytes each, at 10, 12, 14 and 16, in the order X1, Y1,
	 * X2, Y2.
	 */
	public static final int INPUT_GPI_LIN_X1_OFFSET = INPUT_GPI_MODE_OFFSET + 1;
	public static final int INPUT_GPI_LIN_Y1_OFFSET = INPUT_GPI_LIN_X1_OFFSET + 2;
	public static final int INPUT_GPI_LIN_X2_OFFSET = INPUT_GPI_LIN_Y1_OFFSET + 2;
	public static final int INPUT_GPI_LIN_Y2_OFFSET = INPUT_GPI_LIN_X2_OFFSET + 2;
	/**
	 * One byte (19 − 18), so this count ranges from 0 to 255.
	 */
	public static final int INPUT_GPI_AVG_PULSES_OFFSET = INPUT_GPI_LIN_Y2_OFFSET + 2;
	/**
	 * Gear ratios start at 19 and have the rest of the 192-byte input block after it, 173 bytes.
	 */
	public static final int INPUT_GEAR_EVS_RATIOS_OFFSET = INPUT_GPI_AVG_PULSES_OFFSET + 1;
	
	// Output Configuration Memory
	public static final int OUTPUT_COLUMN_COUNT = 16;
	/**
	 * 16 × 24 = 384 cells, one byte each, so OUTPUT_FREQUENCY_OFFSET lands at 384.
	 */
	public static final int OUTPUT_ROW_COUNT = 24;
	public static final int OUTPUT_DC_TABLE_OFFSET = 0;
	public static final int OUTPUT_FREQUENCY_OFFSET = OUTPUT_DC_TABLE_OFFSET + (OUTPUT_COLUMN_COUNT * OUTPUT_ROW_COUNT);
	/**
	 * After the two-byte frequency at 384 and 385, the five ramp fields are one byte each, from
	 * 386 to 390.
	 */
	public static final int OUTPUT_RAMP_EN_OFFSET = OUTPUT_FREQUENCY_OFFSET + 2;             // Mode
	public static final int OUTPUT_RAMP_TYPE_OFFSET = OUTPUT_RAMP_EN_OFFSET + 1;
	public static final int OUTPUT_RAMP_RATE_OFFSET = OUTPUT_RAMP_TYPE_OFFSET + 1;
	public static final int OUTPUT_RAMP_START_OFFSET = OUTPUT_RAMP_RATE_OFFSET + 1;
	public static final int OUTPUT_RAMP_END_OFFSET = OUTPUT_RAMP_START_OFFSET + 1;
	/**
	 * Each activation group is a one-byte mode followed by a two-byte minimum and a two-byte
	 * maximum, five bytes in all. Boost starts at 391, RPM at 396, speed at 401 and GPI at 406.
	 */
	public static final int OUTPUT_BOOST_EN_OFFSET = OUTPUT_RAMP_END_OFFSET + 1;            // Mode
	public static final int OUTPUT_BOOST_MIN_OFFSET = OUTPUT_BOOST_EN_OFFSET + 1;
	public static final int OUTPUT_BOOST_MAX_OFFSET = OUTPUT_BOOST_MIN_OFFSET + 2;
	public static final int OUTPUT_RPM_EN_OFFSET = OUTPUT_BOOST_MAX_OFFSET + 2;             // Mode
	public static final int OUTPUT_RPM_MIN_OFFSET = OUTPUT_RPM_EN_OFFSET + 1;
	public static final int OUTPUT_RPM_MAX_OFFSET = OUTPUT_RPM_MIN_OFFSET + 2;
	public static final int OUTPUT_SPEED_EN_OFFSET = OUTPUT_RPM_MAX_OFFSET + 2;             // Mode
	public static final int OUTPUT_SPEED_MIN_OFFSET = OUTPUT_SPEED_EN_OFFSET + 1;
	public static final int OUTPUT_SPEED_MAX_OFFSET = OUTPUT_SPEED_MIN_OFFSET + 2;
	public static final int OUTPUT_GPI_EN_OFFSET = OUTPUT_SPEED_MAX_OFFSET + 2;             // Mode
	public static final int OUTPUT_GPI_MIN_OFFSET = OUTPUT_GPI_EN_OFFSET + 1;
	public static final int OUTPUT_GPI_MAX_OFFSET = OUTPUT_GPI_MIN_OFFSET + 2;
	/**
	 * Limit mode is one byte at 411. The single, seconds and minutes limits follow at 412, 414 and
	 * 416, two bytes each.
	 */
	public static final int OUTPUT_LIMIT_MODE_OFFSET = OUTPUT_GPI_MAX_OFFSET + 2;
	public static final int OUTPUT_LIMIT_SINGLE_OFFSET = OUTPUT_LIMIT_MODE_OFFSET + 1;
	public static final int OUTPUT_LIMIT_SECONDS_OFFSET = OUTPUT_LIMIT_SINGLE_OFFSET + 2;
	public static final int OUTPUT_LIMIT_MINUTES_OFFSET = OUTPUT_LIMIT_SECONDS_OFFSET + 2;
	/**
	 * Gear enables start at 418. OUTPUT_RAMP_SCALE_OFFSET is fixed at 429, and 429 − 418 = 11 =
	 * GEAR_COUNT, which leaves one byte per gear.
	 */
	public static final int OUTPUT_GEAR_EN_OFFSET = OUTPUT_LIMIT_MINUTES_OFFSET + 2;
	/**
	 * A literal, not chained. If any field before it grows, 418 + 11 no longer equals 429 and the
	 * gear bytes and this field would overlap, so this number has to be moved by hand along with
	 * them.
	 */
	public static final int OUTPUT_RAMP_SCALE_OFFSET = 429;
	/**
	 * The chain resumes from 429. BUMP_TIME is one byte at 430, then TABLE_X_PARAM 431, X_MIN 432,
	 * X_RES 434, Y_PARAM 436, Y_MIN 437, Y_RES 439 and ALT_MODE 441.
	 */
	public static final int OUTPUT_BUMP_TIME_OFFSET = OUTPUT_RAMP_SCALE_OFFSET + 1;
	public static final int OUTPUT_TABLE_X_PARAM_OFFSET = OUTPUT_BUMP_TIME_OFFSET + 1;
	public static final int OUTPUT_TABLE_X_MIN_OFFSET = OUTPUT_TABLE_X_PARAM_OFFSET + 1;
	public static final int OUTPUT_TABLE_X_RES_OFFSET = OUTPUT_TABLE_X_MIN_OFFSET + 2;
	public static final int OUTPUT_TABLE_Y_PARAM_OFFSET = OUTPUT_TABLE_X_RES_OFFSET + 2;
	public static final int OUTPUT_TABLE_Y_MIN_OFFSET = OUTPUT_TABLE_Y_PARAM_OFFSET + 1;
	public static final int OUTPUT_TABLE_Y_RES_OFFSET = OUTPUT_TABLE_Y_MIN_OFFSET + 2;
	public static final int OUTPUT_ALT_MODE_OFFSET = OUTPUT_TABLE_Y_RES_OFFSET + 2;
	/**
	 * 441 + 1 = 442, the byte count covered by the named output fields.
	 */
	public static final int OUTPUT_DISK_SIZE = OUTPUT_ALT_MODE_OFFSET + 1;
	/**
	 * 448 bytes per output, 6 more than OUTPUT_DISK_SIZE. Two outputs × 448 = 896 =
	 * OUTPUT_CONFIG_SIZE, so this and OUTPUT_CONFIG_SIZE must change together.
	 */
	public static final int OUTPUT_MAP_SIZE = 448;
	
	// Device Info
	public static final int DEVICE_INFO_SERIAL_NUMBER_OFFSET = 0;
	/**
	 * The serial number takes six bytes, 0 to 5, and the firmware revision three bytes, 6 to 8,
	 * which gives DEVICE_INFO_SIZE of 9.
	 */
	public static final int DEVICE_INFO_SERIAL_NUMBER_SIZE = 6;
	public static final int DEVICE_INFO_FIRMWARE_REV_OFFSET = DEVICE_INFO_SERIAL_NUMBER_OFFSET + DEVICE_INFO_SERIAL_NUMBER_SIZE;
	public static final int DEVICE_INFO_FIRMWARE_REV_SIZE = 3;
	public static final int DEVICE_INFO_SIZE = DEVICE_INFO_SERIAL_NUMBER_SIZE + DEVICE_INFO_FIRMWARE_REV_SIZE;
	
	// User Interface Settings
	public static final int TABLE_WIDTH = 760;
	public static final int TABLE_LABEL_FONT_SIZE = 12;
	public static final int TABLE_DATA_FONT_SIZE = 14;
	
	// User Interface Labels
	public static final String[] BOOST_COLUMN_NAMES = { "1000", "1500", "2000", "2500", "3000", "3500", "4000", "4500", "5000", "5500", "6000", "6500", "7000", "7500", "8000", "8500" };
	/**
	 * Row labels run from 20 to 80 in steps of 20, each with a trailing space, unlike
	 * DC_ROW_NAMES. The two arrays therefore differ element by element even though their numbers
	 * match.
	 */
	public static final String[] BOOST_ROW_NAMES = { "20 ", "40 ", "60 ", "80 " };
	/**
	 * Same 16 labels as BOOST_COLUMN_NAMES: 1000 + 500 × i for i from 0 to 15, ending at 8500.
	 */
	public static final String[] DC_COLUMN_NAMES = { "1000", "1500", "2000", "2500", "3000", "3500", "4000", "4500", "5000", "5500", "6000", "6500", "7000", "7500", "8000", "8500" };
	/**
	 * A wider set: 1000 + 800 × i, so index 15 gives 1000 + 12000 = 13000. Its 16 entries keep the
	 * column count of DC_COLUMN_NAMES.
	 */
	public static final String[] DC_COLUMN_NAMES_EXT = { "1000", "1800", "2600", "3400", "4200", "5000", "5800", "6600", "7400", "8200", "9000", "9800", "10600", "11400", "12200", "13000" };
	public static final String[] DC_ROW_NAMES = { "20", "40", "60", "80" };
	/**
	 * GEAR_COUNT (11) names, with Scramble first and the gears descending. Index i from 1 to 10
	 * reads Gear 11 − i, so index 1 is Gear 10 and index 10 is Gear 1.
	 */
	public static final String[] GEAR_ROW_NAMES = { "Scramble", "Gear 10", "Gear 9", "Gear 8", "Gear 7", "Gear 6", "Gear 5", "Gear 4", "Gear 3", "Gear 2", "Gear 1" };
	/**
	 * Twelve choices held as text, so a numeric frequency needs parsing. Index 10 gives 100 and
	 * index 11 gives 1000.
	 */
	public static final String[] OUTPUT_FREQUENCY_OPTIONS = { "1", "10", "15", "20", "25", "30", "35", "40", "45", "50", "100", "1000" };
	
	// Descriptions For Device Configuration Map Adjustments
	public static final String TABLE_ADD_TOOLTIP = "Add Text Field Value To Selected Cells (Ctrl + I)";
	/**
	 * The shortcut letters named in these tooltips (I, D, M, F, C, V, P) are only text; nothing
	 * here binds a key. Changing a binding means editing the matching tooltip.
	 */
	public static final String TABLE_SUB_TOOLTIP = "Subtract Text Field Value From Selected Cells (Ctrl + D)";
	public static final String TABLE_MUL_TOOLTIP = "Multiply Selected Cells By Text Field Value (Ctrl + M)";
	public static final String TABLE_FILL_TOOLTIP = "Fill Selected Cells With Text Field Value (Ctrl + F)";
	public static final String TABLE_COPY_TOOLTIP = "Copy Selected Cells To Clipboard (Ctrl + C)";
	public static final String TABLE_PASTE_TOOLTIP = "Paste Clipboard Into Table, Starting At Selected Cell (Ctrl + V)";
	public static final String TABLE_INTERPOLATE_TOOLTIP = "Interpolate Between The Corners Of The Selected Cells (Ctrl + P)";
	public static final String TABLE_3D_TOOLTIP = "Show The Table In 3D (Drag To Turn, Ctrl + Drag To Zoom, Right-Click For Solid Or Grid). Click Again To Edit";
	
	/****************************************************************************************************
	***                                     Vehicle Configuration                                     ***
	****************************************************************************************************/
	// Options Panel
	public static final String INPUT_RPM_MODE_TOOLTIP = "<html><p width=\"500\">" +
														"The <b><i>Input Mode</i></b> field determines the operating mode for the RPM input." +
														"</p>" +
														"<ul>" +
														"<li width=\"450\"><b>RPM -</b> Use RPM input for engine speed dection.<br><br></li>" +
														"<li width=\"450\"><b>Launch Low -</b> Use RPM input for launch boost control activation by switching to ground.<br><br></li>" +
														"<li width=\"450\"><b>Launch High -</b> Use RPM input for launch boost control activation by switching to 12V.<br><br></li>" +
														"<li width=\"450\"><b>Bump Box -</b> Use RPM input for transbrake bump control activation by switching to ground.<br><br></li>" +
														"<li width=\"450\"><b>Scramble -</b> Use RPM input for boost scramble control activation.  Scramble is active while the input is switched to ground.<br><br></li>" +
														"</ul>" +
														"</html>";
	/**
	 * Pairs pulses per cycle with crank rotations per cycle. Following its guidance, a tach signal
	 * on an eight-cylinder engine is 8 pulses over 2 rotations, a 36-tooth crank wheel is 36 over
	 * 1, and a 4-tooth cam wheel is 4 over 2. Its CAN bus note shows how the pulse count scales
	 * the result: dropping it from 2 to 1 doubles the computed RPM.
	 */
	public static final String INPUT_RPM_TOOLTIP = "<html><p width=\"500\">" +
												   "The <b><i>Pulses per trigger cycle</i></b> and <b><i>Crank rotations per trigger cycle</b></i> fields are used to calibrate engine speed calculations.  Engine speed signals generate a specific sequence of trigger pulses during each trigger cycle.  Depending on the signal type, a complete cycle of trigger pulses will be produced each time the crank makes one or two full revolutions.  The Cortex EBC calculates engine speed by measuring the time required for a complete trigger cycle to be produced.  " +
												   "<br><br>" +
												   "<b><i>Pulses per trigger cycle</i> -</b> The number of pulses produced by the engine speed signal during each trigger cycle.  " +
												   "<br><br>" +
												   "<b><i>Crank rotations per trigger cycle</i> -</b> The number of crank rotations that occur during each trigger cycle (1 or 2).  " +
												   "<br><br>" +
												   "Use the following guidelines to help determine the correct settings for your application.  " +
												   "</p>" +
												   "<br>" +
												   "<p width=\"500\">Tach Signal</p>" +
												   "<ul>" +
												   "<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> Number of cylinders in engine<ul><li width=\"450\">Set to 4 for all GM applications</li></ul></li>" +
												   "<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 2</li></ul>" +
												   "<br>" +
												   "<p width=\"500\">CB-2 CAN Bus Interface</p>" +
												   "<ul>" +
												   "<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> 2<ul><li width=\"450\">2018+ Fords: Set to 1 if calculated RPM is half of actual RPM</li></ul></li>" +
												   "<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 1</li></ul>" +
												   "<br>" +
												   "<p width=\"500\">Crank position sensor</p>" +
												   "<ul>" +
												   "<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> Number of teeth on trigger wheel</li>" +
												   "<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 1</li></ul>" +
												   "<br>" +
												   "<p width=\"500\">Cam position sensor</p>" +
												   "<ul>" +
												   "<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> Number of teeth on trigger wheel</li>" +
												   "<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 2</li></ul>" +
												   "<br>" +
												   "<p width=\"500\">Fuel Injector Trigger (port injectors only)</p>" +
												   "<ul>" +
												   "<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> 1</li>" +
												   "<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 2</li></ul>" +
												   "<br>" +
												   "<p width=\"500\">Distributor Trigger</p>" +
												   "<ul>" +
												   "<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> Number of cylinders in engine</li>" +
												   "<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 2</li></ul>" +
												   "<br>" +
												   "<p width=\"500\">Waste-Spark Coil Trigger</p>" +
												   "<ul>" +
												   "<li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> 1</li>" +
												   "<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 1</li></ul>" +
												   "<br>" +
												   "<p width=\"500\">Coil-on-Plug Trigger</p>" +
												   "<ul><li width=\"450\"><b><i>Pulses per trigger cycle:</i></b> 1</li>" +
												   "<li width=\"450\"><b><i>Crank rotations per trigger cycle:</i></b> 2</li></ul>" +
												   "<br>" +
												   "</html>";
	/**
	 * Offers the same five modes as INPUT_RPM_MODE_TOOLTIP, with Speed in place of RPM. The GPI
	 * mode text further down replaces that first entry with Analog Sensor and Digital Sensor.
	 */
	public static final String INPUT_VSS_MODE_TOOLTIP = "<html><p width=\"500\">" +
														"The <b><i>Input mode</i></b> field determines the operating mode for the speed input.  " +
														"<ul>" +
														"<li width=\"450\"><b>Speed -</b>  Use speed input for vehicle speed detection.<br><br></li>" +
														"<li width=\"450\"><b>Launch Low -</b> Use speed input for launch boost control activation by switching to ground.<br><br></li>" +
														"<li width=\"450\"><b>Launch High -</b> Use speed input for launch boost control activation by switching to 12V.<br><br></li>" +
														"<li width=\"450\"><b>Bump Box -</b> Use speed input for transbrake bump control activation by switching to ground.<br><br></li>" +
														"<li width=\"450\"><b>Scramble -</b> Use speed input for boost scramble control activation.  Scramble is active while the input is switched to ground.<br><br></li>" +
														"</ul>" +
														"</p></html>";
	/**
	 * The 30 MPH method works because at 30 MPH one mile takes 120 seconds, so frequency times 120
	 * is pulses per mile. For example, 50 Hz × 120 = 6,000, one of the common values listed.
	 */
	public static final String INPUT_VSS_PPM_TOOLTIP = "<html><p width=\"500\">" +
													   "The <b><i>Pulses per mile</i></b> field is used to calibrate vehicle speed calculations.  For the Cortex EBC to accurately calculate vehicle speed, this parameter needs to be set to match the number of pulses produced by your speed signal when the vehicle is driven for one mile.  Common values include 2,000, 4,000, 6,000, and 8,000.  Set to 3,600 for CB-2 CAN Bus Interface.  " +
													   "<br><br>" +
													   "An easy way to determine the pulses per mile produced by your vehicle speed signal is to drive at 30 MPH and monitor the raw speed value (Hz) on the device display or in the logger portion of the Cortex Config software.  Multiply the speed signal frequency at 30 MPH by 120 to determine the correct pulses per mile setting for your application.  " +
													   "<ul><li width=\"450\">If the calculated speed is lower than the actual speed: decrease pulses per mile<br><br></li>" +
													   "<li width=\"450\">If the calculated speed is higher than the actual speed: increase pulses per mile</li></ul>" +
													   "</p></html>";
	public static final String INPUT_VSS_HZ_LIMIT_TOOLTIP = "<html><p width=\"500\">" +
															"The <b><i>Reject frequencies above</i></b> field is used help smooth noisy speed signals by ignoring incoming pulses that exceed a certain frequency.  This parameter can be left at 12.5 kHz for most applications, and should only be reduced from 12.5 kHz if speed signal noise is causing issues with gear detection or boost control.  " +
															"</p></html>";
	/**
	 * A second example with the same settings: a live ratio of 90 lies between the midpoints 75
	 * and 150, so gear 2 is chosen. A ratio of exactly 40 goes to gear 4, because each midpoint
	 * belongs to the higher-numbered gear.
	 */
	public static final String INPUT_EVS_TOOLTIP = "<html><p width=\"500\">" +
												   "The <b><i>Gear X EVS ratio</i></b> fields set the comparison thresholds for the gear detection algorithm.  The engine-to-vehicle speed (EVS) ratio is calculated by dividing engine speed (RPM) by raw speed sensor frequency (Hz).  " +
												   "<br><br>" +
												   "The <b><i>Gear 1 - 10 EVS ratio</i></b> parameters should be set to match the EVS ratio calculated by the Cortex EBC while driving in each gear.  This value can be viewed on the device display or in the logger portion of the Cortex Config software.  " +
												   "<br><br>" +
												   "On vehicles with manual transmissions, the EVS ratio will be constant in each gear if the clutch is fully engaged.  " +
												   "<br><br>" +
												   "On vehicles with automatic transmissions, the EVS ratio may have some variation in each gear depending on torque converter configuration, and the EVS ratios should be determined while accelerating with some boost pressure.  Automatics utilizing a lock-up converter should determine EVS ratios while the lock-up clutch is engaged.  " +
												   "<br><br>" +
												   "The gear detection works by comparing the EVS ratio settings for each gear to the real-time EVS ratio that is calculated as the vehicle moves down the road.  The gear whose EVS ratio setting is closest to the real-time EVS will be deemed the active gear.  For example, consider a 4-speed transmission with the following settings programmed to the Cortex EBC:" +
												   "</p>" +
												   "<ul>" +
												   "<li width=\"450\">Gear 1 EVS ratio setting: 200.00</li>" +
												   "<li width=\"450\">Gear 2 EVS ratio setting: 100.00</li>" +
												   "<li width=\"450\">Gear 3 EVS ratio setting: 50.00</li>" +
												   "<li width=\"450\">Gear 4 EVS ratio setting: 30.00</li>" +
												   "</ul>" +
												   "<p width=\"500\">" +
												   "In this case the midpoint between gears 1 and 2 is 150.00, the midpoint between gears 2 and 3 is 75.00, and the midpoint between gears 3 and 4 is 40.00.  Therefore, the controller will use the following EVS ratio ranges for each gear:" +
												   "</p>" +
												   "<ul>" +
												   "<li width=\"450\">Gear 1 EVS range: 150.01 and higher</li>" +
												   "<li width=\"450\">Gear 2 EVS range: 75.01-150.00</li>" +
												   "<li width=\"450\">Gear 3 EVS range: 40.01-75.00</li>" +
												   "<li width=\"450\">Gear 4 EVS range: 40.00 and lower</li>" +
												   "</ul>" +
												   "<br>" +
												   "<p width=\"500\">\t" +
												   "<strong><font color=\"RED\">WARNING: </font></strong><b>Engine speed detection must be correctly calibrated before attempting to determine the EVS ratio settings for gear detection.  " +
												   "</p>" +
												   "</html>";
												   
	public static final String INPUT_GPI_MODE_TOOLTIP = "<html><p width=\"500\">" +
														"The <b><i>Input mode</i></b> field determines the operating mode for the general-purpose input.  " +
														"<ul>" +
														"<li width=\"450\"><b>Analog Sensor -</b> Use GPI for analog sensor input.<br><br></li>" +
														"<li width=\"450\"><b>Digital Sensor -</b> Use GPI for digital sensor input.<br><br></li>" +
														"<li width=\"450\"><b>Launch Low -</b> Use GPI for launch boost control activation by switching to ground.<br><br></li>" +
														"<li width=\"450\"><b>Launch High -</b> Use GPI for launch boost control activation by switching to 12V.<br><br></li>" +
														"<li width=\"450\"><b>Bump Box -</b> Use GPI for transbrake bump control activation by switching to ground.<br><br></li>" +
														"<li width=\"450\"><b>Scramble -</b> Use GPI for boost scramble control activation.  Scramble is active while the input is switched to ground.<br><br></li>" +
														"</ul>" +
														"</p></html>";
	/**
	 * Resolution depends on the sensor type, 0.01 for analog and 1 for digital, so an analog point
	 * is entered as, for example, 4.50 while a digital point is a whole number of Hz.
	 */
	public static final String INPUT_GPI_SCALING_TOOLTIP = "<html><p width=\"500\">" +
														   "The <b><i>Point 1 raw value</i></b>, <b><i>Point 1 actual value</i></b>, <b><i>Point 2 raw value</i></b>, and <b><i>Point 2 actual value</i></b> fields are used to calibrate analog and digital sensor readings from the general-purpose input.    To calibrate a sensor, simply input the raw sensor value (V or Hz) and the corresponding scaled value (AFR, PSI, cc/min, etc.) from two separate data points.  The min sensor output and max sensor output are typically used for the two data points.  Field resolution is 0.01 for analog sensors and 1 for digital sensors.  " +
														   "</p></html>";
	public static final String INPUT_MAX_TPS_TOOLTIP = "<html><p width=\"500\">" +
													   "The <i>Open TPS Voltage</i> is used to calculate the angle of your throttle pedal.  This parameter should be set to match voltage produced by your vehicle's throttle position sensor when the throttle pedal is <strong>fully open</strong>.  " +
													   "<br><br><strong>NOTE:</strong><br>The <i>GPI Mode</i> parameter must be set to TPS for throttle angle to be calculated by the Cortex EBC.  " +
													   "</p></html>";
	public static final String INPUT_AVERAGE_PULSES_TOOLTIP = "<html><p width=\"500\">" +
															  "The <b><i>Calculate moving average over</i></b> field sets the smoothing factor for readings from digital sensors.  Setting this parameter to 1 will result in no smoothing.  Setting this parameter to zero will prevent the Cortex EBC from calculating frequency on the general-purpose input.  " +
															  "</p></html>";
																													   
	/****************************************************************************************************
	***                                      Output Configuration                                     ***
	****************************************************************************************************/
	// General Configuration
	public static final String OUTPUT_ENABLE_BOOST_WINDOW_TOOLTIP = "<html><p width=\"500\">" +
																	"The <b><i>Boost activation logic mode</i></b> field is used to determine if boost information is included in the activation logic for the corresponding output.  " +
																	"<ul>" +
																	"<li width=\"450\"><b>Disabled -</b> Do not include boost in output activation logic.<br><br></li>" +
																	"<li width=\"450\"><b>Enabled -</b> Include boost in output activation logic.<br><br></li>" +
																	"</ul>" +
																	"<p width=\"500\"><b>NOTE:</b> If all four activation logic modes (boost, RPM, GPI and MPH) are set to Disabled, the output will never activate.</p>" +
																	"</p></html>";
	/**
	 * Word for word the same as OUTPUT_BOOST_TURN_OFF_TOOLTIP, so both threshold fields show one
	 * help text, and an edit to one must be copied to the other. A deactivate threshold of 0 is
	 * ignored, so activate 5 with deactivate 0 allows output at any boost from 5 up.
	 */
	public static final String OUTPUT_BOOST_TURN_ON_TOOLTIP = "<html><p width=\"500\">" +
															  "The <b><i>Activate if boost is greater than or equal to</i></b> and <b><i>Deactivate if boost is greater than or equal to</i></b> fields set the boost thresholds over and/or under which the corresponding output can be activated.  If the <b><i>Deactivate if boost is greater than or equal to</i></b> threshold is set to zero it will be ignored by the output activation logic.  If both thresholds are set to zero it will allow the output to activate at any boost level.  " +
															  "</p></html>";
	public static final String OUTPUT_BOOST_TURN_OFF_TOOLTIP = "<html><p width=\"500\">" +
															   "The <b><i>Activate if boost is greater than or equal to</i></b> and <b><i>Deactivate if boost is greater than or equal to</i></b> fields set the boost thresholds over and/or under which the corresponding output can be activated.  If the <b><i>Deactivate if boost is greater than or equal to</i></b> threshold is set to zero it will be ignored by the output activation logic.  If both thresholds are set to zero it will allow the output to activate at any boost level.  " +
															   "</p></html>";
															   
	/**
	 * The four activation-mode texts (boost, RPM, GPI, MPH) share the note that the output never
	 * activates when all four are disabled. If that rule changes, update the note in each of them.
	 */
	public static final String OUTPUT_ENABLE_ENGINE_SPEED_WINDOW_TOOLTIP = "<html><p width=\"500\">" +
																		   "The <b><i>RPM activation logic mode</i></b> field is used to determine if engine speed information is included in the activation logic for the corresponding output.  " +
																		   "<ul><li width=\"450\"><b>Disabled -</b> Do not include engine speed in output activation logic.<br><br></li>" +
																		   "<li width=\"450\"><b>Enabled -</b> Include engine speed in output activation logic.<br><br></li>" +
																		   "</ul>" +
																		   "<p width=\"500\"><b>NOTE:</b> If all four activation logic modes (boost, RPM, GPI and MPH) are set to Disabled, the output will never activate.</p>" +
																		   "</p></html>";
	/**
	 * Identical to OUTPUT_ENGINE_SPEED_TURN_OFF_TOOLTIP. With activate 3000 and deactivate 6000,
	 * output is allowed from 3000 up to just under 6000, since reaching 6000 meets the
	 * greater-than-or-equal deactivate condition.
	 */
	public static final String OUTPUT_ENGINE_SPEED_TURN_ON_TOOLTIP = "<html><p width=\"500\">" +
																	 "The <b><i>Activate if RPM is greater than or equal to</i></b> and <b><i>Deactivate if RPM is greater than or equal to</i></b> fields set the RPM thresholds over and/or under which the corresponding output can be activated.  If the <b><i>Deactivate if RPM is greater than or equal to</i></b> threshold is set to zero it will be ignored by the output activation logic.  If both thresholds are set to zero it will allow the output to activate at any engine speed.  " +
																	 "</p></html>";
	public static final String OUTPUT_ENGINE_SPEED_TURN_OFF_TOOLTIP = "<html><p width=\"500\">" +
																	  "The <b><i>Activate if RPM is greater than or equal to</i></b> and <b><i>Deactivate if RPM is greater than or equal to</i></b> fields set the RPM thresholds over and/or under which the corresponding output can be activated.  If the <b><i>Deactivate if RPM is greater than or equal to</i></b> threshold is set to zero it will be ignored by the output activation logic.  If both thresholds are set to zero it will allow the output to activate at any engine speed.  " +
																	  "</p></html>";
																	  
	/**
	 * Offers Analog and Digital where the other windows offer Enabled. The choice must match the
	 * GPI input mode, or GPI is dropped from the activation logic.
	 */
	public static final String OUTPUT_ENABLE_THROTTLE_ANGLE__WINDOW_TOOLTIP = "<html><p width=\"500\">" +
																			  "The <b><i>GPI activation logic mode</i></b> field is used to determine if GPI information is included in the activation logic for the corresponding output.  " +
																			  "<ul><li width=\"450\"><b>Disabled -</b> Do not include GPI in output activation logic.<br><br></li>" +
																			  "<li width=\"450\"><b>Analog -</b> Include GPI information from analog sensor in output activation logic.<br><br></li>" +
																			  "<li width=\"450\"><b>Digital -</b> Include GPI information from digital sensor in output activation logic.<br><br></li>" +
																			  "</ul>" + 
																			  "<p width=\"500\"><b>NOTE:</b> The mode selected here must match the <b><i>Input mode</i></b> of the general-purpose input in the Vehicle Configuration window (Analog Sensor or Digital Sensor).  If they do not match, GPI is left out of the output activation logic.</p>" +
																			  "<p width=\"500\"><b>NOTE:</b> If all four activation logic modes (boost, RPM, GPI and MPH) are set to Disabled, the output will never activate.</p>" +
																			  "</p></html>";
	/**
	 * Identical to OUTPUT_THROTTLE_ANGLE_TURN_OFF_TOOLTIP. Thresholds are in the scaled sensor
	 * value, not volts or Hz: with a sensor calibrated from 0 to 100 PSI, a threshold of 40 means
	 * 40 PSI.
	 */
	public static final String OUTPUT_THROTTLE_ANGLE_TURN_ON_TOOLTIP = "<html><p width=\"500\">" +
																	   "The <b><i>Activate if GPI is greater than or equal to</i></b> and <b><i>Deactivate if GPI is greater than or equal to</i></b> fields set the GPI thresholds over and/or under which the corresponding output can be activated.  If the <b><i>Deactivate if GPI is greater than or equal to</i></b> threshold is set to zero it will be ignored by the output activation logic.  If both thresholds are set to zero it will allow the output to activate at any sensor level.  Threshold resolution is 0.01 for analog sensors and 1 for digital sensors.  " +
																	   "<br><br><b>NOTE:</b> These fields should be set to the actual sensor value that is calculated by the Cortex EBC (not the raw volts or Hz value).  " +
																	   "</p></html>";
	public static final String OUTPUT_THROTTLE_ANGLE_TURN_OFF_TOOLTIP = "<html><p width=\"500\">" +
																		"The <b><i>Activate if GPI is greater than or equal to</i></b> and <b><i>Deactivate if GPI is greater than or equal to</i></b> fields set the GPI thresholds over and/or under which the corresponding output can be activated.  If the <b><i>Deactivate if GPI is greater than or equal to</i></b> threshold is set to zero it will be ignored by the output activation logic.  If both thresholds are set to zero it will allow the output to activate at any sensor level.  Threshold resolution is 0.01 for analog sensors and 1 for digital sensors.  " +
																		"<br><br><b>NOTE:</b> These fields should be set to the actual sensor value that is calculated by the Cortex EBC (not the raw volts or Hz value).  " +
																		"</p></html>";
																		
	public static final String OUTPUT_ENABLE_VSS_WINDOW_TOOLTIP = "<html><p width=\"500\">" +
																   "The <b><i>MPH activation logic mode</i></b> field is used to determine if speed information is included in the activation logic for the corresponding output.  " +
																   "<ul><li width=\"450\"><b>Disabled -</b> Do not include speed in output activation logic.<br><br></li>" +
																   "<li width=\"450\"><b>Enabled -</b> Include speed in output activation logic.<br><br></li>" +
																   "</ul>" +
																   "<p width=\"500\"><b>NOTE:</b> If all four activation logic modes (boost, RPM, GPI and MPH) are set to Disabled, the output will never activate.</p>" +
																   "</p></html>";
	/**
	 * Identical to OUTPUT_VSS_TURN_OFF_TOOLTIP. Activate 20 with deactivate 0 lets the output run
	 * at any speed of 20 MPH or more.
	 */
	public static final String OUTPUT_VSS_TURN_ON_TOOLTIP = "<html><p width=\"500\">" +
															"The <b><i>Activate if MPH is greater than or equal to</i></b> and <b><i>Deactivate if MPH is greater than or equal to</i></b> fields set the MPH thresholds over and/or under which the corresponding output can be activated.  If the <b><i>Deactivate if MPH is greater than or equal to</i></b> threshold is set to zero it will be ignored by the output activation logic.  If both thresholds are set to zero it will allow the output to activate at any speed.  " +
															"</p></html>";
	public static final String OUTPUT_VSS_TURN_OFF_TOOLTIP = "<html><p width=\"500\">" +
															 "The <b><i>Activate if MPH is greater than or equal to</i></b> and <b><i>Deactivate if MPH is greater than or equal to</i></b> fields set the MPH thresholds over and/or under which the corresponding output can be activated.  If the <b><i>Deactivate if MPH is greater than or equal to</i></b> threshold is set to zero it will be ignored by the output activation logic.  If both thresholds are set to zero it will allow the output to activate at any speed.  " +
															 "</p></html>";
															 
	public static final String OUTPUT_GEAR_TOOLTIP = "<html><p width=\"500\">" +
													 "The <b><i>Activate in gear X</i></b> fields are used to determine which gears the corresponding output can activate in.  " +
													 "</p>" +
													 "<ul><li width=\"450\"><b>Unselected -</b> Output cannot activate in the corresponding gear.<br><br></li>" +
													 "<li width=\"450\"><b>Selected -</b> Output can activate in the corresponding gear.<br><br></li>" +
													 "</ul>" + 
													 "<p width=\"500\"><b>NOTE:</b> If the gear detection is not configured, the <b><i>Activate in gear 1</i></b> box must still be checked or the output will never activate.</p>" +
													 "</html>";
													 
	/**
	 * A worked case of the single limit: with 10 seconds set, a 15-second request runs for 10
	 * seconds, then stays off while the criteria still hold. Once the criteria drop, the count
	 * resets and the next activation again gets the full 10.
	 */
	public static final String OUTPUT_LIMIT_SINGLE_TOOLTIP = "<html><p width=\"500\">" +
															 "The <b><i>Limit single activation time to</i></b> field sets the total number of seconds that a single output activation event can last for.  Once the limit is reached, the output stays off until its activation criteria are no longer met.  The count is then reset, so the next activation event can last for the full time again.  If the single activation time limit is utilized, then setting this parameter to zero will completely disable the corresponding output.  " +
															 "</p></html>";
	/**
	 * Identical to OUTPUT_LIMIT_MINUTES_TOOLTIP. With 30 seconds per 10 minutes, three 10-second
	 * activations use the whole budget, and the count returns to zero 10 minutes after the first
	 * activation. A 0 in either field disables the output when the total limit is in use.
	 */
	public static final String OUTPUT_LIMIT_SECONDS_TOOLTIP = "<html><p width=\"500\">" +
															  "The <b><i>Limit total activation time to</i></b> and <b><i>Reset total activation count every</i></b> fields determine the limits on the total amount of time the output can be activated for.  The <b><i>Limit total activation time to</i></b> parameter sets the maximum number of seconds that the output can be activated for.  This count will be paused while the output is not activated and resumed whenever the output is activated.  The <b><i>Reset total activation count every</i></b> period begins when the output first activates.  When that number of minutes has passed, the count is reset to zero and a new period begins the next time the output activates.  If the total activation time limit is utilized, then setting either of these parameters to zero will completely disable the corresponding output. " +
															  "</p></html>";
	public static final String OUTPUT_LIMIT_MINUTES_TOOLTIP = "<html><p width=\"500\">" +
															  "The <b><i>Limit total activation time to</i></b> and <b><i>Reset total activation count every</i></b> fields determine the limits on the total amount of time the output can be activated for.  The <b><i>Limit total activation time to</i></b> parameter sets the maximum number of seconds that the output can be activated for.  This count will be paused while the output is not activated and resumed whenever the output is activated.  The <b><i>Reset total activation count every</i></b> period begins when the output first activates.  When that number of minutes has passed, the count is reset to zero and a new period begins the next time the output activates.  If the total activation time limit is utilized, then setting either of these parameters to zero will completely disable the corresponding output. " +
															  "</p></html>";	
	public static final String OUTPUT_LIMIT_ENABLE_TOOLTIP = "<html><p width=\"500\">" +
															 "The <b><i>Time activation limit mode</i></b> field sets the operating mode for the time-based activation limit function.  " +
															 "<ul><li width=\"450\"><b>Disabled -</b>: No limit on the amount of time that the corresponding output can be activated.</li>" +
															 "<li width=\"450\"><b>Single -</b>: Limit the duration of a single activation on the corresponding output.</li>" +
															 "<li width=\"450\"><b>Total -</b>: Limit the total amount of time that the corresponding output can be activated during a specified number of minutes.</li>" +
															 "<li width=\"450\"><b>Both -</b>: Limit both the single activation time and total activation time on the corresponding output.</li>" +
															 "</ul>" +
															 "</p></html>";													 
	
	// Output 1 Specific Settings
	public static final String OUTPUT_BUMP_MODE_TOOLTIP = "<html><p width=\"500\">" +
														  "The <b><i>Transbrake bump control mode</i></b> field sets the operating mode for the transbrake bump control function available on <u>output 1</u>.  " +
														  "<ul><li width=\"450\"><b>Disabled -</b>: Transbrake bump control is disabled and output 1 will operate normally.</li>" +
														  "<li width=\"450\"><b>Enabled -</b>: Transbrake bump control is enabled and output 1 will function as a bump box.</li>" +
														  "</ul>" + "</p></html>";
	public static final String OUTPUT_BUMP_TIME_TOOLTIP = "<html><p width=\"500\">" +
														  "The <b><i>Interrupt transbrake for</i></b> field sets the number of milliseconds that the transbrake will be interrupted for each time the bump button is pressed.  Setting this parameter to zero will prevent the transbrake bump control function from operating. " +
														  "</p></html>";													 
														
	// Output 2 Specific Settings			
	public static final String OUTPUT_WMI_PACK_TOOLTIP = "<html><p width=\"500\">" +
														 "The <b><i>Output 1 follower mode</i></b> field sets the operating mode for the output 1 follower function available on <u>output 2</u>.  " +
														 "<ul><li width=\"450\"><b>Disabled -</b>: Output 1 follower is disabled and output 2 will operate normally.</li>" +
														 "<li width=\"450\"><b>Enabled -</b>: Output 1 follower is enabled and output 2 will be set to 100% duty cycle whenever output 1 is activated.</li>" +
														 "</ul>" + "</p></html>";
																					
	// Progressive Control Settings
	public static final String OUTPUT_FREQUENCY_TOOLTIP = "<html><p width=\"500\">" +
														  "The <b><i>PWM frequency</i></b> field sets the frequency for the PWM signal produced on <u>both outputs</u>.  This parameter should be set to an appropriate frequency for the devices being controlled by the outputs.  To utilize progressive control on both outputs the devices connected to the outputs must be able to operate at the same PWM frequency.  " +
														  "</p></html>";					
	/**
	 * The 3D Table choice uses 16 × 24 cells, matching OUTPUT_COLUMN_COUNT × OUTPUT_ROW_COUNT and
	 * the 384-byte table at OUTPUT_DC_TABLE_OFFSET.
	 */
	public static final String OUTPUT_ENABLE_PROGRESSIVE_CONTROL_TOOLTIP = "<html><p width=\"500\">" +
																		   "The <b><i>Output control strategy</i></b> field sets the general method of progressive control that will be used by the corresponding output.  " +
																		   "<ul><li width=\"450\"><b>On/Off -</b>: Progressive control is disabled.  The output will simply turn on and off based on the activation criteria. </li>" +
																		   "<li width=\"450\"><b>2D Linear Ramp -</b>: Progressive control is enabled.  When the activation criteria are met the output duty cycle will be linearly ramped between two control points.  </li>" +
																		   "<li width=\"450\"><b>3D Table -</b>: Progressive control is enabled.  When the activation criteria are met the output duty cycle will be determined by a 16 x 24 cell 3D table.  </li>" +
																		   "</ul>" + "</p></html>";
	public static final String OUTPUT_RAMP_TYPE_TOOLTIP = "<html><p width=\"500\">" +
														  "The <b><i>2D ramp reference</i></b> field sets the type of data that will be referenced for progressive control by the 2D Linear Ramp control strategy.  Possible data types are RPM, Speed, GPI (General-Purpose Input), Boost, or Time.  <br><br><b>NOTE:</b> If the <b><i>2D ramp reference</b></i> is set to RPM, Speed, GPI, or Boost this parameter must also be included in the activation criteria for the corresponding output.    " +
														  "</p></html>";																		
	/**
	 * Identical to OUTPUT_FINAL_DUTY_CYCLE_TOOLTIP. Ramps may run either way: initial 80 with
	 * final 20 gives a falling ramp.
	 */
	public static final String OUTPUT_BASE_DUTY_CYCLE_TOOLTIP = "<html><p width=\"500\">" +
																"The <b><i>Initial duty cycle</i></b> and <b><i>Final duty cycle</i></b> fields set the minimum and maximum duty cycles that can be generated on the corresponding output by the 2D Linear Ramp control strategy.  Both increasing and decreasing ramps are supported.  If the duty cycle ramp is referenced to RPM, speed, GPI, or boost then the <b><i>Initial duty cycle</i></b> will be applied at the activation threshold for the referenced parameter.  " +
																"</p></html>";
	public static final String OUTPUT_FINAL_DUTY_CYCLE_TOOLTIP = "<html><p width=\"500\">" +
																 "The <b><i>Initial duty cycle</i></b> and <b><i>Final duty cycle</i></b> fields set the minimum and maximum duty cycles that can be generated on the corresponding output by the 2D Linear Ramp control strategy.  Both increasing and decreasing ramps are supported.  If the duty cycle ramp is referenced to RPM, speed, GPI, or boost then the <b><i>Initial duty cycle</i></b> will be applied at the activation threshold for the referenced parameter.  " +
																 "</p></html>";													
	/**
	 * A further rate example: at 2 percent per 1 PSI, a ramp from 20 to 60 percent covers (60 −
	 * 20) / 2 = 20 PSI of boost change.
	 */
	public static final String OUTPUT_RAMP_RATE_TOOLTIP = "<html><p width=\"500\">" +
														  "The <b><i>Ramp duty cycle at</i></b> and <b><i>Per</i></b> fields set the rate at which duty cycle will be ramped up or down by the 2D Linear Ramp control strategy.  For example, if the duty cycle is referenced to boost, and the <b><i>Ramp duty cycle at</i></b> and <b><i>Per</i></b> parameters are both set to 1, then the output duty cycle will change at a rate of 1% per 1 PSI change in boost.   " +
														  "</p></html>";														 
							
	public static final String OUTPUT_3D_X_REF_TOOLTIP = "<html><p width=\"500\">" +
														 "The <b><i>X-axis reference</i></b> field sets the type of data that will be referenced by the x-axis of the 3D output control tables.  Possible data types are RPM, Speed, GPI (General-Purpose Input), and Boost.  " +
														 "</p></html>";
	/**
	 * With min value m and step s, x point i sits at m + i × s. An RPM axis from 1000 in steps of
	 * 500 puts point 15 at 8500, and any reading beyond that keeps using point 15.
	 */
	public static final String OUTPUT_3D_X_SCALE_TOOLTIP = "<html><p width=\"500\">" +
														   "The <b><i>X-axis min value</i></b> and <b><i>X-axis step size</i></b> fields determine the scaling of the 16 control points on the x-axis of the 3D output control tables.  The first parameter sets the value of the initial control point, and the second parameter sets the spacing between all the subsequent control points.  The first and last control points will continue to be used for output control in situations that are outside of the axis bounds.  " +
														   "</p></html>";
	public static final String OUTPUT_3D_Y_REF_TOOLTIP = "<html><p width=\"500\">" +
														 "The <b><i>Y-axis reference</i></b> field sets the type of data that will be referenced by the y-axis of the 3D output control tables.  Possible data types are RPM, Speed, GPI (General-Purpose Input), and Boost.  " +
														 "</p></html>";
	/**
	 * The y axis has 24 points, so the last one is at m + 23 × s. From 0 in steps of 5, it reaches
	 * 115.
	 */
	public static final String OUTPUT_3D_Y_SCALE_TOOLTIP = "<html><p width=\"500\">" +
														   "The <b><i>Y-axis min value</i></b> and <b><i>Y-axis step size</i></b> fields determine the scaling of the 24 control points on the y-axis of the 3D output control tables.  The first parameter sets the value of the initial control point, and the second parameter sets the spacing between all the subsequent control points.  The first and last control points will continue to be used for output control in situations that are outside of the axis bounds.  " +
														   "</p></html>";					
														
	/****************************************************************************************************
	***                                            Boost Control                                      ***
	****************************************************************************************************/
	// General Settings
	public static final String PROFILE_CONTROL_STRATEGY_TOOLTIP = "<html><p width=\"500\">" +
																  "The <b><i>Boost control strategy</i></b> field sets the general method of boost control that will be used in the corresponding boost control profile.  " +
																  "<br><br>" +
																  "Gear based boost control is possible with any control strategy except for <b>2D x 16</b> or <b>2D x 64</b> referenced to time.  " +
																  "<ul><li width=\"450\"><b>Basic -</b> Boost control based on gear only.<br><br></li>" +
																  "<li width=\"450\"><b>2D x 16 -</b> Boost control based on 16-cell 2D tables.<br><br></li>" +
																  "<li width=\"450\"><b>2D x 64 -</b> Boost control based on 64-cell 2D tables.<br><br></li>" +
																  "<li width=\"450\"><b>3D -</b> Boost control based on 16x4 cell 3D tables.<br><br></li>" +
																  "</ul>" +
																  "</p></html>";

	public static final String PROFILE_X_PARAM_TOOLTIP = "<html><p width=\"500\">" +
														 "The <b><i>X-axis reference</i></b> field sets the type of data that will be referenced by the x-axis of the boost control tables when using the 3D boost control strategy.  Possible data types are RPM and Speed.</p></html>";
	/**
	 * The boost tables have 16 x points, so a min of 1000 and a step of 500 reproduce the
	 * BOOST_COLUMN_NAMES labels from 1000 to 8500.
	 */
	public static final String PROFILE_X_AXIS_SCALING_TOOLTIP = "<html><p width=\"500\">" +
																"The <b><i>X-axis min value</i></b> and <b><i>X-axis step size</i></b> fields set the control point scaling of the x-axis for 3D boost control tables.  The first parameter sets the value of the initial control point, and the second parameter sets the spacing between all the subsequent control points.  " +
																"<br><br><b>NOTE:</b> The first and last control points will continue to be used for boost control in situations that are outside of the axis bounds.  " +
																"</p></html>";
																
	public static final String PROFILE_Y_PARAM_TOOLTIP = "<html><p width=\"500\">" +
														 "The <b><i>Y-axis reference</i></b> field sets the type of data that will be referenced by the y-axis of the boost control tables when using the 2D or 3D boost control strategies.  Possible data types for the 2D boost control strategies are RPM, Speed, GPI (General-Purpose Input), or Time.  The 3D boost control strategy will always reference GPI data.  " +
														 "</p></html>";
	/**
	 * The 3D tables have 4 rows, so a min of 20 and a step of 20 give 20, 40, 60 and 80, the same
	 * numbers as BOOST_ROW_NAMES.
	 */
	public static final String PROFILE_Y_AXIS_SCALING_TOOLTIP = "<html><p width=\"500\">" +
																"The <b><i>Y-axis min value</i></b> and <b><i>Y-axis step size</i></b> fields set the control point scaling of the y-axis for 2D and 3D boost control tables.  The first parameter sets the value of the initial control point, and the second parameter sets the spacing between all the subsequent control points.  " +
																"<br><br><b>NOTE:</b> The first and last control points will continue to be used for boost control in situations that are outside of the axis bounds.  " +
																"</p></html>";
	
	// Global Settings
	public static final String PROFILE_DISABLE_CONTROL_TOOLTIP = "<html><p width=\"500\">" +
																 "The <b><i>Disable boost control below</i></b> field sets the boost threshold under which boost control will be constantly disabled.  This is also the boost level that must be reached for the GPI boost control fail-safes to deactivate and reset.  In most cases, this parameter should be set to a value between 0.10-0.50 PSI.  " +
																 "<br><br><b><font color =\"RED\">WARNING:</font> This parameter should only be set to zero to diagnose the operation of the boost control solenoid.</b>  " +
																 "</p></html>";
	// Fail-safes
	public static final String OVERBOOST_FS_TOOLTIP = "<html><p width=\"500\">" +
													  "The <b><i>Activate if boost is greater than</b></i> field sets the boost threshold over which the overboost fail-safe will activate and disable boost control.  Boost control is enabled again as soon as boost drops back below this threshold.  Setting this threshold to zero will disable the overboost fail-safe in the corresponding gear." +
													  "<br><br>  <b><font color =\"RED\">WARNING:</font> It is possible for boost to continue to spike by several PSI after the overboost fail-safe activates if boost is climbing rapidly when the activation threshold is reached.</b>  " +
													  "</p></html>";	
	
	public static final String GPI_GENERAL_FS_MODE_TOOLTIP = "<html><p width=\"500\">" +
															 "The <b><i>Fail-safe mode</i></b> field sets the operating mode for the GPI general fail-safe.  " +
															 "<ul><li width=\"450\"><b>Disabled -</b> fail-safe is not used<br><br></li>" +
															 "<li width=\"450\"><b>Analog Sensor -</b> fail-safe is used with analog sensor<br><br></li>" +
															 "<li width=\"450\"><b>Digital Sensor -</b> fail-safe is used with digital sensor<br><br></li>" +
															 "</ul>" + "<p width=\"500\"><b>NOTE:</b> The mode selected here must match the <b><i>Input mode</i></b> of the general-purpose input in the Vehicle Configuration window (Analog Sensor or Digital Sensor).  If they do not match, the fail-safe will never activate.</p>" +
															 "</p></html>";
	public static final String GPI_GENERAL_FS_BOOST_TOOLTIP = "<html><p width=\"500\">" +
															  "The <b><i>Enable if boost is greater than</i></b> field sets the boost threshold over which the GPI general fail-safe can be activated.  The fail-safe will be able to activate at any time the engine is in boost if the threshold is left at 0.0 PSI.  " +
															  "</p></html>";													   
	/**
	 * The low and high thresholds combine, and a zero threshold is ignored. With less-than 10 and
	 * greater-than 0, only readings under 10 trigger the fail-safe.
	 */
	public static final String GPI_GENERAL_FS_THRESH_TOOLTIP = "<html><p width=\"500\">" +
															   "The <b><i>Activate if GPI is less than</i></b> and <b><i>Activate if GPI is greater than </i></b> fields set the sensor output thresholds under and/or over which the fail-safe will activate and disable boost control.  If a threshold is set to zero it will be ignored by the fail-safe activation logic.  Threshold resolution is 0.01 for analog sensors and 1 for digital sensors.<br><br><b>NOTE:</b> These fields should be set to the actual sensor value that is calculated by the Cortex EBC (not the raw volts or Hz value)." +
															   "</p></html>";
	/**
	 * The delay must be continuous: with 100 ms set, a reading out of range for 80 ms that then
	 * returns to range does not trigger, and the count starts over at the next excursion.
	 */
	public static final String GPI_GENERAL_FS_TIME_TOOLTIP = "<html><p width=\"500\">" +
															 "The <b><i>Delay activation for</i></b> field sets the number of milliseconds that the sensor readings must be continuously out of the acceptable range before the GPI general fail-safe will activate.  The use of this parameter is completely optional, but it is recommended for most applications.  A delay of 100 ms is sufficient in most cases." +
															 "</p></html>";												  
																 
	public static final String GPI_WMI_FS_MODE_TOOLTIP = "<html><p width=\"500\">" +
														 "The <b><i>Fail-safe mode</i></b> field sets the operational mode for the GPI water/methanol fail-safe.  " +
														 "<ul><li width=\"450\"><b>Disabled -</b> fail-safe is not used<br><br></li>" +
														 "<li width=\"450\"><b>Analog Sensor -</b> fail-safe is used with analog sensor (pressure)<br><br></li>" +
														 "<li width=\"450\"><b>Digital Sensor -</b> fail-safe is used with digital sensor (flow)<br><br></li>" +
														 "</ul>" + "<p width=\"500\"><b>NOTE:</b> The mode selected here must match the <b><i>Input mode</i></b> of the general-purpose input in the Vehicle Configuration window (Analog Sensor or Digital Sensor).  If they do not match, the fail-safe will never activate.</p>"+
														 "</p></html>"; 
	public static final String GPI_WMI_FS_DC_REFERENCE_TOOLTIP = "<html><p width=\"500\">" +
																 "The <b><i>Reference duty cycle from</i></b> field sets the auxiliary output that the fail-safe will reference duty cycle from.  Set to match the Cortex EBC output (1 or 2) that provides PWM control to your WMI pump or high-speed WMI solenoid.  " +
																 "<br><br>" +
																 "</p></html>";
	public static final String GPI_WMI_FS_TIME_TOOLTIP = "<html><p width=\"500\">" +
														 "The <b><i>Delay activation for</i></b> field sets the number of milliseconds that the WMI pressure or flow readings must be continuously out of the acceptable range before the GPI water/methanol fail-safe will activate.  The use of this parameter is completely optional, but it is recommended for most applications.  A delay of 100 ms is sufficient in most cases.  " +
														 "</p></html>";													 
																 
	// Control Strategies
	public static final String CONTROL_SPOOL_DC_TOOLTIP = "<html><p width=\"500\">" +
														  "The <b><i>Lock duty cycle at</i></b> field sets the constant duty cycle that will be used while the spool boost control is activated.  In general, this field should be set to a very high value (100%) to ensure the wastegate valve is forced closed.  If this field is set to zero it will cause the controller to continue using the start duty cycle tables, but the closed-loop boost control will be disabled until the spool boost control is deactivated.  " +
														  "</p></html>";
	/**
	 * A worked case: with this threshold at 15 PSI, spool control locks the duty cycle from the
	 * start of a pull until boost passes 15, then normal control takes over. Setting 0 turns the
	 * function off for that gear.
	 */
	public static final String CONTROL_SPOOL_BOOST_TOOLTIP = "<html><p width=\"500\">" +
															 "The <b><i>Activate until boost is greater than</i></b> field sets the boost threshold under which the spool boost control will be activated.  The spool boost control gets one chance to activate at the start of each pull, as boost rises above the <b><i>Disable boost control below</i></b> level.  Once activated, it stays active until boost reaches this threshold.  Setting this threshold to zero will disable the spool boost control function in the corresponding gear.  " +
															 "<br><br><b>NOTE:</b> The spool boost control is not used in boost control profiles that are referenced to time.  " +
															 "</p></html>";
	/**
	 * A reactivation example: with reactivate-below at 5 PSI and a disable time of 200 ms, boost
	 * staying at 4 PSI for 300 ms lets spool control run again, while a 100 ms dip does not.
	 */
	public static final String CONTROL_SPOOL_HYSTERESIES_TOOLTIP = "<html><p width=\"500\">" +
																	"The <b><i>Reactivate if boost falls below</i></b> field sets the level boost must drop to before the spool boost control can activate again.  After the spool boost control has ended, it cannot activate again until boost has stayed at or below this level for the time set in the <b><i>Disable reactivation for</i></b> field.  " +
																	"<br><br>This parameter should be used if boost does not drop to 0.0 PSI during a gear change, but you would like the spool control logic to reactivate.  If this threshold is set to zero, boost must drop below the <b><i>Disable boost control below</i></b> level instead.  " +
																	"</p></html>";
	/**
	 * RPM is checked only at the moment spool control would start. With a 4000 limit, a pull that
	 * begins at 4500 RPM skips spool control for that pull, even if RPM drops later.
	 */
	public static final String CONTROL_SPOOL_RPM_TOOLTIP = "<html><p width=\"500\">" +
														   "The <b><i>Do not activate if engine speed is greater than</i></b> field sets the RPM threshold above which the spool boost control will not activate.  Engine speed is only checked at the moment the spool boost control would activate.  If RPM is above the threshold at that moment, the spool boost control is skipped for that pull.  Once the spool boost control has activated, it stays active even if RPM rises above the threshold.  If this threshold is set to zero it will be ignored by the spool boost control activation logic.  " +
														   "</p></html>";
	/**
	 * Throttle is gated the same way: a pull that starts at 30 percent throttle with a 50 percent
	 * threshold skips spool control, even if the pedal then goes to 100.
	 */
	public static final String CONTROL_SPOOL_THROTTLE_TOOLTIP = "<html><p width=\"500\">" +
																"The <b><i>Do not activate if throttle is less than</i></b> field sets the throttle position threshold below which the spool boost control will not activate.  Throttle position is only checked at the moment the spool boost control would activate.  If the throttle is below the threshold at that moment, the spool boost control is skipped for that pull, and opening the throttle further will not activate it.  Once the spool boost control has activated, it stays active even if the throttle drops below the threshold.  This parameter can be used to substantially increase drivability at low throttle angles on vehicles that see a lot of street use.  If this threshold is set to zero it will be ignored by the spool boost control activation logic.  " +
																"<br><br><b>NOTE:</b> A throttle position signal must be connected to the general-purpose input, with its input mode set to Analog Sensor, to use this threshold.  " +
																"</p></html>";
	public static final String CONTROL_SPOOL_RESPOOL_TOOLTIP = "<html><p width=\"500\">" + 
															   "The <b><i>Disable reactivation for</i></b> field sets the amount of time boost must stay at or below the reactivation level before the spool boost control can activate again.  The reactivation level is the <b><i>Reactivate if boost falls below</i></b> threshold, or the <b><i>Disable boost control below</i></b> level if that threshold is set to zero.  A shorter dip in boost will not reactivate the spool boost control.  This parameter can prevent the overshoot that can occur if a high duty cycle is applied in transient boost conditions (immediately respooling after a high RPM shift).  If this field is set to zero, the spool boost control can reactivate as soon as boost drops to the reactivation level.  " +
															   "</p></html>";
	public static final String CONTROL_LAUNCH_ACTIVATION_TYPE_TOOLTIP = "<html><p width=\"500\">" +
																		"The <b><i>Activation method</i></b> field determines whether launch boost control will be activated based on sensor readings (MPH, RPM, TPS) or activated based on a button press.  " +
																		"<ul><li width=\"450\"><b>Sensors -</b> Launch boost control will be activated until vehicle speed reaches a specified MPH.  Additional RPM and/or TPS activation criteria can be optionally used.  The speed input must be properly calibrated to provide accurate MPH readings when using this activation method.<br><br></li>  " +
																		"<li width=\"450\"><b>Button -</b> Launch boost control will be activated when the transbrake button is pressed.</li>  " + 
																		"</ul>" +
																		"</p></html>";
	/**
	 * Speed is the end condition: with 60 MPH set, launch control runs until speed exceeds 60, and
	 * 0 turns the launch function off entirely.
	 */
	public static final String CONTROL_LAUNCH_SPEED_TOOLTIP = "<html><p width=\"500\">" +
															  "The <b><i>Activate until speed is greater than</i></b> field sets the MPH threshold under which the launch boost control will be activated.  Setting the threshold to zero will disable the launch boost control function.  " +
															  "<br><br><b>NOTE:</b> The speed input must be properly calibrated to provide accurate MPH readings when using this parameter." +
															  "</p></html>";
															  
	/**
	 * RPM here and throttle in the next text only gate the start. Once active, launch control
	 * holds until the speed threshold, even if RPM or throttle drops.
	 */
	public static final String CONTROL_LAUNCH_RPM_TOOLTIP = "<html><p width=\"500\">" +
															  "The <b><i>Do not activate if engine speed is less than</i></b> field sets the RPM threshold over which the launch boost control can activate.  Once the launch boost control has activated, it stays active even if engine speed drops below the threshold, until vehicle speed reaches the <b><i>Activate until speed is greater than</i></b> threshold.  If this threshold is set to zero it will be ignored by the launch boost control activation logic.  " +
															  "</p></html>";
	public static final String CONTROL_LAUNCH_THROTTLE_TOOLTIP = "<html><p width=\"500\">" +
															  "The <b><i>Do not activate if throttle is less than</i></b> field sets the throttle position threshold over which the launch boost control can activate.  Once the launch boost control has activated, it stays active even if the throttle drops below the threshold, until vehicle speed reaches the <b><i>Activate until speed is greater than</i></b> threshold.  If this threshold is set to zero it will be ignored by the launch boost control activation logic.  " +
															  "<br><br><b>NOTE:</b> A throttle position signal must be connected to the general-purpose input, with its input mode set to Analog Sensor, to use this threshold.  " +
															  "</p></html>";															  
																					  
	/**
	 * Two stages run in turn: for example, duty cycle locked at 100 percent until boost passes 18
	 * PSI, then the primary stage. A threshold of 0 skips the initial stage.
	 */
	public static final String CONTROL_LAUNCH_SPOOL_STAGE_TOOLTIP = "<html><p width=\"500\">" +
																	"The <b><i>Lock duty cycle at</i></b> and <b><i>Until boost is greater than</i></b> fields are used to configure the initial boost control stage.  " +
																	"<ul><li width=\"450\"><b><i>Lock duty cycle at</i> -</b> Sets the constant duty cycle that will be used while the initial boost control stage is enabled (typically 100%).<br><br></li>" +
																	"<li width=\"450\"><b><i>Until boost is greater than</i> -</b> Sets the threshold above which the initial boost control stage will be disabled and the primary boost control stage will be enabled.  Set to a value that is a few PSI below the final target boost level.  Setting this threshold to zero will cause the initial boost control stage to be skipped.  </li>  " + 
																	"</ul>" +
																	"</p></html>";		
	public static final String CONTROL_LAUNCH_DC_TOOLTIP = "<html><p width=\"500\">" +
														   "The <b><i>Then use start duty cycle of </i></b> field sets the start duty cycle value that will be used while the primary boost control stage is enabled.  Using the process of trial and error, this parameter should be set to the value that gets you as close to target boost as possible without any additional closed-loop adjustments.  " +
														   "</p></html>";
	public static final String CONTROL_LAUNCH_CL_BOOST_LIMIT_TOOLTIP = "<html><p width=\"500\">" +
																	   "The <b><i>Activate if boost is greater than</i></b> field sets the boost threshold over which the closed-loop control algorithm will be activated in the primary boost control stage.  " +
																	   "</p></html>";
	/**
	 * Target boost, integral gain and max adjustment each disable launch closed-loop control when
	 * set to 0, so all three must be nonzero for it to run.
	 */
	public static final String CONTROL_LAUNCH_CL_DESIRED_BOOST_TOOLTIP = "<html><p width=\"500\">" +
																		 "The <b><i>Target Boost</i></b> field sets the boost level that the closed-loop control algorithm will try to achieve and maintain while the launch boost control function is activated.  Setting this field to zero will disable the closed-loop control.   " +
																		 "</p></html>";
	public static final String CONTROL_LAUNCH_CL_GAIN_TOOLTIP = "<html><p width=\"500\">" +
																"The <b><i>Integral feedback gain</i></b> field sets the aggressiveness of the duty cycle adjustments made by the closed-loop control algorithm.  Setting this field to zero will disable the closed-loop control.   " +
																"</p></html>";
	public static final String CONTROL_LAUNCH_CL_DC_LIMIT = "<html><p width=\"500\">" +
															"The <b><i>Max duty cycle adjustment</i></b> field sets the maximum duty cycle contribution (+/-) of the closed loop control algorithm.  Setting this field to zero will disable the closed-loop control.   " +
															"</p></html>";

	public static final String CONTROL_GEAR_CHANGE_DC_TOOLTIP = "<html><p width=\"500\">" +
																"The <b><i>Lock duty cycle at</i></b> field sets the duty cycle that will be used while the gear change overboost control is activated.  " +
																"</p></html>";																  
	/**
	 * Gear-change control has two separate zero switches: a duration of 0 or an enable RPM of 0
	 * turns it off in that gear.
	 */
	public static final String CONTROL_GEAR_CHANGE_TIME_TOOLTIP = "<html><p width=\"500\">" +
																  "The <b><i>For a duration of</i></b> field sets the amount of time that the gear change overboost control will be activated.  Setting this threshold to zero will disable the gear change overboost control function in the corresponding gear.  " +
																  "</p></html>";
	public static final String CONTROL_GEAR_CHANGE_RPM_TOOLTIP = "<html><p width=\"500\">" +
																 "The <b><i>Enable if engine speed is greater than</i></b> field sets the RPM threshold over which the gear change overboost control can be activated.  Setting this threshold to zero will disable the gear change overboost control function in the corresponding gear.</p></html>";
	/**
	 * Delta example: with enable RPM at 5000 and a delta of 800, a drop from 6500 to 5600 in one
	 * sample (900) triggers. With a delta of 0, it retriggers after each duration for as long as
	 * RPM stays above 5000.
	 */
	public static final String CONTROL_GEAR_CHANGE_DELTA_TOOLTIP = "<html><p width=\"500\">" +
																   "The <b><i>Activate if engine speed drops by</i></b> field sets the amount RPM must drop by (in a single data sample) before the gear change overboost control will activate.  If this field is set to zero the gear change overboost control will activate as soon as RPM reaches the <b><i>Enable if engine speed is greater than</i></b> threshold, and will activate again each time its duration ends for as long as RPM stays above that threshold.  " +
																   "</p></html>";
	public static final String CONTROL_GEAR_CHANGE_BOOST_TOOLTIP = "";	
	
	/**
	 * A second example: with target 22 PSI and a threshold of 3, the algorithm needs an error
	 * under 3, so it stays off until boost rises above 19. After a gear change it must meet that
	 * condition again.
	 */
	public static final String CONTROL_FB_BOOST_ERROR_TOOLTIP = "<html><p width=\"500\">" +
																"The <b><i>Activate if boost error is less than</i></b> field sets the boost error threshold under which the corresponding control algorithm will be activated.  Boost error is defined as target boost minus actual boost.  " +
																"<br><br>For example, if target boost is set to 18.0 PSI and the <b><i>Activate if boost error is less than</i></b> parameter is set to 2.0 PSI, then the corresponding control algorithm will be disabled until boost reaches 16.0 PSI.  " +
																"<br><br>Once the corresponding control algorithm has activated, it stays active even if the boost error rises above this threshold again.  It is reset whenever boost control is disabled (for example when boost drops below the <b><i>Disable boost control below</i></b> level) and each time the gear changes, and boost must then come back within the threshold for it to activate again.  " +
																"<br><br>Setting this parameter to zero will allow the corresponding control algorithm to activate as soon as boost is above the <b><i>Disable boost control below</i></b> level.  " +
																"</p></html>";
	/**
	 * A feedback gain of 0, or a max adjustment of 0 in the next text, each turn off the algorithm
	 * they belong to, independently of the combined limits below.
	 */
	public static final String CONTROL_FB_GAIN_TOOLTIP = "<html><p width=\"500\">" +
														 "The <b><i>Feedback gain</i></b> field sets the aggressiveness of the duty cycle adjustments made by the corresponding control algorithm.  Setting this parameter to zero will disable the corresponding closed-loop boost control algorithm.  " +
														 "</p></html>";
	public static final String CONTROL_FB_DC_LIMIT_TOOLTIP = "<html><p width=\"500\">" +
															 "The <b><i>Max duty cycle adjustment</i></b> field sets the maximum duty cycle contribution (+/-) of the corresponding control algorithm.  Setting this parameter to zero will disable the corresponding closed-loop boost control algorithm.  " +
															 "</p></html>";
																  
	/**
	 * Identical to CONTROL_FB_MINUS_TOTAL_TOOLTIP. The two limits bound the summed adjustment of
	 * all three algorithms: with +10 and −5, a sum of +14 is held at +10 and a sum of −8 at −5.
	 */
	public static final String CONTROL_FB_PLUS_TOTAL_TOOLTIP = "<html><p width=\"500\">" +
															   "The <b><i>Max (+) combined adjustment and Max (-) combined adjustment</i></b> fields set the maximum combined duty cycle contribution from all three control algorithms.    Separate limits are provided for positive and negative duty cycle adjustments.  Setting the (+) parameter to zero will prevent the closed-loop boost control from making positive duty cycle adjustments.  Setting the (-) parameter to zero will prevent the closed-loop boost control from making negative duty cycle adjustments.  Setting both parameters to zero will completely disable the closed-loop boost control.  " +
															   "</p></html>";
	public static final String CONTROL_FB_MINUS_TOTAL_TOOLTIP = "<html><p width=\"500\">" +
																"The <b><i>Max (+) combined adjustment and Max (-) combined adjustment</i></b> fields set the maximum combined duty cycle contribution from all three control algorithms.    Separate limits are provided for positive and negative duty cycle adjustments.  Setting the (+) parameter to zero will prevent the closed-loop boost control from making positive duty cycle adjustments.  Setting the (-) parameter to zero will prevent the closed-loop boost control from making negative duty cycle adjustments.  Setting both parameters to zero will completely disable the closed-loop boost control.  " +
																"</p></html>";
																
	/**
	 * Declaration order fixes ordinal() from FILL at 0 to PASTE at 7. A switch on the names is
	 * unaffected by reordering, but any stored or transmitted ordinal is not.
	 */
	public enum TABLE_ACTION {
		FILL,
		INCREMENT,
		PLUS,
		DECREMENT,
		MINUS,
		MULTIPLY,
		INTERPOLATE,
		PASTE
	}
	
	/**
	 * Sixty communication steps, with IDLE first at ordinal 0 and WRITE_DEVICE_MAP_PAGES last at
	 * 59. Appending new modes at the end keeps existing ordinals, while inserting one in the
	 * middle renumbers every later mode.
	 */
	public enum COM_MODE {
		IDLE,                          // no device communication in progress
		POLL_DEVICE,                   // poll the device
		CONNECT,                       // validate the connected device
		WRITE_DEVICE_FIRMWARE,         // write the device firmware
		WRITE_DISPLAY_FIRMWARE,        // write the display firmware
		READ_SERIAL_NUMBER,            // read the serial number
		READ_HARDWARE_VERSION,         // read the hardware revision
		READ_FIRMWARE_VERSION,         // read the device firmware revision
		READ_USER_ROW_DEFAULTS,        // read the default value of the user row
		READ_EEPROM_SETTINGS,          // read the device configuration map
		READ_DEVICE_MAP,               // read current calibration map
		WRITE_DEVICE_MAP,              // write the calibration map
		READ_VEHICLE_CONFIG,           // read the vehicle configuration
		WRITE_VEHICLE_CONFIG,          // write the vehicle configuration
		READ_OUTPUT_CONFIG,            // read the output configuration
		WRITE_OUTPUT_CONFIG,           // write the output configuration
		START_LOG,                     // start logging
		END_LOG,                       // stop logging
		READ_DATA_SAMPLE,              // read a log data sample
		READ_VALVE_SETTINGS,           // read the valve calibration data
		INCREMENT_VALVE_ON_LATENCY,    // increase the default on latency
		DECREMENT_VALVE_ON_LATENCY,    // decrease the default on latency
		SET_VALVE_DEFAULT_ON_LATENCY,  // set the default valve on latency
		INCREMENT_VALVE_OFF_LATENCY,   // increase the default off latency
		DECREMENT_VALVE_OFF_LATENCY,   // decrease the default off latency
		SET_VALVE_DEFAULT_OFF_LATENCY, // set the default valve off latency
		INCREMENT_VALVE_FREQUENCY,     // increase the default frequency
		DECREMENT_VALVE_FREQUENCY,     // decrease the default frequency
		SET_VALVE_DEFAULT_FREQUENCY,   // set the default frequency
		READ_ANALOG_SCALING,           // read the input analog calibration data
		INCREMENT_MAP_ZERO,            // increase the default MAP zero point
		DECREMENT_MAP_ZERO,            // decrease the default MAP zero point
		SET_MAP_ZERO_DEFAULT,          // set the default MAP zero value
		INCREMENT_MAP_SLOPE,           // increase the default MAP full range
		DECREMENT_MAP_SLOPE,           // decrease the default MAP full range
		SET_MAP_SLOPE_DEFAULT,         // set the default MAP range
		INCREMENT_TPS_ZERO,            // increase the default TPS zero point
		DECREMENT_TPS_ZERO,            // decrease the default TPS zero point
		SET_TPS_ZERO_DEFAULT,          // set the default TPS zero value
		INCREMENT_TPS_SLOPE,           // increase the default TPS full range
		DECREMENT_TPS_SLOPE,           // decrease the default TPS range
		SET_TPS_SLOPE_DEFAULT,         // set the default TPS range
		INIT_MEMORY,                   // initialize the device memory
		INCREMENT_VAC_ZERO,            // increase the default VAC zero point
		DECREMENT_VAC_ZERO,            // decrease the default VAC zero point
		SET_VAC_ZERO_DEFAULT,          // set the default VAC zero value
		INCREMENT_VAC_SLOPE,           // increase the default VAC full range
		DECREMENT_VAC_SLOPE,           // decrease the default VAC range
		SET_VAC_SLOPE_DEFAULT,         // set the default VAC range
		INCREMENT_WBO2_ZERO,           // increase the default WBO2 zero point
		DECREMENT_WBO2_ZERO,           // decrease the default WBO2 zero point
		SET_WBO2_ZERO_DEFAULT,         // set the default WBO2 zero value
		INCREMENT_WBO2_SLOPE,          // increase the default WBO2 full range
		DECREMENT_WBO2_SLOPE,          // decrease the default WBO2 range
		SET_WBO2_SLOPE_DEFAULT,        // set the default WBO2 range
		DISPLAY_COMMAND,               // sending a command to the display
		SET_PASSWORD,                  // setting a new password
		UNLOCK,                        // unlock the device
		READ_DEVICE_LOG,               // read the device log data
		WRITE_DEVICE_MAP_PAGES         // write calibration map pages
	}
	
	/**
	 * Four members with ordinals 0 to 3 in declaration order. Reordering them changes every
	 * ordinal after the moved member.
	 */
	public enum DEVICE_MAP_TYPE {
		GEAR_STRATEGY,
		RPM_16_STRATEGY,
		RPM_TPS_STRATEGY,
		RPM_64_STRATEGY
	}
	
	/**
	 * Two edit targets whose tables share the 16 × 4 shape given by the NUM_BOOST_ and NUM_DC_
	 * counts.
	 */
	public enum DEVICE_MAP_TABLE_EDIT_MODE {
		EDIT_BOOST_TABLE,
		EDIT_DC_TABLE
	}
	
	/**
	 * Nine members, ordinals 0 to 8. EDIT_TABLE_CONFIG comes last, so adding a member before it
	 * shifts its ordinal.
	 */
	public enum DEVICE_MAP_SETTING_EDIT_MODE {
		EDIT_SPOOL,
		EDIT_LAUNCH,
		EDIT_FEEDBACK,
		EDIT_OVERBOOST,
		EDIT_WIDEBAND,
		EDIT_FLEX_FUEL,
		EDIT_WMI,
		EDIT_GEAR_CHANGE,
		EDIT_TABLE_CONFIG
	}
}
