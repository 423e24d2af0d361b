/*
 * Static factory methods that build the fields used by NIRISS templates. Most of them are
 * constrained selections whose legal values come from a NIRISS instrument enum or from the
 * instrument's list of acquisition filters. One bounded, formatted double holds a focus position
 * and one boolean field holds the default focus scan choice. Each method attaches the new field to
 * the element passed in and labels it with one of the constants below. The only shared state is
 * the delta format, which the focus label and the focus field both use.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import static edu.belsavel.tina.model.fields.CosiConstrainedSelection.builder;

import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissAcqMode;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilterWheelElement;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissLampName;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissLampPower;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissPupilWheelElement;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.text.DecimalFormat;

/**
 * Holds only static members, and the private constructor stops anyone from creating an instance.
 */
public final class NirissTemplateFieldFactory extends JwstTemplateFieldFactory {

    public static final String SUBARRAY = "Subarray";
    public static final String FLAT_SUITE = "Flat Suite";
    public static final String FILTER = "Filter";
    public static final String FILTER_WHEEL = "Filter Wheel";
    public static final String PUPIL_WHEEL = "Pupil Wheel";
    public static final String LAMP_NAME = "Lamp Name";
    public static final String LAMP_POWER = "Lamp Power";
    public static final String DITHER = "WFSS Dither Name";
    public static final String GRISM = "Grism";
    public static final String ACQUISITION_MODE = "Acquisition Mode";
    public static final String FOCUS_DEFAULT = "Use Default Focus Scan";

    // General Focus Parameters
    public static final double DELTA_MIN = -9.0;
    public static final double DELTA_MAX = 9.0;
    /**
     * Formats a value with one decimal digit, so -9 becomes "-9.0". It must be declared above
     * DELTA because static initializers run in text order, and DELTA would otherwise read a null
     * format.
     */
    private static final DecimalFormat deltaFormat = new DecimalFormat("0.0");

    /**
     * Built once when the class loads, giving "Relative Position (-9.0mm to 9.0mm)", so the label
     * always shows the same bounds that the focus field enforces.
     */
    public static final String DELTA = "Relative Position (" +
            deltaFormat.format(DELTA_MIN) + "mm to " + deltaFormat.format(DELTA_MAX) + "mm)";

    private NirissTemplateFieldFactory() {
    }

    /**
     * Takes its legal values from the instrument singleton's acquisition filter list rather than
     * from every NirissFilter value.
     */
    public static CosiConstrainedSelection<NirissFilter> makeAcqFilterField(NirissTemplate pTemplate, String pFieldLabel) {
        return builder(pTemplate, pFieldLabel, true)
                .setLegalValues(NirissInstrument.getInstance().getAcqFilters())
                .build();
    }

    public static CosiConstrainedSelection<NirissSubarray> makeSubarrayField(TinaDocumentElement pParent) {
        return builder(pParent, SUBARRAY, true)
                .setLegalValues(NirissSubarray.values())
                .build();
    }

    /**
     * The label comes from the exposure type, so exposures of different types get differently
     * named readout fields; the work is passed to the overload below.
     */
    public static CosiConstrainedSelection<NirissReadoutPattern> makeReadoutPatternField(NirissExposureSpecification pExposure) {
        return makeReadoutPatternField(pExposure, pExposure.getExposureType().getReadoutPatternFieldName());
    }

    public static CosiConstrainedSelection<NirissInstrument.NirissReadoutPattern> makeReadoutPatternField(TinaDocumentElement pParent, String pFieldLabel) {
        return builder(pParent, pFieldLabel, true)
                .setLegalValues(NirissReadoutPattern.values())
                .build();
    }
    
    public static CosiConstrainedSelection<NirissFilter> makeFilterField(TinaDocumentElement pParent) {
        return builder(pParent, FILTER, false)
                .setLegalValues(NirissFilter.values())
                .build();
    }
    
    public static CosiConstrainedSelection<NirissFilterWheelElement> makeFilterWheelElementField(TinaDocumentElement pParent) {
        return builder(pParent, FILTER_WHEEL, false)
                .setLegalValues(NirissFilterWheelElement.values())
                .build();
    }
    
    public static CosiConstrainedSelection<NirissPupilWheelElement> makePupilWheelElementField(TinaDocumentElement pParent) {
        return builder(pParent, PUPIL_WHEEL, false)
                .setLegalValues(NirissPupilWheelElement.values())
                .build();
    }

    public static CosiConstrainedSelection<NirissLampName> makeLampNameField(TinaDocumentElement pParent) {
        return builder(pParent, LAMP_NAME, true)
                .setLegalValues(NirissLampName.values())
                .build();
    }

    public static CosiConstrainedSelection<NirissLampPower> makeLampPowerField(TinaDocumentElement pParent) {
        return builder(pParent, LAMP_POWER, true)
                .setLegalValues(NirissLampPower.values())
                .build();
    }
    
    public static CosiConstrainedSelection<NirissInstrument.NirissGrism> makeGrismField(TinaDocumentElement pParent) {
        return builder(pParent, GRISM, false)
                .setLegalValues(NirissInstrument.NirissGrism.values())
                .build();
    }

    /**
     * Unlike the other selections, this one gets no legal values here.
     */
    public static CosiConstrainedSelection<NirissAcqMode> makeAcqModeField(TinaDocumentElement pParent) {
        return builder(pParent, ACQUISITION_MODE, true)
                .build();
    }

    /**
     * The field's range is DELTA_MIN to DELTA_MAX (-9.0 to 9.0), and it is displayed with the
     * shared one-decimal format.
     */
    public static CosiConstrainedDouble makeNirissFocusDeltaField(NirissFocusDelta pDeltaElement) {
        CosiConstrainedDouble fDelta = new CosiConstrainedDouble(pDeltaElement, DELTA, true, DELTA_MIN, DELTA_MAX, null, deltaFormat);
        return fDelta;
    }

    public static CosiBooleanField makeDefaultFocusScan(NirissFocusTemplate pFocusStrategy) {
        return new CosiBooleanField(pFocusStrategy, FOCUS_DEFAULT, false);
    }
}
