/*
 * Timeline member that keeps the base OPVisitMember setup but draws nothing of its own.
 */
package edu.belsavel.hst.orbitplanner.view;

import edu.belsavel.util.timeline.TimeLineNodeModel;

import java.awt.Graphics;

public class OPMovingTargetTracking extends OPVisitMember
{
    public OPMovingTargetTracking(TimeLineNodeModel inNode, int inRow, int inLeft, int inDuration, boolean inContinued)
    {
        super(inNode, inRow, inLeft, inDuration, inContinued);
    }

    /**
     * An empty override, so no fill or outline appears for this member.
     */
    public void paintComponent(Graphics inGraphics)
    {
        /* Nothing is painted */
    }
    
}
