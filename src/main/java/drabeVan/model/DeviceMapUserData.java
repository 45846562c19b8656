/*
 * Holds a device map's user settings as public arrays indexed first by table profile and, for
 * per-gear settings, by gear slot, with helpers that act on one profile at a time. A per-profile
 * bitmask in gearOneToAllArray chooses which setting groups mirror Gear 1: setFollowsGearOne edits
 * its bits, followsGearOne reads them, and copyGearOneSettings spreads slot 0 to the other slots
 * of each flagged group. copyProfile duplicates one profile into another, and the spool and gear
 * change helpers test or zero one profile's rows. No array is allocated here, so callers must fill
 * every field before using the helpers.
 */
package drabeVan.model;

import java.util.Arrays;

public class DeviceMapUserData implements Cloneable {

    // Control mode data
    public int[] controlStrategyArray;
    /**
     * One bitmask per profile built from the GEAR_ONE_* bits below, read by followsGearOne and
     * written by setFollowsGearOne.
     */
    public int[] gearOneToAllArray;
    /**
     * Each flag is a distinct single bit, so flags combine by OR: GEAR_ONE_TABLES | GEAR_ONE_SPOOL
     * gives 0x05. copyGearOneSettings acts on every flag except GEAR_ONE_TABLES.
     */
    public static final int GEAR_ONE_TABLES = 0x01;
    public static final int GEAR_ONE_PID = 0x02;
    public static final int GEAR_ONE_SPOOL = 0x04;
    public static final int GEAR_ONE_GEAR_CHANGE = 0x08;
    public static final int GEAR_ONE_OVERBOOST = 0x10;

    // X and Y table configuration data
    public int[] tableXParamArray;
    public int[] tableXMinArray;
    public int[] tableXResArray;
    public int[] tableYParamArray;
    public int[] tableYMinArray;
    public int[] tableYResArray;

    // Limits data
    public double[] valveVacLimitArray;
    /**
     * Indexed by profile, then gear slot; with GEAR_ONE_OVERBOOST set, copyGearOneSettings
     * overwrites slots 1 to 9 with slot 0.
     */
    public double[][] boostLimitArray;
    public int[] gpiEnableArray;
    public double[] gpiBoostArray;
    public double[] gpiMinArray;
    public double[] gpiMaxArray;
    public int[] gpiTimeLimitArray;
    public int[] wmiEnableArray;
    public int[] wmiModeArray;
    public int[] wmiTimeLimitArray;
    /**
     * Three levels deep, so copyProfile clones each inner row instead of the profile row alone.
     */
    public int[][][] wmiTableArray;

    // Launch control parameters
    public int[] launchTransBrakeArray;
    public int[] launchSpeedArray;
    public int[] launchRPMArray;
    public double[] launchThrottleLimitArray;
    public double[] launchSpoolDCArray;
    public double[] launchSpoolBoostArray;
    public double[] launchDCArray;
    public double[] launchMinBoostArray;
    public double[] launchDesiredBoostArray;
    public double[] launchIGainArray;
    public double[] launchDCLimitArray;

    // Spool setting arrays
    public double[][] spoolDCArray;
    public double[][] spoolBoostLimitArray;
    public double[][] spoolBoostMinArray;
    public int[][] spoolRPMLimitArray;
    public double[][] spoolThrottleLimitArray;
    public int[][] spoolTransientLockoutTimeArray;

    // Gear change setting arrays
    public double[][] gearChangeDCArray;
    public int[][] gearChangeTimeArray;
    public int[][] gearChangeRPMLimitArray;
    public int[][] gearChangeRPMDeltaArray;

    // PID Gain setting arrays
    // Proportional
    public double[][] directBoostErrorLimitArray;
    public double[][] directGainArray;
    public double[][] directDCLimitArray;

    // Integral
    public double[][] cumulativeBoostErrorLimitArray;
    public double[][] cumulativeGainArray;
    public double[][] cumulativeDCLimitArray;

    // Derivative
    public double[][] rateBoostErrorLimitArray;
    public double[][] rateGainArray;
    public double[][] rateDCLimitArray;

    // Total Duty Cycle
    public double[][] dcLimitArray;
    public double[][] dcMinusLimitArray;

