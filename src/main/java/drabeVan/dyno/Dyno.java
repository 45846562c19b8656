/*
 * Turns a stream of engine rpm, road speed and time-step readings into estimated acceleration,
 * power and torque samples. Each addData call smooths speed and rpm with moving averages, derives
 * acceleration from the change in smoothed speed, and adds inertial power to aerodynamic drag
 * power. Raw inputs stay in parallel buffers so recalculate can replay them after clipping or a
 * configuration change. The setters only store values, and the derived multipliers change only on
 * recalculate, while mass is read on every sample.
 */
package drabeVan.dyno;

import java.util.Vector;

public class Dyno {

	// dyno configuration
	private int smoothFactor;
	private int tireW;
	private int tireA;
	private int tireD;
	/**
	 * Half the air density times frontal area in m² times drag coefficient; multiplied by velocity
	 * cubed it gives drag power in watts.
	 */
	private double dragMultiplier;
	/**
	 * Held in kilograms; pounds are converted on construction and in setMass.
	 */
	private double mass;
	private double finalRatio;
	private double area;
	private double cD;
	private double pressure;
	private double temp;
	private double[] gearMultiplier;
	private double[] gearRatio;

	// data processing
	private SmoothingBuffer accelSmoother;
	private SmoothingBuffer rpmSmoother;
	private SmoothingBuffer speedSmoother;

	// dyno data storage
	private Vector<Integer> gearBuf;
	private Vector<Double> rpmBuf;
	private Vector<Double> speedBuf;
	private Vector<Double> deltaBuf;
	private Vector<DynoSample> samples;

	// CONSTANTS -----------------------------------------------------------------------------------
	// -- unit conversions
	// lb to kg
	private static final double LB_TO_KG = 0.45359237;
	
	// inches to meters
	private static final double IN_TO_METERS = 0.0254;
	
	// mph to m/sec
	private static final double MPH_TO_MSEC = 0.44704;
	
	// ft^2 to m^2
	private static final double FTSQ_TO_MSQ = 0.09290304;

	// psi to Pascals
	private static final double PSI_TO_PA = 6894.75729;

	// molar mass of air in kg/mol
	private static final double AIR_MOLAR_MASS = 0.0289644;

	// universal gas constant in J/(K*mol)
	private static final double GAS_CONSTANT = 8.31447;
	
	// watts to horsepower
	private static final double WATT_TO_HP = 0.00134102209;

	// m/s^2 to G's
	private static final double MSSQ_TO_GS = 0.101971621;

	// fahrenheit temp to kelvin temp
	private static final double FAHR_TO_KELVIN = 5. / 9.;

	// offset added to convert celsius to kelvin
	private static final double CELSIUS_TO_KELVIN = 273.;
	// INITIALIZATION ------------------------------------------------------------------------------

	public Dyno(
			double gear[], 
			double finalRatio, 
			double mass, 
			int tireW, 
			int tireA, 
			int tireD, 
			double area, 
			double dragCoefficient, 
			double pressure, 
			double temperature,
			int smoothFactor,
			String name)
	{
		this.gearRatio = gear;
		this.finalRatio = finalRatio;
		this.mass = mass * LB_TO_KG;
		this.tireW = tireW;
		this.tireA = tireA;
		this.tireD = tireD;
		this.area = area;
		this.cD = dragCoefficient;
		this.pressure = pressure;
		this.temp = temperature;
		this.smoothFactor = smoothFactor;

		// TODO: Use name for anything?

		accelSmoother = new SmoothingBuffer(this.smoothFactor);
		rpmSmoother = new SmoothingBuffer(this.smoothFactor);
		speedSmoother = new SmoothingBuffer(this.smoothFactor);

		// Runs after every configuration field is set; the smoothers must exist first because
		// reset resets them.
		calcGearMultipliers();
		calcDragMultiplier();
		reset();
	}

