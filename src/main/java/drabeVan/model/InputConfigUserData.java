/*
 * Plain mutable holder for the input setting values, with public fields read and written directly
 * by InputConfig's TABLE entries. The constructor calls init, so every numeric field starts at
 * zero and gearEvsRatios always holds an 11-entry array.
 */
package drabeVan.model;

public class InputConfigUserData {
    public int rpmType;
    public int rpmPulses;
    public int rpmRotations;
    public int vssType;
    public int vssPpm;
    public int vssScaler;
    public int vssHzCap;
    /**
     * TABLE's gearDivider entry reads and writes this array by index j.
     */
    public double[] gearEvsRatios;
    public int gpiMode;
    public double gpiTpsMin;
    public double gpiTpsMax;
    public double gpiLinX1;
    public double gpiLinY1;
    public double gpiLinX2;
    public double gpiLinY2;
    public int gpiAvgPulses;
    public int gpiTransLogic;

    public InputConfigUserData() {
        init();
    }

    /**
     * Replaces gearEvsRatios with a new array, so code holding the old array does not see values
     * set afterwards.
     */
    public void init() {
        rpmType = 0;
        rpmPulses = 0;
        rpmRotations = 0;
        vssType = 0;
        vssPpm = 0;
        vssScaler = 0;
        vssHzCap = 0;
        gearEvsRatios = new double[11];
        for (int i = 0; i < 11; i++) {
            gearEvsRatios[i] = 0;
        }
        gpiMode = 0;
        gpiTpsMin = 0;
        gpiTpsMax = 0;
        gpiLinX1 = 0;
        gpiLinY1 = 0;
        gpiLinX2 = 0;
        gpiLinY2 = 0;
        gpiAvgPulses = 0;
        gpiTransLogic = 0;
    }

}
