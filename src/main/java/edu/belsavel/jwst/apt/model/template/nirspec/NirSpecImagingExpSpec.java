/*
 * Defines an exposure for a NIRSpec imaging template: its constructor sets the exposed properties
 * (filter, readout pattern, groups, integrations, exposure time and ETC id), allows every NIRSpec
 * filter except OPAQUE and sets the readout pattern to NRS. For drawing it returns four apertures
 * looked up by name in the PRD's SIAF.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFilter;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern.NRS;

public class NirSpecImagingExpSpec extends NirSpecExposureSpecification<NirSpecImagingTemplate> {

    /**
     * Built once at class load, keeping the enum's order and dropping only OPAQUE.
     */
    private static final List<NirSpecFilter> LEGAL_FILTERS = Stream.of(NirSpecFilter.values())
            .filter(filter -> filter != NirSpecFilter.OPAQUE)
            .collect(Collectors.toList());

    /**
     * Looked up once at class load and shared by every instance; Guava's ImmutableList rejects any
     * attempt to change it.
     */
    private static final List<SiafEntry> fSiafList = ImmutableList.of(
            PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA1"),
            PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA2"),
            PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA3"),
            PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA4"));

    public NirSpecImagingExpSpec(NirSpecImagingTemplate aTemplate) {
        super(aTemplate);

        setProperties(
                filter,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId
        );

        filter.setLegalValues(LEGAL_FILTERS);
        // Set after the legal values, so the exposure starts with the NRS readout pattern.
        readoutPatternField.set(NRS);

        Cosi.completeInitialization(this, NirSpecImagingExpSpec.class);
    }

    @Override
    public List<SiafEntry> getAperturesToDraw() {
        // Every caller gets the same shared list.
        return fSiafList;
    }

}
