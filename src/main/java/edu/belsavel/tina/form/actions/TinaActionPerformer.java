package edu.belsavel.tina.form.actions;

/**
 * these are the people who execute TinaActions.
 *
 *
 */
public interface TinaActionPerformer {

	/**
	 * Runs the given action on behalf of whoever requested it.
	 */
	void performAction(TinaAction iAction);
}
