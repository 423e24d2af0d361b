/*
 * Common target view shared by solar system and generic targets; magnitude and its uncertainty are
 * boxed Doubles, and fluxes expose only a property name, with no value getter here.
 */
package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * A target as the orbit planner sees it: its name and brightness, with the names of the document
 * properties that hold them so that the planner can listen for their changes.
 */
public interface OpTarget extends TinaDocumentElement {

	public String getName();

	public String getNamePropertyName();

	public String getFluxesPropertyName();

	public Double getMagnitude();

	public Double getMagnitudeUncertainty();

	public String getMagnitudePropertyName();

	public String getMagnitudeUncertaintyPropertyName();
}
