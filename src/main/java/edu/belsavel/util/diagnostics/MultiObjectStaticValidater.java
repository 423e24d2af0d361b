/*
 * An abstract multi-object validator whose one-argument entry point runs a full validation.
 * runAllValidation forwards the object to runValidation with null for both the watched objects and
 * the watched key. The text source stays null except when the constructor that takes one is used.
 */
package edu.belsavel.util.diagnostics;

public abstract class MultiObjectStaticValidater extends AbstractMultiObjectValidator {

    /**
     * Raw carrier objects are turned into filters by ValidatorFilter.typeSafeConversion before the
     * superclass sees them.
     */
    public MultiObjectStaticValidater(Object[] iPotentialDiagnosticCarriers) {
        super(null, ValidatorFilter.typeSafeConversion(iPotentialDiagnosticCarriers));
    }

    public MultiObjectStaticValidater(DiagnosticConstraintTextSource aConstraintPropertySource, ValidatorFilter... iValidationTargetFilters) {
        super(aConstraintPropertySource, iValidationTargetFilters);
    }

    public MultiObjectStaticValidater(ValidatorFilter... iValidationTargetFilters) {
        super(null, iValidationTargetFilters);
    }

    public abstract void runValidation(Object aObject, Object aWatchJustTheseObjects, String aWatchJustThisKey);

    public void runAllValidation(Object iObjectForDiag) {
        runValidation(iObjectForDiag, null, null);
    }
}
