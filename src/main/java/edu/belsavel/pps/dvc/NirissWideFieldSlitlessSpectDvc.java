package edu.belsavel.pps.dvc;

/**
 * This class is responsible for calculating the data volume needed for NIRISS
 * WideField Slitless Spectroscopy data collection.
 *
 */
public final class NirissWideFieldSlitlessSpectDvc extends NirissBaseDvc implements DataVolumeCalculator {
    private final Integer imageNumGroups;
    private final Integer imageNumIntegrations;
    private final Integer numGroups;
    private final Integer numIntegrations;
    private final NirissBaseDvc.Dither dither;
    private final NirissBaseDvc.Grism grism;
    private final String ditherString;
    private final String grismString;

    /**
     *  Initialize the calculator for the given inputs.
     *  @param imageNumGroups The number of exposures per integration for the image portion.
     *  @param imageNumIntegrations The number of integrations for the image portion.
     *  @param numGroups The number of exposures per integration for the slitless spectroscopy portion.
     *  @param numIntegrations The number of integrations for the slitless spectroscopy portion.
     *  @param dither The number of dithers per position. Is either none, 2PT, 3PT, 4PT, 6PT.
     *  @param grism The type of grism to use.
     */
    public NirissWideFieldSlitlessSpectDvc(Integer imageNumGroups, Integer imageNumIntegrations, Integer numGroups,
        Integer numIntegrations, String dither, String grism) {
        if (imageNumGroups == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("imageNumberOfGroups");
        }

        if (imageNumIntegrations == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("imageNumberOfIntegrations");
        }

        if (numGroups == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("numberOfGroups");
        }

        if (numIntegrations == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("numberOfIntegrations");
        }

        if (dither == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("dither");
        }

        if (grism == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("grism");
        }

        this.imageNumGroups = imageNumGroups;
        this.imageNumIntegrations = imageNumIntegrations;
        this.numGroups = numGroups;
        this.numIntegrations = numIntegrations;
        // This conversion runs even when the inputs are null, so convertDither and convertGrism
        // get the raw strings regardless.
        this.dither = convertDither(dither);
        this.grism = convertGrism(grism);
        this.ditherString = dither;
        this.grismString = grism;
    }

    @Override
    public Double calculateDataVolume() {
        if (error) {
            return null;
        }

        double total = 0.0;
        final double bytesPerValue = 8.0;

        int imageDitherPoints = 1;
        int ditherPoints = 1;

        // The imaging part never takes more than 2 dither points. Only the spectroscopy part uses
        // the full point count.
        switch (dither) {
        case NONE:
            imageDitherPoints = 1;
            ditherPoints = 1;

            break;

        case WFSS2PT:
            imageDitherPoints = 2;
            ditherPoints = 2;

            break;

        case WFSS3PT:
            imageDitherPoints = 2;
            ditherPoints = 3;

            break;

        case WFSS4PT:
            imageDitherPoints = 2;
            ditherPoints = 4;

            break;

        case WFSS6PT:
            imageDitherPoints = 2;
            ditherPoints = 6;

            break;

        default:
            break;
        }

        // Using both grisms doubles only the spectroscopy dither points. For example, WFSS3PT with
        // BOTH gives 6.
        if (grism == NirissBaseDvc.Grism.BOTH) {
            ditherPoints *= 2;
        }

        // For example, with 2PT and all counts equal to 1, the total is 2*8 + 2*8 = 32.
        total = (imageDitherPoints * bytesPerValue * imageNumGroups * imageNumIntegrations)
            + (ditherPoints * bytesPerValue * numGroups * numIntegrations);

        return roundValue(total);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("NirissWideFieldSlitlessSpectDvc:\n");

        s.append(" imageNumberOfGroups:" + imageNumGroups + "\n");
        s.append(" imageNumberOfIntegrations" + imageNumIntegrations + "\n");
        s.append(" numberOfGroups:" + numGroups + "\n");
        s.append(" numberOfIntegrations:" + numIntegrations + "\n");
        s.append(" dither: " + ditherString + "\n");
        s.append(" grism: " + grismString + "\n");

        return s.toString();
    }
}
