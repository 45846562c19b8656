package drabeVan.model;

import drabeVan.ErrorLog;
import drabeVan.Messages;
import drabeVan.model.FileLayouts.Block;
import drabeVan.model.FileLayouts.NewerLayoutException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

/**
 * Encoding and decoding of the tuner file and log file formats.
 */

public class FileParser {

    /**
     * Every line break written by this class is CR LF, whatever the platform.
     */
    private static final String NEW_LINE         = "\r\n";
    private static final String INFO_MARKER      = "<--- Device Info --->";
    private static final String MAP_MARKER       = "<--- Control Map --->";
    private static final String OLD_MAP_MARKER   = "<--- Device Map --->";
    private static final String INPUT_MARKER     = "<--- Input Config --->";
    private static final String OUTPUT_MARKER    = "<--- Output Config --->";

    /**
     * Save a byte-array of data as a .hex file without a header line.
     * 
     * @param data     the input data in binary form
     * @param lineSize the size of the data records (16 for Map files)
     * @param file     the destination file
     * @return  true if the data was successfully written to the file.
     */
    public static boolean saveToHexFile(byte[] data, int lineSize, File file) {
		return saveToHexFile(data, lineSize, file, null);
	}

    /**
     * Save a byte-array of data as a .hex file, optionally preceded by a
     * header line.
     * 
     * @param data     the input data in binary form
     * @param lineSize the size of the data records (16 for Map files)
     * @param file     the destination file
     * @param header   the ASCII initial header string. Omitted if null.
     * @return  true if the data was successfully written to the file.
     */
	public static boolean saveToHexFile(byte[] data, int lineSize,  File file, String header) {
        // The data goes to a sibling .tmp file first, so a failed write leaves any existing file
        // untouched. The move replaces the destination only after the whole content is on disk.
        File tmpFile = new File(file.getAbsolutePath()+".tmp");
        try {
    		writeHexFile(data, lineSize, header, tmpFile);
            Files.move(tmpFile.toPath(), file.toPath(), REPLACE_EXISTING);
            return true;
        } catch (IOException | RuntimeException e) {
            tmpFile.delete();
            ErrorLog.log("Error saving "+file.getAbsolutePath(), e);
            Messages.error("Error Saving File: "+file.getAbsolutePath()+NEW_LINE+e.toString());
        }
        return false;
    }

    // Write data to a .hex file
	private static void writeHexFile(byte[] data, int lineSize, String header, File dataFile) throws IOException {
		List<String> lines = new ArrayList<>();
		if (header != null)
		    lines.add(header);
		lines.addAll(hexLines(data, lineSize));
		// Lines are joined, not terminated, so the end record has no trailing CR LF, unlike
		// saveLogFile.
		Files.write(dataFile.toPath(), String.join(NEW_LINE, lines).getBytes(US_ASCII));
	}

	// Convert data to the text lines of a .hex file
	private static List<String> hexLines(byte[] data, int lineSize) {
		List<String> lines = new ArrayList<>();
		StringBuilder dataLine = new StringBuilder();
		// Only whole records are written, so a trailing partial record is dropped. For example, 40
		// bytes at 16 per line give two records, and the last 8 bytes are lost.
		for (int i = 0; i < data.length/lineSize; i++) {
			// Intel HEX data records carry a 16-bit address, so it wraps past 64 KiB. parseHex
			// compares against the same wrapped value.
			int address = i*lineSize&0xFFFF;
			dataLine.setLength(0);
			dataLine.append(':');
			// Record layout: byte count, address high, address low, and record type 00 (data).
			// Type 00 adds nothing to the checksum.
			appendHexByte(dataLine, lineSize);
			appendHexByte(dataLine, address>>8);
			appendHexByte(dataLine, address);
			appendHexByte(dataLine, 0);
			int checksum = lineSize+(address>>8)+(address&0xff);
			for (int j = 0; j < lineSize; j++) {
				int b = data[i*lineSize+j]&0xFF;
				appendHexByte(dataLine, b);
				checksum += b;
			}
			// The checksum is the two's complement of the byte sum. For a sum of 0x1234,
			// appendHexByte writes CC, and 0x34 + 0xCC = 0x100, so all bytes of the record sum to
			// 0 mod 256.
			appendHexByte(dataLine, -checksum);
			lines.add(dataLine.toString());				
		}
		// This is the Intel HEX end-of-file record: count 0, address 0000, type 01, checksum FF.
		lines.add(":00000001FF");
		return lines;
	}

