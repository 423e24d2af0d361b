/*
 * A tree model shared by the multi-visit views, extended with the visit state those views need. It
 * gives the active visits in display order, each visit's status, and whether each visit's display
 * is current. It also holds a single lead selection and two flags: one for multiprocessing and one
 * for whether actions cover every visit.
 */
package edu.belsavel.orbitplanner.view;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.orbitplanner.VisitStatus;

import java.util.List;

import javax.swing.tree.TreeModel;

/**
 * The visits the Orbit Planner works on, as the tree the multi-visit views show: which visits are
 * active, their status, the lead selection, and whether actions apply to one visit or all.
 */
public interface MultiVisitViewModel extends TreeModel {

    /**
     * @return The visits shown, in display order.
     */
    public List getActiveVisits();

    public VisitStatus getVisitStatus(OpVisitSpecification visit);

    /**
     * @return Whether the visit's orbit display shows its current Trans results.
     */
    public boolean getDisplayUpToDate(OpVisitSpecification visit);

    public void setLeadSelection(OpVisitSpecification leadSelection);

    public OpVisitSpecification getLeadSelection();

    public void setMultiprocessing(boolean multiprocessing);

    public boolean getMultiprocessing();

    public void setActionsApplyToAll(boolean applyToAll);

    public boolean getActionsApplyToAll();
}
