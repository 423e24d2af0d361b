/*
 * Builds the Swing editing form for a termination rule. It shows four full rows for the limits on
 * configurations, iterations, seconds to find a solution and seconds for the overall solution,
 * then the target-set rules selection, then the name. When the edited element has a parent, a
 * vertical column of Add, Edit and Delete buttons follows the target-set rules editor. Add creates
 * a rule through the parent's creation action, adds its bean to the selection and opens it in the
 * reused popup. Edit opens the first selected rule, and Delete removes each selected rule from the
 * document before emptying the selection.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRule;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRuleTde;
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
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;

public final class TerminationRuleTdeFormBuilder extends JwstFormBuilder<TerminationRuleTde> {

    public TerminationRuleTdeFormBuilder() {
        Cosi.completeInitialization(this, TerminationRuleTdeFormBuilder.class);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Rebuild only with a form model, since appendEditors reads getFormModel().getParent()
        // without a null check.
        return this.getFormModel() != null;
    }

    @Override
    protected void appendEditors() {

        this.appendFieldRowAutoSpan("maxNumberOfConfigurations");
        this.appendFieldRowAutoSpan("maxNumberOfIterations");
        this.appendFieldRowAutoSpan("maxSecondsToFindSolution");
        this.appendFieldRowAutoSpan("maxSecondsToFindOverallSolution");

        this.appendFieldLabel("targetSetRules");
        this.appendFieldEditor("targetSetRules", 1);

        // Without a parent there is no creation action and no bean-to-element lookup, so the
        // targetSetRules editor is shown with no buttons.
        if (this.getFormModel().getParent() != null) {
            // Captured while building, so Add keeps using this creation action until the form is
            // rebuilt.
            CreationAction targetSetRuleCreationAction = this.getFormModel().getParent().fTargetSetRuleTdeCreationAction;

            Action add = new AbstractAction("Add TargetSetRule") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection boundComboBox = (CosiConstrainedMultiSelection) getTinaField("targetSetRules");
                    BeanTde bean = (BeanTde) targetSetRuleCreationAction.performCreation(TerminationRuleTdeFormBuilder.this);
                    // addValue appends to the current selection, keeping rules already chosen,
                    // before the new element opens in the popup.
                    boundComboBox.addValue(bean.getBean());
                    // Reuse the popup window
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(bean));
                }
            };

            Action edit = new AbstractAction("Edit first selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection boundComboBox = (CosiConstrainedMultiSelection) getTinaField("targetSetRules");

                    // An empty selection would make iterator().next() throw, so the click does
                    // nothing in that case.
                    if (boundComboBox.get() != null && !((Set) boundComboBox.get()).isEmpty()) {
                        // First in the set's iteration order; any other selected rules are left
                        // untouched.
                        TargetSetRule bean = (TargetSetRule) ((Set) boundComboBox.get()).iterator().next();
                        TargetSetRuleTde tde = getFormModel().getParent().getTdeForBean(bean);

                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
                    }
                }
            };

            Action delete = new AbstractAction("Delete selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection boundComboBox = (CosiConstrainedMultiSelection) getTinaField("targetSetRules");

                    if (boundComboBox.get() != null) {
                        Set<TargetSetRule> selectedSet = (Set<TargetSetRule>) boundComboBox.get();

                        // Each selected rule is mapped to its element and removed as its own
                        // document action.
                        for (TargetSetRule bean : selectedSet) {
                            TargetSetRuleTde tde = getFormModel().getParent().getTdeForBean(bean);
                            performAction(new RemoveDocumentElement(tde));
                        }
                        // Reset to an empty set only after the loop, so the field holds no beans
                        // whose elements were removed.
                        boundComboBox.set(ImmutableSet.of());
                    }
                }
            };

            Box buttonBox = Box.createVerticalBox();
            buttonBox.add(AnalyticsAction.addAnalytics(new JButton(add), AnalyticsTracker.Category.FE));
            buttonBox.add(AnalyticsAction.addAnalytics(new JButton(edit), AnalyticsTracker.Category.FE));
            buttonBox.add(AnalyticsAction.addAnalytics(new JButton(delete), AnalyticsTracker.Category.FE));
            this.append(buttonBox);
            this.nextLine();
        }

        // Name is the last row of the form.
        this.appendFieldRowAutoSpan("name");
    }

}
