/*
 * Keeps one output configuration in two forms, an 896-byte image and an OutputConfigUserData
 * object, and converts between them. The image holds two profiles of 448 bytes each, laid out by
 * the TABLE entry list, plus a two-byte frequency at 0x180 shared by both profiles. openFile and
 * setByteMap fill the image and then loadData decodes it into the user data; saveFile and
 * getByteMap first run storeData so the image is rebuilt from the current user data. Three
 * conversion selectors let a field's scaling follow another field of the same profile.
 */
package drabeVan.model;

import java.io.File;

public class OutputConfig extends CalcRoutines implements OutputConfigInterface {
	
	/**
	 * Null until newFile, openFile or setByteMap runs; each storeData call replaces it with a new
	 * array.
	 */
	private byte[] byteMap; //Current loaded Byte Map
	/**
	 * Callers holding the reference from getOutputConfigUserData edit this object in place; it is
	 * the source of every store and the target of every load.
	 */
	private OutputConfigUserData ocud = new OutputConfigUserData(); //Current loaded User Data

	/**
	 * Width of one dcTable row; TABLE maps flat item index to row item / COLUMNS and column item %
	 * COLUMNS, so item 37 lands in row 2, column 5.
	 */
	private static final int COLUMNS = 16;
	
	/*
	 Initializes a new, empty OutputConfig
	 */
	@Override
	public void newFile(){
		// 896 bytes hold two 448-byte profiles.
		byteMap = new byte[896]; //Initialize byteMap array
		
		//Initialize all values to zero
		for(int i = 0; i < 2; i++){
			// Fields are zeroed in the existing ocud object rather than a new one, so a caller
			// already holding it sees the cleared values.
			ocud.boostEnabled[i] = false;
			ocud.boostMin[i] = 0.0;
			ocud.boostMax[i] = 0.0;
			ocud.rpmEnabled[i] = false;
			ocud.rpmMin[i] = 0;
			ocud.rpmMax[i] = 0;
			ocud.gpiEnabledOutput[i] = 0;
			ocud.gpiMinOutput[i] = 0.0;
			ocud.gpiMaxOutput[i] = 0.0;
			ocud.speedEnabled[i] = false;
			ocud.speedMin[i] = 0;
			ocud.speedMax[i] = 0;
			// Eleven gear flags per profile, matching the 11 one-byte gearEnabled items TABLE
			// stores from relative offset 0x1a2.
			for (int j = 0; j < 11; j++){
				ocud.gearEnabled[i][j] = false;
			}
			ocud.limitMode[i] = 0;
			ocud.limitSingle[i] = 0;
			ocud.limitSeconds[i] = 0;
			ocud.limitMinutes[i] = 0;
			ocud.altMode[i] = 0;
			ocud.bumpTime[i] = 0;
			ocud.rampEnabled[i] = 0;
			ocud.rampType[i] = 0;
			ocud.rampStart[i] = 0;
			ocud.rampEnd[i] = 0;
			ocud.rampRate[i] = 0;
			ocud.rampScale[i] = 0;
			ocud.tableXParam[i] = 0;
			ocud.tableXMin[i] = 0.0;
			ocud.tableXRes[i] = 0.0;
			ocud.tableYParam[i] = 0;
			ocud.tableYMin[i] = 0.0;
			ocud.tableYRes[i] = 0.0;
			
			//Clear DC Table array
			for (int j = 0; j < 24; j++){
				// 24 rows by 16 columns gives the 384 one-byte dcTable items TABLE places from
				// offset 0 of each profile.
				for (int k = 0; k < COLUMNS; k++){
					ocud.dcTable[i][j][k] = 0;
				}
			}
		}
		// frequency is one value for both profiles, so it sits outside the per-profile loop.
		ocud.frequency = 0;
		
		// Encodes the zeroed data so the byte image and the user data agree before either is read.
		storeData();
	}
	
	/*
	 Opens provided file and sets the current byteMap and user data using values in the file
	 */
	@Override
	public boolean openFile(File file){
		// A null result ends the open with false and leaves the current image and user data as
		// they were.
		byte[] newByteMap = FileLayouts.openSettingsFile(file, FileLayouts.Block.OUTPUT);
		if (newByteMap == null){
			return false;
		} else if (newByteMap.length > 896){
			FileParser.showInvalidFileError(file, "output configuration file");
			return false;
		} else {
			// A fresh full-size array lets later loads and stores address both profiles whatever
			// the file length.
			byteMap = new byte[896];
			for (int i = 0; i < newByteMap.length; i++){
				byteMap[i] = newByteMap[i];
			}
			
			// ocud is only overwritten here, after the copy, so a rejected file never reaches it.
			loadData();
			return true;
		}
	}
	
