/*
 * Defines an MSA anneal NIRSpec template with no fields or exposures of its own: the constructor
 * passes the name to the superclass and completes Cosi initialization, and the data volume
 * calculator is built without taking any values from the template.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMsaAnnealTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirSpecMsaAnnealDvc;
import edu.belsavel.tina.form.FormFactory;

public class NirSpecMsaAnnealTemplate extends NirSpecTemplate {
    static {
        FormFactory.registerFormBuilder(NirSpecMsaAnnealTemplate.class, new NirSpecMsaAnnealTemplateFormBuilder());
    }

    public NirSpecMsaAnnealTemplate(final String name) {
        super(name, true);
        Cosi.completeInitialization(this, NirSpecMsaAnnealTemplate.class);
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        return new NirSpecMsaAnnealDvc();
    }
}
