/*
 * Builds the edit form for a planner candidate set: a multi-selection editor for its candidate
 * sources, a name row and, when the set has a parent in the model, a column of three buttons that
 * add, edit or delete sources. The buttons act on the current selection in the "candidates" field.
 * They reach the parent model both to create new source elements through its creation action and
 * to map a selected source bean back to its document element.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.MsaPlanner;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerCandidateSetTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSourceTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.table.TinaPersistentPopupCellEditor;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;

public final class PlannerCandidateSetTdeFormBuilder extends JwstFormBuilder<PlannerCandidateSetTde> {

    public PlannerCandidateSetTdeFormBuilder() {
        Cosi.completeInitialization(this, PlannerCandidateSetTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldLabel("candidates");
        appendFieldEditor("candidates", 1);

        // All three button actions use the parent, either for its source creation action or for
        // its bean-to-element lookup, so the buttons are built only when a parent exists; without
        // one the form shows just the candidates editor and the name row.
        if (getFormModel().getParent() != null) {
            CreationAction lNewSelectionCreationAction = getFormModel().getParent().fPlannerSourceTdeCreationAction;

            // Buttons to add, edit and delete the planner sources of this candidate set.
            Action addButton = new AbstractAction("Add PlannerSource") {
                @Override
                public void actionPerformed(ActionEvent event) {
                    CosiConstrainedMultiSelection tinaField = (CosiConstrainedMultiSelection)PlannerCandidateSetTdeFormBuilder.this.getTinaField("candidates");

                    // Creates a new source element through the parent's creation action, adds its
                    // bean to the selection, then opens the popup editor on the new element so it
                    // can be filled in at once.
                    BeanTde tde = (BeanTde) lNewSelectionCreationAction.performCreation(PlannerCandidateSetTdeFormBuilder.this);
                    tinaField.addValue(tde.getBean());
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));

                }
            };

            Action editButton = new AbstractAction("Edit first selected") {
                @Override
                public void actionPerformed(ActionEvent event) {
                    CosiConstrainedMultiSelection tinaField = (CosiConstrainedMultiSelection)PlannerCandidateSetTdeFormBuilder.this.getTinaField("candidates");
                    // Does nothing when the selection is null or empty; with several sources
                    // selected, only the first in the set's iteration order is opened.
                    if (tinaField.get() != null && !((Set) tinaField.get()).isEmpty()) {
                        MsaPlanner.PlannerSource source = (MsaPlanner.PlannerSource) ((Set) tinaField.get()).iterator().next();
                        PlannerSourceTde tdeForBean = getFormModel().getParent().getTdeForBean(source);
                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(tdeForBean));
                    }
                }
            };

            Action deleteButton = new AbstractAction("Delete selected") {
                @Override
                public void actionPerformed(ActionEvent event) {
                    CosiConstrainedMultiSelection tinaField = (CosiConstrainedMultiSelection)PlannerCandidateSetTdeFormBuilder.this.getTinaField("candidates");
                    if (tinaField.get() != null) {
                        // Each selected source is mapped back to its document element and removed,
                        // then the selection is replaced by an empty set so the field no longer
                        // holds the removed sources; a null selection skips both steps.
                        for (MsaPlanner.PlannerSource source : (Set<MsaPlanner.PlannerSource>) tinaField.get()) {
                            PlannerSourceTde tdeForBean = getFormModel().getParent().getTdeForBean(source);
                            performAction(new RemoveDocumentElement(tdeForBean));
                        }
                        tinaField.set(ImmutableSet.of());
                    }
                }
            };

            // Stacks the three buttons vertically and ends the row, so the name row starts on a
            // fresh line.
            Box box = Box.createVerticalBox();
            box.add(AnalyticsAction.addAnalytics(new JButton(addButton), AnalyticsTracker.Category.FE));
            box.add(AnalyticsAction.addAnalytics(new JButton(editButton), AnalyticsTracker.Category.FE));
            box.add(AnalyticsAction.addAnalytics(new JButton(deleteButton), AnalyticsTracker.Category.FE));
            append(box);
            nextLine();
        }
        appendFieldRowAutoSpan("name");
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Rebuilds only once a form model is set, since appendEditors reads the model and its
        // parent.
        return getFormModel() != null;
    }

}
