/*
 * Lets one external-calibration dither switch among AMI, imaging, WFSS and MIMF patterns through a
 * pattern-type selection. The pattern type decides which selection supplies the primary dithers:
 * AMI uses the inherited primary field, and the others use a separate image-dither field. It also
 * decides which fields are required and where offsets come from. A constraint method clears and
 * then reconfigures the fields for the current pattern. Because the string setter for primary
 * dithers routes by the current pattern type, the pattern type must be set first when restoring
 * from strings.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.niriss.NirissExternalCalDitherFormBuilder;
import edu.belsavel.jwst.prd.JwstDitherTable;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

public class NirissExternalCalDither extends NirissDither {

    public static final String PATTERN_TYPE = "Pattern Type";
    public static final String PRIMARY_DITHER_POSITIONS = "Primary Dithers";
    /**
     * Legal image-dither counts per pattern; configureFields installs the matching list on
     * fNumberOfImageDitherPositions.
     */
    private final static List<DitherPositions> LEGAL_IMAGING_IMAGE_DITHERS = ImmutableList.of(DitherPositions.NISDITHER_2, DitherPositions.NISDITHER_3, DitherPositions.NISDITHER_4);
    private static final List<DitherPositions> LEGAL_WFSS_IMAGE_DITHERS = ImmutableList.of(DitherPositions.NISDITHER_2, DitherPositions.NISDITHER_3, DitherPositions.NISDITHER_4,
            DitherPositions.NISDITHER_6, DitherPositions.NISDITHER_8, DitherPositions.NISDITHER_12, DitherPositions.NISDITHER_16);
    private static final List<DitherPositions> LEGAL_MIMF_IMAGE_DITHERS = ImmutableList.of(DitherPositions.NISDITHER_2);
    /**
     * Loaded once, when the class is initialized; getOffsets reads only the entry keyed "2", which
     * matches the label of NISDITHER_2, the one value MIMF allows.
     */
    private static final Map<String, List<Point2D.Double>> PRIMARY_MIMF_OFFSETS = JwstPrdManager.loadDitherFile(JwstDitherTable.JwstDitherFilePath.NIRISS_MIMF);
    private final CosiConstrainedSelection<NirissDitherPatternType> fPatternType = CosiConstrainedSelection.builder(this, PATTERN_TYPE, true)
            .setLegalValues(List.of(
                    NirissDitherPatternType.NONE,
                    NirissDitherPatternType.AMI,
                    NirissDitherPatternType.IMAGING,
                    NirissDitherPatternType.MIMF,
                    NirissDitherPatternType.WFSS))
            .build();
    /**
     * Uses the IMAGE_DITHER_POSITIONS name, which is why the constructor passes
     * PRIMARY_DITHER_POSITIONS to the superclass so the two selections carry distinct names; it
     * has no legal values until configureFields sets them.
     */
    private final CosiConstrainedSelection<NirissDither.DitherPositions> fNumberOfImageDitherPositions = CosiConstrainedSelection.builder(this, IMAGE_DITHER_POSITIONS, true).build();

    static {
        // Registers the form builder once, when the class is first loaded.
        FormFactory.registerFormBuilder(NirissExternalCalDither.class, new NirissExternalCalDitherFormBuilder());
    }

    public NirissExternalCalDither() {
        super(PRIMARY_DITHER_POSITIONS);
        // Replaces the base class's NONE-only subpixel list with the AMI science subpixel list and
        // clears the NONE preset, so no subpixel choice is made until the user picks one.
        this.fNumberOfSubpixelDitherPositions.setLegalValues(NirissAmiScienceDither.AMI_SUBPIXEL_DITHERS);
        this.fNumberOfSubpixelDitherPositions.setValue(null);
        // Lists the five fields this dither exposes, including the image-dither field the base
        // class lacks.
        this.setProperties(new TinaField[]{this.fPatternType, this.fNumberOfImageDitherPositions,
                this.fNumberOfPrimaryDitherPositions, this.fNumberOfSubpixelDitherPositions, this.fPatternSize
        });
        Cosi.completeInitialization(this, NirissExternalCalDither.class);
    }

    @Override
    public NirissDitherPatternType getPatternType() {
        return (NirissDitherPatternType) this.fPatternType.get();
    }

    public String getPatternTypeAsString() {
        return this.fPatternType.getValueAsString();
    }

    public void setPatternTypeFromString(String patternString) {
        this.fPatternType.setValueFromString(patternString);
    }

    public void setPatternType(NirissDitherPatternType patternType) {
        this.fPatternType.setValue(patternType);
    }

    public void setPatternTypeLegalalues(List<NirissDitherPatternType> legalValues) {
        this.fPatternType.setLegalValues(legalValues);
    }

    @Override
    public void setPrimaryDithersFromString(String dithers) {
        // Only AMI writes to the inherited primary field; every other case, including a null
        // pattern and NONE, writes to the image-dither field, so calling this before the pattern
        // type is set sends the value to the image-dither field.
        if (this.getPatternType() == NirissDitherPatternType.AMI) {
            super.setPrimaryDithersFromString(dithers);
        } else {
            this.fNumberOfImageDitherPositions.setValueFromString(dithers);
        }

    }

    @Override
    public String getPrimaryDithersAsString() {
        // Returns "" rather than null when nothing is chosen, and otherwise the DitherPositions
        // label, e.g. "3" for NISDITHER_3.
        return this.getPrimaryDithers() == null ? "" : this.getPrimaryDithers().toString();
    }

    @Override
    public DitherPositions getPrimaryDithers() {
        // A null pattern gives null, which getNumPrimaryDithers turns into 1; NONE ignores both
        // fields and gives one position; IMAGING, WFSS and MIMF read the image-dither field.
        if (this.getPatternType() == null) {
            return null;
        } else {
            switch (this.getPatternType()) {
                case AMI:
                    return (DitherPositions) this.fNumberOfPrimaryDitherPositions.get();
                case NONE:
                    return DitherPositions.NISDITHER_NONE;
                default:
                    return (DitherPositions) this.fNumberOfImageDitherPositions.get();
            }
        }
    }

    @Override
    public int getNumSecondaryDithers() {
        // Subpixel steps count only for AMI, so a subpixel value left over from an earlier AMI
        // choice is ignored under any other pattern.
        if (this.getPatternType() == NirissDitherPatternType.AMI) {
            return this.getSubpixelPositions() == null ? 1 : this.getSubpixelPositions().getNumberOfPoints();
        } else {
            return 1;
        }
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification exposureSpec) {
        NirissDitherPatternType pattern = this.getPatternType();
        // With no pattern type, or NONE through the default branch, a single zero offset is
        // returned.
        if (pattern == null) {
            return ImmutableList.of(new Point2D.Double(0.0, 0.0));
        } else {
            switch (pattern) {
                case AMI:
                    return NirissAmiScienceDither.getOffsets(this);
                case IMAGING:
                    return NirissAmiDirectDither.getOffsets(this);
                case WFSS:
                    return NirissWfssDither.getImageDitherOffsets(this);
                case MIMF:
                    // MIMF ignores the selected count and reads the table entry directly.
                    return PRIMARY_MIMF_OFFSETS.get("2");
                default:
                    return ImmutableList.of(new Point2D.Double(0.0, 0.0));
            }
        }
    }

    @Override
    public String getTypeName() {
        return "NIRISS External Calibration Dither";
    }

    /**
     * Clears every required flag and restores editability of the image-dither field, which the
     * MIMF case locks; configureFields calls it first so switching patterns does not keep the
     * previous pattern's requirements.
     */
    private void turnOffAllFields() {
        this.fNumberOfImageDitherPositions.setRequired(false);
        this.fNumberOfPrimaryDitherPositions.setRequired(false);
        this.fNumberOfSubpixelDitherPositions.setRequired(false);
        this.fPatternSize.setRequired(false);
        this.fNumberOfImageDitherPositions.setEditable(true);
    }

    public boolean isDitherSpecified() {
        if (this.getPatternType() != null && this.getPatternType() != NirissDitherPatternType.NONE) {
            // Only AMI with one primary and one subpixel position counts as unspecified; for
            // example, AMI with NISDITHER_NONE and no subpixel choice gives 1 and 1 and so returns
            // false, while IMAGING, WFSS and MIMF return true even when their count is unset.
            return this.getPatternType() == NirissDitherPatternType.AMI && this.getNumPrimaryDithers() == 1 && this.getNumSecondaryDithers() == 1 ? false : true;
        } else {
            return false;
        }
    }

    @CosiConstraint
    private void configureFields() {
        this.turnOffAllFields();
        if (this.getPatternType() != null) {
            switch (this.getPatternType()) {
                case AMI:
                    this.fNumberOfPrimaryDitherPositions.setRequired(true);
                    this.fNumberOfSubpixelDitherPositions.setRequired(true);
                    break;
                case IMAGING:
                    this.fNumberOfImageDitherPositions.setRequired(true);
                    this.fNumberOfImageDitherPositions.setLegalValues(LEGAL_IMAGING_IMAGE_DITHERS);
                    break;
                case WFSS:
                    this.fNumberOfImageDitherPositions.setRequired(true);
                    this.fNumberOfImageDitherPositions.setLegalValues(LEGAL_WFSS_IMAGE_DITHERS);
                    this.fPatternSize.setRequired(true);
                    break;
                case MIMF:
                    this.fNumberOfImageDitherPositions.setEditable(false);
                    this.fNumberOfImageDitherPositions.setRequired(true);
                    this.fNumberOfImageDitherPositions.setLegalValues(LEGAL_MIMF_IMAGE_DITHERS);
                    // Forces the value to NISDITHER_2 and locks it, matching the single key
                    // getOffsets reads for MIMF.
                    this.fNumberOfImageDitherPositions.setValue(DitherPositions.NISDITHER_2);
            }
        }

    }
}
