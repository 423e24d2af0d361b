package edu.belsavel.util.diagnostics;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;

import java.util.Set;

/**
 * A diagnostic is generated when a violation of some condition is found.
 * All diagnostics have a severity, text, explanation, the source which creates them,
 * and the diagnosable they are attached to.
 */
public final class Diagnostic
{

    /**
     * Null-tolerant filter. It keeps only non-null diagnostics their diagnosable allows to be
     * shown.
     */
    public static final Predicate<Diagnostic> IS_SHOWABLE = new Predicate<Diagnostic>()
    {
        @Override
        public boolean apply(Diagnostic diag)
        {
            return diag != null && diag.shouldDisplay();
        }
    };

    /**
     * Severities that mark differences rather than validation results.
     */
    public static Set<Severity> DIFFERENCE_SEVERITIES = Sets.immutableEnumSet(Severity.DIFFERENCE,
            Severity.REMOVED, Severity.ADDED);
    
    public static Set<Severity> VALIDATION_SEVERITIES =  Sets.immutableEnumSet(Severity.INFORMATION, Severity.WARNING, Severity.ERROR, Severity.HEALTHSAFETY);
    
    public static Set<Severity> DANGER_INDICATING_SEVERITIES = Sets.immutableEnumSet(Severity.WARNING, Severity.ERROR, Severity.HEALTHSAFETY);
    
    
    //aliases of the Severity enum values, so severities can be referred to through Diagnostic
    
    //just use this to refer to a lack of severity.
    public static final Severity NONE = Severity.NONE;
    public static final Severity INFORMATION = Severity.INFORMATION;
    public static final Severity WARNING = Severity.WARNING;
    public static final Severity ERROR = Severity.ERROR;
    public static final Severity HEALTHSAFETY = Severity.HEALTHSAFETY;

    public static final Severity ADDED = Severity.ADDED;
    public static final Severity REMOVED = Severity.REMOVED;
    public static final Severity DIFFERENCE = Severity.DIFFERENCE;
    
    /**
     * Highest severity, declared as DIFFERENCE.
     */
    public static Severity MAXSEVERITY = DIFFERENCE;
    
    public static final String DEFAULTEXPLANATION = "See description";




    private final Severity fSeverity;

    private final String fText;

    private final String fExplanation;

    private final Diagnosable fDiagnosable;
    
    private final DiagnosticSource fSource;

    /**
     * Construct a Diagnostic with severity severity, textual description text,
     * and explanation hint explanation. The severity cannot be null or NONE;
     * a null explanation is replaced by "See description".
     * 
     * @param source - the semantics of the source is not specified by the
     *        Diagnostic, but intended to allow parent objects or
     *        DiagnosticManagers to manage which diagnostics are present based
     *        on which source they were originally added by
     * @param diagnosable
     * @param severity 
     * @param text
     * @param explanation
     */
    public Diagnostic(DiagnosticSource source, Diagnosable diagnosable,  Severity severity,
            String text, String explanation)
    {
        // NONE is rejected like null, so every diagnostic carries a real severity.
        if (severity == null || severity == NONE)
        {
            throw new NullPointerException();
        }
        
        fSource = source;
        fDiagnosable = diagnosable;

        fSeverity = severity;
        // Interning makes equal texts share one String. equals still compares by content.
        fText = (text == null) ? null : text.intern();
        if (explanation != null)
        {
            fExplanation = explanation.intern();
        }
        else
        {
            // A null explanation becomes the default text, so getExplanation never returns null.
            fExplanation = Diagnostic.DEFAULTEXPLANATION;
        }
    }
    
    /**
     * Returns the DiagnosticSource which created this Diagnostic, if one was supplied when the
     * Diagnostic was created. May be null.
     * 
     * @return
     */
    public DiagnosticSource getSource()
    {
        return fSource;
    }

    public Diagnosable getDiagnosable()
    {
        return fDiagnosable;
    }


    public Severity getSeverity()
    {
        return fSeverity;
    }

    /**
     * Whether the text this diagnostic was made from carries the given flag. A diagnostic
     * without a source or text source has no flags.
     */
    public boolean hasFlag(Object flag)
    {
        return fSource != null && fSource.getIdentifier() != null && fSource.getIdentifier().hasFlag(flag);
    }


    public String getText()
    {
        return fText;
    }


    /**
     * @return explanation hint associated with the diagnostic.
     */
    public String getExplanation()
    {
        return fExplanation;
    }

    /**
     * @return returns a human readable Severity String for this Diagnostic.
     */
    public String getSeverityString()
    {
        return getSeverityString(fSeverity);
    }

    /**
     * @return true if there is no diagnosable or the diagnosable allows this diagnostic to be shown
     */
    public boolean shouldDisplay()
    {
        if (getDiagnosable() == null) return true;
        
        return getDiagnosable().shouldDisplay(this);
    }

    /**
     * @return a String representing the name of the source of this diagnostic.
     */
    protected String getDiagnosticSourceName()
    {
        return DiagnosticViews.getDiagnosticSourceName(this);
    }



    @Override
    public int hashCode()
    {
        // Combines fields with 17 and 37 and skips null fields. With only a severity of hash h
        // set, the result is 37 * 17 + h = 629 + h.
        int result = 17;
        if (this.fSeverity != null)
        {
            result = 37 * result + this.fSeverity.hashCode();
        }
        if (this.fText != null)
        {
            result = 37 * result + this.fText.hashCode();
        }
        if (this.fExplanation != null)
        {
            result = 37 * result + this.fExplanation.hashCode();
        }
        if (this.fSource != null)
        {
            result = 37 * result + this.fSource.hashCode();
        }
        if (this.fDiagnosable != null)
        {
            result = 37 * result + this.fDiagnosable.hashCode();
        }
        return result;
    }


    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (!(obj instanceof Diagnostic))
        {
            return false;
        }
        else
        {
            final Diagnostic other = (Diagnostic) obj;
            // Severities are enum constants, so == is enough. Diagnostics with the same content,
            // source and diagnosable are equal, which lets addDiagnostic keep an existing one.
            return (this.fSeverity == other.fSeverity)
                    && (this.fText == null ? other.fText == null : this.fText.equals(other.fText))
                    && (this.fExplanation == null ? other.fExplanation == null : this.fExplanation
                            .equals(other.fExplanation))
                    && (this.fSource == null ? other.fSource == null : this.fSource.equals(other.fSource))
                    && (this.fDiagnosable == null ? other.fDiagnosable == null : this.fDiagnosable.equals(other.fDiagnosable));
                    
                    
        }
    }

    @Override
    public String toString()
    {
        return getSeverityString() + " (" + getDiagnosticSourceName() + "): "
                + DiagnosticViews.stripHTML(getText());
    }

    public boolean isSevere()
    {
        // Only ERROR and HEALTHSAFETY count as severe. WARNING does not.
        return fSeverity == HEALTHSAFETY || fSeverity == ERROR;
    }

    public static String getSeverityString(Severity severity)
    {
        // A null severity throws NullPointerException here.
        switch (severity)
        {
            case INFORMATION:
                return "Informational";
            case WARNING:
                return "Warning";
            case ERROR:
                return "Error";
            case HEALTHSAFETY:
                return "Health and Safety";

            // All three difference severities share one label.
            case ADDED:
            case REMOVED:
            case DIFFERENCE:
                return "Difference";
            // Includes NONE.
            default: 
                return "Unknown";
            }

    }

}
