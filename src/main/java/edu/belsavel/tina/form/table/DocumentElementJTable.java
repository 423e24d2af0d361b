package edu.belsavel.tina.form.table;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.swing.CosiJTable;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.actions.TinaActionRequester;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * An extension of CosiJTable that is used for summaries of
 * document elements.
 */
public class DocumentElementJTable<T extends TinaDocumentElement> extends CosiJTable implements TinaActionRequester {

    /**
     * Receives the ChangeContextAction on double-click; it is null until setFormActionPerformer is
     * called, so a double-click on an eligible row before then throws.
     */
    private TinaActionPerformer fPerformer;

    /**
     * One adapter per table, so only the component of the latest edit carries its listener and
     * earlier editors are detached.
     */
    private final FieldEditorFocusAdapter fFocusAdapter = new FieldEditorFocusAdapter();

    /**
     * Builds the table from the row model and its column model.
     */
    public DocumentElementJTable(final DocumentElementRowModel<T> iRowModel) {
        // The row model supplies its own column model; setModel and setColumnModel below reject
        // any other kind, so both must be the DocumentElement types.
        super(iRowModel, iRowModel.getColumnModel());

        // The text fields in the table should immediately respond to the first keystroke.
        setSurrendersFocusOnKeystroke(true);

        // Establish a double-click listener for this table.
        this.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Only double-clicks act; single clicks are left to normal selection.
                if (e.getClickCount() == 2) {
                    // With no selection getCurrentRow would ask the model for row -1 and fail.
                    if (getSelectedRow() != -1) {
                        TinaDocumentElement lSelectedElement = getCurrentRow();
                        // Embedded or inactive elements are skipped, so the context only moves to
                        // stand-alone, active elements.
                        if (!lSelectedElement.isEmbedded() && lSelectedElement.isActive()) {
                            fPerformer.performAction(new ChangeContextAction(lSelectedElement));
                        }
                    }
                }
            }
        });
        // Single selection keeps getCurrentRow and selectElement in step with one element.
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setGridColor(Color.lightGray);
        setShowGrid(true);
        // The table itself takes no focus; editor components get focus through
        // setSurrendersFocusOnKeystroke.
        setFocusable(false);
        Cosi.completeInitialization(this, DocumentElementJTable.class);
    }

    public void setFormActionPerformer(TinaActionPerformer iPerformer) {
        fPerformer = iPerformer;
    }

    /**
     * This method registers a cell as being edited, and adds our focus listeners to that cell
     * and all of its children.  This is done so that we can stop the cell editing when focus
     * changes in a manner other than moving to the next cell.
     */
    @Override
    public boolean editCellAt(int row, int column, EventObject e) {
        // The editor component exists only after the superclass has started editing, so the focus
        // adapter is rewired afterwards.
        boolean lCanEdit = super.editCellAt(row, column, e);
        // When editing did not start, both values are null, which drops listening to the previous
        // editor without adding a new one.
        fFocusAdapter.changeCellEditor(getEditorComponent(), getCellEditor());
        getCellEditor();
        return lCanEdit;
    }

    public TinaActionPerformer getActionPerformer() {
        return fPerformer;
    }

    /**
     * The subclasses do no additional operations on this method, but we need to "re-override"
     * them so that the properly casted methods are called.
     *
     * The main part of this comment is to say that this class handles its own column model
     * when the row model is set.
     */
    @Override
    public DocumentElementRowModel getModel() {
        // Safe to cast because setModel refuses any model that is not a DocumentElementRowModel.
        return (DocumentElementRowModel) super.getModel();
    }

    /**
     * Set the data model.
     *
     * @param iDataModel The data-providing module
     */
    @Override
    public void setModel(TableModel iDataModel) {
        // The check must come first; the superclass constructor also goes through this override.
        if (iDataModel instanceof DocumentElementRowModel) {
            super.setModel(iDataModel);
            DocumentElementRowModel temp = (DocumentElementRowModel) iDataModel;
            // Replacing the row model also installs that model's column model, keeping table and
            // model paired.
            setColumnModel(temp.getColumnModel());
        } else {
            // A null model fails here with a NullPointerException from getClass rather than this
            // message.
            throw new IllegalArgumentException(iDataModel + " of class " + iDataModel.getClass() + " is not a legal model for a DocumentElementSummaryJTable");
        }
    }

    /**
     * Sets the column model to the appropriate model for this object.
     *
     * @param iColumnModel The new column model.
     */
    @Override
    public void setColumnModel(TableColumnModel iColumnModel) {
        if (iColumnModel instanceof DocumentElementColumnModel) {
            super.setColumnModel(iColumnModel);
            // The model can be null while the superclass constructor installs its column model
            // before any row model is set.
            if (getModel() != null) {
                // Pushes the column model back into the row model so that rows register listeners
                // for the displayed columns.
                getModel().setColumnModel(getColumnModel());
            }
        } else {
            throw new IllegalArgumentException(iColumnModel + " of class " + iColumnModel.getClass() + " is not a legal column model for a DocumentElementSummaryJTable");
        }
    }

    /**
     * Overriden at the subclass level to cast this new object.
     */
    @Override
    public DocumentElementColumnModel getColumnModel() {
        return (DocumentElementColumnModel) super.getColumnModel();
    }

    /**
     * Get the table cell renderer associated with the data from <tt>row</tt> and <tt>column</tt>
     *
     * @param row The row in the application data row-oriented list that we are interested in.
     * @param column The column in the application data column-oriented list that we are interested in.
     * @return The table cell renderer for that data point
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        // The renderer is picked per element, so one column can render rows differently; row and
        // column are passed straight to the model without view-to-model conversion.
        return getModel().getColumn(column).getRenderer(getModel().getRow(row));
    }

    /**
     * Get the table cell editor associated with the data from <tt>row</tt> and <tt>column</tt>
     *
     * @param row The row in the application data row-oriented list that we are interested in.
     * @param column The column in the application data column-oriented list that we are interested in.
     * @return Th table cell editor for that data point
     */
    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        // The same direct mapping applies to editors; a column that cannot edit may throw here
        // instead of returning null.
        return getModel().getColumn(column).getEditorForRow(getModel().getRow(row));
    }

    /**
     * Determines which element is currently selected.
     *
     * @return The element that is currently selected.
     */
    public TinaDocumentElement getCurrentRow() {
        // Callers must ensure a row is selected; with none, -1 reaches the model and the list
        // lookup throws.
        return getModel().getRow(getSelectedRow());
    }

    /**
     * Selects an element.  If that element is not in this table, it clears the selection.
     *
     * @param iSelectMe The element to be made selected
     */
    public void selectElement(TinaDocumentElement iSelectMe) {
        // findRow uses equals, so an equal but distinct element also counts as a match.
        int lRowNum = getModel().findRow(iSelectMe);

        if (lRowNum == -1) {
            getSelectionModel().clearSelection();
        } else {
            getSelectionModel().setSelectionInterval(lRowNum, lRowNum);
        }
    }

    /**
     * Adds an element's row to the selection. An element not in this table leaves the selection as
     * it is.
     */
    public void addElementToSelection(TinaDocumentElement iSelectMe) {
        int lRowNum = getModel().findRow(iSelectMe);
        if (lRowNum != -1) {
            getSelectionModel().addSelectionInterval(lRowNum, lRowNum);
        }
    }

    /**
     * Disable the model from listening while the table is not visible.
     */
    @Override
    public void removeNotify() {
        // Turning listening off empties the row list and removes every per-row listener while the
        // table is off screen.
        super.removeNotify();
        if (getModel() != null) {
            getModel().setListeningEnabled(false);
        }
    }

    /**
     * Enable the model to listen when the table is visible.
     */
    @Override
    public void addNotify() {
        // The superclass runs first, then listening is restored and the rows are recalculated from
        // the children calculator.
        super.addNotify();
        if (getModel() != null) {
            getModel().setListeningEnabled(true);
        }
    }

    /**
     * This class goes through the table and registers the focus adapter to all the children of the components
     * that are used for editing various fields.  When those components lose focus, it requests that the current
     * cell editor stop the editing.
     */
    private static class FieldEditorFocusAdapter extends FocusAdapter {

        /**
         * The two constants let one recursive walk either attach or detach the listener.
         */
        private enum ListeningAction {

            START_LISTENING {
                @Override
                void actOn(Component component, FocusListener iListener) {
                    component.addFocusListener(iListener);
                }
            }, STOP_LISTENING {
                @Override
                void actOn(Component component, FocusListener iListener) {
                    component.removeFocusListener(iListener);
                }
            };

            /**
             * This takes some action on the component in question.  This might add or remove a listener depending on the enum state.
             *
             * @param iComponent The component on which to take action.
             * @param iListener The focus listener that we are adding or removing.
             */
            abstract void actOn(Component iComponent, FocusListener iListener);
        }
        /**
         * Both fields hold the editing component and editor from the last editCellAt, or null when
         * none is active.
         */
        private Component fCurrentComponent = null;
        private TableCellEditor fCurrentEditor = null;

        /**
         * This method changes the components to which we are listening, in order to avoid the list of focus
         * listeners growing longer and longer.
         *
         * @param iNewComponent A new component that we should start listening to for editors.
         * @param iNewEditor The editor whose editing is stopped when focus leaves the component.
         */
        public void changeCellEditor(Component iNewComponent, TableCellEditor iNewEditor) {
            // The old component is detached before the fields are replaced; doing it later would
            // lose its reference and leave the listener attached.
            changeListeningToComponent(fCurrentComponent, ListeningAction.STOP_LISTENING);
            fCurrentComponent = iNewComponent;
            fCurrentEditor = iNewEditor;
            changeListeningToComponent(fCurrentComponent, ListeningAction.START_LISTENING);
        }

        /**
         * Stops cell editing when focus permanently leaves the current editing component.
         *
         * @param e The FocusEvent passed to us as part of the interface contract.
         */
        @Override
        public void focusLost(FocusEvent e) {
            // Temporary losses, such as a window switch or popup, do not end editing.
            if (fCurrentEditor != null && e != null && !e.isTemporary()) {
                // Focus moving into a child of the editor is not a departure; a null opposite
                // component counts as leaving.
                if (!isPartOfCurrentComponent(e.getOppositeComponent())) {
                    fCurrentEditor.stopCellEditing();
                }
            }
        }

        /**
         * Recursively applies the listening action to a component and all of its children.
         *
         * @param iComponentToChange The component whose listeners need to be changed.
         * @param iAction Whether to start or stop listening.
         */
        private void changeListeningToComponent(Component iComponentToChange, ListeningAction iAction) {
            if (iComponentToChange == null) {
                return;
            }
            // This adapter is the listener being added or removed, so the same instance must be
            // used in both directions.
            iAction.actOn(iComponentToChange, this);
            if (iComponentToChange instanceof Container) {
                // Only children present now are covered; components added to the editor later
                // receive no listener.
                for (Component lComponent : ((Container) iComponentToChange).getComponents()) {
                    changeListeningToComponent(lComponent, iAction);
                }
            }
        }

        /**
         * This is a recursive method that searches for this component underneath the current component.  It is used to
         * check if the focus has actually left the component, or if it has simply gone into one of its nested children.
         *
         * @param iComponent A component that could be our current component or is nested within it.
         * @return True if the passed-in component is our current component or nested within it.
         */
        private boolean isPartOfCurrentComponent(Component iComponent) {
            if (iComponent == null) {
                return false;
            }
            // Identity comparison is used, since the editor component itself is the thing being
            // tracked.
            if (iComponent == fCurrentComponent) {
                return true;
            }
            // Walk up the parent chain.
            return isPartOfCurrentComponent(iComponent.getParent());
        }
    }

    @Override
    public String toString() {
        return "JTable for: " + getModel();
    }
}
