package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiInt;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticConstraintTextSource;
import edu.belsavel.util.diagnostics.MultiTextDiagnosticConstraint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * <p>
 * A set of items, drawn from a member-supplied legal list.  The user can add (but not define)
 * new list members.  All items in the set must come from a supplied list of legal values. 
 * </p>
 */
public class CosiConstrainedMultiSelection<T> extends CosiEnumeratedValueField<Set<T>,T> {

    /**
     * Used to join values in the data part and entries in the offset part. Its length is also
     * skipped after each value when splitting, so both sides of the format depend on it.
     */
    private static final String SEPARATOR = ", ";
    
    public CosiConstrainedMultiSelection(TinaDocumentElement container,
            String name,
            boolean isRequired,
            Integer minSelections,
            Integer maxSelections,
            UIdGenerator<? super T> uIdGenerator,
            Comparator<? super T> comparator) {
        super(container, name, isRequired, comparator);

        fUidGenerator = uIdGenerator;
        
        setSelectionsRange(minSelections, maxSelections);
        
        Cosi.completeInitialization(this, CosiConstrainedMultiSelection.class);
    }
    


    public CosiConstrainedMultiSelection(TinaDocumentElement container,
            String name,
            boolean isRequired,
            Integer minSelections,
            Integer maxSelections,
            UIdGenerator<? super T> uIdGenerator) {
        this(container, name, isRequired, minSelections, maxSelections, uIdGenerator, null);
    }

    @Override
    protected void addDiagnosticConstraints() {
        super.addDiagnosticConstraints();
        
        
        // An error raised only when the set is non-empty and its size falls outside the bounds. A
        // null bound means no limit on that side.
        Cosi.delayInitialization(new MultiTextDiagnosticConstraint(this, Diagnostic.ERROR) {

            public DiagnosticConstraintTextSource getCurrentTextSource() {
                // Equal bounds (for example both 2) use the exact-count wording; otherwise the
                // range wording is used.
                return (!Objects.equals(fMinSelections.get(), fMaxSelections.get())) 
                        ? CosiFieldDiagnosticText.ENOUGHSELECTED_RANGE
                        : CosiFieldDiagnosticText.ENOUGHSELECTED_EXACT;
            }
            
            public Object[] getDiagStringArgs() {
                return new Object[] {CosiConstrainedMultiSelection.this.getName(), fMinSelections.get(), fMaxSelections.get()};
            }
            
            public boolean isDiagNeeded() {
                return CosiConstrainedMultiSelection.this.isSpecified() &&
                        (  (fMinSelections.get() != null && fMinSelections.get() > CosiConstrainedMultiSelection.this.get().size())
                           || (fMaxSelections.get() != null && fMaxSelections.get() < CosiConstrainedMultiSelection.this.get().size()) );
            }
        });
    }

    protected String getParseMessage(String value) {
        return "Couldn't Parse: \"" + value + "\" this is probably the result of an incorrect .apt file.";
    }
    
    protected String convertToString(T value) {
        return fUidGenerator.generateUID(value);
    }

    /**
     * Returns the string form of a single value of this field.
     */
    public String singleValueToString(T value) {
        return convertToString(value);
    }

    /**
     * <p>
     * Create and return a new set instance. The CosiConstrainedMultiSelection class uses a LinkedHashSet to
     * store it's backing data, so the order in which elements are inserted into a given
     * instance will be the order in which they are iterated over. Subclasses my use a different
     * implementation of Set.
     * </p>
     * 
     * @return a new set instance.
     */
    Set<T> getNewBackingSetInstance() {
        return new LinkedHashSet<T>();
    }
    
    /**
     * All unmatched tokens are gathered before throwing, so one diagnostic names every missing
     * value. The exception still carries the set of values that did match. Duplicate tokens
     * collapse into one element.
     */
    @Override
    protected Set<T> stringToValue(String valueString) throws BrokenLinkException {
        Set<T> values = getNewBackingSetInstance();
        List<String> strings = tokenizeString(valueString);
        List<String> missingValues = new ArrayList<String>();
        for (String string : strings) {
            try {
                values.add(findMatchInLegalValues(string));
            } catch (BrokenLinkException exception) {
                missingValues.add(string);
            }
        }
        if (!missingValues.isEmpty()) {
            Object[] diagArgs = new Object[] {getName(), 
                    missingValues,
                    getLegalValues()};
            throw makeBrokenLinkException(values,
                    (missingValues.size() == 1) 
                            ? CosiFieldDiagnosticText.MULTI_SELECTION_BROKENLINK_SINGLE
                            : CosiFieldDiagnosticText.MULTI_SELECTION_BROKENLINK_MULTI,
                    diagArgs);
        }
        return values;
    }

