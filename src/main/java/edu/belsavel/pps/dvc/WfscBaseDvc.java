package edu.belsavel.pps.dvc;

/**
  * This class is the base for all of the WFSC Data Volume Calculators.
  *
  */
abstract class WfscBaseDvc extends BaseDvc {
    /** Helper constant for doing some size calculations. */
    protected final double SIZE_FULL = 8.0;

    /** The type of global alignment performed. */
    protected enum GaType { ADJUST1, ADJUST2, BSCORRECT, CORRECT, CORRECT_ADJUST };

    /** The modules used during WFSC. */
    protected enum Modules { A, B, ALL }

    /**
     * Construct the base WFSC calculator.
     */
    public WfscBaseDvc() {
    }

    /**
     * Converts a String into the associated GaType enumeration.
     *
     * @param gaTypeString The String to convert.
     * @return
     *   The converted GaType, or null on error.
     */
    protected GaType convertGaType(String gaTypeString) {
        // A null input returns null without setting error, so callers must report the null
        // themselves.
        if (gaTypeString == null) {
            return null;
        }

        GaType gaType = null;

        // Matching ignores case. "CORRECT+ADJUST" is the only accepted spelling for
        // CORRECT_ADJUST.
        if (gaTypeString.equalsIgnoreCase("ADJUST1")) {
            gaType = GaType.ADJUST1;
        } else if (gaTypeString.equalsIgnoreCase("ADJUST2")) {
            gaType = GaType.ADJUST2;
        } else if (gaTypeString.equalsIgnoreCase("BSCORRECT")) {
            gaType = GaType.BSCORRECT;
        } else if (gaTypeString.equalsIgnoreCase("CORRECT")) {
            gaType = GaType.CORRECT;
        } else if (gaTypeString.equalsIgnoreCase("CORRECT+ADJUST")) {
            gaType = GaType.CORRECT_ADJUST;
        } else {
            error = true;
            errorMessage += Utilities.invalidValue("gatype", gaTypeString);
        }

        return gaType;
    }

    /**
     * Converts a String into the associated Modules enumeration.
     * @param modulesString The String to convert.
     * @return
     *  The converted Modules, or null on error.
     */
    protected Modules convertModules(String modulesString) {
        // A null input returns null without setting error, so callers must report the null
        // themselves.
        if (modulesString == null) {
            return null;
        }

        Modules modules = null;

        if (modulesString.equalsIgnoreCase("A")) {
            modules = Modules.A;
        } else if (modulesString.equalsIgnoreCase("B")) {
            modules = Modules.B;
        } else if (modulesString.equalsIgnoreCase("ALL")) {
            modules = Modules.ALL;
        } else {
            error = true;
            errorMessage += Utilities.invalidValue("modules", modulesString);
        }

        return modules;
    }

    /**
     * Return the number of detectors that are included in the specified modules.
     * @param modules
     *   The modules under consideration.
     * @return the number of detectors.
     */
    protected int getNumDetectors(Modules modules) {
        int numDetectors = 0;

        // The switch has no default, so an unrecognised module value would leave 0. A null modules
        // value throws here.
        switch (modules) {
        case A:
        case B:
            numDetectors = 5;
            break;

        case ALL:
            numDetectors = 10;
            break;
        }

        return numDetectors;
    }
}
