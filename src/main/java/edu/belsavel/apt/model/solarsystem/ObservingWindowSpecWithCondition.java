/*
 * Adds a required comparison condition to an observing window; the subclass passes its legal
 * values and may also pass the label and an initial condition.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public abstract class ObservingWindowSpecWithCondition extends ObservingWindowSpec {
    // Comparison condition of the window; the legal values are given by the subclass.
    protected final CosiConstrainedSelection<String> fCondition;

    /**
     * Uses the default label "Condition (>, <, Min, Max)" when the subclass gives none.
     */
    ObservingWindowSpecWithCondition(String[] aLegalValues) {
        this("Condition (>, <, Min, Max)", aLegalValues);
    }

    /** As above, with the condition field's label given by the subclass. */
    ObservingWindowSpecWithCondition(String aLabel, String[] aLegalValues) {
        // No initial value is given to the builder here; a condition is only set by the
        // constructors below or by setConditionFromString.
        fCondition = CosiConstrainedSelection.<String>builder(this, aLabel, true).setLegalValues(aLegalValues).build();
    }

    ObservingWindowSpecWithCondition(String aLabel, String[] aLegalValues, String aCondition) {
        this(aLabel, aLegalValues);
        // The initial condition is parsed from a string only after the chained constructor has
        // built the field.
        fCondition.setValueFromString(aCondition);
    }

    ObservingWindowSpecWithCondition(String[] aLegalValues, String aCondition) {
        this(aLegalValues);
        fCondition.setValueFromString(aCondition);
    }

    public String getCondition() {
        return fCondition.getValue();
    }

    public String getConditionAsString() {
        return fCondition.getValueAsString();
    }

    public void setConditionFromString(String aCondition) {
        fCondition.setValueFromString(aCondition);
    }

}
