package edu.belsavel.util.timeline;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * This class draws the graphical representation of the calendar i.e. a list of
 * rows, each containing the graphical representation of the appropriate
 * TimeLineNodeModel data. In addition, it varies the height and width of the
 * display, depending on the current value of scale factor variables.
 *
 **/
public abstract class TimeLine<M extends TimeLineNodeModel> extends Box {
    public static final String DATA_SCALE_PROPERTY  = "dataScale".intern();
    public static final String USER_SCALE_PROPERTY  = "userScale".intern();

    public static final String SCALE_UNITS_PROPERTY  = "scaleUnits".intern();
    public static final int    SCALE_UNITS_MINUTES   = 0;
    public static final int    SCALE_UNITS_SECONDS   = 1;

    protected static final java.text.NumberFormat sExptimeFormatter;

    static {
        sExptimeFormatter = java.text.NumberFormat.getNumberInstance();
        sExptimeFormatter.setMaximumFractionDigits(1);
        sExptimeFormatter.setGroupingUsed(false);
    }

    // MVC model for this view
    protected TimeLineModel fModel;

    // The node list obtained from fModel
    protected TlNodeListModel fNodeList;

    protected Vector<Object> fNodesMap = new Vector<Object>(40);
    protected Vector<Object> fSecondaryNodesMap = new Vector<Object>(40);
    protected HashMap<TimeLineNodeModel, Listeners> fListeners = new HashMap<TimeLineNodeModel, Listeners>();

    /**
     * Default data scale of 0.1, applied to each row as it is built and again to every row on
     * setDataScale.
     */
    protected Double fDataScale = new Double(1./10.);
    protected Double fUserScale = new Double(1.);
    protected Integer fScaleUnits = new Integer(SCALE_UNITS_SECONDS);

    /**
     * Rows contains a set of TimeLineRow objects, each representing one
     * line in the timeline. The data structure used here ensures that
     * we display all of the lines, but do so efficiently because we
     * build TimeLineRow objects on-the-fly when they're needed (when a
     * node is placed on the row) and display them only when they're needed.
     **/
    protected Map<Integer, TimeLineRow> fRows = Collections.synchronizedMap(new TreeMap<Integer, TimeLineRow>());

    /**
     * Minimum and maximum row numbers.  fMaxRow starts one below fMinRow
     * so that it begins as an invalid "max" value.
     **/
    protected int fMinRow = -1;
    /**
     * The lowest row number that is added to the display.
     **/
    protected int fMinViewableRow = 1;
    /**
     * Starting one below fMinRow means the first getRow call makes addRow build every row from
     * fMinRow up to the one asked for.
     */
    protected int fMaxRow = fMinRow-1;

    private PropertyChangeSupport fChangeSupport;

    /**
     * Construct the TimeLine.
     *
     * @param model  The MVC model for this view
     */
    public TimeLine(TimeLineModel model) {
        super(BoxLayout.Y_AXIS);
        fModel = model;

        fChangeSupport = new PropertyChangeSupport(this);
        fMinViewableRow = getInitialMinViewableRow();

        setupPanel();
        addInitialNodes();
        registerListeners();
    }

