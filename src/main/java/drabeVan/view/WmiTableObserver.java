/*
 * Callback interface that WmiTable calls whenever its stored values change.
 */
package drabeVan.view;

public interface WmiTableObserver
{
	public void fireTableUpdated();
}
