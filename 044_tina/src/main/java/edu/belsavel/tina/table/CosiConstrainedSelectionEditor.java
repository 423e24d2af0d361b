/*
 * Adapts a constrained single-selection field to the string-selection editor it extends, offering
 * the field's legal values as strings. Editors are made through HelperFactory instances that fix
 * two settings: whether a no-selection entry is always shown, and the prefix for broken links. The
 * two public factories share one prefix and differ only in that flag. This class supplies the
 * typed field, the legal strings and a type check on the cell value, and inherits the rest of the
 * editing.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.datastructures.HelperFactory;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * An interactive editor component for CosiConstrainedSelection fields.
 *
 * See also:  CosiFieldEditorFromStringSelection
 */
public class CosiConstrainedSelectionEditor<T> extends CosiFieldEditorFromStringSelection implements TinaTableCellEditor {

    public static final HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection> FACTORY_SOMETIMES_HAS_NONE_SELECTED = makeFactory(false, "BROKEN LINK TO: ");
    public static final HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection> FACTORY_ALWAYS_HAS_NONE_SELECTED = makeFactory(true, "BROKEN LINK TO: ");

    /**
     * Each call returns a new factory, which keeps both settings and passes them to every editor
     * it makes.
     */
    public static HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection> makeFactory(boolean alwaysShowNoneSelected, String brokenLinkPrefix) {
        return new ConstrainedSelectionFactory(alwaysShowNoneSelected, brokenLinkPrefix);
    }

    public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> field, boolean alwaysShowNoneSelected, String brokenLinkPrefix) {
        super(field, brokenLinkPrefix);
        // The flag is inherited and set after the superclass constructor runs, before Cosi
        // initialization is completed for this class.
        this.fAlwaysShowNoneSelected.set(alwaysShowNoneSelected);
        Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
    }

    @Override
    protected CosiConstrainedSelection<T> getField() {
        // Narrows the inherited field to its constrained type with an unchecked cast.
        return (CosiConstrainedSelection<T>) super.getField();
    }

    @Override
    protected List<String> getLegalSelections() {
        final List<String> answer = new ArrayList<>();
        // With no field bound, the result is an empty list, never null.
        if (getField() == null) {
            return answer;
        }
        for (T v : getField().getLegalValues()) {
            // Strings follow the order of getLegalValues, each produced by the field's
            // valueToString.
            answer.add(getField().valueToString(v));
        }
        return answer;
    }

    @Override
    public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row, int column) {

        // Anything other than a CosiConstrainedSelection is passed on as null.
        if (!(value instanceof CosiConstrainedSelection)) {
            // Unlike the multi-selection editor, a value of another type does not throw here.
            value = null;
        }

        return super.getTableCellEditorComponent(table, value, isSelected, row, column);
    }

    private static class ConstrainedSelectionFactory implements HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection> {

        private final boolean fAlwaysShowNoneSelected;
        private final String fBrokenLinkPrefix;

        public ConstrainedSelectionFactory(boolean alwaysShowNoneSelected, String brokenLinkPrefix) {
            this.fAlwaysShowNoneSelected = alwaysShowNoneSelected;
            this.fBrokenLinkPrefix = brokenLinkPrefix;
        }

        @Override
        public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection field) {
            // Raw types let one factory make editors for fields of any value type.
            return new CosiConstrainedSelectionEditor(field, fAlwaysShowNoneSelected, fBrokenLinkPrefix);
        }
    }
}