    // Number of per-gear slots; index 0 holds the Gear 1 values
    private static final int GEAR_COUNT_NO_SCRAMBLE = 10;

    // gear change settings are calculated between gears thus one less slot is needed
    public static final int GEAR_CHANGE_COUNT = 9;

    /**
     * Object.clone copies field references only, so the copy shares every array with the original
     * and a write into an element shows through both.
     */
    @Override
    public DeviceMapUserData clone() {
        try {
            return (DeviceMapUserData) super.clone();
        } catch (CloneNotSupportedException error) {
            // Won't happen since we implement Cloneable and the superclass is Object.
            throw new AssertionError(error);
        }
    }

    /**
     * Returns true at the first nonzero spool or gear change value of the given profile.
     * The loop length comes from spoolDCArray[profile], so each other array must have at least that
     * many entries there.
     */
    public boolean hasSpoolOrGearChangeValues(int profile) {
        for (int i = 0; i < spoolDCArray[profile].length; i++) {
            // The int arrays widen to compare with 0; a double of -0.0 compares equal to 0, so it
            // counts as an empty value.
            if (spoolDCArray[profile][i] != 0 || spoolBoostLimitArray[profile][i] != 0 ||
                spoolBoostMinArray[profile][i] != 0 || spoolRPMLimitArray[profile][i] != 0 ||
                spoolThrottleLimitArray[profile][i] != 0 || spoolTransientLockoutTimeArray[profile][i] != 0 ||
                gearChangeDCArray[profile][i] != 0 || gearChangeTimeArray[profile][i] != 0 ||
                gearChangeRPMLimitArray[profile][i] != 0 || gearChangeRPMDeltaArray[profile][i] != 0) {
                return true;
            }
        }

        // Reached only when every checked entry is zero, including when the profile's spoolDCArray
        // row is empty.
        return false;
    }

    /**
     * Zeroes every spool and gear change entry of the given profile. All other settings
     * keep their values.
     */
    public void clearSpoolAndGearChange(int profile) {
        // The int literal 0 widens to 0.0 for the double rows. gearOneToAllArray is left alone, so
        // a later copyGearOneSettings refills slots 1 and up from slot 0, which is now zero too.
        Arrays.fill(spoolDCArray[profile], 0);
        Arrays.fill(spoolBoostLimitArray[profile], 0);
        Arrays.fill(spoolBoostMinArray[profile], 0);
        Arrays.fill(spoolRPMLimitArray[profile], 0);
        Arrays.fill(spoolThrottleLimitArray[profile], 0);
        Arrays.fill(spoolTransientLockoutTimeArray[profile], 0);
        Arrays.fill(gearChangeDCArray[profile], 0);
        Arrays.fill(gearChangeTimeArray[profile], 0);
        Arrays.fill(gearChangeRPMLimitArray[profile], 0);
        Arrays.fill(gearChangeRPMDeltaArray[profile], 0);
    }

    /**
     * True when any bit of element is set in the profile's mask; with a mask of 0x06,
     * GEAR_ONE_SPOOL (0x04) gives 0x04 and so true, while GEAR_ONE_TABLES (0x01) gives 0 and so
     * false.
     */
    public boolean followsGearOne(int tableProfile, int element) {
        return (gearOneToAllArray[tableProfile] & element) != 0;
    }

    /**
     * Enabling ORs the bits in and disabling ANDs with their complement, so other flags keep their
     * state; clearing 0x02 from 0x06 leaves 0x04.
     */
    public void setFollowsGearOne(int tableProfile, int element, boolean enable) {
        gearOneToAllArray[tableProfile] = enable ? gearOneToAllArray[tableProfile] | element :
                gearOneToAllArray[tableProfile] & ~element;
    }

