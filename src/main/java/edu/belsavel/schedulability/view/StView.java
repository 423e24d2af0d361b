/*
 * Contract between schedulability data and the component that shows it. A view is first given an
 * StData through initialize, then follows that data's changes as an StDataListener. The listeners
 * registered through addStViewListener are the ones meant to hear of initialization, update and
 * printing.
 */
package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StDataListener;

import javax.swing.JComponent;

/**
 * A view of schedulability data: it is initialized with an StData, follows its changes, supplies
 * the component that shows it and can print it.
 */
public interface StView extends StDataListener {

    /**
     * Sets the data shown and prepares the view.
     *
     * @return Whether the view could be initialized.
     */
    public boolean initialize(StData data);

    /**
     * Tells whether initialize has already succeeded.
     */
    public boolean isInitialized();

    public StData getStData();

    public JComponent getViewComponent();

    public void print();

    public void addStViewListener(StViewListener listener);

    public void removeStViewListener(StViewListener listener);
}
