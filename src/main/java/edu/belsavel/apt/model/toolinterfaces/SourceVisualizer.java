package edu.belsavel.apt.model.toolinterfaces;

/**
 * A helper interface for getting a set of point sources plotted.
 */
public interface SourceVisualizer {

    /**
     * The frame names the coordinate system in which every source is drawn.
     */
    void visualizeSources(Iterable<? extends Source> sources, String frame);
}
