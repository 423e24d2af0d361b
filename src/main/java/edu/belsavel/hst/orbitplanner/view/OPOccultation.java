/*
 * Small timeline marker placed one pane layer below the value the base class reports, with a fixed
 * 15x15 preferred size.
 */
package edu.belsavel.hst.orbitplanner.view;

import edu.belsavel.util.timeline.TimeLineNodeModel;

import java.awt.Dimension;

public class OPOccultation extends OPVisitMember
{
    // Static attributes
    //
    static protected Dimension prefSize = new Dimension(15,15);
    
    public OPOccultation(TimeLineNodeModel inNode, int inRow, int inLeft, int inDur, boolean inCont)
    {
        super(inNode, inRow, inLeft, inDur, inCont);
        fPaneLayer = new Integer(super.getPaneLayer().intValue() - 1);
    }    
    
    public void setupPanel()
    {
        // Every instance shares the same static Dimension.
        setPreferredSize(prefSize);
    }
    

    
}
