/*
 * Operations for creating, loading, saving and exchanging input settings as user data or bytes.
 */
package drabeVan.model;

import java.io.File;

public interface InputConfigInterface {
	void newFile();
	boolean openFile(File f);
	boolean saveFile(File f);
	InputConfigUserData getInputConfigUserData();
	byte[] getByteMap();
	void setInputConfigUserData(InputConfigUserData icud);
	void setByteMap(byte[] byteMap);
}
