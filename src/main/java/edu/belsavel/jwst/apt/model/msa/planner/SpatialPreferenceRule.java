/*
 * Plain data holder for a spatial preference rule's types, candidate sets and acquisition limit.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import java.util.Set;

public class SpatialPreferenceRule extends NamedMsaObject {

    public String distributionType;

    public String amountType;

    public Set<PlannerCandidateSet> candidateSets;

    public Integer targetAcquisitionLimit;
}
