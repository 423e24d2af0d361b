package edu.belsavel.util.tabbedtable;

import java.util.Map;

/**
 * provide a model for the tabbed table.
 * The model maps tab names into tables.
 * The model is read only- it is the responsibility of items interested in
 * changes to the model to "get" the model and processes those changes.
 *
 * Implementors must notify listeners via tabAdded and tabRemoved of changes in
 * the model.
 */

public interface TabModel {
    /**
     * Maps tab name to a TableModel. JTabbedTable casts keys to String and values to TableModel.
     */
    public Map getTabs();
    public void addTabChangeListener(TabModelListener e);
    public void removeTabChangeListener(TabModelListener e);
}
