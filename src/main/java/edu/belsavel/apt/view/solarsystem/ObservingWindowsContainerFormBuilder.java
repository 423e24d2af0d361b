/*
 * Builds the form for an ObservingWindowsContainer: a labelled table of its ObservingWindowSpec
 * children with controls to add, edit and remove windows. Rows come from a Calculator that takes
 * the container's immediate ObservingWindowSpec children and drops any whose exact class is the
 * constructor's hide type. The value column edits each row through one ObservingWindowEditor,
 * which receives this builder as its action performer. The creation actions offered come from the
 * form model, and shouldRebuildForm asks for a rebuild whenever a model is set.
 */
package edu.belsavel.apt.view.solarsystem;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.ObservingWindowSpec;
import edu.belsavel.apt.model.solarsystem.ObservingWindowsContainer;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.TableCellEditor;

/**
 * A form builder for entering a list of observing windows.
 */
public class ObservingWindowsContainerFormBuilder<T extends ObservingWindowsContainer> extends DocumentModelFormBuilder<T> {

    /**
     * Text of the label above the table; the help topic is registered on that label.
     */
    private final static String CONTAINER_NAME = "Observing Windows";

    /**
     * A single editor instance shared by every row of the value column.
     */
    private final TableCellEditor fEditor;
    protected FieldLabel fTableLabel;
    /**
     * Matched by exact class. Subclasses of this type stay visible, and a null value hides
     * nothing, because getClass never returns null.
     */
    private final Class<?> fHideWindowOfType;

    public ObservingWindowsContainerFormBuilder(Map<String, String> internalToDisplayNames, Class<?> hideWindowOfType) {
        fEditor = new ObservingWindowEditor(internalToDisplayNames, this);
        fHideWindowOfType = hideWindowOfType;
        Cosi.completeInitialization(this, ObservingWindowsContainerFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // The only special column is diagnostics and there are no named columns; the editable
        // string column is added after it.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS}, new String[]{});
        columnModel.addColumn(new StringValueColumn(fEditor));

        // Rather than taking all of the children, which here would include the ObservingWindowSpec type that is not wanted in the
        // table, filter them.
        Calculator<List<ObservingWindowSpec>> calculator = new Calculator<List<ObservingWindowSpec>>() {
            @Override
            public List<ObservingWindowSpec> calculate() {
                // Iterables.filter returns a lazy view, so copying into an ImmutableList gives the
                // row model a fixed snapshot taken at each calculation.
                return ImmutableList.copyOf(Iterables.filter(DocumentElementRowModel.getImmediateChildrenOfType(
                        (TinaDocumentElement) getFormModel(), ObservingWindowSpec.class), new Predicate<ObservingWindowSpec>() {
                    @Override
                    public boolean apply(ObservingWindowSpec element) {
                        // equals rather than isAssignableFrom keeps the exact-class rule described
                        // on fHideWindowOfType.
                        return !element.getClass().equals(fHideWindowOfType);
                    }
                }));
            }
        };
        DocumentElementRowModel rowModel = new DocumentElementRowModel((TinaDocumentElement) getFormModel(), calculator, columnModel);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);

        // prevent table from transitioning directly into edit mode
        table.putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);

        // The raw cast lets the model's action list be read as CreationActions. An element of
        // another type throws ClassCastException when it is assigned to the loop variable.
        Collection<CreationAction> actions = new Vector<CreationAction>();
        for (CreationAction action : (List<CreationAction>) (List) getFormModel().getActions()) {
            actions.add(action);
        }

        // "Observing Window" is the item name the controls use for the table's entries.
        DocumentElementTableControls controls = new DocumentElementTableControls(table, actions, "Observing Window", FormFactory.getContext());
        controls.setTablePreferredSize(600, 200);

        // Only the remove and edit buttons are shown; ordering, duplicate and insert stay hidden.
        // Auto-edit on column 1 then works alongside the table's autoStartsEdit=false setting.
        controls.setShowOrderingButtons(false);
        controls.setShowDuplicateButton(false);
        controls.setShowInsertButton(false);
        controls.setShowRemoveButton(true);
        controls.setShowEditButton(true);
        controls.setAutoEditColumn(1);
        controls.setStartAutoEdit(true);

        // Order matters: the label is appended first, then the container is tied to the current
        // field, then the table controls fill the row.
        fTableLabel = appendFieldLabel(CONTAINER_NAME);
        // Help is registered only when a form model exists.
        if (getFormModel() != null) {
            TinaFormBuilder.registerHelpTopic(fTableLabel, getFormModel().getHelpTag(), getFormModel().getHelpSet());
        }
        addElementToCurrentFieldAndSeparator((TinaDocumentElement) getFormModel());
        append(controls, -1000);
    }
    
    @Override
    protected boolean shouldRebuildForm() {
        // Rebuilds whenever a model is present; with no model, the form is left as it is.
        return getFormModel() != null;
    }
}
