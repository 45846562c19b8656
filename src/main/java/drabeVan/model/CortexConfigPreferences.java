/*
 * Keeps the program's settings in a java.util.prefs node: global switches, file chooser folders,
 * per-parameter logger display settings, gauge tile and display order choices, and dynamometer
 * constants. Per-parameter settings are stored under keys formed by appending a suffix such as "
 * Red" or " Graph Max" to the parameter name. The constructor either writes a full set of defaults
 * on first use, or converts old " Max"/" Signed" ranges and fills in later-added parameters; it
 * then refreshes logger colors when the stored color version is behind. Both reset paths reuse the
 * same chain of init calls, steered by the colorsOnly and resetOnly fields that initParameter
 * reads. Dyno constants can also be written to and read from a text file of alternating key and
 * value lines.
 */
package drabeVan.model;

import drabeVan.ErrorLog;
import drabeVan.Messages;
import drabeVan.Theme;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Scanner;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;

public class CortexConfigPreferences {

	/**
	 * Every getter and setter reads and writes this one node, so the constructor's choice of node
	 * decides which stored set the whole object sees.
	 */
	private Preferences prefs;

	//global preferences
	private final String EULA_ACCEPTED = "EULA Accepted";
	private final boolean EULA_ACCEPTED_DEFAULT   	= false;
	private final String BOOST_3D_DISPLAY_MAX = "Boost 3D Display Max";
	/**
	 * These boost defaults are written by initPrefs and are also the getters' fallbacks, so a
	 * missing key and a freshly initialized one give the same 50.
	 */
	private final double BOOST_3D_DISPLAY_MAX_DEFAULT   	= 50;
	private final String BOOST_COLOR_MAX = "Boost Color Max";
	private final double BOOST_COLOR_MAX_DEFAULT   	= 50;
	private final String SUPPRESS_3D_RENDERING = "Suppress 3D Rendering";
	private final boolean SUPPRESS_3D_RENDERING_DEFAULT   	= false;
	private final String THEME  = "Theme";

	//file chooser paths
	private final String FIRMWARE_DIRECTORY  	= "Firmware Directory";
	private final String DEVICE_DIRECTORY    	= "Device Directory";
	private final String INPUT_DIRECTORY    	= "Input Directory";
	private final String OUTPUT_DIRECTORY   	= "Output Directory";
	private final String LOGS_DIRECTORY 	= "Logs Directory";
	private final String DYNO_DIRECTORY 	= "Dyno Directory";
	/**
	 * Computed once per instance from a new JFileChooser's file system view. It is the initial
	 * value for every folder except firmware, and the fallback of every folder getter, including
	 * getFirmwareDirectory, which never falls back to FW_LOCATION.
	 */
	private final String DEFAULT_DIRECTORY = (new JFileChooser()).getFileSystemView().getDefaultDirectory().toString();
	private final String FW_LOCATION   	= "C:\\Program Files\\Cortex Config 6\\firmware";

	//logged parameters
	private final String ACTUAL_BOOST = "Actual Boost";
	/**
	 * These strings are both display names and key prefixes, and several differ from their
	 * constant names (DESIRED_BOOST is "Target Boost"), so changing a string orphans every setting
	 * stored under the old text.
	 */
	private final String DESIRED_BOOST = "Target Boost";
	private final String BOOST_ERROR = "Boost Error";
	private final String BOOST_RATE = "Boost Rate";
	private final String START_DUTY_CYCLE = "Start Duty Cycle";
	private final String END_DUTY_CYCLE  = "Solenoid Duty Cycle";
	private final String TOTAL_CONTROL  = "Total Control";
	private final String DIRECT_CONTROL  = "P Control";
	private final String CUMULATIVE_CONTROL  = "I Control";
	private final String RATE_CONTROL  = "D Control";
	private final String ENGINE_SPEED = "Engine Speed";
	private final String VEHICLE_SPEED_SENSOR = "Speed Raw";
	private final String VEHICLE_SPEED = "Speed";
	private final String EVS_RATIO = "EVS Ratio";
	private final String GEAR = "Gear";
	private final String GPI_RAW = "GPI Raw";
	private final String WBO2 = "GPI";
	private final String OUTPUT_ONE = "Output One";
	private final String OUTPUT_TWO = "Output Two";
	private final String OUTPUT_ONE_ENABLED = "Output One Enabled";
	private final String OUTPUT_TWO_ENABLED = "Output Two Enabled";
	private final String DYNO_POWER = "Dyno Power";
	private final String DYNO_TORQUE = "Dyno Torque";
	private final String DYNO_RPM = "Dyno RPM";
	private final String DYNO_SPEED = "Dyno Speed";
	private final String DYNO_ACCEL = "Dyno Accel";
	private final String PROFILE = "Profile";
	private final String OVERBOOST_FLAG = "Overboost Flag";
	private final String GPI_FLAG = "GPI Fail-Safe Flag";
	private final String LAUNCH_FLAG = "Launch Flag";
	private final String SPOOL_FLAG = "Spool Flag";
	private final String SCRAMBLE_FLAG = "Scramble Flag";
	private final String LAUNCH_BUTTON_FLAG = "Launch Button Flag";
	private final String BUMP_FLAG = "Bump Flag";

