/*
 * Builds the form for a plan group TDE. It shows two multi-selection fields of target set rules,
 * primaries and fillers, then a name row. When the TDE has a parent, each field gets add,
 * edit-first and delete-selected buttons stacked in a vertical box. Both blocks take the same
 * TargetSetRule creation action from the parent, which also maps each selected rule bean back to
 * its TDE for editing or removal. The two blocks differ only in the field they read and write.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroupTde;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRule;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRuleTde;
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

public final class PlanGroupTdeFormBuilder extends JwstFormBuilder<PlanGroupTde> {

    public PlanGroupTdeFormBuilder() {
        // Completes Cosi setup for this builder once construction is done.
        Cosi.completeInitialization(this, PlanGroupTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldLabel("primaries");
        // Span 1 keeps the row open so the button box appended below shares it until nextLine.
        appendFieldEditor("primaries", 1);
        // The buttons need the parent for both the creation action and the bean-to-TDE lookup;
        // without one only the label and editor show.
        if (getFormModel().getParent() != null) {
            final CreationAction newSelectionCreationAction = getFormModel().getParent().fTargetSetRuleTdeCreationAction;

            AbstractAction addButtonAction = new AbstractAction("Add TargetSetRule") {
                public void actionPerformed(ActionEvent evt) {
                    CosiConstrainedMultiSelection tinaField = (CosiConstrainedMultiSelection) getTinaField("primaries");
                    // The new rule's TDE is made through the parent's creation action; its bean is
                    // added to primaries, keeping existing entries, and the TDE then opens in the
                    // reused popup for editing.
                    BeanTde tde = (BeanTde) newSelectionCreationAction.performCreation(PlanGroupTdeFormBuilder.this);
                    tinaField.addValue(tde.getBean());
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
                }
            };

            AbstractAction editButtonAction = new AbstractAction("Edit first selected") {
                public void actionPerformed(ActionEvent evt) {
                    CosiConstrainedMultiSelection tinaField = (CosiConstrainedMultiSelection) getTinaField("primaries");
                    // A null or empty selection makes this a no-op; otherwise only the rule the
                    // set's iterator yields first is opened, so with {T1, T2} selected just one of
                    // them opens.
                    if ((tinaField.get() != null) && !((Set) tinaField.get()).isEmpty()) {
                        Object selection = ((Set)((CosiConstrainedMultiSelection) tinaField).get()).iterator().next();
                        TargetSetRuleTde tde = getFormModel().getParent().getTdeForBean((TargetSetRule) selection);
                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
                    }
                }
            };

            AbstractAction deleteButtonAction = new AbstractAction("Delete selected") {
                public void actionPerformed(ActionEvent evt) {
                    CosiConstrainedMultiSelection tinaField = (CosiConstrainedMultiSelection) getTinaField("primaries");
                    if (tinaField.get() != null) {
                        // Removes the TDE of every selected rule, one RemoveDocumentElement each,
                        // and then resets primaries to an empty set.
                        for (TargetSetRule targetSetRule : (Set<TargetSetRule>) tinaField.get()) {
                            TargetSetRuleTde tde = getFormModel().getParent().getTdeForBean(targetSetRule);
                            performAction(new RemoveDocumentElement(tde));
                        }

                        ((CosiConstrainedMultiSelection) tinaField).set(ImmutableSet.of());
                    }
                }
            };

            // The vertical box stacks the three buttons in one column.
            Box buttons = Box.createVerticalBox();
            buttons.add(AnalyticsAction.addAnalytics(new JButton(addButtonAction), AnalyticsTracker.Category.FE));
            buttons.add(AnalyticsAction.addAnalytics(new JButton(editButtonAction), AnalyticsTracker.Category.FE));
            buttons.add(AnalyticsAction.addAnalytics(new JButton(deleteButtonAction), AnalyticsTracker.Category.FE));

            append(buttons);
            nextLine();
        }

        // Same layout and buttons as primaries, but every action reads and writes the fillers
        // field.
        appendFieldLabel("fillers");
        appendFieldEditor("fillers", 1);
        if (getFormModel().getParent() != null) {
            // The same TargetSetRule creation action is used here, so a filler is created the same
            // way as a primary.
            final CreationAction fTargetSetRuleTdeCreationAction = getFormModel().getParent().fTargetSetRuleTdeCreationAction;

            AbstractAction addButtonAction = new AbstractAction("Add TargetSetRule") {
                public void actionPerformed(ActionEvent evt) {
                    CosiConstrainedMultiSelection tinaField = (CosiConstrainedMultiSelection) getTinaField("fillers");
                    BeanTde tde = (BeanTde) fTargetSetRuleTdeCreationAction.performCreation(PlanGroupTdeFormBuilder.this);
                    // The new bean joins the fillers already selected; primaries is left
                    // untouched.
                    tinaField.addValue(tde.getBean());
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
                }
            };

            AbstractAction editButtonAction = new AbstractAction("Edit first selected") {
                public void actionPerformed(ActionEvent evt) {
                    CosiConstrainedMultiSelection tinaField = (CosiConstrainedMultiSelection) getTinaField("fillers");
                    if ((tinaField.get() != null) && !((Set) tinaField.get()).isEmpty()) {
                        Object selection = ((Set)((CosiConstrainedMultiSelection) tinaField).get()).iterator().next();
                        TargetSetRuleTde tde = getFormModel().getParent().getTdeForBean((TargetSetRule) selection);
                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
                    }
                }
            };

            AbstractAction deleteButtonAction = new AbstractAction("Delete selected") {
                public void actionPerformed(ActionEvent evt) {
                    CosiConstrainedMultiSelection tinaField = (CosiConstrainedMultiSelection) getTinaField("fillers");
                    if (tinaField.get() != null) {
                        // Only rules selected in fillers are removed, each TDE looked up through
                        // the parent at click time.
                        for (TargetSetRule targetSetRule : (Set<TargetSetRule>) tinaField.get()) {
                            TargetSetRuleTde tde = getFormModel().getParent().getTdeForBean(targetSetRule);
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

        // The name row comes last, after both rule blocks.
        appendFieldRowAutoSpan("name");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }
}
