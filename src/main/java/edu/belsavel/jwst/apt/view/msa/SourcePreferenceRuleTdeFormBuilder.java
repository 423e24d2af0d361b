/*
 * Builds the form for a source preference rule: rows for type, count and observed, then the
 * targetSet selection, then the candidateSet editor and the name row. When the model has a parent,
 * targetSet also gets a horizontal row of Add, Edit and Delete buttons. These follow the plan-rule
 * form's pattern, but targetSet holds one value, so adding replaces it, editing opens that value
 * and deleting clears it to null.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.SourcePreferenceRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRule;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRuleTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.table.TinaPersistentPopupCellEditor;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;

public final class SourcePreferenceRuleTdeFormBuilder extends JwstFormBuilder<SourcePreferenceRuleTde> {

    public SourcePreferenceRuleTdeFormBuilder() {
        Cosi.completeInitialization(this, SourcePreferenceRuleTdeFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRowAutoSpan("type");
        appendFieldRowAutoSpan("count");
        appendFieldRowAutoSpan("observed");
        appendFieldLabel("targetSet");
        appendFieldEditor("targetSet", 1);
        // Without a parent the creation action and bean lookup are unavailable, so only
        // targetSet's label and editor appear.
        if (getFormModel().getParent() != null) {
            // Captured by the add handler when the form is built.
            CreationAction targetSetRuleTdeCreationAction = getFormModel().getParent().fTargetSetRuleTdeCreationAction;
            AbstractAction addAction = new AbstractAction("Add TargetSetRule") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedSelection<TargetSetRule> field = (CosiConstrainedSelection<TargetSetRule>) getTinaField("targetSet");
                    BeanTde targetSetRuleTde = (BeanTde) targetSetRuleTdeCreationAction.performCreation(SourcePreferenceRuleTdeFormBuilder.this);
                    // setValue replaces the current target set; the previously selected rule is
                    // deselected here but not removed from the document.
                    field.setValue((TargetSetRule) targetSetRuleTde.getBean());
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(targetSetRuleTde));
                }
            };
            AbstractAction editAction = new AbstractAction("Edit") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedSelection<TargetSetRule> field = (CosiConstrainedSelection<TargetSetRule>) getTinaField("targetSet");
                    // Nothing happens when no target set is selected.
                    if (field.get() != null) {
                        TargetSetRule select = field.get();
                        TargetSetRuleTde targetSetRuleTde = getFormModel().getParent().getTdeForBean(select);
                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(targetSetRuleTde));
                    }
                }
            };
            AbstractAction deleteAction = new AbstractAction("Delete") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedSelection<TargetSetRule> field = (CosiConstrainedSelection<TargetSetRule>) getTinaField("targetSet");
                    if ((field.get() != null)) {
                        TargetSetRule selected = field.get();
                        TargetSetRuleTde targetSetRuleTde = getFormModel().getParent().getTdeForBean(selected);
                        // The element is removed first, then the field is set to null so it no
                        // longer refers to the removed rule.
                        performAction(new RemoveDocumentElement(targetSetRuleTde));
                        field.setValue(null);
                    }
                }
            };
            // Horizontal here, unlike the vertical button column in the plan-rule form.
            Box box = Box.createHorizontalBox();
            box.add(AnalyticsAction.addAnalytics(new JButton(addAction), AnalyticsTracker.Category.FE));
            box.add(AnalyticsAction.addAnalytics(new JButton(editAction), AnalyticsTracker.Category.FE));
            box.add(AnalyticsAction.addAnalytics(new JButton(deleteAction), AnalyticsTracker.Category.FE));
            append(box);
            nextLine();
        }
        // candidateSet gets a label and editor but no buttons.
        appendFieldLabel("candidateSet");
        appendFieldEditor("candidateSet", 1);
        appendFieldRowAutoSpan("name");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return (getFormModel() != null);
    }

}