    /**
     * This method prints the entire calendar, i.e. opens a print dialog
     * and prints out each row as a page.
     **/
    public void printTimeline() {


        String pageletTitle = "<html><h1><font color=\"black\">" +
            fModel.getTitle() + "</font></h1></html>";
        String pageletSubtitle = "<html><font color=\"black\">" +
            DateFormat.getDateInstance().format ( new Date() ) + "</font></html>";


        PrinterJob job = PrinterJob.getPrinterJob();
        PageFormat format = job.defaultPage();
        format.setOrientation(PageFormat.LANDSCAPE);
        Book book = new Book();
        TimeLineRow tlr;
        // Rows are printed from fMinViewableRow through fMaxRow, one page per row; if fMaxRow is
        // below fMinViewableRow the book stays empty.
        System.err.println( "minViewableRow = " + fMinViewableRow +
                                ", maxRow = " + fMaxRow );
        for ( int i=fMinViewableRow; i<=fMaxRow; i++ ) {
            // A row number with no entry in fRows gives null here, and the setPrintLabels call
            // below then throws.
            tlr = fRows.get(new Integer(i));

            System.err.println( "Adding page: " + i + ", tlr = " + tlr );

            tlr.setPrintLabels(pageletTitle,
                               "<html><font color=\"black\">Page " + i + "</font></html>",
                               pageletSubtitle);
            book.append ( tlr, format );
        }

        job.setPageable(book);
        // Printing runs only if the user accepts the dialog; a print failure is logged rather than
        // thrown.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (Exception ex) {
                System.err.println("Exception while printing: " + ex);
                ex.printStackTrace();
            }
        }
    }

    public void setupPanel() {
    }

    /**
     * Set the data scale property, and then update the individual rows to
     * reflect the value
     **/
    public void setDataScale(double scaleFactor) {
        // The old value is kept so the property change event carries both values; rows are updated
        // before listeners are told.
        Double oldVal = fDataScale;
        fDataScale = new Double(scaleFactor);
        setRowsDataScale();
        fChangeSupport.firePropertyChange(DATA_SCALE_PROPERTY, oldVal, fDataScale);
    }

    /**
     * Return the data scale property
     **/
    public double getDataScale() {
        return fDataScale.doubleValue();
    }

    /**
     * Set the user scale property, and then update the individual rows to
     * reflect the value
     **/
    public void setUserScale(double scaleFactor) {
        Double oldVal = fUserScale;
        fUserScale = new Double(scaleFactor);
        setRowsUserScale();
        fChangeSupport.firePropertyChange(USER_SCALE_PROPERTY, oldVal, fUserScale);
    }

    public void setScaleUnits(int units) {
        Integer oldVal = fScaleUnits;
        // Rows and all primary and secondary nodes get the new units before the event fires.
        fScaleUnits = new Integer(units);
        setRowsScaleUnits();
        setNodeScaleUnits(units);
        fChangeSupport.firePropertyChange(SCALE_UNITS_PROPERTY, oldVal, fScaleUnits);
    }

    /**
     * In seconds mode the value is formatted as is. Otherwise it is split into whole minutes and
     * seconds, e.g. 125.5 gives "2:05.5" with a one-digit-fraction formatter. The formatter's
     * minimum integer digits is set to 2 for the seconds and then put back, so the shared
     * formatter is left as it was. Negative values are not split cleanly by the integer division.
     */
    public static String formatValue(double val, int scaleUnits, java.text.NumberFormat formatter) {
        String ret = null;
        if (scaleUnits == SCALE_UNITS_SECONDS) {
            ret = formatter.format(val);
        } else {
            int minutes = ((int) val)/60;
            double seconds = val - minutes*60;
            int minIntDigs = formatter.getMinimumIntegerDigits();
            formatter.setMinimumIntegerDigits(2);
            ret = minutes + ":" + formatter.format(seconds);
            formatter.setMinimumIntegerDigits(minIntDigs);
        }
        return ret;
    }

    /**
     * Return the user scale property
     **/
    public double getUserScale() {
        return fUserScale.doubleValue();
    }

    public TimeLineNode getNode(int i){
      return (TimeLineNode)fNodesMap.get(i);
    }

    /**
     * A missing row is created, together with every row between the current maximum and it, so
     * this call can change fMaxRow and the displayed components.
     */
    protected TimeLineRow getRow(int rowNum) {
        TimeLineRow ret = fRows.get(new Integer(rowNum));
        if (ret == null) {
            ret = addRow(rowNum);
        }
        return ret;
    }

    /**
     * This method returns an array of TimeLineRows containing all of the
     * rows, excluding the 0th and negative rows. It exists to
     * convert the Map to an array.
     **/
    public final TimeLineRow[] getPositiveRows() {
        // Iterates the TreeMap keys in ascending order, so rows come out sorted by row number;
        // rows 0 and below are left out.
        java.util.List<TimeLineRow> rows = new Vector<TimeLineRow>();

        Set<Integer> keys = fRows.keySet();
        Iterator<Integer> i = keys.iterator();
        while (i.hasNext()) {
            Integer index = i.next();
            if (index.intValue() > 0)
                rows.add(fRows.get(index));
        }

        return (TimeLineRow[])rows.toArray(new TimeLineRow[0]);
    }

    /**
     * Set the data scale for all of the currently existing rows.
     **/
    protected void setRowsDataScale() {
        Iterator<TimeLineRow> i = fRows.values().iterator();
        while (i.hasNext()) {
            TimeLineRow row = i.next();
            row.setFDataScale(fDataScale);
        }
    }

    /**
     * Set the user scale for all of the currently existing rows.
     **/
    protected void setRowsUserScale() {
        Iterator<TimeLineRow> i = fRows.values().iterator();
        while (i.hasNext()) {
            TimeLineRow row = i.next();
            row.setFUserScale(fUserScale);
        }
    }

    protected void setRowsScaleUnits() {
        Iterator<TimeLineRow> i = fRows.values().iterator();
        while (i.hasNext()) {
            TimeLineRow row = i.next();
            row.setScaleUnits(fScaleUnits);
        }
    }

    public void setNodeScaleUnits(int units) {
        TimeLineNode node = null;
        TimeLineNode[] secNodes = null;

        // Every fNodesMap entry is cast to TimeLineNode; secondary entries are arrays that may be
        // null or hold null slots, so both are skipped.
        Iterator<Object> i = fNodesMap.iterator();
        while (i.hasNext()) {
            node = (TimeLineNode)i.next();
            node.setUnits(units);
        }

        i = fSecondaryNodesMap.iterator();
        while (i.hasNext()) {
            secNodes = (TimeLineNode[])i.next();
            if (secNodes == null)
                continue;

            for (int j=0; j<secNodes.length; j++) {
                node = secNodes[j];
                if (node != null)
                    node.setUnits(units);
            }
        }
    }

    public void addPropertyChangeListener (PropertyChangeListener listener) {
        fChangeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener (String propertyName, PropertyChangeListener listener) {
        fChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener (PropertyChangeListener listener) {
        fChangeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener (String propertyName, PropertyChangeListener listener) {
        fChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Builds each missing row from fMaxRow+1 through maxRow and returns the last one built. If
     * maxRow is not above fMaxRow nothing is built, null is returned and fMaxRow is still set to
     * maxRow.
     */
    protected synchronized TimeLineRow addRow(int maxRow) {
        TimeLineRow ret = null;
        for ( int i=fMaxRow+1; i<=maxRow; i++ ) {
            ret = createNewRow(rowLabel(i));
            // Every row is put in fRows, but only rows from fMinViewableRow up are added as
            // visible children.
            fRows.put(new Integer(i),ret);

            // rows below fMinViewableRow are kept for bookkeeping but not displayed
            if (i >= fMinViewableRow) {
                add(ret);
            }

        }
        fMaxRow = maxRow;
        return ret;
    }

    protected synchronized void removeRow(int rowNum) {
        boolean isDone = false;

        // Only the top row can be removed; from there, consecutive empty rows are dropped downward
        // until a non-empty or missing row stops it, so empty rows lower down stay.
        if (rowNum == fMaxRow) {
            for (int i=rowNum; (i>=fMinRow) && (isDone == false); i--) {
                // drop empty rows from the top down
                Integer idx = new Integer(i);
                TimeLineRow row = fRows.get(idx);
                if ((row != null) && row.isEmpty()) {
                    fRows.remove(idx);
                    remove(row);
                    fMaxRow--;
                } else {
                    isDone = true;
                }
            }

            repaint();
        }
    }

    /**
     * Iterate over the TimeLineModel's list, adding each node to the TimeLine.
     *
     */
    public synchronized void addInitialNodes() {
        // Existing entries are added in list order so each node's index in fNodesMap matches its
        // index in the list; the listener is added afterwards so these initial adds are not
        // repeated by events.
        this.fNodeList = fModel.getNodeList();
        for (int i = 0; i < fNodeList.getSize(); i++) {
            addNodeForModel(fNodeList.getTlNodeAt(i), i);
        }

        // Add listener that recognizes adds and removes
        fNodeList.addListDataListener(new NodeListListener());
    }


    /**
     * Hook for subclasses to register additional listeners.
     */
    public void registerListeners(){
    }

    /**
     * Creates the primary TimeLineNode for the supplied model at nodeIndex,
     * adds it to its row, registers its listeners and creates the
     * continuation nodes for any part that runs past the end of the row.
     */
    public void addNodeForModel(TimeLineNodeModel model, int nodeIndex) {

        int row = model.getTimeLineRow();

        // getRow creates the row, and any rows below it, if they do not exist yet.
        TimeLineRow tRow = getRow(row);
        int duration = model.getDuration();

        int startTimeInRow = model.getStartTimeInRow();

        TimeLineNode primary = makeTimeLineNode((M) model, duration, startTimeInRow,
                                                row, false);
        // Inserting at nodeIndex shifts later entries, keeping fNodesMap parallel to the model
        // list; fSecondaryNodesMap is kept parallel the same way by addSecondariesForModel.
        fNodesMap.add(nodeIndex, primary);
        tRow.addNode(primary);

        addListenersForNodeModel(model, primary);
        // Adds the continuation segments and always inserts one entry, possibly null, into
        // fSecondaryNodesMap at nodeIndex.
        addSecondariesForModel(primary, nodeIndex);
    }

    public void removeSecondaries(int nodeIndex) {
        TimeLineNode[] secondaryNodeArray = (TimeLineNode[]) fSecondaryNodesMap.get(nodeIndex);
        if (secondaryNodeArray != null) {
            for (int i = 0; i < secondaryNodeArray.length; i++) {
                TimeLineNode tNode = secondaryNodeArray[i];
                TimeLineRow tRow = getRow(tNode.getTimeLineRow());
                tRow.removeNode(tNode);
            }
        }
        // Removing the entry shifts later entries down, so it must be paired with a matching
        // insert or a removal from fNodesMap to keep both vectors aligned.
        fSecondaryNodesMap.remove(nodeIndex);
    }

    public void addSecondariesForModel(TimeLineNode primary, int nodeIndex) {
        TimeLineNode[] secondaryNodeArray = null;
        TimeLineNodeModel model = primary.getModel();
        int row = model.getTimeLineRow();
        int segmentStartTime = 0;

        int duration = model.getDuration();
        int startTimeInRow = model.getStartTimeInRow();
        int segmentDuration = fModel.getRowDuration();

        // Time by which the node runs past the end of its row. For example, a row of 100, start 80
        // and duration 250 gives 230: the primary keeps 20, and (230/100)+1 = 3 segments follow in
        // the next rows, of 100, 100 and 30.
        int endedBeforeNextRow = startTimeInRow + duration - segmentDuration;

        model.setFirstInContinuation(false);
        // The duration is reset to the full value first so a node that now fits in its row loses
        // any earlier shortening.
        primary.setDuration(duration);

        if (endedBeforeNextRow > 0) {
            int adjustedDur = duration - endedBeforeNextRow;
            primary.setDuration(adjustedDur);
            model.setFirstInContinuation(true);

            // An overrun that is an exact multiple of the row length adds one more segment than
            // needed, and that last segment gets a duration of 0.
            int numAdditionalSegments = (endedBeforeNextRow / segmentDuration) + 1;
            secondaryNodeArray = new TimeLineNode[numAdditionalSegments];
            for (int i = 0; i < numAdditionalSegments; i++) {
                int secondaryRow = row + i + 1;

                // Handle the last segment, which may be shorter than others
                if (i == (numAdditionalSegments - 1)) {
                    segmentDuration = endedBeforeNextRow -
                        (((numAdditionalSegments - 1) * segmentDuration));
                }
                secondaryNodeArray[i] = makeTimeLineNode((M) model, segmentDuration, segmentStartTime,
                                                         secondaryRow, true);
                TimeLineRow tRow = getRow(secondaryRow);
                tRow.addNode(secondaryNodeArray[i]);
                // continuation segments start at the beginning of their row

                segmentStartTime = 0;
            }
        }
        // Inserted even when null so every primary index has a matching secondary slot.
        fSecondaryNodesMap.add(nodeIndex, secondaryNodeArray);
    }

    public TimeLineNode[] getSecondariesForPrimary(TimeLineNode primary) {
        TimeLineNode[] ret = null;
        int nodeIndex = fNodesMap.indexOf(primary);
        if (nodeIndex >= 0) {
            ret = (TimeLineNode[]) fSecondaryNodesMap.get(nodeIndex);
        }
        return ret;
    }

    /**
     * Return a TimeLineNode for the provide TimeLineNodeModel
     *
     * @param model  The TimeLineNodeModel on which the TimeLineNode is based
     */
    public abstract TimeLineNode makeTimeLineNode(M model, int duration,
                                         int startTime, int row, boolean isSecondary);

    /**
     * Make PropertyChangeListeners for the node model's duration, start
     * time and row changes
     */
    public void addListenersForNodeModel(TimeLineNodeModel model, TimeLineNode node) {
        Listeners l = new Listeners(node);

        // One listener set per model; adding the same model again replaces the stored set, and the
        // earlier listeners can no longer be removed through this map.
        fListeners.put(model, l);

        model.addPropertyChangeListener("duration", l.fDurationListener);
        model.addPropertyChangeListener("startTime", l.fStartTimeListener);
        model.addPropertyChangeListener("timeLineRow", l.fRowChangeListener);
    }

    /**
     * Remove the listeners added in addListenersForNodeModel
     *
     * @param model
     */
    public void removeListenersForNodeModel(TimeLineNodeModel model) {
        Listeners l = fListeners.remove(model);

        if (l != null) {
            model.removePropertyChangeListener("duration", l.fDurationListener);
            model.removePropertyChangeListener("startTime", l.fStartTimeListener);
            model.removePropertyChangeListener("timeLineRow", l.fRowChangeListener);
        }
    }

    public void removeNodeForModel(TimeLineNodeModel model, int nodeIndex) {
        removeListenersForNodeModel(model);
        removeNode(nodeIndex);
    }

    public void removeNode(int nodeIndex) {
        TimeLineNode tNode = getNode(nodeIndex);
        // The primary's row can become empty and be removed; secondaries are removed next, and the
        // entry is dropped from fNodesMap last so later indices shift only once both vectors are
        // updated.
        int row = tNode.getTimeLineRow();
        TimeLineRow tRow = getRow(row);
        removeListenersForNodeModel(tNode.getModel());
        tRow.removeNode(tNode);
        if (tRow.isEmpty()) {
            removeRow(row);
        }
        removeSecondaries(nodeIndex);
        fNodesMap.remove(nodeIndex);
    }

    public abstract String getRightLabel();

    /**
     * The lowest row number shown; rows below it are kept but not displayed.
     */
    protected int getInitialMinViewableRow() {
        return 1;
    }

    /**
     * The label of row rowNumber.
     */
    protected String rowLabel(int rowNumber) {
        return "<html>" +
            "<font color=\"#000000\"><b>Orbit " + rowNumber + "</b></font>"
            + "</html>";
    }

    /**
     * A new row with the given label at the current scales.
     */
    protected TimeLineRow createNewRow(String timelineRowName) {
        return new TimeLineRow(timelineRowName, getRightLabel(), getDataScale(), getUserScale());
    }

    protected class Listeners {
        PropertyChangeListener fDurationListener = null;
        PropertyChangeListener fStartTimeListener = null;
        PropertyChangeListener fRowChangeListener = null;

        public Listeners(TimeLineNode node) {
            fDurationListener = new DurationChangeListener(node);
            fStartTimeListener = new StartTimeChangeListener(node);
            fRowChangeListener = new TimeLineRowChangeListener(node);
        }
    }

    /**
     * Handle changes to the row a node belongs on.  Actually delete the node
     * and create a new one, so that the drawing code doesn't have to deal with
     * layout that may have depended on row number... i.e., a row may be deleted
     * if the node is its only occupant, and the timeline will begin
     * compensating for that.
     */
    public class TimeLineRowChangeListener implements PropertyChangeListener {
        TimeLineNode fNode = null;
        public TimeLineRowChangeListener(TimeLineNode node) {
            fNode = node;
        }

        public void propertyChange(PropertyChangeEvent event) {
            // The node is looked up by identity in fNodesMap at event time, since its index shifts
            // as other nodes are added or removed.
            int nodeIndex = fNodesMap.indexOf(fNode);
            TimeLineNodeModel model = (TimeLineNodeModel) event.getSource();
            // Remove and re-add at the same index so the node is rebuilt on its new row with fresh
            // listeners and segments.
            removeNode(nodeIndex);
            addNodeForModel(model, nodeIndex);
        }
    }

    public class StartTimeChangeListener implements PropertyChangeListener {
        TimeLineNode fNode = null;
        public StartTimeChangeListener(TimeLineNode node) {
            fNode = node;
        }

        public void propertyChange(PropertyChangeEvent event) {
            int nodeIndex = fNodesMap.indexOf(fNode);
            Integer newVal = (Integer) event.getNewValue();
            // Only the primary's start is updated here; the continuation segments are rebuilt
            // because how far the node overruns its row depends on the start.
            fNode.setStartTimeInRow(newVal.intValue());
            removeSecondaries(nodeIndex);
            addSecondariesForModel(fNode, nodeIndex);
        }
    }

    public class DurationChangeListener implements PropertyChangeListener {
        TimeLineNode fNode = null;
        public DurationChangeListener(TimeLineNode node) {
            fNode = node;
        }

        public void propertyChange(PropertyChangeEvent event) {
            int nodeIndex = fNodesMap.indexOf(fNode);
            Integer newVal = (Integer) event.getNewValue();
            fNode.setDuration(newVal.intValue());
            removeSecondaries(nodeIndex);
            addSecondariesForModel(fNode, nodeIndex);
        }
    }

    /**
     * A list listener that manages adds and deletes to the master
     * time line list.  Content changes are ignored.
     */
    public class NodeListListener implements ListDataListener {

        /**
         * Adds nodes for the models added to the list.
         *
         * @param e  The list event
         */
        public void intervalAdded (ListDataEvent e) {
            int low = e.getIndex0 ();
            int high = e.getIndex1 ();
            // Indices are inclusive and refer to the list after the insertion, so adding in
            // ascending order keeps fNodesMap aligned.
            for (int i = low ; i <= high ; i++) {
                addNodeForModel(fNodeList.getTlNodeAt(i), i);
            }
        }

        /**
         * Removes the nodes, and their listeners, for the models removed
         * from the list.
         *
         * @param e  The list event
         */
        public void intervalRemoved (ListDataEvent e) {
            int low = e.getIndex0 ();
            int high = e.getIndex1 ();
            TimeLineNode tNode = null;
            TimeLineNodeModel model = null;
            // Each removal shifts the later entries down, so the range is removed from its end,
            // where the indices still point at the removed nodes.
            for (int i = high ; i >= low ; i--) {
                tNode = (TimeLineNode)fNodesMap.get(i);
                model = tNode.getModel();
                removeNodeForModel(model, i);
            }
        }

        /**
         * Not supported; content changes are ignored.
         *
         * @param e  The list event
         */
        public void contentsChanged (ListDataEvent e) {}
    }
}
