/*
 * Builds the form for an observation rule TDE. It adds plain field rows plus two selector fields,
 * the single-valued background and the multi-valued contaminationRules. When the TDE has a parent,
 * each selector also gets add, edit and delete buttons. The parent supplies the creation actions
 * that make new TDEs and maps a selected bean back to its TDE. New or chosen TDEs open in a reused
 * popup editor, and a delete removes the TDE from the document before the field is cleared. Every
 * button is wrapped for analytics tracking in the FE category.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BackgroundDefinition;
import edu.belsavel.jwst.apt.model.msa.planner.BackgroundDefinitionTde;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.ContaminationRule;
import edu.belsavel.jwst.apt.model.msa.planner.ContaminationRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.ObservationRuleTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.table.TinaPersistentPopupCellEditor;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;

public final class ObservationRuleTdeFormBuilder extends JwstFormBuilder<ObservationRuleTde> {

    public ObservationRuleTdeFormBuilder() {
        // Completes Cosi setup for this builder once construction is done.
        Cosi.completeInitialization(this, ObservationRuleTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("timesInTheSameShutter");
        appendFieldRowAutoSpan("timesToMitigateBadPixels");
        appendFieldRowAutoSpan("coverWavelengthGap");

        appendFieldLabel("background");
        // Span 1 leaves the row open, so the button box appended below sits on the same line until
        // nextLine ends it.
        appendFieldEditor("background", 1);
        // Without a parent there is no creation action or bean-to-TDE lookup, so the row keeps
        // only the label and editor.
        if (getFormModel().getParent() != null) {
            // Held in a final local so the anonymous add action can use it when clicked.
            final CreationAction newSelectionCreationAction = getFormModel().getParent().fBackgroundDefinitionTdeCreationAction;

            AbstractAction addButtonAction = new AbstractAction("Add BackgroundDefinition") {
                public void actionPerformed(ActionEvent evt) {
                    CosiConstrainedSelection tinaField = (CosiConstrainedSelection) getTinaField("background");
                    // Creates a background definition through the parent's creation action,
                    // selects its bean in the field, then opens the new TDE in the reused popup so
                    // it can be filled in at once.
                    BeanTde tde = (BeanTde) newSelectionCreationAction.performCreation(ObservationRuleTdeFormBuilder.this);
                    tinaField.setValue(tde.getBean());
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
                }
            };

            AbstractAction editButtonAction = new AbstractAction("Edit") {
                public void actionPerformed(ActionEvent evt) {
                    CosiConstrainedSelection tinaField = (CosiConstrainedSelection) getTinaField("background");
                    // With nothing selected the click does nothing.
                    if (tinaField.get() != null) {
                        // Maps the selected bean back to its TDE through the form model's parent
                        // as it is at click time.
                        BackgroundDefinitionTde tde = getFormModel().getParent().getTdeForBean((BackgroundDefinition)tinaField.get());
                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
                    }
                }
            };

            AbstractAction deleteButtonAction = new AbstractAction("Delete") {
                public void actionPerformed(ActionEvent evt) {
                    CosiConstrainedSelection tinaField = (CosiConstrainedSelection) getTinaField("background");
                    if (tinaField.get() != null) {
                        BackgroundDefinition background = (BackgroundDefinition) tinaField.get();
                        BackgroundDefinitionTde tde = getFormModel().getParent().getTdeForBean(background);
                        // Removes the TDE from the document, then clears the field so it no longer
                        // points at the removed bean.
                        performAction(new RemoveDocumentElement(tde));
                        tinaField.setValue(null);
                    }
                }
            };

            // A horizontal box for the single-valued field; the multi-valued field below stacks
            // its buttons vertically.
            Box buttons = Box.createHorizontalBox();
            buttons.add(AnalyticsAction.addAnalytics(new JButton(addButtonAction), AnalyticsTracker.Category.FE));
            buttons.add(AnalyticsAction.addAnalytics(new JButton(editButtonAction), AnalyticsTracker.Category.FE));
            buttons.add(AnalyticsAction.addAnalytics(new JButton(deleteButtonAction), AnalyticsTracker.Category.FE));
            append(buttons);
            nextLine();
        }

        appendFieldRowAutoSpan("timesToImproveDispersionSampling");
        appendFieldRowAutoSpan("extendedSourceAreaSampling");
        appendFieldRowAutoSpan("maxSecondsInTheSameRow");
        appendFieldRowAutoSpan("maxNumberOfExposures");


        appendFieldLabel("contaminationRules");
        appendFieldEditor("contaminationRules", 1);
        if (getFormModel().getParent() != null) {
            // Same pattern as background but for a multi-selection; the parent's
            // contamination-rule creation action is captured for the add button.
            final CreationAction fContaminationRuleTdeCreationAction = getFormModel().getParent().fContaminationRuleTdeCreationAction;

            AbstractAction addButtonAction = new AbstractAction("Add ContaminationRule") {
                public void actionPerformed(ActionEvent evt) {
                    CosiConstrainedMultiSelection tinaField = (CosiConstrainedMultiSelection) getTinaField("contaminationRules");
                    BeanTde tde = (BeanTde) fContaminationRuleTdeCreationAction.performCreation(ObservationRuleTdeFormBuilder.this);
                    // addValue keeps the rules already selected and adds the new one.
                    tinaField.addValue(tde.getBean());
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
                }
            };

            AbstractAction editButtonAction = new AbstractAction("Edit first selected") {
                public void actionPerformed(ActionEvent evt) {
                    CosiConstrainedMultiSelection tinaField = (CosiConstrainedMultiSelection) getTinaField("contaminationRules");
                    // Acts only on a non-null, non-empty selection; with several rules selected
                    // only the one the set's iterator yields first is opened, e.g. just one of
                    // {R1, R2}.
                    if ((tinaField.get() != null) && !((Set) tinaField.get()).isEmpty()) {
                        Object selection = ((Set)((CosiConstrainedMultiSelection) tinaField).get()).iterator().next();
                        ContaminationRuleTde tde = getFormModel().getParent().getTdeForBean((ContaminationRule) selection);
                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
                    }
                }
            };

            AbstractAction deleteButtonAction = new AbstractAction("Delete selected") {
                public void actionPerformed(ActionEvent evt) {
                    CosiConstrainedMultiSelection tinaField = (CosiConstrainedMultiSelection) getTinaField("contaminationRules");
                    if (tinaField.get() != null) {
                        // Each selected rule's TDE is removed through its own
                        // RemoveDocumentElement action; afterwards the selection is reset to an
                        // empty set rather than null.
                        for (ContaminationRule contaminationRule : (Set<ContaminationRule>) tinaField.get()) {
                            ContaminationRuleTde tde = getFormModel().getParent().getTdeForBean(contaminationRule);
                            performAction(new RemoveDocumentElement(tde));
                        }

                        ((CosiConstrainedMultiSelection) tinaField).set(ImmutableSet.of());
                    }
                }
            };

            Box buttons = Box.createVerticalBox();
            buttons.add(AnalyticsAction.addAnalytics(new JButton(addButtonAction), AnalyticsTracker.Category.FE));
            buttons.add(AnalyticsAction.addAnalytics(new JButton(editButtonAction), AnalyticsTracker.Category.FE));
            buttons.add(AnalyticsAction.addAnalytics(new JButton(deleteButtonAction), AnalyticsTracker.Category.FE));

            append(buttons);
            nextLine();
        }

        // These rows follow the contamination block whether or not its buttons were added.
        appendFieldRowAutoSpan("sweetSpotTolerance");
        appendFieldRowAutoSpan("maxDistanceForTargetAcqusitions");
        appendFieldRowAutoSpan("name");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }
}
