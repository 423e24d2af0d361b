package edu.belsavel.visitplanner.view.text;

import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StDataState;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.view.StViewAdapter;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JTextArea;

public class VpTextView extends StViewAdapter {

    
    
    //
    // Private member variables
    //
    
    /** 
     * Read-only text area that displays the StData.
     */
    private final JTextArea fViewComponent = new JTextArea();
    
    
    
    //
    // Constructor
    // 
    public VpTextView() {
        // Builds the view with no data; initialize accepts null.
        this(null);
    }
    
    public VpTextView(StData stData) {
        fViewComponent.setEditable(false);
        fViewComponent.setBackground(Color.lightGray);
        // Runs only after the text area is configured, so listeners notified during initialize see
        // a ready component.
        initialize(stData);
    }
    
    
    
    //
    // Initialization
    //
    public final boolean initialize(StData stData) {
        
        //
        // Set the StData
        //
        setStData(stData);
        
        //
        // Inform the listener(s) that init is complete 
        //
        notifyInitialized(true);
        
        // Initialization always reports success.
        return true;
        
    } // initialize()
    
    
    
    //
    // View Issues
    //
    
    //
    // Main view component.
    public JComponent getViewComponent() {
        
        // Refreshes the text from the current data on every call; with null data the text is
        // empty.
        fViewComponent.setText(getStData() == null ? "" : getStData().toString());        
        
        return fViewComponent;
    
    }
    
    
    
    //
    // Directly implement the view listener interface
    //
    
    public void visitSetChanged(StData stData) {
        // All change events, and print, only write the data to standard output; the text area is
        // updated only by getViewComponent.
        renderVisits();
    }
    
    
    public void visitDataChanged(StVisit visit, StData stData) {
        renderVisits();
    }
    
    
    
    public void stateChanged(StData stData, StDataState oldState, StDataState newState) {
        
        renderVisits();
        
    }
    
    
    //
    // Render the visits.
    //
    public void renderVisits() {
        System.out.println(getStData());
    }
    
    
    //
    // Print view.
    //
    public void print() {
        renderVisits();
    }
    
    
    
} // class VpTextView
