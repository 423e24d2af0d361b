/*
 * Draws a limit marker on the orbit timeline as a solid dark red box of preferred size 3x9, placed
 * one pane layer above the layer its superclass reports so it paints over the other visit members.
 * Its label comes from the model's notes, and the constructor registers the inherited
 * fLabelListener for the model's "NotesProperty" changes. The tooltip shows that label in bold,
 * followed by the start time in the row.
 */
package edu.belsavel.hst.orbitplanner.view;

import edu.belsavel.orbitplanner.OrbitMemberImpl;
import edu.belsavel.util.timeline.TimeLineNodeModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class OPLimit extends OPVisitMember
{
  protected static Dimension sPreferredSize = new Dimension(3, 9);

  public OPLimit(TimeLineNodeModel aModel, int aRow, int aStart,
                 int anEnd, boolean aLabelVisibility)
   {
    super(aModel, aRow, aStart, anEnd, aLabelVisibility);

    // Limit WILL paint on top.
    fPaneLayer = new Integer(super.getPaneLayer().intValue() + 1);
    addLabelListeners();
  }

    public void addLabelListeners()
    {
      ((OrbitMemberImpl)fModel).addPropertyChangeListener("NotesProperty", fLabelListener);
    }

    public void setupPanel()
    {
      // Moves the marker up relative to the superclass's default placement before the preferred
      // size is set.
      yOffset = -4;
      setPreferredSize(sPreferredSize);
    }

    public String computeLabelText()
    {
      OrbitMemberImpl om = (OrbitMemberImpl)fModel;
      String labelTextResult = "Limit";
      // Invalid notes keep the default "Limit" label, so the notes array is not read in that case.
      if (om.getNotesValid() == false) return labelTextResult;
      String[] theNotes = om.getNotes();
      if (theNotes.length > 0)
      {
        // Joins the notes with ", " and no trailing separator; for example {"A", "B"} gives "A,
        // B". An empty array keeps "Limit".
        labelTextResult = "";
        for (int i = 0; i < theNotes.length; i++)
        {
          labelTextResult += theNotes[i];
          if (i < (theNotes.length - 1))
          {
            labelTextResult += ", ";
          }
        }
      }
      return labelTextResult;
    }

    public String computeToolTipText()
    {
      return "<html>".intern() +
             "<b>".intern() + labelText + "</b>".intern() + "<br>".intern() +
             "Start Time:  ".intern() + OPVisit.formatValue(getStartTimeInRow(), fUnits, sIntegerFormatter) +
             "<br>".intern() +
             "</html>".intern();
    }

    public void paintComponent(Graphics g)
    {
      Graphics2D g2 = (Graphics2D)g;
      // Calling darker() twice gives a deeper red than Color.red, filled over the whole component.
      g2.setPaint(Color.red.darker().darker());
      g2.fillRect(0, 0, this.getWidth(), this.getHeight());
    }

}
