package drabeVan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import drabeVan.model.ModelInterface;
import drabeVan.view.View;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the program as a user does: starts it through CortexConfig.main, finds windows,
 * buttons and menu items, and clicks them on the event dispatch thread. Every test class runs
 * in a JVM of its own (see pom.xml) whose preferences and home folder are fresh temporary
 * folders, set here before anything reads them.
 */
public abstract class GuiTestSupport {

	/** Temporary folder of this JVM: prefs/ holds the preferences, home/ the user's home. */
	protected static final Path TMP;

	static {
		try {
			// A child JVM shares its parent's folder.
			String shared = System.getProperty("cortex.test.tmp");
			TMP = (shared != null) ? Path.of(shared) : Files.createTempDirectory("cortex-test");
			Files.createDirectories(TMP.resolve("prefs"));
			Files.createDirectories(TMP.resolve("home"));
		} catch (Exception e) {
			throw new ExceptionInInitializerError(e);
		}
		System.setProperty("java.util.prefs.userRoot", TMP.resolve("prefs").toString());
		System.setProperty("user.home", TMP.resolve("home").toString());
	}

	protected static final long WAIT_MS = 20000;

	/** The editor frame and the model of the program the last startApp started. */
	protected static View view;
	protected static ModelInterface model;

	/**
	 * Starts the program, accepts the EULA through its own Accept button when asked, and
	 * returns the editor frame once it is shown; view and model are set to it.
	 */
	protected static View startApp(String... args) {
		CortexConfig.main(args);
		waitFor("the EULA dialog or the editor frame", () -> findWindow(Defs.EULA_TITLE) != null
				|| findWindow("Cortex Config") instanceof View, WAIT_MS);
		if (findWindow(Defs.EULA_TITLE) != null) {
			click(button(window(Defs.EULA_TITLE), "Accept"));
		}
		view = (View) window("Cortex Config");
		model = field(view, "model");
		return view;
	}

	/** The first visible window whose title starts with the given text, or null. */
	protected static Window findWindow(String title) {
		return onEdt(() -> {
			for (Window w : Window.getWindows()) {
				String t = (w instanceof Frame) ? ((Frame) w).getTitle()
						: (w instanceof Dialog) ? ((Dialog) w).getTitle() : null;
				if (w.isShowing() && t != null && t.startsWith(title)) {
					return w;
				}
			}
			return null;
		});
	}

	/** Waits for a visible window whose title starts with the given text. */
	protected static Window window(String title) {
		waitFor("window " + title, () -> findWindow(title) != null, WAIT_MS);
		return findWindow(title);
	}

	/** Waits until no visible window has the given title. */
	protected static void waitGone(String title) {
		waitFor("window " + title + " to close", () -> findWindow(title) == null, WAIT_MS);
	}

	/** Text of the message shown in a JOptionPane window, joined by spaces. */
	protected static String message(Window w) {
		return onEdt(() -> {
			JOptionPane pane = find(w, JOptionPane.class, p -> true);
			Object m = pane.getMessage();
			return (m instanceof Object[]) ? String.join(" ", java.util.Arrays.stream((Object[]) m)
					.map(String::valueOf).toArray(String[]::new)) : String.valueOf(m);
		});
	}

