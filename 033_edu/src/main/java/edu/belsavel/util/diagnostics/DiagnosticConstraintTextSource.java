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
}
