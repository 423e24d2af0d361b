/*
 * Describes a grism exposure in a NIRISS WFSS template. The constructor limits the filter to six
 * choices, marks the grism as required and caps integrations at 100, then registers its property
 * list and finishes Cosi initialization. Its move time charges a wheel move on top of the parent's
 * time and adds one more position move for GR150C. Whether the exposure sequence uses both grisms
 * is answered by the owning template.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirissWfssDither;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissGrism;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.AbstractTinaField;
import edu.belsavel.tina.model.TinaLabelField;

import java.util.Arrays;
import java.util.List;

public class NirissWfssExposureSpecification extends NirissExposureSpecification<NirissWfssTemplate> {
    
    /**
     * These are the only filters offered for a grism exposure; the constructor installs them on
     * the inherited filter field.
     */
    static List<NirissFilter> lLegalFilters = Arrays.asList(
            NirissFilter.F090W,
            NirissFilter.F115W,
            NirissFilter.F140M,
            NirissFilter.F150W,
            NirissFilter.F158M,
            NirissFilter.F200W);

    private final AbstractTinaField<String> EXPOSURE_TYPE_FIELD = new TinaLabelField(this, "Exposure Type", "GRISM", null);
    
    private final NirissWfssDither fDither;

    /**
     * The dither may be null, as it is when the pure-parallel subclass calls this constructor, so
     * getDither can return null.
     */
    NirissWfssExposureSpecification(NirissWfssTemplate pTemplate, NirissWfssDither pDither) {

        super(pTemplate);
        numberOfIntegrationsField.setMax(100);

        fDither = pDither;

        fGrism.setRequired(true);
        EXPOSURE_TYPE_FIELD.setEditable(true);
        filter.setLegalValues(lLegalFilters);
        this.setProperties(
                EXPOSURE_TYPE_FIELD,
                filter,
                fGrism,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId);
        Cosi.completeInitialization(this, NirissWfssExposureSpecification.class);
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification pPrevExp) {
        int movetime = super.getMechMoveTime(pPrevExp);
        // Every grism exposure pays one position move plus post-move time, whatever came before.
        // For GR150C the total is the parent's time + 2 × WHEEL_POSITION_MOVE_TIME +
        // WHEEL_POST_MOVE_TIME. This uses this exposure's own grism, not the previous one's.
        movetime += (WHEEL_POSITION_MOVE_TIME + WHEEL_POST_MOVE_TIME);
        if (getGrism() == NirissGrism.GR150C) {
            movetime += WHEEL_POSITION_MOVE_TIME;
        }
        return movetime;
    }

    @Override
    public NirissDitherSpecification getDither() {
        return fDither;
    }

    public boolean isBothGrismSequence() {
        return getTemplate().exposureSequenceUsesBothGrisms(this);
    }

}
