/*
 * Tree rules for a data request folder, which can't be cut, copied, pasted or deleted and accepts
 * only observation groups as drops. Before a group is dropped, preDrop resets the index number to
 * 0 and clears the MSA-assigned V3 PA of each incoming observation whose number matches one
 * already in the folder.
 */
package edu.belsavel.jwst.apt.tree;

import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.AbstractTinaDocumentElementTreeRules;

import java.util.List;
import java.util.Objects;

public class JwstDataRequestFolderTreeRules extends AbstractTinaDocumentElementTreeRules<JwstDataRequestFolder> {

    @Override
    public boolean isCutAcceptable() {
        return false;
    }

    @Override
    public boolean isCopyAcceptable() {
        return false;
    }

    @Override
    public boolean isPasteAcceptable() {
        return false;
    }

    @Override
    public boolean isDeleteAcceptable() {
        return false;
    }

    @Override
    public boolean isDropPermitted(TinaDocumentElement element, int droppedAt) {
        return element instanceof JwstObservationGroup;
    }

    @Override
    protected void preDrop(TinaDocumentElement added, int dropLocation) {
        JwstDataRequestFolder delegate = getDelegate();
        if (delegate == null) {
            return;
        }
        if (added instanceof JwstObservationGroup) {
            JwstObservationGroup observationGroup = (JwstObservationGroup) added;
            List<JwstObservation> observations = delegate.getObservations();
            // Example: the folder holds observations 1 and 2 and the group holds 2 and 3, so only
            // the group's observation 2 is reset.
            observationGroup.getObservations().stream()
                    .filter(observation -> observations.stream()
                            .anyMatch(observation2 -> areSameNumber(observation, observation2)))
                    .forEach(o -> {
                        o.setIndexNumber(0);
                        o.setMsaAssignedV3Pa(null);
                    });
        }
    }

    /**
     * The identity test keeps an observation from matching itself, and Objects.equals treats two
     * null numbers as equal.
     */
    private boolean areSameNumber(JwstObservation observation, JwstObservation observation2) {
        return observation != observation2 && Objects.equals(observation.getNumber(), observation2.getNumber());
    }
}
