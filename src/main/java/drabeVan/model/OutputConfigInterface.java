/*
 * Declares the file, byte-image and user-data operations that OutputConfig implements for an
 * output configuration.
 */
package drabeVan.model;

import java.io.File;

public interface OutputConfigInterface {

	public void newFile();
	public boolean openFile(File outputFile);
	public boolean saveFile(File outputFile);
	
	public byte[] getByteMap();
	public OutputConfigUserData getOutputConfigUserData();
	public void setByteMap(byte[] map);
	public void setOutputConfigUserData(OutputConfigUserData userData);
}
