package drabeVan.model;

/**
 * Shared helpers for reading/writing little-endian ECU variables at a given
 * index of a raw buffer. Keeping these in one place ensures the
 * 0xFF->0 and 0xFFFF->0 nulldata interpretation stays consistent.
 */
public final class ByteFields {

	private ByteFields() {}

	/**
	 * A 0xFF byte reads as 0 and is also zeroed in the buffer, so reads change the caller's array.
	 */
	public static int readByte(byte[] bytes, int index) {
		int v = (int) bytes[index] & 0xFF;
		if (v == 0xFF) {
			v = 0;
			bytes[index] = 0x00;
		}
		return v;
	}

	public static void writeByte(byte[] bytes, int index, int value) {
		bytes[index] = (byte) value;
	}

	/**
	 * Same clearing as readByte, applied to a 0xFFFF word.
	 */
	public static int read2(byte[] bytes, int index) {
		int v = read2Raw(bytes, index);
		if (v == 0xFFFF) {
			v = 0;
			bytes[index] = 0x00;
			bytes[index + 1] = 0x00;
		}
		return v;
	}

	public static void write2(byte[] bytes, int index, int value) {
		bytes[index] = (byte) (value);
		bytes[index + 1] = (byte) (value >> 8);
	}

	public static int read4(byte[] bytes, int index) {
		int v = ((int) bytes[index] & 0xFF)
				| (((int) bytes[index + 1] & 0xFF) << 8)
				| (((int) bytes[index + 2] & 0xFF) << 16)
				| (((int) bytes[index + 3] & 0xFF) << 24);
		// All four bytes at 0xFF assemble to -1, the 32-bit nulldata value.
		if (v == -1) {
			v = 0;
			for (int i = 0; i < 4; i++) bytes[index + i] = 0x00;
		}
		return v;
	}

	public static void write4(byte[] bytes, int index, int value) {
		bytes[index] = (byte) (value);
		bytes[index + 1] = (byte) (value >> 8);
		bytes[index + 2] = (byte) (value >> 16);
		bytes[index + 3] = (byte) (value >> 24);
	}

	/**
	 * Raw 16-bit read without the 0xFFFF null-sentinel substitution.
	 */
	public static int read2Raw(byte[] bytes, int index) {
		// Little-endian: bytes 0x34, 0x12 at index give 0x1234.
		return ((int) bytes[index] & 0xFF) | (((int) bytes[index + 1] & 0xFF) << 8);
	}
}
