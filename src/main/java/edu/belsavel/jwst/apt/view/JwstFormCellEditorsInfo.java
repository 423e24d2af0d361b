/*
 * Registers the editors for MSA shutter fields and their metadata fields. Forms get an
 * MsaShuttersEditor or MsaShuttersMetaDataEditor. Tables use the shared
 * TinaTableCellEditorProvider and get a plain DefaultTinaCosiFieldEditor. Each factory ignores the
 * field and returns a new editor on every call.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersField;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersMetaDataField;
import edu.belsavel.jwst.apt.view.msa.MsaShuttersEditor;
import edu.belsavel.jwst.apt.view.msa.MsaShuttersMetaDataEditor;
import edu.belsavel.tina.form.FormBuilder;
import edu.belsavel.tina.form.table.TinaTableCellEditorProvider;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.util.datastructures.HelperFactory;

public class JwstFormCellEditorsInfo<F extends FormBuilder> extends DocumentModelFormCellEditorsInfo<F> {

    public JwstFormCellEditorsInfo() {
        setCellEditorFactory(MsaShuttersField.class, new HelperFactory<MsaShuttersEditor, MsaShuttersField>() {
            @Override
            public MsaShuttersEditor makeInstance(MsaShuttersField item) {
                return new MsaShuttersEditor();
            }
        });
        setCellEditorFactory(MsaShuttersMetaDataField.class, new HelperFactory<MsaShuttersMetaDataEditor, MsaShuttersMetaDataField>() {
            @Override
            public MsaShuttersMetaDataEditor makeInstance(MsaShuttersMetaDataField item) {
                return new MsaShuttersMetaDataEditor();
            }
        });
        // The table registrations go to a shared provider, so every construction of this class
        // registers the same two table factories again.
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(MsaShuttersField.class, new HelperFactory<DefaultTinaCosiFieldEditor, MsaShuttersField>() {
            @Override
            public DefaultTinaCosiFieldEditor makeInstance(MsaShuttersField item) {
                return new DefaultTinaCosiFieldEditor();
            }
        });
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(MsaShuttersMetaDataField.class, new HelperFactory<DefaultTinaCosiFieldEditor, MsaShuttersMetaDataField>() {
            @Override
            public DefaultTinaCosiFieldEditor makeInstance(MsaShuttersMetaDataField item) {
                return new DefaultTinaCosiFieldEditor();
            }
        });
    }

}