	//units
	private final String PSI_UNITS = "PSI";
	private final String BAR_UNITS = "Bar";
	private final String PSI_RATE_UNITS = "PSI / Sec";
	private final String BAR_RATE_UNITS = "Bar / Sec";
	private final String RPM_UNITS = "RPM";
	private final String PERCENT_UNITS = "%";
	private final String POWER_UNITS = "HP";
	private final String TORQUE_UNITS = "FT LBS";
	/**
	 * A single space, not an empty string; it is also what getLoggerParamUnits returns when no
	 * units are stored.
	 */
	private final String NO_UNITS = " ";

	//dynamometer parameters
	private final String DYNO_MASS = "Dyno Mass";
	private final String DYNO_AREA = "Dyno Area";
	private final String DYNO_DRAG = "Dyno Drag";
	private final String DYNO_TEMP = "Dyno Temp";
	private final String DYNO_PRESSURE = "Dyno Pressure";
	private final String DYNO_SMOOTHING = "Dyno Smoothing";

	//initialization
	private final String FIX_3D_RENDERING = "Fix3DRendering";
	/**
	 * Written last in initPrefs, so a run that stops before reaching it repeats the full
	 * initialization next time.
	 */
	private final String INITIALIZED = "Initialized";

	//these keys are built on the logged parameters
	// - the strings below are used in conjunction with logged parameter strings (eg " Graph Min")
	private final int DEFAULT_STROKE_WIDTH=2;
	/**
	 * Appended to a parameter name, as in "Actual Boost Graph Min".
	 */
	private final String GRAPH_MIN = " Graph Min";
	private final String GRAPH_MAX = " Graph Max";
	private final String GRAPH_LINE = " Graph Line";
	//we no longer use these, but need to know of their existence to work around them
	private final String OLD_MAX = " Max";
	private final String OLD_SIGNED = " Signed";

	//special parameter keys for the display dialog
	private final String DISPLAY_ORDER  = "Logger Display Order";
	/**
	 * Passed through Pattern.quote when splitting, because split takes a regex and a bare "|" is
	 * alternation; a parameter name that itself contains "|" would come back as two entries.
	 */
	private final String DISPLAY_ORDER_SEPARATOR  = "|";
	private final String OVERVIEW_VALUE  = "Logger Overview Value";
	private final String OVERVIEW_SHOWN  = "Logger Overview Shown";

	/**
	 * Mode switches read by initParameter: null and false mean a normal full write; each reset
	 * method sets one and clears it again in a finally block.
	 */
	private String resetOnly=null;
	private boolean colorsOnly=false;
	private final String LOGGER_COLORS_VERSION  = "Logger Colors Version";
	/**
	 * Compared in the constructor with the stored "Logger Colors Version", whose fallback is 1, so
	 * a node that predates the key gets its colors refreshed once.
	 */
	static final int CURRENT_LOGGER_COLORS=2;

	/**
	 * The full parameter list: convertOldRanges walks it, and getParameters hands out this same
	 * array.
	 */
	private String[] defaultParameters = new String[] {
			ACTUAL_BOOST,
			DESIRED_BOOST,
			BOOST_ERROR,
			BOOST_RATE,
			START_DUTY_CYCLE,
			END_DUTY_CYCLE,
			TOTAL_CONTROL,
			DIRECT_CONTROL,
			CUMULATIVE_CONTROL,
			RATE_CONTROL,
			ENGINE_SPEED,
			VEHICLE_SPEED_SENSOR,
			VEHICLE_SPEED,
			GPI_RAW,
			WBO2,
			EVS_RATIO,
			GEAR,
			OUTPUT_ONE,
			OUTPUT_TWO,
			OUTPUT_ONE_ENABLED,
			OUTPUT_TWO_ENABLED,
			PROFILE,
			OVERBOOST_FLAG,
			GPI_FLAG,
			LAUNCH_FLAG,
			LAUNCH_BUTTON_FLAG,
			SPOOL_FLAG,
			SCRAMBLE_FLAG,
			BUMP_FLAG,
			DYNO_POWER,
			DYNO_TORQUE,
			DYNO_RPM,
			DYNO_SPEED,
			DYNO_ACCEL
	};

