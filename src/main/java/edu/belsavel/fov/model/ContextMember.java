package edu.belsavel.fov.model;

/**
 * Member that can be flagged as part of the current context, with change event IN_CONTEXT.
 */
public interface ContextMember
{

    // Constants for Property Changes
    public static final String IN_CONTEXT = "InContext";

    //-----------------------------------------------------------------------
    // Access methods for in-context property
    //-----------------------------------------------------------------------

    public boolean getInContext();
    public void setInContext(boolean isInContext);

}
