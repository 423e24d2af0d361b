/*
 * Computes the data volume of a focus sweep. Each focus delta costs one exposure of 16 times
 * groups times integrations, and one more zero-delta exposure is added when the list lacks a zero.
 * The constructor only checks for null input and records failures in the inherited error state,
 * which makes calculateDataVolume return null.
 */
package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * The NIRSpec Images for Focusing Data Volume Calculator
 *
 */
public final class NirSpecFocusDvc extends NirSpecBaseDvc implements DataVolumeCalculator
{
    private final Integer numGroups;
    private final Integer numIntegrations;
    private final Integer[] focusDelta;

    public NirSpecFocusDvc(final Integer numberOfGroups,
                           final Integer numberOfIntegrations,
                           final List<Integer> focusDeltaList)
    {
        if (numberOfGroups == null)
        {
            error = true;
            errorMessage += Utilities.nullNotAllowed("numberOfGroups");
        }

        if (numberOfIntegrations == null)
        {
            error = true;
            errorMessage += Utilities.nullNotAllowed("numberOfIntegrations");
        }

        if (focusDeltaList == null)
        {
            focusDelta = null;
            error = true;
            errorMessage += Utilities.nullNotAllowed("focusDelta");
        }
        else
        {
            focusDelta = new Integer[focusDeltaList.size()];
            // The conversion fills the pre-sized array and reports failure through its return
            // value, which marks the instance in error.
            if (!Utilities.convertToIntegerArray(focusDeltaList, focusDelta))
            {
                error = true;
                errorMessage += Utilities.listContainsNull("focusDelta");
            }
        }

        numGroups = numberOfGroups;
        numIntegrations = numberOfIntegrations;
    }

    public Double calculateDataVolume()
    {
        if (error)
        {
            return null;
        }

        double dataVol = 0.;
        boolean zeroDelta = false;
        // Example: deltas [-2, 0, 2] with 5 groups and 1 integration give 3 * 80 = 240. Deltas
        // [-2, 2] give 2 * 80 plus the added 80, also 240. An empty list still yields 80 from the
        // added exposure.
        for (int i = 0; i < focusDelta.length; i++)
        {
            if (focusDelta[i] == 0)
            {
                zeroDelta = true;
            }

            dataVol += (8.0 * 2) * numGroups * numIntegrations;
        }

        if (!zeroDelta)
        {
            // A zero-delta measurement is always included
            dataVol += (8.0 * 2) * numGroups * numIntegrations;
        }

        dataVol = roundValue(dataVol);
        return dataVol;
    }

    public String toString()
    {
        StringBuilder strBld = new StringBuilder();
        strBld.append("NirCamFocusDvc:\n");
        strBld.append(" numberOfGroups: " + numGroups + "\n");
        strBld.append(Utilities.arrayToString(" focusDelta", focusDelta));
        return strBld.toString();
    }

}
