/*
 * Gives access to the filter used by a target acquisition exposure.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.model.template.JwstFilter;

public interface JwstTargetAcqExposure {

    JwstFilter getFilter();
}
