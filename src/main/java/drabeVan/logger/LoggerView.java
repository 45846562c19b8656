/*
 * Builds the logger panels around one model and controller, registers itself as the model's
 * observer, and passes each notification on to the panels. Both slider panels receive the same
 * LoggerReplay, so they share play state and speed. The Line Up and Display Values dialogs are
 * created the first time they are shown and then reused.
 */
package drabeVan.logger;

import javax.swing.JPanel;

public class LoggerView implements LoggerObserver {
    private LoggerModelInterface loggerModel;
    private LoggerControllerInterface loggerController;
    private LoggerGraphPanel graphPanel;
    private LoggerParamLabelPanel paramLabelPanel;
    private LoggerSliderPanel sliderPanel;
    private LoggerDisplayValuesDialog displayValuesDialog;
    private LoggerChartPanel chartPanel;
    private LoggerGaugePanel gaugePanel;
    private LoggerSliderPanel gaugeSliderPanel;
    private LoggerLineUpDialog lineUpDialog;
    private String lineUpValue;
    /**
     * The event given to the Line Up dialog unless setLineUpDefault is called before the dialog is
     * created.
     */
    private LoggerComparison.Event lineUpEvent = LoggerComparison.Event.TURNS_OFF;
    private LoggerOverviewPanel overviewPanel;
    private LoggerReplay replay;
    
    public LoggerView(LoggerModelInterface loggerModel, LoggerControllerInterface loggerController) {
        this.loggerModel = loggerModel;
        this.loggerController = loggerController;
        loggerModel.registerLoggerObserver(this);
        graphPanel = new LoggerGraphPanel(loggerModel, loggerController);
        paramLabelPanel = new LoggerParamLabelPanel(loggerModel, loggerController);
        replay = new LoggerReplay(loggerModel, loggerController);
        sliderPanel = new LoggerSliderPanel(loggerModel, loggerController, replay);
        chartPanel = new LoggerChartPanel(loggerModel);
        gaugePanel = new LoggerGaugePanel(loggerModel);
        gaugeSliderPanel = new LoggerSliderPanel(loggerModel, loggerController, replay);
        overviewPanel = new LoggerOverviewPanel(loggerModel, loggerController, graphPanel);
    }
    
    public JPanel getGraphPanel() {
        return graphPanel;
    }

    public JPanel getParamLabelPanel() {
        return paramLabelPanel;
    }

    public JPanel getSliderPanel() {
        return sliderPanel;
    }

    public JPanel getChartPanel() {
        return chartPanel;
    }

    public LoggerGaugePanel getGaugePanel() {
        return gaugePanel;
    }

    public JPanel getOverviewPanel() {
        return overviewPanel;
    }

    public JPanel getGaugeSliderPanel() {
        return gaugeSliderPanel;
    }

    public void showLineUpDialog() {
        // With no comparison loaded, the Line Up dialog is not shown.
        if (loggerModel.getComparison() == null) return;
        // The dialog takes the defaults only when it is first created; later setLineUpDefault
        // calls don't change an existing dialog.
        if (lineUpDialog == null) {
            lineUpDialog = new LoggerLineUpDialog(loggerModel, loggerController,
                    lineUpValue, lineUpEvent);
        }
        lineUpDialog.setVisible(true);
    }

    // Defaults the Line Up dialog is created with
    public void setLineUpDefault(String parameter, LoggerComparison.Event event) {
        lineUpValue = parameter;
        lineUpEvent = event;
    }

    public void showDisplayValuesDialog() {
        if (displayValuesDialog == null) {
            displayValuesDialog = new LoggerDisplayValuesDialog(loggerModel, loggerController);
        }
        displayValuesDialog.setVisible(true);
    }

    @Override
    public void fireUpdate() {
        graphPanel.updateView();
        graphPanel.repaint();
        if (overviewPanel != null) overviewPanel.repaint();
        paramLabelPanel.setLabelValues();
        // Both slider panels move to the model's cursor, so each shows the same position and time
        // stamp.
        sliderPanel.setCursorPos();
        gaugeSliderPanel.setCursorPos();
        gaugePanel.update();
    }

    @Override
    public void fireCursorScrollable() {
        // Both sliders get the model's current flag; when it is false, each one stops the shared
        // replay.
        sliderPanel.setCursorScrollable(loggerModel.getCursorScrollable());
        gaugeSliderPanel.setCursorScrollable(loggerModel.getCursorScrollable());
    }

    @Override
    public void fireLogEnded() {
        // Only the chart panel is told that the log has ended.
        chartPanel.logEnded();
    }

}
