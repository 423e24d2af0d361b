/*
 * Declares what every visit-planner engine provides: schedulability window computation, per-visit
 * listeners, validation, link-set grouping, version reporting, Links.af generation, menu setup and
 * submission readiness. ManagerEngine implements it by forwarding each call to the engine chosen
 * for the visits, and VpEngineAdapter supplies no-op listeners and a basic validation. Only
 * computeVisitSchedulingWindows uses the type parameter T; the other methods take StVisit or
 * VpVisit directly.
 */
package edu.belsavel.visitplanner.engine;

import edu.belsavel.apt.model.toolinterfaces.SpikeExportHelper;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.tina.controller.Statusable;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.util.propertyregistration.RegisteredPropertyListener;
import edu.belsavel.visitplanner.VpTool;
import edu.belsavel.visitplanner.VpVisitsDataManager;
import edu.belsavel.visitplanner.model.StSchedulabilityResults;

import java.util.Date;
import java.util.List;

import javax.swing.JMenuItem;

/**
 *  This interface specifies the various schedulability-related engine methods supported by all
 *    engines.
 */

public interface VpEngine<T> 
	extends Diagnosable, DiagnosticSource
{

    /**
     * The three flags are passed through unchanged by ManagerEngine, so their meaning is up to
     * each engine.
     */
    public StSchedulabilityResults computeVisitSchedulingWindows(List<T> visits, Date windowStart, Date windowStop, boolean canRetainSchedulability, boolean schedulesAreValid, boolean forDisplay);
    
    public void addVisitListener(RegisteredPropertyListener listener, StVisit visit) throws VpEngineException;
    
    public void removeVisitListener (RegisteredPropertyListener listener, StVisit visit) throws VpEngineException;

    // you must pass this ONE thing in.
    public Diagnostic[] validate(StVisit visit) throws VpEngineException;

    // you can pass in a list, but then you're responsible for decomposing the result.
    public Diagnostic[][] validate(List<VpVisit> visits) throws VpEngineException;

    /**
     * Each inner list is one link set; ManagerEngine joins the lists from each engine into one.
     */
    public List<List<VpVisit>> getLinkSets (List<VpVisit> visitsToLink) throws VpEngineException;
    
    public boolean isSchedulabilityPropertyForVisit (String p, VpVisit visit) throws VpEngineException;
    
    public String getVersion (StVisit visit) throws VpEngineException;

	/**
	 * Takes no visit; ManagerEngine's version calls it on the PCG and RPCG engines by name.
	 */
	public void resetVersion();

	public String generateLinksAF(List<VpVisit> visits, SpikeExportHelper.Links_Af_Output format);

	public void setupEngineToolItems(List<VpVisit> visits, JMenuItem[] items, VpTool tool, TinaContext context) throws VpEngineException;

	public Statusable.StatusIssue isDocumentReadyForSubmission(TinaDocument document, List<VpVisit> visits, VpVisitsDataManager vpVisits);

    /**
     * By default return linksets as they are.
     */
    default List<List<VpVisit>> groupByRunSet(List<List<VpVisit>> visitsLinkSets) {
    		// Returns the argument itself, not a copy, so the caller's later changes to the result
    		// also change the list it passed in.
    		return visitsLinkSets;
    }
}
