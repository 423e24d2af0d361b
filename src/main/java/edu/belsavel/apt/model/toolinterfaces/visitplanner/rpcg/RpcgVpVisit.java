/*
 * Declares the visit vertex of the link graph: it extends VpVisit and LinkableVertex typed on
 * RpcgVpLink, while the link interfaces in this package are edges typed on RpcgVpVisit. Besides
 * identity, proposal, duration, pointing and target data, it returns its links both as one
 * RpcgVpLink collection and split by kind into after, orient-from, same-orient, time-series and
 * sequence collections.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.rpcg;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.linksetmanager.LinkableVertex;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Visit interface.
 *
 */
public interface RpcgVpVisit extends VpVisit, LinkableVertex<RpcgVpLink>  {

    public Diagnosable getDiagnosable();

    public RpcgVpProposal getProposal();

    public RpcgVpVisit getPassPlan();

    public String getID();

    public int getSurveyStepNumber();

    public int getFirstPassNumber();

    public int getNumberOfRepeats();

    /**
     * The wildcard lets an implementation return a list of any RpcgPointing subtype; callers can
     * read elements as RpcgPointing but cannot add to it.
     */
    public List<? extends RpcgPointing> getPointingAreaPoints();

    public Integer getNumberOfSegmentsPerFixedTargetPass();

    public Coords getReferenceCoordinates();

    public Coords computeReferenceCoordinates();

    /**
     * Boxed Boolean rather than boolean, so the return type admits null as well as true or false.
     */
    public Boolean isNonInterruptiblePasses();

    /**
     * Each inner list holds plain Objects, so callers must cast its elements to whatever types the
     * implementation stores.
     */
    public List<List<Object>> getBetweens();

    public long getDuration();

    public List<List<Object>> getOrientRanges();

    public Boolean isBackgroundLimited();

    public Map<Integer, List<Coords>> getBncTargetCoords();

    public Integer getRegionTargetId(); // ID of the target for this visit

    public Double getRegionTargetPlannedAngle();

    public List<String> getOpticalElements();

    public boolean hasExternalTarget();

    public String getTargetTypeString();

    public boolean isPassPlan();

    /**
     * Returns a collection of all links to other visits
     */
    public Collection<RpcgVpLink> getVisitLinks();

    /**
     * Returns a collection of all of the specific type of link supported by
     * this visit.
     */
    public Collection<RpcgAfterLink> getVisitAfterLinks();

    public Collection<RpcgOrientFromLink> getVisitOrientFromLinks();

    public Collection<RpcgSameOrientLink> getVisitSameOrientLinks();

    public Collection<RpcgTimeSeriesLink> getVisitTimeSeriesLinks();

    public Collection<RpcgSequenceLink> getVisitSequenceLinks();

    /**
     * A pointing in a phase II.
     *
     *
     */
    public interface RpcgPointing {

        public Coords raDec();

        public Coords v2v3();

        public int regionSegment();

        public boolean isRegion();

    }

}
