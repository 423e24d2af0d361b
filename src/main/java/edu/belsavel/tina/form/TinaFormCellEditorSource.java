/*
 * Supplies table cell editors for form fields by mapping each field model class to a factory that
 * builds an editor of the matching kind. The constructor fills a single shared HelperMap through
 * loadHelpersIntoMap, so every mapping exists before the first editor request. getCellEditor hands
 * a field to that map and returns the editor it yields. setCellEditorFactory is the one path that
 * writes to the map, used both by the built-in loading and by callers that add or change mappings
 * after construction. Some factories build editors that depend on the given field, and one passes
 * this source on so its editor can obtain further editors.
 */
package edu.belsavel.tina.form;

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
import edu.belsavel.tina.model.TinaActionField;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaColor;
import edu.belsavel.tina.model.TinaCoordOffsetField;
import edu.belsavel.tina.model.TinaCoordinatesField;
import edu.belsavel.tina.model.TinaDateField;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaJComponentField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.TinaPatternField;
import edu.belsavel.tina.model.TinaTimeField;
import edu.belsavel.tina.model.TinaURL;
import edu.belsavel.tina.model.TinaYearDayField;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiOverridableField;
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
import edu.belsavel.tina.table.CosiOverridableFieldEditor;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.DefaultTinaFieldEditor;
import edu.belsavel.tina.table.TinaActionEditor;
import edu.belsavel.tina.table.TinaBooleanEditor;
import edu.belsavel.tina.table.TinaCategorizedSelectionEditor;
import edu.belsavel.tina.table.TinaColorEditor;
import edu.belsavel.tina.table.TinaConstrainedMultiSelectionEditor;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaConstrainedTreeSelectionEditor;
import edu.belsavel.tina.table.TinaCoordOffsetEditor;
import edu.belsavel.tina.table.TinaCoordinatesEditor;
import edu.belsavel.tina.table.TinaCosiDateEditor;
import edu.belsavel.tina.table.TinaCosiDurationEditor;
import edu.belsavel.tina.table.TinaDateEditor;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.table.TinaJComponentFieldEditor;
import edu.belsavel.tina.table.TinaLabelFieldEditor;
import edu.belsavel.tina.table.TinaMultiFieldEditor;
import edu.belsavel.tina.table.TinaPatternFieldEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.tina.table.TinaTimeEditor;
import edu.belsavel.tina.table.TinaURLEditor;
import edu.belsavel.util.datastructures.HelperFactory;
import edu.belsavel.util.datastructures.HelperMap;

