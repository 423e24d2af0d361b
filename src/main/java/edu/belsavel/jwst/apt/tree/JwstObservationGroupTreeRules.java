/*
 * Tree rules for an observation group, which accepts only observations as drops. Before an
 * observation is dropped, preDrop compares it with the observations of the group's parent. If the
 * number matches one of them, it resets the index number to 0 and clears the MSA-assigned V3 PA.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

import java.util.Objects;

/**
 * Manages drag-and-drop behavior for the observation group.
 *
 */
public class JwstObservationGroupTreeRules extends AbstractTinaDocumentElementTreeRules<JwstObservationGroup> {
    @Override
    public boolean isDropPermitted(TinaDocumentElement added, int droppedAt) {
        return added instanceof JwstObservation;
    }

    @Override
    protected void preDrop(TinaDocumentElement added, int dropLocation) {
        JwstObservationGroup delegate = getDelegate();
        if (delegate == null) {
            return;
        }

        if (added instanceof JwstObservation) {
            JwstObservation o = (JwstObservation)added;
            // Example: the parent already lists observation 4 and another observation numbered 4
            // is dropped, so hasSameNumber is true and the reset runs.
            boolean hasSameNumber = delegate.getParent().getObservations().stream().anyMatch(observation -> areSameNumber(observation, o));

            if (hasSameNumber) {
                o.setIndexNumber(0);
                o.setMsaAssignedV3Pa(null);
            }
        }
    }

    /**
     * The identity test keeps the dropped observation from matching itself when it is already
     * listed.
     */
    private boolean areSameNumber(JwstObservation observation, JwstObservation observation2) {
        return observation != observation2 && Objects.equals(observation.getNumber(), observation2.getNumber());
    }
}
