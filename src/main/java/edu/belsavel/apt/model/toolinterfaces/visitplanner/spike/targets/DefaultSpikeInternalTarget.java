/*
 * Concrete internal target that adds nothing to the base target; its constructor just forwards the
 * id and its property key.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

public class DefaultSpikeInternalTarget extends DefaultSpikeTarget implements SpikeInternalTarget {

    public DefaultSpikeInternalTarget(String id, String idPropertyName) throws IllegalArgumentException {
        super(id, idPropertyName);
    }
}
