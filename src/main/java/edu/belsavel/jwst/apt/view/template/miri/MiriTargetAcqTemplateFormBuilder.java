/*
 * Lays out the target acquisition editors shared by MIRI template forms and registers a custom
 * cell editor for the AcqTarget field. appendTargetAcqEditors picks one of two layouts. When a
 * user acquisition target is set, it shows column headings, a target selector with a navigation
 * button, the filter, an explanation and a nested form for the acquisition exposure. Otherwise it
 * shows only the target selector. The static block registers the editors info class as this
 * builder's FormCellEditorProvider adapter when the class loads.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.template.miri.MiriTargetAcqTemplate;
import edu.belsavel.jwst.apt.view.template.TargetAcqTemplateFormBuilder;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.util.datastructures.HelperFactory;

import javax.swing.JLabel;

public abstract class MiriTargetAcqTemplateFormBuilder<T extends MiriTargetAcqTemplate> extends TargetAcqTemplateFormBuilder<T> {

    //--Constructor
    public MiriTargetAcqTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriTargetAcqTemplateFormBuilder.class);
    }

    /**
     * Five content columns after the right-aligned label column; subclasses with wider rows
     * override this.
     */
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu," +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref:grow";
    }

    @Override
    public void appendEditors() {
        appendTargetAcqEditors();
    }

    protected void appendTargetAcqEditors() {
        // Any target other than NONE gets the full layout; NONE leaves just the selector row so a
        // target can be chosen.
        if (getFormModel().getUserAcqTarget() != PredefinedTarget.NONE) {
            // Skips the label column and its gap, so the two headings sit above the target and
            // filter editors appended below.
            setLeadingColumnOffset(2);
            append(new JLabel("Acq Target", JLabel.CENTER), 1);
            append(new JLabel("Acq Filter", JLabel.CENTER), 1);
            nextLine(1);

            // The offset is reset so the "Target ACQ" label lands in the label column.
            setLeadingColumnOffset(0);
            appendFieldLabel("Target ACQ");
            append(TinaNavigationButton.prepareEditorWithNavButton("AcqTarget", this, "Click to navigate to the selected Acq Target."), 1);
            appendFieldEditor("AcqFilter", 1);
            nextLine(1);

            explainTAcqToTargetGroup();
            // The acquisition exposure's own form is nested below the acquisition rows.
            appendForm(getFormModel().getAcqExposure(), -1000);

        } else {
            // The offset is reset here too, so the row starts in the label column whatever offset
            // earlier rows left behind.
            setLeadingColumnOffset(0);
            appendFieldLabel("Target ACQ");
            appendFieldEditor("AcqTarget", 1);
            nextLine(1);
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        // A false result from the parent returns straight away, so getAcqType is reached only when
        // a rebuild will happen.
        boolean rebuild = super.shouldRebuildForm();
        if (!rebuild) return false;

        // Only the call matters here; its result is ignored.
        getAcqType();
        return true;
    }

    public static class MiriTargetAcqTemplateFormBuilderEditorsInfo extends DocumentModelFormCellEditorsInfo<MiriTargetAcqTemplateFormBuilder> {

        public MiriTargetAcqTemplateFormBuilderEditorsInfo() {
            // Every AcqTarget field is edited with a CosiConstrainedSelectionEditor built from the
            // given display strings.
            setEditorForField(CosiConstrainedSelection.class, "AcqTarget",
                    new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
                        @Override
                        public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection constrainedValue) {
                            return new CosiConstrainedSelectionEditor(constrainedValue, false, "BROKEN LINK TO: ", "Same Target as Observation");
                        }
                    });
        }
    }

    static {
        // Runs once when the class loads, linking the editors info class to this builder as its
        // FormCellEditorProvider.
        TinaAdapterFactory.registerTinaAdapter(MiriTargetAcqTemplateFormBuilderEditorsInfo.class, MiriTargetAcqTemplateFormBuilder.class, new Class[]{FormCellEditorProvider.class});
    }
}
