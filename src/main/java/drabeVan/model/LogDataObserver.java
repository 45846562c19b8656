package drabeVan.model;

/**
 * Implemented by classes that react to changes of the log data: a log opened, renamed or
 * updated, a stream started or ended, and new live values or a new single sample.
 */
public interface LogDataObserver {

    void fireLogDataUpdated();

    void fireLogFileNameChanged();

    void fireLogOpened();

    void fireStreamStarted();

    void fireStreamEnded();

    void fireLogEnded();

    void fireNewLogValues();

    void fireNewSingleSample();

}
