/*
 * Builds the Swing form for a pass-plan folder. The form has a "Pass Plans" table whose rows are
 * the folder's RomanPassPlan elements, with add, remove and reorder controls, followed by a large
 * "Comments" editor. The static block ties the nested editors-info class to this builder as its
 * FormCellEditorProvider, which is how "Comments" gets the big string editor.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanPassPlanFolder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.NavigationColumn;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;

import javax.swing.JLabel;

public class RomanPassPlanFolderFormBuilder extends TinaFormBuilder<RomanPassPlanFolder> {
    static {
        // Runs once, when the class is initialized, so the association exists before any instance
        // builds its editors.
        TinaAdapterFactory.registerTinaAdapter(RomanPassPlansEditorsInfo.class,
                RomanPassPlanFolderFormBuilder.class,
                FormCellEditorProvider.class);
    }

    public RomanPassPlanFolderFormBuilder() {
        Cosi.completeInitialization(this, RomanPassPlanFolderFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // The table section goes first, and the comments heading and editor follow it. Each append
        // is followed by nextLine() so that every item starts on a fresh row.
        appendPassPlansTable();

        append(new JLabel("<html><h3>Comments:</h3></html>"), -1000);
        nextLine();
        appendFieldEditor("Comments", -1000);
        nextLine();
    }

    private void appendPassPlansTable() {
        // The three names are field names of RomanPassPlan that become ordinary columns. The
        // navigation column is added after them, so it is the last column.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel("Number", "Label", "Visits Per Pass");
        final NavigationColumn navigationColumn = new NavigationColumn(this, "PassPlansFolder");
        // A minimum width keeps the navigation column from collapsing when the 600-pixel-wide
        // table is crowded.
        navigationColumn.setMinWidth(140);
        columnModel.addColumn(navigationColumn);

        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel(), RomanPassPlan.class, columnModel);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        // The add control uses the folder model's own pass-plan creation action, so new rows are
        // created by the model and not by the table.
        DocumentElementTableControls controls = new DocumentElementTableControls(table,
                getFormModel().fPassPlanCreationAction, FormFactory.getContext());
        controls.setTablePreferredSize(600, 160);
        controls.setShowOrderingButtons(true);
        controls.setShowRemoveButton(true);

        this.append(new JLabel("<html><h3>Pass Plans:</h3></html>"), -1000);
        this.nextLine();
        this.append(controls, -1000);
        this.nextLine();
    }


    /**
     * Supplies per-field editor choices for this builder and is the class registered in the static
     * block above.
     */
    public static class RomanPassPlansEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanPassPlanFolderFormBuilder> {
        public RomanPassPlansEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }

}
