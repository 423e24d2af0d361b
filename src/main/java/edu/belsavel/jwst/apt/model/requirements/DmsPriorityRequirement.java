/*
 * Models a special requirement that assigns one of three DMS priority levels through a single
 * constrained selection field, which starts unset and accepts only the Priority constants.
 * Instances can be built empty, from a Priority, or from a constant's name. Reads and writes go
 * through the field either as the enum or as its string form.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

@LimitedAccessParametersManager.LimitedAccessParameter
public class DmsPriorityRequirement extends AbstractJwstSpecialRequirement {

    public static enum Priority {
        STANDARD,
        ELEVATED,
        HIGH
    }

    public static final String DMS_PRIORITY_FIELD = "DMS priority";

    /**
     * The initial value is null, so a requirement made with the no-argument constructor carries no
     * priority until one is chosen.
     */
    protected CosiConstrainedSelection<Priority> fDmsPriority = CosiConstrainedSelection.<Priority>builder(this, DMS_PRIORITY_FIELD, true)
              .setLegalValues(Priority.values())
              .setInitialValue(null)
              .build();

    public DmsPriorityRequirement(Priority priority) {
        super();
        fDmsPriority.setHelpInfo(JwstHelpInfo.SR_DMS);
        setProperties(new TinaField[]{fDmsPriority});
        fDmsPriority.setValue(priority);
        Cosi.completeInitialization(this, DmsPriorityRequirement.class);
    }

    public DmsPriorityRequirement() {
        super();
        fDmsPriority.setHelpInfo(JwstHelpInfo.SR_DMS);
        setProperties(new TinaField[]{fDmsPriority});
        Cosi.completeInitialization(this, DmsPriorityRequirement.class);
    }

    public DmsPriorityRequirement(String value) {
        // Null or empty text gives a requirement with no priority; any other text must match a
        // constant name exactly, or Priority.valueOf throws IllegalArgumentException.
        this(value != null && !value.isEmpty() ? Priority.valueOf(value) : null);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "DMS Priority";
    }

    public String getFormattedParameters() {
        return getStringOrPlaceholder(fDmsPriority);
    }

    public Priority getValue() {
        return (Priority)fDmsPriority.getValue();
    }

    public void setValue(Priority value) {
        fDmsPriority.set(value);
    }

    public String getValueAsString() {
        return fDmsPriority.getValueAsString();
    }

    public void setValueFromString(String value) {
        // Unlike the String constructor, empty or null text is not mapped to no priority: valueOf
        // throws for an empty or unknown name and throws NullPointerException for null.
        fDmsPriority.setValue(Priority.valueOf(value));
    }
}
