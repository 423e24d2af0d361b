/*
 * Template for a MIRI imager internal flat: the detector is fixed to IMAGER, the user picks a flat
 * suite, and one embedded exposure holds the filter and integration count. The template offers
 * that exposure's filter and integration fields through its own accessors. The exposure reads the
 * flat suite back through getTemplate to decide which of those fields are active. Data volume is
 * computed from the integration count and the flat suite name.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.view.template.miri.MiriImagerFlatTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.MiriImagerInternalFlatDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Arrays;

public class MiriImagerInternalFlatTemplate extends MiriTemplate {

    private static final MiriInstrument.MiriDetector[] LEGAL_DETECTOR = new MiriInstrument.MiriDetector[] { MiriInstrument.MiriDetector.IMAGER };

    static {
        FormFactory.registerFormBuilder(MiriImagerInternalFlatTemplate.class, new MiriImagerFlatTemplateFormBuilder<MiriImagerInternalFlatTemplate>());
    }

    private final CosiConstrainedSelection<MiriInstrument.MiriFlatSuite> flatSuite;
    private final MiriImagerIntFlatExposureSpec exposure;

    public MiriImagerInternalFlatTemplate(String lookupName) {
        super(lookupName, true);
        // Set and then restricted, making IMAGER the only legal detector.
        detector.set(MiriInstrument.MiriDetector.IMAGER);
        detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));
        // Created before the exposure, whose constraints call getFlatSuite on this template.
        this.flatSuite = MiriTemplateFieldFactory.makeFlatSuiteField(this);
        // Exactly one exposure per template, built here and held in a final field rather than
        // through a creation action.
        this.exposure = new MiriImagerIntFlatExposureSpec(this);
        setProperties(new TinaField[]{flatSuite});
        add(exposure, true);
        exposure.setEmbedded(true); // The exposure specification is edited through accessors on the template.

        Cosi.completeInitialization(this, MiriImagerInternalFlatTemplate.class);
    }

    public MiriInstrument.MiriFlatSuite getFlatSuite() {
        return flatSuite.get();
    }

    public String getFlatSuiteAsString() {
        return flatSuite.getValueAsString();
    }

    public void setFlatSuite(MiriInstrument.MiriFlatSuite flatSuite) {
        this.flatSuite.set(flatSuite);
    }

    /**
     * Reads the exposure's protected filter field directly, which works because both classes share
     * a package.
     */
    public MiriInstrument.MiriFilter getFilter() {
        return exposure.filter.get();
    }

    public String getFilterAsString() {
        return exposure.filter.getValueAsString();
    }

    public void setFilter(MiriInstrument.MiriFilter filter) {
        exposure.filter.set(filter);
    }

    /**
     * May be null, since the exposure clears the integration count whenever no filter is set.
     */
    public Integer getNumInts() {
        return exposure.numberOfIntegrationsField.get();
    }

    public String getNumIntsAsString() {
        return exposure.numberOfIntegrationsField.getValueAsString();
    }

    public void setNumInts(Integer numInts) {
        exposure.numberOfIntegrationsField.set(numInts);
    }

    public void setNumIntsFromString(String numIntsString) {
        exposure.numberOfIntegrationsField.setValueFromString(numIntsString);
    }

    public MiriExposureSpecification<MiriImagerInternalFlatTemplate> getExposure() {
        return exposure;
    }

    @Override
    public final boolean isSlewOnlyParallel() {
        return true;
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // Passed on as is, including null when no filter has been chosen.
        Integer numInts = getNumInts();
        String flatSuiteName = getFlatSuiteAsString();
        DataVolumeCalculator dvc = new MiriImagerInternalFlatDvc(numInts, flatSuiteName);
        return dvc;
    }

}
