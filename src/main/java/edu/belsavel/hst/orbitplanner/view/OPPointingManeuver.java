/*
 * Shows a pointing maneuver as a 5x5 visit member, placed one pane layer above the layer its
 * superclass reports so it paints on top; it adds no painting or label code.
 */
package edu.belsavel.hst.orbitplanner.view;

import edu.belsavel.util.timeline.TimeLineNodeModel;

import java.awt.Dimension;

public class OPPointingManeuver extends OPVisitMember
{
  protected static Dimension prefSize = new Dimension(5, 5);

  public OPPointingManeuver(TimeLineNodeModel aModel, int aRow, int aStart,
                            int anEnd, boolean aLabelVisibility)
  {
    super(aModel, aRow, aStart, anEnd, aLabelVisibility);

    // Slews WILL paint on top.
    fPaneLayer = new Integer(super.getPaneLayer().intValue() + 1);
  }

  public void setupPanel()
  {
    this.setPreferredSize(prefSize);
  }
}
