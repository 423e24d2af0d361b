/*
 * Works out the data volume of one IPR imaging exposure from a modules choice and an LED lamp
 * choice. The constructor checks for nulls, turns both strings into enums through the base class
 * and refuses ALL, gathering every problem in the shared error flag and message.
 * calculateDataVolume returns null when any check failed; otherwise it multiplies a lamp count by
 * fixed bytes, rows and frames.
 */
package edu.belsavel.pps.dvc;

/**
 * NIRCam IPR Imaging Data Volume Calculator.
 */
public class NirCamIprImagingDvc extends NirCamBaseDvc implements DataVolumeCalculator {

    private final Modules modules;
    private final LedLamp ledLamp;
    /**
     * The raw strings are kept exactly as passed, so toString still shows the input even when
     * conversion failed.
     */
    private final String modulesString;
    private final String ledLampString;

    /**
     * Constructor
     * 
     * @param modules An enumerated type defining the modules of this exposure.
     * @param ledLamp An enumerated type defining the LED Lamp of this exposure.
     */
    public NirCamIprImagingDvc(String modules, String ledLamp) {
        // Checks do not stop at the first failure, so errorMessage gathers every problem found.
        if (modules == null) {
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("modules");
        }
        if (ledLamp == null) {
            this.error = true;
            this.errorMessage = this.errorMessage + Utilities.nullNotAllowed("ledLamp");
        }
        this.modules = this.convertModules(modules);
        // The switch in calculateDataVolume has no ALL case, so ALL would fall to default and give
        // zero lamps.
        if (this.modules == Modules.ALL) {
            this.error = true;
            this.errorMessage = this.errorMessage + "Modules value ALL is not permitted";
        }
        this.ledLamp = this.convertLedLamp(ledLamp);
        this.modulesString = modules;
        this.ledLampString = ledLamp;
    }

    @Override
    public Double calculateDataVolume() {
        if (this.error == true) {
            return null;
        } else {
            // Constant values
            int numFrames = 3;
            double bytesPerPixel = 8;
            int numRows = 5;
            double imageSize = 0;
            int totalLampNumber = 0;

            // Get image size
            imageSize = numRows;

            // Assuming constants:
            // 9 LED lamps per module, 18 for full array

            // Get number of LED Lamps
            switch (this.modules) {
            // One module gives 9 lamps for PRIME or REDUNDANT and 18 for BOTH; any other ledLamp
            // value leaves the count at 0.
            case A:
            case B:
                if ((this.ledLamp == LedLamp.PRIME) || (this.ledLamp == LedLamp.REDUNDANT)) {
                    totalLampNumber = 9;
                } else if (this.ledLamp == LedLamp.BOTH) {
                    totalLampNumber = 18;
                }
                break;
            case BOTH:
                if ((this.ledLamp == LedLamp.PRIME) || (this.ledLamp == LedLamp.REDUNDANT)) {
                    totalLampNumber = 18;
                } else if (this.ledLamp == LedLamp.BOTH) {
                    totalLampNumber = 36;
                }
                break;
            default:
                break;
            }

            // Example: modules BOTH with ledLamp BOTH gives 8 * 36 * 5 * 3 = 4320 before rounding.
            return roundValue(bytesPerPixel * totalLampNumber * imageSize * numFrames);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("NirCamIprImagingDvc:\n");
        builder.append(" modules: " + this.modulesString + "\n");
        builder.append(" ledLamp: " + this.ledLampString + "\n");
        return builder.toString();
    }
}
