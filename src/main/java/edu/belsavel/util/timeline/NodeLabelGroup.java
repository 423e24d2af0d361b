package edu.belsavel.util.timeline;

import javax.swing.JComponent;

/**
 * Class for holding data necessary for drawing label, arrows, and labels
 **/
class NodeLabelGroup {
    public TimeLineNode fNode;
    public JComponent fLabel,fArrow;
    public int fLevel;
    public int x;
    /**
     * Only copies the references it is given; x and level are used as given.
     */
    public NodeLabelGroup(TimeLineNode node,JComponent label,JComponent arrow,int level,int x) {
        this.fNode = node;
        this.fLabel = label;
        this.fArrow = arrow;
        this.fLevel = level;
        this.x = x;
    }
}
