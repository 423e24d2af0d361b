package edu.belsavel.tina.view;

import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaLeadElementListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticPreferences;
import edu.belsavel.util.diagnostics.DiagnosticViews;
import edu.belsavel.util.diagnostics.Severities;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutFocusTraversalPolicy;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DiagnosticBrowser extends JFrame implements TinaLeadElementListener {

    //Strings that need to be updated when the number of warnings/errors changes
    private static final String sErrorsAndWarningsText = " errors & warnings (Click for Details) ";
    private static final String sDifferencesText = " differences (Click for Details) ";

    //Handling opening & closing the DiagBrowser
    private final Action fDiagnosticsAction = new AbstractAction("No" + sErrorsAndWarningsText, TinaConstants.VALIDICON) {
        public void actionPerformed(ActionEvent iEvent) {
            //Set the model's current object to be the first object in the table
            //if nothing is previously selected so it doesn't default to null (diagnostic browser shows nothing.)
            if (fObjectTable.getSelectedRow() == -1 && !DiagnosticBrowser.this.isVisible())
                fCurrentDiagnosable.set(fObjectTableModel.getObjectAt(0));

            // The same action both opens and closes the window.
            setVisible(!isVisible());
        }

    };
    //The button to open and close this diagnostic browser
    private final JButton fDiagnosticsButton = AnalyticsAction.addAnalytics(new JButton(fDiagnosticsAction), AnalyticsTracker.Category.FE, "DiagnosticBrowser");

    //The TableModels for the JTables
    private ObjectTableModel<TinaDocumentElement> fObjectTableModel;
    private ObjectTableModel<Diagnostic> fDiagnosticTableModel;

    //The JTables and their scroll panes.
    private final JTable fObjectTable;
    private final JTable fDiagnosticTable;
    private final JEditorPane fExplanationPane;
    private final JScrollPane fObjectScrollPane;
    private final JScrollPane fUpperScrollPane;
    private final JScrollPane fLowerScrollPane;

    //JSplitPanes to divide the window as necessary
    private final JSplitPane fDiagSplitPane;
    private final JSplitPane fMainSplitPane;

    //The TinaContext to which this DiagBrowser is attached
    private final CosiObject<TinaContext> fContext;

    //The constraint that handles updating the diagnosables maintained by this DiagBrowser
    private final UpdateDiagnosableConstraint fUpdateConstraint;
    //The Map used to maintain the diagnosables, I have this keep a CosiDerivedProperty of the Diagnostic list as its
    //Value (rather than just the TinaDocumentElement) so that I can have the other components that need the Diagnostic
    //list to be lazily calculated (if necessary) not recalculate every single time.  Any changes to the DocumentElement's
    //list will be picked up by the CDP's calculator task, which will be registered in the map.
    private final CosiMap<TinaDocumentElement, CosiDerivedProperty<List<Diagnostic>>> fAllDocumentElementsDiagMap;

    //The diagnosable (i.e. currently documentelement) currently being viewed (or null if none)
    private final CosiObject<TinaDocumentElement> fCurrentDiagnosable;

    //If you press escape on any of this component's descendants, it will close the
    //Diagnostic Browser.  This action listener sets visible to false.
    private ActionListener fClosingActionListener;

    //The preferences for showing diagnostic names
    private final DiagnosticPreferences fPrefs;

    //Select the first row in each table if nothing is selected yet.
    private void ensureSelection() {
        if (fObjectTable.getSelectedRowCount() == 0 && fObjectTable.getRowCount() > 0) {
            fObjectTable.setRowSelectionInterval(0, 0);
        }
        if (fDiagnosticTable.getSelectedRowCount() == 0 && fDiagnosticTable.getRowCount() > 0) {
            fDiagnosticTable.setRowSelectionInterval(0, 0);
        }
    }

    //The Constructor to set up the entire browser window
    public DiagnosticBrowser(DiagnosticPreferences iPrefs) {
        //This allows the button to be a little wider, and still look nice.
        fDiagnosticsButton.setBorderPainted(false);
        fDiagnosticsButton.setToolTipText("Click here for a description of the diagnostics");

        //Construct the table models and the JTables using them
        fObjectTableModel = new ObjectTableModel<TinaDocumentElement>(new Object[] {"Element"}, true);
        fDiagnosticTableModel = new DiagnosticTableModel(new Object[] {"Severity", "Source", "Description"});
        fObjectTable = new JTable(fObjectTableModel);
        fDiagnosticTable = new JTable(fDiagnosticTableModel);

        fExplanationPane = new JEditorPane();

        //Make the scrollpanes with the given JTables
        fObjectScrollPane = new JScrollPane(fObjectTable);
        fUpperScrollPane = new JScrollPane(fDiagnosticTable);
        fLowerScrollPane = new JScrollPane(fExplanationPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        //Make the sub-SplitPane first (the detail+explanation panes are together)
        fDiagSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, fUpperScrollPane, fLowerScrollPane);
        //Now, the total split pane (the whole thing).
        fMainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, fObjectScrollPane, fDiagSplitPane);

        //Set up the data objects needed to calculate what should be shown
        //  Context to find all document elements in the application
        fContext = new CosiObject<TinaContext>();
        //  Constraint to update the model based on context changes
        fUpdateConstraint = new UpdateDiagnosableConstraint();
        //  Map to keep track of all document elements' diagnostics
        fAllDocumentElementsDiagMap = CosiMap.hashMap("Diagnostic Browser Map");
        //  Cosi object for current displayed document element - when changed, should update the diagnostics
        fCurrentDiagnosable = new CosiObject<TinaDocumentElement>();

        //Close DiagnosticBrowser if user presses ESC key (esp. on Windows)
        fClosingActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DiagnosticBrowser.this.setVisible(false);
            }
        };

        //Set the title of this component
        setTitle("Diagnostic Browser");

        //Set the size of this component
        setSize(975, 500);

        //Set focus to only move in particular places
        setFocusTraversalPolicy(new DiagnosticBrowserFocusTraversalPolicy());
        setupFocusTraversalKeybindings();

        //key stroke (win/cmd + W)
        int lPlatformSpecificModifier = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        KeyStroke lCmdWKey = KeyStroke.getKeyStroke(KeyEvent.VK_W, lPlatformSpecificModifier);
        // The menu shortcut mask is Ctrl on Windows and Linux and Cmd on macOS.
        this.getRootPane().registerKeyboardAction(fClosingActionListener, lCmdWKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
        //Close window when press ESC - use root pane generally allow keyboard actions in the window frame
        //that don't need to be specific to a certain component.
        KeyStroke lEscKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // The root pane is used so these keys close the window whichever child has focus.
        this.getRootPane().registerKeyboardAction(fClosingActionListener, lEscKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

        //Set the JEditorPane to use html
        fExplanationPane.setContentType("text/html");
        //Make the JEditorPane uneditable
        fExplanationPane.setEditable(false);

        //Set the initial location of the top split pane to be 150 pixels
        fDiagSplitPane.setDividerLocation(150);
        //This makes the upper scroll pane grow faster as the size changes
        //(since the lower is usually much more compact)
        fDiagSplitPane.setResizeWeight(0.1);

        //Set the initial location of the main split pane to be 150 pixels
        fMainSplitPane.setDividerLocation(150);
        //Keep the element table at the initial size, don't resize it.
        fMainSplitPane.setResizeWeight(0.0);

        //Add the main split pane to the (content pane) of the DiagBrowser
        getContentPane().add(fMainSplitPane);

        //Make it so the rows are only big enough to display the description:
        setInitialColumnWidths();

        //Make selection single rows only
        fObjectTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        //Update the current diagnosable when we have a selection in the object table
        fObjectTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent iEvent) {
                //Get the row number of the selected row
                int lSelectedRow = fObjectTable.getSelectedRow();
                //If nothing is selected while the table has rows, clear the current diagnosable
                if (lSelectedRow == -1 && fObjectTable.getRowCount() > 0) {
                    fCurrentDiagnosable.set(null);
                }
                //Otherwise, update the diagnostic list;
                //getObjectAt protects from IOOBE, so just call it
                else {
                    // Setting the current diagnosable triggers showDiagnosticsForCurrentDocument
                    // to refill the diagnostic table.
                    fCurrentDiagnosable.set(fObjectTableModel.getObjectAt(lSelectedRow));
                }
            }
        });

        //Single selection for the JTable that shows the diagnostics
        fDiagnosticTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        //Let the last column absorb any resizing.
        fDiagnosticTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

        //Show the diagnostic's explanation when we select the row in the diagnostic list
        fDiagnosticTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent iEvent) {
                //Get the row number of the selected row
                int lSelectedRow = fDiagnosticTable.getSelectedRow();
                //If nothing is selected while the table has rows, select the first row
                if (lSelectedRow == -1 && fDiagnosticTable.getRowCount() > 0) {
                    fDiagnosticTable.setRowSelectionInterval(0, 0);
                    lSelectedRow = fDiagnosticTable.getSelectedRow();
                } else {
                    //Get the object associated with the selected row
                    //getObjectAt protects from IOOBE, so just call it
                    showExplanation((Diagnostic) fDiagnosticTableModel.getObjectAt(lSelectedRow));
                }
            }
        });

        //Store the diagnostic preferences
        fPrefs = iPrefs;

        //Add the constraint to do all the calculation and updating
        Propagator.addConstraint(fUpdateConstraint);

        Cosi.completeInitialization(this, DiagnosticBrowser.class);
    }

    //Sets the context for the WHOLE app that this Diag Browser should look at.
    public void setTinaContext(TinaContext iContext) {
        fContext.set(iContext);
        if (iContext != null) {
            // A listener is added for each non-null context. Passing null does not remove an
            // earlier one.
            iContext.addLeadElementListener(this);
        }
    }

    //TinaLeadElementListener implementation: Handles updating what the current displayed diagnosable is
    @Override
    public void leadElementChanged(TinaDocumentElement iOld, TinaDocumentElement iNew) {
        //Only update the current diagnosable if it's in the list already.
        if (fObjectTableModel.getIndexOf(iNew) != -1) {
            fCurrentDiagnosable.set(iNew);
        }
    }

    //Return the button that clicking opens/closes this diagnostic browser
    /**
     * Opens the browser on the element the diagnostic belongs to, with the diagnostic selected and
     * explained.
     */
    public void revealDiagnostic(Diagnostic iDiagnostic) {
        int lObjectRow = fObjectTableModel.getIndexOf(iDiagnostic.getDiagnosable());
        if (lObjectRow >= 0) {
            fObjectTable.setRowSelectionInterval(lObjectRow, lObjectRow);
        }
        int lDiagnosticRow = fDiagnosticTableModel.getIndexOf(iDiagnostic);
        if (lDiagnosticRow >= 0) {
            fDiagnosticTable.setRowSelectionInterval(lDiagnosticRow, lDiagnosticRow);
        }
        showExplanation(iDiagnostic);
        setVisible(true);
    }

    public JButton getDiagnosticsButton() {
        return fDiagnosticsButton;
    }

    //Everything below here is COSI constraints and calculators

    //Fills the diagnostic table with the diagnostics of the current diagnosable
    @CosiConstraint(priority = 30)
    private void showDiagnosticsForCurrentDocument() {
        // The table is cleared first so a null diagnosable leaves it empty.
        fDiagnosticTableModel.clear();
        if (fCurrentDiagnosable.get() != null) {
            for (Diagnostic lDiagnostic : fCurrentDiagnosable.get().getDiagnostics()) {
                fDiagnosticTableModel.add(lDiagnostic);
            }
        }
    }

    //Selects the row of the current diagnosable in the object table
    @CosiConstraint(priority = 30)
    private void selectCurrentDocumentElementInTable() {
        int lIndex = fObjectTableModel.getIndexOf(fCurrentDiagnosable.get());
        // -1, for a null or unlisted diagnosable, leaves the selection unchanged.
        if (lIndex >= 0) {
            fObjectTable.setRowSelectionInterval(lIndex, lIndex);
        }
    }

    //Rebuilds the object table from the elements that have diagnostics, keeping the current one selected
    @CosiConstraint(priority = 30)
    private void setupObjectTableModel() {
        // Read without a dependency so this rebuild is not re-triggered every time the current
        // diagnosable changes. It is captured before clear() because removing rows fires the
        // selection listener, which can set the current diagnosable to null.
        TinaDocumentElement lCurrent = fCurrentDiagnosable.getWithoutDependencies();
        fObjectTableModel.clear();
        boolean lSelectCurrentDocument = false;
        // Synchronizes on the same map monitor as UpdateDiagnosableConstraint.run, so keys cannot
        // be added or removed while they are iterated here.
        synchronized (fAllDocumentElementsDiagMap) {
            for (TinaDocumentElement lElement : fAllDocumentElementsDiagMap.keySet()) {
                // Only elements with at least one shown diagnostic get a row. get() on the cached
                // property makes this constraint depend on each element's list.
                if (!fAllDocumentElementsDiagMap.get(lElement).get().isEmpty()) {
                    fObjectTableModel.add(lElement);
                }
            }
            // Membership is checked against every key in the map, including elements whose
            // diagnostic list is empty and which were therefore not added to the table.
            lSelectCurrentDocument = fAllDocumentElementsDiagMap.keySet().contains(lCurrent);
        }
        // Restoring the captured element lets selectCurrentDocumentElementInTable re-select its
        // row after the rebuild.
        if (lSelectCurrentDocument) {
            fCurrentDiagnosable.set(lCurrent);
        }
        ensureSelection();
    }

    //The UpdateDiagnosableConstraintTask:
    //This constraint will handle getting the list of observing elements through the context,
    //and will get the diagnostics for each one, keeping them all in sync.
    private class UpdateDiagnosableConstraint extends Constraint {

        //Constructor
        public UpdateDiagnosableConstraint() {
            super(DiagnosticBrowser.this, "Updates the Diagnostic Browser to have the correct Diagnosables");
        }

        //The driver method (actually updates the Browser's Diagnosables list)
        public void run() {
            //Get the TinaContext that this browser is attached to
            TinaContext lContext = fContext.get();
            //If the context is null, then the entire list of documentelements is empty
            if (lContext == null) {
                //Remove every DocumentElement from the map
                synchronized (fAllDocumentElementsDiagMap) {
                    for (TinaDocumentElement lElement : new ArrayList<TinaDocumentElement>(fAllDocumentElementsDiagMap.getWithoutDependencies().keySet())) {
                        fAllDocumentElementsDiagMap.remove(lElement);
                    }
                }
            }
            //Otherwise, copy the list of all document elements and fill the map up with the preexisting values,
            //remove the elements that no longer need to be there, and re-put in the calculated diagnostics
            else {
                //Copy the list, but not the COSI linkage.
                List<TinaDocumentElement> lElements = lContext.getAllDocumentElements(false);

                //I need to synchronize this to prevent the keySet of the map from changing while I iterate over it.
                synchronized (fAllDocumentElementsDiagMap) {
                    //Can't remove in the same loop, so make an array and remove it later
                    List<TinaDocumentElement> lToRemove = new ArrayList<TinaDocumentElement>();
                    //For each entry in the map, if the list of current application DocumentElements contains it, then move on
                    //(we already have the diagnostics cached and available)
                    //Note: getWithoutDependencies() is used because all that's important is whether or not the map
                    //contains a key; changes to the map alone shouldn't trigger a recalculation.
                    for (TinaDocumentElement lCurrentElement : fAllDocumentElementsDiagMap.getWithoutDependencies().keySet()) {
                        // lElements is a List, so each contains() is a linear scan.
                        if (!lElements.contains(lCurrentElement)) {
                            lToRemove.add(lCurrentElement);
                        }
                    }
                    //Ok, for each one that must be removed, remove it.
                    for (TinaDocumentElement lRemoveMe : lToRemove) {
                        //Keep the removed cache so its listener can be unregistered.
                        CosiDerivedProperty<List<Diagnostic>> lRemovedDiagCache = fAllDocumentElementsDiagMap.remove(lRemoveMe);
                        // Unregisters the removed cache so a discarded element no longer drives
                        // its calculator.
                        lRemoveMe.removePropertyChangeListener("Properties", lRemovedDiagCache);
                    }
                    //Now add in the ones that weren't in the map:
                    //same deal here - getWithoutDependencies (only care whether or not it has the key)
                    for (TinaDocumentElement lElement : lElements) {
                        //If not in the map:
                        if (!fAllDocumentElementsDiagMap.getWithoutDependencies().containsKey(lElement)) {
                            //Calculate its diagnostics - this time, however, its property is a CosiDerivedProperty, so
                            //the value will be calculated when first needed, and recalculated when necessary.
                            CosiDerivedProperty<List<Diagnostic>> lDiagCache = CosiDerivedProperty.createProperty("Diagnostic Browser Diagnostic Calculator",EMPTY_LIST, new DiagnosticsCalculator(lElement), 30);
                            //register lDiagCache as a listener, then add it to the map
                            lElement.addPropertyChangeListener("Properties", lDiagCache);
                            fAllDocumentElementsDiagMap.put(lElement, lDiagCache);
                        }
                    }
                }
            }
        }

        protected int getPriority() {
            // Same priority as the annotated constraints in this class.
            return 30;
        }
    }

    //CUSTOM CLASSES:
    //The ObjectTableModel - only has one column, so that's the default.
    private static class ObjectTableModel<T> extends DefaultTableModel {
        protected List<T> fObjects = new Vector<T>();
        protected boolean fSort= false;

        public ObjectTableModel(Object[] iColumnNames) {
            super(iColumnNames, 0);
        }

        public ObjectTableModel(Object[] iColumnNames, boolean iSort) {
            this(iColumnNames);
            fSort= iSort;
        }

        //Get the object at iIndex
        synchronized public T getObjectAt(int iIndex) {
            // Any index outside 0..size-1, including the -1 that JTable returns for no selection,
            // yields null instead of throwing.
            return (iIndex < fObjects.size() && iIndex >= 0 ? fObjects.get(iIndex) : null);
        }

        public int getIndexOf(Object iObject) {
            return fObjects.indexOf(iObject);
        }

        //Clear the objects
        synchronized public void clear() {
            // Row 0 is removed size() times because the remaining rows shift up after each
            // removal. fObjects is cleared afterwards so the loop bound stays fixed.
            for (int i = 0; i < fObjects.size(); i++)
                removeRow(0);
            fObjects.clear();
        }

        //Remove the object
        synchronized public void remove(Object iDiag) {
            int lIndex = fObjects.indexOf(iDiag);
            if (lIndex > -1) {
                fObjects.remove(iDiag);
                removeRow(lIndex);
            }
        }

        //Add the object, in sorted position when sorting is on and the object is Comparable.
        synchronized public void add(T iDiag) {
            // Duplicates are ignored, so each object appears in at most one row.
            if (!fObjects.contains(iDiag)) {
                fObjects.add(iDiag);
                if (fSort && iDiag instanceof Comparable) {
                    // The whole list is re-sorted and the new row is inserted at the object's
                    // sorted index. This keeps row i matching fObjects.get(i); for example, adding
                    // "B" to [A, C] inserts it at row 1.
                    Collections.sort((List) fObjects);
                    insertRow(fObjects.indexOf(iDiag), createNewRow(iDiag));
                } else {
                    // When sorting is off, or the object is not Comparable, it is appended, which
                    // matches its position at the end of fObjects.
                    addRow(createNewRow(iDiag));
                }
            }
        }

        public Object[] createNewRow(Object iDiag) {
            return new Object[] { iDiag };
        }

        public boolean isCellEditable(int iRow, int iColumn) {
            return false;
        }
    }

    //Needed a custom TableModel for the Diagnostic kind of object, since I need to
    //grab the name for the Source Column.  This is a pretty simple way to do this.
    private static class DiagnosticTableModel extends ObjectTableModel<Diagnostic> {
        //Constructor
        public DiagnosticTableModel(Object[] iColumnNames) {
            super(iColumnNames);
        }

        //Constructor
        public DiagnosticTableModel(Object[] iColumnNames, boolean iSort) {
            super(iColumnNames, iSort);
        }

        //Customize the object that gets added as a new row to make a String of its severity, source, and text
        @Override
        public Object[] createNewRow(Object iDiag) {
            Diagnostic lDiag = (Diagnostic) iDiag;
            String lSourceName = DiagnosticViews.getDiagnosticSourceName(lDiag);

            return new Object[] {lDiag.getSeverityString(), lSourceName, DiagnosticViews.stripHTML(lDiag.getText())};
        }
    }

    //Empty main
    public static void main(String[] args) {
    }

    //Show the diagnostic's explanation if the iDiag is not null.
    protected void showExplanation(Diagnostic iDiag) {
        if (iDiag != null) {
            String lExplanation = iDiag.getExplanation();
            int lHsbPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
            String lExpText = DiagnosticViews.asHTML(iDiag, fPrefs.getShowDiagnosticNames());
            // A horizontal scrollbar is allowed only when the explanation contains a line break.
            // Otherwise the text wraps to the pane width.
            if (lExplanation != null && lExplanation.indexOf('\n') >= 0) {
                lHsbPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;
            }
            fExplanationPane.setText(lExpText);
            // Moving the caret to 0 scrolls the pane back to the start of the new text.
            fExplanationPane.setCaretPosition(0);
            fLowerScrollPane.setHorizontalScrollBarPolicy(lHsbPolicy);
        } else {
            fExplanationPane.setText("");
        }
    }

    //Updates the Diagnostic Count
    @CosiConstraint(priority = 30)
    private void updateDiagnosticCount() {

        // A set counts a diagnostic shared by several elements only once.
        Set<Diagnostic> lDiagnostics = new HashSet<Diagnostic>();

        //Adds the Diagnostics from every document element to the set lDiagnostics
        synchronized (fAllDocumentElementsDiagMap) {
            for (TinaDocumentElement lDiagnosable : fAllDocumentElementsDiagMap.keySet()) {
                // Calling get() on each cached property makes the count recalculate whenever any
                // element's diagnostics change.
                lDiagnostics.addAll(fAllDocumentElementsDiagMap.get(lDiagnosable).get());
            }
        }

        //Handles the case where there are no Diagnostics at all
        if (lDiagnostics.size() == 0) {
            fDiagnosticsButton.setIcon(TinaConstants.VALIDICON);
            fDiagnosticsButton.setText("No" + sErrorsAndWarningsText);
        }

        //If the browser does contain diagnostics, the button gets modified to reflect the Diagnostics
        else {
            //Set the button's icon to the appropriate Icon, and set its text.
            fDiagnosticsButton.setIcon(TinaConstants.getDiagnosticIcon(Severities.getMaximumDisplayedSeverity(lDiagnostics)));
            // If any displayed severity is a difference severity, the button reports "differences"
            // instead of "errors & warnings".
            if (Sets.intersection(Severities.DIFFERENCE_SEVERITIES,
                    Severities.getDisplayedSeverities(lDiagnostics)).isEmpty()) {
                fDiagnosticsButton.setText(lDiagnostics.size() + sErrorsAndWarningsText);
            } else {
                fDiagnosticsButton.setText(lDiagnostics.size() + sDifferencesText);
            }
        }
    }

    //Set the preferred width of the description column so that the
    //UI will be nicer (so you do not need to scroll to see any/most of the description.
    protected void setInitialColumnWidths() {
        TableColumn lColumn = null;
        TableColumnModel lColumnModel = fDiagnosticTable.getColumnModel();

        if (lColumnModel != null) {
            //Just want to modify the preferred size of column 2 (the text)
            lColumn = fDiagnosticTable.getColumnModel().getColumn(2);
            if (lColumn != null) {
                lColumn.setPreferredWidth(475);
            }
        }
    }

    /**
     * One shared empty list is used as every cache's initial value and as the result for elements
     * that are skipped.
     */
    private static final List<Diagnostic> EMPTY_LIST = new ArrayList<Diagnostic>();

    //Given a TinaDocumentElement, builds the list of shown Diagnostics that it has
    //Used by the cached properties in fAllDocumentElementsDiagMap
    private class DiagnosticsCalculator implements Calculator<List<Diagnostic>> {
        //The element whose diagnostics are calculated
        private final TinaDocumentElement fMyElement;

        public DiagnosticsCalculator(TinaDocumentElement iElement) {
            fMyElement = iElement;
        }

        public List<Diagnostic> calculate() {
            //Only for elements that are in a document and not embedded:
            if (fMyElement.getTinaDocument() != null && !fMyElement.isEmbedded()) {
                //Just take the global DiagBrowser list of element's Diagnostics (no filters yet for the DiagBrowser yet).
                return DiagnosticViews.getListOfShowableDiagnostics(fMyElement);
            }
            return EMPTY_LIST;
        }
    }

    @Override
    public String toString() {
        return "Diagnostic Browser";
    }

    private void setupFocusTraversalKeybindings() {
        // Set up Tab/Shift-Tab key presses to switch focus.
        Action lFocusSwitchAction = new AbstractAction("focusSwitch") {
                public void actionPerformed(ActionEvent e) {
                    // Focus moves are deferred with invokeLater so they run after the current key
                    // event has finished being processed by the table.
                    final KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            manager.focusNextComponent();
                        }
                    });
                }
            };

        // Set up left-arrow key press to move focus to Object Table
        Action lFocusObjTableAction = new AbstractAction("focusObjTable") {
                public void actionPerformed(ActionEvent e) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            fObjectTable.requestFocusInWindow();
                        }
                    });
                }
            };

        // Set up right-arrow key press to move focus to Diagnostic Table
        Action lFocusDiagTableAction = new AbstractAction("focusDiagTable") {
            public void actionPerformed(ActionEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        fDiagnosticTable.requestFocusInWindow();
                    }
                });
            }
        };

        fObjectTable.getActionMap().put("focusSwitch", lFocusSwitchAction);
        // Set right-arrow action on Objects table only
        fObjectTable.getActionMap().put("focusDiagTable", lFocusDiagTableAction);
        fDiagnosticTable.getActionMap().put("focusSwitch", lFocusSwitchAction);
        // Set left-arrow action on Diagnostics table only
        fDiagnosticTable.getActionMap().put("focusObjTable", lFocusObjTableAction);

        // Handle arrow and Tab keys only for the Objects and Diagnostic tables, where we specified InputMaps/ActionMaps
        // Otherwise, arrow keys are hijacked and can't be used in other controls (such as the fExplanationPane)
        KeyStroke lTabKey = KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0);
        // Shift-Tab is bound to the same forward focus switch; with only two tables in the cycle,
        // moving forward reaches the other table either way.
        KeyStroke lShiftTab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK);
        KeyStroke lRightKey = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,0);
        KeyStroke lLeftKey = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,0);

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT bindings apply only while focus is inside that table,
        // so arrow and Tab keys keep their normal behaviour in other components.
        InputMap lOTInputMap = fObjectTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        lOTInputMap.put(lTabKey, "focusSwitch");
        lOTInputMap.put(lShiftTab, "focusSwitch");
        lOTInputMap.put(lRightKey, "focusDiagTable");

        InputMap lDTInputMap = fDiagnosticTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        lDTInputMap.put(lTabKey,"focusSwitch");
        lDTInputMap.put(lShiftTab, "focusSwitch");
        lDTInputMap.put(lLeftKey,"focusObjTable");

    }

    class DiagnosticBrowserFocusTraversalPolicy extends LayoutFocusTraversalPolicy {
        // Explanation Pane is not focusable by Tab/Shift-Tab in Diagnostic Browser
        @Override
        protected boolean accept(Component aComponent) {
            // Excluding the explanation pane keeps Tab traversal cycling between the two tables.
            if (aComponent == fExplanationPane) {
                return false;
            }

            return super.accept(aComponent);
        }
    }

}
