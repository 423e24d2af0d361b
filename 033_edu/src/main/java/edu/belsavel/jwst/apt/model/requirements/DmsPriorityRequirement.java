/*
 * Requirement with one selection field that holds the DMS priority, limited to HIGH, ELEVATED or
 * STANDARD. The constructor that takes a value fills the field before initialization ends. The
 * no-argument constructor leaves the field at its initial null.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

@LimitedAccessParametersManager.LimitedAccessParameter
public class DmsPriorityRequirement extends AbstractJwstSpecialRequirement{
    public static final String DMS_PRIORITY_FIELD = "DMS priority";

    /**
     * Only these three strings are legal values of the selection field.
     */
    public static final String[] sJwstLegalDmsPriorities = {"HIGH", "ELEVATED", "STANDARD"};

    protected CosiConstrainedSelection<String> fDmsPriority =
            CosiConstrainedSelection.builder(this, DMS_PRIORITY_FIELD, true)
                    .setLegalValues(sJwstLegalDmsPriorities)
                    .setInitialValue(null)
                    .build();

    public DmsPriorityRequirement(String dmsPriority) {
        setProperties(new TinaField[]{fDmsPriority});
        fDmsPriority.setValue(dmsPriority);

        Cosi.completeInitialization(this, DmsPriorityRequirement.class);
    }

    public DmsPriorityRequirement() {
        setProperties(new TinaField[]{fDmsPriority});

        Cosi.completeInitialization(this, DmsPriorityRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "DMS Priority";
    }

    @Override
    public String getFormattedParameters() {
        // Shows the field's placeholder text when no priority has been chosen.
        return getStringOrPlaceholder(fDmsPriority);
    }

    public String getValue() {
        return fDmsPriority.getValue();
    }

    public String getValueAsString() {
        return fDmsPriority.getValueAsString();
    }

    public void setValueFromString(String val) {
        fDmsPriority.setValueFromString(val);
    }
}
