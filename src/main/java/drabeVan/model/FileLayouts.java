package drabeVan.model;

import drabeVan.Defs;
import drabeVan.Messages;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Layout numbers of the hex files the app saves: boost configuration maps,
 * vehicle configurations, output configurations and data logs. A settings
 * file records its layout in a header line (none for layout 1); a data log
 * lists the layouts in its header. Files of an older layout are upgraded in
 * memory at load, files of a newer layout are refused.
 */
public final class FileLayouts {

    /**
     * The file kinds the app saves. currentLayout is the layout this
     * version of the app reads and writes.
     */
    public enum Block {
        /**
         * title is matched literally in a settings file header. logKey is the word used for this
         * kind in the data log header list.
         */
        MAP("Boost Configuration", "boost configuration file", "map", 1),
        INPUT("Vehicle Configuration", "vehicle configuration file", "vehicle", 1),
        OUTPUT("Output Configuration", "output configuration file", "output", 1),
        LOG("Log Data", "data log", "log", 2);

        final String title;
        final String kind;
        final String logKey;
        public final int currentLayout;

        Block(String title, String kind, String logKey, int currentLayout) {
            this.title = title;
            this.kind = kind;
            this.logKey = logKey;
            this.currentLayout = currentLayout;
        }
    }

    /**
     * Thrown when a layout is newer than this version reads.
     */
    public static class NewerLayoutException extends Exception {

        /**
         * Example message: "data log layout 3 (this version reads up to layout 2)".
         */
        NewerLayoutException(Block block, int layout) {
            super(block.kind + " layout " + layout + " (this version reads up to layout "
                    + block.currentLayout + ")");
        }
    }

    /**
     * The byte size of one sample in the hex log, indexed by log layout.
     * Index 0 is unused.
     */
    private static final int[] LOG_SAMPLE_SIZE = {0, 38, 38};

    private FileLayouts() { }


    /**
     * Opens a settings file: validates the header's layout and line size and
     * upgrades older layouts. Returns null after showing an error when the
     * file can't be used.
     */
    public static byte[] openSettingsFile(File fileHandle, Block block) {
        FileParser.HexContent content = FileParser.readHexFile(fileHandle);
        // A file that couldn't be read gets layout -1 and is rejected below.
        int layout = (content == null ? -1 : fileLayout(content.header, block));

        // The newer-layout check comes first so a newer file gets its own message. In the next
        // test, layout < 1 short-circuits before content is touched, so a null content is never
        // dereferenced.
        if (layout > block.currentLayout) {
            showNewerFileError(fileHandle, block.kind);
            return null;
        }

        // Accept only a known layout with 0 or 16 bytes per line.
        if ((layout < 1) || (content.lineSize != 0) && (content.lineSize != 16)) {
            FileParser.showInvalidFileError(fileHandle, block.kind);
            return null;
        }

        return upgrade(block, content.data, layout);
    }

    /**
     * Saves a settings file with the header line of the block's current
     * layout (no header for layout 1).
     */
    public static boolean saveSettingsFile(File fileHandle, Block block, byte[] data) {
        return FileParser.saveToHexFile(data, 16, fileHandle,
                fileHeader(block, block.currentLayout));
    }

    // The first-line header written on a save of the given layout.
    static String fileHeader(Block block, int layout) {
        // Example: MAP at layout 2 gives "<--- Boost Configuration Layout 2 --->". Layout 1 gets
        // no header, which matches fileLayout reading a missing header as 1.
        return (layout == 1) ? null : "<--- " + block.title + " Layout " + layout + " --->";
    }

    // The layout recorded in a file's header line: 1 when there is none,
    // -1 when the line isn't this block's layout header.
    static int fileLayout(String header, Block block) {
        if (header == null) {
            return 1; // No tag: the original format.
        }

        // The title is quoted so it matches literally. matches() requires the whole line, and the
        // limit of four digits keeps parseInt within int range.
        Matcher matcher = Pattern.compile(
                "<--- " + java.util.regex.Pattern.quote(block.title) + " Layout (\\d{1,4}) --->"
        ).matcher(header);
        return (matcher.matches() ? Integer.parseInt(matcher.group(1)) : -1);
    }

