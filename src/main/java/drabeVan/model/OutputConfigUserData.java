/*
 * Holds a decoded output configuration as public arrays indexed first by profile, 0 or 1, with a
 * single frequency for both; OutputConfig reads and writes these fields directly.
 */
package drabeVan.model;

public class OutputConfigUserData {
	public boolean[] boostEnabled; 								//[2]
	public double[] boostMin; 									//[2]
	public double[] boostMax; 									//[2]
	public boolean[] rpmEnabled; 								//[2]
	public int[] rpmMin; 										//[2]
	public int[] rpmMax; 										//[2]
	/**
	 * Its value chooses the scaling of gpiMinOutput and gpiMaxOutput in OutputConfig: 2 means
	 * whole numbers, anything else hundredths.
	 */
	public int[] gpiEnabledOutput; 								//[2]
	public double[] gpiMinOutput; 								//[2]
	public double[] gpiMaxOutput; 								//[2]
	public boolean[] speedEnabled; 								//[2]
	public int[] speedMin; 										//[2]
	public int[] speedMax; 										//[2]
	public boolean[][] gearEnabled; 							//[2][11]
	public int[] limitMode; 									//[2]
	public int[] limitSingle; 									//[2]
	public int[] limitSeconds; 									//[2]
	public int[] limitMinutes; 									//[2]
	public int[] altMode; 										//[2]
	public int[] bumpTime; 										//[2]
	public int frequency; 										//shared by both profiles
	public int[] rampEnabled; 									//[2]
	public int[] rampType; 										//[2]
	public int[] rampStart; 									//[2]
	public int[] rampEnd; 										//[2]
	public int[] rampRate; 										//[2]
	public int[] rampScale; 									//[2]
	/**
	 * A value of 3 makes OutputConfig scale tableXMin and tableXRes as boost; tableYParam works
	 * the same way for the Y fields.
	 */
	public int[] tableXParam; 									//[2]
	public double[] tableXMin; 									//[2]
	public double[] tableXRes; 									//[2]
	public int[] tableYParam; 									//[2]
	public double[] tableYMin; 									//[2]
	public double[] tableYRes; 									//[2]
	/**
	 * The 16 columns must equal OutputConfig.COLUMNS, which splits the flat item index into row
	 * and column.
	 */
	public int[][][] dcTable; 									//[2][24][16]

	
	public OutputConfigUserData(){
		init();
	}
	
	/*
	 Initializes all output configuration settings to their default values
	 */
	public void init(){
		// init replaces every array rather than clearing it, so arrays a caller took before the
		// call no longer belong to this object.
		boostEnabled = new boolean[2];
		boostMin = new double[2];
		boostMax = new double[2];
		rpmEnabled = new boolean[2];
		rpmMin = new int[2];
		rpmMax = new int[2];
		gpiEnabledOutput = new int[2];
		gpiMinOutput = new double[2];
		gpiMaxOutput = new double[2];
		speedEnabled = new boolean[2];
		speedMin = new int[2];
		speedMax = new int[2];
		gearEnabled = new boolean[2][11];
		limitMode = new int[2];
		limitSingle = new int[2];
		limitSeconds = new int[2];
		limitMinutes = new int[2];
		altMode = new int[2];
		bumpTime = new int[2];
		rampEnabled = new int[2];
		rampType = new int[2];
		rampStart = new int[2];
		rampEnd = new int[2];
		rampRate = new int[2];
		rampScale = new int[2];
		tableXParam = new int[2];
		tableXMin = new double[2];
		tableXRes = new double[2];
		tableYParam = new int[2];
		tableYMin = new double[2];
		tableYRes = new double[2];
		dcTable = new int[2][24][16];
	}
}
