/*
 * Builds the form for a background definition element. It shows auto-spanning rows for its
 * settings and a multi-selection editor for contamination rules. When the model has a parent, it
 * adds a vertical box of add, edit and delete buttons that act on that selection through the
 * parent. A name row comes last. Each button is wrapped for analytics under the FE category, and
 * the form is rebuilt whenever a model is set.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BackgroundDefinitionTde;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.ContaminationRule;
import edu.belsavel.jwst.apt.model.msa.planner.ContaminationRuleTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.table.TinaPersistentPopupCellEditor;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;

public final class BackgroundDefinitionTdeFormBuilder extends JwstFormBuilder<BackgroundDefinitionTde> {

    public BackgroundDefinitionTdeFormBuilder() {
        Cosi.completeInitialization(this, BackgroundDefinitionTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("backgroundShutters");
        appendFieldRowAutoSpan("minDistanceFromSource");
        appendFieldRowAutoSpan("maxDistanceFromSource");
        appendFieldRowAutoSpan("repeat");
        appendFieldRowAutoSpan("mitigateBadPixels");
        appendFieldLabel("contaminationRules");
        appendFieldEditor("contaminationRules", 1);
        
        // Without a parent there is no creation action or lookup from rule to element, so no
        // buttons are added. The actions call getParent again at click time rather than keeping
        // the parent.
        if (getFormModel().getParent() != null) {
            CreationAction lNewSelectionCreationAction = getFormModel().getParent().fContaminationRuleTdeCreationAction;
            AbstractAction addAction = new AbstractAction("Add ContaminationRule") {
                
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection<ContaminationRule> tinaField = (CosiConstrainedMultiSelection<ContaminationRule>) getTinaField("contaminationRules");
                    // The creation action runs with this builder. The new element's bean is added
                    // to the selection, and the popup is reused to show the new element for
                    // editing.
                    BeanTde newPattern = (BeanTde) lNewSelectionCreationAction.performCreation(BackgroundDefinitionTdeFormBuilder.this);
                    tinaField.addValue((ContaminationRule)newPattern.getBean());
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(newPattern));
                }
            };
            AbstractAction editAction = new AbstractAction("Edit first selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection<ContaminationRule> tinaField = (CosiConstrainedMultiSelection<ContaminationRule>) getTinaField("contaminationRules");
                    // A null or empty selection does nothing. With several rules selected, the
                    // first in the set's iteration order is opened.
                    if ((tinaField.get() != null) && (!tinaField.get().isEmpty())) {
                        ContaminationRule selectedRule = tinaField.get().iterator().next();
                        ContaminationRuleTde tdeForBean = getFormModel().getParent().getTdeForBean(selectedRule);
                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(tdeForBean));
                    }
                }
            };
            AbstractAction deleteAction = new AbstractAction("Delete selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection<ContaminationRule> tinaField = (CosiConstrainedMultiSelection<ContaminationRule>) getTinaField("contaminationRules");
                    // A null selection does nothing, and an empty one just resets to empty. Each
                    // selected rule's element is removed before the selection is cleared, so the
                    // field does not keep removed rules.
                    if (tinaField.get() != null) {
                        // Delete the TDEs of all selected rules
                        for (ContaminationRule rule : (Set<ContaminationRule>) tinaField.get()) {
                            ContaminationRuleTde rTde = getFormModel().getParent().getTdeForBean(rule);
                            performAction(new RemoveDocumentElement(rTde));
                        }
                        // Clear out the selected field
                        tinaField.set(ImmutableSet.of());
                    }
                }
            };
            Box buttonBox = Box.createVerticalBox();
            buttonBox.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
            buttonBox.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
            buttonBox.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
            // The box goes beside the rules editor, and nextLine keeps the name row below it.
            append(buttonBox);
            nextLine();
        }

        appendFieldRowAutoSpan("name");
    }

    @Override
    protected boolean shouldRebuildForm() {
        // True whenever a model is set, regardless of which fields changed.
        return getFormModel() != null;
    }

}
