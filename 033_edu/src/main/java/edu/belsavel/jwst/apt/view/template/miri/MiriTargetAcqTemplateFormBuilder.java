/*
 * Supplies the target-acquisition rows shared by MIRI template forms: a header row of labels above
 * a row of acquisition target, filter and flux editors. Subclasses call appendTargetAcqEditors
 * before their own rows. A static block registers a nested editors-info class as this builder's
 * FormCellEditorProvider adapter, and that class gives the AcqTarget field its own selection
 * editor.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriTargetAcqTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.JwstFormCellEditorsInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.table.CosiConstrainedSelectionEditor;
import edu.belsavel.tina.table.TinaNavigationButton;
import edu.belsavel.util.datastructures.HelperFactory;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class MiriTargetAcqTemplateFormBuilder<T extends MiriTargetAcqTemplate> extends JwstFormBuilder<T> {

    static {
       // Runs once when the class loads, so the provider is registered before any builder of this
       // type is created.
       TinaAdapterFactory.registerTinaAdapter(MiriTargetAcqTemplateFormBuilderEditorsInfo.class, MiriTargetAcqTemplateFormBuilder.class, FormCellEditorProvider.class);
    }

    public MiriTargetAcqTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriTargetAcqTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // The last column grows and takes any width left over.
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    @Override
    public void appendEditors() {
        appendTargetAcqEditors();
    }

    protected void appendTargetAcqEditors() {
        // An offset of two puts the three header labels over the editor columns rather than over
        // the row label.
        setLeadingColumnOffset(2);
        append(new JLabel("Acq Target", SwingConstants.CENTER), 1);
        append(new JLabel("Acq Filter", SwingConstants.CENTER), 1);
        append(new JLabel("Acq Flux"), 1);
        nextLine(1);

        setLeadingColumnOffset(0);
        appendFieldLabel("Target ACQ");
        // The target editor comes wrapped with a navigation button carrying the given tooltip
        // text.
        append(TinaNavigationButton.prepareEditorWithNavButton("AcqTarget", this, "Click to navigate to the selected Acq Target."), 1);
        appendFieldEditor("AcqFilter", 1);
        appendFieldEditor("AcqFlux", 1);
        nextLine(1);
    }

    public static class MiriTargetAcqTemplateFormBuilderEditorsInfo extends JwstFormCellEditorsInfo<MiriTargetAcqTemplateFormBuilder> {

        public MiriTargetAcqTemplateFormBuilderEditorsInfo() {
            super();
            // Each AcqTarget cell gets a new CosiConstrainedSelectionEditor built from that
            // field's selection, with the two display strings given here.
            setEditorForField(CosiConstrainedSelection.class, "AcqTarget",
                    new HelperFactory<CosiConstrainedSelectionEditor, CosiConstrainedSelection>() {
                        @Override
                        public CosiConstrainedSelectionEditor makeInstance(CosiConstrainedSelection cs) {
                            return new CosiConstrainedSelectionEditor(cs, false, "BROKEN LINK TO: ", "Same Target as Observation");
                        }
                    });
        }

    }
}
