package edu.belsavel.util.timeline;

import javax.swing.ListModel;

/**
 * The list of node models of a time line.
 */
public interface TlNodeListModel extends ListModel {

    public TimeLineNodeModel getTlNodeAt(int index);
}
