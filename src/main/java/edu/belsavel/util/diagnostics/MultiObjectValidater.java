/*
 * Abstract base for validators over several objects selected through filters. Subclasses supply
 * runValidation for one object and an optional key, and runAllValidation for everything. The
 * constructors differ only in how the filters arrive and whether a text source is given.
 */
package edu.belsavel.util.diagnostics;

/**
 * A validator that works with any number of underlying objects, selected
 * generically through ValidatorFilter instances.
 */
public abstract class MultiObjectValidater extends AbstractMultiObjectValidator {

    /**
     * Plain objects are converted into filters by ValidatorFilter.typeSafeConversion, and the text
     * source is left null.
     */
    public MultiObjectValidater(Object[] iPotentialDiagnosticCarriers) {
        super(null, ValidatorFilter.typeSafeConversion(iPotentialDiagnosticCarriers));
    }

    public MultiObjectValidater(DiagnosticConstraintTextSource aConstraintPropertySource, ValidatorFilter... iValidationTargetFilters) {
        super(aConstraintPropertySource, iValidationTargetFilters);
    }

    public MultiObjectValidater(ValidatorFilter... iValidationTargetFilters) {
        super(null, iValidationTargetFilters);
    }

    public abstract void runValidation(Object aObject, String iWatchJustThisKey);

    public abstract void runAllValidation();
}