	/**
	 * Construct and configure a dyno without gear ratios or tire size.
	 */
	public Dyno(
			double mass, 
			double area, 
			double dragCoefficient, 
			double pressure, 
			double temperature, 
			int smoothFactor) 
	{
		this.gearRatio = new double[1];
		this.finalRatio = 0;
		this.mass = mass * LB_TO_KG;
		this.tireW = 0;
		this.tireA = 0;
		this.tireD = 0;
		this.area = area;
		this.cD = dragCoefficient;
		this.pressure = pressure;
		this.temp = temperature;
		this.smoothFactor = smoothFactor;

		accelSmoother = new SmoothingBuffer(this.smoothFactor);
		rpmSmoother = new SmoothingBuffer(this.smoothFactor);
		speedSmoother = new SmoothingBuffer(this.smoothFactor);

		calcGearMultipliers();
		calcDragMultiplier();
		reset();
	}

	// METHODS -------------------------------------------------------------------------------------

	public DynoSample addData(double rpm, double speed, double seconds, int gear) {
		DynoSample sample = new DynoSample();

		double speedOld = speedSmoother.getSmoothVal();
		double rpmOld = rpmSmoother.getSmoothVal();

		speedSmoother.addVal(speed);
		double speedNew = speedSmoother.getSmoothVal();

		rpmSmoother.addVal(rpm);
		double rpmNew = rpmSmoother.getSmoothVal();

		// A zero previous speed, as on the first sample after reset, makes this sample's
		// acceleration 0 instead of the full smoothed speed divided by seconds.
		if (speedOld == 0.0) {
			speedOld = speedNew;
		}

		double accel = 0.0;
		// A falling smoothed rpm or a zero time step gives 0, the latter avoiding division by
		// zero.
		if (rpmOld > rpmNew || seconds == 0.0) {
			accel = 0.0;
		} else {
			// Speed is in mph, so 30 to 31 mph over 0.5 s is 2 mph/s, about 0.894 m/s² (about
			// 0.091 G).
			accel = (speedNew - speedOld) / seconds * MPH_TO_MSEC;
		}

		accelSmoother.addVal(accel);

		sample.rpm = rpmNew;
		sample.velocity = speedNew;
		sample.accel = accelSmoother.getSmoothVal() * MSSQ_TO_GS;
		sample.hp = WATT_TO_HP * calcWatts(speedNew * MPH_TO_MSEC, accelSmoother.getSmoothVal());
		sample.tq = calcTQ(sample.hp, rpmNew);
		sample.dragOffset = 0.0;

		gearBuf.add(gear);
		rpmBuf.add(rpm);
		speedBuf.add(speed);
		deltaBuf.add(seconds);
		samples.add(sample);

		return sample;
	}

	public void reset() {
		gearBuf = new Vector<Integer>();
		rpmBuf = new Vector<Double>();
		speedBuf = new Vector<Double>();
		deltaBuf = new Vector<Double>();
		samples = new Vector<DynoSample>();
		accelSmoother.reset();
		rpmSmoother.reset();
		speedSmoother.reset();
	}

	// recalculate this dyno with its current configuration
	public void recalculate() {
		// Copies the raw buffers out because reset replaces them and each replayed addData appends
		// again; multipliers are refreshed before the replay so setter changes apply to every
		// sample.
		Integer[] gears = new Integer[gearBuf.size()];
		Double[] rpms = new Double[rpmBuf.size()];
		Double[] speeds = new Double[speedBuf.size()];
		Double[] deltas = new Double[deltaBuf.size()];

		gearBuf.toArray(gears);
		rpmBuf.toArray(rpms);
		speedBuf.toArray(speeds);
		deltaBuf.toArray(deltas);

		calcGearMultipliers();
		calcDragMultiplier();
		reset();

		for (int i = 0; i < gears.length; i++) {
			addData(rpms[i], speeds[i], deltas[i], gears[i]);
		}
	}

	// removes the first int values in the dyno log
	public void clipToStart(int index) {
		// Drops the first index entries; an index above the log size makes Vector.remove throw.
		for(int i = 0; i < index; i++) {
			gearBuf.remove(0);
			rpmBuf.remove(0);
			speedBuf.remove(0);
			deltaBuf.remove(0);
		}

		recalculate();
	}

