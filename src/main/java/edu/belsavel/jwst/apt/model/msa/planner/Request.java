/*
 * Ties one planner source to the candidate set and target rule it came from, plus a rule order. It
 * also records the MSA locations where the source has been observed. Every PlannerSource method
 * delegates to the wrapped source.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.util.coords.Coords;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

public class Request implements PlannerSource {
    public final PlannerSource source;
    public final TargetSetRule rule;
    public final PlannerCandidateSet candidateSet;
    public final int ruleOrder;
    /**
     * Vector gives synchronized adds and reads on the list of observed locations.
     */
    public final List<MsaLocation> observedLocations = new Vector<>();

    public boolean isComplete() {
        // A request counts as complete once at least one observed location is recorded, whether or
        // not it has a rule or an observation rule.
        if (rule == null || rule.observationRule == null) {
            return !observedLocations.isEmpty();
        }
        return !observedLocations.isEmpty();
    }

    public Request(PlannerSource source, PlannerCandidateSet candidateSet, TargetSetRule rule, int ruleOrder) {
        this.source = source;
        this.candidateSet = candidateSet;
        this.rule = rule;
        this.ruleOrder = ruleOrder;
    }

    @Override
    public Coords getCoordinates() {
        return source.getCoordinates();
    }

    @Override
    public Double getFlux() {
        return source.getFlux();
    }

    @Override
    public Double getFluxUncertainty() {
        return source.getFluxUncertainty();
    }

    @Override
    public MsaCoords getCoords() {
        return source.getCoords();
    }

    @Override
    public Point2D.Double asPoint() {
        return source.asPoint();
    }

    @Override
    public String getName() {
        return source.getName();
    }
}
