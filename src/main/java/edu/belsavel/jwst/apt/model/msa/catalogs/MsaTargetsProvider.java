package edu.belsavel.jwst.apt.model.msa.catalogs;

import edu.belsavel.libmpt.catalogs.Source;

import java.util.Set;

/**
 * Declares a single method, getTargets, that returns a set of Source targets.
 */
public interface MsaTargetsProvider {

    Set<? extends Source> getTargets();
    
}
