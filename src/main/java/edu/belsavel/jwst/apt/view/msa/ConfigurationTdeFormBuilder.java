/*
 * Form for a ConfigurationTde with one auto-spanning row each for config and name. A rebuild is
 * requested only while a form model is set.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.msa.planner.ConfigurationTde;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public final class ConfigurationTdeFormBuilder extends JwstFormBuilder<ConfigurationTde> {

    public ConfigurationTdeFormBuilder() {
        Cosi.completeInitialization(this, ConfigurationTdeFormBuilder.class);
    }

    protected void appendEditors() {
        appendFieldRowAutoSpan("config");
        appendFieldRowAutoSpan("name");
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }
}
