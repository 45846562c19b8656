package drabeVan.dyno;

/**
 * One computed dyno point: engine speed, road speed, smoothed acceleration, power, torque and
 * the drag offset applied.
 */
public class DynoSample {
	public double rpm;
	public double velocity;
	public double accel;
	public double hp;
	public double tq;
	public double dragOffset;
}
