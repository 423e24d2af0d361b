/*
 * Shows a dialog in which the user names a new candidate set and builds a list of source filters
 * that narrow the model's source set. The filter table reads its rows through a calculator that
 * returns the model's filter list, and new rows come from the model's filter creation actions. A
 * CoSI constraint enables "Make Candidate Set" only when a model and a name are present and at
 * least one filter exists. Pressing that button asks the model's smart-set creation action for the
 * set and closes the dialog only when a set comes back.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.SystemProperties;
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
import edu.belsavel.tina.undo.AnalyticsAction;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;

public class MsaSmartCandidateSetBuilderFormBuilder extends JwstFormBuilder<MsaSmartCandidateSetBuilder>
{
    /**
     * This form is passed as the context for creation. A null result leaves the dialog open, and
     * any non-null set closes it. Analytics records the click under the FE category, labelled with
     * the class name plus "/MakeSmartSet".
     */
    private final JButton fImportButton = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Make Candidate Set")
    {
        public void actionPerformed(ActionEvent e)
        {
            MsaSmartCandidateSet set = getFormModel().fCreateSmartSet.performCreation(MsaSmartCandidateSetBuilderFormBuilder.this);
            if ( set != null ) performAction(new DialogCloseRequest());
        }
    }), AnalyticsTracker.Category.FE, MsaSmartCandidateSetBuilderFormBuilder.class.getSimpleName() + "/MakeSmartSet");

    /**
     * Cancel only sends a close request and makes no call on the model.
     */
    private final JButton fCancel = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Cancel")
    {
        public void actionPerformed(ActionEvent e)
        {
            performAction(new DialogCloseRequest());
        }
    }), AnalyticsTracker.Category.FE, MsaSmartCandidateSetBuilderFormBuilder.class.getSimpleName() + "/Cancel");

    /**
     * Filled once in the constructor, then appended as the last row at the end of appendEditors.
     */
    private final Box fButtonBox = Box.createHorizontalBox();

    public MsaSmartCandidateSetBuilderFormBuilder()
    {
        // The leading glue pushes both buttons to the right edge, with Cancel placed before Make
        // Candidate Set.
        fButtonBox.add(Box.createGlue());
        fButtonBox.add(fCancel);
        fButtonBox.add(fImportButton);

        // Finishes CoSI initialization for this instance as the last constructor step, after the
        // button box is filled.
        Cosi.completeInitialization(this, MsaSmartCandidateSetBuilderFormBuilder.class);
    }

    protected void appendEditors()
    {
        // The source set is joined into the label text by string concatenation, so the label shows
        // that object's toString.
        append(new JLabel("This candidate set will be a sub-set of the sources in " + getFormModel().getSourceSetToFilter()), -1000);
        appendFieldRow("Name", -1000);

        final DocumentElementColumnModel columnModel = new DocumentElementColumnModel();

        columnModel.addColumn(new StringValueColumn(new TinaPopupCellEditor(this)));

        // Each time the row model asks, the calculator returns the model's current filter list, so
        // the rows match that list rather than a copy taken at build time.
        final Calculator<List<MsaSourceFilterDefinition>> childrenCalculator = new Calculator<List<MsaSourceFilterDefinition>>() {
            @Override
            public List<MsaSourceFilterDefinition> calculate() {
                return getFormModel().getFilterDefinitions();
            }
        };

        final DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel(), childrenCalculator, columnModel);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);

        // Turns off Swing's start-edit-on-keystroke for this table, which leaves cell editing to
        // the table controls' auto-edit settings set below.
        table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        // The scripted filter is offered only in developer mode. Otherwise the menu holds the
        // magnitude, size and redshift filters, in that order.
        final Collection< ? extends CreationAction< ? >> creationActions = SystemProperties.isDeveloperMode() ?
                ImmutableList.of(getFormModel().fMagnitudeFilter, getFormModel().fSizeFilter, getFormModel().fRedshiftFilter, getFormModel().fScriptedFilter) :
                ImmutableList.of(getFormModel().fMagnitudeFilter, getFormModel().fSizeFilter, getFormModel().fRedshiftFilter);

        DocumentElementTableControls controls = new DocumentElementTableControls(table, creationActions, "Filter", FormFactory.getContext());
        controls.setTablePreferredSize(600, 200);
        controls.setShowOrderingButtons(false);
        controls.setShowDuplicateButton(false);
        controls.setShowInsertButton(false);
        controls.setShowRemoveButton(true);
        controls.setShowEditButton(true);
        // Column 0 is the single string column added above, and it is where editing starts on its
        // own.
        controls.setAutoEditColumn(0);
        controls.setStartAutoEdit(true);

        append(controls, -1000);
        nextLine(1);

        append(fButtonBox, -1000);
    }

    @Override
    protected void appendMissingEditors()
    {
    }

    /**
     * Reads the source set so that the rebuild check depends on it.
     */
    @Override
    protected boolean shouldRebuildForm()
    {
        if ( getFormModel() != null )
        {
            // Doing this to get the correct dependency
            getFormModel().getSourceSetToFilter();
        }
        return super.shouldRebuildForm();
    }


    @CosiConstraint
    private void cosiEnableButtons()
    {
        // Only null is tested for the name, so any non-null name, empty or not, counts as set. The
        // filter list must also be non-empty.
        fImportButton.setEnabled(
                getFormModel() != null &&
                getFormModel().getName() != null &&
                !getFormModel().getFilterDefinitions().isEmpty());
    }
}
