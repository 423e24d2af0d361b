/*
 * One sorter, sLinkSorter, drives both the table and the add menu. For the menu it assigns each
 * link requirement class to the Timing Links or the Position Angle Links group. As a comparator it
 * orders the table rows. The row calculator re-reads and sorts the container's children each time
 * the row model asks, so a new link appears in sorted position rather than where it was inserted.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.requirements.DocumentElementSorter;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.roman.apt.model.links.RomanLinkContainer;
import edu.belsavel.roman.apt.model.requirements.RomanAfterLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanOrientFromLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSameOrientLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSequenceLinkRequirement;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.roman.apt.model.requirements.RomanTimeSeriesLinkRequirement;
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
import java.util.Comparator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * 
 * Form for configuring the link requirements held by a {@link RomanLinkContainer}.
 * 
 */
public class RomanLinkContainerFormBuilder extends DocumentModelFormBuilder<RomanLinkContainer> {

    public static final String TIMING_LINKS_CATEGORY = "Timing Links";
    public static final String ORIENT_LINKS_CATEGORY = "Position Angle Links";

    /**
     * A class left out of this sorter gets no menu entry; the two constants serve both as group
     * keys and as submenu titles.
     */
    protected final static DocumentElementSorter<RomanLinkRequirement> sLinkSorter = DocumentElementSorter.<RomanLinkRequirement>builder()//
            .add(TIMING_LINKS_CATEGORY, RomanAfterLinkRequirement.class)//
            .add(TIMING_LINKS_CATEGORY, RomanSequenceLinkRequirement.class)//
            .add(TIMING_LINKS_CATEGORY, RomanTimeSeriesLinkRequirement.class)//
            .add(ORIENT_LINKS_CATEGORY, RomanOrientFromLinkRequirement.class)//
            .add(ORIENT_LINKS_CATEGORY, RomanSameOrientLinkRequirement.class)//
            .build();

    public RomanLinkContainerFormBuilder() {
        Cosi.completeInitialization(this, RomanLinkContainerFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // Starts with the diagnostics special column; the string column holding each requirement's
        // editor is appended after it.
        final DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS});
        StringValueColumn column = new StringValueColumn(new RomanSpecialRequirementEditor(this));

        RomanLinksRowModelCalculator calculator = new RomanLinksRowModelCalculator();

        columnModel.addColumn(column);

        DocumentElementRowModel rowModel = new DocumentElementRowModel((TinaDocumentElement) getFormModel(), calculator, columnModel);
        rowModel.setTableAllowsEditing(true);
        
        final DocumentElementJTable table = new DocumentElementJTable(rowModel);
        // With this Swing client property set to false, typing in the table does not start editing
        // a cell; editing goes through the edit button or the automatic edit set up below.
        table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
        DocumentElementTableControls lControls = new DocumentElementTableControls(table, FormFactory.getContext());

        DocumentElementTableControls.CustomTableAction action = new DocumentElementTableControls.CustomTableAction("Add...") {
            @Override
            public void customAction(ActionEvent e) {
                createMenu(e, lControls);
            }
        };

        // Adding is turned off for parallel containers, and this is decided only once, when the
        // form is built.
        action.setEnabled(!getFormModel().isParallel());
        lControls.setCustomAction(action);

        // The custom Add... menu takes the place of the insert button. The ordering buttons stay
        // hidden because the calculator re-sorts the rows, so any manual order would not hold.
        lControls.setShowInsertButton(false);
        lControls.setTablePreferredSize(600, 200);

        lControls.setShowOrderingButtons(false);
        lControls.setShowRemoveButton(true);
        lControls.setShowDuplicateButton(false);
        lControls.setShowEditButton(true);
        lControls.setStartAutoEdit(true);
        lControls.setAutoEditColumn(1);

        append(lControls, -1000);

    }

    protected class RomanLinksRowModelCalculator implements Calculator<List<RomanLinkRequirement>> {
        @Override
        public List<RomanLinkRequirement> calculate() {
            // The children are filtered to RomanLinkRequirement and then sorted in place by the
            // sorter's grouping.
            List<RomanLinkRequirement> children = getFormModel().getChildren(RomanLinkRequirement.class);
            children.sort(RomanLinkContainerFormBuilder.getSorter());
            return children;
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        // A rebuild is allowed only while a model is set.
        return getFormModel() != null;
    }

    /**
     * Shows a popup menu for adding a new link requirement, grouped by category.
     * @param anEvent the event that triggered the menu
     * @param aControls the table controls that receive the new requirement
     */
    protected void createMenu(ActionEvent anEvent, DocumentElementTableControls aControls) {
        JPopupMenu menu = new JPopupMenu("Select new Special Requirement");
        RomanLinkContainer container = getFormModel();
        // Makes one submenu per group, in the sorter's order. Each item wraps the container's
        // creation action for that class in the controls' add action, so choosing it creates the
        // requirement through the table.
        for (String tGroupName : sLinkSorter.getGroupNames()) {
            JMenu submenu = new JMenu(tGroupName);
            for (Class<? extends RomanLinkRequirement> specialReq : sLinkSorter.getElementsByGroup(tGroupName)) {
                Color itemColor = null;
                JMenuItem item = submenu.add(aControls.generateAddAction(RomanSpecialRequirementContainer.getCreationAction(container, specialReq, null)));
                // itemColor stays null, so setForeground(null) leaves the look-and-feel default
                // colour.
                item.setForeground(itemColor);
            }
            // A group with no classes is shown greyed out instead of being dropped.
            if (submenu.getItemCount() == 0) {
                submenu.setEnabled(false);
            }
            menu.add(submenu);
        }
        // The menu opens at the top-left corner of the source component when the event came from
        // one; otherwise it is only made visible, with no anchor.
        if (anEvent.getSource() instanceof Component) {
            menu.show((Component) anEvent.getSource(), 0, 0);
        } else {
            menu.setVisible(true);
        }

    }

    /**
     * Returns the shared sorter itself, typed as a comparator; the row calculator uses it to order
     * the rows.
     */
    public static Comparator<RomanLinkRequirement> getSorter() {
        return sLinkSorter;
    }




}
