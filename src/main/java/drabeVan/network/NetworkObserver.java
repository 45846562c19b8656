package drabeVan.network;

/**
 * Implemented by classes that read from the serial connection. Both calls come from the serial
 * library's event thread.
 */
public interface NetworkObserver {

    /** Received bytes are waiting to be read from the network. */
    void fireDataAvailable();

    /** The connection failed or was lost. */
    void fireNetworkError();

}
