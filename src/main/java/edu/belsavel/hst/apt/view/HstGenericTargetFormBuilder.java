/*
 * Lays out the form for a generic target. It builds a 13-column grid and appends a row for each of
 * the target's fields, adding the description and flux parts only when they apply. The static
 * block makes HstGenericTargetEditorsInfo the FormCellEditorProvider for this builder. That is how
 * the Description, Comments and Category rows get the editors and hook set up there.
 */
package edu.belsavel.hst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.model.HstGenericTarget;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedMultiSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.CosiConstrainedMultiSelectionPopupEditor;

import javax.swing.JLabel;

public class HstGenericTargetFormBuilder extends HstFormBuilder<HstGenericTarget> {

    static {
        TinaAdapterFactory.registerTinaAdapter(HstGenericTargetEditorsInfo.class, HstGenericTargetFormBuilder.class, new Class[]{FormCellEditorProvider.class});
    }

    public HstGenericTargetFormBuilder() {
        Cosi.completeInitialization(this, HstGenericTargetFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Seven content columns alternate with six fixed gaps. Only the third and seventh content
        // columns grow with the form's width.
        return "right:max(pref;75dlu), 5dlu, fill:max(10dlu;pref), 3dlu, fill:max(60dlu;pref):grow, 3dlu, right:max(70dlu;pref), 3dlu,"
                    + "right:max(20dlu;pref), 3dlu, right:max(20dlu;pref), 3dlu, fill:max(60dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Number",-1000);
        appendFieldRow("Name",-1000);
        appendFieldRow("Category",3);
        // The Description row and its hint are added only when the model has a Description field;
        // a null lookup skips both.
        if(getTinaField("Description") != null) {
            appendFieldRow("Description",-1000);
            appendExplanatoryTextRow("Choose 1 to 5 items after selecting a category.");
        }
        final HstProposalSpecification document = getFormModel().getTinaDocument();
        // Flux information is appended only when a document is present and it is not in Phase I; a
        // null document also skips it.
        if(document!=null&&!document.isPhaseOne()) {
            appendForm(getFormModel().getFluxInformation(), -1000);
        }
        appendFieldRow("Criteria",5, new JLabel("Free Text?"), 1, "Free Text", 1);
        appendFieldRow("Comments",-1000);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Both the model and its document are checked for null before the phase is read; the
        // result returned always comes from the superclass.
        if (getFormModel() != null && getFormModel().getTinaDocument() != null) {
            getFormModel().getTinaDocument().getProposalPhase();
        }
        return super.shouldRebuildForm();
    }

    public static class HstGenericTargetEditorsInfo extends HstFormCellEditorsInfo<HstGenericTargetFormBuilder> {

        /**
         * Runs after the HstFormCellEditorsInfo constructor, so these per-field editors are added
         * on top of the type-wide ones registered there.
         */
        public HstGenericTargetEditorsInfo() {
            setEditorForField(CosiConstrainedMultiSelection.class, "Description", CosiConstrainedMultiSelectionPopupEditor.FACTORY);
            setEditorForField(TinaCosiStringField.class, "Comments", BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);
            registerEditorHookForField("Category", new Target.TrackDescriptionsHook());
        }

    }
}
