/*
 * Shows a schedulability overview on a union timeline that repaints whenever its schedulability or
 * selection model reports a change, with a tooltip listing the visits selected under the mouse.
 * setModel moves this panel's listener registrations from the old overview model's sub-models to
 * the new one's and passes the range model on. A property-change listener on the overview model
 * re-runs the same setup when either sub-model is replaced later. delete undoes the registrations
 * but keeps the model reference.
 */
package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StDisplayVisit;
import edu.belsavel.schedulability.model.StDisplayVisitSchedulabilityModel;
import edu.belsavel.schedulability.model.StMultiSelectionModel;
import edu.belsavel.schedulability.model.StSchedOverviewModelIf;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.volt.event.SchedulabilityModelEvent;
import gov.nasa.gsfc.volt.event.SchedulabilityModelListener;
import gov.nasa.gsfc.volt.event.SelectionEvent;
import gov.nasa.gsfc.volt.event.SelectionListener;
import gov.nasa.gsfc.volt.util.RelativeTimeRange;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: Derived overview (that can be shadowed, and matches the
 *           calendar) for schedulability</p>
 * <p>Description: Overview panel to provide a shadowable overview for
 * schedulability.</p>
 *
 */
public class StSchedOverView extends StOverView
    implements SchedulabilityModelListener,SelectionListener {

    /**
     * Current overview model; stays null until setModel receives a non-null model, and its
     * sub-models hold this panel as a listener.
     */
    private StSchedOverviewModelIf fModel;

    // Listener to handle changing models in the shadow scrollpane (if changed)
    private PropertyChangeListener fDisplayModelListener = null;

    /**
     * Method to construct a new schedulability overview panel without a
     * model.
     */
    public StSchedOverView() {
        this(null);
    }

    /**
     * Constructor to take a new model and create a new schedulability overview.
     *
     * @param model The model to use for the overview.
     */
    public StSchedOverView(StSchedOverviewModelIf model) {
        // Created before setModel runs, because setModel registers this listener on the new model;
        // creating it afterwards would register null.
        fDisplayModelListener = new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent e)
            {
                handleDisplayModelChange(e);
            }
        };

        // The timeline must exist before setModel, since setupSelectionModel uses it without a
        // null check and setupSchedulabilityModel casts it to StUnionTimeline.
        this.setTimeline(new StUnionTimeline());
        getTimeline().setForeground(Color.gray);
        // Alpha 0 makes the timeline background fully transparent.
        getTimeline().setBackground(new Color(0, 0, 0, 0));
        setModel(model);
    }

    public void setModel(StSchedOverviewModelIf model) {
        // Identity check: passing the current model again does nothing, so listeners are never
        // added twice.
        if(fModel != model) {
            if(fModel != null) {
                fModel.removePropertyChangeListener(fDisplayModelListener);
                setupSchedulabilityModel(fModel.getSchedulabilityModel(),
                                         model != null ? model.getSchedulabilityModel() : null);
                setupSelectionModel(fModel.getSelectionModel(),
                                    model != null ? model.getSelectionModel() : null);
            }
            else {
                // Reached only when fModel is null and model differs from it, so model is non-null
                // here and there is nothing old to unregister.
                setupSchedulabilityModel(null, model.getSchedulabilityModel());
                setupSelectionModel(null, model.getSelectionModel());
            }
            // Passed even when null, which clears the range model.
            setRangeModel(model != null ? model.getRangeModel() : null);

            fModel = model;
            if(fModel != null) {
                fModel.addPropertyChangeListener(fDisplayModelListener);
            }
        }
    }

    protected void setupSelectionModel(StMultiSelectionModel oldModel,
                                       StMultiSelectionModel newModel) {
        if(oldModel != null) {
            oldModel.removeSelectionListener(this);
        }

        // The timeline receives the new model even when it is null, so its selection model is
        // cleared too.
        getTimeline().setSelectionModel(newModel);

        if(newModel != null) {
            newModel.addSelectionListener(this);
        }
    }

    protected void setupSchedulabilityModel(StDisplayVisitSchedulabilityModel oldModel,
                                            StDisplayVisitSchedulabilityModel newModel) {
        if(oldModel != null) {
            oldModel.removeSchedulabilityModelListener(this);
        }

        if(newModel != null) {
            newModel.addSchedulabilityModelListener(this);
            if(getTimeline() != null) {
                ((StUnionTimeline)getTimeline()).setDisplayVisitSchedulabilityModel(newModel);
            }
            // Repaints only when a new model was attached; detaching alone does not repaint.
            repaint();
        }
    }

    public void modelChanged(SchedulabilityModelEvent e) {
        repaint();
    }

    public void selectionChanged(SelectionEvent e) {
        repaint();
    }

    /**
     * Detaches by passing null as each new sub-model, then removes the property listener; fModel
     * itself is left set.
     */
    public void delete() {
        super.delete();
        if(fModel != null) {
            setupSchedulabilityModel(fModel.getSchedulabilityModel(), null);
            setupSelectionModel(fModel.getSelectionModel(), null);
            fModel.removePropertyChangeListener(fDisplayModelListener);
        }
    }

    /**
     * Returns null, meaning no tooltip, when there is no model, no schedulability model or no
     * visit under the mouse.
     */
    public String getToolTipText(MouseEvent me) {
        String toolTip = null;
        if(fModel == null) {
            return(toolTip);
        }

        StDisplayVisitSchedulabilityModel schedulabilityModel =
            fModel.getSchedulabilityModel();
        if(schedulabilityModel == null) {
            return(toolTip);
        }

        RelativeTimeRange timeRange = null;
        List selectedVisitIds = new ArrayList();
        List solutionVisitIds = new ArrayList();
        StDisplayVisit[] displayVisits =
            schedulabilityModel.getDisplayVisits();

        try {
            for(int i = 0; i < displayVisits.length; i++) {
                timeRange =
                    getTimeline().getSelectionCoordinates(displayVisits[i]);

                if(timeRange != null) {
                    // The mouse x is shifted by the horizontal padding before the test; with x 120
                    // and padding 10, a visit matches if its range contains 110.
                    if(timeRange.contains(me.getX() - getHorizontalPadding())) {
                        selectedVisitIds.add(displayVisits[i].getID());
                    }
                }
            }

            if((solutionVisitIds.size() > 0) || (selectedVisitIds.size() > 0)) {
                String text = "<html>";
                if(solutionVisitIds.size() > 0) {
                    text += "<b> Solutions for the following are at this date:</b>" +
                        "<br><br>";
                    for(int i = 0; i < solutionVisitIds.size(); i++) {
                        text += "&nbsp;&nbsp;&nbsp;&nbsp;- " +
                            (String)solutionVisitIds.get(i) + "&nbsp;&nbsp;&nbsp;<br>";
                    }
                }

                if(selectedVisitIds.size() > 0) {
                    if(solutionVisitIds.size() > 0) {
                        text += "<br><br>";
                    }
                    text += "<b> The following are selected at this date:</b>" +
                        "<br><br>";
                    for(int i = 0; i < selectedVisitIds.size(); i++) {
                        text += "&nbsp;&nbsp;&nbsp;&nbsp;- " +
                            (String)selectedVisitIds.get(i) + "&nbsp;&nbsp;&nbsp;<br>";
                    }
                }
                // With selected IDs A and B the result is an HTML list headed "The following are
                // selected at this date:" with one indented line per ID.
                toolTip = text + "</html>";
            }
        }
        catch(Exception e) {
            // Any exception while building the text is only logged at debug level, and toolTip is
            // still null because it is assigned last.
            MessageLogger.getInstance().writeDebug(this,e.getMessage());
        }

        return(toolTip);

    }

    /**
     * Internal method to handle a change in the display model.
     *
     * @param e The event fired from the model indicating a property change.
     */
    protected void handleDisplayModelChange(PropertyChangeEvent e) {
        try {
            // Property names are compared with ==, so this matches only when the event carries the
            // same String instances as the constants.
            if(e.getPropertyName() == StSchedOverviewModelIf.SCHEDULABILITY_MODEL) {
                setupSchedulabilityModel((StDisplayVisitSchedulabilityModel)e.getOldValue(),
                                         (StDisplayVisitSchedulabilityModel)e.getNewValue());
            }
            else if(e.getPropertyName() == StSchedOverviewModelIf.SELECTION_MODEL) {
                setupSelectionModel((StMultiSelectionModel)e.getOldValue(),
                                    (StMultiSelectionModel)e.getNewValue());
            }
        }
        catch(ClassCastException cce) {
            // If an old or new value is not of the expected model type, the warning is logged and
            // no listener setup happens.
            MessageLogger.getInstance().writeWarning(this, cce.getMessage());
        }
    }

}
