/*
 * Builds the form for a generic target: number, proposal name, criteria and comments, each on its
 * own row. A static block registers an editors info that gives Comments the large string editor.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;

/**
 * Generic targets tab.
 *
 */
public class JwstGenericTargetFormBuilder extends JwstFormBuilder<JwstGenericTarget> {

    /**
     * Custom cell editors.
     */
    public static class JwstGenericTargetEditorsInfo extends DocumentModelFormCellEditorsInfo<JwstGenericTargetFormBuilder> {

        public JwstGenericTargetEditorsInfo() {
            // Only Comments gets a custom editor; other fields use the defaults.
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
        }

    }

    static {
        // Ties the editors info to this builder class as its FormCellEditorProvider adapter.
        TinaAdapterFactory.registerTinaAdapter(JwstGenericTargetEditorsInfo.class, JwstGenericTargetFormBuilder.class, FormCellEditorProvider.class);
    }

    public JwstGenericTargetFormBuilder() {

        Cosi.completeInitialization(this, JwstGenericTargetFormBuilder.class);

    }

    @Override
    protected void appendEditors() {

        appendFieldRow("Number", -1000);

        // Label takes one column, with the Name editor beside it.
        appendFieldLabel("Name in the Proposal", 1);
        appendFieldEditor("Name", -1000);
        nextLine(1);

        appendFieldRow("Criteria", -1000);

        appendFieldRow("Comments", -1000);
    }

}
