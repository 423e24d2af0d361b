/*
 * Draws an orbit timeline's unused-visibility member as a solid bar, green for unused time or red
 * for an overrun. computeLabelText builds the label text and also sets fActiveColor, which
 * paintComponent fills across the whole component, so the label must be computed before painting
 * shows a color. The constructor registers fLabelListener on the model's "Overrun" property.
 */
package edu.belsavel.hst.orbitplanner.view;

import edu.belsavel.hst.orbitplanner.OrbitMemberUnusedVisImpl;
import edu.belsavel.util.timeline.TimeLineNodeModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class OPUnusedVis
    extends OPVisitMember {

    /**
     * One shared 13 by 4 preferred size for every instance, applied in setupPanel.
     */
    protected static Dimension prefSize = new Dimension(13, 4);
    protected static Color fGoodColor = Color.green.darker();
    protected static Color fBadColor = Color.red;
    protected Color fActiveColor;

    public OPUnusedVis(TimeLineNodeModel model, int xPixelStart, int xPixelEnd, int viewID, boolean hasLabel) {
        super(model, xPixelStart, xPixelEnd, viewID, hasLabel);
        addLabelListeners();
    }

    public void addLabelListeners() {
        ((OrbitMemberUnusedVisImpl)fModel).addPropertyChangeListener("Overrun", fLabelListener);
    }

    @Override
    public void setupPanel() {
        yOffset=10;
        this.setPreferredSize(prefSize);
    }

    public String computeLabelText() {
       // The local shadows the field with the cast model type, so the later calls need no cast.
       OrbitMemberUnusedVisImpl fModel = (OrbitMemberUnusedVisImpl)this.fModel;
        String msg = null;
        if (fModel.isOverrun()) {
            msg = "*** ORBITAL VISIBILITY OVERRUN = " + OPVisit.formatValue(getDuration(), fUnits, sIntegerFormatter);
            //If this is a contd. instruction and the preference to show the text has been set, append
            // "(cont'd)" to the overrun message.
            if (getContinued() && fModel.getShowFirstInContinuation()) {
                msg +=  " (cont'd)";
            }
            fActiveColor = fBadColor;
        } else {
            msg = "Unused Orbital Visibility = " + OPVisit.formatValue(getDuration(), fUnits, sIntegerFormatter);
            fActiveColor = fGoodColor;
        }
        return msg;
    }

    public void paintComponent(Graphics g) {
        Graphics2D _g = (Graphics2D) g;
        _g.setPaint(fActiveColor);
        // Fills the full current bounds, not the preferred size.
        _g.fillRect(0, 0, this.getWidth(), this.getHeight());
    }
}