    public T findMatchInLegalValues(String valueString) throws BrokenLinkException {
        return findMatchInLegalValues(valueString, fUidGenerator);
    }

    public void setValueFromStrings(Collection<String> valueStrings) {
        setValueFromString(untokenize(valueStrings));
    }
    
    public void setValueFromCollection(Collection<? extends T> valueCollection) {
        Set<T> newValue = getNewBackingSetInstance();
        if (valueCollection != null) {
            newValue.addAll(valueCollection);  
        }
        set(newValue);
    }

    /**
     * If the stored string cannot be split, the whole string is returned as a single element
     * instead of failing.
     */
    public List<String> getValueAsStrings() {
        String value;
        try {
            value = getValueAsString();
            return tokenizeString(value);
        } catch (BrokenLinkException exception) {
        }
        
        return Arrays.asList(getValueAsString());
    }
    
    /**
     * Parses the format written by untokenize: a bracketed list of end offsets, then the bracketed
     * values joined by SEPARATOR. Each offset is where a value ends inside the inner data. For
     * example, "[2, 5][ab, c]" gives data "ab, c" and values "ab" and "c". Null or empty input
     * gives an empty list.
     */
    public static List<String> tokenizeString(String value) throws BrokenLinkException {
        List<String> result = new ArrayList<String>();
        if (isEmpty(value)) {
            return result;
        }

        int firstIndexEnd = value.indexOf(']');
        if (firstIndexEnd == -1 || value.charAt(0) != '[') {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_FIRST_BRACKETS_MISSING,
                    new Object[] {value});
        }
        
        String indexes = value.substring(1, firstIndexEnd);
        String data = value.substring(firstIndexEnd + 1);
        
        // "[]" followed by nothing or by "[]" is an empty value
        if (firstIndexEnd == 1 && (data.length() == 0 || data.equals("[]"))) {
            return result;
        }

