/*
 * Requirement with one selection field that holds a background noise level. The choices are NONE
 * and 10% through 100% in steps of ten. Each choice carries a fraction from 0.1 to 1.0, and NONE
 * carries null. The string constructor accepts either a bare number or a label, and adds "%" when
 * it is given a bare number.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class BackgroundNoiseRequirement extends AbstractJwstSpecialRequirement  {

    private static final BNR DEFAULT = BNR.B10;
    private static final String BACKGROUND_NOISE_FIELD = "Background noise";

    /**
     * Fraction of the default choice B10, so this is 0.1.
     */
    public static final Double NORMALIZED_DEFAULT = DEFAULT.value;

    private static enum BNR {
        /**
         * NONE has no fraction, so getNormalizedValue returns null for it.
         */
        BNONE("NONE", null),
        B10("10%", 0.1), B20("20%", 0.2), B30("30%", 0.3),
        B40("40%", 0.4), B50("50%", 0.5), B60("60%", 0.6),
        B70("70%", 0.7), B80("80%", 0.8), B90("90%", 0.9),
        B100("100%", 1.0);

        private final String name;
        private final Double value;

        private BNR(String name, Double value) {
            this.name = name;
            this.value = value;
        }

        /**
         * The label, such as "20%", is the text each choice shows.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    // The background noise value.
    private final CosiConstrainedSelection<BNR> fBackgroundNoiseVal =
            CosiConstrainedSelection.builder(this, BACKGROUND_NOISE_FIELD, true)
                    .setLegalValues(BNR.values())
                    .build();

    /**
     * Produces a BackgroundNoiseRequirement from a string. String must be an integer in
     * [10, 20, 30, ..., 90, 100] or must be a percentage enum value.
     * @param percentage
     */
    public BackgroundNoiseRequirement(String percentage) {
        setProperties(new TinaField[]{fBackgroundNoiseVal});
        // Matches a digit followed by one or two zeros: "30" becomes "30%" and "100" becomes
        // "100%", while "30%" and "NONE" pass through unchanged.
        if (percentage.matches("^\\d0{1,2}$")) {
            percentage += "%";
        }
        fBackgroundNoiseVal.setValueFromString(percentage);
        Cosi.completeInitialization(this, BackgroundNoiseRequirement.class);
    }

    public BackgroundNoiseRequirement() {
        setProperties(new TinaField[]{fBackgroundNoiseVal});
        Cosi.completeInitialization(this, BackgroundNoiseRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Background Noise";
    }

    @Override
    public String getFormattedParameters() {
        return getStringOrPlaceholder(fBackgroundNoiseVal);
    }

    public Double getNormalizedValue() {
        // Maps the selected choice to its fraction; for example, "70%" gives 0.7.
        return fBackgroundNoiseVal.getValue().value;
    }

    public String getValueAsString() {
        return fBackgroundNoiseVal.getValueAsString();
    }

}
