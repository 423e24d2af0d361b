/*
 * Builds the dialog for creating a smart candidate set from an existing source set. It shows a
 * label naming the set being filtered, a Name field, an editable filter-definition table whose
 * controls offer the builder's filter creation actions, and a Cancel button beside a Make
 * Candidate Set button. The table reads its rows through a Calculator over the builder's filter
 * definitions. Make Candidate Set runs the builder's fCreateSmartSet action and closes the dialog
 * only when that yields a set, while Cancel always closes it. A CoSI constraint enables the make
 * button only when a name and at least one filter exist.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSet;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSmartCandidateSetBuilder;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaSourceFilterDefinition;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.DialogCloseRequest;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.form.table.TinaPopupCellEditor;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.SystemProperties;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;

public class MsaSmartCandidateSetBuilderFormBuilder
        extends JwstFormBuilder<MsaSmartCandidateSetBuilder> {

    private final JButton fImportButton = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Make Candidate Set") {
        @Override
        public void actionPerformed(ActionEvent e) {
            // A null result leaves the dialog open so the user can adjust the name or filters and
            // try again.
            MsaSmartCandidateSet result = getFormModel().fCreateSmartSet.performCreation(MsaSmartCandidateSetBuilderFormBuilder.this);
            if (result != null) {
                performAction(new DialogCloseRequest());
            }
        }
    }), AnalyticsTracker.Category.FE, "MsaSmartCandidateSetBuilderFormBuilder/MakeSmartSet");

    private final JButton fCancel = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Cancel") {
        @Override
        public void actionPerformed(ActionEvent e) {
            performAction(new DialogCloseRequest());
        }
    }), AnalyticsTracker.Category.FE, "MsaSmartCandidateSetBuilderFormBuilder/Cancel");

    private final Box fButtonBox = Box.createHorizontalBox();

    public MsaSmartCandidateSetBuilderFormBuilder() {

        // The leading glue pushes both buttons to the right edge, with Cancel to the left of Make
        // Candidate Set.
        fButtonBox.add(Box.createGlue());
        fButtonBox.add(fCancel);
        fButtonBox.add(fImportButton);

        Cosi.completeInitialization(this, MsaSmartCandidateSetBuilderFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        append(new JLabel("This candidate set will be a sub-set of the sources in " + getFormModel().getSourceSetToFilter()), -1000);

        appendFieldRow("Name", -1000);

        // Construct column model, table model and view
        DocumentElementColumnModel columnModel = new DocumentElementColumnModel();
        // The table has one column, a string value edited through a popup editor.
        columnModel.addColumn(new StringValueColumn(new TinaPopupCellEditor(this)));
        // The calculator asks the form model for its filter definitions each time it runs, so the
        // rows follow the current definitions rather than a copy taken here.
        Calculator<List<MsaSourceFilterDefinition>> filterCalculator = new Calculator<List<MsaSourceFilterDefinition>>() {
            @Override
            public List<MsaSourceFilterDefinition> calculate() {
                return getFormModel().getFilterDefinitions();
            }
        };
        DocumentElementRowModel table_model = new DocumentElementRowModel((TinaDocumentElement) getFormModel(), filterCalculator, columnModel);
        table_model.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(table_model);
        // This Swing client property stops keystrokes on a selected row from starting an edit;
        // editing starts through the Edit button or auto-edit instead.
        table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        // This list sets which filter kinds the table controls offer, and in what order.
        ImmutableList<CreationAction> filters = ImmutableList.of(getFormModel().fIDFilter, getFormModel().fCoordinatesFilter, getFormModel().fR50Filter,
                getFormModel().fFWHMFilter, getFormModel().fSizeFilter,
                getFormModel().fRedshiftFilter, getFormModel().fReferenceStarFilter, getFormModel().fStellarityFilter,
                getFormModel().fWeightFilter, getFormModel().fAreaFilter, getFormModel().fEllipticityFilter, getFormModel().fThetaFilter,
                getFormModel().fMagnitudeFilter, getFormModel().fMagnitudeErrorFilter, getFormModel().fNumberFilter);
        // The scripted filter is offered only in developer mode.
        if (SystemProperties.isDeveloperMode()) {
            filters = ImmutableList.<CreationAction>builder().addAll(filters)
                    .add(getFormModel().fScriptedFilter).build();
        }
        DocumentElementTableControls controls
                = new DocumentElementTableControls(table, filters, "Filter", FormFactory.getContext());
        controls.setTablePreferredSize(600, 200);
        // Reordering, duplicating and inserting are hidden, while remove and edit stay. Auto-edit
        // is set to start on column 0, the table's only column.
        controls.setShowOrderingButtons(false);
        controls.setShowDuplicateButton(false);
        controls.setShowInsertButton(false);
        controls.setShowRemoveButton(true);
        controls.setShowEditButton(true);
        controls.setAutoEditColumn(0);
        controls.setStartAutoEdit(true);
        append(controls, -1000);
        nextLine(1);

        append(fButtonBox, -1000);
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // Read the source set being filtered so the form depends on it and rebuilds when it changes.
            getFormModel().getSourceSetToFilter();
        }
        return super.shouldRebuildForm();
    }

    @CosiConstraint
    private void cosiEnableButtons() {
        // An empty name string counts as set here, since only null is rejected; zero filter
        // definitions always disables the button.
        fImportButton.setEnabled((getFormModel() != null) && (getFormModel().getName() != null)
                && !getFormModel().getFilterDefinitions().isEmpty());
        // getRootPane is null until the box is placed in a window. Once it is, Enter triggers Make
        // Candidate Set as the default button.
        if (fButtonBox.getRootPane() != null) {
            fButtonBox.getRootPane().setDefaultButton(fImportButton);
        }
    }
}
