/*
 * Target acquisition exposure contract that exposes a primary filter and the full filter list.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.template.JwstFilter;

import java.util.List;

public interface JwstTargetAcqExposure {
    public abstract JwstFilter getPrimaryFilter();

    public abstract List<JwstFilter> getFilters();

}
