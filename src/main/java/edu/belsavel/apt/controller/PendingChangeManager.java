/*
 * Extends the all-FOV tree model to track, for each node, whether a pending proposed change can be
 * committed. It also forwards proposed targets, XY offsets and orients to registered
 * ProposalAdapter instances. Property-change and structure events go to the superclass first, then
 * to the matching resetCommitAvailable overload. An FOV's flag comes from its own proposed values,
 * while a group's or the root's flag is true if any child's is. setNodeCommitAvailable carries a
 * changed flag up through the ancestors. Adapters receive only events that arrive after
 * addProposalAdapter.
 */
package edu.belsavel.apt.controller;

import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;
import edu.belsavel.fov.model.Commitable;
import edu.belsavel.fov.model.DefaultAllFovTreeModel;
import edu.belsavel.fov.model.FovGroupModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.fov.model.PatternOffset;
import edu.belsavel.util.coords.CoordinatesOffset;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class PendingChangeManager extends DefaultAllFovTreeModel {
    /**
     * Adapters are called in the order they were added, and each decides by its applicability
     * check whether an event concerns it. Duplicates are not checked, so an adapter added twice is
     * called twice.
     */
    List<ProposalAdapter> fProposalAdapters = new Vector<ProposalAdapter>();

    public PendingChangeManager(AllFovModel afModel) {
        super(afModel);
    }

    public AllFovModel getAllFovModel() {
        return fAllFovModel;
    }

    public void addProposalAdapter (ProposalAdapter proposalAdapter) {
        fProposalAdapters.add(proposalAdapter);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // The cast requires every event source to be a TreeNode; any other source throws
        // ClassCastException.
        TreeNode fovTreeNode = (TreeNode) e.getSource();
        String propertyName = e.getPropertyName();
        // The superclass handles the event before adapters are told and flags are recomputed.
        super.propertyChange(e);

        if (fovTreeNode instanceof FovModel) {
            FovModel fov = (FovModel)fovTreeNode;

            if ("ProposedTarget".equals(propertyName)
                    || "Target".equals(propertyName)
                    || "PmBaseTarget".equals(propertyName)) {
                setAssociatedProposedTargets(fov);
                resetCommitAvailable(fov);
            } else if ("ProposedXYOffset".equals(propertyName)) {
                setAssociatedProposedXYOffsets(fov);
                resetCommitAvailable(fov);
            } else if ("IsPointingFov".equals(propertyName)) {
                resetCommitAvailable(fov);
            }
        } else if (fovTreeNode instanceof FovGroupModel) {
            FovGroupModel fovGroup = (FovGroupModel)fovTreeNode;

            // Orients are group properties, so only group events reach the adapters' orient
            // handling.
            if ("ProposedOrient".equals(propertyName) || "Orient".equals(propertyName)) {
                setAssociatedProposedOrients(fovGroup);
                resetCommitAvailable(fovGroup);
            }
        }
    }

    private void setAssociatedProposedTargets (FovModel fov) {
        for (ProposalAdapter adapter : fProposalAdapters) {
            if (adapter.isFovModelApplicable(fov)) {
                adapter.setAssociatedProposedTargets(fov);
            }
        }
    }

    private void setAssociatedProposedXYOffsets (FovModel fov) {
        for (ProposalAdapter adapter : fProposalAdapters) {
            if (adapter.isFovModelApplicable(fov)) {
                adapter.setAssociatedProposedXYOffsets(fov);
            }
        }
    }

    private void setAssociatedProposedOrients (FovGroupModel fovGroup) {
        for (ProposalAdapter adapter : fProposalAdapters) {
            if (adapter.isFovGroupModelApplicable(fovGroup)) {
                adapter.setAssociatedProposedOrients(fovGroup);
            }
        }
    }

    @Override
    public void memberInserted(AllFovModel model, AllFovMember member, int index) {
        super.memberInserted(model, member, index);
        // An inserted group takes its flag from its children, and an inserted FOV from its own
        // proposed values.
        if (member instanceof FovGroupModel) {
            resetCommitAvailable((FovGroupModel)member);
        } else if (member instanceof FovModel) {
            resetCommitAvailable((FovModel)member);
        }
    }

    @Override
    public void memberRemoved(AllFovModel model, AllFovMember member, int index) {
        super.memberRemoved(model, member, index);
        // The removed member's flag no longer counts, so the root is recomputed from the members
        // that remain.
        resetCommitAvailable(model);
    }

    @Override
    public void fovAdded(FovGroupModel fovGroupModel, FovModel fovModel, int index) {
        super.fovAdded(fovGroupModel, fovModel, index);
        resetCommitAvailable(fovModel);
    }

    @Override
    public void fovRemoved(FovGroupModel fovGroupModel, FovModel fovModel, int index) {
        super.fovRemoved(fovGroupModel, fovModel, index);
        resetCommitAvailable(fovGroupModel);
    }

    @Override
    public void fovReplaced(FovGroupModel fovGroupModel, FovModel fovOld, FovModel fovNew, int index) {
        super.fovReplaced(fovGroupModel, fovOld, fovNew, index);
        // Recomputing the group covers both the old FOV leaving and the new FOV arriving.
        resetCommitAvailable(fovGroupModel);
    }

    protected void resetCommitAvailable(FovGroupModel fovGroupModel) {
        boolean commitAvailable = getChildrenCommitAvailable(fovGroupModel);
        setNodeCommitAvailable(fovGroupModel, commitAvailable);
    }

    protected void resetCommitAvailable(AllFovModel allFovModel) {
        boolean commitAvailable = getChildrenCommitAvailable(allFovModel);
        setNodeCommitAvailable(allFovModel, commitAvailable);
    }

    protected void resetCommitAvailable(FovModel fovModel) {
        String proposedTarget = fovModel.getProposedTarget();
        CoordinatesOffset proposedTargetOffset = fovModel.getProposedPositionOffset();
        Point2D.Double proposedXYOffset = fovModel.getProposedXYOffset();
        boolean commitAvailable = false;
        // A target-only FOV can commit when it has a non-empty proposed target or a proposed
        // offset. Any other FOV needs a proposed XY offset, and even then is blocked in two cases:
        // when it is a non-first pattern point whose pattern supports independent positional
        // targets, or when it is not a pointing FOV.
        if (isTargetOnly(fovModel)) {
            commitAvailable = ((proposedTarget != null) && !proposedTarget.equals("")) || (proposedTargetOffset != null);
        } else {
            commitAvailable = (proposedXYOffset != null);
            PatternOffset patternOffset = fovModel.getPatternOffset();
            if ((patternOffset != null)
                    && (!patternOffset.isFirstPoint())
                    && patternOffset.supportsIndependentPosTarg()) {
                commitAvailable = false;
            }
            if (!fovModel.isPointingFov())
            {
                commitAvailable = false;
            }
        }
        setNodeCommitAvailable(fovModel, commitAvailable);
    }

    protected void setNodeCommitAvailable(TreeNode node, boolean commitAvailable) {
        // Returns without touching ancestors when the flag is unchanged. Each node and ancestor
        // must implement Commitable. For example, a child changing to true sets every ancestor to
        // true. A child changing to false with a sibling still true makes the parent recompute to
        // true, and from then on the higher ancestors are set true without being recomputed.
        if (((Commitable)node).getCommitAvailable() != commitAvailable) {
            ((Commitable)node).setCommitAvailable(commitAvailable);
            TreeNode parent = node.getParent();
            while (parent != null) {
                // A parent stays available if any of its other children still is
                if (!commitAvailable) commitAvailable = getChildrenCommitAvailable(parent);
                ((Commitable)parent).setCommitAvailable(commitAvailable);
                parent = parent.getParent();
            }
        }
    }

    protected boolean getChildrenCommitAvailable(TreeNode node) {
        boolean commitAvailable = false;
        int childCount = node.getChildCount();
        // The loop stops at the first available child, and a node with zero children gives false.
        for (int i = 0; (i < childCount) && !commitAvailable; i++) {
            TreeNode child = node.getChildAt(i);
            commitAvailable |= ((Commitable)child).getCommitAvailable();
        }
        return commitAvailable;
    }

    protected boolean isTargetOnly(FovModel fovModel) {
        // An FOV is target-only when it represents the target itself or has no primary aperture.
        return fovModel.getRepresentsTarget() || fovModel.getPrimaryAperture() == null;
    }
}
