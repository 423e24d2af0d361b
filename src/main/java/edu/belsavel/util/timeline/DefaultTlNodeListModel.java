/*
 * Swing list model whose getTlNodeAt returns each element as a TimeLineNodeModel.
 */
package edu.belsavel.util.timeline;

import javax.swing.DefaultListModel;

public class DefaultTlNodeListModel extends DefaultListModel implements TlNodeListModel {
    public DefaultTlNodeListModel() {
        super();
    }

    public TimeLineNodeModel getTlNodeAt(int i) {
        // Throws ClassCastException if the element at i is not a TimeLineNodeModel.
        return (TimeLineNodeModel) get(i);
    }
}