	//default logger tiles displayed
	private final String[] defaultGauges = new String[] {
			ACTUAL_BOOST,
			ENGINE_SPEED,
			VEHICLE_SPEED,
			GEAR,
			EVS_RATIO,
			WBO2,
			END_DUTY_CYCLE,
			TOTAL_CONTROL,
			PROFILE,
			OUTPUT_ONE,
			OUTPUT_TWO
	};
	/**
	 * Tiles are numbered from 1 in their keys, so index 0 is stored as "Logger Gauge Tile 1".
	 */
	private final String GAUGE_KEY  = "Logger Gauge Tile ";

	//a reference to the associated model
	private ModelInterface model;

	/**
	 * Metric and imperial settings live in separate nodes ("cortexconfig6-bar" versus
	 * "cortexconfig6"), so switching units shows a different, separately initialized set of
	 * settings.
	 */
	public CortexConfigPreferences(ModelInterface model){
		this(model, Preferences.userRoot().node(model.useMetricUnits()? "cortexconfig6-bar" : "cortexconfig6"));
	}

	/**
	 * Takes the node directly instead of deriving it from the model. A first run writes
	 * LOGGER_COLORS_VERSION inside initPrefs, so the color check below does nothing right after
	 * it.
	 */
	CortexConfigPreferences(ModelInterface model, Preferences prefs){
		this.model = model;
		this.prefs = prefs;
		//remove obsolete preferences
		prefs.remove(FIX_3D_RENDERING);
		if(!prefs.getBoolean(INITIALIZED, false)){
			initPrefs(true);
		} else {
			// Conversion and filling in added parameters happen only for nodes that were already
			// initialized; a new node gets everything from initPrefs.
			convertOldRanges();
			initAddedParameters(false);
		}
		//update the logger color scheme if the stored one is older than the current one
		if(prefs.getInt(LOGGER_COLORS_VERSION,1) < CURRENT_LOGGER_COLORS) resetLoggerColors();
	}

	/**
	 * Passed true from initLoggerParameters, so a full reset rewrites these too. Passed false from
	 * the constructor, where only parameters with no stored range of either form are written,
	 * which leaves user edits alone.
	 */
	private void initAddedParameters(boolean always) {
		//parameters added later are only initialized when not yet stored
		if(always || isNew(OUTPUT_ONE_ENABLED)) initParameter(OUTPUT_ONE_ENABLED, NO_UNITS, 0xFF7A45, false, 0, 10);
		if(always || isNew(OUTPUT_TWO_ENABLED)) initParameter(OUTPUT_TWO_ENABLED, NO_UNITS, 0x7CFFCB, false, 0, 10);
	}

	/**
	 * True only when neither the new " Graph Max" key nor the old " Max" key exists; a node
	 * holding just "Output One Enabled Max" counts as not new.
	 */
	private boolean isNew(String param) {
		return prefs.get(param+GRAPH_MAX, null) == null && prefs.get(param+OLD_MAX, null) == null;
	}

