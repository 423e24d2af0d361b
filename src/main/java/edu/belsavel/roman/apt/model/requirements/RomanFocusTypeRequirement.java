/*
 * Records a focus type override, one of three sizes, together with a Z-position change limited to
 * the range -6.0 to 6.0. Both are required constrained fields registered as properties in the
 * constructor, and the getters and setters read and write them directly. The type name and the
 * format name differ: the first is Focus Type, the second Focus Type Override. The formatted text
 * gives the type, then the change, with mm added only when the change is specified.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;

@LimitedAccessParametersManager.LimitedAccessParameter
public class RomanFocusTypeRequirement extends AbstractRomanSpecialRequirement {

    public enum FocusType {
        SMALL, MODERATE, LARGE
    }

    public final static String FOCUS_TYPE = "Focus Type";
    public final static String FOCUS_TYPE_OVERRIDE = "Focus Type Override";

    public final static String WFI_ACM_Z_POSITION_CHANGE = "WFI ACM Z-position Change";
 
    private static final double WFI_ACM_Z_POSITION_CHANGE_MIN = -6.0; 
    private static final double WFI_ACM_Z_POSITION_CHANGE_MAX =  6.0;

    private final CosiConstrainedSelection<FocusType> fFocusType;

    private final CosiConstrainedDouble fAcmZpositionChange;

    public RomanFocusTypeRequirement() {

        // The selection's label is the override name, not FOCUS_TYPE.
        fFocusType = CosiConstrainedSelection.<FocusType>builder(this, FOCUS_TYPE_OVERRIDE, true)
                .setLegalValues(FocusType.values())
                .build();

        fAcmZpositionChange = new CosiConstrainedDouble(this, WFI_ACM_Z_POSITION_CHANGE, true, WFI_ACM_Z_POSITION_CHANGE_MIN, WFI_ACM_Z_POSITION_CHANGE_MAX);
        fAcmZpositionChange.setHelpInfo(RomanHelpInfo.ER_FOCUS_ACM_CHANGE);
        fFocusType.setHelpInfo(RomanHelpInfo.ER_FOCUS_TYPE_OVER);

        this.addProperty(fFocusType);
        this.addProperty(fAcmZpositionChange);

        Cosi.completeInitialization(this, RomanFocusTypeRequirement.class);
    }

    public FocusType getFocusType() {
        return fFocusType.get();
    }

    public String getFocusTypeAsString() {
        return fFocusType.getValueAsString();
    }

    public void setFocusType(FocusType focusType) {
        fFocusType.set(focusType);
    }

    /**
     * Parses the plain string form through setValueFromString, not a serialization string.
     */
    public void setFocusTypeFromString(final String aString) {
        fFocusType.setValueFromString(aString);
    }

    public Double getAcmZpositionChange() {
        return fAcmZpositionChange.get();
    }

    public void setAcmZpositionChange(final Double acmZpositionChange) {
        fAcmZpositionChange.set(acmZpositionChange);
    }

    @Override
    public String getTypeName() {
        return FOCUS_TYPE;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    /**
     * Compares against the enum constant, so an unset focus type gives false here and in
     * isModerate.
     */
    public boolean isLarge() {
        return (getFocusType() == FocusType.LARGE);
    }

    public boolean isModerate() {
        return (getFocusType() == FocusType.MODERATE);
    }

    @Override
    public String getRequirementNameForFormat() {
        return FOCUS_TYPE_OVERRIDE;
    }

    @Override
    public String getFormattedParameters() {
        // For a LARGE type and a change of 2.5, the result is the type's text, a comma and a
        // space, the change's text, and mm. An unspecified change gets only its placeholder, with
        // no unit.
        return getStringOrPlaceholder(fFocusType) + ", " + getStringOrPlaceholder(fAcmZpositionChange) + ((fAcmZpositionChange.isSpecified()) ? "mm" : "");
    }

    @Override
    public List<String> getParametersAsStrings() {
        return List.of(fFocusType.getValueAsString(), fAcmZpositionChange.getValueAsString());
    }
}
