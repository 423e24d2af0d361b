/*
 * Computes internal-lamp data volume from three parallel lists by summing 16 times groups times
 * integrations times exposures over every entry and rounding the total. The constructor converts
 * the lists and flags an error when a conversion has already failed or the lengths differ.
 * calculateDataVolume returns null while the inherited error flag is set.
 */
package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * The NIRSpec Internal Lamp Stray Light and Transmission Data Volume Calculator
 *
 */
public final class NirSpecInternalLampDvc extends NirSpecBaseDvc implements DataVolumeCalculator
{
    private final Integer[] numGroups;
    private final Integer[] numIntegrations;
    private final Integer[] numExposures;

    /**
     * Exposure count. It is zero once an input is invalid, and both branches assign it because the
     * field is final.
     */
    private final int length;

    public NirSpecInternalLampDvc(final List<Integer> numberOfGroupsList,
                                  final List<Integer> numberOfIntegrationsList,
                                  final List<Integer> numberOfExposuresList)
    {
        numGroups = convertListToInteger(numberOfGroupsList, "numberOfGroups");
        numIntegrations = convertListToInteger(numberOfIntegrationsList, "numberOfIntegrations");
        numExposures = convertListToInteger(numberOfExposuresList, "numberOfExposures");

        if (!error)
        {
            length = numGroups.length;
            // All three arrays must match the group count, because the loop reads each of them at
            // the same index up to length.
            if ((numIntegrations.length != length) ||
                (numExposures.length != length))
            {
                error = true;
                errorMessage += "Input data not of same length.";
            }
        }
        else
        {
            length = 0;
        }
    }

    public Double calculateDataVolume()
    {
        if (error)
        {
            return null;
        }

        double dataVol = 0.;
        for (int i = 0; i < length; i++)
        {
            // Example: 4 groups, 2 integrations and 3 exposures add 16*4*2*3 = 384.
            dataVol += (8.0 * 2) * numGroups[i] * numIntegrations[i] * numExposures[i];
        }

        dataVol = roundValue(dataVol);
        return dataVol;
    }

    public String toString()
    {
        StringBuilder strBld = new StringBuilder();
        strBld.append("MiriDarkDvc:\n");
        strBld.append(Utilities.arrayToString(" numberOfGroups", numGroups));
        strBld.append(Utilities.arrayToString(" numberOfIntegrations", numIntegrations));
        strBld.append(Utilities.arrayToString(" numberOfExposures", numExposures));
        return strBld.toString();
    }
}
