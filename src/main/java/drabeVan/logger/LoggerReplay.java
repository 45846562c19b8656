package drabeVan.logger;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Steps the Logger's cursor through a recorded session in timestamp time.
 * <p>
 * The replay needs no player of its own: it simply {@linkplain LoggerControllerInterface#setCursorPos(int)
 * advances the Logger's own cursor} at the chosen speed, and whatever listens to the
 * cursor follows.
 */
final class LoggerReplay {

    /** Speeds offered by the menu, as multiples of recorded time. */
    static final double[] SPEEDS = {0.25, 0.5, 1.0, 2.0, 4.0};

    /** Animation tick in milliseconds. */
    private static final int TICK_MS = 16;

    private final LoggerModelInterface loggerModel;
    private final LoggerControllerInterface loggerController;
    private final Timer timer;
    private final List<Runnable> listeners = new ArrayList<>();
    private final List<JComponent> panels = new ArrayList<>();

    /** Playback speed, as a multiple of recorded time. */
    private double speed = 1.0;

    /** Sample under the cursor and the recorded time already passed since the anchor. */
    private int sample;
    private double played;

    /** nanoTime at which playback was last anchored to {@code sample}, and the data it was reading. */
    private long anchorNanos;
    private int dataVersion;

    LoggerReplay(LoggerModelInterface loggerModel, LoggerControllerInterface loggerController) {
        this.loggerModel = loggerModel;
        this.loggerController = loggerController;
        // The Swing Timer ticks on the event thread. Coalescing merges backlogged ticks, and since
        // progress is measured with nanoTime, dropped ticks do not slow playback.
        timer = new Timer(TICK_MS, ae -> tick());
        timer.setCoalesce(true);
    }

    /**
     * Adds a listener notified when playback starts, stops, or the speed changes, so
     * that buttons and menus can keep their state honest.
     *
     * @param listener The Runnable to notify.
     */
    void addListener(Runnable listener) {
        listeners.add(listener);
    }

    /**
     * Adds a panel to those whose visibility gates the playback tick. Playback stops
     * while none of the {@link #addPanel added} panels is showing.
     *
     * @param panel The JComponent that must be showing for playback to advance.
     */
    void addPanel(JComponent panel) {
        panels.add(panel);
    }

    /**
     * Gets whether the cursor is currently advancing.
     *
     * @return true if playing.
     */
    boolean isPlaying() {
        return timer.isRunning();
    }

    /**
     * Gets whether playback is possible: the cursor is scrollable and the recording
     * spans more than one sample.
     *
     * @return true if playback may start.
     */
    boolean canPlay() {
        return loggerModel.getCursorScrollable() && loggerModel.getSampleCount() > 1;
    }

    /**
     * Gets the playback speed.
     *
     * @return A multiple of recorded time.
     */
    double getSpeed() {
        return speed;
    }

    /**
     * Changes the playback speed, re-anchoring so the change applies from this moment.
     *
     * @param speed A multiple of recorded time.
     */
    void setSpeed(double speed) {
        // Non-positive or unchanged speeds are ignored without notifying listeners.
        if (speed <= 0 || speed == this.speed) {
            return;
        }
        this.speed = speed;
        if (isPlaying()) {
            // Re-anchoring at the cursor keeps time already played at the old speed from being
            // rescaled by the new one.
            anchor(System.nanoTime());
        }
        fireChanged();
    }

    /**
     * Starts playback, or stops it if it is running. Playback rewinds to the start
     * when pressed at the end of, or outside, the recording.
     */
    void toggle() {
        if (isPlaying()) {
            stop();
        } else {
            play();
        }
    }

    /**
     * Starts playback from the current cursor position, rewinding first when the
     * cursor is at the end of, or outside, the recording.
     */
    void play() {
        play(System.nanoTime());
    }

    /**
     * Starts playback.
     *
     * @param nowNanos The current time, as returned by System.nanoTime().
     */
    void play(long nowNanos) {
        if (isPlaying() || !canPlay()) {
            return;
        }
        // At the last sample, or with a negative cursor, playback starts from sample 0.
        if (loggerModel.getCursorPos() >= loggerModel.getSampleCount() - 1 || loggerModel.getCursorPos() < 0) {
            loggerController.setCursorPos(0);
        }
        // Any later change of the data version stops playback in advance.
        dataVersion = loggerModel.getDataVersion();
        anchor(nowNanos);
        timer.start();
        fireChanged();
    }

    /**
     * Stops playback, leaving the cursor where it is.
     */
    void stop() {
        if (!isPlaying()) {
            return;
        }
        timer.stop();
        fireChanged();
    }

    /**
     * Anchors playback to the sample under the cursor at the given time.
     */
    private void anchor(long nowNanos) {
        sample = loggerModel.getCursorPos();
        played = 0;
        anchorNanos = nowNanos;
    }

    /**
     * Stops playback whenever none of the added panels is on screen, otherwise advances.
     */
    private void tick() {
        boolean showing = false;
        for (JComponent panel : panels) {
            // Any one showing panel keeps playback going. With no panels added, the first tick
            // stops it.
            showing |= panel.isShowing();
        }
        if (!showing) {
            stop();
            return;
        }
        advance(System.nanoTime());
    }

    /**
     * Moves the cursor forward over however much recorded time has elapsed at the
     * current speed, then parks on real samples.
     *
     * @param nowNanos The current time, as returned by System.nanoTime().
     */
    void advance(long nowNanos) {
        if (!canPlay() || loggerModel.getDataVersion() != dataVersion) {
            // the data changed under us - stop rather than chase a moving target
            stop();
            return;
        }
        int count = loggerModel.getSampleCount();

        // an external cursor move re-anchors
        if (loggerModel.getCursorPos() != sample) {
            anchor(nowNanos);
        }

        // Real time times speed, in the timestamp units (seconds, or milliseconds for an "ms" log):
        // 0.5 s at speed 2 covers 1.0 s of recorded time.
        double nanosPerUnit = loggerModel.getTimeStampUnits().equals("ms") ? 1.0e6 : 1.0e9;
        double elapsed = (nowNanos - anchorNanos) / nanosPerUnit * speed;
        int next = sample;
        while (next + 1 < count) {
            // Negative steps from out-of-order timestamps count as zero, so those samples are
            // passed without delay.
            double step = Math.max(0, loggerModel.getTimeStamp(next + 1).doubleValue()
                    - loggerModel.getTimeStamp(next).doubleValue());
            // The cursor parks on the last sample the elapsed time reaches. played keeps the
            // running total, so the remainder carries into the next tick.
            if (played + step > elapsed) {
                break;
            }
            played += step;
            next++;
        }
        if (next != sample) {
            sample = next;
            // Sets the cursor only when it moved, avoiding redundant cursor updates.
            loggerController.setCursorPos(next);
        }
        // Reaching the final sample ends playback, and the cursor stays there.
        if (next >= count - 1) {
            stop();
        }
    }

    private void fireChanged() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }

}
