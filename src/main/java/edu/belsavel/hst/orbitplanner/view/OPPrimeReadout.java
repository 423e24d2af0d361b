/*
 * Shows a prime readout as a small gray 3x6 box with yOffset set to 15, an empty label, and a
 * tooltip listing its start time and total duration.
 */
package edu.belsavel.hst.orbitplanner.view;

import edu.belsavel.util.timeline.TimeLine;
import edu.belsavel.util.timeline.TimeLineNodeModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class OPPrimeReadout extends OPVisitMember
{
   protected static Dimension prefSize = new Dimension(3, 6);

   public OPPrimeReadout(TimeLineNodeModel aModel,
                         int aRow,
                         int aStart,
                         int anEnd,
                         boolean aLabelVisibility)
   {
    super(aModel, aRow, aStart, anEnd, aLabelVisibility);
  }

  public void setupPanel()
  {
    yOffset = 15;
    setPreferredSize(prefSize);
  }

  public void paintComponent(Graphics g)
  {
   Graphics2D g2 = (Graphics2D)g;
   g2.setPaint(Color.gray);
   // Subtracting one from the width and height leaves the last pixel row and column of the
   // component unpainted.
   g2.fillRect(0, 0, this.getWidth()-1, this.getHeight()-1);
  }

  public String computeLabelText()
  {
    // The readout shows no text on the timeline; its details appear only in the tooltip.
    return "";
  }

  public String computeToolTipText()
  {
    // Formats both the start time in the row and the duration with TimeLine.formatValue, using the
    // member's units and integer formatter.
    return "<html>" +
           "<b>Prime Readout</b><br>" +
           "Start Time:  " + TimeLine.formatValue(getStartTimeInRow(),
                                                  fUnits,
                                                  sIntegerFormatter) +
           "<br>Total Duration:  " + TimeLine.formatValue(getDuration(),
                                                          fUnits,
                                                          sIntegerFormatter) + "</html>";
  }
}
