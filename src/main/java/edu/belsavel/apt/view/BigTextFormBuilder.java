/*
 * Builds a form that shows a given list of string fields, each in a large multi-line editor. The
 * static block registers BigTextEditorsInfo as the cell editor provider for this builder class,
 * and that provider maps TinaCosiStringField to the big string editor.
 */
package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;

/**
 * Form of long texts (descriptions, justifications): one row a named field, each edited in a
 * multi-line text area.
 */
public class BigTextFormBuilder extends DocumentModelFormBuilder<TinaDocumentElement> {

    public static class BigTextEditorsInfo extends DocumentModelFormCellEditorsInfo<BigTextFormBuilder> {
        public BigTextEditorsInfo() {
            setCellEditorFactory(TinaCosiStringField.class, BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }
    }

    static {
        TinaAdapterFactory.registerTinaAdapter(BigTextEditorsInfo.class, BigTextFormBuilder.class, FormCellEditorProvider.class);
    }

    private final String[] fFieldNames;

    public BigTextFormBuilder(String... aFieldNames) {
        // The array is kept as passed; its order sets the row order.
        fFieldNames = aFieldNames;
        Cosi.completeInitialization(this, BigTextFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        for (String name : fFieldNames) {
            // One row per name, in array order, each given the same -1000 argument
            // AptERPatternFormBuilder uses for its single-field rows.
            appendFieldRow(name, -1000);
        }
    }
}
