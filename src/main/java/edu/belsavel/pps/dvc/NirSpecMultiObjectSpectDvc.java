/*
 * Computes multi-object spectroscopy data volume from parallel per-exposure group, integration,
 * grating, filter and auto-calibration lists, plus an optional confirmation image, a
 * target-acquisition method and a verification group count. The constructor converts the inputs
 * and records problems in the inherited error flag and message. calculateDataVolume returns null
 * while that flag is set. Otherwise each exposure adds its science volume, the confirmation volume
 * and any flat or wavelength-calibration volume, and the acquisition method may add a final term.
 */
package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * The NIRSpec Multi-Object Spectroscopy Data Volume Calculator
 *
 */
public class NirSpecMultiObjectSpectDvc extends NirSpecBaseDvc implements DataVolumeCalculator
{
    private final Autocal[] autocal;
    private final String confirmReadoutPattern;
    private final Integer confirmNumGroups;
    private final Filter[] filter;
    private final Grating[] grating;
    private final Integer[] numGroups;
    private final Integer[] numIntegrations;
    private final Integer verificationNumGroups;
    private final TaMethod taMethod;

    /**
     * Exposure count. It is zero once an input is invalid, and both branches assign it because the
     * field is final.
     */
    private final int length;

    private final String[] autocalArray;
    private final String[] gratingArray;
    private final String[] filterArray;
    private final String taMethodString;

    public NirSpecMultiObjectSpectDvc(final List<Integer> numberOfGroupsList,
                                      final List<Integer> numberOfIntegrationsList,
                                      final String confirmationReadoutPattern,
                                      final Integer confirmationNumberOfGroups,
                                      final List<String> gratingsList,
                                      final List<String> filterList,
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
        filterArray = Utilities.convertToStringArray(filterList);


        this.taMethod = convertTaMethod(taMethod);
        grating = convertGrating(gratingArray);
        filter = convertFilter(filterArray);
        // BOTH is handed to the base converter as the second argument, where the IFU and
        // fixed-slit calculators pass WAVECAL.
        autocal = convertAutocal(autocalArray, NirSpecBaseDvc.Autocal.BOTH);
        // The confirmation pattern is stored as text and only tested for presence in
        // calculateDataVolume.
        confirmReadoutPattern = confirmationReadoutPattern;
        confirmNumGroups = confirmationNumberOfGroups;
        taMethodString = taMethod;
        verificationNumGroups = verificationNumberOfGroups;
    }

    public Double calculateDataVolume()
    {
        if (error)
        {
            return null;
        }

        double dataVol = 0.;

        // Confirmation image volume, added once per exposure
        double confirmVol;
        // When a pattern is present, confirmNumGroups is unboxed here, so it must then be
        // non-null. With no pattern the confirmation term is zero and the group count is ignored.
        if (confirmReadoutPattern != null)
        {
            confirmVol = 16.0 * confirmNumGroups;
        }
        else
        {
            confirmVol = 0.;
        }

        // filter[i], grating[i] and autocal[i] share the exposure index, so each converted array
        // needs at least length entries.
        for (int i = 0; i < length; i++)
        {
            double calVol = 0.;
            // BOTH adds flat and wavelength calibration, while FLAT and WAVECAL add one each. Any
            // other value adds nothing and, unlike in the IFU calculator, raises no error.
            switch (autocal[i])
            {
                case BOTH:
                    calVol = calculateFlatDataVolume(filter[i]) + calculateWaveCalDataVolume(grating[i]);
                    break;
                case FLAT:
                    calVol = calculateFlatDataVolume(filter[i]);
                    break;
                case WAVECAL:
                    calVol = calculateWaveCalDataVolume(grating[i]);
                    break;
                default:
                    /* Do nothing */;
            }

            // Example: 10 groups, 2 integrations, a 5-group confirmation and no calibration give
            // 16*10*2 + 16*5 = 400 per exposure. Two such exposures make 800 before any
            // acquisition volume.
            dataVol = dataVol + 16.0 * numGroups[i] * numIntegrations[i] + confirmVol + calVol;
        }

        // TACQ adds the target-acquisition volume and VERIFY_ONLY adds the verification volume,
        // each followed by rounding. Any other method returns the sum without the roundValue step.
        switch (taMethod)
        {
            case TACQ:
                dataVol = roundValue(dataVol + calculateTargAcqDataVolume());
                break;
            case VERIFY_ONLY:
                dataVol = roundValue(dataVol + calculateVerificationDataVolume(verificationNumGroups));
                break;
            default:
                /* Do nothing */;
        }

        return dataVol;
    }

    public String toString()
    {
        StringBuilder strBld = new StringBuilder();
        strBld.append("NirSpecMultiObjectSpectDvc:\n");
        strBld.append(Utilities.arrayToString(" numberOfGroups", numGroups));
        strBld.append(Utilities.arrayToString(" numberOfIntegrations", numIntegrations));
        if (confirmReadoutPattern == null)
        {
            strBld.append(" confirmationReadoutPattern: null\n");
        }
        else
        {
            strBld.append(" confirmationReadoutPattern: " + confirmReadoutPattern + "\n");
        }
        strBld.append(" confirmationNumberOfGroups: " + confirmNumGroups + "\n");
        strBld.append(Utilities.arrayToString(" grating", gratingArray));
        strBld.append(Utilities.arrayToString(" filter", filterArray));
        strBld.append(Utilities.arrayToString(" autocal", autocalArray));
        strBld.append(" verificationNumberOfGroups: " + verificationNumGroups + "\n");
        strBld.append(" taMethod: " + taMethodString + "\n");
        strBld.append("\n");
        return strBld.toString();
    }

}
