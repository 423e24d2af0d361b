/*
 * Pairs a start time with a TimeLineNode as a key ordered by NodeTreeKeyComparator.
 */
package edu.belsavel.util.timeline;

class NodeTreeKey {
    public int fStartTime;
    public TimeLineNode fNode;
    public NodeTreeKey(int startTime,TimeLineNode tlNode){
        this.fStartTime = startTime;
        this.fNode = tlNode;
    }
}
