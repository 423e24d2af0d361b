/*
 * Small timeline marker with a fixed 5x5 preferred size that hides itself when it is the first
 * member in a continuation.
 */
package edu.belsavel.hst.orbitplanner.view;

import edu.belsavel.util.timeline.TimeLineNodeModel;

import java.awt.Dimension;

public class OPPCSAcq extends OPVisitMember
{
    // Static attributes
    //
    static protected Dimension prefSize = new Dimension(5,5);
    
    public OPPCSAcq(TimeLineNodeModel inNode, int inRow, int inLeft, int inDuration, boolean inContinued)
    {
        super(inNode, inRow, inLeft, inDuration, inContinued);
    }
    
    public void setFirstInContinuation(boolean b)
    {
        fModel.setFirstInContinuation(b);
        // Visibility is the inverse of the flag: true hides the marker, and false shows it.
        this.setVisible(!b);
    }

    public void setupPanel()
    {
        setPreferredSize(prefSize);
    }
    
}
