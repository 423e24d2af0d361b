/*
 * Registers which cell editor is built for each HST field type, in two places: on this object,
 * through the inherited setCellEditorFactory, for form cells, and on the provider returned by
 * TinaTableCellEditorProvider.getInstance() for table cells. Each registration pairs a field class
 * with a HelperFactory whose makeInstance builds the editor for one field. Several field types get
 * different editors in the two places, so changing one registration does not carry over to the
 * other. All the work happens in the constructor, so the table registrations run again each time
 * an instance is created. Subclasses such as HstGenericTargetEditorsInfo add per-field editors
 * after it has run.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.apt.model.AdminCoInvestigatorChooser;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.hst.apt.model.AladinObservationChooser;
import edu.belsavel.hst.apt.model.GSAcqScenarioField;
import edu.belsavel.hst.apt.model.GroupWithinField;
import edu.belsavel.hst.apt.model.HstCosiConstrainedSelection;
import edu.belsavel.hst.apt.model.InstrumentParameterValue;
import edu.belsavel.hst.apt.model.InstrumentParametersField;
import edu.belsavel.hst.apt.model.ObservationChooser;
import edu.belsavel.hst.apt.model.OpportunitySelectionField;
import edu.belsavel.hst.apt.model.PatternChooser;
import edu.belsavel.hst.apt.model.Phase1ConfigsField;
import edu.belsavel.hst.apt.model.QasistatesField;
import edu.belsavel.hst.apt.model.QelogsheetField;
import edu.belsavel.hst.apt.model.QesiparmsField;
import edu.belsavel.hst.apt.model.TimeField;
import edu.belsavel.hst.apt.model.VisitChooser;
import edu.belsavel.tina.form.FormBuilder;
import edu.belsavel.tina.form.table.TinaTableCellEditorProvider;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaMultiFieldDialogEditor;
import edu.belsavel.tina.table.TinaMultiFieldEditor;
import edu.belsavel.util.datastructures.HelperFactory;

/**
 * F is the form builder type these editors serve; HstGenericTargetEditorsInfo binds it to
 * HstGenericTargetFormBuilder.
 */
public class HstFormCellEditorsInfo<F extends FormBuilder> extends DocumentModelFormCellEditorsInfo<F> {

    /**
     * Static and public, so it can be used without an instance. It wraps the visit chooser in a
     * CosiConstrainedSelectionEditor with a true flag and the given label text, unlike the table
     * registration below, which uses FACTORY_ALWAYS_HAS_NONE_SELECTED instead.
     */
    public static final HelperFactory<CosiConstrainedSelectionEditor, VisitChooser> VISIT_CHOOSER_EDITOR_FACTORY = new HelperFactory<CosiConstrainedSelectionEditor, VisitChooser>() {
        public CosiConstrainedSelectionEditor makeInstance(VisitChooser cosiConstrainedSelection) {
            return new CosiConstrainedSelectionEditor(cosiConstrainedSelection, true, "BROKEN LINK TO: Visit ");
        }
    };

