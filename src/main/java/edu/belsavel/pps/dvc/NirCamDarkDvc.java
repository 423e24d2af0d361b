package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * NIRCam Dark Data Volume Calculator.
 */
public final class NirCamDarkDvc extends NirCamBaseDvc implements DataVolumeCalculator {
    /**
     * Parallel per-exposure arrays: entry b of numGroups, numIntegrations, numExposures and
     * readoutPattern describe the same exposure, so all four must be the same length.
     */
    private Integer[] numGroups;
    private Integer[] numIntegrations;
    private Integer[] numExposures;
    private ReadoutPattern[] readoutPattern;
    private Subarray subarray;
    private Modules modules;
    private final int length;
    private final String[] readoutArray;
    private final String subarrayString;
    private final String modulesString;

    /**
     * Constructor
     * 
     * @param numberOfGroups An array of Integers defining the number of groups of these exposures.
     * @param numberOfIntegrations An array of Integers defining the number of integrations of these exposures.
     * @param numberOfExposures An array of Integers defining the number of exposures with same settings.
     * @param subarray An enumerated type defining the subarray of these exposures.
     * @param readoutPattern An array of enumerated types defining the readout pattern of these exposures.
     * @param modules An enumerated type defining the modules of these exposures.
     */
    public NirCamDarkDvc(List<Integer> numberOfGroups,
                         List<Integer> numberOfIntegrations,
                         List<Integer> numberOfExposures,
                         String subarray,
                         List<String> readoutPattern,
                         String modules) {
        // Convert lists of numbers to arrays
        this.numGroups = convertListToInteger(numberOfGroups, "numberOfGroups");
        // Each conversion appends to errorMessage and sets error itself, so every bad input is
        // reported in one pass rather than stopping at the first.
        this.numIntegrations = convertListToInteger(numberOfIntegrations, "numberOfIntegrations");
        this.numExposures = convertListToInteger(numberOfExposures, "numberOfExposures");
        // Null checks only flag the error; conversion still runs below, and the accumulated
        // message lists every missing parameter.
        if (subarray == null) {
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("subarray");
        }
        if (readoutPattern == null) {
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("readoutPattern");
        }
        if (modules == null) {
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("modules");
        }
        this.readoutArray = Utilities.convertToStringArray(readoutPattern);
        this.readoutPattern = convertReadoutPattern(this.readoutArray);
        this.subarray = convertSubarray(subarray);
        this.modules = convertModules(modules);

        // If there is a null, DO NOT continue
        if (this.error == false) {
            // If all numbers are ok, check they are the same length. If not flag an error.
            this.length = this.numGroups.length;
            // The length check runs only when no error is set, because one of these arrays may be
            // unusable after a failed conversion. On error, length is 0, so the loop never runs.
            if ((numIntegrations.length != this.length) || (numExposures.length != this.length) || (this.readoutArray.length != this.length)) {
                this.error = true;
                this.errorMessage = this.errorMessage + "Input data not of same length.";
            }
        } else {
            this.length = 0;
        }
        this.subarrayString = subarray;
        this.modulesString = modules;

    }

    /**
     * Returns null whenever any constructor check failed. Otherwise it sums, over each exposure,
     * imageSize * detectors * groups * integrations * exposures.
     */
    @Override
    public Double calculateDataVolume() {
        if (this.error == true) {
            return null;
        } else {
            double dataVolume = 0;

            // Get image size
            double imageSize = this.getImageSize(this.subarray);
            int numDetectors = this.getNumDetectors(this.modules);
            int numberOfGroups = 0;
            // Calculate data volume
            for (int b = 0; b < this.length; b++) {
                // Accounting for reset frames
                switch (this.readoutPattern[b]) {
                case BRIGHT1:
                case RAPID:
                    numberOfGroups = this.numGroups[b];
                    break;
                case DEEP8:
                case DEEP2:
                case MEDIUM8:
                case MEDIUM2:
                case SHALLOW4:
                case SHALLOW2:
                case BRIGHT2:
                    // These patterns add one reset frame, but only when there is more than one
                    // group. For example, DEEP8 with 3 groups counts 4, while DEEP8 with 1 group
                    // stays at 1.
                    if (this.numGroups[b] > 1) {
                        numberOfGroups = this.numGroups[b] + 1;
                    } else {
                        numberOfGroups = this.numGroups[b];
                    }
                    break;
                default:
                    break;
                }

                // Example: image size 2.0, 2 detectors, 4 groups, 3 integrations and 1 exposure
                // add 48.0 to the total.
                dataVolume = dataVolume + (imageSize * numDetectors * numberOfGroups * this.numIntegrations[b] * this.numExposures[b]);
            }

            return roundValue(dataVolume);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("NirCamDarkDvc:\n");
        builder.append(Utilities.arrayToString(" numberOfGroups", this.numGroups));
        builder.append(Utilities.arrayToString(" numberOfIntegrations", this.numIntegrations));
        builder.append(Utilities.arrayToString(" numberOfExposures", this.numExposures));
        builder.append(Utilities.arrayToString(" readoutPattern", this.readoutArray));
        builder.append(" subarray: " + this.subarrayString + "\n");
        builder.append(" modules: " + this.modulesString + "\n");
        return builder.toString();
    }

}
