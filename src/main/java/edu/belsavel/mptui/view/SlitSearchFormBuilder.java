/*
 * Shows the model's slit-source container as one editable table, with diagnostics, row numbers,
 * Source and Slit columns. Row ordering and removal buttons sit beside the table. Because
 * shouldRebuildForm returns true whenever a model is set, the table is rebuilt from the container
 * on each rebuild.
 */
package edu.belsavel.mptui.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.mptui.model.SlitSearchModel;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class SlitSearchFormBuilder extends TinaFormBuilder<SlitSearchModel> {

    public SlitSearchFormBuilder() {
        super();
        Cosi.completeInitialization(this, SlitSearchFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:max(300dlu;pref)";
    }

    @Override
    protected boolean shouldRebuildForm() {
        // With no model there is nothing to rebuild; the superclass decision is not consulted.
        return getFormModel() != null;
    }

    @Override
    protected void appendEditors() {
        appendSlitSourceTable();
    }

    private void appendSlitSourceTable() {
        DocumentElementColumnModel slitSourceColumns = makeSlitSourceColumn();
        // Rows are the container's SlitSearchModel.SlitSourceTde elements, laid out with the
        // columns from makeSlitSourceColumn.
        DocumentElementRowModel slitSourceRows = new DocumentElementRowModel(getFormModel().getSlitSourceContainer(),
                SlitSearchModel.SlitSourceTde.class, slitSourceColumns);
        slitSourceRows.setTableAllowsEditing(true);
        DocumentElementJTable slitSourceTable = new DocumentElementJTable(slitSourceRows);
        // The controls take the container's own factory and the current form context.
        DocumentElementTableControls slitSourceTableControls = new DocumentElementTableControls(slitSourceTable,
                getFormModel().getSlitSourceContainer().getFactory(), FormFactory.getContext());
        slitSourceTableControls.setTablePreferredSize(200, 120);

        slitSourceTableControls.setShowOrderingButtons(true);
        slitSourceTableControls.setShowRemoveButton(true);

        appendFieldLabel("Slit Sources");
        // Links the container element to the "Slit Sources" label just appended.
        addTdeToCurrentLabelAndSeparator(getFormModel().getSlitSourceContainer());
        append(slitSourceTableControls, -1000);
        nextLine(1);
    }

    private DocumentElementColumnModel makeSlitSourceColumn() {
        // Two special columns, diagnostics then row number, precede the named Source and Slit
        // columns.
        return DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                    DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new String[]{"Source", "Slit"});
    }
}
