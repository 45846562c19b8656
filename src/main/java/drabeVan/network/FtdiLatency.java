package drabeVan.network;

import drabeVan.ErrorLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Finds the FTDI USB-serial device instances registered for a COM port whose latency timer
 * is below {@link #MIN_SAFE_MS}, and raises it.
 *
 * <p>Windows only. The values are read with {@code reg query}; writing them needs admin, so
 * {@link #fix(String)} starts an elevated PowerShell, which shows a UAC prompt.
 */
public final class FtdiLatency
{
    /** Latency timers below this value are reported and raised. */
    public static final int MIN_SAFE_MS = 16;

    /** The value written by {@link #fix(String)}, and assumed when an instance has no value. */
    public static final int DEFAULT_MS = MIN_SAFE_MS;

    /**
     * Queried with /s, so every device instance below it is listed.
     */
    static final String FTDIBUS_KEY = "HKLM\\SYSTEM\\CurrentControlSet\\Enum\\FTDIBUS";

    private FtdiLatency()
    {
    }

    /** One device instance registered for a COM port: its registry key and current timer. */
    public static final class Setting
    {
        public final String key;
        public final int latencyMs;

        Setting(String key, int latencyMs)
        {
            this.key = key;
            this.latencyMs = latencyMs;
        }
    }

    /**
     * Every FTDI device instance that has {@code portName} as its COM name.
     *
     * @param portName the port, e.g. {@code COM11}
     * @return one entry per registered instance; empty when the port is not FTDI, the registry
     *         cannot be read, or this is not Windows
     */
    public static List<Setting> find(String portName)
    {
        if (portName == null || !isWindows())
            return new ArrayList<Setting>();

        // These are two separate queries. A key that appears in names but not in timers gets
        // DEFAULT_MS in match.
        String names = reg("query", FTDIBUS_KEY, "/s", "/v", "PortName");
        String timers = reg("query", FTDIBUS_KEY, "/s", "/v", "LatencyTimer");
        // Missing timer output is tolerated, but without port names no instance can be matched.
        if (names == null)
            return new ArrayList<Setting>();

        return match(portName, parse(names, "PortName"), timers == null ? new LinkedHashMap<String, String>() : parse(timers, "LatencyTimer"));
    }

    /** The instance with the lowest latency below {@link #MIN_SAFE_MS}, or {@code null} when
     *  there is none. */
    public static Setting findTooLow(String portName)
    {
        Setting lowest = null;
        for (Setting s : find(portName))
            if (s.latencyMs < MIN_SAFE_MS && (lowest == null || s.latencyMs < lowest.latencyMs))
                lowest = s;
        return lowest;
    }

    /**
     * Sets the timer to {@link #DEFAULT_MS} on every instance that is below
     * {@link #MIN_SAFE_MS}, with one UAC prompt. The script is passed base64-encoded.
     *
     * @return whether the port has no instance below the minimum afterwards
     */
    public static boolean fix(String portName)
    {
        StringBuilder script = new StringBuilder();
        for (Setting s : find(portName))
            if (s.latencyMs < MIN_SAFE_MS)
            {
                // All writes are joined into one script, so a single elevated process, and one
                // prompt, does them all.
                if (script.length() > 0)
                    script.append("; ");
                // Single quotes inside a PowerShell literal are doubled, so a key containing one
                // stays inside the quoted path.
                script.append("Set-ItemProperty -LiteralPath 'Registry::").append(s.key.replace("'", "''")).append("' -Name LatencyTimer -Type DWord -Value ").append(DEFAULT_MS);
            }

        if (script.length() == 0)
            return true;

        // -EncodedCommand takes base64 of UTF-16LE text. This keeps the inner script from needing
        // another round of quoting inside the wrapper.
        String encoded = encode(script.toString());

        // The registry write runs in a second, elevated PowerShell started with RunAs; the
        // outer one waits for it and passes its exit code on.
        String wrapper =
            "try { $p = Start-Process powershell -Verb RunAs -WindowStyle Hidden -Wait" +
                " -PassThru -ArgumentList '-NoProfile','-EncodedCommand','" + encoded + "';" +
                " exit $p.ExitCode } catch { exit 1223 }";

        // The output and exit code are not used. Success is judged by reading the registry again
        // below.
        run(60, "powershell", "-NoProfile", "-NonInteractive", "-EncodedCommand", encode(wrapper));

        // Check the registry again: a cancelled prompt writes nothing.
        return findTooLow(portName) == null;
    }

    /** Pairs the {@code VALUE REG_* data} lines with the {@code HKEY_*} header above them. */
    static Map<String, String> parse(String output, String valueName)
    {
        // LinkedHashMap so the instances are handled in the order reg.exe listed them.
        Map<String, String> byKey = new LinkedHashMap<String, String>();
        String key = null;
        // Both CRLF and LF line endings are accepted.
        for (String line : output.split("\r?\n"))
        {
            // Key headers start at column 0; the value rows under them are indented.
            if (line.startsWith("HKEY_"))
            {
                key = line.trim();
                continue;
            }
            String row = line.trim();
            if (key == null || row.isEmpty())
                continue;

            // Only indented lines are values of the key above.
            if (!Character.isWhitespace(line.charAt(0)))
                continue;

            // Fields are separated by runs of two or more spaces or a tab. The limit of 3 keeps
            // spaces inside the data, so "PortName    REG_SZ    COM11" splits into PortName,
            // REG_SZ, COM11.
            String[] parts = row.split("\\s{2,}|\\t", 3);
            if (parts.length == 3 && parts[0].equalsIgnoreCase(valueName))
                byKey.put(key, parts[2].trim());
        }
        return byKey;
    }

    /** Turns the parsed port names and timers into one entry per instance on {@code portName}. */
    static List<Setting> match(String portName, Map<String, String> nameByKey, Map<String, String> timerByKey)
    {
        List<Setting> out = new ArrayList<Setting>();
        for (Map.Entry<String, String> e : nameByKey.entrySet())
        {
            // Ports compare case-insensitively, so com11 matches COM11.
            if (!e.getValue().equalsIgnoreCase(portName))
                continue;

            // No LatencyTimer value: assume the default. Unparsable values are skipped.
            int ms = DEFAULT_MS;
            String raw = timerByKey.get(e.getKey());
            if (raw != null)
            {
                try
                {
                    // Data with a 0x prefix is read as hex, so 0x10 gives 16; anything else is
                    // read as decimal.
                    ms = raw.toLowerCase().startsWith("0x") ? Integer.parseInt(raw.substring(2), 16) : Integer.parseInt(raw);
                }
                catch (NumberFormatException nfe)
                {
                    continue;
                }
            }
            out.add(new Setting(e.getKey(), ms));
        }
        return out;
    }

    private static boolean isWindows()
    {
        // A missing os.name counts as not Windows.
        return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
    }

    private static String encode(String command)
    {
        return Base64.getEncoder().encodeToString(command.getBytes(Charset.forName("UTF-16LE")));
    }

    private static String reg(String... args)
    {
        // "reg" is put first, so callers pass only its arguments.
        String[] command = new String[args.length + 1];
        command[0] = "reg";
        System.arraycopy(args, 0, command, 1, args.length);
        return run(10, command);
    }

    /** Runs a command and returns its output in the default charset, or {@code null} on an
     *  error, a timeout or a nonzero exit code. */
    private static String run(int timeoutSeconds, String... command)
    {
        try
        {
            Process process = new ProcessBuilder(command)
                .redirectErrorStream(true)
                .start();

            // Close stdin so a child that reads it sees end of input at once.
            process.getOutputStream().close();

            // Read before waiting so a full pipe can never be what we are waiting on.
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream stream = process.getInputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = stream.read(chunk)) > 0)
                output.write(chunk, 0, n);

            // The wait starts only after the output stream has ended, so the timeout bounds the
            // time between end of output and exit.
            if (!process.waitFor(timeoutSeconds, TimeUnit.SECONDS))
            {
                process.destroy();
                ErrorLog.log("FTDI latency: " + command[0] + " did not finish");
                return null;
            }
            // Output from a nonzero exit is discarded.
            if (process.exitValue() != 0)
                return null;
            return new String(output.toByteArray(), Charset.defaultCharset());
        }
        catch (Exception e)
        {
            ErrorLog.log("FTDI latency: running " + command[0], e);
            return null;
        }
    }
}
