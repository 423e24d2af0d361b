/*
 * Orders NodeTreeKeys by start time and breaks ties with the nodes' hash codes.
 */
package edu.belsavel.util.timeline;

import java.util.Comparator;

class NodeTreeKeyComparator implements Comparator<NodeTreeKey> {
    public int compare(NodeTreeKey thisOne,NodeTreeKey thatOne){
        int result = 0;
        TimeLineNode thisNode = thisOne.fNode;
        TimeLineNode thatNode = thatOne.fNode;
        // Both hash codes are read before any comparison, so a null node throws even when the
        // start times differ.
        int thisHash = thisNode.hashCode();
        int thatHash = thatNode.hashCode();
        if (thisOne.fStartTime < thatOne.fStartTime){
            result = -1;
        } else if (thisOne.fStartTime > thatOne.fStartTime){
            result =  1;
        } else if (thisHash < thatHash){
            result = -1;
        } else if (thisHash > thatHash){
            result =  1;
        }
        return result;
    }
}
