package drabeVan.view;

import drabeVan.Defs;
import drabeVan.Resources;
import drabeVan.Theme;
import drabeVan.controller.ControllerInterface;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayDeque;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The controller's remote control - the "keys" that re-create the physical display's buttons.
 *
 * <p>A single "Remote Control" button opens a modal dialog with the display's three functions -
 * Profile, Output 1 and Output 2 - and the same Next / Switch labelling as the on-device buttons.
 * Each press is sent to the controller at once; when the dialog is closed, a save command is
 * sent for every function that was changed.
 *
 * <p>While the dialog is open and no live data is arriving, the current settings are polled with
 * single samples; live data, when it arrives, updates the dialog as well.
 */
class RemoteControlPanel extends JPanel {
    /**
     * Interval between single-sample requests while the dialog is open. poll() skips a tick while
     * live data arrives or commands are queued.
     */
    private static final int POLL_MILLIS = 500;

    /** How often to retry the request that is in flight. */
    private static final int RETRY_MILLIS = 25;

    /** Give up - and beep - once a request has been waiting longer than this. */
    private static final int GIVE_UP_MILLIS = 2000;

    private final ControllerInterface controller;

    private final JButton openButton = new JButton("Remote Control");
    private JDialog dialog;
    private final JLabel profileValue = new JLabel();
    private final JLabel output1Value = new JLabel();
    private final JLabel output2Value = new JLabel();
    private final JButton profileButton = new JButton("Next Profile");
    private final JButton output1Button = new JButton("Switch");
    private final JButton output2Button = new JButton("Switch");

    /**
     * -1 and null mean "not yet known" and show as a placeholder until a sample or a live frame
     * supplies a value.
     */
    private int profile = -1;
    private Boolean output1;
    private Boolean output2;

    /** Whether a controller is connected. */
    private boolean connected;

    /** Whether live data is currently arriving. */
    private boolean live;

    /** Which functions have been changed since the dialog was opened; only these are saved at close. */
    private boolean profileChanged;
    private boolean output1Changed;
    private boolean output2Changed;

    /** Every button press is queued and sent on its own, so a click that lands while the
     *  controller is busy is not dropped and does not wait for a poll to come round. */
    private final ArrayDeque<Integer> queue = new ArrayDeque<>();
    /**
     * When the command at the head of the queue started waiting; compared against GIVE_UP_MILLIS.
     */
    private long waitingSince;
    private final Timer sendTimer = new Timer(RETRY_MILLIS, event -> sendQueued());
    private final Timer pollTimer = new Timer(POLL_MILLIS, event -> poll());

