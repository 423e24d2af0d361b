/*
 * Drives a find-and-replace dialog over the fields of TINA document elements. Every field of every
 * document element is gathered into a FilteredFindResults model, and the dialog's callbacks adjust
 * that model's type, text and scope filters; the model's selected field is what replace, next and
 * previous act on. Two COSI constraints keep derived state in step: one pushes the chosen scope's
 * elements into the scope filter, the other moves the form editor's highlight and selection to the
 * selected field. TINA context changes, which COSI cannot observe, are relayed through a simulated
 * property so both the field list and the scope are recomputed.
 */
package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.CoSI.CosiSimulatedProperty;
import edu.belsavel.tina.controller.TinaContextListener;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.tools.FormEditor;
import edu.belsavel.tina.view.findandreplace.helpers.ReplaceSupport;
import edu.belsavel.tina.view.findandreplace.helpers.ReplaceSupportUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TinaFindDialogController {

  /**
   * Component objects
   */
  private final TinaFindDialog fDialog;
  /**
   * Holds the candidate fields, the filters over them, the selected field and the replacement
   * text; the dialog and this controller share it.
   */
  private final FilteredFindResults fModel;

  /**
   * Application model objects
   */
  final TinaController fController;  
  /**
   * Observable scope choice, read by pushScopeIntoFilter; it starts at all elements and
   * scopeChanged maps null to ALL_ELEMENTS before setting it.
   */
  private final CosiObject<SearchScope> fScope = new CosiObject<>(SearchScope.ALL_ELEMENTS);

  /**
   * The field currently highlighted in the FormEditor, if any.
   */
  private TinaField fLastHighlighted = null;

  /*
   * Simulated COSI property that signals changes of the TINA context, which is not a COSI model.
   */
  private final CosiSimulatedProperty fContextChangedProperty = new CosiSimulatedProperty();
  /**
   * Supplies the model's unfiltered field list; marking the simulated property as read first ties
   * this result to context changes, so the list can be recalculated when documents change.
   */
  private final Calculator<Collection<TinaField>> fGetAllFields = new Calculator<Collection<TinaField>>() {
    @Override
    public Collection<TinaField> calculate() {
      fContextChangedProperty.valueAccessed();
      return getAllFields();
    }
  };

  /**
   * The model must exist before the dialog, which takes it; the listener turns each TINA context
   * change into a change of the simulated property; COSI initialization comes last, once every
   * field the constraints read has been assigned.
   */
  public TinaFindDialogController(TinaController fParent) {
    this.fController = fParent;
    fModel = new FilteredFindResults(fGetAllFields);
    fDialog = new TinaFindDialog(this, fModel);

    fParent.getContext().addTinaContextListener(new TinaContextListener() {

      @Override
      public void contextChanged() {
        fContextChangedProperty.valueChanged();
      }

    });

    Cosi.completeInitialization(this, TinaFindDialogController.class);
  }

  public void showView() {
    fDialog.setVisible(true);
  }

  /**
   * getFormEditor throws IllegalStateException unless exactly one FormEditor tool exists, and in
   * that case the dialog is not hidden.
   */
  public void closeView() {
    getFormEditor().highlightField(fLastHighlighted, false); // Undo highlighting when the dialog closes.
    fDialog.setVisible(false);
  }

  private Collection<TinaDocumentElement> getDocumentElements(SearchScope scope) {
    // A null scope is treated as ALL_ELEMENTS.
    if (scope == null) return getDocumentElements(SearchScope.ALL_ELEMENTS);
    return scope.getDocumentElements(fController);
  }



  private Collection<TinaField> getAllFields() {
    List<TinaField> found = new ArrayList<>();
    // With no controller the result is an empty list instead of a failure.
    if (fController == null) return found;
    // Always reads all elements, whatever the chosen scope; narrowing to the scope is left to the
    // model's scope filter, so changing scope does not rebuild this list.
    Collection<TinaDocumentElement> allPdes = getDocumentElements(SearchScope.ALL_ELEMENTS);
    for (TinaDocumentElement pde : allPdes) {
      TinaField[] fields = pde.getProperties();
      for (TinaField field : fields) {
        found.add(field);
      }
    }
    return found;
  }



  /*** Responsibility: Model (model-view-controller) **/
  public static enum SearchScope {
    ALL_ELEMENTS {
      @Override
      Collection<TinaDocumentElement> getDocumentElements(TinaController parent) {
        return parent.getContext().getAllDocumentElements(true);
      }
      
    }, 
    /**
     * Only the context's current document elements.
     */
    SELECTED_ELEMENTS {
      @Override
      Collection<TinaDocumentElement> getDocumentElements(TinaController parent) {
        return parent.getContext().getCurrentDocumentElements();
      }

    };
    abstract Collection<TinaDocumentElement> getDocumentElements(TinaController parent);
  }



  /*** Responsibility: Control **/
  public void typesToShowChanged(Class type) {
    // A null type is passed through; TypeFilter then lets every field match.
    fModel.getTypeFilter().setTypeToAllow(type);
  }

  public void scopeChanged(SearchScope scope) {
    fScope.set(scope == null ? SearchScope.ALL_ELEMENTS : scope);
  }

  public void isCaseSensitiveChanged(boolean isCaseSensitive) {
    fModel.getTextFilter().setCaseSensitive(isCaseSensitive);
  }

  public void replace() {
    TinaField field = fModel.getSelectedField();
    // The text filter's find string is the search text; with no selected field, getReplaceSupport
    // throws IllegalArgumentException.
    replace(field, fModel.getTextFilter().getFindString(), fModel.getReplaceString());
  }

  public void replaceAll() {
    // Replaces in every field that currently passes all filters, not only the selected one.
    Collection<TinaField> fields = fModel.getFilteredFields();
    for (TinaField field : fields) {
      replace(field, fModel.getTextFilter().getFindString(), fModel.getReplaceString());
    }
  }

  void replace(TinaField field, String searchString, String replacementString) {
    // The helper is a shared per-type instance bound to this field by the lookup, so it is used at
    // once, before another lookup of the same type.
    ReplaceSupport replaceHelper = ReplaceSupportUtils.getReplaceSupport(field);
    replaceHelper.doReplace(searchString, replacementString);
  }

  /*** Responsibility: Rules **/

  @CosiConstraint
  private void pushScopeIntoFilter() {
    fContextChangedProperty.valueAccessed();  // Recompute on context changes too, not only on scope changes.
    // Computes the element set for the current scope and hands it to the scope filter; with
    // SELECTED_ELEMENTS the set follows the context's current elements.
    fModel.getScopeFilter().setScope(fScope.get().getDocumentElements(fController));
  }

  @CosiConstraint
  private void cosiHighlightSelectedField() {
    // Clears the previous highlight first so at most one field is lit.
    getFormEditor().highlightField(fLastHighlighted, false);
    fLastHighlighted = fModel.getSelectedField();
    if (fLastHighlighted == null) return;
    // Fields inside hidden elements are shown through their nearest visible ancestor; when none is
    // visible the field is remembered but neither selected in the editor nor highlighted.
    TinaDocumentElement container = getVisibleContainer(fLastHighlighted);
    if (container != null) {
      // Selecting the container comes before highlighting, so the element holding the field is in
      // the editor's selection when the field is lit.
      fController.setSelections(new TinaDocumentElement[]{container});
      getFormEditor().highlightField(fLastHighlighted, true);
    }
  }

  /**
   * Selects the field after the current one, wrapping around to the first field.
   */
  public void selectNextField() {
    TinaField selectedField = fModel.getSelectedField();
    List<TinaField> fields = fModel.getFilteredFields();
    if (selectedField == null) {
      selectFirstField();
    }
    else if (fields.indexOf(selectedField) == -1) {
      selectFirstField();
    }
    else {
      selectRelativeField(fields.indexOf(selectedField), true);
    }
  }


  /**
   * Selects the field before the current one, wrapping around to the last field.
   */
  public void selectPreviousField() {
    TinaField selectedField = fModel.getSelectedField();
    List<TinaField> fields = fModel.getFilteredFields();
    if (selectedField == null) {
      selectLastField();
    }
    else if (fields.indexOf(selectedField) == -1) {
      // As in selectNextField, a selection missing from the filtered list restarts the step, here
      // at the last field.
      selectLastField();
    }
    else {
      selectRelativeField(fields.indexOf(selectedField), false);
    }
  }

  /**
   * Example with three filtered fields: index 2 going next becomes 3, past the end, so the first
   * field is selected; index 0 going back becomes -1, so the last field is selected.
   */
  private void selectRelativeField(int index, boolean next) {
    List<TinaField> fields = fModel.getFilteredFields();
    if (next) {
      index++;
      if (index > fields.size() - 1) {
        selectFirstField();
      }
      else {
        fModel.setSelectedField(fields.get(index));
      }
    }
    else {
      index--;
      if (index < 0) {
        selectLastField();
      }
      else {
        fModel.setSelectedField(fields.get(index));
      }
    }
  }

  public void selectField(TinaField field) {
    fModel.setSelectedField(field);
  }

  private void selectLastField() {
    List<TinaField> fields = fModel.getFilteredFields();
    // An empty result list clears the selection rather than failing.
    if (fields.isEmpty()) {
      fModel.setSelectedField(null);
    }
    else {
      fModel.setSelectedField(fields.get(fields.size() - 1));
    }
  }

  private void selectFirstField() {
    List<TinaField> fields = fModel.getFilteredFields();
    if (fields.isEmpty()) {
      fModel.setSelectedField(null);
    }
    else {
      fModel.setSelectedField(fields.get(0));
    }
  }

  private FormEditor getFormEditor() {
    // Exactly one FormEditor is required; zero or several raise IllegalStateException.
    if (fController.getToolsOfType(FormEditor.class).size() == 1) {
      return fController.getToolsOfType(FormEditor.class).get(0);
    }
    else {
      throw new IllegalStateException(
          "FormEditor is a required tool! There must be exactly one instance.");
    }
  }

  protected void changeReplaceString(String newValue) {
    fModel.setReplaceString(newValue);
  }

  /**
   * @param field the field
   * @return The nearest container at or above that field that is not invisible.
   */
  private static TinaDocumentElement getVisibleContainer(TinaField field) {
    if (field == null) return null;
    TinaDocumentElement candidate = field.getContainer();
    // Walks up from the field's container until a visible element is found; running out of parents
    // yields null.
    while (candidate != null && !candidate.isVisible())
      candidate = candidate.getParent();
    return candidate;
  }

  /*** Testing **/
  public static void main(String[] args) {
    TinaFindDialogController controller = new TinaFindDialogController(null);
    controller.showView();
  }

}
