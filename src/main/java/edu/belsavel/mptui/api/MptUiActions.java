package edu.belsavel.mptui.api;

import com.google.common.cache.CacheStats;

import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.prd.Grating;
import edu.belsavel.jwst.prd.GratingFilter;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.providers.GuideStarService;
import edu.belsavel.mptui.model.AngleAvailabilityService;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;
import java.util.Optional;

/**
 * Host-supplied operations for the MPT UI: displaying sources and shutters, grating checks, shared
 * services, and turning plans into observations.
 */
public interface MptUiActions {

    /**
     * Display the specified sources in a way appropriate for the implementation.
     */
    public void viewSources(String label, Iterable<? extends Source> sources);

    /**
     * Display the shuttered field of view for the specified configuration in a way appropriate
     * for the implementation.
     */
    public void viewShutters(Configuration mslaConfiguration, PointingAndOrient pointing, Optional<SiafEntry> siaf);

    /**
     * @return a list of GratingFilter for the selected OBSTYPE
     */
    public List<GratingFilter> getGratingFilter();

    /**
     * Provides a UI-appropriate syntax- and semantic-check for grating-filter selections.
     */
    public Optional<Tuple2<String, String>> gratingSelectionDiagnostic(List<Grating> gratingFilterSelections, boolean usingUserApprovedList);

    /**
     * Return the shared PCG angle service.
     */
    public AngleAvailabilityService getAngleService();

    /**
     * Return the shared Guide Star service.
     */
    public GuideStarService getGuideStarService();

    /**
     * @return the Pcg cache statistics
     */
    public CacheStats getPcgCacheStats();

    /**
     * @return true if there is an MOS observation template selected
     */
    public boolean isMOSObservationSelected();

    /**
     * Create an observation for the selected plans.
     */
    public void createObservation(List<Plan> plans);

    /**
     * Adds parameters of the selected plan to each relevant component of observation template.
     * @param plans selected plans
     */
    public void applyPlans(List<Plan> plans);

    /**
     * @param plans selected plans
     * @return List of plans for which Ground Planning has already been done
     */
    public List<Plan> plansUsed(List<Plan> plans);

    /**
     *@return Observation Plan Proposal ID
     */
    public String getProposalID();

    /**
     * @return Observation Plan Observation ID
     */
    public Integer getObservationID();
}
