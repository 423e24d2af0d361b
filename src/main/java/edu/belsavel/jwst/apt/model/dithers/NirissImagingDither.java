/*
 * Provides the NIRISS imaging dither: a primary dither count and a pattern size, defaulting to 4
 * positions and MEDIUM, with offsets taken from the WFSS image-dither offsets. The constructor
 * attaches a warning that fires when the count is NONE. A constraint method makes the pattern size
 * read-only whenever the count is NONE. Serialization-string getters and setters pair up for
 * writing and restoring both fields.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissImagingExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.niriss.NirissImagingDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.awt.geom.Point2D;
import java.util.List;

public class NirissImagingDither extends NirissDither {

    static {
        FormFactory.registerFormBuilder(NirissImagingDither.class, new NirissImagingDitherFormBuilder());
    }

    public NirissImagingDither() {

        // The warning message takes no arguments, so getDiagStringArgs returns an empty array.
        DiagnosticConstraint noDither = new DiagnosticConstraint(JwstDiagnosticText.NIRISS_IMAGING_NONE_DITHER, fNumberOfPrimaryDitherPositions, Severity.WARNING) {
            public Object[] getDiagStringArgs() {
                return new Object[]{};
            }

            @Override
            public boolean isDiagNeeded() {
                return NirissImagingDither.this.fNumberOfPrimaryDitherPositions.get() == DitherPositions.NISDITHER_NONE;
            }
        };

        Propagator.addConstraint(noDither);

        // Legal counts are NONE followed by the WFSS dither list, so imaging offers the WFSS
        // counts plus NONE.
        fNumberOfPrimaryDitherPositions.setLegalValues(ImmutableList.<DitherPositions>builder()
                .add(DitherPositions.NISDITHER_NONE)
                .addAll(NirissWfssDither.LEGAL_DITHERS)
                .build());

        fPatternSize.setRequired(true);
        fPatternSize.setHelpInfo(JwstHelpInfo.NIRISS_IMAGING_DITHER);

        fNumberOfPrimaryDitherPositions.set(DitherPositions.NISDITHER_4);
        fPatternSize.set(NirissDither.PatternSizes.MEDIUM);

        // Only these two fields are exposed; the inherited subpixel field keeps its NONE preset,
        // so getNumSecondaryDithers returns 1.
        setProperties(new TinaField[]{
            fNumberOfPrimaryDitherPositions,
            fPatternSize
        });
        Cosi.completeInitialization(this, NirissImagingDither.class);
    }

    @Override
    public NirissDitherPatternType getPatternType() {
        // Reports WFSS rather than the interface's IMAGING default, matching getOffsets' use of
        // the WFSS image-dither offsets.
        return NirissDitherPatternType.WFSS;
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification exposureSpec) {
        ImmutableList defaultValue = ImmutableList.of(new Point2D.Double(0, 0));

        // Any other exposure type, including null, gets a single zero offset.
        if (!(exposureSpec instanceof NirissImagingExposureSpecification)) {
            return defaultValue;
        }

        return NirissWfssDither.getImageDitherOffsets(this);
    }

    @Override
    public String getTypeName() {
        return "NIRISS Imaging Dither";
    }

    public void setPrimaryDitherPositions(String primaryDithers) {
        fNumberOfPrimaryDitherPositions.setValueFromSerializationString(primaryDithers);
    }

    public void setDitherPatternSize(String patternSize) {
        fPatternSize.setValueFromSerializationString(patternSize);
    }

    public String getPrimaryDithersAsSerializationString() {
        return fNumberOfPrimaryDitherPositions.getValueAsSerializationString();
    }

    public String getPatternSizeAsSerializationString() {
        return fPatternSize.getValueAsSerializationString();
    }

    @CosiConstraint
    private void configurationPatternSize() {
        // A NONE count means one position, so the pattern size becomes read-only; choosing any
        // other count makes it editable again.
        fPatternSize.setEditable(fNumberOfPrimaryDitherPositions.get() != DitherPositions.NISDITHER_NONE);
    }
}
