package edu.belsavel.apt.model.toolinterfaces;

/**
 * A helper interface for getting a Votable plotted (typically overlaying a coordinate layer which is plotted).
 */
public interface VotVisualizer {

    /**
     * The vot argument is the VOTable content itself, given as a string.
     */
    void visualizeVot(String vot, String coordinateLayerName);

}
