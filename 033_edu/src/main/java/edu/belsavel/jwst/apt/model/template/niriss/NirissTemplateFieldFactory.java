/*
 * Static factory for the CoSI fields that NIRISS templates and exposures share, so each field gets
 * a consistent label and set of legal values. Every selection builder takes its legal values from
 * the whole enum. Callers that need fewer narrow them afterward with setLegalValues, as the WFSS
 * classes do for filters and dither patterns. The label constants are the names given to the
 * builders and constructors.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissDitherPattern;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissGrism;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public final class NirissTemplateFieldFactory extends JwstTemplateFieldFactory
{
    /**
     * Private constructor, so the class is used only through its static members.
     */
    private NirissTemplateFieldFactory() { }

    public static final String SUBARRAY = "Subarray";
    public static final String FLAT_SUITE = "Flat Suite";
    public static final String FILTER = "Filter";
    public static final String DITHER = "WFSS Dither Name";
    public static final String GRISM = "Grism";
    public static final String FOCUS_DEFAULT = "Use Default Focus Scan";

    public static CosiConstrainedSelection<NirissSubarray> makeSubarrayField(TinaDocumentElement parent) {
        return CosiConstrainedSelection.builder(parent, SUBARRAY, true).setLegalValues(NirissSubarray.values()).build();
    }

    public static CosiConstrainedSelection<NirissReadoutPattern> makeReadoutPatternField(NirissExposureSpecification parent) {
        // The field name comes from the parent's exposure type via getReadoutPatternFieldName, so
        // exposures of different types can give their readout fields different names.
        return makeReadoutPatternField(parent, parent.getExposureType().getReadoutPatternFieldName());
    }

    public static CosiConstrainedSelection<NirissReadoutPattern> makeReadoutPatternField(TinaDocumentElement parent, String fieldName) {
        return CosiConstrainedSelection.builder(parent, fieldName, true).setLegalValues(NirissReadoutPattern.values()).build();
    }

    public static CosiConstrainedSelection<NirissFilter> makeFilterField(TinaDocumentElement parent) {
        return CosiConstrainedSelection.builder(parent, FILTER, false).setLegalValues(NirissFilter.values()).build();
    }

    public static CosiConstrainedSelection<NirissDitherPattern> makeDitherPatternField(final TinaDocumentElement parent) {
        return CosiConstrainedSelection.builder(parent, DITHER, false).setLegalValues(NirissDitherPattern.values()).build();
    }

    public static CosiConstrainedSelection<NirissGrism> makeGrismField(final TinaDocumentElement parent) {
        return CosiConstrainedSelection.builder(parent, GRISM, false).setLegalValues(NirissGrism.values()).build();
    }

    /**
     * Limits for the focus-delta field; the DELTA label is concatenated from them, so changing a
     * limit also changes the label, e.g. -10.54 and 10.54 give "Relative Position (-10.54mm to
     * 10.54mm)".
     */
    public static final double DELTA_MIN = -10.54d;
    public static final double DELTA_MAX = 10.54d;
    public static final String DELTA = "Relative Position ("+DELTA_MIN+"mm to "+DELTA_MAX+"mm)";

    public static CosiConstrainedDouble makeNirissFocusDeltaField(final NirissFocusDelta parent)
    {
        // Passes DELTA_MIN and DELTA_MAX as the limits of the constrained value.
        return new CosiConstrainedDouble(parent, DELTA, true, DELTA_MIN, DELTA_MAX);
    }

    public static CosiBooleanField makeDefaultFocusScan(final NirissFocusTemplate parent)
    {
        return new CosiBooleanField(parent, FOCUS_DEFAULT, false);
    }
}
