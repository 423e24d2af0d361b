package edu.belsavel.jwst.apt.view;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.form.MutableSubFormEditor;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.TableColumnAdjuster;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;
import java.util.function.Function;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;

/**
 * Abstract base class for a form with a UCoP-like navigation - a tree on the left and
 * the currently selected element on the right.
 */
public abstract class JwstTreeNavFormBuilder<T extends TinaDocumentElement> extends JwstFormBuilder<T> {

    //------------------------------------------------------------------------//
    //                                                                        //
    //  Non-static fields
    //                                                                        //
    //------------------------------------------------------------------------//

    /**
     * Dimensions for the tree view.  These are supplied as options to the JScrollPane that
     * shows the tree view; they are not assigned to the tree view table itself.
     */
    private final Dimension fTreeViewDimensions;

    /**
     * If the user has selected an element in the tree view, this field points at that element.
     */
    private final CosiObject<TinaDocumentElement> fCurrentSelection = new CosiObject<>();

    /**
     * Work horse tool for displaying the currently selected entry in the Tree View.
     */
    private final MutableSubFormEditor fCurrentPlanDisplay;

    /**
     * Column in the table that shows the contents of the cell as a string.
     */
    private final StringValueColumn fStringValueColumn = new StringValueColumn(null);

    /**
     * The navigation table.
     */
    private final JTable fTable;

    //------------------------------------------------------------------------//
    //                                                                        //
    //  Construction
    //                                                                        //
    //------------------------------------------------------------------------//

    /**
     * Constructor for the form builder.
     *
     * @param treeViewDimensions the size of the tree view component
     * @param zeroPlanAdvice     the text of the label handed to the display of the selected element
     */
    public JwstTreeNavFormBuilder(String plansPanelName, Dimension treeViewDimensions, String zeroPlanAdvice) {
        // Created first, while fCurrentSelection and fStringValueColumn are already set by their
        // initializers; createTable uses both and also sets the initial selection.
        fTable = createTable();
        fTreeViewDimensions = treeViewDimensions;

        // Display that shows sub-forms based on what's selected in the tree.  It is created after the table.
        JLabel zeroPlanAdviceLabel = new JLabel(zeroPlanAdvice);
        fCurrentPlanDisplay = new MutableSubFormEditor(zeroPlanAdviceLabel, this);

        // Comes last, because the constraint methods below read fTable and fCurrentPlanDisplay,
        // which must be assigned by then.
        Cosi.completeInitialization(this, JwstTreeNavFormBuilder.class);
    }

    //------------------------------------------------------------------------//
    //                                                                        //
    //  API for subclasses of this form builder
    //                                                                        //
    //------------------------------------------------------------------------//

    /**
     * @return the element that was most recently selected in the navigation table, or null if
     * no element is selected.
     */
    protected TinaDocumentElement getSelectedElement() {
        // Null only when the table had no rows the last time the selection was set.
        return fCurrentSelection.get();
    }

    /**
     * Selects the bottom row, whose element the selection listener then makes current. With 3 rows
     * the index is 2; with no rows it is -1 and nothing is selected.
     */
    protected void selectLastElement() {
        int count = fTable.getRowCount() - 1;
        if (count > -1) {
            fTable.getSelectionModel().setSelectionInterval(count, count);
        }
    }

    /**
     * Override to add buttons below the tree view table of the main navigation table.
     */
    protected void appendBelow(Box sink) {
    }

    /**
     * Override to add buttons above the tree view table of the main navigation table.
     */
    protected void appendAbove() {
    }

    //------------------------------------------------------------------------//
    //                                                                        //
    //  Overrides
    //                                                                        //
    //------------------------------------------------------------------------//

    /*
     * Build the tree view with its surrounding components and the display of the selected element.
     */
    @Override
    protected final void appendEditors() {

        // Content shown above the tree view.
        appendAbove();

        // Combine the tree view with its associated buttons.
        JPanel treeAndPlanButtonsPanel = new JPanel(new BorderLayout());

        // Combine the tree view with the content below it.
        JPanel topStack = new JPanel(new BorderLayout());
        // The table sits on top, and whatever a subclass adds in appendBelow goes underneath it,
        // pinned to the left edge.
        topStack.add(appendSelectionTable(), BorderLayout.NORTH);

        Box bottomStack = Box.createVerticalBox();
        appendBelow(bottomStack);
        topStack.add(bottomStack, BorderLayout.WEST);
        treeAndPlanButtonsPanel.add(topStack, BorderLayout.NORTH);

        // Tree View is now ready to add to the display.
        JPanel treeViewRVPanel = new JPanel(new BorderLayout(5, 0));
        // WEST keeps the navigation column at its preferred width, and CENTER gives the rest of
        // the space to the selected element's display.
        treeViewRVPanel.add(treeAndPlanButtonsPanel, BorderLayout.WEST);
        treeViewRVPanel.add(fCurrentPlanDisplay, BorderLayout.CENTER);
        append(treeViewRVPanel, -1000);

        nextLine();
    }