    /**
     * Tells the user a file was saved by a newer version of the app.
     */
    public static void showNewerFileError(File fileHandle, String kind) {
        Messages.error("This file can't be opened:\r\n" + fileHandle.getAbsolutePath()
                + "\r\n\r\nIt is a " + kind
                + " saved by a newer version of Cortex Config. Please update Cortex Config (this is version " + Defs.SOFTWARE_VERSION + ").");
    }


    // The data log header: "<--- Log Data V6.4.5 Layouts: <key> <N> ... --->",
    // listing the layout of every file kind only when one of them is newer
    // than 1.

    static String logHeader() {
        // With LOG at layout 2, this yields "<--- Log Data V6.4.5 Layouts: map 1 vehicle 1 output
        // 1 log 2 --->".
        StringBuilder header = new StringBuilder("<--- Log Data V6.4.5");
        boolean allOne = true;
        for (Block block : Block.values()) {
            allOne &= (block.currentLayout == 1);
        }

        if (!allOne) {
            header.append(" Layouts:");
            for (Block block : Block.values()) {
                header.append(' ').append(block.logKey).append(' ').append(block.currentLayout);
            }
        }

        return header.append(" --->").toString();
    }

    // The layout a log's header list records for a file kind, 1 when the
    // header lists none for it.
    static int logLayout(String header, Block block) {
        int at = header.indexOf(" Layouts:");
        if (at < 0) {
            return 1;
        }

        // Searching only from " Layouts:" onward keeps the version text out of the match. The
        // leading space and \b make the key and the number whole words.
        Matcher matcher = Pattern.compile(
                " " + block.logKey + " (\\d{1,4})\\b"
        ).matcher(header.substring(at));
        return (matcher.find() ? Integer.parseInt(matcher.group(1)) : 1);
    }

    // Throws when a layout is newer than this version reads.
    static void checkLayout(Block block, int layout) throws NewerLayoutException {
        if (layout > block.currentLayout) {
            throw new NewerLayoutException(block, layout);
        }
    }


    // The byte size of one sample in the hex log, 0 for an unknown layout.

    static int logSampleSize(int layout) {
        // Example: layout 1 or 2 gives 38, while 0, 3 or a negative layout gives 0.
        return ((layout >= 1) && (layout < LOG_SAMPLE_SIZE.length)) ? LOG_SAMPLE_SIZE[layout] : 0;
    }


    // Upgrading file data from an older layout to the current one.

    static byte[] upgrade(Block block, byte[] data, int layout) {
        switch (block) {
            case MAP:
                return upgradeMap(data, layout);
            case INPUT:
                return upgradeInput(data, layout);
            case OUTPUT:
                return upgradeOutput(data, layout);
            case LOG:
                return upgradeLog(data, layout);
        }

        // Every enum case returns above. This return is still required because the compiler
        // doesn't treat the switch as exhaustive.
        return data;
    }

    private static byte[] upgradeMap(byte[] data, int layout) {
        // (no upgrades yet)
        return data;
    }

    private static byte[] upgradeInput(byte[] data, int layout) {
        // (no upgrades yet)
        return data;
    }

    private static byte[] upgradeOutput(byte[] data, int layout) {
        // (no upgrades yet)
        return data;
    }

    private static byte[] upgradeLog(byte[] data, int layout) {
        // Steps run oldest first and each one raises layout, so a file several layouts old passes
        // through every step in order.
        if (layout == 1) {
            data = logLayout1To2(data);
            layout = 2;
        }

        return data;
    }

    // Layout 1 -> 2: the 16-bit little-endian RPM value at offset 12 of each
    // sample is scaled by 10, clamped to 65534.
    private static byte[] logLayout1To2(byte[] data) {
        // Works on a copy so the caller's array stays unchanged.
        byte[] out = data.clone();

        // Only whole 38-byte samples are scaled. Trailing bytes shorter than a sample are kept as
        // they are.
        for (int i = 0; (i + LOG_SAMPLE_SIZE[1]) <= out.length; i += LOG_SAMPLE_SIZE[1]) {
            // Masking with 0xff stops sign extension of the bytes. Example: 1234 becomes 12340,
            // while 7000 would become 70000 and is clamped to 65534.
            int rpm = (out[i + 12] & 0xff) | ((out[i + 12 + 1] & 0xff) << 8);
            rpm = Math.min(rpm * 10, 65534);
            out[i + 12] = (byte)(rpm);
            out[i + 12 + 1] = (byte)(rpm >> 8);
        }

        return out;
    }
}