	/** The first visible window showing a JOptionPane whose message contains the text, or null. */
	protected static Window findMessage(String contains) {
		return onEdt(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && !findAll(w, JOptionPane.class, p -> true).isEmpty()
						&& message(w).contains(contains)) {
					return w;
				}
			}
			return null;
		});
	}

	/**
	 * Waits for a dialog, checks that its message contains the text, and clicks a button. A null
	 * title stands for the untitled confirmations: the dialog is then found by its message.
	 */
	protected static void answer(String title, String contains, String buttonText) {
		if (title == null) {
			waitFor("a message with " + contains, () -> findMessage(contains) != null, WAIT_MS);
		}
		Window w = (title == null) ? findMessage(contains) : window(title);
		if (contains != null && !message(w).contains(contains)) {
			fail("dialog \"" + title + "\" says: " + message(w));
		}
		click(button(w, buttonText));
		waitFor("dialog " + title + " to close", () -> !onEdt(w::isShowing), WAIT_MS);
	}

	/** All components of a type below root, in depth-first order, that match. */
	protected static <T> List<T> findAll(Container root, Class<T> type, Predicate<T> p) {
		List<T> out = new ArrayList<T>();
		collect(root, type, p, out);
		if (root instanceof javax.swing.JFrame && ((javax.swing.JFrame) root).getJMenuBar() != null) {
			collect(((javax.swing.JFrame) root).getJMenuBar(), type, p, out);
		}
		return out;
	}

	private static <T> void collect(Component c, Class<T> type, Predicate<T> p, List<T> out) {
		if (type.isInstance(c) && p.test(type.cast(c))) {
			out.add(type.cast(c));
		}
		Component[] children = (c instanceof javax.swing.JMenu) ? ((javax.swing.JMenu) c).getMenuComponents()
				: (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
		for (Component child : children) {
			collect(child, type, p, out);
		}
	}

	protected static <T> T find(Container root, Class<T> type, Predicate<T> p) {
		List<T> all = findAll(root, type, p);
		if (all.isEmpty()) {
			fail("no " + type.getSimpleName() + " found in " + root.getName());
		}
		return all.get(0);
	}

	/** A button or menu item whose text or tool tip starts with the given text. */
	protected static AbstractButton button(Container root, String text) {
		waitFor("button " + text, () -> onEdt(() -> !findAll(root, AbstractButton.class,
				b -> matches(b, text)).isEmpty()), WAIT_MS);
		return onEdt(() -> find(root, AbstractButton.class, b -> matches(b, text)));
	}

	private static boolean matches(AbstractButton b, String text) {
		return (b.getText() != null && b.getText().startsWith(text))
				|| (b.getToolTipText() != null && b.getToolTipText().startsWith(text));
	}

	/** A menu item of the frame's menu bar, by its text. */
	protected static JMenuItem menuItem(Window frame, String text) {
		return onEdt(() -> find((Container) frame, JMenuItem.class, m -> text.equals(m.getText())));
	}

	/**
	 * Clicks a button later on the event dispatch thread, so that a modal dialog it opens does
	 * not block the test, once it is enabled.
	 */
	protected static void click(AbstractButton b) {
		waitFor("enabled: " + b.getText() + " " + b.getToolTipText(), () -> onEdt(b::isEnabled), WAIT_MS);
		SwingUtilities.invokeLater(b::doClick);
		idle();
	}

	/** Presses a key (with modifiers such as InputEvent.CTRL_DOWN_MASK) on the component. */
	protected static void press(Component c, int keyCode, int modifiers) {
		onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers,
				keyCode, KeyEvent.CHAR_UNDEFINED)));
	}

	/** Runs the call on the event dispatch thread and returns its result. */
	protected static <T> T onEdt(Callable<T> call) {
		if (SwingUtilities.isEventDispatchThread()) {
			try {
				return call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		AtomicReference<T> result = new AtomicReference<T>();
		AtomicReference<Throwable> error = new AtomicReference<Throwable>();
		try {
			SwingUtilities.invokeAndWait(() -> {
				try {
					result.set(call.call());
				} catch (Throwable t) {
					error.set(t);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		if (error.get() != null) {
			if (error.get() instanceof AssertionError) {
				throw (AssertionError) error.get();
			}
			throw new RuntimeException(error.get());
		}
		return result.get();
	}

	protected static void onEdt(Runnable r) {
		onEdt(() -> {
			r.run();
			return null;
		});
	}

	/** Lets the event queue run what is pending. */
	protected static void idle() {
		onEdt(() -> null);
	}

	protected static void waitFor(String what, BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + "; windows: " + shownWindows());
			}
			sleep(50);
		}
	}

	protected static String shownWindows() {
		StringBuilder sb = new StringBuilder();
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				sb.append('[').append(w instanceof Frame ? ((Frame) w).getTitle()
						: w instanceof Dialog ? ((Dialog) w).getTitle() : w.getClass().getSimpleName());
				JOptionPane pane = findAll(w, JOptionPane.class, p -> true).stream().findFirst().orElse(null);
				if (pane != null) {
					sb.append(": ").append(pane.getMessage());
				}
				sb.append("] ");
			}
		}
		return sb.toString();
	}

	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Reads a private field, for checking what the program holds. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) {
		try {
			for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return (T) f.get(owner);
				} catch (NoSuchFieldException e) {
					// look in the superclass
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		throw new IllegalArgumentException(name);
	}

	/**
	 * Runs ChildDriver in a JVM of its own with this JVM's preferences and home folder, and
	 * returns its exit status.
	 */
	protected static int runChild(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		// Given on the command line as well, so that a copy the program restarts keeps them.
		cmd.add("-Dcortex.test.tmp=" + TMP);
		cmd.add("-Djava.util.prefs.userRoot=" + TMP.resolve("prefs"));
		cmd.add("-Duser.home=" + TMP.resolve("home"));
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(ChildDriver.class.getName());
		for (String a : args) {
			cmd.add(a);
		}
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		if (!p.waitFor(60, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			fail("child JVM did not exit");
		}
		return p.exitValue();
	}

	/**
	 * Entry point of the child JVM: runs one scripted session that ends with the program's own
	 * System.exit. "decline" declines the EULA; "exit" expects no EULA dialog (status 4 if one
	 * is shown) and chooses File > Exit.
	 */
	public static class ChildDriver extends GuiTestSupport {
		public static void main(String[] args) {
			CortexConfig.main(new String[0]);
			if (args[0].equals("decline")) {
				click(button(window(Defs.EULA_TITLE), "Decline"));
			} else if (args[0].equals("exit")) {
				waitFor("the editor frame", () -> findWindow(Defs.EULA_TITLE) != null
						|| findWindow("Cortex Config") instanceof View, WAIT_MS);
				if (findWindow(Defs.EULA_TITLE) != null) {
					System.exit(4);
				}
				click(menuItem(findWindow("Cortex Config"), "Exit"));
			}
			sleep(30000);
			System.exit(3);
		}
	}

	protected static void assertExit(int expected, String... args) throws Exception {
		assertEquals(expected, runChild(args));
	}

	/** The component's tool tip or name, for messages. */
	protected static String describe(JComponent c) {
		return c.getClass().getSimpleName() + " " + c.getToolTipText();
	}
}
