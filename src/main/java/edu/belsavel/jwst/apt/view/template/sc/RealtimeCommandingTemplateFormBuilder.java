/*
 * Builds the form for a realtime commanding template: a science instrument row, an optional
 * aperture row, and four duration rows in seconds. Whether the aperture row appears depends on the
 * observation's target, so the layout varies with the model.
 */
package edu.belsavel.jwst.apt.view.template.sc;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import java.util.Collection;

public class RealtimeCommandingTemplateFormBuilder extends JwstFormBuilder<RealtimeCommandingTemplate> {

    public RealtimeCommandingTemplateFormBuilder() {
        Cosi.completeInitialization(this, RealtimeCommandingTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Science Instrument", 1);
        // Reference comparison against the NONE constant; getFormModel() is not null-checked here,
        // unlike in shouldRebuildForm.
        if (getFormModel().getObservation().getTarget() != PredefinedTarget.NONE) {
            appendFieldRow("Aperture", 1);
        }
        appendFieldRow("Realtime Duration (Seconds)", 1);
        appendFieldRow("Handoff Window Duration (Seconds)", 1);
        appendFieldRow("Initial Setup Duration (Seconds)", 1);
        appendFieldRow("Cleanup Duration (Seconds)", 1);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,150dlu";
    }

    @Override
    protected Collection<String> getEmbeddedCellNames() {
        // Aperture stays listed as embedded even when the target is NONE and its row is left out.
        return Lists.newArrayList("Aperture");
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // Called only for its effect; the returned value is discarded and the decision comes
            // from the superclass.
            getFormModel().getApertureOverride();
        }
        return super.shouldRebuildForm();
    }
}
