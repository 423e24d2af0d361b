package edu.belsavel.util.tabbedtable;

/**
 *
 * a model that holds the
 * information that we wish to be reflected in the
 * tabbed table on the screen.
 *
 */
public interface TabbedTableModel extends TabModel{
    /**
     * Listeners here hear about changes inside a table, as separate from tabs being added or
     * removed.
     */
    public void addTabbedTableChangeListener(TabbedTableModelListener e);
    public void removeTabbedTableChangeListener(TabbedTableModelListener e);
}
