/*
 * Builds the edit form for a link container as one editable table of its link requirements, plus
 * an "Add..." button that pops up a menu of new link types grouped by category. A single static
 * sorter does two jobs. Its group names and registered classes drive the popup's submenus and
 * items, and as a Comparator it orders the rows that the inner row-model calculator produces. The
 * calculator reads getFormModel() each time it runs, and the form is rebuilt only while a model is
 * present.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.links.JwstLinkContainer;
import edu.belsavel.jwst.apt.model.requirements.AfterObservationLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.DocumentElementSorter;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.OrientFromLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.SameOrientLinkRequirement;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This is the form builder for {@link JwstLinkContainer}.  It lays out a table of the links
 * along with the button to add new links.
 */
public class JwstLinkContainerFormBuilder extends JwstFormBuilder<JwstLinkContainer> {
    
    /**
     * Category names serve both as group keys in the sorter and as submenu labels in the Add menu.
     */
    public static final String TIMING_LINKS_CATEGORY = "Timing Links";
    public static final String ORIENT_LINKS_CATEGORY = "Position Angle Links";

    /**
     * Maps each link requirement class to a category. getSorter hands out the same object as the
     * Comparator that orders table rows, and createMenu uses its groups to build the Add menu.
     */
    protected static final DocumentElementSorter<JwstLinkRequirement> sLinkSorter =

            DocumentElementSorter.builder()
                    .add(JwstLinkContainerFormBuilder.TIMING_LINKS_CATEGORY, AfterObservationLinkRequirement.class)
                    .add(JwstLinkContainerFormBuilder.TIMING_LINKS_CATEGORY, GroupWithinLinkRequirement.class)
                    .add(JwstLinkContainerFormBuilder.ORIENT_LINKS_CATEGORY, OrientFromLinkRequirement.class)
                    .add(JwstLinkContainerFormBuilder.ORIENT_LINKS_CATEGORY, SameOrientLinkRequirement.class).build();

    public JwstLinkContainerFormBuilder() {
        Cosi.completeInitialization(this, JwstLinkContainerFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // The diagnostics column is the only column created here; the requirement text column is
        // added after it, so it sits at index 1.
        DocumentElementColumnModel lColumnModel =
                DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS}, new String[]{});
        // Requirement text is edited through a JwstSpecialRequirementEditor that is bound to this
        // builder.
        StringValueColumn lRequirementTextColumn = new StringValueColumn(new JwstSpecialRequirementEditor(JwstLinkContainerFormBuilder.this));

        final JwstLinksRowModelCalculator lRowModelCalculator = new JwstLinksRowModelCalculator();
        lColumnModel.addColumn(lRequirementTextColumn);

        // Rows come from the calculator rather than from a child class, so they appear in the
        // sorter's order instead of document order.
        final DocumentElementRowModel lRowModel = new DocumentElementRowModel((TinaDocumentElement) getFormModel(), lRowModelCalculator, lColumnModel);
        lRowModel.setTableAllowsEditing(true);
        final DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);
        // This Swing client property stops a keystroke from starting a cell edit, so editing
        // starts only through the controls.
        lTable.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        final DocumentElementTableControls lControls = new DocumentElementTableControls(lTable, FormFactory.getContext());

        // ADD button needs to create a context-appropriate menu action
        lControls.setCustomAction(new DocumentElementTableControls.CustomTableAction("Add...") {
            @Override
            public void customAction(ActionEvent e) {
                // The controls are passed along so each menu choice can be wrapped in the
                // controls' add action.
                createMenu(e, lControls);
            }
        });

        // The default insert button is hidden because the custom "Add..." action replaces it.
        lControls.setShowInsertButton(false);

        // Controls and table should be smaller
        lControls.setTablePreferredSize(600, 200);

        // Define ordering
        lControls.setShowOrderingButtons(false);

        lControls.setShowRemoveButton(true);
        lControls.setShowDuplicateButton(false);
        lControls.setShowEditButton(true);
        lControls.setStartAutoEdit(true);
        // Column 1 is the requirement text column, given the column order set up above.
        lControls.setAutoEditColumn(1);
        append(lControls, -1000);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Returns false while no model is set, so the form is never rebuilt against a null model.
        return getFormModel() != null;
    }

    /**
     * Builds one submenu per sorter group, with one item per requirement class in that group. Each
     * item is the table controls' add action wrapping the creation action for that class in this
     * container.
     */
    protected void createMenu(ActionEvent aE, final DocumentElementTableControls aControls) {

        final JPopupMenu lMenu = new JPopupMenu("Select new Special Requirement");

        final JwstLinkContainer lLinkContainer = (JwstLinkContainer) getFormModel();

        for (final String lGroupName : sLinkSorter.getGroupNames()) {
            JMenu lMenuGroup = new JMenu(lGroupName);
            Color lColor = null;

            int i = 0;
            for (final Class lReqClass : sLinkSorter.getElementsByGroup(lGroupName)) {
                final JMenuItem lMenuItem = lMenuGroup.add(aControls.generateAddAction(JwstSpecialRequirements.getCreationAction(lLinkContainer, lReqClass, null)));
                i++;

                lMenuItem.setForeground(lColor);
            }

            // A group with no classes still shows up, but as a disabled submenu.
            if (0 == lMenuGroup.getItemCount()) {
                lMenuGroup.setEnabled(false);
            }
            lMenu.add(lMenuGroup);
        }

        // The popup opens at the top-left corner of the button that fired it. A source that is not
        // a Component gets no anchor, so the menu is only made visible.
        if (aE.getSource() instanceof Component) {
            lMenu.show((Component) aE.getSource(), 0, 0);
        } else {
            lMenu.setVisible(true);
        }
    }

    /**
     * Exposes the static sorter so other code can order link requirements the same way as this
     * table.
     */
    public static Comparator<JwstLinkRequirement> getSorter() { return sLinkSorter; }

    /**
     * Fetches the container's JwstLinkRequirement children on each call and sorts that list in
     * place with the shared sorter before returning it.
     */
    protected class JwstLinksRowModelCalculator implements Calculator<List<JwstLinkRequirement>> {
        @SuppressWarnings("unchecked")
        @Override
        public List<JwstLinkRequirement> calculate() {
            List<JwstLinkRequirement> lRequirements = ((JwstLinkContainer) getFormModel()).getChildren(JwstLinkRequirement.class);
            Collections.sort(lRequirements, getSorter());
            return lRequirements;
        }
    }
}
