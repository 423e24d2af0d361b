package edu.belsavel.util.diagnostics;

import edu.belsavel.util.CollectionFormatter;

import java.util.List;

/**
 * Builds diagnostic text from a context array whose entries line up with the formatters.
 */
public interface DiagnosticConstraintTextSource
{
    public List<CollectionFormatter> getFormatters();
    
    public String name();

    public String getExplanation(Object[] context);

    public String getText(Object[] context);

    /**
     * Whether the text carries the given flag (for example that its diagnostics may be waived
     * automatically). Texts have no flags unless they say so.
     */
    public default boolean hasFlag(Object flag)
    {
        return false;
    }
}
