/*
 * Describes the direct-image exposure in a NIRISS WFSS template. The constructor adjusts fields it
 * inherits, adds a fixed "DIRECT" label and a YES/NO choice for two extra dithers that defaults to
 * NO, then registers the property list before finishing Cosi initialization. The dither
 * specification comes from the caller and may be null, in which case hasDithering reports false.
 * The mechanism move time adds wheel moves that depend on the grism used by the previous exposure.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaLabelField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

public class NirissWfssDirectImageExposureSpecification extends NirissExposureSpecification<NirissWfssTemplate> {

    private final AbstractTinaField<String> EXPOSURE_TYPE_FIELD = new TinaLabelField(this, "Exposure Type", "DIRECT", null);

    public static final String TWO_EXTRA_DITHERS = "Two Extra Dithers";
    /**
     * Uses a private YES/NO enum in place of a boolean, so outside code reads and writes it only
     * through shouldDither and setShouldDither.
     */
    private final CosiConstrainedSelection<ShouldDitherDirectImages> fShouldDither =
            CosiConstrainedSelection.builder(this, TWO_EXTRA_DITHERS, true)
                    .setLegalValues(ImmutableList.copyOf(ShouldDitherDirectImages.values()))
                    .setInitialValue(ShouldDitherDirectImages.NO)
                    .build();

    private final NirissDitherSpecification fDither;

    public NirissWfssDirectImageExposureSpecification(NirissWfssTemplate pTemplate, NirissDitherSpecification pDither) {
        super(pTemplate);
        EXPOSURE_TYPE_FIELD.setEditable(true);
        // Caps the number of integrations for this exposure at 100.
        numberOfIntegrationsField.setMax(100);

        fDither = pDither;

        setProperties(
                EXPOSURE_TYPE_FIELD,
                filter,
                fGrism,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                fShouldDither,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId);
        Cosi.completeInitialization(this, NirissWfssDirectImageExposureSpecification.class);
    }

    @Override
    public NirissDitherSpecification getDither() {
        return fDither;
    }

    @Override
    public boolean hasDithering() {
        // A single dither position does not count as dithering; both a dither specification and
        // more than one total dither are needed.
        return this.getDither() != null && getTotalDithers() > 1;
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification pPrevious) {
        // The previous exposure must be a non-null NirissExposureSpecification, because it is cast
        // and then dereferenced.
        int movetime = super.getMechMoveTime(pPrevious);
        NirissInstrument.NirissGrism grism = ((NirissExposureSpecification) pPrevious).getGrism();
        // The extra time depends on the previous grism: GR150R adds one position move plus
        // post-move time, GR150C adds 2 × WHEEL_POSITION_MOVE_TIME + WHEEL_POST_MOVE_TIME, and any
        // other grism, including null, adds nothing.
        if (grism == NirissInstrument.NirissGrism.GR150R) {
            movetime += WHEEL_POSITION_MOVE_TIME + WHEEL_POST_MOVE_TIME;
        } else if (grism == NirissInstrument.NirissGrism.GR150C) {
            movetime += (2 * WHEEL_POSITION_MOVE_TIME) + WHEEL_POST_MOVE_TIME;
        }
        return movetime;
    }

    @Override
    public ExposureType getExposureType() {
        return ExposureType.DIRECT_IMAGE;
    }

    public boolean shouldDither() {
        return fShouldDither.get() == ShouldDitherDirectImages.YES;
    }

    public void setShouldDither(boolean shouldDither) {
        fShouldDither.set((shouldDither) ? ShouldDitherDirectImages.YES : ShouldDitherDirectImages.NO);
    }

    private static enum ShouldDitherDirectImages {
        YES, NO;
    }
}
