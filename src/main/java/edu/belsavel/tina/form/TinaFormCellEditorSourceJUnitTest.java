/*
 * Checks, one field type at a time, which cell editor class a form cell editor source hands back
 * for each kind of Tina and Cosi field. The single test method builds a field and passes it with
 * the expected editor class to assertEditorClassIsRight. That helper calls getHelperClass, which
 * creates the source through the overridable getSource on first use and caches it in fSource for
 * every later lookup. Each assertion then asks the cached source for an editor and compares the
 * exact class of the result with the expected class.
 */
package edu.belsavel.tina.form;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.tina.model.BigString;
import edu.belsavel.tina.model.CategorizedSelection;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedDoubleSelection;
import edu.belsavel.tina.model.ConstrainedInt;
import edu.belsavel.tina.model.ConstrainedIntSelection;
import edu.belsavel.tina.model.ConstrainedMultiSelection;
import edu.belsavel.tina.model.ConstrainedSelection;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.ConstrainedTinaField;
import edu.belsavel.tina.model.ConstrainedTreeSelection;
import edu.belsavel.tina.model.DefaultTinaField;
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
import edu.belsavel.tina.model.fields.CosiAutoConstrainedSelectionBuilder;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiOverridableField;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.model.fields.UIdGenerator;
import edu.belsavel.tina.table.BigStringEditor;
import edu.belsavel.tina.table.ConstrainedDoubleEditor;
import edu.belsavel.tina.table.ConstrainedDoubleSliderEditor;
import edu.belsavel.tina.table.ConstrainedIntegerEditor;
import edu.belsavel.tina.table.ConstrainedIntegerSliderEditor;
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
import edu.belsavel.tina.table.TinaDateEditor;
import edu.belsavel.tina.table.TinaJComponentFieldEditor;
import edu.belsavel.tina.table.TinaLabelFieldEditor;
import edu.belsavel.tina.table.TinaPatternFieldEditor;
import edu.belsavel.tina.table.TinaTimeEditor;
import edu.belsavel.tina.table.TinaURLEditor;

import java.util.ArrayList;
import java.util.Collection;

import junit.framework.TestCase;

/**
 * Checks that TinaFormCellEditorSource returns the expected editor class for each field type.
 * Fields are built with null or empty arguments because the test only compares the class of the
 * returned editor.
 */
public class TinaFormCellEditorSourceJUnitTest extends TestCase {
    
    /**
     * Created on the first lookup, then reused by every assertion in the same test.
     */
    private FormCellEditorSource fSource = null;
    
