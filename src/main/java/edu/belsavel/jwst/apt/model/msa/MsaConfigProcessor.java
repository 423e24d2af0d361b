/*
 * Picks the target sources for a shutter configuration from a candidate set.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Preconditions;

import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCandidateSet;

import java.util.List;

public class MsaConfigProcessor {

    static List<MsaSource> calculateTargetSet(MsaShutterConfiguration configuration, MsaCandidateSet candidateCatalog) {
        Preconditions.checkNotNull(configuration, "Shutters must exist.");
        Preconditions.checkNotNull(candidateCatalog, "Candidate set must exist.");
        final List<MsaSource> sources = candidateCatalog.getSources();
        // The configuration is only null-checked. An empty list is returned as it is. Otherwise
        // the result is at most the first ten sources, as a view of the candidate list.
        if (sources.isEmpty()) {
            return sources;
        } else {
            int numTargets = Math.min(10, sources.size());
            return sources.subList(0, numTargets);
        }
    }

}
