package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitData;
import edu.belsavel.util.tasks.TaskManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * <p>Title: Container for all code to handle launching report displays for
 *           schedulability</p>
 * <p>Description: Class to contain all the code necessary to handle launching
 * report displays for schedulability.</p>
 *
 */
public class StReportsDisplayer extends Thread {

    /**
     * Listeners are held in a set, so adding the same listener twice registers it once; each is
     * sent reportsDone(this).
     */
    private final Set fListeners = new HashSet();
    private JComponent fParentComponent = null;

    private MouseEvent fMouseEvent = null;

    /**
     * Attached to every ReportFrame this displayer opens. On close it drops that frame's map
     * entry, so a later request for the same data builds a new frame instead of raising a disposed
     * one.
     */
    private final WindowListener fReportsFrameListener = new WindowAdapter() {
        @Override
        public void windowClosed(WindowEvent e) {
            if(e.getSource() instanceof ReportFrame) {
                synchronized (fLock) {
                    Iterator iter = fAncillaryDataFrameMap.keySet().iterator();
                    while(iter.hasNext()) {
                        StSchedulabilityAncillaryData key =
                            (StSchedulabilityAncillaryData)iter.next();
                        // Frames are matched by identity. The loop breaks right after remove(),
                        // because continuing over keySet() after removing would throw
                        // ConcurrentModificationException.
                        if(fAncillaryDataFrameMap.get(key) == e.getSource()) {
                            fAncillaryDataFrameMap.remove(key);
                            break;
                        }
                    }
                }
            }
            // Runs for every closed frame carrying this listener, so listeners may get reportsDone
            // several times from one displayer.
            notifyReportsClosed();
        }
    };

    private StData fVisitsData = null;

    /**
     * Report entries are recognised by a title ending in REPORT_DEFAULT_LABEL.
     * REPORTS_DEFAULT_LABEL is the fallback title of the multi-visit chooser.
     */
    public static final String REPORT_DEFAULT_LABEL = "Report".intern();
    public static final String REPORTS_DEFAULT_LABEL = "Reports".intern();

    /**
     * Lock for synchronization
     */
    private static final Object fLock = new Object();

    /**
     * Map between the ancillary data and the visible frames for it.
     */
    private static HashMap<StSchedulabilityAncillaryData, ReportFrame> fAncillaryDataFrameMap =
        new HashMap<StSchedulabilityAncillaryData, ReportFrame>();

    /**
     * Constructor which takes the visits data and parent component.
     *
     * @param visitsData The schedulability visit to solutions data.
     * @param parentComponent The component to use as the parent for
     * displaying message dialogs.
     */
    public StReportsDisplayer(StData visitsData,
                              JComponent parentComponent) {
        fVisitsData = visitsData;
        fParentComponent = parentComponent;
    }

    /**
     * @param mouseEvent The click that asked for the reports; the visit chooser opens where it
     *     happened.
     */
    public StReportsDisplayer(StData visitsData, JComponent parentComponent, MouseEvent mouseEvent) {
        this(visitsData, parentComponent);
        fMouseEvent = mouseEvent;
    }

    /**
     * Convenience method to add a listener.
     *
     * @param listener The listener to add.
     */
    public final void addListener(StReportsDisplayerListener listener) {
        fListeners.add(listener);
    }


    /**
     * Method to return the most common report label used for the report
     * containers.
     *
     * @return The most common report label used for the report containers.
     */
    public final String getCommonReportLabel() {
        return(getCommonReportLabel(fVisitsData));
    }

