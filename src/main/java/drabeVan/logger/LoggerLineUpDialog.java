/*
 * Turns a value, an event, a threshold and a first-or-last choice into one search in each run. The
 * main run is searched with LoggerComparison.findEvent over the param's samples, and the
 * comparison run with comparison.find. The difference between the two hit times becomes the
 * comparison offset, sent through the controller, and the cursor moves to the main hit.
 * lineUpStarts instead uses the time of sample 0 in each run. Results and errors appear in the
 * result label, which is cleared each time the window opens.
 */
package drabeVan.logger;

import drabeVan.Theme;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Lines the comparison run up with the main run: finds the first or last time the chosen
 * value meets the chosen event in each run and offsets the comparison so those two moments
 * coincide. Can also line the runs up at their first samples.
 */
@SuppressWarnings("serial")
public class LoggerLineUpDialog extends JDialog {

    private final LoggerModelInterface loggerModel;
    private final LoggerControllerInterface loggerController;

    private final JComboBox<String> valueBox;
    private final JComboBox<LoggerComparison.Event> eventBox;
    private final JFormattedTextField numberField;
    private final JComboBox<String> whichBox;
    /**
     * Used both as the items of whichBox and to test the selection in lineUp.
     */
    private static final String FIRST = "first time", LAST = "last time";
    private final JLabel result;
    public LoggerLineUpDialog(LoggerModelInterface loggerModel,
                              LoggerControllerInterface loggerController,
                              String preselectedParam,
                              LoggerComparison.Event preselectedEvent) {

        this.loggerModel = loggerModel;
        this.loggerController = loggerController;

        setTitle("Line Up Runs");
        setModal(true);
        if (loggerModel.getIcon() != null)
            setIconImage(loggerModel.getIcon().getImage());

        valueBox = new JComboBox<>(loggerModel.getTotalList());
        if (preselectedParam != null && loggerModel.getParam(preselectedParam) != null)
            valueBox.setSelectedItem(preselectedParam);

        eventBox = new JComboBox<>(LoggerComparison.Event.values());
        eventBox.setSelectedItem(preselectedEvent);

        // The US locale makes the decimal point '.', and with grouping off 1000 shows as "1000";
        // up to three fraction digits are kept.
        NumberFormat format = NumberFormat.getNumberInstance(Locale.US);
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits( 3);
        numberField = new JFormattedTextField(format);
        numberField.setColumns( 7);
        numberField.setValue(0);

        whichBox = new JComboBox<>(new String[]{FIRST, LAST});
        whichBox.setToolTipText("Last time: when the event also happens before the run"
                + " (e.g. launch in the burnout box)");

        /* the number is only used by events with a threshold */
        Runnable toggleNumber = () -> numberField.setEnabled(
                ((LoggerComparison.Event) eventBox.getSelectedItem()).usesThreshold());
        eventBox.addActionListener(e -> toggleNumber.run());
        // Run once here so the field's initial state matches the preselected event.
        toggleNumber.run();

        JPanel sentence = new JPanel(new GridBagLayout());
        sentence.setBorder(BorderFactory.createEmptyBorder(10, 10, 4, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(3, 3, 3, 3);
        c.anchor = GridBagConstraints.WEST;

        c.gridy = 0;
        c.gridwidth = 5;
        sentence.add(new JLabel("Line the runs up where, in each run, for the"), c);
        c.gridy = 1;
        c.gridwidth = 1;
        // gridx stays RELATIVE, so the four controls fill row 1 left to right and read as one
        // sentence with the label above.
        sentence.add(whichBox, c);
        sentence.add(valueBox, c);
        sentence.add(eventBox, c);
        sentence.add(numberField, c);

        c.gridy = 2;
        c.gridwidth = 5;
        result = new JLabel(" ");
        sentence.add(result, c);

        c.gridy = 3;
        sentence.add(new JLabel("<html><font color=" + Theme.html(Theme.mutedText())
                + ">Fine-tune in the graph: Ctrl+drag, or Ctrl+arrow keys"
                + " (Shift: 10 samples).</font></html>"), c);
        getContentPane().add(sentence, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton lineUp = new JButton("Line Up");
        lineUp.addActionListener(e -> lineUp());
        buttons.add(lineUp);

        JButton startsAlign = new JButton("Start of Each Log");
        startsAlign.setToolTipText("Line the runs up at their first samples");
        startsAlign.addActionListener(e -> lineUpStarts());
        buttons.add(startsAlign);

        JButton close = new JButton("Close");
        close.addActionListener(e -> setVisible(false));
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter triggers Line Up.
        getRootPane().setDefaultButton(lineUp);

        pack();
    }

    public void setVisible(boolean visible) {

        if (visible) {
            result.setText(" ");
            setLocationRelativeTo(loggerController.getGraphPanel().getParent());
        }
        super.setVisible(visible);
    }

    private void lineUp() {

        LoggerComparison comparison = loggerModel.getComparison();
        // Without a comparison or main samples it returns and leaves the result label unchanged.
        if (comparison == null || loggerModel.getSampleCount() == 0) return;

        try {
            // Moves the typed text into the field's value; without this, getValue would return the
            // last committed number. Unparsable text stops here with a message.
            numberField.commitEdit();
        } catch (ParseException e) {
            result.setText("Enter a number.");
            return;
        }

        String value = (String) valueBox.getSelectedItem();
        LoggerComparison.Event event = (LoggerComparison.Event) eventBox.getSelectedItem();
        // The threshold is read even when the event does not use it; eventDescription includes it
        // only when usesThreshold is true.
        double threshold = ((Number) numberField.getValue()).doubleValue();
        boolean last = LAST.equals(whichBox.getSelectedItem());

        LoggerParam param = loggerModel.getParam(value);
        int mainHit = LoggerComparison.findEvent(loggerModel.getSampleCount(),
                i -> param.getValue(i), event, threshold, last);
        int compHit = comparison.find(value, event, threshold, last);

        String eventDescription = value + " " + event + (event.usesThreshold()
                ? " " + numberField.getText() : "");

        // A negative index means no match, and the message names the run or runs that lack it.
        if (mainHit < 0 || compHit < 0) {
            result.setText("<html><font color=" + Theme.html(Theme.warningText())
                    + ">" + eventDescription + " is not in the "
                    + (mainHit < 0 && compHit < 0 ? "main or comparison run"
                    : (mainHit < 0 ? "main run" : "comparison run")) + ".</font></html>");
            return;
        }

        double mainTime = loggerModel.getTimeStamp(mainHit).doubleValue();
        // The offset is the main hit time minus the comparison hit time: 12.40 s and 10.90 s give
        // 1.50.
        loggerController.setComparisonOffset(mainTime - comparison.getTime(compHit));
        loggerController.setCursorPos(mainHit);
        result.setText(String.format(Locale.US,
                "Lined up: %.2f s in the main run, %.2f s in the comparison run.",
                mainTime, comparison.getTime(compHit)));
    }

    /**
     * Also needs comparison samples, since it reads comparison time 0. The cursor is not moved
     * here.
     */
    private void lineUpStarts() {
        LoggerComparison comparison = loggerModel.getComparison();
        if (comparison == null || loggerModel.getSampleCount() == 0
                || comparison.getSampleCount() == 0) return;

        loggerController.setComparisonOffset(loggerModel.getTimeStamp(0).doubleValue() - comparison.getTime(0));
        result.setText("Lined up at the start of each log.");
    }
}