    RemoteControlPanel(ControllerInterface controller) {
        super(new GridBagLayout());
        this.controller = controller;
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 4));

        openButton.setToolTipText("Change the controller's profile and output modes (like the display's buttons)");
        openButton.setFocusable(false);
        openButton.addActionListener(event -> open());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1;
        // weightx 1 with an EAST anchor keeps the button at the panel's right edge.
        gbc.anchor = GridBagConstraints.EAST;
        add(openButton, gbc);

        // Display commands: 1 = next profile, 2 = switch output 1, 3 = switch output 2.
        profileButton.addActionListener(event -> press(Defs.DISPLAY_NEXT_PROFILE));
        output1Button.addActionListener(event -> press(Defs.DISPLAY_OUTPUT_1_MODE));
        output2Button.addActionListener(event -> press(Defs.DISPLAY_OUTPUT_2_MODE));
        profileButton.setToolTipText("Next profile, like the display's profile button");
        output1Button.setToolTipText("Switch Output 1 between Auto and Off");
        output2Button.setToolTipText("Switch Output 2 between Auto and Off");

        // Starts disconnected: the button is disabled and all three values show as unknown.
        setConnected(false);
    }

    /** Enables or disables the button; disconnecting closes the dialog and clears any state. */
    void setConnected(boolean connected) {
        this.connected = connected;
        openButton.setEnabled(connected);
        if (!connected) {
            queue.clear();
            sendTimer.stop();
            pollTimer.stop();
            // Hidden directly rather than through close(). With connected already false, close()
            // would queue no saves anyway.
            if (dialog != null && dialog.isVisible()) {
                dialog.setVisible(false);
            }
            // Cleared so that old values are not shown after a later reconnect.
            profile = -1;
            output1 = null;
            output2 = null;
            live = false;
        }
        showState();
    }

    /** Called for each live-data frame while connected. */
    void showLive(Map<String, Number> map) {
        live = true;
        Number profile = map.get("Profile");
        Number output1 = map.get("Output One Enabled");
        Number output2 = map.get("Output Two Enabled");
        // A key missing from the frame keeps the previous value. Unlike single samples, the live
        // profile is used as reported.
        if (profile != null) {
            this.profile = profile.intValue();
        }
        if (output1 != null) {
            this.output1 = output1.intValue() != 0;
        }
        if (output2 != null) {
            this.output2 = output2.intValue() != 0;
        }
        showState();
    }

    /** Called when live data stops. */
    void liveEnded() {
        // No redraw is needed. Clearing the flag lets the next poll tick ask for samples again.
        live = false;
    }

    /** Called for the single samples this panel itself requests. */
    void showSingleSample(Map<String, Number> map) {
        // A single sample reports the profile one step behind; 6 wraps round to Off.
        int reported = map.get("Profile").intValue();
        // Example: reported 2 shows as 3, and reported 6 shows as 0 (Off). All three keys must be
        // present, or the map lookup yields null and this throws.
        profile = reported < 6 ? reported + 1 : 0;
        output1 = map.get("Output One Enabled").intValue() != 0;
        output2 = map.get("Output Two Enabled").intValue() != 0;
        showState();
    }

    private void open() {
        if (!connected) {
            return;
        }
        // Built on first open, when the panel is already inside its window, so the dialog gets
        // that window as parent.
        if (dialog == null) {
            dialog = createDialog();
        }
        // The flags start clean each time, so a close saves only what this opening changed.
        profileChanged = false;
        output1Changed = false;
        output2Changed = false;
        showState();
        // Poll and timer start before setVisible because the dialog is modal: setVisible(true)
        // blocks until it is hidden, and the timer keeps firing meanwhile.
        poll();
        pollTimer.start();
        dialog.setLocationRelativeTo(SwingUtilities.getWindowAncestor(this));
        dialog.setVisible(true);
    }

    /** Hides the dialog and, while still connected, queues a save for every function that was
     *  changed (4 = profile, 5 = output 1, 6 = output 2). */
    private void close() {
        // Stopped first, so no sample requests follow the hide.
        pollTimer.stop();
        dialog.setVisible(false);
        if (!connected) {
            return;
        }
        // Saves go through the same queue as presses. They wait behind any press still being
        // retried and are dropped with it if the give-up time passes.
        if (profileChanged) {
            queue(Defs.DISPLAY_SAVE_PROFILE);
        }
        if (output1Changed) {
            queue(Defs.DISPLAY_SAVE_OUTPUT_1_MODE);
        }
        if (output2Changed) {
            queue(Defs.DISPLAY_SAVE_OUTPUT_2_MODE);
        }
    }

    private void poll() {
        // Let queued commands and live data have the controller first.
        if (connected && !live && queue.isEmpty()) {
            controller.readSingleDataSample();
        }
    }

    private void press(int command) {
        // Remember exactly which functions changed, so only those are saved at close.
        if (command == Defs.DISPLAY_NEXT_PROFILE) {
            profileChanged = true;
        } else if (command == Defs.DISPLAY_OUTPUT_1_MODE) {
            output1Changed = true;
        } else if (command == Defs.DISPLAY_OUTPUT_2_MODE) {
            output2Changed = true;
        }
        queue(command);
    }

    private void queue(int command) {
        // Only an empty queue restarts the clock. A command added behind others shares the
        // deadline already running.
        if (queue.isEmpty()) {
            // A new request earns a fresh deadline; this press must not inherit a timeout that
            // started while an earlier one was failing.
            waitingSince = System.currentTimeMillis();
        }
        queue.add(command);
        sendQueued();
    }

    private void sendQueued() {
        while (!queue.isEmpty()) {
            int command = queue.peek();
            // false means the controller did not take the command. It stays at the head and is
            // retried.
            if (controller.displayCommand(command)) {
                queue.poll();
                showExpected(command);
                // The controller answered, so the next command's deadline starts now.
                waitingSince = System.currentTimeMillis();
                continue;
            }
            // Example: with RETRY_MILLIS 25 and GIVE_UP_MILLIS 2000, a refused command is retried
            // about 80 times before the whole queue, saves included, is dropped.
            if (System.currentTimeMillis() - waitingSince > GIVE_UP_MILLIS) {
                // Give up and beep rather than keep retrying.
                queue.clear();
                Toolkit.getDefaultToolkit().beep();
                break;
            }
            // Leaves the timer running, so sendQueued is called again after RETRY_MILLIS.
            if (!sendTimer.isRunning()) {
                sendTimer.start();
            }
            return;
        }
        // Reached with the queue empty, either after draining or after giving up.
        sendTimer.stop();
    }

    private void showExpected(int command) {
        // Before any value has arrived there is nothing true to advance; the next sample supplies one.
        if (command == Defs.DISPLAY_NEXT_PROFILE) {
            // Profiles run from 0 (Off) to 6, so 6 advances to 0 and 3 becomes 4. Save commands 4
            // to 6 change no value.
            profile = profile < 0 ? -1 : (profile + 1) % 7;
        } else if (command == Defs.DISPLAY_OUTPUT_1_MODE && output1 != null) {
            output1 = !output1;
        } else if (command == Defs.DISPLAY_OUTPUT_2_MODE && output2 != null) {
            output2 = !output2;
        }
        showState();
    }

    private void showState() {
        profileValue.setText(profile < 0 ? "\u2013" : profile == 0 ? "Off" : Integer.toString(profile));
        output1Value.setText(output1 == null ? "\u2013" : output1 ? "Auto" : "Off");
        output2Value.setText(output2 == null ? "\u2013" : output2 ? "Auto" : "Off");
    }

    private JDialog createDialog() {
        Window parent = SwingUtilities.getWindowAncestor(this);
        JDialog dialog = new JDialog(parent, "Remote Control", JDialog.DEFAULT_MODALITY_TYPE);
        dialog.setIconImage(Resources.icon("NexusIcon.png").getImage());
        dialog.setResizable(false);
        // Closing with X does the same as Done.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent event) {
                // Routes the close button through close(), so it also queues the saves, like Done.
                close();
            }
        });

        JPanel rows = new JPanel(new GridBagLayout());
        rows.setBorder(BorderFactory.createEmptyBorder(12, 16, 8, 16));
        addRow(rows, 0, "Profile", profileValue, profileButton);
        addRow(rows, 1, "Output 1", output1Value, output1Button);
        addRow(rows, 2, "Output 2", output2Value, output2Button);

        // Changes are saved on the controller when the dialog is closed.
        JLabel note = new JLabel("Changes are saved to the controller when you click Done.", SwingConstants.CENTER);
        note.setForeground(Theme.mutedText());
        note.setBorder(BorderFactory.createEmptyBorder(5, 16, 0, 16));

        JButton doneButton = new JButton("Done");
        doneButton.setToolTipText("Save the changes to the controller and close the Remote Control window");
        doneButton.addActionListener(event -> close());

        JPanel south = new JPanel(new FlowLayout(FlowLayout.CENTER));
        south.add(doneButton);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(new JSeparator(), BorderLayout.NORTH);
        bottom.add(note, BorderLayout.CENTER);
        bottom.add(south, BorderLayout.SOUTH);

        dialog.getContentPane().add(rows, BorderLayout.CENTER);
        dialog.getContentPane().add(bottom, BorderLayout.SOUTH);
        dialog.pack();
        return dialog;
    }

    /** One function per row: its name, its current value and its button. */
    private static void addRow(JPanel rows, int row, String name, JLabel value, JButton button) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.insets = new Insets(4, 0, 4, 12);
        gbc.anchor = GridBagConstraints.WEST;
        rows.add(new JLabel(name), gbc);

        // The font is enlarged before the size is measured below, so the fixed size fits the
        // larger bold text.
        value.setFont(value.getFont().deriveFont(Font.BOLD, value.getFont().getSize2D() + 4));
        value.setHorizontalAlignment(SwingConstants.CENTER);
        // Size the column for the widest state ("Auto"), so it stays put while values change.
        value.setText("Auto");
        value.setPreferredSize(value.getPreferredSize());
        gbc.gridx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        rows.add(value, gbc);

        gbc.gridx = 2;
        // The fill from the value column carries over. Only the right inset is dropped for the
        // last column.
        gbc.insets = new Insets(4, 0, 4, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        rows.add(button, gbc);
    }
}
