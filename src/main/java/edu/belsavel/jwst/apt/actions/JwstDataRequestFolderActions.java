/*
 * Changes how a data-request folder turns its new-observation-group creation action into a Swing
 * action. The replacement creates the group, creates an observation inside it, and then moves the
 * editing context to the new group. Every other creation action goes through the base-class
 * conversion unchanged.
 */
package edu.belsavel.jwst.apt.actions;

import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;
import edu.belsavel.tina.model.CreationAction;

import javax.swing.Action;

public class JwstDataRequestFolderActions extends AbstractTinaDocumentElementActions<JwstDataRequestFolder> {

    @Override
    public Action convertToAction(CreationAction action, TinaActionPerformer performer) {
        // The match is by identity (==), so only the folder's own fNewObsGroupAction instance gets
        // the custom adapter.
        if (action == getDelegate().fNewObsGroupAction) return new JwstNewObservationGroupAction(getDelegate().fNewObsGroupAction, performer);
        return super.convertToAction(action, performer);
    }

    private static class JwstNewObservationGroupAction extends TinaActions.CreationActionToActionAdapter<JwstObservationGroup> {

        public JwstNewObservationGroupAction(CreationAction<JwstObservationGroup> delegate, TinaActionPerformer performer) {
            super(delegate, performer);
        }

        @Override
        protected void executeActions() {
            // The order matters. The group must exist before its observationCreationAction can
            // run, and the context change comes last so it lands on a group that already holds its
            // first observation. All three steps go through the same performer.
            final JwstObservationGroup obsGroup = getDelegate().performCreation(getPerformer());
            obsGroup.observationCreationAction.performCreation(getPerformer());
            getPerformer().performAction(new ChangeContextAction(obsGroup, true));
        }

    }

}
