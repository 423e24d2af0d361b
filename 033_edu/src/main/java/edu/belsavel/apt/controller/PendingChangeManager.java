/*
 * Keeps a commit-available flag on each node of a tree built over an AllFovModel, and forwards
 * pending proposed changes to registered proposal adapters. propertyChange picks a path from the
 * source node type and the property name. Target and XY-offset changes on an FOV, and orient
 * changes on a group, go to each adapter that accepts that node, and then the node's flag is
 * recomputed. Tree insertions, removals and replacements recompute the flag of the affected node
 * or of its parent. setNodeCommitAvailable writes the changed flag and then updates every
 * ancestor, so a parent's flag reflects its subtree.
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

import gov.nasa.gsfc.sea.science.ApertureIF;

import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.TreeNode;

public class PendingChangeManager extends DefaultAllFovTreeModel
{
    /**
     * Adapters are called in the order they were registered, and each one decides for itself
     * whether a given node applies to it.
     */
    List<ProposalAdapter> fProposalAdapters = new Vector<ProposalAdapter>();

    public PendingChangeManager(AllFovModel aFovModel)
    {
        super(aFovModel);
    }

    @Override
    public AllFovModel getAllFovModel()
    {
        return fAllFovModel;
    }

    public void addProposalAdapter(ProposalAdapter aProposalAdapter)
    {
        fProposalAdapters.add(aProposalAdapter);
    }

    /*
     * (non-Javadoc)
     *
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        TreeNode node = (TreeNode) evt.getSource();
        String propertyName = evt.getPropertyName();
        // The base tree model handles the event first, before adapters are told and before flags
        // are recomputed.
        super.propertyChange(evt);

        if (node instanceof FovModel) {
            FovModel fovModel = (FovModel) node;

            // Changes to the proposed target, the target or the proposed-motion base target all
            // take the same path.
            if ("ProposedTarget".equals(propertyName) || "Target".equals(propertyName)
                    || "PmBaseTarget".equals(propertyName)) {
                setAssociatedProposedTargets(fovModel);
                resetCommitAvailable(fovModel);
            } else if ("ProposedXYOffset".equals(propertyName)) {
                setAssociatedProposedXYOffsets(fovModel);
                resetCommitAvailable(fovModel);
            } else if ("IsPointingFov".equals(propertyName)) {
                resetCommitAvailable(fovModel);
            }
        } else if (node instanceof FovGroupModel) {
            FovGroupModel fovGroupModel = (FovGroupModel) node;

            // For groups, only orient changes matter; any other group property is ignored here.
            if ("ProposedOrient".equals(propertyName) || "Orient".equals(propertyName)) {
                setAssociatedProposedOrients(fovGroupModel);
                resetCommitAvailable(fovGroupModel);
            }
        }
    }

    /**
     * Convert our fov's specified target values to proposal targets
     *
     * @param aFovModel
     */
    private void setAssociatedProposedTargets(FovModel aFovModel)
    {
        for (ProposalAdapter pa : fProposalAdapters) {
            if (pa.isFovModelApplicable(aFovModel)) {
                pa.setAssociatedProposedTargets(aFovModel);
            }
        }
    }

    private void setAssociatedProposedXYOffsets(FovModel aFov)
    {
        for (ProposalAdapter pa : fProposalAdapters) {
            if (pa.isFovModelApplicable(aFov)) {
                pa.setAssociatedProposedXYOffsets(aFov);
            }
        }
    }

    /**
     * Convert our fovGroup's specified Orient values to proposal aperture's orienting values
     *
     * @param aFovGroup
     */
    private void setAssociatedProposedOrients(FovGroupModel aFovGroup)
    {
        for (ProposalAdapter pa : fProposalAdapters) {
            if (pa.isFovGroupModelApplicable(aFovGroup)) {
                pa.setAssociatedProposedOrients(aFovGroup);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see edu.belsavel.fov.model.DefaultAllFovTreeModel#memberInserted(edu.belsavel.fov.model.AllFovModel, edu.belsavel.fov.model.AllFovMember,
     * int)
     */
    @Override
    public void memberInserted(AllFovModel parentFov, AllFovMember theMember, int index)
    {
        super.memberInserted(parentFov, theMember, index);
        if (theMember instanceof FovGroupModel) {
            resetCommitAvailable((FovGroupModel) theMember);
        } else if (theMember instanceof FovModel) {
            resetCommitAvailable((FovModel) theMember);
        }
    }

    @Override
    public void memberRemoved(AllFovModel parentFov, AllFovMember theMember, int index)
    {
        super.memberRemoved(parentFov, theMember, index);
        // The removed member is no longer a child, so the parent's flag is rebuilt from the
        // children that remain; a parent with no children left gets false.
        resetCommitAvailable(parentFov);
    }

    @Override
    public void fovAdded(FovGroupModel fovGroup, FovModel fov, int index)
    {
        super.fovAdded(fovGroup, fov, index);
        resetCommitAvailable(fov);
    }

    @Override
    public void fovRemoved(FovGroupModel fovGroup, FovModel fov, int index)
    {
        super.fovRemoved(fovGroup, fov, index);
        resetCommitAvailable(fovGroup);
    }

    @Override
    public void fovReplaced(FovGroupModel fovGroup, FovModel currentFovModel, FovModel fovModel, int index)
    {
        super.fovReplaced(fovGroup, currentFovModel, fovModel, index);
        resetCommitAvailable(fovGroup);
    }

    /**
     * Method resetCommitAvailable - set commitAvailable of fovGroup from its children
     *
     * @param aFovGroup
     */
    protected void resetCommitAvailable(FovGroupModel aFovGroup)
    {
        boolean commitAvailable = getChildrenCommitAvailable(aFovGroup);
        setNodeCommitAvailable(aFovGroup, commitAvailable);
    }

    protected void resetCommitAvailable(AllFovModel aAllFovModel)
    {
        boolean commitAvailable = getChildrenCommitAvailable(aAllFovModel);
        setNodeCommitAvailable(aAllFovModel, commitAvailable);
    }

    /**
     * Method resetCommitAvailable - set commitAvailable of fov pojo (not group)
     *
     * @param aFovModel
     */
    protected void resetCommitAvailable(FovModel aFovModel)
    {
        boolean commitAvailable = false;

        String proposedTarget = aFovModel.getProposedTarget();
        CoordinatesOffset proposedPositionOffset = aFovModel.getProposedPositionOffset();
        Point2D.Double proposedXyOffset = aFovModel.getProposedXYOffset();
        // A target-only FOV can commit when it has a non-empty proposed target or a proposed
        // position offset; its XY offset is not considered.
        if (isTargetOnly(aFovModel)) {
            commitAvailable = (proposedTarget != null && !proposedTarget.equals("")) || proposedPositionOffset != null;
        } else {
            // Any other FOV needs a proposed XY offset, and the two checks below can still veto
            // it. Example: an offset is set, there is no pattern and the FOV is pointing, so the
            // result is true; if the pattern is past its first point and supports independent
            // position targets, the result is false.
            commitAvailable = (proposedXyOffset != null);
            PatternOffset pattern = aFovModel.getPatternOffset();
            if (pattern != null && !pattern.isFirstPoint()
                    && pattern.supportsIndependentPosTarg()) {
                commitAvailable = false;
            }
            if (!aFovModel.isPointingFov()) {
                commitAvailable = false;
            }
        }
        setNodeCommitAvailable(aFovModel, commitAvailable);
    }

    /*
     * Method setNodeCommitAvailable - set the node's flag and update its ancestors
     */
    protected void setNodeCommitAvailable(TreeNode aNode, boolean commitAvail)
    {
        // Every node passed in here, and each of its ancestors, must implement Commitable, or the
        // cast fails.
        boolean oldCommitAvailable = ((Commitable) aNode).getCommitAvailable();
        // When the flag does not change, nothing is written and the ancestors are left as they
        // are.
        if (oldCommitAvailable != commitAvail) {
            ((Commitable) aNode).setCommitAvailable(commitAvail);

            TreeNode node = aNode.getParent();
            while (node != null) {
                // A true flag is copied up unchanged. A false flag is rebuilt at each level from
                // that level's children. Example: a child turns false but its sibling is true, so
                // the parent becomes true, and true then carries on up to the root without further
                // checks.
                if (!commitAvail) {
                    commitAvail = getChildrenCommitAvailable(node);
                }
                ((Commitable) node).setCommitAvailable(commitAvail);
                node = node.getParent();
            }
        }
    }

    /**
     * Method getChildrenCommitAvailable - whether any child has commit available
     *
     * @param aNode
     * @return true if any child has commit available
     */
    protected boolean getChildrenCommitAvailable(TreeNode aNode)
    {
        boolean childOrDescendantCommitAvailable = false;

        int theFovCount = aNode.getChildCount();
        // The loop stops at the first true child and reads only direct children, because each
        // child's flag already stands for its whole subtree. A node with no children gives false.
        for (int f = 0; f < theFovCount && !childOrDescendantCommitAvailable; f++) {
            TreeNode theChild = aNode.getChildAt(f);

            childOrDescendantCommitAvailable |= ((Commitable) theChild).getCommitAvailable();
        }
        return childOrDescendantCommitAvailable;
    }

    /**
     * Method isTargetOnly - whether the fov represents a target or has no primary aperture
     *
     * @param aFovModel
     * @return true if the fov stands for a target only
     */
    protected boolean isTargetOnly(FovModel aFovModel)
    {
        boolean representsTarget = aFovModel.getRepresentsTarget();
        ApertureIF aperture = aFovModel.getPrimaryAperture();
        // An FOV without a primary aperture is treated as target-only, even when it does not
        // represent a target.
        return representsTarget || aperture == null;
    }
}
