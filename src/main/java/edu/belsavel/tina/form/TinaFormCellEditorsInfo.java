/*
 * Chooses the table cell editor for each Tina field. The constructor registers one editor factory
 * per field class through setCellEditorFactory, and subclasses can add per-name overrides through
 * setEditorForField or useIndicatorForField. getCellEditor tries the override for the field's name
 * first, and falls back to the class-based helper when there is no override or the override's
 * class check fails. It then hands the editor any hooks registered for that name and sets its tool
 * name. Name overrides are stored as wrappers that pair each factory with the class used to cast
 * the field before the factory runs.
 */
package edu.belsavel.tina.form;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.AbstractTinaMultiField;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.CategorizedSelection;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedDoubleSelection;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedIntSelection;
import edu.belsavel.tina.model.ConstrainedMultiSelection;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.ConstrainedTreeSelection;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.TinaActionField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaColor;
import edu.belsavel.tina.model.TinaDecField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaJComponentField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.TinaRaField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiFileField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.tina.table.BigStringEditor;
import edu.belsavel.tina.table.ConstrainedDoubleEditor;
import edu.belsavel.tina.table.ConstrainedDoubleSliderEditor;
import edu.belsavel.tina.table.ConstrainedIntegerEditor;
import edu.belsavel.tina.table.ConstrainedIntegerSliderEditor;
import edu.belsavel.tina.table.CosiAngleEditor;
import edu.belsavel.tina.table.CosiBooleanEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionEditor;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.CosiFileEditor;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;
import edu.belsavel.tina.table.TinaActionEditor;
import edu.belsavel.tina.table.TinaBooleanEditor;
import edu.belsavel.tina.table.TinaCategorizedSelectionEditor;
import edu.belsavel.tina.table.TinaColorEditor;
import edu.belsavel.tina.table.TinaConstrainedMultiSelectionEditor;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaConstrainedTreeSelectionEditor;
import edu.belsavel.tina.table.TinaCoordinatesEditor;
import edu.belsavel.tina.table.TinaCosiDateEditor;
import edu.belsavel.tina.table.TinaCosiDurationEditor;
import edu.belsavel.tina.table.TinaJComponentFieldEditor;
import edu.belsavel.tina.table.TinaLabelFieldEditor;
import edu.belsavel.tina.table.TinaMultiFieldEditor;
import edu.belsavel.tina.table.TinaRaDecEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.util.datastructures.HelperFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TinaFormCellEditorsInfo<F> extends FormCellEditorsInfo<F> {

    /**
     * Keyed by field name; registering the same name again replaces the earlier entry, because
     * HashMap.put keeps only the last value.
     */
    private final Map<String, TypesafeHelperFactoryWrapper<?>> fSpecificFieldEditors = new HashMap<>();

    public TinaFormCellEditorsInfo() {
        // Each factory receives the field being edited; most ignore it and build a fresh editor,
        // while the slider, component and label factories pass the field into the editor's
        // constructor.
        setCellEditorFactory(CosiBooleanField.class, (field) -> new CosiBooleanEditor());
        setCellEditorFactory(CosiConstrainedMultiSelection.class, (field) -> new CosiConstrainedMultiSelectionEditor<>());
        // Selection fields of this type use a shared factory constant from the editor class
        // instead of a lambda.
        setCellEditorFactory(CosiConstrainedSelection.class, CosiConstrainedSelectionEditor.FACTORY_SOMETIMES_HAS_NONE_SELECTED);
        setCellEditorFactory(TinaCosiDate.class, (field) -> new TinaCosiDateEditor());
        setCellEditorFactory(TinaCosiDuration.class, (field) -> new TinaCosiDurationEditor());
        setCellEditorFactory(TinaCosiField.class, (field) -> new DefaultTinaCosiFieldEditor<>());
        setCellEditorFactory(CosiAngleField.class, (field) -> new CosiAngleEditor());

        setCellEditorFactory(AbstractTinaField.class, (field) -> new DefaultTinaFieldEditor());
        // Multi-value fields use the editor variant exposed as WITH_EDIT_BUTTON.
        setCellEditorFactory(AbstractTinaMultiField.class, TinaMultiFieldEditor.WITH_EDIT_BUTTON);
        setCellEditorFactory(BigString.class, (field) -> new BigStringEditor());
        setCellEditorFactory(CategorizedSelection.class, (field) -> new TinaCategorizedSelectionEditor());
        setCellEditorFactory(ConstrainedDouble.class, (field) -> new ConstrainedDoubleEditor());
        setCellEditorFactory(ConstrainedDoubleSelection.class, (field) -> new ConstrainedDoubleSliderEditor(field));
        setCellEditorFactory(ConstrainedInt.class, (field)
                -> new ConstrainedIntegerEditor());
        setCellEditorFactory(ConstrainedIntSelection.class, (field) -> new ConstrainedIntegerSliderEditor(field));
        setCellEditorFactory(ConstrainedSelection.class, (field) -> new TinaConstrainedSelectionEditor());
        setCellEditorFactory(ConstrainedMultiSelection.class, (field) -> new TinaConstrainedMultiSelectionEditor());
        setCellEditorFactory(ConstrainedTreeSelection.class, (field) -> new TinaConstrainedTreeSelectionEditor());
        setCellEditorFactory(TinaActionField.class, (field) -> new TinaActionEditor());
        setCellEditorFactory(TinaBooleanField.class, (field) -> new TinaBooleanEditor());
        setCellEditorFactory(TinaColor.class, (color) -> new TinaColorEditor());
        setCellEditorFactory(CosiCoordinatesField.class, (iField) -> new TinaCoordinatesEditor());
        setCellEditorFactory(TinaCosiDate.class, (field) -> new TinaCosiDateEditor());
        setCellEditorFactory(TinaJComponentField.class, (field) -> new TinaJComponentFieldEditor(field));
        setCellEditorFactory(TinaLabelField.class, (field) -> new TinaLabelFieldEditor(field));
        setCellEditorFactory(CosiFileField.class, (field) -> new CosiFileEditor());
        // Right ascension and declination fields share one editor class, but each lookup builds
        // its own instance.
        setCellEditorFactory(TinaRaField.class, (field) -> new TinaRaDecEditor());
        setCellEditorFactory(TinaDecField.class, (field) -> new TinaRaDecEditor());
    }

    @Override
    public TinaTableCellEditor getCellEditor(TinaField<?> field) {
        // First try the editor registered for this field's name.  If there is none, fall back to the
        // helper registered for the field's class.
        TypesafeHelperFactoryWrapper<?> factory = fSpecificFieldEditors.get(field.getName());
        // A null factory means there is no override for this name; a non-null factory still yields
        // null when the field is not of the registered class. For example, an override registered
        // for "exposure" with ConstrainedInt, given a field named "exposure" that is a BigString,
        // prints an error and the class-based helper is used instead.
        TinaTableCellEditor editor = (factory == null) ? null : factory.makeFor(field);
        if (editor == null) {
            // The result is used below without a null check, so every field class that reaches
            // this point needs a helper.
            editor = TINA_HELPERS.getHelper(field);
        }

        // Give the hooks the field's container and hand them to the editor
        Collection<EditorHook> hooks = fEditorHooks.get(field.getName());
        // The lookup result is used without a null check, so fEditorHooks must give a collection,
        // possibly empty, for names that have no hooks.
        if (!hooks.isEmpty()) {
            for (EditorHook hook : hooks) {
                // Each hook is given the container of the field being edited before the editor
                // receives the hooks.
                hook.setContainer(field.getContainer());
            }
            // With no hooks for this name, setHooks is skipped entirely.
            editor.setHooks(hooks);
        }

        // Report usage
        editor.setToolName(AnalyticsTracker.Category.FE.getName());

        return editor;
    }

    /**
     * The class is stored with the factory and only checked when an editor is requested, so a
     * wrong class for a name shows up later as a printed error and a fallback, not here.
     */
    protected <Y extends TinaField> void setEditorForField(Class<Y> iClass, String iFieldName, HelperFactory<? extends TinaTableCellEditor, ? super Y> iHelperFactory) {
        fSpecificFieldEditors.put(iFieldName, new TypesafeHelperFactoryWrapper<>(iClass, iHelperFactory));
    }

    /**
     * Registers a plain default editor for the named field, choosing the Cosi variant when iClass
     * is CosiTinaField or a subtype of it, and the generic one otherwise.
     */
    protected <Y extends TinaField> void useIndicatorForField(Class<Y> iClass, String iFieldName) {
        HelperFactory<TinaTableCellEditor, TinaField> factory;
        if (CosiTinaField.class.isAssignableFrom(iClass)) {
            factory = field -> new DefaultTinaCosiFieldEditor<>();
        } else {
            factory = field -> new DefaultTinaFieldEditor();
        }
        setEditorForField(iClass, iFieldName, factory);
    }

    /**
     * Pairs a factory whose input type is known only through wildcards with the Class object
     * needed to cast a field to that type at run time.
     */
    private static class TypesafeHelperFactoryWrapper<T> {

        private final Class<T> fClass;
        private final HelperFactory<? extends TinaTableCellEditor, ? super T> fFactory;

        public TypesafeHelperFactoryWrapper(final Class<T> iClass, final HelperFactory<? extends TinaTableCellEditor, ? super T> iFactory) {
            super();

            fClass = iClass;
            fFactory = iFactory;
        }

        /**
         * Call this method to construct the editor.  It dynamically casts the given field to the right type
         * before making the calls and thus ensures type safety.  If the given field is not of the expected class
         * then null is returned.
         *
         * @see HelperFactory#makeInstance(Object)
         */
        public TinaTableCellEditor makeFor(TinaField<?> iField) {
            try {
                // Class.cast throws ClassCastException for a field that is not an instance of
                // fClass, and the handler below turns that into a null result.
                return fFactory.makeInstance(fClass.cast(iField));
            } catch (ClassCastException exception) {
                // The IllegalArgumentException is built only to print a descriptive stack trace
                // and is never thrown; returning null sends getCellEditor to its class-based
                // fallback.
                System.err.println("The following exception is non-fatal. It is the result of an error in a mapping from string to class given by setEditorForField()");
                IllegalArgumentException e = new IllegalArgumentException("Fields with name " + iField.getName() + " should have class " + fClass.getSimpleName());
                e.printStackTrace();
                return null;
            }
        }
    }
}
