package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * NIRCam Imaging Data Volume Calculator.
 */
public class NirCamImagingDvc extends NirCamBaseDvc implements DataVolumeCalculator {

    /**
     * Parallel arrays indexed by exposure: groups, integrations, readout pattern and pointings
     * must all have the same length.
     */
    private final Integer[] numGroups;
    private final Integer[] numIntegrations;
    private final Modules modules;
    private final ReadoutPattern[] readoutPattern;
    private final Subarray subarray;
    private final Integer[] numPointings;
    private final int length;
    private final String[] readoutArray;
    private final String subarrayString;
    private final String modulesString;

    /**
     * Constructor
     * 
     * @param numberOfGroups An array of Integers defining the number of groups of these exposures.
     * @param numberOfIntegrations An array of Integers defining the number of integrations of these exposures.
     * @param subarray An enumerated type defining the subarray of these exposures.
     * @param readoutPattern An array of enumerated types defining the readout pattern of these exposures.
     * @param modules An enumerated type defining the modules of these exposures.
     * @param numberOfPointings An array of Integers defining the number of pointings with same settings.
     */
    public NirCamImagingDvc(List<Integer> numberOfGroups,
                            List<Integer> numberOfIntegrations,
                            String subarray,
                            List<String> readoutPattern,
                            String modules,
                            List<Integer> numberOfPointings) {
        this.numGroups = convertListToInteger(numberOfGroups, "numberOfGroups");
        this.numIntegrations = convertListToInteger(numberOfIntegrations, "numberOfIntegrations");
        this.numPointings = convertListToInteger(numberOfPointings, "numberOfPointings");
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
        this.readoutPattern = this.convertReadoutPattern(this.readoutArray);

        // If there is a NULL, DO NOT continue
        if (this.error == false) {
            // If all numbers are ok, check they are the same length. If not flag an error.
            this.length = this.numGroups.length;
            // Checked only when no error is set. On error, length stays 0 and the loop in
            // calculateDataVolume does nothing.
            if ((numIntegrations.length != this.length) || (this.readoutArray.length != this.length) || (numPointings.length != this.length)) {
                this.error = true;
                this.errorMessage = this.errorMessage + "Input data not of same length.";
            }
        } else {
            this.length = 0;
        }

        this.subarray = this.convertSubarray(subarray);
        this.modules = this.convertModules(modules);
        this.subarrayString = subarray;
        this.modulesString = modules;
    }

    /**
     * Returns null on any input error. Otherwise it sums, over each exposure, imageSize *
     * detectors * groups * integrations * pointings.
     */
    @Override
    public Double calculateDataVolume() {
        if (this.error == true) {
            return null;
        } else {
            double dataVolume = 0;

            double imageSize = 0;
            int numberOfGroups = 0;
            int numberOfPointings = 0;

            int numDetectors = 0;

            // Get image size
            imageSize = this.getImageSize(this.subarray);
            numDetectors = this.getNumDetectors(this.modules);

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
                    // Unlike the dark calculator, the reset frame is added even when there is a
                    // single group. DEEP8 with 1 group counts 2.
                    numberOfGroups = this.numGroups[b] + 1;
                    break;
                default:
                    break;
                }

                numberOfPointings = this.numPointings[b];
                // Example: image size 2.0, 2 detectors, 3 groups, 1 integration and 4 pointings
                // add 48.0.
                dataVolume = dataVolume + (imageSize * numDetectors * numberOfGroups * this.numIntegrations[b] * numberOfPointings);
            }

            return roundValue(dataVolume);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("NirCamImagingDvc:\n");
        builder.append(Utilities.arrayToString(" numberOfGroups", this.numGroups));
        builder.append(Utilities.arrayToString(" numberOfIntegrations", this.numIntegrations));
        builder.append(Utilities.arrayToString(" readoutPattern", this.readoutArray));
        builder.append(" subarray: " + this.subarrayString + "\n");
        builder.append(" modules: " + this.modulesString + "\n");
        builder.append(Utilities.arrayToString(" numberOfPointings", this.numPointings));
        return builder.toString();
    }

}
