/*
 * Builds a tree-navigation pane that lists a catalog target's candidate sets and offers New,
 * Delete and Send to Aladin buttons acting on the selected set. The form model supplies the list
 * through getChildrenToDisplay, and each row is drawn by the shared candidate-set indent renderer.
 * Each button is wrapped with analytics tracking and added below the list by appendBelow. A CoSI
 * constraint method keeps the buttons' enabled state in step with the current selection.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.view.msa.NewSmartSetAction;
import edu.belsavel.jwst.apt.view.msa.VisualizeSourcesAction;
import edu.belsavel.mptui.view.CandidateSetsFormBuilder;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;

public class CandidateSetsPaneFormBuilder extends JwstTreeNavFormBuilder<MsaCatalogTarget> {

    /**
     * Add actions/buttons to the form
     */
    final JButton fNew = addActionButton(new AbstractAction("New Candidate Set...") {
        public void actionPerformed(ActionEvent evt) {
            // Clicks with nothing selected are ignored; the selection is cast to the set type that
            // NewSmartSetAction expects, and afterwards the last row is selected.
            if (getSelectedElement() != null) {
                new NewSmartSetAction((MsaCandidateSet.TinaDocumentElementSet) getSelectedElement(), CandidateSetsPaneFormBuilder.this).actionPerformed(evt);
                selectLastElement();
            }
        }
    });

    final JButton fDel = addActionButton(new AbstractAction("Delete") {
        public void actionPerformed(ActionEvent evt) {
            // Casting a null selection is allowed, so the null check can come after the cast;
            // removal goes through performAction and then the last remaining row is selected.
            MsaCandidateSet selected = (MsaCandidateSet) getSelectedElement();
            if (selected != null) {
                performAction(new RemoveDocumentElement((TinaDocumentElement) selected));
                selectLastElement();
            }
        }
    });

    final JButton fAdd = addActionButton(new AbstractAction("Send to Aladin") {
        public void actionPerformed(ActionEvent evt) {
            MsaCandidateSet selected = (MsaCandidateSet) getSelectedElement();
            if (selected != null) {
                    // Like Delete, this is routed through performAction rather than called
                    // directly.
                    performAction(new VisualizeSourcesAction(selected));
            }
        }
    });

    /**
     * Construct a new CandidateSets form builder.
     */
    public CandidateSetsPaneFormBuilder() {
        // Title, preferred pane size and the text shown when no candidate set is selected.
        super("Candidate Sets", new Dimension(200, 250), "No Candidate Set selected.");
        setElementRenderer(CandidateSetsFormBuilder::indentCandidateSet);
        // CoSI initialization is the final constructor step, after the renderer is in place.
        Cosi.completeInitialization(this, CandidateSetsPaneFormBuilder.class);
    }

    /**
     * Rebuild the form whenever a model is set.
     */
    protected boolean shouldRebuildForm() {
        // With no model there is nothing to list, so the form is not rebuilt.
        return getFormModel() != null;
    }

    /**
     * Specify the column spec used by this form builder.
     */
    protected String getColumnSpec() {
        return "left:pref, 3dlu, left:pref:grow";
    }

    /**
     * Specify the elements to be displayed.
     */
    @Override
    protected List<TinaDocumentElement> getChildrenToDisplay() {
        // Without a model the pane shows an empty list; otherwise each candidate set is cast to
        // the element type in the order getCandidateSets returns them.
        MsaCatalogTarget msaCatalogTarget = getFormModel();
        if (msaCatalogTarget == null) {
            return Collections.emptyList();
        }
        return msaCatalogTarget.getCandidateSets().stream()
            .map(TinaDocumentElement.class::cast)
            .collect(Collectors.toList());
    }

    private JButton addActionButton(AbstractAction action) {
        // Every button goes through this helper so each gets the FE analytics category.
        return AnalyticsAction.addAnalytics(new JButton(action), AnalyticsTracker.Category.FE);
    }

    @Override
    protected void appendBelow(Box prefix) {
        prefix.add(fNew);
        prefix.add(fDel);
        prefix.add(fAdd);
    }

    /**
     * New and Send to Aladin need any selection; Delete also stays disabled when the selection is
     * a catalog, so catalogs cannot be removed from this pane.
     */
    @CosiConstraint(priority = 40)
    private void enableButtonsConstraint() {
        fNew.setEnabled(getSelectedElement() != null);
        fDel.setEnabled(getSelectedElement() != null && !(getSelectedElement() instanceof MsaCatalog));
        fAdd.setEnabled(getSelectedElement() != null);
    }

}