	/**
	 * Resets the EULA flag to false on every call. Suppress 3D Rendering is never written here.
	 * Folders are overwritten only when includeFolders is true; the constructor passes true on
	 * first use.
	 */
	public void initPrefs(boolean includeFolders){
		prefs.putBoolean(EULA_ACCEPTED, EULA_ACCEPTED_DEFAULT );
		if(includeFolders){
			//file paths
			prefs.put( FIRMWARE_DIRECTORY,   FW_LOCATION);
			prefs.put(   DEVICE_DIRECTORY,   DEFAULT_DIRECTORY);
			prefs.put(    INPUT_DIRECTORY,   DEFAULT_DIRECTORY);
			prefs.put(   OUTPUT_DIRECTORY,   DEFAULT_DIRECTORY);
			prefs.put(     LOGS_DIRECTORY,   DEFAULT_DIRECTORY);
			prefs.put(     DYNO_DIRECTORY,   DEFAULT_DIRECTORY);
		}
		//global preferences
		prefs.putDouble(BOOST_3D_DISPLAY_MAX, BOOST_3D_DISPLAY_MAX_DEFAULT);
		prefs.putDouble(BOOST_COLOR_MAX, BOOST_COLOR_MAX_DEFAULT );
		prefs.put(THEME, "Dark");
		//logger parameters
		prefs.remove(DISPLAY_ORDER);
		prefs.remove(OVERVIEW_VALUE);
		prefs.remove(OVERVIEW_SHOWN);
		// Removing the order and overview keys, and the gauge keys below, lets their getters fall
		// back to defaults.
		if(model.useMetricUnits()) initLoggerBARParameters();
		else initLoggerPSIParameters();
		//clear the gauge tile selections so the defaults apply
		for(int i=0; i<defaultGauges.length; i++) prefs.remove(GAUGE_KEY+(i+1));

		//dyno parameters
		prefs.putDouble(DYNO_MASS, 3310);
		prefs.putDouble(DYNO_AREA, 22);
		prefs.putDouble(DYNO_DRAG, 0.33);
		prefs.putDouble(DYNO_TEMP, 90);
		prefs.putDouble(DYNO_PRESSURE, 14.7);
		prefs.putInt(DYNO_SMOOTHING, 8);

		//done initializing
		//update logger colors
		prefs.putInt(LOGGER_COLORS_VERSION, CURRENT_LOGGER_COLORS);
		// Flags the node as initialized; the colors version above is written first so the
		// constructor's color check finds it current.
		prefs.putBoolean(INITIALIZED, true);
	}

	/**
	 * The four boost parameters get PSI units and ranges, and the rest come from the shared chain.
	 */
	private void initLoggerPSIParameters() {
		initParameter(ACTUAL_BOOST, PSI_UNITS,  0xFF2E63, true, 0, 50);
		initParameter(DESIRED_BOOST, PSI_UNITS, 0x00E5FF, true, 0, 50);
		initParameter(BOOST_ERROR, PSI_UNITS,   0x39FF14, true, -25, 25);
		initParameter(BOOST_RATE, PSI_RATE_UNITS, 0xB14AFF, false, -25, 25);
		initLoggerParameters();
	}

	/**
	 * Same parameters as the PSI chain, with Bar units and ranges scaled to 0..3 and -1.5..1.5.
	 */
	private void initLoggerBARParameters() {
		initParameter(ACTUAL_BOOST, BAR_UNITS,   0xFF2E63, true, 0, 3);
		initParameter(DESIRED_BOOST, BAR_UNITS, 0x00E5FF, false, 0, 3);
		initParameter(BOOST_ERROR, BAR_UNITS,   0x39FF14, false, -1.5, 1.5);
		initParameter(BOOST_RATE, BAR_RATE_UNITS, 0xB14AFF, false, -1.5, 1.5);
		initLoggerParameters();
	}

