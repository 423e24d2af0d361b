/*
 * Models the target acquisition exposure of a NIRSpec target acquisition template. The constructor
 * presets the readout pattern to NRS, sets groups to 3 and integrations to 1 and locks both,
 * limits the acquisition filter to the instrument's acquisition filters and makes the acquisition
 * MSA file optional. Fixed overrides give the exposure type and the FULL subarray. Cosi
 * initialization runs only after every field is set up.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstSubarray;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecTargetAcqExposureFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;

public class NirSpecTargetAcqExposure extends NirSpecExposureSpecification<NirSpecTargetAcqTemplate> implements JwstTargetAcqExposure {

    /**
     * Name handed to the field factory when the acquisition filter field is built.
     */
    public static final String ACQ_FILTER = "AcqFilter";
    public static final String ACQ_MSA = "Acq MSA File";
    
    /**
     * Both fields are built when the instance is created, before the constructor body runs, so the
     * constructor can set their flags and legal values.
     */
    protected final TinaCosiStringField acqMsaFile  = NirSpecTemplateFieldFactory.makeMsaFileField(this, ACQ_MSA);
    protected final CosiConstrainedSelection<NirSpecInstrument.NirSpecFilter> acqFilter = NirSpecTemplateFieldFactory.makeFilterField(this, ACQ_FILTER);

    static {
        FormFactory.registerFormBuilder(NirSpecTargetAcqExposure.class, new NirSpecTargetAcqExposureFormBuilder());
    }

    /**
     * Constructor for exposure specifications for the target acquisition exposure component
     * of JWST NIRSpec templates. The user may select the acquisition MSA file and 
     * the acquisition filter to be used.
     * @param template
     */
    NirSpecTargetAcqExposure(NirSpecTargetAcqTemplate template) {
        super(template);
        
        acqMsaFile.setRequired(false);
        acqFilter.setLegalValues(NirSpecInstrument.getInstance().getAcqFilters());
        readoutPatternField.set(NirSpecInstrument.NirSpecReadoutPattern.NRS);
        // Each count is set before its field is made read-only, so the exposure always holds 3
        // groups and 1 integration.
        numberOfGroupsField.set(3);
        numberOfGroupsField.setEditable(false);
        numberOfIntegrationsField.set(1);
        numberOfIntegrationsField.setEditable(false);
        
        // Only these fields are given as properties. The acquisition filter stands in for a
        // science filter.
        setProperties(acqMsaFile, acqFilter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, calculatedExpDurField);
        
        Cosi.completeInitialization(this, NirSpecTargetAcqExposure.class);
    }
    
    public String getAcqMsaFile() {return acqMsaFile.get();}
    public void setAcqMsaFile(String acqMsaFileName) {acqMsaFile.set(acqMsaFileName);}

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        return JwstExposureSpecification.ExposureType.ACQUSITION;
    }

    @Override
    public JwstSubarray getSubarray() {
        // NirSpecSubarray.FULL is returned as the general JwstSubarray type that the override
        // declares.
        return NirSpecInstrument.NirSpecSubarray.FULL;
    }
}
