/*
 * Gives a reference-star folder a one-entry action list: the folder's new-reference-star creation
 * action, turned into a Swing action by convertToAction with the performer passed in.
 */
package edu.belsavel.jwst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.JwstReferenceStarFolder;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;

import java.util.List;

import javax.swing.Action;

public class JwstReferenceStarFolderActions extends AbstractTinaDocumentElementActions<JwstReferenceStarFolder> {

    @Override
    public List<Action> assembleActions(TinaActionPerformer performer) {
        // The list is immutable and holds only this single creation entry.
        return ImmutableList.<Action>builder()
                .add(convertToAction(getDelegate().fNewJwstReferenceStarAction, performer))
                .build();
    }

}
