/*
 * Builds the tree-navigation form for an MsaCatalogs model: an import button above a list of
 * candidate-set children, and three buttons below that act on the selected element. The buttons
 * create a filtered candidate set through NewSmartSetAction, delete the element through
 * RemoveDocumentElement, or send its sources to every SourceVisualizer tool through
 * VisualizeSourcesAction. A Cosi constraint ties all three buttons to whether anything is
 * selected.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.toolinterfaces.Source;
import edu.belsavel.apt.model.toolinterfaces.SourceVisualizer;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalogs;
import edu.belsavel.jwst.apt.view.JwstTreeNavFormBuilder;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaToolController;
import edu.belsavel.tina.form.actions.RemoveDocumentElement;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaDocumentElementPopupDialogRequest;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

public final class MsaCatalogsFormBuilder extends JwstTreeNavFormBuilder<MsaCatalogs> {

    /**
     * Runs NewSmartSetAction directly with the click event rather than through performAction, so
     * the smart set dialog opens at once. This builder is passed in as the action performer.
     */
    final JButton fNew = addActionButton(new AbstractAction("New Candidate Set...", MsaCatalogs.ICON) {
        @Override
        public void actionPerformed(ActionEvent event) {
            final MsaCandidateSet selected = (MsaCandidateSet) getSelectedElement();
            if (selected instanceof TinaDocumentElement) {
                new NewSmartSetAction((MsaCandidateSet.TinaDocumentElementSet) getSelectedElement(), MsaCatalogsFormBuilder.this).actionPerformed(event);
            }
        }
    });

    final JButton fDel;
    final JButton fAdd;

    /**
     * The superclass gets the title, preferred size and the hint shown when nothing is selected.
     * Cosi.completeInitialization is called last, after all three button fields have been
     * assigned.
     */
    public MsaCatalogsFormBuilder() {
        super("Msa Catalogs", new Dimension(200, 250), "Select a Catalog in order to edit it.");
        fNew.setFont(new Font("Times", Font.BOLD, 14));
        
        fDel = 
            addActionButton(new AbstractAction("Delete") {
                @Override
                public void actionPerformed(ActionEvent event) {
                    final MsaCandidateSet selection = (MsaCandidateSet) getSelectedElement();
                    if (selection instanceof TinaDocumentElement) {
                        // Deletion is handed to performAction as a RemoveDocumentElement instead
                        // of being done on the model here.
                        performAction(new RemoveDocumentElement((TinaDocumentElement) selection));
                    }
                }
            });

            		
        fAdd =
                addActionButton(new AbstractAction("Send to Aladin") {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        MsaCandidateSet selection = (MsaCandidateSet) getSelectedElement();
                        if (selection != null) {
                            // The action reads the name and sources from the selection at click
                            // time.
                            performAction(new VisualizeSourcesAction(selection));
                        }
                    }
                });
    

        Cosi.completeInitialization(this, MsaCatalogsFormBuilder.class);
    }
    
    @Override
    protected boolean shouldRebuildForm() {
        // The form is rebuilt only while a model is attached.
        return (getFormModel() != null);
    }

    /**
     * Gives a left-aligned preferred-width column, a 3dlu gap, and a left-aligned column that
     * grows to take spare width.
     */
    protected String getColumnSpec() {
        return "left:pref, 3dlu, left:pref:grow";
    }

    @Override
    protected List<TinaDocumentElement> getChildrenToDisplay() {
		// With no model the list is empty. Otherwise only children of type TinaDocumentElementSet
		// are listed, copied into an immutable list.
		return getFormModel() == null ? ImmutableList.<TinaDocumentElement>of() :
		          ImmutableList.copyOf(getFormModel().getChildren(MsaCandidateSet.TinaDocumentElementSet.class));
	}

    
    /**
     * Each button is wrapped for analytics under category FE, and the button returned by
     * addAnalytics is the one stored and added to the form.
     */
    private JButton addActionButton(AbstractAction action) {
        final JButton button = new JButton(action);
        return AnalyticsAction.addAnalytics(button, AnalyticsTracker.Category.FE);
    }

    @Override
    protected void appendAbove() {
        // The import request is built from the model's importer each time the upper section is
        // appended, with this builder as the performer.
        final TinaDocumentElementPopupDialogRequest action = new TinaDocumentElementPopupDialogRequest(
                "Import Catalog...",
                null,
                "Import a catalog to use in Msa Planning.",
                getFormModel().getImporter(),
                this
        );
        append(new JButton(action));
        // Moves to a new row so the list starts below the import button.
        nextLine();
    }

    @Override
    protected void appendBelow(Box box) {
        // The buttons appear left to right in this order.
        box.add(fNew);
        box.add(fDel);
        box.add(fAdd);
    }

    @CosiConstraint(priority=40)
    private void enableButtonsConstraint() {
        // Enablement depends only on whether something is selected, not on its type, so each click
        // handler checks the selection again.
        fNew.setEnabled(getSelectedElement() != null);
        fDel.setEnabled(getSelectedElement() != null);
        fAdd.setEnabled(getSelectedElement() != null);
    }

    /**
     * Opens the smart set builder, filtering on the given parent set.
     */
    public static final class NewSmartSetAction extends TinaDocumentElementPopupDialogRequest {
        /**
         * Supplies the catalog whose smart set builder the dialog edits, and is the set that
         * builder filters.
         */
        private final MsaCandidateSet.TinaDocumentElementSet fParentSet;

        public NewSmartSetAction(MsaCandidateSet.TinaDocumentElementSet parentSet, TinaActionPerformer generator) {
            super("New Candidate Set...", null, "Create a new Candidate Set.", parentSet.getCatalog().getSmartSetBuilder(), generator);
            fParentSet = parentSet;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // This must come before super.actionPerformed so the builder already filters on
            // fParentSet when the dialog opens.
            fParentSet.getCatalog().getSmartSetBuilder().setSourceSetToFilter(fParentSet);
            super.actionPerformed(event);
        }
    }

    /**
     * Action to send sources of a coordinate set to Aladin
     */
    public static class VisualizeSourcesAction extends TinaAction {
        private final String fName;
        private final Iterable<? extends Source> fSources;

        public VisualizeSourcesAction(MsaCandidateSet sourceSet) {
            Preconditions.checkNotNull(sourceSet, "Coordinate set must exist.");
            // A null set name is shown as "Unnamed set".
            fName = sourceSet.getName() == null ? "Unnamed set" : sourceSet.getName(); // should default names be handled elsewhere
            fSources = sourceSet.getSources();
        }

        public VisualizeSourcesAction(String name, Iterable<? extends Source> sources) {
            fName = Preconditions.checkNotNull(name, "Name must be present.");
            fSources = Preconditions.checkNotNull(sources, "Coordinate set must exist.");
        }

        @Override
        public void performAction(TinaController controller) {
            try{
            	// An empty source set logs an error and returns without touching any tool.
            	Iterator<? extends Source> itr = fSources.iterator();
            	if(!itr.hasNext()){
            		MessageLogger.getInstance().writeError("VisualizeSourcesAction", "Should not be called on empty source sets.");
            		return;
            	}
            	// Send fSources to all instances of the SourceVisualizers in the current toolset
            	Vector<SourceVisualizer> sourceVisualizers = (Vector<SourceVisualizer>) (Vector) controller.getToolsOfType(SourceVisualizer.class);
            	for (final SourceVisualizer visualizer : sourceVisualizers) {

            		// Each visualizer is made the active tool before its visualization is queued.
            		controller.setActiveTool((TinaToolController) visualizer);        // Make this tool the active one

            		// Visualize sources in the active tool
            		SwingUtilities.invokeLater(new Runnable() {                       // Run on the swing event thread
            			@Override
            			public void run() {
            				visualizer.visualizeSources(fSources, fName);
            			}
            		});

            	}
            }catch(OutOfMemoryError error){
            	TinaOptionPane.showMessageDialog(null,"Out of memory. Please, allow apt to use more memory or limit number of sources.");
            }

        }

        public String getActionDescription() {
            return "Sending sources to Aladin";
        }
    }

}
