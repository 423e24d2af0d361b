package edu.belsavel.fov.model;

// Listener for tree-models that hold FOVs.

public interface AllFovListener {

	/**
	 * Sent after child is added to parent at the given index.
	 */
	public void memberInserted(AllFovModel parent, AllFovMember child, int position);

	/**
	 * Sent after child is removed from parent; position is the index it had.
	 */
	public void memberRemoved(AllFovModel parent, AllFovMember child, int position);

}
