/*
 * Form for an ExposureTde with a setup selector followed by pointing, orient, metaData and name
 * rows. When the exposure has a parent, a row of Add, Edit and Delete buttons goes under the
 * selector. Add runs the parent's setup creation action and selects the new bean, Edit opens the
 * popup for the selected setup's element, and Delete removes that element and clears the
 * selection. Each button is wrapped for analytics in the FE category, and a rebuild is requested
 * only while a form model is set.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.planner.BeanTde;
import edu.belsavel.jwst.apt.model.msa.planner.ExposureTde;
import edu.belsavel.jwst.apt.model.msa.planner.Setup;
import edu.belsavel.jwst.apt.model.msa.planner.SetupTde;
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

public final class ExposureTdeFormBuilder extends JwstFormBuilder<ExposureTde> {

    public ExposureTdeFormBuilder() {
        Cosi.completeInitialization(this, ExposureTdeFormBuilder.class);
    }

    protected void appendEditors() {
        // Requires a model: lModel.getParent() is called without a null check.
        final ExposureTde lModel = getFormModel();

        appendFieldLabel("setup");
        appendFieldEditor("setup", 1);
        // Setup buttons are only available when the exposure belongs to a parent
        if (lModel.getParent() != null) {
            // The parent's creation action is read once, while the form is built, so the Add
            // button keeps the action it had at that time.
            final CreationAction lNewSelectionCreationAction = ((ExposureTde) getFormModel()).getParent().fSetupTdeCreationAction;

            final AbstractAction lAddSetupAction = new AbstractAction("Add Setup") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    final CosiConstrainedSelection lFieldValue= (CosiConstrainedSelection) getTinaField("setup");
                    // performCreation receives this builder. The result is cast to BeanTde so its
                    // bean can go into the setup field, and then the new element's popup is
                    // reused.
                    final BeanTde lNewElement = (BeanTde) lNewSelectionCreationAction.performCreation(ExposureTdeFormBuilder.this);
                    lFieldValue.setValue(lNewElement.getBean());
                    performAction(new TinaPersistentPopupCellEditor.ReusePopup(lNewElement));
                }
            };

            final AbstractAction lEditSetupAction = new AbstractAction("Edit") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    final CosiConstrainedSelection<Setup> lFieldValue= (CosiConstrainedSelection) getTinaField("setup");
                    // With no setup selected, Edit does nothing.
                    if (lFieldValue.get() != null) {
                        final Setup lSetup = lFieldValue.get();
                        // Looks up the setup's element through the parent, so the popup shows the
                        // element that belongs to the selected bean.
                        SetupTde lSetupTde = ((ExposureTde) getFormModel()).getParent().getTdeForBean(lSetup);
                        performAction(new TinaPersistentPopupCellEditor.ReusePopup(lSetupTde));
                    }
                }
            };

            final AbstractAction lDeleteSetupAction = new AbstractAction("Delete") {
                @Override
                public void actionPerformed(ActionEvent e) {
                    final CosiConstrainedSelection<Setup> lFieldValue= (CosiConstrainedSelection) getTinaField("setup");
                    // With no setup selected, Delete does nothing. Otherwise it removes the
                    // setup's element first and then clears the field, so the selector no longer
                    // points at it.
                    if (lFieldValue.get() != null) {
                        final Setup lSetup = lFieldValue.get();
                        SetupTde lSetupTde = ((ExposureTde) getFormModel()).getParent().getTdeForBean(lSetup);
                        performAction(new RemoveDocumentElement(lSetupTde));
                        lFieldValue.setValue(null);
                    }
                }
            };

            Box hbox = Box.createHorizontalBox();
            hbox.add(AnalyticsAction.addAnalytics(new JButton(lAddSetupAction), AnalyticsTracker.Category.FE));
            hbox.add(AnalyticsAction.addAnalytics(new JButton(lEditSetupAction), AnalyticsTracker.Category.FE));
            hbox.add(AnalyticsAction.addAnalytics(new JButton(lDeleteSetupAction), AnalyticsTracker.Category.FE));
            append(hbox);
            // Ends the button row so that pointing starts on a new row.
            nextLine();
        }
        appendFieldRowAutoSpan("pointing");
        appendFieldRowAutoSpan("orient");
        appendFieldRowAutoSpan("metaData");
        appendFieldRowAutoSpan("name");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }
}
