package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * A visitPattern or parallelPattern in POET can be converted to an
 * PatternSpec or PParallel or it can be converted to an ExpGroup.
 * Can be converted to an PatternSpec if all the exposures in the visitPattern
 * or parallelPattern still exist.  For example,
 *      original POET           new POET
 *         patt1                 patt1 = 4ents
 *         patt2                 patt2 = 1ent
 *      corr orbit plan         corr orbit plan
 *        pack indexes           pack indexes   
 *      match on exp1          match on exp1              
 *         ->p1                   ->p1
 *      match on exp2          match on exp2              
 *         ->p2                   ->p2
 *      match on exp3          match on exp3              
 *         ->p3                   ->p3
 *      match on exp4          match on exp4              
 *         ->p1                   ->p4
 * This does not cause problems in demoPOOM which has a unpack/re-pack
 * after the match (MERGE).  However, in ground version of translator, the
 * final re-pack is not done (sole use is MERGE) and there are unpredictable
 * problems.
 */
public interface ExposureGroupOperations
{

    /**
     * Records which obsets and exposures this group contains. Per the pairing above, a group
     * becomes a PatternSpec only if all its exposures still exist.
     */
    void setContainedExposures(java.lang.String[] obsetIds, java.lang.String id);
}
