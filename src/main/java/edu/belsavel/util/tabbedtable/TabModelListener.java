package edu.belsavel.util.tabbedtable;

import java.util.EventListener;

/**
 *
 * Listen for changes in a TabModel.  Generated when a tab is
 * added or removed. These events are fired by TabModel's.
 *
 * The TabModel contains its information, but
 * does not emit any event information.  This simply tells
 * the listener that a table has been added
 * or removed. The listener has the
 * responsibility to go ask the TabModel for the information
 * as appropriate to the context in which the change was initiated.
 *
 */

public interface TabModelListener extends EventListener{
    /**
     * Called after the tab is already present in getTabs, because listeners look it up there by
     * name.
     */
    public void tabAdded(String tabName);
    public void tabRemoved(String tabName);
}
