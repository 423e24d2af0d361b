package edu.belsavel.util.diagnostics;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets any object implementing the Diagnosable interface
 * create Diagnostics. Ensures that any create/remove methods which call addDiagnostic/removeDiagnostic
 * also notify the source object so it can track the state of its diagnostics.
 * 
 */
public class DiagnosticManager
{

    private DiagnosticManager()
    {
        // The constructor is private, so the class is only used through its static methods.
        Cosi.completeInitialization(DiagnosticManager.this, DiagnosticManager.class);
    }

    //Callers of addDiagnostic and removeDiagnostic must use the DiagnosticManager - if you want
    //to prevent diagnostics from being manually annotated on objects, don't call the versions of these
    //methods which take a String name (which delegate to the DiagnosticSource versions)
    //and only call the versions of these methods which take a DiagnosticSource

    // aliases of the Severity values, so severities can be referred to through DiagnosticManager
    public static final Severity ERROR = Severity.ERROR;
    public static final Severity WARNING = Severity.WARNING;

    /**
     * Removes the diagnostic stored under the key, if any.
     */
    public static void removeDiagnostic(Diagnosable diag, Object key)
    {
        diag.removeDiagnostic(key);
    }

    /**
     * Removes every diagnostic of the object.
     */
    public static void clearDiagnosticsForObject(Diagnosable diag)
    {
        for (Diagnostic diagnostic : diag.getDiagnostics())
        {
            diag.removeDiagnostic(diag.getDiagnosticKey(diagnostic));
        }
    }

    public static Diagnostic addDiagnostic(Diagnosable diag, Object key, String sourceName, Severity severity, String text, String explanation)
    {
        // A plain name is wrapped in a source that ignores add and remove notifications.
        // Diagnostics added this way are tracked by no source.
        return addDiagnostic(diag, key, new DiagnosticSource.DiagnosticSourceWithoutTracking(sourceName), severity, text, explanation);
    }

    public static Diagnostic addDiagnostic(Diagnosable diag, Object key, DiagnosticSource source ,Severity severity, String text, String explanation)
    {
        // Fails fast on a null diagnosable, before a Diagnostic is built around it.
        Preconditions.checkNotNull(diag);
        return  diag.addDiagnostic(key, new Diagnostic(source, diag, severity, text, explanation));
    }
    
    
    
    /**
     * Use this version of the addDiagnostic method to speed the processing of creating diagnostics which must be created,
     * modified, or removed as part of a very active validation cycle.
     * 
     * This method should be called with a text source that represents a strategy for constructing a Diagnostic's
     * text message and explanation message from one or more objects who context helps create those strings. By never using
     * literal strings for these messages, the construction of tables and lists of data can be avoid when validating objects.
     * The TextSource is also used in the diagnostic key to ensure that only one Diagnostic instance ever exists referring
     * to a particular issue with an object. 
     * 
     * Since this API is not diagnostics-provider specific, it makes less use of the CollectionFormatter classes to fully
     * automate this sort of construction. However, if you adhere to a convention of providing data for your formatters via
     * this method's contextArray, you will get major performance gains when only the data (and not the structure of messages
     * and formatters which create those messages) change.
     * 
     * @param diagnosable
     * @param textSource
     * @param sourceName
     * @param severity
     * @param condition
     * @param contextCorrespondingToFormatters
     * @return
     */
    public static Diagnostic ensureDiagnostic(Diagnosable diagnosable, DiagnosticConstraintTextSource textSource,
            String sourceName, Severity severity, boolean condition, Object ... contextCorrespondingToFormatters)
    {
        return ensureDiagnostic(diagnosable, textSource,  new DiagnosticSource.DiagnosticSourceWithoutTracking(sourceName), severity, condition, contextCorrespondingToFormatters);
    }

