package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * NIRSpec Dark Data Volume Calculator.
 */
public final class NirSpecDarkDvc extends NirSpecBaseDvc implements DataVolumeCalculator {

    /**
     * Parallel per-dark arrays that must have equal lengths.
     */
    private Integer[] numGroups;
    private Integer[] numIntegrations;
    private Integer[] numExposures;

    // A count to show the number of darks that we are doing
    private final int length;

    /**
     * Constructor
     * 
     * @param numGroups An array of Integers defining the number of groups.
     * @param numIntegrations An array of Integers defining the number of integrations for each group.
     * @param numExposures An array of Integers defining the number of exposures for each integration in each group.
     */
    public NirSpecDarkDvc(List<Integer> numGroups, List<Integer> numIntegrations, List<Integer> numExposures) {
        this.numGroups = this.convertListToInteger(numGroups, "numberOfGroups");
        this.numIntegrations = this.convertListToInteger(numIntegrations, "numberOfIntegrations");
        this.numExposures = this.convertListToInteger(numExposures, "numberOfExposures");

        // The length check is skipped when a conversion already failed, because the arrays may not
        // be usable. length is then 0.
        if (this.error == false) {
            // If all numbers are ok, check they are the same length. If not flag an error.
            this.length = this.numGroups.length;
            if ((this.numIntegrations.length != this.length) || (this.numExposures.length != this.length)) {
                this.error = true;
                this.errorMessage = this.errorMessage + "Input data not of same length.";
            }
        } else {
            this.length = 0;
        }

    }

    /**
     * Returns null on any input error. Every dark uses the FULL size of 16.0, whatever the
     * subarray.
     */
    @Override
    public Double calculateDataVolume() {
        if (this.error == true) {
            return null;
        } else {
            double imageSize = this.SIZE_FULL;
            double dataVolume = 0;

            // Calculate data volume
            for (int b = 0; b < this.length; b++) {
                // Example: 2 groups, 3 integrations and 1 exposure add 16.0 * 2 * 3 * 1 = 96.0.
                dataVolume = dataVolume + (imageSize * this.numGroups[b] * this.numIntegrations[b] * this.numExposures[b]);
            }

            return roundValue(dataVolume);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("NirSpecDarkDvc:\n");
        builder.append(Utilities.arrayToString(" numberOfGroups", numGroups));
        builder.append(Utilities.arrayToString(" numberOfIntegrations", numIntegrations));
        builder.append(Utilities.arrayToString(" numberOfExposures", numExposures));
        return builder.toString();

    }
}
