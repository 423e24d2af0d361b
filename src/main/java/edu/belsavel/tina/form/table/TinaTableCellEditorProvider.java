/*
 * Builds a registry that ties each field model class to a factory for its table cell editor, and
 * answers editor requests for a given field. The constructor fills the registry through the
 * inherited setCellEditorFactory, one anonymous HelperFactory per field class, so every entry
 * exists once construction ends. getCellEditor then asks TINA_HELPERS for an editor, first for the
 * field and then for the field's direct superclass, and casts the result to TinaTableCellEditor. A
 * shared instance is created when the class loads and is returned by getInstance, while the public
 * constructor can still build independent registries.
 */
package edu.belsavel.tina.form.table;

import edu.belsavel.tina.form.FormCellEditorsInfo;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedDoubleSelection;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.ConstrainedTreeSelection;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.DefaultTinaField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaColor;
import edu.belsavel.tina.model.TinaDecField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.TinaRaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelectionDialogEditor;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigStringDialogEditor;
import edu.belsavel.tina.table.ConstrainedDoubleEditor;
import edu.belsavel.tina.table.ConstrainedIntegerEditor;
import edu.belsavel.tina.table.CosiAngleEditor;
import edu.belsavel.tina.table.CosiBooleanEditor;
import edu.belsavel.tina.table.CosiConstrainedDoubleEditor;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.CosiFileDialogEditor;
import edu.belsavel.tina.table.CosiFileEditor;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;
import edu.belsavel.tina.table.TinaBooleanEditor;
import edu.belsavel.tina.table.TinaColorEditor;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaConstrainedTreeSelectionEditor;
import edu.belsavel.tina.table.TinaCoordinatesDialogEditor;
import edu.belsavel.tina.table.TinaCosiDateEditor;
import edu.belsavel.tina.table.TinaLabelFieldEditor;
import edu.belsavel.tina.table.TinaRaDecEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.util.datastructures.HelperFactory;

/**
 * Table editors for different field types.
 */
public class TinaTableCellEditorProvider extends FormCellEditorsInfo<Object> {

    /**
     * Shared instance. The constructor is still public, so callers can build separate registries.
     */
    private final static TinaTableCellEditorProvider INSTANCE = new TinaTableCellEditorProvider();


