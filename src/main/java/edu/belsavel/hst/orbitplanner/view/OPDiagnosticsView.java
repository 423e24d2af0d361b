/*
 * Shows a visit's diagnostics as text in a window of its own. The constructor takes the visit's
 * diagnostic set, registers one listener for two property names on the visit, builds the label and
 * scrolling text area, then fills the text; each later change of either property rebuilds the
 * whole text from the same set.
 */
package edu.belsavel.hst.orbitplanner.view;

import edu.belsavel.hst.orbitplanner.OrbitPlannerDiagnosticImpl;
import edu.belsavel.hst.orbitplanner.OrbitPlannerVisitImpl;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class OPDiagnosticsView  extends JFrame {

    protected OrbitPlannerVisitImpl fVisit = null;
    protected Box fBox = new Box(BoxLayout.Y_AXIS);
    protected JLabel fLabel = null;
    protected JScrollPane fPane = new JScrollPane();
    /**
     * Starts with a single space and is sized 15 rows by 70 columns; refreshDiagnostics clears it
     * before filling it.
     */
    protected JTextArea fTextArea = new JTextArea(" ", 15, 70);
    protected Set fDiagnosticSet = null;
    protected String fLabelText = null;
    
    protected VisitDiagnosticListener fDiagnosticListener = new VisitDiagnosticListener();
    
    public OPDiagnosticsView(OrbitPlannerVisitImpl visit, String label, boolean visible) {
        super("Orbit Planner Diagnostics");
        fVisit = visit;
        fLabelText = label;
        
        // The set is read only once, here; later refreshes iterate this same reference, so they
        // show changes only if the visit updates this set rather than replacing it.
        fDiagnosticSet = fVisit.getDiagnosticSet();
        addListeners();
        setupPanel(visible);
        refreshDiagnostics();
    }
    
    
    protected void setupPanel(boolean visible) {

        fLabel = new JLabel(fLabelText);
        fLabel.setHorizontalAlignment(SwingConstants.CENTER);
        fLabel.setForeground(Color.black);
        fBox.add(fLabel);

        fTextArea.setLineWrap(true);
        fTextArea.setWrapStyleWord(true);

        fPane.setViewportView(fTextArea);
        fPane.getViewport().setBackground(Color.white);
        fBox.add(fPane);

        getContentPane().add(fBox);

        pack();

        setVisible(visible);
    }
    
    protected void refreshDiagnostics()    {
        OrbitPlannerDiagnosticImpl diagnostic = null;
        
        fTextArea.setText("");
        
        // Each diagnostic is shown by its toString, followed by a blank line; an empty set leaves
        // the area empty.
        for (Iterator i = fDiagnosticSet.iterator(); i.hasNext();) {
            diagnostic = (OrbitPlannerDiagnosticImpl)i.next();
            fTextArea.append(diagnostic.toString() + "\n\n"); 
        }
    }

    protected void addListeners() {
        // Both property names lead to the same full refresh, whatever the event's old and new
        // values.
        fVisit.addPropertyChangeListener(fVisit.DIAGNOSTICS, fDiagnosticListener);
        fVisit.addPropertyChangeListener("text", fDiagnosticListener);
    } 

    protected class VisitDiagnosticListener implements PropertyChangeListener{
        @Override
        public void propertyChange(PropertyChangeEvent pce) {
            refreshDiagnostics();           
        }
    }
    
}