        // The rest must be wrapped in brackets. "[0][]" passes and yields one empty string, which
        // differs from the empty list "[][]".
        if (data.length() < "[]".length() || data.charAt(0) != '[' || data.charAt(data.length() - 1) != ']') {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_SECOND_BRACKETS_MISSING,
                    new Object[] {data, value});
        }
        
        data = data.substring(1, data.length() - 1);
        
        String[] indexStrings = indexes.split(SEPARATOR);
        List<Integer> indexList = new ArrayList<Integer>(indexStrings.length);
        for (String index : indexStrings) {
            Integer indexValue;
            try {
                indexValue = Integer.valueOf(index);
            } catch (NumberFormatException exception) {
                throw makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_UNPARSIBLE_INT,
                        new Object[] {index, value});
            }

            // Offsets past the end of the data are rejected while parsing, before any value is
            // cut.
            if (indexValue > data.length()) {
                throw makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_OUT_OF_RANGE_INT,
                        new Object[] {indexValue, indexList, data});
            }

            indexList.add(indexValue);
        }
        
        // The last offset must reach exactly the end of the data, so no trailing text is silently
        // dropped.
        if (indexList.get(indexList.size() - 1) != data.length()) {
            throw makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_LAST_NUMBER_TOO_SMALL,
                    new Object[] {value.substring(0, firstIndexEnd + 1), data});
        }
        
        int start = 0;
        // Each value runs from start up to its offset. The next start is one separator past that
        // offset, and an offset before the current start is rejected.
        for (Integer index : indexList) {
            if (start > index) {
                throw makeBrokenLinkException(CosiFieldDiagnosticText.MULTI_SELECTION_NUMBERS_MUST_INCREASE,
                        new Object[] {value.substring(0, firstIndexEnd + 1), value});
            }
            
            result.add(data.substring(start, index));
            start = index + SEPARATOR.length();
        }
        
        return result;
    }
    
    /**
     * Null and an empty set both serialize to "[][]".
     */
    @Override
    protected String valueToString(Set<T> set) {
        if (set == null) {
            return "[][]";
        }
        Collection<String> names = new ArrayList<String>();
        for (T item : set) {
            names.add(fUidGenerator.generateUID(item));
        }
        return untokenize(names);
    }

    /**
     * Untoken must be the reverse of tokenize:  
     *  Values with the indexes that separate them from the next,
     *  then the values         
     * @param values The values to untokenize
     * @return a string that represents values.  The "magic string representation" 
     *  that is to say the string that can be parsed back into an identical collection
     *  as long as none of the values in untokenize is "]" or "[" .
     *  
     *  It would be nice if this function made it impossible to make a "naughty set".
     */
    public static String untokenize(Collection<String> values) {
        if (values == null) {
            return "[][]";
        }
        // stringB keeps its leading "[", so its length minus one is the offset inside the data
        // where the value just appended ends. For ["ab", "c"] the offsets are 2 and 5, giving "[2,
        // 5][ab, c]".
        StringBuilder stringB = new StringBuilder("[");
        StringBuilder indexString = new StringBuilder("[");
        String separator = "";
        for (String value : values) {
            stringB.append(separator);
            stringB.append(value);
            
            indexString.append(separator);
            indexString.append(stringB.length() - 1);
            separator = SEPARATOR;
        }
        indexString.append(']');
        stringB.append(']');
        indexString.append(stringB);
        return indexString.toString();
    }
    
    /**
     * An empty set counts as unspecified, which also keeps the selection-count and
     * illegal-selection checks quiet for it.
     */
    @Override
    public boolean isSpecified() {
        return super.isSpecified() && !get().isEmpty();
    }

    /**
     * <p>
     * Obtain the current value of this field, collecting its content into a local
     * set and returning a reference to that set. This has the unfortunate side-effect
     * that any changes made to the returned set will not be reflected in the state of
     * this object's internal set. If this is unacceptable, use the addValue
     * and removeValue methods.
     * </p>
     * 
     * <p>If the value of this field is unspecified this method will return a null reference.
     * </p>
     * 
     * @return an set containing the currently specified values of this field.
     */
    @Override
    protected Set<T> retrieve() {
        return duplicateCurrentValue(true);
    }
    
    /**
     * <p>
     * Return a new set instance containing all of the elements of the current value. The
     * set's runtime type will be that of the type used when this object was initialized.
     * </p>
     * 
     * <p>
     * If the current value of this field is unset, this method returns null when
     * returnNullOnNoValue is true and an empty set instance otherwise.
     * </p>
     * 
     * @return a new Set instance containing all elements of the current value.
     */
    private Set<T> duplicateCurrentValue(boolean returnNullOnNoValue) {
        // When a value exists, the result is always a fresh set, so callers can change it without
        // touching fValue.
        if (fValue == null) {
                return (returnNullOnNoValue) ? null : getNewBackingSetInstance();
        }

        Set<T> newSet = getNewBackingSetInstance();
        if (fValue != null) {
            newSet.addAll(fValue);
        }

        return newSet;
    }

    /**
     * <p>
     * Store a copy of the provided set in this object's internal data member. The
     * provided set instance itself is not kept; its elements are copied into a new
     * internal set.
     * </p>
     * 
     * <p>
     * If the provided set is null, the internal set is left empty.
     * </p>
     * 
     * @param newSet a Set instance, or null.
     */
    @Override
    protected void store(Set<T> newSet) {
        // Always replaces fValue with a new set. A null argument leaves fValue empty rather than
        // null.
        fValue = getNewBackingSetInstance();
        if (newSet != null) {
            fValue.addAll(newSet);
        }
    }
    
    public void addValueFromString(String value) {
        List<String> valueStrings = getValueAsStrings();
        valueStrings.add(value);
        setValueFromStrings(valueStrings);
    }
    
    public void addValue(T value) {
        // Passing false yields an empty set when the field is unset, so adding to an unset field
        // produces a one-element set.
        Set<T> oldValues = duplicateCurrentValue(false);
        oldValues.add(value);
        set(oldValues);
    }
    
    public void removeValue(T value) {
        // When the field is unset, the null is passed back to set unchanged.
        Set<T> oldValues = duplicateCurrentValue(true);
        if (oldValues != null) {
            oldValues.remove(value);
        }
        set(oldValues);
    }

    @Override
    public boolean isIllegalSelection() {
        return isSpecified() && !getLegalValues().containsAll(get());
    }

    public void setMinSelections(Integer min) {
        setSelectionsRange(min, fMaxSelections.getWithoutDependencies());
    }
    
    public void setMaxSelections(Integer max) {
        setSelectionsRange(fMinSelections.getWithoutDependencies(), max);
    }

    /**
     * Both bounds are checked before either is written, so a rejected pair leaves both as they
     * were. Either bound may be null for no limit.
     */
    public void setSelectionsRange(Integer min, Integer max) {
        if ((min != null) && (max != null) && (min > max)) {
            throw new IllegalArgumentException("Min must be larger then Max (" + min + ", " + max + ")" );
        }
        fMinSelections.set(min);
        fMaxSelections.set(max);
    }

    private Set<T> fValue = getNewBackingSetInstance();
    private final UIdGenerator<? super T> fUidGenerator;
    
    private CosiInt fMaxSelections = new CosiInt();
    private CosiInt fMinSelections = new CosiInt();
    
    @Override
    public TinaFieldEditor getTableCellEditor() {
        // The editor is created once on first request and then reused.
        if (fTableEditor == null) {
            fTableEditor = new CosiConstrainedMultiSelectionDialogEditor<T>();
        }
        return fTableEditor;
    }
    
    @Override
    public String toString() {
        return getValueAsStrings().toString();
    }
}
