/*
 * Builds a two-row form for a pointing-only template, Aperture then Duration, and keeps the
 * inherited rebuild rule unchanged.
 */
package edu.belsavel.jwst.apt.view.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.sc.PointingOnlyTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class PointingOnlyTemplateFormBuilder extends JwstFormBuilder<PointingOnlyTemplate> {

    public PointingOnlyTemplateFormBuilder() {
        Cosi.completeInitialization(this, PointingOnlyTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Aperture", 1);
        appendFieldRow("Duration", 1);
    }

    @Override
    protected String getColumnSpec() {
        // Three columns: a right-aligned label column of at least 85dlu or its preferred width, a
        // 5dlu gap, and a fixed 150dlu editor column.
        return "right:max(85dlu;pref), 5dlu,150dlu";
    }

    @Override
    protected boolean shouldRebuildForm() {
        return super.shouldRebuildForm();
    }
}
