package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.links;

/**
 * A same-orient link is meant to be merged with the others through join before it is used.
 */
public interface SpikeSameOrientLink extends SpikeLink {

    /**
     * Runs through the known list of SpikeSameOrientLinks and joins any that share contained visits. The result is that the number of
     * SpikeSameOrientLinks is minimised
     *
     * @param aLinks the links to join with this one
     * @return minimised list of SpikeSameOrientLinks
     */
    public abstract SpikeSameOrientLink[] join(SpikeSameOrientLink[] aLinks);
}
