/*
 * Holds a guide star ID chosen in advance for an observation, plus an optional choice between
 * Guider 1 and Guider 2. The ID field is upper-cased and must match exactly ten characters drawn
 * from A-Z and 0-9, with an error diagnostic otherwise. Each of the three constructors repeats the
 * same field setup. The one- and two-argument forms then assign the ID, and the two-argument form
 * also assigns the guider, before Cosi initialization completes. getGuiderAsInteger maps the
 * guider text to 1 or 2 for numeric use.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.diagnostics.Severity;

import java.util.regex.Pattern;

/**
 * Specifies the Guide Star ID that the user has pre-selected for use when this
 * observation is active.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class GuideStarIdRequirement extends AbstractJwstSpecialRequirement {

    public static final String GUIDER_FIELD = "Guider";
    public static final String GUIDE_STAR_ID_FIELD = "Guide star ID";
    private static final String GUIDER_1 = "Guider 1";
    private static final String GUIDER_2 = "Guider 2";

    private final TinaCosiStringField fGuideStar = new TinaCosiStringField(this, GUIDE_STAR_ID_FIELD, true);

    /**
     * Anchored at both ends with a possessive {10}+, so the whole value must be exactly ten digits
     * or capitals. For example ABCDE12345 matches, while nine characters or a lower-case letter
     * fail the pattern.
     */
    private final static Pattern sGuideStarRE = Pattern.compile("^[\\dA-Z]{10}+$");
    private final static String sGuideStarIDTooltip = "10 character base 36 string with the allowed characters:  A-Z and 0-9";
    /**
     * Final and without an initializer, so each constructor must build it; it accepts only the two
     * guider names.
     */
    private final CosiConstrainedSelection<String> fGuider;

    public GuideStarIdRequirement(String gsID, String guider) {
        // Validation and upper-casing are configured before any value is assigned, so a passed ID
        // is set with them already in place.
        this.fGuideStar.setRE(sGuideStarRE, sGuideStarIDTooltip, Severity.ERROR);
        this.fGuideStar.setUpperCase(true);
        this.fGuider = CosiConstrainedSelection.builder(this, GUIDER_FIELD, false).
                setLegalValues(new String[]{GUIDER_1, GUIDER_2}).build();
        setProperties(new TinaField[]{fGuideStar, fGuider});
        fGuideStar.setValue(gsID);
        // The guider arrives as text and is expected to be Guider 1 or Guider 2.
        fGuider.setValueFromString(guider);
        Cosi.completeInitialization(this, GuideStarIdRequirement.class);
    }

    public GuideStarIdRequirement(String gsID) {
        this.fGuideStar.setRE(sGuideStarRE, sGuideStarIDTooltip, Severity.ERROR);
        this.fGuideStar.setUpperCase(true);
        this.fGuider = CosiConstrainedSelection.builder(this, GUIDER_FIELD, false).
                setLegalValues(new String[]{GUIDER_1, GUIDER_2}).build();
        setProperties(new TinaField[]{fGuideStar, fGuider});
        fGuideStar.setValue(gsID);
        Cosi.completeInitialization(this, GuideStarIdRequirement.class);
    }

    public GuideStarIdRequirement() {
        this.fGuideStar.setRE(sGuideStarRE, sGuideStarIDTooltip, Severity.ERROR);
        this.fGuideStar.setUpperCase(true);
        this.fGuider = CosiConstrainedSelection.builder(this, GUIDER_FIELD, false).
                setLegalValues(new String[]{GUIDER_1, GUIDER_2}).build();
        setProperties(new TinaField[]{fGuideStar, fGuider});
        Cosi.completeInitialization(this, GuideStarIdRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Guide Star ID";
    }

    @Override
    public String getFormattedParameters() {
        // Example: ID ABCDE12345 with Guider 2 formats as "ABCDE12345 in Guider 2"; without a
        // guider, only the ID appears, or a placeholder if the ID is empty.
        return getStringOrPlaceholder(fGuideStar) + (fGuider.getValue() != null ? " in " + fGuider.getValue() : "");
    }

    public String getGuideStar() {
        return fGuideStar.get();
    }

    public String getGuideStarAsString() {
        return fGuideStar.getValueAsString();
    }

    public void setGuideStarFromString(String s) {
        fGuideStar.setValueFromString(s);
    }

    public String getGuider() {
        return fGuider.getValue();
    }

    public Integer getGuiderAsInteger() {
        String guider = fGuider.get();
        // An unset guider maps to null and the two legal names map to 1 and 2; any other text
        // throws.
        if (guider == null) {
            return null;
        } else if (GUIDER_1.equals(guider)) {
            return 1;
        } else if (GUIDER_2.equals(guider)) {
            return 2;
        } else {
            throw new RuntimeException("(GuideStarIdRequirement) This code should never be hit");
        }
    }

    public String getGuiderAsString() {
        return fGuider.getValueAsString();
    }

    public void setGuiderFromString(String guider) {
        fGuider.setValueFromString(guider);
    }
}
