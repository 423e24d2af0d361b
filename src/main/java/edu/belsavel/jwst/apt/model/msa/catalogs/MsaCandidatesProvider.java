package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.libmpt.catalogs.Source;

import java.util.List;

/**
 * Objects that implement this interface provide a list of candidate sources for observing via the MSA.
 */
public interface MsaCandidatesProvider {

    /**
     * Get a list of candidate MSA targets.
     */
    public List<? extends Source> getCandidates();
}
