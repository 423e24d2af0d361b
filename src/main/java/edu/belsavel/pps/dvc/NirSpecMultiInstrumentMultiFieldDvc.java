/*
 * Computes the data volume of a multi-instrument multi-field request as a pixel factor times a
 * bytes-per-pixel figure times groups times integrations. The search mode picks both figures. The
 * constructor records null inputs in the inherited error state. calculateDataVolume returns null
 * while that state is set, which also keeps null Integers from being unboxed in the formula and a
 * null mode from reaching the switch.
 */
package edu.belsavel.pps.dvc;

/**
 * The NIRSpec MultiInstrument MultiField Data Volume Calculator
 *
 */
public final class NirSpecMultiInstrumentMultiFieldDvc extends NirSpecBaseDvc implements DataVolumeCalculator
{
    private final Integer numGroups;
    private final Integer numIntegrations;
    private final MimfSearch mimfSearch;

    private final String mimfSearchString;

    public NirSpecMultiInstrumentMultiFieldDvc(final Integer numberOfGroups,
                                               final Integer numberOfIntegrations,
                                               final String mimfSearch)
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

        if (mimfSearch == null)
        {
            error = true;
            errorMessage += Utilities.nullNotAllowed("mimfSearch");
        }

        numGroups = numberOfGroups;
        numIntegrations = numberOfIntegrations;
        // The converted enum drives the switch, while the raw text is kept for toString.
        this.mimfSearch = convertMimfSearch(mimfSearch);
        mimfSearchString = mimfSearch;
    }

    public Double calculateDataVolume()
    {
        if (error)
        {
            return null;
        }

        double dataVol = 0.;
        // These starting values equal the MSAQ cases, so a mode not listed in the switch is priced
        // the same as MSAQ1 to MSAQ4.
        double pix = 10.0;
        double bytesPerPix = 16.0;

        switch (mimfSearch)
        {
            case SQUARE_AP:
                pix = 13.0; // Pixel factor.
                bytesPerPix = 0.004;
                break;
            case MSAQ1:
            case MSAQ2:
            case MSAQ3:
            case MSAQ4:
                pix = 10.0; // Pixel factor.
                bytesPerPix = 16.0;
                break;
            default:
                /* do nothing */;
        }

        // Example: SQUARE_AP with 10 groups and 2 integrations gives 13 * 0.004 * 20 = 1.04. Any
        // MSAQ mode with the same counts gives 160 * 20 = 3200.
        dataVol += (pix * bytesPerPix) * numGroups * numIntegrations;
        dataVol = roundValue(dataVol);
        return dataVol;
    }

    public String toString()
    {
        StringBuilder strBld = new StringBuilder();
        strBld.append("NirissMultiInstrumentMultiFieldDvc:\n");
        strBld.append(" numberOfGroups" + numGroups + "\n");
        strBld.append(" numberOfIntegrations" + numIntegrations + "\n");
        strBld.append(" mimfSearch: " + mimfSearchString + "\n");
        return strBld.toString();
    }
}
