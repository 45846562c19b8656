package drabeVan.model;

/**
 * Single-method callback; implementers supply fireInputConfigLoaded for callers to invoke.
 */
public interface InputConfigObserver {

    void fireInputConfigLoaded();

}
