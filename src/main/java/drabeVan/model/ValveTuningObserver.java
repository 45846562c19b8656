/*
 * Callbacks telling a listener that valve tuning data is available or that one of its values
 * changed.
 */
package drabeVan.model;

public interface ValveTuningObserver
{
	public void fireValveTuningAvailable();
	public void fireValveFrequencyUpdated();
	public void fireAnalogScalingUpdated();
	public void fireMAPZeroUpdated();
	public void fireMAPSlopeUpdated();
	public void fireTPSZeroUpdated();
	public void fireTPSSlopeUpdated();
}