/**
 * Needed because the map is built from the raw HelperMap type and several factories use raw
 * generic field types, which produce unchecked and rawtypes warnings.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class TinaFormCellEditorSource implements MutableFormCellEditorSource {
    
    // Lookup is keyed by the field's class within the TinaField hierarchy; entries set later for
    // the same class replace earlier ones.
    private HelperMap<TinaTableCellEditor, TinaField<?>> TINA_HELPERS = new HelperMap(TinaField.class);
    
    // Calls loadHelpersIntoMap before the object is returned, so getCellEditor works straight
    // after construction without any further setup call.
    public TinaFormCellEditorSource() {
        // Runs before any subclass constructor body, so mappings added here can still be replaced
        // later through setCellEditorFactory.
        loadHelpersIntoMap();
    }
    
    // Protected so a subclass can add or replace mappings; it runs from the constructor, so an
    // override sees its own fields not yet set.
    protected void loadHelpersIntoMap() {
        // CoSI fields:
        setCellEditorFactory(CosiBooleanField.class, new HelperFactory<CosiBooleanEditor, CosiBooleanField>() {
            // The field argument is ignored; each call returns a new CosiBooleanEditor with no
            // link to the field it was made for.
            public CosiBooleanEditor makeInstance(CosiBooleanField helped) {
                return new CosiBooleanEditor();
            }
        });
        setCellEditorFactory(CosiConstrainedMultiSelection.class, new HelperFactory<CosiConstrainedMultiSelectionEditor, CosiConstrainedMultiSelection>() {
            // Like the boolean factory above, it builds a fresh editor each call without using the
            // field.
            public CosiConstrainedMultiSelectionEditor makeInstance(CosiConstrainedMultiSelection helped) {
                return new CosiConstrainedMultiSelectionEditor();
            }
        });
        // Shares a prebuilt factory rather than one defined here.
        setCellEditorFactory(CosiConstrainedSelection.class, CosiConstrainedSelectionEditor.FACTORY_SOMETIMES_HAS_NONE_SELECTED);
        setCellEditorFactory(CosiOverridableField.class, new HelperFactory<TinaFieldEditor, CosiOverridableField>() {
            // One of the few factories that uses the field, giving the editor both the wrapped
            // field and this source.
            public TinaFieldEditor makeInstance(CosiOverridableField helped) {
                // Passes this source so the overridable editor can get editors for the fields it
                // wraps.
                return new CosiOverridableFieldEditor(helped, TinaFormCellEditorSource.this);
            }
        });
        setCellEditorFactory(TinaCosiDate.class, new HelperFactory<TinaCosiDateEditor, TinaCosiDate>() {
            // The date editor is built without the field, so any field-specific state must reach
            // it by other means than its constructor.
            public TinaCosiDateEditor makeInstance(TinaCosiDate helped) {
                return new TinaCosiDateEditor();
            }
        });
        setCellEditorFactory(TinaCosiDuration.class, new HelperFactory<TinaCosiDurationEditor, TinaCosiDuration>() {
            // Builds a new duration editor per call and, like most factories here, leaves the
            // field argument unused.
            public TinaCosiDurationEditor makeInstance(TinaCosiDuration helped) {
                return new TinaCosiDurationEditor();
            }
        });
        setCellEditorFactory(TinaCosiField.class, new HelperFactory<DefaultTinaCosiFieldEditor, TinaCosiField>() {
            // Covers the general TinaCosiField class with the default CoSI editor, alongside the
            // narrower CoSI field classes mapped above and below.
            public DefaultTinaCosiFieldEditor makeInstance(TinaCosiField helped) {
                return new DefaultTinaCosiFieldEditor();
            }
        });
        
        setCellEditorFactory(CosiAngleField.class, new HelperFactory<CosiAngleEditor, CosiAngleField>() {
            // The angle field has its own mapping, separate from the general TinaCosiField entry.
            public CosiAngleEditor makeInstance(CosiAngleField helped) {
                return new CosiAngleEditor();
            }
        });
        
        // Tina fields (non-CoSI):
        setCellEditorFactory(AbstractTinaField.class, new HelperFactory<TinaFieldEditor, AbstractTinaField>() {
            // The general AbstractTinaField class gets DefaultTinaFieldEditor, while the narrower
            // field classes below get their own editors.
            public TinaFieldEditor makeInstance(AbstractTinaField helped) {
                return new DefaultTinaFieldEditor();
            }
        });
        // Registers a factory object held by TinaMultiFieldEditor rather than an inline one, so
        // the same factory instance serves every multi field.
        setCellEditorFactory(AbstractTinaMultiField.class, TinaMultiFieldEditor.WITH_EDIT_BUTTON);
        setCellEditorFactory(BigString.class, new HelperFactory<BigStringEditor, BigString>() {
            // Big string fields get their own editor, built without the field.
            public BigStringEditor makeInstance(BigString helped) {
                return new BigStringEditor();
            }
        });
        setCellEditorFactory(CategorizedSelection.class, new HelperFactory<TinaCategorizedSelectionEditor, CategorizedSelection>() {
            // Categorized selections get their own editor; the field argument is not passed in.
            public TinaCategorizedSelectionEditor makeInstance(CategorizedSelection helped) {
                return new TinaCategorizedSelectionEditor();
            }
        });
        setCellEditorFactory(ConstrainedDouble.class, new HelperFactory<ConstrainedDoubleEditor, ConstrainedDouble>() {
            // Plain constrained doubles get a non-slider editor, unlike the selection variant
            // mapped next.
            public ConstrainedDoubleEditor makeInstance(ConstrainedDouble helped) {
                return new ConstrainedDoubleEditor();
            }
        });
        setCellEditorFactory(ConstrainedDoubleSelection.class, new HelperFactory<ConstrainedDoubleSliderEditor, ConstrainedDoubleSelection>() {
            // ConstrainedDoubleSelection is mapped to a slider editor, while ConstrainedDouble
            // above uses the plain double editor.
            public ConstrainedDoubleSliderEditor makeInstance(ConstrainedDoubleSelection helped) {
                // Slider editors take the field itself, so each one is made for a single field.
                return new ConstrainedDoubleSliderEditor(helped);
            }
        });
        setCellEditorFactory(ConstrainedInt.class, new HelperFactory<ConstrainedIntegerEditor, ConstrainedInt>() {
            // Mirrors the double pair: the plain constrained int gets the non-slider editor.
            public ConstrainedIntegerEditor makeInstance(ConstrainedInt helped) {
                return new ConstrainedIntegerEditor();
            }
        });
        setCellEditorFactory(ConstrainedIntSelection.class, new HelperFactory<ConstrainedIntegerSliderEditor, ConstrainedIntSelection>() {
            // The int selection variant gets the slider editor built around the given field,
            // matching the double slider case.
            public ConstrainedIntegerSliderEditor makeInstance(ConstrainedIntSelection helped) {
                return new ConstrainedIntegerSliderEditor(helped);
            }
        });
        setCellEditorFactory(ConstrainedMultiSelection.class, new HelperFactory<TinaConstrainedMultiSelectionEditor, ConstrainedMultiSelection>() {
            // Non-CoSI multi selections use their own editor, distinct from the CoSI multi
            // selection editor registered earlier.
            public TinaConstrainedMultiSelectionEditor makeInstance(ConstrainedMultiSelection helped) {
                return new TinaConstrainedMultiSelectionEditor();
            }
        });
        setCellEditorFactory(ConstrainedSelection.class, new HelperFactory<TinaConstrainedSelectionEditor, ConstrainedSelection>() {
            // Non-CoSI single selections map here; the CoSI selection class uses its prebuilt
            // factory instead.
            public TinaConstrainedSelectionEditor makeInstance(ConstrainedSelection helped) {
                return new TinaConstrainedSelectionEditor();
            }
        });
        setCellEditorFactory(ConstrainedTreeSelection.class, new HelperFactory<TinaConstrainedTreeSelectionEditor, ConstrainedTreeSelection>() {
            // Tree selections get a tree editor built without the field.
            public TinaConstrainedTreeSelectionEditor makeInstance(ConstrainedTreeSelection helped) {
                return new TinaConstrainedTreeSelectionEditor();
            }
        });
        setCellEditorFactory(TinaActionField.class, new HelperFactory<TinaActionEditor, TinaActionField>() {
            // Action fields get an editor made fresh on each call.
            public TinaActionEditor makeInstance(TinaActionField helped) {
                return new TinaActionEditor();
            }
        });
        setCellEditorFactory(TinaBooleanField.class, new HelperFactory<TinaBooleanEditor, TinaBooleanField>() {
            // Non-CoSI boolean fields use TinaBooleanEditor, separate from the CoSI boolean
            // editor.
            public TinaBooleanEditor makeInstance(TinaBooleanField helped) {
                return new TinaBooleanEditor();
            }
        });
        setCellEditorFactory(TinaColor.class, new HelperFactory<TinaColorEditor, TinaColor>() {
            // Color fields get their own editor, with the field unused.
            public TinaColorEditor makeInstance(TinaColor helped) {
                return new TinaColorEditor();
            }
        });
        setCellEditorFactory(TinaCoordinatesField.class, new HelperFactory<TinaCoordinatesEditor, TinaCoordinatesField>() {
            // Coordinates and coordinate offsets are mapped to two separate editors.
            public TinaCoordinatesEditor makeInstance(TinaCoordinatesField helped) {
                return new TinaCoordinatesEditor();
            }
        });
        setCellEditorFactory(TinaCoordOffsetField.class, new HelperFactory<TinaCoordOffsetEditor, TinaCoordOffsetField>() {
            // The offset editor is built without the field, like the coordinates editor above.
            public TinaCoordOffsetEditor makeInstance(TinaCoordOffsetField helped) {
                return new TinaCoordOffsetEditor();
            }
        });
        setCellEditorFactory(TinaDateField.class, new HelperFactory<TinaDateEditor, TinaDateField>() {
            // Non-CoSI date fields use TinaDateEditor rather than the CoSI date editor.
            public TinaDateEditor makeInstance(TinaDateField helped) {
                return new TinaDateEditor();
            }
        });
        setCellEditorFactory(TinaJComponentField.class, new HelperFactory<TinaJComponentFieldEditor, TinaJComponentField>() {
            // Builds the editor around the given field, so each editor belongs to one field.
            public TinaJComponentFieldEditor makeInstance(TinaJComponentField helped) {
                return new TinaJComponentFieldEditor(helped);
            }
        });
        setCellEditorFactory(TinaLabelField.class, new HelperFactory<TinaLabelFieldEditor, TinaLabelField>() {
            // Label editors also take the field, so a new one is made per field.
            public TinaLabelFieldEditor makeInstance(TinaLabelField helped) {
                return new TinaLabelFieldEditor(helped);
            }
        });
        setCellEditorFactory(TinaPatternField.class, new HelperFactory<TinaPatternFieldEditor, TinaPatternField>() {
            // Pattern editors are built from the field, like the label and component editors
            // above.
            public TinaPatternFieldEditor makeInstance(TinaPatternField helped) {
                return new TinaPatternFieldEditor(helped);
            }
        });
        setCellEditorFactory(TinaTimeField.class, new HelperFactory<TinaTimeEditor, TinaTimeField>() {
            // Time fields get a new editor on each call, without the field.
            public TinaTimeEditor makeInstance(TinaTimeField helped) {
                return new TinaTimeEditor();
            }
        });
        setCellEditorFactory(TinaURL.class, new HelperFactory<TinaURLEditor, TinaURL>() {
            // URL fields get their own editor, built without the field.
            public TinaURLEditor makeInstance(TinaURL helped) {
                return new TinaURLEditor();
            }
        });
        // This mapping is set twice for the same class; the second call replaces the first with an
        // equal factory.
        setCellEditorFactory(TinaYearDayField.class, new HelperFactory<TinaYearDayField.YearDayEditor, TinaYearDayField> (){
            public TinaYearDayField.YearDayEditor makeInstance(TinaYearDayField field) {
                // The editor type is nested in the field class and is built from the given field.
                return new TinaYearDayField.YearDayEditor(field);
            }
        });
        setCellEditorFactory(TinaYearDayField.class, new HelperFactory<TinaYearDayField.YearDayEditor, TinaYearDayField> (){
            // Builds the same editor from the field as the factory above; this registration is the
            // one left in the map.
            public TinaYearDayField.YearDayEditor makeInstance(TinaYearDayField field) {
                return new TinaYearDayField.YearDayEditor(field);
            }
        });
        // END OF MAPPINGS
    }
    
    // A null return is possible when no factory matches the field's class.
    public TinaTableCellEditor getCellEditor(TinaField<?> field) {
        // Delegates the lookup entirely to TINA_HELPERS.getHelper and casts the result to the
        // editor type. No editor is cached here.
        return (TinaTableCellEditor)TINA_HELPERS.getHelper(field);
    }
    
    // Replaces any factory already set for exactly this class.
    public <T extends TinaField, R extends TinaTableCellEditor> void setCellEditorFactory(Class<? extends T> fieldClass, HelperFactory<R, T> factory) {
        // The bounds tie the factory's field type to the class key at compile time. For example,
        // registering TinaURL.class with a HelperFactory<TinaURLEditor, TinaURL> infers T as
        // TinaURL and R as TinaURLEditor. A factory whose field type is not a supertype of the
        // given class is rejected.
        TINA_HELPERS.setHelper(fieldClass, factory);
    }

}
