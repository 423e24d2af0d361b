/*
 * Exposure specification for a NIRSpec MIMF template. It maps each MIMF search value to a
 * one-element list holding a SIAF aperture looked up by name from the PrdManager SIAF.
 * getAperturesToDraw returns the list for the template's current search, or an empty list when
 * none is chosen. The constructor limits readout patterns to the non-IRS2 set, locks the exposure
 * count and fixes the list of exposed properties. Dither settings come from the template, the slit
 * is always S1600A1, and internal dithering is always reported.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecMimfExpSpecFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.EnumMap;
import java.util.List;

public class NirSpecMimfExpSpec extends NirSpecExposureSpecification<NirSpecMimfTemplate> implements NirSpecSlittedExposureSpecification {
    static {
        FormFactory.registerFormBuilder(NirSpecMimfExpSpec.class, new NirSpecMimfExpSpecFormBuilder());
    }

    /**
     * Static, so one map is shared by every instance. It stays empty until the first instance is
     * built, and each later construction puts the same five keys again, replacing the previous
     * lists.
     */
    private final static EnumMap<NirSpecInstrument.NirSpecMimfSearch, List<SiafEntry>> fSiafMap;

    static {
        fSiafMap = new EnumMap<>(NirSpecInstrument.NirSpecMimfSearch.class);
    }

    NirSpecMimfExpSpec(NirSpecMimfTemplate mimfTemplate) {
        super(mimfTemplate);
        // Each entry is an immutable single-element list holding whatever the SIAF returns for
        // that aperture name.
        fSiafMap.put(NirSpecInstrument.NirSpecMimfSearch.MSAQ1, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS2_FP4MIMF")));
        fSiafMap.put(NirSpecInstrument.NirSpecMimfSearch.MSAQ2, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS2_FP5MIMF")));
        fSiafMap.put(NirSpecInstrument.NirSpecMimfSearch.MSAQ3, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS1_FP3MIMF")));
        fSiafMap.put(NirSpecInstrument.NirSpecMimfSearch.MSAQ4, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS1_FP2MIMF")));
        fSiafMap.put(NirSpecInstrument.NirSpecMimfSearch.SQUARE_AP, ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("NRS1_FP1MIMF")));
        readoutPatternField.setLegalValues(NirSpecInstrument.NirSpecReadoutPattern.NON_IRS2_READOUT_PATTERNS);
        numExps.setEditable(false);
        // These fields, in this order, become the exposure's property set. Fields left out, such
        // as the dither-specific ones, are not part of it.
        setProperties(new TinaField[]{readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                numExps,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId});
        Cosi.completeInitialization(this, NirSpecMimfExpSpec.class);
    }

    @Override
    public List<SiafEntry> getAperturesToDraw() {
        // With no search chosen on the template, an empty immutable list is returned instead of
        // looking up the map.
        if (getTemplate().getMimfSearch() == null) {
            return ImmutableList.of();
        }
        return fSiafMap.get(getTemplate().getMimfSearch());
    }

    @Override
    public boolean hasInternalDithering() {
        return true;
    }

    @Override
    public DitherSpecification getDither() {
        // The dither is delegated to the template, so all exposures of one MIMF template share it.
        return getTemplate().getDither();
    }

    @Override
    public NirSpecInstrument.NirSpecSlit getSlit() {
        return NirSpecInstrument.NirSpecSlit.S1600A1;
    }

}
