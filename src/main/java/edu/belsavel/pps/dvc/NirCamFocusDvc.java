package edu.belsavel.pps.dvc;

/**
 * NIRCam Focus Data Volume Calculator.
 */
public final class NirCamFocusDvc extends NirCamBaseDvc implements DataVolumeCalculator {

    /**
     * Single values for the whole set. Unlike the array-based calculators, there is no length
     * matching to do.
     */
    private final Integer numGroups;
    private final Integer numIntegrations;
    private final ReadoutPattern readoutPattern;
    private final Integer maxOrderNumber;
    private final String readoutString;

    /**
     * Constructor
     * 
     * @param numberOfGroups Number of groups for all exposures in the set.
     * @param numberOfIntegrations Number of integrations for all exposures in the set.
     * @param readoutPattern Readout pattern for all exposures in the set.
     * @param maxOrderNumber Maximum order number.
     */
    public NirCamFocusDvc(Integer numberOfGroups, Integer numberOfIntegrations, String readoutPattern, Integer maxOrderNumber) {
        // maxOrderNumber is checked here too. It is unboxed in calculateDataVolume, so it must be
        // non-null by then.
        if (maxOrderNumber == null) {
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("maxOrderNumber");
        }
        if (numberOfGroups == null) {
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("numberOfGroups");
        }
        if (numberOfIntegrations == null) {
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("numberOfIntegrations");
        }
        if (readoutPattern == null) {
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("readoutPattern");
        }
        this.numGroups = numberOfGroups;
        this.numIntegrations = numberOfIntegrations;
        this.maxOrderNumber = maxOrderNumber;
        this.readoutPattern = this.convertReadoutPattern(readoutPattern);
        this.readoutString = readoutPattern;
    }

    /**
     * Volume = 8 bytes * 5 * integrations * effective groups * (maxOrderNumber + 1).
     */
    @Override
    public Double calculateDataVolume() {
        if (this.error == true) {
            return null;
        } else {
            double totalDataVolume = 0;
            double bytesPerPixel = 8;
            int numOrders = 5;
            // Orders run from 0 up to and including the maximum order number
            int orderNumber = this.maxOrderNumber + 1;
            int numberOfGroups = 0;
            // BRIGHT1 and RAPID always count a single group, whatever numGroups says. The other
            // patterns count numGroups plus one reset frame, with no special case for 1 group.
            switch (this.readoutPattern) {
            case BRIGHT1:
            case RAPID:
                numberOfGroups = 1;
                break;
            case DEEP8:
            case DEEP2:
            case MEDIUM8:
            case MEDIUM2:
            case SHALLOW4:
            case SHALLOW2:
            case BRIGHT2:
                numberOfGroups = this.numGroups + 1;
                break;
            default:
                break;
            }
            // Example: DEEP8 with 4 groups (5 counted), 2 integrations and maxOrderNumber 2 (3
            // orders) gives 8 * 5 * 2 * 5 * 3 = 1200.
            totalDataVolume = bytesPerPixel * numOrders * this.numIntegrations * numberOfGroups * orderNumber;

            return roundValue(totalDataVolume);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("NirCamFocusDvc:\n");
        builder.append(" numberOfGroups: " + this.numGroups + "\n");
        builder.append(" numberOfIntegrations: " + this.numIntegrations + "\n");
        builder.append(" readoutPattern: " + this.readoutString + "\n");
        builder.append(" maxOrderNumber: " + this.maxOrderNumber + "\n");
        return builder.toString();
    }

}
