package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * The tool that makes the orbit views of visits; a visit is told which one it has through
 * OpVisitSpecification.setOrbitsViewsFactory.
 */
public interface OrbitsViewsFactory {

    /** The drawn orbit views of the visit; an empty array when none is available. */
    java.awt.Image[] getOrbitsViews(OpVisitSpecification visit);
}
