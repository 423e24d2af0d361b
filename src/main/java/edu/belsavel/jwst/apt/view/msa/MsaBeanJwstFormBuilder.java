/*
 * Lays out a form for any bean-backed document element by walking its form cells and adding one
 * row per cell. Multi-selection and single-selection cells whose user data is an element class
 * also get Add, Edit and Delete buttons. The handlers behind these buttons locate the container
 * for that class two parents above the form model. They create new elements through the
 * container's creation action, and they find existing elements by matching each child's bean to
 * the selected value with ==. They then either open that element in the reusable popup or remove
 * it. All other cells, and selections without user data, get a plain auto-spanning row.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.table.TinaPersistentPopupCellEditor;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.beans.BeanBasedTinaDocumentElementCreationAction;
import edu.belsavel.tina.model.beans.BeanTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;

public final class MsaBeanJwstFormBuilder<TINA_ELEMENT extends BeanTinaDocumentElement> extends JwstFormBuilder<TINA_ELEMENT> {

    public MsaBeanJwstFormBuilder() {
        Cosi.completeInitialization(this, MsaBeanJwstFormBuilder.class);
    }


    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void appendEditors() {

        // The form model must already be set before editors are appended. The message points at a
        // shouldRebuild override that does not check for it.
        Preconditions.checkNotNull(fFormModel.get(), "It is likely that " + getClass() + " incorrectly implements overridden " +
                "method shouldRebuild(). Does this method check for existance of the form model?");


        // The raw double cast is needed so the cell-name key set can be iterated as strings. Rows
        // appear in the key set's iteration order.
        for (String lCellName : (Set<String>) (Set) ((TINA_ELEMENT) fFormModel.get()).getFormCells().keySet()) {

            if (((TINA_ELEMENT) fFormModel.get()).getFormCells().get(lCellName) instanceof CosiConstrainedMultiSelection) {

                final CosiConstrainedMultiSelection lCosiConstrainedMultiSelection = (CosiConstrainedMultiSelection) ((TINA_ELEMENT) fFormModel.get()).getFormCells().get(lCellName);

                // A multi selection without user data has no element class to work with, so it
                // gets a plain row and no buttons.
                if (lCosiConstrainedMultiSelection.getUserData() == null) {
                    appendFieldRowAutoSpan(lCellName);
                    continue;
                }

                // The label and the editor come first, so the button box appended below ends up on
                // the same line after the editor.
                appendFieldLabel(lCellName);
                appendFieldEditor(lCellName, 1);

                // The user data holds the class of the elements this selection refers to. It picks
                // both the container to search and the creation action to use.
                Class lSubElementType = (Class) lCosiConstrainedMultiSelection.getUserData();

                // The creation action is looked up once while the form is built and then captured
                // by the Add handler.
                final BeanBasedTinaDocumentElementCreationAction lNewSelectionCreationAction = ((TINA_ELEMENT) getFormModel()).getParent().getParent().getContainer(lSubElementType).getCreationAction();

                AbstractAction lAddAction = new AbstractAction("Add " + lSubElementType.getSimpleName()) {

                    @Override
                    public void actionPerformed(ActionEvent aActionEvent) {
                        // The field is fetched again by name on each click, so the handler works
                        // on the cell that is current at click time.
                        final CosiConstrainedMultiSelection lSelectionToUpdate = (CosiConstrainedMultiSelection) getTinaField(lCellName);

                        // The element is created first and its bean is added to the selection.
                        // Then the popup is reused to edit the new element straight away.
                        BeanTinaDocumentElement lNewDocElement = (BeanTinaDocumentElement) ((CreationAction) lNewSelectionCreationAction).performCreation(MsaBeanJwstFormBuilder.this);
                        lSelectionToUpdate.addValue(lNewDocElement.getBean());

                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(lNewDocElement));
                    }
                };

                AbstractAction lEditSelectedAction = new AbstractAction("Edit first selected") {

                    @Override
                    public void actionPerformed(ActionEvent aActionEvent) {
                        final CosiConstrainedMultiSelection lSelectionToUpdate = (CosiConstrainedMultiSelection) getTinaField(lCellName);

                        // Both a null value and an empty set are ignored. Only the first bean in
                        // the set's iteration order is edited.
                        if ((lSelectionToUpdate.get() != null) && (!((Set) lSelectionToUpdate.get()).isEmpty())) {
                            Object lBean = ((Set) lSelectionToUpdate.get()).iterator().next();
                            // Iterables.find throws NoSuchElementException when no child matches.
                            // The selected bean must therefore belong to an element in the
                            // container for the selection's class.
                            performAction(new TinaPersistentPopupCellEditor.ReusePopup((BeanTinaDocumentElement) Iterables.find(((TINA_ELEMENT) getFormModel()).getParent().getParent().getContainer((Class<?>) lSelectionToUpdate.getUserData()).getChildren(BeanTinaDocumentElement.class),
                                    new Predicate<BeanTinaDocumentElement>() {

                                        @Override
                                        public boolean apply(BeanTinaDocumentElement input) {
                                            // Matching is by identity, so an equal but different
                                            // bean object will not match.
                                            return input.getBean() == lBean;
                                        }
                                    })));

                        }
                    }
                };

                AbstractAction lDeleteSelectedAction = new AbstractAction("Delete selected") {

                    @Override
                    public void actionPerformed(ActionEvent aActionEvent) {
                        final CosiConstrainedMultiSelection lSelectionToUpdate = (CosiConstrainedMultiSelection) getTinaField(lCellName);

                        if (lSelectionToUpdate.get() != null) {
                            // The child list is read once and then searched for each selected
                            // bean.
                            List<BeanTinaDocumentElement> childrend = ((TINA_ELEMENT) getFormModel()).getParent().getParent().getContainer((Class<?>) lSelectionToUpdate.getUserData()).getChildren(BeanTinaDocumentElement.class);

                            // Each selected bean leads to one RemoveDocumentElement action for its
                            // owning element. The extra final copy lets the anonymous predicate
                            // capture the loop value.
                            for (Object lBean : (Set) lSelectionToUpdate.get()) {
                                final Object finalBean = lBean;
                                performAction(new RemoveDocumentElement((BeanTinaDocumentElement) Iterables.find(childrend,
                                        new Predicate<BeanTinaDocumentElement>() {

                                            @Override
                                            public boolean apply(BeanTinaDocumentElement input) {
                                                return input.getBean() == finalBean;
                                            }
                                        })));
                            }
                            // Once every element is removed, the selection is reset to an empty
                            // set so it no longer refers to deleted beans.
                            lSelectionToUpdate.set(ImmutableSet.of());
                        }
                    }
                };

                // Multi-selection buttons are stacked vertically, while single-selection buttons
                // are placed side by side.
                Box lButtonBox = Box.createVerticalBox();
                lButtonBox.add(AnalyticsAction.addAnalytics(new JButton(lAddAction), AnalyticsTracker.Category.FE));
                lButtonBox.add(AnalyticsAction.addAnalytics(new JButton(lEditSelectedAction), AnalyticsTracker.Category.FE));
                lButtonBox.add(AnalyticsAction.addAnalytics(new JButton(lDeleteSelectedAction), AnalyticsTracker.Category.FE));

                append(lButtonBox);

                nextLine();
            } else if (((TINA_ELEMENT) fFormModel.get()).getFormCells().get(lCellName) instanceof CosiConstrainedSelection) {

                final CosiConstrainedSelection lCosiConstrainedSelection = (CosiConstrainedSelection) ((TINA_ELEMENT) fFormModel.get()).getFormCells().get(lCellName);

                // Without an element class in the user data there is nothing to create or look up,
                // so the else branch gives the cell a plain row.
                if (lCosiConstrainedSelection.getUserData()!= null) {

                    Class lSubElementType = (Class) lCosiConstrainedSelection.getUserData();

                    final BeanBasedTinaDocumentElementCreationAction lNewSelectionCreationAction = ((TINA_ELEMENT) getFormModel()).getParent().getParent().getContainer(lSubElementType).getCreationAction();

                    AbstractAction lAddSelectedAction = new AbstractAction("Add") {

                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            final CosiConstrainedSelection lSelectionToUpdate = (CosiConstrainedSelection) getTinaField(lCellName);

                            BeanTinaDocumentElement lNewDocElement = (BeanTinaDocumentElement) ((CreationAction) lNewSelectionCreationAction).performCreation(MsaBeanJwstFormBuilder.this);
                            // For a single selection, the new bean replaces the current value
                            // instead of being added to it.
                            lSelectionToUpdate.set(lNewDocElement.getBean());

                            performAction(new TinaPersistentPopupCellEditor.ReusePopup(lNewDocElement));
                        }
                    };

                    AbstractAction lEditSelectedAction = new AbstractAction("Edit") {

                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            final CosiConstrainedSelection lSelectionToUpdate = (CosiConstrainedSelection) getTinaField(lCellName);

                            // With nothing selected, Edit does nothing.
                            if (lSelectionToUpdate.get() != null) {
                                Object lBean = lSelectionToUpdate.get();
                                performAction(new TinaPersistentPopupCellEditor.ReusePopup((BeanTinaDocumentElement) Iterables.find(((TINA_ELEMENT) getFormModel()).getParent().getParent().getContainer((Class<?>) lSelectionToUpdate.getUserData()).getChildren(BeanTinaDocumentElement.class),
                                        new Predicate<BeanTinaDocumentElement>() {

                                            @Override
                                            public boolean apply(BeanTinaDocumentElement input) {
                                                return input.getBean() == lBean;
                                            }
                                        })));

                            }
                        }
                    };

                    AbstractAction lDeleteSelectedAction = new AbstractAction("Delete") {

                        @Override
                        public void actionPerformed(ActionEvent aActionEvent) {
                            final CosiConstrainedSelection lSelectionToUpdate = (CosiConstrainedSelection) getTinaField(lCellName);

                            if (lSelectionToUpdate.get() != null) {
                                performAction(new RemoveDocumentElement((BeanTinaDocumentElement) Iterables.find(((TINA_ELEMENT) getFormModel()).getParent().getParent().getContainer((Class<?>) lSelectionToUpdate.getUserData()).getChildren(BeanTinaDocumentElement.class),
                                        new Predicate<BeanTinaDocumentElement>() {

                                            @Override
                                            public boolean apply(BeanTinaDocumentElement input) {
                                                // The predicate reads the field's current value, so
                                                // the set(null) below must come after the removal.
                                                // If it came first, no child would match and find
                                                // would throw.
                                                return input.getBean() == lSelectionToUpdate.get();
                                            }
                                        })));
                                lSelectionToUpdate.set(null);
                            }
                        }
                    };

                    appendFieldLabel(lCellName);
                    appendFieldEditor(lCellName, 1);

                    Box lButtonBox = Box.createHorizontalBox();
                    lButtonBox.add(AnalyticsAction.addAnalytics(new JButton(lAddSelectedAction), AnalyticsTracker.Category.FE));
                    lButtonBox.add(AnalyticsAction.addAnalytics(new JButton(lEditSelectedAction), AnalyticsTracker.Category.FE));
                    lButtonBox.add(AnalyticsAction.addAnalytics(new JButton(lDeleteSelectedAction), AnalyticsTracker.Category.FE));
                    append(lButtonBox);
                    nextLine();
                } else {
                    // A single selection without an element class gets a plain row with no
                    // buttons.
                    appendFieldRowAutoSpan(lCellName);
                }
            } else {
                // Any other kind of cell is shown as a plain auto-spanning row.
                appendFieldRowAutoSpan(lCellName);
            }
        }

    }

}
