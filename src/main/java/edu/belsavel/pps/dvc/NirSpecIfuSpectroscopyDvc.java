/*
 * Computes the data volume of integral field unit spectroscopy from parallel per-exposure group,
 * integration, grating and auto-calibration lists, plus a target-acquisition method and a
 * verification group count. The constructor converts the inputs and records any problem in the
 * inherited error flag and message. calculateDataVolume returns null while that flag is set.
 * Otherwise each exposure adds 16 times its groups times integrations plus any
 * wavelength-calibration volume, and the acquisition method decides which extra volume, if any, is
 * added at the end.
 */
package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * The NIRSpec Integral Field Unit Spectroscopy Data Volume Calculator
 *
 */
public final class NirSpecIfuSpectroscopyDvc extends NirSpecBaseDvc implements DataVolumeCalculator
{
    private final Autocal[] autocal;
    private final Grating[] grating;
    private final Integer verificationNumGroups;
    private final Integer[] numGroups;
    private final Integer[] numIntegrations;
    private final TaMethod taMethod;

    /**
     * Exposure count. It is zero once an input is invalid, and the else branch is needed because
     * the final field must be assigned on every path.
     */
    private final int length;

    private final String[] autocalArray;
    private final String[] gratingArray;
    private final String taMethodString;

    public NirSpecIfuSpectroscopyDvc(final List<Integer> numberOfGroupsList,
                                     final List<Integer> numberOfIntegrationsList,
                                     final List<String> gratingsList,
                                     final List<String> autocalsList,
                                     final Integer verificationNumberOfGroups,
                                     final String taMethod)
    {
        numGroups = convertListToInteger(numberOfGroupsList, "numberOfGroups");
        numIntegrations = convertListToInteger(numberOfIntegrationsList, "numberOfIntegrations");
        if (taMethod == null)
        {
            error = true;
            errorMessage += Utilities.nullNotAllowed("taMethod");
        }

        // The length comparison runs only while no earlier check has set error.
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

        // The enum drives the switch in calculateDataVolume, while the raw string is kept for
        // toString.
        this.taMethod = convertTaMethod(taMethod);
        grating = convertGrating(gratingArray);
        autocal = convertAutocal(autocalArray, Autocal.WAVECAL);
        taMethodString = taMethod;
        // This count is read only when the method is VERIFY_ONLY.
        verificationNumGroups = verificationNumberOfGroups;
    }

    public Double calculateDataVolume()
    {
        if (error)
        {
            return null;
        }

        double dataVol = 0.;
        double calVol;
        for (int i = 0; i < length; i++)
        {
            // WAVECAL adds the grating's wavelength-calibration volume and NONE adds nothing. Any
            // other value sets error, which persists, so this call and every later call return
            // null. Example: 10 groups, 2 integrations and NONE add 16*10*2 = 320.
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

            dataVol += (8.0 * 2) * numGroups[i] * numIntegrations[i] + calVol;
        }

        // TACQ adds the target-acquisition volume and VERIFY_ONLY adds the verification volume for
        // verificationNumGroups, each followed by rounding. With any other method the summed
        // volume is returned as it stands, without the roundValue step.
        switch (taMethod)
        {
            case TACQ:
                dataVol = roundValue(dataVol + calculateTargAcqDataVolume());
                break;
            case VERIFY_ONLY:
                dataVol = roundValue(dataVol + calculateVerificationDataVolume(verificationNumGroups));
                break;
            default:
                /*nullop*/;
        }

        return dataVol;
    }

    public String toString()
    {
        StringBuilder strBld = new StringBuilder();
        strBld.append("NirSpecIfuSpectroscopyDvc:\n");
        strBld.append(Utilities.arrayToString(" numberOfGroups", numGroups));
        strBld.append(Utilities.arrayToString(" numberOfIntegrations", numIntegrations));
        strBld.append(Utilities.arrayToString(" grating", gratingArray));
        strBld.append(Utilities.arrayToString(" autocal", autocalArray));
        strBld.append(" verificationNumberOfGroups: " + verificationNumGroups + "\n");
        strBld.append(" taMethod: " + taMethodString + "\n");
        return strBld.toString();
    }
}
