/*
 * Shows a frame listing the document elements that have diagnostics, the diagnostics of the
 * selected element, and an HTML explanation of the selected diagnostic, plus a button that sums
 * them up for a toolbar. An update constraint keeps a map from each element of the context to a
 * derived property that computes its diagnostics. The annotated constraint methods read that map
 * and fCurrentDiagnosable to refill the tables and the button. Table selection listeners write
 * fCurrentDiagnosable and the constraints select its row, so selection flows both ways through
 * that holder. Until setTinaContext supplies a context, the map stays empty.
 */
package edu.belsavel.tina.view;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.CoSI.collections.CosiMap;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaLeadElementListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.util.diagnostics.DiagnosticViews;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class DiagnosticBrowser extends JFrame implements TinaLeadElementListener
{
    /**
     * Appended after the count, so 3 diagnostics give "3 errors & warnings (Click for Details) ".
     */
    private static final String sCounterText = " errors & warnings (Click for Details) ";
    /**
     * Toggles the frame's visibility; its starting text and icon match the zero-count state that
     * updateDiagnosticCount sets.
     */
    private final Action fDiagnosticsAction = new AbstractAction("No errors & warnings (Click for Details) ", TinaConstants.VALIDICON)
    {
        public void actionPerformed(ActionEvent pE)
        {
            // When opening with no row selected, the first listed element becomes current so the
            // diagnostic table is filled; getObjectAt returns null when nothing is listed.
            if (fObjectTable.getSelectedRow() == -1 && !isVisible()) fCurrentDiagnosable.set(fObjectTableModel.getObjectAt(0));

            setVisible(!isVisible());
        }
    };
    private final JButton fDiagnosticsButton = new JButton(fDiagnosticsAction);

    /**
     * Left table: elements with at least one diagnostic, kept sorted when they are comparable.
     */
    private ObjectTableModel<TinaDocumentElement> fObjectTableModel;
    /**
     * Right table: diagnostics of the current element, in the order getDiagsToRender gives them.
     */
    private ObjectTableModel<Diagnostic> fDiagnosticTableModel;

    private final JTable fObjectTable;
    private final JTable fDiagnosticTable;
    private final JEditorPane fExplanationPane;
    private final JScrollPane fObjectScrollPane;
    private final JScrollPane fUpperScrollPane;
    private final JScrollPane fLowerScrollPane;
    private final JSplitPane fDiagSplitPane;
    private final JSplitPane fMainSplitPane;

    private final CosiObject<TinaContext> fContext;
    private final UpdateDiagnosableConstraint fUpdateConstraint;
    /**
     * One derived diagnostics property per context element, kept in step with the context by
     * fUpdateConstraint; keys whose list is empty stay in the map but are not listed.
     */
    private final CosiMap<TinaDocumentElement, CosiDerivedProperty<List<Diagnostic>>> fAllDocumentElementsDiagMap;

    /**
     * Element whose diagnostics are shown; written by the object table listener, the lead-element
     * callback, the button action and setupObjectTableModel.
     */
    private final CosiObject<TinaDocumentElement> fCurrentDiagnosable;

    /**
     * Shared empty result, used as each derived property's first value and for elements hidden
     * from the editor; nothing here adds to it.
     */
    private static final List<Diagnostic> EMPTY_LIST = new ArrayList<Diagnostic>();

    public DiagnosticBrowser()
    {
        fDiagnosticsButton.setBorderPainted(false);
        fDiagnosticsButton.setToolTipText("Click here for a description of the diagnostics");

        // true sorts the element rows; the diagnostic model below is unsorted.
        fObjectTableModel = new ObjectTableModel<TinaDocumentElement>(new Object[]{"Element"}, true);
        fDiagnosticTableModel = new DiagnosticTableModel(new Object[]{"Severity", "Source", "Description"});
        fObjectTable = new JTable(fObjectTableModel);
        fDiagnosticTable = new JTable(fDiagnosticTableModel);
        fExplanationPane = new JEditorPane();
        fObjectScrollPane = new JScrollPane(fObjectTable);
        fUpperScrollPane = new JScrollPane(fDiagnosticTable);
        // Starts with no horizontal scrollbar; showExplanation picks the policy per diagnostic.
        fLowerScrollPane = new JScrollPane(fExplanationPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        fDiagSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, fUpperScrollPane, fLowerScrollPane);
        fMainSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, fObjectScrollPane, fDiagSplitPane);

        fContext = new CosiObject<TinaContext>();
        fUpdateConstraint = new UpdateDiagnosableConstraint();
        fAllDocumentElementsDiagMap = CosiMap.hashMap();
        fCurrentDiagnosable = new CosiObject<TinaDocumentElement>();

        setTitle("Diagnostic Browser");
        setSize(975, 500);

        fExplanationPane.setContentType("text/html");

        fDiagSplitPane.setDividerLocation(150);
        // Weight 0.1 gives the diagnostic table 10% of any extra height and the explanation 90%.
        fDiagSplitPane.setResizeWeight(0.1);

        fMainSplitPane.setDividerLocation(150);
        // All extra width goes to the diagnostic side, so the element list stays at its starting
        // width.
        fMainSplitPane.setResizeWeight(0.0);

        getContentPane().add(fMainSplitPane);

        setInitialColumnWidths();

        fObjectTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fObjectTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                int selection = fObjectTable.getSelectedRow();
                // A lost selection with rows present clears the current element; otherwise the
                // selected row's element is used, and on an empty table getObjectAt(-1) also
                // yields null.
                if (selection == -1 && fObjectTable.getRowCount() > 0) fCurrentDiagnosable.set(null);
                else fCurrentDiagnosable.set(fObjectTableModel.getObjectAt(selection));
            }
        });

        fDiagnosticTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fDiagnosticTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        fDiagnosticTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                int selection = fDiagnosticTable.getSelectedRow();
                // Keeps one diagnostic selected: if the selection is lost while rows exist, row 0
                // is selected, which fires this listener again and shows row 0's explanation. With
                // no rows, getObjectAt(-1) returns null and the explanation is cleared.
                if (selection == -1 && fDiagnosticTable.getRowCount() > 0)
                {
                    fDiagnosticTable.setRowSelectionInterval(0, 0);
                    selection = fDiagnosticTable.getSelectedRow();
                } else showExplanation((Diagnostic) fDiagnosticTableModel.getObjectAt(selection));
            }
        });

        // Register the update constraint before completing CoSI initialization.
        Propagator.addConstraint(fUpdateConstraint);
        Cosi.completeInitialization(this, DiagnosticBrowser.class);
    }

    // Sets the context and registers this browser as a lead-element listener on it.
    public void setTinaContext(TinaContext pTinaContext)
    {
        fContext.set(pTinaContext);
        if (pTinaContext != null) pTinaContext.addLeadElementListener(this);
    }

    // Invoked when a new element has become the lead.
    public void leadElementChanged()
    {
        // Is the new lead element in fObjectTableModel?  If not, the current diagnostic constraints
        // have not updated the contents of this view yet.
        if (fObjectTableModel.getIndexOf(fContext.get().getLeadDocumentElement()) != -1) fCurrentDiagnosable.set(fContext.get().getLeadDocumentElement());
    }

    // So we can stick it on the toolbar, too.
    public JButton getDiagnosticsButton()
    {
        return fDiagnosticsButton;
    }

    // If a different diagnosable is selected, update the list of Diagnostics for the new Diagnosable
    @CosiConstraint(priority = 30)
    private void showDiagnosticsForCurrentDocument()
    {
        // Rebuilt from scratch on each run; with no current element the table stays empty.
        fDiagnosticTableModel.clear();
        if (fCurrentDiagnosable.get() != null)
        {
            for (Diagnostic diagnostic : TinaTreeCellRenderer.getDiagsToRender(fCurrentDiagnosable.get())) {
                fDiagnosticTableModel.add(diagnostic);
            }
        }
    }

    @CosiConstraint(priority = 30)
    private void selectCurrentDocumentElementInTable()
    {
        // getIndexOf gives -1 for null or unlisted elements, and then the selection is left as it
        // is.
        int selectedIndex = fObjectTableModel.getIndexOf(fCurrentDiagnosable.get());
        if (selectedIndex >= 0) fObjectTable.setRowSelectionInterval(selectedIndex, selectedIndex);
    }

    // Lists the document elements that currently have diagnostics.
    @CosiConstraint(priority = 30)
    private void setupObjectTableModel()
    {
        // Get the current diagnosable without registering a dependency to guard against an infinite loop.
        // We're about to update the current diagnosable, which happens to correspond with the selected
        // table row, which triggers selectCurrentDocumentElementInTable() to weigh in on the current
        // diagnosable.
        TinaDocumentElement dependencylessCurrentDiagnosable = fCurrentDiagnosable.getWithoutDependencies();

        // Clearing removes the selected row, so the selection listener may set fCurrentDiagnosable
        // to null; the value saved above restores it below.
        fObjectTableModel.clear();
        for (TinaDocumentElement docEl : fAllDocumentElementsDiagMap.keySet())
        {
            // Each property is read with get(), so a change in any element's diagnostics reruns
            // this constraint and only elements with a non-empty list are listed.
            if (!fAllDocumentElementsDiagMap.get(docEl).get().isEmpty()) fObjectTableModel.add(docEl);
        }

        // Restored whenever the element is still a key, even if its list is now empty and it is no
        // longer listed.
        if (fAllDocumentElementsDiagMap.keySet().contains(dependencylessCurrentDiagnosable))
        {
            fCurrentDiagnosable.set(dependencylessCurrentDiagnosable);
        }
    }

    protected void showExplanation(Diagnostic pDiagnostic)
    {
        if (pDiagnostic != null)
        {
            String exp = pDiagnostic.getExplanation();
            int policy = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER;
            String diagText = DiagnosticViews.asHTML(pDiagnostic);

            // Explanations containing a line break get a horizontal scrollbar when needed; all
            // others get none.
            if (exp != null && exp.indexOf('\n') >= 0) policy = JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED;

            fExplanationPane.setText(diagText);
            // Scrolls the new text back to its top.
            fExplanationPane.setCaretPosition(0);
            fLowerScrollPane.setHorizontalScrollBarPolicy(policy);
        }
        else fExplanationPane.setText("");
    }

    @CosiConstraint(priority = 30)
    private void updateDiagnosticCount()
    {
        // A set counts equal diagnostics once even when several elements report them: A with d1
        // and d2 plus B with d2 gives 2.
        Set uniqueDiags = new HashSet<Diagnostic>();
        for (TinaDocumentElement docEl : fAllDocumentElementsDiagMap.keySet()) {
            uniqueDiags.addAll(fAllDocumentElementsDiagMap.get(docEl).get());
        }

        if (uniqueDiags.size() == 0)
        {
            fDiagnosticsButton.setIcon(TinaConstants.VALIDICON);
            fDiagnosticsButton.setText("No errors & warnings (Click for Details) ");
        } else
        {
            // The icon reflects the most severe diagnostic in the set.
            fDiagnosticsButton.setIcon(TinaConstants.getDiagnosticIcon(DiagnosticViews.getMaximumSeverity(uniqueDiags)));
            fDiagnosticsButton.setText(uniqueDiags.size() + sCounterText);
        }
    }

    protected void setInitialColumnWidths()
    {
        TableColumn col;
        if (fDiagnosticTable.getColumnModel() != null)
        {
            col = null;
            // Column 2 is Description; with AUTO_RESIZE_LAST_COLUMN it also takes up any change in
            // table width.
            col = fDiagnosticTable.getColumnModel().getColumn(2);
            if (col != null) col.setPreferredWidth(475);
        }
    }

    /**
     * Opens a browser with no context, so no elements are listed.
     */
    public static void main(String[] pArgs)
    {
        DiagnosticBrowser browser = new DiagnosticBrowser();
        browser.setVisible(true);
    }

    /**
     * Supplies one element's diagnostics to the derived property created for it in
     * UpdateDiagnosableConstraint.
     */
    private class DiagnosticsCalculator implements Calculator<List<Diagnostic>>
    {
        private final TinaDocumentElement fMyElement;

        public DiagnosticsCalculator(TinaDocumentElement pTinaDocumentElement)
        {
            fMyElement = pTinaDocumentElement;
        }

        public List<Diagnostic> calculate()
        {
            // Hidden elements report the shared empty list, which keeps them out of the object
            // table and the count.
            if (!fMyElement.isVisibleInHeirarchalEditor()) return EMPTY_LIST;
            return TinaTreeCellRenderer.getDiagsToRender(fMyElement);
        }
    }

    //@Todo Consider converting to a Calculator?
    private class UpdateDiagnosableConstraint extends Constraint
    {
        public UpdateDiagnosableConstraint()
        {
            super(DiagnosticBrowser.this, "Updates the Diagnostic Browser to have the correct Diagnosables");
        }

        /**
         * Brings the map's keys in line with the context's elements: keys no longer in the context
         * are dropped, and each new element gets a property.
         */
        public void run()
        {
            TinaContext lcontext = fContext.get();
            if (lcontext == null)
            {
                // With no context, tracked elements are removed by walking the listed rows. The
                // loop runs down to row 0, so every listed row is removed, and elements with empty lists are not
                // listed and so not removed.
                for (int i = fObjectTableModel.getRowCount() - 1; i >= 0; i--) {
                    fAllDocumentElementsDiagMap.remove(fObjectTableModel.getObjectAt(i));
                }
            } else
            {
                List<TinaDocumentElement> edits = (List<TinaDocumentElement>) lcontext.getAllDocumentElements(false);

                // Find the tracked elements that are no longer in the context.
                List<TinaDocumentElement> leftovers = new ArrayList<TinaDocumentElement>();
                // The map is read without dependencies, so the edits below do not make this
                // constraint depend on its own output.
                Set<TinaDocumentElement> elements = fAllDocumentElementsDiagMap.getWithoutDependencies().keySet();
                for (TinaDocumentElement mec : elements)
                {
                    if (! edits.contains(mec)) leftovers.add(mec);
                }

                // Eliminate all those leftovers
                for (TinaDocumentElement mec : leftovers)
                {
                    // remove returns the element's property, which is then detached as that
                    // element's "Properties" listener.
                    mec.removePropertyChangeListener("Properties",fAllDocumentElementsDiagMap.remove(mec));
                }

                // Create a diagnostics property for each element not yet tracked
                for (TinaDocumentElement mec : edits)
                {
                    if (! fAllDocumentElementsDiagMap.getWithoutDependencies().containsKey(mec) )
                    {
                        // Starts at EMPTY_LIST with priority 30, the same as the view constraints,
                        // and is registered as the element's "Properties" listener so it can be
                        // detached when the element leaves.
                        CosiDerivedProperty<List<Diagnostic>> calc =
                                CosiDerivedProperty.createProperty(EMPTY_LIST, new DiagnosticsCalculator(mec), 30);
                        mec.addPropertyChangeListener("Properties", calc);
                        fAllDocumentElementsDiagMap.put(mec,calc);
                    }
                }
            }
        }

        /**
         * Same priority as the annotated constraints in the browser.
         */
        protected int getPriority()
        {
            return 30;
        }
    }

    // Extension of the generic ObjectTableModel so we can customize the Diagnostic *presentation* we show the user,
    // instead of just exposing the Diagnostic's and relying on the Diagnostic's toString() for rendering.
    private static class DiagnosticTableModel extends ObjectTableModel<Diagnostic>
    {
        public DiagnosticTableModel(Object[] pColumnNames)
        {
            super(pColumnNames);
        }

        public DiagnosticTableModel(Object[] pColumnNames, boolean pSort)
        {
            super(pColumnNames, pSort);
        }

        @Override
        public Object[] createNewRow(Object pObject)
        {

            // Fills the Severity, Source and Description columns; a source that is not a
            // DiagnosticSource shows as "Form", and the text has its HTML stripped for a plain
            // table cell.
            Diagnostic diagnostic = (Diagnostic) pObject;
            Object source = diagnostic.getSource();
            String sourceName = "Form";
            if (source instanceof DiagnosticSource)
            {
                DiagnosticSource sourceDiag = (DiagnosticSource) source;
                sourceName = sourceDiag.getDiagnosticSourceName();
            }
            String diagText = DiagnosticViews.stripHTML(diagnostic.getText());

            return new Object[]{diagnostic.getSeverityString(), sourceName, diagText};
        }
    }

    // Quick, no-frills list control that uses a Collection as the model.
    private static class ObjectTableModel<T> extends DefaultTableModel
    {
        /**
         * Objects in row order: fObjects.get(i) is shown in row i, and every mutator keeps the
         * list and the rows at the same indexes.
         */
        protected List<T> fObjects = new Vector<T>();
        protected boolean fSort = false;

        public ObjectTableModel(Object[] pColumnNames)
        {
            super(pColumnNames, 0);
        }

        public ObjectTableModel(Object[] pColumnNames, boolean pSort)
        {
            this(pColumnNames);
            fSort = pSort;
        }

        public synchronized T getObjectAt(int pRow)
        {
            // Out-of-range rows, including -1 for no selection, yield null.
            if (pRow < fObjects.size() && pRow >= 0) return fObjects.get(pRow);
            else return null;
        }

        public int getIndexOf(Object pObject)
        {
            return fObjects.indexOf(pObject);
        }

        public synchronized void clear()
        {
            // Removes row 0 once per object, emptying the rows before the list.
            for (int i = 0; i < fObjects.size(); i++) removeRow(0);
            fObjects.clear();
        }

        public synchronized void remove(Object pObject)
        {
            int ind = fObjects.indexOf(pObject);
            if (ind > -1)
            {
                // List entry and row are removed at the same index.
                fObjects.remove(pObject);
                removeRow(ind);
            }
        }

        public synchronized void add(T pObject)
        {
            // Duplicates are ignored.
            if (!fObjects.contains(pObject))
            {
                fObjects.add(pObject);
                // With sorting on, the list is re-sorted and the row inserted where the object
                // landed: [b, d] plus c becomes [b, c, d], with the row inserted at index 1.
                // Otherwise the row is appended.
                if (fSort && pObject instanceof Comparable)
                {
                    Collections.sort((List) fObjects);
                    insertRow(fObjects.indexOf(pObject), createNewRow(pObject));
                } else addRow(createNewRow(pObject));
            }
        }

        /**
         * Should be overridden in derived class if you want more than a string representation in your rows.
         *
         * @param pObject The object that specifies what the row should represent
         *
         * @return An object array representing the model.  The size should be equivalent to the number of columns.
         */
        public Object[] createNewRow(Object pObject)
        {
            return new Object[]{pObject};
        }

        @Override
        public boolean isCellEditable(int pRow, int pColumn)
        {
            // Every cell is read-only.
            return false;
        }
    }
}
