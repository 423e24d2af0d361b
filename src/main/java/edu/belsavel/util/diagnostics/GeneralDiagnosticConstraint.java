package edu.belsavel.util.diagnostics;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.util.io.DiagnosticPropertiesBundle;

public abstract class GeneralDiagnosticConstraint extends Constraint implements DiagnosticSource {

    /**
     * Static and shared: setConstraintPriority changes the priority of every instance, including
     * ones already built.
     */
    private static int CONSTRAINT_PRIORITY = 0;

    public static void setConstraintPriority(int aPriority) {
        CONSTRAINT_PRIORITY = aPriority;
    }

    private final Diagnosable fDiagTarget;
    private DiagnosticConstraintTextSource fCurrentSource = null;

    /*
     * Essentially just a convenience constructor, to clean up some of the creation
     * of anonymous DiagnosticConstraint subclasses. By calling this, you don't
     * have to repeat the diagnosable in the Constraint's constructor.
     */
    public GeneralDiagnosticConstraint(Diagnosable aDiagnosable, String aName) {
        // A null name is passed through; other names are interned.
        super(aDiagnosable, (aName == null) ? null : aName.intern());
        fDiagTarget = aDiagnosable;
    }

    /**
     * Subclasses *must* override this and return the text source
     * for the current diagnostic.
     */
    public abstract DiagnosticConstraintTextSource getCurrentTextSource();

    /**
     *
     * Subclasses *must* override this and return the Diagnostic severity
     * properly (this can be a dynamic value).
     */
    public abstract Severity getSeverity();

    /**
     * Returns the arguments that are formatted into the text and
     * explanation of the diagnostic.
     */
    public abstract Object[] getDiagStringArgs();

    /**
     * Subclasses must override this to do any logic needed to determine if
     * a diagnostic is needed. This method is executed every time run is
     * called, as opposed to when the constructor is called. If this returns true
     * a diagnostic will be generated.
     */
    public abstract boolean isDiagNeeded();

    /**
     *
     * Returns fCurrentSource, which determines the short and longform
     * description information for the Diagnostic. It is updated from
     * getCurrentTextSource() whenever run is called.
     */
    @Override
    public final DiagnosticConstraintTextSource getIdentifier() {
        return fCurrentSource;
    }

    @Override
    public String getDiagnosticSourceName() {
        // Falls back to "Form" unless the identifier also implements DiagnosticSource.
        return this.getIdentifier() == null || !(this.getIdentifier() instanceof DiagnosticSource) ? "Form" : ((DiagnosticSource) this.getIdentifier()).getDiagnosticSourceName();
    }

    public final void run() {
        if (!isDiagNeeded()) {
            fDiagTarget.removeDiagnostic(getIdentifier());
            fCurrentSource = null;
        } else {
            // When the text source changes between runs, the diagnostic under the old identifier
            // must be removed first, or both would stay on the target.
            if (getIdentifier() != null && getCurrentTextSource() != getIdentifier()) {
                fDiagTarget.removeDiagnostic(getIdentifier());
            }
            // Must be set before getText and getExplanation, which read the identifier.
            fCurrentSource = getCurrentTextSource();
            DiagnosticManager.addDiagnostic(fDiagTarget, getIdentifier(), this, getSeverity(), getText(), getExplanation());
       }
    }

    private String getText() {
        return getIdentifier().getText(DiagnosticPropertiesBundle.preformat(getIdentifier().getFormatters(), getDiagStringArgs()));
    }

    private String getExplanation() {
        return getIdentifier().getExplanation(DiagnosticPropertiesBundle.preformat(getIdentifier().getFormatters(), getDiagStringArgs()));
    }

    protected int getPriority() {
        return CONSTRAINT_PRIORITY;
    }

    /*
     * Listener callbacks; intentionally no-ops.
     */
    @Override
    public void diagnosticAdded(Object aSource, Diagnostic aDiag) {
    }

    @Override
    public void diagnosticRemoved(Object aSource, Diagnostic aDiag) {
    }
}
