package edu.belsavel.pps.dvc;

import java.util.List;

/**
 * This class is responsible for calculating the data volume needed for NIRISS
 * Dark data collection.
 *
 */
public final class NirissDarkDvc extends NirissBaseDvc implements DataVolumeCalculator {
    private final Integer[] numGroups;
    private final Integer[] numIntegrations;
    private final int length;

    /**
     *  Initialize the calculator for the given inputs. Inputs with a null the list will result in and error.
     *  Also, inputs of unequal size will result in an error.
     *  @param numGroups List of the number of exposures per integration.
     *  @param numIntegrations List of the number of integrations.
     */
    public NirissDarkDvc(List<Integer> numGroups, List<Integer> numIntegrations) {
        this.numGroups = convertListToInteger(numGroups, "numberOfGroups");
        this.numIntegrations = convertListToInteger(numIntegrations, "numberOfIntegrations");

        // Both conversions run before this check, so a null in either list is reported together
        // with any length mismatch. When error is already set, length stays 0 and the arrays may
        // be unusable.
        if (!error) {
            length = this.numIntegrations.length;

            if (this.numGroups.length != length) {
                error = true;
                errorMessage += Utilities.inputNotSameLength;
            }
        } else {
            length = 0;
        }
    }

    @Override
    public Double calculateDataVolume() {
        if (error) {
            return null;
        }

        double total = 0.0;
        final double bytesPerValue = 8.0;

        // Each pair contributes 8 times groups times integrations. For example, groups {2, 3} and
        // integrations {4, 1} give 8*8 + 8*3 = 88 before rounding.
        for (int i = 0; i < length; ++i) {
            total = total + (bytesPerValue * numGroups[i] * numIntegrations[i]);
        }

        return roundValue(total);
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("NirissDarkDvc:\n");

        s.append(Utilities.arrayToString(" numberOfIntegrations", numIntegrations));
        s.append(Utilities.arrayToString(" numberOfGroups", numGroups));

        return s.toString();
    }
}
