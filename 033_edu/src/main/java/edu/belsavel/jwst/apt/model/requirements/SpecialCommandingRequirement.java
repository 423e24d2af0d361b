/*
 * Holds a single free-text commanding field that it formats as its parameter, and carries the
 * limited-access annotation. Both constructors register the field before completing Cosi
 * initialization; the text-taking one sets the value between those steps. The accessors pass
 * straight through to the field.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

/**
 * A model element to represent a Special Commanding requirement
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class SpecialCommandingRequirement extends AbstractJwstSpecialRequirement {

    public static final String SPECIAL_COMMANDING_TEXT_FIELD = "Special commanding text";
    /**
     * Field named by SPECIAL_COMMANDING_TEXT_FIELD, built with an empty string and false.
     */
    private final TinaCosiStringField fSCText = new TinaCosiStringField(this, SPECIAL_COMMANDING_TEXT_FIELD, "", false);

    /**
     * Creates the requirement with the given commanding text.
     */
    public SpecialCommandingRequirement(String text) {
        setProperties(new TinaField[]{fSCText});
        // The value is set after registration and before initialization completes.
        fSCText.setValue(text);
        Cosi.completeInitialization(this, SpecialCommandingRequirement.class);
    }

    // noarg constructor
    public SpecialCommandingRequirement() {
        setProperties(new TinaField[]{fSCText});
        Cosi.completeInitialization(this, SpecialCommandingRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Special Commanding";
    }

    @Override
    public String getFormattedParameters() {
        // An unset text formats as getStringOrPlaceholder's placeholder rather than as an empty
        // string.
        return getStringOrPlaceholder(fSCText);
    }

    public String getValue() {
        return fSCText.getValue();
    }

    public String getValueAsString() {
        return fSCText.getValueAsString();
    }

    public void setValueFromString(String text) {
        fSCText.setValueFromString(text);
    }

}
