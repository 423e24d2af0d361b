/*
 * Builds the form for grouping linked observations: rows for the observation list, time interval,
 * sequence flag, non-interruptible and exclusive instrument. A read-only text field under the list
 * shows the available observation numbers. With sequencing on, a "Reorder?" checkbox appears; with
 * reordering on, the form adds a hint, a reordering field and a second read-only field showing the
 * resulting order. Both read-only fields take their text from private methods that read the
 * current form model each time.
 */
package edu.belsavel.jwst.apt.view.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.tina.form.DefaultTinaFormBuilder;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;

import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class GroupWithinLinkRequirementFormBuilder extends DefaultTinaFormBuilder<GroupWithinLinkRequirement> {
    /**
     * Read-only display filled by availableObservationNumbers.
     */
    private final JTextField fObsListLabel = DefaultTinaCosiFieldEditor.getFakeUneditableEditorComponent(this, this::availableObservationNumbers);
    /**
     * Read-only display filled by orderedObservationNumbers.
     */
    private final JTextField fReoreredObsListLabel = DefaultTinaCosiFieldEditor.getFakeUneditableEditorComponent(this, this::orderedObservationNumbers);

    public GroupWithinLinkRequirementFormBuilder() {
        // Runs after the field initializers, so both read-only fields already exist when
        // initialization completes.
        Cosi.completeInitialization(this, GroupWithinLinkRequirementFormBuilder.class);
    }

    @Override
    protected void appendEditors() {

        appendFieldRow("Observation list", -1000);
        // The two-column offset applies only inside this block, placing the list display past the
        // label columns.
        withLeadingColumnOffset(2, () -> {
            append(fObsListLabel, -1000);
            nextLine();
        });

        appendFieldRow("Time interval", -1000);

        appendEditorAndLabel("Sequence", 1);

        // The checkbox exists only while sequencing is on, so turning sequence off also hides the
        // reorder choice.
        if (this.getFormModel().isSequence()) {
            appendCheckboxWithLabel("Reorder?", -1000, true);
        }
        nextLine();

        if (this.getFormModel().isReordered()) {
            setLeadingColumnOffset(2);
            append(new JLabel("<html><font color=#404040>Use when needed to update partially executed sequences."), -1000);
            nextLine();

            // The offset set for the hint must be cleared here, or the following field rows would
            // start two columns in.
            resetLeadingColumn();

            appendFieldRow("Reordering", -1000);
            appendExplanatoryTextRow("Enter observation numbers with commas.");
            appendFieldLabel("Reordered observations");
            append(fReoreredObsListLabel, -1000);
        }

        appendFieldRow("Non-interruptible", -1000);

        appendFieldRow("Exclusive Use Of Instrument", -1000);
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (!super.shouldRebuildForm()) {
            return false;
        }
        // These three results are discarded; the method returns true whenever the base check does.
        getFormModel().isSequence();
        getFormModel().isReordered();
        getFormModel().isNonInterruptible();
        return true;
    }

    private String availableObservationNumbers() {
        if (getFormModel() == null) {
            return "";
        }

        // Observation numbers in number order, with nulls dropped, joined by commas without
        // spaces; observations numbered 3, 1, 2 yield "1,2,3".
        return GroupWithinLinkRequirement.obsNumbersNoNulls(getFormModel().getObservationsInNumberOrder())
                .stream()
                .map(Objects::toString)
                .collect(Collectors.joining(","));
    }

    private String orderedObservationNumbers() {
        if (getFormModel() == null) {
            return "";
        }

        // An invalid reorder specification shows a fixed message in place of any list.
        if (!getFormModel().isReorderSpecificationValid()) {
            return "Invalid specification.";
        }

        // Uses the order getObservations returns, so this list can differ from the numeric list
        // above.
        return getFormModel().getObservations()
                .stream()
                .map(JwstObservation::getNumber)
                .map(Objects::toString)
                .collect(Collectors.joining(","));
    }
}
