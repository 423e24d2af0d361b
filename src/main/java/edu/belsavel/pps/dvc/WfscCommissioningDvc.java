package edu.belsavel.pps.dvc;

/**
 * This class is responsible for calculating the data volume needed for WFSC
 * Commissioning data collection.
 *
 */
public final class WfscCommissioningDvc extends WfscBaseDvc implements DataVolumeCalculator {
    private final Integer nircamNumGroups;
    private final Integer nircamNumIntegrations;
    private final Modules modules;
    private final String modulesString;

    /**
     *  Initialize the calculator for the given parameters.
     *  @param nircamNumGroups The number of NIRCam exposures per integration.
     *  @param nircamNumIntegrations The number of NIRCam integration per exposure.
     *  @param modules The modules that are measured and corrected in the FoV.
     *                 Modules A and B are assumed to be equivalent.
     */
    public WfscCommissioningDvc(Integer nircamNumGroups, Integer nircamNumIntegrations, String modules) {
        if (nircamNumGroups == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("nircamNumberOfGroups");
        }

        if (nircamNumIntegrations == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("nircamNumberOfIntegrations");
        }

        if (modules == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("modules");
        }

        this.modulesString = modules;
        // A null string leaves modules null, and the constructor check above has already flagged
        // it.
        this.modules = convertModules(modules);

        this.nircamNumGroups = nircamNumGroups;
        this.nircamNumIntegrations = nircamNumIntegrations;
    }

    @Override
    public Double calculateDataVolume() {
        if (error) {
            return null;
        }

        double total = 0.0;
        final double bytesPerValue = 8.0;


        // This is the detector count, 5 for A or B and 10 for ALL.
        int numModules = getNumDetectors(modules);

        final int numFrames = 9;

        // For example, ALL with 2 groups and 1 integration gives 8*10*9*2*1 = 1440.
        total = total
            + (bytesPerValue * numModules * numFrames * nircamNumGroups * nircamNumIntegrations);

        return roundValue(total);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("WfscCommissioningDvc:\n");

        s.append(" nircamNumberOfGroups: " + nircamNumGroups + "\n");
        s.append(" nircamNumberOfIntegrations: " + nircamNumIntegrations + "\n");
        s.append(" module: " + modulesString + "\n");

        return s.toString();
    }
}
