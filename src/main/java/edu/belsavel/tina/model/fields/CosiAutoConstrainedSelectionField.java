package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.tina.model.TinaDocumentElement;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/**
 * A subclass of ConstrainedSelection which calculates the list of legal values
 * for *all* selections, sometimes referred to as "auto-constrained" selections.
 *
 */
public class CosiAutoConstrainedSelectionField<T> extends CosiConstrainedSelection<T> implements AutoConstrainedSelection<T> {

    private final CosiDerivedProperty<Collection<? extends T>> fLegalSelections;

    /**
     * Do not call directly.  Instead, obtain instances by calling
     * {@code CosiAutoConstrainedSelectionBuilder.build()}.
     */
    CosiAutoConstrainedSelectionField(TinaDocumentElement container, String name, boolean isRequired, UIdGenerator<? super T> UIdGenerator, Comparator<? super T> comparator, Calculator<Collection<? extends T>> calculator) {

        // Starts with an empty legal list; the calculator supplies the real one once the
        // constraint runs.
        super(CosiConstrainedSelection.<T>builder(container, name, isRequired).setUIdGenerator(UIdGenerator).setComparator(comparator));

        //Throw an exception if no calculator is passed in.
        Preconditions.checkNotNull(calculator);
        // Uninitialized so the calculator is not evaluated until Cosi completes initialization
        // below.
        fLegalSelections = CosiDerivedProperty.createUninitializedProperty(this, new ArrayList<T>(), calculator);

        // Qualified: inside this class the simple name is the framework's nested class of the same
        // name, inherited from CosiConstrainedSelection.
        Cosi.completeInitialization(this, edu.belsavel.tina.model.fields.CosiAutoConstrainedSelectionField.class);
    }

    /**
     * Re-runs whenever the derived legal selections change, pushing them to the base class.
     */
    @CosiConstraint
    public void manageLegalValues() {
        _internalSetLegalValues(fLegalSelections.get());
    }

    /**
     * Overwrite the existing Calculator with a new one.  Throws an exception if called with
     * null.
     */
    public void setCalc(Calculator<Collection<? extends T>> calculator) {
        Preconditions.checkNotNull(calculator);
        fLegalSelections.setCalc(calculator);
    }

    private void _internalSetLegalValues(Collection<? extends T> legalValues) {
        // Calls the base version directly because the override below always throws.
        super.setLegalValues(legalValues);
    }

    /**
     * This method should not be called in general, since legalValues are determined automatically
     * by the calculator.  Will throw an exception if it is called.
     */
    @Override
    public void setLegalValues(Collection<? extends T> legalValues) {
        // Legal values come only from the calculator; setCalc is the way to change them.
        throw new UnsupportedOperationException("Use setCalc() to control legal values.");
    }

}
