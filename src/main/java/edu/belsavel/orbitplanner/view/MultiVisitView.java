/*
 * Lists the model's active visits as rows of labels, each showing a visit with its visit and
 * display up-to-date flags, and adds a MultiVisitTreeView over the same model. As a
 * PropertyChangeListener it refreshes one row when a VisitStatus reports a changed flag. It
 * rebuilds every row when the set of active visits changes. fVisitTable maps each visit to its row
 * so that single-visit updates can find it.
 */
package edu.belsavel.orbitplanner.view;

import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpVisitSpecification;
import edu.belsavel.orbitplanner.VisitStatus;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class MultiVisitView extends JPanel implements PropertyChangeListener {
    protected MultiVisitViewModel fModel = null;
    protected JPanel fVisitPanel = new JPanel();
    /**
     * Keys are visits and values are VisitStatusView rows. refreshView clears and refills it
     * together with fVisitPanel, so both hold the same visits.
     */
    protected Hashtable fVisitTable = new Hashtable();
    protected MultiVisitTreeView fTreeView = null;

    public MultiVisitView(MultiVisitViewModel model, String tip) {
        fModel = model;
        setupPanel(tip);
     }


    public void propertyChange(PropertyChangeEvent e) {
        String propName = e.getPropertyName();
        
        if ("VisitUpToDate".equals(propName) ||
            "DisplayUpToDate".equals(propName)) {
                // For these two properties, the event source is cast to VisitStatus without a
                // check.
                VisitStatus status = (VisitStatus)e.getSource();
                refreshVisit(status.getVisit());
        } else if ("ActiveVisits".equals(propName)) {
                refreshView();
        }
        
     }
    
    protected void setupPanel(String tip) {
        fTreeView = new MultiVisitTreeView(fModel);
        add(fTreeView);
        this.setToolTipText(tip);
        fTreeView.setToolTipText(tip);
    }
    
    public void setLeadSelection(OpVisitSpecification newSelection) {
        fTreeView.setLeadSelection(newSelection);
    }
    
 
    protected void refreshVisit(OpVisitSpecification visit) {
        // Visits with no row, such as those whose status was missing at the last rebuild, are
        // skipped.
        VisitStatusView view = (VisitStatusView)fVisitTable.get(visit);
        if (view != null) {
            view.refresh();
        }
    }

 
    protected void refreshView() {
        Iterator iter = fModel.getActiveVisits().iterator();
        VisitStatusView statusView = null;
        OpVisitSpecification visit = null;
        VisitStatus status = null;
        
        // Clearing both before the loop drops the rows of visits that are no longer active. A
        // visit with no status gets no row and is reported on standard error.
        fVisitPanel.removeAll();
        fVisitTable.clear();
        
        while (iter.hasNext()) {
            visit = (OpVisitSpecification)iter.next();
            status = fModel.getVisitStatus(visit);
            if (status != null) {
                statusView = new VisitStatusView(status);
                fVisitPanel.add(statusView);
                fVisitTable.put(visit, statusView);
            } else {
                System.err.println("Visit Status not found for visit:" + visit);
            }
        }
        
    }
    

    /**
     * One row per visit: three labels filled from its VisitStatus, which refresh rewrites on each
     * change notice.
     */
    class VisitStatusView extends JPanel {
        VisitStatus fModel = null;
        JLabel fVisitLabel = new JLabel();
        JLabel fVisitUpToDateLabel = new JLabel();
        JLabel fDisplayUpToDateLabel = new JLabel();
        
        public VisitStatusView(VisitStatus model) {
            fModel = model;
            add(fVisitLabel);
            add(fVisitUpToDateLabel);
            add(fDisplayUpToDateLabel);
            refresh();
        }
        
        public void refresh() {
            fVisitLabel.setText(fModel.getVisit().toString());
            fVisitUpToDateLabel.setText(String.valueOf(fModel.getVisitUpToDate()));
            fDisplayUpToDateLabel.setText(String.valueOf(fModel.getDisplayUpToDate()));
        }
    
    }
}
