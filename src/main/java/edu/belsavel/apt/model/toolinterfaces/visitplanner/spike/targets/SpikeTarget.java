/*
 * Declares the root target contract: a diagnosable object with an id, the key that id is stored
 * under, and its proposal.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.SpikeProposal;
import edu.belsavel.util.diagnostics.Diagnosable;

public interface SpikeTarget extends Diagnosable{
    static final String SPIKE_ID_PROPERTY_NAME = "SpikeId".intern();
    /**
     * Empty here; subtypes that need entries hide it with their own array.
     */
    static final String[] SCHEDULABILITY_AFFECTING_PROPERTIES = new String[] {  };

    String getSpikeId() throws VpDataUnavailableException;

    String getSpikeIdPropertyName();

    SpikeProposal getSpikeProposal();
}
