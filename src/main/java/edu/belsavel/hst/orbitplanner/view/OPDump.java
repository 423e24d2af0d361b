/*
 * Draws a dump member on the timeline as a small solid black mark with no label text, giving its
 * subtype, start time and duration in an HTML tooltip.
 */
package edu.belsavel.hst.orbitplanner.view;

import edu.belsavel.hst.orbitplanner.OrbitMemberDumpImpl;
import edu.belsavel.util.timeline.TimeLineNodeModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class OPDump extends OPVisitMember {
    
    /**
     * Shared by every instance: 3 pixels wide and 8 high.
     */
    protected static Dimension sPreferredSize = new Dimension(3,8);

    public OPDump(TimeLineNodeModel model, int x, int y, int expectedRowCount, boolean scenarioLevel){
        super(model, x, y, expectedRowCount, scenarioLevel);

    }

    @Override
    public void setupPanel() {
        yOffset = 15;
        setPreferredSize(sPreferredSize);
    }
    
    @Override
    public void paintComponent(Graphics g){
        Graphics2D g2d = (Graphics2D)g;
        g2d.setPaint(Color.black);
        // Fills the component's whole current bounds, so the mark takes whatever size the layout
        // gives it, not only the preferred 3 by 8.
        g2d.fillRect(0,0,getWidth(),getHeight());
    }

    @Override
    public String computeLabelText() {return "".intern();}

    public String computeToolTipText(){
        String subtype = ((OrbitMemberDumpImpl)fModel).getSubtype();
        // A dump with no subtype is titled DUMP.
        if(subtype == null){
            subtype = "DUMP".intern();
        }      
        // Start time and duration are both formatted in the member's units with the integer
        // formatter.
        return ("<html>".intern() +"<b>".intern() + subtype + "</b>".intern() +"<br>".intern() +
                "Start Time:  ".intern() + OPVisit.formatValue(getStartTimeInRow(), fUnits, sIntegerFormatter) +"<br>".intern() +
                "Total Duration:  ".intern() + OPVisit.formatValue(getDuration(), fUnits, sIntegerFormatter) +
        "</html>".intern());
    }
}
