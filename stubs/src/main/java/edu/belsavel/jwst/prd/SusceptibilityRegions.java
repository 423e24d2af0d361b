// Stand-in for the outside JWST reference-data (PRD) module edu.belsavel.jwst.prd: the off-axis
// susceptibility regions of an instrument (areas where stray light reaches the detectors). The
// parameter table lists, per instrument, the SIAF apertures that outline them
// (SusceptibilityRegions.NIRCAM = name, name, ...).
package edu.belsavel.jwst.prd;

import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class SusceptibilityRegions {

    private SusceptibilityRegions() {
    }

    static List<SusceptibilityRegion> read(String instrument) {
        return Arrays.stream(JwstPrdManager.getParameter("SusceptibilityRegions." + instrument).split("\\s*,\\s*"))
                .filter(name -> !name.isEmpty())
                .map(SusceptibilityRegion::new)
                .collect(Collectors.toList());
    }

    public static final class SusceptibilityRegion {
        private final String fApertureName;

        SusceptibilityRegion(String apertureName) {
            fApertureName = apertureName;
        }

        /** The SIAF aperture outlining the region, for drawing it like an aperture. */
        public SiafEntry toSiafEntry() {
            return JwstPrdManager.getInstance().getNamedAperture(fApertureName);
        }
    }
}