	/**
	 * Shared by both unit chains, so whatever mode resetOnly or colorsOnly sets applies to every
	 * parameter here, including the ones from initAddedParameters.
	 */
	private void initLoggerParameters() {
		initParameter(START_DUTY_CYCLE, PERCENT_UNITS, 0x4A7DFF, true, 0, 100);
		initParameter(END_DUTY_CYCLE, PERCENT_UNITS, 0xB14AFF, true, 0, 100);
		initParameter(TOTAL_CONTROL, PERCENT_UNITS, 0xFFE81A, true, -25, 25);
		initParameter(DIRECT_CONTROL, PERCENT_UNITS, 0xFF8A00, false, -25, 25);
		initParameter(CUMULATIVE_CONTROL, PERCENT_UNITS, 0x39FF14, false, -25, 25);
		initParameter(RATE_CONTROL,  PERCENT_UNITS, 0xFF6EC7, false, -25, 25);
		initParameter(ENGINE_SPEED, RPM_UNITS, 0x00FFB3, true, 0, 16000);
		initParameter(VEHICLE_SPEED, "MPH", 0xF0F0F0, true, 0, 200);
		initParameter(VEHICLE_SPEED_SENSOR, "Hz",   0x9E9E9E, true, 0, 1000);
		initParameter(EVS_RATIO,  NO_UNITS, 0xFFB000, true, 0, 500);
		initParameter(GEAR,       NO_UNITS, 0x4A7DFF, true, 0, 11);
		initParameter(GPI_RAW,   "V/Hz",    0xFFE81A, true, 0, 16);
		initParameter(WBO2,      NO_UNITS, 0xFF6EC7, true, 0, 100);
		initParameter(OUTPUT_ONE, PERCENT_UNITS, 0xFF7A45, false, 0, 100);
		initParameter(OUTPUT_TWO, PERCENT_UNITS, 0x7CFFCB, false, 0, 100);
		initAddedParameters(true);
		initParameter(DYNO_POWER, POWER_UNITS, 0x39FF14, false, 0, 600);
		initParameter(DYNO_TORQUE, TORQUE_UNITS, 0x00E5FF, false, 0, 600);
		initParameter(DYNO_RPM, RPM_UNITS, 0x4A7DFF, false, 0, 16000);
		initParameter(DYNO_SPEED, "MPH", 0xFF2E63, false, 0, 200);
		initParameter(DYNO_ACCEL, "G", 0xFFE81A, false, 0, 2);

		initParameter(PROFILE, NO_UNITS, 0xF0F0F0, true, 0, 6);
		//all flags share the same color and range
		initParameter(OVERBOOST_FLAG, NO_UNITS,  0xFF1F8E, false, 0, 10);
		initParameter(GPI_FLAG,  NO_UNITS,   0xFF1F8E, false, 0, 10);
		initParameter(LAUNCH_FLAG, NO_UNITS, 0xFF1F8E, false, 0, 10);
		initParameter(LAUNCH_BUTTON_FLAG, NO_UNITS, 0xFF1F8E, false, 0, 10);
		initParameter(SPOOL_FLAG, NO_UNITS,  0xFF1F8E, false, 0, 10);
		initParameter(SCRAMBLE_FLAG, NO_UNITS, 0xFF1F8E, false, 0, 10);
		initParameter(BUMP_FLAG, NO_UNITS,   0xFF1F8E, false, 0, 10);
	}

	/**
	 * Splits a packed 0xRRGGBB value into channels; 0xFF2E63 becomes red 255, green 46, blue 99.
	 */
	private void initParameter(String parameter, String units, int color, boolean displayed, double min, double max){
		initParameter(parameter, units, (color>>16)&0xff, (color>>8)&0xff, color&0xff, displayed, min, max);
	}

	private void initParameter(String parameter, String units, int red, int green, int blue, boolean displayed, double min, double max){
		// In single-parameter reset mode every other parameter returns here untouched, so a name
		// matching no parameter writes nothing.
		if(resetOnly!=null && !parameter.equals(resetOnly)) return;
		// Color refresh mode writes only the three channels, keeping units, visibility, ranges,
		// line and width.
		if(colorsOnly){
			prefs.putInt(parameter+" Red", red);
			prefs.putInt(parameter+" Green", green);
			prefs.putInt(parameter+" Blue", blue);
		} else {
			prefs.put(   parameter+" Units", units);
			prefs.putInt(parameter+" Red", red);
			prefs.putInt(parameter+" Green", green);
			prefs.putInt(parameter+" Blue", blue);
			// Skipped in single-parameter reset so the user's show or hide choice for that
			// parameter survives.
			if(resetOnly==null) prefs.putBoolean(parameter+ " Displayed", displayed);
			// Goes through setLoggerParamRange so the old " Max" and " Signed" keys are rewritten
			// along with the new range.
			setLoggerParamRange(parameter, min, max);
			prefs.putBoolean(parameter+GRAPH_LINE, true);
			prefs.putInt(parameter+" Width", DEFAULT_STROKE_WIDTH);
		}
	}

	/**
	 * Runs the unit-appropriate init chain with only colors written; finally clears the flag even
	 * if a write throws, and the version is recorded only when the chain finishes.
	 */
	void resetLoggerColors(){
		colorsOnly = true;
		try {
			if(model.useMetricUnits()) initLoggerBARParameters();
			else initLoggerPSIParameters();
		} finally {
			colorsOnly = false;
		}
		//update
		prefs.putInt(LOGGER_COLORS_VERSION, CURRENT_LOGGER_COLORS);
	}

	/**
	 * Resets units, colors, range, graph line and width of one parameter. A null argument leaves
	 * resetOnly null, so every parameter gets a full write, visibility included.
	 */
	public void resetLoggerParameter(String parameter){
		resetOnly = parameter;
		try {
			if(model.useMetricUnits()) initLoggerBARParameters();
			else initLoggerPSIParameters();
		} finally {
			resetOnly = null;
		}
	}

