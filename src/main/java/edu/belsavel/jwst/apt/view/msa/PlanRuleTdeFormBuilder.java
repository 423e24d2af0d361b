/*
 * Builds the editing form for a plan rule: three multi-selection fields (orientRanges,
 * terminationRules and groups), each with its label and editor, then single rows for
 * performCancellationExposure, strategy and name. When the form model has a parent, each of the
 * three fields also gets a vertical column of Add, Edit and Delete buttons. The parent supplies
 * the creation action for each kind of element and the lookup from a selected bean back to its
 * element, so the buttons work only through it. Each handler reads the field's selection when
 * clicked and passes the resulting element to performAction.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRange;
import edu.belsavel.jwst.apt.model.msa.planner.OrientRangeTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroup;
import edu.belsavel.jwst.apt.model.msa.planner.PlanGroupTde;
import edu.belsavel.jwst.apt.model.msa.planner.PlanRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.TerminationRule;
import edu.belsavel.jwst.apt.model.msa.planner.TerminationRuleTde;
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

public final class PlanRuleTdeFormBuilder extends JwstFormBuilder<PlanRuleTde> {

    public PlanRuleTdeFormBuilder() {
        // Finishes setup through Cosi, naming this class explicitly; the class declares no fields
        // of its own, so nothing else has to be set first.
        Cosi.completeInitialization(this, PlanRuleTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldLabel("orientRanges");
        appendFieldEditor("orientRanges", 1);
        // Without a parent there is no creation action and no bean-to-element lookup, so the
        // buttons are left out and only the label and editor appear; the same check repeats for
        // each field.
        if (getFormModel().getParent() != null) {
            // Read once while the form is built; the anonymous handler captures this local, so a
            // later change to the parent's field does not reach buttons already created.
            CreationAction orientRangeTdeCreationAction = getFormModel().getParent().fOrientRangeTdeCreationAction;
            AbstractAction addAction = new AbstractAction("Add OrientRange") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection<OrientRange> field = (CosiConstrainedMultiSelection<OrientRange>) getTinaField("orientRanges");
                    // The created element is cast to BeanTde, so a creation action returning any
                    // other kind of element throws ClassCastException here, before the selection
                    // changes.
                    BeanTde orientRangeTde = (BeanTde) orientRangeTdeCreationAction.performCreation(PlanRuleTdeFormBuilder.this);
                    // The new bean is added through addValue before its popup opens, so the range
                    // is already in the field when its editor shows.
                    field.addValue((OrientRange) orientRangeTde.getBean());
                    // The new element is wrapped in ReusePopup and handed to performAction, rather
                    // than being opened here directly.
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(orientRangeTde));
                }
            };
            AbstractAction editAction = new AbstractAction("Edit first selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection<OrientRange> field = (CosiConstrainedMultiSelection<OrientRange>) getTinaField("orientRanges");
                    // Does nothing when the selection is null or empty.
                    if ((field.get() != null) && !field.get().isEmpty()) {
                        // Only the first element in the set's iteration order is edited; with
                        // three ranges selected, the other two are ignored, and which comes first
                        // depends on the set the field returns.
                        OrientRange select = field.get().iterator().next();
                        // The parent is looked up again at click time to map the bean back to its
                        // element.
                        OrientRangeTde orientRangeTde = getFormModel().getParent().getTdeForBean(select);
                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(orientRangeTde));
                    }
                }
            };
            AbstractAction deleteAction = new AbstractAction("Delete selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection<OrientRange> field = (CosiConstrainedMultiSelection<OrientRange>) getTinaField("orientRanges");
                    // A null selection is skipped; an empty one runs the loop zero times and only
                    // resets the field.
                    if ((field.get() != null)) {
                        Set<OrientRange> beansToDelete = field.get();
                        // Each selected range gets its own RemoveDocumentElement; with two
                        // selected, two removals are performed.
                        for (OrientRange o : beansToDelete) {
                            OrientRangeTde orientRangeTde = getFormModel().getParent().getTdeForBean(o);
                            performAction(new RemoveDocumentElement(orientRangeTde));
                        }

                        // The selection is replaced only after every removal has been issued, so
                        // the field no longer points at removed beans.
                        field.set(ImmutableSet.of());
                    }
                }
            };
            // Each button is wrapped by AnalyticsAction.addAnalytics under the FE category before
            // being stacked.
            Box box = Box.createVerticalBox();
            box.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
            box.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
            box.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
            append(box);
            nextLine();
        }
        appendFieldLabel("terminationRules");
        appendFieldEditor("terminationRules", 1);
        // Repeats the orient-range pattern for termination rules, using the parent's
        // termination-rule creation action, with the same first-element edit and remove-then-clear
        // delete.
        if (getFormModel().getParent() != null) {
            CreationAction fTerminationRuleTdeCreationAction = getFormModel().getParent().fTerminationRuleTdeCreationAction;
            AbstractAction addAction = new AbstractAction("Add TerminationRule") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection<TerminationRule> field = (CosiConstrainedMultiSelection<TerminationRule>) getTinaField("terminationRules");
                    BeanTde terminationRuleTde = (BeanTde) fTerminationRuleTdeCreationAction.performCreation(PlanRuleTdeFormBuilder.this);
                    field.addValue((TerminationRule) terminationRuleTde.getBean());
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(terminationRuleTde));
                }
            };
            AbstractAction editAction = new AbstractAction("Edit first selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection<TerminationRule> field = (CosiConstrainedMultiSelection<TerminationRule>) getTinaField("terminationRules");
                    if ((field.get() != null) && !field.get().isEmpty()) {
                        TerminationRule select = field.get().iterator().next();
                        TerminationRuleTde terminationRuleTde = getFormModel().getParent().getTdeForBean(select);
                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(terminationRuleTde));
                    }
                }
            };
            AbstractAction deleteAction = new AbstractAction("Delete selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection<TerminationRule> field = (CosiConstrainedMultiSelection<TerminationRule>) getTinaField("terminationRules");
                    if ((field.get() != null)) {
                        Set<TerminationRule> beansToDelete = field.get();
                        for (TerminationRule o : beansToDelete) {
                            TerminationRuleTde terminationRuleTde = getFormModel().getParent().getTdeForBean(o);
                            performAction(new RemoveDocumentElement(terminationRuleTde));
                        }

                        field.set(ImmutableSet.of());
                    }
                }
            };
            Box box = Box.createVerticalBox();
            box.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
            box.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
            box.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
            append(box);
            nextLine();
        }
        appendFieldLabel("groups");
        appendFieldEditor("groups", 1);
        // Third copy of the pattern, for plan groups; a change to button behavior has to be made
        // in all three blocks to keep them alike.
        if (getFormModel().getParent() != null) {
            CreationAction fPlanGroupTdeCreationAction = getFormModel().getParent().fPlanGroupTdeCreationAction;
            AbstractAction addAction = new AbstractAction("Add PlanGroup") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection<PlanGroup> field = (CosiConstrainedMultiSelection<PlanGroup>) getTinaField("groups");
                    BeanTde planGroupTde = (BeanTde) fPlanGroupTdeCreationAction.performCreation(PlanRuleTdeFormBuilder.this);
                    field.addValue((PlanGroup) planGroupTde.getBean());
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(planGroupTde));
                }
            };
            AbstractAction editAction = new AbstractAction("Edit first selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection<PlanGroup> field = (CosiConstrainedMultiSelection<PlanGroup>) getTinaField("groups");
                    if ((field.get() != null) && !field.get().isEmpty()) {
                        PlanGroup select = field.get().iterator().next();
                        PlanGroupTde planGroupTde = getFormModel().getParent().getTdeForBean(select);
                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(planGroupTde));
                    }
                }
            };
            AbstractAction deleteAction = new AbstractAction("Delete selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection<PlanGroup> field = (CosiConstrainedMultiSelection<PlanGroup>) getTinaField("groups");
                    if ((field.get() != null)) {
                        Set<PlanGroup> beansToDelete = field.get();
                        for (PlanGroup o : beansToDelete) {
                            PlanGroupTde planGroupTde = getFormModel().getParent().getTdeForBean(o);
                            performAction(new RemoveDocumentElement(planGroupTde));
                        }

                        field.set(ImmutableSet.of());
                    }
                }
            };
            Box box = Box.createVerticalBox();
            box.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
            box.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
            box.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
            append(box);
            nextLine();
        }

        // These fields each get a row of their own with no buttons.
        appendFieldRowAutoSpan("performCancellationExposure");
        appendFieldRowAutoSpan("strategy");
        appendFieldRowAutoSpan("name");
    }

    /**
     * Rebuilds whenever a form model is set; appendEditors calls getParent on the model, so it
     * would fail if the model were null.
     */
    @Override
    protected boolean shouldRebuildForm() {
        return (getFormModel() != null);
    }

}