    /**
     * Needs every per-gear row of a flagged group to have at least GEAR_COUNT_NO_SCRAMBLE slots,
     * except the gear change rows, which need GEAR_CHANGE_COUNT. Groups whose flag is clear are
     * left untouched.
     */
    public void copyGearOneSettings(int tableProfile) {
        // Check for all gears, except for Gear 1
        for (int i = 1; i < GEAR_COUNT_NO_SCRAMBLE; i++){
            // The flags are tested on each pass, but nothing in the loop changes them, so a group
            // is copied for every slot or for none.
            if (followsGearOne(tableProfile, GEAR_ONE_PID)) {
                // Copy each gear index from Gear 1 setting.
                directBoostErrorLimitArray[tableProfile][i] = directBoostErrorLimitArray[tableProfile][0];
                directGainArray[tableProfile][i] = directGainArray[tableProfile][0];
                directDCLimitArray[tableProfile][i] = directDCLimitArray[tableProfile][0];
                cumulativeBoostErrorLimitArray[tableProfile][i] = cumulativeBoostErrorLimitArray[tableProfile][0];
                cumulativeGainArray[tableProfile][i] = cumulativeGainArray[tableProfile][0];
                cumulativeDCLimitArray[tableProfile][i] = cumulativeDCLimitArray[tableProfile][0];
                rateBoostErrorLimitArray[tableProfile][i] = rateBoostErrorLimitArray[tableProfile][0];
                rateGainArray[tableProfile][i] = rateGainArray[tableProfile][0];
                rateDCLimitArray[tableProfile][i] = rateDCLimitArray[tableProfile][0];
                dcLimitArray[tableProfile][i] = dcLimitArray[tableProfile][0];
                dcMinusLimitArray[tableProfile][i] = dcMinusLimitArray[tableProfile][0];
            }

            if (followsGearOne(tableProfile, GEAR_ONE_SPOOL)) {
                spoolDCArray[tableProfile][i] = spoolDCArray[tableProfile][0];
                spoolBoostLimitArray[tableProfile][i] = spoolBoostLimitArray[tableProfile][0];
                spoolBoostMinArray[tableProfile][i] = spoolBoostMinArray[tableProfile][0];
                spoolRPMLimitArray[tableProfile][i] = spoolRPMLimitArray[tableProfile][0];
                spoolThrottleLimitArray[tableProfile][i] = spoolThrottleLimitArray[tableProfile][0];
                spoolTransientLockoutTimeArray[tableProfile][i] = spoolTransientLockoutTimeArray[tableProfile][0];
            }

            if (followsGearOne(tableProfile, GEAR_ONE_GEAR_CHANGE)) {
                // Gear change arrays are one slot shorter than others so range special
                if (i < GEAR_CHANGE_COUNT) {
                    gearChangeDCArray[tableProfile][i] = gearChangeDCArray[tableProfile][0];
                    gearChangeTimeArray[tableProfile][i] = gearChangeTimeArray[tableProfile][0];
                    gearChangeRPMLimitArray[tableProfile][i] = gearChangeRPMLimitArray[tableProfile][0];
                    gearChangeRPMDeltaArray[tableProfile][i] = gearChangeRPMDeltaArray[tableProfile][0];
                }
            }

            if (followsGearOne(tableProfile, GEAR_ONE_OVERBOOST)) {
                // Overboost copies only the boost limit, not the other limit arrays.
                boostLimitArray[tableProfile][i] = boostLimitArray[tableProfile][0];
            }
        }
    }