    /**
     * Build the list of children of the form model to display in the tree view table.
     *
     * @return the list of children of the form model to display in the tree view table
     */
    protected List<TinaDocumentElement> getChildrenToDisplay() {
        // With no form model the table, the row model and the constraints all see an empty list
        // rather than null.
        if (this.getFormModel() == null) {
            return ImmutableList.of();
        }

        // An immutable copy, so callers and the row model cannot change the model's children
        // through it.
        return ImmutableList.copyOf((Iterable<TinaDocumentElement>) this.getFormModel().getChildren(TinaDocumentElement.class));
    }

    /**
     * Specify the function used to render instances TinaDocumentElement into display Strings
     * in the tree view table.
     */
    public void setElementRenderer(Function<Object, String> renderer) {
        fStringValueColumn.setElementRenderer(renderer);
    }

    //------------------------------------------------------------------------//
    //                                                                        //
    //  Implementation
    //                                                                        //
    //------------------------------------------------------------------------//

    /**
     * Build the navigation table.
     */
    private JTable createTable() {

        // Start with a column model that shows diagnostics.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS}, new String[]{});

        // Add the string value column.
        columnModel.addColumn(fStringValueColumn);

        // Construct a row model that displays the children of the form model and
        // uses the new column model.
        DocumentElementRowModel rows = new DocumentElementRowModel(this.getFormModel(), this::getChildrenToDisplay, columnModel);
        // Navigation only; cells are never edited in place.
        rows.setTableAllowsEditing(false);

        // Build the actual table from the row and column models.
        DocumentElementJTable table = new DocumentElementJTable(rows);

        // Track the current selection.
        table.getSelectionModel().addListSelectionListener((ListSelectionEvent event) -> {
            ListSelectionModel model = (ListSelectionModel) event.getSource();

            // Set the current selection from the table's selection; with none, fall back to the first row.
            if (model.isSelectionEmpty()) {
                // An empty selection still leaves a current element: the first row, or null when
                // there are no rows.
                fCurrentSelection.set(rows.getRowCount() == 0 ? null : rows.getRow(0));
            } else {
                // Every selected row in the range is visited, so the last one wins. With rows 1
                // and 3 selected, row 3 becomes current.
                for (int i = model.getMinSelectionIndex(), max = model.getMaxSelectionIndex(); i <= max; i++) {
                    if (model.isSelectedIndex(i)) {
                        fCurrentSelection.set(rows.getRow(i));
                    }
                }
            }
        });
        // Seeds the selection by the same rule the listener uses for an empty selection, before
        // any user interaction.
        fCurrentSelection.set(rows.getRowCount() == 0 ? null : rows.getRow(0));

        // Column widths come from TableColumnAdjuster, and turning auto-resize off keeps them, so
        // the scroll pane shows a horizontal bar when they exceed the viewport.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        return table;
    }

    /**
     * Wrap the main navigation table in a scroll pane of the tree view dimensions.
     */
    private JComponent appendSelectionTable() {

        // Build a JScrollPane on which the table sits.
        JScrollPane tableScrollPane = new JScrollPane(fTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The size goes on the viewport, so the scroll bars are added outside the requested
        // dimensions.
        tableScrollPane.getViewport().setPreferredSize(fTreeViewDimensions);
        return tableScrollPane;

    }

    /**
     * Show the current selection, or the first child if nothing is selected, in the
     * display of the selected element.
     */
    @CosiConstraint(priority = 40)
    private void enableButtonsConstraint() {

        // Get the current selection.
        TinaDocumentElement selectedElement = getSelectedElement();

        // Try to set a default RHS display, if one hasn't already been set.
        if (selectedElement == null && !getChildrenToDisplay().isEmpty()) {
            // The selection can be null from a time when there were no children. If children have
            // appeared since, show the first one.
            selectedElement = getChildrenToDisplay().get(0);
        }

        // May pass null when there are no children to display.
        fCurrentPlanDisplay.setElementToDisplay(selectedElement);
    }

    /**
     * If the table contents change their rendered width it's likely that other columns will
     * need to change their widths to compensate.  Resize the columns when they are changed.
     */
    @CosiConstraint(priority = 40)
    private void resizeColumnsConstraints() {
        // Without a form model there are no children to track and nothing to resize.
        if (this.getFormModel() == null) {
            return;
        }

        // Read the children so that changes to them rerun this constraint.
        ((TinaDocumentElement) this.getFormModel()).getAllChildren();

        // Runs after every change to the children, so widths follow the newly rendered contents.
        new TableColumnAdjuster(fTable).adjustColumns();
    }
}
