package edu.belsavel.util.tabbedtable;

import java.util.EventListener;

/**
 *
 * Listen for changes in a TabbedTableModel.  Generated when one of
 * the tables has changed. These events are fired by TabbedTableModel's.
 *
 * The model contains its information, but
 * does not emit any event information.  This simply tells
 * the listener that a table has been changed.
 * The listener has the
 * responsibility to go ask the TabbedTableModel for the information
 * as appropriate to the context in which the change was initiated.
 *
 */
public interface TabbedTableModelListener extends EventListener{
    /**
     * Carries only the tab name; the listener must fetch the changed table from the model itself.
     */
    public void tabbedTableChanged(String tabName);

}
