package edu.belsavel.jwst.apt.view.msa;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.MsaObservationFolder;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.MutableSubFormEditor;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.StringValueColumn;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

import javax.swing.JLabel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class MsaObservationFolderFormBuilder extends JwstFormBuilder<MsaObservationFolder>{

  /**
   * Convenience overload that passes a null creation action through and discards the returned
   * controls.
   */
  public static <T extends TinaDocumentElement> void appendMsaStyleTableWithAdjacentEditor(JwstFormBuilder<? extends TinaDocumentElement> form, final Class<T> childClass, String editTitle) {
    appendMsaStyleTableWithAdjacentEditor(form, childClass, null, editTitle);
  }


  /**
   * Appends a read-only table of the form model's children of childClass, followed by an editor
   * that shows whichever row is selected. The controls are returned so callers can adjust them
   * further.
   */
  public static <T extends TinaDocumentElement> DocumentElementTableControls appendMsaStyleTableWithAdjacentEditor(JwstFormBuilder<? extends TinaDocumentElement> form, final Class<T> childClass, CreationAction creationAction, String editTitle) {

    // Create appropriate column model for set of columns to be displayed.
    DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS}, new String[0]);
    // One plain string column follows the diagnostics column.
    columnModel.addColumn(new StringValueColumn(null));

    // Row model is based on the children of the form model.
    Calculator<List<T>> elementsToDisplay = new Calculator<List<T>>() {

      @Override
      public List<T> calculate() {
        // The calculator can run before a model is attached; an empty list keeps the table empty
        // instead of dereferencing null.
        if (form.getFormModel() == null) { return Lists.newArrayList(); }
        return form.getFormModel().getChildren(childClass);
      }

    };

    // Construct table model with row and column models. Prevent editing in the table cells directly.
    final DocumentElementRowModel rowModel = new DocumentElementRowModel(form.getFormModel(), elementsToDisplay, columnModel);
    rowModel.setTableAllowsEditing(false);

    // The table is constructed from the row model.
    final DocumentElementJTable table = new DocumentElementJTable(rowModel);

    // Controls associated with this table, using the caller's creation action.
    final DocumentElementTableControls controls = new DocumentElementTableControls(table, creationAction, FormFactory.getContext());
    form.append(controls, 1);

    // Create editor, initially empty.
    final MutableSubFormEditor editor = new MutableSubFormEditor(new JLabel(editTitle), form);

    // As the selection of table rows changes, supply the clicked element to the editor.
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

      @Override
      public void valueChanged(ListSelectionEvent e) {
        // Intermediate events fire while a selection is still being dragged, so only the settled
        // selection reaches the editor.
        if (e.getValueIsAdjusting()) { return; }
        int selected = table.getSelectedRow();
        // -1 means no row is selected, so the editor is cleared rather than left showing a stale
        // element.
        if (selected == -1) {
          editor.setElementToDisplay(null);
        } else {
          editor.setElementToDisplay(rowModel.getRow(selected));
        }
      }

    });

    // Append the editor with a large weight.
    form.append(editor, -1000);

    // Return table controls.
    return controls;

  }

  public MsaObservationFolderFormBuilder() {
    Cosi.completeInitialization(this, MsaObservationFolderFormBuilder.class);
  }

  @Override
  protected void appendEditors() {
    // With a tabbed separator provider, each separator below starts a new tab: Catalogs, Planner,
    // Plans.
    setSeparatorProvider(new TabbedPaneSeparatorProvider());
    appendSeparator("Catalogs");
    appendForm(getFormModel().getCatalogs(), -1000);
    appendSeparator("Planner");
    appendForm(getFormModel().getSimplePlanner(), -1000);
    appendSeparator("Plans");
    appendForm(getFormModel().getPlans(), -1000);
  }

/**
 * appendEditors dereferences getFormModel() without a null check, so no rebuild happens until a
 * model is attached.
 */
@Override
protected boolean shouldRebuildForm() {
    return getFormModel() != null;
}

}
