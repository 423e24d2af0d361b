/*
 * Lays out the group-visits form as rows for the grouping interval, sequence, non-interruptible
 * and exclusive-instrument fields. When the model reports that sequencing or exclusive instrument
 * use is forced by an After link, the matching editable row is left out and an explanatory line is
 * shown after the field rows instead.
 */
package edu.belsavel.jwst.apt.view.requirements;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;

import java.util.Collection;

public class GroupVisitsRequirementFormBuilder extends DefaultTinaFormBuilder<GroupVisitsWithinRequirement> {
    @Override
    protected void appendEditors() {
        appendFieldRow("Group visits within", -1000);

        boolean sequenceDueToAfter = getFormModel().isSequenceDueToAfter();
        if (!sequenceDueToAfter) {
            appendFieldRow("Sequence", -1000);
        }

        appendFieldRow("Non-interruptible", -1000);

        boolean exclusiveInstrumentDueToAfter = getFormModel().isExclusiveInstrumentDueToAfter();
        if (!exclusiveInstrumentDueToAfter) {
            appendFieldRow("Exclusive Use Of Instrument", -1000);
        }

        // Notes come after all field rows, so a model with both flags true shows two rows followed
        // by two notes.
        if (sequenceDueToAfter) {
            appendExplanatoryText("Visits are sequenced because this observation is part of an After link.", -1000);
            nextLine();
        }

        if (exclusiveInstrumentDueToAfter) {
            appendExplanatoryText("Visits are exclusive instrument because this observation is part of an After link with exclusive instrument.", -1000);
            nextLine();
        }
    }

    /**
     * Only the "Sequence" cell is reported as embedded to the base builder.
     */
    @Override
    protected Collection<String> getEmbeddedCellNames() {
        return ImmutableList.of("Sequence");
    }
}