    /**
     * Method to return the most common report label used for the report
     * containers.
     *
     * @return The most common report label used for the report containers.
     */
    public static final String getCommonReportLabel(StData visitsData) {
        // Returns "" for null data, no visits, or no visit with exactly one report entry. The
        // first visit with a single report sets the label. A visit with two or more reports, or a
        // different label, stops any further comparison.
        String label = "";

        List visits = null;
        if(visitsData != null) {
            visits = visitsData.getVisits();
        }

        if(visits != null) {
            boolean sharedLabel = true;
            Iterator iter = visits.iterator();
            while(iter.hasNext()) {
                StVisitData visitData =
                    visitsData.getVisitData((StVisit)iter.next());

                if((visitData.getAncillaryData() != null) &&
                   (visitData.getAncillaryData().length > 0)) {

                    if(sharedLabel) {
                        StSchedulabilityAncillaryData[] ancillaryData =
                            visitData.getAncillaryData();
                        int reportCount = 0;
                        int reportIndex = -1;
                        for(int i = 0; i < ancillaryData.length; i++) {
                            if(ancillaryData[i].getTitle().
                               endsWith(REPORT_DEFAULT_LABEL)) {
                                reportCount++;
                                reportIndex = i;
                                // Only "more than one" matters, so counting stops at the second
                                // match.
                                if(reportCount > 1) {
                                    break;
                                }
                            }
                        }

                        if(reportCount > 1) {
                            sharedLabel = false;
                        }
                        else if(reportCount == 1) {
                            if(label.length() == 0) {
                                label = visitData.getAncillaryData()[reportIndex].
                                    getLabel();
                            }
                            else if(!visitData.getAncillaryData()[reportIndex].
                                    getLabel().equals(label)) {
                                sharedLabel = false;
                            }
                        }
                    }
                }
            }

            // Pluralised on the total visit count, not on how many visits supplied a label. For
            // example, label "Window" over 3 visits gives "Windows".
            if(visits.size() > 1) {
                if(label.length() > 0) {
                    label += "s";
                }
            }
        }

        return(label);
    }

    /**
     * Convenience method to return the visits which should be displayed (only
     * the visits with ancillary data which has titles that end with "Report"
     * and unique data for each visit are returned, one per a visit).
     *
     * @return The visits to display reports for.
     */
    public List<StVisit> getVisitsToDisplay() {
        return(getVisitsToDisplay(fVisitsData));
    }

    /**
     * Convenience method to return the visits which should be displayed (only
     * the visits with ancillary data which has titles that end with "Report"
     * and unique data for each visit are returned, one per a visit).
     *
     * @param visitsData The visits data used to determine the visits to display.
     *
     * @return The visits to display reports for.
     */
    public static List<StVisit> getVisitsToDisplay(StData visitsData) {
        // Keyed by visit name, so the result is sorted by name and a later visit with the same
        // name replaces an earlier one. visitsData must not be null here.
        TreeMap visitNamesMap = new TreeMap();
        HashSet<Object> dataSet = new HashSet<Object>();
        Iterator iter = visitsData.getVisits().iterator();
        while(iter.hasNext()) {
            StVisit visit = (StVisit)iter.next();
            StSchedulabilityAncillaryData[] ancillaryData =
                visitsData.getVisitData(visit).getAncillaryData();
            if((ancillaryData != null) && (ancillaryData.length > 0)) {
                for(int j = 0; j < ancillaryData.length; j++) {
                    // A visit counts through its first report entry whose data no earlier visit
                    // has used. A visit whose reports all repeat already-seen data is left out.
                    if(ancillaryData[j].getTitle().endsWith(REPORT_DEFAULT_LABEL) &&
                       !dataSet.contains(ancillaryData[j].getData())) {

                        visitNamesMap.put(visit.getStName(),
                             visit);
                        dataSet.add(ancillaryData[j].getData());
                        break;
                    }
                }
            }
        }

        List visits = new ArrayList();
        iter = visitNamesMap.keySet().iterator();
        while(iter.hasNext()) {
            visits.add((StVisit)visitNamesMap.get(iter.next()));
        }
        return(visits);
    }

    /**
     * Convenience method to notify any listeners that the reports have been
     * closed.
     */
    private final void notifyReportsClosed() {
        // Iterates the live set. Listeners must not add or remove listeners from inside
        // reportsDone.
        Iterator iter = fListeners.iterator();
        while(iter.hasNext()) {
            ((StReportsDisplayerListener)iter.next()).reportsDone(this);
        }
    }

