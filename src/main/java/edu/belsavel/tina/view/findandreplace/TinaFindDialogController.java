/*
 * Runs the find-and-replace dialog. It builds a FilteredFindResults model from a calculator that
 * collects every field of every document element, opens a TinaFindDialog on that model, and turns
 * the dialog's calls into changes of the model's type, text and scope filters and its selected
 * field. The context listener calls valueChanged on fContextChangedProperty, while the field
 * calculator and pushScopeIntoFilter call valueAccessed on it. The @CosiConstraint methods push
 * the chosen scope into the model's scope filter and highlight the selected field in the one
 * FormEditor tool. Replacing goes through ReplaceSupportUtils, which picks a ReplaceSupport helper
 * for each field's type.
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
import java.util.Set;

public class TinaFindDialogController {

	/**
	 * Scope chosen in the dialog. It starts as ALL_ELEMENTS, and scopeChanged turns null into
	 * ALL_ELEMENTS, so pushScopeIntoFilter never reads null here.
	 */
	private final CosiObject<SearchScope> fScope = new CosiObject<SearchScope>(SearchScope.ALL_ELEMENTS);

	private final TinaFindDialog fDialog;
	final TinaController fController;
	private final FilteredFindResults fModel;
	/**
	 * Field now highlighted in the form editor, kept so that the next selection change or
	 * closeView can switch its highlight off.
	 */
	private TinaField fLastHighlighted = null;

	private final CosiSimulatedProperty fContextChangedProperty = new CosiSimulatedProperty();

	/**
	 * Source of the model's unfiltered field list; before collecting, it calls valueAccessed on
	 * the same property that the context listener marks as changed on every context change.
	 */
	private final Calculator<Collection<TinaField>> fGetAllFields = new Calculator<Collection<TinaField>>() {

		@Override
		public Collection<TinaField> calculate() {
			fContextChangedProperty.valueAccessed();
			return getAllFields();
		}

	};

	public TinaFindDialogController(TinaController iController) {
		fController = iController;

		fModel = new FilteredFindResults(fGetAllFields);

		fDialog = new TinaFindDialog(this, fModel);

		fController.getContext().addTinaContextListener(new TinaContextListener() {

			@Override
			public void contextChanged(Set<TinaDocumentElement> iRemoved, Set<TinaDocumentElement> iAdded) {
				fContextChangedProperty.valueChanged();
			}
		});

		// Runs after every field is assigned and the context listener is registered; the
		// @CosiConstraint methods read fModel, fScope and fController.
		Cosi.completeInitialization(this, TinaFindDialogController.class);

	}

	// //////////////////////////////////////////////////////////////////////
	// /// methods for the GUI to communicate with the model ////
	// //////////////////////////////////////////////////////////////////////

	public void showView() {
		fDialog.setVisible(true);
	}

	public void closeView() {
		// Switches off the last highlight before hiding the dialog, so that no field stays
		// highlighted once the dialog is closed.
		getFormEditor().highlightField(fLastHighlighted, false);
		fDialog.setVisible(false);
	}

	/**
	 * A null scope falls back to ALL_ELEMENTS.
	 */
	private Collection<TinaDocumentElement> getDocumentElements(SearchScope iScopeToSearch) {
		return iScopeToSearch == null ? getDocumentElements(SearchScope.ALL_ELEMENTS) : iScopeToSearch.getDocumentElements(fController);
	}

	/**
	 * Flattens the properties of every document element into one list, always using ALL_ELEMENTS
	 * whatever scope is chosen; narrowing to the scope happens in the model's scope filter, which
	 * pushScopeIntoFilter feeds. With no controller the list is empty.
	 */
	private Collection<TinaField> getAllFields() {
		List<TinaField> lFields = new ArrayList<TinaField>();

		if (fController == null) {
			return lFields;
		}

		Collection<TinaDocumentElement> lElements = getDocumentElements(SearchScope.ALL_ELEMENTS);

		for (TinaDocumentElement lElement : lElements) {
			for (TinaField lField : lElement.getProperties()) {
				lFields.add(lField);
			}
		}
		return lFields;
	}

	public void typesToShowChanged(Class iNewType) {
		fModel.getTypeFilter().setTypeToAllow(iNewType);
	}

	public void scopeChanged(SearchScope iNewScope) {
		fScope.set(iNewScope == null ? SearchScope.ALL_ELEMENTS : iNewScope);
	}

	public void isCaseSensitiveChanged(boolean iNewSensitivity) {
		fModel.getTextFilter().setCaseSensitive(iNewSensitivity);
	}

	public void replace() {
		// Replaces only in the selected field; with nothing selected, getReplaceSupport throws
		// IllegalArgumentException.
		replace(fModel.getSelectedField(), fModel.getTextFilter().getFindString(), fModel.getReplaceString());
	}

	public void replaceAll() {
		// Applies the same find and replace strings to each field in the filtered list.
		for (TinaField lResult : fModel.getFilteredFields()) {
			replace(lResult, fModel.getTextFilter().getFindString(), fModel.getReplaceString());
		}
	}

	void replace(TinaField iField, String iToReplace, String iReplaceWith) {
		// The helper depends on the field's type; an unfindable type gets a helper whose doReplace
		// does nothing.
		ReplaceSupport lSupport = ReplaceSupportUtils.getReplaceSupport(iField);
		lSupport.doReplace(iToReplace, iReplaceWith);
	}

	// //////////////////////////////////////////////////////////////////////
	// /// constraints to coordinate logic between the components ////
	// //////////////////////////////////////////////////////////////////////

	// Keeps the scope filter in line with the chosen scope and the current context
	@CosiConstraint
	private void pushScopeIntoFilter() {
		fContextChangedProperty.valueAccessed();
		// Reads the context property as well as fScope, then hands the elements of the current
		// scope to the model's scope filter.
		fModel.getScopeFilter().setScope(fScope.get().getDocumentElements(fController));
	}

	@CosiConstraint
	private void cosiHighlightSelectedField() {
		// Clears the previous highlight first, so that the earlier field does not stay lit when
		// the selection moves.
		getFormEditor().highlightField(fLastHighlighted, false);

		// The field is stored even when it has no active container, so that the next call can
		// still clear it.
		fLastHighlighted = fModel.getSelectedField();

		if (fLastHighlighted == null) {
			return;
		}

		TinaDocumentElement lVisibleContainer = getVisibleContainer(fLastHighlighted);

		// If neither the field's container nor any of its parents is active, the editor selection
		// is left as it is and nothing is highlighted.
		if (lVisibleContainer != null) {
			fController.setSelections(new TinaDocumentElement[] { lVisibleContainer });
			getFormEditor().highlightField(fLastHighlighted, true);
		}

	}

	/**
	 * Moves forward through the filtered list and wraps from the last field to the first. With no
	 * selection, or with a selection that is no longer in the list, it starts at the first field.
	 */
	public void selectNextField() {
		TinaField lCurrentField = fModel.getSelectedField();

		List<TinaField> lPossibleFields = fModel.getFilteredFields();

		if (lCurrentField == null) {
			selectFirstField();
		} else {
			int index = lPossibleFields.indexOf(lCurrentField);
			if (index == -1) {
				// can't look for the next loc if we don't know where the current one is
				selectFirstField();
			} else {
				// wrap around based on logic
				selectRelativeField(index, true);
			}
		}
	}

	/**
	 * Mirrors selectNextField: with filtered fields [a, b, c] and a selected, index 0 steps to -1
	 * and wraps to c.
	 */
	public void selectPreviousField() {
		TinaField lCurrentField = fModel.getSelectedField();

		List<TinaField> lPossibleFields = fModel.getFilteredFields();

		if (lCurrentField == null) {
			selectLastField();
		} else {
			int index = lPossibleFields.indexOf(lCurrentField);
			if (index == -1) {
				selectLastField();
			} else {
				// wrap around based on logic
				selectRelativeField(index, false);
			}
		}
	}

	/**
	 * Steps one place from index and wraps at either end. For [a, b, c] going forward from index
	 * 2, the new index 3 is past size - 1 = 2, so the first field a is chosen.
	 */
	private void selectRelativeField(int index, boolean selectNext) {
		List<TinaField> lPossibleFields = fModel.getFilteredFields();
		if (selectNext) {
			index++;
			if (index > lPossibleFields.size() - 1) {
				selectFirstField();
			} else {
				fModel.setSelectedField(lPossibleFields.get(index));
			}
		} else {
			index--;
			if (index < 0) {
				selectLastField();
			} else {
				fModel.setSelectedField(lPossibleFields.get(index));
			}
		}
	}

	public void selectField(TinaField iFieldToSelect) {
		fModel.setSelectedField(iFieldToSelect);
	}

	private void selectLastField() {
		List<TinaField> lPossibleFields = fModel.getFilteredFields();

		// An empty filtered list clears the selection instead of reading index size - 1 = -1.
		if (lPossibleFields.isEmpty()) {
			fModel.setSelectedField(null);
		} else {
			fModel.setSelectedField(lPossibleFields.get(lPossibleFields.size() - 1));
		}
	}

	private void selectFirstField() {
		List<TinaField> lPossibleFields = fModel.getFilteredFields();

		// An empty filtered list clears the selection.
		if (lPossibleFields.isEmpty()) {
			fModel.setSelectedField(null);
		} else {
			fModel.setSelectedField(lPossibleFields.get(0));
		}
	}

	private FormEditor getFormEditor() {
		// Throws IllegalStateException unless the controller holds exactly one FormEditor tool;
		// closeView and the highlight constraint both depend on it.
		if (fController.getToolsOfType(FormEditor.class).size() != 1) {
			throw new IllegalStateException("FormEditor is a required tool! There must be exactly one instance.");
		}
		return (FormEditor) fController.getToolsOfType(FormEditor.class).get(0);
	}

	protected void changeReplaceString(String iString) {
		fModel.setReplaceString(iString);
	}

	// //////////////////////////////////////////////////////////////////////
	// /// methods for the controller (not specific to this) ////
	// //////////////////////////////////////////////////////////////////////

	// Walks up from the field's container to the nearest active element
	private static TinaDocumentElement getVisibleContainer(TinaField iField) {
		if (iField == null) {
			return null;
		}
		TinaDocumentElement lElement = iField.getContainer();

		// Stops at the first active element. If no element up the chain is active, the loop ends
		// with null, which the highlight constraint treats as nothing to show.
		while (lElement != null) {
			if (lElement.isActive()) {
				break;
			}

			lElement = lElement.getParent();
		}

		return lElement;
	}

	public static void main(String[] args) {
		TinaFindDialogController lFind = new TinaFindDialogController(null);
		lFind.showView();
	}

	/**
	 * Which document elements a search covers: ALL_ELEMENTS asks the context for all document
	 * elements (passing true), and SELECTED_ELEMENTS asks for its current ones.
	 */
	static public enum SearchScope {

		ALL_ELEMENTS {

			@Override
			Collection<TinaDocumentElement> getDocumentElements(TinaController iController) {
				return iController.getContext().getAllDocumentElements(true);
			}
		}, SELECTED_ELEMENTS {

			@Override
			Collection<TinaDocumentElement> getDocumentElements(TinaController iController) {
				return iController.getContext().getCurrentDocumentElements();
			}
		};

		abstract Collection<TinaDocumentElement> getDocumentElements(TinaController iController);

	}

}
