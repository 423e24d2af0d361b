/*
 * Lets a requirement override the aperture by picking one entry from the apertures that
 * RomanPrdManager reports as available. The choice is a required selection field whose legal
 * values are fetched at each construction, so a requirement built later can see a different list.
 * The display text falls back to No Override when nothing is selected, and toString puts the
 * requirement name in front of it.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;
import java.util.Optional;

public class RomanFiducialPointOverrideRequirement extends AbstractRomanSpecialRequirement {

    private static final String REQUIREMENT_NAME = "Fiducial Point Override";

    private final CosiConstrainedSelection<SiafEntry> fApertureOverride;

    public RomanFiducialPointOverrideRequirement() {
        // The field label and the format name are the same constant, so renaming one renames both.
        fApertureOverride = CosiConstrainedSelection.<SiafEntry>builder(this, REQUIREMENT_NAME, true)
                .setLegalValues(RomanPrdManager.getInstance().getAvailableApertures())
                .build();
        fApertureOverride.setHelpInfo(RomanHelpInfo.SR_FIDUCIAL_POINT_OVER);
        addProperty(fApertureOverride);
        Cosi.completeInitialization(this, RomanFiducialPointOverrideRequirement.class);
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    @Override
    public String getFormattedParameters() {
        // Shows only the selected entry's aperture name, not the entry's full string form; an
        // unset field yields No Override.
        return Optional.ofNullable(fApertureOverride.get())
                .map(SiafEntry::getApertureName)
                .orElse("No Override");
    }

    @Override
    public List<String> getParametersAsStrings() {
        return List.of(fApertureOverride.getValueAsString());
    }

    @Override
    public String getRequirementNameForFormat() {
        return REQUIREMENT_NAME;
    }

    @Override
    public String getTypeName() {
        // Uses the class's simple name, so renaming the class changes this type name.
        return RomanFiducialPointOverrideRequirement.class.getSimpleName();
    }

    @Override
    public String toString() {
        return String.format("%s: %s", REQUIREMENT_NAME, getFormattedParameters());
    }

    public String getOverrideApertureAsSerializationString() {
        return fApertureOverride.getValueAsSerializationString();
    }

    public void setOverrideApertureFromSerializationString(String serializationString) {
        fApertureOverride.setValueFromSerializationString(serializationString);
    }

    public SiafEntry getOverrideAperture() {
        return fApertureOverride.get();
    }
}