	/**
	 * Converts only parameters in defaultParameters. An old signed max of 50 becomes the range
	 * -25..25; an unsigned max of 50 becomes 0..50.
	 */
	private void convertOldRanges() {
		for(String parameter : defaultParameters){
			//only try to convert if we are missing the new graph max and old max exists
			if(prefs.get(parameter+GRAPH_MAX, null)==null && prefs.get(parameter+OLD_MAX, null)!=null){
				int max = prefs.getInt(parameter+OLD_MAX, 0);
				boolean signed = prefs.getBoolean(parameter+OLD_SIGNED, false);
				prefs.putDouble(parameter+GRAPH_MIN, signed ? -max/2.0 : 0.0);
				prefs.putDouble(parameter+GRAPH_MAX, signed ? max/2.0 : max);
			}
		}
	}

	/**
	 * Reads alternating key and value lines. Blank lines are skipped only where a key is expected,
	 * and a key on the last line is dropped. Each key is stored exactly as read, so it must match
	 * the names storeDynoPropertiesToFile writes.
	 */
	public void loadDynoPropertiesFromFile(File file) {
		try(Scanner s = new Scanner(file)){
			while(s.hasNextLine()) {
				String key = s.nextLine().trim(); // strip a trailing carriage return
				if(key.isEmpty()) continue; // skip empty lines
				if(!s.hasNextLine()) break; // this key was incomplete (weird)
				// treat all values as doubles
				double d = Double.parseDouble(s.nextLine().trim());
				// The file holds smoothing as a number like "8", so it is parsed as a double and
				// rounded back to an int; 7.6 becomes 8.
				if(key.equals(DYNO_SMOOTHING)) prefs.putInt(key, (int) Math.round(d));
				else prefs.putDouble(key, d);
			}
		} catch (IOException | RuntimeException e){
			ErrorLog.log("Error opening dyno config "+file.getAbsolutePath(), e);
			Messages.error("Error Opening File: "+ file.getAbsolutePath()+"\r\n"+e.toString());
		}
	}

	/**
	 * Writes keys "Dyno Gear 1 Ratio" through "Dyno Gear 11 Ratio" (0 when unset), then the five
	 * doubles, then smoothing as an int, each key line followed by its value line.
	 */
	public void storeDynoPropertiesToFile(File file) {
		try {
			PrintWriter pw = new PrintWriter(file);
			for(int i=0; i<11; i++){
				String gear = "Dyno Gear "+(i+1)+" Ratio";
				pw.println(gear);
				pw.println(prefs.getDouble(gear, 0));
			}
			pw.println(DYNO_MASS);
			pw.println(prefs.getDouble(DYNO_MASS, 0));
			pw.println(DYNO_AREA);
			pw.println(prefs.getDouble(DYNO_AREA, 0));
			pw.println(DYNO_DRAG);
			pw.println(prefs.getDouble(DYNO_DRAG, 0));
			pw.println(DYNO_TEMP);
			pw.println(prefs.getDouble(DYNO_TEMP, 0));
			pw.println(DYNO_PRESSURE);
			pw.println(prefs.getDouble(DYNO_PRESSURE, 0));
			pw.println(DYNO_SMOOTHING);
			pw.println(prefs.getInt(DYNO_SMOOTHING, 0));
			pw.close();
			// PrintWriter swallows I/O errors rather than throwing, so checkError after close
			// turns a failed write into an IOException for the handler below.
			if(pw.checkError()) throw new IOException("Error writing "+file.getAbsolutePath());
		} catch (IOException e) {
			ErrorLog.log("Error saving dyno config "+file.getAbsolutePath(), e);
			Messages.error("Error Saving File: "+file.getAbsolutePath()+"\r\n"+e.toString());
		}
	}

	public boolean getEulaAccepted() {
		return prefs.getBoolean(EULA_ACCEPTED, EULA_ACCEPTED_DEFAULT);
	}

	public void setEulaAccepted(boolean accepted) {
		prefs.putBoolean(EULA_ACCEPTED, accepted);
	}

	public String getFirmwareDirectory() {
		return prefs.get(FIRMWARE_DIRECTORY, DEFAULT_DIRECTORY);
	}

	public void setFirmwareDirectory(String directory) {
		prefs.put(FIRMWARE_DIRECTORY, directory);
	}

