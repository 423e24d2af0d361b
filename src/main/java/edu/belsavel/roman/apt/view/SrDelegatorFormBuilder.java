/*
 * Builds the special-requirements subform for an SrDelegatorFormModel. It shows a label naming the
 * current requirements source, a table of that source's requirements, and an "Add Requirement..."
 * button that pops up a menu of the supported types. The table rows come from a calculator that
 * reads the current source on each evaluation, so the table follows selection changes in the
 * enclosing form. Three Propagator constraints keep the label text, the add button's enabled state
 * and the table height in step with the model.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.requirements.SpecialRequirementContainer;
import edu.belsavel.roman.apt.model.requirements.RomanSpecialRequirementContainer;
import edu.belsavel.tina.controller.TinaExportPane;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.SrDelegatorFormModel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class SrDelegatorFormBuilder extends TinaFormBuilder<SrDelegatorFormModel> {

    public SrDelegatorFormBuilder() {
        super();
        Cosi.completeInitialization(this, SrDelegatorFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        setLeadingColumnOffset(0);

        JLabel lWhichObs = new JLabel(" ");
        append(lWhichObs, -1000);
        nextLine();

        // When a source is selected, the label shows "Special Requirements for" followed by the
        // source's parent in bold. Otherwise it asks the user to select a row in the table above.
        Propagator.addConstraint(new Constraint(lWhichObs, "update which-obs label") {
            public void run() {
                String currentSrSource = Optional.ofNullable(getFormModel())
                    .map(SrDelegatorFormModel::getCurrentSrSource)
                    .map(source -> "<html>Special Requirements for <b>"+source.getParent())
                    .orElse("<html><font color=\"#00006b\">"
                                +"Select a row in the table above to edit its Special Requirements");
                lWhichObs.setText(currentSrSource);
            }
        });

        DocumentElementColumnModel lColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS});
        lColumnModel.addColumn(new StringValueColumn(new RomanSpecialRequirementEditor(this)));

        @SuppressWarnings("unchecked")
        Calculator lRowModelCalc = () -> (List) Optional.ofNullable(getFormModel())
                .map(SrDelegatorFormModel::getCurrentSrSource)
                .map(SpecialRequirementContainer::getRequirements)
                .orElse(List.of());
        // getParent() is called on the form model directly, so a model must be set when
        // appendEditors runs.
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getParent(), lRowModelCalc, lColumnModel);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        // This standard Swing client property stops a keystroke from starting an edit; editing
        // starts through the controls' auto-edit instead.
        table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        final DocumentElementTableControls lControls = new DocumentElementTableControls(table, FormFactory.getContext());
        DocumentElementTableControls.CustomTableAction lPopupMenuAction = new DocumentElementTableControls.CustomTableAction("Add Requirement...") {
            @Override
            public void customAction(ActionEvent e) {
                createMenu(e, lControls);
            }
        };

        // The add button is enabled only when there is a model, a current source and at least one
        // supported requirement type.
        Propagator.addConstraint(new Constraint(this, "Enable add button") {
            public void run() {
                lPopupMenuAction.setEnabled(getFormModel()!=null
                                                  && getFormModel().getCurrentSrSource()!=null
                                                  && (!getFormModel().getSupportedSRTypes().isEmpty()));
            }
        });

        lControls.setCustomAction(lPopupMenuAction);
        // The default insert button is hidden, so requirements are added only through the popup
        // menu.
        lControls.setShowInsertButton(false);

        // Sets the starting height; the constraint below recomputes it as the row count changes.
        lControls.setTablePreferredSize(600, getPreferredSRTableHeight(lRowModelCalc));
        Propagator.addConstraint(new Constraint(this, "update table size") {
            public void run() {
                lControls.setTablePreferredSize(600, getPreferredSRTableHeight(lRowModelCalc));
            }
        });
        lControls.setShowOrderingButtons(false);
        lControls.setShowRemoveButton(true);
        lControls.setShowDuplicateButton(false);
        lControls.setShowEditButton(true);
        lControls.setStartAutoEdit(true);
        lControls.setAutoEditColumn(1);

        append(lControls, -1000);
        nextLine();
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Rebuilds whenever a model is present, instead of deferring to the superclass check.
        return getFormModel() != null;
    }

    /**
     * Five or fewer rows give a height of 100, and six or more give 200. For example, 0 rows gives
     * 100 and 6 rows gives 200.
     */
    protected int getPreferredSRTableHeight(Calculator<? extends List<?>> reqCalc) {
        return (reqCalc.calculate().size() <= 5) ? 100 : 200;
    }

    protected void createMenu(ActionEvent event, DocumentElementTableControls controls) {
        JPopupMenu menu = new JPopupMenu("Select new Special Requirement");
        RomanSpecialRequirementContainer src = getFormModel().getCurrentSrSource();
        // With no current source, the method returns before any item is added or the menu is
        // shown.
        if (src == null) return;

        addSRMenuItems(controls, menu, src);

        // The menu opens at the top-left of the component that fired the action. Otherwise it is
        // made visible without an invoker.
        if (event.getSource() instanceof Component) {
            menu.show((Component) event.getSource(), 0, 0);
        } else {
            menu.setVisible(true);
        }
    }

    protected void addSRMenuItems(DocumentElementTableControls controls, JPopupMenu menu, RomanSpecialRequirementContainer src) {
        for (Class srType : getFormModel().getSupportedSRTypes()) {
            AbstractAction action = controls.generateAddAction(
                RomanSpecialRequirementContainer.getCreationAction(
                    src,
                    srType));
            // A type is disabled when it is already present and the source does not allow several
            // of it. Types that allow multiples stay enabled.
            action.setEnabled(src.multipleAllowed(srType) || !src.hasRequirement(srType));
            JMenuItem item = menu.add(action);
            // Restricted requirement types are drawn in the engineering color so they stand out in
            // the menu.
            if (LimitedAccessParametersManager.isRestricted(srType)) {
                item.setForeground(TinaExportPane.ENGINEERING_COLOR);
            }
        }
    }

}
