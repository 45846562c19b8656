package drabeVan.model;

/**
 * Implemented by classes that react when an output configuration is loaded.
 */
public interface OutputConfigObserver {

    void fireOutputConfigLoaded();

}