	/*
	 Stores the user data and writes byteMap to provided file
	 */
	@Override
	public boolean saveFile(File file){
		// Storing first makes the saved bytes include edits made to ocud since the last load; the
		// save result is passed straight back.
		storeData();
		return FileLayouts.saveSettingsFile(file, FileLayouts.Block.OUTPUT, byteMap);
	}
	
	/*
	 Returns the current byteMap
	 */
	@Override
	public byte[] getByteMap(){
		// With no image yet, null is returned and ocud is not encoded.
		if (byteMap == null){
			return null;
		}
		
		// The image is rebuilt from ocud on every call and storeData puts a new array in byteMap,
		// so an array returned earlier is not changed by later edits or calls.
		storeData();
		return byteMap;
	}
	
	/*
	 Returns the current user data
	 */
	@Override
	public OutputConfigUserData getOutputConfigUserData(){
		return ocud;
	}

	/*
	 Sets the byteMap and calls loadData to update the user data
	 */
	@Override
	public void setByteMap(byte[] map){
		// A new zeroed image is always built, so a null map gives all-zero bytes and, after
		// loadData, all-zero user data; map must be at most 896 bytes, as a longer one throws
		// ArrayIndexOutOfBoundsException in the copy.
		byteMap = new byte[896];
		
		if (map != null) {
			for (int i = 0; i < map.length; i++){
				byteMap[i] = map[i];
			}
		}
		loadData();
	}
	
	/*
	 * Sets the current user data
	 */
	@Override
	public void setOutputConfigUserData(OutputConfigUserData userData){
		// The object is kept by reference, not copied, and byteMap is not re-encoded here; the new
		// values reach the bytes on the next getByteMap or saveFile.
		ocud = userData;
	}

	/**
	 * Scales a profile's gpiMinOutput and gpiMaxOutput from its gpiEnabledOutput: value 2 gives
	 * WHOLE, any other value gives HUNDREDTHS.
	 */
	private static final SettingTable.ConversionFor<OutputConfigUserData> GPI_THRESHOLD = (data, index) ->
			data.gpiEnabledOutput[index] == 2 ? SettingTable.Conversion.WHOLE : SettingTable.Conversion.HUNDREDTHS;
	/**
	 * tableXMin and tableXRes use BOOST when tableXParam is 3 and WHOLE otherwise; Y_AXIS below
	 * does the same from tableYParam.
	 */
	private static final SettingTable.ConversionFor<OutputConfigUserData> X_AXIS = (data, index) ->
			data.tableXParam[index] == 3 ? SettingTable.Conversion.BOOST : SettingTable.Conversion.WHOLE;
	private static final SettingTable.ConversionFor<OutputConfigUserData> Y_AXIS = (data, index) ->
			data.tableYParam[index] == 3 ? SettingTable.Conversion.BOOST : SettingTable.Conversion.WHOLE;

