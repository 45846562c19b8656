package drabeVan;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the device stand-in of stubs/ for one test: started with its options, ready once it has
 * linked its port as /dev/ttyCortexSim, and stopped (which removes the link) by close(). What it
 * logs of the commands it receives is kept in lines().
 */
public class DeviceStandIn implements AutoCloseable {

	public static final String PORT = "ttyCortexSim";

	private final Process process;
	private final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

	public DeviceStandIn(String... options) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add("python3");
		cmd.add("stubs/cortex_device.py");
		Collections.addAll(cmd, options);
		process = new ProcessBuilder(cmd).start();
		Thread errors = new Thread(() -> {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
				for (String line; (line = r.readLine()) != null;) {
					lines.add(line);
				}
			} catch (Exception e) {
				// the stand-in has gone
			}
		});
		errors.setDaemon(true);
		errors.start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line = out.readLine();
		if (line == null || !line.startsWith("READY")) {
			fail("the device stand-in did not start: " + line + " " + lines);
		}
	}

	/** The stand-in's log so far. */
	public List<String> lines() {
		synchronized (lines) {
			return new ArrayList<String>(lines);
		}
	}

	/** True when some log line contains the text. */
	public boolean logged(String text) {
		return lines().stream().anyMatch(l -> l.contains(text));
	}

	@Override
	public void close() throws Exception {
		process.destroy();
		if (!process.waitFor(10, TimeUnit.SECONDS)) {
			process.destroyForcibly();
		}
	}
}
