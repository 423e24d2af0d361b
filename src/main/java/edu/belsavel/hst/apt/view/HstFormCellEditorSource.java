/*
 * Extends the base form cell editor source by registering, for each HST field class, a factory
 * that builds the editor for cells holding that type. loadHelpersIntoMap loads the inherited
 * mappings first and then adds the HST ones, so both sets are in the map. The anonymous factories
 * build a new editor on every makeInstance call. The three Q-prefixed fields and the constrained
 * selection reuse shared factory constants from the editor classes instead.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.apt.view.DocumentModelFormCellEditorSource;
import edu.belsavel.hst.apt.model.GSAcqScenarioField;
import edu.belsavel.hst.apt.model.HstCosiConstrainedSelection;
import edu.belsavel.hst.apt.model.InstrumentParameterValue;
import edu.belsavel.hst.apt.model.OpportunitySelectionField;
import edu.belsavel.hst.apt.model.QasistatesField;
import edu.belsavel.hst.apt.model.QelogsheetField;
import edu.belsavel.hst.apt.model.QesiparmsField;
import edu.belsavel.hst.apt.model.TimeField;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaMultiFieldEditor;
import edu.belsavel.util.datastructures.HelperFactory;

/**
 * The HST-specific portion of the cell editor factory hook-up.
 */
public class HstFormCellEditorSource extends DocumentModelFormCellEditorSource {

    @Override
    protected void loadHelpersIntoMap() {
        // Base mappings are loaded first so the HST entries registered after them can replace any
        // shared keys.
        super.loadHelpersIntoMap();

        // The key is ignored, so every TimeField cell gets an identical, independent TimeEditor.
        setCellEditorFactory(TimeField.class, new HelperFactory<TimeEditor, TimeField>() {
            @Override
            public TimeEditor makeInstance(TimeField key) {
                return new TimeEditor();
            }
        });

		// Betweens are CosiBetween elements of a BetweenFolder, edited in their own forms.
		setCellEditorFactory(QasistatesField.class, TinaMultiFieldEditor.NO_EDIT_BUTTON);
		// Uses the same shared no-edit-button factory as the QasistatesField entry above.
		setCellEditorFactory(QelogsheetField.class, TinaMultiFieldEditor.NO_EDIT_BUTTON);
		setCellEditorFactory(QesiparmsField.class, TinaMultiFieldEditor.NO_EDIT_BUTTON);

        setCellEditorFactory(GSAcqScenarioField.class, new HelperFactory<GSAcqScenarioEditor, GSAcqScenarioField>() {
            @Override
            public GSAcqScenarioEditor makeInstance(GSAcqScenarioField key) {
                // This is the only factory here that passes the field itself to its editor, along
                // with a fixed false flag.
                return new GSAcqScenarioEditor(key, false);
            }
        });

        setCellEditorFactory(OpportunitySelectionField.class, new HelperFactory<OpportunitySelectionEditor, OpportunitySelectionField>() {
            @Override
            public OpportunitySelectionEditor makeInstance(OpportunitySelectionField key) {
                // As with TimeEditor, the key is not used.
                return new OpportunitySelectionEditor();
            }
        });

        // Constrained selections here always offer a "none" choice.
        setCellEditorFactory(HstCosiConstrainedSelection.class, CosiConstrainedSelectionEditor.FACTORY_ALWAYS_HAS_NONE_SELECTED);
        setCellEditorFactory(InstrumentParameterValue.class, new HelperFactory<InstrumentParameterValueEditor, InstrumentParameterValue>() {
            @Override
            public InstrumentParameterValueEditor makeInstance(InstrumentParameterValue key) {
                // The editor is built without the InstrumentParameterValue key, so it gets nothing
                // from the cell's value at creation.
                return new InstrumentParameterValueEditor();
            }
        });

    }

}
