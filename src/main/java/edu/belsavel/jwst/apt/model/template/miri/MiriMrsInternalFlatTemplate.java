/*
 * Models the MRS internal flat template, which is fixed to the MRS detector and offers a flat
 * suite of ALL or ONE plus a wavelength. A CoSI constraint ties the wavelength to the suite. ONE
 * makes the wavelength editable and required, ALL clears and locks it, and no suite locks it
 * without clearing it. The template reports itself as slew-only parallel, and its data volume
 * calculator is built from the flat-suite text alone.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.view.template.miri.MiriMrsFlatTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.MiriMrsInternalFlatDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.Arrays;
import java.util.List;

public class MiriMrsInternalFlatTemplate extends MiriTemplate {

    static {
        FormFactory.registerFormBuilder(MiriMrsInternalFlatTemplate.class, new MiriMrsFlatTemplateFormBuilder<MiriMrsInternalFlatTemplate>());
    }

    private final static MiriInstrument.MiriDetector[] LEGAL_DETECTOR = new MiriInstrument.MiriDetector[]{MiriInstrument.MiriDetector.MRS};
    private final static MiriInstrument.MiriFlatSuite[] LEGAL_FLATS = new MiriInstrument.MiriFlatSuite[]{MiriInstrument.MiriFlatSuite.ALL, MiriInstrument.MiriFlatSuite.ONE};

    private final CosiConstrainedSelection<MiriInstrument.MiriFlatSuite> flatSuite;
    private final CosiConstrainedSelection<MiriInstrument.MiriWavelength> wavelength;

    public MiriMrsInternalFlatTemplate(String name) {
        super(name, true);
        // The detector is set to MRS and restricted to that single legal value.
        detector.set(MiriInstrument.MiriDetector.MRS);
        detector.setLegalValues(Arrays.asList(LEGAL_DETECTOR));
        flatSuite = MiriTemplateFieldFactory.makeFlatSuiteField(this);
        flatSuite.setLegalValues(Arrays.asList(LEGAL_FLATS));
        wavelength = MiriTemplateFieldFactory.makeWavelengthField(this);
        // Starts from the factory's legal wavelengths and removes ALL before setting them back, so
        // only a single wavelength can be chosen.
        List<MiriInstrument.MiriWavelength> legalWavelengths = wavelength.getLegalValues();
        legalWavelengths.remove(MiriInstrument.MiriWavelength.ALL);
        wavelength.setLegalValues(legalWavelengths);
        setProperties(new TinaField[]{flatSuite, wavelength});
        Cosi.completeInitialization(this, MiriMrsInternalFlatTemplate.class);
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

    public MiriInstrument.MiriWavelength getWavelength() {
        return wavelength.get();
    }

    public String getWavelengthAsString() {
        return wavelength.getValueAsString();
    }

    public void setWavelength(MiriInstrument.MiriWavelength wavelength) {
        this.wavelength.set(wavelength);
    }

    public void setWavelengthFromString(String wavelength) {
        this.wavelength.setValueFromString(wavelength);
    }

    /**
     * Declared final, so no subclass can change this answer of true.
     */
    @Override
    final public boolean isSlewOnlyParallel() {
        return true;
    }

    @CosiConstraint
    private void cosiSetFlatProperties() {
        // An unspecified suite leaves any wavelength value in place but makes the field neither
        // editable nor required.
        if (flatSuite.isSpecified()) {
            switch (getFlatSuite()) {
                // ONE needs a single wavelength from the reduced legal list, so the field opens
                // and becomes required.
                case ONE:
                    wavelength.setEditable(true);
                    wavelength.setRequired(true);
                    break;
                // Any other suite, which here means ALL, clears the wavelength and locks it.
                default:
                    wavelength.set(null);
                    wavelength.setEditable(false);
                    wavelength.setRequired(false);
                    break;
            }
        } else {
            wavelength.setEditable(false);
            wavelength.setRequired(false);
        }
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // Only the suite's text reaches the calculator; the wavelength is not passed.
        String flatSuite = getFlatSuiteAsString();
        return new MiriMrsInternalFlatDvc(flatSuite);
    }
}