    /**
     * Several field types share an editor. ConstrainedString and ConstrainedSelection both expect
     * TinaConstrainedSelectionEditor, and ConstrainedTinaField expects DefaultTinaFieldEditor. The
     * Cosi double, int and string fields all expect DefaultTinaCosiFieldEditor.
     */
    public void testFactoryMakesCorrectEditor() {
        // This first assertion also makes getHelperClass create fSource through getSource. If
        // building the source throws, the test errors here rather than failing on an editor class.
        assertEditorClassIsRight(new DefaultTinaField(null, ""), DefaultTinaFieldEditor.class);
        // Null and empty-string arguments are enough to construct the field. The assertion reads
        // only the class of the editor the source returns.
        assertEditorClassIsRight(new ConstrainedDouble(null, ""), ConstrainedDoubleEditor.class);
        // The Selection variants of the constrained double and int expect the slider editors, not
        // the plain numeric editors.
        assertEditorClassIsRight(new ConstrainedDoubleSelection(null, "", null, 0.0, 0.0, false), ConstrainedDoubleSliderEditor.class);
        assertEditorClassIsRight(new ConstrainedInt(null, ""), ConstrainedIntegerEditor.class);
        // Zero values and false are passed only so the constructor has arguments. The test expects
        // the slider editor for these values.
        assertEditorClassIsRight(new ConstrainedIntSelection(null, "", null, 0, 0, false), ConstrainedIntegerSliderEditor.class);
        assertEditorClassIsRight(new ConstrainedSelection<>(null, ""), TinaConstrainedSelectionEditor.class);
        // The empty Object[0][0] array gives the categorized selection no content. The test still
        // expects TinaCategorizedSelectionEditor, so the expected editor does not vary with the
        // category data.
        assertEditorClassIsRight(new CategorizedSelection(null, "", "", new Object[0][0], false), TinaCategorizedSelectionEditor.class);
        assertEditorClassIsRight(new ConstrainedMultiSelection(null, ""), TinaConstrainedMultiSelectionEditor.class);
        assertEditorClassIsRight(new ConstrainedString(null, "", ""), TinaConstrainedSelectionEditor.class);
        assertEditorClassIsRight(new ConstrainedTreeSelection(null, ""), TinaConstrainedTreeSelectionEditor.class);
        assertEditorClassIsRight(new ConstrainedTinaField(null, ""), DefaultTinaFieldEditor.class);
        // Repeats the first DefaultTinaField check against the source that is already cached, so a
        // second lookup for the same field type must give the same editor class.
        assertEditorClassIsRight(new DefaultTinaField(null, ""), DefaultTinaFieldEditor.class);
        assertEditorClassIsRight(new BigString(null, ""), BigStringEditor.class);
        assertEditorClassIsRight(new TinaURL(null, ""), TinaURLEditor.class);
        assertEditorClassIsRight(new TinaActionField(null, ""), TinaActionEditor.class);
        assertEditorClassIsRight(new TinaBooleanField(null, ""), TinaBooleanEditor.class);
        assertEditorClassIsRight(new TinaColor(null, ""), TinaColorEditor.class);
        assertEditorClassIsRight(new TinaCoordinatesField(null, ""), TinaCoordinatesEditor.class);
        assertEditorClassIsRight(new TinaCoordOffsetField(null, ""), TinaCoordOffsetEditor.class);
        assertEditorClassIsRight(new TinaDateField(null, ""), TinaDateEditor.class);
        assertEditorClassIsRight(new TinaJComponentField(null, "", null), TinaJComponentFieldEditor.class);
        // Unlike the other fields, TinaLabelField is built with four nulls and no empty-string
        // argument.
        assertEditorClassIsRight(new TinaLabelField(null, null, null, null), TinaLabelFieldEditor.class);
        assertEditorClassIsRight(new TinaPatternField(null, ""), TinaPatternFieldEditor.class);
        assertEditorClassIsRight(new TinaTimeField(null, ""), TinaTimeEditor.class);
        // The expected editor is a nested class of the field type itself. The comparison is still
        // by exact Class object, so the nested class must be the returned editor's own class.
        assertEditorClassIsRight(new TinaYearDayField(null, ""), TinaYearDayField.YearDayEditor.class);
        // The wrapper, not the wrapped Cosi string field, decides the editor here. The wrapper's
        // editor is expected rather than DefaultTinaCosiFieldEditor.
        assertEditorClassIsRight(new CosiOverridableField<>(new TinaCosiStringField(null, "", false), new Calculator<String>() {
            @Override
            public String calculate() {
                // Both calculators return fixed values, an empty String here and true below. The
                // assertion's result then depends only on how the source treats the wrapper type.
                return "";
            }
        }, new Calculator<Boolean>() {
            @Override
            public Boolean calculate() {
                return true;
            }
        }), CosiOverridableFieldEditor.class);
        // The Cosi fields here all take false as their third argument. The boolean field expects
        // its own editor, while the double and int fields that follow share
        // DefaultTinaCosiFieldEditor.
        assertEditorClassIsRight(new CosiBooleanField(null, "", false), CosiBooleanEditor.class);
        assertEditorClassIsRight(new CosiConstrainedDouble(null, "", false, null, null), DefaultTinaCosiFieldEditor.class);
        assertEditorClassIsRight(new CosiConstrainedInt(null, "", false, null, null), DefaultTinaCosiFieldEditor.class);
        // The Cosi date field expects TinaCosiDateEditor, unlike the Cosi double and int fields
        // just above, which share the default Cosi editor.
        assertEditorClassIsRight(new TinaCosiDate(null, "", false, null, null), TinaCosiDateEditor.class);
        // The builder gets an empty list of legal values and the default UId generator before
        // build. The multi-selection on the next line is built with no setters, so it relies on
        // the builder's own defaults.
        assertEditorClassIsRight(CosiConstrainedSelection.<String>builder(null, "", false).setLegalValues(new ArrayList<String>()).setUIdGenerator(UIdGenerator.DEFAULT_UIDGENERATOR).build(), CosiConstrainedSelectionEditor.class);
        assertEditorClassIsRight(CosiConstrainedMultiSelection.<String>builder(null, "", false).build(), CosiConstrainedMultiSelectionEditor.class);
        // The built field is checked, not the builder. Auto-built selections expect the same
        // editor as a directly constructed CosiConstrainedSelection.
        assertEditorClassIsRight((new CosiAutoConstrainedSelectionBuilder<>(null, "", false, new Calculator<Collection<? extends String>>() {
            @Override
            public Collection<? extends String> calculate() {
                return new ArrayList<>();
            }

        })).build(), CosiConstrainedSelectionEditor.class);
        // The same field type as the one wrapped in CosiOverridableField, checked on its own.
        // Unwrapped, it expects DefaultTinaCosiFieldEditor.
        assertEditorClassIsRight(new TinaCosiStringField(null, "", false), DefaultTinaCosiFieldEditor.class);
    }
    
    /**
     * Compares exact classes, so an editor that is a subclass of the expected class still fails.
     */
    public void assertEditorClassIsRight(TinaField field, Class<?> c) {
        // The raw Class comes from the cached source. If getCellEditor returns null,
        // getHelperClass throws NullPointerException before this assertion runs.
        Class helperClass = getHelperClass(field);        
        // The message prints the expected class through Class.toString, for example "class
        // edu.belsavel.tina.table.TinaURLEditor", but the actual class only by simple name. The
        // check itself is Class.equals, which holds only for the identical class.
        assertEquals("Expected " + c + " but got " + helperClass.getSimpleName(), c, helperClass);        
    }
    
    private Class getHelperClass(TinaField field) {
        // JUnit 3 runs each test method on a fresh TestCase instance, so this cache lasts only for
        // the duration of one test method.
        if (fSource == null) {
            fSource = getSource();
        }
        // Every call, including the repeated DefaultTinaField check, goes to the same source
        // object once fSource is set.
        return fSource.getCellEditor(field).getClass();
    }
    
    /**
     * Subclasses can override this to run the same expectations against another source.
     */
    protected FormCellEditorSource  getSource() {
        // Default source for this test. An override may return any FormCellEditorSource, and the
        // same expected classes are then checked against it.
        return new TinaFormCellEditorSource();
    }
}
