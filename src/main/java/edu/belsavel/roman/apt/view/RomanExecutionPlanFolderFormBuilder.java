/*
 * Builds the edit form for a folder of execution plans: a table of its RomanExecutionPlan
 * children, then the folder's Comments field. When the class loads, the static block registers the
 * nested editors info as this builder's FormCellEditorProvider adapter, so the Comments cell gets
 * the big string editor rather than the default one. The TinaFormBuilder base calls appendEditors,
 * and the table it builds reads its rows straight from the form model, so a model must be set
 * before the form is built.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.model.RomanExecutionPlan;
import edu.belsavel.roman.apt.model.RomanExecutionPlanFolder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.NavigationColumn;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;

import javax.swing.JLabel;

public class RomanExecutionPlanFolderFormBuilder extends TinaFormBuilder<RomanExecutionPlanFolder> {

    public static class RomanExecutionPlansEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanExecutionPlanFolderFormBuilder> {
        public RomanExecutionPlansEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }

    static {
        TinaAdapterFactory.registerTinaAdapter(RomanExecutionPlansEditorsInfo.class, RomanExecutionPlanFolderFormBuilder.class, FormCellEditorProvider.class);
    }

    public RomanExecutionPlanFolderFormBuilder() {
        Cosi.completeInitialization(this, RomanExecutionPlanFolderFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendExecutionPlansTable();
        appendFieldRow("Comments", -1000);
    }

    private void appendExecutionPlansTable() {
        // The three model columns are matched to the plan fields by name; the navigation column
        // appended below becomes the fourth.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel(//
                "Number", "Label", "Number Of Visits"
        );

        NavigationColumn column = new NavigationColumn(this, "RomanExecutionPlan");
        column.setMinWidth(140);
        columnModel.addColumn(column);

        // Rows are the form model's RomanExecutionPlan children, and the cast requires the folder
        // to be a TinaDocumentElement.
        DocumentElementRowModel rowModel = new DocumentElementRowModel((TinaDocumentElement) getFormModel(), RomanExecutionPlan.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);

        // Wraps the table in edit controls and turns on the ordering and remove buttons, so plans
        // can be moved and deleted from the folder.
        DocumentElementTableControls controls = new DocumentElementTableControls(table, FormFactory.getContext());
        controls.setTablePreferredSize(600, 160);
        controls.setShowOrderingButtons(true);
        controls.setShowRemoveButton(true);

        append(new JLabel("<html><h3>Execution Plans:</h3></html>"), -1000);
        nextLine();
        append(controls, -1000, true);
        nextLine();
    }

}
