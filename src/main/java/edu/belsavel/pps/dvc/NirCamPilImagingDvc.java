package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * NIRCam PIL Imaging Data Volume Calculator.
 */
public class NirCamPilImagingDvc extends NirCamBaseDvc implements DataVolumeCalculator {
    /**
     * Parallel per-exposure arrays. There is no subarray or modules input, so the per-exposure
     * size is fixed at 5 rows of 8 bytes.
     */
    private final Integer[] numGroups;
    private final Integer[] numIntegrations;
    private final ReadoutPattern[] readoutPattern;
    private final int length;
    private final String[] readoutArray;

    /**
     * Constructor
     * 
     * @param numberOfGroups An array of Integers defining the number of groups of these exposures.
     * @param numberOfIntegrations An array of Integers defining the number of integrations of these exposures.
     * @param readoutPattern An array of enumerated types defining the readout pattern of these exposures.
     */
    public NirCamPilImagingDvc(List<Integer> numberOfGroups, List<Integer> numberOfIntegrations, List<String> readoutPattern) {
        // Convert lists of numbers to arrays
        this.numGroups = convertListToInteger(numberOfGroups, "numberOfGroups");
        this.numIntegrations = convertListToInteger(numberOfIntegrations, "numberOfIntegrations");
        if (readoutPattern == null) {
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("readoutPattern");
        }
        this.readoutArray = Utilities.convertToStringArray(readoutPattern);
        this.readoutPattern = this.convertReadoutPattern(this.readoutArray);

        // If there is a null, DO NOT continue
        if (this.error == false) {
            // If all numbers are ok, check they are the same length. If not flag an error.
            this.length = this.numGroups.length;
            // Checked only when no error is set. On error, length is 0.
            if ((numIntegrations.length != this.length) || (this.readoutArray.length != this.length)) {
                this.error = true;
                this.errorMessage = this.errorMessage + "Input data not of same length.";
            }
        } else {
            this.length = 0;
        }
    }

    /**
     * Returns null on any input error. Otherwise it sums 8 * 5 * groups * integrations over the
     * exposures.
     */
    @Override
    public Double calculateDataVolume() {
        if (this.error == true) {
            return null;
        } else {
            // Constant values
            double bytesPerPixel = 8;
            int numRows = 5;
            int numberOfGroups = 0;
            double dataVolume = 0;

            // Calculate the data volume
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
                    // The reset frame is added for every non-RAPID/BRIGHT1 pattern, including the
                    // single-group case.
                    numberOfGroups = this.numGroups[b] + 1;
                    break;
                default:
                    break;
                }

                // Example: RAPID with 10 groups and 2 integrations adds 8 * 5 * 10 * 2 = 800.
                dataVolume = dataVolume + (bytesPerPixel * numRows * numberOfGroups * this.numIntegrations[b]);
            }

            return roundValue(dataVolume);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("NirCamPilImagingDvc:\n");
        builder.append(Utilities.arrayToString(" numberOfGroups", this.numGroups));
        builder.append(Utilities.arrayToString(" numberOfIntegrations", this.numIntegrations));
        builder.append(Utilities.arrayToString(" readoutPattern", this.readoutArray));
        return builder.toString();
    }
}
