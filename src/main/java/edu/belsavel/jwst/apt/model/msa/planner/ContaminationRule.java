package edu.belsavel.jwst.apt.model.msa.planner;

/**
 * Plain data bean of spoiler thresholds. A null field means no value was ever set.
 */
public class ContaminationRule extends NamedMsaObject {
    // spoilers are any sources capable of being spoilers of the target
	public Double brighterThanSpoilerInShutter;
	public Double spoilersInARowBrighter;
	public Integer spoilersInARowDistance;
	public Integer spoilersInRowsDistance;
	public Double spoilersInRowsBrighter;
	public PlannerCandidateSet spoilers;
}//TODO rename to something that pertains more specifically to shutter spoiling.
