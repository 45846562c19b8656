/*
 * Builds a one-row strip with replay controls, a cursor slider and a time-stamp label, and keeps
 * them in step with the model's cursor and a shared LoggerReplay. When the user drags the slider,
 * LoggerSliderListener passes the new position to the controller. setCursorPos pulls the model's
 * cursor back into the slider with the following flag set, so that move is not sent back again.
 * The replay calls updateReplayControls whenever its state changes, and the play button, speed box
 * and spacebar all act on that same replay object.
 */
package drabeVan.logger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LoggerSliderPanel extends JPanel {
    private LoggerModelInterface loggerModel;
    private LoggerControllerInterface loggerController;
    private JSlider loggerSlider;
    private JLabel timeStamp;
    private String timeStampUnits;
    /**
     * True only while setCursorPos is moving the slider to the model's cursor; during that time
     * the change listener ignores events instead of calling the controller.
     */
    private boolean following = false;
    private NumberFormat formatter;
    private LoggerReplay replay;
    private JButton playButton;
    private JComboBox<String> speedBox;
    /**
     * Set while updateReplayControls selects the combo entry that matches the replay's speed, so
     * the combo's action listener does not call replay.setSpeed with the value it just read.
     */
    private boolean updatingSpeed = false;

    public LoggerSliderPanel(LoggerModelInterface loggerModel,
            LoggerControllerInterface loggerController, LoggerReplay replay) {
        this.loggerModel = loggerModel;
        this.loggerController = loggerController;
        this.replay = replay;
        // The units get one leading space and two trailing spaces; until the first cursor update
        // the label shows only these units.
        timeStampUnits = " "+loggerModel.getTimeStampUnits()+"  ";
        // Locale.US makes the decimal separator a point whatever the default locale is, and the
        // two digit limits force exactly two decimals, so 3.5 prints as "3.50".
        formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);

        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 0));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.gridy = 0;

        // Replay speed options
        String[] speedTexts = new String[LoggerReplay.SPEEDS.length];
        for (int i = 0; i < speedTexts.length; i++) {
            speedTexts[i] = speedText(LoggerReplay.SPEEDS[i]);
        }
        speedBox = new JComboBox<>(speedTexts);
        speedBox.setToolTipText("Replay speed (1x: real time)");
        speedBox.setFocusable(false);
        speedBox.putClientProperty("JComponent.minimumWidth", 0);
        speedBox.addActionListener(ev -> {
            // The selected index can be used directly in SPEEDS because the combo items were built
            // from SPEEDS in the same order.
            if (!updatingSpeed) replay.setSpeed(LoggerReplay.SPEEDS[speedBox.getSelectedIndex()]);
        });

        // The play button takes the speed dropdown's size so the two
        // controls match
        playButton = new JButton(new PlayIcon(false)) {
            @Override public Dimension getPreferredSize() {
                return speedBox.getPreferredSize();
            }
            @Override public Dimension getMinimumSize() {
                return speedBox.getPreferredSize();
            }
        };
        playButton.setFocusPainted(false);
        playButton.setFocusable(false);
        playButton.setMargin(new Insets(2, 6, 2, 6));
        playButton.addActionListener(ev -> replay.toggle());
        gbc.weightx = 0;
        gbc.gridx = 0;
        add(playButton, gbc);
        gbc.gridx = 1;
        gbc.insets = new Insets(0, 4, 0, 4);
        add(speedBox, gbc);
        gbc.insets = new Insets(0, 0, 0, 0);

        // Spacebar toggles replay (only while this panel is showing)
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "replay");
        // WHEN_IN_FOCUSED_WINDOW fires the binding even when another component in the window has
        // focus.
        getActionMap().put("replay", new AbstractAction() {
            @Override public void actionPerformed(ActionEvent ev) {
                replay.toggle();
            }
            @Override public boolean isEnabled() {
                // When this returns false the action does not run, so a hidden panel, or a replay
                // that can neither pause nor start, ignores the spacebar.
                return isShowing() && (replay.isPlaying() || replay.canPlay());
            }
        });

        // Update the controls whenever the replay state changes
        replay.addListener(this::updateReplayControls);
        replay.addPanel(this);

        // The slider takes most of the space; the time stamp gets the rest
        gbc.weightx = 0.99f;
        gbc.gridx = 2;
        // The range starts at 0..0; setCursorPos widens the maximum once the model has a cursor.
        loggerSlider = new JSlider(JSlider.HORIZONTAL, 0, 0, 0);
        // The starting enabled state follows the model's scrollable flag; setCursorScrollable
        // changes it later.
        loggerSlider.setEnabled(loggerModel.getCursorScrollable());
        loggerSlider.addChangeListener(new LoggerSliderListener());
        add(loggerSlider, gbc);
        gbc.weightx = 0.01;
        gbc.gridx = 3;
        timeStamp = new JLabel(timeStampUnits);
        timeStamp.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        add(timeStamp, gbc);

        // Sets the icon, tooltip, enabled states and speed selection once, before the replay
        // reports any change.
        updateReplayControls();
    }

    // "1x", "2x", ... for whole speeds, "0.25x" for fractions
    private static String speedText(double speed) {
        // Only exact whole numbers lose their decimals: 2.0 gives "2x" and 0.25 gives "0.25x".
        String s = speed == Math.rint(speed)
                ? String.valueOf((int) speed) : String.valueOf(speed);
        return s + "x";
    }

    private void updateReplayControls() {
        boolean playing = replay.isPlaying();
        // A new icon is built on every update with pause equal to playing, so while the replay
        // runs the button shows pause bars.
        playButton.setIcon(new PlayIcon(playing));
        playButton.setToolTipText(playing
                ? "Pause Replay (Space)" : "Replay Log in Real Time (Space)");
        // Pause stays available while playing
        playButton.setEnabled(playing || replay.canPlay());
        updatingSpeed = true;
        try {
            for (int i = 0; i < LoggerReplay.SPEEDS.length; i++) {
                // Speeds are compared with exact double equality; if the replay's speed is not in
                // SPEEDS, the combo keeps its previous selection.
                if (LoggerReplay.SPEEDS[i] == replay.getSpeed()) speedBox.setSelectedIndex(i);
            }
        } finally {
            updatingSpeed = false;
        }
        speedBox.setEnabled(replay.canPlay());
    }

    // Play triangle or pause bars in the button's foreground colour
    private static class PlayIcon implements Icon {
        private static final int SIZE = 12;
        private final boolean pause;

        PlayIcon(boolean pause) {
            this.pause = pause;
        }

        @Override public void paintIcon(Component c, Graphics g, int x, int y) {
            // Draws on a copy of the Graphics so the antialiasing and colour changes don't carry
            // over to the caller; dispose releases the copy.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setColor(c.isEnabled() ? c.getForeground() : Color.GRAY);
            if (pause) {
                // Draws two bars 3 px wide and 10 px tall at x+2 and x+7 inside the 12 px square.
                g2.fillRect(x + 2, y + 1, 3, SIZE - 2);
                g2.fillRect(x + 7, y + 1, 3, SIZE - 2);
            } else {
                // The triangle's corners are (2,1), (2,11) and (11,6) relative to the icon's
                // origin, so it points right.
                int[] xs = {x + 2, x + 2, x + SIZE - 1};
                int[] ys = {y + 1, y + SIZE - 1, y + SIZE / 2};
                g2.fillPolygon(xs, ys, 3);
            }
            g2.dispose();
        }

        @Override public int getIconWidth() {
            return SIZE;
        }

        @Override public int getIconHeight() {
            return SIZE;
        }
    }

    private class LoggerSliderListener implements ChangeListener {
        public void stateChanged(final ChangeEvent event) {
            if (following) return;
            int newCursorPos = loggerSlider.getValue();
            // The controller is called only when the position really differs from the model's
            // cursor.
            if (newCursorPos != loggerModel.getCursorPos()) {
                loggerController.setCursorPos(newCursorPos);
            }
        }
    }

    /**
     * Moves the slider to the model's cursor. The maximum grows to fit a cursor beyond it. If the
     * maximum exceeds the last sample index of a non-empty log, it drops to that index. Example:
     * max 500, 100 samples, cursor 20 gives max 99.
     */
    public void setCursorPos() {
        int newCursorPos = loggerModel.getCursorPos();
        following = true;
        try { // guard against an exception leaving the panel stuck in a following state
            // Grows the maximum first so that the following setValue is not held back by the old
            // maximum.
            if (newCursorPos > loggerSlider.getMaximum()) {
                loggerSlider.setMaximum(newCursorPos);
            } else if ((loggerSlider.getMaximum() > loggerModel.getSampleCount() - 1)
                    && (loggerModel.getSampleCount() > 0)) {
                loggerSlider.setMaximum(loggerModel.getSampleCount() - 1);
            }
            loggerSlider.setValue(newCursorPos);
        } finally {
            following = false;
        }
        // The button and combo enabled states are refreshed on every cursor update; the icon and
        // speed selection are left alone.
        playButton.setEnabled(replay.isPlaying() || replay.canPlay());
        speedBox.setEnabled(replay.canPlay());
        if (loggerModel.getSampleCount() > 0) {
            // Reads the time stamp of the sample under the cursor; this runs only for a non-empty
            // log.
            double time = loggerModel.getTimeStamp(newCursorPos).doubleValue();
            if (loggerModel.getTimeStampUnits().equals("s")) {
                // Seconds use the graph's cursor time format
                timeStamp.setText(LoggerGraphPanel.cursorTime(time) + "  ");
            } else {
                // For example, 12.5 with units "ms" shows "12.50 ms  ".
                timeStamp.setText(formatter.format(time) + timeStampUnits);
            }
        } else {
            // With no samples the label shows only the padded units.
            timeStamp.setText(timeStampUnits);
        }
    }

    public void setCursorScrollable(boolean scrollable) {
        // Stops the replay before the controls refresh, so the button shows the stopped state when
        // the slider is locked.
        if (!scrollable) replay.stop();
        updateReplayControls();
        loggerSlider.setEnabled(scrollable);
        // Moves keyboard focus to the slider so it receives key input straight away.
        loggerSlider.requestFocusInWindow();
    }
}
