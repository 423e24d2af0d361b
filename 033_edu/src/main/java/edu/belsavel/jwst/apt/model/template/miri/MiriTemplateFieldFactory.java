/*
 * Static builders for the Cosi-constrained selection fields used by MIRI templates and exposure
 * specifications. Each builder attaches the field to the given owner under a public name constant.
 * Most restrict legal values to every constant of the matching MiriInstrument enum; the subarray
 * builder sets none, and the readout pattern field is named by the exposure type. Callers such as
 * MiriTargetAcqTemplate narrow the legal values further after construction.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public final class MiriTemplateFieldFactory extends JwstTemplateFieldFactory {

    /**
     * Field names used as keys on the owning element; the readout pattern field takes its name
     * from the exposure type instead.
     */
    public static final String DETECTOR = "Detector";
    public static final String MRS_DETECTOR = "MRS Detector";
    public static final String FLAT_SUITE = "Flat Suite";
    public static final String WAVELENGTH = "Wavelength";
    public static final String SUBARRAY = "Subarray";
    public static final String OBJECT_TYPE = "Object Type";
    public static final String FILTER = "Filter";
    public static final String MASK = "Mask";
    public static final String CORON_FILTER = "Coron Mask/Filter";
    public static final String DITHER = "Dither";

    /**
     * Private so the class is used only through its static builders.
     */
    private MiriTemplateFieldFactory() {
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriDetector> makeDetectorField(final MiriTemplate template) {
        return CosiConstrainedSelection.builder(template, DETECTOR, true)
                .setLegalValues(MiriInstrument.MiriDetector.values())
                .build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriMrsDetector> makeMrsDetectorField(final MiriExposureSpecification exposure) {
        return CosiConstrainedSelection.builder(exposure, MRS_DETECTOR, true)
                .setLegalValues(MiriInstrument.MiriMrsDetector.values())
                .build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriSubarray> makeSubarrayField(final MiriTemplate template) {
        // Unlike the other builders, no legal values are set here.
        return CosiConstrainedSelection.builder(template, SUBARRAY, true).build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriReadoutPattern> makeReadoutPatternField(final MiriExposureSpecification exposure) {
        // The field name varies with the exposure type, so different exposure kinds get
        // differently named readout fields.
        return CosiConstrainedSelection.builder(exposure, exposure.getExposureType().getReadoutPatternFieldName(), true)
                .setLegalValues(MiriInstrument.MiriReadoutPattern.values())
                .build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriFlatSuite> makeFlatSuiteField(final MiriTemplate template) {
        return CosiConstrainedSelection.builder(template, FLAT_SUITE, true)
                .setLegalValues(MiriInstrument.MiriFlatSuite.values())
                .build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriWavelength> makeWavelengthField(final MiriTemplate template) {
        return CosiConstrainedSelection.builder(template, WAVELENGTH, true)
                .setLegalValues(MiriInstrument.MiriWavelength.values())
                .build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriFilter> makeFilterField(final TinaDocumentElement parent) {
        // Uses the default FILTER name; the acquisition filter calls the two-argument form with
        // its own name so the two fields stay distinct on one element.
        return makeFilterField(parent, FILTER);
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriFilter> makeFilterField(final TinaDocumentElement parent, final String name) {
        // Offers every MiriFilter; MiriTargetAcqTemplate then narrows this to the acquisition
        // filters.
        return CosiConstrainedSelection.builder(parent, name, true)
                .setLegalValues(MiriInstrument.MiriFilter.values())
                .build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriCoronFilter> makeCoronFilterField(final MiriExposureSpecification exposure) {
        return CosiConstrainedSelection.builder(exposure, CORON_FILTER, true)
                .setLegalValues(MiriInstrument.MiriCoronFilter.values())
                .build();
    }

    public static CosiConstrainedSelection<MiriInstrument.MiriMask> makeMaskField(final MiriExposureSpecification exposure) {
        return CosiConstrainedSelection.builder(exposure, MASK, true)
                .setLegalValues(MiriInstrument.MiriMask.values())
                .build();
    }

}
