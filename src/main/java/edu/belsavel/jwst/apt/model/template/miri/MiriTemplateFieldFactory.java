/*
 * Static builders for the selection and boolean fields that MIRI templates and exposure
 * specifications share. Each builder attaches a new field to the owner it is given, labels it with
 * a constant declared here and, in most cases, allows every value of the matching MiriInstrument
 * enum. Callers narrow the choices after construction. For example, MiriTargetAcqTemplate sets its
 * acquisition filters, and the WFSS direct image cuts the filter list to six.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriChannel;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriCoronFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriDetector;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFlatSuite;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriGratingWheelAllowReorder;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriImagingYesNo;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriLampUse;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriMask;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriTestPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriWavelength;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.util.List;

public final class MiriTemplateFieldFactory extends JwstTemplateFieldFactory {

    ////////////////////////////////////////////////////////
    // Labels for MIRI-specific fields in many templates //
    ////////////////////////////////////////////////////////

    public static final String DETECTOR = "Detector";
    /**
     * These labels are the names fields are built with. MRS_SUBARRAY's text is also the access key
     * used by MiriTemplate.isExposureSubarrayAllowed.
     */
    public static final String MRS_DETECTOR = "MRS Detector";

    public static final String FLAT_SUITE = "Flat Suite";

    public static final String WAVELENGTH_RANGE = "Wavelength Range";
    public static final String WAVELENGTHS = "Wavelengths";
    /**
     * The wavelength and channel labels name MRS settings that are paired, for example channels 1
     * with 4.
     */
    public static final String WAVELENGTH1_4 = "Wavelength 1 & 4";
    public static final String WAVELENGTH2_3 = "Wavelength 2 & 3";
    public static final String CHANNELS1_4 = "Channels 1 & 4";
    public static final String CHANNELS2_3 = "Channels 2 & 3";
    public static final String PRIMARY_CHANNEL = "Primary Channel";
    public static final String SIMULTANEOUS_IMAGING = "Simultaneous Imaging";

    public static final String IMAGER_SUBARRAY = "Imager Subarray";
    public static final String MRS_SUBARRAY = "MRS Subarray";
    public static final String SUBARRAY = "Subarray";

    public static final String FILTER = "Filter";
    public static final String MASK = "Mask";
    public static final String CORON_FILTER = "Coron Mask/Filter";
    public static final String DITHER = "Dither";
    public static final String GAUSSIAN_DITHER = "Gaussian Dither";
    /**
     * Same text as DITHER, so fields built with either constant get the same label.
     */
    public static final String USE_DITHER = "Dither";
    public static final String LAMP_USE = "Lamp Use";

    public static final String LONG_NUMBER_OF_GROUPS = "Long Groups";
    public static final String LONG_NUMBER_OF_INTS = "Long Integrations";
    public static final String SHORT_NUMBER_OF_GROUPS = "Short Groups";
    public static final String SHORT_NUMBER_OF_INTS = "Short Integrations";
    public static final String TEST_PATTERN = "Test Pattern";
    public static final String VERIFICATION_IMAGE = "Obtain Verification Image?";
    public static final String GRATING_WHEEL_DIRECTION = "Grating Wheel Direction";
    public static final String WFSS_DISPERSER = "Disperser";

    /**
     * All members are static, so the private constructor keeps the class from being instantiated.
     */
    private MiriTemplateFieldFactory() {
        // Do nothing.  Prevent construction.
    }

    public static CosiConstrainedSelection<MiriLampUse> makeLampUseField(final MiriTemplate template) {
        // Every MiriLampUse value is allowed; no initial value is set here.
        return CosiConstrainedSelection.<MiriLampUse>builder(template, LAMP_USE, true).setLegalValues(MiriLampUse.values()).build();
    }

    public static CosiConstrainedSelection<MiriDetector> makeDetectorField(final MiriTemplate template) {
        // Called from the MiriTemplate constructor, so every MIRI template starts with all
        // detectors legal.
        return CosiConstrainedSelection.<MiriDetector>builder(template, DETECTOR, true).setLegalValues(MiriDetector.values()).build();
    }

    public static CosiConstrainedSelection<MiriSubarray> makeSubarrayField(final MiriTemplate template) {
        // No legal values are set here; the owning template must supply them before the field
        // offers choices.
        return CosiConstrainedSelection.<MiriSubarray>builder(template, SUBARRAY, true).build();
    }

    public static CosiConstrainedSelection<MiriSubarray> makeImagerSubarrayField(final MiriTemplate template) {
            // Unlike makeSubarrayField, this starts with every MiriSubarray value allowed.
            return CosiConstrainedSelection.<MiriSubarray>builder(template, IMAGER_SUBARRAY, true).setLegalValues(MiriSubarray.values()).build();
    }

    public static CosiConstrainedSelection<MiriSubarray> makeExpSubarrayField(final MiriExposureSpecification<?> expSpec) {
        // The owner is an exposure specification, not a template, and it carries the MRS_SUBARRAY
        // label. No legal values are set here.
        return CosiConstrainedSelection.<MiriSubarray>builder(expSpec, MRS_SUBARRAY, true).build();
    }

    // The field label depends on the exposure type of the given exposure.
    public static CosiConstrainedSelection<MiriReadoutPattern> makeReadoutPatternField(final MiriExposureSpecification exposure) {
        // The label comes from the exposure's type through getReadoutPatternFieldName, so
        // getExposureType must already return a type when this is called.
        return CosiConstrainedSelection.<MiriReadoutPattern>builder(exposure, exposure.getExposureType().getReadoutPatternFieldName(), true).setLegalValues(MiriReadoutPattern.values()).build();
    }

    public static CosiConstrainedSelection<MiriFlatSuite> makeFlatSuiteField(final MiriTemplate template) {
        // Every flat suite value is allowed.
        return CosiConstrainedSelection.<MiriFlatSuite>builder(template, FLAT_SUITE, true).setLegalValues(MiriFlatSuite.values()).build();
    }

    public static CosiConstrainedSelection<MiriWavelength> makeWavelengthField(final MiriMrsChildExposureSpecification mrsExp) {
        // The owner is an MRS child exposure, and every wavelength value is allowed.
        return CosiConstrainedSelection.<MiriWavelength>builder(mrsExp, WAVELENGTH_RANGE, true).setLegalValues(MiriWavelength.values()).build();
    }

    public static CosiConstrainedSelection<MiriChannel> makePrimaryChannelField(TinaDocumentElement tde) {
        // The UId generator uses the enum constant's name(), so stored identifiers don't depend on
        // how a channel is displayed.
        return CosiConstrainedSelection.<MiriChannel>builder(tde, PRIMARY_CHANNEL, true).setLegalValues(MiriChannel.values()).setUIdGenerator(value -> ((Enum)value).name()).build();
    }

    public static CosiConstrainedSelection<MiriImagingYesNo> makeSimultaneousImagingField(final MiriMrsTemplate mrsTemplate) {
        // Every yes/no value is allowed for simultaneous imaging.
        return CosiConstrainedSelection.<MiriImagingYesNo>builder(mrsTemplate, SIMULTANEOUS_IMAGING, true).setLegalValues(MiriImagingYesNo.values()).build();
    }

    public static CosiConstrainedSelection<MiriGratingWheelAllowReorder> makeGratingWheelDirectionField(final MiriTemplate template) {
        // Starts at ALLOW_REORDER and, like the primary channel field, keys values by enum name().
        return CosiConstrainedSelection.<MiriGratingWheelAllowReorder>builder(template, GRATING_WHEEL_DIRECTION, true)
                .setLegalValues(MiriGratingWheelAllowReorder.values())
                .setInitialValue(MiriGratingWheelAllowReorder.ALLOW_REORDER)
                .setUIdGenerator(value -> ((Enum)value).name())
                .build();
    }

    public static CosiConstrainedSelection<MiriFilter> makeFilterField(TinaDocumentElement tde) {
        // Uses the generic FILTER label. MiriTargetAcqTemplate calls the two-argument form with
        // ACQ_FILTER so its field gets a separate name.
        return makeFilterField(tde, FILTER);
    }

    public static CosiConstrainedSelection<MiriFilter> makeFilterField(TinaDocumentElement tde, String name) {
        // Starts with every MiriFilter; callers then narrow the legal values.
        return CosiConstrainedSelection.<MiriFilter>builder(tde, name, true).setLegalValues(MiriFilter.values()).build();
    }

    public static CosiConstrainedSelection<MiriCoronFilter> makeCoronFilterField(final MiriExposureSpecification exp) {
        // Every coronagraph mask/filter value is allowed.
        return CosiConstrainedSelection.<MiriCoronFilter>builder(exp, CORON_FILTER, true).setLegalValues(MiriCoronFilter.values()).build();
    }

    public static CosiConstrainedSelection<MiriMask> makeMaskField(final MiriExposureSpecification spec) {
                // Every mask value is allowed.
                return CosiConstrainedSelection.<MiriMask>builder(spec, MASK, true).setLegalValues(MiriMask.values()).build();
    }

    public static CosiConstrainedSelection<MiriTestPattern> makeTestPatternField(final MiriTemplate template) {
        // Every test pattern value is allowed.
        return CosiConstrainedSelection.<MiriTestPattern>builder(template, TEST_PATTERN, true).setLegalValues(MiriTestPattern.values()).build();
    }

    public static CosiBooleanField makeVerificationImageField(final JwstTemplate template) {
        // The boolean shows as "Yes" or "No" and starts at FALSE.
        CosiBooleanField result = new CosiBooleanField(template, VERIFICATION_IMAGE, true);
        result.setTrueWord("Yes");
        result.setFalseWord("No");
        result.set(Boolean.FALSE);
        return result;
    }

    // This field only contains the single element.
    public static CosiConstrainedSelection<MiriFilter> makeWfssDisperserField(final TinaDocumentElement de) {
        // Unlike the other builders, the third argument here is false; the one legal value is
        // P750L.
        return CosiConstrainedSelection.<MiriFilter>builder(de, WFSS_DISPERSER, false)
                .setLegalValues(List.of( MiriFilter.P750L ))
                .build();
    }
}
