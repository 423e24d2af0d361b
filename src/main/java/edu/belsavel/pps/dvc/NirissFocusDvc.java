package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * This class is responsible for calculating the data volume needed for NIRISS
 * Focus data collection.
 *
 */
public final class NirissFocusDvc extends NirissBaseDvc implements DataVolumeCalculator {
    private final Integer numGroups;
    private final Integer numIntegrations;
    private final Double[] focusDelta;

    /**
     *  Initialize the calculator with the given parameters. If either numberOfGroups or numberOfIntegrations is
     *  null, then an error will be generated.
     *  @param numGroups The number of exposures per integration.
     *  @param numIntegrations The number of integrations to collect.
     *  @param focusDelta List of means the focus is changing for a given integration. An integration can
     *                    have more than one focus delta. For example, if you want the telescope focus to
     *                    change from -1.0 to 1.0 in steps of 1.0, then the input focusDelta would be as follows :
     *                    {-1.0, 0.0, 1.0). If this list
     *                    is null, a default value will be used.
     *                    This class assumes there is no minimum to this value.
     */
    public NirissFocusDvc(Integer numGroups, Integer numIntegrations, List<Double> focusDelta) {
        if (numGroups == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("numberOfGroups");
        }

        if (numIntegrations == null) {
            error = true;
            errorMessage += Utilities.nullNotAllowed("numberOfIntegrations");
        }

        boolean nullPrinted = false;

        if (focusDelta != null) {
            this.focusDelta = new Double[focusDelta.size()];

            for (int i = 0; i < focusDelta.size(); ++i) {
                this.focusDelta[i] = focusDelta.get(i);

                // The array keeps the null entries, but the message is added only once per list.
                if (this.focusDelta[i] == null) {
                    error = true;

                    if (!nullPrinted) {
                        errorMessage += Utilities.listContainsNull("focusDelta");
                    }

                    nullPrinted = true;
                }
            }
        } else {
            // A null list is stored as-is, and calculateDataVolume then falls back to the default
            // step count.
            this.focusDelta = null;
        }

        this.numGroups = numGroups;
        this.numIntegrations = numIntegrations;
    }

    @Override
    public Double calculateDataVolume() {
        if (error) {
            return null;
        }

        double total = 0.0;
        final double bytesPerValue = 8.0;
        int length = 0;
        boolean zeroExists = false;

        int index = 0;

        // A null or empty focusDelta falls back to 11 steps.
        if ((focusDelta == null) || (focusDelta.length == 0)) {
            length = 11;
        } else {
            length = focusDelta.length;

            // See if a 0.0 exists in input
            for (int i = 0; i < length; ++i) {
                if (focusDelta[i] == 0.0) {
                    zeroExists = true;

                    break;
                }
            }

            // If not, add to the length by one
            if (zeroExists == false) {
                // A missing 0.0 adds one extra step, except when there is only a single delta. For
                // example, {-1.0, 1.0} gives a length of 3.
                if (focusDelta.length != 1) {
                    ++length;
                }
            }
        }

        // One more position than length is always counted. With the default of 11 steps, 2 groups
        // and 1 integration, the total is 8*2*1*12 = 192.
        total = bytesPerValue * numGroups * numIntegrations * (length + 1);

        return roundValue(total);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("NirissFocusDvc:\n");

        s.append(" numberOfGroups: " + numGroups + "\n");
        s.append(" numberOfIntegrations: " + numIntegrations + "\n");
        s.append(Utilities.arrayToString(" focusDelta", focusDelta));
        s.append("\n");

        return s.toString();
    }
}