	// removes all values after the given index in the dyno log
	public void clipToEnd(int index) {
		// Keeps entries 0 through index; an index at or past the last entry removes nothing, and a
		// negative one removes all.
		for(int i = gearBuf.size() - 1; i > index; i--) {
			gearBuf.remove(i);
			rpmBuf.remove(i);
			speedBuf.remove(i);
			deltaBuf.remove(i);
		}

		recalculate();
	}

	public int getSampleCount() {
		return samples.size();
	}

	public DynoSample getSample(int index) {
		return samples.get(index);
	}

	// SETTERS AND GETTERS -------------------------------------------------------------------------

	public void setGearRatios(double[] gearRatio) {
		this.gearRatio = gearRatio;
	}

	public void setFinalRatio(double finalRatio) {
		this.finalRatio = finalRatio;
	}

	public void setTireSize(int width, int aspectRatio, int diameter) {
		tireW = width;
		tireA = aspectRatio;
		tireD = diameter;
	}

	public void setMass(double mass) {
		this.mass = mass * LB_TO_KG;
	}

	public void setTemp(double temp) {
		this.temp = temp;
	}

	public void setPressure(double pressure) {
		this.pressure = pressure;
	}

	public void setArea(double area) {
		this.area = area;
	}

	public void setDrag(double dragCoefficient) {
		this.cD = dragCoefficient;
	}

	// CALCULATION METHODS -------------------------------------------------------------------------

	private void calcGearMultipliers() {
		// The tire circumference in meters: π × (two sidewalls + rim). For
		// 225/45R17: π × (0.2025 + 0.4318) ≈ 1.993 m.
		double tireCircumference = Math.PI * (2. * ((double) tireW * (double) tireA / 100000.) + ((double) tireD * IN_TO_METERS));
		// Each multiplier is circumference / (60 × gear × final), the road speed in m/s per engine
		// rpm, or 0 when either ratio is 0; e.g. 1.993 m, gear 1.0 and final 3.5 give about
		// 0.00949, so 3000 rpm is about 28.5 m/s.
		gearMultiplier = new double[gearRatio.length];
		for (int i = 0; i < gearRatio.length; i++) {
			if (gearRatio[i] == 0.0 || finalRatio == 0.0) {
				gearMultiplier[i] = 0.0;
			} else  {
				double wheelRPM = 60. * gearRatio[i] * finalRatio;
				gearMultiplier[i] = tireCircumference / wheelRPM;
			}
		}
	}

	private void calcDragMultiplier() {
		// For example 77 °F gives 298 K and 14.7 psi about 101352 Pa, so rho below is about 1.185
		// kg/m³.
		double kelvin = FAHR_TO_KELVIN * (temp - 32.) + CELSIUS_TO_KELVIN;
		double pascals = pressure * PSI_TO_PA;

		if (kelvin != 0.0) {
			// air density from the ideal gas law
			double rho = pascals * AIR_MOLAR_MASS / (kelvin * GAS_CONSTANT);

			dragMultiplier = 0.5 * rho * (area * FTSQ_TO_MSQ) * cD;
		} else {
			dragMultiplier = 0.0;
		}
	}

	private double calcWatts(double velocity, double accel) {
		// Inertial power is clamped to 0 while decelerating, so the result never falls below the
		// drag term.
		double w = mass * accel * velocity;
		if (w < 0) {
			w = 0.0;
		}

		w += dragMultiplier * velocity * velocity * velocity;

		return w;
	}

	private double calcTQ(double hp, double rpm) {
		double tq = 0.0;

		// hp × 5252 / rpm gives lb-ft, so 200 hp at 5252 rpm is 200; rpm at or below 0 gives 0.
		if (rpm > 0) {
			tq = hp * 5252.0 / rpm;
		} else {
			tq = 0.0;
		}

		return tq;	
	}
}
