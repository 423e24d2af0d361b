/*
 * Records a field-of-view's proposed target, position offset, XY offset and commit flag at
 * construction. Undo writes those four values back, and redo clears the target to "" and both
 * offsets to null while leaving the commit flag as it is. The edit must therefore be created
 * before the pending values are cleared, because undo restores exactly what the constructor read.
 */
package edu.belsavel.aladin;

import com.google.common.base.Preconditions;

import edu.belsavel.fov.model.Commitable;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.tina.undo.AbstractToolUndoableEdit;
import edu.belsavel.util.coords.CoordinatesOffset;

import java.awt.geom.Point2D;

import javax.swing.tree.TreeNode;

public class PendingChangeEdit extends AbstractToolUndoableEdit {

	private final FovModel fFov;
	private final String fProposedTarget;
	private final CoordinatesOffset fPositionOffset;
	private final Point2D.Double fXYOffset;
	private final boolean fChecked;

	public PendingChangeEdit(FovModel fov) {
		super(null);
		// A null FOV fails here rather than later during undo or redo.
		Preconditions.checkNotNull(fov, "FOV must exist.");
		fFov = fov;

		fProposedTarget = fFov.getProposedTarget();
		fPositionOffset = fFov.getProposedPositionOffset();
		fXYOffset = fFov.getProposedXYOffset();
		fChecked = fFov.getCommit();
	}

	@Override
	public void performUndo() {
		fFov.setProposedTarget(fProposedTarget, false, false);
		fFov.setProposedPositionOffset(fPositionOffset, true);
		fFov.setProposedXYOffset(fXYOffset);
		fFov.setCommit(fChecked);
		// When the restored flag is false, ancestors are left as they are; only a checked state is
		// propagated upward.
		if (!fChecked) return;
		// Re-check every committable ancestor of the restored FOV
		TreeNode parent = fFov;
		// The walk starts at the FOV itself, so if it is Commitable its flag is set a second time,
		// then it climbs through getParent until the root's null parent.
		while (parent != null) {
			if (parent instanceof Commitable) ((Commitable) parent).setCommit(fChecked);
			parent = parent.getParent();
		}
	}

	@Override
	public void performRedo() {
		fFov.setProposedTarget("", false, false);
		fFov.setProposedPositionOffset(null, true);
		fFov.setProposedXYOffset(null);
	}

	@Override
	public String toString() {
		return "Change edit: " + fProposedTarget;
	}
}