	public String getDeviceDirectory() {
		return prefs.get(DEVICE_DIRECTORY, DEFAULT_DIRECTORY);
	}

	public void setDeviceDirectory(String directory) {
		prefs.put(DEVICE_DIRECTORY, directory);
	}

	public String getInputDirectory() {
		return prefs.get(INPUT_DIRECTORY, DEFAULT_DIRECTORY);
	}

	public void setInputDirectory(String directory) {
		prefs.put(INPUT_DIRECTORY, directory);
	}

	public String getOutputDirectory() {
		return prefs.get(OUTPUT_DIRECTORY, DEFAULT_DIRECTORY);
	}

	public void setOutputDirectory(String directory) {
		prefs.put(OUTPUT_DIRECTORY, directory);
	}

	public String getLogsDirectory() {
		return prefs.get(LOGS_DIRECTORY, DEFAULT_DIRECTORY);
	}

	public void setLogsDirectory(String directory) {
		prefs.put(LOGS_DIRECTORY, directory);
	}

	public String getDynoDirectory() {
		return prefs.get(DYNO_DIRECTORY, DEFAULT_DIRECTORY);
	}

	public void setDynoDirectory(String directory) {
		prefs.put(DYNO_DIRECTORY, directory);
	}

	public boolean getSuppress3DRendering() {
		return prefs.getBoolean(SUPPRESS_3D_RENDERING, SUPPRESS_3D_RENDERING_DEFAULT);
	}

	public void setSuppress3DRendering(boolean suppressed) {
		prefs.putBoolean(SUPPRESS_3D_RENDERING, suppressed);
	}

	public String getTheme() {
		// Theme.valid is applied on both read and write; "Dark" is the fallback when nothing is
		// stored.
		return Theme.valid(prefs.get(THEME, "Dark"));
	}

	public void setTheme(String theme) {
		prefs.put(THEME, Theme.valid(theme));
	}

	public String[] getParameters(){
		// Returns the field's array itself, so a caller that changes an element also changes what
		// convertOldRanges walks.
		return defaultParameters;
	}

	public String getLoggerParamUnits(String parameter) {
		return prefs.get(parameter+" Units", NO_UNITS);
	}

	public void setLoggerParamUnits(String parameter, String units) {
		prefs.put(parameter+" Units", units);
	}

	public String getBoostUnits(){
		return model.useMetricUnits() ? BAR_UNITS : PSI_UNITS;
	}

	public Color getLoggerParamColor(String parameter) {
		// -1 marks a missing channel; if any channel is missing the result is gray 0xAFAFAF. A
		// stored channel above 255 makes the Color constructor throw IllegalArgumentException.
		int red = prefs.getInt(parameter+" Red", -1);
		int green = prefs.getInt(parameter+" Green", -1);
		int blue = prefs.getInt(parameter+" Blue", -1);
		if(red >= 0 && green >= 0 && blue >= 0) return new Color(red, green, blue);
		else return new Color(0xAFAFAF);  //gray when no color is stored
	}

	public void setLoggerParamColor(String parameter, Color color) {
		prefs.putInt(parameter+" Red", color.getRed());
		prefs.putInt(parameter+" Green", color.getGreen());
		prefs.putInt(parameter+" Blue", color.getBlue());
	}

	public boolean getLoggerParamDisplayed(String parameter) {
		return prefs.getBoolean(parameter + " Displayed", false);
	}

	public void setLoggerParamDisplayed(String parameter, boolean displayed) {
		prefs.putBoolean(parameter + " Displayed", displayed);
	}

	public String getLoggerOverviewParam() {
		// Null is stored as an empty string and an empty string reads back as null, so the two
		// cannot be told apart.
		String value = prefs.get(OVERVIEW_VALUE, "");
		return value.isEmpty() ? null : value;
	}

	public void setLoggerOverviewParam(String value) {
		prefs.put(OVERVIEW_VALUE, value==null? "" : value);
	}

	public boolean getLoggerOverviewShown() {
		// With no stored value the overview is shown.
		return prefs.getBoolean(OVERVIEW_SHOWN, true);
	}

	public void setLoggerOverviewShown(boolean value) {
		prefs.putBoolean(OVERVIEW_SHOWN, value);
	}

	public String getLoggerGaugeParam(int i){
		// Tiles beyond the defaults fall back to an empty string; i must be non-negative, since a
		// negative index passes the length check and fails on the array.
		String def = i<defaultGauges.length ? defaultGauges[i] : "";
		return prefs.get(GAUGE_KEY+(i+1), def);
	}

