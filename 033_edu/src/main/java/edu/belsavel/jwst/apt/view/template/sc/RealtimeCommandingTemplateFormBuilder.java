/*
 * Builds the editor form for a realtime commanding template. An aperture row appears only when the
 * observation's target is not PredefinedTarget.NONE, and four duration rows always follow it. The
 * rows sit in a layout of a label column, a 5dlu gap and a 150dlu editor column.
 */
package edu.belsavel.jwst.apt.view.template.sc;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import java.util.Collection;

public class RealtimeCommandingTemplateFormBuilder<T extends RealtimeCommandingTemplate> extends JwstFormBuilder<RealtimeCommandingTemplate> {

    public RealtimeCommandingTemplateFormBuilder() {
        Cosi.completeInitialization(this, RealtimeCommandingTemplateFormBuilder.class);
    }


    protected void appendEditors() {
        // This is a reference comparison, so the aperture row is left out only for the
        // PredefinedTarget.NONE instance itself.
        if (getFormModel().getObservation().getTarget() != PredefinedTarget.NONE) {
            appendFieldRow(RealtimeCommandingTemplate.APERTURE_TYPE, 1);
        }
        appendFieldRow("Realtime Duration", 1);
        appendFieldRow("Handoff Window Duration", 1);
        appendFieldRow("Initial Setup Duration", 1);
        appendFieldRow("Cleanup Duration", 1);
    }


    @Override
    protected String getColumnSpec() {
        return "right:pref, 5dlu,150dlu";
    }


    @Override
    protected Collection<String> getEmbeddedCellNames() {
        // The aperture field is named here as the embedded cell even when appendEditors skips its
        // row for a NONE target.
        return Lists.newArrayList(RealtimeCommandingTemplate.APERTURE_TYPE);
    }


    @Override
    protected boolean shouldRebuildForm() {
        // The null check keeps a builder with no model from failing; the final decision stays with
        // the base class.
        if (getFormModel() != null) {
            // Reading the aperture registers it as a dependency of the rebuild check
            getFormModel().getAperture();
        }
        return super.shouldRebuildForm();
    }

}
