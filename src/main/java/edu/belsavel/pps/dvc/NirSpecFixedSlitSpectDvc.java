/*
 * Computes the data volume of a fixed-slit spectroscopy request from parallel per-exposure lists
 * of group counts, integration counts, gratings and auto-calibration choices, plus one subarray.
 * The constructor converts and checks the inputs and records any problem in the inherited error
 * flag and message instead of throwing. calculateDataVolume returns null while that flag is set.
 * Otherwise each exposure adds a subarray-scaled groups-times-integrations term plus any
 * wavelength-calibration volume, and a fixed target-acquisition volume is added once before
 * rounding.
 */
package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * The NIRSpec Standard Spectroscopy (Fixed Slit) Data Volume Calculator
 *
 */
public final class NirSpecFixedSlitSpectDvc extends NirSpecBaseDvc implements DataVolumeCalculator
{
    private final Integer[] numGroups;
    private final Integer[] numIntegrations;
    private final Subarray subarray;
    private final Grating[] grating;
    private final Autocal[] autocal;

    /**
     * Number of exposures. It is zero once an earlier input is invalid, and both branches assign
     * it because the field is final.
     */
    private final int length;

    private final String subarrayString;
    private final String[] autocalArray;
    private final String[] gratingArray;

    public NirSpecFixedSlitSpectDvc(final List<Integer> numberOfGroupsList,
                                    final List<Integer> numberOfIntegrationsList,
                                    final String subarray,
                                    final List<String> gratingsList,
                                    final List<String> autocalsList)
    {
        numGroups = convertListToInteger(numberOfGroupsList, "numberOfGroups");
        numIntegrations = convertListToInteger(numberOfIntegrationsList, "numberOfIntegrations");
        if (subarray == null)
        {
            error = true;
            errorMessage += Utilities.nullNotAllowed("subarray");
        }

        // The length comparison is skipped once any earlier step has set error.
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

        autocalArray = Utilities.convertToStringArray(autocalsList);
        gratingArray = Utilities.convertToStringArray(gratingsList);

        this.subarray = convertSubarray(subarray);
        grating = convertGrating(gratingArray);
        autocal = convertAutocal(autocalArray, Autocal.WAVECAL);
        // The raw text is kept for toString, which prints the input as given rather than the
        // converted enum.
        subarrayString = subarray;
    }

    public Double calculateDataVolume()
    {
        // A null subarray argument always sets error, so returning here keeps the switch below
        // from receiving it.
        if (error)
        {
            return null;
        }

        double dataVol = 0.;
        double acqVol = calcTargetAcqDataVolume();
        double sizeFactor = 0.;
        // ALLSLITS doubles the per-exposure term and DEFAULT halves it. Any other subarray leaves
        // the factor at 0, so only calibration and acquisition volume count. Example: DEFAULT, 10
        // groups, 2 integrations and autocal NONE give 0.5*10*2 = 10, plus 192 acquisition, for
        // 202 before rounding.
        switch (subarray)
        {
            case ALLSLITS:
                sizeFactor = 2.;
                break;
            case DEFAULT:
                sizeFactor = 0.5;
                break;
            default:
                /*nullop*/
                ;
        }

        double calVol;
        for (int i = 0; i < length; i++)
        {
            // autocal[i] and grating[i] are read at the same index as the count arrays, so those
            // converted arrays need at least length entries. An autocal other than WAVECAL or NONE
            // sets error, which stays set, so this call and every later call return null.
            switch (autocal[i])
            {
                case WAVECAL:
                    calVol = calculateWaveCalDataVolume(grating[i]);
                    break;
                case NONE:
                    calVol = 0.;
                    break;
                default:
                {
                    error = true;
                    errorMessage += Utilities.invalidValue("autocal", autocal[i].toString());
                    return null;
                }
            }

            dataVol += (sizeFactor * numGroups[i] * numIntegrations[i]) + calVol;
        }

        dataVol += acqVol;
        dataVol = roundValue(dataVol);
        return dataVol;
    }

    public String toString()
    {
        StringBuilder strBld = new StringBuilder();
        strBld.append("NirSpecFixedSlitSpectDvc:\n");
        strBld.append(Utilities.arrayToString(" numberOfGroups", numGroups));
        strBld.append(Utilities.arrayToString(" numberOfIntegrations", numIntegrations));
        strBld.append(" subarray: " + subarrayString + "\n");
        strBld.append(Utilities.arrayToString(" grating", gratingArray));
        strBld.append(Utilities.arrayToString(" autocal", autocalArray));
        return strBld.toString();
    }

    private double calcTargetAcqDataVolume()
    {
        // A constant 16 * 12 = 192 that depends on no input.
        return (8.0 * 2) * (3 * 4);
    }
}
