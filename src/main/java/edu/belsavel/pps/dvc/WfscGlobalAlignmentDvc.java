package edu.belsavel.pps.dvc;

/**
 * This class is responsible for calculating the data volume needed for WFSC
 * Global Alignment data collection.
 *
 */
public final class WfscGlobalAlignmentDvc extends WfscBaseDvc implements DataVolumeCalculator {
    private final Integer fgsNumGroups;
    private final Integer fgsNumIntegrations;
    private final Integer nircamNumGroups;
    private final Integer nircamNumIntegrations;
    private final GaType gaType;
    private final String gaTypeString;

    /**
     *  Initialize the calculator with the given parameters.
     *  @param fgsNumGroups The number of FGS exposures per integration.
     *  @param fgsNumIntegrations The number of FGS integrations.
     *  @param nircamNumGroups The number of NIRCam exposures per integration.
     *  @param nircamNumIntegrations The number of NIRCam integrations.
     *  @param gaType The number of images used per global alignment iteration.
     *  Can be either ADJUST1, ADJUST2, BSCORRECT, CORRECT, or CORRECT+ADJUST.
     */
    public WfscGlobalAlignmentDvc(Integer fgsNumGroups, Integer fgsNumIntegrations,
        Integer nircamNumGroups, Integer nircamNumIntegrations, String gaType) {
        if (fgsNumGroups == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("fgsNumberOfGroups");
        }

        if (fgsNumIntegrations == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("fgsNumberOfIntegrations");
        }

        if (gaType == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("gaType");
        }

        if (nircamNumGroups == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("nircamNumberOfGroups");
        }

        if (nircamNumIntegrations == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("nircamNumberOfIntegrations");
        }

        this.fgsNumGroups = fgsNumGroups;
        this.fgsNumIntegrations = fgsNumIntegrations;
        this.nircamNumGroups = nircamNumGroups;
        this.nircamNumIntegrations = nircamNumIntegrations;

        this.gaType = convertGaType(gaType);
        this.gaTypeString = gaType;
    }

    @Override
    public Double calculateDataVolume() {
        if (error) {
            return null;
        }

        double total = 0.0;

        int nircamFrames = 0;
        int fgsFrames = 0;
        // Global alignment always counts 5 NIRCam detectors, whatever the module.
        int nircamDetectors = 5;
        double fgsVolume = 0.0;

        final double bytesPerValue = 8.0;

        // The NIRCam and FGS frame counts are set per type. ADJUST1 and CORRECT_ADJUST share
        // counts, as do ADJUST2 and CORRECT.
        switch (gaType) {
        case ADJUST1:
        case CORRECT_ADJUST:
            nircamFrames = 5;
            fgsFrames = 2;

            break;

        case BSCORRECT:
            nircamFrames = 2;
            fgsFrames = 1;

            break;

        case ADJUST2:
        case CORRECT:
            nircamFrames = 3;
            fgsFrames = 1;

            break;

        default:
            break;
        }

        fgsVolume = fgsFrames * bytesPerValue * fgsNumGroups * fgsNumIntegrations;

        // For example, CORRECT with every count set to 1 gives 3*8*5 + 1*8 = 128.
        total = (nircamFrames * bytesPerValue * nircamDetectors * nircamNumGroups
                * nircamNumIntegrations) + fgsVolume;

        return roundValue(total);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("WfscGlobalAlignmentDvc:\n");

        s.append(" fgsNumberOfGroups: " + fgsNumGroups + "\n");
        s.append(" fgsNumberOfIntegrations: " + fgsNumIntegrations + "\n");
        s.append(" nircamNumberOfGroups: " + nircamNumGroups + "\n");
        s.append(" nircamNumberOfIntegrations: " + nircamNumIntegrations + "\n");
        s.append(" gaType: " + gaTypeString + "\n");
        s.append("\n");

        return s.toString();
    }
}