    /**
     * Convenience method to remove a given listener.
     *
     * @param listener The listener to remove.
     */
    public final void removeListener(StReportsDisplayerListener listener) {
        fListeners.remove(listener);
    }

    /**
     * The desired run method for display of the reports contained within the
     * visits.
     */
    @Override
    public void run() {
        // Registered only while run() sets up the display. The frames it opens stay up after the
        // task is unregistered.
        TaskManager.getInstance().registerTask(this,
            "Displaying schedulability Reports.");

        List visits = getVisitsToDisplay();
        if(visits.size() > 1) {
            JPanel displayPanel = new JPanel();
            // Columns are n/20+1 and rows are n/columns+1; the extra row holds the remainder. For
            // example, 45 visits give 3 columns and 16 rows, and 10 visits give 1 column and 11
            // rows.
            displayPanel.setLayout(new GridLayout(visits.size() /
                (visits.size() / 20 + 1) + 1,
                visits.size() / 20 + 1));

            for(int i = 0; i < visits.size(); i++) {
                StVisit visit = (StVisit)visits.get(i);
                StVisitData visitData = fVisitsData.getVisitData(visit);
                displayPanel.add(new JButton(new VisitReportAction(visitData)));
            }

            String reportLabel = getCommonReportLabel();
            if(reportLabel.length() == 0) {
                reportLabel = REPORTS_DEFAULT_LABEL;
            }
            JFrame displayFrame = new JFrame(reportLabel);
            // Only the chooser's own close control notifies here. Disposal by VisitReportAction
            // does not fire windowClosing.
            displayFrame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    notifyReportsClosed();
                }
            });
            displayFrame.getContentPane().setLayout(new FlowLayout());
            displayFrame.getContentPane().add(displayPanel);
            displayFrame.setResizable(true);
            displayFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            displayFrame.pack();
            // Width is fixed at 300, while the packed height is kept.
            displayFrame.setSize(300, displayFrame.getHeight());
            if (fMouseEvent != null) {
                displayFrame.setLocation(fMouseEvent.getLocationOnScreen());
            } else {
                displayFrame.setLocation(300, 300);
            }
            displayFrame.setVisible(true);
        }
        else if(visits.size() == 1) {
            StVisit visit = (StVisit)visits.get(0);
            showVisitReportsText(fVisitsData.getVisitData(visit),
                                 fParentComponent);
        }
        else {
            // With nothing to display, listeners are told at once so they are not left waiting.
            notifyReportsClosed();
        }

        TaskManager.getInstance().unregisterTask(this);
    }

    /**
     * Convenience method to display a given ancillary data object.
     *
     * @param data The ancillary data to display.
     * @param parentComponent The component to serve as the parent for any widget
     * displays.
     */
    public void showAncillaryData(StSchedulabilityAncillaryData data,
                                  JComponent parentComponent) {
        // Data already on screen is brought to the front instead of opening a second frame. The
        // match uses the data object's equals/hashCode.
        synchronized(fLock) {
            if(fAncillaryDataFrameMap.containsKey(data)) {
                ReportFrame frame = fAncillaryDataFrameMap.get(data);
                frame.toFront();
                return;
            }
        }

        JTextArea headerComponent = null;
        boolean hasHeader = false;
        if(data.getHeader() != null) {
            headerComponent = new JTextArea(data.getHeader());
            headerComponent.setEditable(false);
            // Caret at 0 makes the view start at the top of the text.
            headerComponent.setCaretPosition(0);
            headerComponent.setBackground(Color.lightGray);
            hasHeader = true;
        }

        JComponent reportComponent = null;
        // Only String and JComponent data produce a report component.
        if(data.getData() instanceof String) {
            JTextArea textArea = new JTextArea(data.getData().toString());
            textArea.setEditable(false);
            textArea.setCaretPosition(0);
            reportComponent = new JScrollPane(textArea);
        }
        else if(data.getData() instanceof JComponent) {
            reportComponent = (JComponent)data.getData();
        }

        JPanel panel = new JPanel(new BorderLayout());
        if(hasHeader) {
            panel.add(headerComponent,
                      BorderLayout.NORTH);
        }

        panel.add(reportComponent, BorderLayout.CENTER);
        Dimension size = reportComponent.getPreferredSize();

        if(size == null) {
            // Default size if no preferred size is set on the top-level
            // ancillary data component.
            size = new Dimension(250, 500);
        }
        // The header sits inside this size rather than adding to it.
        panel.setPreferredSize(size);

        ReportFrame frame = new ReportFrame(panel, data.getTitle());
        frame.setSize(size);
        // Removes the map entry when this frame closes.
        frame.addWindowListener(fReportsFrameListener);
        frame.setVisible(true);

        synchronized(fLock) {
            // The map is static, so a frame opened from any displayer is reused by all of them.
            fAncillaryDataFrameMap.put(data, frame);
        }
    }

    /**
     * Convenience method to display the reports contained within a given visit
     * data.
     *
     * @param vData The visit data to display reports for.
     * @param parentComponent The component to serve as the parent for any widget
     * displays.
     */
    public void showVisitReportsText(StVisitData vData,
                                     JComponent parentComponent) {
        // Visits reach here from getVisitsToDisplay, so at least one entry carries a report title.
        StSchedulabilityAncillaryData[] ancillaryData =
            vData.getAncillaryData();

        // Collect the indexes of the report entries in the ancillary data
        int[] reportIndexes = new int[ancillaryData.length];
        int reportCount = 0;
        for(int i = 0; i < ancillaryData.length; i++) {
            if(ancillaryData[i].getTitle().endsWith(REPORT_DEFAULT_LABEL)){
                reportIndexes[reportCount++] = i;
            }
        }

        if(reportCount > 1) {
            JPanel reportsPanel = new JPanel();
            reportsPanel.setLayout(new GridLayout(reportCount, 1));
            for(int i = 0; i < reportCount; i++) {
                reportsPanel.add(new JButton(new AncillaryDataDisplayAction(
                    ancillaryData[reportIndexes[i]])));
            }

            // Modal, so the call returns only after the dialog is dismissed. It is parented to
            // fParentComponent, not to the parentComponent argument.
            JOptionPane.showMessageDialog(
                fParentComponent,
                      reportsPanel,
                      vData.getVisit().getStName(),
                      JOptionPane.INFORMATION_MESSAGE);
        }
        else {
            // Exactly one report: it is shown directly, without the chooser dialog.
            showAncillaryData(ancillaryData[reportIndexes[0]],
                              parentComponent);
        }
    }

    /**
     * Class definition for an action associated with a given ancillary data
     * object.
     */
    class AncillaryDataDisplayAction extends AbstractAction {

        // The ancillary data to display.
        private StSchedulabilityAncillaryData fData = null;

        /**
         * Constructor which takes the ancillary data this action is for.
         *
         * @param data The ancillary data to display when performed.
         */
        public AncillaryDataDisplayAction(StSchedulabilityAncillaryData data) {
            // The button text is the data's label. The action always parents to fParentComponent.
            super(data.getLabel());
            fData = data;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            showAncillaryData(fData, fParentComponent);
        }
    }

    /**
     * Class definition for an action associated with a visit report object.
     */
    class VisitReportAction extends AbstractAction {
        // The visit data to display reports for.
        StVisitData fVisitData = null;

        /**
         * Constructor which takes the vist data this action is for.
         *
         * @param vd The visit data to display when performed.
         */
        public VisitReportAction(StVisitData vd) {
            super(vd.getVisit().getStName());
            fVisitData = vd;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The source is the chooser button. Its enclosing JFrame is disposed after the reports
            // are shown, so choosing one visit closes the chooser.
            JComponent parent = null;
            if(e.getSource() instanceof JComponent) {
                parent = (JComponent)e.getSource();
            }
            showVisitReportsText(fVisitData,
                                 parent);
            ((JFrame)parent.getRootPane().getParent()).dispose();
        }
    }
}
