/*
 * Builds the observation group form: label and comments fields, then a "Summary of Observations"
 * table. The table lists the group's JwstObservation children with five property columns and a
 * navigation column. New rows come from the group's own observationCreationAction, and the table
 * shows ordering and remove buttons. A nested editors-info class, registered in a static
 * initializer as this builder's FormCellEditorProvider adapter, gives the Comments field the large
 * string editor.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.NavigationColumn;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;

/**
 * This class defines the contents of the form used to edit {@link JwstObservationGroup} model objects.
 */
public class JwstObservationGroupFormBuilder<T extends JwstObservationGroup> extends JwstFormBuilder<JwstObservationGroup> {

    public static class JwstObservationGroupEditorsInfo extends JwstFormCellEditorsInfo<JwstObservationGroupFormBuilder> {
        public JwstObservationGroupEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }

    static {
        TinaAdapterFactory.registerTinaAdapter(JwstObservationGroupEditorsInfo.class, JwstObservationGroupFormBuilder.class, FormCellEditorProvider.class);
    }

    public JwstObservationGroupFormBuilder() {
        Cosi.completeInitialization(this, JwstObservationGroupFormBuilder.class);
    }


    @Override
    protected void appendEditors() {
        appendFieldRow("Label", -1000);
        appendFieldRow("Comments", -1000);
        appendSeparator("Summary of Observations");
        // Each name picks a field of the observation to show as a column, in this order.
        DocumentElementColumnModel lColumnModel =
                DocumentElementColumnModel.makeDefaultDocumentElementColumnModel(new String[]{"Number", "Label", "Instrument", "Template", "Target"});

        // New column that establishes navigation links for each observation allowing for
        // it to be clicked to display it in a default way.
        final NavigationColumn lNavColumn = new NavigationColumn(this, "ObservationFolder");
        lNavColumn.setMinWidth(140);
        lColumnModel.addColumn(lNavColumn);

        // Rows are the group's children of class JwstObservation.
        final DocumentElementRowModel lRowModel = new DocumentElementRowModel((TinaDocumentElement) getFormModel(),
                JwstObservation.class,
                lColumnModel);
        lRowModel.setTableAllowsEditing(true);

        final DocumentElementJTable lTable = new DocumentElementJTable(lRowModel);

        // The add button creates observations through the group's own creation action instead of a
        // generic one.
        final DocumentElementTableControls lControls = new DocumentElementTableControls(lTable,
                (((JwstObservationGroup) getFormModel()).observationCreationAction),
                FormFactory.getContext());
        lControls.setTablePreferredSize(600, 200);
        // Rows can be reordered and removed from here.
        lControls.setShowOrderingButtons(true);
        lControls.setShowRemoveButton(true);

        append(lControls, -1000);
    }
}