    public static Diagnostic ensureDiagnostic(Diagnosable diagnosable, DiagnosticConstraintTextSource textSource,
            DiagnosticSource source, Severity severity, boolean condition, Object ... contextCorrespondingToFormatters)
    {
        // The text source itself becomes the key, so each diagnosable holds at most one diagnostic
        // per text source. Text and explanation are built before the condition is checked, so both
        // run even when the diagnostic is being removed.
        return ensureDiagnostic(diagnosable, textSource,  source, severity,
                                textSource.getText(contextCorrespondingToFormatters),
                                textSource.getExplanation(contextCorrespondingToFormatters), condition);
    }
    
    /** As below, with the text and explanation built only when the diagnostic is needed. */
    public static Diagnostic ensureDiagnostic(Diagnosable diagnosable, Object key, String sourceName, Severity severity,
            java.util.function.Supplier<String> text, java.util.function.Supplier<String> explanation, boolean condition)
    {
        return ensureDiagnostic(diagnosable, key, sourceName, severity, condition ? text.get() : "", condition ? explanation.get() : "", condition);
    }

    public static Diagnostic ensureDiagnostic(Diagnosable diagnosable, Object key, String sourceName, Severity severity, String text, String explanation, boolean condition)
    {
        return ensureDiagnostic(diagnosable, key, new DiagnosticSource.DiagnosticSourceWithoutTracking(sourceName), severity, text, explanation, condition);
    }
    
    public static Diagnostic ensureDiagnostic(Diagnosable diagnosable, Object key, DiagnosticSource source, Severity severity, String text, String explanation, boolean condition)
    {
        // true adds or keeps the diagnostic. false removes whatever is under the key and returns
        // null, and nothing happens if the key is absent.
        if (condition)
        {
            return addDiagnostic(diagnosable, key, source, severity, text, explanation);
        }
        else
        {
            diagnosable.removeDiagnostic(key);
            return null;
        }
    }


    
    @Deprecated
    public static Severity getMaximumDiagnosticSeverity(Diagnosable diagnosable)
    {
        // Starts from NONE, so a diagnosable with no diagnostics yields the severity for NONE's
        // number.
        int maxSeverity = Diagnostic.NONE.getSeverityNumber();
        
        for (Diagnostic diag : diagnosable.getDiagnostics())
        {
            maxSeverity = Math.max(diag.getSeverity().getSeverityNumber(), maxSeverity);
        }
                
        return Severity.getSeverityFromNumber(maxSeverity);
    }
    
    public static boolean hasErrors(Diagnosable diagnosable)
    {
        Severity maxSeverity = diagnosable.getMaximumDiagnosticSeverity();
        // Counts as an error only when the maximum severity number lies from ERROR's to
        // HEALTHSAFETY's, both inclusive.
        return (Diagnostic.ERROR.getSeverityNumber() <= maxSeverity.getSeverityNumber())
                && (maxSeverity.getSeverityNumber() <= Diagnostic.HEALTHSAFETY.getSeverityNumber());
    }
    
    public static boolean isErrorFree(List<? extends Diagnosable> objs)
    {
        
        for(Diagnosable obj : objs)
        {
            // Null entries are skipped. An empty list is error free.
            if ((obj != null) && hasErrors(obj)) return false;
        }
        
        return true;
    }
    
    /**
     * The diagnostics of one object, by the keys they were added under.
     */
    public static Map<Object, Diagnostic> getObjectDiagnostics(Diagnosable diagnosable)
    {
        Map<Object, Diagnostic> result = new LinkedHashMap<Object, Diagnostic>();
        for (Diagnostic diag : diagnosable.getDiagnostics())
        {
            result.put(diagnosable.getDiagnosticKey(diag), diag);
        }
        return result;
    }

    public static boolean hasDiagnostics(Diagnosable diagnosable)
    {
        // Any diagnostic with a number above NONE's counts.
        return diagnosable.getMaximumDiagnosticSeverity().getSeverityNumber() > Diagnostic.NONE.getSeverityNumber();
    }
    


}
