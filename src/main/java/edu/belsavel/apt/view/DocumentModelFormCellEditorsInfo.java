/*
 * Registers which editor is created for each special field type. Some registrations go into this
 * object's own form editor table and some into the shared TinaTableCellEditorProvider singleton.
 * Every factory builds a new editor on each call and ignores the field passed to it. An XY offset
 * field is edited inline in forms but through a dialog in table cells, while an address lookup
 * field gets an AddressLookupEditor in both places.
 */
package edu.belsavel.apt.view;

import edu.belsavel.apt.model.AddressLookupField;
import edu.belsavel.apt.model.TargetChooser;
import edu.belsavel.apt.model.TinaXYOffsetField;
import edu.belsavel.tina.form.FormBuilder;
import edu.belsavel.tina.form.TinaFormCellEditorsInfo;
import edu.belsavel.tina.form.table.TinaTableCellEditorProvider;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.util.datastructures.HelperFactory;

public class DocumentModelFormCellEditorsInfo<F extends FormBuilder> extends TinaFormCellEditorsInfo<F> {

    public DocumentModelFormCellEditorsInfo() {
        setCellEditorFactory(TinaXYOffsetField.class, new HelperFactory<TinaFieldEditor, TinaXYOffsetField>() {
            public TinaFieldEditor makeInstance(TinaXYOffsetField iVal) {
                return new TinaXYOffsetEditor();
            }
        });
        setCellEditorFactory(AddressLookupField.class, new HelperFactory<AddressLookupEditor, AddressLookupField>() {
            public AddressLookupEditor makeInstance(AddressLookupField iVal) {
                return new AddressLookupEditor();
            }
        });

        // These registrations go into the shared singleton. They run again each time this class is
        // constructed, so every new instance registers its factories for these types again.
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(TargetChooser.class, new HelperFactory<TinaConstrainedSelectionEditor, TargetChooser>() {
            public TinaConstrainedSelectionEditor makeInstance(TargetChooser input) {
                return new TinaConstrainedSelectionEditor();
            }
        });

        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(TinaXYOffsetField.class, new HelperFactory<TinaXYOffsetDialogEditor, TinaXYOffsetField>() {
            public TinaXYOffsetDialogEditor makeInstance(TinaXYOffsetField input) {
                return new TinaXYOffsetDialogEditor();
            }
        });
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(AddressLookupField.class, new HelperFactory<AddressLookupEditor, AddressLookupField>() {
            public AddressLookupEditor makeInstance(AddressLookupField iVal) {
                return new AddressLookupEditor();
            }
        });

    }

}
