package edu.belsavel.hst.apt.actions;

import com.google.common.collect.ImmutableList;

import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.form.actions.AbstractTinaDocumentElementActions;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActions;

import java.util.List;

import javax.swing.Action;

/**
 * This class implements the actions available to the {@link VisitSpecification} model element.
 */
public class VisitSpecificationActions extends AbstractTinaDocumentElementActions<VisitSpecification> {

	/**
	 * Returns an immutable list with the Visits folder actions ahead of this visit's own actions.
	 */
	public List<Action> assembleActions(TinaActionPerformer target) {
	    // The Visits folder's actions come first, followed by this visit's own actions

	    final List<Action> fVisitsFolderActions = TinaActions.getActions(getDelegate().getParent(), target);
	    final List<Action> fVisitSpecificaitonActions= super.assembleActions(target);

	    return new ImmutableList.Builder<Action>()
	            .addAll(fVisitsFolderActions)
	            .addAll(fVisitSpecificaitonActions)
	            .build();

	}
}
