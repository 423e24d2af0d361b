package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

/**
 * Marks the tool that makes the orbit views of visits; a visit is told which one it has through
 * OpVisitSpecification.setOrbitsViewsFactory.
 */
public interface OrbitsViewsFactory {
}
