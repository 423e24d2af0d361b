/*
 * Adds no behaviour of its own: the constructor passes the model, action mask, extra actions and
 * tool options straight to the debug all-FOV view, so all of its behaviour comes from that parent.
 */
package edu.belsavel.fov.view;

import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.util.MultiUseAction;

import java.util.Collection;

/**
 * The tree view the Aladin tool shows for apertures the user adds by hand (the draft apertures
 * tab): the all-FOV tree with the new aperture, new group, new mosaic and delete actions the
 * action mask picks.
 */
public class NewAllFovView extends DebugAllFovView
{
	public NewAllFovView(AllFovModel model, int actionMask,
			Collection<MultiUseAction> externalActions, AladinToolOptions toolOptions)
	{
		super(model, actionMask, externalActions, toolOptions);
	}
}
