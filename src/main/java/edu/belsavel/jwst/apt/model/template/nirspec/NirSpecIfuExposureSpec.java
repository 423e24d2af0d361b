/*
 * Describes one science exposure of a NIRSpec IFU template, adding leakcal and dither flags to the
 * inherited grating, readout, autocal, totals and ETC fields. Two Cosi constraint methods tie the
 * flags together: leakcal forces autocal to NONE and locks it. The dither flag is editable only
 * for a leakcal exposure in a dithering template; otherwise it follows the template, and
 * ditherCache carries the user's choice across those switches. getDither and getDitherOffsets
 * choose the template's dither data by these flags, and mustMergeWith groups exposures through the
 * template's leakcal grouping.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.List;

public class NirSpecIfuExposureSpec extends NirSpecScienceExposureSpec<NirSpecIfuTemplate> {

    public static final String LEAKCAL = "Leakcal";
    public static final String DITHER = "Dither";

    /**
     * Looked up once at class initialization: the full IFU aperture followed by slice apertures 00
     * to 29. The list is immutable and shared by every instance through getAperturesToDraw.
     */
    private static final List<SiafEntry> fSiafList = ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS_FULL_IFU"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE00"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE01"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE02"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE03"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE04"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE05"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE06"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE07"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE08"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE09"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE10"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE11"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE12"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE13"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE14"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE15"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE16"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE17"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE18"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE19"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE20"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE21"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE22"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE23"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE24"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE25"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE26"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE27"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE28"),
            PrdManager.getInstance().getSiaf().getByName("NRS_IFU_SLICE29"));

    protected final CosiBooleanField leakcal = new CosiBooleanField(this, LEAKCAL, false);
    protected final CosiBooleanField dither = new CosiBooleanField(this, DITHER, false);

    /**
     * Holds the dither choice to restore when the field becomes editable again; it starts true,
     * and setDither updates it with each non-null value.
     */
    private boolean ditherCache = true;

    public NirSpecIfuExposureSpec(NirSpecIfuTemplate nirSpecTemplate) {
        super(nirSpecTemplate);
        setProperties(gratingFilter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField,
                leakcal, dither, autocal, totalDithersField, totalIntegrationsField, totalExposureTimeField,
                etcId);
        // Sets both the field and ditherCache to true before Cosi initialization completes.
        setDither(true);
        Cosi.completeInitialization(this, NirSpecIfuExposureSpec.class);
    }

    public boolean isLeakCal() {
        return leakcal.getValue();
    }

    public void setLeakCal(Boolean flag) {
        if (flag != null) {
            leakcal.setValue(flag);
        }
    }

    public boolean isDither() {
        return dither.getValue();
    }

    public void setDither(Boolean dither) {
        if (dither != null) {
            ditherCache = dither;
            this.dither.setValue(dither);
        }
    }

    @Override
    public DitherSpecification getDither() {
        // With its dither flag off, an exposure reports no dither specification even when its
        // template dithers.
        if (isDither() && getTemplate() != null) {
            return getTemplate().getDither();
        }
        return null;
    }

    @Override
    public List<Point2D.Double> getDitherOffsets() {
        // A leakcal exposure with its own dithering off, in a dithering template, is placed only
        // at the first offset the template's dither gives for it; every other case uses the
        // inherited offsets.
        if (isLeakCal() && !isDither() && getTemplate().hasDithering()) {
            return Arrays.asList(getTemplate().getDither().getOffsets(this).get(0));
        } else {
            return super.getDitherOffsets();
        }
    }

    @Override
    public boolean mustMergeWith(JwstExposureSpecification that) {
        // Exposure 1 never merges with an exposure of any other number. For an autocal exposure,
        // the check compares this exposure with the autocal's parent science exposure; any other
        // exposure is passed first to sameLeakcalGroup, with this one second.
        if (this.getNumber() == 1 && that.getNumber() != 1) {
            return false;
        }
        if (that.getExposureType() == JwstExposureSpecification.ExposureType.AUTOCAL) {
            final NirSpecAutocalExposureSpecification autocalExp = (NirSpecAutocalExposureSpecification)that;
            return this.getTemplate().sameLeakcalGroup(this, autocalExp.getParentScienceExposure());
        } else {
            return this.getTemplate().sameLeakcalGroup(that, this);
        }
    }

    @Override
    public List<SiafEntry> getAperturesToDraw() {
        return fSiafList;
    }

    @CosiConstraint
    private void cosiConfigureAutocal() {
        // While leakcal is on, autocal is locked and forced to NONE, so a leakcal exposure never
        // carries autocal.
        autocal.setEditable(!isLeakCal());
        if (isLeakCal()) {
            autocal.set(NirSpecInstrument.NirSpecAutocal.NONE);
        }
    }

    @CosiConstraint
    private void cosiConfigureDither() {
        // Editability is read before it is recomputed so the last branch can tell that the field
        // has just been locked. For example, with leakcal on in a dithering template the user sets
        // dither false; turning leakcal off caches false and sets dither true, and turning leakcal
        // back on restores false.
        final boolean wasEditable = dither.isEditable();
        dither.setEditable(getTemplate().hasDithering() && isLeakCal());
        // When isSetup() is true, dither is set false whatever the leakcal and template state.
        if (isSetup()) {
            dither.set(false);
        } else if (getTemplate().hasDithering() && isLeakCal()) {
            dither.set(ditherCache);
        } else {
            // When it has just stopped being editable, the current value is cached first and the
            // field then follows the template's dithering.
            if (wasEditable) {
                ditherCache = dither.get();
            }
            dither.set(getTemplate().hasDithering());
        }
    }

}