    /**
     * Returns the same object on every call, and its entries are already in place because the
     * static field's constructor ran during class initialization, before any caller can reach this
     * method.
     */
    public static TinaTableCellEditorProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Maps each field class to a factory for its table editor. Most factories ignore the field and
     * return a new editor every time. The exceptions are CosiConstrainedDouble, which copies the
     * field's format; TinaLabelField, which passes the field itself; and the selection fields,
     * which delegate to a shared factory.
     */
    public TinaTableCellEditorProvider() {

        // The factory never reads its BigString argument, so a null field would still yield an
        // editor here.
        setCellEditorFactory(BigString.class, new HelperFactory<BigStringDialogEditor, BigString>() {
            public BigStringDialogEditor makeInstance(BigString helpMe) {
                return new BigStringDialogEditor();
            }
        });
        // In each HelperFactory the first type argument is the editor produced and the second is
        // the field handed to makeInstance, which lets each anonymous class declare a precise
        // return type.
        setCellEditorFactory(ConstrainedDouble.class, new HelperFactory<ConstrainedDoubleEditor, ConstrainedDouble>() {
            public ConstrainedDoubleEditor makeInstance(ConstrainedDouble helpMe) {
                return new ConstrainedDoubleEditor();
            }
        });
        // A double selection uses the same editor as a plain ConstrainedDouble.
        setCellEditorFactory(ConstrainedDoubleSelection.class, new HelperFactory<ConstrainedDoubleEditor, ConstrainedDoubleSelection>() {
            // Because this entry is keyed on ConstrainedDoubleSelection itself, a lookup for that
            // class finds it directly, without relying on the one-level superclass fallback in
            // getCellEditor.
            public ConstrainedDoubleEditor makeInstance(ConstrainedDoubleSelection helpMe) {
                return new ConstrainedDoubleEditor();
            }
        });
        // ConstrainedInt maps to ConstrainedIntegerEditor, whereas CosiConstrainedInt further down
        // maps to DefaultTinaCosiFieldEditor, so the two integer field classes do not share an
        // editor.
        setCellEditorFactory(ConstrainedInt.class, new HelperFactory<ConstrainedIntegerEditor, ConstrainedInt>() {
            public ConstrainedIntegerEditor makeInstance(ConstrainedInt helpMe) {
                return new ConstrainedIntegerEditor();
            }
        });
        setCellEditorFactory(ConstrainedSelection.class, new HelperFactory<TinaConstrainedSelectionEditor, ConstrainedSelection>() {
            public TinaConstrainedSelectionEditor makeInstance(ConstrainedSelection helpMe) {
                return new TinaConstrainedSelectionEditor();
            }
        });
        // A constrained string is edited with the selection editor, like ConstrainedSelection.
        setCellEditorFactory(ConstrainedString.class, new HelperFactory<TinaConstrainedSelectionEditor, ConstrainedString>() {
            public TinaConstrainedSelectionEditor makeInstance(ConstrainedString helpMe) {
                return new TinaConstrainedSelectionEditor();
            }
        });
        // ConstrainedTreeSelection gets an editor of its own rather than the one shared by
        // ConstrainedSelection and ConstrainedString.
        setCellEditorFactory(ConstrainedTreeSelection.class, new HelperFactory<TinaConstrainedTreeSelectionEditor, ConstrainedTreeSelection>() {
            public TinaConstrainedTreeSelectionEditor makeInstance(ConstrainedTreeSelection helpMe) {
                return new TinaConstrainedTreeSelectionEditor();
            }
        });
        // Coordinates fields map to TinaCoordinatesDialogEditor, whereas TinaRaField and
        // TinaDecField at the end of the constructor map to TinaRaDecEditor.
        setCellEditorFactory(CosiCoordinatesField.class, new HelperFactory<TinaCoordinatesDialogEditor, CosiCoordinatesField>() {
            public TinaCoordinatesDialogEditor makeInstance(CosiCoordinatesField helpMe) {
                return new TinaCoordinatesDialogEditor();
            }
        });
        // DefaultTinaField uses DefaultTinaFieldEditor, which is a different class from the
        // DefaultTinaCosiFieldEditor shared by several Cosi field classes below.
        setCellEditorFactory(DefaultTinaField.class, new HelperFactory<DefaultTinaFieldEditor, DefaultTinaField>() {
            public DefaultTinaFieldEditor makeInstance(DefaultTinaField helpMe) {
                return new DefaultTinaFieldEditor();
            }
        });
        setCellEditorFactory(CosiAngleField.class, new HelperFactory<CosiAngleEditor, CosiAngleField>() {
            public CosiAngleEditor makeInstance(CosiAngleField helpMe) {
                return new CosiAngleEditor();
            }
        });
        // CosiBooleanField uses CosiBooleanEditor, while TinaBooleanField, registered later, uses
        // TinaBooleanEditor, so the two boolean field classes keep separate entries.
        setCellEditorFactory(CosiBooleanField.class, new HelperFactory<CosiBooleanEditor, CosiBooleanField>() {
            public CosiBooleanEditor makeInstance(CosiBooleanField helpMe) {
                return new CosiBooleanEditor();
            }
        });
        // This factory does read its argument, so helpMe must be non-null here, since getFormat is
        // called on it.
        setCellEditorFactory(CosiConstrainedDouble.class, new HelperFactory<CosiConstrainedDoubleEditor, CosiConstrainedDouble>() {
            public CosiConstrainedDoubleEditor makeInstance(CosiConstrainedDouble helpMe) {
                // The editor takes the field's own format, so edited values display the same way
                // the field does.
                return new CosiConstrainedDoubleEditor(helpMe.getFormat());
            }
        });
        // Constrained ints here get the generic Cosi field editor, not ConstrainedIntegerEditor.
        setCellEditorFactory(CosiConstrainedInt.class, new HelperFactory<DefaultTinaCosiFieldEditor, CosiConstrainedInt>() {
            public DefaultTinaCosiFieldEditor makeInstance(CosiConstrainedInt helpMe) {
                return new DefaultTinaCosiFieldEditor();
            }
        });
        // The multi-selection field builds its editor directly instead of going through the shared
        // factory used by the two single-selection entries below.
        setCellEditorFactory(CosiConstrainedMultiSelection.class, new HelperFactory<CosiConstrainedMultiSelectionDialogEditor, CosiConstrainedMultiSelection>() {
            public CosiConstrainedMultiSelectionDialogEditor makeInstance(CosiConstrainedMultiSelection helpMe) {
                return new CosiConstrainedMultiSelectionDialogEditor();
            }
        });
        // This entry and the nested auto-selection entry both hand their field straight to
        // FACTORY_SOMETIMES_HAS_NONE_SELECTED, so any change to that shared factory affects both
        // field classes at once.
        setCellEditorFactory(CosiConstrainedSelection.class, new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
            public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection helpMe) {
                // The shared factory's result is cast. If it returns anything other than a
                // CosiConstrainedSelectionEditor, this throws ClassCastException.
                return (CosiConstrainedSelectionEditor)CosiConstrainedSelectionEditor.FACTORY_SOMETIMES_HAS_NONE_SELECTED.makeInstance(helpMe);
            }
        });
        // The nested auto-selection field has its own entry, using the same shared factory as
        // CosiConstrainedSelection.
        setCellEditorFactory(CosiConstrainedSelection.CosiAutoConstrainedSelectionField.class, new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection.CosiAutoConstrainedSelectionField>() {
            public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection.CosiAutoConstrainedSelectionField helpMe) {
                return (CosiConstrainedSelectionEditor)CosiConstrainedSelectionEditor.FACTORY_SOMETIMES_HAS_NONE_SELECTED.makeInstance(helpMe);
            }
        });
        setCellEditorFactory(CosiFileField.class, new HelperFactory<CosiFileEditor, CosiFileField>() {
            public CosiFileEditor makeInstance(CosiFileField helpMe) {
                return new CosiFileEditor();
            }
        });
        // The date field has a dedicated editor, whereas TinaCosiDuration, registered next, falls
        // back to the generic DefaultTinaCosiFieldEditor.
        setCellEditorFactory(TinaCosiDate.class, new HelperFactory<TinaCosiDateEditor, TinaCosiDate>() {
            public TinaCosiDateEditor makeInstance(TinaCosiDate helpMe) {
                return new TinaCosiDateEditor();
            }
        });
        // Durations, plain strings and derived fields all share the generic Cosi field editor.
        setCellEditorFactory(TinaCosiDuration.class, new HelperFactory<DefaultTinaCosiFieldEditor, TinaCosiDuration>() {
            public DefaultTinaCosiFieldEditor makeInstance(TinaCosiDuration helpMe) {
                return new DefaultTinaCosiFieldEditor();
            }
        });
        setCellEditorFactory(TinaCosiStringField.class, new HelperFactory<DefaultTinaCosiFieldEditor, TinaCosiStringField>() {
            public DefaultTinaCosiFieldEditor makeInstance(TinaCosiStringField helpMe) {
                return new DefaultTinaCosiFieldEditor();
            }
        });
        setCellEditorFactory(TinaBooleanField.class, new HelperFactory<TinaBooleanEditor, TinaBooleanField>() {
            public TinaBooleanEditor makeInstance(TinaBooleanField helpMe) {
                return new TinaBooleanEditor();
            }
        });
        setCellEditorFactory(TinaColor.class, new HelperFactory<TinaColorEditor, TinaColor>() {
            public TinaColorEditor makeInstance(TinaColor helpMe) {
                return new TinaColorEditor();
            }
        });
        // helpMe is passed on as is, so whatever field object the caller supplies, including null,
        // reaches the TinaLabelFieldEditor constructor.
        setCellEditorFactory(TinaLabelField.class, new HelperFactory<TinaLabelFieldEditor, TinaLabelField>() {
            public TinaLabelFieldEditor makeInstance(TinaLabelField helpMe) {
                // Unlike most entries, this editor is built around the specific field instance.
                return new TinaLabelFieldEditor(helpMe);
            }
        });
        setCellEditorFactory(CosiFileField.class, new HelperFactory<CosiFileDialogEditor, CosiFileField>() {
            public CosiFileDialogEditor makeInstance(CosiFileField helpMe) {
                return new CosiFileDialogEditor();
            }
        });
        setCellEditorFactory(TinaCosiDerivedField.class, new HelperFactory<DefaultTinaCosiFieldEditor, TinaCosiDerivedField>() {
            public DefaultTinaCosiFieldEditor makeInstance(TinaCosiDerivedField helpMe) {
                return new DefaultTinaCosiFieldEditor();
            }
        });
        // TinaRaField and TinaDecField share the TinaRaDecEditor class, but each has its own
        // factory and each call produces a separate editor object.
        setCellEditorFactory(TinaRaField.class, new HelperFactory<TinaRaDecEditor, TinaRaField>() {
            public TinaRaDecEditor makeInstance(TinaRaField helpMe) {
                return new TinaRaDecEditor();
            }
        });
        setCellEditorFactory(TinaDecField.class, new HelperFactory<TinaRaDecEditor, TinaDecField>() {
            public TinaRaDecEditor makeInstance(TinaDecField helpMe) {
                return new TinaRaDecEditor();
            }
        });
    }

    /**
     * Narrows the return type to TinaTableCellEditor. Every registered factory must therefore
     * produce one, or the casts below throw.
     */
    @Override
    public TinaTableCellEditor getCellEditor(TinaField<?> iField) {
        // The helper is looked up for the field first.
        TinaTableCellEditor lEditor = (TinaTableCellEditor)TINA_HELPERS.getHelper(iField);
        
        // The fallback tries only the immediate superclass, never further ancestors. If neither
        // lookup finds a helper, null is returned.
        Class lSuperClass = iField.getClass().getSuperclass();
        // The superclass is read even when the first lookup succeeds, but only used if lEditor is
        // still null. iField must be non-null, since getClass is called on it. Example: take a
        // field whose class directly extends TinaRaField and has no entry of its own; if the first
        // lookup returns null for it, the second asks for TinaRaField and gets a TinaRaDecEditor.
        // A class two levels below TinaRaField would not reach that entry this way.
        if (lEditor == null && lSuperClass != null) {
            lEditor = (TinaTableCellEditor)TINA_HELPERS.getHelperForClass(lSuperClass);
        }
        
        // The result may come from either lookup, and a caller cannot tell whether the field's own
        // class or its direct superclass supplied it.
        return lEditor;
    }

}
