/*
 * Describes an engineering visit as a required mode, chosen from three fixed modes, plus a
 * required visit duration in whole seconds. Both values live in constrained fields registered as
 * properties, and the formatted text combines them, for example Station Keeping: Visit Duration
 * 600 seconds.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;

@LimitedAccessParametersManager.LimitedAccessParameter
public class RomanEngineeringModeRequirement extends AbstractRomanSpecialRequirement {

    /**
     * Each constant carries the display text that toString returns, and that text is what the
     * formatted parameters show.
     */
    public enum Mode {
        MOMENTUM_UNLOAD("Momentum Unload"),
        STATION_KEEPING("Station Keeping"),
        GENERAL_ENGINEERING("General Engineering");

        private final String fName;

        Mode(String name) {
            fName = name;
        }

        @Override
        public String toString() {
            return fName;
        }
    }

    private final CosiConstrainedSelection<Mode> fMode;
    private final CosiConstrainedInt fVisitDuration;


    public RomanEngineeringModeRequirement() {
        fMode = CosiConstrainedSelection.<Mode>builder(this, "Engineering Mode", true)
                .setLegalValues(Mode.values())
                .build();
        // The duration is bounded from 1 to 172800 seconds, which is 48 hours.
        fVisitDuration = new CosiConstrainedInt(this, "Visit Duration (seconds)", true, 1, 172800);
        fMode.setHelpInfo(RomanHelpInfo.ER_ENGINEERING);
        fVisitDuration.setHelpInfo(RomanHelpInfo.ER_ENGINEERING);
        addProperty(fMode);
        addProperty(fVisitDuration);
        // This runs last, once both fields have been created and added as properties.
        Cosi.completeInitialization(this, RomanEngineeringModeRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Engineering";
    }

    @Override
    public String getFormattedParameters() {
        // String.format writes an unset mode or duration as the word null, not as a placeholder.
        return String.format("%s: Visit Duration %s seconds", fMode.get(), fVisitDuration.get());
    }

    @Override
    public List<String> getParametersAsStrings() {
        return List.of(fMode.getValueAsString(), fVisitDuration.getValueAsString());
    }

    public Mode getEngineeringMode() {
        return fMode.get();
    }

    public void setEngineeringModeFromSerializationString(String serializationString) {
        fMode.setValueFromSerializationString(serializationString);
    }

    public String getEngineeringModeAsSerializationString() {
        return fMode.getValueAsSerializationString();
    }

    public Integer getVisitDuration() {
        return fVisitDuration.get();
    }

    public void setVisitDuration(Integer seconds) {
        fVisitDuration.set(seconds);
    }

}
