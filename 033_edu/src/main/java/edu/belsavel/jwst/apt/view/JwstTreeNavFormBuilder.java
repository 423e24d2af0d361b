/*
 * Builds a master-detail form: a table on the left lists the model's children, or whatever
 * getChildrenToDisplay returns, and the area to its right shows the editor of the selected row.
 * The table's selection listener writes fCurrentSelection, and a Cosi constraint pushes that
 * element into fCurrentPlanDisplay. A second constraint refits the column widths to their content.
 * Subclasses add content through appendAbove, appendBelow and getChildrenToDisplay.
 */
package edu.belsavel.jwst.apt.view;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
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

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class JwstTreeNavFormBuilder<T extends TinaDocumentElement> extends JwstFormBuilder<T> {

    private final Dimension fTreeViewDimensions;

    /**
     * Holds the selected element; getSelectedElement and the display constraint read it.
     */
    private CosiObject<TinaDocumentElement> fCurrentSelection = new CosiObject<>();

    // Shows the editor of the element selected in the table
    private final MutableSubFormEditor fCurrentPlanDisplay;
    /**
     * This initializer runs before the constructor body, so createTable must not rely on
     * fTreeViewDimensions or fCurrentPlanDisplay, which are still unset at that point.
     */
    private final JTable fTable = createTable();

    /**
     * currentPlanTitle is not used; the detail display is created with a label showing
     * defaultMessage.
     */
    public JwstTreeNavFormBuilder(String currentPlanTitle, Dimension viewDimensions, String defaultMessage) {
        fTreeViewDimensions = viewDimensions;
        this.fCurrentPlanDisplay = new MutableSubFormEditor(new JLabel(defaultMessage), this);
        Cosi.completeInitialization(this, JwstTreeNavFormBuilder.class);
    }

    /**
     * Returns the element currently selected in the table, or null if nothing is selected.
     */
    protected TinaDocumentElement getSelectedElement() {
        return fCurrentSelection.get();
    }

    /**
     * Append elements below the selection table
     * 
     * @param buttons
     */
    protected void appendBelow(Box buttons) {}

    /**
     * Add any editors above the table
     */
    protected void appendAbove() {}

    /**
     * The table sits at the top of the left panel, with the subclass's vertical button box to its
     * west beneath it. The detail display takes the center, so it gets whatever width the
     * selection panel leaves.
     */
    @Override
    protected final void appendEditors() {
        appendAbove();

        JPanel selectionContainer = new JPanel(new BorderLayout());
        JPanel tableAndButtons = new JPanel(new BorderLayout());
        tableAndButtons.add(appendSelectionTable(), BorderLayout.NORTH);

        Box plansVerticalButtonsBox = Box.createVerticalBox();
        appendBelow(plansVerticalButtonsBox);
        tableAndButtons.add(plansVerticalButtonsBox, BorderLayout.WEST);
        selectionContainer.add(tableAndButtons, BorderLayout.NORTH);

        JPanel outerContainer = new JPanel(new BorderLayout(5, 0));
        outerContainer.add(selectionContainer, BorderLayout.WEST);
        outerContainer.add(fCurrentPlanDisplay, BorderLayout.CENTER);

        append(outerContainer, -1000);
        this.nextLine();

        appendMissingEditors();
    }

    /**
     * Returns a list of children to be displayed.<br>
     * Subclasses can provide alternative lists.
     */
    protected List<TinaDocumentElement> getChildrenToDisplay() {
        // With no model yet, such as during field initialization, an empty list is returned so the
        // row calculator still works; otherwise copyOf returns a fixed snapshot of the children.
        if (getFormModel() == null) {
            return ImmutableList.of();
        }
        return ImmutableList.copyOf(getFormModel().getChildren(TinaDocumentElement.class));
    }

    private JTable createTable() {
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[] { DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS }, new String[0]);
        columnModel.addColumn(new StringValueColumn<>(null));

        Calculator<List<TinaDocumentElement>> elementsToDisplay = new Calculator<List<TinaDocumentElement>>() {
            @Override
            public List<TinaDocumentElement> calculate() {
                return getChildrenToDisplay();
            }
        };

        // The row model takes the form model as it is when the field initializer runs.
        DocumentElementRowModel<TinaDocumentElement> rows = new DocumentElementRowModel<>(getFormModel(), elementsToDisplay, columnModel);
        rows.setTableAllowsEditing(false);
        DocumentElementJTable table = new DocumentElementJTable(rows);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent event) {
                // Every selected index in the range is written in turn, so with multiple rows
                // selected the highest one wins; for example, selecting rows 1 and 3 leaves row 3
                // as the selection.
                ListSelectionModel lsm = (ListSelectionModel) event.getSource();

                if (lsm.isSelectionEmpty()) {
                    fCurrentSelection.set(null);
                } else {
                    int minIndex = lsm.getMinSelectionIndex();
                    int maxIndex = lsm.getMaxSelectionIndex();
                    for (int i = minIndex; i <= maxIndex; i++) {
                        if (lsm.isSelectedIndex(i)) {
                            fCurrentSelection.set(rows.getRow(i));
                        }
                    }
                }
            }
        });
        // Auto-resize is off so the widths chosen by TableColumnAdjuster are kept and the
        // horizontal scroll bar can appear.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        return table;
    }

    private JComponent appendSelectionTable() {
        JScrollPane planTableScroller = new JScrollPane(fTable, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // The preferred size goes on the viewport, so the given dimension is the visible table
        // area, not counting scroll bars.
        planTableScroller.getViewport().setPreferredSize(fTreeViewDimensions);
        return planTableScroller;
    }

    /**
     * Passes the current selection, or null when nothing is selected, to the detail display.
     */
    @CosiConstraint(priority = 40)
    private void enableButtonsConstraint() {
        fCurrentPlanDisplay.setElementToDisplay(getSelectedElement());
    }

    /**
     * Returns early when there is no model; otherwise it refits every column of the table to its
     * content.
     */
    @CosiConstraint(priority = 40)
    private void resizeColumnsConstraints() {
        if (this.getFormModel() == null) {
            return;
        }
        this.getFormModel().getAllChildren();
        new TableColumnAdjuster(fTable).adjustColumns();
    }
}