    // Copies all settings of one profile into another, duplicating the per-gear arrays.
    public void copyProfile(int sourceProfile, int destProfile) {
        // Per-profile scalars are copied by value; passing the same index as source and
        // destination leaves the values as they were.
        controlStrategyArray[destProfile] = controlStrategyArray[sourceProfile];
        gearOneToAllArray[destProfile] = gearOneToAllArray[sourceProfile];

        // Table parameters
        tableXParamArray[destProfile] = tableXParamArray[sourceProfile];
        tableXMinArray[destProfile] = tableXMinArray[sourceProfile];
        tableXResArray[destProfile] = tableXResArray[sourceProfile];
        tableYParamArray[destProfile] = tableYParamArray[sourceProfile];
        tableYMinArray[destProfile] = tableYMinArray[sourceProfile];
        tableYResArray[destProfile] = tableYResArray[sourceProfile];

        // Limit parameters
        valveVacLimitArray[destProfile] = valveVacLimitArray[sourceProfile];
        // Cloning the row gives the destination profile its own array, so later edits to one
        // profile's gear slots don't change the other.
        boostLimitArray[destProfile] = boostLimitArray[sourceProfile].clone();
        gpiEnableArray[destProfile] = gpiEnableArray[sourceProfile];
        gpiBoostArray[destProfile] = gpiBoostArray[sourceProfile];
        gpiMinArray[destProfile] = gpiMinArray[sourceProfile];
        gpiMaxArray[destProfile] = gpiMaxArray[sourceProfile];
        gpiTimeLimitArray[destProfile] = gpiTimeLimitArray[sourceProfile];
        wmiEnableArray[destProfile] = wmiEnableArray[sourceProfile];
        wmiModeArray[destProfile] = wmiModeArray[sourceProfile];
        wmiTimeLimitArray[destProfile] = wmiTimeLimitArray[sourceProfile];
        // A clone of the profile row alone would still share its inner rows between both profiles,
        // so each inner row is cloned and the new outer array is built up first.
        int[][] tempTable = new int[wmiTableArray[sourceProfile].length][];

        for (int i = 0; i < tempTable.length; i++) {
            tempTable[i] = wmiTableArray[sourceProfile][i].clone();
        }

        // The destination profile receives the fully copied table in one assignment.
        wmiTableArray[destProfile] = tempTable;

        // Launch parameters
        launchTransBrakeArray[destProfile] = launchTransBrakeArray[sourceProfile];
        launchSpeedArray[destProfile] = launchSpeedArray[sourceProfile];
        launchRPMArray[destProfile] = launchRPMArray[sourceProfile];
        launchThrottleLimitArray[destProfile] = launchThrottleLimitArray[sourceProfile];
        launchSpoolDCArray[destProfile] = launchSpoolDCArray[sourceProfile];
        launchSpoolBoostArray[destProfile] = launchSpoolBoostArray[sourceProfile];
        launchDCArray[destProfile] = launchDCArray[sourceProfile];
        launchMinBoostArray[destProfile] = launchMinBoostArray[sourceProfile];
        launchDesiredBoostArray[destProfile] = launchDesiredBoostArray[sourceProfile];
        launchIGainArray[destProfile] = launchIGainArray[sourceProfile];
        launchDCLimitArray[destProfile] = launchDCLimitArray[sourceProfile];

        // Spool parameters
        spoolDCArray[destProfile] = spoolDCArray[sourceProfile].clone();
        spoolBoostLimitArray[destProfile] = spoolBoostLimitArray[sourceProfile].clone();
        spoolBoostMinArray[destProfile] = spoolBoostMinArray[sourceProfile].clone();
        spoolRPMLimitArray[destProfile] = spoolRPMLimitArray[sourceProfile].clone();
        spoolThrottleLimitArray[destProfile] = spoolThrottleLimitArray[sourceProfile].clone();
        spoolTransientLockoutTimeArray[destProfile] = spoolTransientLockoutTimeArray[sourceProfile].clone();

        // Gear change parameters
        gearChangeDCArray[destProfile] = gearChangeDCArray[sourceProfile].clone();
        gearChangeTimeArray[destProfile] = gearChangeTimeArray[sourceProfile].clone();
        gearChangeRPMLimitArray[destProfile] = gearChangeRPMLimitArray[sourceProfile].clone();
        gearChangeRPMDeltaArray[destProfile] = gearChangeRPMDeltaArray[sourceProfile].clone();

        // PID parameters - Proportional
        directBoostErrorLimitArray[destProfile] = directBoostErrorLimitArray[sourceProfile].clone();
        directGainArray[destProfile] = directGainArray[sourceProfile].clone();
        directDCLimitArray[destProfile] = directDCLimitArray[sourceProfile].clone();

        // PID parameters - Integral
        cumulativeBoostErrorLimitArray[destProfile] = cumulativeBoostErrorLimitArray[sourceProfile].clone();
        cumulativeGainArray[destProfile] = cumulativeGainArray[sourceProfile].clone();
        cumulativeDCLimitArray[destProfile] = cumulativeDCLimitArray[sourceProfile].clone();

        // PID parameter - Derivative
        rateBoostErrorLimitArray[destProfile] = rateBoostErrorLimitArray[sourceProfile].clone();
        rateGainArray[destProfile] = rateGainArray[sourceProfile].clone();
        rateDCLimitArray[destProfile] = rateDCLimitArray[sourceProfile].clone();

        // Total Duty Cycle
        dcLimitArray[destProfile] = dcLimitArray[sourceProfile].clone();
        dcMinusLimitArray[destProfile] = dcMinusLimitArray[sourceProfile].clone();
    }
}
