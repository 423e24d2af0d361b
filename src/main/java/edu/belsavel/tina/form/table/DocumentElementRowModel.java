package edu.belsavel.tina.form.table;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class DocumentElementRowModel<T extends TinaDocumentElement> extends AbstractTableModel {

    /**
     * This returns a list of all siblings that are of the same
     * runtime class as this object.
     *
     * @param iGetMySibs The element for which we need some siblings.
     * @return A list of direct siblings of the same class.
     */
    public static <T extends TinaDocumentElement> List<T> getSiblingsOfExactType(T iGetMySibs) {
        // Returns a new empty list for a null element or a root element, never null.
        if (iGetMySibs == null || iGetMySibs.getParent() == null) {
            return new ArrayList<T>();
        }
        // The unchecked cast holds because the runtime class of the element is exactly T or a
        // subclass of T.
        return getImmediateChildrenOfExactType(iGetMySibs.getParent(), (Class<T>) iGetMySibs.getClass());
    }

    /**
     * Like getSiblingsOfExactType, but counts the parent's detached children too.
     */
    public static <T extends TinaDocumentElement> List<T> getAllSiblingsOfExactType(T iGetMySibs) {
        List<T> lSiblings = new ArrayList<T>();
        if (iGetMySibs == null || iGetMySibs.getParent() == null) {
            return lSiblings;
        }
        for (TinaDocumentElement lElem : iGetMySibs.getParent().getAllChildren()) {
            if (lElem.getClass() == iGetMySibs.getClass()) {
                lSiblings.add((T) lElem);
            }
        }
        return lSiblings;
    }

    /**
     * Returns all of a parent's children that are of the exact class
     * requested.
     *
     * @param iGetMyKids The parent of the desired elements.
     * @param iIncludeThisType The class of object to be returned.
     * @return The subset of the parent's elements that are of the desired class.
     */
    public static <T> List<T> getImmediateChildrenOfExactType(TinaDocumentElement iGetMyKids, Class<T> iIncludeThisType) {
        List<TinaDocumentElement> lList = iGetMyKids.getChildren(TinaDocumentElement.ALL);
        List<T> lCorrectType = new ArrayList<T>();
        for (TinaDocumentElement lElem : lList) {
            // Exact class match; subclasses are left out, unlike getImmediateChildrenOfType.
            if (lElem.getClass() == iIncludeThisType) {
                lCorrectType.add(iIncludeThisType.cast(lElem));
            }
        }
        return lCorrectType;
    }

    /**
     * Returns all of a parent's children that are assignable from the class
     * requested.  This assures that it will return any class where <tt>iIncludeThisType.isAssignableFrom(lElem.getClass())</tt>
     * return true.
     *
     * @param iGetMyKids The parent of the desired elements.
     * @param iIncludeThisType The class of object to be returned.
     * @return The subset of the parent's elements that are of the desired class.
     */
    public static <T> List<T> getImmediateChildrenOfType(TinaDocumentElement iGetMyKids, Class<T> iIncludeThisType) {
        List<TinaDocumentElement> lList = iGetMyKids.getChildren(TinaDocumentElement.ALL);
        List<T> lCorrectType = new ArrayList<T>();
        for (TinaDocumentElement lElem : lList) {
            // Includes subclasses and implementors of the requested type.
            if (iIncludeThisType.isAssignableFrom(lElem.getClass())) {
                lCorrectType.add(iIncludeThisType.cast(lElem));
            }
        }
        return lCorrectType;
    }
    /**
     * The column model that this table is using to display the data
     */
    private DocumentElementColumnModel<?> fColumnModel;
    /**
     * The elements that are shown as rows of the table.
     */
    private final CosiDerivedProperty<List<T>> fElementsToDisplay;
    /**
     * This constraint exists just to update the table display when the backing data change.
     */
    private final Constraint fUpdateListener = new Constraint(this, "Update the table data when backing fields change.") {
        @Override
        public void run() {
            // Any watched property change redraws the whole table rather than one cell.
            fireTableDataChanged();
        }
    };
    /**
     * We can't have editing events occur if we are just getting templates.
     */
    private boolean fEditingIsPossible = false;
    /**
     * A Cosi-held reference to the calculator that supplies the children.
     */
    private final CosiObject<Calculator<List<T>>> fChildrenCalculator = new CosiObject<Calculator<List<T>>>();
    /**
     * A generalization handle to the parent of this object - from which children are
     * derived.
     */
    private final TinaDocumentElement fParent;
    /**
     * A flag for whether this should actively listen for changes.
     */
    private final CosiBoolean fListeningIsEnabled = new CosiBoolean(false);

    /**
     * Returns a DocumentElementRowModel whose list of elements are those of class, or (implements or extends)
     * class, of the parent and whose columns are specified by iColumnModel.
     *
     * @param iParent The element for which the children need to be displayed.
     * @param iClassToRender The class of the objects that should be underneath the DocumentElement.
     * @param iColumnModel The model that says how to display the children of the document.
     */
    public DocumentElementRowModel(TinaDocumentElement iParent, final Class<T> iClassToRender, DocumentElementColumnModel<?> iColumnModel) {
        // Uses assignable matching, so subclasses of iClassToRender also become rows.
        this(iParent, new Calculator<List<T>>() {
            public List<T> calculate() {
                return DocumentElementRowModel.<T>getImmediateChildrenOfType(iParent, iClassToRender);
            }
        }, iColumnModel);
    }

    /**
     * Returns a DocumentElementRowModel whose list of elements is supplied by iCalculator
     * and whose columns are specified by iColumnModel.
     *
     * @param iParent The element for which the children need to be displayed.
     * @param iCalculator A calculator to give a list of children to the row model.
     * @param iColumnModel The model that says how to display the children of the document.
     */
    public DocumentElementRowModel(TinaDocumentElement iParent, Calculator<List<T>> iCalculator, DocumentElementColumnModel<?> iColumnModel) {
        fColumnModel = iColumnModel;
        fParent = iParent;
        fChildrenCalculator.set(iCalculator);
        fElementsToDisplay = CosiDerivedProperty.<List<T>>createUninitializedProperty("Elements To Display in Table", this, new ArrayList<T>(), new Calculator<List<T>>() {

            /**
             * The children listened to after the last calculation; starts empty.
             */
            private List<T> fOldChildren = new ArrayList<>();

            @Override
            public List<T> calculate() {
                List<T> lNewChildren;
                // Reading this flag makes the derived list recompute when listening is switched on
                // or off.
                if (fListeningIsEnabled.get()) {
                    lNewChildren = fChildrenCalculator.get().calculate();
                } else {
                    // Disabled listening yields an empty list, which removes every per-row
                    // listener through changeListening.
                    lNewChildren = new ArrayList<T>();
                }
                // Listeners are only moved when the list changes by equals, so recalculating the
                // same children does not register duplicate listeners.
                if (!lNewChildren.equals(fOldChildren)) {
                    changeListening(fOldChildren, lNewChildren);
                    fOldChildren = lNewChildren;
                }
                // The previous list is returned when nothing changed, so callers keep seeing the
                // same list instance.
                return fOldChildren;
            }

            /**
             * Utility method to handle changing the listeners in response
             * to changing rows or fields.
             *
             * @param iOldChildren The old set of children that were displayed (that should have been listened to).
             * @param iNewChildren The new set of children that should be displayed.
             */
            private void changeListening(List<T> iOldChildren, List<T> iNewChildren) {
                // Uses the current column model; if the column model changed after registering,
                // some old listeners may stay.
                for (T lOldChild : iOldChildren) {
                    for (DocumentElementColumn<T> lCol : fColumnModel.getColumnList()) {
                        lCol.removePropertyChangeListener(lOldChild, fUpdateListener);
                    }
                }
                for (T lTea : iNewChildren) {
                    for (DocumentElementColumn<T> lCol : fColumnModel.getColumnList()) {
                        lCol.registerPropertyChangeListener(lTea, fUpdateListener);
                    }
                }
            }
        });
        Cosi.completeInitialization(this, DocumentElementRowModel.class);
    }

    /**
     * The row model only stores this reference; the table keeps the two in step through
     * setColumnModel.
     */
    void setColumnModel(DocumentElementColumnModel<?> iTable) {
        fColumnModel = iTable;
    }

    DocumentElementColumnModel<?> getColumnModel() {
        return fColumnModel;
    }

    TinaDocumentElement getParent() {
        return fParent;
    }

    /**
     * The columns are those of the column model (a row sorter asks for their number).
     */
    @Override
    public int getColumnCount() {
        return fColumnModel.getColumnCount();
    }

    /**
     * Returns how many rows of data there are – in this case the number of matching child items.
     *
     * @return the number of rows in this table
     */
    @Override
    public int getRowCount() {
        return fElementsToDisplay.get().size();
    }

    /**
     * Extracts the raw data from our document objects.
     *
     * @param rowIndex The row in the application-level row list.
     * @param columnIndex The column in the application-level column list.
     * @return An object containing the appropriate data for the request data point.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The index is taken as an application column index; the view column order is not
        // consulted.
        List<T> lRows = fElementsToDisplay.get();
        return fColumnModel.getColumnList().get(columnIndex).getCellValue(lRows.get(rowIndex), rowIndex, lRows);
    }

    /**
     * Spits out the text value associated with this column name.
     *
     * @param column The index of a column in the application level column list.
     * @return the column name requested.
     */
    @Override
    public String getColumnName(int column) {
        return fColumnModel.getColumnList().get(column).getColName();
    }

    /**
     * This disables editing for tables that are serving as templates (or any generic
     * for the sake of sanity).
     *
     * @param iShouldAllowEditing Whether editing should be possible while this is true.
     */
    public void setTableAllowsEditing(boolean iShouldAllowEditing) {
        fEditingIsPossible = iShouldAllowEditing;
    }

    /**
     * Determines whether or not an individual cell is editable.  Note that this is
     * within the application-level row and column notation, so that the JTable does
     * not need to be consulted at all.
     *
     * @param rowIndex The row in the application-level row list.
     * @param columnIndex The column in the application-level column list.
     * @return Whether or not the component is editable.
     */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // If editing isn't possible, or the cell itself is uneditable return false.
        return fEditingIsPossible && this.getColumn(columnIndex).isEditable(fElementsToDisplay.get().get(rowIndex));
    }

    /**
     * Returns the application-level rowIndex from a table row.
     *
     * @param row The row in the table that is hooked up to this model.
     * @return The row in the application-level row list.
     */
    public TinaDocumentElement getRow(int row) {
        // Reading the derived property may trigger a recalculation; an index past the end throws.
        return fElementsToDisplay.get().get(row);
    }

    /**
     * Returns the application-level columnIndex from a table column.
     *
     * @param column The column in the table that is hooked up to this model.
     * @return The column in the application-level column list.
     */
    public DocumentElementColumn getColumn(int column) {
        return fColumnModel.getColumnList().get(column);
    }

    /**
     * Find the row that corresponds to the passed-in element.  If no correct row exists, return -1.
     *
     * @param iFindMe The element that should be searched for in this row model.
     * @return The row that the element is at.
     */
    public int findRow(TinaDocumentElement iFindMe) {
        // Uses equals; findRowExactMatch uses identity.
        return this.fElementsToDisplay.get().indexOf(iFindMe);
    }

    /**
     * Find the row whose element is exactly the same object as the element in question.
     * If no correct row exists, return -1.
     *
     * @param iElement The element to look for.
     * @return The row whose element is exactly the same object as the passed in element, or -1 if none.
     */
    public int findRowExactMatch(TinaDocumentElement iElement) {
        List<T> lElements = fElementsToDisplay.get();
        for (int i = 0; i < lElements.size(); i++) {
            // Compared by identity, so elements that are equal but distinct do not match.
            if (lElements.get(i) == iElement) {
                return i;
            }
        }
        return -1;
    }

    /**
     * This method lets the system know whether or not it should be actively listening
     * for value changes.  If the this code is not registered in a form, and not
     * displayed, it should not be listening for changes.
     *
     * @param iShouldWeBeListening Whether or not we should have listeners registered.
     */
    public void setListeningEnabled(boolean iShouldWeBeListening) {
        // Setting this changes a Cosi value, which causes the derived row list and listeners to
        // recalculate.
        fListeningIsEnabled.set(iShouldWeBeListening);
    }

    /**
     * A toString method for DEBUG work.
     *
     * @return A string concatenating the name of the class and its data model.
     */
    @Override
    public String toString() {
        return "DocumentElementRowModel: " + this.fElementsToDisplay;
    }

    /**
     * Get all the rows represented by this model.
     *
     * @return The rows in this model
     */
    public List<T> getRows() {
        // Gives a copy, so callers cannot modify the displayed list.
        return ImmutableList.copyOf(fElementsToDisplay.get());
    }
}
