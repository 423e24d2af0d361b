/*
 * Computes imaging data volume as the sum over exposures of 16 times groups times integrations,
 * rounded by the inherited helper. The constructor converts the group and integration lists. A
 * failed conversion or a length mismatch leaves the inherited error flag set, so
 * calculateDataVolume returns null.
 */
package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * The NIRSpec Standard Imaging Data Volume Calculator
 *
 */
public final class NirSpecImagingDvc extends NirSpecBaseDvc implements DataVolumeCalculator
{
    private Integer[] numGroups;
    private Integer[] numIntegrations;

    /**
     * Exposure count. It is set to zero in the error branch because the final field must be
     * assigned on every path.
     */
    private final int length;

    public NirSpecImagingDvc(final List<Integer> numberOfGroupsList,
                             final List<Integer> numberOfIntegrationsList)

    {
        numGroups = convertListToInteger(numberOfGroupsList, "numberOfGroups");
        numIntegrations = convertListToInteger(numberOfIntegrationsList, "numberOfIntegrations");

        if (!error)
        {
            length = numGroups.length;
            if (numIntegrations.length != length)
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
        // Example: groups [10, 4] and integrations [3, 1] give 16*10*3 + 16*4*1 = 480 + 64 = 544.
        for (int i = 0; i < length; i++)
        {
            dataVol += (8.0 * 2) * numGroups[i] * numIntegrations[i];
        }

        dataVol = roundValue(dataVol);
        return dataVol;
    }

    public String toString()
    {
        StringBuilder strBld = new StringBuilder();
        strBld.append("NirSpecImagingDvc:\n");
        strBld.append(Utilities.arrayToString(" numberOfGroups", numGroups));
        strBld.append(Utilities.arrayToString(" numberOfIntegrations", numIntegrations));
        return strBld.toString();
    }
}
