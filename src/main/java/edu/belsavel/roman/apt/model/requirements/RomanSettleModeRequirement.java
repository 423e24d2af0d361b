/*
 * Models the settle-mode exit override special requirement as a single constrained selection
 * limited to the two SettleMode constants. The constructor attaches help text and registers that
 * selection as the element's only property before completing framework initialization. The typed
 * and string accessors all read and write that same field, and the formatting overrides render it
 * for requirement listings.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;

public class RomanSettleModeRequirement extends AbstractRomanSpecialRequirement {

    public static final String SETTLE_MODE = "Settle Mode";
    public static final String SETTLE_MODE_EXIT_OVERRIDE = "Settle Mode Exit Override";

    /**
     * Labelled with the override name rather than SETTLE_MODE, so the field's caption matches
     * getRequirementNameForFormat while getTypeName reports the shorter name.
     */
    private final CosiConstrainedSelection<SettleMode> fSettleMode = CosiConstrainedSelection
            .<SettleMode>builder(this, SETTLE_MODE_EXIT_OVERRIDE, true)
            .setLegalValues(SettleMode.values())
            .build();

    public enum SettleMode {
        COARSE,
        FINE
    }

    public RomanSettleModeRequirement() {
        fSettleMode.setHelpInfo(RomanHelpInfo.SR_SETTLE_MODE_EXIT_OVER);
        addProperty(fSettleMode);

        Cosi.completeInitialization(this, RomanSettleModeRequirement.class);
    }

    public SettleMode getSettleMode() {
        return fSettleMode.get();
    }

    public String getSettleModeAsString() {
        return fSettleMode.getValueAsString();
    }

    public void setSettleMode(SettleMode settleMode) {
        fSettleMode.set(settleMode);
    }

    public void setSettleModeFromString(String s) {
        fSettleMode.setValueFromString(s);
    }

    @Override
    public String getTypeName() {
        return SETTLE_MODE;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @Override
    public String getRequirementNameForFormat() {
        return SETTLE_MODE_EXIT_OVERRIDE;
    }

    @Override
    public String getFormattedParameters() {
        return getStringOrPlaceholder(fSettleMode);
    }

    @Override
    public List<String> getParametersAsStrings() {
        // Always a one-element list holding the selection's string form.
        return List.of(fSettleMode.getValueAsString());
    }

}
