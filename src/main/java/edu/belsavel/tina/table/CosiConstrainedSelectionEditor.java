/*
 * Single-choice table cell editor for a constrained selection field, built on
 * CosiFieldEditorFromSelection. It supplies the field's legal values as the choices. When the
 * current value is illegal, it moves the best-guess entry to the top of the listing. The
 * constructors differ mainly in the defaults they pass on: a constant "DEFAULT" representation,
 * plus undo generation unless told otherwise. Two ready-made factories build editors with the same
 * broken-link prefix and opposite settings of the always-show-none flag.
 */
package edu.belsavel.tina.table;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.datastructures.HelperFactory;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;

public class CosiConstrainedSelectionEditor<T>
        extends CosiFieldEditorFromSelection<T> {

    public static final HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection> FACTORY_SOMETIMES_HAS_NONE_SELECTED =
            makeFactory(false, "BROKEN LINK TO: ");

    public static final HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection> FACTORY_ALWAYS_HAS_NONE_SELECTED =
            makeFactory(true, "BROKEN LINK TO: ");

    /**
     * A factory keeps its two settings and passes them to the three-argument constructor, so every
     * editor it makes uses DEFAULT_CALCULATOR and generates undo edits.
     */
    public static HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection> makeFactory(boolean iAlwaysShowNoneSelected, String iBrokenLinkPrefix) {
       return new ConstrainedSelectionFactory(iAlwaysShowNoneSelected, iBrokenLinkPrefix);
    }

    /**
     * A calculator that always yields the text DEFAULT; the raw cast lets this one instance serve
     * as Calculator<String>.
     */
    public static final Calculator<String> DEFAULT_CALCULATOR =
            (Calculator) new Calculator.ConstantCalculator("DEFAULT");

    public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, boolean iAlwaysShowNoneSelected, String iBrokenLinkString) {
        this(iField, iAlwaysShowNoneSelected, iBrokenLinkString, DEFAULT_CALCULATOR, true);
        Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
    }

    public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, boolean iAlwaysShowNoneSelected, String iBrokenLinkString, boolean iGenerateUndo) {
        this(iField, iAlwaysShowNoneSelected, iBrokenLinkString, DEFAULT_CALCULATOR, iGenerateUndo);
        Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
    }

    public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, boolean iAlwaysShowNoneSelected, String iBrokenLinkString, String iDefaultRepresentation, boolean iGenerateUndo) {
        // The given text is wrapped in a constant calculator, so the representation never changes
        // after construction.
        this(iField, iAlwaysShowNoneSelected, iBrokenLinkString, (Calculator) new Calculator.ConstantCalculator(iDefaultRepresentation), iGenerateUndo);
        Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
    }

    public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, boolean iAlwaysShowNoneSelected, String iBrokenLinkString, String iDefaultRepresentation) {
        this(iField, iAlwaysShowNoneSelected, iBrokenLinkString, (Calculator) new Calculator.ConstantCalculator(iDefaultRepresentation), true);
        Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
    }

    /**
     * The four overloads above all end here; the none-selected flag is set only after the
     * superclass has been built.
     */
    public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, boolean iAlwaysShowNoneSelected, String iBrokenLinkString, Calculator<String> iDefaultRepresentation, boolean iGenerateUndo) {
        super(iField, iBrokenLinkString, iDefaultRepresentation, iGenerateUndo);
        fAlwaysShowNoneSelected.set(iAlwaysShowNoneSelected);
        Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
    }

    public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, boolean iAlwaysShowNoneSelected, String iBrokenLinkString, Calculator<String> iDefaultRepresentation) {
        super(iField, iBrokenLinkString, iDefaultRepresentation, true);
        fAlwaysShowNoneSelected.set(iAlwaysShowNoneSelected);
        Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
    }

    /**
     * Renderer-based constructors do not set the none-selected flag.
     */
    public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, ListEntryRenderer<T> iRenderer, boolean iGenerateUndo) {
        super(iField, iRenderer, iGenerateUndo);
        Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
    }

    public CosiConstrainedSelectionEditor(CosiConstrainedSelection<T> iField, ListEntryRenderer<T> iRenderer) {
        super(iField, iRenderer, true);
        Cosi.completeInitialization(this, CosiConstrainedSelectionEditor.class);
    }

    @Override
    protected CosiConstrainedSelection<T> getField() {
        // The cast holds because every constructor takes a CosiConstrainedSelection.
        return (CosiConstrainedSelection<T>) super.getField();
    }

    @Override
    protected List<T> getLegalSelections() {
        return getField().getLegalValues();
    }

    @Override
    protected void reorderComboBoxListing(ListEntry bestGuessSelection, List<ListEntry> iListEntries) {
        // Only an illegal current value is moved: the entry is removed and reinserted at index 0,
        // and the others keep their order. Example: entries [a, b, x] with illegal best guess x
        // become [x, a, b]. With a legal value or no best guess, the listing is left as built.
        if (bestGuessSelection != null && getField().isIllegalSelection()) {
            iListEntries.remove(bestGuessSelection);
            iListEntries.add(0, bestGuessSelection);
        }
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Unlike the multi-selection editor, a value of another type is passed on as null instead
        // of raising an exception.
        Object superValue = value instanceof CosiConstrainedSelection ? value : null;
        return super.getTableCellEditorComponent(table, superValue, isSelected, row, column);
    }

    private static class ConstrainedSelectionFactory implements HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection> {

        private final boolean fAlwaysShowNoneSelected;
        private final String fBrokenLinkPrefix;

        public ConstrainedSelectionFactory(boolean iAlwaysShowNoneSelected, String iBrokenLinkPrefix) {
            fAlwaysShowNoneSelected = iAlwaysShowNoneSelected;
            fBrokenLinkPrefix = iBrokenLinkPrefix;
        }

        @Override
        public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection helpMe) {
            return new CosiConstrainedSelectionEditor(helpMe, fAlwaysShowNoneSelected, fBrokenLinkPrefix);
        }
    }

}
