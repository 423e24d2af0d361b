package edu.belsavel.tina.util;

import edu.belsavel.CoSI.Propagator;
import edu.belsavel.util.diagnostics.GeneralDiagnosticConstraint;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class TinaConstraintPriorities {

    /** 
     * Priority of constraints resulting directly from data model changes.
     */
    public static final int DM = 0;
    /** 
     * Priority of constraints resulting directly from data model changes which can
     * be deferred for a short while ({@link #enableBatchPriorities}). This will 
     * typically be a smaller subset of model-level constraint network than DM
     */
    public static final int DM_DEFERABLE_BATCH = 10;
    /** 
     * Priority of diagnostic constraints
     */
    public static final int DIAGNOSTIC = 20;
    /** 
     * Priority of tool code
     */
    public static final int TOOL = 30;
    /**
     * Priority of gui code
     */
    public static final int GUI = 40;
    
    /**
     * DM is left out of the batch set, so model-change constraints keep running while batch
     * priorities are disabled.
     */
    private static final List<Integer> INT_BATCH_PRIORITIES = new Vector<Integer>();
    private static final Collection<Integer> BATCH_PRIORITIES;
    static
    {
        INT_BATCH_PRIORITIES.add(DM_DEFERABLE_BATCH);
        INT_BATCH_PRIORITIES.add(DIAGNOSTIC);
        INT_BATCH_PRIORITIES.add(TOOL);
        INT_BATCH_PRIORITIES.add(GUI);
        
        // This runs only when the class is initialized, for example on a call to
        // disableBatchPriorities. Reading the int constants does not trigger it, because they are
        // compile-time constants inlined at the caller.
        GeneralDiagnosticConstraint.setConstraintPriority(DIAGNOSTIC);
        BATCH_PRIORITIES = Collections.unmodifiableCollection(INT_BATCH_PRIORITIES);
    }
      
    /**
     * Delay running of constraints with the batch priorities. Useful
     * for activities such as loading or copying an internal representation, 
     * where intermediate diagnostics created as the result of model changes are not yet
     * valid.
     */
    public static void disableBatchPriorities()
    {
        for(Integer p : BATCH_PRIORITIES)
        {
            Propagator.disablePriority(p);
        }
    }
    
    /**
     * Re-enables exactly the four priorities that disableBatchPriorities turned off; call it after
     * every disable.
     */
    public static void enableBatchPriorities()
    {
        for(Integer p : BATCH_PRIORITIES)
        {
            Propagator.enablePriority(p);
        }
    }

    private TinaConstraintPriorities() {
    }

}
