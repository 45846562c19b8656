package drabeVan.logger;

import java.util.Vector;

/**
 * This class is an interface implemented by all objects that want to be notified of
 * changes in the state of the Logger's settings and options. It contains methods
 * which are run when a settings change occurs.
 */
public interface LoggerSettingsListener {

    /**
     * Subscribers to this LoggerSettingsListener will have this method run when a
     * parameter's display settings change.
     * <p>
     * @param loggerParam The LoggerParam which just had display settings changed.
     */
    public void paramSettingsChanged(LoggerParam loggerParam);

    /**
     * Subscribers to this LoggerSettingsListener will have this method run when the
     * display list for the logger window changes.
     * <p>
     * @param displayList The Vector of displayed item names.
     * @param idleList The Vector of item names not displayed.
     */
    public void displayListChanged(Vector<String> displayList, Vector<String> idleList);

    /**
     * Fired when a reset of a parameter's display settings to their defaults is
     * requested.
     * <p>
     * @param name The name of the parameter to reset.
     */
    public void paramResetRequested(String name);

    /**
     * Fired when the Logger's scale changes.
     * <p>
     * @param windowScale The new window scale.
     */
    public void scaleChanged(int windowScale);

    /**
     * Fired when the overview parameter changes.
     * <p>
     * @param name The name of the new overview parameter.
     */
    public void overviewParamChanged(String name);

}
