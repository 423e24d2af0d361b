package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.model.TinaConstrainedSelection;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaFieldEditor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * A class that represents a CoSI Field where a single selection has been made from a listof legal (enumerated)
 * values.  The enumerated values might be user-defined.
 */
public class CosiConstrainedSelection<T>
        extends CosiEnumeratedValueField<T, T>
        implements TinaConstrainedSelection<T> {
    
    /**
     * Turns a value into its string UID; used by both valueToString and stringToValue.
     */
    private final UIdGenerator<? super T> fUIdGenerator;

    public CosiConstrainedSelection(TinaDocumentElement aContainer, 
                                    String aName,
                                    Collection<? extends T> aLegalValues,
                                    boolean aRequired,
                                    UIdGenerator<? super T> aGenerator,
                                    Comparator<? super T> aComparator) {
        super(aContainer, 
              aName,
              aRequired,
              aComparator);
        
        fUIdGenerator = aGenerator;
        
        // Skipped for null or empty input, so the field starts with no legal values.
        if ((aLegalValues != null) && !aLegalValues.isEmpty()) {
            setLegalValues(aLegalValues);
        }
        // Runs last, after the generator and legal values are set.
        Cosi.completeInitialization(this, CosiConstrainedSelection.class);
    }

    

    @Override
    protected T stringToValue(String aValue) throws TinaCosiField.BrokenLinkException {
        // Null or empty text means no selection, not a broken link.
        if (isEmpty(aValue)) {
            return null;
        }
        // Collect every legal value whose UID matches the string.
        List<T> matchingValues = new ArrayList<>();
        for (T legalValue : fLegalValues) {
            String valueId = this.valueToString(legalValue);
            if (valueId == null ? aValue == null : valueId.equals(aValue)) {
                matchingValues.add(legalValue);
            }
        }
        if (matchingValues.size() > 1) {
            // Several legal values can share one UID; the first one found is returned and a
            // warning is printed.
            System.err.println("Found "+matchingValues.size()+" legal values that match "+aValue+" returning the first.");
        }
        if (matchingValues.isEmpty()) {
            // When nothing matches, a BrokenLinkException is thrown carrying the raw text.
            throw makeBrokenLinkException(CosiFieldDiagnosticText.ILLEGAL_SELECTION_BROKENLINK, (Object)aValue);
        } else {
            return matchingValues.get(0);
        }
    }
    
    @Override
    public String valueToString(T aValue) {
        // Null becomes the empty string, which stringToValue reads back as null.
        return (aValue == null) ? "" : fUIdGenerator.generateUID(aValue);
        
    }
    
    @Deprecated
    public T findFirstMatch(String aString) {
        throw new UnsupportedOperationException("This method exists for the view and should therefore exist on the view.");
    }

    @Deprecated
    /**
     * This is the old name for get() and exists for the view.
     */
    public T getSelectedValue() {
        return get();
    }
    
    @Deprecated
    /**
     * This field does not know anything about the type, and so is not able to answer what it should add to legal values.
     * This is specific to the concrete types, and that knowledge needs to be defined in the subclasses.
     */
    public boolean getAllowsOther() {
        throw new UnsupportedOperationException("This method is undefined for CosiConstrainedSelection. " +
                "\"Other\" only makes sense if the generic type has been defined (ie. see subclasses).");
    }

    @Override
    public CosiConstrainedSelectionEditor getTableCellEditor() {
        // Built lazily on first use and reused afterwards.
        if (fTableEditor == null) {
            fTableEditor = (TinaFieldEditor)CosiConstrainedSelectionEditor.FACTORY_SOMETIMES_HAS_NONE_SELECTED.makeInstance(this);
        }
        return (CosiConstrainedSelectionEditor)fTableEditor;
    }
    
    /*
     * Technically a value is an illegal selection only when there *is* a value (as opposed to a null
     * value) and the value is not in the list of legal values
     */
    @Override
    public boolean isIllegalSelection() {
        // A null value is never illegal; only a specified value missing from the legal values
        // counts.
        return isSpecified() && !getLegalValues().contains(get());
    }
    
}
