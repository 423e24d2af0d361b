/*
 * Registers editor factories, keyed by field class, on top of the Tina defaults.
 */
package edu.belsavel.apt.view;

import edu.belsavel.apt.model.AddressLookupField;
import edu.belsavel.apt.model.TinaXYOffsetField;
import edu.belsavel.tina.form.TinaFormCellEditorSource;
import edu.belsavel.util.datastructures.HelperFactory;

/**
 * The Tina cell editors plus the editors of the proposal model's own field types; mission sources
 * add theirs on top.
 */
public class DocumentModelFormCellEditorSource extends TinaFormCellEditorSource {

    @Override
    protected void loadHelpersIntoMap() {
        // Runs first so the Tina defaults are in the map before these two entries are added.
        super.loadHelpersIntoMap();

        setCellEditorFactory(TinaXYOffsetField.class, new HelperFactory<TinaXYOffsetEditor, TinaXYOffsetField>() {
            // Each call makes a fresh editor and ignores the field passed in; the editor binds to
            // its field later, in getTableCellEditorComponent.
            public TinaXYOffsetEditor makeInstance(TinaXYOffsetField iVal) {
                return new TinaXYOffsetEditor();
            }
        });
        setCellEditorFactory(AddressLookupField.class, new HelperFactory<AddressLookupEditor, AddressLookupField>() {
            public AddressLookupEditor makeInstance(AddressLookupField iVal) {
                return new AddressLookupEditor();
            }
        });
    }
}