	/*
	 Byte layout of one output profile, offsets relative to the start of the profile
	 */
	static final SettingTable<OutputConfigUserData> TABLE = new SettingTable<OutputConfigUserData>()
			.add("dcTable", 0x00, 1, 384, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.dcTable[index][item / COLUMNS][item % COLUMNS],
					(data, index, item, value) -> data.dcTable[index][item / COLUMNS][item % COLUMNS] = (int) value)
			.add("rampEnable", 0x182, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.rampEnabled[index],
					(data, index, item, value) -> data.rampEnabled[index] = (int) value)
			.add("rampType", 0x183, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.rampType[index],
					(data, index, item, value) -> data.rampType[index] = (int) value)
			.add("rampRate", 0x184, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.rampRate[index],
					(data, index, item, value) -> data.rampRate[index] = (int) value)
			.add("rampStart", 0x185, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.rampStart[index],
					(data, index, item, value) -> data.rampStart[index] = (int) value)
			.add("rampEnd", 0x186, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.rampEnd[index],
					(data, index, item, value) -> data.rampEnd[index] = (int) value)
			.add("boostEnable", 0x187, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.boostEnabled[index] ? 1.0 : 0.0,
					(data, index, item, value) -> data.boostEnabled[index] = value > 0.0)
			.add("boostMin", 0x188, 2, SettingTable.Conversion.BOOST,
					(data, index, item) -> data.boostMin[index],
					(data, index, item, value) -> data.boostMin[index] = value)
			.add("boostMax", 0x18a, 2, SettingTable.Conversion.BOOST,
					(data, index, item) -> data.boostMax[index],
					(data, index, item, value) -> data.boostMax[index] = value)
			.add("rpmEnable", 0x18c, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.rpmEnabled[index] ? 1.0 : 0.0,
					(data, index, item, value) -> data.rpmEnabled[index] = value > 0.0)
			.add("rpmMin", 0x18d, 2, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.rpmMin[index],
					(data, index, item, value) -> data.rpmMin[index] = (int) value)
			.add("rpmMax", 0x18f, 2, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.rpmMax[index],
					(data, index, item, value) -> data.rpmMax[index] = (int) value)
			.add("speedEnable", 0x191, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.speedEnabled[index] ? 1.0 : 0.0,
					(data, index, item, value) -> data.speedEnabled[index] = value > 0.0)
			.add("speedMin", 0x192, 2, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.speedMin[index],
					(data, index, item, value) -> data.speedMin[index] = (int) value)
			.add("speedMax", 0x194, 2, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.speedMax[index],
					(data, index, item, value) -> data.speedMax[index] = (int) value)
			.add("gpiEnabledOutput", 0x196, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.gpiEnabledOutput[index],
					(data, index, item, value) -> data.gpiEnabledOutput[index] = (int) value)
			.addModeDependent("gpiMinOutput", 0x197, 2, 1, 2, GPI_THRESHOLD,
					(data, index, item) -> data.gpiMinOutput[index],
					(data, index, item, value) -> data.gpiMinOutput[index] = value)
			.addModeDependent("gpiMaxOutput", 0x199, 2, 1, 2, GPI_THRESHOLD,
					(data, index, item) -> data.gpiMaxOutput[index],
					(data, index, item, value) -> data.gpiMaxOutput[index] = value)
			.add("limitMode", 0x19b, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.limitMode[index],
					(data, index, item, value) -> data.limitMode[index] = (int) value)
			.add("limitSingle", 0x19c, 2, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.limitSingle[index],
					(data, index, item, value) -> data.limitSingle[index] = (int) value)
			.add("limitSeconds", 0x19e, 2, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.limitSeconds[index],
					(data, index, item, value) -> data.limitSeconds[index] = (int) value)
			.add("limitMinutes", 0x1a0, 2, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.limitMinutes[index],
					(data, index, item, value) -> data.limitMinutes[index] = (int) value)
			.add("gearEnabled", 0x1a2, 1, 11, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.gearEnabled[index][item] ? 1.0 : 0.0,
					(data, index, item, value) -> data.gearEnabled[index][item] = value > 0.0)
			.add("rampScale", 0x1ad, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.rampScale[index],
					(data, index, item, value) -> data.rampScale[index] = (int) value)
			.add("bumpTime", 0x1ae, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.bumpTime[index],
					(data, index, item, value) -> data.bumpTime[index] = (int) value)
			.add("tableXParam", 0x1af, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.tableXParam[index],
					(data, index, item, value) -> data.tableXParam[index] = (int) value)
			.addModeDependent("tableXMin", 0x1b0, 2, 1, 2, X_AXIS,
					(data, index, item) -> data.tableXMin[index],
					(data, index, item, value) -> data.tableXMin[index] = value)
			.addModeDependent("tableXRes", 0x1b2, 2, 1, 2, X_AXIS,
					(data, index, item) -> data.tableXRes[index],
					(data, index, item, value) -> data.tableXRes[index] = value)
			.add("tableYParam", 0x1b4, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.tableYParam[index],
					(data, index, item, value) -> data.tableYParam[index] = (int) value)
			.addModeDependent("tableYMin", 0x1b5, 2, 1, 2, Y_AXIS,
					(data, index, item) -> data.tableYMin[index],
					(data, index, item, value) -> data.tableYMin[index] = value)
			.addModeDependent("tableYRes", 0x1b7, 2, 1, 2, Y_AXIS,
					(data, index, item) -> data.tableYRes[index],
					(data, index, item, value) -> data.tableYRes[index] = value)
			.add("altMode", 0x1b9, 1, SettingTable.Conversion.WHOLE,
					(data, index, item) -> data.altMode[index],
					(data, index, item, value) -> data.altMode[index] = (int) value);
	
	/*
	 Writes user data to byteMap
	 */
	private void storeData(){
		// Starts from a new zeroed array instead of the current one, then encodes profile i at
		// offset 448 * i through TABLE.
		byteMap = new byte[896];
		for (int i = 0; i < 2; i++){
			// Profile 1 starts at byte 448, so its boostMin entry at relative 0x188 (392) lands at
			// byte 840.
			TABLE.store(byteMap, 448 * i, ocud, i);
		}
		// Written after the profiles at absolute 0x180, the two bytes between profile 0's dcTable
		// (0x00 to 0x17f) and its rampEnable at 0x182, which no TABLE entry covers.
		ByteFields.write2(byteMap, 0x180, ocud.frequency);
	}
	
	/*
	 Reads byteMap into user data
	 */
	private void loadData(){
		// Uses the same 448 * i profile offsets as storeData, so both directions address the same
		// bytes.
		for (int i = 0; i < 2; i++){
			TABLE.load(byteMap, 448 * i, ocud, i);
		}
		// Only the copy at 0x180 in the first profile's area is read; the matching bytes in the
		// second profile's area are not used for frequency.
		ocud.frequency = ByteFields.read2(byteMap, 0x180);
	}
}
