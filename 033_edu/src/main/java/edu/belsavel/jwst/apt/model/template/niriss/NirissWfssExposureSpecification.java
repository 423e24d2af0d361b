/*
 * Dispersed exposure of a WFSS template: before registering its properties it narrows the filter
 * choices to six and marks the grism field as required. Its property list puts filter and grism
 * ahead of the readout, group, integration and time fields.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter;
import edu.belsavel.jwst.apt.view.template.niriss.NirissWfssExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.util.Arrays;
import java.util.List;

public class NirissWfssExposureSpecification extends NirissExposureSpecification<NirissWfssTemplate>
{
    static {
        FormFactory.registerFormBuilder(NirissWfssExposureSpecification.class, new NirissWfssExpSpecFormBuilder());
    }

    /**
     * Static list shared by all instances and handed to each instance's filter field through
     * setLegalValues.
     */
    private static List<NirissFilter> lLegalFilters = Arrays.asList(NirissFilter.F090W, NirissFilter.F115W, NirissFilter.F140M, NirissFilter.F150W,
            NirissFilter.F158M, NirissFilter.F200W);

    public NirissWfssExposureSpecification(final NirissWfssTemplate parent)
    {
        super(parent);

        // Both changes come before setProperties and completeInitialization, so the fields are
        // registered with the required flag and the narrowed values already set.
        fGrism.setRequired(true);
        filter.setLegalValues(lLegalFilters);

        this.setProperties(filter, fGrism, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField,
                calculatedExpDurField, photonTimeField);

        Cosi.completeInitialization(this, NirissWfssExposureSpecification.class);
    }
}