	public void setLoggerGaugeParam(int i, String param){
		prefs.put(GAUGE_KEY+(i+1), param);
	}

	public double getLoggerParamMin(String parameter) {
		// Unset ranges read as 0..100.
		return prefs.getDouble(parameter+GRAPH_MIN, 0.0);
	}

	public double getLoggerParamMax(String parameter) {
		return prefs.getDouble(parameter+GRAPH_MAX, 100.0);
	}

	public void setLoggerParamRange(String parameter, double min, double max) {
		prefs.putDouble(parameter+GRAPH_MIN, min);
		prefs.putDouble(parameter+GRAPH_MAX, max);
		//keep the old max and signed keys in step
		//  to approximate the scaling that was once used, maintain double max for signed data
		boolean signed = min<0;
		double old = signed ? 2.0*Math.max(-min, max) : max;
		// Rounded up and kept at least 1; a range of 0..0.5 stores an old max of 1.
		prefs.putInt(parameter+OLD_MAX, Math.max(1, (int)Math.ceil(old)));
		prefs.putBoolean(parameter+OLD_SIGNED, signed);
	}

	public boolean getLoggerParamGraphed(String parameter) {
		return prefs.getBoolean(parameter + GRAPH_LINE, true);
	}

	public void setLoggerParamGraphed(String parameter, boolean graphed) {
		prefs.putBoolean(parameter + GRAPH_LINE, graphed);
	}

	public String[] getLoggerDisplayOrder() {
		String order = prefs.get(DISPLAY_ORDER, "");
		// An empty stored value yields an empty array instead of one empty entry; split also drops
		// trailing empty entries.
		return order.isEmpty() ? new String[0] : order.split(Pattern.quote(DISPLAY_ORDER_SEPARATOR));
	}

	public void setLoggerDisplayOrder(String[] order) {
		prefs.put(DISPLAY_ORDER, String.join(DISPLAY_ORDER_SEPARATOR, order));
	}

	public int getLoggerParamStrokeWidth(String parameter) {
		return prefs.getInt(parameter+" Width", DEFAULT_STROKE_WIDTH);
	}

	public void setLoggerParamStrokeWidth(String parameter, int width) {
		prefs.putInt(parameter+" Width", width);
	}

	public double getDynoMass() {
		// Dyno getters fall back to 0, unlike the non-zero values initPrefs writes, so an empty
		// node reads as all zeros.
		return prefs.getDouble(DYNO_MASS, 0);
	}

	public void setDynoMass(double mass) {
		prefs.putDouble(DYNO_MASS, mass);
	}

	public double getDynoArea() {
		return prefs.getDouble(DYNO_AREA, 0);
	}

	public void setDynoArea(double area) {
		prefs.putDouble(DYNO_AREA, area);
	}

	public double getDynoDrag() {
		return prefs.getDouble(DYNO_DRAG, 0);
	}

	public void setDynoDrag(double drag) {
		prefs.putDouble(DYNO_DRAG, drag);
	}

	public double getDynoTemp() {
		return prefs.getDouble(DYNO_TEMP, 0);
	}

	public void setDynoTemp(double temp) {
		prefs.putDouble(DYNO_TEMP, temp);
	}

	public double getDynoPressure() {
		return prefs.getDouble(DYNO_PRESSURE, 0);
	}

	public void setDynoPressure(double pressure) {
		prefs.putDouble(DYNO_PRESSURE, pressure);
	}

	public int getDynoSmoothing() {
		// Stored as an int; the file loader rounds to match.
		return prefs.getInt(DYNO_SMOOTHING, 0);
	}

	public void setDynoSmoothing(int smoothing) {
		prefs.putInt(DYNO_SMOOTHING, smoothing);
	}

	public double getBoost3DDisplayMax() {
		return prefs.getDouble(BOOST_3D_DISPLAY_MAX, BOOST_3D_DISPLAY_MAX_DEFAULT);
	}

	public void setBoost3DDisplayMax(double max) {
		prefs.putDouble(BOOST_3D_DISPLAY_MAX, max);
	}

	public double getBoostColorMax() {
		return prefs.getDouble(BOOST_COLOR_MAX, BOOST_COLOR_MAX_DEFAULT);
	}

	public void setBoostColorMax(double max) {
		prefs.putDouble(BOOST_COLOR_MAX, max);
	}
}
