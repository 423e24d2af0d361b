/*
 * Lifecycle contract for UI models that follow the currently selected planning context.
 */
package edu.belsavel.mptui.model;

import edu.belsavel.mptui.api.MptUIContext;

public interface MptUIModel {

	public void updateOnNullContext();

	public void updateFromContext(MptUIContext newContext);
	
	public MptUIContext getContext();

	public void contextSelected(MptUIContext context);

}
