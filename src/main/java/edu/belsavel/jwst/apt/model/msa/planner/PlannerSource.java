/*
 * A catalog source as the planner sees it: flux and uncertainty, MSA coordinates, a point form and
 * a name.
 */
package edu.belsavel.jwst.apt.model.msa.planner;

import edu.belsavel.apt.model.toolinterfaces.Source;

import java.awt.geom.Point2D;

public interface PlannerSource extends Source {

    Double getFlux();

    Double getFluxUncertainty();

    MsaCoords getCoords();

    Point2D.Double asPoint();

    String getName();

}
