/*
 * Keeps the input settings in two forms, the fields of an InputConfigUserData and a 192-byte
 * image, and converts between them through TABLE. Opening a file or calling setByteMap copies the
 * bytes into a fresh zero-filled 192-byte buffer and then decodes them into the fields with
 * loadData. Saving and getByteMap first re-encode the fields with storeData, so the fields, not
 * the previously held bytes, decide what is written or returned.
 */
package drabeVan.model;

import java.io.File;

import static drabeVan.model.FileLayouts.Block.INPUT;
import static drabeVan.model.FileParser.showInvalidFileError;
import static drabeVan.model.SettingTable.Conversion.HUNDREDTHS;
import static drabeVan.model.SettingTable.Conversion.WHOLE;

public class InputConfig extends CalcRoutines implements InputConfigInterface {

	// Parameter storage
	private InputConfigUserData icud = new InputConfigUserData();
	// Data file contents
	private byte[] byteMap;
	
    public InputConfig() {}

	@Override
    public void newFile() {
		// Allocate the buffer before storeData so that getByteMap no longer returns null after a
		// new file is started.
		byteMap = new byte[192];
		icud.init();
    	storeData();
    }

	@Override
    public boolean openFile(File f) {
        byte[] b = FileLayouts.openSettingsFile(f, INPUT);
		if (b == null)
			return false;
		// A file longer than the 192-byte image is rejected; a shorter one is accepted and its
		// missing tail stays zero.
		if (b.length > 192) {
			showInvalidFileError(f, "vehicle configuration file");
			return false;
		}
		byteMap = new byte[192];
		for (int i = 0; i < b.length; i++)
			byteMap[i] = b[i];
		loadData();
		return true;
    }
    
	@Override
	public boolean saveFile(File f) {
		// Re-encode first so the saved bytes match the current field values.
		storeData();
		return FileLayouts.saveSettingsFile(f, INPUT, byteMap);
    }
    
	@Override
    public InputConfigUserData getInputConfigUserData() {
        return icud;
    }

	@Override
	public byte[] getByteMap() {
		// Still null until newFile, openFile or setByteMap has run. After that, each call encodes
		// into a new array, so an array returned earlier does not see later changes.
		if (byteMap == null)
			return null;
    	storeData();
		return byteMap;
	}
	
	@Override
	public void setInputConfigUserData(InputConfigUserData icud) {
		// Nothing is encoded here; byteMap takes up the new object's values at the next storeData.
		this.icud = icud;
	}
	
	@Override
	public void setByteMap(byte[] byteMap) {
		// A null argument leaves the buffer all zero, which loadData then decodes into the fields.
		this.byteMap = new byte[192];
		if (byteMap != null)
			for (int i = 0; i < byteMap.length; i++)
				this.byteMap[i] = byteMap[i];
		loadData();
	}
	
	/**
	 * The four linear-calibration points use HUNDREDTHS scaling when gpiMode is 0 and WHOLE
	 * scaling for any other mode.
	 */
	private static final SettingTable.ConversionFor<InputConfigUserData> GPI_SCALING =
			(icud, i) -> icud.gpiMode == 0 ? HUNDREDTHS : WHOLE;
	static final SettingTable<InputConfigUserData> TABLE = new SettingTable<InputConfigUserData>()
		.add("rpmType", 0, 1, WHOLE,
				(icud, i, j) -> icud.rpmType, (icud, i, j, v) -> icud.rpmType = (int)v)
		.add("rpmPulses", 1, 1, WHOLE,
				(icud, i, j) -> icud.rpmPulses, (icud, i, j, v) -> icud.rpmPulses = (int)v)
		.add("rpmRotations", 2, 1, WHOLE,
				(icud, i, j) -> icud.rpmRotations, (icud, i, j, v) -> icud.rpmRotations = (int)v)
		.add("vssType", 3, 1, WHOLE,
				(icud, i, j) -> icud.vssType, (icud, i, j, v) -> icud.vssType = (int)v)
		.add("ppmScaler", 4, 4, WHOLE,
				(icud, i, j) -> icud.vssPpm, (icud, i, j, v) -> icud.vssPpm = (int)v)
		.add("vssHzCap", 8, 1, WHOLE,
				(icud, i, j) -> icud.vssHzCap, (icud, i, j, v) -> icud.vssHzCap = (int)v)
		.add("gpiMode", 9, 1, WHOLE,
				(icud, i, j) -> icud.gpiMode, (icud, i, j, v) -> icud.gpiMode = (int)v)
		.addModeDependent("linX1", 10, 2,
				1, 2, GPI_SCALING,
				(icud, i, j) -> icud.gpiLinX1, (icud, i, j, v) -> icud.gpiLinX1 = v)
		.addModeDependent("linY1", 12, 2,
				1, 2, GPI_SCALING,
				(icud, i, j) -> icud.gpiLinY1, (icud, i, j, v) -> icud.gpiLinY1 = v)
		.addModeDependent("linX2", 14, 2,
				1, 2, GPI_SCALING,
				(icud, i, j) -> icud.gpiLinX2, (icud, i, j, v) -> icud.gpiLinX2 = v)
		.addModeDependent("linY2", 16, 2,
				1, 2, GPI_SCALING,
				(icud, i, j) -> icud.gpiLinY2, (icud, i, j, v) -> icud.gpiLinY2 = v)
		.add("avgPulses", 18, 1, WHOLE,
				(icud, i, j) -> icud.gpiAvgPulses, (icud, i, j, v) -> icud.gpiAvgPulses = (int)v)
		.add("gearDivider", 19, 2, 11,
				2, HUNDREDTHS,
				(icud, i, j) -> icud.gearEvsRatios[j], (icud, i, j, v) -> icud.gearEvsRatios[j] = v);
	
	// Store parameters in byteMap
	private void storeData() {
		// A new zeroed buffer means bytes not written by TABLE come out as zero.
		byteMap = new byte[192];
		TABLE.store(byteMap, 0, icud, 0);
		}

	// Load parameters from byteMap data
	private void loadData() {
		TABLE.load(byteMap, 0, icud, 0);
		// For example, a stored 2 becomes 0; values of 0 or 1 are kept.
		if (icud.rpmRotations > 1)		// Reset an out-of-range value
			icud.rpmRotations = 0;
	}
}
