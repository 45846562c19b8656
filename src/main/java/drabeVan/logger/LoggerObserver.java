package drabeVan.logger;

/**
 * Implemented by components that must react to {@link LoggerModel} changes (values added,
 * cursor moved, scale changed, …). Observers register themselves with the model via
 * {@link LoggerModel#registerLoggerObserver(LoggerObserver)}.
 */
public interface LoggerObserver {
	/**
	 * Called after most model changes.
	 */
	void fireUpdate();
	void fireCursorScrollable();
	/**
	 * Sent by updateChartPanel.
	 */
	void fireLogEnded();
}
