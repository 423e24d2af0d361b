package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * This class is responsible for calculating the data volume needed for NIRISS
 * Imaging data collection.
 *
 */
public final class NirissImagingDvc extends NirissBaseDvc implements DataVolumeCalculator {
    private final NirissBaseDvc.Subarray subarray;
    private final Integer[] numGroups;
    private final Integer[] numIntegrations;
    private final int length;
    private final String subarrayString;

    /**
    *  Initialize the calculator for the given inputs. Inputs with a null the list will result in and error.
    *  Also, inputs of unequal size will result in an error.
    *  @param subarrayString  The subarray which determines the size of the image.
    *  @param numGroups List of the number of exposures per integration.
    *  @param numIntegrations List of the number of integrations.
    */
    public NirissImagingDvc(List<Integer> numGroups, List<Integer> numIntegrations, String subarrayString) {
        this.numGroups = convertListToInteger(numGroups, "numberOfGroups");
        this.numIntegrations = convertListToInteger(numIntegrations, "numberOfIntegrations");

        if (subarrayString == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("subarray");
        }

        // A null subarray also skips the length check and leaves length at 0.
        if (!error) {
            length = this.numIntegrations.length;

            if (this.numGroups.length != length) {
                error = true;
                errorMessage += Utilities.inputNotSameLength;
            }
        } else {
            length = 0;
        }

        // This runs even after an error, so convertSubarray must accept a null string.
        subarray = convertSubarray(subarrayString);
        this.subarrayString = subarrayString;
    }

    @Override
    public Double calculateDataVolume() {
        if (error) {
            return null;
        }

        double total = 0.0;

        // The per-value size comes from the subarray, so it is not a fixed 8 like the other
        // calculators use.
        final double imageSize = getImageSize(subarray);

        for (int i = 0; i < length; ++i) {
            total   = total + (imageSize * numGroups[i] * numIntegrations[i]);
        }

        return roundValue(total);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("NirissImagingDvc:\n");

        s.append(Utilities.arrayToString(" numberOfIntegrations", numIntegrations));
        s.append(Utilities.arrayToString(" numberOfGroups", numGroups));
        s.append(" subarray: " + subarrayString + "\n");

        return s.toString();
    }
}
