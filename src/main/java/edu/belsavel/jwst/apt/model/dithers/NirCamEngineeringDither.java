/*
 * Chooses between two sources for a NIRCam dither's offsets, subpixel count and subpixel dither
 * type: its own inherited settings, or an internal WfscPhasingDither that it forwards calls to.
 * The configureFields constraint makes the choice. For WFSC it copies the primary dither selection
 * into the phasing dither and turns the delegate on; for any other type it clears the delegate.
 * configureSubPixel then sets the legal subpixel positions from whichever subpixel dither type is
 * currently reported. A form builder is registered once when the class loads.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamEngineeringDitherFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Optional;

public class NirCamEngineeringDither extends NirCamDither {

    /**
     * Legal subpixel positions when the subpixel dither type is SMALL_GRID_DITHER;
     * configureSubPixel swaps this list in place of the standard one.
     */
    private static final List<SubpixelPositions> LEGAL_SMALL_GRID_DITHER_POSITIONS = ImmutableList.of(
            SubpixelPositions.BOX_5, //
            SubpixelPositions.DIAMOND_5, //
            SubpixelPositions.CIRCLE_9, //
            SubpixelPositions.S_1, //
            SubpixelPositions.S_2, //
            SubpixelPositions.S_3, //
            SubpixelPositions.S_4, //
            SubpixelPositions.S_5, //
            SubpixelPositions.S_6, //
            SubpixelPositions.S_7, //
            SubpixelPositions.S_8, //
            SubpixelPositions.S_9);

    static {
        FormFactory.registerFormBuilder(NirCamEngineeringDither.class, new NirCamEngineeringDitherFormBuilder());
    }

    /**
     * A single phasing dither reused each time WFSC is selected, so any state it holds carries
     * over between selections.
     */
    private final WfscPhasingDither fWfscDitherInstance = new WfscPhasingDither(1);
    /**
     * Empty means no delegation; each overridden getter then falls back to the inherited
     * behaviour.
     */
    private final CosiObject<Optional<WfscPhasingDither>> fWfscDitherDelegate = new CosiObject<>(Optional.empty());

    public NirCamEngineeringDither() {
        setProperties(new TinaField[]{primaryDitherType, primaryDithers, subpixelDitherType, ditherSize, subpixelPositions});
        subpixelDitherType.setLegalValues(LEGAL_SUBPIXEL_TYPES);
        subpixelDitherType.set(SubpixelDitherType.STANDARD);
        Cosi.completeInitialization(this, NirCamEngineeringDither.class);
    }

    @Override
    public List<Point2D.Double> getOffsets(JwstExposureSpecification aExposure) {
        // With a delegate present, the phasing dither's offsets are returned; otherwise the
        // inherited dither computation runs.
        return fWfscDitherDelegate.get().map(delegate -> delegate.getOffsets(aExposure)).orElseGet(() -> super.getOffsets(aExposure));
    }

    @Override
    public Integer getNumSubpixelPositions() {
        return fWfscDitherDelegate.get().map(WfscPhasingDither::getNumSubpixelPositions).orElseGet(() -> super.getNumSubpixelPositions());
    }

    @Override
    public String getSubpixelDitherTypeAsString() {
        // Goes through getSubpixelDitherType, so under WFSC this is the phasing dither's type; a
        // null type throws NullPointerException here.
        return getSubpixelDitherType().toString();
    }

    public void setSubpixelDitherTypeFromString(String aValue) {
        subpixelDitherType.setValueFromString(aValue);
    }

    @Override
    public NirCamDither.SubpixelDitherType getSubpixelDitherType() {
        return fWfscDitherDelegate.get().map(NirCamDither::getSubpixelDitherType).orElseGet(() -> super.getSubpixelDitherType());
    }

    // select delegate and update legal subpixel dither types
    @Override
    @CosiConstraint(priority = 40)
    protected void configureFields() {

        // Read before the inherited configuration runs, so the branch below uses the value as it
        // was when the constraint fired.
        NirCamImagingDitherType primaryType = getPrimaryDitherType();

        super.configureFields();

        // The delegate is switched on only once a primary dither selection exists; with none, the
        // delegate keeps whatever it held before.
        if (primaryType != null && primaryType == NirCamImagingDitherType.WFSC) {
            PrimaryDithers primaryPositions = getPrimaryDitherSelection();
            if (primaryPositions != null) {
                // The selection is handed over through its string form, so the phasing dither must
                // accept the same names.
                fWfscDitherInstance.setPrimaryDithersFromString(primaryPositions.toString());
                fWfscDitherDelegate.set(Optional.of(fWfscDitherInstance));
            }
        } else {
            fWfscDitherDelegate.set(Optional.empty());
            // Legal subpixel types are reset only on this branch; under WFSC they stay as the
            // inherited configuration left them.
            subpixelDitherType.setLegalValues(LEGAL_SUBPIXEL_TYPES);
        }
    }

    // update subpixel points list
    @CosiConstraint
    protected void configureSubPixel() {
        // Under WFSC this type comes from the delegate, so the legal positions follow the phasing
        // dither; any type other than the two cases leaves the legal list unchanged.
        if (getSubpixelDitherType() != null) {
            switch (getSubpixelDitherType()) {
                case STANDARD:
                    subpixelPositions.setLegalValues(LEGAL_SUBPIXEL_POSITIONS);
                    break;
                case SMALL_GRID_DITHER:
                    subpixelPositions.setLegalValues(LEGAL_SMALL_GRID_DITHER_POSITIONS);
                    break;
                default:
                    break;
            }
        }
    }
}
