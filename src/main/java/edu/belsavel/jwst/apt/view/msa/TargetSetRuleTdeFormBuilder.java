/*
 * Builds the Swing editing form for a target-set rule. It shows a full row for background, then
 * label-and-editor rows for target-set rules, candidate sets, setups, observation rule, spatial
 * preferences and source preferences, and ends with a full row for name. When the edited element
 * has a parent, five of these fields get Add, Edit and Delete buttons: target-set rules, setups,
 * observation rule, spatial preferences and source preferences. Each button action reads its bound
 * selection field by name, creates or looks up the matching element through the parent, and
 * changes the selection. It then either opens that element in the reused popup or removes it from
 * the document. The parent supplies both the creation actions and the bean-to-element lookup, so
 * without a parent only the plain field editors appear.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.ObservationRule;
import edu.belsavel.jwst.apt.model.msa.planner.ObservationRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.Setup;
import edu.belsavel.jwst.apt.model.msa.planner.SetupTde;
import edu.belsavel.jwst.apt.model.msa.planner.SourcePreferenceRule;
import edu.belsavel.jwst.apt.model.msa.planner.SourcePreferenceRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.SpatialPreferenceRule;
import edu.belsavel.jwst.apt.model.msa.planner.SpatialPreferenceRuleTde;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRule;
import edu.belsavel.jwst.apt.model.msa.planner.TargetSetRuleTde;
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
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;

public final class TargetSetRuleTdeFormBuilder extends JwstFormBuilder<TargetSetRuleTde> {

    public TargetSetRuleTdeFormBuilder() {
        // The constructor's only step passes this instance and its concrete class to
        // Cosi.completeInitialization.
        Cosi.completeInitialization(this, TargetSetRuleTdeFormBuilder.class);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Rebuild only when a form model is set: appendEditors calls getFormModel().getParent() at
        // its first guarded check, so building with no model would throw a NullPointerException.
        return this.getFormModel() != null;
    }

    @Override
    protected void appendEditors() {

        // Background takes a whole row by itself; the fields after it pair a label with an editor
        // so that a button column can follow on the same line.
        this.appendFieldRowAutoSpan("background");


        this.appendFieldLabel("targetSetRules");
        this.appendFieldEditor("targetSetRules", 1);

        // Buttons are added only when a parent exists, because the creation action read next and
        // the getTdeForBean lookup used by edit and delete both come from the parent; without one
        // the field is shown with no buttons.
        if (this.getFormModel().getParent() != null) {
            // Read once while building, so Add keeps using this creation action until the form is
            // rebuilt, while edit and delete ask the parent again on every click.
            CreationAction targetSetRuleCreationAction = this.getFormModel().getParent().fTargetSetRuleTdeCreationAction;

            Action add = new AbstractAction("Add TargetSetRule") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Looked up at click time by the same name the editor was appended under;
                    // renaming the field means changing both strings.
                    CosiConstrainedMultiSelection boundComboBox = (CosiConstrainedMultiSelection) getTinaField("targetSetRules");
                    // The creation action builds a new element with this form as its argument; the
                    // result is cast to BeanTde so that its underlying bean can be put into the
                    // selection.
                    BeanTde bean = (BeanTde) targetSetRuleCreationAction.performCreation(TargetSetRuleTdeFormBuilder.this);
                    // addValue adds the new bean to the current selection instead of replacing it,
                    // so rules already chosen stay selected; the new element is then opened in the
                    // popup for editing.
                    boundComboBox.addValue(bean.getBean());
                    // Reuse the popup window
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(bean));
                }
            };

            // Edits just one element, even when several are selected.
            Action edit = new AbstractAction("Edit first selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection boundComboBox = (CosiConstrainedMultiSelection) getTinaField("targetSetRules");

                    // Both checks are needed: iterator().next() on an empty set throws
                    // NoSuchElementException. With nothing selected the click does nothing.
                    if (boundComboBox.get() != null && !((Set) boundComboBox.get()).isEmpty()) {
                        // Which element counts as first depends on the iteration order of the set
                        // that the field returns; with {A, B} selected, it is whichever one the
                        // iterator yields first.
                        TargetSetRule bean = (TargetSetRule) ((Set) boundComboBox.get()).iterator().next();
                        // The selection holds plain beans; the parent maps the bean back to its
                        // document element, which is what the popup edits.
                        TargetSetRuleTde tde = getFormModel().getParent().getTdeForBean(bean);

                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
                    }
                }
            };

            // Removes each selected element from the document, not only from this field.
            Action delete = new AbstractAction("Delete selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection boundComboBox = (CosiConstrainedMultiSelection) getTinaField("targetSetRules");

                    // A null selection means there is nothing to delete; an empty set passes this
                    // check, loops zero times and is reset to empty.
                    if (boundComboBox.get() != null) {
                        Set<TargetSetRule> selectedSet = (Set<TargetSetRule>) boundComboBox.get();

                        // Each bean is mapped to its element and removed by its own performAction,
                        // so three selected rules produce three separate removals.
                        for (TargetSetRule bean : selectedSet) {
                            TargetSetRuleTde tde = getFormModel().getParent().getTdeForBean(bean);
                            performAction(new RemoveDocumentElement(tde));
                        }
                        // Reset only after the loop has finished iterating the selection, so the
                        // field no longer holds beans whose elements were just removed.
                        boundComboBox.set(ImmutableSet.of());
                    }
                }
            };

            // Add, Edit and Delete are stacked vertically beside the multi-selection editor, and
            // each button is wrapped with analytics under category FE.
            Box buttonBox = Box.createVerticalBox();
            buttonBox.add(AnalyticsAction.addAnalytics(new JButton(add), AnalyticsTracker.Category.FE));
            buttonBox.add(AnalyticsAction.addAnalytics(new JButton(edit), AnalyticsTracker.Category.FE));
            buttonBox.add(AnalyticsAction.addAnalytics(new JButton(delete), AnalyticsTracker.Category.FE));
            this.append(buttonBox);
            // Ends the row so the next label starts on a new line; each button block below closes
            // with the same append and nextLine pair.
            this.nextLine();
        }

        // Candidate sets get a label and an editor but never any buttons, whether or not there is
        // a parent.
        this.appendFieldLabel("candidateSets");
        this.appendFieldEditor("candidateSets", 1);

        this.appendFieldLabel("setups");
        this.appendFieldEditor("setups", 1);

        // The same parent-guarded Add, Edit and Delete pattern as for target-set rules, applied to
        // the setups field with Setup beans and SetupTde elements.
        if (this.getFormModel().getParent() != null) {
            CreationAction setupTdeCreationAction = this.getFormModel().getParent().fSetupTdeCreationAction;

            Action add = new AbstractAction("Add Setup") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection boundComboBox = (CosiConstrainedMultiSelection) getTinaField("setups");
                    BeanTde bean = (BeanTde) setupTdeCreationAction.performCreation(TargetSetRuleTdeFormBuilder.this);
                    boundComboBox.addValue(bean.getBean());
                    // Reuse the popup window
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(bean));
                }
            };

            Action edit = new AbstractAction("Edit first selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection boundComboBox = (CosiConstrainedMultiSelection) getTinaField("setups");

                    if (boundComboBox.get() != null && !((Set) boundComboBox.get()).isEmpty()) {
                        Setup bean = (Setup) ((Set) boundComboBox.get()).iterator().next();
                        // Maps the first selected Setup bean back to its SetupTde through the
                        // parent, as the target-set rule edit does.
                        SetupTde tde = getFormModel().getParent().getTdeForBean(bean);

                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
                    }
                }
            };

            Action delete = new AbstractAction("Delete selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection boundComboBox = (CosiConstrainedMultiSelection) getTinaField("setups");

                    if (boundComboBox.get() != null) {
                        Set<Setup> selectedSet = (Set<Setup>) boundComboBox.get();

                        for (Setup bean : selectedSet) {
                            SetupTde tde = getFormModel().getParent().getTdeForBean(bean);
                            performAction(new RemoveDocumentElement(tde));
                        }
                        // As above, the selection is emptied only after every selected setup has
                        // been removed.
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

        this.appendFieldLabel("observationRule");
        this.appendFieldEditor("observationRule", 1);

        if (this.getFormModel().getParent() != null) {
            // The observation rule holds a single value, so these actions use
            // CosiConstrainedSelection and get or set one bean instead of a set.
            CreationAction observationRuleTdeCreationAction = this.getFormModel().getParent().fObservationRuleTdeCreationAction;

            Action add = new AbstractAction("Add ObservationRule") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedSelection boundComboBox = (CosiConstrainedSelection) getTinaField("observationRule");
                    BeanTde bean = (BeanTde) observationRuleTdeCreationAction.performCreation(TargetSetRuleTdeFormBuilder.this);
                    // setValue replaces any observation rule already chosen; the previous rule is
                    // only unselected and stays in the document.
                    boundComboBox.setValue(bean.getBean());
                    // Reuse the popup window
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(bean));
                }
            };

            Action edit = new AbstractAction("Edit") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedSelection boundComboBox = (CosiConstrainedSelection) getTinaField("observationRule");

                    // One null check is enough here, since the field holds a single bean rather
                    // than a set.
                    if (boundComboBox.get() != null) {
                        ObservationRule bean = (ObservationRule) boundComboBox.get();
                        ObservationRuleTde tde = getFormModel().getParent().getTdeForBean(bean);

                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
                    }
                }
            };

            Action delete = new AbstractAction("Delete") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedSelection boundComboBox = (CosiConstrainedSelection) getTinaField("observationRule");

                    if (boundComboBox.get() != null) {
                        ObservationRule bean = (ObservationRule) boundComboBox.get();
                        ObservationRuleTde tde = getFormModel().getParent().getTdeForBean(bean);
                        performAction(new RemoveDocumentElement(tde));
                        // Cleared with null after the element is removed, so the field does not
                        // keep pointing at the deleted rule.
                        boundComboBox.setValue(null);
                    }
                }
            };

            // A horizontal row, unlike the vertical columns used beside the multi-selection
            // fields.
            Box buttonBox = Box.createHorizontalBox();
            buttonBox.add(AnalyticsAction.addAnalytics(new JButton(add), AnalyticsTracker.Category.FE));
            buttonBox.add(AnalyticsAction.addAnalytics(new JButton(edit), AnalyticsTracker.Category.FE));
            buttonBox.add(AnalyticsAction.addAnalytics(new JButton(delete), AnalyticsTracker.Category.FE));
            this.append(buttonBox);
            this.nextLine();
        }

        this.appendFieldLabel("spatialPreferences");
        this.appendFieldEditor("spatialPreferences", 1);

        // Spatial preferences follow the multi-selection pattern, with SpatialPreferenceRule beans
        // and their SpatialPreferenceRuleTde elements.
        if (this.getFormModel().getParent() != null) {
            CreationAction spatialPreferenceRuleTdeCreationAction = this.getFormModel().getParent().fSpatialPreferenceRuleTdeCreationAction;

            Action add = new AbstractAction("Add SpatialPreferenceRule") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection boundComboBox = (CosiConstrainedMultiSelection) getTinaField("spatialPreferences");
                    BeanTde bean = (BeanTde) spatialPreferenceRuleTdeCreationAction.performCreation(TargetSetRuleTdeFormBuilder.this);
                    boundComboBox.addValue(bean.getBean());
                    // Reuse the popup window
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(bean));
                }
            };

            Action edit = new AbstractAction("Edit first selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection boundComboBox = (CosiConstrainedMultiSelection) getTinaField("spatialPreferences");

                    if (boundComboBox.get() != null && !((Set) boundComboBox.get()).isEmpty()) {
                        SpatialPreferenceRule bean = (SpatialPreferenceRule) ((Set) boundComboBox.get()).iterator().next();
                        SpatialPreferenceRuleTde tde = getFormModel().getParent().getTdeForBean(bean);

                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
                    }
                }
            };

            Action delete = new AbstractAction("Delete selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection boundComboBox = (CosiConstrainedMultiSelection) getTinaField("spatialPreferences");

                    if (boundComboBox.get() != null) {
                        Set<SpatialPreferenceRule> selectedSet = (Set<SpatialPreferenceRule>) boundComboBox.get();

                        for (SpatialPreferenceRule bean : selectedSet) {
                            SpatialPreferenceRuleTde tde = getFormModel().getParent().getTdeForBean(bean);
                            performAction(new RemoveDocumentElement(tde));
                        }
                        // Emptied after the loop, for the same reason as the target-set rules
                        // selection.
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

        this.appendFieldLabel("sourcePreferences");
        this.appendFieldEditor("sourcePreferences", 1);

        // Source preferences follow the same multi-selection pattern, with SourcePreferenceRule
        // beans and their SourcePreferenceRuleTde elements.
        if (this.getFormModel().getParent() != null) {
            CreationAction sourcePreferenceRuleTdeCreationAction = this.getFormModel().getParent().fSourcePreferenceRuleTdeCreationAction;

            Action add = new AbstractAction("Add SourcePreferenceRule") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection boundComboBox = (CosiConstrainedMultiSelection) getTinaField("sourcePreferences");
                    BeanTde bean = (BeanTde) sourcePreferenceRuleTdeCreationAction.performCreation(TargetSetRuleTdeFormBuilder.this);
                    boundComboBox.addValue(bean.getBean());
                    // Reuse the popup window
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(bean));
                }
            };

            Action edit = new AbstractAction("Edit first selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection boundComboBox = (CosiConstrainedMultiSelection) getTinaField("sourcePreferences");

                    if (boundComboBox.get() != null && !((Set) boundComboBox.get()).isEmpty()) {
                        SourcePreferenceRule bean = (SourcePreferenceRule) ((Set) boundComboBox.get()).iterator().next();
                        SourcePreferenceRuleTde tde = getFormModel().getParent().getTdeForBean(bean);

                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(tde));
                    }
                }
            };

            Action delete = new AbstractAction("Delete selected") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CosiConstrainedMultiSelection boundComboBox = (CosiConstrainedMultiSelection) getTinaField("sourcePreferences");

                    if (boundComboBox.get() != null) {
                        Set<SourcePreferenceRule> selectedSet = (Set<SourcePreferenceRule>) boundComboBox.get();

                        for (SourcePreferenceRule bean : selectedSet) {
                            SourcePreferenceRuleTde tde = getFormModel().getParent().getTdeForBean(bean);
                            performAction(new RemoveDocumentElement(tde));
                        }
                        // Emptied after the loop, so no removed source preference stays selected.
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

        // Name closes the form on a full row of its own.
        this.appendFieldRowAutoSpan("name");
    }

}