    public HstFormCellEditorsInfo() {

        // Each call returns a new TimeEditor built without reference to the field; the same editor
        // type is registered for table cells at the end of the constructor.
        setCellEditorFactory(TimeField.class, new HelperFactory<TimeEditor, TimeField>() {
            public TimeEditor makeInstance(TimeField cosiConstrainedSelection) {
                return new TimeEditor();
            }
        });

        // In forms these three fields share the no-edit-button factory, whereas in tables each of
        // them opens through a TinaMultiFieldDialogEditor.
        setCellEditorFactory(QasistatesField.class, TinaMultiFieldEditor.NO_EDIT_BUTTON);
        setCellEditorFactory(QelogsheetField.class, TinaMultiFieldEditor.NO_EDIT_BUTTON);
        setCellEditorFactory(QesiparmsField.class, TinaMultiFieldEditor.NO_EDIT_BUTTON);

        // The flag passed here is false. The table registration passes true, which is the only
        // difference between the two GSAcqScenarioEditor factories.
        setCellEditorFactory(GSAcqScenarioField.class, new HelperFactory<GSAcqScenarioEditor, GSAcqScenarioField>() {
            public GSAcqScenarioEditor makeInstance(GSAcqScenarioField gsAcqScenarioField) {
                return new GSAcqScenarioEditor(gsAcqScenarioField, false);
            }
        });
        // A parallel target's opportunities are chosen in a table of the opportunities that pass
        // its search criteria.
        setCellEditorFactory(OpportunitySelectionField.class, new HelperFactory<OpportunitySelectionEditor, OpportunitySelectionField>() {
            public OpportunitySelectionEditor makeInstance(OpportunitySelectionField opportunitySelectionField) {
                return new OpportunitySelectionEditor();
            }
        });
        // The same FACTORY_ALWAYS_HAS_NONE_SELECTED serves HstCosiConstrainedSelection in tables,
        // where a wrapping factory delegates to it.
        setCellEditorFactory(HstCosiConstrainedSelection.class, CosiConstrainedSelectionEditor.FACTORY_ALWAYS_HAS_NONE_SELECTED);
        setCellEditorFactory(VisitChooser.class, VISIT_CHOOSER_EDITOR_FACTORY);

        // Builds a new InstrumentParameterValueEditor for each call; this constructor registers
        // this type for forms only.
        setCellEditorFactory(InstrumentParameterValue.class, new HelperFactory<InstrumentParameterValueEditor, InstrumentParameterValue>() {
            public InstrumentParameterValueEditor makeInstance(InstrumentParameterValue details) {
                return new InstrumentParameterValueEditor();
            }
        });
        
        // From here on, registrations go to the table provider rather than to this object, so they
        // decide the editors of table cells for these field types wherever that provider is
        // consulted.
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(AdminCoInvestigatorChooser.class, new HelperFactory<TinaConstrainedSelectionEditor, AdminCoInvestigatorChooser>() {
            public TinaConstrainedSelectionEditor makeInstance(AdminCoInvestigatorChooser adminCoInvestigatorChooser) {
                return new TinaConstrainedSelectionEditor();
            }
        });

        // GroupWithinField, InstrumentParametersField, Phase1ConfigsField and the three fields
        // given NO_EDIT_BUTTON above all get a fresh TinaMultiFieldDialogEditor in tables.
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(GroupWithinField.class, new HelperFactory<TinaMultiFieldDialogEditor, GroupWithinField>() {
            public TinaMultiFieldDialogEditor makeInstance(GroupWithinField GroupDummyField) {
                return new TinaMultiFieldDialogEditor();
            }
        });

        // Same editor as the form registration, but with the flag set to true.
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(GSAcqScenarioField.class, new HelperFactory<GSAcqScenarioEditor, GSAcqScenarioField>() {
            public GSAcqScenarioEditor makeInstance(GSAcqScenarioField gsAcqScenarioField) {
                return new GSAcqScenarioEditor(gsAcqScenarioField, true);
            }
        });
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(HstCosiConstrainedSelection.class, new HelperFactory<CosiConstrainedSelectionEditor, HstCosiConstrainedSelection>() {
            public CosiConstrainedSelectionEditor makeInstance(HstCosiConstrainedSelection cosiConstrainedSelection) {
                return CosiConstrainedSelectionEditor.FACTORY_ALWAYS_HAS_NONE_SELECTED.makeInstance(cosiConstrainedSelection);
            }
        });

        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(InstrumentParametersField.class, new HelperFactory<TinaMultiFieldDialogEditor, InstrumentParametersField>() {
            public TinaMultiFieldDialogEditor makeInstance(InstrumentParametersField instrumentObservationParams) {
                return new TinaMultiFieldDialogEditor();
            }
        });

        // ObservationChooser, PatternChooser, AladinObservationChooser and
        // AdminCoInvestigatorChooser each get a plain TinaConstrainedSelectionEditor, built with
        // no arguments.
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(ObservationChooser.class, new HelperFactory<TinaConstrainedSelectionEditor, ObservationChooser>() {
            public TinaConstrainedSelectionEditor makeInstance(ObservationChooser observationChooser) {
                return new TinaConstrainedSelectionEditor();
            }
        });

        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(PatternChooser.class, new HelperFactory<TinaConstrainedSelectionEditor, PatternChooser>() {
            public TinaConstrainedSelectionEditor makeInstance(PatternChooser patternChooser) {
                return new TinaConstrainedSelectionEditor();
            }
        });

        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(Phase1ConfigsField.class, new HelperFactory<TinaMultiFieldDialogEditor, Phase1ConfigsField>() {
            public TinaMultiFieldDialogEditor makeInstance(Phase1ConfigsField instrumentObservationParams) {
                return new TinaMultiFieldDialogEditor();
            }
        });

        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(QasistatesField.class, new HelperFactory<TinaMultiFieldDialogEditor, QasistatesField>() {
            public TinaMultiFieldDialogEditor makeInstance(QasistatesField instrumentObservationParams) {
                return new TinaMultiFieldDialogEditor();
            }
        });
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(QelogsheetField.class, new HelperFactory<TinaMultiFieldDialogEditor, QelogsheetField>() {
            public TinaMultiFieldDialogEditor makeInstance(QelogsheetField instrumentObservationParams) {
                return new TinaMultiFieldDialogEditor();
            }
        });
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(QesiparmsField.class, new HelperFactory<TinaMultiFieldDialogEditor, QesiparmsField>() {
            public TinaMultiFieldDialogEditor makeInstance(QesiparmsField instrumentObservationParams) {
                return new TinaMultiFieldDialogEditor();
            }
        });

        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(TimeField.class, new HelperFactory<TimeEditor, TimeField>() {
            public TimeEditor makeInstance(TimeField cosiConstrainedSelection) {
                return new TimeEditor();
            }
        });

        // In tables a visit chooser gets the none-selected editor rather than
        // VISIT_CHOOSER_EDITOR_FACTORY, so that factory's label text and flag do not apply to
        // table cells.
        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(VisitChooser.class, new HelperFactory<CosiConstrainedSelectionEditor, VisitChooser>() {
            public CosiConstrainedSelectionEditor makeInstance(VisitChooser cosiConstrainedSelection) {
                return CosiConstrainedSelectionEditor.FACTORY_ALWAYS_HAS_NONE_SELECTED.makeInstance(cosiConstrainedSelection);
            }
        });

        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(AladinObservationChooser.class, new HelperFactory<TinaConstrainedSelectionEditor, AladinObservationChooser>() {
            public TinaConstrainedSelectionEditor makeInstance(AladinObservationChooser aladinObservationChooser) {
                return new TinaConstrainedSelectionEditor();
            }
        });

        TinaTableCellEditorProvider.getInstance().setCellEditorFactory(AdminCoInvestigatorChooser.class, new HelperFactory<TinaConstrainedSelectionEditor, AdminCoInvestigatorChooser>() {
            public TinaConstrainedSelectionEditor makeInstance(AdminCoInvestigatorChooser adminCoInvestigatorChooser) {
                return new TinaConstrainedSelectionEditor();
            }
        });
    }

}