    // Append a hexadecimal representation of an integer (0-255) to a StringBuilder
	private static void appendHexByte(StringBuilder dataLine, int b) {
	    // Only the low 8 bits are used, so negative values print as their two's-complement byte
	    // (-300 gives D4). forDigit yields lowercase letters, hence toUpperCase.
	    dataLine.append(Character.toUpperCase(Character.forDigit((b>>4)&0xf,16)));
	    dataLine.append(Character.toUpperCase(Character.forDigit(b&0xf,16)));
    }

	/**
	 * The content of a hex file after it has been converted from raw
	 * to binary data. Includes the data, the map size, and the header.
	 */
	public static final class HexContent {
		public final byte[] data;
		/**
		 * Is 0 when the file held only the end record and no data records.
		 */
		public final int lineSize;
		public final String header;
		HexContent(byte[] data, int lineSize, String header) {
			this.data = data;
			this.lineSize = lineSize;
			this.header = header;
		}
	}

	/**
	 * Convert the text lines of a .hex file to binary data.
	 * 
	 * @param lines
	 *            the file lines
	 * @return the data if successful, null otherwise
	 */
	static HexContent parseHex(List<String> lines) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		String header = null;
		int lineSize = 0;
		// Set at the first record. A header line is then accepted only before any record and only
		// once.
		boolean openingTag = false;
		for (String line : lines) {
			// Surrounding whitespace and blank lines are tolerated.
			line = line.trim();
			if (line.isEmpty())
				continue;
			if (line.startsWith("<---")) {
				// The file type/version header line can appear at the
				// top of the file, but won't necessarily do so.
				// Save it for reference.
				if (openingTag || header!=null)
					return null;
				header = line;
				continue;
			}
			openingTag = true;
			// parseRecord has already checked hex digits, length and checksum.
			byte[] bb = parseRecord(line);
			if (bb == null)
				return null;
			int size = bb[0]&0xFF;
			int address = (bb[1]&0xFF)<<8|bb[2]&0xFF;
			int type = bb[3]&0xFF;
			// The end record finishes parsing, and any later lines are ignored. With no data
			// records before it, the data is empty and lineSize is 0.
			if (type == 1)
				return new HexContent(bytes.toByteArray(), lineSize, header);
			// Only non-empty data records are accepted. Extended-address and other record types
			// are rejected.
			if (type != 0 || size == 0)
				return null;			
			// The first data record fixes the record size, and every later record must match it.
			if (lineSize == 0)
				lineSize = size;
			// Records must be contiguous and in order from address 0, compared modulo 65536.
			if (size != lineSize || address != (bytes.size()&0xFFFF))
				return null;
			bytes.write(bb, 4, size);
		}
		// Input that never reaches an end record, including an empty list, is invalid.
		return null;
	}

	// Convert a line of hexadecimal text to a byte array record, if there are no problems
    private static byte[] parseRecord(String dataLine) {
		// The minimum is ':' plus five bytes (count, two address bytes, type, checksum) as ten hex
		// digits. The length is always odd.
		if (dataLine.length() < 11 || dataLine.charAt(0) != ':' || dataLine.length()%2 != 1)
			return null;
		byte[] bytes = new byte[(dataLine.length()-1)/2];
		int checksum = 0;
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(dataLine.charAt(1+i*2), 16);
			int lo = Character.digit(dataLine.charAt(2+i*2), 16);
			if (hi < 0 || lo < 0)
				return null;
			bytes[i] = (byte)(hi<<4|lo);
			checksum += hi<<4|lo;
		}
		// The count must equal the total minus 4 header bytes and the checksum byte. For example,
		// ":00000001FF" is 5 bytes with count 0 and sum 0x100.
		if ((bytes[0]&0xFF) != bytes.length-5 || (checksum&0xFF) != 0)
			return null;
		return bytes;
	}

    /**
     * Read a .hex file and return the data if the file exists and has
     * no errors. The file may contain a single header line of ASCII text
     * starting with "&lt;---", placed before the data records.
     * No other ASCII text is valid.
     * 
     * @param dataFile
     *            the source file
     * @return the data if successful, null otherwise
     */
    public static HexContent readHexFile(File dataFile) {
        try {
			// ISO-8859-1 maps every byte to a char, so reading never fails on non-ASCII bytes.
			// Such bytes then fail the hex check instead.
			return parseHex(Files.readAllLines(dataFile.toPath(), ISO_8859_1));
		} catch (IOException ex) {
            ErrorLog.log("Error opening "+dataFile.getAbsolutePath(), ex);
			Messages.error("Error Opening File: "+dataFile.getAbsolutePath()+NEW_LINE+ex.toString());
			return null;
		}
	}

    /**
     * Read a .hex file and return the data if the file exists, has
     * no errors and its record size matches the given one.
     * 
     * @param lineSize
     *            the size of the data records (16 for Map files)
     * @param dataFile
     *            the source file
     * @return the data if successful, null otherwise
     */
    public static byte[] openHexFile(int lineSize, File dataFile) {
    	HexContent hc = readHexFile(dataFile);
    	// A file with no data records (lineSize 0) is accepted for any lineSize and gives an empty
    	// array.
    	return hc != null && (hc.lineSize == 0 || hc.lineSize == lineSize) ? hc.data : null;
	}

    // Show an error for a file that is not valid or was saved in a different format version
    public static void showInvalidFileError(File f, String fileType) {
        Messages.error("This file can't be opened:"+NEW_LINE+f.getAbsolutePath()+NEW_LINE+NEW_LINE+"It is not a valid Cortex Config 6 "+fileType+", or it was saved by a different software version.");
	}
    
    /**
     * Split the text data into two sections at the first line feed. Ignore
     * carriage return characters and trailing line breaks. If there is more
     * than one section break, return null. The data is not validated
     * otherwise.
     * 
     * @param data
     *            the input data
     * @return the data if successful, otherwise null
     */
	public static byte[][] splitFirmwareFile(byte[] data) {
    	ByteArrayOutputStream[] bos = {new ByteArrayOutputStream(), new ByteArrayOutputStream()};
    	ByteArrayOutputStream os = bos[0];
    	// Trailing line breaks are ignored
    	int length;
    	// Trailing CR and LF are stripped first, so a final line break does not count as a section
    	// break.
    	for (length = data.length; length > 0 && (data[length-1]==13 || data[length-1]==10); length--);
    	for (int i = 0; i < length; i++) {
    		byte b = data[i];
			// CR is dropped anywhere, not only before LF.
			if (b == 13)
				continue;
			if (b == 10) {
				// A second LF, including one from a blank line between sections, makes the file
				// invalid. With no LF at all, the second section is empty.
				if (os == bos[1])
					return null;
				os = bos[1];
				continue;
			}
			os.write(b);
    	}
    	return new byte[][] {bos[0].toByteArray(), bos[1].toByteArray()};
	}

    /**
     * Parse text data lines into binary data records. If the format is invalid,
     * show an error and return null.
     * 
     * @param data
     *            the input data
     * @return the data records if successful, otherwise null
     */
	public static ArrayList<byte[]> parseFirmwareFrames(byte[] data, String fullFileName) {
		ArrayList<byte[]> v = new ArrayList<>();
		// Frames are back to back with no separators. Each is four hex digits of size, then size
		// bytes as hex pairs. Empty input gives an empty list.
		for (int i = 0; i < data.length; ) {
			if (data.length-i < 4)
				return corruptFirmware(fullFileName);
			int size = 0;
			for (int j = 0; j < 4; j++)
				size = size<<4 | CalcRoutines.asciiToHex(data[i++])&0xFF;
			// The size includes the two trailing bytes that are not stored, so it must be at least
			// 2. For example, size 0x0012 needs 36 more characters and stores 16 bytes.
			if (size < 2 || data.length-i < size*2)
				return corruptFirmware(fullFileName);
			byte[] b = new byte[size-2];
			for (int j = 0; j < size; j++) {
				// The last two bytes of each frame are read but not stored
	        	byte bb = (byte)((byte)(CalcRoutines.asciiToHex(data[i++])&0xFF)<<4 | (byte)(CalcRoutines.asciiToHex(data[i++])&0xFF));
	        	if (j < size-2)
	        		b[j] = bb;
	        }
        	v.add(b);
        }
		return v;
	}

	// Show a corrupt firmware file error and return null
	private static ArrayList<byte[]> corruptFirmware(String pathName) {
		Messages.error("Error Opening File: "+pathName+NEW_LINE+"The firmware file is corrupt.");
		return null;
	}

    /**
     * Attempt to open a log file and return the Log, Info, Map, Input, and
     * Output data in a LogDataHashMap.
     * 
     * @param f
     *            the source file
     * @return null if error, else LogDataHashMap with the data
     * @throws NewerLayoutException
     *             if the file layout is newer than supported by the software
     */
	public static LogDataHashMap openLogFile(File f) throws NewerLayoutException {
        List<String> lines;
        try {
        	lines = Files.readAllLines(f.toPath(), ISO_8859_1);
        } catch (IOException ex) {
        	// Unlike readHexFile, no message is shown here.
        	ErrorLog.log("Error opening log file "+f.getAbsolutePath(), ex);
        	return null;
        }
        String logType = null;
        List<String> logData = new ArrayList<>();
        List<String> infoData = new ArrayList<>();
        List<String> mapData = new ArrayList<>();
        List<String> inputData = new ArrayList<>();
        List<String> outputData = new ArrayList<>();
        // Lines before any section marker belong to the log section.
        List<String> current = logData;
        for (String data : lines) {
        	// The log header is matched by containment because it carries layout text. It does not
        	// change the current section.
        	if (data.contains("<--- Log Data")) {
        		logType = data;
        		continue;
        	}
        	if (data.equals(INFO_MARKER)) {
        		current = infoData;
        		continue;
        	}
        	// Both the current and the older map marker names are accepted.
        	if (data.equals(MAP_MARKER) || data.equals(OLD_MAP_MARKER)) {
        		current = mapData;
        		continue;
        	}
        	if (data.equals(INPUT_MARKER)) {
        		current = inputData;
        		continue;
        	}
        	if (data.equals(OUTPUT_MARKER)) {
        		current = outputData;
        		continue;
        	}
        	current.add(data);
        }
        // A file without a log header line is not treated as a log file.
        if (logType == null)
        	return null;
        // The log layout is checked before any section is decoded.
        int logVer = FileLayouts.logLayout(logType, Block.LOG);
        FileLayouts.checkLayout(Block.LOG, logVer);
        LogDataHashMap logDataHashMap = new LogDataHashMap();
        logDataHashMap.putLog(sectionData(logData, FileLayouts.logSampleSize(logVer), Block.LOG, logVer));
        // Info has no layout block: fixed 9-byte records and no upgrade.
        logDataHashMap.putInfo(sectionData(infoData, 9, null, 0));
        // Map, input and output layouts are all derived from the same log header line.
        logDataHashMap.putMap(sectionData(mapData, 16, Block.MAP, logType));
        logDataHashMap.putInput(sectionData(inputData, 16, Block.INPUT, logType));
        logDataHashMap.putOutput(sectionData(outputData, 16, Block.OUTPUT, logType));
		return logDataHashMap;
	}

    // Get the binary data from a section of the file if no part of it has a newer-than-supported layout
    private static byte[] sectionData(List<String> lines, int lineSize, Block block, String header) throws NewerLayoutException {
    	int version = FileLayouts.logLayout(header, block);
        FileLayouts.checkLayout(block, version);
    	return sectionData(lines, lineSize, block, version);
	}

    // Get the binary data from a section of the file and attempt to upgrade it to the latest supported layout
    private static byte[] sectionData(List<String> lines, int lineSize, Block block, int version) {
        HexContent content = parseHex(lines);
        // A section with no lines has no end record and gives null. A section with only an end
        // record passes with empty data.
        if (content == null || lineSize == 0 || content.lineSize != 0 && content.lineSize != lineSize)
			return null;
        return block == null ? content.data : FileLayouts.upgrade(block, content.data, version);
	}

	/**
     * Save a log file with all the data.
     * 
     * @param f
     *            the destination file
     * @param logDataHashMap
     *            the data to save
     * @return true if the data was successfully written to the file.
     */
    public static boolean saveLogFile(File f, LogDataHashMap logDataHashMap) {
        File tmpFile = new File(f.getAbsolutePath()+".tmp");
        try {
        	List<String> lines = new ArrayList<>();
			lines.add(FileLayouts.logHeader());
        	// Each section ends with its own end record, which lets openLogFile parse the sections
        	// independently.
        	lines.addAll(hexLines(logDataHashMap.getLog(), 38));
        	lines.add(INFO_MARKER);
        	lines.addAll(hexLines(logDataHashMap.getInfo(), 9));
         	lines.add(MAP_MARKER);
        	lines.addAll(hexLines(logDataHashMap.getMap(), 16));
         	lines.add(INPUT_MARKER);
        	lines.addAll(hexLines(logDataHashMap.getInput(), 16));
         	lines.add(OUTPUT_MARKER);
        	lines.addAll(hexLines(logDataHashMap.getOutput(), 16));
        	StringBuilder sb = new StringBuilder();
        	for (String data : lines)
        		sb.append(data).append(NEW_LINE);
        	Files.write(tmpFile.toPath(), sb.toString().getBytes(US_ASCII));
            Files.move(tmpFile.toPath(), f.toPath(), REPLACE_EXISTING);
			return true;
        } catch (IOException | RuntimeException ex) {
            tmpFile.delete();
        	ErrorLog.log("Error saving log file "+f.getAbsolutePath(), ex);
            Messages.error("Error Saving File: "+f.getAbsolutePath()+NEW_LINE+ex.toString());
            return false;
        }
	}
    
}
